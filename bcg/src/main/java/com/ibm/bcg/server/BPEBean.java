/*
 * Processes the business documents that arrive as JMS object messages for one pipeline, each
 * inside a single database transaction. Each document is recorded in the message store and then
 * run through the fixed inbound workflow, the variable workflow chosen by its WorkflowId, and the
 * fixed outbound workflow. It is then committed to the outbound or sync-delivery queue.
 * processMessage asks BPETransactionManager for the document's transaction status and then
 * processes it fresh, fails it on request, or recovers an interrupted transaction. processDocument
 * chains the workflow stages, walks child documents recursively so each child finishes the
 * outbound stage before its parent, and posts an activity event for every document in the tree.
 * Workflow definitions, queue senders, stores and directories are built once by the constructor
 * and shared by every message this instance handles.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.bpe.server.cache.FixedWorkflowCache;
import com.ibm.bcg.bpe.server.cache.FixedWorkflowInfo;
import com.ibm.bcg.bpe.server.cache.VariableWorkflowCache;
import com.ibm.bcg.bpe.server.cache.VariableWorkflowInfo;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.resend.ResendDB;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.transport.TransportLoggingFactory;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.DocumentStopUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BusinessDocumentUtil;
import com.ibm.bcg.util.DocMgrState;
import com.ibm.bcg.util.JMSQueueSender;
import com.ibm.bcg.util.MessageStoreDb;
import com.ibm.bcg.util.MessageStoreDbImpl;
import com.ibm.bcg.util.NonRepudiationDb;
import com.ibm.bcg.util.NonRepudiationDbImpl;
import com.ibm.bcg.util.NonRepudiationPKI;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.jms.MessageProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * Implements MessageProcessor, so the JMS listener hands each message to onReceive. Fields hold
 * per-pipeline configuration that init builds once and that every later message reuses;
 * strUserStopCheck is the one field rewritten while documents are processed.
 */
public class BPEBean implements MessageProcessor 
{

    public static final String copyright = "Licensed Material - Property of Examplesoft " + ",5724-L68,5724-L69.  (C) "
            + "Copyright Examplesoft Corp. 2001,2008 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise" + "divested of its trade secrets, " + "irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    // The Pipeline to which this instance belongs.
    private String pipelineName = null;

    /**
     * Holds the UserStopAction attribute of the document last checked. executeInboundAndVarialbeWF
     * and processVariableWorkflow write it and compare it with y right after each write, so its
     * value between those points is left over from an earlier document.
     */
    private String strUserStopCheck = null;

    /**
     * Fixed inbound workflow, filled by loadWorkflows from the fixed workflow cache under the name
     * Inbound; executeInboundAndVarialbeWF passes its steps to DocumentProcessor.
     */
    private FixedWorkflowInfo inboundWorkflowInfo = null;

    /**
     * Fixed outbound workflow, looked up under the name Outbound; processFixedOutbound runs its
     * steps on every document still In Process after the variable stage.
     */
    private FixedWorkflowInfo outboundWorkflowInfo = null;

    /**
     * Source of variable workflows; processVariableWorkflow looks one up by the integer value of
     * the document's WorkflowId.
     */
    private VariableWorkflowCache variableWorkflowCache = null;
	

    // Resend directory of this pipeline.
    private File bpeResendDir = null;

    // Serialize DIR is a folder location from where serialized BDO object can be fetched.
    private File serializeEnvelopeDir = null;

    /**
     * Event logger shared with DocumentProcessor and BPETransactionManager; its log call that
     * takes a whole document returns whether the event was posted, which logDocumentActvity passes
     * back.
     */
    private VMSLog logger = null;

    // The JMS Queue Connections for the outbound docuemnt messages.
    private String outQueueName = null;

    private String syncQueueName = null;

    /**
     * Receives committed documents that are not synchronous responses, and documents failed on
     * user request or by recovery.
     */
    private JMSQueueSender outbound = null;

    /**
     * Receives documents whose SyncResponse is true with a ResponseURL, and the Sent or Failed
     * sync handshakes sent by logDocumentActvity.
     */
    private JMSQueueSender syncQueue = null;

    /**
     * Runs a list of workflow steps on a document; the same instance serves the fixed inbound,
     * variable and fixed outbound stages.
     */
    private DocumentProcessor dp = null;

    /**
     * Stores a document against a file path for non-repudiation: the original file on the inbound
     * side and the current location on the outbound side.
     */
    private NonRepudiationDb nonRep = null;

    /**
     * Stores documents in the message store; serializeDoc and the two msgStore methods choose
     * between store and storeByInsert depending on whether the document has a parent.
     */
    private MessageStoreDb msgStore = null;

    /**
     * Runs after a non-rep document has been stored in the message store, on both the inbound and
     * outbound paths.
     */
    private NonRepudiationPKI nonRepPKI = null;

    // Serialize DIR is a folder location from where serialized BDO object can be fetched.
    private File serializeDir = null;

    // The Router Property utliity to read the BCG properties file.
    private RouterProperty bcgProp = null;

    /**
     * Shared helper for direct database logging, batch status and failing a whole document tree;
     * doMessageStore and insertBatchData create their own local instances instead.
     */
    private BusinessDocumentUtil bdoUtil = null;

    /**
     * Checks for a user stop request and may set the UserStopAction attribute that the two
     * workflow methods read right after calling it.
     */
    private DocumentStopUtil docStopUtil = new DocumentStopUtil();

    /**
     * Document manager state from the admin service, passed to every commit, recovery, status
     * update and sync-queue send.
     */
    DocMgrState docMgrState = null;

    // Status and error codes
    private final int SUCCESS = 0;

    /**
     * processMessage returns SUCCESS or FAILED_MOVE_TO_DAE; insertBatchData returns SUCCESS,
     * FAILED_MISSING or FAILED_OVERSIZE, and processDocument treats any non-zero result as a
     * failed document.
     */
    private final int FAILED_MOVE_TO_DAE = 1;

    private final int FAILED_OVERSIZE = 2;

    private final int FAILED_INTRODUCE_BATCH = 3;

    private final int FAILED_MISSING = 4;

	/**
	 * sourceClass must be declared before m_logger because instance field initializers run in
	 * textual order and the logger lookup uses it; it also keys every DebugLogger level check.
	 */
	private final String sourceClass = this.getClass().getName();
	    private BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Never reassigned, so it stays 0; doMessageStore reads a size of 0 as a request to measure
     * the document's current content instead.
     */
    private long defaultMsgSize = 0;

    
    /***************************************************************************
     * Default Constructor.
     * 
     * @param pipelineName the Pipeline to which this instance is tagged.
     **************************************************************************/
    public BPEBean(String pipelineName) throws Exception 
    {
        logDebug("BPEBean", "Start Instantiating");
        // Must be set before init, which builds every pipeline-specific property key from it, for
        // example bcg.bpe_temp_directory.<pipelineName> and bcg.oaq_bpe_out.<pipelineName>.
        this.pipelineName = pipelineName;
        // Any failure inside init propagates out of the constructor, so no instance is returned
        // for a pipeline whose configuration cannot be loaded.
        init();
        logDebug("BPEBean", "Completed BPEBean Instantiation");
        

    }

    
    
    
    /***************************************************************************
     * Loads the fixed and variable workflows from the cache.
     ***/
    private void loadWorkflows() throws Exception
    {
        String methodName = "loadWorkflows()";
        try
        {
            // Loads only while one of the three references is still null, so a repeated call after
            // a full load does nothing.
            if (inboundWorkflowInfo == null || outboundWorkflowInfo == null || variableWorkflowCache == null)
            {
                // Requires the admin service and its cache manager; an exception anywhere in this
                // block is wrapped and rethrown, which fails init and the constructor.
                BCGCacheMgr cacheManager = BCGAdminServiceFactory.getAdminService().getBcgCacheMgr();
                

                if (DebugLogger.isDebugEnabled(sourceClass))
                    logDebug(methodName, "Cache manager obtained in BPE " + cacheManager);
                // The cast assumes the cache registered under this key is a FixedWorkflowCache;
                // both fixed workflows come from it by name.
                FixedWorkflowCache fixedWorkflowCache = (FixedWorkflowCache) cacheManager.getCache("104010");
                inboundWorkflowInfo = fixedWorkflowCache.getWorkFlow("Inbound");
                outboundWorkflowInfo = fixedWorkflowCache.getWorkFlow("Outbound");

                // Missing fixed workflows are only logged, not thrown, so construction still
                // completes and the variable cache below is still fetched.
                if (inboundWorkflowInfo == null || outboundWorkflowInfo == null)
                {
                    if (DebugLogger.isErrorEnabled(sourceClass))
                        logError(methodName, "Invalid Fixed Workflows." + "\r\n" + " Inbound Workflow: " + inboundWorkflowInfo + "\r\n"
                                + " Outbound Workflow: " + outboundWorkflowInfo + "\r\n");
                }
                else
                {
                    if (DebugLogger.isDebugEnabled(sourceClass))
                    {
                        logDebug(methodName, "Inbound Workflow: " + inboundWorkflowInfo);
                        logDebug(methodName, "Outbound Workflow: " + outboundWorkflowInfo);
                    }
                }

                // add variableWorkFlow content to cache

                variableWorkflowCache = (VariableWorkflowCache) cacheManager.getCache("104012");


            }
            return;
        }
        catch (Exception exp)
        {
            // The exception is printed and wrapped in a new Exception, so callers see the original
            // as its cause.
            logDebug(methodName, "Exception :" + exp.getMessage());
            exp.printStackTrace();
            throw new Exception(exp);
        }
    }

    
    /***************************************************************************
     * Initialize the Properties, the DocumentProcessor and the different JMSQueueSender
     * instances that will be used to write the BusinessDocument messages to the delivery service
     **************************************************************************/
    private void init() throws Exception 
    {
        try
        {
            // Properties are read first because every directory and queue name below is derived
            // from them.
            logDebug("init", "Start Processing");
            // init the properties.
            bcgProp = RouterProperty.getInstance();

            // Get the location for where the files are to be serialized from
            // the BCG properties file.
            serializeDir = new File(bcgProp.getProp("bcg.bpe_temp_directory." + pipelineName), "Inbound/serialize");

            // serializeDir, bpeResendDir and serializeEnvelopeDir all hang below the pipeline's
            // bcg.bpe_temp_directory property; serializeDir is handed to every commit and
            // recovery, serializeEnvelopeDir receives documents waiting to be enveloped.
            bpeResendDir = new File(bcgProp.getProp("bcg.bpe_temp_directory." + pipelineName), "Inbound/bpeResend");
            
            serializeEnvelopeDir = new File(bcgProp.getProp("bcg.bpe_temp_directory." + pipelineName), "/enveloper/documents/serialize");

            // Get the OutQueue Name from the Properties File
            outQueueName = bcgProp.getProp("bcg.oaq_bpe_out." + pipelineName);
            // The outbound queue name is pipeline-specific, while the sync queue below comes from
            // the single bcg.syncdelivery.queue property shared by all pipelines.
            logDebug("init", "outQueueName=" + outQueueName);
            // init the outbound JMS Queue Sender.
            outbound = new JMSQueueSender(outQueueName);

            // init the outbound sync JMS Queue Sender.
            syncQueue = new JMSQueueSender(bcgProp.getProp("bcg.syncdelivery.queue"));

            // The logger is created before DocumentProcessor because the processor receives it at
            // construction.
            logger = new VMSLog(this.getClass().getName());

            dp = new DocumentProcessor(logger);

            bdoUtil = new BusinessDocumentUtil();

            // Fetched before loadWorkflows, which also depends on the admin service being
            // available.
            docMgrState = BCGAdminServiceFactory.getAdminService().getDocMgrState();

            // Workflows load after the senders and the processor exist; an exception here aborts
            // init before the stores are created.
            loadWorkflows();

            nonRep = new NonRepudiationDbImpl();

            msgStore = new MessageStoreDbImpl();

            nonRepPKI = new NonRepudiationPKI();
            if (DebugLogger.isDebugEnabled(sourceClass))
                logDebug("init", "BPEBean Initialized " + this);
            logDebug("init", "End Processing");
            
        }
        catch (Exception exp)
        {
            // Every init failure is logged and rethrown wrapped, so the constructor fails and
            // onReceive is never reached on a partly built instance.
            logError("init", "Unable to Initialize " + exp.getMessage());
            
            throw new Exception(exp);
        }
    }

    /**
     * Entry point for the JMS listener; the result is 0 (SUCCESS) when the message has been
     * handled or deliberately dropped, and 1 (FAILED_MOVE_TO_DAE) when processing failed.
     */
    public int onReceive(javax.jms.Message message) {
        return processMessage(message);
    }

    
    /***************************************************************************
     * Process the JMS Object message from the appropriate pipeline queue. The message is expected
     * to carry a BusinessDocument, which is run through the workflows and committed to the
     * outbound or sync queue.
     * 
     * @param msg the JMS Object message containing a BusinessDocument.
     * @return 0 on success, 1 on failure
     **************************************************************************/
    private int processMessage(javax.jms.Message msg)
    {
        logDebug("processMessage", "Processing message started");

        // A new transaction manager per message; it reads the document's transaction status and
        // performs the commit, recovery or status update.
        BPETransactionManager txManager = new BPETransactionManager();
        Connection transConn = null;
        String incomingVUID = null;
        long start = System.currentTimeMillis();
        long end = 0;
        // Starts as a failure, so any exception before a branch sets SUCCESS leaves it at
        // FAILED_MOVE_TO_DAE and the finally block rolls back.
        int statusCode = FAILED_MOVE_TO_DAE;
        String methodName = "processMessage";
        BusinessDocument doc = null;
        try
        {
            // A null message or one that is not an ObjectMessage is logged and returned as
            // SUCCESS, so it is dropped rather than redelivered.
            if ((msg != null) && (msg instanceof ObjectMessage))
            {
                Object obj = ((ObjectMessage) msg).getObject();

                // Any payload other than a BusinessDocument is likewise logged and reported as
                // SUCCESS.
                if (obj instanceof BusinessDocument)
                {
                    // The object is a business document, type cast it.
                    doc = (BusinessDocument) obj;

                    DebugLogger.logDebug(m_logger, sourceClass, "processMessage", " Business Document received in BPE..", doc);

                    // Get the incoming VUID For Logging Purposes.
                    incomingVUID = doc.getDocumentUUID();
                    // the workflows write the files they make of the document (transactions, acknowledgements) here; a resent
                    // document, read back from its stored metadata, carries the directory as text
                    if (!(doc.getObject("InProcessDirectory") instanceof File))
                        doc.setValue("InProcessDirectory", new File(bcgProp.getProp("bcg.bpe_temp_directory." + pipelineName)));

                    // isResend only feeds the debug log; processing does not branch on it.
                    boolean isResend = doc.getValue("Resend") != null;
                    if (DebugLogger.isDebugEnabled(sourceClass))
                        logDebug("processMessage", "IS RESEND " + isResend);

                    // The document is written to the message store before its transaction status
                    // is read; if that fails, the exception exits before any connection is opened,
                    // so there is nothing to roll back and the result is FAILED_MOVE_TO_DAE.
                    if(!serializeDoc(doc)){
                    	logDebug("processMessage"," Unable to serialize the BDO so rolling back transaction for VUID: "+doc.getDocumentUUID());
                    	throw new Exception("Unable to communicate with Database ");
                    }
                    // To be used to determine where
                    // to inject the message.
                    int docState = txManager.getTransactionStatus(doc);

                    if (DebugLogger.isDebugEnabled(sourceClass))
                        logDebug("Transaction Status:", "for the doc is: " + docState);
                    int txState = -1; // Initializing

                    // Auto-commit is turned off so that the workflow steps, which receive this
                    // connection through the Context, and commitTx work in one transaction that
                    // the finally block rolls back on failure.
                    transConn = DBManager.getConnection();
                    transConn.setAutoCommit(false);
                    // docState picks the branch: NOT_PROCESSED runs all workflows,
                    // STATE_UNAVAILABLE fails the transaction, FAIL_DOC fails the document on user
                    // request, and any other status is treated as an interrupted transaction to
                    // recover.
                    if (docState == BPETransactionManager.NOT_PROCESSED)
                    {
                        // Process Incoming Document (This will either be a
                        // parent
                        // or a child document passed to this method)
                        logDebug("processMessage", "First Calling ProcessFDocument");
                        doc = processDocument(doc, transConn);
                        logDebug("processMessage", "Second Called ProcessFDocument" + doc.getState().getCurrentState());

                        // Children waiting to be enveloped are written to the envelope directory
                        // before the parent's own state is checked.
                        writeChildToEnvelopeQ(doc);

                        if ("WaitingToBeEnveloped".equals(doc.getState().getCurrentState()))
                        {
                            if (DebugLogger.isDebugEnabled(sourceClass))
                                logDebug("processMessage", "Document sent to envelopeq queue: \n" + doc);
                            if (DebugLogger.isDebugEnabled(sourceClass))
                                logDebug("processMessage", "Document sent to envelopeq queue: \n" + serializeEnvelopeDir + doc);
                            //putting the BDO in serialize directory
                            File serializeDocDir = serializeBDODir(serializeEnvelopeDir, doc.getVUID());
                           // Unlike the child writes, a failed write of the parent throws, so the
                           // whole transaction rolls back.
                           if (!serializeDoc(doc, serializeDocDir, doc.getVUID()))
                               throw new Exception("Unable to write the envelope file for VUID: " + doc.getVUID());

                        }

                        // SyncResponse true in any case, together with a ResponseURL, commits to
                        // the sync queue; everything else goes outbound. Example: SyncResponse
                        // TRUE without a ResponseURL goes to the outbound queue.
                        if (doc.getValue("SyncResponse") != null
                                && doc.getValue("SyncResponse").equalsIgnoreCase("true")
                                && doc.getValue("ResponseURL") != null)
                        {
                            if (DebugLogger.isDebugEnabled(sourceClass))
                                logDebug("processMessage", "Document sent to sync queue: \n" + doc);
                            txState = txManager.commitTx(doc, syncQueue, serializeDir, transConn, logger, docMgrState);
                        }
                        else
                        {
                            if (DebugLogger.isDebugEnabled(sourceClass))
                                logDebug("processMessage", "Document sent to outbound queue: \n" + doc);
                            logDebug("processMessage", "Third Commiting doc");
                            txState = txManager.commitTx(doc, outbound, serializeDir, transConn, logger, docMgrState);

                            if (DebugLogger.isDebugEnabled(sourceClass))
                                logDebug("processMessage", "txState =" + txState);

                        }
                    }
                    else if (docState == BPETransactionManager.STATE_UNAVAILABLE)
                    {
                        // The workflows are not run; setting TRANSACTION_FAILED makes the status
                        // FAILED_MOVE_TO_DAE below, which rolls back and returns failure.
                        if (DebugLogger.isDebugEnabled(sourceClass))
                            logDebug("processMessage", "Error transaction state unavailable: \n" + doc);
                        txState = BPETransactionManager.TRANSACTION_FAILED;
                    }
                    else if (docState == BPETransactionManager.FAIL_DOC)
                    {
                        // A user-requested failure marks the document Failed with an error
                        // message, posts its event, then commits it to the outbound queue like a
                        // processed document.
                        doc.getState().setCurrentState("Failed");
                        Message mess = new Message("210021", "Failed", "Error");
                        mess.setDocumentValues(doc);
                        mess.setValue("MessageName", "Document Failed as requested by user");

                        doc.getState().addMessage(mess);
                        if (DebugLogger.isDebugEnabled(sourceClass))
                            logDebug("processMessage", "Document failed as requested by user: \n" + doc);

                        // If the Failed event cannot be posted, the BCGException ends processing
                        // with FAILED_MOVE_TO_DAE and a rollback.
                        if (!logDocumentActvity(doc, "Failed"))
                        {
                            logDebug(methodName, "Unable to post the event");
                            
                            throw new BCGException("Unable to post event");
                        }

                        txState = txManager.commitTx(doc, outbound, serializeDir, transConn, logger, docMgrState);

                        mess = null;
                    }

                    else
                    {
                        // The recover row count bounds retries: up to 3 the transaction manager
                        // recovers the document onto the outbound or sync queue, above 3 it is
                        // failed instead. Example: a count of 4 takes the second branch.
                        int rowcount = txManager.getRecoverRowCount(doc);

                        logDebug(methodName, "Recover count  " + rowcount);

                        if (rowcount <= 3)
                        {
                            logDebug("recoverTx", "Trying to recover  " + (rowcount - 2));

                            txState = txManager.recoverTx(doc, outbound, syncQueue, serializeDir, logger, docState, docMgrState);
                        }
                        else if (rowcount > 3)
                        {
                            // Past the retry limit the document is marked Failed, its event is
                            // posted, and its status is updated without going through commitTx.
                            logDebug("recoverTx", "Stop recovery process over 3 times");
                            doc.getState().setCurrentState("Failed");
                            Message mess = new Message("210021", "Failed", "Error");
                            mess.setDocumentValues(doc);
                            mess.setValue("MessageName", "Document Failed as requested by user");

                            doc.getState().addMessage(mess);
                            if (DebugLogger.isDebugEnabled(sourceClass))
                                logDebug("processMessage", "Document failed as requested by user: \n" + doc);

                            String resendBehaviour = null;
                            logDebug("recoverTx", "after initializing routerprops");
                            // With bcg.bpe_resend_behaviour.manual set to false in any case, the
                            // document is tagged BPE_RESEND_BEHAVIOUR false before its Failed
                            // event is posted; any other value leaves it untagged.
                            resendBehaviour = bcgProp.getProp("bcg.bpe_resend_behaviour.manual");
                            logDebug("recoverTx", "after initializing resendBehaviour " + resendBehaviour);
                            // only set attribute for fail mdn doc in case user resend the document again
                            if ("false".equalsIgnoreCase(resendBehaviour))
                            {
                                doc.setAttribute("BPE_RESEND_BEHAVIOUR", "false");
                                logDebug("recoverTx", "Set doc to be resent again ");
                            }

                            if (!logDocumentActvity(doc, "Failed"))
                            {
                                logDebug(methodName, "Unable to post the event");
                                throw new BCGException("Unable to post event");
                            }

                            mess = null;
                            txState = txManager.updateDocStatus(doc, logger);
                            logDebug("recoverTx", "Failed the doc");
                            // The result of updateDocStatus is overwritten, so a document failed
                            // here counts as a successful transaction and processMessage returns
                            // SUCCESS for it.
                            txState = BPETransactionManager.TRANSACTION_SUCCESSFUL;

                        }
                        
						// Runs after either recovery branch, clearing the BCG_CHILDREN_UUID
						// attribute on the document.
						doc.setAttribute("BCG_CHILDREN_UUID", null);
                    }
                    // Only TRANSACTION_FAILED maps to FAILED_MOVE_TO_DAE; any other transaction
                    // result gives SUCCESS. The logged argument is the elapsed time in whole
                    // seconds, for example 2500 ms gives 2.
                    if (txState == BPETransactionManager.TRANSACTION_FAILED)
                    {
                        statusCode = FAILED_MOVE_TO_DAE;
                        end = System.currentTimeMillis();
                        // Log the Error Message.
                        Message mess = new Message("210022", "Failed", "Error");

                        mess.setDocumentValues(doc);
                        mess.setValue("MessageName", "Document processing transaction rolled back");
                        mess.setValue("ArgumentString", Long.toString((end - start) / 1000));

                        logger.log(methodName, mess);
                        mess = null;
                    }
                    else
                        statusCode = SUCCESS;

                    // null out all doc variables
                    if (doc != null)
                    {
                        // Releases the document's contents once its outcome is settled; doc is not
                        // used again in this method.
                        doc.setDocNull();
                        doc = null;
                    }
                }
                else
                {
                    logError("processMessage", "BPE: received an unknown message type!");
                    statusCode = SUCCESS;
                }

                obj = null;
            }
            else
            {
                logError("processMessage", "BPE: received a non-object message!");
                statusCode = SUCCESS;
            }
        }
        catch (JMSException jmse)
        {
            // JMS errors, BCGException and any other exception all end as FAILED_MOVE_TO_DAE;
            // BCGException, thrown when an activity event cannot be posted, is logged only at
            // debug level.
            if (DebugLogger.isErrorEnabled(sourceClass))
                logError("processMessage", "BPE error: " + jmse.getLinkedException());
            logError("processMessage", VMSLog.getStackTrace(jmse));
            statusCode = FAILED_MOVE_TO_DAE;
        }
        catch(BCGException bcgExp) {
            statusCode = FAILED_MOVE_TO_DAE;
            logDebug("processMessage","Process Interrupted: "+bcgExp.toString());
        }catch (Exception e)
        {
            logError("processMessage", "BPE Generic Exception: ");
            logError("processMessage", VMSLog.getStackTrace(e));
            try
            {
                statusCode = FAILED_MOVE_TO_DAE;
            }
            catch (Exception ex2)
            {
            }
        }
        finally
        {
            // Rollback runs only for a non-success status, the connection is closed in every case
            // once it was opened, and a failure of either step is logged rather than thrown.
            if (transConn != null)
            {
                try
                {
                    if (statusCode != SUCCESS)
                        transConn.rollback();
                }
                catch (Exception e)
                {
                    logError("processMessage", "Error rolling back transConn.\n" + VMSLog.getStackTrace(e));
                }
                try
                {
                    transConn.close();
                }
                catch (Exception e)
                {
                    logError("processMessage", "Error closing transConn.\n" + VMSLog.getStackTrace(e));
                }
            }
        }

        txManager = null;

        if (DebugLogger.isDebugEnabled(sourceClass))
            logDebug("processMessage", "ProcessMessage completed for VUID: " + incomingVUID + " with status code: " + statusCode);
        return statusCode;
    }




    /***************************************************************************
     * Runs the inbound, variable and fixed outbound workflows on the document.
     *************************************************************************/
    private BusinessDocument processDocument(BusinessDocument doc, Connection transConn) throws Exception
    {
        String sourceMethod = "processDocument";
        BusinessDocument busDoc = null;
        String bcgGenerated = null;
        String ediInterchange = null;
        // The transaction connection is placed in the Context so every workflow step can write
        // through the same uncommitted transaction.
        Context context = new Context();
        Util util = null;
        // Set the SQLconnection as Context
        context.setContext("DBConnection", transConn);

        // Update Batch data
        try
        {
            // A non-zero result (missing content file or oversize) marks the document Failed, but
            // processing goes on: the inbound workflow then skips it while the message store and
            // event posting still run.
            int iReturn = insertBatchData(doc);
            if (iReturn != 0)
            {
                if (DebugLogger.isErrorEnabled(sourceClass))
                    logError(sourceMethod, "Could not process the document. Return Code:" + iReturn);
                doc.state.setCurrentState("Failed");
            }

            // Execute the Inbound and Variable WF Depending upon the Incoming Doc Type.
            busDoc = executeInboundAndVarialbeWF(doc, context);

            // If the DiscardOn Error value is set to Yes for any parent or child document,
            // we discard the envelope and mark all parent and child status as failed.
            busDoc = doDiscardEnvelopeOnErrorProcessing(busDoc);

            // The enveloper temp table is created only when the document has children or either
            // its From or To syntax is EDI_TRANSACTION, compared in any case.
            if (busDoc != null)
            {
                ArrayList children = busDoc.getChildBDOs();
                String frDocSyntax = (String) busDoc.getAttribute("FRBCG_DOCSYNTAX");
                String toDocSyntax = (String) busDoc.getAttribute("TOBCG_DOCSYNTAX");
                boolean frEdi = "EDI_TRANSACTION".equalsIgnoreCase(frDocSyntax); 
                boolean toEdi = "EDI_TRANSACTION".equalsIgnoreCase(toDocSyntax); 

                // The connection check with a 60000 ms limit runs before the table is created; the
                // timers it leaves are cancelled in the finally block.
                if (children != null && children.size() > 0 || frEdi || toEdi)
                {
                    logDebug("processDocument", "Creating Temp Table for EDI Transactions");

                    // instantiate the Util so that durable timers can be cancelled.

                    util = new Util();

                    // Check if current DB connection is valid, if not time out in 60000ms

                    util.checkDBConnection(transConn, 60000L);

                    createTempTable(transConn);
                }
            }

            // Children are processed before their parent.

            busDoc = executeFixedOutboundWF(busDoc, context);

            // Finalize EDI interchanges that were not generated by the hub.
            logDebug("processDocument", "Calling Process of EDIFinalizeHandler");
            // Only an EDI interchange whose x-VC-bcg-generated value is false, in any case, gets
            // the finalize step; a missing value does not match false, so such an interchange
            // skips it.
            bcgGenerated = busDoc.getValue("x-VC-bcg-generated");

            ediInterchange = busDoc.getValue("FRBCG_DOCSYNTAX");

            if ("EDI_INTERCHANGE".equals(ediInterchange) && "false".equalsIgnoreCase(bcgGenerated))
            {

                FinalizeStepFactory finalizeHandler = new FinalizeStepFactory();
                Object finalize = finalizeHandler.getBusinessProcess(busDoc);

                // The factory's result is cast to EDIFinalizeHandler; any other type throws
                // ClassCastException out of processDocument and the message is rolled back.
                if (((EDIFinalizeHandler) finalize).applies(busDoc))
                {
                    logDebug("processDocument", "Init of EDIFinalizeHandler");
                    ((EDIFinalizeHandler) finalize).init(context, null);
                    logDebug("processDocument", "Process of EDIFinalizeHandler");
                    ((EDIFinalizeHandler) finalize).process(busDoc);
                }

                finalizeHandler = null;

            }

            // Log an event for the document and each of its children,
            // based on their current state.

            busDoc = documentActvityProcessing(busDoc);
        }
        finally
        {

            // Cancel any outstanding timers if the util was instantiated

            if (util != null)
            {
                // util exists only when the temp-table branch ran, so timers are cancelled even
                // when a later stage throws.
                util.cancelTimers();
            }

            util = null;
            context = null;

            // busDoc is still null if an exception came before executeInboundAndVarialbeWF
            // returned. Temp files are removed only for the final states Failed or Sent; a
            // document still waiting, such as one to be enveloped, keeps its files.
            String docStatus = (busDoc != null) ? busDoc.getDocumentState() : null;
            // clear the temp files only for documents in a final state
            if ("Failed".equalsIgnoreCase(docStatus) || "Sent".equalsIgnoreCase(docStatus))
            {
                busDoc.deleteTempFiles();
            }
        }
        return busDoc;
    }



    /**
     * Runs the fixed inbound and the variable workflow on the document.
     * 
     * @param doc
     * @param context
     * @throws Exception
     */
    private BusinessDocument executeInboundAndVarialbeWF(BusinessDocument doc, Context context) throws Exception
    {

        long start = 0;
        long end = 0;
        // Starts at defaultMsgSize, which is 0, and is replaced by the original content length
        // before the inbound workflow can change the document, so the message store later sees the
        // received size.
        long msgSize = defaultMsgSize;
        String sourceMethod = "executeInboundAndVarialbeWF";

        // Start timestamp in milliseconds; logDocumentActvity writes the matching
        // P_PROCESSENDDOCTS.
        doc.setValue("P_PROCESSSTARTDOCTS", Long.toString(System.currentTimeMillis()));

        if (DebugLogger.isDebugEnabled(sourceClass))
            logDebug("executeInboundAndVariableWF", "BPE: inboundWorkflowinfo steps - " + inboundWorkflowInfo);

        boolean nonRepDone = false;
        boolean nonRepChanged = false;

        // A document already Failed, for example by insertBatchData, skips the inbound workflow,
        // non-repudiation and transport logging, but still reaches the message store below.
        if (!"Failed".equals(doc.getDocumentState()))
        {
            doc.getState().setCurrentState("In Process");

            if (DebugLogger.isDebugEnabled(sourceClass))
                start = System.currentTimeMillis();

            // A synchronous request is pre-tagged SyncAuthFailure; logDocumentActvity clears
            // SyncFailureType once the document reaches Sent or WaitingToBeEnveloped.
            if (doc.getValue("ResponseURL") != null)
            {
                doc.setValue("SyncFailureType", "SyncAuthFailure");
            }

            logDebug("executeInboundAndVariableWF", "BPE: received doc - " + doc.getVUID());

            // retrieving the original file size of the document

            try
            {
                // If the length cannot be read, msgSize keeps 0 and doMessageStore measures the
                // content itself later.
                msgSize = doc.getDocument().length();
            }
            catch (Exception ex)
            {
                logDebug("executeInboundAndVariableWF", "Unable to determine the file size. Using the actuals.");
            }
            logDebug("executeInboundAndVariableWF", "File Size before inbound: " + doc.getDocument().length());

            // The inbound workflow may replace the document object, so the returned reference is
            // used from here on.
            doc = dp.process(doc, inboundWorkflowInfo.getSteps(), context, null);
            logDebug(sourceMethod, "Execute Fixed Inbound Workflow - End");
            // the channel check has set the document's From values: its archive record takes them
            BCGBDOMetaDataXML.updateArchiveValues(doc);

            logDebug("executeInboundAndVariableWF", "File Size after inbound: " + doc.getDocument().length());

            if (DebugLogger.isDebugEnabled(sourceClass))
            {
                end = System.currentTimeMillis();
                if (DebugLogger.isDebugEnabled(sourceClass))
                    logDebug(sourceMethod, "In fixed workflow time: " + (end - start) + " ms");
                start = System.currentTimeMillis();
            }

            if (DebugLogger.isDebugEnabled(sourceClass))
            {
                end = System.currentTimeMillis();
                if (DebugLogger.isDebugEnabled(sourceClass))
                    logDebug(sourceMethod, "BPE msg_store time: " + (end - start) + " ms");
            }

            logger.log(sourceMethod, "Calling the nonrepudiation function, to do the non-rep.");
            // A failed inbound non-repudiation is only logged; nonRepDone records that the attempt
            // was made, not that it succeeded.
            if (!doInboundNonRepudiation(doc))
            {
                logger.log(sourceMethod, "Inbound non-rep failed.");
            }
            nonRepDone = true;
            logger.log(sourceMethod, "Inbound non-repudiation done.");

            // The stop check may set UserStopAction; with y, transport logging and moving the new
            // messages into the state are skipped.
            doc = docStopUtil.doStopProcessCheck(doc);
            
            strUserStopCheck = (String)doc.getAttribute("UserStopAction");
            if (strUserStopCheck==null || !strUserStopCheck.equals("y"))
            {
				logDebug(sourceMethod, "Document not failed so transport logging is done");
            	
	            BusinessProcessInterface processInterface = null;
                            
	            TransportLoggingFactory tlf = new TransportLoggingFactory();
	            // The factory chooses the transport logging process for this document, and it runs
	            // with the same Context and therefore the same connection.
	            processInterface = tlf.getBusinessProcess(context, doc);
	            processInterface.process(context, doc);
	            
				logMessages(doc);
            }
        }

        // Inserting into message store irresptive of incoming document is in failed state or not.
        logger.log(sourceMethod, "Calling doMessageStore for inbound document.");
        // When inbound non-repudiation was skipped because the document arrived Failed, a
        // FRNonRepudiationRequired of YES or true in any case is set to false for the store call,
        // so the store treats the document as non-rep-free, and is set back to true afterwards.
        String docNonRepProp = "FRNonRepudiationRequired";
        String valNonRep = "y";
        if (doc.getValue(docNonRepProp) != null)
        {
            valNonRep = doc.getValue(docNonRepProp);
            if (!nonRepDone)
            {
                logger.log(sourceMethod, "Non Rep is done in the BPE processing:" + nonRepDone);
                if (valNonRep.equalsIgnoreCase("YES") || valNonRep.equalsIgnoreCase("true"))
                {
                    doc.setValue(docNonRepProp, "false");
                    logger.log(sourceMethod, "Document status for non rep is temp. updated to False.");
                    nonRepChanged = true;
                }
            }
        }
        // Runs for every document, failed or not; the received size captured above decides whether
        // it falls under the store threshold.
        doMessageStore(doc, msgSize);
        if (!nonRepDone)
        {
            if (nonRepChanged)
            {
                doc.setValue(docNonRepProp, "true");
                logger.log(sourceMethod, "Document status for non rep is reverted back to True.");
                nonRepChanged = false;
            }
        }

        //If AllowEmptyDocument flag set to NO and doc payload is empty, then fail the doc
        // get the block Empty Payload property if set

        String allow_empty_payload = null;
        // An FRbcg.ALLOW_EMPTY of N in any case fails a document whose content has length 0; any
        // other value, or none, allows empty content.
        allow_empty_payload = (String) doc.getAttribute("FRbcg.ALLOW_EMPTY");

        logger.log(sourceClass, sourceMethod, "Allow Document with Empty Payload = " + allow_empty_payload);

        // Check for the block Empty payload property.
        // If set to N, then do the check
        // Otherwise do nothing

        if (allow_empty_payload != null && allow_empty_payload.equalsIgnoreCase("N")
                && doc.getDocument() != null && doc.getDocument().length() <= 0)
        {
            // The failure message is added as a new message and then moved into the document state
            // by logMessages.
            Message[] newMessage = new Message[1];
            newMessage[0] = new Message("230010", "Failed", "Error");
            newMessage[0].setDocumentValues(doc);
            newMessage[0].setValue("MessageName", "Failing the doc as Payload is Zero Bytes");
            newMessage[0].setValue("ArgumentString", "Failing the doc as Payload is Zero Bytes");
            doc.setNewMessages(newMessage);
            doc.setDocumentState("Failed");
            logger.log(sourceClass, sourceMethod, "Failing the doc as Payload is Zero Bytes");
            //post the log messages
            logMessages(doc);
        }
        
        try
        {
            // The variable workflow runs only while the document is still In Process. Any
            // exception from it, such as a WorkflowId that is not a number, fails the document
            // instead of propagating.
            if ("In Process".equals(doc.getState().getCurrentState()))
            {
                doc = processVariableWorkflow(doc, context);
            }
        }
        catch (Exception e)
        {
            logDebug(sourceMethod, "Document Failed With exception" + e.getMessage());
            doc.setDocumentState("Failed");
        }

        return doc;
    }

	/**
	 * Moves the new messages of the document into its state.
	 * 
	 * @param doc
	 */
	private void logMessages(BusinessDocument doc) {
		
		    // Moves each pending new message into the document state so it is posted with the next
		    // activity event.
		    String sourceMethod ="logMessages";
		    
		    Message[] messages =  doc.getNewMessages();		
			if(messages!=null){
				DebugLogger.debug(sourceClass, "logMessages", "messages length"+messages.length);
				for (int i=0;i<messages.length;i++){
					doc.getState().addMessage(messages[i]);
				}
			}
			// Pending messages are cleared even when there were none, so a second call adds
			// nothing twice.
			doc.clearNewMessages();		
	}
		
    
    
    /**
     * Processes Variable Workflow
     * 
     * @param doc
     * @param context
     */
    private BusinessDocument processVariableWorkflow(BusinessDocument doc, Context context)
    {
        long start = 0;
        long end = 0;
        BusinessDocument childBDO = null;
        int childCount = 0;
        String sourceMethod = "processVariableWorkflow";
        // A first workflow entry of NoWorkFlow skips the variable stage and leaves the document
        // state unchanged.
        String[] workflow = doc.getWorkflow();
        if (workflow != null && workflow.length > 0 && workflow[0].equals("NoWorkFlow"))
        {
            logDebug(sourceMethod, "Skipped Variable Workflow for MDN (since NoWorkFlow set for MDN)");
        }

        // Executes for WorkFlowId attribute from pipeline
        else
        {
            String actionIdStr = doc.getValue("WorkflowId");

            logDebug(sourceMethod, "\n Retrieved Workflowid" + actionIdStr);

            // Without a WorkflowId the document is Failed and returned at once, without the stop
            // check or child handling.
            if (actionIdStr == null)
            {
                doc.setDocumentState("Failed");
                logDebug(sourceMethod, "Variable WorkFlow is not defined. Rejecting the Doc");

                return doc;
            }

            // Convert the workflowID to an integer
            VariableWorkflowInfo variableWorkflowInfo = variableWorkflowCache.getVariableWorkflowInfo(Integer.parseInt(actionIdStr));
            if (DebugLogger.isDebugEnabled(sourceClass))
                logDebug(sourceMethod, "\r\nRetrieved Variable Workflow: " + variableWorkflowInfo);

            // An unknown WorkflowId leaves the document as it was, still In Process, so the fixed
            // outbound workflow runs on it.
            if (variableWorkflowInfo != null)
            {

                if (DebugLogger.isDebugEnabled(sourceClass))
                    start = System.currentTimeMillis();
                logDebug(sourceMethod, "About to execute Variable Workflow");
                try
                {
                    // A workflow exception marks the document Failed; the stop check and child
                    // handling below still run.
                    doc = dp.process(doc, variableWorkflowInfo, context, null);
                }
                catch (Exception exception)
                {
                    if (DebugLogger.isErrorEnabled(sourceClass))
                        logError(sourceMethod, "Exception in Variable Workflow" + exception);
                    doc.getState().setCurrentState("Failed");
                }
                logDebug(sourceMethod, "Executed Variable Workflow");

                doc = docStopUtil.doStopProcessCheck(doc);
                
                strUserStopCheck = (String)doc.getAttribute("UserStopAction");
                
                // A user stop drops all child documents, so none of them are reworked, sent
                // through the outbound stage or posted later.
                if(strUserStopCheck!=null&&strUserStopCheck.equals("y")){
                	doc.getChildBDOs().clear(); // drop the children docs
                }else{
	                // Children produced by the variable workflow are then rerouted or walked as
	                // their BCG_REROUTE value says.
	                doc = processChildDocumentsFromVariableWF(doc, context);
                }
                logDebug(sourceMethod, "Finished executing Variable Workflow");

                if (DebugLogger.isDebugEnabled(sourceClass))
                {
                    end = System.currentTimeMillis();
                    if (DebugLogger.isDebugEnabled(sourceClass))
                        logDebug(sourceMethod, "variable workflow time: " + (end - start) + " ms");
                }
            }
            else
            {
                logDebug(sourceMethod, "No Variable Workflow found for Workflow Id: " + actionIdStr);
            }

        }
        logDebug(sourceMethod, "Returning from processVariableWF");
        childBDO = null;

        return doc;
    }

    /**
     * Walks the children the variable workflow produced. A child with BCG_REROUTE true is logged
     * to the database and run again through the inbound and variable stages as if newly received;
     * with false its own children are walked recursively unless it has failed; any other value,
     * including none, leaves it alone. Results go back into the same list position.
     */
    private BusinessDocument processChildDocumentsFromVariableWF(BusinessDocument doc, Context context)
    {

        BusinessDocument childNode = null;
        ArrayList childList = null;
        int childCount = 0;
        int count;
        try
        {
            logDebug("processChildDocumentsFromVariableWF", "processChildDocumentsFromVariableWF-Start");
            childList = doc.getChildBDOs();
            if (childList != null)
            {

                childCount = childList.size();
                if (DebugLogger.isDebugEnabled(sourceClass))
                    logDebug("processChildDocumentsFromVariableWF", "Into child processChildVariableWF" + childCount);
                for (count = 0; count < childCount; count++)
                {

                    childNode = (BusinessDocument) childList.get(count);
                    // A reroute failure is caught per child and the loop continues; the rerouted
                    // child then keeps whatever state the failed run left.
                    String reRoute = childNode.getValue("BCG_REROUTE");
                    // A reroute failure is caught per child, so the loop goes on. Any other
                    // exception ends the loop through the
                    // outer catch and leaves the remaining children untouched.
                    if ("true".equalsIgnoreCase(reRoute))
                    {
                        try
                        {
                            logDebug("processChildDocumentsFromVariableWF", "ChildNode: " + childNode.getVUID() + " reroute true");
                            //	 update before rerouting
                            bdoUtil.logDirectToDB(childNode);
                            // The rerun can replace the child object, so the list slot is updated
                            // with the returned reference.
                            childNode = executeInboundAndVarialbeWF(childNode, context);
                            childList.set(count, childNode);

                        }
                        catch (Exception e)
                        {
                            logError("processChildDocumentsFromVariableWF", "Exception occured while executing executeInboundAndVarialbeWF for ChildNode: "
                                    + childNode.getVUID() + e.getMessage());
                        }
                    }
                    else if ("false".equalsIgnoreCase(reRoute))
                    {
                        // A failed child is not descended into, so its grandchildren keep their
                        // current state.
                        if (!"Failed".equals(childNode.getDocumentState()))
                        {
                            logDebug("processChildDocumentsFromVariableWF", "ChildNode: " + childNode.getVUID() + " reroute false");
                            ArrayList grandChildList = childNode.getChildBDOs();
                            // Recursion happens only when grandchildren exist; the child itself is
                            // not rerun here.
                            if (grandChildList != null && grandChildList.size() > 0)
                            {
                                childNode = processChildDocumentsFromVariableWF(childNode, context);
                                childList.set(count, childNode);
                            }
                            grandChildList = null;
                        }
                    }
                }
            }

        }
        catch (Exception exception)
        {
            logError("processChildDocumentsFromVariableWF", "Exception while exec processChildDocumentsFromVariablWF" + exception.getMessage());
        }
        childNode = null;
        return doc;
    }

    /**
     * Post-order walk: every child subtree goes through the fixed outbound stage before its
     * parent, and each node runs it only when its own state is In Process. A null document is
     * returned as it is.
     */
    private BusinessDocument executeFixedOutboundWF(BusinessDocument doc, Context context) throws Exception
    {
        ArrayList childList = null;
        int childCount = 0;
        int count = 0;
        BusinessDocument childNode = null;
        String state = null;
        if (doc != null)
        {
            childList = doc.getChildBDOs();
            if (childList != null)
            {
                childCount = childList.size();
                for (count = 0; count < childCount; count++)
                {

                    childNode = (BusinessDocument) childList.get(count);

                    childNode = executeFixedOutboundWF(childNode, context);
                    childList.set(count, childNode);
                }
            }
            state = doc.getState().getCurrentState();
            // Failed, stopped or already finished documents skip the fixed outbound stage but
            // still have their children processed above.
            if ("In Process".equals(state))
            {
                doc = processFixedOutbound(doc, context);
            }
        }
        childNode = null;
        return doc;
    }

    /**
     * Runs the fixed outbound workflow, stores the result in the message store and applies
     * outbound non-repudiation; a workflow exception marks the document Failed and returns before
     * storing.
     */
    private BusinessDocument processFixedOutbound(BusinessDocument doc, Context context) throws Exception
    {
        long start = 0;
        long end = 0;
        String sourceMethod ="processFixedOutbound";
        if (DebugLogger.isDebugEnabled(sourceClass))
            start = System.currentTimeMillis();

        {
            // Execute the FixedOutboundWorkFlow to prepare the document to be
            // processed.
            logDebug("processFixedOutbound", "Execute Fixed Outbound Workflow - Start");
            // A workflow exception fails the document, which then skips serialization and
            // non-rep.
            try
            {
                // The workflow may replace the document object, so the returned reference is the
                // one stored below.
                doc = dp.process(doc, outboundWorkflowInfo.getSteps(), context, null);
            }
            catch (Exception exception)
            {
                logDebug("processFixedOutbound", "Exception occured while executing the fixed outbound workflow: " + exception.getMessage());
                logDebug("processFixedOutbound", "Exception occured while executing the fixed outbound workflow" + exception.getMessage());
                // The early return leaves a failed document without storing or outbound
                // non-repudiation.
                doc.getState().setCurrentState("Failed");
                return doc;
            }
            logDebug("processFixedOutbound", "Execute Fixed Outbound Workflow - End");
            if (DebugLogger.isDebugEnabled(sourceClass))
            {
                end = System.currentTimeMillis();
                if (DebugLogger.isDebugEnabled(sourceClass))
                    logDebug(sourceMethod, "Out fixed workflow time: " + (end - start) + " ms");
                start = System.currentTimeMillis();
            }

            logger.log(sourceMethod, "Call for Outbound non-repudiation.");

            // Serialize the document before doing outbound nonrepudiation.
            
            if(!serializeDoc(doc)){
            	// Unlike a workflow failure, a failed store throws, which aborts processDocument
            	// and rolls the whole message back.
            	logDebug(sourceMethod,"Unable to communicate with database");
            	throw new Exception("Unable to communicate with database");
            }
            
            // A non-rep failure also marks the document Failed.
            if (!doOutboundNonRepudiation(doc))
            {
                logger.log(sourceMethod, "Outbound non-repudiation failed.");
                // The document is marked Failed but processing continues, so its event is posted
                // as Failed by documentActvityProcessing.
                doc.getState().setCurrentState("Failed");

            }

            if (DebugLogger.isDebugEnabled(sourceClass))
            {
                end = System.currentTimeMillis();
                if (DebugLogger.isDebugEnabled(sourceClass))
                    logDebug(sourceMethod, "BPE NonRep time: " + (end - start) + " ms");
            }
        }
        return doc;
    }

    /**
     * Serializes into the envelope directory each direct child whose state is
     * WaitingToBeEnveloped, walking the list from last to first; grandchildren are not visited. A
     * failed write only returns false and is ignored, and any exception ends the walk and is
     * logged, never thrown.
     */
    private void writeChildToEnvelopeQ(BusinessDocument doc)
    {
        ArrayList childList = doc.getChildBDOs();
        int count;
        int j= -1;
        try
        {
            if (childList != null)
            {
            	j++;
                for (count = childList.size()-1; count >=0; count--)
                {
                    if (DebugLogger.isDebugEnabled(sourceClass))
                        logDebug("writeChildToEnvelopeQ", "Putdoc childif" + count);
                    
                  
                    BusinessDocument childNode = (BusinessDocument) childList.get(count);

                    logDebug("writeChildToEnvelopeQ", "Child Document state is" + childNode.getState().getCurrentState());
                    
                    // The state is compared exactly, so only the WaitingToBeEnveloped spelling
                    // with that case is written.
                    if ("WaitingToBeEnveloped".equals(childNode.getState().getCurrentState()))
                    {
                       if (DebugLogger.isDebugEnabled(sourceClass))                      
                    	   logDebug("writeChildToEnvelopeQ", "Document sent to envelopeq queue: \n" + childNode);
                       serializeEnvelopeDir =  new File(RouterProperty.getInstance().getProp("bcg.bpe_temp_directory.main") + "/enveloper/documents/serialize");

                       if (DebugLogger.isDebugEnabled(sourceClass))    
                       logDebug("writeChildToEnvelopeQ", "Document sent to envelopeq queue: \n" + serializeEnvelopeDir + childNode);

                        //putting the BDO in serialize directory
                        File serializeDocDir = serializeBDODir(serializeEnvelopeDir, childNode.getVUID());
                         // Each file is named by the child's VUID inside a yymmdd/xx subdirectory
                         // built by serializeBDODir.
                         serializeDoc(childNode, serializeDocDir, childNode.getVUID());
                    }
                    childNode = null;
                }
            }
        }
        catch (Exception exception)
        {
            if (DebugLogger.isErrorEnabled(sourceClass))
                logError("writeChildToEnvelopeQ", "Error in writing to envelope q" + exception);
        }
        childList = null;
    }

    /**
     * When FRbcg.ro.DISCARDONERROR is y in any case and the document or any descendant is Failed,
     * every document in the tree is failed with one shared message; otherwise the document comes
     * back untouched.
     */
    private BusinessDocument doDiscardEnvelopeOnErrorProcessing(BusinessDocument doc)
    {

        boolean discardFlag = false;
        // get the	DiscardEnvelopeOnError value from the document
        logDebug("doDiscardEnvelopeOnErrorProcessing", "DiscardEnvelopeOnError Value is :" + doc.getValue("FRbcg.ro.DISCARDONERROR"));
        // Any other value, or none, disables discarding, and the failure check below is not run at
        // all.
        if ("y".equalsIgnoreCase(doc.getValue("FRbcg.ro.DISCARDONERROR")))
        {
            discardFlag = true;
        }
        // check for any parent or child failed document
        if (discardFlag && isParentOrChildBDOStatusFailed(doc))
        {
            // One message object is built here and handed to the utility that fails the parent and
            // all its children.
            Message discardErrorMsg = new Message("210205", "Failed", "Error");
            // set parent and child documents to FAILED state since discard flag is set.
            discardErrorMsg.setValue("MessageName", "Document Processing Cancelled. Reason : \"Discard envelop On error\" set to Yes.");
            // mark all the document status as failed
            doc = bdoUtil.failParentAndChildDocuments(doc, discardErrorMsg);
            discardErrorMsg = null;

        }

        return doc;
    }

    /** ******************************************************************************************
     * Method returns state of parent and child documents If any of the document is a failed
     * document this method return true.
     * 
     * @param doc
     * @return boolean
     ******************************************************************************************** */
    private boolean isParentOrChildBDOStatusFailed(BusinessDocument doc)
    {
        boolean isDocFailed = false;

        ArrayList children = null;
        int childCount = 0;
        int count = 0;

        // A failed parent makes the loop condition false at once, so no child is examined.
        String parentDocState = doc.getDocumentState();
        // check for the parent document state.
        if ("Failed".equals(parentDocState))
        {
            isDocFailed = true;
        }
        //get the child BDO and call recursively to check the status of the child BDO
        children = doc.getChildBDOs();
        if (children != null)
        {
            childCount = children.size();
            // The loop stops at the first failed child or failed subtree, because isDocFailed is
            // part of the loop condition.
            for (count = 0; !isDocFailed && count < childCount; count++)
            {
                BusinessDocument childNode = (BusinessDocument) children.get(count);
                if ("Failed".equals(childNode.getDocumentState()))
                {
                    isDocFailed = true;
                    break;
                }
                else
                {
                    // The recursive result replaces isDocFailed, and a true result ends the loop
                    // through the condition check.
                    isDocFailed = isParentOrChildBDOStatusFailed(childNode);
                }
                childNode = null;
            }
        }

        if (DebugLogger.isDebugEnabled(sourceClass))
            logDebug("isParentOrChildBDOStatusFailed", "isParentOrChildBDOStatusFailed: " + isDocFailed);
        children = null;
        
        return isDocFailed;
    }

    /**
     * Posts an activity event for each document in the tree, children before their parent, each
     * with its own current state; the first failed post throws BCGException, leaving later
     * siblings and the parent unposted.
     */
    private BusinessDocument documentActvityProcessing(BusinessDocument doc) throws BCGException
    {
        ArrayList childList = null;
        int childCount = 0;
        int count = 0;
        String state = null;
        BusinessDocument childNode = null;

        // Process Children First
        childList = doc.getChildBDOs();
        if (childList != null)
        {
            childCount = childList.size();
            for (count = 0; count < childCount; count++)
            {
                childNode = (BusinessDocument) childList.get(count);
                childNode = documentActvityProcessing(childNode);
                childList.set(count, childNode);
            }
        }

        // The state read here is passed to logDocumentActvity, which changes the state while
        // logging and restores this value afterwards.
        state = doc.getState().getCurrentState();

        // A false result from the event post ends processing with BCGException, which
        // processMessage turns into a rollback.
        if (!logDocumentActvity(doc, state))
        {
            logDebug("documentActivityProcessing", "Unable to post the events");
            
            throw new BCGException("Unable to post the events ");
        }

        return doc;
    }

    /**
     * Adds the state-specific message, posts the event, then records the end timestamp and, for
     * Sent or Failed sync requests, sends the document to the sync queue. Returns false when the
     * post or a sync send fails.
     */
    private boolean logDocumentActvity(BusinessDocument vd, String state)
    {
        String methodName = "logDocumentActvity";
        boolean taskCompleted = false;

        logDebug("logDocumentActvity", "Start:logDocumentActvity: " + vd.getVUID() + " With the State:" + state);
        // Sent clears SyncFailureType, so the SyncAuthFailure tag set on entry no longer applies.
        if ("Sent".equalsIgnoreCase(state))
            vd.setValue("SyncFailureType", null);

        if ("Failed".equalsIgnoreCase(state))
        {
            // A Failed document records BPE as its failure location and gets a rejection message
            // before being posted.
            vd.setValue("FailureLocation", "BPE");
            Message mess = new Message("210004", "Failed", "Error");
            mess.setDocumentValues(vd);
            mess.setValue("MessageName", "Document Rejected in BPE");
            vd.getState().addMessage(mess);
            mess = null;
        }
        // clear any syncfailuretype from the bdo
        if ("WaitingToBeEnveloped".equalsIgnoreCase(state))
        {
            vd.setValue("SyncFailureType", null);
            // WaitingToBeEnveloped also records the current content length as MsgLengthIncHeaders,
            // for example 2048 for a 2048-byte document.
            vd.setAttribute("MsgLengthIncHeaders", String.valueOf(vd.getDocument().length()));
        }
        if ("In Process".equalsIgnoreCase(state))
        {
            Message mess = new Message("210005", "In Process", "Info");
            mess.setDocumentValues(vd);
            mess.setValue("MessageName", "Document sent to Delivery Manager");
            vd.getState().addMessage(mess);
            mess = null;
        }

        // The state is switched to Received only while the event is logged; afterwards the history
        // is cleared and the real state is put back.
        vd.getState().setCurrentState("Received");

        // When the temp object ORIGINAL_VCDOC is set, that document is posted instead of this one,
        // after its batch status is completed if it has a BCG_BATCHID.
        if (vd.getTempObject("ORIGINAL_VCDOC") != null)
        {
            if (DebugLogger.isDebugEnabled(sourceClass))
                logDebug("logDocumentActvity", "Attempting to Original Doc: " + vd.getTempObject("ORIGINAL_VCDOC"));
            BusinessDocument bdo = ((BusinessDocument) vd.getTempObject("ORIGINAL_VCDOC"));
            bdo.setAttribute("ParentBDO", null);
            bdo.setTempObject("bcg.edi.absDocument", null);
            // if the document is part of batch update batch status
            String batchId = bdo.getValue("BCG_BATCHID");
            if (batchId != null)
            {
                logDebug(methodName, ">>> marking batch status batchId = " + batchId + " for bdo = " + bdo.getDocumentParentUUID());
                bdoUtil.markBatchStatusAsComplete(bdo);
                logDebug(methodName, "<<< marking batch status done ");
            }

            // Only the ORIGINAL_VCDOC document has its ParentBDO and bcg.edi.absDocument cleared
            // before posting on this branch; the current document keeps its own.
            taskCompleted = logger.log(methodName, bdo);
        }
        else
        {
            // The parent reference and the EDI temp object are cleared before the document itself
            // is posted.
            vd.setAttribute("ParentBDO", null);
            vd.setTempObject("bcg.edi.absDocument", null);
            taskCompleted = logger.log(methodName, vd);
        }

        // Clearing the history drops the temporary Received state so only the restored state
        // remains.
        vd.getState().clearHistory();
        vd.getState().setCurrentState(state);
        // One timestamp serves both P_PROCESSENDDOCTS and SentDocumentTimestamp.
        String timestamp = Long.toString(System.currentTimeMillis());
        vd.setValue("P_PROCESSENDDOCTS", timestamp);

        // add sent document to the sync queue after logging
        if ("Sent".equalsIgnoreCase(state))
        {
            vd.setValue("SentDocumentTimestamp", timestamp);
            // check to see if this is a sync handshake
            if (vd.getValue("ResponseURL") != null && vd.getValue("ResponseStatus") != null)
            {
                // A sync handshake needs both ResponseURL and ResponseStatus; this send's result
                // replaces the logging result as the return value.
                taskCompleted = syncQueue.send(vd, true, true, docMgrState);

            }

        }
        // add rejected doc to the sync queue
        if ("Failed".equalsIgnoreCase(state))
        {
            vd.setValue("SentDocumentTimestamp", timestamp);
            // check to see if this is a sync handshake; a failure whose answer comes from
            // elsewhere (ReportSyncStatus false: the RosettaNet state engine's exception) waits for it
            if (vd.getValue("ResponseURL") != null && !"false".equalsIgnoreCase(vd.getValue("ReportSyncStatus")))
            {
                // The send result replaces the logging result, so a posted event with a failed
                // send still returns false.
                taskCompleted = syncQueue.send(vd, true, true, docMgrState);
            }
        }

        logDebug("logDocumentActvity", "End:logDocumentActvity: " + vd.getVUID() + " With the State:" + state);
        return taskCompleted;
    }

    /**
     * Stores the original file for non-repudiation unless FRNonRepudiationRequired says otherwise
     * or the document is a child. A missing value means yes, y or YES in any case means yes, and
     * any other value, such as true, means no. Exceptions return false, except for a restarted
     * document, which returns true without logging.
     */
    private boolean doInboundNonRepudiation(BusinessDocument vcDoc)
    {
        String sourceMethod = "doInboundNonRepudiation";
        if (DebugLogger.isDebugEnabled(sourceClass))
            DebugLogger.debug(sourceClass, "doInboundNonRepudiation", "Attempting to Non Rep Doc: " + vcDoc);
        long start = 0;
        long end = 0;
        boolean result = false;

        try
        {
            vcDoc.getOriginalFile();

            boolean isNonRepInboundDoc = true; // <- assume that all are nonrep

            String strNonRepProp = null;
            String valNonRep = null;

            //FR row processing

            strNonRepProp = "FRNonRepudiationRequired";
            if (vcDoc.getValue(strNonRepProp) != null)
            {
                valNonRep = vcDoc.getValue(strNonRepProp);
                logger.log(sourceMethod, "outbound Doc: Non Rep:" + valNonRep);
            }

            // YES is folded into y so a single comparison decides.
            if (valNonRep != null)
            {
                if (valNonRep.equalsIgnoreCase("YES"))
                    valNonRep = "y";
                isNonRepInboundDoc = valNonRep.equalsIgnoreCase("y");

            }

            // A child that carries FRNonRepudiationRequired gets that attribute set to N, and no
            // child is stored for non-repudiation.
            boolean isChildBDO = vcDoc.getParentBDO() != null;
            if (vcDoc.getValue(strNonRepProp) != null && isChildBDO)
            {
                vcDoc.setAttribute(strNonRepProp, "N"); // not do store in the
                // message store.
            }

            // do not nonrep for child document.
            if (isNonRepInboundDoc && !isChildBDO)
                nonRep.store(vcDoc, vcDoc.getOriginalFile().getAbsolutePath());

            // Reached also when non-repudiation is switched off or the document is a child, so
            // true means no error occurred, not that anything was stored.
            result = true;
        }
        catch (Exception e)
        {
            // there is no point in logging into the database if we have reached here more than
            // once
            if (!vcDoc.isRestarted())
            {
                // The error is logged only the first time a document gets here; a restarted
                // document returns true instead.
                logger.log("doInboundNonRepudiation", "Error in nonRepProcess()", "Error");
                logger.log("doInboundNonRepudiation", VMSLog.getStackTrace(e), "Error");
            }
            else
                result = true;
        }
        return result;
    }

    /**
     * Returns true without storing anything for an untranslated document, one whose VUID equals
     * its parent id, that was not generated by the hub. Otherwise it stores the current location
     * file for non-repudiation unless TONonRepudiationRequired says otherwise, then runs the
     * message store. Exceptions log a rejection message and return false.
     */
    private boolean doOutboundNonRepudiation(BusinessDocument doc)
    {
        String sourceMethod = "doOutboundNonRepudiation";
        DebugLogger.debug(sourceClass, "doOutboundNonRepudiation", "Attempting to Non Rep Doc: " + doc);
        
        //This check is done to see if the outbound translated doc is the original doc and not a child that s generated
        // The child store is required for non repudiation of generated dcos.
                        
        boolean hub_generated = false;
        // Only the exact string true marks the document hub-generated; TRUE or a missing value
        // count as not generated.
        String hub_generated_string = (String)doc.getAttribute("x-VC-bcg-generated");
        if(hub_generated_string != null){
        	hub_generated = (hub_generated_string.equals("true"));
        	logger.log(sourceMethod,"hub_generated string"+hub_generated_string);
        	logger.log(sourceMethod,"hub_generated  ?"+hub_generated);
        }else {
        	logger.log(sourceMethod,"hub_generated string"+hub_generated_string);
        	logger.log(sourceMethod,"hub_generated  ?"+hub_generated);
        }
        
        // This early return also skips doMessageStore, so such documents are not stored on the
        // outbound side.
        if(doc.getVUID().equals(doc.getParentID())&&!hub_generated){
        	return true;
        }

        try
        {

            boolean isNonRepOutboundDoc = true; // <- assume that all are non Rep

            String strNonRepProp = null;
            String valNonRep = null;

            strNonRepProp = "TONonRepudiationRequired";
            if (doc.getValue(strNonRepProp) != null)
            {
                valNonRep = doc.getValue(strNonRepProp);
                logger.log(sourceMethod, "outbound Doc: Non Rep:" + valNonRep);
            }

            // "y" or "YES" in any case turns outbound non-rep on, as on the inbound path.
            if (valNonRep != null)
            {
                if (valNonRep.equalsIgnoreCase("YES"))
                    valNonRep = "y";
                // Any value other than y or YES in any case turns outbound non-repudiation off;
                // for example true disables it.
                isNonRepOutboundDoc = valNonRep.equalsIgnoreCase("y");
            }

            logger.log(sourceMethod, "isNonRepOutboundDoc " + isNonRepOutboundDoc);
            if (isNonRepOutboundDoc)
            {
                logger.log(sourceMethod, "before nonRepOutboundDoc " + isNonRepOutboundDoc);

                // The non-repudiation record uses the document's current location, not its
                // original file.
                nonRep.store(doc, doc.getLocation().getAbsolutePath());
            }

            // defaultMsgSize is 0, so the message store measures the document's current content
            // length.
            doMessageStore(doc, defaultMsgSize);

            return true;
        }
        catch (Exception e)
        {
            logger.log("Error in nonRepProcess", "Error");
            logger.log(VMSLog.getStackTrace(e), "Error");
            // The message is logged but not added to the document; processFixedOutbound marks the
            // document Failed on the false result.
            Message mess = new Message("210031", "In Process", "Error");
            mess.setDocumentValues(doc);
            mess.setValue("MessageName", "Unable to nonRep Document - document rejected");

            logger.log(sourceMethod, mess);
            return false;
        }
    }

    /**
     * Stores the document in the message store when its size is within bcg.messagestore.threshold
     * and the FR or TO MsgStoreRequired setting asks for it; when the document is too big it sets
     * the matching attribute to NO instead.
     */
    private void doMessageStore(BusinessDocument doc, long msgSize)
    {
        String sourceMethod = "doMessageStore";

        // the document is untranslated when its VUID equals its parent id
        boolean notTranslated = doc.getVUID().equals(doc.getParentID());
        // An untranslated document, one whose VUID equals its parent id, is handled as inbound;
        // any other as outbound.
        logDebug(sourceMethod, "notTranslated  ==" + notTranslated);

        boolean msgStoreReqd = false;
        long msgStoreThreshold;
        long docContentLength = 0;
        boolean contentBelowThreshold = false;

        // The threshold property must parse as a long, or NumberFormatException leaves this
        // method: executeInboundAndVarialbeWF lets it propagate and doOutboundNonRepudiation
        // catches it and returns false.
        msgStoreThreshold = Long.parseLong(bcgProp.getProp("bcg.messagestore.threshold"));
        logDebug(sourceMethod, "Message Threshold size is:" + msgStoreThreshold);

        // getting the content size
        if (msgSize != 0)
            docContentLength = msgSize;
        else
            docContentLength = doc.getDocument().length();

        logDebug(sourceMethod, "Document content size is:" + docContentLength);

        // A passed size of 0 means the current content length is compared instead.
        contentBelowThreshold = (docContentLength <= msgStoreThreshold);
        logDebug(sourceMethod, "contentBelowThreshold:" + contentBelowThreshold);

        // A threshold of -1 or 0 removes the size limit. Example: threshold 1000 with size 1500
        // takes the else branch and sets the matching MsgStoreRequired attribute to NO; threshold
        // 0 stores any size.
        if (contentBelowThreshold || msgStoreThreshold == -1 || msgStoreThreshold == 0)
        {

            // checking the MessagestoreRequired attribute in the document
            logDebug(sourceMethod, "checking to do msgstore:");

            BusinessDocumentUtil bdoUtil = new BusinessDocumentUtil();

            if (notTranslated)
            {
                logDebug(sourceMethod, "Inbound Message Store:");
                logDebug(sourceMethod, "Inbound Msg Store Attribute in BPE is:" + "FRMsgStoreRequired");
                // The FR configuration decides for inbound documents.
                msgStoreReqd = bdoUtil.getMessageStoreConfig("FRMsgStoreRequired", doc);
                logDebug(sourceMethod, "Inbound Message Store value from document is :" + msgStoreReqd);
                if (msgStoreReqd)
                {
                    logDebug(sourceMethod, "Calling the Inbound Message Store");
                    msgStoreInboundDocument(doc);
                }
            }
            else
            {
                logDebug(sourceMethod, "Outbound Message Store:");
                logDebug(sourceMethod, "Outbound Msg Store Attribute in BPE is:" + "TOMsgStoreRequired");
                // The TO configuration decides for outbound documents.
                msgStoreReqd = bdoUtil.getMessageStoreConfig("TOMsgStoreRequired", doc);
                logDebug(sourceMethod, "Outbound Message Store value from document is :" + msgStoreReqd);
                if (msgStoreReqd)
                {
                    logDebug(sourceMethod, "Calling the Outbound Message Store");
                    msgStoreOutboundDocument(doc);
                }
            }
        }
        else
        {

            if (notTranslated)
            {
                // Setting NO records that the document was skipped for size, on the side it
                // belongs to.
                doc.setAttribute("FRMsgStoreRequired", "NO");
            }
            else
            {
                doc.setAttribute("TOMsgStoreRequired", "NO");
            }

        }
    }

    
    /**
     * Stores the serialized BDO object in the database.
     * 
     * @param doc
     * @return true if the BDO was stored
     */
    private boolean serializeDoc(BusinessDocument doc)
    {
    	
        // Returns true once the message store accepts the document; any exception gives false,
        // which processMessage and processFixedOutbound turn into a thrown exception.
        boolean returnCode = false;
        String methodName = "serializeDoc";
       
        try
        {
            logDebug(methodName, "Start Serializing BDO " + doc.getVUID());
            // Children are stored with the second argument false and parents with true.
            boolean isChildBDO = doc.getParentBDO() != null;
            
            if(isChildBDO){
                msgStore.storeByInsert(doc,false);
            }else{
            	msgStore.storeByInsert(doc,true); // storing the message or updating the contents of the message to DB.
            }
           
            returnCode =true;
        }
        catch (Exception exp)
        {
            if (DebugLogger.isErrorEnabled(sourceClass))
            {
                logError(methodName, "Exception while inserting serialized BDO into DB " + exp);
            }
        }
        if (DebugLogger.isDebugEnabled(sourceClass))
        {
            logDebug(methodName, "End processing bdo serializaiton succes code: " + returnCode);
        }
        return returnCode;
    }

      
    /**
     * Serializes the BDO object into a file named by id in the given directory.
     * 
     * @param doc
     * @param serializeDir
     * @param id
     * @return true if the object was written
     */
    private boolean serializeDoc(BusinessDocument doc, File serializeDir, String id)
    {
        File objectFile = null;
        FileOutputStream foStream = null;
        ObjectOutputStream ooStream = null;
        boolean returnCode = false;
        try
        {
            // The file is named by id inside serializeDir and replaces any file of that name; a
            // null directory makes File use id alone as the path.
            objectFile = new File(serializeDir, id);
            foStream = new FileOutputStream(objectFile);
            ooStream = new ObjectOutputStream(foStream);
            ooStream.writeObject(doc);
            returnCode = true;

        }
        catch (Exception e)
        {
            logError("serializeDoc", "Error serializing object: " + doc.getVUID());
            logError("serializeDoc", VMSLog.getStackTrace(e));
            returnCode = false;
        }
        finally
        {
            // If opening failed, a stream is still null and its close throws; that is caught and
            // logged too, so the method returns false instead of throwing.
            try
            {
                ooStream.close();
            }
            catch (Exception e)
            {
                logError("serializeDoc", "Error closing ooStream" + doc.getVUID());
                logError("serializeDoc", VMSLog.getStackTrace(e));
                returnCode = false;
            }
            try
            {
                foStream.close();
            }
            catch (Exception e)
            {
                logError("serializeDoc", "Error closing foStream" + doc.getVUID());
                logError("serializeDoc", VMSLog.getStackTrace(e));
                returnCode = false;
            }
        }
        return returnCode;
    }
    
   

    /**
     * Non-rep documents are stored and then passed to nonRepPKI. Parents use store and children
     * storeByInsert. Errors are logged as messages, not thrown.
     */
    private void msgStoreInboundDocument(BusinessDocument vcDoc)
    {
        // Stores an inbound document and, for non-rep documents, runs it through nonRepPKI;
        // parents use store and children storeByInsert, and errors become a logged message rather
        // than an exception.
        String sourceMethod = "msgStoreInboundDocument";
        boolean isNonRepInboundDoc = false;

        try
        {
            boolean link = false;

            String valNonRep = null;

            String docNonRepProp = "FRNonRepudiationRequired";

            // A missing value defaults to y, so non-repudiation applies unless
            // FRNonRepudiationRequired is set to something other than y or YES; the false written
            // by executeInboundAndVarialbeWF lands here as not non-rep.
            valNonRep = "y";

            //FR row processing

            if (vcDoc.getValue(docNonRepProp) != null)
            {
                valNonRep = vcDoc.getValue(docNonRepProp);
                logger.log(sourceMethod, "inside MsgStore: Inbound Doc: Non Rep Done:" + valNonRep);
            }

            if (valNonRep != null)
            {
                if (valNonRep.equalsIgnoreCase("YES"))
                    valNonRep = "y";
                isNonRepInboundDoc = valNonRep.equalsIgnoreCase("y");
            }

            logger.log(sourceMethod, "inside msgStoreInboundDocument >> BPE-isNonRepInboundDoc " + isNonRepInboundDoc);

            // isResend is computed but does not change which store call is made.
            boolean isResend = vcDoc.getValue("Resend") != null;

            // check for the child BDO
            boolean isChildBDO = vcDoc.getParentBDO() != null;
            logger.log(sourceMethod, "msgStore inbound is childBDO" + isChildBDO);

            // Non-rep documents are stored first and then passed to nonRepPKI; a store failure
            // skips the PKI step through the catch.
            if (isNonRepInboundDoc)
            {
                // a child (a de-enveloped transaction) has no archive row yet: it is inserted
                if (isChildBDO)
                    msgStore.storeByInsert(vcDoc, link);
                else
                    msgStore.store(vcDoc, link);
                logger.log(sourceMethod, "inside msgStoreInboundDocument >> before NonRepInboundDoc" + isNonRepInboundDoc);

                nonRepPKI.process(vcDoc);
            }
            else if (!isChildBDO)
            {
                // Documents without non-repudiation are only stored, with the same parent and
                // child split as above.
                msgStore.store(vcDoc, link);
            }
            else if (isChildBDO)
            {
                msgStore.storeByInsert(vcDoc, link);
            }
        }
        catch (Exception e)
        {
            logger.log(sourceMethod, "Error in message store for doc :" + vcDoc.getVUID(), "Error");

            Message mess = Util.logError(vcDoc, "210033", "In Process", BPEBean.class.getName(), e.getMessage(),
                    "3");

            logger.log(sourceMethod, mess);
        }
    }

    /**
     * Always stores the outbound document with store, parent or child alike, then runs nonRepPKI
     * unless TONonRepudiationRequired is set to a value other than y or YES; errors become a
     * logged message.
     */
    private void msgStoreOutboundDocument(BusinessDocument vcDoc)
    {
        String sourceMethod = "msgStoreOutboundDocument";
        boolean isNonRepOutboundDoc = true;
        try
        {
            boolean link = false;
            String filename = vcDoc.getLocation().getAbsolutePath();
            if (vcDoc.getTempValue("CLEAR_CONTENT") != null)
            {
                filename = vcDoc.getTempValue("CLEAR_CONTENT");
            }

            // Determine if this doc should be nonreped or not.
            isNonRepOutboundDoc = true;

            String valNonRep = null;

            String docNonRepProp = "TONonRepudiationRequired";

            valNonRep = "y";

            if (vcDoc.getValue(docNonRepProp) != null)
            {
                valNonRep = vcDoc.getValue(docNonRepProp);
                logger.log(sourceMethod, "inside MsgStore: Outbound Doc: Non Rep Done:" + valNonRep);
            }

            if (valNonRep != null)
            {
                if (valNonRep.equalsIgnoreCase("YES"))
                    valNonRep = "y";
                isNonRepOutboundDoc = valNonRep.equalsIgnoreCase("y");
            }
            logger.log(sourceMethod, "inside msgStoreOutboundDocument >> BPE-isNonRepOutboundDoc " + isNonRepOutboundDoc);

            // check for the child BDO
            boolean isChildBDO = vcDoc.getParentBDO() != null;
            logger.log(sourceMethod, "msgStore outbound is childBDO" + isChildBDO);

            logger.log(sourceMethod, "inside msgStoreOutboundDocument >> before isNonRepOutboundDoc" + isNonRepOutboundDoc);
            // The store happens before the non-rep decision is used, so it runs whatever that
            // value is.
            msgStore.store(vcDoc, link);

            if (isNonRepOutboundDoc)
            {
                // A missing TONonRepudiationRequired defaults to y, so PKI processing runs unless
                // the document says otherwise.
                nonRepPKI.process(vcDoc);
            }
        }
        catch (Exception e)
        {
            logger.log(sourceMethod, "Error in message store for doc :" + vcDoc.getVUID(), "Error");

            Message mess = Util.logError(vcDoc, "210033", "In Process", BPEBean.class.getName(), e.getMessage(),
                    "3");

            logger.log(sourceMethod, mess);
        }
    }

    /********
     * Method: serializeBDODir; Creates the serialize directory for a bdo. Input : Parent
     * directory, document id. Output: the directory path/yymmdd/xx, where xx are the last two
     * characters of the id, or null on error
     **********/

    private File serializeBDODir(File path, String id)
    {
        String serializePath = null;
        File file = null;
        String subvol = null;
        String rvol = null;
        String month = null;
        String date = null;

        // A null path or id returns null without creating anything.
        if (path != null && id != null)
        {
            // id needs at least two characters: this substring sits outside the try, so a shorter
            // id throws StringIndexOutOfBoundsException to the caller.
            subvol = id.substring(id.length() - 2);

            Date dt = new Date();
            // Date.getMonth is 0-based, so one is added and single digits are padded: index 2
            // gives 03, index 9 gives 10.
            int dm = dt.getMonth();
            if (dm >= 9)
            {
                dm = dm + 1;
                month = String.valueOf(dm);
            }
            else
                month = "0" + String.valueOf(dm + 1);
            // Date.getDate is the day of month starting at 1, padded to two digits: 7 gives 07.
            dm = dt.getDate();
            if (dm >= 10)
                date = String.valueOf(dm);
            else
                date = "0" + String.valueOf(dm);
            // Date.getYear counts years from 1900; its last two digits form the yy prefix of the
            // yymmdd name.
            rvol = String.valueOf(dt.getYear()).substring(String.valueOf(dt.getYear()).length() - 2) + month + date;

            try
            {

                // check whether a capture directory exist with a yymmdd extension, if not create.
                file = new File(path, rvol);
                // The result of mkdir is ignored, so a directory that cannot be created is still
                // returned and the later file write reports the failure.
                if (!file.isDirectory())
                    file.mkdir();

                // check whether a capture directory exist with a subvol extension, if not create
                file = new File(file, subvol);
                if (!file.isDirectory())
                    file.mkdir();
                // The returned path has the form path/yymmdd/xx, with xx the last two characters
                // of the id.
                return file;
            }
            catch (Exception e)
            {
                logger.log(VMSLog.getStackTrace(e), "Error");
                return null;
            }
        }
        else
            return null;
    }

    /******************************************************************************************
     * Create a temp table to be used by the envelopers.
     * 
     * @param conn
     *************************************************************************/

    private void createTempTable(Connection conn) throws Exception
    {

        logDebug("createTempTable", " >>> Creating temp table");

        CallableStatementWrapper st = null;

        try
        {
            // A null connection fails at once with an exception instead of reaching the statement
            // call.
            if (conn == null)
                throw new Exception("Connection obtained is null");

            // Runs the CF_ENVELOPEQ_TEMP_INIT statement on the transaction connection that the
            // workflows also use.
            st = DBManager.getStatement("CF_ENVELOPEQ_TEMP_INIT", 0, 0, 0, conn);

            st.execute();
        }
        catch (Exception ex)
        {
            // Errors are rethrown unchanged, so processDocument fails and the message is rolled
            // back.
            throw ex;
        }
        finally
        {
            try
            {
                // A failure while closing the statement is swallowed so it cannot hide the result
                // of execute.
                if (st != null)
                    st.close();
            }
            catch (Exception ex)
            {
            }
        }

        logDebug("createTempTable", " <<< Created temp table");
    }

    /**
     * Logs the document to the database and checks that its files exist and its size is allowed.
     * 
     * @param bDoc
     * @return SUCCESS, FAILED_MISSING or FAILED_OVERSIZE
     * @throws Exception
     */
    private int insertBatchData(BusinessDocument bDoc) throws Exception
    {
        String sourceMethod = "insertBatchData";
        BusinessDocumentUtil bdoUtil = new BusinessDocumentUtil();
        // The DAE location comes from the document's DAELocation attribute; only the oversize
        // subdirectory is used here.
        String rejectLocation = (String) bDoc.getAttribute("DAELocation");
        new File(rejectLocation, "reject");
        File rejectTooBigDir = new File(rejectLocation, "oversize");

        //first log all the info in the database
        bdoUtil.logDirectToDB(bDoc);

        // The document is logged to the database first, so a missing-file result still leaves its
        // record behind.
        if (!hasAllFiles(bDoc))
        {
            return FAILED_MISSING;
        }

        // Size is taken from the original content file, before any workflow has run.
        long contentSize = bDoc.getOriginalFile().length();
        String maxFileSizeStr = bcgProp.getProp("bcg.bpe_max_file_size");
        long maxContentSize = 0;

        // Without bcg.bpe_max_file_size the limit stays 0, and a limit of 0 or less disables the
        // check.
        if (maxFileSizeStr != null)
        {
            maxContentSize = Long.parseLong(maxFileSizeStr);
        }

        // Example: limit 1000 and content 1500 store 1500 in REJECT_TO_BIG; limit 1000 and content
        // 1000 pass.
        if (maxContentSize > 0 && contentSize > maxContentSize)
        {
            bDoc.setValue("REJECT_TO_BIG", Long.toString(contentSize));
            logDebug("insertBatchData", "Document Size is too big. Marked for rejection");
        }

        // A REJECT_TO_BIG value already on the document, set by this check or earlier, also leads
        // to rejection.
        if (bDoc.getValue("REJECT_TO_BIG") != null)
        {
            logDebug("insertBatchData", "Document Content is Oversize.");
            rejectToDAE(bDoc, rejectTooBigDir);

            return FAILED_OVERSIZE;
        }
        return SUCCESS;
    }

    /**
     * Moves a rejected document's header, content and metadata files into destDir, or rejects it
     * to the DAE reject directory, and records the failure location through ResendDB.
     */
    private boolean rejectOversizeDoc(BusinessDocument vcDoc, File destDir)
    {

        boolean success = false;

        String sourceMethod = "rejectOversizeDoc";

        if (DebugLogger.isDebugEnabled(sourceClass))
            logDebug("rejectOversizeDoc", "Attempting to Reject big Doc: " + vcDoc);

        // Header and metadata locations are read as File objects from the document's values, the
        // content from its original file.
        File header = (File) vcDoc.getObject("HeaderFilePath");
        File content = vcDoc.getOriginalFile();
        File metadata = (File) vcDoc.getObject("MetaFilePath");

        File rejHeader = new File(destDir, header.getName());
        File rejContent = new File(destDir, content.getName());
        File rejMetadata = new File(destDir, metadata.getName());

        if (header.exists())
        {
            success = success && moveFile(header, rejHeader);
        }

        //Content file must exist.

        success = success && moveFile(content, rejContent) && moveFile(metadata, rejMetadata);

        ResendDB resendDB = null;

        // When the files are not all in destDir, the reverse moves put them back before the
        // document is rejected to the DAE reject directory.
        if (!success)
        {
            moveFile(rejHeader, header);
            moveFile(rejContent, content);
            moveFile(rejMetadata, metadata);
            logger.log("rejectOversizeDoc", "Error in rejectTooBig()", "Error");

            String rejectLocation = (String) vcDoc.getAttribute("DAELocation");

            File rejectOnErrorDir = new File(rejectLocation, "reject");

            rejectToDAE(vcDoc, rejectOnErrorDir);

            //set the failure location of the document.

            resendDB = new ResendDB();
            resendDB.updateFailedLocation(vcDoc.getVUID(), "DAE", FAILED_MOVE_TO_DAE);
        }
        else
        {
            Message mess = new Message("210010", "Failed", "Error");
            mess.setDocumentValues(vcDoc);
            mess.setValue("MessageName", "Document too large to process");
            mess.setValue("ArgumentString", vcDoc.getValue("REJECT_TO_BIG"));

            logger.log("rejectOversizeDoc", mess);
            vcDoc.setLocation(rejContent);
            vcDoc.setOriginalFile(rejContent);
            vcDoc.setValue("HeaderFilePath", rejHeader);
            vcDoc.setValue("MetaFilePath", rejMetadata);
        }

        // Both outcomes end by recording FailureLocation DAE and the activity details through a
        // fresh ResendDB.
        vcDoc.setValue("FailureLocation", "DAE");

        resendDB = new ResendDB();

        resendDB.updateFailedLocation(vcDoc);
        resendDB.updateActivityDetails(vcDoc);

        return success;

    }

    /****************************************************************************
     * Logs the rejection message for the document and records its failure location.
     * 
     * @param vcDoc
     * @param destDir
     * @return always true
     **************************************************************************/

    private boolean rejectToDAE(BusinessDocument vcDoc, File destDir)
    {
        String sourceMethod = "rejectToDAE";

        String vuid = vcDoc.getVUID();
        Message mess = new Message("210010", "Failed", "Error");

        // The host address is resolved twice, once for the check and once for the value.
        if (getHostIP() != null)
        {
            mess.setValue("HostIPAddress", getHostIP());
        }
        // A destination path containing oversize gets the too-large text with the size stored in
        // REJECT_TO_BIG; any other path gets a system-error text naming the VUID, without the
        // document values.
        if (destDir.getAbsolutePath().indexOf("oversize") != -1)
        {
            mess.setDocumentValues(vcDoc);
            mess.setValue("MessageName", "Document too large to process");
            mess.setValue("ArgumentString", vcDoc.getValue("REJECT_TO_BIG"));
        }
        else
        {
            mess.setValue("MessageName", "System Error in BPEBean for VUID :" + vuid);
            mess.setValue("ArgumentString", vuid);
        }

        logger.log("rejectToDAE", mess);

        // This path records BPE as the failure location, not DAE.
        vcDoc.setValue("FailureLocation", "BPE");
        // create a new instance of ResendDB
        ResendDB resendDB = new ResendDB();
        resendDB.updateFailedLocation(vcDoc);
        resendDB.updateActivityDetails(vcDoc);

        logger.log(sourceClass, "rejectToDAE", "ExitingrejectToDAE()");

        // Returns true whatever happened above, so callers cannot detect a failure from the
        // result.
        return true;
    }

    /**************************************************************************
     * Obtains the IP Address of the Host.
     **************************************************************************/

    private String getHostIP()
    {
        String hostIP = null;
        try
        {
            // An unresolvable local host yields the text Unknown Host instead of an exception.
            hostIP = Util.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException uhe)
        {
            hostIP = "Unknown Host";
        }
        return hostIP;
    }

    /**
     * Moves a file.
     * 
     * @param oldFile
     * @param newFile
     * @return true, if successful
     */
    private boolean moveFile(File oldFile, File newFile)
    {
        String sourceMethod = "moveFile";

        if (DebugLogger.isDebugEnabled(sourceClass))

            if (DebugLogger.isDebugEnabled(sourceClass))
                logDebug("moveFile", "Attempting to Move File: <" + oldFile + "> to <" + newFile + ">");
        boolean success = false;

        try
        {
            // A plain rename is tried first, the cheapest move when source and target are on the
            // same file system.
            success = oldFile.renameTo(newFile);

            if (!success)
            {
                logError("moveFile", "Error in file move - trying to create parent dir.");
                // A failed rename is retried once after creating the target's parent directories.
                newFile.getParentFile().mkdirs();

                success = oldFile.renameTo(newFile);
            }

            if (!success)
            {
                // The copy fallback deletes the source only when the byte count is above 0 and
                // equals the source length; an empty source therefore stays in place and the move
                // reports false.
                long bytesCopied = Util.copyFile(oldFile, newFile);

                if (bytesCopied > 0 && bytesCopied == oldFile.length())
                {
                    success = oldFile.delete();
                }
            }
        }
        catch (Exception e)
        {
            logError("moveFile", "Can't move file" + oldFile.getAbsolutePath() + "to" + newFile.getAbsolutePath());
            logError("moveFile", VMSLog.getStackTrace(e));
            success = false;
        }

        return success;
    }

    
    /**
     * Logs an error message in the log subsystem, if error severity is enabled.
     * 
     * @param methodName
     * @param message
     */
    private void logError(String methodName, String message)
    {
        // The level check comes first so the message text is only handed on when error logging is
        // on.
        if (DebugLogger.isErrorEnabled(sourceClass))
        {
            DebugLogger.logError(m_logger, sourceClass, methodName, message);
        }
    }

    /**
     * Logs a debug message in log subsystem, if debug severity is enabled.
     * 
     * @param methodName
     * @param message
     */
    private void logDebug(String methodName, String message)
    {
        // Callers still build the message string before this check; wrapping the call in
        // isDebugEnabled, as many callers do, avoids that cost.
        if (DebugLogger.isDebugEnabled(sourceClass))
        {
            DebugLogger.logDebug(m_logger, sourceClass, methodName, message);
        }
    }

    /**
     * Log info in log susbsystem, if logging level is enabled.
     * @param methodName String
     * @param message String
     */
    private void logInfo(String methodName, String message) {
        if (DebugLogger.isInfoEnabled(sourceClass)) {
            DebugLogger.logInfo(m_logger, sourceClass, methodName, message);
        }
    }
    
    /**
     * Returns a description of the class.
     * 
     * @return String
     */
    @Override
    public String toString()
    {
        // Lists the pipeline, workflows, directories and helper instances, one per CRLF-ended
        // line; init logs it when debug is enabled.
        StringBuffer bpeBeanBuffer = new StringBuffer();
        String newLine = "\r\n";
        bpeBeanBuffer.append("PipeLineName: " + pipelineName).append(newLine);
        bpeBeanBuffer.append("InboundWorkflowInfo: " + inboundWorkflowInfo).append(newLine);
        bpeBeanBuffer.append("VariableWorkflowCache: " + variableWorkflowCache).append(newLine);
        bpeBeanBuffer.append("OutboundWorkflowInfo: " + outboundWorkflowInfo).append(newLine);
        bpeBeanBuffer.append("BPE Resend Directory: " + bpeResendDir).append(newLine);
        bpeBeanBuffer.append("Serialize Directory: " + serializeDir).append(newLine);
        bpeBeanBuffer.append("Serialize Envelope Directory: " + serializeEnvelopeDir).append(newLine);
        bpeBeanBuffer.append("BusinessDocumentUtil Instance: " + bdoUtil).append(newLine);
        bpeBeanBuffer.append("DocumentProcess Instance: " + dp).append(newLine);
        return (bpeBeanBuffer).toString();
    }

    /**
     * Checks and returns true, if file locations provide content files for this document.
     * 
     * @param bDoc
     * @return true, if successful
     */
    private boolean hasAllFiles(BusinessDocument bDoc)
    {
        String sourceMethod = "hasAllFiles";

        logDebug("hasAllFiles", "Entry");
        boolean allExists = true;
        // Only the original content file is checked; header and metadata files are not.
        File contentFile = bDoc.getOriginalFile();

        // A null content file counts as present, so the result stays true.
        if (contentFile != null)
        {
            allExists = (allExists && contentFile.exists());
            if (DebugLogger.isDebugEnabled(sourceClass))
                logDebug("hasAllFiles", "Content File exists. " + allExists);
        }

        logDebug("hasAllFiles", "Checked for Content File.");

        // A missing content file is reported through a logged failure message before false is
        // returned; insertBatchData then returns FAILED_MISSING.
        if (!allExists)
        {
            logDebug("hasAllFiles", "All files do not exist.");
            String strVuid = bDoc.getVUID();

            Message mess = new Message("210030", "Failed", "Error");

            //set the attributes.

            mess.setDocumentValues(bDoc);

            mess.setValue("MessageName", "Not all files present for VUID :" + strVuid);
            mess.setValue("ArgumentString", strVuid);

            logger.log("hasAllFiles", mess);

            logDebug("hasAllFiles", "Files missing message logged.");
        }

        return allExists;
    }

}
