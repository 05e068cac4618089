/*
 * Keeps a per-gateway outbound queue as files on disk. The constructor reads the root folder and
 * lock life from router properties, creates the gateway's .gw folder and its resend, fail and sent
 * siblings, and hands the .gw folder and the delivery manager's lock manager to a
 * FileMessageSource. enqueue serializes documents into .gw, and getNextBatch reads them back as
 * gateway messages. After delivery, dequeue moves each file to sent or fail. Most other calls pass
 * straight to the message source, while the lock manager guards document ids during writes and
 * removals.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.server.util.BCGLockManagerInterface;
import com.ibm.bcg.server.util.DocumentStopUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;

public class FileBasedGatewayQueue implements GatewayQueue {
    public static final String copyright = "Licensed Materials - Property of IBM "
        + ", 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2007 - All Rights Reserved. US Government Users" + " Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule"
        + " Contract with IBM Corp.";
    /**
     * The class name is used as the source class in every logger call below.
     */
    private final static String sourceClass = FileBasedGatewayQueue.class.getName();
    private final static BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
    //implements source of the messages
    protected MessageSource msgSource;
    /**
     * The default lock life is 180000 ms, three minutes, and applies when properties give no
     * value.
     */
    protected final static long msMaxLockLifeDefault = 180000;
    protected long msMaxLockLife = msMaxLockLifeDefault;
    protected Gateway gateway;
    protected File gatewayRootDir;
    protected File gatewayDir;
    protected BCGLockManagerInterface lockManager = null;

    public FileBasedGatewayQueue(Gateway gateway) throws Exception {
        final String sourceMethod = "FileBasedGatewayQueue";
        this.gateway = gateway;
        String gatewayId = gateway.getId();
        RouterProperty properties = RouterProperty.getInstance();
        String prop = properties.getProp("bcg.delivery.gatewayDirectory");
        if (prop == null) throw new Exception("No gateway directory in properties file!");
        gatewayRootDir = new File(prop);
        if (!gatewayRootDir.exists()) throw new Exception("Gateway root directory '" + prop + "' does not exist!");

        // configured lock life, never less than 10 seconds
        prop = properties.getProp("bcg.delivery.msMaxFileLockLife");
        // For example, "5000" becomes 10000 and "300000" stays 300000; a non-numeric value throws
        // NumberFormatException out of the constructor.
        if (prop != null) msMaxLockLife = Math.max(Integer.parseInt(prop), 10 * 1000);
        else debug(sourceMethod, "bcg.delivery.msMaxFileLockLife" + " not found in bcg properties");

        // For gateway id "GW1" this is "GW1.gw" under the root. The "GW1.resend", "GW1.fail" and
        // "GW1.sent" siblings are created only when the .gw folder was missing, so they are not
        // checked if .gw already exists.
        gatewayDir = new File(gatewayRootDir, gatewayId + ".gw");
        if (!gatewayDir.exists()) {
            // A failed mkdir is only an error if the folder still doesn't exist, so a folder
            // created at the same moment by another process is accepted.
            if (!gatewayDir.mkdir() && !gatewayDir.exists())
                throw new Exception("Could not create gateway dir '" + gatewayDir.getPath() + "'");

            File resendDir = new File(gatewayRootDir, gatewayId + "." + "resend");
            File failDir = new File(gatewayRootDir, gatewayId + "." + "fail");
            File sentDir = new File(gatewayRootDir, gatewayId + "." + "sent");

            if (!resendDir.mkdir() && !resendDir.exists())
                throw new Exception("Could not create gateway dir '" + resendDir.getPath() + "'");
            if (!failDir.mkdir() && !failDir.exists())
                throw new Exception("Could not create gateway dir '" + failDir.getPath() + "'");
            if (!sentDir.mkdir() && !sentDir.exists())
                throw new Exception("Could not create gateway dir '" + sentDir.getPath() + "'");
        }
        // get instance of lock manager
        debug(sourceMethod, "Get instance of LOCK Manager ");
        // The same lock manager is passed to the message source, so both lock on the same document
        // ids.
        lockManager = gateway.getDeliveryManager().getLockManager();
        if (logger().isLoggable(sourceClass, 4)) debug(sourceMethod, "Get instance of LOCK Manager " + (lockManager != null));

        msgSource = new FileMessageSource(gatewayDir, lockManager);
        // The source is activated here, so the queue can serve getNextBatch without a separate
        // activate call.
        msgSource.activate();
    }

    public void enqueue(GatewayMessage msg) throws Exception {
        final String sourceMethod = "enqueue";
        //write object to a temp file, then rename so other processes don't find partially written object
        String docId = msg.getId();
        // The document id is locked before the temp file is written, and the lock is removed
        // through the message source in the finally block whatever the outcome.
        lockManager.createLock(docId);

        File docFile = new File(gatewayDir, docId + ".tmp");
        BufferedOutputStream bos = null;
        ObjectOutputStream oos = null;
        boolean written = false;
        // A failed write is logged and rethrown; the finally block removes the temp file instead
        // of renaming it, and still removes the lock.
        try {
            bos = new BufferedOutputStream(new FileOutputStream(docFile));
            oos = new ObjectOutputStream(bos);
            // Only the business document is serialized, not the message wrapper; getNextBatch
            // rebuilds the wrapper from it.
            oos.writeObject(msg.getDocument());
            oos.flush();
            written = true;
        } catch (Exception ex) {
            debug(sourceMethod, "Exception: " + ex.getMessage());
            throw ex;
        } finally {
            try {
                if (oos != null) oos.close();
                if (bos != null) bos.close();
            } catch (Exception ex) {
                debug(sourceMethod, "Unable to close file");
            }
            if (written) {
                // The final file name is the bare document id, without any extension.
                File renFile = new File(gatewayDir, docId);
                docFile.renameTo(renFile);
            } else {
                docFile.delete();
            }
            msgSource.deleteLock(docId);
            debug(sourceMethod, "Wrote doc '" + docId + "' to gateway dir '" + gatewayDir.getPath() + "'");
        }
    }

    public void dequeue(GatewayMessage msg) throws Exception {
        final String sourceMethod = "dequeue";
        try {
            if (msg.getDeliverySuccess()) {
                // On success the file goes to the sent folder; only the presence of the "Resend"
                // attribute is checked, not its value.
                msgSource.moveMsgTo(msg.getId(), "sent");
                
                BusinessDocument doc = msg.getDocument();
                boolean isResend = doc.getAttribute("Resend") != null;
                if (isResend) {
                    // For a resent document, the message source also removes its copy from the
                    // gateway folder.
                    msgSource.removeMsgFromGwFolder(msg);
                }
            } else
                msgSource.moveMsgTo(msg.getId(), "fail");
        } catch (Exception e) {
            // non-fatal error
            error(sourceMethod, "Error dequeueing processed msg file for msg '" + msg.getId() + "' - may result in msg being delivered more than once!");
        }
    }

    public GatewayMessage[] list() {
        return null;
    }

    public GatewayMessage[] getNextBatch(int size) throws Exception {
        int nmsgs = 0;
        // The list holds BusinessDocument objects, cast below; an empty batch yields an empty
        // array.
        List batch = msgSource.getMessageBatch(size);
        GatewayMessage[] msgs = new GatewayMessage[batch.size()];

        Iterator it = batch.iterator();
        BusinessDocument doc;
        while (it.hasNext()) {
            doc = (BusinessDocument) it.next();
            // Each document is wrapped by the factory as a message for this gateway.
            msgs[nmsgs++] = GatewayMessageFactory.getInstance(gateway, doc);
        }
        return msgs;
    }

    // release lock on output message 
    public void release(GatewayMessage msg) throws Exception {
        // Releasing drops the message's lock by id without moving its file.
        msgSource.release(msg.getId());
    }

    public boolean isEmpty() {
        return false;
    }

    public int getCount() throws Exception {
        return msgSource.getWaitingMessageCount();
    }

    public GatewayMessage getFirst() {
        return null;
    }

    public GatewayMessage getLast() {
        return null;
    }

    public boolean msgReadyToSend(GatewayMessage msg) {
        return msgSource.msgReadyToSend(msg.getId());
    }

    //move msg to gwid.resend folder
    public void enqueueResendQueue(GatewayMessage msg) {
        // The file leaves the .gw folder for the resend folder, keyed by message id.
        msgSource.moveMsgTo(msg.getId(), "resend");
    }

    public void activate() {
        msgSource.activate();
    }

    public void deactivate() {
        msgSource.deactivate();
    }

    public boolean isBeingProcessedByOtherDM() {
    	return msgSource.isBeingProcessedByOtherDM();
    }

    //renews the source lock and the locks of the active messages
    public void refreshLocks() throws Exception {
        // The source lock is renewed first, then the locks of the messages currently being
        // processed.
        msgSource.renewSourceLock();
        msgSource.refreshActiveMsgLocks();
    }

    public void close() {
        deactivate();
    }

    protected void debug(String sourceMethod, String msg) {
        // Debug output is gated at level 4 and error output at level 1.
        if (logger().isLoggable(sourceClass, 4)) {
            logger().debug(sourceClass, sourceMethod, msg);
        }
    }

    protected void error(String sourceMethod, String msg) {
        if (logger().isLoggable(sourceClass, 1)) {
            logger().error(sourceClass, sourceMethod, msg);
        }
    }

    protected BCGLogger logger() {
        return logger;
    }

	public int getCurrentCount(){
		final String sourceMethod = "getCurrentCount";
		debug(sourceMethod, "Calling getCurrentCount() in FileBasedGatewayQueue");
		// The count comes from the message source and is only logged here.
		return msgSource.getCurrentCount();
    }

	public boolean removeDoc(GatewayMessage gwMessage) throws Exception { 

		final String sourceMethod = "removeDoc";
		debug(sourceMethod, "Calling removeDoc() in FileBasedGatewayQueue");
		boolean isDocRemoved = false;
		BusinessDocument bdo = gwMessage.getDocument();
		String docUUID = bdo.getDocumentUUID(); 
		
		RouterProperty properties = RouterProperty.getInstance();
        // The root folder is read again from properties rather than from the field, so the
        // property must still be set when this is called.
        String gatewayRootDir = properties.getProp("bcg.delivery.gatewayDirectory");
        debug(sourceMethod, " gatewayRootDir " + gatewayRootDir);
        if (gatewayRootDir == null)
            throw new Exception("No gateway directory in properties file!");

        String gatewayId = gateway.getId();
        File gatewayDir = new File(gatewayRootDir + File.separator + gatewayId + ".gw");
        File gwFile = null;
        
        if (!gatewayDir.exists())
            throw new Exception("Couldn't find create gateway dir '" + gatewayDir.getPath() + "'");
        
        // The file is looked up by the document's UUID, not by the message id.
        gwFile = new File(gatewayDir.getAbsolutePath() + File.separator + docUUID);
        if (gwFile.exists()) {        	
        	// If the lock can't be taken, nothing is moved and the method returns false.
        	boolean fileLock = lockManager.createLock(docUUID);
        	if (fileLock) {
        		try {
        		// The document is failed only when the move to fail succeeds: it is then read back
        		// from the database, set to "Failed", given a stop event, and logged through
        		// VMSLog.
        		isDocRemoved = msgSource.moveDocToFail(docUUID);
        		if (isDocRemoved) {          		
        			BusinessDocument bDoc = BCGBDOMetaDataXML.deserializeFromDB(docUUID);        		
            		bDoc.getState().setCurrentState("Failed");          		
            		new DocumentStopUtil().attachEventAndFailBDO(bDoc);  
        	        new VMSLog(this.getClass().getName()).log("removeDoc", bDoc);        	        
        		}
        		} finally {
            	// The lock is released even when deserializing or logging throws, and the
            	// exception still propagates to the caller.
            	lockManager.deleteLock(docUUID);	
        		}
        	} else {
        		debug(sourceMethod, "User requested doc to delete is under process. Cann't be removed at this moment...");
        	}
        	// The message source's new-lock flag triggers another deleteLock for the UUID and is
        	// then cleared. This check runs whether or not the lock above was obtained.
        	if (msgSource.isNewLock() == true) {
        		lockManager.deleteLock(docUUID);
        		msgSource.setNewLock(false);
        	}       	
        } else {          
            // A missing file counts as not removed, and no lock is taken.
            debug(sourceMethod, "User requested doc doesn't exist in gateway directory...");
            isDocRemoved = false;
        }       
		return isDocRemoved;

	}

}
