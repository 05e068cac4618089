/*
 * Delivers a business document's file through a J2C FTP resource adapter found by JNDI. init
 * stores the delivery configuration. send then picks the target directory and file name, opens a
 * connection and interaction from the configured connection factory, and asks the adapter to
 * create the file. When the adapter reports that the file already exists, send repeats the call
 * with the Overwrite function. The connection and interaction are kept in fields so that cancel
 * can close the ones the latest send opened. Each outcome is reported through the returned
 * SenderResult: "sent" on success, otherwise "Failed" with the exception stored under
 * DeliveryException.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.server.SenderResult;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

import javax.resource.cci.ConnectionFactory;

public class SFTPSender implements com.ibm.bcg.bcgdk.gateway.SenderInterface {

    public static final String copyright = "Licensed Materials - Property "
            + "of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2008- " + "All Rights Reserved. US Government Users Restricted Rights "
            + "- Use, duplication or disclosure restricted by GSA ADP "
            + "Schedule Contract with Example Corp.";
    private static final String CLASSNAME = SFTPSender.class.getName();
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(CLASSNAME);
    private static final String WEBSPHERE_NAMING_INITIAL_CONTEXT_FACTORY = "com.ibm.websphere.naming.WsnInitialContextFactory";
    private static final String KEY_JAVA_NAMING_FACTORY_INITIAL = "java.naming.factory.initial";
    /**
     * Configuration key of the default output directory, used only when the document carries no
     * x-out-directory attribute.
     */
    private static final String KEY_OUTPUT_DIRECTORY = "bcg.destination.OutputDirectory";
    /**
     * Configuration key holding the JNDI name of the adapter's
     * javax.resource.cci.ConnectionFactory.
     */
    private static final String KEY_CF_JNDI_NAME = "bcg.destination.connectionFactoryJNDIName";
    /**
     * Set by init and read by send without a null check, so init must run before send.
     */
    private Config deliveryConfig;
    /**
     * Opened by each send and closed in its finally block; cancel closes it as well.
     */
    private javax.resource.cci.Connection conn = null;
    private javax.resource.cci.Interaction interaction = null;

    public SFTPSender() {
    }

    /**
     * Closes whatever interaction and connection the fields hold, logging close failures rather
     * than throwing them, and always reports the status "Failed".
     */
    public SenderResult cancel() {
        String methodName = "cancel";
        logger.entry(CLASSNAME, methodName, null);
        SenderResult result = new SenderResult();
        if (interaction != null) {
            try {
                interaction.close();
            } catch (javax.resource.ResourceException e) {
                logger.error(CLASSNAME, methodName, e);
            }
        }
        if (conn != null) {
            try {
                conn.close();
            } catch (javax.resource.ResourceException e) {
                logger.error(CLASSNAME, methodName, e);
            }
        }
        result.setSendStatus("Failed");
        logger.exit(CLASSNAME, methodName, null);
        return result;
    }

    /**
     * Rejects a null configuration with IllegalArgumentException; the context argument is not
     * kept.
     */
    public void init(Context context, Config deliveryConfig) throws BCGSenderException {
        String methodName = "init";
        logger.entry(CLASSNAME, methodName, null);
        if (deliveryConfig == null) {
            throw new IllegalArgumentException("deliveryConfig is null.");
        }
        this.deliveryConfig = deliveryConfig;
        logger.exit(CLASSNAME, methodName, null);
    }

    /**
     * A null document throws IllegalArgumentException before anything else; other exceptions are
     * caught and turned into a "Failed" result carrying the exception.
     */
    public SenderResult send(BusinessDocumentInterface document) {
        String methodName = "send";
        if (document == null) {
            throw new IllegalArgumentException("document is null.");
        }
        logger.entry(CLASSNAME, methodName, "Document UUID: " + document.getDocumentUUID());
        SenderResult result = new SenderResult();
        String dirPath = null;
        String fileName = null;
        try {
            String jndiName = (String) deliveryConfig.getAttribute(KEY_CF_JNDI_NAME);
            logger.debug(CLASSNAME, methodName, "CF JNDI name: " + jndiName);
            // A per-document x-out-directory overrides the configured output directory.
            String x_out_directory = (String) document.getAttribute("x-out-directory");
            if (x_out_directory != null) {
                dirPath = x_out_directory;
            } else {
                dirPath = (String) deliveryConfig.getAttribute(KEY_OUTPUT_DIRECTORY);
            }
            logger.debug(CLASSNAME, methodName, "Dir path: " + dirPath);
            String bcg_out_doc_filename = (String) document.getAttribute("x-out-filename");
            /*
             * if conf string "Unique FileName" maps to "yes" then generate file name using the doc filename and doc uuid.
             * otherwise use the doc filename from doc if available
             */
            if (bcg_out_doc_filename != null) {
                // With "Unique FileName" set to yes in any case, x-out-filename "orders.xml" and
                // UUID "u1" give "orders.xmlu1": the UUID is appended with no separator. Any other
                // value, or none, keeps the name as given.
                String uniqueFileName = (String) deliveryConfig.getAttribute("Unique FileName");
                if ("yes".equalsIgnoreCase(uniqueFileName)) {
                    fileName = bcg_out_doc_filename + document.getDocumentUUID();
                } else {
                    fileName = bcg_out_doc_filename;
                }
            } else {
                // Without x-out-filename, the document UUID alone becomes the file name.
                fileName = document.getDocumentUUID();
            }
            {
                javax.resource.cci.ConnectionFactory connFactory = null;
                JNDIUtility jndiUtility = JNDIUtility.getInstance();
                jndiUtility.setLocalCTX(true);
                connFactory = (ConnectionFactory) jndiUtility.lookup(jndiName);
                // The connection and interaction go into fields rather than locals so that cancel
                // can reach them.
                conn = connFactory.getConnection();
                interaction = conn.createInteraction();
                logger.debug(CLASSNAME, methodName, "USing create method to create new file");
                // If the file already exists, the adapter throws DuplicateRecordException, which
                // the first catch below handles.
                execute("Create", dirPath, fileName, document, result);
            }
        } catch (com.ibm.j2ca.base.exceptions.DuplicateRecordException de) {
            logger.debug(CLASSNAME, methodName, de);
            logger.debug(CLASSNAME, methodName, "Duplicate record , over-writing existing file.");
            try {
                logger.debug(CLASSNAME, methodName, "Using over-write method");
                execute("Overwrite", dirPath, fileName, document, result);
            } catch (Exception e1) {
                logger.error(CLASSNAME, methodName, e1);
                result.setAttribute("DeliveryException", e1);
                result.setSendStatus("Failed");
            }
        } catch (Exception e) {
            logger.error(CLASSNAME, methodName, e);
            result.setAttribute("DeliveryException", e);
            result.setSendStatus("Failed");
        } finally {
            if (interaction != null) {
                try {
                    interaction.close();
                } catch (javax.resource.ResourceException e) {
                    logger.error(CLASSNAME, methodName, e);
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (javax.resource.ResourceException e) {
                    logger.error(CLASSNAME, methodName, e);
                }
            }
        }
        logger.exit(CLASSNAME, methodName, result.toString());
        return result;
    }

    /**
     * Runs the adapter's Create or Overwrite function on the document's file and marks the result
     * sent. The file is closed whether or not the call succeeds.
     */
    private void execute(String functionName, String dirPath, String fileName, BusinessDocumentInterface document,
            SenderResult result) throws Exception {
        // Logs under the name of send, the method this helper serves.
        String methodName = "send";
        com.ibm.j2ca.ftp.FTPFileInteractionSpec ispec = new com.ibm.j2ca.ftp.FTPFileInteractionSpec();
        ispec.setFunctionName(functionName);
        ispec.setDirectoryPath(dirPath);
        ispec.setFilename(fileName);
        com.ibm.j2ca.ftp.record.FTPInputStreamRecord record = new com.ibm.j2ca.ftp.record.FTPInputStreamRecord();
        // The file is opened before the try, so a missing file throws straight to send with no
        // stream left to close.
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(document.getDocument()));
        try {
            record.setInputStream(bis);
            logger.debug(CLASSNAME, methodName, "Calling execute.");
            // The status becomes "sent" only after the adapter returns; an exception here leaves
            // the result as it was and propagates to send.
            com.ibm.j2ca.ftp.record.FTPStructuredRecord outRec = (com.ibm.j2ca.ftp.record.FTPStructuredRecord) (Object) interaction.execute(ispec, record);
            logger.debug(CLASSNAME, methodName, "execute method returned. file name created : " + outRec.getEISRepresentation().toString());
            result.setSendStatus("sent");
        } finally {
            try {
                bis.close();
            } catch (java.io.IOException ioe) {
                logger.error(CLASSNAME, methodName, ioe);
            }
        }
    }
}
