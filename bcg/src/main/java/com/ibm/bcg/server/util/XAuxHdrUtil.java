package com.ibm.bcg.server.util;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;

/**
* Title:      	    XAuxHdrUtil
* Description:      This class is a utility class to get headers for Xaux extension.
*
*/

public class XAuxHdrUtil { 

	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private static final String sourceClass = XAuxHdrUtil.class.getName();
    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass); 
	


	/** 
	 * Method to get all possible headers for Xaux extension
	 * @param vcDoc the business document to read the values from
	 * @return HashMap of all possible xaux headers in the given BusinessDocument vcDoc
	 */
	public static HashMap getHTTPHeaders(BusinessDocument vcDoc) {

		final String sourceMethod = "getHTTPHeaders";

		// Each override_ value wins when it is non-null. Otherwise the routing value is put even
		// when it is null, so these six keys are always present, possibly with null values.
		HashMap hm = new HashMap(10);
		
		// get the Xaux extension values if it is already filled
		if (vcDoc.getValue("override_x-aux-sender-id") != null)
			hm.put("x-aux-sender-id", vcDoc.getValue("override_x-aux-sender-id"));
		else
			hm.put("x-aux-sender-id", vcDoc.getValue("FromPartnerBusinessId"));
				
		if (vcDoc.getValue("override_x-aux-receiver-id") != null)
			hm.put("x-aux-receiver-id", vcDoc.getValue("override_x-aux-receiver-id"));
		else
			hm.put("x-aux-receiver-id", vcDoc.getValue("ToPartnerBusinessId"));

		if (vcDoc.getValue("override_x-aux-protocol") != null)
			hm.put("x-aux-protocol", vcDoc.getValue("override_x-aux-protocol"));
			else 
			hm.put("x-aux-protocol", vcDoc.getValue("ToProtocolName"));
				
		if (vcDoc.getValue("override_x-aux-protocol-version") != null)
			hm.put("x-aux-protocol-version", vcDoc.getValue("override_x-aux-protocol-version"));
		else
			hm.put("x-aux-protocol-version", vcDoc.getValue("ToProtocolVersion"));

		if (vcDoc.getValue("override_x-aux-process-type") != null)
			hm.put("x-aux-process-type", vcDoc.getValue("override_x-aux-process-type"));
		else
			hm.put("x-aux-process-type", vcDoc.getValue("ToProcessCode"));

		if (vcDoc.getValue("override_x-aux-process-version") != null) 
			hm.put("x-aux-process-version", vcDoc.getValue("override_x-aux-process-version"));
		else 
			hm.put("x-aux-process-version", vcDoc.getValue("ToProcessVersion"));
			
		// The message id falls back from the override to MsgId to DocumentId. If all three are
		// null, the key is left out.
		if (vcDoc.getValue("override_x-aux-msg-id") != null)
			hm.put("x-aux-msg-id", vcDoc.getValue("override_x-aux-msg-id"));
		else if (vcDoc.getValue("MsgId") != null)
			hm.put("x-aux-msg-id", vcDoc.getValue("MsgId"));
		else if (vcDoc.getValue("DocumentId") != null)
			hm.put("x-aux-msg-id", vcDoc.getValue("DocumentId"));

		String prod = vcDoc.getValue("x-aux-production");
		// The literal text "null", in any case, counts as absent.
		if (prod != null && !prod.equalsIgnoreCase("null"))
			hm.put("x-aux-production", prod);

		
		// for hop-by-hop headers, these are generated internally 
		hm.put("x-aux-system-msg-id", vcDoc.getVUID());
		
		if (vcDoc.getValue("ProcessId") != null) {
			hm.put("x-aux-process-instance-id", vcDoc.getValue("ProcessId"));
		}

		// Third party Duns
		try {
			// bcgDuns is static and shared by all callers. It is replaced only when the lookup
			// succeeds. On an exception the earlier value stays.
			RouterProperty vp = RouterProperty.getInstance();
			bcgDuns = vp.getProp("bcg.duns");	
		}catch (Exception e) {
			e.printStackTrace();
		}

		// After this point bcgDuns is never null, so getXMLEventHTTPHeaders sees "" rather than
		// null once this method has run.
		if (bcgDuns == null)
			bcgDuns = "";
		hm.put("x-aux-third-party-bus-id", bcgDuns);	


		if (vcDoc.getValue("x-aux-payload-root-tag") != null) {
			hm.put("x-aux-payload-root-tag", 				  vcDoc.getValue("x-aux-payload-root-tag"));
		}
		if (vcDoc.getValue("x-aux-event-status-code") != null) {
			hm.put("x-aux-event-status-code", 				  vcDoc.getValue("x-aux-event-status-code"));
		}
		if (vcDoc.getValue("x-aux-rnif-sender-location-id") != null) {
			hm.put("x-aux-rnif-sender-location-id", 		  vcDoc.getValue("x-aux-rnif-sender-location-id"));
		}
		if (vcDoc.getValue("x-aux-rnif-receiver-location-id") != null) {
			hm.put("x-aux-rnif-receiver-location-id",		  vcDoc.getValue("x-aux-rnif-receiver-location-id"));
		}
		if (vcDoc.getValue("x-aux-request-msg-id") != null) {
			hm.put("x-aux-request-msg-id", 		  	vcDoc.getValue("x-aux-request-msg-id"));
		}
        if (vcDoc.getValue("x-out-filename") != null) {
        	hm.put("x-out-filename", vcDoc.getValue("x-out-filename"));
        }
		
		// add synchronous reply mode (for ebxml synchronous mode only)
		String syncReply = vcDoc.getValue("FRbcg.ro.ebxml.SYNCREPLYMODE");
		String syncReplyValue = null;
		if (syncReply != null) {
			// This keeps the text after the last dot, so "a.b.SYNC" gives "SYNC". With no dot,
			// lastIndexOf returns -1 and the whole string is kept.
			int startIndex = syncReply.lastIndexOf(".");
			syncReplyValue = syncReply.substring(startIndex+1, syncReply.length());
		}
		m_logger.debug(sourceClass, sourceMethod, "SyncReply Value is " + syncReplyValue);
		// "NONE" in any case suppresses the header. Other values are sent lowercased.
		if (syncReplyValue != null && !syncReplyValue.equalsIgnoreCase("NONE"))
			hm.put("x-aux-SyncResponse", syncReplyValue.toLowerCase());

		// add intelligible check required (for ebxml synchronous mode only)
		String intelligibleCheckReqd = vcDoc.getValue("FRbcg.ro.ebxml.ISINTELLIGIBLECHECKREQUIRED");
		m_logger.debug(sourceClass, sourceMethod, "intelligible check required is " + intelligibleCheckReqd);
		// Only "y" and "n" are mapped. Any other value leaves the header out.
		if (intelligibleCheckReqd != null && intelligibleCheckReqd.equalsIgnoreCase("y"))
			hm.put("x-aux-IntelligibleCheckRequired", "yes");
		else if (intelligibleCheckReqd != null && intelligibleCheckReqd.equalsIgnoreCase("n"))
			hm.put("x-aux-IntelligibleCheckRequired", "no");
		
		// for X-Aux-TimeToAccept
        String timeToAcknowledge = vcDoc.getValue("FRTimeToPerform");
        if (timeToAcknowledge != null)
            hm.put("x-aux-TimeToAccept", timeToAcknowledge);    
            
        // for X-Aux-Role
        String role = vcDoc.getValue("PayloadRole");
        if (role != null)
            hm.put("x-aux-role", role); 
            
        // for X-Aux-Role-Schema
        String roleSchema = vcDoc.getValue("PayloadSchema");
        // The schema header is sent only together with the role, and the schema version only
        // together with the schema.
        if (role != null && roleSchema != null) {
	      hm.put("x-aux-role-schema", roleSchema);
	      // for X-Aux-Role-Schema-Version
	      String schemaVersion = vcDoc.getValue("PayloadSchemaVersion");
		  if (schemaVersion != null)
	          hm.put("x-aux-role-schema-version", schemaVersion);
        }
        
        // for X-Aux-Description
        String description = vcDoc.getValue("description");
        if (description != null)
            hm.put("x-aux-description", description); 
        
		return hm;
	}

	/**
	 * This is written by getHTTPHeaders and read by getXMLEventHTTPHeaders. It stays null until it
	 * is first assigned.
	 */
	protected static String bcgDuns;

	/** 
	 * Method to get all possible XML event headers for Xaux extension
	 * @param vcDoc the business document to read the values from
	 * @return HashMap of XML event headers
	 */
	public static HashMap getXMLEventHTTPHeaders(BusinessDocument vcDoc) {

		final String sourceMethod = "getXMLEventHTTPHeaders";

		HashMap hm = new HashMap(10);
		
		// Attribute keys are cast to String, so a key of another type throws ClassCastException.
		Iterator keys = vcDoc.getAttributes();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			if (key.startsWith("x-aux-") && !key.equals("x-VC-bcg-generated")) {
				
				m_logger.debug(sourceClass, sourceMethod, "Transferring event header: " + key + "=" + vcDoc.getValue(key));
				hm.put(key, vcDoc.getValue(key));
			}
		}
		
		// for XML event, just pass this one specific header from process level
		String instanceId = vcDoc.getValue("ProcessId");
		// This runs after the copy loop, so ProcessId replaces any copied
		// x-aux-process-instance-id.
		if (instanceId != null) {
			hm.put("x-aux-process-instance-id", instanceId);
		}
		
		// for XML event, always pass the last read bcg duns
		hm.put("x-aux-third-party-bus-id", bcgDuns);	
				
		return hm;
	}
}
