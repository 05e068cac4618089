package com.ibm.bcg.delivery;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.rosettanet.sequence.RNPipSequence;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.validation.rosettanet.db.RNStateLog;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Iterator;
import java.util.Vector;

/**
 * Database access for gateway configuration and RosettaNet state updates
 * done during delivery.
 */
public class GatewayDB
  implements Serializable
{
  public static final String copyright = "Licensed Materials - Property of Example Corp "
      + ", 5724-L68, 5724-L69. (C) Copyright Example Corp. 2007 - All Rights "
      + "Reserved. US Government Users Restricted Rights - Use, duplication or "
      + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

  private static final String sourceClass =
      com.ibm.bcg.delivery.GatewayDB.class.getName();

  private static final BCGLogger logger =
      LoggerFactory.getLoggerInstance(sourceClass);
  
  /**
   * These are passed to every RNStateLog created in UpdateRNState.
   */
  private static int NO_OF_RETRIES = 3;
  private static int RETRY_INTERVAL = 500;

	/**
	 * Find the Gateways that have changed since the time passed in.  
	 * @param lastGatewayUpdateTS long the last timestamp by which to check for changed gateways
   * @return Vector with GatewayInfo object for each updated Gateway
   * @exception SQLException if a database access error occurs
	 */
  public Vector selectUpdatedGateways(long lastGatewayUpdateTS)
    throws SQLException
	{
		final String sourceMethod = "selectUpdatedGateways";
		
		Vector list              = new Vector();
		CallableStatementWrapper st         = null;
		ResultSet                rs         = null;
		Connection               conn       = null;

		debug("selectUpdatedGateways", ">>> GatewayDB.selectUpdatedGateways()");
		try
		{
			conn = getConnection();
			st = DBManager.getStatement("PR_GATEWAYs_change", 1, 0, 2, conn);
			st.setNull(1, Types.CHAR);
			Timestamp ts = new Timestamp(lastGatewayUpdateTS);
			st.setTimestamp(2, ts);

			Vector arglist = new Vector();
			arglist.add("'"+ts+"'");
			getDebugProcCall(3, "PR_GATEWAYs_change", arglist);
			st.execute();

      // A non-zero procedure return code counts as failure even when execute succeeded. The
      // exception is thrown inside the try, so dbError wraps it like any other error.
      if (st.getReturnCode() != 0)
        throw new SQLException("PR_GATEWAYs_change failed with error " +
                               "code = " + st.getReturnCode());

			rs = st.getResultSet();
			if (rs != null)
			{
				while (rs.next())
				{
					GatewayInfo gw = getGateway(rs);
					list.add(gw);
				}
			}
			debug("selectUpdatedGateways", "<<< selectUpdatedGateways(), #gateways updated =" + list.size());
		}
		catch (Exception e)
		{
			// Every exception leaves this method as an SQLException that carries only the
			// original's toString; the stack trace goes only to the log. The list is returned only
			// on success.
			dbError(conn, "GatewayDB.selectUpdatedGateways", e);
		}
		finally
		{
			closeResources(conn, rs, st);
		}
		// This is empty when the procedure returns no rows or no result set.
		return list;
	}

	/**
	 * Construct a GatewayInfo object from the resultset
	 * @param rs ResultSet having attributes of gateways
	 * @return GatewayInfo object
   * @exception SQLException if a database access error occurs
	 */
  private GatewayInfo getGateway(ResultSet rs) throws SQLException
	{
		final String sourceMethod =  "getGateway";
		
		GatewayInfo gw = new GatewayInfo();

		// The id is stored as a string; updateGateway parses it back with Integer.parseInt.
		gw.setId      ("" + rs.getInt("GATEWAYID"));
		String st = rs.getString("GATEWAYNAME");
		gw.setGWName  ( st!= null? st: "");			
		st = rs.getString("GATEWAYDESC");
		gw.setDesc    (st!= null? st: "");	
		st = rs.getString("PARTNERNAME");
		gw.setPartnerName (st!= null? st: "");
		// st still holds TRANSPORTTYPE when setTransportType runs below. Reading another string
		// column in between would overwrite it.
		st = rs.getString("TRANSPORTTYPE");
		
		gw.setNThreads             (rs.getInt   ("THREADNBR"));
		gw.setTransportType(st!= null? st: "");
		st = rs.getString("URI");
		// A blank or whitespace-only URI becomes null, while name, description and partner name
		// default to "".
		gw.setTargetURI((( st!= null) && (st.trim().length()!=0))? st: null);
		gw.setURILogin(rs.getString("URILOGIN"));
		gw.setURIPassword(rs.getBytes("URIPASSWORD"));
		gw.setMaxRetries(rs.getInt("TRANSPORTRETRY"));
		gw.setRetryInterval   (rs.getInt   ("TRANSPORTINTERVAL"));
		Timestamp ts = rs.getTimestamp("UpdateDATE");
		debug(sourceMethod, "GW updated Timestamp ts = "+ts);
		// whole seconds plus milliseconds from the nanos, one ms past the update
		long tstime = (ts.getTime())/1000;
		// For example, an update at getTime() 1700000000250 with nanos 250000000 gives
		// 1700000000000 + 250 + 1 = 1700000000251. Nanos divided by 1000000 always lands in
		// 0..999.
		tstime = tstime*1000+(ts.getNanos()/1000000)+1;
		debug(sourceMethod, "GW updated Timestamp ts time = "+tstime);
		gw.setLastDBUpdateTS  (tstime);
		gw.setEnabled(rs.getInt("ENABLEDFLG"));
		// Only OFFLINEFLG equal to 1 means offline. Any other value counts as online, including
		// SQL NULL, which getInt returns as 0.
		gw.setOnline(rs.getInt("OFFLINEFLG") != 1);
		gw.setAutoConfig(rs.getInt("AUTOCONFIGFLG") == 1);
		gw.setAuthenticationRequired(rs.getInt("AuthenticationRqdFlg") == 1);		
		gw.setConnectionTimeout(rs.getInt("ConnectionTimeOut"));
		gw.setJmsQueueName(rs.getString("JMSQueueName"));
		gw.setJmsFactoryName(rs.getString("JMSFactoryName"));
		gw.setJndiFactoryName(rs.getString("JNDIFactoryName"));
		gw.setJmsProviderURLPackages(rs.getString("ProviderURLPkg"));
		gw.setJmsMessageClass(rs.getString("JMSMEssageClass"));
		gw.setJmsMessageType(rs.getString("JMSMessageType"));
		// The JMS context URL reuses the URI column as read, untrimmed, with null kept.
		gw.setJmsContextURL(rs.getString("URI"));
		return gw;
	}
		

  /**
   * Upadate the state table with information in RNStateInfo.
   * If conn is null a connection is obtained here and the change is
   * committed; otherwise the caller is responsible for commit and rollback.
   *
   * @param info RNStateInfo  object
   * @param conn Connection
   * @return the info passed in
   * @exception SQLException if a database access error occurs
   * @exception Exception if info is invalid.
   */
  public RNStateInfo UpdateRNState(RNStateInfo info, Connection conn)
    throws SQLException, Exception
  {
    final String sourceMethod = "UpdateRNState";
    debug(sourceMethod, ">> UpdateRNState() info=" + info);
    boolean commit = false;
    try
    {
      // The commit flag records who owns the connection. Only a connection opened here is
      // committed through log and closed in the finally block. A caller's connection is left open.
      if (conn == null)
      {
        commit = true;
        conn = getConnection();
      }
      debug(sourceMethod, "changes for Waterloo starts here ");
      RNStateLog rnStateLogger = new RNStateLog(NO_OF_RETRIES,RETRY_INTERVAL);
      
      rnStateLogger.initDuns = info.initBusinessId;
      rnStateLogger.procInstId = info.processInstanceId;
      rnStateLogger.rnNextActCd = info.nextActionCd;
      rnStateLogger.msgSentState = info.msgSentStatusCd;
      rnStateLogger.pipState=info.currentPipStatusCd;
      rnStateLogger.stateId = info.RNStateDtlId;

      // statusCd2 and errCd are copied only when set, so the logger's own values stay in place for
      // null. The fields below are copied even when null.
      if(info.statusCd2!=null)
        rnStateLogger.statusCd2 = info.statusCd2;
      if(info.errorCd!=null)
        rnStateLogger.errCd = info.errorCd;
      
      rnStateLogger.errReasonText = info.errorReasonText;
      rnStateLogger.outboundVuid = info.outboundVuid;
      rnStateLogger.receiptAckStatus = info.raStatusCd;
      rnStateLogger.log(conn,commit);        
    }
    finally
    {
      if (commit)
      {
        closeResources(conn, null, null);
      }
    }
            
    debug(sourceMethod, "<< UpdateRNState() ");
    return info;
  } 

  /**
   * Update state table after a failed outbound message, setting the
   * next action for the PIP.
   * <p>
   * This function requires transaction support. 
   *
   * @param doc BusinessDocument A doc which has set the fields that
   * UpdateRNState requires.   
   * @param reasonText String 
   * @param conn Connection, or null to use a new one
   * @exception SQLException if a database access error occurs
   * @exception Exception if parameters in doc is not valid.
   */
  public void update0A1RNState(BusinessDocument doc, String reasonText, Connection conn)
    throws SQLException, Exception
  {
    final String sourceMethod = "update0A1RNState";

    debug(sourceMethod,  ">> update0A1RNState()");
    RNStateInfo info = new RNStateInfo();
    String rnDocType = doc.getValue("RNDocType");
    info.initBusinessId = doc.getValue("InitiatingPartnerBusinessId");
    info.processInstanceId = doc.getValue("ProcessId");
    info.nextActionCd = null;

    // An RNDocType other than REQ or RESP leaves msgSentStatusCd unassigned.
    if (rnDocType.equalsIgnoreCase("REQ")) {
      info.msgSentStatusCd = "REQFAILED";
    }
    else if (rnDocType.equalsIgnoreCase("RESP")) {
      info.msgSentStatusCd = "RESPFAILED";
    }
    info.currentPipStatusCd = null;
    info.RNStateDtlId = new Integer(doc.getValue("RNStateId"));

    info.outboundVuid = doc.getVUID();
    info.errorReasonText = reasonText;

    String processCd = doc.getValue("ToProcessCode");
    String processVer = doc.getValue("ToProcessVersion");
    // Both checks run before any database write, so a missing code or version throws without
    // touching the state table.
    if (processCd == null) {
	  debug(sourceMethod,  ">> update0A1RNState() processCd is NULL");      
	  throw new SQLException ("processCd is NULL"); 
    }
    if (processVer == null) {
	  debug(sourceMethod,  ">> update0A1RNState() processVer is NULL");      
	  throw new SQLException ("processVer is NULL"); 
    }
    // Next action: a sync two-way PIP or a two-way RESP completes with 0A1, and a two-way REQ gets
    // GE. A one-way PIP with a ResponseURL gets GE, and without one it completes with 0A1.
    boolean isTwoWay = RNPipSequence.isTwoWayPIP(processCd, processVer);
    if (isTwoWay) {
      String getSyncResp = doc.getValue("GetSynchronousResponse");
      // Any value other than "true", ignoring case, including null, counts as asynchronous.
      if (getSyncResp != null
		  && getSyncResp.equalsIgnoreCase("true"))
      {
		debug(sourceMethod,  ">> update0A1RNState() end of sync two-way pip");
		info.nextActionCd = "0A1"; // Track the message just sent, complete the pip
      }
      else {
        // Unlike the test at the top of the method, this comparison is case-sensitive, so only
        // exactly "RESP" completes the PIP here.
        if (rnDocType.equals("RESP")) {
		  debug(sourceMethod,  ">> update0A1RNState() end of two way pip");
		  info.nextActionCd = "0A1"; // Track the message just sent, complete the pip
        }
        else {
		  debug(sourceMethod,  ">> update0A1RNState() middle of two way pip");
		  info.nextActionCd = "GE"; //General Error with "PRF.ACTN.GENERR"
		  info.errorCd = "PRF.ACTN.GENERR";
        }        
      }
    }
    else {
      //1 way pip 
      if (doc.getValue("ResponseURL") != null) {
		// one way sync pip results in "PRF.ACTN.GENERR"
		debug(sourceMethod,  ">> update0A1RNState() one way sync pip");
		info.nextActionCd = "GE"; //General Error with "PRF.ACTN.GENERR"
		info.errorCd = "PRF.ACTN.GENERR";
      }
      else {
		  debug(sourceMethod,  ">> update0A1RNState() one way pip");
		  info.nextActionCd = "0A1"; // Track the message just sent, complete the pip
      }
    }
    // On this path statusCd2 is always set, so UpdateRNState always passes it on to the logger.
    info.statusCd2 = new Integer(1); // set statusCd2 to 1
    UpdateRNState(info, conn);
  }
 
  
  
    public void updateSponsorStatus(ISponsorEventMessage sponsorEventMsg, Connection conn)
    	throws Exception
    {
    	sponsorEventMsg.updateDBStateTable(conn);
    }

    /**
     * Update state table in different situations:
     * <li> 1. After we successfully send message out (both REQ and RESP).
     * <li> 2. After we successfully deliver its REQACK/RESPACK/REQEX/RESPEX...
     * <li> 3. After we fail to send REQ/RESP
     * <li> 4. After we fail to deliver REQACK/RESPACK/REQEX/RESPEX...
     * <p>
     * This function requires transaction support. 
     *
     * @param doc BusinessDocument A doc which contains the fields that
     * UpdateRNState requires 
     * @param success delivery is success or not.
     * @param reasonText String, reason why delivery is failed.
     * @param conn Connection, or null to use a new one
     * @exception SQLException if a database access error occurs
     * @exception Exception if info is not valid.
     */
    public void updateRNState(BusinessDocument doc, boolean success,
                              String reasonText, Connection conn) throws
        SQLException, Exception {
      RNStateInfo info = new RNStateInfo();
      info.initBusinessId = doc.getValue("InitiatingPartnerBusinessId");
      // A temporary process instance id, when present, replaces ProcessId as the key written to
      // the state table.
      String internalTempProcessId = doc.getValue("x-VC-state-temp-process-instance-id"); 
      info.processInstanceId = doc.getValue("ProcessId");
      
      if(null != internalTempProcessId) {
        internalTempProcessId  = internalTempProcessId.trim();
        // NOTE:: a null check alone is not enough, in a few cases
        // internalTempProcessId will be equal to string NULL
        if(internalTempProcessId.length() >0 &&
           !internalTempProcessId.equalsIgnoreCase("null")) {
          // The value is read again here, so the stored id keeps any surrounding whitespace that
          // the check above trimmed away.
          info.processInstanceId = doc.getValue("x-VC-state-temp-process-instance-id");
        }
      }
      info.nextActionCd = null;
      
      String rnDocType = doc.getValue("RNDocType");
      if (rnDocType.equalsIgnoreCase("REQ")) {
        info.msgSentStatusCd = success ? "REQSENT" : "REQFAILED";
      } else if (rnDocType.equalsIgnoreCase("RESP")) {
        info.msgSentStatusCd = success ? "RESPSENT" : "RESPFAILED";
      } else if (rnDocType.equalsIgnoreCase("REQACK") ||
                 rnDocType.equalsIgnoreCase("REQEX")) {
        info.msgSentStatusCd = success ? "REQACKSENT" : "REQACKFAILED";
        // Only REQACK sets raStatusCd. REQEX shares the message status but leaves the receipt-ack
        // status alone.
        if (rnDocType.equalsIgnoreCase("REQACK")) {
          info.raStatusCd = success ? "REQACKSENT" : "REQACKFAILED";
        }
      } else if (rnDocType.equalsIgnoreCase("RESPACK") ||
                 rnDocType.equalsIgnoreCase("RESPEX")) {
        // Any other RNDocType leaves msgSentStatusCd unassigned. A missing RNDocType throws at the
        // first equalsIgnoreCase.
        info.msgSentStatusCd = success ? "RESPACKSENT" : "RESPACKFAILED";
      }
      info.currentPipStatusCd = null;
      // A missing or non-numeric RNStateId throws NumberFormatException before any database work.
      info.RNStateDtlId = new Integer(doc.getValue("RNStateId"));
  
      info.outboundVuid = doc.getVUID();
      info.errorReasonText = reasonText;
      UpdateRNState(info, conn);
    }

  /**
   * Upadate the gateway.
   *
   * @param gw Gateway to be updated in database
   * @return the gateway with the new database timestamp and partner id
   * @exception SQLException if a database access error occurs
   */
  public Gateway updateGateway(Gateway gw) throws SQLException
  {
    final String sourceMethod = "updateGateway";

    // The current row is read first, on its own connection. Partner id, transport id, ROWTS, both
    // validation flags and the connection timeout are sent from that row, not from gw, so this
    // method cannot change them.
    GatewayInfo gwCur = selectGateway(Integer.parseInt(gw.getId()));
    CallableStatementWrapper st = null;
    ResultSet rs = null;
    Connection conn = null;

    debug(sourceMethod, ">>> GatewayDB.updateGateway()");
    try {
      conn = getConnection();
      st = DBManager.getStatement("PR_GatewayU", 1, 0, 25, conn);
      st.setInt(1,Integer.parseInt(gw.getId()));
      st.setString(2,gw.getGWName());
      st.setInt(3,gwCur.getPartnerId());
      st.setInt(4,gwCur.getTransportId());
      st.setInt(5,gw.getNThreads());
      st.setString(6, gw.getTargetURI());
      st.setString(7, gw.getURILogin());
      st.setBytes(8, gw.getURIPassword());
      st.setInt(9, gw.getMaxRetries());
      st.setInt(10, (int)gw.getRetryInterval());
      st.setInt(11, gw.getEnabled());
      // This is the inverse of the OFFLINEFLG reading: an online gateway is stored as 0 and an
      // offline one as 1.
      st.setInt(12, gw.getOnline() ? 0 : 1);
      st.setString(13, gw.getDesc());
      // This is the ROWTS just read from the database, not the timestamp held by gw.
      st.setInt(14, gwCur.getDbTimestamp());
      int secIP = (gwCur.getValidateSSLCert()?1:0);
      st.setInt(15, secIP);
      secIP = (gwCur.getValidateIPAddress()?1:0);
      st.setInt(16, secIP);
      st.setInt(17, gw.isAutoConfig() ? 1 : 0);
      st.setInt(18, gw.getAuthenticationRequired() ? 1 : 0);	  
      st.setInt(19, gwCur.getConnectionTimeout()); 
      st.setString(20, gw.getJmsQueueName());	  
	  st.setString(21,gw.getJmsFactoryName()); 
      st.setString(22,gw.getJndiFactoryName()); 
      st.setString(23,gw.getJmsProviderURLPackages()); 
      st.setString(24,gw.getJmsMessageClass()); 
      st.setString(25,gw.getJmsMessageType()); 
	  
      // This list only feeds the debug log; its order mirrors parameters 1 to 25.
      Vector arglist = new Vector();
      arglist.add(gw.getId());
      arglist.add("'" + gw.getGWName() + "'");
      arglist.add("" + gwCur.getPartnerId());
      arglist.add("" + gwCur.getTransportId());
      arglist.add("" + gw.getNThreads());
      arglist.add("'" + gw.getTargetURI() + "'");
      arglist.add("'" + gw.getURILogin() + "'");
      arglist.add("'" + gw.getURIPassword() + "'");
      arglist.add("" + gw.getMaxRetries());
      arglist.add("" + (int)gw.getRetryInterval());
      arglist.add("" + gw.getEnabled());
      arglist.add("" + (gw.getOnline() ? 0 : 1));
      arglist.add("'" + gw.getDesc() + "'");
      arglist.add("" + gwCur.getDbTimestamp());
      arglist.add("" + (gwCur.getValidateSSLCert()?1:0));
      arglist.add("" + (gwCur.getValidateIPAddress()?1:0));
      arglist.add("" + (gw.isAutoConfig()?1:0));
      arglist.add("" + (gw.getAuthenticationRequired ()?1:0));
      arglist.add("" + (gw.getConnectionTimeout ()));
      arglist.add("" + (gw.getJmsQueueName()));
      arglist.add("" + (gw.getJmsFactoryName()));
      arglist.add("" + (gw.getJndiFactoryName()));
      arglist.add("" + (gw.getJmsProviderURLPackages()));
      arglist.add("" + (gw.getJmsMessageClass()));
      arglist.add("" + (gw.getJmsMessageType()));
      getDebugProcCall(3, "PR_GatewayU", arglist);

      st.execute();

      if (st.getReturnCode() != 0)
        throw new SQLException("PR_GatewayU failed with error " +
                               "code = " + st.getReturnCode());

      rs = st.getResultSet();
      if (rs != null) {
        // If several rows come back, the last RowTS wins.
        while (rs.next()) {
          int ts = rs.getInt("RowTS");
          gw.setDbTimestamp(ts);
        }
      }
      debug(sourceMethod, "<<< updateGateway(), gw=" + gw);
    }
    catch (Exception e) {
      dbError(conn, "GatewayDB.updateGateway", e);
    }
    finally {
      closeResources(conn, rs, st);
    }
    // This is reached only on success, because dbError always throws.
    gw.setPartnerId(gwCur.getPartnerId());
    return gw;
  }
  
  
	/**
	 * Select the Attributes of a given Gateway   
	 * @param gatewayId Gateway ID to be selected
	 * @return GatewayInfo object
   * @exception SQLException if a database access error occurs
	 */
  private GatewayInfo selectGateway(int gatewayId) throws SQLException
	{
		final String sourceMethod = "selectGateway";
		
		CallableStatementWrapper st         = null;
		ResultSet                rs         = null;
		Connection               conn       = null;

		debug(sourceMethod, ">>> GatewayDB.select()");
		GatewayInfo gw = null;
		try
		{
			conn = getConnection();
			st = DBManager.getStatement("PR_GATEWAYS", 1, 0, 1, conn);
			st.setInt(1,gatewayId);

			Vector arglist = new Vector();
			arglist.add("" + gatewayId);
			getDebugProcCall(3, "PR_GATEWAYS", arglist);
			st.execute();

			if (st.getReturnCode() != 0)
				throw new SQLException("PR_GATEWAYS failed with error " +	"code = " + st.getReturnCode());

			rs = st.getResultSet();
			if (rs != null)
			{
				// Only the first row is used. The method returns null when there is no row.
				if (rs.next())
				{
					gw = getGatewayDetails(rs);
				}
			}
			debug(sourceMethod, "<<< selectGateway()");
		}
		catch (Exception e)
		{
			dbError(conn, "GatewayDB.selectGateway", e);
		}
		finally
		{
			closeResources(conn, rs, st);
		}
		return gw;
	}

	
	/**
	 * Construct a GatewayInfo object from the resultset
	 * @param rs ResultSet having attributes of gateways
	 * @return GatewayInfo object
   * @exception SQLException if a database access error occurs
	 */
  private GatewayInfo getGatewayDetails(ResultSet rs) throws SQLException
	{
		GatewayInfo gw = new GatewayInfo();

		gw.setId      ("" + rs.getInt("GATEWAYID"));
		String st = rs.getString("GATEWAYNAME");
		gw.setGWName  ( st!= null? st: "");			
		st = rs.getString("GATEWAYDESC");
		gw.setDesc    (st!= null? st: "");	
		gw.setPartnerId (rs.getInt    ("PARTNERID"));
		gw.setTransportId(rs.getInt ("TRANSPORTID"));		
		gw.setNThreads (rs.getInt("THREADNBR"));
		st = rs.getString("URI");
		gw.setTargetURI((( st!= null) && (st.trim().length()!=0))? st: null);
		gw.setURILogin ( rs.getString ("URILOGIN"));
		gw.setURIPassword(rs.getBytes("URIPASSWORD"));
		gw.setMaxRetries(rs.getInt("TRANSPORTRETRY"));
		gw.setRetryInterval(rs.getInt("TRANSPORTINTERVAL"));
		gw.setDbTimestamp(rs.getInt("ROWTS"));
		gw.setEnabled(rs.getInt("ENABLEDFLG"));
		gw.setOnline(rs.getInt("OFFLINEFLG") != 1);
		gw.setValidateIPAddress(rs.getInt("ValidateClientIP") == 1);
		gw.setValidateSSLCert(rs.getInt("ValidateClientSSLCert") == 1);
		gw.setAutoConfig(rs.getInt("AUTOCONFIGFLG") == 1);
		gw.setConnectionTimeout(rs.getInt("CONNECTIONTIMEOUT"));
		return gw;
	}

	/**
	 * Close the specified <code>Connection</code>, <code>ResultSet</code>, and the
	 * <code>CallableStatementWrapper</code>.
	 * @param conn Connection to be closed
	 * @param rs ResultSet to be closed
	 * @param st CallableStatementWrapper to be closed
	 */
  private void closeResources(Connection conn, ResultSet rs,
                              CallableStatementWrapper st) {
		final String sourceMethod = "closeResources";
		
		try
		{
			if (rs != null)
				rs.close();
		}
		catch (Exception e1)
		{
			error(sourceMethod, VMSLog.getStackTrace(e1));
		}

		try
		{
			if (st != null)
				st.close();
		}
		catch (Exception e2)
		{
			error(sourceMethod, VMSLog.getStackTrace(e2));
		}
		try
		{
			if (conn != null)
				conn.close();
		}
		catch (Exception e3)
		{
			error(sourceMethod, VMSLog.getStackTrace(e3));
		}
	}

	/**
	 * Close the specified <code>ResultSet</code>, and the 
	 * <code>CallableStatementWrapper</code>.
	 * @param rs ResultSet to be closed
	 * @param st CallableStatementWrapper to be closed
	 */
  private void closeResources(ResultSet rs, CallableStatementWrapper st)
	{
		// The connection is left open for the caller.
		closeResources(null, rs, st);
	}

	/**
	 * Returns a <code>Connection</code> to the database
	 * @return Connection
	 * @exception SQLException if the connection could not be obtained
	 */
  private Connection getConnection() throws SQLException
	{
		final String sourceMethod = "getConnection";
		
		debug(sourceMethod, "getConnection()");
		try
		{
			Connection conn = DBManager.getConnection();
			if ( conn == null)
				throw new SQLException("null returned");
			return conn;
		}
		catch(Exception e)
		{
			debug(sourceMethod, "failed to get db connection because: " + e.toString());
			// Any failure, including a null connection, reaches the caller as an SQLException
			// holding only the message text.
			throw new SQLException(e.toString());
		}
	}

	/**
	 * Handle error by printing out the database error
   * and throwing the error out with more message included.
	 * @param conn Connection to do rollback on
	 * @param m String Message to be appended to throwable
	 * @param e Exception to be thrown
   * @exception SQLException always thrown.
	 */
  private void dbError(Connection conn, String m, Exception e) throws SQLException
	{
		final String sourceMethod = "dbError";
		
		error(sourceMethod, m + " - Error: " + VMSLog.getStackTrace(e));
		// A failed rollback is ignored, including one on a null connection, so the wrapped
		// original error is always the one thrown.
		try { conn.rollback();} catch (Exception e2) {}
		throw new SQLException(e.toString());
	}

	/**
	 * Change a string into a database-ready integer (that is, the integer, or
	 * 'null' if an integer wasn't specified).
	 *
	 * @param value If an integer, returned as an integer, otherwise 'null'
	 */
  private String getDebugIntArg(String value)
	{
		if ( value == null)
		{
			return "null";
		}
		try
		{
			// For example, " 42 " gives "42", while "4x" gives "null".
			return "" + Integer.parseInt(value.trim());
		}
		catch (NumberFormatException ne)
		{
			return "null";
		}
	}

	/**
	 * Logs SQL code that executes the specified stored procedure.
	 *
	 * @param style Style of the database sql code
	 * @param procName Name of stored procedure
	 * @param arglist Vector of arguments prepared for stored procedure
	 */
  private void getDebugProcCall(int style, String procName, Vector arglist)
	{
		final String sourceMethod = "getDebugProcCall";
		
		try
		{
			StringBuffer sb = new StringBuffer();
			sb.append("\nVariable v1 number;\n");
			sb.append("\nVariable v2 REFCURSOR;\n");
			if (style == 2)
			{
				sb.append("\nVariable v3 REFCURSOR;\n");			
			}

			sb.append("BEGIN\n");
			sb.append(procName);
			sb.append (" (:v1"); // RETURN VALUE OUT
			sb.append(", 0");    // OPTIONS = 0;
			if (style == 2)
			{
				sb.append(", :v2");
			}
			if (style == 3)
			{
				sb.append(", :v2");
			}
			if (style == 2)
			{
				sb.append(", :v3");
			}

			Iterator it = arglist.iterator();
			while(it.hasNext())
			{
				sb.append(", ");
				String s = (String) it.next();
				sb.append(s);
			}
			if (style == 1)
			{
				sb.append(", :v2);\n");
			}
			if (style == 2)
			{
				sb.append (" );\n"); 
			}
			if (style == 3)
			{
				sb.append (" );\n"); 
			}
			sb.append("END;\n");
			debug(sourceMethod, sb.toString());
		}
		catch (Exception ex)
		{
			debug(sourceMethod, ex.toString());
		}
	}

	/**
	 * Resets the connection's properties to their defaults.
	 * @param conn Connection to be reset to defaults
	 */
  private void resetConnToDefaults(Connection conn)
	{
		final String sourceMethod =	"resetConnToDefaults";
		
		try
		{
			if (conn != null)
			{
				// Errors here are only logged at debug level and never reach the caller.
				conn.setAutoCommit(true);
			}
		}
		catch (Exception e)
		{
			debug(sourceMethod, "resetConnToDefaults error:" + e.toString());
		}
	}
  
  /** Print a custom debug message to the logger
   * @param sourceMethod String name of the current method
   * @param msg String debug message
   */  
	protected void debug(String sourceMethod, String msg)
	{
		logger.debug(sourceClass, sourceMethod, msg);
	}
	
	/** Print a custom info message to the logger
   * @param sourceMethod String name of the current method
   * @param msg String informational message
   */
	protected void info(String sourceMethod, String msg)
	{
		logger.info(sourceClass, sourceMethod, msg);
	}
	
	/** Print a custom warning message to the logger
   * @param sourceMethod String name of the current method
   * @param msg String warning message
   */
	protected void warn(String sourceMethod, String msg)
	{
		logger.warning(sourceClass, sourceMethod, msg);
	}
	
	/** Print a custom error message to the logger
	 * @param sourceMethod String name of the current method
	 * @param msg String error message
	 */
	protected void error(String sourceMethod, String msg)
	{
		logger.error(sourceClass, sourceMethod, msg);
	}
}
