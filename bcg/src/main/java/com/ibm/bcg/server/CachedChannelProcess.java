/*
 * Finds the routing channel for a business document and records the result on the document itself.
 * process first may assign a channel id to a generated failure MDN by reading the database, then
 * either re-checks an id already on the document or, after hasChannelInfo confirms the needed
 * values are present, looks the channel up in ChannelCache by content or package values, with a
 * retry over alternate sender ids for web-service documents. doChannelCheck builds
 * CheckChannelParameters, lets pre- and post-process handlers choose or adjust the channel, copies
 * the channel's values onto the document and validates client IP and certificate. Errors and the
 * success notice are Message objects gathered in one list, which the finally block of process
 * attaches to the document.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.channel.Channel;
import com.ibm.bcg.channel.ChannelCache;
import com.ibm.bcg.channel.ChannelCheckPostProcessHandler;
import com.ibm.bcg.channel.ChannelCheckPreProcess;
import com.ibm.bcg.channel.ChannelCheckPreProcessHandler;
import com.ibm.bcg.channel.CheckChannelParameters;
import com.ibm.bcg.channel.DBChannelCheck;
import com.ibm.bcg.channel.EBMSChannelCheckPreprocess;
import com.ibm.bcg.channel.EDIChannelCheckPostProcess;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stateless business-process step: every value it works with is read from and written back to the
 * BusinessDocument passed in, so one instance can serve any number of documents.
 */
public class CachedChannelProcess implements com.ibm.bcg.server.BusinessProcess
{
    public static final String copyright = "Licensed Materials - Property of Sample Vendor , 5724-L68, 5724-L69." + " (C) Copyright Sample Vendor 2008" + " - All Rights Reserved."
            + " US Government Users Restricted Rights - Use," + " duplication or disclosure restricted by GSA ADP" + " Schedule Contract with Sample Vendor.";

    /**
     * Class name passed with each DebugLogger call so every log line names this class as its
     * source.
     */
    private static final String sourceClass = CachedChannelProcess.class.getName();
    private static final BCGLogger log = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Lookup strategies passed to doChannelCheck as lookupType; 1 re-checks the ChannelId already
     * set on the document, using the package party ids when no initiating partner id is present.
     */
    private static final int LOOKUP_BY_CHANNELID = 1;

    /**
     * 2 matches on the content-level partner ids and the document's own protocol and process
     * values.
     */
    private static final int LOOKUP_BY_CONTENT_VALUES = 2;
    /**
     * 3 matches on the package-level partner ids, with protocol and process forced to Binary 1.0.
     */
    private static final int LOOKUP_BY_PACKAGE_VALUES = 3;

    /** 
     * This method is called by Business Process Framework to process
     * the given BusinessDocument.
     * @param vcDoc - The BusinessDocument to be processed.
     * @return vcDoc - The processed BusinessDocument.
     */
    public com.ibm.bcg.server.BusinessDocument process(com.ibm.bcg.server.BusinessDocument vcDoc, Connection transConn)
    {
        // The method name passed to every log call made from process.
        final String sourceMethod = "process";
        // Collects every Message produced during this run; the finally block attaches it to the
        // document only if it is non-empty, so a method that sets messages directly
        // (hasChannelInfo) does not get a second call.
        ArrayList newMessages = new ArrayList(10);
        Message mess = null;
        // Becomes true once the content lookup has run; the package lookup below is skipped
        // whenever it is true.
        boolean contentOrPackage = false;
        try
        {
            // The MDN step must come first: it may put a ChannelId on the document, which sends
            // the document down the re-check branch below instead of the content/package search.
            DebugLogger.logDebug(log, sourceClass, sourceMethod, "Looking up channel for failure MDN");
            // Find Channel Info for Failure MDN
            doChannelLookUpForFailureMDN(vcDoc);
            DebugLogger.logDebug(log, sourceClass, sourceMethod, "After Looking up channel for failure MDN");

            // A ChannelId already present, from the sender or from the MDN step, means the channel
            // is only re-validated, not searched for.
            if (vcDoc.getValue("ChannelId") != null)
            {
                vcDoc = doChannelCheck(vcDoc, LOOKUP_BY_CHANNELID, newMessages, transConn);
                DebugLogger.logDebug(log, sourceClass, sourceMethod, "Doc has CHANNELID already set");
                DebugLogger.logInfo(log, sourceClass, sourceMethod, "CHANNELID = " + vcDoc.getValue("ChannelId"));
                // Set on this branch whatever the result of the check, while the search branch
                // sets it only for synchronous flows that found a channel.
                vcDoc.setValue("SyncFailureType", "SyncProcessingFailure");
            } else
            {
                // When the document lacks required values, hasChannelInfo has already attached a
                // failure message and set the state to Failed, so this branch adds nothing and the
                // document is returned as is.
                if (hasChannelInfo(vcDoc))
                {
                    // Lookup type selection, traced: null or "contentOnly" runs only the content
                    // lookup; "packageOnly" skips it and, because contentOrPackage then stays
                    // false, runs only the package lookup below.
                    if (!"packageOnly".equals(vcDoc.getValue("ChannelLookupType")))
                    {
                        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Into package only");
                        vcDoc = doChannelCheck(vcDoc, LOOKUP_BY_CONTENT_VALUES, newMessages, transConn);
                        contentOrPackage = true;
                    }
                    // With contentOrPackage true after any content lookup, this condition can only
                    // hold when ChannelLookupType is "packageOnly".
                    if ((vcDoc.getValue("ChannelId") == null) && !"contentOnly".equals(vcDoc.getValue("ChannelLookupType")) && (!contentOrPackage))
                    {
                        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Into contentonly channelcheck");
                        vcDoc = doChannelCheck(vcDoc, LOOKUP_BY_PACKAGE_VALUES, newMessages, transConn);
                    }

                    // If web service profile and no channel found yet, if we have alt business ids then do channel lookup for each
                    if(vcDoc.getValue("ChannelId") == null && vcDoc.getValue("FromProtocolName").equals("Web Service")) {
                        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Into webservices based channel check");
                        // Expected to be a list of String sender ids; a null list skips the retry.
                        ArrayList altFromBusinessIds = (ArrayList) vcDoc.getObject("AltFromBusinessIds");

                        if(altFromBusinessIds != null) {
                            Iterator it = altFromBusinessIds.iterator();
                            // Stops at the first id that yields a ChannelId; the partner-id fields
                            // keep the last id tried, whether or not it matched.
                            while (it.hasNext() && vcDoc.getValue("ChannelId") == null) {
                                String fmBusId = (String) it.next();
                                // Both the from and the initiating partner id are overwritten so
                                // the content lookup in doChannelCheck reads the alternate id.
                                vcDoc.setValue("FromPartnerBusinessId", fmBusId);
                                vcDoc.setValue("InitiatingPartnerBusinessId", fmBusId);
                                // Each attempt gets its own list so a success can discard the
                                // failure messages from earlier attempts.
                                ArrayList newMessages2 = new ArrayList(1);
                                vcDoc = doChannelCheck(vcDoc, LOOKUP_BY_CONTENT_VALUES, newMessages2, transConn);
                                if(vcDoc.getValue("ChannelId") != null) {
                                    // On success only this attempt's messages are kept (for
                                    // example the lookup-success notice); on failure they are
                                    // appended to the running list.
                                    newMessages = newMessages2;
                                }
                                else {
                                    newMessages.addAll(newMessages2);
                                }
                            }
                        }
                    }

                    // No channel after every attempt: gather the lookup values into a failure
                    // message whose type depends on ChannelReturnCode.
                    if (vcDoc.getValue("ChannelId") == null)
                    {
                        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Channel id is null");
                        // Copies of the lookup inputs, read again here because the web-service
                        // loop may have changed the partner ids.
                        String fromBusinessID = vcDoc.getValue("FromPartnerBusinessId");
                        String toBusinessID = vcDoc.getValue("ToPartnerBusinessId");
                        String fromProtocol = vcDoc.getValue("FromProtocolName");
                        String fromProtocolVer = vcDoc.getValue("FromProtocolVersion");
                        String fromProcessCd = vcDoc.getValue("FromProcessCode");
                        String fromProcessVer = vcDoc.getValue("FromProcessVersion");
                        String initBusinessID = vcDoc.getValue("InitiatingPartnerBusinessId");
                        String destinationCD = vcDoc.getValue("DestinationType");
                        String fromPackagingName = vcDoc.getValue("FromPackagingName");
                        String fromPackagingVer = vcDoc.getValue("FromPackagingVersion");
                        String fromPkgBusinessID = vcDoc.getValue("PackageFromPartnerBusinessId");
                        String toPkgBusinessID = vcDoc.getValue("PackageToPartnerBusinessId");
                        String initPkgBusinessID = vcDoc.getValue("PackageInitPartnerBusinessId");
                        String routeType = vcDoc.getValue("ChannelLookupType");
                        String activityName = vcDoc.getValue("ActivityName");
                        String actionName = vcDoc.getValue("GlobalBusinessActionCode");
                        String signalName = vcDoc.getValue("GlobalBusinessSignalCode");
                        String returnCode = vcDoc.getValue("ChannelReturnCode");
                        String appSenderID = (String) vcDoc.getAttribute("FRbcg.connection.profile.edi.appsenderid");
                        String appReceiverID = (String) vcDoc.getAttribute("FRbcg.connection.profile.edi.appreceiverid");
                        String ediUsageIndicator = (String) vcDoc.getAttribute("FRbcg.connection.profile.edi.usage");
                        String ediConnectionQualifier = (String) vcDoc.getAttribute("FRbcg.connection.profile.edi.qualifier1");
                        String parentInclusion = (String) vcDoc.getAttribute("BCG_PARENTINCLUSION");
                        // The outbound side of the document is marked "Unknown" because no channel
                        // supplied real values.
                        vcDoc.setValue("ToProtocolName", "Unknown");
                        vcDoc.setValue("ToProtocolVersion", "Unknown");
                        vcDoc.setValue("ToProcessCode", "Unknown");
                        vcDoc.setValue("ToProcessVersion", "Unknown");
                        vcDoc.setValue("ChannelStatusName", "Unknown");
                        vcDoc.setValue("WorkFlowName", "Unknown");
                        vcDoc.setValue("WorkFlowDefinition", "Unknown");
                        // Only a synchronous document (ResponseURL set) whose sender protocol is
                        // RosettaNet gets ReportSyncStatus false.
                        if ((vcDoc.getValue("ResponseURL")) != null)
                        {
                            if ((fromProtocol != null)
                                    && (fromProtocol.equals("RosettaNet"))) {
                                vcDoc.setValue("ReportSyncStatus", "false");
                            }
                        }
                        // set error messages
                        StringBuffer globalTextParameters = new StringBuffer();
                        DebugLogger.logDebug(log, sourceClass, sourceMethod, " db return code=", returnCode);
                        // Null means no return code was written by doChannelCheck; it maps to the
                        // generic "Connection not found" message.
                        if (returnCode == null)
                        {
                            mess = new Message("210001", "Failed", "Error");
                            mess.setValue("MessageName", "Connection not found");
                            mess.setValue("ResourceId", "210001");
                        } else
                        {
                            // Each return code picks a message id, name and ResourceId and may add
                            // context fields; codes not listed here, such as "0", leave mess null
                            // and fall through to the default below.
                            if ((returnCode.equals("3")) || (returnCode.equals("4")))
                            {
                                // Use same argument string
                                mess = new Message("210012", "Failed", "Error");
                                mess.setValue("MessageName", "B2B Capability not found");
                                mess.setValue("ResourceId", "210002");

                            } else if (returnCode.equals("5"))
                            {
                                mess = new Message("210013", "Failed", "Error");
                                mess.setValue("MessageName", "Connection not fully configured");
                                mess.setValue("ResourceId", "210003");
                                // For code "5" the destination is reported, or the fixed text
                                // "Information Unavailable" when DestinationType is missing.
                                if (destinationCD != null)
                                {
                                    globalTextParameters.append(destinationCD);
                                } else
                                {
                                    globalTextParameters.append("Information Unavailable");
                                }
                            } else if (returnCode.equals("6"))
                            {
                                mess = new Message("210002", "Failed", "Error");
                                mess.setValue("MessageName", "Channel Lookup Failed");
                                mess.setValue("ResourceId", "210013");
                                // Codes "6", "7" and "8" report the from id, the to id, or both
                                // joined by '|'; a null id is written as the text "null".
                                globalTextParameters.append(fromBusinessID);

                            } else if (returnCode.equals("7"))
                            {
                                mess = new Message("210002", "Failed", "Error");
                                mess.setValue("MessageName", "Channel Lookup Failed");
                                mess.setValue("ResourceId", "210014");
                                globalTextParameters.append(toBusinessID);

                            } else if (returnCode.equals("8"))
                            {
                                mess = new Message("210002", "Failed", "Error");
                                mess.setValue("MessageName", "Channel Lookup Failed");
                                mess.setValue("ResourceId", "210015");
                                globalTextParameters.append(fromBusinessID + '|' + toBusinessID);

                            } else if (returnCode.equals("9"))
                            {
                                mess = new Message("210012", "Failed", "Error");
                                mess.setValue("MessageName", "B2B Capability not found");
                                mess.setValue("ResourceId", "210016");
                                globalTextParameters.append(fromPackagingName + '|' + fromPackagingVer);

                            } else if (returnCode.equals("10"))
                            {
                                mess = new Message("210012", "Failed", "Error");
                                mess.setValue("MessageName", "B2B Capability not found");
                                mess.setValue("ResourceId", "210017");
                                globalTextParameters.append(fromProtocol + '|' + fromProtocolVer);

                            } else if (returnCode.equals("11"))
                            {
                                mess = new Message("210012", "Failed", "Error");
                                mess.setValue("MessageName", "B2B Capability not found");
                                mess.setValue("ResourceId", "210018");
                                globalTextParameters.append(fromProcessCd + '|' + fromProcessVer);

                            } else if (returnCode.equals("12"))
                            {
                                mess = new Message("210012", "Failed", "Error");
                                mess.setValue("MessageName", "B2B Capability not found");
                                mess.setValue("ResourceId", "210019");

                            } else if (returnCode.equals("13"))
                            {
                                mess = new Message("210012", "Failed", "Error");
                                mess.setValue("MessageName", "B2B Capability not found");
                                mess.setValue("ResourceId", "210020");
                                globalTextParameters.append(fromPackagingName + '|' + fromPackagingVer);

                            } else if (returnCode.equals("14"))
                            {
                                mess = new Message("210012", "Failed", "Error");
                                mess.setValue("MessageName", "B2B Capability not found");
                                mess.setValue("ResourceId", "210021");
                                globalTextParameters.append(fromProtocol + '|' + fromProtocolVer);

                            } else if (returnCode.equals("15"))
                            {
                                mess = new Message("210012", "Failed", "Error");
                                mess.setValue("MessageName", "B2B Capability not found");
                                mess.setValue("ResourceId", "210022");
                                globalTextParameters.append(fromProcessCd + '|' + fromProcessVer);
                            }
                        }
                        // Default for any unmatched code, including "0": that value remains when a
                        // channel was found but then rejected by the IP or certificate check in
                        // doChannelCheck, which clears ChannelId.
                        if (mess == null)
                        {
                            mess = new Message("210001", "Failed", "Error");
                            mess.setValue("MessageName", "Connection not found");
                            mess.setValue("ResourceId", "210001");
                        }
                        // construct message argument string
                        StringBuffer sb = new StringBuffer();
                        sb.append(vcDoc.getValue("ChannelReturnCode"));
                        // The code-specific fields are included only when present, so field
                        // positions after the return code shift by code.
                        if (globalTextParameters.length() != 0)
                        {
                            sb.append("|" + globalTextParameters.toString());
                        }
                        // Null values are written as "null" by string concatenation, which keeps
                        // the number of fixed fields constant.
                        sb.append("|" + initBusinessID + "|" + fromBusinessID + "|" + toBusinessID);
                        sb.append("|" + initPkgBusinessID + "|" + fromPkgBusinessID + "|" + toPkgBusinessID);
                        sb.append("|" + fromPackagingName + "|" + fromPackagingVer);
                        sb.append("|" + fromProtocol + "|" + fromProtocolVer);
                        sb.append("|" + fromProcessCd + "|" + fromProcessVer);
                        sb.append("|" + destinationCD);
                        sb.append("|" + activityName + "|" + actionName + "|" + signalName);
                        sb.append("|" + routeType);

                        // Optional EDI profile attributes, each with a trailing comma except the
                        // last; for example qualifier "ZZ" and usage "P" give "qualifier1 = ZZ,edi
                        // usage type = P,".
                        StringBuffer otherAttributes = new StringBuffer();

                        if (ediConnectionQualifier != null && ediConnectionQualifier.length() != 0)
                        {
                            otherAttributes.append("qualifier1 = " + ediConnectionQualifier + ",");
                        }

                        if (ediUsageIndicator != null && ediUsageIndicator.length() != 0)
                        {
                            otherAttributes.append("edi usage type = " + ediUsageIndicator + ",");
                        }

                        if (appSenderID != null && appSenderID.length() != 0)
                        {
                            otherAttributes.append("app sender id = " + appSenderID + ",");
                        }

                        if (appReceiverID != null && appReceiverID.length() != 0)
                        {
                            otherAttributes.append("app receiver id = " + appReceiverID);
                        }
                        // A "-" holds the field's place when no EDI attribute is set, so the
                        // following parent field stays in the same position.
                        if (otherAttributes.length() != 0)
                        {
                            sb.append("|" + otherAttributes.toString());
                        } else
                        {
                            sb.append("|-");
                        }

                        // Print parent activity ID
                        StringBuffer parentDocument = new StringBuffer();

                        // BCG_PARENTINCLUSION, when non-empty, is reported as the parent activity
                        // id; otherwise "-" is appended.
                        if (parentInclusion != null && parentInclusion.length() != 0)
                        {
                            parentDocument.append("Parent Activity id = " + parentInclusion);
                        }

                        if (parentDocument.length() != 0)
                        {
                            sb.append("|" + parentDocument.toString());
                        } else
                        {
                            sb.append("|-");
                        }

                        // Copies the document's values into the message before the argument string
                        // is set.
                        mess.setDocumentValues(vcDoc);
                        mess.setValue("ArgumentString", sb.toString());
                        DebugLogger.logError(log, sourceClass, sourceMethod, mess);
                        newMessages.add(mess);

                    } else if ((vcDoc.getValue("ResponseURL")) != null)
                    { // Synchronous flow
                        vcDoc.setValue("SyncFailureType", "SyncProcessingFailure");
                    }
                } // else has bad channel attributes.

            }
            // The finally block runs after this return and returns vcDoc itself, so this value is
            // what the caller receives either way.
            return vcDoc;
        } catch (Exception e)
        {
            // Any exception from the lookup steps, including one rethrown by doChannelCheck,
            // becomes a generic system-error message tagged with the document's VUID.
            Message errMess = new Message("210000", "Failed", "Error");
            errMess.setValue("MessageName", "System Error in CachedChannelProcess");
            errMess.setValue("ArgumentString", vcDoc.getVUID());
            errMess.setValue("ResourceId", "210004");
            newMessages.add(errMess);
            return vcDoc;
        } finally
        {
            // Messages are attached only when some were produced; the return in finally also
            // discards any exception still propagating from the try or catch.
            if (newMessages.size() > 0)
                vcDoc.setNewMessages((Message[]) newMessages.toArray(new Message[0]));
            return vcDoc;
        }
    }

    /** 
     * This process keeps no state, thus the method always returns true.
     */
    public boolean reset()
    {
        // Nothing is held between documents, so there is nothing to clear.
        return (true);
    }

    /** 
     * This method checks if the business document contains enough information to
     * construct a Channel from it.
     */
    private boolean hasChannelInfo(BusinessDocument vcDoc)
    {
        // Checks that every value a channel lookup needs is present; on failure it attaches its
        // own message and marks the document Failed rather than using the caller's list.
        final String sourceMethod = "hasChannelInfo";
        Message[] mess;
        boolean success = true;
        String fromBusinessID = vcDoc.getValue("FromPartnerBusinessId");
        String toBusinessID = vcDoc.getValue("ToPartnerBusinessId");
        String fromProtocol = vcDoc.getValue("FromProtocolName");
        String fromProtocolVer = vcDoc.getValue("FromProtocolVersion");
        String fromProcessCd = vcDoc.getValue("FromProcessCode");
        String fromProcessVer = vcDoc.getValue("FromProcessVersion");
        String initBusinessID = vcDoc.getValue("InitiatingPartnerBusinessId");
        String destinationCD = vcDoc.getValue("DestinationType");
        String fromPackagingName = vcDoc.getValue("FromPackagingName");
        String fromPackagingVer = vcDoc.getValue("FromPackagingVersion");
        String fromPkgBusinessID = vcDoc.getValue("PackageFromPartnerBusinessId");
        String toPkgBusinessID = vcDoc.getValue("PackageToPartnerBusinessId");
        String initPkgBusinessID = vcDoc.getValue("PackageInitPartnerBusinessId");
        String routeType = vcDoc.getValue("ChannelLookupType");
        String activityName = vcDoc.getValue("ActivityName");
        String actionName = vcDoc.getValue("GlobalBusinessActionCode");
        String signalName = vcDoc.getValue("GlobalBusinessSignalCode");
        String appSenderID = (String) vcDoc.getAttribute("FRbcg.connection.profile.edi.appsenderid");
        String appReceiverID = (String) vcDoc.getAttribute("FRbcg.connection.profile.edi.appreceiverid");
        String ediUsageIndicator = (String) vcDoc.getAttribute("FRbcg.connection.profile.edi.usage");
        String ediConnectionQualifier = (String) vcDoc.getAttribute("FRbcg.connection.profile.edi.qualifier1");
        String parentInclusion = (String) vcDoc.getAttribute("BCG_PARENTINCLUSION");

        // Debug dump of every lookup value, one "NAME : value" pair per line.
        StringBuffer channelValues = new StringBuffer();
        channelValues.append(new StringBuilder("Channel Values :-\nINITBUSINESSID : ").append(initBusinessID).append("\n").append("FRBUSINESSID : ").append(fromBusinessID)
                .append("\n").append("TOBUSINESSID : ").append(toBusinessID).append("\n").append("PKG_INITBUSINESSID : ").append(initPkgBusinessID).append("\n")
                .append("PKG_FRBUSINESSID : ").append(fromPkgBusinessID).append("\n").append("PKG_TOBUSINESSID : ").append(toPkgBusinessID).append("\n")
                .append("FRPACKAGINGNAME : ").append(fromPackagingName).append("\n").append("FRPACKAGINGVER : ").append(fromPackagingVer).append("\n")
                .append("FRPROTOCOLNAME : ").append(fromProtocol).append("\n").append("FRPROTOCOLVER : ").append(fromProtocolVer).append("\n")
                .append("FROMPROCESSCD : ").append(fromProcessCd).append("\n").append("FROMPROCESSVER : ").append(fromProcessVer).append("\n").append("DESTINATIONCD : ")
                .append(destinationCD).append("\n").append("ACTIVITY_NAME : ").append(activityName).append("\n").append("ACTION_NAME : ").append(actionName).append("\n")
                .append("SIGNAL_NAME : ").append(signalName).append("\n").append("ROUTE TYPE : ").append(routeType).toString());

        DebugLogger.logDebug(log, sourceClass, sourceMethod, channelValues.toString());

        // Packaging, protocol, process and destination values are required for every lookup type.
        if ((fromProtocol == null) || (fromProtocolVer == null) || (fromProcessCd == null) || (fromProcessVer == null) || (destinationCD == null) || (fromPackagingName == null) || (fromPackagingVer == null))
        {
            success = false;
        }
        // Content partner ids are required unless the lookup is package-only; with
        // ChannelLookupType null both this and the package check apply, so all six ids must be
        // set.
        if (!"packageOnly".equals(routeType) && ((initBusinessID == null) || (fromBusinessID == null) || (toBusinessID == null)))
        {
            success = false;
        }
        // Package partner ids are required unless the lookup is content-only.
        if (!"contentOnly".equals(routeType) && ((initPkgBusinessID == null) || (fromPkgBusinessID == null) || (toPkgBusinessID == null)))
        {
            success = false;
        }

        // construct message argument string
        if (!success)
        {

            // Same argument layout as the not-found message in process, with "N/A" in place of the
            // return code because no lookup has run.
            StringBuffer sb = new StringBuffer();
            sb.append("N/A");
            sb.append("|" + initBusinessID + "|" + fromBusinessID + "|" + toBusinessID);
            sb.append("|" + initPkgBusinessID + "|" + fromPkgBusinessID + "|" + toPkgBusinessID);
            sb.append("|" + fromPackagingName + "|" + fromPackagingVer);
            sb.append("|" + fromProtocol + "|" + fromProtocolVer);
            sb.append("|" + fromProcessCd + "|" + fromProcessVer);
            sb.append("|" + destinationCD);
            sb.append("|" + activityName + "|" + actionName + "|" + signalName);
            sb.append("|" + routeType);

            StringBuffer otherAttributes = new StringBuffer();
            if (ediConnectionQualifier != null && ediConnectionQualifier.length() != 0)
            {
                otherAttributes.append("qualifier1 = " + ediConnectionQualifier + ",");
            }
            if (ediUsageIndicator != null && ediUsageIndicator.length() != 0)
            {
                otherAttributes.append("edi usage type = " + ediUsageIndicator + ",");
            }
            if (appSenderID != null && appSenderID.length() != 0)
            {
                otherAttributes.append("app sender id = " + appSenderID + ",");
            }
            if (appReceiverID != null && appReceiverID.length() != 0)
            {
                otherAttributes.append("app receiver id = " + appReceiverID);
            }
            if (otherAttributes.length() != 0)
            {
                sb.append("|" + otherAttributes.toString());
            } else
            {
                sb.append("|-");
            }

            // Print parent activity ID
            StringBuffer parentDocument = new StringBuffer();

            if (parentInclusion != null && parentInclusion.length() != 0)
            {
                parentDocument.append("Parent Activity id = " + parentInclusion);
            }

            if (parentDocument.length() != 0)
            {
                sb.append("|" + parentDocument.toString());
            } else
            {
                sb.append("|-");
            }

            // A new one-element array holding only this failure message.
            mess = new Message[1];
            mess[0] = new Message("210002", "Failed", "Error");
            mess[0].setDocumentValues(vcDoc);
            mess[0].setValue("MessageName", "Channel Lookup Failed");
            mess[0].setValue("ArgumentString", sb.toString());
            // ResourceId picks the missing side: from missing with to present, to missing with
            // from present, or both missing; these three cases exclude one another.
            if ((fromBusinessID == null) && (toBusinessID != null))
            {
                mess[0].setValue("ResourceId", "210009");
            }
            if ((toBusinessID == null) && (fromBusinessID != null))
            {
                mess[0].setValue("ResourceId", "210014");
            }
            if ((toBusinessID == null) && (fromBusinessID == null))
            {
                mess[0].setValue("ResourceId", "210015");
            }
            // Both content ids are set, so the failure came from another value such as the
            // protocol or a package id; a generic ResourceId is used.
            if (mess[0].getValue("ResourceId") == null)
            {
                mess[0].setValue("ResourceId", "210005");
            }
            DebugLogger.logDebug(log, sourceClass, sourceMethod, "Not enough channel info");
            vcDoc.setNewMessages(mess);
            DebugLogger.logDebug(log, sourceClass, sourceMethod, "Failing the document" + vcDoc);
            // The document is failed here, before any lookup; process then returns it without
            // further checks.
            vcDoc.getState().setCurrentState("Failed");
            return (false);
        } else
        {
            return (true);
        }
    }

    /** 
     * Does a channel check 
     * @param lookupType number of the channel check strategy to use (one of the LOOKUP_BY... numbers)
     */
    private BusinessDocument doChannelCheck(BusinessDocument vcDoc, int lookupType, ArrayList newMessages, Connection con) throws Exception
    {
        // Runs one cache lookup and applies the chosen channel to the document; it may return a
        // different document object, so callers must use the returned value.
        final String sourceMethod = "doChannelCheck";

        try
        {
            // Create the parameters
            CheckChannelParameters params = new CheckChannelParameters();
            params.GlobalBusActionCd = vcDoc.getValue("GlobalBusinessActionCode");
            params.GlobalBusSignalCd = vcDoc.getValue("GlobalBusinessSignalCode");
            params.Destination = vcDoc.getValue("DestinationType");
            params.ActivityName = vcDoc.getValue("ActivityName");
            String cID = vcDoc.getValue("ChannelId");
            // A non-numeric ChannelId throws here; the catch below clears the channel and
            // rethrows.
            if (cID != null)
            {
                params.ChannelId = Integer.parseInt(cID);
            }
            // Package party ids are used for the package lookup, and for a channel-id re-check
            // when the document has no initiating partner id, as with package-only traffic.
            if (lookupType == LOOKUP_BY_PACKAGE_VALUES || (lookupType == LOOKUP_BY_CHANNELID && vcDoc.getValue("InitiatingPartnerBusinessId") == null))
            {
                params.InitBusinessId = vcDoc.getValue("PackageInitPartnerBusinessId");
                params.FrBusinessId = vcDoc.getValue("PackageFromPartnerBusinessId");
                params.ToBusinessId = vcDoc.getValue("PackageToPartnerBusinessId");
            } else
            {
                params.InitBusinessId = vcDoc.getValue("InitiatingPartnerBusinessId");
                params.FrBusinessId = vcDoc.getValue("FromPartnerBusinessId");
                params.ToBusinessId = vcDoc.getValue("ToPartnerBusinessId");
            }

            params.FrPackagingName = vcDoc.getValue("FromPackagingName");
            params.FrPackagingVer = vcDoc.getValue("FromPackagingVersion");

            // Package lookups ignore the document's protocol and process and match Binary 1.0 for
            // both.
            if (lookupType == LOOKUP_BY_PACKAGE_VALUES)
            {
                params.FrProtocolName = "Binary";
                params.FrProtocolVer = "1.0";
                params.FrProcessCd = "Binary";
                params.FrProcessVer = "1.0";
            } else
            {
                params.FrProtocolName = vcDoc.getValue("FromProtocolName");
                params.FrProtocolVer = vcDoc.getValue("FromProtocolVersion");
                params.FrProcessCd = vcDoc.getValue("FromProcessCode");
                params.FrProcessVer = vcDoc.getValue("FromProcessVersion");
            }

            // Get the results
            Channel[] results = ChannelCache.getChannel(params);
            // Results may be null; every later use checks for that before reading the array.
            if (results != null)
            {
                DebugLogger.logInfo(log, sourceClass, sourceMethod, "Returned channel has length " + results.length);
            }

            Channel newChannel = null;

            // Pre-process the results and select the right channel
            ChannelCheckPreProcessHandler[] preProcess = { new ChannelCheckPreProcess(), new EBMSChannelCheckPreprocess() };
            if (results != null && results.length > 0)
            {
                for (int i = 0; i < preProcess.length; i++)
                {
                    if (preProcess[i].isApplies(vcDoc))
                    {
                        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Workflowid : " + vcDoc.getValue("WorkflowId"));
                        newChannel = preProcess[i].process(results);
                        DebugLogger.logDebug(log, sourceClass, sourceMethod, "New Channel returned from PreProcess is " + newChannel);
                        DebugLogger.logDebug(log, sourceClass, sourceMethod, "BusinessDoc workflow id is : " + vcDoc.getValue("WorkflowId"));
                        break;
                    }
                }
            }
            // EDI post-processing of the selected channel
            ChannelCheckPostProcessHandler ediChannelCheck = new EDIChannelCheckPostProcess();
            if (ediChannelCheck.isApplies(vcDoc))
            {
                vcDoc = (BusinessDocument) ediChannelCheck.process(newChannel, con);
                DebugLogger.logDebug(log, sourceClass, sourceMethod, "New BusinessDocument after PostProcessHandler is" + vcDoc);
            }

            // Without a pre-processor choice the first cached result is used, so non-empty results
            // always leave a channel selected.
            if (newChannel == null && results != null && results.length >= 1)
            {
                DebugLogger.logDebug(log, sourceClass, sourceMethod, "Setting the results[0]");
                newChannel = results[0];
            }

            // Set up the document with the new channel
            if (newChannel != null)
            {
                // The channel's return code is written whether or not the channel is usable; only
                // enabled channels with code 0 are applied.
                vcDoc.setValue("ChannelReturnCode", Integer.toString(newChannel.returnCode));
                if (newChannel.enabled && vcDoc.getValue("ChannelReturnCode").equals("0"))
                {
                    // Copies the channel's values onto the document, which may also be replaced by
                    // the returned object.
                    vcDoc = newChannel.setValues(vcDoc);
                    // The success notice is queued before the IP and certificate checks, so a
                    // document rejected below carries both it and the failure.
                    logConnectionLookupSuccess(vcDoc, newMessages);
                    DebugLogger.logDebug(log, sourceClass, sourceMethod, "GuideLine" + vcDoc.getValue("TOGuidelineMap"));
                    // Set the envelope profile
                    if (newChannel.AttributeValues.get("bcg.ro.edi.EnvelopeProfile") != null)
                    {
                        vcDoc.setAttribute("TO" + "bcg.ro.edi.EnvelopeProfile", newChannel.AttributeValues.get("bcg.ro.edi.EnvelopeProfile"));
                    }
                    DebugLogger.logDebug(log, sourceClass, sourceMethod, "Set Results:- \n", vcDoc);
                    // Need to check certificate
                    String destination = params.Destination;
                    int validateClientCert = 0;
                    int validateClientIP = 0;
                    String[] certDests = (String[]) vcDoc.getObject("SSL Cert Destinations");
                    int certFlag = 0;
                    // certFlag becomes 1 if any entry equals the destination; for example
                    // destination "Production" with entries {"Test", "Production"} gives 1.
                    for (int i = 0; i < certDests.length; i++)
                    {
                        if (certDests[i].equals(destination))
                        {
                            certFlag = 1;
                        }
                    }
                    // ipFlag is the number of client IP destinations; only an empty array (0)
                    // counts as a failed IP check.
                    int ipFlag = ((String[]) vcDoc.getObject("Client IP Destinations")).length;
                    validateClientCert = newChannel.validateClientCert;
                    validateClientIP = newChannel.validateClientIP;
                    DebugLogger.logDebug(log, sourceClass, sourceMethod, "CheckChannel Enabled> toProtocol=" + vcDoc.getValue("ToProtocolName") + ", toProtocolVer="
                            + vcDoc.getValue("ToProtocolVersion") + ", channelId=" + vcDoc.getValue("ChannelId") + ", toGateWayId="
                            + vcDoc.getValue("ToGatewayName"));

                    String fromIP = vcDoc.getValue("PartnerFromIP");
                    String clientCertName = vcDoc.getValue("PartnerCertName");
                    DebugLogger.logDebug(log, sourceClass, sourceMethod, "FromIP=" + fromIP + ", ClientCertName=" + clientCertName + ", validateClientCert=" + Integer.toString(validateClientCert)
                            + ", validateClientIP=" + Integer.toString(validateClientIP));
                    String xVcGenerated = vcDoc.getValue("x-VC-bcg-generated");
                    DebugLogger.logDebug(log, sourceClass, sourceMethod, "xVcGenerated = " + xVcGenerated);
                    // Any non-null x-VC-bcg-generated value skips both client checks.
                    if (xVcGenerated == null)
                    {
                        // The channel asks for IP validation (non-zero) but no client IP
                        // destination is listed; ChannelId is cleared so the channel is not used.
                        if ((validateClientIP != 0) && (ipFlag == 0))
                        {
                            Message mess = new Message("210001", "Failed", "Error");
                            mess.setDocumentValues(vcDoc);
                            mess.setValue("MessageName", "IP Address verification failed");
                            mess.setValue("ArgumentString", vcDoc.getValue("InitiatingPartnerBusinessId") + "|" + vcDoc.getValue("FromPartnerBusinessId")
                                    + "|" + fromIP);
                            mess.setValue("ResourceId", "210006");
                            // Clearing ChannelId while ChannelReturnCode stays "0" makes process
                            // fall back to its default not-found message.
                            vcDoc.setValue("ChannelId", null);
                            newMessages.add(mess);
                        }
                        // Runs independently of the IP check, so both failures can be recorded for
                        // one document.
                        if ((validateClientCert != 0) && (certFlag == 0))
                        {

                            Message mess = new Message("210001", "Failed", "Error");
                            mess.setDocumentValues(vcDoc);
                            mess.setValue("MessageName", "SSL Cert validation failed");
                            mess.setValue("ArgumentString", vcDoc.getValue("InitiatingPartnerBusinessId") + "|" + vcDoc.getValue("FromPartnerBusinessId")
                                    + "|" + clientCertName);
                            mess.setValue("ResourceId", "210007");
                            vcDoc.setValue("ChannelId", null);
                            newMessages.add(mess);
                        }
                    }
                }
            } else if (results == null || results.length == 0)
            {
                vcDoc.setValue("ChannelId", null);
                vcDoc.setValue("ChannelReturnCode", Integer.toString(params.returnCode));
            }

            return vcDoc;
        } catch (Exception e)
        {
            // On any failure the channel is cleared and the return code set to 3 before the
            // exception is rethrown to process, which turns it into a system-error message.
            DebugLogger.logError(log, sourceClass, sourceMethod, "Error in channel check for " + vcDoc.getVUID(), e);
            vcDoc.setValue("ChannelId", null);
            vcDoc.setValue("ChannelReturnCode", new Integer(3));
            throw e;
        }
    }

    /**
     * If it is an Failure MDN the channel has to be found based on bcg attributes of the document
     */
    private void doChannelLookUpForFailureMDN(BusinessDocument vcDoc) throws Exception
    {
        // Finds a reverse channel for an MDN this gateway generated, and writes its id to
        // ChannelId so process takes the channel-id branch.
        final String sourceMethod = "doChannelLookUpForFailureMDN";
        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Entering doChannelLookUpForFailureMDN ");
        String mdnValue = vcDoc.getValue("DocIsMDN");
        // DocIsMDN counts as true for any case of "true", for example "TRUE"; a null value means
        // not an MDN.
        boolean isMdn = mdnValue != null && vcDoc.getValue("DocIsMDN").equalsIgnoreCase("true") ? true : false;
        DebugLogger.logDebug(log, sourceClass, sourceMethod, "isMDn =  " + isMdn);

        String bcgGenerated = vcDoc.getValue("x-VC-bcg-generated");
        boolean isBcgGenerated = bcgGenerated != null && vcDoc.getValue("x-VC-bcg-generated").equalsIgnoreCase("true") ? true : false;
        String existingChannellID = vcDoc.getValue("ChannelId");
        boolean channelIdNotprsent = true;
        // -1 stands for no id; a non-numeric ChannelId throws, which process reports as a system
        // error.
        int channelID = -1;
        if (existingChannellID != null)
        {
            channelID = Integer.parseInt(existingChannellID);
            DebugLogger.logDebug(log, sourceClass, sourceMethod, "existing channelID  =" + channelID);
        }
        String destination = vcDoc.getValue("DestinationType");
        // An MDN whose destination is missing or "Unknown" has its existing id ignored, so it is
        // looked up again; for example id 12 with destination "Unknown" is reset to -1.
        if ((channelID > 0) && isMdn && (destination == null || (destination != null && destination.equalsIgnoreCase("Unknown"))))
        {
            channelID = -1;
            DebugLogger.logDebug(log, sourceClass, sourceMethod, "channelID has been set to null again");
        }
        // Only a positive id counts as present; an id of 0 still triggers the lookup.
        if (channelID > 0)
        {
            channelIdNotprsent = false;
        }
        DebugLogger.logDebug(log, sourceClass, sourceMethod, "channelID not present =" + channelIdNotprsent);

        // The lookup runs only for a generated MDN with no usable channel id; any other document
        // is left unchanged.
        if (isMdn && (isBcgGenerated) && channelIdNotprsent)
        {
            DebugLogger.logDebug(log, sourceClass, sourceMethod, "Entering isMdn && isBcgGenerated && channel ID not present");
            CheckChannelParameters params = new CheckChannelParameters();
            params.GlobalBusActionCd = vcDoc.getValue("GlobalBusinessActionCode");
            params.GlobalBusSignalCd = vcDoc.getValue("GlobalBusinessSignalCode");
            params.Destination = vcDoc.getValue("DestinationType");
            params.ActivityName = vcDoc.getValue("ActivityName");
            // The MDN travels in the opposite direction, so from and to partners are swapped
            if (vcDoc.getValue("InitiatingPartnerBusinessId") == null)
            {
                params.InitBusinessId = vcDoc.getValue("PackageInitPartnerBusinessId");
                params.FrBusinessId = vcDoc.getValue("PackageToPartnerBusinessId");
                params.ToBusinessId = vcDoc.getValue("PackageFromPartnerBusinessId");
            } else
            {
                params.InitBusinessId = vcDoc.getValue("InitiatingPartnerBusinessId");
                params.FrBusinessId = vcDoc.getValue("ToPartnerBusinessId");
                params.ToBusinessId = vcDoc.getValue("FromPartnerBusinessId");
            }
            // A request to a name that no partner has (an unknown AS2-To) has no channel of its own: its MDN
            // goes back over a channel of its sender
            if ("-1".equals(vcDoc.getValue("PackageFromPartnerId")))
                params.ToBusinessId = null;
            // use the protocol info if present, otherwise look up with binary info
            params.FrPackagingName = vcDoc.getValue("FromPackagingName");
            params.FrPackagingVer = vcDoc.getValue("FromPackagingVersion");
            // Without a FromProtocolName the lookup matches Binary 1.0 for protocol and process,
            // as a package lookup does.
            if (vcDoc.getValue("FromProtocolName") == null)
            {
                DebugLogger.logDebug(log, sourceClass, sourceMethod, "setting binary info for getting the channel");
                params.FrProtocolName = "Binary";
                params.FrProtocolVer = "1.0";
                params.FrProcessCd = "Binary";
                params.FrProcessVer = "1.0";
            } else
            {
                DebugLogger.logDebug(log, sourceClass, sourceMethod, "setting protocol info from business document for getting the channel");
                params.FrProtocolName = vcDoc.getValue("FromProtocolName");
                params.FrProtocolVer = vcDoc.getValue("FromProtocolVersion");
                params.FrProcessCd = vcDoc.getValue("FromProcessCode");
                params.FrProcessVer = vcDoc.getValue("FromProcessVersion");
            }

            DebugLogger.logDebug(log, sourceClass, sourceMethod, " destination=" + destination);
            // A missing or "Unknown" destination becomes "Production" in both the parameters and
            // the document, so the later doChannelCheck also reads "Production".
            if (destination == null || (destination != null && destination.equalsIgnoreCase("Unknown")))
            {
                DebugLogger.logDebug(log, sourceClass, sourceMethod, "setting destination");
                params.Destination = "Production";
                vcDoc.setValue("DestinationType", "Production");
            }

            DebugLogger.logDebug(log, sourceClass, sourceMethod, "before get channel ");
            // Read from the database, not ChannelCache, and the first result is taken.
            com.ibm.bcg.channel.Channel[] results = DBChannelCheck.getChannelFromDb(params);
            if (results.length > 0)
            {
                DebugLogger.logDebug(log, sourceClass, sourceMethod, "MDN Channel is  " + results[0]);
                vcDoc.setValue("ChannelId", Integer.toString(results[0].ChannelId));
                DebugLogger.logDebug(log, sourceClass, sourceMethod, "--Channel ID is=" + vcDoc.getValue("ChannelId"));
            } else
            {
                // No match clears ChannelId, which sends process to the content/package search.
                vcDoc.setValue("ChannelId", null);
                DebugLogger.logDebug(log, sourceClass, sourceMethod, "Results size = " + results.length);
            }
        }
        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Exiting normally: doChannelLookUpForFailureMDN ");
    }

    /**
     * Queues an informational "Connection lookup Successful" message describing the channel just
     * applied to the document.
     */
    private void logConnectionLookupSuccess(BusinessDocument vcDoc, ArrayList newMessages)
    {
        final String sourceMethod = "logConnectionLookupSuccess";
        Message msg = null;
        String appSenderID = (String) vcDoc.getAttribute("FRbcg.connection.profile.edi.appsenderid");
        String appReceiverID = (String) vcDoc.getAttribute("FRbcg.connection.profile.edi.appreceiverid");
        String ediUsageIndicator = (String) vcDoc.getAttribute("FRbcg.connection.profile.edi.usage");
        String ediConnectionQualifier = (String) vcDoc.getAttribute("FRbcg.connection.profile.edi.qualifier1");
        String parentInclusion = (String) vcDoc.getAttribute("BCG_PARENTINCLUSION");
        String connectionProfileName = vcDoc.getValue("PROFILENAME");
        String respType = vcDoc.getValue("ebMSRespType");
        StringBuffer sb = new StringBuffer();
        sb.append(vcDoc.getValue("ChannelReturnCode"));
        // The profile field is "| name =" followed by the name, or "-" when PROFILENAME is
        // missing.
        if (connectionProfileName != null)
        {
            sb.append("| name =" + connectionProfileName);
        } else
        {
            sb.append("|-");

        }
        // The response type field is added only when ebMSRespType is set, so later field positions
        // depend on it.
        if (respType != null)
        {
            sb.append("| response type = " + respType);
        }
        // Values are read after the channel was applied, so they show the document as updated by
        // it.
        sb.append("|" + vcDoc.getValue("InitiatingPartnerBusinessId") + "|" + vcDoc.getValue("FromPartnerBusinessId") + "|"
                + vcDoc.getValue("ToPartnerBusinessId"));
        sb.append("|" + vcDoc.getValue("PackageInitPartnerBusinessId") + "|" + vcDoc.getValue("PackageFromPartnerBusinessId") + "|"
                + vcDoc.getValue("PackageToPartnerBusinessId"));
        sb.append("|" + vcDoc.getValue("FromPackagingName") + "|" + vcDoc.getValue("FromPackagingVersion"));
        sb.append("|" + vcDoc.getValue("FromProtocolName") + "|" + vcDoc.getValue("FromProtocolVersion"));
        sb.append("|" + vcDoc.getValue("FromProcessCode") + "|" + vcDoc.getValue("FromProcessVersion"));
        sb.append("|" + vcDoc.getValue("DestinationType"));
        sb.append("|" + vcDoc.getValue("ActivityName") + "|" + vcDoc.getValue("GlobalBusinessActionCode") + "|"
                + vcDoc.getValue("GlobalBusinessSignalCode"));
        sb.append("|" + vcDoc.getValue("ChannelLookupType"));

        StringBuffer otherAttributes = new StringBuffer();

        // Same EDI attribute and parent fields, with "-" placeholders, as the failure messages in
        // process and hasChannelInfo.
        if (ediConnectionQualifier != null && ediConnectionQualifier.length() != 0)
        {
            otherAttributes.append("qualifier1 = " + ediConnectionQualifier + ",");
        }

        if (ediUsageIndicator != null && ediUsageIndicator.length() != 0)
        {
            otherAttributes.append("edi usage type = " + ediUsageIndicator + ",");
        }

        if (appSenderID != null && appSenderID.length() != 0)
        {
            otherAttributes.append("app sender id = " + appSenderID + ",");
        }

        if (appReceiverID != null && appReceiverID.length() != 0)
        {
            otherAttributes.append("app receiver id = " + appReceiverID);
        }

        if (otherAttributes.length() != 0)
        {
            sb.append("|" + otherAttributes.toString());
        } else
        {
            sb.append("|-");
        }

        // Print parent activity ID
        StringBuffer parentDocument = new StringBuffer();

        if (parentInclusion != null && parentInclusion.length() != 0)
        {
            parentDocument.append("Parent Activity id = " + parentInclusion);
        }

        if (parentDocument.length() != 0)
        {
            sb.append("|" + parentDocument.toString());
        } else
        {
            sb.append("|-");
        }

        // Logged at info level and added to the caller's list, which the web-service retry in
        // process may keep or fold into its own.
        msg = new Message("210204", "In Process", "Info");
        msg.setValue("MessageName", "Connection lookup Successful");
        msg.setValue("ResourceId", "210204");
        msg.setDocumentValues(vcDoc);
        msg.setValue("ArgumentString", sb.toString());
        DebugLogger.logInfo(log, sourceClass, sourceMethod, msg);
        newMessages.add(msg);
    }

    /**
     * Entry point taking a Context: the database connection is read from the "DBConnection" entry
     * and passed, with the document cast to BusinessDocument, to the main process method.
     */
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc)
    {
        Connection connection = (Connection) context.getContext("DBConnection");
        return process((BusinessDocument) bDoc, connection);
    }

}
