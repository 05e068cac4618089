package com.ibm.bcg.consoleUI.action;

/**
 * This is the UI layer that contains Action and Action Utility required to
 * interact with the Struts framework. This interface defines the list names
 * used in the List session variable that keep drop down list used for user
 * interfacing. The purpose of this interface is to organize the values for list
 * name that are controlled from one interface. Every implementation class
 * implements this interface to provide common functionality to define drop down
 * lists name without confusion.
 */

public interface ActionConstants {
	/**
	 * Every value here is a shared key, option set or literal. Changing a value changes the key,
	 * so all code that writes and reads the same slot must change together.
	 */
	public static final String copyright = "Licensed Materials - Property of Example Vendor "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. (C) Copyright Example Vendor Corp. 2001,2007,2008- All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
      + "GSA ADP Schedule Contract with Example Vendor Corp.";
	/**
	 * This is a dotted bundle base name with no locale suffix or extension. The bundle files on
	 * the class path must keep this path and name.
	 */
	public static final String resource = "com.ibm.bcg.consoleUI.bundles.vc-resources"; // UI
																						// Resource
																						// Bundle

	public static final String LIST_OWNER_INFO = "ownerInfo";
	/** Constant for the type "business ID" */
	public static final String LIST_BUSINESSID_TYPELIST = "businessIdTypeList";
	public static final String LIST_BUSINESSID_LIST = "businessIdList";

	/** Used by the Partner form */
	public static final String LIST_PARTNER_TYPELIST = "partnerTypeList";

	/** Used by the Search form for searching appropriate Partners */
	public static final String LIST_PARTNER_TYPELIST_ALL = "partnerTypeListAll";

	/**
	 * This is kept apart from LIST_PARTNER_MYCONSOLE and LIST_CHANNEL_PARTNERS, so each partner
	 * list has its own key and one does not replace another in the session.
	 */
	public static final String LIST_PARTNER = "partnersList"; // Used by the
																// Partner
																// Search form
	/** Used in MyConsole user exits for getting the partners list */
	public static final String LIST_PARTNER_MYCONSOLE = "partnersListMC";

	public static final String LIST_CHANNEL_PARTNERS = "channelPartnerList";

	public static final String LIST_CONTACT = "contactList"; // list of the
																// Contact for
																// use with the
																// Partner form

	public static final String LIST_FROM_GATEWAY = "fromGatewayList";
	/**
	 * The from and to gateway lists use separate keys, so both can be held in the session at once.
	 */
	public static final String LIST_TO_GATEWAY = "toGatewayList";
	/** Used on the Channel Search form */
	public static final String LIST_GATEWAYS_BY_PARTNER = "gatewaysByPartnerList";
	/** Used on the Connections Search form */
	public static final String LIST_CONTACT_NAMEID = "contactNameIdList";

	public static final String LIST_SEARCH = "searchForList";
	public static final String LIST_PAGESIZE = "pageSizeList";
	public static final String LIST_REFRESHRATE = "refreshRateList";

	public static final String LIST_EVENTCODES = "eventCodeList";
	public static final String LIST_EVENTSEVERITY = "eventSeverityList";
	public static final String LIST_EVENTFAULT = "eventFaultList";

	public static final String LIST_ROUTINGOBJECTS = "routingObjectsList";
	public static final String LIST_OBJECTTYPES = "routingObjectTypesList";

	public static final String LIST_RNIFPACKAGES = "rnifPackageList";
	public static final String LIST_ASPACKAGES = "asPackageList";
	public static final String LIST_PACKAGES = "packageList";
	public static final String LIST_SERVICES = "serviceList";
	public static final String LIST_PROTOCOL = "protocolList";
	public static final String LIST_PROCESSES = "processCdList";
	// EDI lists
	public static final String LIST_EDI_PROTOCOL = "ediProtocolList";
	/**
	 * The EDI lists are keyed apart from LIST_PROTOCOL and LIST_PROCESSES, so both sets can be
	 * held together.
	 */
	public static final String LIST_EDI_PROCESSES = "ediProcessCdList";
	/**
	 * The from/to package, protocol and process keys come in pairs. This keeps source and target
	 * selections side by side without overwriting each other.
	 */
	public static final String LIST_FROMPACKAGE = "fromPackageList";
	public static final String LIST_FROMPROTOCOL = "fromProtocolList";
	public static final String LIST_FROMPROCESSES = "fromProcessList";
	public static final String LIST_TOPACKAGE = "toPackageList";
	public static final String LIST_TOPROTOCOL = "toProtocolList";
	public static final String LIST_TOPROCESSES = "toProcessList";
	public static final String LIST_SORTBY = "sortByList";
	public static final String LIST_SORTDIR = "sortDirList";
	/**
	 * This is a separate key from LIST_SORTDIR, so both direction lists can sit in the session at
	 * once.
	 */
	public static final String LIST_SORTDIR_DESC_ASC = "sortDirListDescAsc";
	public static final String LIST_VERSION = "processVersionList";

	// Public API
	public static final String LIST_CHANNELENABLE = "channelEnableList";
	public static final String LIST_CHANNELSTATUS = "channelStatusList";
	// Public API Get Workflow List
	public static final String LIST_WORKFLOW = "workflowList";

	public static final String LIST_TRANSFORM_MAP = "transformMapList";

	public static final String LIST_VALID_WORKFLOW = "validWorkflowList";

	public static final String LIST_DOCSTATUS = "documentStatusList";

	public static final String LIST_TRANSPORT_TYPES = "transportTypes";
	public static final String LIST_RCVTRANSPORT_TYPES = "rcvTransportTypes";
	public static final String LIST_DESTINATION_TYPES = "destinationTypes";

	public static final String LIST_ENCRYPTION_TYPES = "encryptionTypes";

	/** constant list name for process status list. */
	public static final String LIST_PROCESS_STATUS = "processStatus";
	/** constant list name for partner classification list. */
	public static final String LIST_PARTNER_CLASSIFICATION = "partnerClassification";

	/** adding a session bean to store address types */
	public static final String LIST_ADDRESS_TYPES = "addressTypes";
	/** adding a session bean to store contact types */
	public static final String LIST_CONTACT_TYPES = "contactTypes";

	/** Languages and Locale for existing Partner form */
	public static final String LIST_LANGUAGE_LOCALES = "languageLocales";
	public static final String LIST_FORMAT_LOCALES = "formatLocales";
	/**
	 * Keys are case-sensitive. This one and "LoginNoAllowed" start with a capital letter, unlike
	 * most others, and must be matched exactly.
	 */
	public static final String LIST_TIMEZONE_LOCALES = "TimeZoneLocales";

	/**
	 * List of time zones as store in a hash table with key value and name pairs
	 */
	public static final String TABLE_TIMEZONE_LOCALES = "TimeZoneHashTable";

	public static final String LIST_PROV_WORKFLOWS = "provWorkflows";
	/**
	 * this list is used to store the workflow name at the time of unprovision
	 * or delete of process.
	 */
	public static final String LIST_PROV_WORKFLOWTYPES = "provWorkflowTypeList";

	public static final String LIST_GUIDELINES = "guideLineList";
	/** list for storing possible start time values to gui */
	public static final String LIST_FROM_TIMES = "fromTimesList";
	/** list for storing possible end time values to gui */
	public static final String LIST_TO_TIMES = "toTimesList";
	/** List to hold hours options for show all schedules page */
	public static final String LIST_HOURS = "hourList";
	/** List to hold minutes options for show all schedules page */
	public static final String LIST_MINUTES = "minuteList";

	/** List to hold maximum upload/download capacity */
	public static final String LIST_MAX_MEMORY_CAPACITY_OPTIONS = "uploadOrdownloadCapacity";
	/** List to hold maximum idle time */
	public static final String LIST_MAX_IDLE_TIME_OPTIONS = "maximumIdleTime";
	/** List to hold maximum no of login allow */
	public static final String LIST_MAX_LOGIN_NO_OPTIONS = "LoginNoAllowed";

	/** Session variable to hold info about version number of the capability */
	public static final String LIST_PROCESSVERSIONS = "";

	public static final String SUCCESS = "success";
	public static final String READONLY = "readonly";
	public static final String READWRITE = "readwrite";
	public static final String EMPTY_STRING = "";
	public static final String YES = "Yes";

	/** Session variable to hold info about publishingInfo of the capability */
	public static final String PUBLISHING_INFO = "publishingInfo";
	public static final String SUMMARYSERVICE_INFO = "summaryServiceInfo";

	/**
	 * TRUE and FALSE are text, not Boolean values. Boolean.toString() yields the same text, but
	 * compare with equals(), never ==.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String PUBLICAPI_INFO = "publicApiInfo";
	public static final String DOCMGR_INFO = "docMgrInfo";
	public static final String EDIT = "edit";

	/** Session variable to hold info about container authentication */
	public static final String CONTAINER_AUTH_INFO = "containerAuthInfo";

	/**
	 * Holds the value representing inbound workflow
	 */
	public static final String INBOUND_WORKFLOW = "1";
	/**
	 * Holds the value representing outbound workflow
	 */
	public static final String OUTBOUND_WORKFLOW = "2";
	/** used by processpredefined fixed wf steps */
	public static final String FIXED_WORKFLOW_STEPS = "fixedWorkflowSteps";
	/** Holds the value for work flow type in session */
	public static final String WORKFLOW_TYPE = "workflowType";

	/** Holds the value for configured custom exits workflow in session */
	public static final String CONFIGURED_HANDLERS_LIST = "configuredHandlersList";

	/** Holds the value for all custom exits list in session */
	public static final String ALL_HANDLERS = "allHandlersList";

	/** Holds the value of error status in session */
	public static final String ERROR_STATUS = "ERROR_STATUS";

	/** String constant to list configured handler in GUI */
	public static final String LIST_CONFIGURED_HANDLER = "WF_CFG_HANDLER_LIST";
	/** String constant to list available handler in GUI */
	public static final String LIST_AVAILABLE_HANDLER = "WF_AVL_HANDLER_LIST";

	public static final String ENVELOPERSCHEDULING_INFO = "enveloperSchedulingInfo";

	/**
	 * The polling interval is held as the text "60" and must be parsed before any arithmetic.
	 */
	public static final String POLLINGINTERVAL = "60";

	public static final String LIST_CONNECTION_PROFILE_WHERE_USED = "connProfileWhereUsed";

	/** Used by the Crendential.jsp for getting the connection Profile */
	public static final String LIST_CONNECTION_PROFILE_ATTRS = "connectionProfileAttrList";

	/**
	 * session LIST_PARTNER string holding connection profile search result
	 * attributes.
	 */
	public static final String CONNECTION_PROFILES_LIST = "connectionProfilesList";
	/**
	 * session LIST_PARTNER string holding envelope profile search result
	 * attributes.
	 */
	public static final String ENVELOPE_PROFILES_LIST = "envelopeProfilesList";
	/**
	 * The changed and original attribute lists use different keys, so both versions are held at
	 * once.
	 */
	public static final String CHANGED_ATTRIB_LIST = "changedAttributesList";

	public static final String ORIG_ATTRIB_LIST = "originalAttributesList";

	public static final String COMMON_ATTRIB = "common";

	public static final String ATTRIB_TYPE = "attributeType";
	public static final String OLD_ATTRIB_TYPE = "oldAttributeType";

	/**
	 * INVALID is the text "-1". It differs from the int CERT_USAGE_FLG_NOT_IN_USE, and the two
	 * never compare equal without conversion.
	 */
	public static final String INVALID = "-1";

	public static final String ROOT = "root";

	public static final String CREATE = "create";

	public static final String COPY = "copy";

	public static final String ENVELOPEPROFILETYPES = "envelopeProfileTypes";

	public static final String PROFILEID = "profileId";

	public static final String CONNECTIONS = "connections";

	public static final String ROUTINGOBJECTS = "routingObjects";

	public static final String INTER_ATTRIB = "interchange";

	public static final String GROUP_ATTRIB = "group";

	public static final String TRANS_ATTRIB = "transaction";
	public static final String MSG_ATTRIB = "message";

	public static final String EDIT_NAME = "editname";

	public static final String ATTRIB_CHANGED = "attributeChanged";

	public static final String DUPNAME = "dupName";

	/**
	 * The trailing dot is part of the value, so text appended to it forms a dotted key without
	 * adding its own separator.
	 */
	public static final String DUPERR = "envelopeprofile.error.";

	public static final String ENVTYPE = "bcg.envelope.profile.edi.ENVTYPE";
	/**
	 * This is a digit string, not a number, like TEN and INVALID. Compare it with equals().
	 */
	public static final String ZERO = "0";

	public static final String SAVEDID = "savedProfileId";

	public static final String CPFAILURE = "copyfailure";

	public static final String CPFAIL = "copyFail";

	/** to hold the FAM Maps list */
	public static final String FAMAPS = "famaps";
	/** to hold the failure mode */
	public static final String FAILURE = "failure";
	/** to hold the search results list */
	public static final String MAPLIST = "mapsResultsList";
	/** constant used to hold the filename */
	public static final String MAPNAME = "FAMAPFILENAME";
	/** for FAMAPSearchActionUtility */
	public static final String ASC = "ASC";
	/** for FAMAPSearchActionUtility */
	public static final String MAPID = "mapId";
	/** for FAMAPSearchActionUtility */
	public static final String PAGINFO = "pagingInfo";
	/** for FAMAPSearchActionUtility */
	public static final String TEN = "10";
	/** for FAMAPSearchActionUtility */
	public static final String PAGENBR = "pageNbr";
	/** for database searching */
	public static final char DB_LIKE = '%';
	/** for common interface searching */
	public static final char CD_LIKE = '*';
	/** for FAM  Map name */
	public static final String SEARCHNAME = "searchFileName";
	/** for FAM Map description */
	public static final String SEARCHDESC = "searchDescription";
	/** to hold the canDelete value */
	public static final String CANDELETE = "canDelete";
	/** to hold the associate routingobject action */
	public static final String ASSOCACTION = "associateRoutingObjectToFAMap";
	/** to hold the update map action */
	public static final String UPDATEMAP = "update-famap";
	/** to hold the routingobject list */
	public static final String ROTREE = "RoutingObjectTree";
	/** to hold the routingobject name */
	public static final String RO_FA = "RoutingObjects";
	/** to hold the isNameSearch value */
	public static final String ISSEARCH = "isNameSearch";
    
    /** no certificate type */
	public static final int NO_CERT_TYPE = 0;
	// Certificate purpose
	public static final int DIGITAL_SIGNATURE_CERT = 1;
	/**
	 * Purpose codes run from 0 (NO_CERT_TYPE) to 4. The usage flags below also use 1 and 2, so a
	 * purpose code and a usage flag must never share a field.
	 */
	public static final int ENCRYPTION_CERT = 2;
	public static final int SSL_CERT = 3;
	public static final int ROOT_CERT = 4;
	// Certificate usage flags
	public static final int CERT_USAGE_FLG_PRIMARY_CERT = 1;
	/**
	 * Flag values are 1 primary, 2 secondary, 0 no preference and -1 not in use. Only the
	 * not-in-use flag is negative.
	 */
	public static final int CERT_USAGE_FLG_SECONDARY_CERT = 2;
	public static final int CERT_USAGE_FLG_NO_PREF = 0;
	public static final int CERT_USAGE_FLG_NOT_IN_USE = -1;

	// Options for mask character selection displayed on GUI.
	public static final String[] CONTROLNUMBER_GROUP_MASK_VALUES = { "C", "I", "In", "InC", "InV", "V"};
	public static final String[] CONTROLNUMBER_TRANSACTION_MASK_VALUES = { "C", "G", "Gn", "GnC", "GnV", "GnVm", 
		"In", "InC", "InGm", "InGmC", "InGmV", "InGmVo", "InV", "InVm", "V", "Vn" };  

	public static final String LIST_PROTOCOL_FAM_TYPES = "protocolFamTypes";
	public static final String LIST_PROTOCOL_RETURN_TYPES = "protocolReturnTypes";
	public static final String LIST_PROTOCOL_PATH_RETURN_TYPES = "protocolPathReturnTypes";
	public static final String LIST_FAMILY_LF_FILTERS = "protocolFamilyLFSearchFilters";
	public static final String LIST_FAMILY_LF_OPTIONS = "protocolFamilyLFOptions";

	// MDN status session keys
	public static final String MDN_STATUS_HASHMAP = "mdnStatusHashMap";
	/**
	 * The status map and the status list are stored under separate keys and are not
	 * interchangeable.
	 */
	public static final String MDN_STATUS_LIST = "mdnStatusList";

	/** package rounting object ID with session name */
	public static final String LIST_PACKAGES_ROUTINGOBJID = "LIST_PACKAGES_ROUTINGOBJID";

}
