/*
 * Turns event records into log Messages, sends trace text to log4j categories chosen by severity,
 * and hands out message IDs. logEvent and processEventToMessage build a Message the same way:
 * event code and fault type, then document values or the document and parent IDs, source class,
 * stack trace text and the parameters joined with "|". logEvent writes the Message through one
 * static VMSLog shared by every instance. processEventToMessage returns the Message to its caller
 * instead.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BCGUtilInterface;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.server.util.VUID;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

public class BCGUtilDelegate implements BCGUtilInterface {
    /**
     * Used only by processEventToMessage, to report failures while building a Message.
     */
    private static final org.apache.log4j.Category LOGGER = org.apache.log4j.Category.getInstance(BCGUtilDelegate.class.getName());
    /**
     * Shared by every instance, and each logEvent call may switch its category, so it is used only
     * inside the lock in logEvent.
     */
    private static final VMSLog log = new VMSLog(Logger.getLogger("BCGUtilDelegate"));

    /**
     * Always returns true. Exceptions from the event getters, including a NullPointerException
     * when eventInfo is null, reach the caller.
     */
    public boolean logEvent(EventInfo eventInfo) {
        String eventCode = eventInfo.getEventCode();
        String documentState = null;
        BusinessDocumentInterface doc = eventInfo.getBusinessDocument();
        if (doc != null) {
            documentState = eventInfo.getBusinessDocument().getDocumentState();
        }
        String stackTrace = null;
        Throwable t = eventInfo.getStackTrace();
        if (t != null)
            stackTrace = stackTraceToString(t);

        String params[] = eventInfo.getParams();
        String sourceClassName = eventInfo.getSourceClass();
        String faultType = eventInfo.getFaultType();

        Message msg = new Message(eventCode, documentState, eventInfo.getFaultType());
        if (doc != null) {
            // The cast needs the document to be a BusinessDocument; any other implementation
            // throws ClassCastException.
            msg.setDocumentValues((BusinessDocument)eventInfo.getBusinessDocument());
            msg.setLocation(eventInfo.getBusinessDocument().getOriginalFile());
        }
        else {
            // With no document attached, each ID is copied only when it is non-null.
            String documentUUID = eventInfo.getDocumentUUID();
            if(documentUUID != null)
                msg.setValue("BusinessDocumentId", documentUUID);

            String documentParentUUID = eventInfo.getDocumentParentUUID();
            if(documentParentUUID != null)
                msg.setValue("ParentBusinessDocumentId", documentParentUUID);
        }
        if (sourceClassName != null)
            msg.setValue("SourceClass", sourceClassName);
        if (faultType != null)
            msg.setValue("FaultType", faultType);
        if (stackTrace != null)
            msg.setValue("StackTrace", stackTrace);

        if (params != null) {
            // Each parameter gets a trailing "|" and the last one is cut off, so {"a","b"} becomes
            // "a|b|" and then "a|b". An empty array leaves "" and sets ArgumentString to the empty
            // string. A null element appears as "null".
            String finalParam = "";
            for (int i = 0; i < params.length; i++)
                finalParam += params[i] + "|";
            if (!finalParam.equals("")) {
                int ind = finalParam.lastIndexOf("|");
                finalParam = finalParam.substring(0,ind);
            }
            msg.setValue("ArgumentString", finalParam);
        }

        // setCategory and log must run under the same lock, or another thread could change the
        // category between them. When sourceClassName is null, the category set by an earlier call
        // stays in effect.
        synchronized (log) {
            if (sourceClassName != null)
                log.setCategory(Logger.getLogger(sourceClassName));
            log.log(msg);
        }
        return true;
    }

    /**
     * severity must be non-null, because equals is called on it. Only "Error", "Debug", "Info",
     * "Warning" and "Critical", in that exact case, are logged; any other value drops the message.
     * A null category falls back to this class's name.
     */
    public void trace(String severity, String category,  String msg, Throwable t) {
        if(category == null)  {
            category = BCGUtilDelegate.class.getName();
        }

        org.apache.log4j.Category TR_LOGGER = org.apache.log4j.Category.getInstance(category);
        if (severity.equals("Error")) {
            if (t == null) {
                TR_LOGGER.error(msg);
            } else {
                TR_LOGGER.error(msg, t);
            }
        } else if (severity.equals("Debug")) {
        if (t == null) {
                TR_LOGGER.debug(msg);
            } else {
                TR_LOGGER.debug(msg, t);
            }
        } else if (severity.equals("Info")) {
            if (t == null) {
                TR_LOGGER.info(msg);
            } else {
                TR_LOGGER.info(msg, t);
            }
        } else if (severity.equals("Warning")) {
            if(t == null) {
                TR_LOGGER.warn(msg);
            } else {
                TR_LOGGER.warn(msg, t);
            }
        } else if (severity.equals("Critical")) {
            if(t == null) {
                TR_LOGGER.fatal(msg);
            } else {
                TR_LOGGER.fatal(msg, t);
            }
        }
    }

    /**
     * Each call creates a new VUID and returns its message ID.
     */
    public String generateUUID() {
        VUID vuid = new VUID();
        return vuid.getMessageID();
    }

    /**
     * Prints the trace into an in-memory buffer and returns it as text. Anything thrown while
     * printing is ignored, and whatever was already written is returned.
     */
    private String stackTraceToString(Throwable e) {
        ByteArrayOutputStream stackOut = null;
        PrintWriter pw = null;
        String stackTraceString = null;
        try {
            stackOut = new ByteArrayOutputStream();
            pw = new PrintWriter(stackOut);
            e.printStackTrace(pw);
        } catch (Exception ex) {
            // ignored
        } finally {
            try {
                // PrintWriter buffers its output, so it must be flushed before toString, or the
                // string could be empty. If the writer was never created, the call fails here, the
                // failure is ignored, and null is returned.
                pw.flush();
                stackTraceString = stackOut.toString();
                stackOut.close();
                pw.close();
            } catch (Exception ex) {
                // ignored
            }
        }
        return stackTraceString;

    }
    /**
     * Static version of the building steps in logEvent. It formats the stack trace with
     * VMSLog.getStackTrace and builds the Message with a null document state. An exception before
     * the Message is created returns null. An exception after that returns the partly filled
     * Message. Either way the exception is logged to LOGGER.
     */
    public static Message processEventToMessage(EventInfo eventInfo) {
        Message msg = null;
        try {
            String eventCode = eventInfo.getEventCode();
            String documentState = null;
            BusinessDocumentInterface doc = eventInfo.getBusinessDocument();
            if (doc != null) {
                documentState = eventInfo.getBusinessDocument().getDocumentState();
            }
            String stackTrace = null;
            Throwable t = eventInfo.getStackTrace();
            if (t != null) {
                stackTrace = VMSLog.getStackTrace(t);
            }

            String params[] = eventInfo.getParams();
            String sourceClassName = eventInfo.getSourceClass();
            String faultType = eventInfo.getFaultType();


            msg = new Message(eventCode, null, faultType);
            if (doc != null) {
                msg.setDocumentValues((BusinessDocument) eventInfo.getBusinessDocument());
                msg.setLocation(eventInfo.getBusinessDocument().getOriginalFile());
            } else {
                String documentUUID = eventInfo.getDocumentUUID();
                if (documentUUID != null) {
                    msg.setValue("BusinessDocumentId", documentUUID);
                }
                String documentParentUUID = eventInfo.getDocumentParentUUID();
                if (documentParentUUID != null) {
                    msg.setValue("ParentBusinessDocumentId", documentParentUUID);
                }
            }

            if (sourceClassName != null) {
                msg.setValue("SourceClass", sourceClassName);
            }
            if (faultType != null) {
                msg.setValue("FaultType", faultType);
            }
            if (stackTrace != null) {
                msg.setValue("StackTrace", stackTrace);
            }

            if (params != null) {
                // Same join as in logEvent: {"x"} becomes "x|" and then "x".
                String finalParam = "";
                for (int i = 0; i < params.length; i++) {
                    finalParam += params[i] + "|";
                }
                if (!finalParam.equals("")) {
                    int ind = finalParam.lastIndexOf("|");
                    finalParam = finalParam.substring(0, ind);
                }
                msg.setValue("ArgumentString", finalParam);
            }
        }catch(Exception ex){
            // Both the exception message and the exception itself are logged, so the stack trace
            // is kept.
            LOGGER.error("Error occured while processing an EventInfo to Message " + ex.getMessage(), ex);            
        }
        return msg;
    }
}
