/*
 * Holds string constants used as fixed keys and values: attribute names for sender, receiver,
 * packaging, protocol and process, transport and receipt details, duplicate-check and search
 * fields, plus literal status and state words. Every field of an interface is implicitly public,
 * static and final, so a class implementing it can use these names without qualifying them. Since
 * each value is a compile-time constant string, other classes get it inlined when they are
 * compiled, so changing a value needs those classes rebuilt as well.
 */
package com.ibm.bcg.bcgdk.common;

public interface BCGDocumentConstants {

	public static final String copyright = 
		"Licensed Material - Property of Example Corp , "
		+ "5724-E75,5724-E87,5724-L68,5724-L69.  "
		+ "(C) Copyright Example Corp. 2006 - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";

	/**
	 * FR and TO keys mirror each other, and the CD constants hold a name string such as
	 * "FromPackagingName", not a code.
	 */
	public static final String BCG_FRPACKAGINGCD = "FromPackagingName";
	public static final String BCG_FRPACKAGINGVER = "FromPackagingVersion";
	public static final String BCG_TOPACKAGINGCD = "ToPackagingName";
	public static final String BCG_TOPACKAGINGVER = "ToPackagingVersion";
	
	/**
	 * The PKG keys have their own values, so package-level business IDs are stored apart from the
	 * document-level ones just below.
	 */
	public static final String BCG_PKG_INITBUSINESSID = "PackageInitPartnerBusinessId";
	public static final String BCG_PKG_FRBUSINESSID = "PackageFromPartnerBusinessId";
	public static final String BCG_PKG_TOBUSINESSID = "PackageToPartnerBusinessId";
	
	public static final String BCG_FRBUSINESSID = "FromPartnerBusinessId";
	public static final String BCG_TOBUSINESSID = "ToPartnerBusinessId";
	public static final String BCG_INITBUSINESSID = "InitiatingPartnerBusinessId";
	public static final String BCG_FRPROTOCOLCD = "FromProtocolName";
	public static final String BCG_FRPROTOCOLVER = "FromProtocolVersion";
	public static final String BCG_FRPROCESSCD = "FromProcessCode";
	public static final String BCG_FRPROCESSVER = "FromProcessVersion";
	public static final String BCG_TOPROTOCOLCD = "ToProtocolName";
	public static final String BCG_TOPROTOCOLVER = "ToProtocolVersion";
	public static final String BCG_TOPROCESSCD = "ToProcessCode";
	public static final String BCG_TOPROCESSVER = "ToProcessVersion";
	public static final String BCG_RCVR_DESTINATION = "ReceiverDestinationType";
	public static final String BCG_OUTBOUNDTRANSPORTHEADERS = "OutboundTransportHeaders";

	/**
	 * Lower-case outcome words; the document state values further down are capitalised ("Sent",
	 * "Failed"), so a case-sensitive equals between the two sets never matches.
	 */
	public static final String BCG_SENT_STATUS_SUCCESS = "sent";
	public static final String BCG_SENT_STATUS_FAILED = "failed";
	public static final String BCG_RCVD_IPADDRESS = "FromIPAddress";
	public static final String BCG_INBOUND_TRANSPORT_CHARSET = "InboundTransportCharset";
	public static final String BCG_INBOUND_CHARSET = "InboundCharset";
	public static final String BCG_REQUEST_URI = "requestURI";
	public static final String BCG_GET_SYNC_RESPONSE = "GetSynchronousResponse";
	public static final String BCG_RESPONSE_STATUS = "ResponseStatus";
	public static final String BCG_REPLY_TO_DOC_ID = "ReplyToDocID";
	public static final String BCG_REPLY_TO_DOC_UUID = "ReplyToMessageId";
	public static final String BCG_DOCID = "DocumentId";
	public static final String BCG_DOCSTATE_FAILED = "Failed";
	public static final String BCG_DOCSTATE_IN_PROCESS = "In Process";
	public static final String BCG_DOCSTATE_SENT = "Sent";
	public static final String BCG_RCVD_DOC_TIMESTAMP = "ReceivedDocumentTimestamp";
	public static final String BCG_RCVD_CONTENT_LENGTH = "content-length";
	public static final String BCG_RCVD_MSG_LNGTH_INC_HDRS = "MsgLengthIncHeaders";
	public static final String BCG_RCVD_CONTENT_TYPE = "content-type";
	public static final String BCG_TARGET_STATUS = "ACTIVESTATUSCD";
	public static final String BCG_TARGET_DESTINATION = "DESTNAME";
	public static final String BCG_TARGET_TRANSPORTTYPE = "TRANSPORTTYPE";	
	/**
	 * These match what Boolean.toString returns, so String.valueOf(boolean) produces them and
	 * Boolean.parseBoolean reads them back.
	 */
	public static final String BCG_TRUE = "true";
	public static final String BCG_FALSE = "false";
	/**
	 * The value is the text of the identifier BCG_TOBUSINESSIDQUAL, not its value
	 * "ToBusinessIDQual", so the two constants are different keys; the FR pair works the same way.
	 */
	public static final String TO_BUSINESSID_TYPE = "BCG_TOBUSINESSIDQUAL";
	public static final String FR_BUSINESSID_TYPE = "BCG_FRBUSINESSIDQUAL";
	public static final String BCG_FRBUSINESSIDQUAL = "FromBusinessIDQual";
	public static final String BCG_TOBUSINESSIDQUAL = "ToBusinessIDQual";
	public static final String BCG_PARENTBDO = "ParentBDO";
	/**
	 * Same strings as BCG_FRPACKAGINGCD, BCG_FRPROTOCOLCD and BCG_TOPROTOCOLCD, so either name
	 * reads or writes the same entry.
	 */
	public static final String BCG_FRPACKAGINGNAME = "FromPackagingName";
	public static final String BCG_FRPROTOCOLNAME = "FromProtocolName";
	public static final String BCG_TOPROTOCOLNAME = "ToProtocolName";
	public static final String BCG_DESTINATION = "DestinationType";
	public static final String BCG_OUT_DOC_FILENAME = "x-out-filename";
	/**
	 * Values count from 0 while names count from 1: BCG_DUPCHECK1 is "DupField0" and BCG_DUPCHECK5
	 * is "DupField4".
	 */
	public static final String BCG_DUPCHECK1 = "DupField0";
	public static final String BCG_DUPCHECK2 = "DupField1";
	public static final String BCG_DUPCHECK3 = "DupField2";
	public static final String BCG_DUPCHECK4 = "DupField3";
	public static final String BCG_DUPCHECK5 = "DupField4";
	public static final String BCG_DOCTIMESTAMP = "DocumentDateTimestamp";
	/**
	 * Unlike the DupField keys, names and values share one numbering, 1 to 10.
	 */
	public static final String BCG_USER_SEARCH_FIELD1 = "SearchField1";
	public static final String BCG_USER_SEARCH_FIELD2 = "SearchField2";
	public static final String BCG_USER_SEARCH_FIELD3 = "SearchField3";
	public static final String BCG_USER_SEARCH_FIELD4 = "SearchField4";
	public static final String BCG_USER_SEARCH_FIELD5 = "SearchField5";
	public static final String BCG_USER_SEARCH_FIELD6 = "SearchField6";
	public static final String BCG_USER_SEARCH_FIELD7 = "SearchField7";
	public static final String BCG_USER_SEARCH_FIELD8 = "SearchField8";
	public static final String BCG_USER_SEARCH_FIELD9 = "SearchField9";
	public static final String BCG_USER_SEARCH_FIELD10 = "SearchField10";	
	/**
	 * Two-letter prefixes using the same FR and TO letters seen in names like BCG_FRBUSINESSID.
	 */
	public static final String BCG_TPA_PREFIX_TO = "TO";
	public static final String BCG_TPA_PREFIX_FROM = "FR";
	/**
	 * The value repeats the constant's own name, as BCG_OUTBOUND_JMSMESSAGEID does below.
	 */
	public static final String BCG_DOCSYNTAX ="BCG_DOCSYNTAX";
	public static final String BCG_ROD ="ROD";
	public static final String BCG_OUTBOUND_JMSMESSAGEID = "BCG_OUTBOUND_JMSMESSAGEID";
	public static final String  BCG_OUTBOUND_ENCODING = "OutboundEncoding";
}
