/*
 * Polls a reliable-messaging state table for documents that have not been delivered. For each row
 * it either puts the stored document back into processing, or, once retries or time-to-live are
 * used up, logs a state event and updates the row. A work manager calls run(), which repeats
 * getMessages() and waits pollInterval milliseconds between passes until release() clears active
 * and wakes the waiting thread. getMessages() copies up to BATCH_SIZE rows into RMMessage objects
 * and closes its connection before handling them, so each per-row call gets its own statements.
 * Resubmission goes through introduceMessageToFlow, which counts a retry only when
 * DocumentProcessingImpl.process returns 0; expired rows go to generateXMLEvent and then updateDB.
 */
package com.ibm.bcg.server.rm;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.sponsor.EBMSSponsorStateLog;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.DocumentProcessingImpl;

import commonj.work.Work;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * This class implements commonj.work.Work interface and is called to execute by Work Manager.
 * Polls the RM table for undelivered messages and re-introduces them into the flow.
 */
public class RMWorker  implements Work {

	public static final String Copyright = "Acme Confidential OCO Source Materials 5724-L68, 5724-L69" +
	"(C) Copyright Acme Systems 2007 - All Rights Reserved." +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office.";

	/**
	 * release() clears this flag and wakes the sleep, and run() stops after its current poll.
	 */
	public volatile boolean active = true;

    private static final String sourceClass = RMWorker.class.getName();
    
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
   
    /**
     * Sizes the RMMessage array in getMessages and is also the row limit passed to the poll
     * procedure, so the two always match for a given pass. It is public and mutable, and a change
     * takes effect on the next getMessages call.
     */
    public int BATCH_SIZE = 20;
    /**
     * Poll procedure, called with three inputs: the row limit, the string "ebms" and a null
     * VARCHAR.
     */
    private static final String STORE_PROCS1  = "BP_RM_STATE_HDRS_AH1";  
    
    private File bpeInbound = null;
    /**
     * Wait timeout in milliseconds between polls in run().
     */
    private long pollInterval = 0;
    
    /**
     * A batchSize of zero or less keeps the default of 20, so new RMWorker(dir, 5000, 0) polls 20
     * rows and new RMWorker(dir, 5000, 50) polls 50.
     */
    public RMWorker(File bpeInbound, long pollInterval, int batchSize){
    	this.bpeInbound = bpeInbound;
    	this.pollInterval = pollInterval;
    	if(batchSize > 0){
    		this.BATCH_SIZE = batchSize;
    	}
    }
    
    /**
     * Synchronized so that notifyAll holds the monitor that run() waits on. Without the notify, a
     * worker already waiting would sleep out the whole interval before it saw active become false.
     */
    public synchronized void release() {
	//What we ought to do on a stop
    	String sourceMethod = "release";   
    	logger.entry(sourceClass, sourceMethod, "Entering");
    	active = false;
    	notifyAll();
    	logger.exit(sourceClass, sourceMethod, "Exiting");
    }//release
    
    /**
     * Tells the work manager that this work is not a daemon.
     */
    public boolean isDaemon() {
    	return false;
    }
    
    public void run() {
    	String sourceMethod = "run";
    	logger.entry(sourceClass, sourceMethod, "Entering");
    	// Each pass polls once and then sleeps pollInterval milliseconds, or until release(). Zero
    	// polls back to back, and a negative value makes wait throw IllegalArgumentException.
    	while (active) {
    		// The poll comes before the first wait, so the first batch is read as soon as run
    		// starts.
    		getMessages();
    		try {
    			synchronized (this) {
    				// active is checked again under the same lock that release() takes. If release
    				// ran during getMessages, the wait is skipped, and a notify cannot fall
    				// between this check and the wait.
    				if (active && pollInterval != 0)
    					wait(pollInterval);
    			}
    		} catch (InterruptedException e) {
    			// An interrupt is only logged; the loop goes on and polls again while active is
    			// still true.
    			logger.error(sourceClass, sourceMethod, "unable to sleep");
    		}

    	}
    	logger.exit(sourceClass, sourceMethod, "Exiting");
    }//run

    
    /**
     * Makes one poll pass. It returns early, with nothing handled, when no connection can be
     * obtained or the procedure call throws.
     */
    public void getMessages() {
    	String sourceMethod = "getMessages";
    	
    	logger.entry(sourceClass, sourceMethod, "Entering");
    	
    	CallableStatementWrapper st = null;
    	ResultSet rs = null;
    	String nextActionCode = null;
    	Connection conn = null;
    	
    	long timeToLive = 0;
    	long receivedDocTime = 0;
    	// Filled from index 0 by getMessagesFromResultSet; only the first len entries are set, and
    	// the rest stay null.
    	RMMessage[] rmMsg = new RMMessage[BATCH_SIZE];
    	int i = 0;
    	
    	
		try {
			conn = DBManager.getConnection();
		} catch (SQLException e1) {
			logger.error(sourceClass, sourceMethod, "unable to get the connection", e1.fillInStackTrace() );
			return;
		}
		
		    	
		// Try and get a RM Message from the database.
		try {

		    // Opened on the connection from above; this statement and that connection are closed
		    // either in the catch below or in the final cleanup.
		    st = DBManager.getStatement(STORE_PROCS1, 1, 0,3, conn);
		    st.setInt(1, BATCH_SIZE);
		    st.setString(2, "ebms");
		    st.setNull(3, java.sql.Types.VARCHAR);
		    st.execute();

		    int rc = st.getReturnCode();

		    // A nonzero return code leaves rs null, so getMessagesFromResultSet returns 0, no row
		    // is handled, and cleanup still runs.
		    if(rc == 0) {
		    	rs = st.getResultSet();
		    }
		} catch(Exception e) {
			// This catch releases what it opened and returns, because the finally block further
			// down does not cover this try.
			logger.error(sourceClass, sourceMethod, "Error occured while reading the database" +e);
			if(st!= null)
				st.closeNoException();
			if(conn != null)
				try {
					conn.close();
				} catch (SQLException e1) {
					logger.error(sourceClass, sourceMethod, "Error in closing connection" +e);
				}
			
			return;
		} 



		    try {
		    	 // The rows are copied into rmMsg before the connection is closed, so the per-row
		    	 // work below does not depend on the open cursor. Setting conn to null stops the
		    	 // finally block from closing it a second time.
		    	 int len = getMessagesFromResultSet(rmMsg,rs);
		    	 
		    	 if(conn != null){
		    		 conn.close();
		    		 conn = null;
		    	 }
		    	 
		    	 for(i=0;i<len;i++){
		    		 // Each row has its own try, so one failing message is logged and the loop
		    		 // goes on to the next.
		    		 try{
		    		 logger.debug(sourceClass, sourceMethod, "found something to reintroduce");
		    		 
		    		 // Passed on to generateXMLEvent only on the expired path; on the resubmit
		    		 // path it is only logged.
		    		 nextActionCode = mapToNextAction(rmMsg[i].ackStatus);
		    		 logger.debug(sourceClass, sourceMethod, "Conversation ID is" + rmMsg[i].conversationID);
		    		 logger.debug(sourceClass, sourceMethod, "MessageID  is" + rmMsg[i].messageID);
		    		 logger.debug(sourceClass, sourceMethod, "VUID  is" + rmMsg[i].vuid);
		    		 logger.debug(sourceClass, sourceMethod, "activityID  is" + rmMsg[i].activityID);
		    		 logger.debug(sourceClass, sourceMethod, "frBusinessID  is" + rmMsg[i].frBusinessID);
		    		 logger.debug(sourceClass, sourceMethod, "toBusinessID  is" + rmMsg[i].toBusinessID);
		    		 logger.debug(sourceClass, sourceMethod, "rcvdocts  is" + rmMsg[i].rcvdocts);
		    		 logger.debug(sourceClass, sourceMethod, "tldocts  is" + rmMsg[i].tldocts);
		    		 logger.debug(sourceClass, sourceMethod, "ackStatus  is" + rmMsg[i].ackStatus);
		    		 logger.debug(sourceClass, sourceMethod, "numberOfRetries  is" + rmMsg[i].numberOfRetries);
		    		 logger.debug(sourceClass, sourceMethod, "maxRetry  is" + rmMsg[i].maxRetry);
		    		 logger.debug(sourceClass, sourceMethod, "nextActionCode  is" + nextActionCode);
		 
		    	 	// A null TimeToLive never expires, so only the retry limit applies to it.
		    	 	if(rmMsg[i].tldocts!=null) {
		    	 		// TimeToLive is an absolute epoch-millisecond deadline, compared against
		    	 		// the current time below.
		    	 		timeToLive = rmMsg[i].tldocts.getTime();
		    	 	}else {
		    	 		logger.debug(sourceClass, sourceMethod, "Time to live is null");
		    	 		timeToLive = Long.MAX_VALUE;
		    	 	}
		    	 	
		    	 	// receivedDocTime feeds only the debug log below and plays no part in the
		    	 	// resubmit decision.
		    	 	if(rmMsg[i].rcvdocts!= null){
		    	 		receivedDocTime = rmMsg[i].rcvdocts.getTime();
		    	 	}
		    	 	
		    	 	logger.debug(sourceClass, sourceMethod, "Time to live is" + timeToLive);
		    	 	logger.debug(sourceClass, sourceMethod, "current time is" + System.currentTimeMillis());
		    	 	logger.debug(sourceClass, sourceMethod, "Received Document time stamp is" + receivedDocTime);
		    	 	logger.debug(sourceClass, sourceMethod, "rmMsg[i].numberOfRetries is" + rmMsg[i].numberOfRetries);
		    	 	logger.debug(sourceClass, sourceMethod, "rmMsg[i].maxRetry is" + rmMsg[i].maxRetry);
		    	 	
		    	 	
		    	 	//Initialize the message introduction
				    if(( (rmMsg[i].numberOfRetries+1) <= rmMsg[i].maxRetry) && (timeToLive >= System.currentTimeMillis())) {

				    	if(rmMsg[i].rcvdocts != null){
				    	// Date.getMonth is zero-based (0 is January); these values are only
				    	// logged.
				    	int month = rmMsg[i].rcvdocts.getMonth();
				    	int day = rmMsg[i].rcvdocts.getDate();
				    	logger.debug(sourceClass, sourceMethod, "Month is "+ month);
				    	logger.debug(sourceClass, sourceMethod, "day is "+ day);
				    	}
				    	
					    // Reached when the next attempt stays within maxRetry and the deadline has
					    // not passed. With numberOfRetries 2 and maxRetry 3, 2+1 <= 3 holds and
					    // the row is resubmitted; at 3 of 3, 4 > 3 sends it to the else branch.
					    introduceMessageToFlow(rmMsg[i].activityID,rmMsg[i].messageID,rmMsg[i].conversationID,rmMsg[i].numberOfRetries);
					} else {
						// The else branch is taken when the retries are used up or the
						// time-to-live has passed, whichever comes first.
						logger.debug(sourceClass, sourceMethod, "Message Time To Live is expired: going to generate the XML Event");
						generateXMLEvent(rmMsg[i].toBusinessID, rmMsg[i].frBusinessID, rmMsg[i].conversationID,nextActionCode,rmMsg[i].messageID,rmMsg[i].vuid,rmMsg[i].destName);
						// The row is updated after the event has been logged; each of the two
						// calls catches and logs its own failures.
						updateDB(rmMsg[i].conversationID,rmMsg[i].messageID, rmMsg[i].activityID);
					}
				    
		    	}catch(Exception xx){
		    		logger.error(sourceClass, sourceMethod, "Error Occured  " +xx);
		    	}
		    } 
		    }catch(SQLException se) {
		    	// Covers failures outside the per-row try, such as closing the connection after
		    	// the rows were read.
		    	logger.error(sourceClass, sourceMethod, "error in reading the result set"+se);
		    } catch(Exception xx) {
		    	logger.error(sourceClass, sourceMethod, "error "+xx);
		    } finally {
				
				// Releases the result set, the statement and any connection still open; on the
				// normal path conn is already null.
				logger.debug(sourceClass, sourceMethod, "Returning the connection");
				try {	
				    if (rs != null)
				        rs.close();
				    if (st != null)
				        st.close();
				    if (conn != null)
				        conn.close();
				    logger.debug(sourceClass, sourceMethod, "successfully closed the connection");
				    conn = null;
				} catch(SQLException se) {
					logger.error(sourceClass, sourceMethod, "error in closing the connection ");
					conn = null;
				}
			}
		
		    logger.exit(sourceClass, sourceMethod, "Exiting");
    }

    
    
    
    /**
     * Rebuilds a document from metadata stored under activityID and hands it to processing. It
     * returns with an error logged if the document, its original file or its header map is
     * missing. A STATUS of OutOfSequence resubmits the stored object itself; any other status
     * builds a new BusinessDocument around the same content file.
     */
    public void introduceMessageToFlow(String activityID, String messageID, String conversationID,int noOfRetries){
    	String sourceMethod = "introduceMessageToFlow";  
    	HashMap vmdMap = null;

    	logger.entry(sourceClass, sourceMethod, "Entering");
    	
    	//Introduce the Message to flow
    	try{
    	File contentFile = null; 
		BusinessDocument bdo = null;
	    logger.debug(sourceClass, sourceMethod, "Trying to locate the Business Document to introduce");
    	DocumentProcessingImpl dpi = new DocumentProcessingImpl();
    	int done = 0;
    	

    	BusinessDocument	oldBDO =BCGBDOMetaDataXML.deserializeFromDB(activityID);
    	
    	if(oldBDO == null){
    		logger.error(sourceClass, sourceMethod, "Error Occured introducing the doc in the flow. Unable to get the Document from DB");
    				return;
    	}
    	
    	contentFile = oldBDO.getOriginalFile();
    	
    	if(contentFile == null) {
    		logger.error(sourceClass, sourceMethod, "Error Occured introducing the doc in the flow. Content File is null");
    		return;
    	}
    	
    	HashMap bcgHdrs = oldBDO.getData();
    	
    	if(bcgHdrs == null){
    		logger.error(sourceClass, sourceMethod, "Error Occured introducing the doc in the flow. BCG Headers is null");
    		return;
    	}
    	
    	// The timestamp header is refreshed to the current time only if it was already present; if
    	// it was absent, it stays absent.
    	Object sentObj = bcgHdrs.remove("timestamp");
    	if(sentObj != null) {
    		bcgHdrs.put("timestamp", Long.toString(System.currentTimeMillis()));
    	}
    	
    	
    	// On this path the stored document object is reused as it is, after its process-log row,
    	// keyed by parent ID, is deleted. The boolean result of deleteStatus is not checked.
    	if(oldBDO.getAttribute("STATUS") != null && (oldBDO.getAttribute("STATUS")).toString().equalsIgnoreCase("OutOfSequence")){
    		
    		deleteStatus(oldBDO);
        	oldBDO.setData(bcgHdrs);
        	oldBDO.setAttribute("DocReintroduced","true");
        	// Records the attempt being made now, so a row read with 2 retries is sent with
        	// retrycount "3".
        	oldBDO.setAttribute("retrycount",String.valueOf(noOfRetries+1));
        	oldBDO.setAttribute("doDAEDbLog","1");
        	oldBDO.setAttribute("ReceivedDocumentTimestamp", Long.toString(System.currentTimeMillis()));
        	
        	String path = (String)oldBDO.getAttribute("DAELocation");
        	
        	// This keeps everything up to and including the last separator and appends
        	// "signal_in", so "C:\dae\doc_in" becomes "C:\dae\signal_in". With no separator the
        	// result is just "signal_in". A null DAELocation throws NullPointerException, which
        	// the outer catch logs, and nothing is reintroduced.
        	path = path.substring(0, path.lastIndexOf(File.separator)+1).concat("signal_in");
        	
        	oldBDO.setAttribute("DAELocation",path);
	    	
        	// A return of 0 counts as success; only then is the retry count in the table raised.
        	done = dpi.process(oldBDO);

	    	if(done != 0) {
				logger.error(sourceClass, sourceMethod, "Error Occured introducing the doc in the flow. DPI returned "+done);
	    		
	    	} else {
			    // This path increments by the stored document's DocumentId attribute, while the
			    // other path uses the messageID from the row.
			    incrementRetryCount((String)oldBDO.getAttribute("DocumentId"));
    	}
	     
	    } else {
	    	
	    	// Gets a fresh message ID from VUID and reuses the original content file; the stored
	    	// headers are then attached with setData.
	    	bdo = new BusinessDocument(new VUID().getMessageID(),contentFile);
	    	bdo.setData(bcgHdrs);
	    	
	    	bdo.setAttribute("DocReintroduced","true");
	    	bdo.setAttribute("retrycount",String.valueOf(noOfRetries+1));
	    	// DocumentId is set from the row's messageID, and incrementRetryCount below reads it
	    	// back.
	    	bdo.setAttribute("DocumentId",messageID);
	    	bdo.setAttribute("ProcessId",conversationID);
	    	bdo.setAttribute("doDAEDbLog","1");
	    	bdo.setAttribute("ReceivedDocumentTimestamp", Long.toString(System.currentTimeMillis()));
	    	
	    	String path = (String)bdo.getAttribute("DAELocation");
	    	
	    	// This is the same separator-based derivation as the out-of-sequence path, here
	    	// reading DAELocation from the new document after setData. A null value throws, and
	    	// the outer catch logs it.
	    	path = path.substring(0, path.lastIndexOf(File.separator)+1).concat("signal_in");
	    	
	    	bdo.setAttribute("DAELocation",path);
	    	

	    	
	    	// If the stored headers carried this id, it is removed from them and the attribute is
	    	// set to the new document's VUID instead.
	    	sentObj = bcgHdrs.remove("x-aux-system-msg-id");
	    	if(sentObj!=null) {
	    		bdo.setAttribute("x-aux-system-msg-id", bdo.getVUID());
	    	}
	    
	    	/*
	    	 * Setting content type explicitly from the stored headers.
	    	 */
	    	String contentType = (String) bcgHdrs.get("content-type");
	    	// The content type comes from the stored "content-type" header; if that header is
	    	// missing, null is passed to setContentType.
	    	logger.debug(sourceClass, sourceMethod, "Content type for the msg to introduce = "+contentType);
	    	bdo.setContentType(contentType);
	    	
	    	
	    	done = dpi.process(bdo);

	    	if(done != 0) {
				logger.error(sourceClass, sourceMethod, "Error Occured introducing the doc in the flow. DPI returned "+done);
	    		
	    	} else {
			    incrementRetryCount((String)bdo.getAttribute("DocumentId"));
	    	}
	     
	      
	    }  
	    
    	logger.debug(sourceClass, sourceMethod, "Going to inroduce the document in the flow");
    	
    	logger.debug(sourceClass, sourceMethod, "Document introduced");
    	}catch(Exception ee){
    		// Catches everything, including the exception rethrown by incrementRetryCount, so the
    		// caller's loop goes on to the next row.
    		logger.error(sourceClass, sourceMethod, "Error Occured introducing the doc in the flow", ee.fillInStackTrace());
    	}
    	
    }
    
    /**
     * Maps an ack status code to an action name, for example 1 gives "ACKOB" and 0 gives
     * "WAITACK".
     */
    private String mapToNextAction(int ackStatus){
    	String sourceMethod = "mapToNextAction";   
    	 String nextAction = null;
    	logger.entry(sourceClass, sourceMethod, "Entering");

    	// Codes other than 0, 1, 2, 3 and 4 give a null action.
    	if(ackStatus == 2) 
    		nextAction = "ACKNOTOB";
    	else if(ackStatus == 1) 
    		nextAction =  "ACKOB";
    	else if(ackStatus == 3) 
    		nextAction =  "MSGNOTSENT";
    	else if(ackStatus == 4) 
    		nextAction =  "MSGFAILED";
    	else if(ackStatus == 0)
    		nextAction =  "WAITACK";

    	logger.exit(sourceClass, sourceMethod, "Exiting: NextAction = "+nextAction);

    	return nextAction;
    }
    
	
	/**
	 * Loads a properties file and copies each entry onto bdo as an attribute. VUID and
	 * x-aux-system-msg-id are set to the document's own VUID, and timestamp is set to the current
	 * time in milliseconds.
	 */
	private void setMetaData(File propFile,BusinessDocument bdo)throws Exception {
		String sourceMethod = "getHeaderProperties";
	
		HashMap vmdMap = new HashMap();
		Properties prop = new Properties ();
		FileInputStream fis = new FileInputStream(propFile);
		prop.load(fis);
		Enumeration eKeys = prop.keys();
	 
		while (eKeys.hasMoreElements())
		{
			String Attribute = (String)eKeys.nextElement();
			String strValue = prop.getProperty(Attribute);
			logger.debug(sourceClass, sourceMethod, "Attribute is " + Attribute + "Attribute Value is " + strValue);
			// Keys are compared without regard to case, so "vuid" or "Timestamp" take these
			// special branches too.
			if (Attribute.equalsIgnoreCase("VUID")) {
				logger.debug(sourceClass, sourceMethod, "setting the proper VUID");
				
	    		bdo.setAttribute(Attribute,bdo.getVUID());//Pointing Property file VUID to BDO VUID

	    		
	 	    }else if (Attribute.equalsIgnoreCase("x-aux-system-msg-id")) {
	 	    	logger.debug(sourceClass, sourceMethod, "Setting the system message id as VUID");
	 	    	bdo.setAttribute(Attribute,bdo.getVUID());
	 	    	
	 	    }else if (Attribute.equalsIgnoreCase("timestamp")) {
	 	    	bdo.setAttribute(Attribute,Long.toString(System.currentTimeMillis()));
	 	    	
	 	    } else{   
	 	    	bdo.setAttribute(Attribute, strValue);
	 		}//if
		 }
		logger.exit(sourceClass, sourceMethod, "Exiting");
	}
    
    /**
     * This method updates the ACK status in the RM tables against that particular message
     * id  
     * @param conversationID 
     * @param messageID
     */
    public void updateDB(String conversationID, String messageID, String activityId){
		
    	// Of the 29 inputs, only position 1 (conversation ID), 15 (message ID), 23 (the integer 2)
    	// and 29 (activity ID) are given values; every other position is bound to null.
    	String sourceMethod = "updateDB";  
    	logger.entry(sourceClass, sourceMethod, "Entering:");
		CallableStatementWrapper st = null;
		ResultSet rs = null;	
		Connection transConn = null;
		try  {
			// Uses its own connection for each call, and the finally block closes it.
			transConn = DBManager.getConnection();
			st = DBManager.getStatement("BP_RM_STATE_HDRU_AH1",1,0,29,transConn);
			st.setString(1,conversationID);
			st.setNull(2,java.sql.Types.VARCHAR);
			st.setNull(3,java.sql.Types.VARCHAR);
			st.setNull(4,java.sql.Types.VARCHAR);
			st.setNull(5,java.sql.Types.VARCHAR);
			st.setNull(6,java.sql.Types.VARCHAR);
			st.setNull(7,java.sql.Types.VARCHAR);
			st.setNull(8,java.sql.Types.VARCHAR);
			st.setNull(9,java.sql.Types.VARCHAR);
			st.setNull(10,java.sql.Types.VARCHAR);
			st.setNull(11,java.sql.Types.VARCHAR);
			st.setNull(12,java.sql.Types.VARCHAR);
			st.setNull(13,java.sql.Types.VARCHAR);
			st.setNull(14,java.sql.Types.VARCHAR);			
			st.setString(15,messageID);		
			st.setNull(16,java.sql.Types.VARCHAR);		
			st.setNull(17,java.sql.Types.TIMESTAMP);		
			st.setNull(18,java.sql.Types.TIMESTAMP);
			st.setNull(19,java.sql.Types.INTEGER);
			st.setNull(20,java.sql.Types.INTEGER);
			st.setNull(21,java.sql.Types.INTEGER);
			st.setNull(22,java.sql.Types.INTEGER);
			st.setInt(23,2);
			st.setNull(24,java.sql.Types.INTEGER);
			st.setNull(25,java.sql.Types.INTEGER);
			st.setNull(26,java.sql.Types.TIMESTAMP);
			st.setNull(27,java.sql.Types.VARCHAR);			
			st.setNull(28,java.sql.Types.VARCHAR);
			
			st.setString(29,activityId);
			logger.debug(sourceClass, sourceMethod, "going to execute the query");
			st.execute();
			
			int returnCode = st.getReturnCode();
			// A nonzero return code is only logged at debug level; the caller is not told.
			if (returnCode == 0) {
				logger.debug(sourceClass, sourceMethod, "Successfully updated the DB tables");
			} else {
				logger.debug(sourceClass, sourceMethod, "Unable to update the DB tables" + returnCode);
			}
		}catch(Exception e) {
			logger.error(sourceClass, sourceMethod,"Exception Occured while updating the message status", e.fillInStackTrace());
		} finally{
			try {
				if (rs != null)
					rs.close();
				if (st != null)
					st.close();
				if (transConn != null)
					transConn.close();
			} catch (SQLException x) {
				logger.error(sourceClass, sourceMethod, "Error in closing connection");
			}
		}	
		
		logger.exit(sourceClass, sourceMethod, "Exiting");
    }
    
    
	/**
	 * Copies each row into a new RMMessage, starting at index 0, and returns how many rows were
	 * copied. A null rs gives 0, and an SQLException part way through returns the count read so
	 * far. The procedure must return no more than rmMsg.length rows.
	 */
	private int getMessagesFromResultSet(RMMessage[] rmMsg , ResultSet rs) {
		String sourceMethod = "getMessagesFromResultSet";  
		logger.entry(sourceClass, sourceMethod, "Entering--");
		
		int i = 0;
		try{
			if(rs != null){
			while(rs.next()){
				rmMsg[i] = new RMMessage();
				logger.debug(sourceClass, sourceMethod, "found something to reintroduce");
				rmMsg[i].conversationID = rs.getString("ConversationId"); 
		   		rmMsg[i].messageID = rs.getString("MessageID"); 
		   		rmMsg[i].vuid = rs.getString("VUID");
		   		rmMsg[i].activityID = rs.getString("ACTIVITYID");
		   		rmMsg[i].frBusinessID = rs.getString("FrBusinessID");
		   		rmMsg[i].toBusinessID = rs.getString("ToBusinessID");
		   		rmMsg[i].rcvdocts = rs.getTimestamp("RCVDOCTS");
		   		rmMsg[i].tldocts = rs.getTimestamp("TimeToLive");
		 		// getInt returns 0 for SQL NULL, so a null AckStatus maps to "WAITACK" and a null
		 		// RetryCount counts as 0 retries.
		 		rmMsg[i].ackStatus = rs.getInt("AckStatus");
		 		rmMsg[i].numberOfRetries = rs.getInt("RetryCount");
		 		rmMsg[i].maxRetry = rs.getInt("MaxRetryCount");
		 		rmMsg[i].destName = rs.getString("DESTNAME");
		 		i++;
			}
			}
		}catch(SQLException xx){
			logger.error(sourceClass, sourceMethod, "Error Occured while reading resultset ", xx.fillInStackTrace());
		}
		
		logger.exit(sourceClass, sourceMethod, "Exiting-- with number of messages = "+i);
		return i;
	}

	/**
	 * Fills an EBMSSponsorStateLog with the given identifiers and calls log(); a failure is only
	 * logged. nextActCd is set to the constant "ACKNOTOB", statusCd is set to 1, and destName
	 * fills both destType and glbUsageCd.
	 */
	private void generateXMLEvent(String frBusinessID, String toBusinessID, String conversationID, String nextActionCode, String messageID, String vuid, String destName) {
		String sourceMethod = "generateXMLEvent";
		logger.entry(sourceClass, sourceMethod, "Entering--");

		EBMSSponsorStateLog sponsor = new EBMSSponsorStateLog();
		sponsor.initDuns = frBusinessID;
		sponsor.frBusinessId = frBusinessID;
		sponsor.toBusinessId = toBusinessID;
		sponsor.procInstId = conversationID;
		sponsor.nextActCd = "ACKNOTOB";
		sponsor.thisDocId = messageID;
		sponsor.systemMsgId = messageID;
		sponsor.statusCd = 1;
		sponsor.inboundVuid = vuid;
		sponsor.destType = destName;
		sponsor.glbUsageCd = destName;
		
		try{
		sponsor.log();
		} catch(Exception e){
			logger.error(sourceClass, sourceMethod, "Error while updating the sponsor state tables", e.fillInStackTrace());
		}
		
		logger.exit(sourceClass, sourceMethod, "Exiting--");
	}
	
	/**
	 * Runs BP_PROCESS_LOGD with the document's parent ID. It returns true only when the return
	 * code is 0, and false on any exception. The statement is closed in finally whatever the
	 * result.
	 */
	private boolean deleteStatus(BusinessDocument doc){
        boolean status = false;
        CallableStatementWrapper update = null;
        try {
            update = DBManager.getStatement("BP_PROCESS_LOGD", 0, 0,1);
            update.setString(1, doc.getParentID());
            update.execute();
            logger.error(sourceClass,"","Delete Status"+doc.getParentID());
            if (update.getReturnCode() == 0){
                status = true;
            }
        } catch (Exception e) {
            status = false;
            logger.error(sourceClass, "deleteStatus", "Error deleting the process log status", e);
            
        } finally {
            if (update != null) update.closeNoException();
        }
        
        return status;
        
    }
	
	
	/**
     * increment the retry count of the given message in the RM state table
     * 
     * @throws Exception
     */
    private int incrementRetryCount(String msgid)throws Exception 
    {
    	// Runs BP_RMSTATE_HDRU_CALC with the message ID and returns its return code. On failure it
    	// throws a new Exception that carries only the original message; the caller's catch logs
    	// it.
    	String sourceMethod = "incrementRetryCount";
    	logger.debug(sourceClass, sourceMethod, "incrementRetryCount("+msgid+")");
        
        int status = -1;
        CallableStatementWrapper st = null;
        ResultSet rs = null;
        
        try {
            // increment retry count and update DB
            
            st = DBManager.getStatement("BP_RMSTATE_HDRU_CALC", 0, 0,1);
            st.setString(1, msgid);
            
            st.execute();
            status = st.getReturnCode();
            
            logger.debug(sourceClass, sourceMethod, "BP_RMSTATE_HDRU_CALC status=");

            return status;
            
        } catch (Exception e) {
        	String err = "Error incrementing attempt count for msg id: "+msgid;
        	logger.debug(sourceClass, sourceMethod, "[RMMessages] "+err);
        	throw new Exception(e.getMessage());
            
        } 
        finally {
        	if (st != null)
        		st.closeNoException();
            
        }
    }
	
}
