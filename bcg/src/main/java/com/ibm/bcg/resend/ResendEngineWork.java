/*
 * Re-submits documents that the resend table marks for another attempt. run calls initialize,
 * which reads directories and queue names from RouterProperty and creates four JMS senders.
 * doResend then opens one connection with autocommit off, and processResendDocuments turns each
 * LG_RESENDS_AH1 row into a ResendDocument and routes it by end state, failing component and sync
 * flag. The routes are: move reject or oversize files back into an inbound folder; reload the
 * document from the database, give it a new VUID and queue it to the BPE; or serialize it into a
 * gateway folder. Routes that complete delete their resend row through ResendDB on the shared
 * resendConn, so all deletions commit together or roll back together.
 */
package com.ibm.bcg.resend;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.DocMgrState;
import com.ibm.bcg.util.JMSQueueSender;
import com.ibm.bcg.util.Util;

import commonj.work.Work;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Only the Work methods run, isDaemon and release are public entry points besides
 * processResendDocuments; release just clears ResendEngine.keepRunning and nothing in this class
 * reads that flag.
 */
public class ResendEngineWork implements Work {

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
		+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
		
	private VMSLog vmsLog = null;
	/**
	 * Async DAE resends look in its reject and oversize subfolders and always move found files
	 * back into its root, even when they were found on a remote mount.
	 */
	private File routerIn = null;
	/**
	 * Root for the sync DAE search; files found locally are moved back here, files found on a
	 * remote mount go back to that mount instead.
	 */
	private File syncIn = null;
	/**
	 * Parent of the per-gateway folders; submitDocumentToGwFolder writes to
	 * gatewayDir/<gatewayId>.gw/<VUID>, and those folders are not created here.
	 */
	private File gatewayDir = null;
	/**
	 * Rebuilt on every processResendDocuments call and set to null after a batch that had at least
	 * one row.
	 */
	private ArrayList resendList = null;
	/**
	 * Parsed from bcg.bpe_max_file_size; a missing or non-numeric value throws inside initialize,
	 * which then returns false.
	 */
	private long maxContentSize;
	private File bpeSyncInboundDir = null;
	private File bpeAsyncInboundDir = null;
	/**
	 * Always <bcg.bpe_temp_directory.main>/Inbound/bpeResend; resendFromBPE builds each
	 * BusinessDocument against this folder.
	 */
	private File bpeResendDir = null;
	/**
	 * Timing output is written only when level 4 is loggable for this class, so the extra clock
	 * reads cost nothing otherwise.
	 */
	private static final BCGLogger timing = LoggerFactory.getLoggerInstance("com.ibm.bcg.timing.bpe");
	/**
	 * Stored procedure name used by getActivityID to map a document VUID to its activity ID.
	 */
	private static final String SELECT_ACTIVITYID ="LG_ACTIVITYS_VUID2";

	/**
	 * All four senders are set in initialize and closed together in closeMQConnection; outbound
	 * and syncQueue feed the BPE, the other two feed the Delivery Manager.
	 */
	JMSQueueSender outbound = null;
	JMSQueueSender syncQueue = null;
	JMSQueueSender deliveryQueue = null;
	JMSQueueSender syncDeliveryQueue = null;

	/**
	 * Passed to every JMSQueueSender.send call so the sends share one state object.
	 */
	protected DocMgrState docMgrState = null;
	private String sourceClass = ResendEngineWork.class.getName();

	private BCGLogger bcgLog;
	
	/**
	 * Valid only while doResend runs; every ResendDB delete uses it, which is why all deletions in
	 * one batch commit or roll back as a unit.
	 */
	Connection resendConn = null;

	/**
	 * Set by initialize; the DAE remote searches read numbered mount properties from it, so they
	 * depend on initialize having run first.
	 */
	RouterProperty rup;
	
	/**
	 * Creates only the loggers and DocMgrState; directories, queues and rup stay null until run
	 * calls initialize.
	 */
	public ResendEngineWork() {
		bcgLog = LoggerFactory.getLoggerInstance(getClass().getName());
		vmsLog = new VMSLog(sourceClass);
		docMgrState = new DocMgrState();
	}

	/**
	 * 
	 * Method for initialization
	 * 
	 * @return boolean
	 * 
	 */
	private boolean initialize() {
		// Any exception returns false, for example a missing property passed as null to the
		// one-argument File constructor (NullPointerException) or a non-numeric
		// bcg.bpe_max_file_size; run then skips the whole batch.
		String sourceMethod = "initialize";
		try {
			// Pick up the VMS inbound from router.properties
			rup = RouterProperty.getInstance();
			String routerIndir = rup.getProp("bcg.vms_inbound_directory.main");
			routerIn = new File(routerIndir);

			// Pick up the VMS synchronous inbound from router.properties
			String syncIndir = rup.getProp("bcg.vms_inbound_directory.synchronous");
			syncIn = new File(syncIndir);

			String gatewayDirString = rup.getProp("bcg.delivery.gatewayDirectory");
			
			gatewayDir = new File(gatewayDirString);
			
			// bpeResendDir and bpeAsyncInboundDir both derive from bcg.bpe_temp_directory.main,
			// the first with the Inbound/bpeResend suffix.
			String bpeResendDirString = rup.getProp("bcg.bpe_temp_directory.main");
			bpeResendDir = new File(bpeResendDirString, "Inbound/bpeResend");
			
			// get the max_content_size for BPE from router.properties
			String maxFileSizeString = rup.getProp("bcg.bpe_max_file_size");
			maxContentSize = Long.parseLong(maxFileSizeString);

			// Pick up the synchronous inbound directory for the BPE from
			// router.properties
			String bpeInboundSyncInboundDir = rup.getProp("bcg.bpe_temp_directory.synchronous");
			bpeSyncInboundDir = new File(bpeInboundSyncInboundDir);
			
			// Pick up the asynchronous inbound directory for the BPE from
			// router.properties
			String bpeInboundAsyncInboundDir = rup.getProp("bcg.bpe_temp_directory.main");
			bpeAsyncInboundDir = new File(bpeInboundAsyncInboundDir);
			
			// Pick up the outbound Que for Async BPE
			String outQueueName = rup.getProp("bcg.oaq_bpe_in.main");
			vmsLog.log(sourceMethod, "BPE IN QueueName" + outQueueName);
			outbound = getQConn(outQueueName);
			
			// Pick up the Sync queue for Sync BPE
			String syncQueueName = rup.getProp("bcg.oaq_bpe_in.synchronous");
			syncQueue = getQConn(syncQueueName);
			
			// Pick up the Que for Delivery Manager
			String deliveryQName = rup.getProp("bcg.delivery.queue");
			deliveryQueue = getQConn(deliveryQName);
			
			// Pick up the Sync Que for Delivery Manager
			String syncDeliveryQName = rup.getProp("bcg.syncdelivery.queue");
			syncDeliveryQueue = getQConn(syncDeliveryQName);
			
			// The || chain short-circuits, so once one connect returns false the remaining senders
			// are not asked to connect; the failure is only logged and the return value is
			// unchanged.
			if (!outbound.connect() || !syncQueue.connect() || !deliveryQueue.connect() || !syncDeliveryQueue.connect()) {
				vmsLog.log(sourceMethod, "Unable to connect to JMS Queue", "Error");
			}
			return true;
		} catch (Exception e) {
			vmsLog.log(sourceMethod, "Failed to initailize Resend Engine ", "Error");
			return false;
		}
	}

	/**
	 * The implementation of the isDaemon method of the Work.
	 */
	public boolean isDaemon() {
		// Returning false marks this as a short-lived unit under the Work contract rather than a
		// long-running daemon.
		return false;
	}

	/**
	 * The implementation of the release method of the Work.
	 */
	public void release() {
		// Signal all tasks to complete
		ResendEngine.keepRunning = false;
	}

	/**
	 * @param queueName
	 * @return a sender for the named JMS queue
	 */
	private JMSQueueSender getQConn(String queueName) {
		// Returns a new, unconnected sender; initialize calls connect on each afterwards.
		return new JMSQueueSender(queueName);
	}
	
	/**
	 * Commit happens once, after every row is handled, so ResendDB deletions stay pending until
	 * the end. A thrown exception rolls back those deletions only; file moves, gateway writes and
	 * queue sends already made are not undone.
	 */
	private synchronized void doResend()
	{
		String sourceMethod= "doResend";
		try{
			resendConn = DBManager.getConnection();
			// With autocommit off, each deleteResentDocument call waits for the single commit
			// below.
			resendConn.setAutoCommit(false);
			processResendDocuments();
			resendConn.commit();		
		}catch(Exception ex){
			vmsLog.log(sourceMethod, VMSLog.getStackTrace(ex), "Error");
			try{
				// Rollback errors are swallowed so the finally block still closes the connection.
				resendConn.rollback();
				
			}catch(Exception ex1){ 
			}
		}finally{
			if(resendConn!= null){
				try{
					resendConn.close();
				}catch(Exception closeEx){
					vmsLog.log(sourceMethod,"error in closing the connection");
				}
			}
		}
	}


	/**
	 * @throws Exception
	 * 
	 */
	public synchronized void processResendDocuments() throws Exception {
		String sourceMethod = "processResendDocuments";
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		resendList = new ArrayList();
		try {
			boolean resultSetFlag = true;
			// Return codes 3 and 4 become SQLExceptions that reach doResend and roll back; only
			// code 0 reads rows, and any other code leaves the list empty so the run does nothing.
			st = DBManager.getStatement("LG_RESENDS_AH1", 1, 0, 0, resendConn);
			st.execute();
			vmsLog.log(sourceMethod," processResendDocumentsreturn code is "+st.getReturnCode());
			if (st.getReturnCode() == 4) {
				vmsLog.log(sourceMethod," processResendDocumentsreturn code is 4");
				throw new SQLException("LG_RESENDS_AH1 failed return code ="+ st.getReturnCode());
			}
			
			if (st.getReturnCode() == 3) {
				vmsLog.log(sourceMethod," processResendDocumentsreturn code is 3");
				throw new SQLException("LG_RESENDS_AH1 failed return code ="+ st.getReturnCode());
			} 
			
			if (st.getReturnCode() == 0) {
				rs = st.getResultSet();
				vmsLog.log(sourceMethod, "result set" + rs, "Debug");
				if (rs != null) {
					while (rs.next()) {
						ResendDocument resendDoc = getResendDocument(rs);
						vmsLog.log(sourceMethod, "resend doc" + resendDoc, "Debug");
						resendList.add(resendDoc);
					}
				}
			}


			// Entrance and exit messages are logged only when at least one row was read, so idle
			// runs stay quiet.
			boolean isResendInvoked = resendList.size() > 0; 

			if (isResendInvoked) {
				Message mess =  new Message("BCG280001","", "Info");
				mess.setValue("MessageName","ResendEngine Entrance");
				vmsLog.log(sourceMethod, mess);
			}

			
			 // Each document has its own try block, so one failure does not stop the rest. A
			 // failed document still has its row deleted, so once the batch commits it will not be
			 // picked up again.
			 for (int i = 0; i < resendList.size(); i++) { 
				 ResendDocument resendDoc = (ResendDocument) resendList.get(i);
				 vmsLog.log(sourceMethod, "setting the RESENDID to " + resendDoc.getResendID());
				 try{
					 // getResendDocument sets "success" only when ENDSTATEFLG is 1; every other
					 // value falls to the failed-document path.
					 if (resendDoc.getDocumentState().equals("failed")) {
						 vmsLog.log(sourceMethod,"resendFailedDocument", "Debug");
						 resendFailedDocument(resendDoc); 
					 } else { 
						 vmsLog.log(sourceMethod,"resendSuccessfulDocument", "Debug");
						 resendSuccessfulDocument(resendDoc); 
					 } 
				} catch (Exception e) {
					vmsLog.log(sourceMethod,"Resend failed for document : " + resendDoc.getDocumentUUID()); 
					VMSLog.getStackTrace(e);
					Message mess =  new Message("BCG280004","", "Error");
					mess.setValue("MessageName"," Document Resend Error");
					mess.setValue("ArgumentString",resendDoc.getDocumentUUID() + "|" + e.getMessage());
					vmsLog.log(sourceMethod, mess);
					// This delete runs on resendConn; if it throws, the exception leaves the loop
					// and the whole batch rolls back.
					ResendDB resendDB = new ResendDB();
					resendDB.deleteResentDocument(resendDoc.getResendID(), resendConn);
				} 
			 }

			
			if (isResendInvoked) {
				resendList = null;
				Message mess =  new Message("BCG280002","", "Info");
				mess.setValue("MessageName","ResendEngine Exit");
				vmsLog.log(sourceMethod, mess);
			}
			
			vmsLog.log(sourceMethod, "Resend engine thread completed work");

		} catch (Exception e) { 
			throw e;
		} finally {
			if (st != null)
				st.closeNoException();
		}

	}

	/**
	 * Maps one result-set row; the cursor must already be on a row. DOCUMENTDIRECTION 0 gives "In"
	 * and any other value "Out", and SYNCHRONOUSFLG counts as synchronous only when exactly 1.
	 */
	private ResendDocument getResendDocument(ResultSet rs)
		throws SQLException {
		String sourceMethod = "getResendDocument";
		ResendDocument doc = new ResendDocument();
		doc.setDocumentUUID(rs.getString("VUID"));
		vmsLog.log(sourceMethod, "UUID = " + doc.getDocumentUUID(), "Debug");
		doc.setGatewayId(rs.getString("GATEWAYID"));
		vmsLog.log(sourceMethod, "GATEWAYID = " + doc.getGatewayId(), "Debug");
		doc.setDocumentType(rs.getInt("DOCUMENTDIRECTION") == 0 ? "In" : "Out");
		vmsLog.log(sourceMethod, "DOCUMENTDIRECTION = " + doc.getDocumentType(), "Debug");
		doc.setFailureLocation(rs.getInt("FAILINGCOMPONENT"));
		vmsLog.log(sourceMethod, "FAILURELOCATION = " + doc.getFailureLocation(), "Debug");
		boolean isSync = rs.getInt("SYNCHRONOUSFLG") == 1;
		doc.setSynchronous(isSync);
		vmsLog.log(sourceMethod, "SYNCHRONOUSFLG = " + doc.isSynchronous(), "Debug");
		vmsLog.log(sourceMethod, "FAILURELOCATION = " + doc.getFailureLocation(), "Debug");
		// For example, ENDSTATEFLG 0 and ENDSTATEFLG 2 both give "failed"; only 1 gives "success".
		int endFlg = rs.getInt("ENDSTATEFLG");
		doc.setDocumentState(endFlg == 1 ? "success" : "failed");
		vmsLog.log(sourceMethod, "ENDSTATEFLG = " + endFlg, "Debug");
		
		// getting resend ID
		doc.setResendID(rs.getString("RESENDID"));
		vmsLog.log(sourceMethod, "RESENDID = " + doc.getResendID(),
				"Debug");
		
		return doc;
	}
	
	/**
	 * Called from run's finally; all four senders are non-null whenever initialize returned true,
	 * because getQConn always returns an object.
	 */
	protected void closeMQConnection() {
		String sourceMethod = "closeMQConnection";
		vmsLog.log(sourceMethod, "Closing JMS Q Connection", "Debug");
		outbound.close();
		syncQueue.close();
		deliveryQueue.close();
		syncDeliveryQueue.close();
	}
	
	/**
	 * Dispatch is by the exact strings "DAE", "BPE" and "DM". Any other location does nothing, and
	 * the row is left in place for a later run.
	 */
	protected void resendFailedDocument(ResendDocument resendDoc) {
		String sourceMethod = "resendFailedDocument";
		if (resendDoc.getFailedLocation().equals("DAE")) {
			vmsLog.log(sourceMethod,"Failed Location DAE", "Debug");
			resendFromDAE(resendDoc);
		} else if (resendDoc.getFailedLocation().equals("BPE")) {
			vmsLog.log(sourceMethod,"Failed Location BPE", "Debug");
			resendFromBPE(resendDoc);
		}else if (resendDoc.getFailedLocation().equals("DM")) {
			vmsLog.log(sourceMethod,"Failed Location DM", "Debug");
			resendFailedDocumentFromDM(resendDoc);
		}
	}
	
	/**
	 * deserializeDoc returns null when the database read fails; the setValue call then throws, and
	 * processResendDocuments catches that, logs it and deletes the row.
	 */
	protected void resendSuccessfulDocument(ResendDocument resendDoc) {
		String sourceMethod = "resendSuccessfulDocument";
		
		//set ResendID so that this can be deleted after send is successful.
		vmsLog.log(sourceMethod, "setting the RESENDID to " + resendDoc.getResendID());

		String UUID = resendDoc.getDocumentUUID();
		BusinessDocument bdo = deserializeDoc(UUID);
		bdo.setValue("ResendID", resendDoc.getResendID());
		bdo.setValue("Resend", "true");
		
		// A source BDO has a VUID equal to its parent ID (compared without case).
		boolean isSourceBDO = bdo.getVUID().equalsIgnoreCase(bdo.getParentID());
		// The gateway-folder shortcut applies only to non-source async documents, when
		// bcg.global.common.deletetempfiles is "no" and the document file still exists; all other
		// cases go back through the BPE.
		if(!isSourceBDO && !resendDoc.isSynchronous()){
			 // check if document present in gateway folder and resubmit directly there
			 RouterProperty rup = RouterProperty.getInstance();
			 String deleteTempFilesFlag=rup.getProp("bcg.global.common.deletetempfiles");
				  if(deleteTempFilesFlag.equalsIgnoreCase("no") && bdo.getDocument().exists() ){	
					submitDocumentToGwFolder(bdo, resendDoc);
				  }else{
					  resendFromBPE(resendDoc);
				  }
		}else{
			resendFromBPE(resendDoc);
		}
		
	}
	
	private void resendFromDAE(ResendDocument resendDoc) {

		if (!resendDoc.isSynchronous()) {
			resendAsyncDocumentFromDAE(resendDoc);
		} else {
			resendSyncDocumentFromDAE(resendDoc);
		}

	}

	/**
	 * @param resendDoc
	 */
	private void resendAsyncDocumentFromDAE(ResendDocument resendDoc) {
		// Search order: local reject, then local oversize, then each remote mount. Header and
		// content paths are taken from whichever folder supplied the metadata.
		String sourceMethod = "resendAsyncDocumentFromDAE";
		File metadata = null;
		File header = null;
		File content = null;
		boolean isDocFromRemoteMachine = false;		
		File  rejectDir = new File(routerIn, "reject");
		vmsLog.log(sourceMethod, "reject = " + rejectDir.getAbsolutePath(), "Debug");
		File oversizeDir = new File(routerIn, "oversize");
		vmsLog.log(sourceMethod, "oversizeDir =" + oversizeDir.getAbsolutePath(), "Debug");

		String UUID = resendDoc.getDocumentUUID();
		vmsLog.log(sourceMethod, "UUID = " + UUID, "Debug");

		// Local metadata is expected as .vmd_locked or, for a restarted document,
		// .vmd_restart_locked.
		header = new File(rejectDir, UUID + ".vhd");
		metadata = new File(rejectDir, UUID + ".vmd_locked");
		content = new File(rejectDir, UUID + ".vcm");

		if (!metadata.exists()) {
			// check if doc is restarted.
			metadata = new File(rejectDir, UUID + ".vmd_restart_locked");
		}

		if (!metadata.exists()) {

			header = new File(oversizeDir, UUID + ".vhd");
			metadata = new File(oversizeDir, UUID + ".vmd_locked");
			if (!metadata.exists()){
				 metadata = new File(oversizeDir, UUID + ".vmd_restart_locked");
			}
			content = new File(oversizeDir, UUID + ".vcm");

		}
		
		// check in remote machine.
		File remoteRouterIn = null;
		// Remote mounts come from bcg.vms_inbound_directory.main.1, .2 and so on, and the first
		// missing number ends the search. For example, with .1 and .2 set and .3 absent, two
		// mounts are checked. Remote metadata uses the plain .vmd or .vmd_restart names.
		if (!metadata.exists()) {
			int locCount = 1;
			vmsLog.log(sourceMethod, "Searching doc on remote machine");
			String mountRouterIn = rup.getProp("bcg.vms_inbound_directory.main."+ locCount++);
			while (mountRouterIn != null) {
				remoteRouterIn = new File(mountRouterIn);			
				rejectDir = new File(remoteRouterIn, "reject");				
				oversizeDir = new File(remoteRouterIn, "oversize");
				
				header = new File(rejectDir, UUID + ".vhd");
				metadata = new File(rejectDir, UUID + ".vmd");
				content = new File(rejectDir, UUID + ".vcm");

				if (!metadata.exists()){
					metadata = new File(rejectDir, UUID + ".vmd_restart");
				}
				if (!metadata.exists()) {

					header = new File(oversizeDir, UUID + ".vhd");
					metadata = new File(oversizeDir, UUID + ".vmd");
					if(!metadata.exists()){
						metadata = new File(oversizeDir, UUID + ".vmd_restart");
					}
					if (!metadata.exists()){
					 metadata = new File(oversizeDir, UUID + ".vmd");
					}
					content = new File(oversizeDir, UUID + ".vcm");
				}
			
				if (metadata.exists()) {						
						isDocFromRemoteMachine = true;
						break;
				}			
			mountRouterIn = rup.getProp("bcg.vms_inbound_directory.main."+ locCount++);
		}
		}
		
		// Only the content file decides whether the document was found; a missing header or
		// metadata file shows up later as a failed move.
		if (!content.exists()) {
			// can not find metadata and content.
			vmsLog.log(sourceMethod, "Unable to find content, meta-data and header files in router_in reject and oversize folders for document:" + UUID, "Error");

			Message mess =  new Message("BCG280006","Received", "Error");
			mess.setValue("MessageName","Unable to find content, meta-data and header files in {0} reject and oversize folders for document:{1}"); 
			mess.setValue("ArgumentString", "router_In |" + UUID ); 
			String activityID = getActivityID(UUID);
    		vmsLog.log(sourceMethod,"Activity ID from DB="+activityID,"Debug");
    		mess.setValue("BusinessDocumentId",UUID);
    		if(activityID!=null)
    			mess.setValue("ParentBusinessDocumentId", activityID);
    		vmsLog.log (sourceMethod, mess);
			return;
		}
		// The moves are chained with &&, so after a failed move the later ones are skipped and
		// files already moved stay moved. Metadata is renamed to .vmd_restart in the inbound root.
		boolean success =
			moveFile(metadata, new File(routerIn, UUID + ".vmd_restart"));
		success =
			success
				&& moveFile(content, new File(routerIn, UUID + ".vcm"));
		success =
			success
				&& moveFile(header, new File(routerIn, UUID + ".vhd"));

		// The row is deleted only when all three moves succeed; a failed delete is only logged, so
		// the batch still commits.
		if (success) {
			Message mess =  new Message("BCG280003","Received", "Info");
			mess.setValue("MessageName"," Document ({0}) resent successfully from DAE"); 
			mess.setValue("ArgumentString", UUID ); 		
			String activityID = getActivityID(UUID);
    		vmsLog.log(sourceMethod,"Activity ID from DB="+activityID,"Debug");
    		mess.setValue("BusinessDocumentId",UUID);
    		if(activityID!=null)
    			mess.setValue("ParentBusinessDocumentId", activityID);
    		vmsLog.log (sourceMethod, mess);
			ResendDB resendDB = new ResendDB();
			try {
				resendDB.deleteResentDocument(
					resendDoc.getResendID(),
					resendConn);				
			} catch (Exception e) {
				vmsLog.log(sourceMethod,"Exception Occured " + e.getMessage());
			}			
		}
	}

	/**
	 * @param resendDoc
	 */
	private void resendSyncDocumentFromDAE(ResendDocument resendDoc) {
		
		// Unlike the async search, the local folders are chosen by the presence of the .vcm
		// content file and only the .vmd_locked name is used. Remote mounts come from
		// bcg.vms_inbound_directory.synchronous.N.
		String sourceMethod = "resendSyncDocumentFromDAE";
		File metadata = null;
		File header = null;
		File content = null;
		boolean isDocFromRemoteMachine = false;
		File  rejectDir = new File(syncIn, "reject");
		File oversizeDir = new File(syncIn, "oversize");

		String UUID = resendDoc.getDocumentUUID();

		header = new File(rejectDir, UUID + ".vhd");
		metadata = new File(rejectDir, UUID + ".vmd_locked");
		content = new File(rejectDir, UUID + ".vcm");


		if (!content.exists()) {
			header = new File(oversizeDir, UUID + ".vhd");
			metadata = new File(oversizeDir, UUID + ".vmd_locked");
			content = new File(oversizeDir, UUID + ".vcm");

		}
		
		// check sync in remote loc.
		File remoteSyncIn = null;
		if (!content.exists()) {
			int locCount = 1;
			String mountSync = rup.getProp("bcg.vms_inbound_directory.synchronous."+ locCount++);
			while (mountSync != null) {
				// This local syncIn hides the field inside the loop; remoteSyncIn records the
				// matching mount so the files can be moved back to that same mount.
				File syncIn = new File(mountSync);
				rejectDir = new File(syncIn, "reject");
				oversizeDir = new File(syncIn, "oversize");
				
				header = new File(rejectDir, UUID + ".vhd");
				metadata = new File(rejectDir, UUID + ".vmd");
				if (!metadata.exists()){
					 metadata = new File(rejectDir, UUID + ".vmd");
				}
				content = new File(rejectDir, UUID + ".vcm");

				
				if (!content.exists()) {
					header = new File(oversizeDir, UUID + ".vhd");
					metadata = new File(oversizeDir, UUID + ".vmd");
					if(!metadata.exists()){
						metadata = new File(oversizeDir, UUID + ".vmd");
					}
						
					content = new File(oversizeDir, UUID + ".vcm");
				}
			
				if (content.exists()) {	

						isDocFromRemoteMachine = true;
						remoteSyncIn = syncIn;
						break;
				}
				mountSync = rup.getProp("bcg.vms_inbound_directory.synchronous."
					+ locCount++);
				}
		}


		if (!content.exists()) {
			// can not find metadata and content.
			vmsLog.log(sourceMethod, "Unable to find content, meta-data and header files in sync_in reject and oversize folders for document:" + UUID, "Error");
		
			Message mess =  new Message("BCG280006","Received", "Error");
			mess.setValue("MessageName","Unable to find content, meta-data and header files in {0} reject and oversize folders for document:{1}"); 
			mess.setValue("ArgumentString", "sync_In |" + UUID ); 
			String activityID = getActivityID(UUID);
    		vmsLog.log(sourceMethod,"Activity ID from DB="+activityID,"Debug");
    		mess.setValue("BusinessDocumentId",UUID);
    		if(activityID!=null)
    			mess.setValue("ParentBusinessDocumentId", activityID);
    		vmsLog.log (sourceMethod, mess);		
			return;
		}

		boolean success = false;
		// The target root is the mount where the files were found: the remote sync root, or the
		// local syncIn field.
		if (isDocFromRemoteMachine) {
			success = moveFile(metadata, new File(
				remoteSyncIn, UUID + ".vmd_restart"));
		} else {
			success = moveFile(metadata, new File(syncIn, UUID + ".vmd_restart"));
		}
		if (isDocFromRemoteMachine) {
			success = success && moveFile(content, new File(
				remoteSyncIn, UUID + ".vcm"));
		} else {
			success = success && moveFile(content, new File(syncIn, UUID + ".vcm"));
		}

		if (isDocFromRemoteMachine) {
			success = success && moveFile(header, new File(
				remoteSyncIn, UUID + ".vhd"));
		} else {
			success = success && moveFile(header, new File(syncIn, UUID + ".vhd"));
		}
				

		if (success) {			
			Message mess =  new Message("BCG280003","Received", "Info");
			mess.setValue("MessageName"," Document ({0}) resent successfully from DAE"); 
			mess.setValue("ArgumentString", UUID ); 
			String activityID = getActivityID(UUID);
    		vmsLog.log(sourceMethod,"Activity ID from DB="+activityID,"Debug");
    		mess.setValue("BusinessDocumentId",UUID);
    		if(activityID!=null)
    			mess.setValue("ParentBusinessDocumentId", activityID);
    		vmsLog.log (sourceMethod, mess);

			ResendDB resendDB = new ResendDB();
			try {
				resendDB.deleteResentDocument(
					resendDoc.getResendID(),
					resendConn);				
			} catch (Exception e) {
				vmsLog.log(sourceMethod,"Exception Occured " + e.getMessage());
			}
		
		}

	}

	/**
	 * @param oldFile
	 * @param newFile
	 * @return
	 */
	private boolean moveFile(File oldFile, File newFile) {
		// Turns any exception from Util.moveFile into a logged false, so callers can chain moves
		// with &&.
		String sourceMethod = "moveFile";

		vmsLog.log(sourceMethod, "Attempting to Move <"+ oldFile + "> to <"+ newFile + ">");

		try {
			Util.moveFile(oldFile, newFile);
		} catch (Exception e) {
			vmsLog.log(sourceMethod, "Error in file move", "Error");
			vmsLog.log(sourceMethod, VMSLog.getStackTrace(e), "Error");
			return false;
		}

		return true;
	}

	/**
	 * The BusinessDocument is built against bpeResendDir and carries only the ResendID into
	 * sendToBPE, which reloads the full document from the database.
	 */
	private void resendFromBPE(ResendDocument resendDoc) {
		String sourceMethod = "resendFromBPE";
		File metadata = null;
		String UUID = resendDoc.getDocumentUUID();
		BusinessDocument businessDoc = new BusinessDocument(UUID, bpeResendDir);
		businessDoc.setValue("ResendID", resendDoc.getResendID());

		// Async documents go to the main BPE queue and synchronous ones to the synchronous BPE
		// queue.
		if (!resendDoc.isSynchronous()) {
			sendToBPE(businessDoc, outbound);
		} else {
			sendToBPE(businessDoc, syncQueue);
		}
	}

	/**
	 * @param directory
	 * @param UUID
	 * @param fileExtension
	 * @return the file from the reject or oversize folder, or null if absent
	 */
	private File getFile(File directory, String UUID,
		String fileExtension) {
		// Checks reject first, then oversize, under the given root; returns null when neither
		// holds UUID plus the extension.
		String sourceMethod = "getFile";
		File wbicFile = null;
		File  rejectDir = new File(directory, "reject");
		File oversizeDir = new File(directory, "oversize");

		wbicFile = new File(rejectDir, UUID + fileExtension);

		if (!wbicFile.exists()) {
			wbicFile = new File(oversizeDir, UUID + fileExtension);
		}

		if (!wbicFile.exists()) {
			vmsLog.log(sourceMethod, fileExtension + "file not present in router_in/reject and router_in/oversize folders","Error");
			return null;
		}

		return wbicFile;
	}

	
	/**
	 * @param vcDoc
	 */
	private void sendToBPE(BusinessDocument vcDoc, JMSQueueSender outboundQ) {

		// Reloads the document from the database and resets its resend-related fields before
		// queueing it. A new VUID is assigned, the oversize flag and batch attributes are cleared,
		// and the data files are located on a remote mount when missing locally.
		String sourceMethod = "sendToBPE";

		vmsLog.log(sourceMethod, "Attempting to Send to (Source BDO/ MDN) BPE, Doc: " + vcDoc);

		long start = 0L;
		long end = 0L;
		if (timing.isLoggable(sourceClass, 4)) {
			start = System.currentTimeMillis();
		}

		// A document carrying BCG_PARENTINCLUSION is refused below, and its resend row is not
		// deleted here.
		boolean isChildSourceBDO = vcDoc.getValue("BCG_PARENTINCLUSION") != null;

		String resendID = vcDoc.getValue("ResendID");
		vmsLog.log(sourceMethod, "Resend ID =" + resendID, "Debug");
		
		
		if (!isChildSourceBDO ) {
			BusinessDocument doc = deserializeDoc(vcDoc.getVUID());
			// When the stored document is not its own parent, its parent is loaded instead, so the
			// parent is what gets re-sent.
			boolean isOutboundBDO = doc.getVUID().equalsIgnoreCase(doc.getParentID());
			
			if (!isOutboundBDO){
				doc = deserializeDoc(doc.getParentID());
			}
			// A null result from deserializeDoc goes to the "target child" branch below, which
			// reports it and deletes the row.
			if (doc != null) {
				doc.setValue("Resend","true");
				// reset oversize attribute.
				vmsLog.log(sourceMethod, "Before resetting oversize");
				// REJECT_TO_BIG is cleared so the re-sent document is not treated as oversized
				// again.
				boolean isOversized = doc.getValue("REJECT_TO_BIG")!=null;
				if(isOversized){
					vmsLog.log(sourceMethod, "resetting oversize");
					doc.setValue("REJECT_TO_BIG",null);
				}
				vmsLog.log(sourceMethod,
					"deserializeDoc" + doc, "Debug");
				
				// the resent document always gets a new VUID
				boolean isSourceBDO = doc.getVUID().equalsIgnoreCase(doc.getParentID());

				if (isSourceBDO ) {
						vmsLog.log(sourceMethod, "set new VUID for source BDO's" + doc, "Debug");
						String vuid = new VUID().getMessageID();
						doc.setVUID(vuid);
						doc.setParentID(vuid);

						// reset the received timestamp to the current time.
						if(doc.getValue("ReceivedDocumentTimestamp")!=null){
							Timestamp ts = new Timestamp(System.currentTimeMillis());
							doc.setValue("ReceivedDocumentTimestamp", Long.toString (ts.getTime()));
						}
						doc.setValue("ResendID", resendID);
				
			} else {
				// MDN / response
				vmsLog.log(sourceMethod, "set new VUID for MDN/response BDO's" + doc, "Debug");
				// An MDN or response gets a new VUID but keeps its existing parent ID.
				String vuid = new VUID().getMessageID();
				doc.setVUID(vuid);
				doc.setParentID(doc.getParentID());
				doc.setValue("ResendID", resendID);
				
				// reset the received timestamp to the current time.
				if(doc.getValue("ReceivedDocumentTimestamp")!=null){
					Timestamp ts = new Timestamp(System.currentTimeMillis());
					doc.setValue("ReceivedDocumentTimestamp", Long.toString (ts.getTime()));
				}
			}
				
				// Batch attributes are cleared so the re-sent document is not tied to its former
				// batch.
				doc.setAttribute("BCG_BATCHID",null);
				doc.setAttribute("BCG_PARENTBATCHID",null);
				doc.setAttribute("BCG_BATCHSERIAL",null);
				doc.setAttribute("BCG_BATCHCOUNT",null);
				
				// check if data object exists if not get it from remoteMachine.
				File docFile = doc.getDocument();
				File orgFile = doc.getOriginalFile();
				// Remote data folders come from bcg.bpe_temp_directory.main.1, .2 and so on. The
				// search stops at the first mount that holds the original file, and the current
				// location is updated only if the document file is also there.
				if(!orgFile.exists()){
					int locCount = 1;
					vmsLog.log(sourceMethod, "File does not exists in local machine: going to check remote locations");
					RouterProperty rup = new RouterProperty();
					String dataFolder = rup.getProp("bcg.bpe_temp_directory.main."+locCount);
					while(dataFolder!=null){vmsLog.log(sourceMethod, "Data Folder is " + dataFolder);
					// Paths are rebased at the "Inbound" segment. For example,
					// /data/bpe/Inbound/x/abc with mount /mnt/n1 becomes /mnt/n1/Inbound/x/abc.
					int startindex = orgFile.getAbsolutePath().indexOf("Inbound");
					String restofLoc = orgFile.getAbsolutePath().substring(startindex);
					vmsLog.log(sourceMethod, "rest of location is " + restofLoc);
					orgFile = new File(dataFolder, restofLoc);
					vmsLog.log(sourceMethod, "Full path of orginal file " + orgFile);
					
					startindex = docFile.getAbsolutePath().indexOf("Inbound");
					restofLoc = docFile.getAbsolutePath().substring(startindex);
					vmsLog.log(sourceMethod, "current file location " + restofLoc);					
					docFile = new File(dataFolder, restofLoc);	
					
					if(orgFile.exists()){
						vmsLog.log(sourceMethod, "found the orginal location " + orgFile);
						doc.setOriginalFile(orgFile);
						if(docFile.exists()){
							vmsLog.log(sourceMethod, "found the currentLocation " + docFile);
							doc.setLocation(docFile);
						}
						break;
					}
					// Pre-increment moves to the next number; the first lookup above used 1.
					dataFolder = rup.getProp("bcg.bpe_temp_directory.main."+ ++locCount);
					}
					
				}
				
				// this puts the message on the queue to the BPE.
				try {		
					// The success message uses vcDoc's values, not the renamed doc. The delete
					// uses the resendID read before the reload, and a send failure keeps the row
					// for a later run.
					outboundQ.send(doc, true, true, docMgrState);					
					
					Message mess =  new Message("BCG280003", vcDoc.getDocumentState(), "Info");
					mess.setDocumentValues(vcDoc);
					mess.setValue("MessageName"," Document ({0}) resent successfully from BPE"); 
					mess.setValue("ArgumentString", vcDoc.getVUID() ); 
					vmsLog.log(sourceMethod, mess);					
				
					ResendDB resendDB = new ResendDB();
					resendDB.deleteResentDocument(resendID, resendConn);
				} catch (Exception e) {
					vmsLog.log(sourceMethod,
						"Error in Send to BPE for: " + vcDoc.getVUID(), "Error");
					vmsLog.log(sourceMethod, VMSLog.getStackTrace(e), "Error");					

					Message mess =  new Message("BCG280004", "Sent", "Error");
					mess.setDocumentValues(vcDoc);
					mess.setValue("MessageName"," Document ({0}) processing failed. Exception message ( {1})"); 
					mess.setValue("ArgumentString", vcDoc.getVUID() + "|" + e.getMessage() ); 
					vmsLog.log(sourceMethod, mess);									
				}
			} else {
				// Reached when the database read returned null; the row is deleted so the document
				// is not retried.
				vmsLog.log(sourceMethod, "Can not resend target child BDO" + vcDoc.getVUID(), "Debug");
				Message mess =  new Message("BCG280005", "Sent", "Error");
				mess.setDocumentValues(vcDoc);
				mess.setValue("MessageName","Target Child  document ({0}) can not be resent"); 
				mess.setValue("ArgumentString", vcDoc.getVUID() ); 
				vmsLog.log(sourceMethod, mess);					

				ResendDB resendDB = new ResendDB();
				try {
					resendDB.deleteResentDocument(resendID, resendConn);				
				} catch (Exception e1) {
					vmsLog.log(sourceMethod,"Exception Occured " + e1.getMessage());
				}
			}
			
		} else {
			// Child documents are reported as not resendable; the row stays in the table.
			vmsLog.log(sourceMethod, "Can not resend child BDO" + vcDoc.getVUID(), "Debug");
			Message mess =  new Message("BCG280005", "Sent", "Error");
			mess.setDocumentValues(vcDoc);
			mess.setValue("MessageName","Child  document ({0}) can not be resent"); 
			mess.setValue("ArgumentString", vcDoc.getVUID() ); 
			vmsLog.log(sourceMethod, mess);								
		}
	}

	/**
	 * @param resendDoc
	 */
	private void resendFailedDocumentFromDM(ResendDocument resendDoc) {
		// Same routing rule as resendSuccessfulDocument: the gateway folder only for non-source
		// async documents whose file still exists with deletetempfiles set to "no", otherwise the
		// BPE.
		String sourceMethod = "resendFailedDocumentFromDM";
		//set ResendID so that this can be deleted after send is successful.
		vmsLog.log(sourceMethod, "setting the RESENDID to " + resendDoc.getResendID());

		String UUID = resendDoc.getDocumentUUID();		
		BusinessDocument bdo = deserializeDoc(UUID);
		bdo.setValue("ResendID", resendDoc.getResendID());
		bdo.setValue("Resend", "true");

		boolean isSourceBDO = bdo.getVUID().equalsIgnoreCase(bdo.getParentID());

		if(!isSourceBDO && !resendDoc.isSynchronous()){
			 // check if document present in gateway folder and resubmit directly there
			 RouterProperty rup = RouterProperty.getInstance();
			 String deleteTempFilesFlag=rup.getProp("bcg.global.common.deletetempfiles");
				  if(deleteTempFilesFlag.equalsIgnoreCase("no") && bdo.getDocument().exists() ){	
					submitDocumentToGwFolder(bdo, resendDoc);
				  }else{
					  resendFromBPE(resendDoc);
				  }
		}else{
			resendFromBPE(resendDoc);
		}
		
	}
		

	/**
	 * The <code>submitDocumentToDeliveryQ</code> method is called to submit a
	 * BusinessDocument to the Delivery Manager for delivery to the trading
	 * partner.
	 * 
	 * @param     vcDoc     BusinessDocument metadata to be submited to Delivery
	 *                                 Manager using JMS Queue
	 */
	private void submitDocumentToDeliveryQ(BusinessDocument vcDoc) {
		// The row is deleted using the ResendID stored on the document itself; a send or delete
		// failure is only logged, and the row stays unless the send succeeded first.
		String sourceMethod = "submitDocumentToDeliveryQ";
		try {		
			deliveryQueue.send(vcDoc, true, true, docMgrState);			
	
			Message mess =  new Message("BCG280003", vcDoc.getDocumentState(), "Info");
			mess.setDocumentValues(vcDoc);
			mess.setValue("MessageName"," Document ({0}) resent successfully from DM"); 
			mess.setValue("ArgumentString", vcDoc.getVUID() ); 
			vmsLog.log(sourceMethod, mess);								
		
			ResendDB resendDB = new ResendDB();
			resendDB.deleteResentDocument(vcDoc.getValue("ResendID"), resendConn);
			
			
			vmsLog.log(sourceMethod,
				"Successfuly sent to  Delivery Manager for: "
					+ vcDoc.getVUID(),
				"Debug");
		} catch (Exception e) {
			vmsLog.log(sourceMethod,
				"Error in Send to DM for: " + vcDoc.getVUID(), "Error");
			vmsLog.log(sourceMethod, VMSLog.getStackTrace(e), "Error");						
			
			Message mess =  new Message("BCG280004", "Sent", "Error");
			mess.setDocumentValues(vcDoc);
			mess.setValue("MessageName"," Document ({0}) processing failed. Exception message ( {1})"); 
			mess.setValue("ArgumentString", vcDoc.getVUID() + "|" + e.getMessage() ); 
			vmsLog.log(sourceMethod, mess);										
		}
	}
	
	
	/**
	 * The <code>submitDocumentToSyncDeliveryQ</code> method is called to submit a
	 * Synchronous BusinessDocument to the Delivery Manager for delivery to the trading
	 * partner.
	 * 
	 * @param     vcDoc     BusinessDocument metadata to be submited to Delivery
	 *                                 Manager using JMS Queue
	 */
	private void submitDocumentToSyncDeliveryQ(BusinessDocument vcDoc) {
		// Same as submitDocumentToDeliveryQ but on the synchronous delivery queue.
		String sourceMethod = "submitDocumentToSyncDeliveryQ";
		try {		
			syncDeliveryQueue.send(vcDoc, true, true, docMgrState);			
	
			Message mess =  new Message("BCG280003", vcDoc.getDocumentState(), "Info");
			mess.setDocumentValues(vcDoc);
			mess.setValue("MessageName"," Document ({0}) resent successfully  from Resend Engine"); 
			mess.setValue("ArgumentString", vcDoc.getVUID() ); 
			vmsLog.log(sourceMethod, mess);						
		
			ResendDB resendDB = new ResendDB();
			resendDB.deleteResentDocument(vcDoc.getValue("ResendID"), resendConn);
			
			
			vmsLog.log(sourceMethod,
					"Successfuly sent to Sync Delivery Manager for: "
						+ vcDoc.getVUID(),
					"Debug");
		} catch (Exception e) {
			vmsLog.log(sourceMethod,
				"Error in Send to DM for: " + vcDoc.getVUID(), "Error");
			vmsLog.log(sourceMethod, VMSLog.getStackTrace(e), "Error");
			

			Message mess =  new Message("BCG280004", "Sent", "Error");
			mess.setDocumentValues(vcDoc);
			mess.setValue("MessageName"," Document ({0}) processing failed. Exception message ( {1})"); 
			mess.setValue("ArgumentString", vcDoc.getVUID() + "|" + e.getMessage() ); 
			vmsLog.log(sourceMethod, mess);									
		}
	}

	/**
	 * Serializes the document into the folder of its gateway.
	 *
	 * @param vcDoc
	 * @param resendDoc  
	 *
	 */
	private void submitDocumentToGwFolder(BusinessDocument vcDoc, ResendDocument resendDoc)
	{

		// Writes the document, as a serialized Java object, to gatewayDir/<gatewayId>.gw/<VUID>.
		// For example, gateway id 17 and VUID abc give gatewayDir/17.gw/abc.
		String sourceMethod = "submitDocumentToGwFolder";
		try {		
			String gatewayID = resendDoc.getGatewayId()+".gw";
			String serializedFile = gatewayID+"/"+ vcDoc.getVUID();
			File gwDir = new File(gatewayDir, serializedFile);
			// OutboundTransportHeaders are cleared before writing, so the stored copy carries
			// none.
			vcDoc.setValue("OutboundTransportHeaders", null);
			// A false return is turned into an exception so write failures share the error path
			// below, which keeps the resend row.
			if (!serializeDoc(vcDoc, gwDir)) {
				throw new Exception("Unable to write document to " + gwDir);
			}
	
			Message mess =  new Message("BCG280003", vcDoc.getDocumentState(), "Info");
			mess.setDocumentValues(vcDoc);
			mess.setValue("MessageName"," Document ({0}) resent successfully from DM"); 
			mess.setValue("ArgumentString", vcDoc.getVUID()); 
			vmsLog.log(sourceMethod, mess);						
		
			ResendDB resendDB = new ResendDB();
			resendDB.deleteResentDocument(vcDoc.getValue("ResendID"), resendConn);						
			
			vmsLog.log(sourceMethod,
				"Successfuly sent to  Delivery Manager for: "
					+ vcDoc.getVUID(),
				"Debug");
		} catch (Exception e) {
			vmsLog.log(sourceMethod,
				"Error in Send to DM for: " + vcDoc.getVUID(), "Error");
			vmsLog.log(sourceMethod, VMSLog.getStackTrace(e), "Error");			
			Message mess =  new Message("BCG280004", "Sent", "Error");
			mess.setDocumentValues(vcDoc);
			mess.setValue("MessageName"," Document ({0}) processing failed. Exception message ( {1})"); 
			mess.setValue("ArgumentString", vcDoc.getVUID() + "|" + e.getMessage()); 
			vmsLog.log(sourceMethod, mess);			
		}

	}
	/**
	 * The <code>deserializeDoc</code> method reads a serialized
	 * BusinessDocument from the given directory.
	 * 
	 * @param     UUID     name of the serialized file
	 * @param     serializeDir     directory holding the file
	 * @return    BusinessDocument     null if unsuccessful
	 */
	private BusinessDocument deserializeDoc(
		String UUID,
		File serializeDir) {
		// Reads one Java-serialized BusinessDocument from serializeDir/UUID; any failure,
		// including a missing file or wrong class, gives null.
		String sourceMethod = "deserializeDoc";
		File objectFile = null;
		FileInputStream fiStream = null;
		ObjectInputStream oiStream = null;
		BusinessDocument deserializedDoc = null;

		try {
			objectFile = new File(serializeDir, UUID);
			vmsLog.log(sourceMethod, "serializeDir in resend=" + serializeDir.getAbsolutePath(), "Debug");
			vmsLog.log(sourceMethod, "objectFile in resend=" + objectFile.getAbsolutePath(), "Debug");

			fiStream = new FileInputStream(objectFile);
			oiStream = new ObjectInputStream(fiStream);

			deserializedDoc = (BusinessDocument) oiStream.readObject();

		} catch (Exception e) {
			vmsLog.log(sourceMethod, "Error deserializing object: " + UUID,
				"Error");
			vmsLog.log(sourceMethod, VMSLog.getStackTrace(e), "Error");

			deserializedDoc =  null;
		} finally {
			try {
				// If a stream was never opened, close throws NullPointerException; the catch logs
				// it at Info level and the result is unchanged.
				oiStream.close();
			} catch (Exception e) {
				vmsLog.log(sourceMethod, "Error closing ooStream" + UUID,
					"Info");
				vmsLog.log(sourceMethod, VMSLog.getStackTrace(e), "Info");
			}

			try {
				fiStream.close();
			} catch (Exception e) {
				vmsLog.log(sourceMethod, "Error closing foStream" + UUID,
					"Info");
				vmsLog.log(sourceMethod, VMSLog.getStackTrace(e), "Info");
			}
		}
		return deserializedDoc;
	}

	
    /**
     * Logs the document directly to the activity table through
     * LG_ACTIVITYI_RECEIVE.
     * 
     * @param vcDoc Document to log to DB.             
     * @return Result of the call to log the doc.       
     */
    private boolean logDirectToDB(BusinessDocument vcDoc)    
    {
    	// Inserts an activity row through LG_ACTIVITYI_RECEIVE. Parameters are the parent ID, the
    	// received timestamp (or the current time), FromIPAddress (or "-") and an optional integer
    	// session id.
    	String sourceMethod = "logDirectToDB";
    	vmsLog.log(sourceMethod, "Attempting to Log to DB, Doc: " + vcDoc, "Debug");

    	long start = 0L;
    	long end = 0L;
    	if (timing.isLoggable(sourceClass, 4)) {
    		start = System.currentTimeMillis();
    	}

    	boolean result = false;
    	Connection cn = null;
    	CallableStatementWrapper st = null;
    	ResultSet rs = null;
    	int returnCode = 0;
    	
    	try
    	{
    		// Getting the statement is tried a second time when the first attempt throws; a second
    		// failure falls to the outer catch and returns false.
    		try {
    			st = DBManager.getStatement("LG_ACTIVITYI_RECEIVE", 0, 0, 4);
    		} catch (Exception e) {
    			// if we could not get the statement (possible resource error), need to re-request
    			st = DBManager.getStatement("LG_ACTIVITYI_RECEIVE", 0, 0, 4);
    		}
    		st.setString(1, vcDoc.getParentID());
    		// ReceivedDocumentTimestamp holds epoch milliseconds as a string; a non-numeric value
    		// throws and the method returns false.
    		st.setTimestamp(2, 
                    vcDoc.getValue("ReceivedDocumentTimestamp") != null ? 
                        new Timestamp(Long.parseLong(vcDoc.getValue("ReceivedDocumentTimestamp"))) :
                        new Timestamp(System.currentTimeMillis()));
    		st.setString(3, vcDoc.getValue("FromIPAddress") != null ? vcDoc.getValue("FromIPAddress") : "-");
    		if (vcDoc.getValue("x-aux-prov-session-id") != null) {
    			int provId = Integer.parseInt(vcDoc.getValue("x-aux-prov-session-id"));
    			st.setInt(4, provId);
    		} else {
    			// Type code 4 is java.sql.Types.INTEGER, matching the setInt used when a session
    			// id is present.
    			st.setNull(4, 4);
    		}
    		
    		st.execute();
    		returnCode = st.getReturnCode();

    		// Return code 2 means the row already exists, which counts as success only for a
    		// restarted document; any other code is treated as an insert.
    		if (returnCode == 2) {
				vmsLog.log(sourceMethod, "Doc already in table " + vcDoc.getVUID(), "Debug");
				if(vcDoc.isRestarted()){
					return true;
				} else{
					vmsLog.log(sourceMethod, "Doc already in table " + vcDoc.getVUID() + " but not restarted", "Error");
					return false;
				}
    		}   		
    		vmsLog.log(sourceMethod, "inserted doc " + vcDoc.getVUID(), "Debug");          
    		result = true;
    		
    	} catch (Exception e) {
    		vmsLog.log(sourceMethod, "Error in logDirectToDB()", "Error");
    		vmsLog.log(sourceMethod, VMSLog.getStackTrace(e), "Error");
    		result = false;
    	} finally {
    		if (st != null)
    			st.closeNoException();
    	}

    	if (timing.isLoggable(sourceClass, 4)) {
    		end = System.currentTimeMillis();
    		timing.debug(sourceClass, sourceMethod, "logDirectToDB() time: " + (end - start) + " ms");
    	}

    	return result;
    }
    
	/**
	 * Loads the document from its database metadata; exceptions are logged at debug level and give
	 * null.
	 */
	private BusinessDocument deserializeDoc(String vuid) {

		String methodName = "deserializeDoc";
		BusinessDocument deserializedDoc = null;

		try {
			deserializedDoc = BCGBDOMetaDataXML.deserializeFromDB(vuid);
		} catch (Exception exp) {
			bcgLog.debug(sourceClass, methodName,
				"Exception while deserializing bsuiness document for: " + vuid);

		}

		return deserializedDoc;
	}
	
	/**
	 * @param vuid   VUID of the BusinessDocument
	 * @return the activity ID, or null if none was found
	 */
	private String getActivityID(String vuid) {
		// Returns the activityID column of the first row, or null when the statement cannot be
		// prepared or run, no result set comes back, or the row cannot be read. Each exit path
		// closes the statement.
		String sourceMethod = "getActivityID";
		String s = null;
		ResultSet rs = null;
		String activityID = null;
		CallableStatementWrapper st = null;
		try {
			st = DBManager.getStatement(SELECT_ACTIVITYID, 1, 0, 1);
		} catch (Exception e) {
			bcgLog.error(sourceClass, "getActivityID",
					"Exception occured " + e);
			return null;
		}
		try {
			st.setString(1, vuid);
			st.execute();
			rs = st.getResultSet();
		} catch (SQLException e) {
			bcgLog.error(sourceClass, "getActivityID",
				"error occured in execution of stored procedure" + e);
			st.closeNoException();
			return null;
		}

		if (rs == null) {
			st.closeNoException();
			return activityID;
		}
		try {
			if (rs.next()) {
				activityID = rs.getString("activityID");
			}
		} catch (Exception e) {
			bcgLog.error(sourceClass, "getActivityID",
				"exception occured while getting the activity id" + e);
			st.closeNoException();
			return activityID;
		}
		st.closeNoException();
		return activityID;
	}
		
	/**
	 * Nothing runs when initialize fails, and then closeMQConnection is not called either.
	 */
	public void run()
	{
		String sourceMethod = "run";
		vmsLog.log(sourceMethod, "inside resend work run", "Debug");
		if (initialize()) {
			try {
				doResend();
			} catch (Exception e) {
				vmsLog.log(sourceMethod, VMSLog.getStackTrace(e), "Info");
			} finally {
				// The queues are closed after every batch, so each run connects fresh in
				// initialize.
				closeMQConnection();
			}
		}
		
	}     
	
	/**
	 * The <code>serializeDoc</code> method writes a BusinessDocument object
	 * to the given file.
	 * 
	 * @param     doc     BusinessDocument to be serialized
	 * @param     objectFile     target file
	 * @return    true if the document was written
	 */
	private boolean serializeDoc(
		BusinessDocument doc,
		File objectFile) {
		// Creates or overwrites objectFile; a missing parent folder makes the open fail. true is
		// returned only when the write and both closes succeed.
		FileOutputStream foStream = null;
		ObjectOutputStream ooStream = null;
		boolean returnCode = false;
		String sourceMethod = "serializeDoc";

		try {
			foStream = new FileOutputStream(objectFile);
			ooStream = new ObjectOutputStream(foStream);

			ooStream.writeObject(doc);
			returnCode = true;
		} catch (Exception e) {
			bcgLog.error(sourceClass, sourceMethod, e);
			returnCode = false;
		}finally {
			try {
				ooStream.close();
			} catch (Exception e) { 
				bcgLog.error(sourceClass, sourceMethod, e);
				returnCode = false;
			}

			try {
				foStream.close();

			} catch (Exception e) {
				bcgLog.error(sourceClass, sourceMethod, e);
				returnCode = false;
				
			}
		}

		return returnCode;
	}    

}
