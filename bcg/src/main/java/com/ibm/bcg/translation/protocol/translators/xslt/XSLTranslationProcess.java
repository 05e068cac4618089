/*
 * Runs XSLTranslation as a workflow step. It reads the document's current file, translates it,
 * writes the result to a new file in the document's in-process directory and points the document
 * at that file. The outcome is reported through messages attached to the document, an info message
 * on success or an error message on failure, instead of a thrown exception. On failure the
 * document's location is left unchanged. The Context overload takes the connection from the
 * context and delegates to the two-argument process.
 */
package com.ibm.bcg.translation.protocol.translators.xslt;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.translation.protocol.ITranslation;
import com.ibm.bcg.translation.protocol.ProtocolUtil;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Vector;

/**
 * The process class for XSLT Translation. Runs XSLTranslation on the document and stores the
 * transformed output as the document's new location.
 */
public class XSLTranslationProcess implements BusinessProcess {
    public static final String copyright = 
        "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
        "(C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final String sourceClass = XSLTranslationProcess.class.getName();
    /**
     * Appended to the document's VUID to name the output file, for example "123456" becomes
     * "123456-xslt".
     */
    private static final String EXT = "-xslt";

    public XSLTranslationProcess() {
    }

    public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {
        final String sourceMethod = "process";
        // A null document gets no messages and null is returned.
        if (vcDoc == null) {
            DebugLogger.warn(sourceClass, sourceMethod, "process() - vcDoc is null");
            return null;
        }

        // Every path after this point, including the early returns, hands these messages to the
        // document in the finally block.
        Vector msgVec = new Vector();
        Message msg = null;
        InputStream inputs = null;
        try {
            if (DebugLogger.isDebugEnabled(sourceClass)) {
                DebugLogger.debug(sourceClass, sourceMethod, 
                    "process() - getLocation()=" + vcDoc.getLocation());
            }

            String fromProtocol = vcDoc.getValue("FromProtocolName");
            String toProtocol = vcDoc.getValue("ToProtocolName");
            
            // The whole current file is read into memory, because translate works on a byte array.
            byte[] data = Util.readFile(vcDoc.getLocation()); 
            // A new translator is made for each call, so its output and error fields never carry
            // over between documents.
            ITranslation xlator = new XSLTranslation();

            if (DebugLogger.isDebugEnabled(sourceClass)) {
                DebugLogger.debug(sourceClass, sourceMethod, 
                    "process() - starting the translation, fromProtocol=" +
                    fromProtocol + ", toProtocol=" + toProtocol);
            }

            long before = System.currentTimeMillis();

            try {
               xlator.translate(vcDoc, data, null);

               if (DebugLogger.isDebugEnabled(sourceClass)) {
                  DebugLogger.debug(sourceClass, sourceMethod, "process() - end of translation, total time=" +
                      Long.toString(System.currentTimeMillis() - before) + " ms");
               }
            } catch (Exception exc) {
               // Translation failures are handled here so that the translator's collected error
               // text is logged at info level. The method returns with the location unchanged, and
               // the finally block still attaches the error message.
               if (DebugLogger.isInfoEnabled(sourceClass)) {
                   DebugLogger.info(sourceClass, sourceMethod, 
                       "process() - translation failed, reason=" + xlator.getErrors());
               }
               msg = Util.logError(vcDoc, "200005", "Failed", sourceClass, exc.getMessage(), "3", exc);
               msgVec.add(msg);
            return vcDoc;
            }

            // Created in the directory object stored under "InProcessDirectory" and named from the
            // VUID plus EXT.
            File transformedFile = 
                ProtocolUtil.newFile(
                    (File) vcDoc.getObject("InProcessDirectory"), vcDoc.getVUID() + EXT);

            Util.writeFile(transformedFile, xlator.getOutput());            
            msg = Util.logInfo(vcDoc, "200004", sourceClass,
                    fromProtocol + "|" + vcDoc.getValue("FromProtocolVersion") + "|" +
                    toProtocol + "|" + vcDoc.getValue("ToProtocolVersion"), transformedFile);
            msg.setValue("ResourceId", "320013");
            msgVec.add(msg);
            // The location is moved only after the file is written, so later steps read the
            // transformed bytes.
            vcDoc.setLocation(transformedFile);
                        
            String outEncoding = xlator.getOutputEncoding();
            if (DebugLogger.isDebugEnabled(sourceClass)) {
               DebugLogger.debug(sourceClass, sourceMethod, "outEncoding="+outEncoding);
            }
            // Null when the output is not parseable XML or the document was a signal.
            // TransformedDoc is set only on this success path.
            vcDoc.setValue("OutboundEncoding", outEncoding);
            vcDoc.setValue("TransformedDoc", "true");

        } catch (Exception e) {
            DebugLogger.error(sourceClass, sourceMethod, "process()", e);
            msg = Util.logError(vcDoc, "200005", "Failed", sourceClass, e.getMessage(), "3", e);
            msgVec.add(msg);
            return vcDoc;
        } finally {
            vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));
        }
        return vcDoc;
    }

    /**
     * There is nothing to clear, because process keeps no state in fields between calls.
     */
    public boolean reset() {
        return true;
    }
    /**
     * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface#process(com.ibm.bcg.bcgdk.common.Context, com.ibm.bcg.bcgdk.common.BusinessDocumentInterface)
     */
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
        // The connection is looked up under the "DBConnection" key. bDoc must be a
        // BusinessDocument for the cast below.
        Connection connection = (Connection) context.getContext("DBConnection");

        return process((BusinessDocument) bDoc, connection);
    }
    
}
