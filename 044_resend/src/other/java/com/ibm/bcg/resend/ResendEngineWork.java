/*
 * Runs one resend pass as a commonj Work item: run() loads directory, size and queue settings from
 * RouterProperty, opens four JMSQueueSender queues, then doResend opens a database connection with
 * auto-commit off and calls processResendDocuments. That method turns the rows returned by
 * LG_RESENDS_AH1 into ResendDocument objects and routes each one by its state, failure location,
 * synchronous flag and whether it is a source BDO. Each document goes either to the delivery queue
 * or, after being rebuilt from its stored metadata, to one of the two BPE inbound queues. Each
 * successful send deletes its resend row through the shared resendConn, so the whole pass commits
 * or rolls back as one transaction. The queues and resendConn are instance fields shared by every
 * helper, so initialize must succeed before doResend, and closeMQConnection runs last.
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
import java.sql.Types;
import java.util.ArrayList;

public class ResendEngineWork implements Work {


	public static final String copyright = "Licensed Materials - Property of Sample Vendor , 5724-L68, 5724-L69. "
		+ "(C) Copyright Sample Vendor Inc. 2007 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.";
	/**
	 * Logger tagged with sourceClass; every helper writes its messages and BCG28000x status
	 * messages through it.
	 */
	private VMSLog vmsLog = null;
	 private File routerIn = null;
	 private File syncIn = null;
	 /**
	  * Parent folder for the per-gateway "<gatewayId>.gw" folders written by
	  * submitDocumentToGwFolder.
	  */
	 private File gatewayDir = null;
	 /**
	  * Rebuilt from scratch on each processResendDocuments call and set back to null at the end of
	  * any pass that found rows.
	  */
	 private ArrayList resendList = null;
	 /**
	  * Parsed from bcg.bpe_max_file_size in initialize; a missing or non-numeric value makes
	  * initialize fail.
	  */
	 private long maxContentSize;
	 private File bpeSyncInboundDir = null;
	 private File bpeAsyncInboundDir = null;
	 /**
	  * Main BPE temp folder plus "Inbound/bpeResend"; resendFromBPE passes it to the
	  * BusinessDocument it builds.
	  */
	 private File bpeResendDir = null;



	   /**
	    * Timing logger shared by all instances; timings are taken only when it is loggable at
	    * level 4.
	    */
	   private static final BCGLogger timing =
		      LoggerFactory.getLoggerInstance("com.ibm.bcg.timing.bpe");
	   private static final String SELECT_ACTIVITYID = "LG_ACTIVITYS_VUID2";
	   /**
	    * The four senders are created in initialize and closed in closeMQConnection; outbound and
	    * syncQueue feed BPE, deliveryQueue and syncDeliveryQueue feed delivery.
	    */
	   JMSQueueSender outbound = null;
	   JMSQueueSender syncQueue = null;
	   JMSQueueSender deliveryQueue = null;
	   JMSQueueSender syncDeliveryQueue = null;
	   /**
	    * Passed to every queue send made by this work item.
	    */
	   protected DocMgrState docMgrState = null;
	   private String sourceClass = ResendEngineWork.class.getName();
	   private BCGLogger bcgLog;
	   /**
	    * Opened by doResend and used by the fetch statement and every deleteResentDocument call,
	    * so all deletes of a pass share one transaction.
	    */
	   Connection resendConn = null;
	   RouterProperty rup;

	   /**
	    * Only loggers and DocMgrState are built here; properties, queues and the connection wait
	    * until run() calls initialize.
	    */
	   public ResendEngineWork()
	    {
	    	super();
	        bcgLog = LoggerFactory.getLoggerInstance(this.getClass().getName());
            vmsLog = new VMSLog(sourceClass);
	        docMgrState = new DocMgrState();
	    }

	   /**
	    * Reads every property and creates the queue senders; returns false only when an exception
	    * is thrown, and run() then skips the whole pass.
	    */
	   private boolean initialize() {
		   String sourceMethod = "initialize";
	            try {
	        	// Initialize the Properties
	        	rup = RouterProperty.getInstance();
	        	String routerIndir = rup.getProp("bcg.vms_inbound_directory.main");
	        	 routerIn = new File(routerIndir);

	        	 String syncIndir = rup.getProp("bcg.vms_inbound_directory.synchronous");
	        	 syncIn = new File(syncIndir);
	        	 String gatewayDirString = rup.getProp("bcg.delivery.gatewayDirectory");
	        	 gatewayDir = new File(gatewayDirString);
	        	 String bpeResendDirString = rup.getProp("bcg.bpe_temp_directory.main");
	        	 // File(parent, child) joins the two parts, so a main temp folder of /data/bpe
	        	 // gives /data/bpe/Inbound/bpeResend.
	        	 bpeResendDir = new File(bpeResendDirString, "Inbound/bpeResend");

	        	 String maxFileSizeString = rup.getProp("bcg.bpe_max_file_size");
	        	 // Long.parseLong throws NumberFormatException on null or non-numeric text, which
	        	 // the catch below turns into a false result.
	        	 maxContentSize = Long.parseLong(maxFileSizeString);
	             String bpeInboundSyncInboundDir = rup.getProp("bcg.bpe_temp_directory.synchronous");
				 bpeSyncInboundDir = new File(bpeInboundSyncInboundDir);

				 // Same property as the parent of bpeResendDir, used here on its own as the async
				 // inbound folder.
				 String bpeInboundAsyncInboundDir = rup.getProp("bcg.bpe_temp_directory.main");
				 bpeAsyncInboundDir = new File(bpeInboundAsyncInboundDir);

	            // Setup the JMS for each Queue
  	            String outQueueName = rup.getProp("bcg.oaq_bpe_in.main");
	            vmsLog.log(sourceMethod,"BPE IN QueueName" + outQueueName);

	            // getQConn only constructs the sender; the actual connect happens in the check
	            // below.
	            outbound = getQConn(outQueueName);
	            String syncQueueName = rup.getProp("bcg.oaq_bpe_in.synchronous");
                syncQueue = getQConn(syncQueueName);
                String deliveryQName = rup.getProp("bcg.delivery.queue");
                deliveryQueue = getQConn(deliveryQName);
                String syncDeliveryQName = rup.getProp("bcg.syncdelivery.queue");
                syncDeliveryQueue = getQConn(syncDeliveryQName);


	            // a failed connect is only logged; the engine still runs
	            if (!outbound.connect() || !syncQueue.connect() || !deliveryQueue.connect() || !syncDeliveryQueue.connect()) {
	            	vmsLog.log(sourceMethod,"Unable to connect to JMS Queue", "Error");
	            }
	            // Returned even when a connect failed, so the resend pass still runs.
	            return true;

	        } catch (Exception exp) {
	        	vmsLog.log(sourceMethod,"Failed to initailize Resend Engine ", "Error");
	        	return false;
	        }
	    }





	   /**
	    * Tells the commonj work manager this is short-lived work rather than a long-running
	    * daemon.
	    */
	   public boolean isDaemon() {
		   return false;
	   }

	   /**
	    * Only clears the static ResendEngine.keepRunning flag; a pass already inside doResend is
	    * not interrupted.
	    */
	   public void release() {
		   ResendEngine.keepRunning = false;
	   }


	   private JMSQueueSender getQConn(String queueName) {
	          return new JMSQueueSender(queueName);
	   }


	   /**
	    * Synchronized and run with auto-commit off so the fetch and every deleteResentDocument
	    * either commit together or are rolled back together; SQLExceptions for return codes 3 and
	    * 4 reach the catch below and roll the pass back.
	    */
	   private synchronized void doResend() {
		   String sourceMethod = "doResend";

		  try {
	               resendConn = DBManager.getConnection();
	               resendConn.setAutoCommit(false);
	               processResendDocuments();
	               resendConn.commit();
		  } catch (Exception ex) {
			  // If getConnection itself threw, resendConn is still null here, so rollback throws,
			  // that exception is caught, and the null checks skip the close calls.
			  vmsLog.log(sourceMethod,VMSLog.getStackTrace(ex), "Error");
			  try {
	                  resendConn.rollback();
	               } catch (Exception ex1) {
	                  // the connection is closed at once when the rollback fails
	                  if (resendConn != null) {
	                     try {resendConn.close();} catch (Exception ex5) {vmsLog.log(sourceMethod,"error in closing the connection");}
	                  } // end if
	               } // try

		  } finally {
			  // Runs after the commit or the rollback; closing a JDBC connection that is already
			  // closed is a no-op, so the earlier close in the rollback path does no harm.
			  if (resendConn != null) {
				  try {resendConn.close();} catch (Exception ex5) {vmsLog.log(sourceMethod,"error in closing the connection");}
			  }
		  }
	   }



	   /**
	    * Fetches all pending resend rows first, then dispatches them one by one; an exception for
	    * a single document is caught inside the loop so the remaining documents still run, and
	    * only statement failures or a failing delete escape to doResend.
	    */
	   public synchronized void processResendDocuments() throws Exception {
		      String sourceMethod = "processResendDocuments";
		      CallableStatementWrapper st = null;
		      ResultSet rs = null;
		      resendList = new ArrayList();
		      try {


		         boolean resultSetFlag = true;

		         // Bound to resendConn so the read runs inside the same transaction as the deletes
		         // that follow.
		         st = DBManager.getStatement("LG_RESENDS_AH1",
		               1,
		               0, 0,resendConn);
		         st.execute();

		         vmsLog.log(sourceMethod," processResendDocuments" + "return code is " + st.getReturnCode());

		         // Return codes 4 and 3 both throw, which makes doResend roll back; any code other
		         // than 0, 3 or 4 leaves the list empty and the pass ends quietly.
		         if (st.getReturnCode() == 4) {
		        	 vmsLog.log(sourceMethod," processResendDocuments" + "return code is 4");
		        	 	throw new SQLException("LG_RESENDS_AH1 failed return code =" +
			                  st.getReturnCode());
		         }

		            if (st.getReturnCode() == 3) {

		            	 vmsLog.log(sourceMethod," processResendDocuments" + "return code is 3");
			                throw new SQLException("LG_RESENDS_AH1 failed return code =" +
			                  st.getReturnCode());
			             }
		           // If there are resend Docs to be processed then create resend Document objects and add them to the resend list
		           if (st.getReturnCode() == 0) {
		            	rs = st.getResultSet();
		        		vmsLog.log(sourceMethod,"result set" + rs, "Debug");
		        	// A null result set is treated the same as no rows to resend.
		        	if(rs != null) {
		        		while(rs.next()) {
		        			  ResendDocument resendDoc = getResendDocument(rs);
		           		vmsLog.log(sourceMethod,"resend doc" + resendDoc, "Debug");
		        			  resendList.add(resendDoc);
		        		}
		        	}
		           }

		           // The Entrance and Exit messages are logged only for passes that found at least
		           // one row.
		           boolean isResendInvoked = resendList.size() > 0 ? true : false;
		           if ( isResendInvoked) {
		                 Message mess = new Message("BCG280001", "", "Info");
		                 mess.setValue("MessageName", "ResendEngine Entrance");
		                 vmsLog.log(sourceMethod,mess);
		           }
		           for (int i = 0; i < resendList.size(); i++) {
		        	    ResendDocument resendDoc = (ResendDocument)resendList.get(i);

		                vmsLog.log(sourceMethod,"setting the RESENDID to " +
		                       resendDoc.getResendID());
		                try {
		                	// getResendDocument stores only "success" or "failed", so every row
		                	// that is not "failed" takes the successful-document path.
		                	if (resendDoc.getDocumentState().equals("failed")) {
			                vmsLog.log(sourceMethod,"resendFailedDocument", "Debug");
			                		resendFailedDocument(resendDoc);
		                } else {
			                vmsLog.log(sourceMethod,"resendSuccessfulDocument", "Debug");
			                		resendSuccessfulDocument(resendDoc);
		                }


		                } catch (Exception e) {
		                	// Reached when routing throws, for example when the stored metadata
		                	// could not be read and a null document is used.
		                	vmsLog.log(sourceMethod,"Resend failed for document : " +   resendDoc.getDocumentUUID());
		                	VMSLog.getStackTrace(e);
   		                Message mess = new Message("BCG280004", "", "Error");

		                mess.setValue("MessageName", " Document Resend Error");
		                mess.setValue("ArgumentString", resendDoc.getDocumentUUID()+"|"+e.getMessage());
		                vmsLog.log(sourceMethod,mess);
		                // The row is deleted even though the resend failed, so it is not picked up
		                // again on the next pass; if this delete throws, the exception leaves the
		                // loop and doResend rolls back the whole pass.
		                ResendDB resendDB = new ResendDB();
		                //delete from resend list
		                resendDB.deleteResentDocument(resendDoc.getResendID(),resendConn);
		                }

		           }
		         //   reset the arraylist

		            if (isResendInvoked) {
		                  resendList= null;
   		                  Message mess = new Message("BCG280002", "", "Info");

		                  mess.setValue("MessageName", "ResendEngine Exit");

		                  vmsLog.log(sourceMethod,mess);

		            }
		           vmsLog.log(sourceMethod,"Resend engine thread completed work");

		      } catch (Exception e) {
		         // Rethrown unchanged so doResend can roll back; the finally still closes the
		         // statement.
		         throw e;
		      } finally {
		         if ( st != null) {
		            st.closeNoException();
		         }
		      }

		   }
	   /**
	    * Maps one result row to a ResendDocument: DOCUMENTDIRECTION 0 gives "In" and any other
	    * value "Out", SYNCHRONOUSFLG 1 gives synchronous, and ENDSTATEFLG 1 gives "success" while
	    * 0, 2 or any other value gives "failed".
	    */
	   private ResendDocument getResendDocument(ResultSet rs) throws SQLException {
			String sourceMethod = "getResendDocument";
		       ResendDocument doc = new ResendDocument();
		       doc.setDocumentUUID(rs.getString("VUID"));
		       vmsLog.log(sourceMethod,"UUID = " + doc.getDocumentUUID(),  "Debug");
		       doc.setGatewayId(rs.getString("GATEWAYID"));
		       vmsLog.log(sourceMethod,"GATEWAYID = " + doc.getGatewayId(),  "Debug");
		       doc.setDocumentType(rs.getInt("DOCUMENTDIRECTION") == 0 ? "In" :"Out");
		       vmsLog.log(sourceMethod,"DOCUMENTDIRECTION = " + doc.getDocumentType(),  "Debug");
		       doc.setFailureLocation(rs.getInt("FAILINGCOMPONENT")) ;
		       vmsLog.log(sourceMethod,"FAILURELOCATION = " + doc.getFailureLocation(),  "Debug");
		       boolean isSync =  (rs.getInt("SYNCHRONOUSFLG") == 1);
		       doc.setSynchronous(isSync);
		       vmsLog.log(sourceMethod,"SYNCHRONOUSFLG = " + doc.isSynchronous(),  "Debug");
		       vmsLog.log(sourceMethod,"FAILURELOCATION = " + doc.getFailureLocation(),  "Debug");
		       int endFlg = rs.getInt("ENDSTATEFLG");
		       doc.setDocumentState(endFlg == 1 ? "success" :"failed");
		       vmsLog.log(sourceMethod,"ENDSTATEFLG = " + endFlg,  "Debug");
		       doc.setResendID(rs.getString("RESENDID"));
		       vmsLog.log(sourceMethod,"RESENDID = " + doc.getResendID(),  "Debug");

		       return doc;
		    }
	   /**
	    * Called only from run's finally, after initialize returned true, so all four senders exist
	    * here.
	    */
	   protected void closeMQConnection() {
		   String sourceMethod = "closeMQConnection";

		   vmsLog.log(sourceMethod,"Closing JMS Q Connection", "Debug");

		   outbound.close();
		   syncQueue.close();
		   deliveryQueue.close();
		   syncDeliveryQueue.close();
	   }


	   /**
	    * Routes on the failed-location text: "BPE" resends from BPE, "DM" goes through
	    * resendFailedDocumentFromDM, and any other value does nothing, leaving the resend row in
	    * place for a later pass.
	    */
	   protected void resendFailedDocument(ResendDocument resendDoc) {
		   String sourceMethod = "resendFailedDocument";
		  //if failed location is BPE, resend from BPE
		   if (resendDoc.getFailedLocation().equals("BPE")) {
		       vmsLog.log(sourceMethod,"Failed Location BPE", "Debug");

		       resendFromBPE(resendDoc);
		   } else if (resendDoc.getFailedLocation().equals("DM")) {
		       vmsLog.log(sourceMethod,"Failed Location DM", "Debug");
		       resendFailedDocumentFromDM(resendDoc);
		   }
	   }




	   /**
	    * Reloads the business document from the database by UUID and tags it with ResendID and
	    * Resend=true; only a non-source BDO of an async document goes to the delivery queue, while
	    * every other case goes to resendFromBPE, which reloads the document itself.
	    */
	   protected void resendSuccessfulDocument(ResendDocument resendDoc) {
		   String sourceMethod = "resendSuccessfulDocument";
		   //resend an already processed business document through DM or BPE

		   vmsLog.log(sourceMethod,"setting the RESENDID to " +
                   resendDoc.getResendID());
		   String UUID = resendDoc.getDocumentUUID();

	       BusinessDocument bdo = deserializeDoc(UUID);
	       bdo.setValue("ResendID", resendDoc.getResendID());
	       bdo.setValue("Resend", "true");


	       // A source BDO is one whose VUID equals its ParentID, ignoring case.
	       boolean isSourceBDO = bdo.getVUID().equalsIgnoreCase(bdo.getParentID());

	       if (!isSourceBDO) {
	           if (!resendDoc.isSynchronous()) {
	        	   RouterProperty rup = RouterProperty.getInstance();
                   rup.getProp("bcg.global.common.deletetempfiles");
                   vmsLog.log(sourceMethod,"calling submitDocumentToDeliveryQ ");
                   submitDocumentToDeliveryQ(bdo);
	           } else {
	        	   resendFromBPE(resendDoc);
		       }
	       } else {
	                //Source BDOs are resent from BPE.
		            resendFromBPE(resendDoc);
	       }
	   }

	   /**
	    * Builds a light BusinessDocument from the UUID and bpeResendDir that carries only the
	    * ResendID; sendToBPE reloads the full document from the database by VUID and picks the
	    * async outbound queue or the sync queue from the flag.
	    */
	   private void resendFromBPE(ResendDocument resendDoc) {
		   String sourceMethod = "resendFromBPE";
	       File metadata = null;

	       String UUID = resendDoc.getDocumentUUID();
	       BusinessDocument businessDoc = new BusinessDocument(UUID, bpeResendDir);
	       businessDoc.setValue("ResendID", resendDoc.getResendID());
	       if (!resendDoc.isSynchronous()) {
	           sendToBPE(businessDoc, outbound);
	       } else {
	           sendToBPE(businessDoc, syncQueue);
	       }
	   }


	   /**
	    * Resends a document to a BPE inbound queue as a fresh document: it reloads the stored
	    * metadata, switches a target BDO to its parent, gives it a new VUID, clears batch data,
	    * finds the original file locally or in numbered BPE data folders, copies it under a
	    * resend-suffixed name and sends it.
	    */
	   private void sendToBPE(BusinessDocument vcDoc, JMSQueueSender outboundQ) {
		      String sourceMethod = "sendToBPE";
		      vmsLog.log(sourceMethod,"Attempting to Send to (Source BDO/ MDN) BPE, Doc: " +
		                     vcDoc);
		      long start = 0L;
		      long end = 0L;
		      if (timing.isLoggable(sourceClass, 4)) {
		        start = System.currentTimeMillis();
		      }
		      // A document that carries BCG_PARENTINCLUSION is never resent; the else branch at
		      // the end only logs BCG280005 and leaves the resend row in place.
		      boolean isChildSourceBDO =
		         (vcDoc.getValue("BCG_PARENTINCLUSION") != null);

		       String resendID = vcDoc.getValue("ResendID");
		       vmsLog.log(sourceMethod,"Resend ID =" +
		                      resendID, "Debug");
		       if (!isChildSourceBDO) {
		    	          // Reloaded from the database so all stored values are present, not only
		    	          // the ResendID held by vcDoc.
		    	          BusinessDocument doc =  deserializeDoc(vcDoc.getVUID());
		    	          //check if it is source BDO
		                   boolean isOutboundBDO = doc.getVUID().equalsIgnoreCase(doc.getParentID());

		                   //for outbound target BDO, get parent BDO for resend
		                    if (!isOutboundBDO) {
		                          // A target BDO is replaced by its parent, so the parent is
		                          // resent instead of the child.
		                          doc = deserializeDoc(doc.getParentID());
		                    }
		                    // deserializeDoc returns null when the parent's metadata cannot be
		                    // read; the row is then deleted and the document reported as not
		                    // resendable.
		                    if ( doc == null) {

		                 	   vmsLog.log(sourceMethod,"Can not resend target child BDO" +
		                               vcDoc.getVUID(),"Debug");
		                        Message mess = new Message("BCG280005", "Sent", "Error");
		                        mess.setDocumentValues(vcDoc);
		                        mess.setValue("MessageName", "Target Child  document ({0}) can not be resent");
		                        mess.setValue("ArgumentString", vcDoc.getVUID());
		                        vmsLog.log(sourceMethod,mess);
		                        ResendDB resendDB = new ResendDB();
				                //delete from resend list
				                try {
									// A failed delete here is only logged and does not stop the
									// pass.
									resendDB.deleteResentDocument(resendID,resendConn);
								} catch (Exception e1) {
									vmsLog.log(sourceMethod,"Exception Occured "+e1.getMessage());
								}
				                return;
		                    }
		            		doc.setValue("Resend", "true");
		            		vmsLog.log(sourceMethod,"Before resetting oversize");

		            		// Any REJECT_TO_BIG value is cleared before the document is sent
		            		// again.
		            		boolean isOversized = (doc.getValue("REJECT_TO_BIG") != null);
		            		if (isOversized) {
		            		vmsLog.log(sourceMethod,"resetting oversize");
		                 	        doc.setValue("REJECT_TO_BIG", null);
		            		}
		            		vmsLog.log(sourceMethod,"deserializeDoc" +doc, "Debug");

		            		// A source BDO gets one new VUID used as both VUID and ParentID, which
		            		// keeps the VUID equals ParentID rule so it is still treated as a
		            		// source BDO downstream.
		            		boolean isSourceBDO = doc.getVUID().equalsIgnoreCase(doc.getParentID());
		            		if(isSourceBDO) {
		            			vmsLog.log(sourceMethod,"set new VUID for source BDO's" +doc,"Debug");
				                String vuid = new VUID().getMessageID();
				                doc.setVUID(vuid);
				                doc.setParentID(vuid);
				                // The timestamp is refreshed only when one was already present; it
				                // is stored as epoch milliseconds in text, the form logDirectToDB
				                // parses with Long.parseLong.
				                if (doc.getValue("ReceivedDocumentTimestamp")!=null) {
				                	Timestamp ts = new Timestamp(System.currentTimeMillis());
				                    doc.setValue("ReceivedDocumentTimestamp",
				                     Long.toString(ts.getTime()));
				                }
				                	doc.setValue("ResendID", resendID);


		                 	          } else {
				                 		// Non-source documents, such as MDN or response BDOs, get
				                 		// a new VUID but keep their ParentID.
				                 		vmsLog.log(sourceMethod,"set new VUID for MDN/response BDO's" +doc,"Debug");


				                 		String vuid = new VUID().getMessageID();
				                 		doc.setVUID(vuid);
				                 		doc.setParentID(doc.getParentID());
				                 		doc.setValue("ResendID", resendID);
				                 		if (doc.getValue("ReceivedDocumentTimestamp")!=null) {
				                 			Timestamp ts = new Timestamp(System.currentTimeMillis());
				                 			doc.setValue("ReceivedDocumentTimestamp",
				               	                     Long.toString(ts.getTime()));
				                 		}

				                 		}

		                 	          //reset batch values on resend

		                 	          doc.setAttribute("BCG_BATCHID", null);
		                 	          // All four batch attributes are cleared so the resent
		                 	          // document is not linked to its old batch.
		                 	          doc.setAttribute("BCG_PARENTBATCHID", null);
		                 	          doc.setAttribute("BCG_BATCHSERIAL", null);
		                 	          doc.setAttribute("BCG_BATCHCOUNT", null);
		                 	          File docFile = doc.getDocument();
		                             File orgFile = doc.getOriginalFile();

		                             // Searches bcg.bpe_temp_directory.main.1, .2 and so on,
		                             // stopping at the first number with no property or the first
		                             // folder holding the original file.
		                             if(!orgFile.exists()) {
		                            	 // look for the files under the other numbered BPE data folders

		                            	 int locCount = 1;
		                            	 vmsLog.log(sourceMethod,"File does not exists in local machine: going to check remote locations");
		                            	 RouterProperty rup = new RouterProperty();
		                           		 String dataFolder = rup.getProp("bcg.bpe_temp_directory.main."+locCount);



		                           		 while (dataFolder != null) {
		                           			vmsLog.log(sourceMethod,"Data Folder is "+dataFolder);
		                           			// Both paths must contain "Inbound"; otherwise indexOf
		                           			// returns -1, substring throws, and the exception
		                           			// reaches the per-document catch in
		                           			// processResendDocuments.
		                           			int startindex = orgFile.getAbsolutePath().indexOf("Inbound");
		                           			String restofLoc = orgFile.getAbsolutePath().substring(startindex);
		                           			vmsLog.log(sourceMethod,"rest of location is "+restofLoc);
		                           			// Keeps the tail from "Inbound" on and swaps the
		                           			// folder in front, so /local/bpe/Inbound/a/b with
		                           			// main.1 set to /nodeB/bpe becomes
		                           			// /nodeB/bpe/Inbound/a/b.
		                           			orgFile = new File(dataFolder, restofLoc);
		                           			vmsLog.log(sourceMethod,"Full path of orginal file "+orgFile);

		                           			int startindex1 = docFile.getAbsolutePath().indexOf("Inbound");
		                           			String restofLoc1 = docFile.getAbsolutePath().substring(startindex1);
		                           			vmsLog.log(sourceMethod,"current file location "+restofLoc1);

		                           			docFile = new File(dataFolder, restofLoc1);


		                           			// Only the original file decides where the search
		                           			// stops; the current file location is moved as well
		                           			// only if it also exists in that folder.
		                           			if(orgFile.exists()) {
		                           				vmsLog.log(sourceMethod,"found the orginal location " + orgFile);
		                           				doc.setOriginalFile(orgFile);
		                           				if(docFile.exists()) {
		                                			vmsLog.log(sourceMethod,"found the currentLocation "+ docFile);

		                                			doc.setLocation(docFile);
		                                		 }

		                           				break;
		                           			}
		                           			// If no numbered folder holds the file, the document
		                           			// keeps its original file path, and the copy below
		                           			// runs from that path.
		                           			dataFolder = rup.getProp("bcg.bpe_temp_directory.main."+(++locCount));

		                           		 }


		                             }


		         	          // Any location set during the search is replaced here; the copy
		         	          // below is always taken from the original file.
		         	          doc.setLocation(doc.getOriginalFile());
		                                   // resend a copy of the original file suffixed with the resend id
		                                   File newFile = new File(doc.getDocument().getAbsolutePath()+"_"+resendID);
		                                   // The copy sits beside the original as
		                                   // "<path>_<resendID>", so /d/Inbound/abc with resend ID
		                                   // R17 is sent as /d/Inbound/abc_R17 and the original
		                                   // stays untouched.
		                                   Util.copyFile(doc.getDocument(),newFile);
		                                   doc.setLocation(newFile);



		                       try {

		                           // The send and the delete share this try; if either fails, the
		                           // catch below only logs, and the row stays queued for the next
		                           // pass.
		                           outboundQ.send(doc, true, true, docMgrState);

		                               // The message uses the state and VUID of vcDoc, not the new
		                               // VUID given to the resent document.
		                               Message mess = new Message("BCG280003", vcDoc.getDocumentState(), "Info");
		                               mess.setDocumentValues(vcDoc);
		                               mess.setValue("MessageName", " Document ({0}) resent successfully from BPE");
		                               mess.setValue("ArgumentString", vcDoc.getVUID());

		                               vmsLog.log(sourceMethod,mess);
		                               ResendDB resendDB = new ResendDB();
		                               resendDB.deleteResentDocument(resendID,resendConn);

		                       } catch (Exception e) {
		                           vmsLog.log(sourceMethod,"Error in Send to BPE for: " +
		                                 vcDoc.getVUID(),"Error");
		                           vmsLog.log(sourceMethod,VMSLog.getStackTrace(e),"Error");
	                          	Message mess = new Message("BCG280004", "Sent", "Error");
   		                        mess.setDocumentValues(vcDoc);
		                        mess.setValue("MessageName", " Document ({0}) processing failed. Exception message ( {1})");
		                        mess.setValue("ArgumentString", vcDoc.getVUID()+"|"+e.getMessage());
  		                      vmsLog.log(sourceMethod,mess);
		                       }
		                   } else {
		            	   vmsLog.log(sourceMethod,"Can not resend child BDO" +
		                             vcDoc.getVUID(),"Debug");

		            	Message mess = new Message("BCG280005", "Sent", "Error");
	                	mess.setDocumentValues(vcDoc);
                       mess.setValue("MessageName", "Child  document ({0}) can not be resent");
                       mess.setValue("ArgumentString", vcDoc.getVUID());

                       vmsLog.log(sourceMethod,mess);

		                   }

		      // Every path of this method ends here or at the return inside the null check.
		      return;
		   }

		   /**
		    * Uses the same routing as resendSuccessfulDocument: only a non-source BDO of an async
		    * document goes to the delivery queue, and everything else is resent from BPE.
		    */
		   private void resendFailedDocumentFromDM(ResendDocument resendDoc) {
			   String sourceMethod = "resendFailedDocumentFromDM";

			   vmsLog.log(sourceMethod,"setting the RESENDID to " +
	                       resendDoc.getResendID());

			   String UUID = resendDoc.getDocumentUUID();
		       BusinessDocument bdo = deserializeDoc(UUID);
		       bdo.setValue("ResendID", resendDoc.getResendID());
		       bdo.setValue("Resend", "true");

		       boolean isSourceBDO = bdo.getVUID().equalsIgnoreCase(bdo.getParentID());
		       if (!isSourceBDO) {
		           if (!resendDoc.isSynchronous()) {
		        	   vmsLog.log(sourceMethod," calling submitDocumentToDeliveryQ ");
		        	   submitDocumentToDeliveryQ(bdo);

			       } else {
			    	   resendFromBPE(resendDoc);
	      		            }
		       } else {
	                //Source BDOs are resent from BPE.
		                   resendFromBPE(resendDoc);
		       }
		   }



		   /**
		    * Sends the document to the delivery queue and, after the send succeeds, deletes the
		    * resend row whose ID is read back from the document's ResendID value; any failure is
		    * only logged, so the row stays for a later pass.
		    */
		   private void submitDocumentToDeliveryQ(BusinessDocument vcDoc) {
			      String sourceMethod = "submitDocumentToDeliveryQ";

			      try {



			         // vcDoc must already carry the ResendID value set by the caller, because the
			         // delete below reads it from the document.
			         deliveryQueue.send(vcDoc, true, true, docMgrState);
	                  Message mess = new Message("BCG280003", vcDoc.getDocumentState(), "Info");
                      mess.setDocumentValues(vcDoc);
                      mess.setValue("MessageName", " Document ({0}) resent successfully from DM");
                      mess.setValue("ArgumentString", vcDoc.getVUID());
                      vmsLog.log(sourceMethod,mess);
                      ResendDB resendDB = new ResendDB();
                      resendDB.deleteResentDocument(vcDoc.getValue("ResendID"),resendConn);
			         vmsLog.log(sourceMethod,
			                        "Successfuly sent to  Delivery Manager for: " + vcDoc.getVUID(),
			                        "Debug");


			      } catch (Exception e) {

			         vmsLog.log(sourceMethod,
			                        "Error in Send to DM for: " + vcDoc.getVUID(), "Error");
			         vmsLog.log(sourceMethod,VMSLog.getStackTrace(e), "Error");

	                Message mess = new Message("BCG280004", "Sent", "Error");
                    mess.setDocumentValues(vcDoc);
                    mess.setValue("MessageName", " Document ({0}) processing failed. Exception message ( {1})");
                    mess.setValue("ArgumentString", vcDoc.getVUID()+"|"+e.getMessage());
                    vmsLog.log(sourceMethod,mess);

			      }
	  }
		   /**
		    * Follows the same send, report and delete steps as submitDocumentToDeliveryQ, but on
		    * syncDeliveryQueue.
		    */
		   private void submitDocumentToSyncDeliveryQ(BusinessDocument vcDoc) {
		      String sourceMethod = "submitDocumentToSyncDeliveryQ";

		        try {
		         syncDeliveryQueue.send(vcDoc, true, true, docMgrState);

                      Message mess = new Message("BCG280003", vcDoc.getDocumentState(), "Info");
                      mess.setDocumentValues(vcDoc);
                      mess.setValue("MessageName", " Document ({0}) resent successfully  from Resend Engine");
                      mess.setValue("ArgumentString", vcDoc.getVUID());
                      vmsLog.log(sourceMethod,mess);
                        ResendDB resendDB = new ResendDB();
                        resendDB.deleteResentDocument(vcDoc.getValue("ResendID"),resendConn);
		         vmsLog.log(sourceMethod,
		                        "Successfuly sent to Sync Delivery Manager for: " + vcDoc.getVUID(),
		                        "Debug");

		      } catch (Exception e) {

		         vmsLog.log(sourceMethod,
		                        "Error in Send to DM for: " + vcDoc.getVUID(), "Error");
		         vmsLog.log(sourceMethod,VMSLog.getStackTrace(e), "Error");

                  Message mess = new Message("BCG280004", "Sent", "Error");
                  mess.setDocumentValues(vcDoc);
                  mess.setValue("MessageName", " Document ({0}) processing failed. Exception message ( {1})");
                  mess.setValue("ArgumentString", vcDoc.getVUID()+"|"+e.getMessage());
                  vmsLog.log(sourceMethod,mess);

		      }
		   }



/**
 * Writes the document as a Java-serialized object to gatewayDir/<gatewayId>.gw/<VUID>, so gateway
 * G1 and VUID V9 give gatewayDir/G1.gw/V9, then reports success and deletes the resend row.
 */
private void submitDocumentToGwFolder(BusinessDocument vcDoc, ResendDocument resendDoc) {
                String sourceMethod = "submitDocumentToGwFolder";

		      try {
		         String gatewayID = resendDoc.getGatewayId() + ".gw";
		         String serializedFile = gatewayID + "/" + vcDoc.getVUID();
                 File gwDir = new File(gatewayDir, serializedFile);

                 // serializeDoc reports a failure only through its boolean result and does not
                 // throw, for example when the gateway folder does not exist.
                 serializeDoc(vcDoc, gwDir);

		         Message mess = new Message("BCG280003", vcDoc.getDocumentState(), "Info");
		         mess.setDocumentValues(vcDoc);
		         mess.setValue("MessageName", " Document ({0}) resent successfully from DM");
		         mess.setValue("ArgumentString", vcDoc.getVUID());
		         vmsLog.log(sourceMethod,mess);
		         ResendDB resendDB = new ResendDB();
		         resendDB.deleteResentDocument(vcDoc.getValue("ResendID"),resendConn);
		         vmsLog.log(sourceMethod,
		                        "Successfuly sent to  Delivery Manager for: " + vcDoc.getVUID(),
		                        "Debug");


		      } catch (Exception e) {

		         vmsLog.log(sourceMethod,
		                        "Error in Send to DM for: " + vcDoc.getVUID(), "Error");
		         vmsLog.log(sourceMethod,VMSLog.getStackTrace(e), "Error");

		         Message mess = new Message("BCG280004", "Sent", "Error");
		         mess.setDocumentValues(vcDoc);
		         mess.setValue("MessageName", " Document ({0}) processing failed. Exception message ( {1})");
		         mess.setValue("ArgumentString", vcDoc.getVUID()+"|"+e.getMessage());
		         vmsLog.log(sourceMethod,mess);

		      }
		   }

		   /**
		    * Reads a Java-serialized BusinessDocument from the file named UUID inside serializeDir
		    * and returns null on any read or cast failure.
		    */
		   private BusinessDocument deserializeDoc(String UUID, File serializeDir) {
		      String sourceMethod = "deserializeDoc";

		      File objectFile = null;
		      FileInputStream fiStream = null;
		      ObjectInputStream oiStream = null;
		      BusinessDocument deserializedDoc = null;
		      try {
		         objectFile = new File(serializeDir, UUID);
			     vmsLog.log(sourceMethod,"serializeDir in resend="+serializeDir.getAbsolutePath(),"Debug");
		         vmsLog.log(sourceMethod,"objectFile in resend="+objectFile.getAbsolutePath(),"Debug");
		         fiStream = new FileInputStream(objectFile);
		         oiStream = new ObjectInputStream(fiStream);
		         deserializedDoc = (BusinessDocument)oiStream.readObject();
		      } catch (Exception e) {
		         vmsLog.log(sourceMethod,"Error deserializing object: " + UUID, "Error");
		         vmsLog.log(sourceMethod,VMSLog.getStackTrace(e), "Error");
		      } finally {
		         try {
		            // If the file could not be opened, the stream is still null here; the
		            // resulting exception is caught and logged at Info.
		            oiStream.close();
		         } catch (Exception e) {
		            vmsLog.log(sourceMethod,"Error closing ooStream" + UUID, "Info");
		            vmsLog.log(sourceMethod,VMSLog.getStackTrace(e), "Info");
		         }
		         try {
		            fiStream.close();
		         } catch (Exception e) {
		            vmsLog.log(sourceMethod,"Error closing foStream" + UUID, "Info");
		            vmsLog.log(sourceMethod,VMSLog.getStackTrace(e), "Info");
		         }
		      }
		      return deserializedDoc;
		   }

		   /**
		    * Inserts an activity row through LG_ACTIVITYI_RECEIVE using the ParentID, receive
		    * timestamp, sender IP and session id, and returns true on insert or when the row
		    * already exists for a restarted document.
		    */
		   private boolean logDirectToDB(BusinessDocument vcDoc) {
				String sourceMethod = "logDirectToDB";

				   vmsLog.log(sourceMethod,
				                  "Attempting to Log to DB, Doc: " + vcDoc, "Debug");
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

				   try {

				      try {
				         st =
				            DBManager.getStatement("LG_ACTIVITYI_RECEIVE",
				                  0,
				                  0,
				                  4);
				      } catch (Exception exp) {
				         // A failure of the first getStatement call is retried once with the same
				         // arguments.
				         st =
				            DBManager.getStatement("LG_ACTIVITYI_RECEIVE",
				                  0,
				                  0,
				                  4);
				      }

				      st.setString(1, vcDoc.getParentID());

				      // A stored value such as "12345" becomes the Timestamp for 12345 ms after
				      // the epoch; without one, the current time is used.
				      st.setTimestamp(2, vcDoc.getValue("ReceivedDocumentTimestamp") != null ?
				                      new Timestamp(Long.parseLong(vcDoc.getValue("ReceivedDocumentTimestamp"))) :
				                      new Timestamp(System.currentTimeMillis()));
				      // "-" is stored when no FromIPAddress is set.
				      st.setString(3, vcDoc.getValue("FromIPAddress") != null ?
				                   vcDoc.getValue("FromIPAddress") : "-");

				      // A non-numeric session id makes parseInt throw, which the outer catch turns
				      // into a false result.
				      if (vcDoc.getValue("x-aux-prov-session-id") != null) {
				         int provId =
				            Integer.parseInt(vcDoc.getValue("x-aux-prov-session-id"));
				         st.setInt(4, provId);
				      } else {
				         st.setNull(4, Types.INTEGER);
				      }

				      st.execute();
				      returnCode = st.getReturnCode();

				      // Return code 2 means the row already exists; that counts as success only
				      // for a restarted document.
				      if (returnCode == 2) {
				         vmsLog.log(sourceMethod,"Doc already in table " +
				                        vcDoc.getVUID(), "Debug");
				         if (vcDoc.isRestarted()) {
				            return true;
				         }
				         vmsLog.log(sourceMethod,"Doc already in table " +
				                        vcDoc.getVUID() + " but not restarted", "Error");
				         return false;
				      }

				      vmsLog.log(sourceMethod,"inserted doc " +
				                     vcDoc.getVUID(), "Debug");
				      result = true;

				   } catch (Exception e) {
				      vmsLog.log(sourceMethod,"Error in logDirectToDB()", "Error");
				      vmsLog.log(sourceMethod,VMSLog.getStackTrace(e), "Error");
				      result = false;
				   } finally {
				      st.closeNoException();
				   }

				   // The early returns above skip this timing entry, while the finally still
				   // closes the statement.
				   if (timing.isLoggable(sourceClass, 4)) {
				     end = System.currentTimeMillis();
				     timing.debug(sourceClass, sourceMethod,
				                    "logDirectToDB() time: " +
				                    (end - start) + " ms");
				   }

				   return result;
			 }

	    //Deserialize businessDoc from DB
	    private BusinessDocument deserializeDoc(String vuid){
	        // Rebuilds the business document from its metadata in the database by VUID; any
	        // exception is logged at debug level only and null is returned, which the callers then
	        // use.
	        final String methodName = "deserializeDoc";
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
	     * Each run is one pass: if initialize fails, neither doResend nor closeMQConnection is
	     * called.
	     */
	    public void run() {
	    	String sourceMethod = "run";
	    	vmsLog.log(sourceMethod,"inside resend work run","Debug");

	        if (initialize()) {
	            try{
	                doResend();
	            } catch (Exception e) {
	            	// doResend handles its own exceptions, so this catch only sees runtime errors
	            	// thrown from its cleanup code.
	            	vmsLog.log(sourceMethod,VMSLog.getStackTrace(e), "Info");
	            } finally {
	                closeMQConnection();
	            } // end try
	        } // end if
	    }


	   /**
	    * Returns true only when writeObject and both close calls succeed; a missing folder makes
	    * FileOutputStream throw, and the null streams then make the close calls fail, and both are
	    * logged and give false.
	    */
	   private boolean serializeDoc(BusinessDocument doc, File objectFile) {
	        FileOutputStream foStream = null;
	        ObjectOutputStream ooStream = null;
	        boolean returnCode = false;
	        final String sourceMethod = "serializeDoc";
	        try {
	            foStream = new FileOutputStream(objectFile);
	            ooStream = new ObjectOutputStream(foStream);
	            ooStream.writeObject(doc);
	            returnCode = true;
	        } catch (Exception e) {
	            bcgLog.error(sourceClass, sourceMethod, e);
	            returnCode = false;
	        } finally {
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
	        } // end try
	        return returnCode;

	    }
	}
