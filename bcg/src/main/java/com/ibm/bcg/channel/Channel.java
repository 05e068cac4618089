/*
 * Holds one channel's configuration as public fields: partner and business ids, protocol, process,
 * packaging, gateway, workflow, transport and profile values, plus a free-form attribute map.
 * setValues copies these onto a BusinessDocument under fixed key names, then copies every
 * attribute-map entry, and returns that same document. ChannelCache uses the creation timestamp to
 * decide which cached entry to evict. ChannelCheckPreProcess reads EDI profile entries from the
 * attribute map to choose among candidate channels.
 */
package com.ibm.bcg.channel;

import com.ibm.bcg.server.BusinessDocument;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class Channel {
	
	public static final String copyright = "Licensed Materials - Property of Example Corp. All Rights Reserved.";

	/**
	 * Set when the object is built; ChannelCache reads it from the first channel of each cached
	 * array to choose which entry to evict.
	 */
	public Date timestamp = new Date();
	
	public int returnCode;
		
	public int ChannelId;
	
	public int validateClientCert;

	public int validateClientIP;
	
	public boolean enabled;
	
	// Business Id Values from the request object
	public String FrBusinessId;
	public String ToBusinessId;
	public String InitBusinessId;
	
	public String FrProtocolName;
	public String FrProtocolVer;
	public String FrProcessCd;
	public String FrProcessVer;
	public String Destination;
	public String FrPackagingName;
	public String FrPackagingVer;
	public String ActivityName;
	public String GlobalBusActionCd;
	public String GlobalBusSignalCd;
	
	public String FrPartnerId;
	public String ToPartnerId;
	public String InitPartnerId;
	public String ToPackagingName;
	public String ToPackagingVer;
	public String ToProtocolName;
	public String ToProtocolVer;
	public String ToProcessCd;
	public String ToProcessVer;
	
	public String WorkflowName;
	public String WorkflowDef;
	
	public String FrPartnerEnabled;
	
	public String ToPartnerEnabled;
	
	public String WorkflowId;

	public String OutboundGatewayId;
	
	public String FrGatewayId;
	
	public String ToGatewayName;
	public String FrGatewayName;
	
	
	public String ToGatewayEnabled;
	public String FrGatewayEnabled;
	
	
	public String URI;
	public String URILogin;
	public String URIPassword;
	
	public String TransportType;
	
	public String InitPartnerType;
	public String FrPartnerType;
	public String ToPartnerType;
	public String TransformMap;
	public String Qualifier1;
	public String Usage;
	public String AppSenderId;
	public String AppReceiverId;
	public String Password;
	public int ProfileId;
	public String ProfileName;
	public String FRBusinessIDName;
	public String TOBusinessIDName;	
	/**
	 * Extra attributes keyed by String, which setValues copies after the fixed fields.
	 * ChannelCheckPreProcess reads EDI profile keys here; a missing usage, sender, receiver or
	 * password key adds no constraint when it scores a channel.
	 */
	public HashMap AttributeValues = new HashMap();

	/**
	 * The method should set the values in it to the
	 * destination business document.
	 * @param doc The destination bdoc for channel attributes.
	 * @return the given document with the channel values set
	 */
	public BusinessDocument setValues(BusinessDocument doc) {
		// Each field is passed as is, without null checks; the int ChannelId becomes a String,
		// whereas ProfileId further down is written as an Integer.
		doc.setValue("FromPartnerBusinessId", FrBusinessId);
		doc.setValue("ToPartnerBusinessId", ToBusinessId);
		doc.setValue("InitiatingPartnerBusinessId",InitBusinessId);
		doc.setValue("FromPartnerId",FrPartnerId);
		doc.setValue("ToPartnerId",ToPartnerId);
		doc.setValue("InitiatingPartnerId",InitPartnerId);
		doc.setValue("ToPackagingName", ToPackagingName);
		doc.setValue("ToPackagingVersion", ToPackagingVer);
		doc.setValue("FromProtocolName", FrProtocolName);
		doc.setValue("FromProtocolVersion", FrProtocolVer);
		doc.setValue("FromProcessCode", FrProcessCd);
		doc.setValue("FromProcessVersion", FrProcessVer);		
		doc.setValue("ToProtocolName", ToProtocolName);
		doc.setValue("ToProtocolVersion", ToProtocolVer);
		doc.setValue("ToProcessCode", ToProcessCd);
		doc.setValue("ToProcessVersion", ToProcessVer);		
		doc.setValue("WorkFlowName", WorkflowName);
		doc.setValue("WorkFlowDefinition", WorkflowDef);
		doc.setValue("ChannelId", Integer.toString(ChannelId));
		doc.setValue("FromPartnerEnabled",FrPartnerEnabled);		
		doc.setValue("ToPartnerEnabled",ToPartnerEnabled);		
		doc.setValue("ToPartnerBusinessId",ToBusinessId);
		doc.setValue("WorkflowId",WorkflowId);
		doc.setValue("OutboundGatewayId", OutboundGatewayId);
		doc.setValue("FromGatewayID", FrGatewayId);
		doc.setValue("ToGatewayName", ToGatewayName);
		doc.setValue("FrGatewayName", FrGatewayName);
		doc.setValue("ToGatewayEnabled", ToGatewayEnabled);
		doc.setValue("FrGatewayEnabled", FrGatewayEnabled);
		doc.setValue("OutboundURI", URI);
		doc.setValue("OutboundURILogin", URILogin);
		doc.setValue("OutboundURIPassword", URIPassword);
		doc.setValue("TransportType", TransportType);
		
		doc.setValue("InitPartnerType", InitPartnerType);
		doc.setValue("FrPartnerType", FrPartnerType);
		doc.setValue("ToPartnerType", ToPartnerType);
		doc.setValue("TransformMapId", TransformMap);
		doc.setValue("PROFILEID", new Integer(ProfileId));
		doc.setValue("PROFILENAME", ProfileName);
		doc.setValue("FRBusinessIDName", FRBusinessIDName);
		doc.setValue("TOBusinessIDName", TOBusinessIDName);
		// Attribute entries are set after all the fixed keys, so an entry with the same name as
		// one of them, such as ChannelId, is set last. A non-String key makes the cast throw
		// ClassCastException.
		Iterator i=AttributeValues.keySet().iterator();
		String key=null;
		Object value=null;
		while(i.hasNext()){
			key=(String) i.next();
			value=AttributeValues.get(key);
			doc.setValue(key, value);
		}
		// The document passed in is returned, so callers may chain on it.
		return doc;
		
	}
	/**
	 * Reports only the workflow name and definition; the other fields are left out.
	 */
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("WorkflowName: ").append(WorkflowName).append("\n");
		sb.append("WorkflowDef: ").append(WorkflowDef);
		return sb.toString();
	}
}
