/*
 * Resolves the routing channel for an incoming business document by calling a stored procedure and
 * copying the matching channel's settings onto the document. process sets the order of lookups: a
 * preset ChannelId is only verified; otherwise hasChannelInfo checks the required fields, then
 * doChannelCheck runs a content lookup, a package fallback and, for Web Service traffic, one retry
 * per alternate from business id. doChannelCheck reads up to three result sets in a fixed order
 * through setBasicValues, setServiceValues and setAttributeValues, then applies client IP and
 * certificate rules. Failures become Message objects that are gathered in a list and attached to
 * the document when process ends.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps no instance state beyond constants; everything a call needs travels in the document and in
 * the message list built inside process.
 */
public class NewChannelCheckProcess implements BusinessProcess
{
    public static final String copyright = "Licensed Materials - Property of Acme Systems "
                                           + ", 5724-L68"
                                           + ", 5724-L69. (C) Copyright Acme Systems 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$

    private static final String      sourceClass   = NewChannelCheckProcess.class
                                                       .getName();

    private static final BCGLogger   log           = LoggerFactory
                                                       .getLoggerInstance(sourceClass);

    /**
     * Lookup mode for a document that already carries ChannelId: the id is bound as procedure
     * parameter 13, and a miss adds a "Channel not found" message inside doChannelCheck.
     */
    private static final int         LOOKUP_BY_CHANNELID     = 1;
    
    /**
     * Lookup mode that binds the content business ids together with the document's own protocol
     * and process names and versions.
     */
    private static final int         LOOKUP_BY_CONTENT_VALUES    = 2;
    
    /**
     * Lookup mode that binds the package business ids and replaces protocol and process with fixed
     * "Binary"/"1.0" values.
     */
    private static final int         LOOKUP_BY_PACKAGE_VALUES    = 3;
    
    /**
     * Standard process for BusinessDocument objects
     */
    public BusinessDocument process(BusinessDocument vcDoc, Connection transConn)
    {
        String sourceMethod = "process";
        // Collects the failure messages for this call. The finally block attaches them only when
        // the list is non-empty, so a message that hasChannelInfo set directly on the document is
        // not overwritten when that check fails.
        ArrayList newMessages = new ArrayList(10);

        // Stays null until the no-channel branch assigns one of its three variants.
        Message mess = null;
        try
        {
            // if this vcDoc already has a channel id we just need to verify it
            if (vcDoc.getValue("ChannelId") != null) {
            	// A preset ChannelId is checked by id alone. If no enabled channel matches,
            	// doChannelCheck clears ChannelId and adds a "Channel not found" message, but the
            	// method still returns here, so none of the later lookups run.
            	vcDoc = doChannelCheck(vcDoc, LOOKUP_BY_CHANNELID,newMessages);
                log.info(sourceClass, sourceMethod,
                        "Doc has CHANNELID already set");
                log.info(sourceClass, sourceMethod, "CHANNELID = "
                        + vcDoc.getValue("ChannelId"));
                // Set whether or not the preset channel was confirmed.
                vcDoc.setValue("SyncFailureType",
                        "SyncProcessingFailure");
                return vcDoc;
            }
            // do we have the needed channel info to perform this check?
            if (hasChannelInfo(vcDoc))
            {
                // do a complete match first
                if (!"packageOnly".equals(vcDoc.getValue("ChannelLookupType")))
                 vcDoc = doChannelCheck(vcDoc, LOOKUP_BY_CONTENT_VALUES, newMessages);
                // if no match was found, do a match on just the package values
                if (vcDoc.getValue("ChannelId") == null){
                	// ChannelLookupType steers the search: "packageOnly" skips the content lookup,
                	// "contentOnly" skips this package fallback, and any other value, including
                	// null, allows both. The fallback runs only while ChannelId is still null,
                	// which also covers a content match that the IP or certificate checks cleared.
                	if(!"contentOnly".equals(vcDoc.getValue("ChannelLookupType")))
                        vcDoc = doChannelCheck(vcDoc, LOOKUP_BY_PACKAGE_VALUES, newMessages);
                }
                // If FromProtocolName is Web Services check AltFromBusinessIds
                if ((vcDoc.getValue("ChannelId") == null)
                        && vcDoc.getValue("FromProtocolName").equals(
                                "Web Service"))
                {
                    // Read as a list of strings; a null list skips the retries entirely.
                    ArrayList altFromBusinessIds = (ArrayList) vcDoc
                            .getObject("AltFromBusinessIds");
                    if (altFromBusinessIds != null)
                    {
                        Iterator it = altFromBusinessIds.iterator();
                        String fmBusId;
                        while (it.hasNext()
                                && (vcDoc.getValue("ChannelId") == null))
                        {
                            // Each candidate overwrites both the from and the initiating business
                            // ids before a content lookup. The loop stops at the first match, and
                            // when nothing matches the document keeps the last candidate tried.
                            fmBusId = (String) it.next();
                            vcDoc.setValue("FromPartnerBusinessId",
                                    fmBusId);
                            vcDoc.setValue("InitiatingPartnerBusinessId",
                                    fmBusId);
                            // Each attempt gets its own list so that its messages can be kept or
                            // dropped as a unit.
                            ArrayList newMessages2 = new ArrayList(1);
                            vcDoc = doChannelCheck(vcDoc, LOOKUP_BY_CONTENT_VALUES, newMessages2);
                            if (vcDoc.getValue("ChannelId") != null)
                            {
                                 // On a match, this attempt's list replaces everything gathered so
                                 // far, including messages from the earlier content and package
                                 // lookups. Example: alternates A and B; A fails with one message
                                 // and B matches, so newMessages ends up holding only B's
                                 // messages.
                                 newMessages = newMessages2;
                            }
                            else
                            newMessages.addAll(newMessages2);
                        }
                    }
                }
                // do we have a channel id?
                if (vcDoc.getValue("ChannelId") == null)
                {
                    // No lookup produced a channel. These are the values the lookups used, and
                    // they are reported in the failure message's ArgumentString below.
                    String fromBusinessID = vcDoc
                            .getValue("FromPartnerBusinessId");
                    String toBusinessID = vcDoc
                            .getValue("ToPartnerBusinessId");
                    String fromProtocol = vcDoc
                            .getValue("FromProtocolName");
                    String fromProtocolVer = vcDoc
                            .getValue("FromProtocolVersion");
                    String fromProcessCd = vcDoc
                            .getValue("FromProcessCode");
                    String fromProcessVer = vcDoc
                            .getValue("FromProcessVersion");
                    String initBusinessID = vcDoc
                            .getValue("InitiatingPartnerBusinessId");
                    String destinationCD = vcDoc
                            .getValue("DestinationType");

                    String fromPackagingName = vcDoc
                            .getValue("FromPackagingName");
                    String fromPackagingVer = vcDoc
                            .getValue("FromPackagingVersion");
                    String fromPkgBusinessID = vcDoc
                            .getValue("PackageFromPartnerBusinessId");
                    String toPkgBusinessID = vcDoc
                            .getValue("PackageToPartnerBusinessId");
                    String initPkgBusinessID = vcDoc
                            .getValue("PackageInitPartnerBusinessId");
                    String routeType =  vcDoc
                            .getValue("ChannelLookupType");
                    String activityName = vcDoc
                            .getValue("ActivityName");
                    String actionName = vcDoc
                            .getValue("GlobalBusinessActionCode");
                    String signalName = vcDoc
                            .getValue("GlobalBusinessSignalCode");
                    String returnCode = vcDoc
                            .getValue("ChannelReturnCode");

                    // Outbound and workflow fields get a defined "Unknown" value, replacing null
                    // or anything setBasicValues wrote before an IP or certificate check cleared
                    // the channel.
                    vcDoc.setValue("ToProtocolName",
                            "Unknown");
                    vcDoc.setValue("ToProtocolVersion",
                            "Unknown");
                    vcDoc.setValue("ToProcessCode",
                            "Unknown");
                    vcDoc.setValue("ToProcessVersion",
                            "Unknown");
                    vcDoc.setValue("ChannelStatusName",
                            "Unknown");
                    vcDoc.setValue("WorkFlowName",
                            "Unknown");
                    vcDoc.setValue("WorkFlowDefinition",
                            "Unknown");

                    // Any return code other than "4" or "5", including none, gives "Channel not
                    // found" (210001). "4" gives
                    // "Capability not found" (210002) and "5" gives "Channel not fully configured"
                    // (210003).
                    if ("4".equals(returnCode) || "5".equals(returnCode))
                    {
                        // All three variants keep message code "210001"; only MessageName and
                        // ResourceId tell them apart.
                        if (returnCode.equals("4"))
                        {
                            mess = new Message("210001", "Failed",
                                    "Error");
                            mess.setValue("MessageName",
                                    "Capability not found");
                            mess.setValue("ResourceId", "210002");
                        }
                        else if (returnCode.equals("5"))
                        {
                            mess = new Message("210001", "Failed",
                                    "Error");
                            mess.setValue("MessageName",
                                    "Channel not fully configured");
                            mess.setValue("ResourceId", "210003");
                            
                        }
                    }
                    else
                    {
                        mess = new Message("210001", "Failed",
                                "Error");
                        mess.setValue("MessageName",
                                "Channel not found");
                        mess.setValue("ResourceId", "210001");
                    }
                    // mess is non-null here because every branch above assigns it.
                    mess.setDocumentValues(vcDoc);
                    // ArgumentString separates groups with "|" and values within a group with ",";
                    // nulls appear as the text "null" through string concatenation. Example: init
                    // A, from B, to C and no package ids gives "A,B,C|null,null,null|...", and the
                    // final group is ChannelReturnCode as left by the most recent doChannelCheck.
                    StringBuffer sb = new StringBuffer();
                    sb.append(initBusinessID + "," + fromBusinessID + ","
                            + toBusinessID);
                    sb.append("|" + initPkgBusinessID + "," + fromPkgBusinessID
                            + "," + toPkgBusinessID);
                    sb.append("|" + fromPackagingName + "," + fromPackagingVer);
                    sb
                            .append("|" + fromProtocol + ","
                                    + fromProtocolVer);
                    sb.append("|" + fromProcessCd + ","
                            + fromProcessVer);
                    sb.append("|" + destinationCD);
                    sb.append("|" + activityName + "," + actionName + ","
                            + signalName);
                    sb.append("|" + routeType);
                    sb.append("|" + returnCode);
                    mess.setValue("ArgumentString", sb.toString());
                    log.error(sourceClass, sourceMethod, mess.toString());
                    newMessages.add(mess);
                }
                else
                {
                    // A channel was found. SyncFailureType is set only when the document carries a
                    // ResponseURL.
                    if (vcDoc.getValue("ResponseURL") != null)
                    {
                        vcDoc.setValue("SyncFailureType",
                                "SyncProcessingFailure");
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Any exception from the lookups, including one rethrown by doChannelCheck, adds a
            // single 210004 message carrying the document's VUID. Messages gathered before the
            // exception stay in the list.
            Message errMess = new Message("210001", "Failed",
                    "Error");
            errMess.setValue("MessageName",
                    "System Error in NewChannelCheckProcess");
            errMess.setValue("ArgumentString", vcDoc.getVUID());
            errMess.setValue("ResourceId", "210004");
            newMessages.add(errMess);
        }
        finally
        {
        	// Because this finally block returns, process always hands back the document and never
        	// lets an exception escape.
        	if (newMessages.size() > 0)
            {
                vcDoc.setNewMessages((Message[]) newMessages
                        .toArray(new Message[0]));
            }
            return vcDoc;
        }
    }

    public boolean reset()
    {
        // Nothing to clear, since the class keeps no per-call state; always reports success.
        return true;
    }

    /**
     * hasChannelInfo returns true if the vcDoc has all the values it requires
     * for a channel lookup, false otherwise.
     * 
     * @param vcDoc
     * @return boolean
     */
    private boolean hasChannelInfo(BusinessDocument vcDoc)
    {
        // Reads every field a lookup may use, logs them at debug level and then applies the
        // required-field rules. On failure it attaches a 210005 message directly to the document
        // and returns false.
        String sourceMethod = "hasChannelInfo";
        boolean success = true;
        Message[] mess;

        String fromBusinessID = vcDoc.getValue("FromPartnerBusinessId");
        String toBusinessID = vcDoc.getValue("ToPartnerBusinessId");
        String fromProtocol = vcDoc
                .getValue("FromProtocolName");
        String fromProtocolVer = vcDoc
                .getValue("FromProtocolVersion");
        String fromProcessCd = vcDoc
                .getValue("FromProcessCode");
        String fromProcessVer = vcDoc
                .getValue("FromProcessVersion");
        String initBusinessID = vcDoc
                .getValue("InitiatingPartnerBusinessId");
        String destinationCD = vcDoc.getValue("DestinationType");
        String fromPackagingName = vcDoc
                .getValue("FromPackagingName");
        String fromPackagingVer = vcDoc
                .getValue("FromPackagingVersion");
        String fromPkgBusinessID = vcDoc
                .getValue("PackageFromPartnerBusinessId");
        String toPkgBusinessID = vcDoc
                .getValue("PackageToPartnerBusinessId");
        String initPkgBusinessID = vcDoc
                .getValue("PackageInitPartnerBusinessId");
        String routeType = vcDoc
        		.getValue("ChannelLookupType");
        String activityName = vcDoc
                .getValue("ActivityName");
        String actionName = vcDoc
                .getValue("GlobalBusinessActionCode");
        String signalName = vcDoc
                .getValue("GlobalBusinessSignalCode");        

        // One "LABEL : value" line per input. The text is built even when debug output is
        // disabled.
        StringBuilder channelValues = new StringBuilder().append("Channel Values :-\n");
                                    channelValues.append("INITBUSINESSID : ").append(initBusinessID).
                                    append("\n").append("FRBUSINESSID : ").append(fromBusinessID).
                                    append("\n").append("TOBUSINESSID : ").append(toBusinessID).
                                    append("\n").append("PKG_INITBUSINESSID : ").append(initPkgBusinessID).
                                    append("\n").append("PKG_FRBUSINESSID : ").append(fromPkgBusinessID).
                                    append("\n").append("PKG_TOBUSINESSID : ").append(toPkgBusinessID).
                                    append("\n").append("FRPACKAGINGNAME : ").append(fromPackagingName).    
                                    append("\n").append("FRPACKAGINGVER : ").append(fromPackagingVer).
                                    append("\n").append("FRPROTOCOLNAME : ").append(fromProtocol).    
                                    append("\n").append("FRPROTOCOLVER : ").append(fromProtocolVer).
                                    append("\n").append("FROMPROCESSCD : ").append(fromProcessCd).    
                                    append("\n").append("FROMPROCESSVER : ").append(fromProcessVer).
                                    append("\n").append("DESTINATIONCD : ").append(destinationCD).
                                    append("\n").append("ACTIVITY_NAME : ").append(activityName).
                                    append("\n").append("ACTION_NAME : ").append(actionName). 
                                    append("\n").append("SIGNAL_NAME : ").append(signalName).
                                    append("\n").append("ROUTE TYPE : ").append(routeType);
                                    
                                    log.debug(sourceClass, sourceMethod,channelValues.toString()); 
                                     
		// These seven fields are required whatever the lookup type.
		if ((fromProtocol == null) || (fromProtocolVer == null)
				|| (fromProcessCd == null) || (fromProcessVer == null)
				|| (destinationCD == null) || (fromPackagingName == null)
				|| (fromPackagingVer == null))
		{
			success = false;
		}

		// The content business ids are required unless only the package lookup will run.
		if (!"packageOnly".equals(routeType))
		{
			if ((initBusinessID == null) || (fromBusinessID == null)
					|| (toBusinessID == null))
			{
				success = false;
			}
		}
		
		// The package business ids are required unless only the content lookup will run. Example:
		// with "contentOnly" and all three package ids null, the check still passes if the other
		// rules hold.
		if (!"contentOnly".equals(routeType))
		{
			if ((initPkgBusinessID == null) || (fromPkgBusinessID == null)
					|| (toPkgBusinessID == null))
			{
				success = false;
			}
		}
        if (!success) {
        	// Same layout as the no-channel ArgumentString in process, except that the last group
        	// is "n/a" because no lookup has run yet and there is no return code.
        	StringBuffer sb = new StringBuffer();
        	sb.append(initBusinessID + "," + fromBusinessID + "," + toBusinessID);
			sb.append("|" + initPkgBusinessID + "," + fromPkgBusinessID
					+ "," + toPkgBusinessID);
			sb.append("|" + fromPackagingName + "," + fromPackagingVer);
        	sb.append("|" + fromProtocol + "," + fromProtocolVer);
			sb.append("|" + fromProcessCd + "," + fromProcessVer);		
			sb.append("|" + destinationCD);
        	sb.append("|" + activityName + "," + actionName + "," + signalName);
			sb.append("|" + routeType);
			sb.append("|n/a");
            mess = new Message[1];
            mess[0] = new Message("210001", "Failed",
                    "Error");
            mess[0].setDocumentValues(vcDoc);
            mess[0].setValue("MessageName",
                    "Channel Lookup Failed");
            mess[0].setValue("ArgumentString", sb.toString());
            mess[0].setValue("ResourceId", "210005");
            
            log.info(sourceClass, sourceMethod,
                    "Not enough channel info");
            // Attached here instead of going through process's list; process then finds its own
            // list empty and leaves this message in place.
            vcDoc.setNewMessages(mess);
            return false;
        }

        return true;
    }

    /**
     * doChannelCheck performs a channel check call to the database and sets
     * the resulting CHANNEL_ID on the document if one is found.
     */
    private BusinessDocument doChannelCheck(BusinessDocument vcDoc, int lookupType, ArrayList newMessages)
            throws Exception
    {
        // Runs one stored-procedure lookup for the given mode. On an enabled match it fills the
        // document and applies the IP and certificate rules. Failures clear ChannelId and add to
        // the caller's list; an exception also clears ChannelId and is then rethrown.
        String sourceMethod = "doChannelCheck";
        ResultSet rs = null;
        CallableStatementWrapper st = null;
        // Validation flags copied from the enabled channel row; zero means that check is not
        // required.
        int validateClientCert = 0;
        int validateClientIP = 0;
        String actionName = vcDoc.getValue("GlobalBusinessActionCode");
        String signalName = vcDoc.getValue("GlobalBusinessSignalCode");
        String destination = vcDoc.getValue("DestinationType");

        try
        {
            // Parameters 1 to 14 are all bound below before execute, and the finally block closes
            // the statement on both success and failure.
            st = DBManager.getStatement(
                    "PR_RoutingChannelS_AH4", 3,
                    0, 14);

            // the package business ids are used for a package lookup, or for
            // a channel id lookup without an initiating business id
			if ((lookupType == LOOKUP_BY_PACKAGE_VALUES)
					|| ((lookupType == LOOKUP_BY_CHANNELID)
							&& (vcDoc
									.getValue("InitiatingPartnerBusinessId") == null)))
			{
				// The same condition reappears when ids are copied back after a match and in
				// setBasicValues when InitiatingPartnerId is chosen, so all three places must stay
				// in step.
				st
						.setString(1, vcDoc
								.getValue("PackageInitPartnerBusinessId"));
				st.setString(2, vcDoc
						.getValue("PackageFromPartnerBusinessId"));
				st.setString(3, vcDoc
						.getValue("PackageToPartnerBusinessId"));
			}
			else
			{
				// Content lookups, and channel id lookups that have an initiating business id,
				// bind the content business ids.
				st.setString(1, vcDoc
						.getValue("InitiatingPartnerBusinessId"));
				st.setString(2, vcDoc.getValue("FromPartnerBusinessId"));
				st.setString(3, vcDoc.getValue("ToPartnerBusinessId"));
			}

			st.setString(4, vcDoc.getValue("FromPackagingName"));
			st.setString(5, vcDoc.getValue("FromPackagingVersion"));

			if (lookupType == LOOKUP_BY_PACKAGE_VALUES)
            {
                // A package lookup ignores the document's protocol and process and binds fixed
                // values in slots 6 to 9.
                st.setString(6, "Binary");
                st.setString(7, "1.0");
                st.setString(8, "Binary");
                st.setString(9, "1.0");
            }
            else
            {
                st.setString(6, vcDoc.getValue("FromProtocolName"));
                st.setString(7, vcDoc
                        .getValue("FromProtocolVersion"));
                st.setString(8, vcDoc.getValue("FromProcessCode"));
                st.setString(9, vcDoc.getValue("FromProcessVersion"));
            }
            st.setString(10, destination);
            st.setString(11, vcDoc.getValue("ActivityName"));
            st.setString(12, actionName);

            // Slot 13 is SQL NULL unless the document carries a ChannelId. process calls the other
            // modes only while ChannelId is null, so in practice only LOOKUP_BY_CHANNELID binds a
            // value. A non-numeric id makes parseInt throw NumberFormatException, which the catch
            // below handles.
            String cID = vcDoc.getValue("ChannelId");
            if( cID == null)
            	st.setNull(13, Types.INTEGER);
            else
            	st.setInt(13, Integer.parseInt(cID));            
            st.setString(14, signalName);

            st.execute();

            // Stored on every call, so after several lookups the document holds the last one's
            // code; process reads it to pick its failure message.
            vcDoc.setValue("ChannelReturnCode", Integer
                    .toString(st.getReturnCode()));

            rs = st.getResultSet();

            boolean enabledChannel = false;

            // channel check has 3 result sets; the 2nd and 3rd are only
            // read in the case of an enabled channel.

            validateClientCert = 0;
            validateClientIP = 0;

            // See if the from partner's configured dests match the current
            // destination
            String[] certDests = (String[]) vcDoc
                    .getObject("SSL Cert Destinations");
            int certFlag = 0; // assume match not found

            for (int i = 0; i < certDests.length; i++)
            {
                if (certDests[i].equals(destination))
                {
                    certFlag = 1; // found a match
                }
            }

            String[] ipDests = (String[]) vcDoc
            .getObject("Client IP Destinations");
            // Holds the count of configured client IP destinations. The IP check below fails only
            // when that count is zero, whatever the current destination.
            int ipFlag = ipDests.length;

            // There should only be one enabled channel.
            // If we find one then we can stop processing the rest.
            // (ch check returns both enabled and disabled channels)
            // Keep track of whether or not we found an enabled channel.
            while (!enabledChannel && rs.next())
            {
                // Rows are scanned until the first one whose ENABLED is 1; later rows are never
                // read. If no row is enabled, the service and attribute result sets are not read
                // at all.
                if (rs.getInt("ENABLED") == 1)
                {
                    // set the basic values
                    enabledChannel = true;


					// Everything needed from this row is read before getMoreResults, which under
					// JDBC closes the current result set. The loop test checks enabledChannel
					// before rs.next, so the closed set is not touched again.
					vcDoc = setBasicValues(vcDoc, rs, lookupType);
                    validateClientCert = rs.getInt("FRValidateClientSSLCert");
                    validateClientIP = rs.getInt("FRValidateClientIP");
                    // get the service values
                    st.getMoreResults();
                    // The second result set holds service versions.
                    vcDoc = setServiceValues(vcDoc, st.getResultSet());

                    // get the runtime configuration and attribute values
                    st.getMoreResults();
                    // The third result set holds runtime configuration and attribute values.
                    vcDoc = setAttributeValues(vcDoc, st.getResultSet());
                    log
                            .info(sourceClass, sourceMethod,
                                    "CheckChannel Enabled> toProtocol="
                                            + vcDoc
                                                    .getValue("ToProtocolName")
                                            + ", toProtocolVer="
                                            + vcDoc
                                                    .getValue("ToProtocolVersion")
                                            + ", channelId="
                                            + vcDoc
                                                    .getValue("ChannelId")
                                            + ", toGateWayId="
                                            + vcDoc
                                                    .getValue("ToGatewayName"));
                }
            }

            // a preset ChannelId that matches no enabled channel is cleared and reported
            if (!enabledChannel && (lookupType == LOOKUP_BY_CHANNELID))
            {
                // Only the channel id mode reports a miss here; for the other modes a miss just
                // leaves ChannelId null, and process decides what to report. cID goes into
                // ArgumentString before ChannelId is cleared.
                Message mess = new Message("210001", "Failed",
                        "Error");
                mess.setDocumentValues(vcDoc);
                mess.setValue("MessageName",
                        "Channel not found");
                mess.setValue("ArgumentString", cID);
                mess.setValue("ResourceId", "210001");
                vcDoc.setValue("ChannelId", null);
                newMessages.add(mess);
            }

            // if an enabled channel was found, verify the client IP and
            // certificate
			if (enabledChannel)
            {
                // On a package-based match, the content business ids are overwritten with the
                // package ids. The messages below and the returned document therefore carry the
                // ids that matched.
                if ((lookupType == LOOKUP_BY_PACKAGE_VALUES)
						|| ((lookupType == LOOKUP_BY_CHANNELID) && (vcDoc
								.getValue("InitiatingPartnerBusinessId") == null)))
				{
					vcDoc.setValue("FromPartnerBusinessId", vcDoc
							.getValue("PackageFromPartnerBusinessId"));
					vcDoc.setValue("ToPartnerBusinessId", vcDoc
							.getValue("PackageToPartnerBusinessId"));
					vcDoc.setValue("InitiatingPartnerBusinessId", vcDoc
							.getValue("PackageInitPartnerBusinessId"));
				}

				String fromIP = vcDoc
						.getValue("PartnerFromIP");
				String clientCertName = vcDoc
						.getValue("PartnerCertName");

				log.info(sourceClass, sourceMethod, "FromIP=" + fromIP
						+ ", ClientCertName=" + clientCertName
						+ ", validateClientCert="
						+ Integer.toString(validateClientCert)
						+ ", validateClientIP="
						+ Integer.toString(validateClientIP));                

                // check for x-VC-bcg-generated
                String xVcGenerated = vcDoc
                        .getValue("x-VC-bcg-generated");
                log.debug(sourceClass, sourceMethod, "xVcGenerated = "
                        + xVcGenerated);
                // The IP and certificate checks run only when the document has no
                // x-VC-bcg-generated value; any non-null value skips both.
                if (xVcGenerated == null)
                {
                    // verify the client IP?
                    if ((validateClientIP != 0) && (ipFlag == 0))
                    {
                        // Both checks can fail on one document and add two messages. Each clears
                        // ChannelId, so process carries on as if nothing matched, which can start
                        // further lookups and its own not-found message.
                        Message mess = new Message("210001", "Failed",
                                "Error");
                        mess.setDocumentValues(vcDoc);
                        mess.setValue("MessageName",
                                "IP Address verification failed");
                        mess
                                .setValue(
                                        "ArgumentString",
                                        vcDoc
                                                .getValue("InitiatingPartnerBusinessId")
                                                + "|"
                                                + vcDoc
                                                        .getValue("FromPartnerBusinessId")
                                                + "|" + fromIP);
                        mess.setValue("ResourceId", "210006");
                        vcDoc.setValue("ChannelId", null);
                        newMessages.add(mess);                        
                    }

                    // verify the cert identity?
                    if ((validateClientCert != 0) && (certFlag == 0))
                    {
                        // Fails when the channel requires certificate validation and
                        // DestinationType is not among the SSL Cert Destinations; ArgumentString
                        // ends with PartnerCertName.
                        Message mess = new Message("210001", "Failed",
                                "Error");
                        mess.setDocumentValues(vcDoc);
                        mess.setValue("MessageName",
                                "SSL Cert validation failed");
                        mess
                                .setValue(
                                        "ArgumentString",
                                        vcDoc
                                                .getValue("InitiatingPartnerBusinessId")
                                                + "|"
                                                + vcDoc
                                                        .getValue("FromPartnerBusinessId")
                                                + "|" + clientCertName);
                        mess.setValue("ResourceId", "210007");
                        vcDoc.setValue("ChannelId", null);
                        newMessages.add(mess);  
                    }
                }

            } // if channel enabled
        }
        catch (Exception e)
        {
            // Any failure, including SQL and number-format errors, clears ChannelId before the
            // rethrow, so the caller never keeps an id from a lookup that threw.
            log.error(sourceClass, sourceMethod, "Error in channel check for "
                    + vcDoc.getVUID(), e);
            vcDoc.setValue("ChannelId", null);
            throw e;
        }
        finally
        {
            st.closeNoException();
        }

        return vcDoc;
    }

    /**
     * takes in a vcDoc and grabs the basic channel info and sets the values in
     * vcDoc
     * 
     */
    private BusinessDocument setBasicValues(BusinessDocument vcDoc,
            ResultSet rs, int lookupType) throws SQLException
    {
        // Copies the matched row onto document keys. It overwrites inputs such as
        // FromProtocolName, FromProcessCode, ToPartnerBusinessId and ChannelId with the channel's
        // own values.
        String sourceMethod = "setBasicValues";

        // Column names are listed only when the logger reports level 4 as loggable, which avoids
        // reading metadata otherwise.
        if (log.isLoggable(sourceClass, 4))
        {
            log.debug(sourceClass, sourceMethod, "Column Names :-");
            ResultSetMetaData rsmd = rs.getMetaData();
            for (int i = 1; i <= rsmd.getColumnCount(); i++)
            {
                log.debug(sourceClass, sourceMethod, rsmd.getColumnName(i));
            }
        }

        vcDoc.setValue("FromPartnerId", rs
                .getString("FRPARTNERID"));
        vcDoc.setValue("ToPartnerId", rs
                .getString("TOPARTNERID"));

        vcDoc.setValue("ToPackagingName", rs
                .getString("TOPACKAGENAME"));
        vcDoc.setValue("ToPackagingVersion", rs
                .getString("TOPACKAGEVER"));

        vcDoc.setValue("FromProtocolName", rs
                .getString("FRPROTOCOLNAME"));
        vcDoc.setValue("FromProtocolVersion", rs
                .getString("FRPROTOCOLVER"));
        vcDoc.setValue("FromProcessCode", rs
                .getString("FRPROCESSCD"));
        vcDoc.setValue("FromProcessVersion", rs
                .getString("FRPROCESSVER"));

        vcDoc.setValue("ToProtocolName", rs
                .getString("TOPROTOCOLNAME"));
        vcDoc.setValue("ToProtocolVersion", rs
                .getString("TOPROTOCOLVER"));
        vcDoc.setValue("ToProcessCode", rs
                .getString("TOPROCESSCD"));
        vcDoc.setValue("ToProcessVersion", rs
                .getString("TOPROCESSVER"));

        vcDoc.setValue("WorkFlowName", rs
                .getString("WORKFLOWNAME"));
        vcDoc.setValue("WorkFlowDefinition", rs
                .getString("WORKFLOWDEF"));
        vcDoc.setValue("ChannelId", rs.getString("CHANNELID"));

        vcDoc.setValue("FromPartnerEnabled", rs
                .getString("FRPARTNERENABLED"));
        vcDoc.setValue("ToPartnerEnabled", rs
                .getString("TOPARTNERENABLED"));

        vcDoc.setValue("ToPartnerBusinessId", rs
                .getString("TOBUSINESSID"));

        vcDoc.setValue("WorkflowId", rs
                .getString("WORKFLOWID"));

        vcDoc.setValue("OutboundGatewayId", rs
                .getString("TOGATEWAYID"));

        vcDoc.setValue("FromGatewayID", rs
                .getString("FRGATEWAYID"));
        vcDoc.setValue("ToGatewayName", rs
                .getString("TOGATEWAYNAME"));
        vcDoc.setValue("FrGatewayName", rs
                .getString("FRGATEWAYNAME"));
        vcDoc.setValue("ToGatewayEnabled", rs
                .getString("TOGATEWAYENABLED"));
        vcDoc.setValue("FrGatewayEnabled", rs
                .getString("FRGATEWAYENABLED"));

        vcDoc.setValue("OutboundURI", rs.getString("TOURI"));
        vcDoc.setValue("OutboundURILogin", rs
                .getString("TOURILOGIN"));
        vcDoc.setValue("OutboundURIPassword", rs
                .getString("TOURIPASSWORD"));

        vcDoc.setValue("TransportType", rs
                .getString("TRANSPORTTYPE"));

		// Each owner flag maps to "1" only for the value 1; any other number gives "0", including
		// the 0 that JDBC getInt returns for SQL NULL.
		if (rs.getInt("InitOwnerFlg") == 1)
		{
			vcDoc.setValue("InitPartnerType", "1");
		}
		else
		{
			vcDoc.setValue("InitPartnerType",
					"0");
		}
		
		if (rs.getInt("FrOwnerFlg") == 1)
		{
			vcDoc.setValue("FrPartnerType", "1");
		}
		else
		{
			vcDoc.setValue("FrPartnerType",
					"0");
		}
		if (rs.getInt("ToOwnerFlg") == 1)
		{
			vcDoc.setValue("ToPartnerType", "1");
		}
		else
		{
			vcDoc.setValue("ToPartnerType",
					"0");
		}

        // InitiatingPartnerId becomes FromPartnerId when the initiating business id equals the
        // from business id, and ToPartnerId otherwise. Example: package init "P1" and package from
        // "P1" give FromPartnerId. The id on the left of equals must be non-null.
        if ((lookupType == LOOKUP_BY_PACKAGE_VALUES)
				|| ((lookupType == LOOKUP_BY_CHANNELID) && (vcDoc
						.getValue("InitiatingPartnerBusinessId") == null)))
		{
			if (vcDoc.getValue("PackageInitPartnerBusinessId").equals(
					vcDoc.getValue("PackageFromPartnerBusinessId")))
			{
				vcDoc.setValue("InitiatingPartnerId", vcDoc
						.getValue("FromPartnerId"));
			}
			else
			{
				vcDoc.setValue("InitiatingPartnerId", vcDoc
						.getValue("ToPartnerId"));
			}
		}
		else
		{
			// determine if the Initiating Partner is the from, or to partner
			if (vcDoc.getValue("InitiatingPartnerBusinessId").equals(
					vcDoc.getValue("FromPartnerBusinessId")))
			{
				vcDoc.setValue("InitiatingPartnerId", vcDoc
						.getValue("FromPartnerId"));
			}
			else
			{
				vcDoc.setValue("InitiatingPartnerId", vcDoc
						.getValue("ToPartnerId"));
			}
		}
        // Read last, after the partner type and initiating partner decisions.
        vcDoc.setValue("TransformMapId", rs.getString("TransformMapId"));
        return vcDoc;
    }

    /**
     * Each row adds one document key made by joining SvcSrc and ServiceName with nothing between
     * them, holding ServiceVer. Example: SvcSrc "S" and ServiceName "N" give key "SN".
     */
    private BusinessDocument setServiceValues(BusinessDocument vcDoc,
            ResultSet rs) throws SQLException
    {
        String sourceMethod = "setServiceValues";

        if (log.isLoggable(sourceClass, 4))
        {
            log.debug(sourceClass, sourceMethod, "Column Names :-");
            ResultSetMetaData rsmd = rs.getMetaData();
            for (int i = 1; i <= rsmd.getColumnCount(); i++)
            {
                log.debug(sourceClass, sourceMethod, rsmd.getColumnName(i));
            }
        }

        // Reads every remaining row; an empty result set leaves the document unchanged.
        while (rs.next())
        {
            vcDoc.setValue(rs.getString("SvcSrc")
                    + rs.getString("ServiceName"), rs.getString("ServiceVer"));
        }

        return vcDoc;
    }

    /**
     * Each row adds one document key made by joining AttrLabel and AttributeKey, holding
     * AttrValue. Example: label "L" and key "K" give key "LK".
     */
    private BusinessDocument setAttributeValues(BusinessDocument vcDoc,
            ResultSet rs) throws SQLException
    {
        String sourceMethod = "setAttributeValues";

        if (log.isLoggable(sourceClass, 4))
        {
            log.debug(sourceClass, sourceMethod, "Column Names :-");
            ResultSetMetaData rsmd = rs.getMetaData();
            for (int i = 1; i <= rsmd.getColumnCount(); i++)
            {
                log.debug(sourceClass, sourceMethod, rsmd.getColumnName(i));
            }
        }

        // Reads every remaining row; an empty result set adds nothing.
        while (rs.next())
        {
            vcDoc.setValue(rs.getString("AttrLabel")
                    + rs.getString("AttributeKey"), rs.getString("AttrValue"));
        }

        return vcDoc;
    }

	public BusinessDocumentInterface process(
			Context context,
			BusinessDocumentInterface bDoc)
	{
		// The connection stored under "DBConnection" and the document must have the cast types, or
		// a ClassCastException is thrown before delegation.
		Connection connection = (Connection) context.getContext("DBConnection");

		return process((BusinessDocument) bDoc, connection);

	}

}
