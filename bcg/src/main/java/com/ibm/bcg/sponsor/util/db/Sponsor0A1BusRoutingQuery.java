package com.ibm.bcg.sponsor.util.db;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Purpose    : Query the business id routing rules (PR_BUSIDROUTINGS_BusinessID)
 *             for a business id and set the 0A1 and partner event routing
 *             flags. If the query fails, the error is logged and a
 *             BcgException or SQLException is thrown.
 */
public class Sponsor0A1BusRoutingQuery  {
  public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
      + "(C) Copyright IBM Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights "
      + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  /**
   * Default retry wait in milliseconds, used by the no-argument constructor.
   */
  protected static final int DFL_RETRY_WAIT = 5000; //5 sec. 
  protected static final String PROC_NAME = "PR_BUSIDROUTINGS_BusinessID";
  protected long m_retryWait = 0L;
  /**
   * These are static but reassigned by every constructor, so all instances share one logger.
   */
  protected static String sourceClass = null;
  protected static BCGLogger m_logger = null;
  // Input parameters:
  protected static final int TOTALREFCURSOR = 1;
  /**
   * 1 - 1 = 0: the ref cursor is the only output.
   */
  protected static final int TOTALOUTPUTS = TOTALREFCURSOR - 1; //minus refcurors.
  protected static final int P_BUSINESSID = 1; //input parameter index (first).
  /**
   * (1 - 1) + 1 = 1: the business id is the only input.
   */
  protected static final int TOTALINPUTS = (P_BUSINESSID - 1) + 1; //minus first + 1.
  //
  // Output var.
  public String m_busIdRoutingId = null;
  /**
   * true means no routing row was found or RN0A1FLG was 0.
   */
  public boolean m_route0A1Flg = true;
  public boolean m_routePartnerEventFlg = true;
 
  
  /**
   * Create s new instance of Sponsor0A1BusRoutingQuery.
   */
  public Sponsor0A1BusRoutingQuery() {
    this(DFL_RETRY_WAIT);
  }

  /**
   * Create s new instance of Sponsor0A1BusRoutingQuery.
   * @param retryWait milliseconds to wait if the error has a retry interval.
   */
  public Sponsor0A1BusRoutingQuery(long retryWait) {
    m_retryWait = retryWait;
    sourceClass = Sponsor0A1BusRoutingQuery.class.getName();
    m_logger = LoggerFactory.getLoggerInstance(sourceClass);
  }

  /**
   * Wrapper for the routing query without a given connection.
   * For more detail, see query(Connection, String).
   * @param businessId business id to look up
   * @return status of query
   * @exception BcgException gets thrown if the query fails.
   * 
   * @see #query(java.sql.Connection, java.lang.String)
   */
  public int query(String businessId)
    throws BcgException,
           InstantiationException,
           IllegalAccessException,
           SQLException {
    // A null connection makes DBManager supply the statement's connection.
    return query(null,
                 businessId );
  }

  /**
   * Query the business id routing rules and set the routing flags.
   * @param sqlConn valid sqlConn from connection pool, or null
   * @param businessId business id to look up
   * @return status of query
   * @exception BcgException gets thrown if the business id is missing or the query fails.
   */
  public int query(Connection sqlConn,
                   String businessId )
    throws BcgException,
           SQLException,
           InstantiationException,
           IllegalAccessException   {
    String sourceMethod = "query";
    // A null id is rejected with code 300022 before any database work, so the flags keep their
    // previous values.
    if ( businessId == null ) {
      throw new BcgException( "Missing From business id",null,null,"300022" );
    }
    CallableStatementWrapper st = null;
    ResultSet rs = null;
    
    StringBuffer paramList = new StringBuffer();

    paramList.append("businessId = " + businessId +", ");
    m_logger.debug(sourceClass,sourceMethod,paramList.toString());

    //use the given connection if set:
    try {
      // With a caller's connection, the statement runs on that connection; otherwise DBManager
      // supplies one.
      if (sqlConn == null) {
        st = DBManager.getStatement(PROC_NAME, TOTALINPUTS, 	//INS+INOUT,INOUT ...
                                    TOTALOUTPUTS, TOTALREFCURSOR);
      }
      else {
        st = DBManager.getStatement(PROC_NAME, TOTALINPUTS, 	//INS+INOUT,INOUT ...
                                    TOTALOUTPUTS,
                                    TOTALREFCURSOR,
                                    sqlConn );
      }
      if (st == null)
        throw new BcgException("CallableStatementWrapper object is invalid.",
                               new StringBuilder()
                                   .append(getClass().getName())
                                   .append(" query()|")
                                   .append("CallableStatementWrapper")
                                   .toString(), null,
                               "300003");

      // Both flags return to true before execution, so a reused instance does not keep the last
      // query's flags. m_busIdRoutingId is not reset, so with no rows it keeps the previous value.
      reset();
      
      if (businessId == null)
      { st.setNull( P_BUSINESSID, Types.VARCHAR); }
      else
      { st.setString( P_BUSINESSID, businessId ); } 

      st.execute();

      int sqlStatus = st.getReturnCode();
      // Check return status:
      if ( sqlStatus == 1 ) {
        final StringBuffer errMsg =
            new StringBuffer( "Failed to get business routing rules (return sql status == " );
        errMsg.append(sqlStatus).append("):").append(paramList.toString());
        m_logger.fatal(sourceClass,sourceMethod,errMsg.toString());
        throw new BcgException( errMsg.toString(),
        						paramList.toString()+"|"+String.valueOf( sqlStatus ),null,"320022" );
      }

      rs = st.getResultSet();
   
      int route0A1 = -1;    
      int partnerEvent = -1;    
      

      if (rs != null) {
        m_logger.debug(sourceClass, sourceMethod,
                       "result set is not null.");
        
        // Each row overwrites the last, so with several rows the last one wins. With no rows, both
        // values stay -1.
        while( rs.next() ) {
          m_busIdRoutingId = rs.getString("BUSIDROUTINGID");          
          route0A1 = rs.getInt("RN0A1FLG");
          partnerEvent = rs.getInt("PARTNEREVENTFLG");          
        }      
      } else {
        m_logger.debug(sourceClass, sourceMethod,
                       "result set is null.");
      }
      
      if (m_logger.isLoggable(sourceClass, 3)) {
        m_logger.info(sourceClass, sourceMethod, 
                      "m_busIdRoutingId = "+m_busIdRoutingId);
        m_logger.info(sourceClass, sourceMethod, 
                      "route0A1 = "+route0A1);
        m_logger.info(sourceClass, sourceMethod, 
                      "partnerEvent = "+partnerEvent);
      }   
            
      // -1 (no row) and 0 both give true. Any other value gives false; for example, RN0A1FLG = 1
      // gives false.
      if(route0A1 == -1 || route0A1==0){                
        m_route0A1Flg = true;
      }else{
        m_route0A1Flg = false;
      }

      if(partnerEvent == -1 || partnerEvent==0){                
        m_routePartnerEventFlg = true;        
      }else{
        m_routePartnerEventFlg = false;        
      }
     
      return sqlStatus;
    }
    catch (InstantiationException ie) {
      final StringBuffer errMsg =
          new StringBuffer( "Failed to get business routing rules: " );
      errMsg.append(paramList.toString())
            .append("\nInstantiationException: ")
            .append(ie.getMessage());
      m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(),ie);
      throw ie;
    }
    catch (IllegalAccessException iae) {
      final StringBuffer errMsg =
          new StringBuffer( "Failed to get business routing rules: " );
      errMsg.append(paramList.toString())
            .append("\nIllegalAccessException: ")
            .append(iae.getMessage());
      m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(),iae);
      throw iae;
    }
    catch (SQLException sqle) {
      final StringBuffer errMsg =
          new StringBuffer( "Failed to get business routing rules: " );
      errMsg.append(paramList.toString())
            .append("\nSQLException: ")
            .append(sqle.getMessage());
      m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(),sqle);
      throw sqle;
    }
    finally {
      // Close errors are ignored so they cannot replace the return value or the exception already
      // in flight.
      try {
        if (rs != null) {rs.close();rs=null;}
        if (st != null) {st.close();st=null;}
      }
      catch (SQLException ex) {}
    }
  }

  /**
   * Reset the routing flags to their initial state.
   */
  protected void reset() {  
    //for 0a1 re-route event
    m_route0A1Flg = true;
    m_routePartnerEventFlg = true;        
  }
  
  //manual test with two bus id's.
  public static void main(String[] args){
      // One instance runs both lookups, relying on reset() to clear the flags between them.
      Sponsor0A1BusRoutingQuery busRoutingQuery = new Sponsor0A1BusRoutingQuery();

      
      try{
        busRoutingQuery.query("949725132");
        System.out.println("bus id = 949725132");
        System.out.println("0a1 = "+busRoutingQuery.m_route0A1Flg);
        System.out.println("partnerEvent = "+busRoutingQuery.m_routePartnerEventFlg);
        

        busRoutingQuery.query("497251324");
        System.out.println("bus id = 497251324");
        System.out.println("0a1 = "+busRoutingQuery.m_route0A1Flg);
        System.out.println("partnerEvent = "+busRoutingQuery.m_routePartnerEventFlg);
        
      }catch(Exception e){
        e.printStackTrace();
      }

      
  }
}
