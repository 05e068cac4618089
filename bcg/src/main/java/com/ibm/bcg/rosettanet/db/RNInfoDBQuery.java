package com.ibm.bcg.rosettanet.db;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
   The class RNInfoDBQuery reads RosettaNet state header data from the
   database through stored procedures.  A query is initiated by calling
   queryByDocID or queryByPIPInstanceID.

   Instances of this class are NOT thread safe.
*/

public class RNInfoDBQuery
{
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. " +
	                                       " (C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. " +
	                                       "The source code for this program is not published or otherwise" +
	                                       "divested of its trade secrets, irrespective of what has been" +
	                                       "deposited with the U.S. Copyright Office. ";



	//--------------------------------------------------------------------
	//   C O N S T A N T S
	//--------------------------------------------------------------------

	protected static final int DFL_RETRY_WAIT = 5000;

	/** The name of the stored procedure used to obtain the
	    RosettaNet state header data by document ID. */
	protected static final String PROC_NAME = "BP_RNSTATEHDRS_HdrId";

	/** The name of the stored procedure used to obtain the
	RosettaNet state header data by PIP instance ID. */
	protected static final String PROC_NAME_PRCESSINSTID = "BP_RNSTATEHDRS_HDRID2";

	/** Index of the first output parameter. */
	protected static final int P_OUT_INITBUSINESSID = 1;
	/** Index of the second output parameter. */
	protected static final int P_PROCESSINSTANCEID = 2;
	/** Index of the third output parameter. */
	protected static final int P_TRANSACTIONINSTANCEID = 3;
	/** Index of the fourth output parameter. */
	protected static final int P_ACTIONINSTANCEID = 4;
	/** Index of the fifth output parameter. */
	protected static final int P_ACTIONVER = 5;
	/** Index of the sixth output parameter. */
	protected static final int P_MSGTRACKINGINSTANCEID = 6;
	/** Index of the seventh output parameter. */
	protected static final int P_GLBBUSACTIONCD = 7;
	/** Index of the eighth output parameter. */
	protected static final int P_GLBUSAGECD = 8;
	/** Index of the ninth output parameter. */
	protected static final int P_ACTIVITYNAME = 9;
	/** Index of the tenth output parameter. */
	protected static final int  P_SYNCHRONOUSFLAG = 10;
	/** Index of the eleventh output parameter. */
	protected static final int P_RESPONSEURL = 11;
	/** Index of the twelfth output parameter. */
	protected static final int P_REPLYTOMESSAGEID = 12;
	/** Index of the thirteenth output parameter. */
	protected static final int P_DIGITALSIGALGO = 13;
	/** Index of the fourteenth output parameter. */
	protected static final int  p_REQ_ENCRYPTALGO = 14;


	/** Index of the first output parameter. */
	protected static final int P_OUT_INITBUSINESSID_HDRID2 = 1;
	/** Index of the second output parameter. */
	protected static final int P_TRANSACTIONINSTANCEID_HDRID2 = 2;
	/** Index of the third output parameter. */
	protected static final int P_ACTIONINSTANCEID_HDRID2 = 3;
	/** Index of the fourth output parameter. */
	protected static final int P_ACTIONVER_HDRID2 = 4;
	/** Index of the fifth output parameter. */
	protected static final int P_MSGTRACKINGINSTANCEID_HDRID2 = 5;
	/** Index of the sixth output parameter. */
	protected static final int P_GLBBUSACTIONCD_HDRID2 = 6;
	/** Index of the seventh output parameter. */
	protected static final int P_GLBUSAGECD_HDRID2 = 7;
	/** Index of the eighth output parameter. */
	protected static final int P_ACTIVITYNAME_HDRID2 = 8;
	/** Index of the ninth output parameter. */
	protected static final int  P_SYNCHRONOUSFLAG_HDRID2 = 9;
	/** Index of the tenth output parameter. */
	protected static final int P_RESPONSEURL_HDRID2 = 10;
	/** Index of the eleventh output parameter. */
	protected static final int P_REPLYTOMESSAGEID_HDRID2 = 11;
	/** Index of the twelfth output parameter. */
	protected static final int P_DIGITALSIGALGO_HDRID2 = 12;
	/** Index of the thirteenth output parameter. */
	protected static final int  p_REQ_ENCRYPTALGO_HDRID2 = 13;

	 /** The total number of output parameters defined in the stored procedure. */
	protected static final int TOTALOUTPUTS = 14;

	 /** The total number of out  parameters defined in the stored procedure. */
	protected static final int TOTALOUTPUTS_HDRID2 = 13;


	/** Index of the initiator DUNS parameter. */
	protected static final int P_INITBUSINESSID = 1;
	/** Index of the document ID parameter. */
	protected static final int P_DOCID = 2;
	/** Index of the PIP instance ID parameter. */
	protected static final int P_DOCID_PROCINSTID = 2;

	/** The total number of input parameters defined in the stored procedure. */
	protected static final int TOTALINPUTS = 2;

	//--------------------------------------------------------------------
	//   V A R I A B L E S
	//--------------------------------------------------------------------

	/** Class identifier passed to important log calls. */
	private static final String sourceClass = RNInfoDBQuery.class.getName();

	/** Logger object used to write to log file */
	protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance( sourceClass );

	/** Useful for programatically dumping all the input parameters to the stored procedure. */
	protected StringBuffer m_debugParamList = null;

	/** The wait period between successive database connect attempts. */
	protected long m_retryWait = 0L;

	/** Initiator business ID returned by the query. */
	public String outInitBusId = null;
	/** Process (PIP) instance ID returned by the query. */
	public String processInstId = null;
	/** Transaction instance ID returned by the query. */
	public String transInstId = null;
	/** Action instance ID returned by the query. */
	public String actInstId = null;
	/** Action version returned by the query. */
	public String actVer = null;
	/** Message tracking ID returned by the query. */
	public String msgTrackId = null;
	/** Global business action code returned by the query. */
	public String glbBusActCd = null;
	/** Global usage code returned by the query. */
	public String glbUsageCd = null;
	/** Activity name returned by the query. */
	public String activityName = null;
	/** True when the stored procedure returned 1 for the synchronous flag. */
	public boolean synchronousFlg = false;

	/**
	 * These four come from the last four outputs of either procedure. Like the fields above, they
	 * keep the values from the most recent successful query.
	 */
	public String responseURL = null;
	public String replyToMsgId = null;
	public String reqDigitalAlgo = null;
	public String reqEncryptAlgo = null;

	//--------------------------------------------------------------------
	//   C O N S T R U C T O R S
	//--------------------------------------------------------------------

	/**
	   Creates an instance of RNInfoDBQuery using a default retry interval.

	*/

	public RNInfoDBQuery()
	{
		// Both constructors go through the one that takes a wait, so the field is set in one place
		// only.
		this( DFL_RETRY_WAIT );
	}


	/**
	   Creates an instance of RNInfoDBQuery using the given retry interval.

	   @param   retryWait              The interval between successive attempts to connect to the database.
	*/

	public RNInfoDBQuery( long retryWait )
	{
		// Stored as given with no range check, so zero or negative values are accepted.
		m_retryWait = retryWait;
	}


	//--------------------------------------------------------------------
	//   P U B L I C   M E T H O D S
	//--------------------------------------------------------------------

	/**
	   Performs the query by document ID.  Upon successful completion,
	   the values are listed in the instance variables.

	   @param   initDuns               The initiator DUNS.
	   @param   proprietaryDocId       The document ID.


	   @return  code                   The status code returned by the stored procedure.

	   @exception      SQLException    Occurs when there is a problem retrieving the information
	                                   from the database.
	*/

		public int queryByDocID( String initDuns, String proprietaryDocId ) throws BcgException, SQLException,InstantiationException, IllegalAccessException

	{
		// A null connection makes the full method get its statement from DBManager.
		return queryByDocID( null, initDuns, proprietaryDocId );
	}

	/**
	   Performs the query by PIP instance ID.  Upon successful completion,
	   the values are listed in the instance variables.

	   @param   initDuns               The initiator DUNS.
	   @param   pipinstanceid          The PIP (process) instance ID.

	   @return  code                   The status code returned by the stored procedure.
	*/
	public int queryByPIPInstanceID( String initDuns, String pipinstanceid)
					throws BcgException, SQLException,InstantiationException, IllegalAccessException{
	 	// A null connection makes the full method get its statement from DBManager.
	 	return queryByPIPInstanceID(null, initDuns, pipinstanceid);
	 }
	/**
	   Performs the query by document ID.  Upon successful completion,
	   the values are listed in the instance variables.

	   @param	sqlConn				An optional already opened java.sql.Connection object such
									as one derived from a JCA DataSource
	   @param   initDuns               The initiator DUNS.
	   @param   proprietaryDocId       The document ID.


	   @return  code                   The status code returned by the stored procedure.

	   @exception      BcgException    Occurs when there is a problem retrieving the information
	                                   from the database.
	*/
	public int queryByDocID( Connection sqlConn, String initDuns, String proprietaryDocId )
									throws BcgException, SQLException, InstantiationException, IllegalAccessException
	{
		String sourceMethod = "queryByDocID";

		// Declared outside the try so the finally block can close it on every path, including
		// early returns and rethrows.
		CallableStatementWrapper st = null;
		try
		{
			if( sqlConn == null )
			{
				// With no caller connection, DBManager supplies the statement. The counts of 14
				// outputs and 2 inputs must agree with the procedure's parameters, or binding by
				// index fails.
				st = DBManager.getStatement( PROC_NAME, 0, TOTALOUTPUTS, TOTALINPUTS );
			}
			else
			{
				// The caller's connection is passed through. This method itself closes only the
				// statement.
				st = DBManager.getStatement( PROC_NAME, 0, TOTALOUTPUTS, TOTALINPUTS, sqlConn );
			}

			if( st == null )
			{
				// A null statement is turned into a BcgException with code 300003, which the catch
				// below logs and rethrows. The location text comes from the runtime class, e.g.
				// "com.ibm.bcg.rosettanet.db.RNInfoDBQuery query()|CallableStatementWrapper".
				throw new BcgException("CallableStatementWrapper object is invalid.",
					new StringBuilder().append(getClass().getName()).append(" query()|").append("CallableStatementWrapper").toString(),
					null, "300003");
			}

			// set IN parameters
			st.setString( P_INITBUSINESSID, initDuns );
			// Inputs and outputs are each numbered from 1. Input slot 2 carries the document ID
			// here and the PIP instance ID in the other query.
			st.setString( P_DOCID, proprietaryDocId );

			// The level check comes first so the debug strings are built only when level 4 is
			// enabled.
			if( m_logger.isLoggable( sourceClass, 4 ) )
			{
				m_logger.debug( sourceClass, "queryByDocID", "initDuns = " + initDuns );
				m_logger.debug( sourceClass, "queryByDocID", "proprietaryDocId = " + proprietaryDocId );
			}

			// register OUT parameters
			st.registerOutParameter( P_OUT_INITBUSINESSID, Types.VARCHAR );
			// Every output must be registered before execute. The order follows the P_ constants
			// from 1 to 14.
			st.registerOutParameter( P_PROCESSINSTANCEID, Types.VARCHAR );
			st.registerOutParameter( P_TRANSACTIONINSTANCEID, Types.VARCHAR );
			st.registerOutParameter( P_ACTIONINSTANCEID, Types.VARCHAR );
			st.registerOutParameter( P_ACTIONVER, Types.VARCHAR );
			st.registerOutParameter( P_MSGTRACKINGINSTANCEID, Types.VARCHAR );
			st.registerOutParameter( P_GLBBUSACTIONCD, Types.VARCHAR );
			st.registerOutParameter( P_GLBUSAGECD, Types.VARCHAR );
			st.registerOutParameter( P_ACTIVITYNAME, Types.VARCHAR );
			// The flag comes back as an integer and becomes a boolean after the call.
			st.registerOutParameter( P_SYNCHRONOUSFLAG, Types.INTEGER );   // boolean
			st.registerOutParameter( P_RESPONSEURL, Types.VARCHAR );
			st.registerOutParameter( P_REPLYTOMESSAGEID, Types.VARCHAR );
			st.registerOutParameter( P_DIGITALSIGALGO, Types.VARCHAR );
			st.registerOutParameter( p_REQ_ENCRYPTALGO, Types.VARCHAR );
			// make the call
			st.execute();

			// A non-zero status returns at once without touching the instance fields. They keep
			// whatever the last successful query left, or their initial null and false.
			int sqlStatus = st.getReturnCode();
			if( sqlStatus != 0 )
			{
				return sqlStatus;
			}

			// copy database results to this object's instance variables
			this.outInitBusId = st.getString(1);
			// These literal indices equal the P_ constants registered above. Changing one side
			// without the other reads the wrong output.
			this.processInstId = st.getString(2);
			this.transInstId = st.getString(3);
			this.actInstId = st.getString(4);
			this.actVer = st.getString(5);
			this.msgTrackId = st.getString(6);
			this.glbBusActCd = st.getString(7);
			this.glbUsageCd = st.getString(8);
			this.activityName = st.getString(9);
			// Only the value 1 counts as true, and 0 or any other integer gives false.
			this.synchronousFlg = st.getInt(10)==1;
			this.responseURL = st.getString(11);
			this.replyToMsgId = st.getString(12);
			this.reqDigitalAlgo = st.getString(13);
			this.reqEncryptAlgo = st.getString(14);


			// log results
			if( m_logger.isLoggable( sourceClass, 4 ) )
			{
				m_logger.debug( sourceClass, "queryByDocID", "outInitBusId = " + outInitBusId );
				m_logger.debug( sourceClass, "queryByDocID", "processInstId = " + processInstId );
				m_logger.debug( sourceClass, "queryByDocID", "transInstId = " + transInstId );
				m_logger.debug( sourceClass, "queryByDocID", "actInstId = " + actInstId );
				m_logger.debug( sourceClass, "queryByDocID", "actVer = " + actVer );
				m_logger.debug( sourceClass, "queryByDocID", "msgTrackId = " + msgTrackId );
				m_logger.debug( sourceClass, "queryByDocID", "glbBusActCd = " + glbBusActCd );
				m_logger.debug( sourceClass, "queryByDocID", "glbUsageCd = " + glbUsageCd);
				m_logger.debug( sourceClass, "queryByDocID", "activityName = " + activityName);
				m_logger.debug( sourceClass, "queryByDocID", "synchronousFlg = " + synchronousFlg);
				m_logger.debug( sourceClass, "queryByDocID", "responseURL = " + responseURL );
				m_logger.debug( sourceClass, "queryByDocID", "replyToMsgId = " + replyToMsgId );
				m_logger.debug( sourceClass, "queryByDocID", "reqDigitalAlgo = " + reqDigitalAlgo );
				m_logger.debug( sourceClass, "queryByDocID", "reqEncryptAlgo = " + reqEncryptAlgo );
			}
			// Always 0 here, since every other status returned earlier.
			return sqlStatus;
		}
		catch( BcgException  bcgE)
		{
			// Each handler logs at fatal level with both inputs and then rethrows the same
			// exception object, so the caller still sees the original type and message.
			StringBuffer errMsg = new StringBuffer("Failed to get RN info.");
			errMsg.append(initDuns).append(", proprietary doc id = ").append(proprietaryDocId).append(".\nBcgException: ").
			append(bcgE.getMessage());
	     	m_logger.fatal( sourceClass, "queryByDocID",
			                errMsg.toString(), bcgE );
			throw bcgE;
		}
		catch( InstantiationException  ie)
		{
			StringBuffer errMsg = new StringBuffer("Failed to get RN info.");
			errMsg.append(initDuns).append(", proprietary doc id = ").append(proprietaryDocId).append(".\nInstantiationException: ").
			append(ie.getMessage());
	     	m_logger.fatal( sourceClass, "queryByDocID",
			                errMsg.toString(), ie );
			throw ie;
		}
		catch( IllegalAccessException  iae)
		{
			StringBuffer errMsg = new StringBuffer("Failed to get RN info.");
			errMsg.append(initDuns).append(", proprietary doc id = ").append(proprietaryDocId).append(".\nIllegalAccessException: ").
			append(iae.getMessage());
	     	m_logger.fatal( sourceClass, "queryByDocID",
			                errMsg.toString(), iae );
			throw iae;
		}
		catch( SQLException  sqle)
		{
			StringBuffer errMsg = new StringBuffer("Failed to get RN info.");
			errMsg.append(initDuns).append(", proprietary doc id = ").append(proprietaryDocId).append(".\nSQLException: ").
			append(sqle.getMessage());
	     	m_logger.fatal( sourceClass, "queryByDocID",
			                errMsg.toString(), sqle );
			throw sqle;
		}
		finally
		{
			// A failure to close is swallowed so it never replaces the return value or the
			// exception already being thrown.
			try
			{
				if( st != null )
				{
					st.close();
					st = null;
				}
			}
			catch( SQLException ex )
			{}
		}
	} // end queryByDocID( Connection, String, String )


		/**
	   Performs the query by PIP instance ID.  Upon successful completion,
	   the values are listed in the instance variables; processInstId is
	   set to the given PIP instance ID.

	   @param	sqlConn				An optional already opened java.sql.Connection object such
									as one derived from a JCA DataSource
	   @param   initDuns               The initiator DUNS.
	   @param   pipinstanceid          The PIP (process) instance ID.


	   @return  code                   The status code returned by the stored procedure.

	   @exception      BcgException    Occurs when there is a problem retrieving the information
	                                   from the database.
	*/

	public int queryByPIPInstanceID( Connection sqlConn, String initDuns, String pipinstanceid)
						throws BcgException, SQLException,InstantiationException, IllegalAccessException
	{

		String sourceMethod = "queryByPIPInstanceID";

		CallableStatementWrapper st = null;

		try
		{
			if( sqlConn == null )
			{
				// This procedure has 13 outputs because it takes the PIP instance ID as input and
				// returns no process instance ID. Every output after the first sits one index
				// lower than in queryByDocID, e.g. the transaction instance ID is 2 here and 3
				// there.
				st = DBManager.getStatement( PROC_NAME_PRCESSINSTID, 0, TOTALOUTPUTS_HDRID2, TOTALINPUTS );
			}
			else
			{
				st = DBManager.getStatement( PROC_NAME_PRCESSINSTID, 0, TOTALOUTPUTS_HDRID2, TOTALINPUTS, sqlConn );
			}

			if( st == null )
			{
				throw new BcgException("CallableStatementWrapper object is invalid.",
					new StringBuilder().append(getClass().getName()).append(" query()|").append("CallableStatementWrapper").toString(),
					null, "300003");
			}
			//set in
			st.setString( P_INITBUSINESSID, initDuns);
			// Uses the same input slot as the document ID in queryByDocID.
			st.setString( P_DOCID_PROCINSTID, pipinstanceid);
			// log input
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "initDuns = " + initDuns );
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "pipinstanceid = " + pipinstanceid );



			//set out 13 outs
			st.registerOutParameter( P_OUT_INITBUSINESSID_HDRID2, Types.VARCHAR);
			// Registration order follows the _HDRID2 constants from 1 to 13.
			st.registerOutParameter( P_TRANSACTIONINSTANCEID_HDRID2, Types.VARCHAR);
			st.registerOutParameter( P_ACTIONINSTANCEID_HDRID2, Types.VARCHAR);
			st.registerOutParameter( P_ACTIONVER_HDRID2, Types.VARCHAR);
			st.registerOutParameter( P_MSGTRACKINGINSTANCEID_HDRID2, Types.VARCHAR);
			st.registerOutParameter( P_GLBBUSACTIONCD_HDRID2, Types.VARCHAR);
			st.registerOutParameter( P_GLBUSAGECD_HDRID2, Types.VARCHAR);
			st.registerOutParameter( P_ACTIVITYNAME_HDRID2, Types.VARCHAR);
			st.registerOutParameter( P_SYNCHRONOUSFLAG_HDRID2, Types.INTEGER);  //boolean
			st.registerOutParameter( P_RESPONSEURL_HDRID2, Types.VARCHAR);
			st.registerOutParameter( P_REPLYTOMESSAGEID_HDRID2, Types.VARCHAR);
			st.registerOutParameter( P_DIGITALSIGALGO_HDRID2, Types.VARCHAR);
			st.registerOutParameter( p_REQ_ENCRYPTALGO_HDRID2, Types.VARCHAR);

			//call procedure
			st.execute();

			//return code
			int sqlStatus = st.getReturnCode();
			// As in queryByDocID, a non-zero status leaves every instance field as it was.
			if( sqlStatus != 0 )
			{
				return sqlStatus;
			}

			//set instance vars
			this.outInitBusId = st.getString(P_OUT_INITBUSINESSID_HDRID2);
			// The procedure does not return this value, so the input is copied to keep
			// processInstId filled as it is after queryByDocID.
			this.processInstId = pipinstanceid; //passed in
			this.transInstId = st.getString(P_TRANSACTIONINSTANCEID_HDRID2);
			this.actInstId = st.getString(P_ACTIONINSTANCEID_HDRID2);
			this.actVer = st.getString(P_ACTIONVER_HDRID2);
			this.msgTrackId = st.getString(P_MSGTRACKINGINSTANCEID_HDRID2);
			this.glbBusActCd = st.getString(P_GLBBUSACTIONCD_HDRID2);
			this.glbUsageCd = st.getString(P_GLBUSAGECD_HDRID2);
			this.activityName = st.getString(P_ACTIVITYNAME_HDRID2);
			// Only the value 1 counts as true.
			this.synchronousFlg = st.getInt(P_SYNCHRONOUSFLAG_HDRID2) == 1;
			this.responseURL = st.getString(P_RESPONSEURL_HDRID2);
			this.replyToMsgId = st.getString(P_REPLYTOMESSAGEID_HDRID2);
			this.reqDigitalAlgo = st.getString(P_DIGITALSIGALGO_HDRID2);
			this.reqEncryptAlgo = st.getString(p_REQ_ENCRYPTALGO_HDRID2);

			// log results
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "outInitBusId = " + outInitBusId );
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "processInstId = " + processInstId );
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "transInstId = " + transInstId );
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "actInstId = " + actInstId );
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "actVer = " + actVer );
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "msgTrackId = " + msgTrackId );
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "glbBusActCd = " + glbBusActCd );
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "glbUsageCd = " + glbUsageCd);
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "activityName = " + activityName);
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "synchronousFlg = " + synchronousFlg);
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "responseURL = " + responseURL );
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "replyToMsgId = " + replyToMsgId );
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "reqDigitalAlgo = " + reqDigitalAlgo );
			m_logger.debug( sourceClass, "queryByPIPInstanceID", "reqEncryptAlgo = " + reqEncryptAlgo );

			// Always 0 here, since every other status returned earlier.
			return sqlStatus;
		}
		catch( BcgException  bcgE)
		{
			// Logs at fatal level with both inputs and rethrows the original exception unchanged.
			StringBuffer errMsg = new StringBuffer("Failed to get RN info.");
			errMsg.append(initDuns).append(", pipinstanceid = ").append(pipinstanceid).append(".\nBcgException: ").
			append(bcgE.getMessage());
	     	m_logger.fatal( sourceClass, "queryByPIPInstanceID",
			                errMsg.toString(), bcgE );
			throw bcgE;
		}
		catch( InstantiationException  ie)
		{
			StringBuffer errMsg = new StringBuffer("Failed to get RN info.");
			errMsg.append(initDuns).append(", pipinstanceid = ").append(pipinstanceid).append(".\nInstantiationException: ").
			append(ie.getMessage());
	     	m_logger.fatal( sourceClass, "queryByPIPInstanceID",
			                errMsg.toString(), ie );
			throw ie;
		}
		catch( IllegalAccessException  iae)
		{
			StringBuffer errMsg = new StringBuffer("Failed to get RN info.");
			errMsg.append(initDuns).append(", pipinstanceid = ").append(pipinstanceid).append(".\nIllegalAccessException: ").
			append(iae.getMessage());
	     	m_logger.fatal( sourceClass, "queryByPIPInstanceID",
			                errMsg.toString(), iae );
			throw iae;
		}
		catch( SQLException  sqle)
		{
			StringBuffer errMsg = new StringBuffer("Failed to get RN info.");
			errMsg.append(initDuns).append(", pipinstanceid = ").append(pipinstanceid).append(".\nSQLException: ").
			append(sqle.getMessage());

	     	m_logger.fatal( sourceClass, "queryByPIPInstanceID",
			                errMsg.toString(), sqle );
			throw sqle;
		}
		finally
		{
			// A failure to close is swallowed so it never hides the result or the exception in
			// flight.
			try
			{
				if( st != null )
				{
					st.close();
					st = null;
				}
			}
			catch( SQLException ex )
			{}
		}
	}


}  // end class
