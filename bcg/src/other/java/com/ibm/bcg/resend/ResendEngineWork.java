/*
 * Re-submits the documents listed in a database resend table, working on its own thread. run()
 * reads directory and queue settings and opens four JMS queue senders. processResendDocuments then
 * locks and reads the table again and again, turns each row into a ResendDocument and dispatches
 * it by end state and failing component. Router files are moved from reject or oversize folders
 * back into the inbound folder, and serialized documents are reloaded and sent to the BPE or
 * delivery queues. Local folders are searched first, then numbered mount properties (.1, .2, …)
 * until one is missing; handlers delete a row through the shared connResend, committed after each
 * batch.
 */
package com.ibm.bcg.resend;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.Metadata;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.DocMgrState;
import com.ibm.bcg.util.JMSQueueSender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Worker thread whose handlers share state through instance fields (connResend, the queues, the
 * directories). They are reached only from processResendDocuments, which is synchronized, so one
 * batch at a time uses that state.
 */
public class ResendEngineWork extends Thread {

	public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved.";

	/**
	 * Wraps the class logger. Every handler writes both plain log lines and structured Message
	 * events through it.
	 */
	private VMSLog vmsLog = null;
	/**
	 * Also the destination of local asynchronous DAE resends: files found under its reject or
	 * oversize child are moved up into this folder.
	 */
	private File routerIn = null; // BCG Standalone Metadata
	/**
	 * Also the destination of local synchronous DAE resends, in the same way as routerIn.
	 */
	private File syncIn = null; // Router Synchronous directory
	/**
	 * Parent of the <gatewayID>.fail folders that resendFailedDocumentFromDM searches for failed
	 * deliveries.
	 */
	private File gatewayDir = null; // Gateway Directory for Delivery Manager
	/**
	 * Rebuilt at the start of each pass in processResendDocuments and set to null again in that
	 * pass's finally block.
	 */
	private ArrayList resendList = null;
	/**
	 * Parsed from bcg.bpe_max_file_size. getVDfromFile checks content length against it only when
	 * it is greater than zero.
	 */
	private long maxContentSize;
	private File bpeSyncInboundDir = null;
	private File bpeAsyncInboundDir = null;
	/**
	 * Set to <bcg.bpe_temp_directory.main>/Inbound/bpeResend. It is the local search root for
	 * serialized documents and the root where resendFromBPE writes their new copies.
	 */
	private File bpeResendDir = null;
	/**
	 * Timing category; elapsed times are measured and logged only when its debug level is enabled.
	 */
	private final static Category timing = Category.getInstance("com.ibm.bcg.timing.bpe");
	private Logger log; 
	/**
	 * Name of the stored statement that getActivityID runs to look up a document's activity ID.
	 */
	private final static String SELECT_ACTIVITYID = "LG_ACTIVITYS_VUID2";
	
	/** JMS queue senders used to resend documents **/

	JMSQueueSender  outbound=null;
	/**
	 * outbound (above) and syncQueue carry BPE resends, chosen by the document's synchronous flag.
	 * deliveryQueue and syncDeliveryQueue carry Delivery Manager resends the same way. initialize
	 * creates all four and closeMQConnection closes them together.
	 */
	JMSQueueSender  syncQueue=null;
	JMSQueueSender  deliveryQueue=null;
	JMSQueueSender  syncDeliveryQueue=null;
	
	/**
	 * Passed to every queue send as the document manager state.
	 */
	protected DocMgrState docMgrState=null;
	
	
	/**
	 * Opened anew on each pass of processResendDocuments with auto-commit off. Handlers pass it to
	 * ResendDB.deleteResentDocument, and the pass's finally block commits and closes it, so it is
	 * only meaningful while a batch is being dispatched.
	 */
	private Connection connResend=null;
	
	/**
	 * Set by initialize. It supplies every directory, queue and numbered mount lookup, so
	 * initialize must run before any resend method.
	 */
	RouterProperty rup;
	
	/**
	 * Sets up only logging and document state. Directories, queues and rup are filled in later by
	 * initialize, which run() calls.
	 */
	public ResendEngineWork() {
		log = Logger.getLogger(getClass());
        vmsLog = new VMSLog(log);
		
		docMgrState = new DocMgrState();
		
		
	}
	
	/**
	 * Returns false when any step throws; run() then skips processing entirely. A queue that fails
	 * to connect is only logged, and the method still returns true.
	 */
	private boolean initialize() {
		try {
			// Initialize instance of RouterProperty
			 rup=RouterProperty.getInstance();
			 
				 // Locate BCG Standalone Metadata Directory
				String routerIndir = rup.getProp("bcg.vms_inbound_directory.main");
				routerIn = new File(routerIndir);
				 // Locate Router Synchronous Directory
				String syncIndir = rup.getProp("bcg.vms_inbound_directory.synchronous");				
				syncIn = new File(syncIndir);
	            // Locate Gateway Delivery Directory for Delivery manager
			    String gatewayDirString = rup.getProp("bcg.delivery.gatewayDirectory");
			    gatewayDir = new File(gatewayDirString);

	            // obtain the BPE outbound dir for BPE resend
	            String bpeResendDirString = rup.getProp("bcg.bpe_temp_directory.main");
	            // For example, a main temp directory of /tmp/bpe gives /tmp/bpe/Inbound/bpeResend.
	            bpeResendDir = new File(bpeResendDirString, "Inbound/bpeResend");
			// Locate the MaxContentSize
			String maxFileSizeString = rup.getProp("bcg.bpe_max_file_size");			
			// A missing or non-numeric property makes parseLong throw. The catch below turns that
			// into a false return.
			maxContentSize = Long.parseLong(maxFileSizeString); 
			// Locate BPE Inbound Sync Directory		   
			String bpeInboundSyncInboundDir = rup.getProp("bcg.bpe_temp_directory.synchronous");
			bpeSyncInboundDir = new File(bpeInboundSyncInboundDir);
	
			// Locate BPE Inbound Dir
			String bpeInboundAsyncInboundDir = rup.getProp("bcg.bpe_temp_directory.main");
			bpeAsyncInboundDir = new File(bpeInboundAsyncInboundDir);
			    
		 
			String outQueueName =  rup.getProp("bcg.oaq_bpe_in.main");
			vmsLog.log(new StringBuffer().append("BPE IN QueueName").append(outQueueName).toString());
			outbound = getQConn(outQueueName);
			
			String syncQueueName =  rup.getProp("bcg.oaq_bpe_in.synchronous");
			syncQueue = getQConn(syncQueueName);

			// Create Delivery manager docMgr, will use this connection to deliver documents
			String deliveryQName = rup.getProp("bcg.delivery.queue");
			deliveryQueue = getQConn(deliveryQName);

			// Create sync Delivery manager docMgr, will use this connection to deliver Synchronous documents
			String syncDeliveryQName = rup.getProp("bcg.syncdelivery.queue");
			syncDeliveryQueue = getQConn(syncDeliveryQName);
						
			// The || chain short-circuits, so once one connect() returns false the later queues
			// are not tried in this call. The outcome is only logged, not returned.
			if (!outbound.connect() || !syncQueue.connect() || !deliveryQueue.connect() || !syncDeliveryQueue.connect()) {
				vmsLog.log("Unable to connect to JMS Queue", "Error");
			}
			
				
			
		} catch (Exception e) {
			vmsLog.log("Failed to initailize Resend Engine ", "Error");
			return false;
		}
		return true;
		
	}


	/**
	 * Creates the sender without connecting it; initialize connects all four afterwards.
	 */
	private JMSQueueSender getQConn(String queueName)
		{
		JMSQueueSender q = new JMSQueueSender(queueName);
	  
		return q ;
	}
	
	
	/**
	 * Two loops. The inner loop drains the table pass by pass. Each pass takes a fresh connection,
	 * locks and reads every row, and dispatches rows not yet tried in this drain. When a pass
	 * finds nothing new, or an error other than the lock code occurs, the thread waits on this
	 * object until notified, then starts a new drain.
	 */
	public synchronized void processResendDocuments() {
		
		CallableStatementWrapper st=null;
		
		ResultSet rs=null;
		ResendDocument resendDoc = null;
		boolean resultSetFlag = true;
		// ResendEngine.keepRunning is checked both here and in the inner loop, so clearing it ends
		// the thread after the current pass or the next wake-up.
		while (ResendEngine.keepRunning) {
			// if there are records in the resend table,process them till the table 
			// becomes empty
			resultSetFlag = true;
			// Fresh for each drain. A row whose handler leaves it in the table, such as a failed
			// send or a child document, is skipped on later passes of the same drain, so the drain
			// can end instead of retrying that row forever.
			HashSet triedResendIDs = new HashSet();
			while(resultSetFlag && ResendEngine.keepRunning)
			{
				resendList = new ArrayList();
				boolean isResendInvoked = false;
				boolean isNewRowTried = false;
				try {

						// Auto-commit is turned off so the deletes made by the handlers during
						// this pass stay pending until the commit in finally.
						connResend = DBManager.getConnection();
						connResend.setAutoCommit(false);
						
						st = DBManager.getStatement("LG_RESENDS_AH1", 1, 0, 0,connResend);
						st.execute();
						int returnCode = st.getReturnCode();
						//
						// check if the resend table is locked or obtained the lock 						
						//
						if(returnCode==4) {
							throw new BcgException("Could not obtain lock on the LG_RESEND table and return code ="+st.getReturnCode(), null, null, null);
						}

						// Any other non-zero code becomes an SQLException. The generic catch then
						// ends the drain and the thread goes to wait().
						if(returnCode != 0){
							throw new SQLException("LG_RESENDS_AH1 failed return code =" + st.getReturnCode());
						}

						if(returnCode == 0){
						 	vmsLog.log("Obtained the lock sucessfully on Resend table and and return code ="+st.getReturnCode(), "Debug");					 
						    // Retrieve ResultSet of Scrollable Cursor 
						    rs = st.getResultSet();
						    vmsLog.log("result set"+rs, "Debug");
						    //there are more records to be processed in the resend

							if(rs != null){
								// Every row is read into resendList before any dispatch, so the
								// handlers' deletes run only after the cursor has been fully
								// consumed.
								while(rs.next()){
									//create a resend doc from result set
									resendDoc = getResendDocument(rs);
									vmsLog.log("resend doc"+resendDoc, "Debug");
									resendList.add(resendDoc);
								}
							}
							// An empty result means nothing was dispatched. It skips the entrance
							// and exit messages and ends the drain at the else branch below.
							isResendInvoked = (resendList.size()>0)?true:false;
						    if (isResendInvoked) {
						        Message mess = new Message("BCG280001", "", "Info");
				                mess.setValue("MessageName", "ResendEngine Entrance");
						    	vmsLog.log(mess);
						    } //if (isResendInvoked)
						    
							// call methods to process the Resend documents
							for(int i=0; i < resendList.size(); i++){
								
								ResendDocument resendDoc1 = (ResendDocument) resendList.get(i);
								// HashSet.add returns false for an ID already tried in this drain,
								// so that row is skipped.
								if (!triedResendIDs.add(resendDoc1.getResendID()))
									continue;
								isNewRowTried = true;
								vmsLog.log("setting the RESENDID to "+resendDoc1.getResendID());
							    // "failed" comes from an ENDSTATEFLG other than 1 in
							    // getResendDocument. Every other row goes to
							    // resendSuccessfulDocument.
							    if(resendDoc1.getDocumentState().equals("failed")){
									vmsLog.log("resendFailedDocument", "Debug");
							    	resendFailedDocument(resendDoc1);
							    }else{
									vmsLog.log("resendSuccessfulDocument", "Debug");
							    	resendSuccessfulDocument(resendDoc1);
							    }
							}

							// A batch holding a row not yet tried in this drain keeps resultSetFlag
							// true, so the table is queried again. Otherwise the thread goes to wait().
							if (!isNewRowTried) {
								resultSetFlag = false;
							}
							// The exit message pairs with the entrance message logged above and is
							// only written for non-empty batches.
							if (isResendInvoked) {
								resendList = null;
								Message mess = new Message("BCG280002", "",
										"Info");
								mess
										.setValue("MessageName",
												"ResendEngine Exit");
								vmsLog.log(mess);
							}
							else
							{
								// Example: pass 1 reads rows A and B, A is resent and deleted, and
								// B's send fails so B stays. Pass 2 reads only B, which is already
								// in triedResendIDs, so isNewRowTried is false and the drain ends.
								resultSetFlag=false;								
							}	
							
						}
					
				}catch (BcgException se){
					vmsLog.log("Error failed LG_RESENDS_AH1: ", "Debug");
					vmsLog.log(VMSLog.getStackTrace(se), "Debug");
					
					try {
						// Back-off while the lock on the resend table cannot be obtained; an
						// interrupt during the sleep is ignored.
						Thread.sleep(5000);
					}catch (Exception ep) {
						
					}		
				}catch (Exception e) {
					vmsLog.log("Error failed LG_RESENDS_AH1: ", "Error");
					vmsLog.log(VMSLog.getStackTrace(e), "Error");
										
					//Record error and return
					resultSetFlag=false;
				} finally {
					
					resendList = null;
					
					//close statement
					if(st!=null)
						st.closeNoException();
				
					//close the database connection

					try {
						if (connResend != null) {
							// The commit makes this batch's row deletions durable.
							connResend.commit();
							connResend.close();
							if (!connResend.isClosed()) {
								connResend.rollback();
								connResend.close();
							}
						}
					} catch (Exception exp) {
						vmsLog.log("Error in closing the connection" + exp.toString(),
								"Error");

					}

				}
			}
				
			// processResendDocuments is synchronized, so this thread already holds the monitor.
			// wait() releases it until notify or notifyAll is called on this object. Any
			// exception, including an interrupt, is only logged, and the outer loop then checks
			// keepRunning again.
			synchronized(this){
				try{
					wait();
				}catch(Exception expw){
					vmsLog.log("Error in Wait"+expw.toString());
				}						
			}
			
		}
	}

		
		
	/**
	 * Maps one result-set row onto a ResendDocument. DOCUMENTDIRECTION 0 becomes "In" and any
	 * other value "Out". SYNCHRONOUSFLG 1 means synchronous. ENDSTATEFLG 1 becomes "success" and
	 * any other value "failed".
	 */
	private ResendDocument getResendDocument(ResultSet rs) throws SQLException{
		ResendDocument doc = new ResendDocument();
		doc.setDocumentUUID(rs.getString("VUID"));
		vmsLog.log("UUID = "+doc.getDocumentUUID(), "Debug");
		doc.setDocActivityID(rs.getString("ACTIVITYID"));
		vmsLog.log("ACTIVITYID = "+doc.getDocActivityID(), "Debug");
		doc.setGatewayId(rs.getString("GATEWAYID"));
		vmsLog.log("GATEWAYID = "+doc.getGatewayId(), "Debug");
		// Example: DOCUMENTDIRECTION 3 gives "Out", since only 0 maps to "In".
		doc.setDocumentType(rs.getInt("DOCUMENTDIRECTION") == 0 ? "In" : "Out");
		vmsLog.log("DOCUMENTDIRECTION = "+doc.getDocumentType(), "Debug");
		doc.setFailureLocation(rs.getInt("FAILINGCOMPONENT"));
		vmsLog.log("FAILURELOCATION = "+doc.getFailureLocation(), "Debug");
		boolean isSync = rs.getInt("SYNCHRONOUSFLG") == 1;
		doc.setSynchronous(isSync);
		vmsLog.log("SYNCHRONOUSFLG = "+doc.isSynchronous(), "Debug");
		vmsLog.log("FAILURELOCATION = "+doc.getFailureLocation(), "Debug");
		int endFlg=rs.getInt("ENDSTATEFLG");
		doc.setDocumentState(endFlg == 1 ? "success":"failed");
		vmsLog.log("ENDSTATEFLG = "+endFlg, "Debug");
		// RESENDID is the key later passed to ResendDB.deleteResentDocument and tracked in
		// triedResendIDs.
		doc.setResendID(rs.getString("RESENDID"));
		vmsLog.log("RESENDID = "+doc.getResendID(), "Debug");
		return doc;
	}

	
    /**
     * Called from run()'s finally block, and only when initialize succeeded, so all four senders
     * exist by then.
     */
    protected void closeMQConnection() {
    	vmsLog.log("Closing JMS Q Connection", "Debug");
    	//Close JMS queue connections
		outbound.close();
		syncQueue.close();
		deliveryQueue.close();
		syncDeliveryQueue.close();
    }

	 /**
	  * Routes by the failing component's name: "DAE" moves router files back, "BPE" resends a
	  * serialized document, and "DM" resends a failed delivery. Any other value is reported as an
	  * error and the row is deleted so it is not retried.
	  */
	 protected void resendFailedDocument(ResendDocument resendDoc){	 
		// check if the source component was DAE, BPE or Delivery Manager 
		 
		    if(resendDoc.getFailedLocation().equals("DAE"))
		 {
			 vmsLog.log("Failed Location DAE", "Debug");
			resendFromDAE(resendDoc); 
		 }		 
		 else if(resendDoc.getFailedLocation().equals("BPE"))
		 {
			 vmsLog.log("Failed Location BPE", "Debug");
			resendFromBPE(resendDoc); 
		 }
		 else if(resendDoc.getFailedLocation().equals("DM"))
		 {
			 vmsLog.log("Failed Location DM", "Debug");
			resendFailedDocumentFromDM(resendDoc); 
		 }
		 else // no known failure location was stored in the resend
		 	 // table 
		 {
			vmsLog.log("Failure Location Not Set for "+resendDoc.getResendID(), "Error");
			
			Message mess = new Message("BCG280004", "Sent", "Error");
			mess.setValue("MessageName", " Document ({0}) processing failed. Exception message ( {1})");
			mess.setValue("ArgumentString",
					resendDoc.getDocumentUUID()+"|"+"Failure Location Not Set");
			vmsLog.log(mess);
            // Uses the shared connResend, so this delete is committed with the rest of the batch.
            ResendDB resendDB = new ResendDB();
            resendDB.deleteResentDocument(resendDoc.getResendID(),connResend);
         }	 

	 }
	 
	/**
	 * The row's activity ID replaces the document UUID before the BPE resend, so resendFromBPE
	 * searches for a serialized document under the activity ID.
	 */
	protected void resendSuccessfulDocument(ResendDocument resendDoc){
		vmsLog.log("INSIDE resendSuccessfulDocument(), resendDoc "+resendDoc.getDocumentUUID()+" does not exist Resending from BPE", "Debug");
		resendDoc.setDocumentUUID(resendDoc.getDocActivityID());
		resendFromBPE(resendDoc);		
	}
	
	/**
	 * Chooses the router folder tree by the synchronous flag: routerIn for asynchronous rows,
	 * syncIn for synchronous ones.
	 */
	private void resendFromDAE(ResendDocument resendDoc) {
		if(!resendDoc.isSynchronous()){
			resendAsyncDocumentFromDAE(resendDoc);
		}else{
			resendSyncDocumentFromDAE(resendDoc);
		}
			
	}
		
	/**
	 * Finds the .vmd metadata by trying reject/.vmd, reject/.vmd_restart, oversize/.vmd and
	 * oversize/.vmd_restart under routerIn, then the same four under each numbered mount. The
	 * matching .vcm and .vhd are taken from the same folder. The three files are moved into the
	 * inbound root; the row is deleted on success or when the content is missing.
	 */
	private void resendAsyncDocumentFromDAE(ResendDocument resendDoc) {
		File metadata = null;
		File header = null;
		File content = null;
		
		boolean  isDocFromRemoteMachine = false;
		
		File rejectDir = new File(routerIn,"reject"); // where we get the rejected files
		vmsLog.log("reject = "+rejectDir.getAbsolutePath(), "Debug");
		File oversizeDir = new File(routerIn,"oversize"); //where we get the oversize files
		vmsLog.log("oversizeDir ="+oversizeDir.getAbsolutePath(),"Debug");
		String UUID = resendDoc.getDocumentUUID();
		vmsLog.log("UUID = "+UUID, "Debug");
		// from the rejct dir get the files
		header = new File(rejectDir, UUID+".vhd");
		metadata = new File(rejectDir, UUID+".vmd");
		content = new File(rejectDir, UUID+".vcm");
		
		// A metadata file already renamed by an earlier restart is accepted as well.
		if (!metadata.exists())
			metadata = new File(rejectDir, UUID+".vmd_restart");
			
		// The header and content paths are switched to oversize together with the metadata, so all
		// three files come from one folder.
		if(!metadata.exists()) { // if .vmd file not in reject then check the oversize dir
			// from the oversize dir get them
			header = new File(oversizeDir, UUID+".vhd");
			metadata = new File(oversizeDir, UUID+".vmd");
			if (!metadata.exists())
				metadata = new File(oversizeDir, UUID+".vmd_restart");
			
			content = new File(oversizeDir, UUID+".vcm");
		}
		
		File remoteRouterIn = null;
		// Only reached when no local metadata exists.
		if(!metadata.exists()) { // if .vmd file not in reject then check the  location 
			// from the remote_machine information  get them
			int locCount = 1;
			vmsLog.log("Searching doc on remote machine");
	    	// Post-increment means the first key read is bcg.vms_inbound_directory.main.1 and the
	    	// next one .2. The loop ends at the first missing number.
	    	String mountRouterIn  = rup.getProp("bcg.vms_inbound_directory.main."+(locCount++));
			while(mountRouterIn != null) {
				remoteRouterIn = new File(mountRouterIn);
				rejectDir = new File(remoteRouterIn,"reject");				
				oversizeDir = new File(remoteRouterIn,"oversize");
				// from the rejct dir get the files
				header = new File(rejectDir, UUID+".vhd");
				metadata = new File(rejectDir, UUID+".vmd");
				content = new File(rejectDir, UUID+".vcm");
				if (!metadata.exists())
					metadata = new File(rejectDir, UUID+".vmd_restart");

				
				if(!metadata.exists()) { // if .vmd file not in reject then check the oversize dir
					// from the oversize dir get them
					header = new File(oversizeDir, UUID+".vhd");
					metadata = new File(oversizeDir, UUID+".vmd");
					if (!metadata.exists())
						metadata = new File(oversizeDir, UUID+".vmd_restart");
					if (!metadata.exists())
						metadata = new File(oversizeDir, UUID+".vmd");

					content = new File(oversizeDir, UUID+".vcm");
				}
				// A mount counts as the match only when its metadata exists; remoteRouterIn then
				// stays pointed at that mount for the moves below.
				if(metadata.exists()) {
					isDocFromRemoteMachine = true;
					break;
				}
				mountRouterIn  = rup.getProp("bcg.vms_inbound_directory.main."+locCount++);
			}
		}

	
		// The final check is on the content file. Without it the row is deleted after an error
		// event that carries the parent activity ID when the database has one.
		if (!content.exists()) {
			vmsLog.log("Unable to find content, meta-data and header files in router_in reject and oversize folders for document:"+UUID, "Error");
			Message mess = new Message("BCG280006", "Received", "Error");
			mess.setValue("MessageName", "Unable to find content, meta-data and header files in {0} reject and oversize folders for document:{1}");
			mess.setValue("ArgumentString", "router_In |"+UUID); 
			String activityID=getActivityID(UUID);
			vmsLog.log("Activity ID from DB="+activityID, "Debug");
			mess.setValue("BusinessDocumentId", UUID);
			if(activityID!=null)
				mess.setValue("ParentBusinessDocumentId", activityID);		
			vmsLog.log(mess);
			ResendDB resendDB=new ResendDB();
			resendDB.deleteResentDocument(resendDoc.getResendID(),connResend);
			return;
		}
		
		// The moves run in order metadata, content, header; the && below stops at the first failed
		// move.
		boolean success = false; // need all 3 files to rename
		
		if(isDocFromRemoteMachine) {
			// Metadata is renamed to .vmd_restart in the inbound root of whichever machine held
			// it, local routerIn or the matched mount.
			success = moveFile(metadata, new File(remoteRouterIn, UUID + ".vmd_restart"));
		}else{
			success = moveFile(metadata, new File(routerIn, UUID + ".vmd_restart"));
		}
		
		if(isDocFromRemoteMachine) {
			success = success && moveFile(content, new File(remoteRouterIn, UUID +".vcm"));
		}else{
			success = success && moveFile(content, new File(routerIn, UUID +".vcm"));
		}
		
		if(isDocFromRemoteMachine) {
			success = success && moveFile(header, new File(remoteRouterIn, UUID +".vhd"));
		}
		else{
			success = success && moveFile(header, new File(routerIn, UUID +".vhd"));
		}
		// The row is deleted only when all three moves succeed. Otherwise it stays, and the drain
		// skips it through triedResendIDs.
		if(success) {
	        Message mess = new Message("BCG280003", "Received", "Info");
	        mess.setValue("MessageName", " Document ({0}) resent successfully from DAE");
	        mess.setValue("ArgumentString", UUID);
	        String activityID=getActivityID(UUID);
	        vmsLog.log("Activity ID from DB="+activityID, "Debug");
	        mess.setValue("BusinessDocumentId", UUID);
	        if(activityID!=null)
	        	mess.setValue("ParentBusinessDocumentId", activityID);		               
	        vmsLog.log(mess);
	        // delete the resend row
	        ResendDB resendDB = new ResendDB();
	        resendDB.deleteResentDocument(resendDoc.getResendID(),connResend);
		}
			
	}
	/**
	 * Works like the asynchronous variant, but the search is keyed on the .vcm content file. The
	 * local metadata name is .vmd_locked, while mounts use .vmd. Files are moved into syncIn, or
	 * into the mount's synchronous root when found remotely.
	 */
	private void resendSyncDocumentFromDAE(ResendDocument resendDoc) {

		File metadata = null;
		File header = null;
		File content = null;
		
		boolean isDocFromRemoteMachine =  false;
		
		File rejectDir = new File(syncIn,"reject"); // where we get the rejected files
		File oversizeDir = new File(syncIn,"oversize"); //where we get the oversize files
		String UUID = resendDoc.getDocumentUUID();
		// from the rejct dir get the files
		header = new File(rejectDir, UUID+".vhd");
		metadata = new File(rejectDir, UUID+".vmd_locked");
		content = new File(rejectDir, UUID+".vcm");
		
		// The header and metadata paths switch to oversize together with the content, so all three
		// come from one folder.
		if(!content.exists()) { // if .vcm file not in reject then check the oversize dir
			// from the oversize dir get them
			header = new File(oversizeDir, UUID+".vhd");
			metadata = new File(oversizeDir, UUID+".vmd_locked");			
			content = new File(oversizeDir, UUID+".vcm");
		}		
		File remoteSyncIn = null;
		if(!content.exists()) { // if .vcm file not in reject then check the remote_machine
			 //dir
			
			// from the remote_machine location,  get them
			int locCount = 1;
	    	// Mounts are read from bcg.vms_inbound_directory.synchronous.1, .2, … until one is
	    	// missing.
	    	String mountSync  = rup.getProp("bcg.vms_inbound_directory.synchronous."+(locCount++));
			while(mountSync != null) {
				// This local syncIn shadows the field inside the loop. remoteSyncIn keeps the
				// matching mount, and the field is still used for local moves.
				File syncIn = new File(mountSync);
				rejectDir = new File(syncIn,"reject");				
				oversizeDir = new File(syncIn,"oversize");
				// from the rejct dir get the files
				header = new File(rejectDir, UUID+".vhd");
				metadata = new File(rejectDir, UUID+".vmd");
				if (!metadata.exists())
					metadata = new File(rejectDir, UUID+".vmd");

				
				content = new File(rejectDir, UUID+".vcm");
				
				if(!content.exists()) { // if .vmd file not in reject then check the oversize dir
					// from the oversize dir get them
					header = new File(oversizeDir, UUID+".vhd");
					metadata = new File(oversizeDir, UUID+".vmd");
					if (!metadata.exists())
						metadata = new File(oversizeDir, UUID+".vmd");

					content = new File(oversizeDir, UUID+".vcm");
				}
				if(content.exists()) {
					isDocFromRemoteMachine =  true;
					remoteSyncIn = syncIn;
					break;
				}
						
				mountSync  = rup.getProp("bcg.vms_inbound_directory.synchronous."+locCount++);
			}
		}

		// Missing content means the document is reported with its parent activity ID, when found,
		// and the row is deleted.
		if (!content.exists()) {
			vmsLog.log("Unable to find content, meta-data and header files in sync_in reject and oversize folders for document:"+UUID, "Error");
			Message mess = new Message("BCG280006", "Received", "Error");
			mess.setValue("MessageName", "Unable to find content, meta-data and header files in {0} reject and oversize folders for document:{1}");
			mess.setValue("ArgumentString", "sync_In |"+UUID); 
			String activityID=getActivityID(UUID);
			vmsLog.log("Activity ID from DB="+activityID, "Debug");
			mess.setValue("BusinessDocumentId", UUID);
			if(activityID!=null)
				mess.setValue("ParentBusinessDocumentId", activityID);		
			vmsLog.log(mess);
			ResendDB resendDB=new ResendDB();
			resendDB.deleteResentDocument(resendDoc.getResendID(),connResend);
			return;

		}
		
		
		boolean success = false; // need all 3 files to rename


		if(isDocFromRemoteMachine) {
			// Metadata is renamed from .vmd_locked or .vmd to .vmd_restart in the destination
			// root.
			success = moveFile(metadata, new File(remoteSyncIn, UUID + ".vmd_restart"));
		}else{
			success = moveFile(metadata, new File(syncIn, UUID + ".vmd_restart"));
		}
		
		if(isDocFromRemoteMachine) {
			success = success && moveFile(content, new File(remoteSyncIn, UUID +".vcm"));
		}else{
			success = success && moveFile(content, new File(syncIn, UUID +".vcm"));
		}
		
		if(isDocFromRemoteMachine) {
			success = success && moveFile(header, new File(remoteSyncIn, UUID +".vhd"));
		}else {
			success = success && moveFile(header, new File(syncIn, UUID +".vhd"));
		}
		
		// As in the asynchronous case, the row is deleted only after all three moves succeed.
		if(success) {
	        Message mess = new Message("BCG280003", "Received", "Info");
	        mess.setValue("MessageName", " Document ({0}) resent successfully from DAE");
	        mess.setValue("ArgumentString", UUID);
	        String activityID=getActivityID(UUID);
	        vmsLog.log("Activity ID from DB="+activityID, "Debug");
	        mess.setValue("BusinessDocumentId", UUID);
	        if(activityID!=null)
	        	mess.setValue("ParentBusinessDocumentId", activityID);		               
	        vmsLog.log(mess);
	        // delete the resend row
	        ResendDB resendDB = new ResendDB();
	        resendDB.deleteResentDocument(resendDoc.getResendID(),connResend);
		}
	
		
	}
	
	/**
	 * Tries a rename first. File.renameTo can fail, for example between file systems, so the
	 * fallback copies in 1024-byte chunks and then deletes the source. The result is the outcome
	 * of that delete, and any exception returns false.
	 */
	private boolean moveFile(File oldFile, File newFile) {
        vmsLog.log("Attempting to Move <"+oldFile+"> to <"+newFile+">");
		boolean success =  oldFile.renameTo(newFile);
        if(!success) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
            	fis = new FileInputStream(oldFile);
                fos = new FileOutputStream(newFile);
                byte buf[]=new byte[1024];
                int i=0;
                // read returns -1 at end of file; each write uses the count just read, so a short
                // final chunk is copied exactly.
                while((i=fis.read(buf))!=-1)
                {
                  fos.write(buf, 0, i);
                }
                fis.close();
                fos.close();
                // The copy counts as a move only when the source can also be removed.
                success = oldFile.delete();
            } catch(Exception e) {
				vmsLog.log("Error in file move");				
            	vmsLog.log(VMSLog.getStackTrace(e));
                try { if (fis != null) fis.close(); } catch (Exception ce) { }
                try { if (fos != null) fos.close(); } catch (Exception ce) { }
                return false;
            }
        }
		return success;
	}
	
	//1. look for the serialized document in the local bpeResend dir
	//2. if not found, look for it in the mounted bpeResend dirs
	//3. send the document to BPE
	private void resendFromBPE(ResendDocument resendDoc) {
		File metadata = null;
		
		String UUID = resendDoc.getDocumentUUID();
		
	// Also receives the activity ID when called from resendSuccessfulDocument or from the DM
	// fallback, since both replace the UUID first.
	vmsLog.log("Local bpeResend Path "+bpeResendDir.getAbsolutePath());
		boolean isDocFound = false;
		File bpeResendDirRemote = null;
		// Returns the <date>/<last two UUID chars> folder that holds a file named UUID, or
		// bpeResendDir itself when none does, or null when bpeResendDir cannot be listed.
		File deserializeDocDir = deserializeBDODir(bpeResendDir, UUID); // Local bpeResend Path
		BusinessDocument businessDoc = null;
		
		// A file named UUID in the folder found above decides the local hit; otherwise the
		// numbered mounts are searched.
		File f = new File(deserializeDocDir,UUID);
		if (f==null || !f.exists())
		{
			int locCount = 1;
	    	// Mounts are read from bcg.bpe_temp_directory.main.1, .2, … and each is searched under
	    	// <mount>/Inbound/bpeResend.
	    	String mountCommonLocation  = rup.getProp("bcg.bpe_temp_directory.main."+(locCount++));
			while(mountCommonLocation != null) {
				bpeResendDirRemote = new File(mountCommonLocation+"/Inbound/bpeResend"); // Mount bpeResend Path

		vmsLog.log("Mount bpeResend Path "+bpeResendDirRemote.getAbsolutePath());
				deserializeDocDir = deserializeBDODir(bpeResendDirRemote, UUID);
				File f1 = new File(deserializeDocDir,UUID);
				if(f1.exists())
				{
					isDocFound = true;
					break;
				}
				mountCommonLocation  = rup.getProp("bcg.bpe_temp_directory.main."+locCount++);
			}
			
			// Built on the last mount tried, which is the matching one when the loop broke on a
			// hit.
			businessDoc = new BusinessDocument(UUID, bpeResendDirRemote);
		}else
		{
			isDocFound = true;
			businessDoc = new BusinessDocument(UUID, bpeResendDir);
		}
		
			// The resend ID travels on the document so sendToBPE can delete the row after a
			// successful send.
			businessDoc.setValue("ResendID",resendDoc.getResendID());
			// Check if the document was a synchronous message
			if(!resendDoc.isSynchronous()){ // if the document was  not a synchronous send it to the
				// bpe inbound queue
					// send the document directly to bpe for mapping
				if (bpeResendDirRemote == null)
						sendToBPE(businessDoc,outbound,deserializeDocDir,bpeResendDir);
					else
						sendToBPE(businessDoc,outbound,deserializeDocDir,bpeResendDirRemote);
						
			}else{ //if the document was  a synchronous message send it to the
				//bpe synchronous queue
				if (bpeResendDirRemote == null)
						sendToBPE(businessDoc, syncQueue,deserializeDocDir,bpeResendDir);	
					else
						sendToBPE(businessDoc, syncQueue,deserializeDocDir,bpeResendDirRemote);	
								
			}

	}
	
	/**
	 * Looks for UUID+fileExtension first in directory/reject and then in directory/oversize;
	 * returns null, after logging, when neither holds it.
	 */
	private File getFile(File directory, String UUID, String fileExtension) {

		File wbicFile = null;
	
		File rejectDir = new File(directory,"reject"); // where we get the rejected files
		File oversizeDir = new File(directory,"oversize"); //where we get the oversize files
		// from the reject dir get the files
		wbicFile = new File(rejectDir, UUID+fileExtension);
		if (!wbicFile.exists())
			wbicFile = new File(oversizeDir, UUID+fileExtension);
		if (!wbicFile.exists()){
			vmsLog.log(fileExtension+"file not present in router_in/reject and router_in/oversize folders", "Error");
			return null;
		}
		return wbicFile;
	}
	/**
	 * Builds a BusinessDocument from router files. It takes content and header from the reject or
	 * oversize folder and sets an in-process folder of
	 * <bpeInboundDir>/Inbound/process/<month><day>/<last two UUID chars>. It marks documents over
	 * maxContentSize and then adds parsed metadata. Any exception returns null.
	 */
	private BusinessDocument getVDfromFile(File vmsInboundDir, File bpeInboundDir, File metaFile, String UUID) {
		try {
			// value of f is set to inprocess directory in the bpeInboundDir
			File processDir = new File(bpeInboundDir, "Inbound/process");
			// This should not be null, 
			// vmsDir is set to present directory or oversize directory of the vms inbound directory
			File content = getFile(vmsInboundDir, UUID, ".vcm"); 
			File header = getFile(vmsInboundDir, UUID, ".vhd");
			
			long contentSize = content.length();
      
			boolean error = false;
			
				
			String dirSuffix = "";
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based and no padding is added, so month index 2 with day 5
			// gives the suffix "25".
			dirSuffix = dirSuffix + cal.get(Calendar.MONTH) + cal.get(Calendar.DAY_OF_MONTH);
			File tempDir = new File(processDir, dirSuffix);
			
			// The last two UUID characters form the subfolder; a UUID ending in "4c" goes under
			// "4c".
			File docTempDir = new File(
				tempDir,
				UUID.substring(UUID.length() - 2));
      
				// Location of the meta-data file

			BusinessDocument temp = new BusinessDocument(UUID, content);
			temp.setOriginalFile(content);
			temp.setValue("InProcessDirectory", docTempDir);
	        // Reject large payloads greater than MaxPayloadSize
			if ( maxContentSize > 0 && contentSize > maxContentSize) {
				temp.setValue("REJECT_TO_BIG", Long.toString(contentSize));
			
			}  
			temp.setValue("MetaFilePath", metaFile);
				
			// Location of the header
			if (header.exists())
				temp.setValue("HeaderFilePath", header);
				
			return processMetadata(temp);			
			
		} catch (Exception e) {
			vmsLog.log("Error in getVDfromFile() of Resend Engine", "Error");
			vmsLog.log(VMSLog.getStackTrace(e), "Error");
			return null;
		}
	}
	  
    /**
     * This method will parse the metadata file and add relavent metadata to
     * the business document
     *
     * @param vcDoc Business Document created without parsing metadata
     * @return Business Document which contains metadata
     * @throws java.lang.Exception If metadata parser fails, we will throw an exception
     */
    private BusinessDocument processMetadata(BusinessDocument vcDoc) throws Exception {
        try {
            // Sets all metadata contained in metadata file to document
			vmsLog.log("parsing metadata");
			// The metadata file path comes from the MetaFilePath value set by getVDfromFile. A
			// parse failure is logged and rethrown, and getVDfromFile turns it into null.
			Metadata md = new Metadata((File)(vcDoc.getObject("MetaFilePath")),vmsLog);
            return md.addMDToDocument(vcDoc);
        } catch (Exception e) {
            vmsLog.log("Error in MetaData add", "Error");
            vmsLog.log(VMSLog.getStackTrace(e), "Error");
            throw e;
        }
    }
  
    /**
     * Send Document to JMS Queue for BPE process
     * @param vcDoc BCG Document to resend for mapping process
     */
   private  void sendToBPE(BusinessDocument vcDoc,JMSQueueSender outboundQ, File deserializeDocDir, File dir) {
    	// Reloads the serialized original named by the document's parent ID. It gives the copy a
    	// new VUID and received time, clears batch attributes and stores it again under a dated
    	// folder. Then it records the receipt in the database and sends the copy to the given
    	// queue. The row is deleted when the send succeeds or when no serialized original exists.
    	// It is kept for child documents, database failures and send failures.
    	vmsLog.log("Attempting to Send to (Source BDO/ MDN) BPE, Doc: "+vcDoc);
       //deserialize
        String resendID;
        long start=0;
		long end=0;
		
		if (timing.isDebugEnabled())
			start=System.currentTimeMillis();
		
		// A document carrying BCG_PARENTINCLUSION is treated as a child and is not resent.
		boolean isChildSourceBDO = vcDoc.getValue("BCG_PARENTINCLUSION") != null; //From Routing server
        resendID = vcDoc.getValue("ResendID");
		vmsLog.log("Resend ID ="+resendID, "Debug");
	
		if(isChildSourceBDO == false) {
		
			// Re-create the doc from the serialized doc in the deserializeDocDir directory
			BusinessDocument doc = deserializeDoc(vcDoc, deserializeDocDir);
			
			if(doc==null) // Child and Target BDO's can not be resent, Source and MDN BDO's can be
			{			
					vmsLog.log("Can not resend target child BDO"+vcDoc.getVUID(), "Debug");

			        Message mess = new Message("BCG280005", "Sent", "Error");
			        mess.setDocumentValues(vcDoc);
			        mess.setValue("MessageName", "Target Child  document ({0}) can not be resent");
			        mess.setValue("ArgumentString",
						vcDoc.getVUID());
			        vmsLog.log(mess);
			        ResendDB resendDB = new ResendDB();
			        resendDB.deleteResentDocument(resendID,connResend);
					return;
				
			}
			
			doc.setValue("Resend", "true"); //Required for BPE (resend case)		 
		 
			vmsLog.log("deserializeDoc"+doc, "Debug");

			// A document whose VUID equals its parent ID, ignoring case, is a source document.
			boolean isSourceBDO = doc.getVUID().equalsIgnoreCase(doc.getParentID());
			if(isSourceBDO) {			 
				vmsLog.log("set new VUID for source BDO's"+doc, "Debug");

				//set new vuid for source doc
				String vuid = new VUID().getMessageID();
				doc.setVUID(vuid);
				doc.setParentID(vuid);
				Timestamp ts = new Timestamp(System.currentTimeMillis());
				doc.setValue("ReceivedDocumentTimestamp",  Long.toString(ts.getTime()));
				doc.setValue("ResendID",resendID);
			
			}else {
				// MDN or response documents keep their parent ID and get only a new VUID.
				vmsLog.log("set new VUID for MDN/response BDO's"+doc, "Debug");
				String vuid = new VUID().getMessageID();
				doc.setVUID(vuid);
				doc.setParentID(doc.getParentID());
				doc.setValue("ResendID",resendID);
				Timestamp ts = new Timestamp(System.currentTimeMillis());
				doc.setValue("ReceivedDocumentTimestamp",  Long.toString(ts.getTime()));
			}
			// Batch attributes are cleared so the resent copy is not treated as part of its old
			// batch.
			doc.setAttribute("BCG_BATCHID", null);
			doc.setAttribute("BCG_PARENTBATCHID", null);
			doc.setAttribute("BCG_BATCHSERIAL", null);
			doc.setAttribute("BCG_BATCHCOUNT", null);

			// Add doc to process queue logging and message consumption are atomic
			File serializeDocDir = serializeBDODir(dir, doc.getParentID());
			serializeDoc(doc, serializeDocDir); //copy to resend process directory as recovery
			// A false result means the receipt could not be recorded. Nothing is sent and the row
			// stays for a later drain.
			boolean success = logDirectToDB(doc);
			if(success) {
				try {
					outboundQ.send(doc,true,true, docMgrState);
					// Log out success and failure here
			        Message mess = new Message("BCG280003", vcDoc.getDocumentState(), "Info");
			        mess.setDocumentValues(vcDoc);
			        mess.setValue("MessageName", " Document ({0}) resent successfully from BPE");
			        mess.setValue("ArgumentString",
								  vcDoc.getVUID());
			        vmsLog.log(mess);
			        ResendDB resendDB = new ResendDB();
			        // The row is deleted only after the send returns without an exception.
			        resendDB.deleteResentDocument(resendID,connResend);
				}catch(Exception e) {
		            vmsLog.log("Error in Send to BPE for: "+vcDoc.getVUID(), "Error");
		            vmsLog.log(VMSLog.getStackTrace(e), "Error");

			        // The send failed: the error is reported and the row is kept.
			        Message mess = new Message("BCG280004", "Sent", "Error");
			        mess.setDocumentValues(vcDoc);
			        mess.setValue("MessageName", " Document ({0}) processing failed. Exception message ( {1})");
			        mess.setValue("ArgumentString",
								  vcDoc.getVUID()+"|"+e.getMessage());
			        vmsLog.log(mess);
			
				} // end catch
			} // end if success
		} // end if isChildSourceBDO==false
		else  // Cant do anything with Child BDO's as it require source BDO
		{
			// Child documents are reported but their row is not deleted. It stays in the table and
			// is skipped for the rest of the drain through triedResendIDs.
			vmsLog.log("Can not resend child BDO"+vcDoc.getVUID(), "Debug");

	        Message mess = new Message("BCG280005", "Sent", "Error");
	        mess.setDocumentValues(vcDoc);
	        mess.setValue("MessageName", "Child  document ({0}) can not be resent");
	        mess.setValue("ArgumentString",
				vcDoc.getVUID());
	        vmsLog.log(mess);
		}	
     
    }
	//resends the failed documents to the Delivery Manager
    private void resendFailedDocumentFromDM(ResendDocument resendDoc) {
    	
    	BusinessDocument vcDoc =null;
		// The gateway ID names the <gatewayID>.fail folder searched below.
		String gatewayID = resendDoc.getGatewayId();
		String UUID = resendDoc.getDocumentUUID();
  
		File failSubDir = null;
		File failDir   = new File(gatewayDir, gatewayID + ".fail");   	
		
		vmsLog.log("failDir ="+failDir.getAbsolutePath(), "Debug");
		// listFiles returns null when the fail folder does not exist or cannot be read, and that
		// case skips the local search.
		File[] dateDirs = failDir.listFiles();
		File businessDocFile = null;
		vmsLog.log("preparing to match the UUID before for loop", "Debug");
		if (dateDirs != null) {
		for (int i = 0; i < dateDirs.length; i++) {
			// Each child of the fail folder is tried as <child>/<last two UUID chars>/<UUID>; a
			// UUID ending in "4c" is looked for at <child>/4c/<UUID>.
			businessDocFile = new File(dateDirs[i].getPath() + "/" + UUID.substring(UUID.length() - 2) + "/" + UUID);
			if(businessDocFile != null && businessDocFile.exists()){
			  break;
			}
		}
		}
		
		boolean isDocFound = false;
		if(businessDocFile != null && businessDocFile.exists()){
		  isDocFound = true;
		}else {
		  int locCount = 1;
      		  // Mounts are read from bcg.delivery.gatewayDirectory.1, .2, … and each is searched
      		  // for its own <gatewayID>.fail folder.
      		  String mountAltLocation  = rup.getProp("bcg.delivery.gatewayDirectory."+(locCount++));
		  // The labeled break leaves both the date-folder loop and the mount loop at the first
		  // match.
		  search: while(mountAltLocation != null) {
		    File remoteGatewayDir = new File(mountAltLocation);
	   	    failDir   = new File(remoteGatewayDir, gatewayID + ".fail"); 
		    dateDirs = failDir.listFiles();
		    if(dateDirs != null){
		      for (int i = 0; i < dateDirs.length; i++) {
			businessDocFile = new File(dateDirs[i].getPath() + "/" + UUID.substring(UUID.length() - 2) + "/" + UUID);
			vmsLog.log("Remote file path : " + businessDocFile);
			if(businessDocFile != null && businessDocFile.exists()){
			  isDocFound = true;
			  break search;
			}
		      }
		    }else {
		       vmsLog.log("The Listfiles returned null from location :"+failDir.getAbsolutePath());
		    }
	            
		    mountAltLocation  = rup.getProp("bcg.delivery.gatewayDirectory."+locCount++);
		  }		
		}
		
		// With no failed-delivery copy anywhere, the row falls back to a BPE resend keyed by its
		// activity ID.
		if(!isDocFound) {
			vmsLog.log("INSIDE resendFailedDocumentFromDM(), resendDoc "+UUID+" does not exist Resending from BPE", "Debug");
			resendDoc.setDocumentUUID(resendDoc.getDocActivityID());
			resendFromBPE(resendDoc);
			return;
		} 
		//isDocFound
		vcDoc = deserializeDoc(businessDocFile);
		// An unreadable copy is logged and the row is left in the table.
		if (vcDoc == null) {
			vmsLog.log("Unable to read failed delivery document "+UUID, "Error");
			return;
		}
		
		// The resend ID carried on the document is what the submit methods use to delete the row.
		vcDoc.setValue("Resend", "true"); 
		vcDoc.setValue("ResendID",resendDoc.getResendID());
	 	
		//define whether the document was a synchronous to drop it on the correct Q
		if(resendDoc.isSynchronous()) {
			vmsLog.log("INSIDE resendFailedDocumentFromDM(), Synch resendDoc "+UUID+"Resending from BPE", "Debug");
			//submirt doc to sync delivery queue
			submitDocumentToSyncDeliveryQ(vcDoc);
	    }else{		
			//submirt doc to delivery manager queue
			submitDocumentToDeliveryQ(vcDoc);
	    }
		
    }
    
    /**
    * Send Document to Delivery Manager Queue
    * @param vcDoc BCGDocument 
    */
   private void submitDocumentToDeliveryQ(BusinessDocument vcDoc) {
    	// The row is deleted only after the send returns. A send exception is reported and the row
    	// stays.
    	try {
    		 // Creates a persistant message, adds on to Delivery Manager q
	        deliveryQueue.send(vcDoc,true,true, docMgrState);
	        Message mess = new Message("BCG280003", vcDoc.getDocumentState(), "Info");
	        mess.setDocumentValues(vcDoc);
	        mess.setValue("MessageName", " Document ({0}) resent successfully from DM");
	        mess.setValue("ArgumentString", vcDoc.getVUID());
	        vmsLog.log(mess);
	        ResendDB resendDB = new ResendDB();
	        // The resend ID comes from the ResendID value that resendFailedDocumentFromDM set on
	        // the document.
	        resendDB.deleteResentDocument(vcDoc.getValue("ResendID"),connResend);

	        vmsLog.log("Successfuly sent to  Delivery Manager for: "+vcDoc.getVUID(), "Debug");
    	}catch(Exception e) {
	            vmsLog.log("Error in Send to DM for: "+vcDoc.getVUID(), "Error");
    	        vmsLog.log(VMSLog.getStackTrace(e), "Error");

      	        Message mess = new Message("BCG280004", "Sent", "Error");
      	        mess.setDocumentValues(vcDoc);
      	        mess.setValue("MessageName", " Document ({0}) processing failed. Exception message ( {1})");
      	        mess.setValue("ArgumentString",
    	                  vcDoc.getVUID()+"|"+e.getMessage());
      	        vmsLog.log(mess);
    	}

	}
   
    /**
    * Send Document to Sync Delivery Manager Queue
    * @param vcDoc BCGDocument 
    */
   private void submitDocumentToSyncDeliveryQ(BusinessDocument vcDoc) {
    	// Same flow as submitDocumentToDeliveryQ, but on the synchronous delivery queue.
    	try {
   		   // Creates a persistant message, adds on to Delivery Manager q
	       syncDeliveryQueue.send(vcDoc,true,true, docMgrState);
	       Message mess = new Message("BCG280003", vcDoc.getDocumentState(), "Info");
	       mess.setDocumentValues(vcDoc);
	       mess.setValue("MessageName", " Document ({0}) resent successfully  from Resend Engine");
	       mess.setValue("ArgumentString", vcDoc.getVUID());
	       vmsLog.log(mess);
	       ResendDB resendDB = new ResendDB();
	       resendDB.deleteResentDocument(vcDoc.getValue("ResendID"),connResend);

	       vmsLog.log("Successfuly sent to Sync Delivery Manager for: "+vcDoc.getVUID(), "Debug");
   	}catch(Exception e) {
	            vmsLog.log("Error in Send to DM for: "+vcDoc.getVUID(), "Error");
   	        vmsLog.log(VMSLog.getStackTrace(e), "Error");

     	        Message mess = new Message("BCG280004", "Sent", "Error");
     	        mess.setDocumentValues(vcDoc);
     	        mess.setValue("MessageName", " Document ({0}) processing failed. Exception message ( {1})");
     	        mess.setValue("ArgumentString",
   	                  vcDoc.getVUID()+"|"+e.getMessage());
     	        vmsLog.log(mess);
   	}

	}
   
	/**
	 * Reads one BusinessDocument object from the given file. Any read or cast failure is logged
	 * and gives null.
	 */
	private BusinessDocument deserializeDoc(File objectFile) {
		BusinessDocument deserializedDoc = null;
		FileInputStream fiStream = null;
		ObjectInputStream oiStream = null;
		
		try {
				fiStream = new FileInputStream(objectFile);
				oiStream = new ObjectInputStream(fiStream);

				deserializedDoc =
					(BusinessDocument) oiStream.readObject();
		}catch(Exception e) {
			vmsLog.log("Error deserializing object: "+objectFile.getName(), "Error");
			vmsLog.log(VMSLog.getStackTrace(e), "Error");
			deserializedDoc = null;
		}finally{
			try {
				oiStream.close();
			} catch (Exception e) {
				vmsLog.log("Error closing ooStream"+objectFile.getName(), "Info");
				vmsLog.log(VMSLog.getStackTrace(e), "Info");
			}
			try {
				fiStream.close();
			} catch (Exception e) {
				vmsLog.log("Error closing foStream"+objectFile.getName(), "Info");
				vmsLog.log(VMSLog.getStackTrace(e), "Info");
			}
		}			

		return deserializedDoc;	
    }

    /**
     * Records the document's receipt through LG_ACTIVITYI_RECEIVE, keyed by its parent ID. Returns
     * true on insert. For return code 2, logged as already present, it returns true only for a
     * restarted document. Any exception, including a non-numeric timestamp or provision ID,
     * returns false.
     */
    private boolean logDirectToDB(BusinessDocument vcDoc) {
    	vmsLog.log("Attempting to Log to DB, Doc: "+vcDoc, "Debug");

		long start=0;
		long end=0;
		
		if (timing.isDebugEnabled()) {
			start=System.currentTimeMillis();
		}
        boolean result = false;  
		Connection cn = null;
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		int returnCode = 0;

        try {
			// Strategy: retry once if obtaining the statement fails
			try {
				// Getting the statement is tried twice; a second failure throws to the outer
				// catch, which returns false.
				st = DBManager.getStatement("LG_ACTIVITYI_RECEIVE", 0, 0,
						4);
			} catch (Exception e) {
				st = DBManager.getStatement("LG_ACTIVITYI_RECEIVE", 0, 0,
						4);
			}			
			st.setString(1,vcDoc.getParentID());
			// The timestamp is stored as milliseconds in text, as sendToBPE sets it; when absent
			// the current time is used.
			st.setTimestamp(2,vcDoc.getValue("ReceivedDocumentTimestamp") != null ?
											new Timestamp( Long.parseLong(vcDoc.getValue("ReceivedDocumentTimestamp"))) :
											new Timestamp(System.currentTimeMillis()));
			// A missing sender address is stored as "-".
			st.setString(3,vcDoc.getValue("FromIPAddress") != null ? vcDoc.getValue("FromIPAddress") : "-");
			// The provision session ID is parsed as an int when present; otherwise SQL NULL is
			// bound.
			if (vcDoc.getValue("x-aux-prov-session-id") != null ) { 
			    int provId = Integer.parseInt(vcDoc.getValue("x-aux-prov-session-id")); 
			    st.setInt(4, provId);
			} else {
				//added new parameter for provision id insertion into table
				st.setNull(4, java.sql.Types.INTEGER);
			}
			
			st.execute();
			returnCode = st.getReturnCode();
			// The log text treats code 2 as the row already existing. Only restarted documents may
			// pass in that case.
			if (returnCode == 2) {
			    vmsLog.log("Doc already in table "+vcDoc.getVUID(), "Debug");
                if(vcDoc.isRestarted()){
		    		return true;
				}
				else{
					vmsLog.log("Doc already in table "+vcDoc.getVUID()+" but not restarted", "Error");
					return false;
				}
			}
			
			vmsLog.log("inserted doc "+vcDoc.getVUID(), "Debug");
		
            result = true;
        } catch (Exception e) {
            vmsLog.log("Error in logDirectToDB()", "Error");
            vmsLog.log(VMSLog.getStackTrace(e), "Error");
            result = false;
        }finally{
			   if (st != null)
				   st.closeNoException();
			}		
		

		if (timing.isDebugEnabled()) {
			end=System.currentTimeMillis();
			timing.debug(
				"logDirectToDB() time: " + (end - start) + " ms");
		}
            
        return result;
    }
    
    
    /**
     * Writes the document with Java serialization to <serializeDir>/<parent ID>. Returns false
     * when writing or closing either stream fails.
     */
    private boolean serializeDoc(BusinessDocument doc, File serializeDir) {
    	File objectFile = null;
    	FileOutputStream foStream = null;
    	ObjectOutputStream ooStream = null;
    	
		try{
			// The parent ID as file name matches the lookup in deserializeDoc(BusinessDocument,
			// File).
			objectFile = new File(serializeDir, doc.getParentID());
			foStream = new FileOutputStream(objectFile);
			ooStream =
				new ObjectOutputStream(foStream);

			ooStream.writeObject(doc);
	
		}catch(Exception e) {
			vmsLog.log("Error serializing object: "+doc.getVUID(), "Error");
			vmsLog.log(VMSLog.getStackTrace(e), "Error");
			return false;
		}finally{
			try {
				ooStream.close();
			} catch (Exception e) {
				vmsLog.log("Error closing ooStream"+doc.getVUID(), "Info");
				vmsLog.log(VMSLog.getStackTrace(e), "Info");
				return false;
			}
			try {
				foStream.close();
			} catch (Exception e) {
				vmsLog.log("Error closing foStream"+doc.getVUID(), "Info");
				vmsLog.log(VMSLog.getStackTrace(e), "Info");
				return false;
			}
		}			
	
		return true;	
    }    
    
    /**
     * Reads <serializeDocDir>/<parent ID> back into a BusinessDocument. A missing file or any read
     * failure gives null, which sendToBPE treats as a non-resendable target child.
     */
    private BusinessDocument deserializeDoc(BusinessDocument doc, File serializeDocDir)
	{
		BusinessDocument deserializedDoc = null;
		File objectFile = null;
		FileInputStream fiStream = null;
		ObjectInputStream oiStream = null;
		// When the file is missing neither stream was opened, so the finally block skips closing
		// them.
		boolean fileNotFound = false;
		
		try
		{
			objectFile = new File(serializeDocDir, doc.getParentID());
			fiStream = new FileInputStream(objectFile);
			oiStream = new ObjectInputStream(fiStream);

			deserializedDoc =
				(BusinessDocument) oiStream.readObject();
		}catch(FileNotFoundException ex)
		{
			vmsLog.log("File not found "+doc.getVUID(), "Info");
			deserializedDoc = null;
			fileNotFound = true;
		}catch(Exception e) {
			vmsLog.log("Error deserializing object: "+doc.getVUID(), "Error");
			vmsLog.log(VMSLog.getStackTrace(e), "Error");
			deserializedDoc = null;
		}finally{
			if(fileNotFound == false)
			{
				try {
					oiStream.close();
				} catch (Exception e) {
					vmsLog.log("Error closing ooStream"+doc.getVUID(), "Info");
					vmsLog.log(VMSLog.getStackTrace(e), "Info");
				}
				try {
					fiStream.close();
				} catch (Exception e) {
					vmsLog.log("Error closing foStream"+doc.getVUID(), "Info");
					vmsLog.log(VMSLog.getStackTrace(e), "Info");
				}			
			}
		}
		
		return deserializedDoc;
	}
	/**
	 * Runs the SELECT_ACTIVITYID statement for a VUID and returns the activityID column of the
	 * first row. It returns null when the statement cannot be obtained or run, when there is no
	 * result set or row, or when reading fails. The statement is closed on every path after it is
	 * obtained.
	 */
	private String getActivityID(String vuid){
		String s=null;
		ResultSet rs = null;
		String activityID=null;

			CallableStatementWrapper st=null;		
			try {
				st = DBManager.getStatement(SELECT_ACTIVITYID,
						1, 0, 1);

			} catch (Exception e) {
				log.error("Exception occured "+e);
				  	return null;
			}          
			try {
	    		st.setString(1,vuid);        	                  	
	    		st.execute();
				rs = st.getResultSet();
	        
					} catch (SQLException e) {
							log.error("error occured in execution of stored procedure"+e);
							st.closeNoException();
				   			return null;
					}
	        
	    

			if(rs==null) {
				st.closeNoException();
		 		return activityID;
			}
				try{
					if(rs.next()){
						// Only the first row is read; any further rows are ignored.
						activityID=rs.getString("activityID");
				
					}
				}catch(Exception e){
					log.error("exception occured while getting the activity id"+e);
					st.closeNoException();
					  return activityID;
				}
			
				st.closeNoException();
                return activityID;
	}
	/**
	 * Thread entry point. It runs initialize, then processes resends until keepRunning is cleared,
	 * and closes the queues afterwards. A failed initialize ends the thread without touching the
	 * queues.
	 */
	public void run() {
		vmsLog.log("inside start service", "Debug");
		boolean isInitialize = initialize();
                if(isInitialize){
         	try {
		         processResendDocuments();//process resend documents 		        
		  } catch(Exception e) {
		    vmsLog.log(VMSLog.getStackTrace(e), "Info");
		  
		  }finally { 
		   //To close the connection with queue manager
		 	closeMQConnection();
		  }
                }
	}

	/**
	 * Builds and creates <path>/<yyMMdd>/<last two chars of id>, where serializeDoc writes copies.
	 * It returns null for a null argument or a failure while creating the folders.
	 */
	private File serializeBDODir(File path, String id){
		String serializePath = null;
		File file = null;
		String subvol = null;
		String rvol = null ;
		String month = null;
		String date = null;
	  
		if (path==null || id==null)
		  return null;
		  
	    // The last two characters of the id select the subfolder, matching the layout
	    // deserializeBDODir searches.
	    subvol = id.substring(id.length()-2); 
		Date dt = new Date(); 
		//According to java's Date class representation, Jan,Feb,Mar are 0,1,2 ....         
		int dm = dt.getMonth();
		if (dm >= 9)
        {
           // two digits
			dm++;
           month = String.valueOf(dm);
        }
        else
        {
             // add a zero
			dm++;
			month =  new StringBuffer().append("0").append(String.valueOf(dm)).toString();
        } 
        dm = dt.getDate(); 
		if (dm >= 10){
				// two digits
				date = String.valueOf(dm);
			} else{
				// add a zero
				date = new StringBuffer().append("0").append(String.valueOf(dm)).toString();
			}
		// Date.getYear counts from 1900 and only its last two digits are kept. A value of 124,
		// month "03" and day "07" give the folder "240307".
		rvol = new StringBuffer().append(String.valueOf(dt.getYear()).substring(String.valueOf(dt.getYear()).length()-2)).append(month).append(date).toString();
        	                                                 
	    try
	    {
		  file = new File(path, rvol);
		  		  
		  // mkdir results are not checked. The returned path is built the same way whether or not
		  // the folders now exist.
		  if (!file.isDirectory())
		  {
				file.mkdir();
		  }	
		  file = new File(file, subvol);
	      
		  if (!file.isDirectory())
		  {
				file.mkdir();
		  }	
		  
	    } catch (Exception e) {
		  vmsLog.log(VMSLog.getStackTrace(e), "Error");	
		  return null;
	    }
		return file; 
      }

	/**
	 * Searches the children of path for <child>/<last two chars of id>/<id>. It returns the folder
	 * holding that file. It returns path itself when no child matches, and null when path cannot
	 * be listed or either argument is null.
	 */
	private File deserializeBDODir(File path, String id) { 
		String deserializePath = null;
		File file = null;
		String[] rvol = null; 
		int rv = 0; 
		String subvol = null;
		
		if (path==null || id==null)
		  return null;
		  
        subvol = id.substring(id.length()-2); 
		// File.list gives names in no guaranteed order, so which dated folder is tried first
		// depends on the file system.
		rvol = path.list();         
		
		if (rvol==null)
		  return null;
	  
	    // The scan runs from the last listed name down to index 0, stopping at the first folder
	    // that holds the file.
	    rv = rvol.length-1;
	        	                                                 
	    try
	    {
		  while(rv!=-1) 			
		  { 
			file = new File(path, rvol[rv]);			
			if (file.isDirectory())
			{
			    			    
				file = new File(file, subvol);
				if (file.isDirectory())
				  {
					file = new File(file, id);
					
					if (file.exists()){						
						// The subfolder is returned, not the file, because callers rebuild the
						// file as new File(folder, id).
						return file.getParentFile();
					}
			      	rv = rv-1;	
				  }
				else
				    rv = rv-1;
			}
			else
			  rv = rv-1;
		   };
		  
	    } catch (Exception e) {
		  vmsLog.log(VMSLog.getStackTrace(e), "Error");	  
	      return null;
	    }               
		// Falling back to path makes the caller's new File(path, id) the final existence check.
		return path; 
      }	

	
	
}
