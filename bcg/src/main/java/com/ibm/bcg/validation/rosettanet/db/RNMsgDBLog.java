/*
 * Builds the input values for one call of a stored procedure that records the state of a
 * RosettaNet message, runs the call, and keeps either the returned state data or the database
 * error text. A caller sets the business document, the service header document and the sponsor
 * flag, may queue override parameters, and then calls log. log registers nine output parameters
 * and has setHdrParamList queue header values into m_paramList, calling the abstract
 * setSrvcHdrParamList first. It binds that list and then the override list, and executes the
 * statement. A return code of zero fills m_stateData through processResult, and any other code
 * stores the error text through processErrorResult. Once a statement has been obtained, it is
 * closed whether or not the call succeeds.
 */
package com.ibm.bcg.validation.rosettanet.db;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Abstract class that provides information to log and extract information
 * from a state detail record when exchanging messages with RosettaNet.
 * It extracts data from specific fields in the 
 * <code>com.ibm.bcg.server.BusinessDocument</code> 
 * and <code>com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc</code> 
 * objects.  
 */
public abstract class RNMsgDBLog
{
    public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor Inc. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
    /**
     * Name of the stored procedure that log passes to DBManager.getStatement, together with the
     * output and input counts defined below.
     */
    protected static final String PROC_NAME = "BP_RNSTATEHDRI_AH1";
    /**
     * Default for m_retryWait, used by the no-argument constructor.
     */
    protected static final long DFL_RETRY_WAIT = 5000;
    /**
     * String forms of 0 and 1 used for flag parameters that are queued as INTEGER;
     * setCallableStmtParam turns them into numbers with Integer.parseInt before binding.
     */
    protected static final String ZERO = "0";
    protected static final String ONE = "1";
    
    protected long m_retryWait = 0;
    
    private static final String sourceClass = RNMsgDBLog.class.getName();
    /**
     * Shared by all instances; the debug text listing every bound value is written through it.
     */
    protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
    /**
     * Result of the last successful log call. It is reset to null at the start of each log, so it
     * stays null when the procedure returns a nonzero code or an exception escapes.
     */
    protected RNStateData m_stateData = null;
    /**
     * Header parameters queued by setHdrParam during setHdrParamList; log binds these first.
     */
    protected ArrayList m_paramList = null;
    /**
     * Overrides queued by setOverrideHdrParam. They are bound after m_paramList and are kept
     * across log calls until clearOverrideHdrParam empties the list.
     */
    protected ArrayList m_paramOverrideList = null;
    
    /**
     * Text of output parameter 1, set by processErrorResult when the procedure's return code is
     * nonzero.
     */
    protected String m_errorString = null;
    
    //This instance contains linked vcb with correlation data
    protected BusinessDocument m_vcDoc = null;
    //Associated Service Header document
    protected RNServiceHeaderRNIFDoc m_srvcHdrDoc = null;
    //Flag passed on to the stored procedure as the sponsor update flag
    protected boolean m_updateSponsorTbl = false;
    
    /**
     * One queued input: the 1-based parameter index, the java.sql.Types code chosen by
     * setParamList, and the value as text, which setCallableStmtParam converts according to that
     * type.
     */
    private class SQLParameter
    {
      private int paramKey = 0;
      private int paramType = 0;
      //Assumes all non-null values are strings
      private String paramValue = null;
      /**
       * Stores the three values unchanged; a null value later becomes an SQL NULL of paramType.
       */
      public SQLParameter(int paramKey, int paramType, String paramVal)
      {
        this.paramKey = paramKey;
        this.paramType = paramType;
        this.paramValue = paramVal;
      }
      public int getKey() { return paramKey; }
      public String getValue() { return paramValue; }
      public int getType() { return paramType; }
    }
    //Output result set
    static final protected int P_SQLERRM = 1;
    /**
     * Output indexes 1 (error text) through 9. processResult reads indexes 2 to 9, and
     * processErrorResult reads only index 1.
     */
    static final protected int P_RNSTATEDTLID = 2;
    static final protected int P_RNNEXTACTIONCD = 3;
    static final protected int P_MSGSENTSTATUS = 4;
    static final protected int P_CURPIPSTATUS = 5;
    static final protected int P_CALCATTEMPTCNT = 6;
    static final protected int P_MAXATTEMPTCNT = 7;
    static final protected int P_ROWTS = 8;
    static final protected int P_RECACKSTATUS = 9;
    /**
     * Equals the number of output indexes above, 9; log passes it to getStatement as the output
     * count.
     */
    static final protected int TOTALOUTPUTS = 9;

    /*
      Below are the input parameters of the stored procedure.
     */
    public static final int P_CHANNELID = 1;
    /**
     * Input indexes run from 1 to 56 with no gaps, and setParamList maps every one of them to
     * INTEGER, VARCHAR or CLOB.
     */
    public static final int P_INITDUNS = 2;
 
    public static final int P_PROCESSINSTID = 3;
    public static final int P_ACTIVITYID = 4;
    public static final int P_VUIDPARAM = 5;
    public static final int P_FRPROTOCOL = 6;
    public static final int P_FRPROTOCOLVER = 7;
    public static final int P_PROCESSCD = 8;
    public static final int P_PROCESSVER = 9; 
    public static final int P_TRANSINSTID = 10;
    public static final int P_ACTINSTID = 11;
    public static final int P_SIGNINSTID = 12;
    public static final int P_MSGTRACKID = 13;
    public static final int P_GLBUSAGECD = 14;
    public static final int P_ACTIONVER = 15;
    public static final int P_SIGNALVER = 16;
    public static final int P_BUSACTCD = 17;
    public static final int P_BUSSIGNCD = 18;
    public static final int P_FRBUSID = 19;
    public static final int P_TOBUSID = 20;
    public static final int P_TRANSACTIONCD = 21;
    public static final int P_RECVDT = 22;
    public static final int P_ATTEMPTCNT = 23;
    public static final int P_FRGLBPARTNERCLSCD = 24;
    public static final int P_TOGLBPARTNERCLSCD = 25;        
    public static final int P_MSGDIGEST = 26;
    public static final int P_DIGSIGNALGO = 27;
    public static final int P_GLBMSGID = 28;
    public static final int P_TOPROTOCOL = 29;
    public static final int P_TOPROTOCOLVER = 30;    
    public static final int P_RESTARTFLG = 31;
    public static final int P_UPDATESPONSORFLG = 32;
    public static final int P_TOPROCESSCD = 33;
    public static final int P_TOPROCESSVER = 34;
    public static final int P_DESTINATIONID = 35;
    public static final int P_DUPPROCESSINSTID = 36;
    public static final int P_SINGLEACTIONFLG = 37;
    public static final int P_SYNCHRONOUSFLG = 38;
    public static final int P_RESPONSEURL = 39;
    public static final int P_REPLYTOMESSAGEID = 40;
    public static final int P_FRPACKAGING = 41;
    public static final int P_FRPACKAGINGVER = 42;
    public static final int P_TOPACKAGING = 43;
    public static final int P_TOPACKAGINGVER = 44;    
    public static final int P_DOCENCRYPTIONCD = 45;
    public static final int P_TIMETOACK_TPA = 46;
    public static final int P_TIMETOPERF_TPA = 47;
    public static final int P_RETRYCOUNT_TPA = 48;
    public static final int P_GLBSUPPLYCHAIN_TPA = 49;
    public static final int P_SYNCACKREQUIRED_TPA = 50;
    public static final int p_REQ_ENCRYPTALGO = 51;
    public static final int p_MSGSTANDARD = 52;
    public static final int p_MSGSTANDARD_VER = 53;
    public static final int p_PIPPAYLOADBINDINGID = 54;
    public static final int P_SENDERLOCATIONID= 55;
    public static final int P_RECEIVERLOCATIONID = 56; 
    /**
     * Passed to getStatement as the input count; equals the last input index, 56.
     */
    protected static final int TOTALINPUTS    = 56;
       
    /**
     * Constructor using default retry interval value
     * @see #DFL_RETRY_WAIT
     */
    public RNMsgDBLog()
    {
        // Delegates to the other constructor, so both constructors create the two parameter lists.
        this(DFL_RETRY_WAIT);
    }
    
    /**
     * Constructor using caller-specified retry interval value
     */
    public RNMsgDBLog(long retryWait)
    {
        super();
        m_retryWait = retryWait;
        // Both lists start empty; setHdrParamList and setOverrideHdrParam append to them.
        m_paramList = new ArrayList();
        m_paramOverrideList = new ArrayList();
    }
    
    /**
     * Parameter value list is filled from the                                        
     * <code>com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc</code> object
     * and the <code>com.ibm.bcg.server.BusinessDocument</code> objects.
     * After the parameter value list is filled from the objects, this method calls
     * the stored procedure once.
     * @return	the stored procedure return code, 0 on success
     */
    public int log() throws BcgException, InstantiationException, IllegalAccessException, SQLException
    {
        // A null connection makes log(Connection) ask DBManager for a statement without passing a
        // caller connection.
        return log(null);
    }
    
    /**
     * Parameter value list is filled from the                                        
     * <code>com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc</code> object
     * and the <code>com.ibm.bcg.server.BusinessDocument</code> objects.
     * After the parameter value list is filled from the objects, this method calls
     * the stored procedure once.
     * @param sqlConn	an active <code>java.sql.Connection</code> object, or null to use a new one
     * @return	the stored procedure return code, 0 on success
     */
    public int log(Connection sqlConn) throws BcgException, InstantiationException, IllegalAccessException, SQLException
    {
        String sourceMethod = "log";

        
        // Declared outside the try so the finally block can close whatever statement was obtained.
        CallableStatementWrapper st = null;
        //Initialize to null
        m_stateData = null;
 
    	try{
	        // Without a caller connection, getStatement receives the procedure name, a 0, and the
	        // output and input counts; with a connection, the same call also receives sqlConn.
	        if(sqlConn == null)
	        {
	            st = DBManager.getStatement(PROC_NAME, 0,
	                                        TOTALOUTPUTS, TOTALINPUTS);        
	        }
	        else
	        {
	            st = DBManager.getStatement(PROC_NAME, 0,
	                                        TOTALOUTPUTS, TOTALINPUTS, sqlConn);
	        }
	        
	        // A null statement is turned into a BcgException with code 300003, the same code
	        // setHdrParamList uses when the business document is missing.
	        if(st == null)
	        {
	            throw new BcgException(
	                                   "CallableStatementWrapper object is invalid.", 
	                                   getClass().getName() + " " + sourceMethod + "()|" +
	                                   "CallableStatementWrapper",
	                                   null,
	                                   "300003");
	        }
	        
	        //Register output parameters.
	        st.registerOutParameter(P_SQLERRM, Types.LONGVARCHAR);
	        // These output types match what processResult and processErrorResult read: getInt for
	        // indexes 2, 6, 7 and 8, and getString for indexes 1, 3, 4, 5 and 9.
	        st.registerOutParameter(P_RNSTATEDTLID, Types.INTEGER);
	        st.registerOutParameter(P_RNNEXTACTIONCD, Types.VARCHAR);
	        st.registerOutParameter(P_MSGSENTSTATUS, Types.VARCHAR);
	        st.registerOutParameter(P_CURPIPSTATUS, Types.VARCHAR);
	        st.registerOutParameter(P_CALCATTEMPTCNT, Types.INTEGER);
	        st.registerOutParameter(P_MAXATTEMPTCNT, Types.INTEGER);
	        st.registerOutParameter(P_ROWTS, Types.INTEGER);
	        st.registerOutParameter(P_RECACKSTATUS, Types.VARCHAR);
	        
	        //Populate the ArrayList with common header data
	        setHdrParamList();
	        
	        //Populate the input parameters that are passed to the SP
	        st = setCallableStmtParam(st, m_paramList);
	        
	        // Overrides are printed only when the logger allows this level. They are bound after
	        // the header list, so for an index present in both lists the override's set call is
	        // made last.
	        if(m_logger.isLoggable(sourceClass, 4))
	        {
	            int listSz = m_paramOverrideList.size();
	            for( int i=0; i<listSz; ++i)
	            {
	              SQLParameter sqlParam = (SQLParameter) m_paramOverrideList.get(i);
	              m_logger.debug(sourceClass, "log", "Override paramter #" + sqlParam.getKey() +
	                             " with value = " + sqlParam.getValue());
	            }
	        }
	        //Populate overriden parameters
	        st = setCallableStmtParam(st, m_paramOverrideList);
	        
	        // Runs the procedure once; the return code read next decides which output parameters
	        // are copied.
	        st.execute();
	        
	        int sqlStatus = st.getReturnCode();
	        
	        // Zero fills m_stateData from outputs 2 to 9. Any other code only records the error
	        // text and leaves m_stateData null. In both cases the code itself is returned to the
	        // caller.
	        if(sqlStatus == 0)
	        {
	            processResult(st);
	        }
	        else
	        {
	            processErrorResult(st);
	        }
	        
	        return sqlStatus;        
    	}
    	finally
    	{
    		try
    		{
	    		// Close failures are swallowed, so they cannot replace the return value or an
	    		// exception already leaving the try block.
	    		if (st != null)
	    		{
	    			st.close();
	    			st = null;
	    		}
    		}catch (SQLException ex)
    		{
    			//close failures are ignored
    		}
    	}
    	    	
    }
    
    /**
     * Get rn data components
     * @return 	A RNStateData object containing the new converation state data.
     * @see RNStateData
     */
    public RNStateData getStateData()
    {
    	// Null until a log call gets return code 0.
    	return m_stateData;
    }
    
    /**
     * Set business document object.
     */
    public void setBusinessDocument(BusinessDocument vcDoc)
    {
        // Must be set before log, because setHdrParamList throws a BcgException when this document
        // is null.
        m_vcDoc = vcDoc;
    }
    
    /**
     * Set serice header document object.
     */
    public void setServiceHdrDoc(RNServiceHeaderRNIFDoc shHdrDoc)
    {
        // Not read by this class's own methods; the field is protected so subclasses can read it.
        m_srvcHdrDoc = shHdrDoc;
    }
    
    /**
     * Set flag to update Rosettanet sponsor table.
     */
    public void setUpdateSponsorTblFlg(boolean updateSponsorFlg)
    {
        m_updateSponsorTbl = updateSponsorFlg;
    }
    
    /**
     * Clears all parameters from the parameter overwrite list
     */
    public void clearOverrideHdrParam()
    {
        // Overrides survive across log calls, so call this before reusing the object for a message
        // that needs different overrides.
        m_paramOverrideList.clear();
    }
    
    /**
     * Adds and overrides parameter to the common parameter list before DB logging.  Usually
     * sub-classes will use this to override the state of the RosettaNet message.
     */
    public void setOverrideHdrParam(int parameterKey, String parameterValue) 
    {
        // Queued in m_paramOverrideList and bound after the header values in log. Example:
        // setOverrideHdrParam(P_ATTEMPTCNT, "2") queues INTEGER parameter 23, which
        // setCallableStmtParam binds with setInt(23, 2).
        setParamList(m_paramOverrideList, parameterKey, parameterValue);
    }
    
    /**
     * Adds parameter to the common parameter list before DB logging
     */
    protected void setHdrParam(int parameterKey, String parameterValue) 
    {
        // Queues into m_paramList, which log binds before the overrides.
        setParamList(m_paramList, parameterKey, parameterValue);
    }
    
    /**
     * Adds parameter to type the specified parameter list
     */
    protected void setParamList(ArrayList paramList, int parameterKey, String parameterValue) 
    {
        String sourceMethod = "setParamList";
        
        SQLParameter sqlParam = null;
        
        // The SQL type depends only on the index. For example, key 23 (P_ATTEMPTCNT) gives
        // INTEGER, key 28 (P_GLBMSGID) gives VARCHAR, and key 26 (P_MSGDIGEST) gives CLOB.
        switch(parameterKey)
        {
           //integers
           case P_CHANNELID:                     // 1
           case P_ATTEMPTCNT:                    // 23    
           case P_RESTARTFLG:				     // 31
           case P_UPDATESPONSORFLG:			     // 32           
           case P_SINGLEACTIONFLG:               // 37
           case P_SYNCHRONOUSFLG:                // 38
           case P_DOCENCRYPTIONCD:               // 45
           case P_TIMETOACK_TPA:                 // 46
           case P_TIMETOPERF_TPA:                // 47
           case P_RETRYCOUNT_TPA:                // 48
           
               // The value stays as text here; setCallableStmtParam parses it and binds NULL when
               // parsing fails.
               sqlParam = new SQLParameter(parameterKey, Types.INTEGER, parameterValue);  
               break;
                  
           //varchars                         
           case P_INITDUNS:                        // 2
           case P_PROCESSINSTID:                   // 3
           case P_ACTIVITYID:					   // 4
           case P_VUIDPARAM:                       // 5
           case P_FRPROTOCOL:                      // 6
           case P_FRPROTOCOLVER:				   // 7
           case P_PROCESSCD:					   // 8
           case P_PROCESSVER:					   // 9
           case P_TRANSINSTID:					   // 10
           case P_ACTINSTID:					   // 11
           case P_SIGNINSTID:                      // 12
           case P_MSGTRACKID:                      // 13  
           case P_GLBUSAGECD:                      // 14 
           case P_ACTIONVER:				       // 15
           case P_SIGNALVER:					   // 16
           case P_BUSACTCD:					       // 17
           case P_BUSSIGNCD:                       // 18
           case P_FRBUSID:                         // 19
           case P_TOBUSID:						   // 20
           case P_TRANSACTIONCD:				   // 21
           case P_RECVDT:						   // 22
           case P_FRGLBPARTNERCLSCD:               // 24
           case P_TOGLBPARTNERCLSCD:               // 25
           case P_DIGSIGNALGO:                     // 27   
           case P_GLBMSGID:						   // 28
           case P_TOPROTOCOL:                      // 29  
           case P_TOPROTOCOLVER:                   // 30
           case P_TOPROCESSCD:                     // 33
           case P_TOPROCESSVER:                    // 34
           case P_DESTINATIONID:                   // 35
           case P_DUPPROCESSINSTID:                // 36
           case P_RESPONSEURL:                     // 39
           case P_REPLYTOMESSAGEID:                // 40
           case P_FRPACKAGING:                     // 41
           case P_FRPACKAGINGVER:                  // 42
           case P_TOPACKAGING:                     // 43
           case P_TOPACKAGINGVER:				   // 44   
           case P_GLBSUPPLYCHAIN_TPA:              // 49
           case P_SYNCACKREQUIRED_TPA:             // 50
           case p_REQ_ENCRYPTALGO:				   // 51
           case p_MSGSTANDARD: 					   // 52
           case p_MSGSTANDARD_VER:				   // 53
           case p_PIPPAYLOADBINDINGID:			   // 54
           case P_SENDERLOCATIONID:                // 55
           case P_RECEIVERLOCATIONID:              // 56
           
               sqlParam = new SQLParameter(parameterKey, Types.VARCHAR, parameterValue); 
               break;
               
            //clob
            case P_MSGDIGEST:
                // The digest text is later streamed with setCharacterStream rather than set as a
                // string.
                sqlParam = new SQLParameter(parameterKey, Types.CLOB, parameterValue); 
                break;
           
           default:
               m_logger.error(sourceClass, sourceMethod, "parameterKey=" + parameterKey +
                              ", parameterValue=" + parameterValue);
            
        }
        
        paramList.add(sqlParam);
       
    }
    
    /**
     * Sets the parameter list that will be passed to the callable statement.
     * @param st CallableStatementWrapper object to manage attributes to the callable statement
     * @param paramList
     * @return      CallableStatementWrapper object with attributes populated to the callable statement
     * @see com.ibm.bcg.co.db.CallableStatementWrapper
     */
    protected CallableStatementWrapper setCallableStmtParam(CallableStatementWrapper st, ArrayList paramList) throws SQLException
    {
        String sourceMethod = "setCallableStmtParam";

        // Binds entries in list order; each entry's index and type come from setParamList.
        int listSz = paramList.size();
        
        for(int i = 0; i<listSz; i++)
        {
            SQLParameter sqlParam = (SQLParameter) paramList.get(i);
            int key = sqlParam.getKey();
            int sqlType = sqlParam.getType();
            String value = sqlParam.getValue();
            
            // A null value is bound as SQL NULL of the entry's own type. For example, setNull(36,
            // VARCHAR) is bound for the duplicate process instance id, which setHdrParamList
            // always queues as null.
            if(value == null)
            {
                st.setNull(key, sqlType);
            }
            else
            {
                switch(sqlType)
                {
                    case Types.INTEGER:
                        int integerVal;
                        try
                        {
                            // Example: "12" binds setInt(key, 12). "abc" or " 12" throws
                            // NumberFormatException, and the parameter is bound as NULL with a
                            // debug message instead of failing the call.
                            integerVal = Integer.parseInt(value);
                            st.setInt(key, integerVal);
                        }catch(NumberFormatException nfe)
                        {
                            st.setNull(key, Types.INTEGER);
                            m_logger.debug(sourceClass, sourceMethod, "Failed to convert to integer for parameter #" + key + " with value = '" + value+"'");
                        }
                        break;
                        
                    case Types.VARCHAR:
                        st.setString(key, value);
                        break;
                        
                    case Types.CLOB:
                        // The length passed is the string's char count, which is exactly what the
                        // StringReader will supply.
                        st.setCharacterStream(key,  new StringReader(value), value.length());
                        break;
                        
                       
                }
                
            }
            
        }
        
        return st;
        
    }
    
    /**
     * Copies the output information from the callable statement and sets the function
     * return code.
     * @param st CallableStatement instance containing the results from executing the SQL stored procedure
     */
    protected void processResult(CallableStatementWrapper st) throws SQLException
    {
    	    	    	
    	// A new object is created for each successful call, so a reference obtained earlier from
    	// getStateData is not changed by later calls.
    	m_stateData = new RNStateData();
        
        //Set output properties
        m_stateData.dtlStateId      = st.getInt(P_RNSTATEDTLID);
        m_stateData.rnNextActSt     = st.getString(P_RNNEXTACTIONCD);
        m_stateData.msgSentSt        = st.getString(P_MSGSENTSTATUS);
        m_stateData.pipSt           = st.getString(P_CURPIPSTATUS);
        m_stateData.calcAttemptCnt  = st.getInt(P_CALCATTEMPTCNT);
        m_stateData.maxAttemptCnt   = st.getInt(P_MAXATTEMPTCNT);
        m_stateData.rowTS           = st.getInt(P_ROWTS);
        m_stateData.receiptAckStatus = st.getString(P_RECACKSTATUS);
          
    }
    
    /**
     * Copies the output information from the callable statement and sets the function
     * return error string.
     * @param st CallableStatement instance containing the results from executing the SQL stored procedure
     */
    protected void processErrorResult(CallableStatementWrapper st) throws SQLException
    {
        // Only output 1 is read on failure; the other outputs are left unread.
        m_errorString = st.getString(P_SQLERRM);
    }
    
    /*
     * Get db error string.
     * @return String
     */
    public String getErrorString()
    {
    	// A successful log does not clear this value, so it can still hold the text from an
    	// earlier failed call.
    	return m_errorString;
    }
    
    /**
     * Creates the list of callable statement parameters for the common 
     * header information found in the service header and 
     * business document
     * @see #m_paramList
     */
    protected void setHdrParamList() throws BcgException, SQLException
    {
        String sourceMethod = "setHdrParamList";

        
        // Every value below comes from m_vcDoc, so a missing document stops the call before
        // anything is queued, including the service header values.
        if(null == m_vcDoc)
        {
            throw new BcgException(
                    "BusinessDocument object is invalid.", 
                    getClass().getName() + " " + sourceMethod + "()|" +
                    "BusinessDocument",
                    null,
                    "300003");
        }
        
        // Collects one line per queued value and is written as a single debug message at the end.
        // It is also handed to setSrvcHdrParamList, so service header values can be added to the
        // same text.
        StringBuffer debugBuf = new StringBuffer();

        //Get service header info
        setSrvcHdrParamList(debugBuf);
        
        //Data picked up from BusinessDocument and not from RNServiceHeaderRNIFDoc
        String chnlIdStr = m_vcDoc.getValue("ChannelId");
        // Channel id is an INTEGER parameter, so a non-numeric ChannelId value is bound as NULL by
        // setCallableStmtParam.
        setHdrParam(P_CHANNELID, chnlIdStr); // channel id
        debugBuf.append("channelId (param #" + P_CHANNELID + ") = " + chnlIdStr + "\n");
        
        // activityId
        setHdrParam(P_ACTIVITYID, m_vcDoc.getParentID()); 
        debugBuf.append("activityId (param #" + P_ACTIVITYID + ") = " + m_vcDoc.getParentID() + "\n");
        
        setHdrParam(P_VUIDPARAM, m_vcDoc.getVUID()); 
        debugBuf.append("VUID (param #" + P_VUIDPARAM + ") = " + m_vcDoc.getVUID() + "\n");
 
        // protocol name
        String protocolName= m_vcDoc.getValue("FromProtocolName");  
        setHdrParam(P_FRPROTOCOL, protocolName); //from protocol name
        debugBuf.append("protocolName (param #" + P_FRPROTOCOL + ") = " + protocolName + "\n");
        
		// protocol version
        String protocolVer = m_vcDoc.getValue("FromProtocolVersion");
        setHdrParam(P_FRPROTOCOLVER, protocolVer); // protocol version
        debugBuf.append("protocolVer (param #" + P_FRPROTOCOLVER + ") = " + protocolVer + "\n");

        // msgDateTime
        String recvDT = m_vcDoc.getValue("ReceivedDocumentTimestamp");  
        setHdrParam(P_RECVDT, recvDT); // msgDateTime 
        debugBuf.append("msgDateTime (param #" + P_RECVDT + ") = " + recvDT + "\n");
        
        // msgDigest
        String msgDig = m_vcDoc.getTempValue("DigitalSignature");
        // The digital signature is read with getTempValue rather than getValue, and it is bound as
        // a CLOB.
        setHdrParam(P_MSGDIGEST, msgDig);
        debugBuf.append("DigitlSig (param #" + P_MSGDIGEST + ") = " + msgDig + "\n");
        
        // digSigAlgo
        setHdrParam(P_DIGSIGNALGO, m_vcDoc.getTempValue("DigSigAlgorithmName")); // get signature algorithm.
        debugBuf.append("DigitlSigAlgo (param #" + P_DIGSIGNALGO + ") = " + m_vcDoc.getTempValue("DigSigAlgorithmName") + "\n");
       
        // process Code
        String frProcessCd = m_vcDoc.getValue("FromProcessCode");
        setHdrParam(P_PROCESSCD, frProcessCd); // from process code
		debugBuf.append("processCd (param #" + P_PROCESSCD + ") = " + frProcessCd + "\n");
		  
        // process Version
        String frProcessVer = m_vcDoc.getValue("FromProcessVersion"); 
        setHdrParam(P_PROCESSVER, frProcessVer);  //from process version  
        debugBuf.append("processVer (param #" + P_PROCESSVER + ") = " + frProcessVer + "\n");

		// To process Code
        String toProcessCd = m_vcDoc.getValue("ToProcessCode");
        setHdrParam(P_TOPROCESSCD, toProcessCd); // to process code
		debugBuf.append("toProcessCd (param #" + P_TOPROCESSCD + ") = " + toProcessCd + "\n");
		  
        // process Version
        String toProcessVer = m_vcDoc.getValue("ToProcessVersion"); 
        setHdrParam(P_TOPROCESSVER, toProcessVer);  // to process version  
        debugBuf.append("toProcessVer (param #" + P_TOPROCESSVER + ") = " + toProcessVer + "\n");
	
		// destination id
		String destinationId = m_vcDoc.getValue("DestinationType");
		// Parameter 35 takes the document's DestinationType value.
		setHdrParam(P_DESTINATIONID, destinationId); // destination id 
		debugBuf.append("destinationId (param #" + P_DESTINATIONID + ") = " + destinationId + "\n");
		
        // to protocol name
        String toProtocolName= m_vcDoc.getValue("ToProtocolName");  
        setHdrParam(P_TOPROTOCOL, toProtocolName); //to protocol name
        debugBuf.append("toProtocolName (param #" + P_TOPROTOCOL + ") = " + toProtocolName + "\n");
        
		// to protocol version
        String toProtocolVer = m_vcDoc.getValue("ToProtocolVersion");
        setHdrParam(P_TOPROTOCOLVER, toProtocolVer); // to protocol version
        debugBuf.append("toProtocolVer (param #" + P_TOPROTOCOLVER + ") = " + toProtocolVer + "\n");
    
        // restart
        if (m_vcDoc.isRestarted())
        {
            // A restarted document gives restart flag 1, otherwise 0.
            setHdrParam(P_RESTARTFLG, ONE);
            debugBuf.append("restart (param #" + P_RESTARTFLG + ") = 1\n");
        }
        else
        {
            setHdrParam(P_RESTARTFLG, ZERO);
            debugBuf.append("restart (param #" + P_RESTARTFLG + ") = 0\n");
        }
                
        if(m_updateSponsorTbl)
        {
            setHdrParam(P_UPDATESPONSORFLG, ZERO);
            debugBuf.append("SponsorFlg (param #" + P_UPDATESPONSORFLG + ") = " + ZERO + "\n");
        }
        else
        {
            setHdrParam(P_UPDATESPONSORFLG, ONE);
            debugBuf.append("SponsorFlg (param #" + P_UPDATESPONSORFLG + ") = " + ONE + "\n");
        }
        
        // dupProcessInstId
        setHdrParam(P_DUPPROCESSINSTID, null); 
        debugBuf.append("DuplProcessInstId (param #" + P_DUPPROCESSINSTID + ") = null\n");
        
        
        // Boolean.valueOf is true only for "true" in any letter case, so a missing or other value
        // counts as one-way. Example: "TRUE" gives singleActionFlg 0, and null gives 1.
        String twoWayFlg = m_vcDoc.getValue("RN_TwoWayPip");
        boolean isTwoWayPip = Boolean.valueOf(twoWayFlg).booleanValue();
        // singleActionFlg
        setHdrParam(P_SINGLEACTIONFLG, isTwoWayPip ? "0" : "1");
        debugBuf.append("singleActionFlg (param #" + P_SINGLEACTIONFLG + ") = "
                        + (isTwoWayPip ? "0" : "1") + "\n");

        // synchronousFlg & synchronous value
		String responseURL = m_vcDoc.getValue("ResponseURL");
		String replyToMessageId = m_vcDoc.getValue("ReplyToMessageId");
		// Three cases set the synchronous flag. A ResponseURL that is present and not the text
		// "null" forces 1. Otherwise a present SyncResponse gives 1 for "true" and 0 for anything
		// else. Otherwise TOSyncSupported equal to Y in any case gives 1 and any other value gives
		// 0.
		boolean syncResp = Boolean.valueOf(m_vcDoc.getValue("SyncResponse")).booleanValue();
		
		// The literal string "null", in any case, is treated the same as an absent URL.
		if (responseURL != null && !responseURL.equalsIgnoreCase("null") )
		{
		      setHdrParam(P_RESPONSEURL, responseURL);
            setHdrParam(P_REPLYTOMESSAGEID, replyToMessageId);
            setHdrParam(P_SYNCHRONOUSFLG, "1");
            debugBuf.append("synchronousFlg (param #" + P_SYNCHRONOUSFLG + ") = 1\n");
            debugBuf.append("responseURL (param #" + P_RESPONSEURL + ") = " + responseURL + "\n");
            debugBuf.append("replyToMessageId (param #" + P_REPLYTOMESSAGEID + ") = " + replyToMessageId + "\n");
        }
		  else if (m_vcDoc.getValue("SyncResponse") != null)
        {
            // Example: with ResponseURL absent and SyncResponse "yes", synchronousFlg is 0, since
            // Boolean.valueOf("yes") is false. The URL queued here is whatever was read above,
            // null or the text "null".
            setHdrParam(P_RESPONSEURL, responseURL);
            setHdrParam(P_REPLYTOMESSAGEID, replyToMessageId);
            setHdrParam(P_SYNCHRONOUSFLG, syncResp ? "1" : "0");
            debugBuf.append("synchronousFlg (param #" + P_SYNCHRONOUSFLG + ") = "
                            + (syncResp ? "1" : "0") + "\n");
            debugBuf.append("responseURL (param #" + P_RESPONSEURL + ") = " + responseURL + "\n");
            debugBuf.append("replyToMessageId (param #" + P_REPLYTOMESSAGEID + ") = " + replyToMessageId + "\n");
        }
 		else
		{
		 	//If all else fails
            String toSyncSupported = m_vcDoc.getValue("TOSyncSupported");
            if (toSyncSupported != null && toSyncSupported.equalsIgnoreCase("Y"))
            {
            	setHdrParam(P_SYNCHRONOUSFLG, ONE);
            	debugBuf.append("synchronousFlg (param #" + P_SYNCHRONOUSFLG + ") = " + ONE + "\n");
            }
            else
            {
	            setHdrParam(P_SYNCHRONOUSFLG, ZERO);
	            debugBuf.append("synchronousFlg (param #" + P_SYNCHRONOUSFLG + ") = " + ZERO + "\n");
            }  
            // Both values are queued explicitly as null, so each of the three branches queues
            // parameters 39 and 40.
            setHdrParam(P_RESPONSEURL, null);
            setHdrParam(P_REPLYTOMESSAGEID, null);                          
            debugBuf.append("responseURL (param #" + P_RESPONSEURL + ") = null\n");
            debugBuf.append("replyToMessageId (param #" + P_REPLYTOMESSAGEID + ") = null\n");     
		}

        // frPackage
        String frPackage = m_vcDoc.getValue("FromPackagingName");
        setHdrParam(P_FRPACKAGING, frPackage); // from package way
        debugBuf.append("frPackage (param #" + P_FRPACKAGING + ") = " + frPackage + "\n");
    
        // frPackageVer
        String frPackageVer = m_vcDoc.getValue("FromPackagingVersion");
        setHdrParam(P_FRPACKAGINGVER, frPackageVer); // from package way ver
        debugBuf.append("frPackageVer (param #" + P_FRPACKAGINGVER + ") = " + frPackageVer + "\n");
        
        // toPackage
        String toPackage = m_vcDoc.getValue("ToPackagingName");  
        setHdrParam(P_TOPACKAGING, toPackage); // to package way
        debugBuf.append("toPackage (param #" + P_TOPACKAGING + ") = " + toPackage + "\n");
        
        // toPackageVer
        String toPackageVer = m_vcDoc.getValue("ToPackagingVersion");
        setHdrParam(P_TOPACKAGINGVER, toPackageVer); // to package way ver
        debugBuf.append("toPackageVer (param #" + P_TOPACKAGINGVER + ") = " + toPackageVer + "\n");

        // docEncryptCd
        String docEncryptStr = m_vcDoc.getValue("DocEncryptedCd");
		// A missing DocEncryptedCd is bound as 0. A present value has to parse as an integer, or
		// setCallableStmtParam binds NULL.
		if (docEncryptStr == null)
		{ 
 			setHdrParam(P_DOCENCRYPTIONCD, ZERO);
            debugBuf.append("docEncryptCd (param #" + P_DOCENCRYPTIONCD + ") = " + ZERO + "\n"); 
		}
		else
		{ 
			setHdrParam(P_DOCENCRYPTIONCD, docEncryptStr);
			debugBuf.append("docEncryptCd (param #" + P_DOCENCRYPTIONCD + ") = " + docEncryptStr + "\n"); 
		}
             
        // timeToAck TPA
        // timeToPerform TPA
        // retryCount TPA
        // globalSupplyChainCd TPA
        // syncAckReqd TPA
        String frProtocol = m_vcDoc.getValue("FromProtocolName");
        // A sending protocol of RosettaNet, in any case, selects the FR-prefixed agreement values;
        // any other protocol selects the TO-prefixed ones. Parameters 46 to 48 are integers, and
        // parameters 49 and 50 are text.
        if (frProtocol.equalsIgnoreCase("RosettaNet"))
        {
			//values from the sending side
            setHdrParam(P_TIMETOACK_TPA, m_vcDoc.getValue("FRTimeToAcknowledge"));
            setHdrParam(P_TIMETOPERF_TPA, m_vcDoc.getValue("FRTimeToPerform"));
            setHdrParam(P_RETRYCOUNT_TPA, m_vcDoc.getValue("FRRetryCount"));
            setHdrParam(P_GLBSUPPLYCHAIN_TPA, m_vcDoc.getValue("FRGlobalSupplyChainCode"));  
            setHdrParam(P_SYNCACKREQUIRED_TPA, m_vcDoc.getValue("FRSyncAckRequired"));

            debugBuf.append("timeToAckTPA (param #" + P_TIMETOACK_TPA + ") = " + m_vcDoc.getValue("FRTimeToAcknowledge") + "\n");            
            debugBuf.append("timeToPerfTPA (param #" + P_TIMETOPERF_TPA + ") = " + m_vcDoc.getValue("FRTimeToPerform") + "\n");            
            debugBuf.append("retryCountTPA (param #" + P_RETRYCOUNT_TPA + ") = " + m_vcDoc.getValue("FRRetryCount") + "\n");            
            debugBuf.append("glbSupplyChainCdTPA (param #" + P_GLBSUPPLYCHAIN_TPA + ") = " + m_vcDoc.getValue("FRGlobalSupplyChainCode") + "\n");            
            debugBuf.append("syncAckRequiredTPA (param #" + P_SYNCACKREQUIRED_TPA + ") = " + m_vcDoc.getValue("FRSyncAckRequired") + "\n");

        }
        else
        {
            //values from the receiving side
            setHdrParam(P_TIMETOACK_TPA, m_vcDoc.getValue("TOTimeToAcknowledge"));
            setHdrParam(P_TIMETOPERF_TPA, m_vcDoc.getValue("TOTimeToPerform"));
            setHdrParam(P_RETRYCOUNT_TPA, m_vcDoc.getValue("TORetryCount"));
            setHdrParam(P_GLBSUPPLYCHAIN_TPA, m_vcDoc.getValue("TOGlobalSupplyChainCode"));  
            setHdrParam(P_SYNCACKREQUIRED_TPA, m_vcDoc.getValue("TOSyncAckRequired"));
                    
		    debugBuf.append("timeToAckTPA (param #" + P_TIMETOACK_TPA + ") = " + m_vcDoc.getValue("TOTimeToAcknowledge") + "\n");
            debugBuf.append("timeToPerfTPA (param #" + P_TIMETOPERF_TPA + ") = " + m_vcDoc.getValue("TOTimeToPerform") + "\n");            
            debugBuf.append("retryCountTPA (param #" + P_RETRYCOUNT_TPA + ") = " + m_vcDoc.getValue("TORetryCount") + "\n");            
            debugBuf.append("glbSupplyChainCdTPA (param #" + P_GLBSUPPLYCHAIN_TPA + ") = " + m_vcDoc.getValue("TOGlobalSupplyChainCode") + "\n");            
            debugBuf.append("syncAckRequiredTPA (param #" + P_SYNCACKREQUIRED_TPA + ") = " + m_vcDoc.getValue("TOSyncAckRequired") + "\n");

        }
		// docEncryptAlgo
		String docEncryptAlgo = m_vcDoc.getValue("DocEncryptAlgorithmName");
		// Parameter 51 comes from DocEncryptAlgorithmName and is the last value this method queues
		// before the collected debug text is logged.
		setHdrParam(p_REQ_ENCRYPTALGO, docEncryptAlgo); 
		debugBuf.append("reqEncryptAlgorithm (param #" + p_REQ_ENCRYPTALGO + ") = " + docEncryptAlgo + "\n");
            
        m_logger.debug(sourceClass, sourceMethod, debugBuf.toString());

    }
    
    /**
     * Sets the parameters from the service header document
     */
    protected abstract void setSrvcHdrParamList(StringBuffer debugBuf) throws BcgException, SQLException;
      
}
