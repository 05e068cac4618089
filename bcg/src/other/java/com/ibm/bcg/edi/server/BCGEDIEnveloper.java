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
 * The BCG EDI Enveloper class is an implementation of the
 * generic EDI enveloper module in BCG. The functions of this class are
 *
 * <ul>
 * <li>It maintains a handle to the EDI enveloper component and to the envelope
 * function of this component</li>
 * <li>It calls the EDI envelope function implemented by the component
 * and logs it's activity
 * </ul>
 */
public class BCGEDIEnveloper implements BCGEnveloperInterface {

	public static final String copyright = "" + "Licensed Materials - Property of IBM "
			+ ", 5724-L68, 5724-L69. " + "(C) Copyright IBM Corp. "
			+ "2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM "
			+ "Corp.";

    /**
     * The single enveloper instance and its component are created lazily in getInstance and shared
     * by all callers.
     */
    private static BCGEDIEnveloper bcgEDIEnveloper = null;
    private static EDIEnveloperComponentInterface ediEnveloperComponent = null;
    
    private static final String sourceClass = BCGEDIEnveloper.class.getName();

    // Get a Logger
    private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);
    private BCGEDITransactionSet transactionSet = null;
    /**
     * Set by terminate and never reset in this class. Once set, every later envelope call returns
     * at its first fetched set.
     */
    private volatile boolean shutdownFlag = false;
    private DocumentStopUtil docStopUtil = new DocumentStopUtil();

    /**
     * Introduces the passed in envelope BDO into the
     * BusFlow. 
     * @param envelopeBDO
     * @return boolean - indicates success
     */
    public boolean introduceEnvelope(BusinessDocumentInterface envelopeBDO){
        String sourceMethod = "introduceEnvelope";
        boolean success = true;
        
        try {
           // Any failure, including a failed cast, is reported as false rather than thrown, so the
           // envelope loop can continue.
           BusinessDocument bdo = (BusinessDocument) envelopeBDO;
           LOGGER.debug(sourceClass,sourceMethod,"Introducing envelopeBDO in the flow "+envelopeBDO.getDocumentUUID());
           Util.introduceBusDocIntoFlow(bdo);
        }
        catch(Exception ex) {
            LOGGER.error(sourceClass,sourceMethod,"Error while introducing EnvelopeBDO in the flow", ex);
            success = false;
        } // end catch(Exception
        return success;
    } // end of introduceEnvelope

    /**
     * This method is invoked by the enveloper to give an
     * opportunity to the enveloper to log the envelope activity
     * @param envelopeBDO
     * @return boolean - indicates success
     */
    public boolean logEnvelopeActivity(BusinessDocumentInterface envelopeBDO){

        String sourceMethod = "logEnvelopeActivity";
        boolean success = true;

        try {
            BusinessDocument doc = (BusinessDocument) envelopeBDO;
            LOGGER.debug(sourceClass,sourceMethod,"Logging documents for " +envelopeBDO.getDocumentUUID());
            ArrayList messList = doc.getMessages();
            if((messList!=null)&&(messList.size()>0)) {
                // A logging failure is swallowed so clearNewMessages still runs. The messages are
                // cleared whether or not they were logged, and are not logged again by a later
                // call.
                try {
                   Logger.log(messList);
                }
                catch(Exception ex) {
                   LOGGER.error(sourceClass,sourceMethod,"Error logging the message",ex);
                }
                ((BusinessDocument)doc).clearNewMessages();
            } // end if((messList
        }
        catch (Exception ex) {
            LOGGER.error(sourceClass,sourceMethod,"Error in logging Envelope bdo Activity "+ex);
            success = false;
        } // end catch(Exception

        return success;
	} // end of logEnvelopeActivity

    /**
     * This method is invoked by the enveloper to give an
     * opportunity to the enveloper to log the transaction activity (transaction BDOs)
     * @param transactionBDO
     * @return boolean indicates the success
     */
    public boolean logTransactionActivity(BusinessDocumentInterface transactionBDO){
        String sourceMethod = "logTransactionActivity";

        boolean success = true;

        try{
             // A BDO that is not a BusinessDocument throws ClassCastException, which the outer
             // catch turns into false.
             BusinessDocument bdo = (BusinessDocument)transactionBDO;
             LOGGER.debug(sourceClass,sourceMethod,"Logging transaction bdo "+transactionBDO.getDocumentUUID());

            /* Check to see whether this transaction BDO has been failed by the user or not.
               If it is failed by the user, log an event against the parent document.
            */
            	String state = bdo.getDocumentState();
          		// "Sent" is compared case-insensitively and tested first, so the user-failed
          		// lookup runs only for sent BDOs. A null state throws and makes this method return
          		// false.
          		if(state.equalsIgnoreCase("Sent")&& (docStopUtil.isDocFailedByUser(bdo.getDocumentParentUUID()))){
					LOGGER.debug(sourceClass,sourceMethod,"BDO is failed by user "+transactionBDO.getDocumentUUID());
					LOGGER.debug(sourceClass,sourceMethod,"BDO status is "+bdo.getDocumentState());

				    String[] params = {bdo.getVUID()};

                    // The event is raised against the parent document, with the VUID as its only
                    // parameter.
                    EventInfo eventInfo = new EventInfo("BCG210207", bdo.getVUID(),
                                                        bdo.getDocumentParentUUID(), params);

                    new BCGUtil().logEvent(eventInfo);
				}

            ArrayList messList = bdo.getMessages();

            if((messList!=null)&&(messList.size()>0)) {
               // Unlike logEnvelopeActivity, a failure here is not caught locally. It skips
               // Logger.log(bdo) and makes the method return false.
               Logger.log(messList);
            } // end if((messList

            try {
                Logger.log(bdo);
            }
            catch(Exception e) {
                LOGGER.error(sourceClass,sourceMethod,"Error logging the message",e);
            }
        }
        catch (Exception ex) {
            LOGGER.error(sourceClass,sourceMethod,"Error in logging transaction bdo Activity "+ex);
            success = false;
        } // end catch(Exception

        return success;
    } // end of logTransactionActivity


    /**
     * Method implementation of BCGEnveloperInterface.
     * This is the main enveloper invoked by BCG
     * This method invokes the envelope function by passing the transactions from the
     * transaction set in the context
     *
     * This method then introduces the enveloped BDOs in the flow and logs the activity
     * It removes the transaction set that is enveloped upon successful completion
     * else it will be enveloped in the next cycle
     *
     */
    public BusinessDocumentInterface[] envelope(Context context, Object config) throws
    EnveloperTerminateCalledException {

        String sourceMethod = "envelope";
        BusinessDocumentInterface[] envelopedBDOs = null;
        Connection connection = null;
        
        Util util = null;

        try {

            // A config of another type throws ClassCastException out of envelope. It is not logged
            // here.
            BCGEDIEnveloperConfig enveloperConfig = (BCGEDIEnveloperConfig) config;
            	try{
            		/* checking for db connection for BCG Enveloper*/
                    connection = DBManager.getConnection();
                    // util is set only after a connection is obtained. If getConnection throws,
                    // util stays null and no timers are cancelled.
                    util = new Util();                                       
                    // 60 * 1000 = 60000, one minute in milliseconds, passed to checkDBConnection.
                    // The timers it starts are cancelled in the finally block.
                    long interval = 60 * 1000;
                    
                    util.checkDBConnection(connection, interval);
                        
                }
                catch (SQLException e) {
                    LOGGER.error(sourceClass,sourceMethod,"Error : Unable to obtain database connection in the envelope method",e);  
                    // Returning here still runs the finally block, which closes the connection if
                    // one was obtained.
                    return null;                       
                }                    
                catch (Exception ex) {
                    LOGGER.error(sourceClass,sourceMethod,"Unknown Error : Unable to obtain database connection in the envelope method",ex);
                    return null;
                }
            
            /* Pick the transactions that must be enveloped from the DB */
            transactionSet = new BCGEDITransactionSet(connection);
            
            // Loops until no further set is fetched. Shutdown is checked only after a fetch, so a
            // set fetched after the flag is set is neither enveloped, rolled back nor removed. The
            // finally block still commits and closes the connection.
            while(transactionSet.fetchNextTransactionSet(enveloperConfig.isBatchMode(), 1000)) {
                if (shutdownFlag) {
                    LOGGER.warning(sourceClass,sourceMethod, "Enveloper is shutting down. So returning ");
                    return envelopedBDOs;
                }
                
                // An empty set is neither passed to the mediation nor removed or committed.
                if(!transactionSet.transactions.isEmpty()){
                    // call the mediation
                    try {
                        // results of a previous batch must not be handled again if this one fails
                        envelopedBDOs = null;
                        LOGGER.debug(sourceClass,sourceMethod,"Invoking envelope method on the mediation passing " + transactionSet.transactions.size() + " transactions ");
                        // Hands the mediation the same connection the transaction set reads from,
                        // so its work is committed or closed with it in the finally block.
                        context.setContext("DBConnection",connection);
                        /*
                        The following method invokes the envelope function in the mediation
                        implementation passing the transaction set to envelope
                        */
                        envelopedBDOs = ediEnveloperComponent.envelope(context,enveloperConfig,transactionSet);

                        if(envelopedBDOs!=null) {
                            LOGGER.debug(sourceClass,sourceMethod,"Mediation returned "+envelopedBDOs.length+" enveloped BDOs");
                        }
                        else
                        {
                            LOGGER.warning(sourceClass,sourceMethod,"No enveloped BDOs returned by the mediation ...");
                        }
                    } // end try
                    catch (EnveloperTerminateCalledException e1 ) {
                        LOGGER.error(sourceClass,sourceMethod,"Error : Exception raised by the envelope from mediation ",e1);
                        // The enveloper is terminating: the set is rolled back and left in the
                        // queue for the next start, so its logging, removal and commit are skipped.
                        transactionSet.rollback();
                        return null;
                    }
                    catch (EnvelopingFailedException e2) {
                    	Message msg = createMessage("310003","Enveloping Transactions failed "+e2.getMessage());
                    	LOGGER.error(sourceClass,sourceMethod,"Error : Exception raised by the envelope from mediation ",e2);
		                try {
		                    Logger.log(msg);
		                }
		                catch(Exception e) {
		                    LOGGER.error(sourceClass,sourceMethod,"Error logging the message",e);
		                }
                    	transactionSet.rollback();
                    }
                    catch(Exception ex) {
                    	Message msg = createMessage("310003","Enveloping Transactions failed "+ex.getMessage());
		                LOGGER.error(sourceClass,sourceMethod,"Error : Exception occured during enveloping ",ex);
		                try {
		                    Logger.log(msg);
		                }
		                catch(Exception e) {
		                    LOGGER.error(sourceClass,sourceMethod,"Error logging the message",e);
		                }
                    	transactionSet.rollback();  
                    } // end catch(Exception
                    

                    if(envelopedBDOs!=null) {
                        LOGGER.debug(sourceClass,sourceMethod,"number of envelopedBDOs obtained from mediation "+envelopedBDOs.length);
                        // Introduce the BDOs into the flow for further processing
                        for(int i=0; i<envelopedBDOs.length; i++) {
                            /* we need to add this parameter so that we know that the enveloped document
                               is initiating in this partition
                            */
                            // TODO change this attribute hardcoding to some constant
                            envelopedBDOs[i].setAttribute("x-VC-bcg-generated","true");
                            // Need to set MsgLength
                            int length = 0;
                            File f = envelopedBDOs[i].getDocument();
                            if(f!=null) {
                                // The attribute is the file size in bytes, e.g. a 2048-byte file
                                // gives "2048". It is 0 when the BDO has no file.
                                length = (int) f.length();
                            }
                            envelopedBDOs[i].setAttribute("MsgLengthIncHeaders",String.valueOf(length));
                            // A failed introduction is logged and the loop continues with the
                            // remaining envelopes.
                            boolean introduceStatus = introduceEnvelope(envelopedBDOs[i]);
                            if(!introduceStatus){
                            	Message msg = createMessage("310015"," Error in introducing envelope into the flow ");
                                msg.setDocumentValues((BusinessDocument)envelopedBDOs[i]);
                                try {
                                    Logger.log(msg);
                                }
                                catch(Exception e) {
                                    LOGGER.error(sourceClass,sourceMethod,"Error logging the message",e);
                                }
			                    LOGGER.error(sourceClass,sourceMethod,"Error in introducing the envelopeBDO in the flow");
                            }
                        } // end for(int i=
                    }
	
                    /* log the transaction activity of the transactions that have been enveloped */
                    Iterator iterator = transactionSet.getTransactionBDOIterator();
                    if(iterator != null){
                        LOGGER.debug(sourceClass,sourceMethod,"Trying to log the transaction bdo ");
                        while(iterator.hasNext()){
                            BusinessDocumentInterface transactionBDO = (BusinessDocumentInterface)iterator.next();
                            boolean logStatus = logTransactionActivity(transactionBDO);
                            if(!logStatus) {
                                LOGGER.warning(sourceClass,sourceMethod,"Error in logging the transaction activity");
                            }
                        } // end while(iterator
                    } // end if(iterator

                    /* log the user failed transaction activity that have been enveloped */
                    Iterator failedTrans = transactionSet.getFailedTransactionBDOIterator();
                    if(failedTrans != null){
                        LOGGER.debug(sourceClass,sourceMethod,"Trying to log the user failed transaction bdo ");
                        while(failedTrans.hasNext()){
                            BusinessDocumentInterface transactionFailedBDO = (BusinessDocumentInterface)failedTrans.next();
                            LOGGER.debug(sourceClass,sourceMethod,"Trying to log the failed transaction bdo " +(BusinessDocument)transactionFailedBDO );
                            boolean logStatus = logTransactionActivity(transactionFailedBDO);
                            if(!logStatus) {
                                LOGGER.warning(sourceClass,sourceMethod,"Error in logging the user failed transaction activity");
                            }
                        } // end while(failedTrans
                    } // end if(failedTrans

		            // Envelope activity is logged after the transaction BDOs, and clears each
		            // envelope's new messages.
		            if(envelopedBDOs!=null) {
		                for(int i=0; i<envelopedBDOs.length; i++) {
		                    boolean logStatus = logEnvelopeActivity(envelopedBDOs[i]);
		                    if(!logStatus) {
		                        LOGGER.warning(sourceClass,sourceMethod,"Error in logging the envelope activity");
		                    }
		                }
		            }

                    LOGGER.debug(sourceClass,sourceMethod,"Trying to remove the transactions from the transaction set ");
                    /* Remove the transaction set. */
                    if(!transactionSet.removeTransactionSet()) {
                    	// A failed removal is logged, but the set is still committed below.
                    	Message msg = createMessage("310012","Unable to remove the transaction set from the DB");
	                    LOGGER.error(sourceClass,sourceMethod,"Error in removing the transactions from the Env Q ");
	                    try {
		                    Logger.log(msg);
		                }
		                catch(Exception e) {
		                    LOGGER.error(sourceClass,sourceMethod,"Error logging the message",e);
		                }
                    }

                    LOGGER.debug(sourceClass,sourceMethod,"Trying to commit the transaction");
                    transactionSet.commit();
                }
            }
            // Returns only the result of the last non-empty set, because the array is reset for
            // each one. It is null if no set was enveloped or the last mediation call failed.
            // Earlier batches have already been introduced.
            return envelopedBDOs;
            
        }
        finally {
            try {
                boolean releasedLock = false;
                // The lock is released only when the static flag records that it was taken.
                if(BCGEDITransactionSet.isLock_acquired()){
                    releasedLock = transactionSet.releaseEnveloperLock();
                 }
                if(connection!=null){
                    // Commits before closing so work done on this connection is not left
                    // uncommitted. An SQLException here still closes the connection but skips the
                    // remaining steps, though not cancelTimers below.
                    try {
                        connection.commit();
                    } finally {
                        connection.close();
                    }
                    LOGGER.debug(sourceClass,sourceMethod,"Enveloper : DB Connection Closed");
                }
                // transactionSet is an instance field of the singleton, so envelope relies on one
                // call running at a time. Clearing it here makes the next call build its own set.
                transactionSet = null;
            } catch (SQLException ex) {
                LOGGER.error(sourceClass,sourceMethod,"Error in closing connection");
                ex.printStackTrace();
            }
            
            if (util != null)
            	util.cancelTimers();
        }            
    } // end of envelope method

    /**
     * Terminates the enveloper and notifies the mediation about the
     * termination of the enveloper.
     */
    public void terminate() {
		// invoke terminate in the mediation here
        setShutdownFlag();
		// The flag is set before the component is notified, so a running loop stops at its next
		// fetch even if the component call throws.
		if (ediEnveloperComponent != null)
			ediEnveloperComponent.terminate(new Context());
    } // end of terminate

    /**
     * Returns the singleton instance of the BCG EDI Enveloper
     * i.e an object of type BCGEnveloperInterface.
     * The EDI enveloper component is loaded and initialized
     * on the first call.
     *
     * @param context The Context object storing vital
     * data for the enveloper to operate.
     * @param config The object encapsulating the invocation
     * parameter details.
     * @return returns the singleton instance of the BCG EDI Enveloper
     * i.e an object of type BCGEnveloperInterface.
     */
    public static synchronized BCGEnveloperInterface getInstance(Context context, 
                BCGEDIEnveloperConfig config) {
		    String sourceMethod = "getInstance";

		    if(bcgEDIEnveloper == null){
		        bcgEDIEnveloper = new BCGEDIEnveloper();
		    }		    
		    // Loading is attempted only while the component is null.
		    if(ediEnveloperComponent == null){
		        try {
					// The reflectively created object is replaced by the result of its own
					// getInstance, and init runs on that result. The field is set only after
					// init succeeds, so a failed load is retried on a later call.
					EDIEnveloperComponentInterface component = (EDIEnveloperComponentInterface)Class.forName("com.ibm.bcg.edi.server.EDIEnveloperComponent").newInstance();
			        component = component.getInstance(context,config);
                    component.init(context, config);
                    ediEnveloperComponent = component;
				}
		        catch (Exception ex) {
		            // Loading errors are only logged.
		            LOGGER.error(sourceClass,sourceMethod,"Error while loading the mediation class ",ex);
		        }
		    }
		    // The enveloper is returned even when the component failed to load.
		    return (BCGEnveloperInterface) bcgEDIEnveloper;
    } // end of getInstance

	/*
	 * This method sets the shutdown flag which
	 * is checked by the envelope loop
	 * @param nothing
	 * @return void
	 */
	public void setShutdownFlag() {
    	this.shutdownFlag = true;
		return;
    }


    /*
     * returns true if the shutdown flag is set and false otherwise
     * @param nothing
     * @return boolean shutdown flag indicates enveloper is to be shut down or not
     */
    public boolean getShutdownFlag() {
    	return shutdownFlag;
    }
    
    /**
     * Every message built here has final state "Failed" and type "Error", with the text stored
     * under "ArgumentString".
     */
    private com.ibm.bcg.server.Message createMessage(String messageCode,String msgArgument) {
        String finalState =  "Failed";
        String type = "Error";
        com.ibm.bcg.server.Message msg = new com.ibm.bcg.server.Message(messageCode,finalState,type);
        msg.setValue("ArgumentString",msgArgument);
        return msg;
    }
    
} // end of class BCGEDIEnveloper
