package com.ibm.bcg.edi.server;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.edi.server.cache.BCGEDIEnveloperConfig;
import com.ibm.bcg.edi.server.util.BCGEDITransactionSet;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.DocumentStopUtil;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Logger;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
* 
* This is the actual class which performs the 
* interwork b/w the mediation and the Enveloper 
* framework. The actual envelope happens in the 
* mediation. This class obtains the DB connection,
* invoke the envelope method in Mediation, Invoke 
* an introduceEnvelope for each envelope BDO,
* log all the messages, remove the transactions
* from the database 
*
*/

public class BCGEDIEnveloper implements BCGEnveloperInterface {

	public static final String copyright = 
	"Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
	"(C) Copyright IBM Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The single shared instance, created lazily by getInstance. The mediation held in
	 * ediEnveloperComponent is static too, so every caller shares the one component loaded there.
	 */
	private static BCGEDIEnveloper bcgEDIEnveloper = null;
	
	private static  EDIEnveloperComponentInterface ediEnveloperComponent = null;
	
	private static final String sourceClass = BCGEDIEnveloper.class.getName();
	
	private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);
	
	private BCGEDITransactionSet transactionSet = null; 
	
	/**
	 * This is set by terminate or setShutdownFlag. It is checked once per fetched transaction set,
	 * so a set already being enveloped still runs through to its commit before the loop returns.
	 */
	private volatile boolean shutdownFlag = false;
	
	private DocumentStopUtil docStopUtil = new DocumentStopUtil();

	/**
	 * This method will do the job of introducing the bdo into the
	 * flow
	 * @param envelopeBDO
	 * @return boolean   (true if it could introduce properly into the flow false-otherwise)
	 */
	public boolean introduceEnvelope(BusinessDocumentInterface envelopeBDO){
		String sourceMethod = "introduceEnvelope";
		boolean success = true;
		
		try{
			// Any other implementation of the interface fails this cast. The catch below then
			// reports false instead of throwing.
			BusinessDocument bdo = (BusinessDocument)envelopeBDO;
			LOGGER.debug(sourceClass,"introduceEnvelope",
					         "Introducing envelopeBDO in the flow "+envelopeBDO.getDocumentUUID());
			Util.introduceBusDocIntoFlow(bdo);
		} catch(Exception ex){
			LOGGER.error(sourceClass,"introduceEnvelope",
					         "Error while introducing EnvelopeBDO in the flow",ex);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Logs the envelope's pending messages, then clears them so a later call does not log them
	 * again. This returns false only when the cast or reading the messages fails. A failure inside
	 * Logger.log is logged here and the messages are still cleared.
	 */
	public boolean logEnvelopeActivity(BusinessDocumentInterface envelopeBDO){
		String sourceMethod = "logEnvelopeActivity";
		boolean success = true;
		
		try{
			BusinessDocument doc = (BusinessDocument)envelopeBDO;
			LOGGER.debug(sourceClass,"logEnvelopeActivity",
					         "Logging documents for "+envelopeBDO.getDocumentUUID());
			ArrayList messList = doc.getMessages();
			
			if(messList != null && messList.size() > 0){
				try{
					/*log the messages*/
					com.ibm.bcg.util.Logger.log(messList);
				} catch(Exception ex){
					LOGGER.error(sourceClass,"logEnvelopeActivity","Error logging the message",ex);
				}
				
				doc.clearNewMessages();
			}  	
		} catch(Exception ex){
			LOGGER.error(sourceClass,"logEnvelopeActivity","Error in logging Envelope bdo Activity "+ex);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Raises a failed-by-user event for a sent transaction whose parent was stopped, then logs its
	 * messages, then logs the document itself. A failure while logging the messages skips the
	 * document log and returns false. A failure in the document log alone is caught and the method
	 * still returns true.
	 */
	public boolean logTransactionActivity(BusinessDocumentInterface transactionBDO){
		String sourceMethod = "logTransactionActivity";
		boolean success = true;
		
		try{
			BusinessDocument bdo = (BusinessDocument)transactionBDO;
			LOGGER.debug(sourceClass,"logTransactionActivity",
					         "Logging transaction bdo "+transactionBDO.getDocumentUUID());
			
			
   		// A null document state throws here, so the method returns false without logging anything.
   		if (bdo.getDocumentState().equalsIgnoreCase("Sent")){					
  			/*
  			 * A sent transaction whose parent document was stopped by the
  			 * user gets a failed-by-user event.
  			 * */
			if (docStopUtil.isDocFailedByUser(bdo.getDocumentParentUUID())){
				LOGGER.debug(sourceClass,"logTransactionActivity", "BDO is failed by user "+transactionBDO.getDocumentUUID());
				LOGGER.debug(sourceClass,"logTransactionActivity", "BDO status is "+bdo.getDocumentState());
					    	    
				String[] params = {bdo.getVUID()};
				EventInfo eventInfo = new EventInfo("BCG210207",bdo.getVUID(),bdo.getDocumentParentUUID(),params);
				BCGUtil bcgUtilObj = new BCGUtil();
			  bcgUtilObj.logEvent(eventInfo);					
	        }			
			}
			
			ArrayList messList = bdo.getMessages();
			
			if(messList != null && messList.size() > 0){
				/*log the messages*/
				com.ibm.bcg.util.Logger.log(messList);
			}  	
			
			try{
				/*log on the envelope*/
				com.ibm.bcg.util.Logger.log(bdo);
			} catch(Exception e){
				LOGGER.error(sourceClass,"logTransactionActivity","Error logging the message",e);
			}
		} catch(Exception ex){
			LOGGER.error(sourceClass,"logTransactionActivity","Error in logging transaction bdo Activity "+ex);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Envelopes the queued transactions, one transaction set at a time.
	 */
	public BusinessDocumentInterface[] envelope(Context context, Object config) throws EnveloperTerminateCalledException{
		/*
		 * 1. Obtain DB Connection
		 * 2. Get the Timeout value in millisec and Max number of transactions and initialize a TransactionSet
		 * 3. While there is a Transaction set available from DB, do
		 * 4. check if the shutdown flag is set, if yes, no more processing, return immediately
		 * 5. If no shutdown flag, get the transactionSet and set the DB connection into Context
		 * 6. Set the context and invoke the envelope method in the mediation
		 * 7. Mediation will return the EnvelopeBDOs, if any. If there are Envelopes returned
		 * 8. Introduce each envelope into the flow for further processing
		 * 9. Log all the Transaction BDOs messages and then one by one log the transaction bdos 
		 * 10.Log the Envelope bdos
		 * 11.remove the transactions from the transactionset
		 * 12.Commit the transaction
		 * 13.If there are more transactions in the queue and enveloper is not shutting down
		 * 	  continue processing 
		 * 14.If the mediation fails to envelope, a rollback happens
		 */
		String sourceMethod = "envelope";
		// This is reassigned for each non-empty set, so the value returned comes from the most
		// recent non-empty set only.
		BusinessDocumentInterface[] envelopedBDOs = null;
		Connection connection = null;
		BCGEDIEnveloperConfig enveloperConfig = null;
		Util util = null;
		try{
			enveloperConfig = (BCGEDIEnveloperConfig)config;
			try {
				connection = DBManager.getConnection();
				util = new Util();
				// The connection is checked with a 60000 ms limit. util is kept so the finally
				// block can cancel its timers.
				util.checkDBConnection(connection, 60000L);
			} catch(java.sql.SQLException e){
				LOGGER.error(sourceClass,"envelope","Error : Unable to obtain database connection in the envelope method",e);
				// The finally block still runs, so a connection obtained before the check failed
				// is committed and closed.
				return null;
			} catch(Exception ex){
				LOGGER.error(sourceClass,"envelope","Unknown Error : Unable to obtain database connection in the envelope method",ex);
				return null;	
			}
			
			// One transaction set bound to this connection serves the whole call. It is dropped in
			// finally.
			transactionSet = new BCGEDITransactionSet(connection);

			// Each pass fetches the next set, using batch mode from the config. The loop ends when
			// no set is available.
			while(transactionSet.fetchNextTransactionSet(enveloperConfig.isBatchMode(), 1000)){
				if (shutdownFlag) {
					LOGGER.warning(sourceClass,"envelope","Enveloper is shutting down. So returning ");
					// This returns without enveloping the set just fetched. The finally block
					// still commits and closes the connection.
					return envelopedBDOs;
				}
				
				if (!transactionSet.transactions.isEmpty()) {
					/* 
				 * there is at least one transaction available 
				 * for enveloping.
				 */
				envelopedBDOs = null;
				try{
					LOGGER.debug(sourceClass,"envelope","Invoking envelope method on the mediation passing "+transactionSet.transactions.size()+" transactions ");
					// The connection is handed to the mediation through the context under the key
					// DBConnection.
					context.setContext("DBConnection",connection);
					envelopedBDOs = ediEnveloperComponent.envelope(context,enveloperConfig,transactionSet);
					if (envelopedBDOs != null){
						LOGGER.debug(sourceClass,"envelope","Mediation returned "+envelopedBDOs.length+" enveloped BDOs");
					}else{
						LOGGER.warning(sourceClass,"envelope","No enveloped BDOs returned by the mediation ...");
					}
				} catch(EnveloperTerminateCalledException e){
					LOGGER.error(sourceClass,"envelope","Error : Exception raised by the envelope from mediation ",e);
					// The enveloper is terminating: the set is rolled back and left in the queue
					// for the next start. After the other rollbacks envelopedBDOs stays null, and the
					// steps below still log the transactions, call removeTransactionSet and commit.
					transactionSet.rollback();
					return null;
				} catch(EnvelopingFailedException e){
					// createMessage always builds a message with state Failed and type Error. The
					// exception text becomes its ArgumentString.
					Message msg = createMessage ("310003","Enveloping Transactions failed "+e.getMessage());
					LOGGER.error(sourceClass,"envelope","Error : Exception raised by the envelope from mediation ",e);
					try{
						/*log an error*/
						com.ibm.bcg.util.Logger.log(msg);
					}catch(Exception ex){
						LOGGER.error(sourceClass,"envelope","Error logging the message",ex) ;
					}
					transactionSet.rollback();
				}catch(Exception ex){
					Message msg = createMessage ("310003","Enveloping Transactions failed "+ex.getMessage());
					LOGGER.error(sourceClass,"envelope","Error : Exception occured during enveloping ",ex);
					try{
						/*log an error*/
						com.ibm.bcg.util.Logger.log(msg);
					}catch(Exception ex1){
						LOGGER.error(sourceClass,"envelope","Error logging the message",ex1) ;
					}
					transactionSet.rollback();
				}
			
				if (envelopedBDOs != null) {
					LOGGER.debug(sourceClass, "envelope",
							"number of envelopedBDOs obtained from mediation "+ envelopedBDOs.length);

					for (int i = 0; i < envelopedBDOs.length; i++) {
						/*                         
                        * Mark the envelope as generated, record its length
                        * and introduce it into the flow.
						*/
						envelopedBDOs[i].setAttribute("x-VC-bcg-generated","true");
						// Length is the file size in bytes cast to int. It stays 0 when the
						// envelope has no file.
						int length = 0;
						File f = envelopedBDOs[i].getDocument();
						if(f!= null)
							length = (int)f.length();
						envelopedBDOs[i].setAttribute("MsgLengthIncHeaders",String.valueOf(length));
						
						// A failed introduction builds a 310015 message carrying this document's
						// values, and the loop moves on to the next envelope.
						if(!introduceEnvelope(envelopedBDOs[i])){
							Message msg = createMessage ("310015",
							" Error in introducing envelope into the flow ");
							msg.setDocumentValues((BusinessDocument)envelopedBDOs[i]);
							LOGGER.error(sourceClass,"envelope","Error in introducing the envelopeBDO in the flow");
							try{
								/*log an error*/
								com.ibm.bcg.util.Logger.log(msg);
							}catch(Exception ex3){
								LOGGER.error(sourceClass,"envelope","Error logging the message",ex3);
							}
						}
					}
				}
				
				/*
				 * Log all the transactionBDOs 1st.
				 * */
				
				Iterator iterator = transactionSet.getTransactionBDOIterator();
				if (iterator != null) {
					LOGGER.debug(sourceClass, "envelope","Trying to log the transaction bdo ");
					while (iterator.hasNext()) {
						BusinessDocumentInterface transactionBDO = (BusinessDocumentInterface)iterator.next();

						if (!logTransactionActivity(transactionBDO)) {
							LOGGER.warning(sourceClass, "envelope","Error in logging the transaction activity");
						} 
					}
				} 
				
				/*
				* Log the failed transaction bdos which are failed by user **** 
				*/
			   Iterator failedTrans = transactionSet.getFailedTransactionBDOIterator();
			   // Transactions failed by the user go through the same logTransactionActivity as the
			   // regular ones.
			   if(failedTrans != null){
			   	LOGGER.debug(sourceClass, "envelope","Trying to log the user failed transaction bdo ");
			   	while(failedTrans.hasNext()){
			   		BusinessDocumentInterface transactionFailedBDO = (BusinessDocumentInterface)failedTrans.next();
			   		LOGGER.debug(sourceClass, "envelope","Trying to log the failed transaction bdo "+(BusinessDocument)transactionFailedBDO);
			   		if(!logTransactionActivity(transactionFailedBDO)){
			   			LOGGER.warning(sourceClass, "envelope","Error in logging the user failed transaction activity");
			   		}
			   	}
			   	
			   }
			   
				/*
				 * log the Parent bdo.
				 */
				if (envelopedBDOs != null) {
					for (int i = 0; i < envelopedBDOs.length; i++) {
						if (!logEnvelopeActivity(envelopedBDOs[i])) {
							LOGGER.warning(sourceClass, "envelope","Error in logging the envelope activity");
						} 
					}
				}

				/*
				 * remove the transactions from the TransactionSet.
				 */
			   
			   LOGGER.debug(sourceClass, "envelope","Trying to remove the transactions from the transaction set ");

				// A failed removal is reported as 310012, but the commit below still runs.
				if(transactionSet.removeTransactionSet() == false){
					Message msg = createMessage ("310012", 
							"Unable to remove the transaction set from the DB");
					LOGGER.error(sourceClass,"envelope","Error in removing the transactions from the Env Q ");
					try{
						/*log an error*/
						com.ibm.bcg.util.Logger.log(msg);
					}catch(Exception ex2){
						LOGGER.error(sourceClass,"envelope","Error logging the message",ex2);
					}
				}
			
				LOGGER.debug(sourceClass, "envelope","Trying to commit the transaction");
				// Committing once per set keeps each processed set independent of later failures
				// in the loop.
				transactionSet.commit();
				
			}
			}/*end of while*/
		}finally {
			try {
				if (connection != null) {
					// This runs on every exit, including the shutdown return and a failed
					// connection check.
					try {
						connection.commit();
					} finally {
						connection.close();
					}
					LOGGER.debug(sourceClass,"envelope","Enveloper : DB Connection Closed");
				}
				transactionSet = null;
			} catch (SQLException ex) {
				LOGGER.error(sourceClass,"envelope","Error in closing connection");
				ex.printStackTrace();
			}
			if (util != null) util.cancelTimers();
		}
		
		return envelopedBDOs;
	}
	
	/**
	 * The flag is set first so a running envelope loop stops at its next set, then the mediation
	 * is terminated with a fresh context, if getInstance has loaded it.
	 */
	public void terminate(){
		
		/* call the terminate on the mediation instance of the enveloper
		* this will ensure the cleanup is happening in the mediation.
		* */
		setShutdownFlag();
		if (ediEnveloperComponent != null)
			ediEnveloperComponent.terminate(new Context());	
	}
	
	/**
	 * Synchronized so concurrent callers get one instance and load the mediation once. The context
	 * and config are only used while the component is still null. Later calls ignore them.
	 */
	public synchronized static BCGEnveloperInterface getInstance(Context context,BCGEDIEnveloperConfig config){
		/*
		 * 1. Obtains an instance of this class
		 * 2. Obtain an instance of the mediation, which 
		 *    will do the actual enveloping.
		 * */
		String sourceMethod="getInstance";
		
		if (bcgEDIEnveloper == null) {
			bcgEDIEnveloper = new BCGEDIEnveloper();
		}
		
		if ((bcgEDIEnveloper != null) && (ediEnveloperComponent == null)) {	
			try {
				// The class is loaded by name. The component returned by its getInstance replaces
				// the created object, and init is called on that returned one. The field is set
				// only after init succeeds, so after any failure the next call tries again.
				EDIEnveloperComponentInterface component = (EDIEnveloperComponentInterface) Class.forName(
						"com.ibm.bcg.edi.server.EDIEnveloperComponent").newInstance();
					component = component.getInstance(context,
						config);
					component.init(context,config);
					ediEnveloperComponent = component;
				} catch (Exception ex) {
				LOGGER.error(sourceClass,"getInstance","Error while loading the mediation class ",ex);
			} 
		}
		
		return bcgEDIEnveloper;
	}

	public void setShutdownFlag(){
		shutdownFlag = true;
	}
	
	public  boolean getShutdownFlag(){
		return shutdownFlag;
	}
	
	private Message createMessage(String messageCode, String msgArgument) {
	
		String finalState = "Failed";
		String type = "Error";
		com.ibm.bcg.server.Message msg = new com.ibm.bcg.server.Message (messageCode, finalState, type);
		msg.setValue ("ArgumentString", msgArgument);
	
	return msg;
	}
	
}
