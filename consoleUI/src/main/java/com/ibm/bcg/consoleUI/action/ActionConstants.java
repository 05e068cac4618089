package com.ibm.bcg.consoleUI.action;

/**
 * This class stores list of request parameters and values used in Action Class 
 */
public interface ActionConstants {

    /**
    * Name of the application resource
    */
    public static final String resource = "com.ibm.bcg.consoleUI.bundles.vc-resources";
    
    
    /**
    * Name of the value stored in Request scope having the list of Partner Owner
    */
    public static final String LIST_OWNER_INFO = "ownerInfo";
    /**
     * Name of the value stored in Request Scope having list of Business id Types
     */
    public static final String LIST_BUSINESSID_TYPELIST="businessIdTypeList";
    
    
	/**
	 * Name of the value stored in Request Scope having list of Business ID records
	 */
	public static final String LIST_BUSINESSID_LIST="businessIdList";
    
    
    /**
	 * Name of the value stored in Request Scope having list of Partner Types
	 */
	public static final String LIST_PARTNER_TYPELIST="partnerTypeList";
	
	
	
    /**
	 * Name of the value stored in Request Scope having list of Partner records
	 */
    public static final String LIST_PARTNER="partnersList";
    
    /**
	 * Name of the value stored in Request Scope having list of Partner records
	 * for My Console.
	 */
    public static final String LIST_PARTNER_MYCONSOLE="partnersListMC";
    
    
    /**
     * Name of the value stored in Request Scope having channel partners
     */
    public static final String LIST_CHANNEL_PARTNERS="channelPartnerList";
    
    
    /**
	 * Name of the value stored in Request Scope having list of Contact records
	 */	
	public static final String LIST_CONTACT="contactList";

    /**
	  * Name of the value stored in Request Scope having list of Contact records
	  * for the user name
	  */	 
	public static final String LIST_CONTACT_NAMEID="contactNameIdList";

    
    /**
     * Name of the value stored in Request Scope having list of From Gateway records
     */
    public static final String LIST_FROM_GATEWAY="fromGatewayList";
	
	/**
	 * Name of the value stored in Request Scope having list of To Gateway records
	 */
	public static final String LIST_TO_GATEWAY="toGatewayList";

	
	/**
	 * Name of the value stored in Request Scope having gateways for a particular partner
	 */
	public static final String LIST_GATEWAYS_BY_PARTNER="gatewaysByPartnerList";

    /**
     * Name of the value stored in Request Scope having searchfor
     */
    public static final String LIST_SEARCH = "searchForList";
    
    /**
     * Name of the value stored in Request Scope having pagesize
     */
    public static final String LIST_PAGESIZE = "pageSizeList";
    /**
     * Name of the value stored in Request Scope having refreshRate
     */
    public static final String LIST_REFRESHRATE = "refreshRateList";

    /**
     * Name of the value stored in Request Scope having event codes
     */
    public static final String LIST_EVENTCODES = "eventCodeList";
    
    /**
     * Name of the value stored in Request Scope having event severity list
     */
    public static final String LIST_EVENTSEVERITY = "eventSeverityList";

    /**
 	 * Name of the value stored in Request Scope having event fault list
 	 */
    public static final String LIST_EVENTFAULT = "eventFaultList";
    
    /**
 	 * Name of the value stored in Request Scope having list of Object Names.
 	 */
    public static final String LIST_ROUTINGOBJECTS = "routingObjectsList";
     
     /**
  	 * Name of the value stored in Request Scope having list of Object Types.
  	 */
     public static final String LIST_OBJECTTYPES = "routingObjectTypesList";
    
    /**
	 * Name of the value stored in Request Scope having list of Rosetta Net packages
	 */
	public static final String LIST_RNIFPACKAGES="rnifPackageList";

	/**
	 * Name of the value stored in Request Scope having list of AS Related packages
	 */	
	public static final String LIST_ASPACKAGES="asPackageList";
	
	
	/**
	 * Name of the value stored in Request Scope having list of CBE Related packages
	 */	
	public static final String LIST_PACKAGES="packageList";
	
	
	
	/**
	 * Name of the value stored in Request Scope having list of Services
	 */	
	public static final String LIST_SERVICES="serviceList";
	
	
	
	/**
	 * Name of the value stored in Request Scope having list of Protocols 
	 */
	public static final String LIST_PROTOCOL="protocolList";
	
	
	/**
	 * Name of the value stored in Request Scope having list of Process Codes 
	 */
	public static final String LIST_PROCESSES="processCdList";
	
	/**
	 * Name of the value stored in Request Scope having list of EDI Protocol 
	 */
	public static final String LIST_EDI_PROTOCOL="ediProtocolList";
	
	
	/**
	 * Name of the value stored in Request Scope having list of EDI Process Codes 
	 */
	public static final String LIST_EDI_PROCESSES="ediProcessCdList";
	
	
	/**
	 * Name of the value stored in Request Scope for from Package
	 */
	public static final String LIST_FROMPACKAGE = "fromPackageList";
	
	
	/**
	 * Name of the value stored in Request Scope for from protocol
	 */
	public static final String LIST_FROMPROTOCOL = "fromProtocolList";
	
	
	/**
	 * Name of the value stored in Request Scope for from process
	 */
	public static final String LIST_FROMPROCESSES = "fromProcessList";
	
	
	/**
	 * Name of the value stored in Request Scope for to package
	 */
	public static final String LIST_TOPACKAGE  ="toPackageList";
	
	
	
	/**
	 * Name of the value stored in Request Scope for To Protocol
	 */
	public static final String LIST_TOPROTOCOL = "toProtocolList";
	
	
	/**
	 * Name of the value stored in Request Scope for To Process
	 */
	public static final String LIST_TOPROCESSES = "toProcessList";
	
	
	/**
	 * Name of the value stored in Request Scope for Sort By
	 */
	public static final String  LIST_SORTBY = "sortByList";
	
	
	/**
	 * Name of the value stored in Request Scope for Sort Direction
	 */
	public static final String LIST_SORTDIR = "sortDirList";

    /**
     * Name of the value stored in Request Scope for the Sort Direction descending/ascending
     */
    public static final String LIST_SORTDIR_DESC_ASC = "sortDirListDescAsc";

	
	/**
	 * Name of the value stored in Request Scope for PROCESSVERSION
	 */
	public static final String LIST_VERSION  = "processVersionList";
	
	/**
	 * Name of the value stored in Request Scope for Channel Status
	 */
	public static final String LIST_CHANNELSTATUS  = "channelStatusList";

    /**
	 * Name of the value stored in Request Scope for Channel Enable
	 */
	public static final String LIST_CHANNELENABLE  = "channelEnableList";

    /**
	 * Name of the value stored in Request Scope for Workflow
	 */
	public static final String LIST_WORKFLOW  = "workflowList";

	
	/**
	 * Name of the value stored in Request Scope for Transform Map
	 */
	public static final String LIST_TRANSFORM_MAP = "transformMapList";

	
	/**
	 * Name of the value stored in Request Scope for VALID Workflow
	 */
	public static final String LIST_VALID_WORKFLOW = "validWorkflowList";
	
	
	/**
	 * Name of the value stored in Request Scope for Document Status
	 */
	public static final String LIST_DOCSTATUS  = "documentStatusList";
	
	/**
	 * Name of the value stored in Request Scope for Transport Types
	 */
	public static final String LIST_TRANSPORT_TYPES = "transportTypes";
	/**
		 * Name of the value stored in Request Scope for receiver Transport Types
		 */
		public static final String LIST_RCVTRANSPORT_TYPES = "rcvTransportTypes";
	/**
	 * Name of the value stored in Request Scope for Destination Types
	 */
	public static final String LIST_DESTINATION_TYPES = "destinationTypes";
	/**
		 * Name of the value stored in Request Scope for Encryption Types
		 */
		public static final String LIST_ENCRYPTION_TYPES = "encryptionTypes";
	/**
		 * Name of the value stored in Request Scope for Process Status
		 */
		public static final String LIST_PROCESS_STATUS = "processStatus";
	
	/**
	 * Name of the value stored in Request Scope for Partner Classification
	 */
	public static final String LIST_PARTNER_CLASSIFICATION="partnerClassification";

	
	/**
	 * Name of the value stored in Request Scope for Address Types.
	 */
	public static final String LIST_ADDRESS_TYPES="addressTypes";

	/**
	 * Name of the value stored in Request Scope for Contact Types.
	 */
	public static final String LIST_CONTACT_TYPES="contactTypes";

	/**
	 * Name of the value stored in Request Scope for Language Locales.
	 */
	public static final String LIST_LANGUAGE_LOCALES="languageLocales";

	/**
	 * Name of the value stored in Request Scope for Format Locales.
	 */
	public static final String LIST_FORMAT_LOCALES="formatLocales";

	/**
	 * Name of the value stored in Request Scope for TimeZone Locales.
	 */
	public static final String LIST_TIMEZONE_LOCALES="TimeZoneLocales";

	/**
	 * Name of the value stored in Request Scope for TimeZone Hashtable.
	 */
	public static final String TABLE_TIMEZONE_LOCALES="TimeZoneHashTable";
	
	/**
	 * Name of the value stored in Request scope for provisioning workflow Name.
	 */
	public static final String LIST_PROV_WORKFLOWS="provWorkflows";
	
	/**
	 * Name of the value stored in Request scope for provisioning workflow Type.
	 */
	public static final String LIST_PROV_WORKFLOWTYPES="provWorkflowTypeList";
	
	/**
	* Name of the value stored in Request Scope for GuideLines Status
	*/
	public static final String LIST_GUIDELINES  = "guideLineList";
   
	/**
	 * Name of the value stored in Request Scope for FROMTIMES
	 */
	public static final String LIST_FROM_TIMES  = "fromTimesList";

	/**
	* Name of the value stored in Request Scope for TOTIMES
	*/
	public static final String LIST_TO_TIMES  = "toTimesList";
	
	/**
	 * Name of the value stored in Request Scope for HOURS
	 */
	public static final String LIST_HOURS="hourList";

	/**
	 * Name of the value stored in Request Scope for MINUTES
	 */
	public static final String LIST_MINUTES="minuteList";
	
	/**
	 * Name of value stored in Request Scope for other process versions
	 */
	public static final String LIST_PROCESSVERSIONS = "";
	
    /**
     * Used as a forward for success
     */
	public static final String SUCCESS="success";

	/**
	 * Used as a forward for readOnly
	 */
	public static final String READONLY="readonly";

	/**
	 * used for readWrite
	 */
	public static final String READWRITE="readwrite";
	
	/**
	 * empty String
	 */
	public static final String EMPTY_STRING="";
	
	/**
	 * Yes String
	 */
	public static final String YES="Yes";
	
	/**
	 * publishing information
	 */
	public static final String PUBLISHING_INFO="publishingInfo";
	
	/**
	 * summary service informartion
	 */
	public static final String SUMMARYSERVICE_INFO="summaryServiceInfo";
	
	/**
	 * Boolean true
	 */
	public static final String TRUE="true";
	
	/**
	 * Boolean false
	 */
	public static final String FALSE="false";
	
	/**
	 * public api info
	 */
	public static final String PUBLICAPI_INFO="publicApiInfo";
	
	/**
	 * Document Manager Data
	 */
	public static final String DOCMGR_INFO="docMgrInfo";
	
	/**
	 * action for edit
	 */
	public static final String EDIT="edit";
	
	/**
	 * name of value stored in request scope for containerAuthInfo
	 */
	public static final String CONTAINER_AUTH_INFO = "containerAuthInfo";
	
	/**
	 * identifier for inbound workflow
	 */
	public static final String INBOUND_WORKFLOW = "1";
	
	/**
	 * identifier for outbound workflow
	 */
	public static final String OUTBOUND_WORKFLOW = "2";
	
	/**
	 * name of values stored in request scope for fixedWorkflowSteps
	 */
	public static final String FIXED_WORKFLOW_STEPS = "fixedWorkflowSteps";

	/**
	 * name of values stored in request scope for workflowType
	 */
	public static final String WORKFLOW_TYPE= "workflowType";
	
	/**
	 * name of values stored in request scope for configuredHandlersList
	 */
	public static final String CONFIGURED_HANDLERS_LIST= "configuredHandlersList";

	
	/**
	 * name of values stored in request scope for allHandlersList
	 */
	public static final String ALL_HANDLERS = "allHandlersList";
	
	
    /**
	 * Used as a forward for error status from workflow
	 */
	public static final String ERROR_STATUS="ERROR_STATUS";
	
	/**
	 * Name of the value stored in Request Scope having list of handlers configured
	 */
	public static final String LIST_CONFIGURED_HANDLER = "WF_CFG_HANDLER_LIST";
	
	/**
	 * Name of the value stored in Request Scope having list of available handlers
	 */
	public static final String LIST_AVAILABLE_HANDLER = "WF_AVL_HANDLER_LIST";
	
	/**
	* Name of values stored in request scope for envelope scheduling information
	*/
	public static final String ENVELOPERSCHEDULING_INFO = "enveloperSchedulingInfo";
	
	/*
	* Polling interval value
	*/
	public static final String POLLINGINTERVAL="60";

  /**
   * Name of values stored in request scope for routing objects where connection profile is used
   */
   public static final String LIST_CONNECTION_PROFILE_WHERE_USED = "connProfileWhereUsed";

  /**
   * Name of the value stored in Request Scope for profile-type,protocol-list and process list
   */
    public static final String LIST_CONNECTION_PROFILE_ATTRS    = "connectionProfileAttrList";

  
  /**
   * appears in request with list of connection profiles
   */
  public static final String CONNECTION_PROFILES_LIST =           "connectionProfilesList";
 
  /**
   * appears in request with list of envelope profiles 
   */
  public static final String ENVELOPE_PROFILES_LIST =             "envelopeProfilesList";
    
  
  /**
   * Changed Attributes List
   */
  public static final String CHANGED_ATTRIB_LIST =                "changedAttributesList";

  /**
   * Original Attributes List
   */
  public static final String ORIG_ATTRIB_LIST =                   "originalAttributesList";

  /**
   * Comon  -- Interchage attribute/Group     attribute
   */
  public static final String COMMON_ATTRIB =                      "common";
  
  /**
   * The request param for request attribute name
   */
  public static final String ATTRIB_TYPE =                        "attributeType"; 

  /**
   * The request param for request attribute name
   */
  public static final String OLD_ATTRIB_TYPE=                     "oldAttributeType"; 
  
  
  /**
   * INVALID -- for common attribute types
   */
  public static final String INVALID    =                     "-1";
  
  /**
   * ROOT Interchange Id
   */
  public static final String ROOT=                                  "root";

  /**
   * "create"
   */
  public static final String CREATE=                              "create";
  
  /**
   * "copy"
   */
  public static final String COPY=                                "copy";
  
  /**
   * envelope profiletypes
   */
  public static final String ENVELOPEPROFILETYPES =               "envelopeProfileTypes";
  
  /**
   * "profileId"
   */
  public static final String PROFILEID=                           "profileId";
   
  /**
   * "Connections"
   */
  public static final String CONNECTIONS=                         "connections";

  /**
   * "routingObjects"
   */
  public static final String ROUTINGOBJECTS =                     "routingObjects";
  
  /**
   * "Interchange"
   */
  public static final String INTER_ATTRIB=                        "interchange";
  
  /**
   * "Group"
   */
  public static final String GROUP_ATTRIB=                        "group";
  
  /**
   * "Transaction"
   */
  public static final String TRANS_ATTRIB=                        "transaction";
  
  /**
   * "Message"
   */
  public static final String MSG_ATTRIB=                          "message";

  /**
   * Editname
   */
  public static final String EDIT_NAME = "editname";

  /**
   * attribute changed
   */
  public static final String ATTRIB_CHANGED = "attributeChanged";

  /**
   * duplicate name
   */
  public static final String DUPNAME="dupName";

  /**
   * Every field here is a compile-time constant, so classes that use one have its value copied in
   * when they compile; after changing a value, recompile every class that uses it. This value ends
   * in a dot, so appending a suffix directly gives a dotted key, for example
   * "envelopeprofile.error." + "x" is "envelopeprofile.error.x"; the suffix must not start with
   * another dot.
   */
  public static final String DUPERR="envelopeprofile.error.";
  public static final String ENVTYPE="bcg.envelope.profile.edi.ENVTYPE";
  /**
   * This is a String, not an int. Compare it with equals, not ==, and use Integer.parseInt(ZERO)
   * when the number 0 is needed.
   */
  public static final String ZERO="0";
  public static final String SAVEDID="savedProfileId";
  /**
   * CPFAILURE and CPFAIL differ in case and ending ("copyfailure" and "copyFail"). String.equals
   * is case-sensitive, so they are distinct names and one cannot stand in for the other.
   */
  public static final String CPFAILURE="copyfailure";
  public static final String CPFAIL="copyFail";
  public static final String FAMAPS="famaps";
  public static final String FAILURE="failure";
  public static final String MAPLIST="mapsResultsList";
  public static final String MAPNAME="FAMAPFILENAME";
  /**
   * The value is upper case; matching it against lower-case input needs equalsIgnoreCase.
   */
  public static final String ASC="ASC";
  public static final String MAPID="mapId";
  public static final String PAGINFO="pagingInfo";
  /**
   * This is a String, so Integer.parseInt(TEN) is needed for arithmetic. "10" + 1 gives "101", not
   * 11.
   */
  public static final String TEN="10";
  public static final String PAGENBR="pageNbr";
  /**
   * DB_LIKE and CD_LIKE are char, not String. Adding two chars gives an int: DB_LIKE + CD_LIKE is
   * 37 + 42 = 79, not "%*". Start the expression with a String to join them as text. In SQL LIKE,
   * '%' matches any run of characters, including none.
   */
  public static final char DB_LIKE = '%';
  /**
   * String.replace(CD_LIKE, DB_LIKE) turns "ab*" into "ab%", and it replaces every '*', not only
   * the last one.
   */
  public static final char CD_LIKE = '*';
  public static final String SEARCHNAME="searchFileName";
  public static final String SEARCHDESC="searchDescription";
  public static final String CANDELETE="canDelete";
  public static final String ASSOCACTION="associateRoutingObjectToFAMap";
  public static final String UPDATEMAP = "update-famap";
  public static final String ROTREE = "RoutingObjectTree";
  /**
   * "RoutingObjects" differs from ROUTINGOBJECTS ("routingObjects") only in the first letter.
   * Lookups by name are case-sensitive, so the two constants are separate keys.
   */
  public static final String RO_FA = "RoutingObjects";
  public static final String ISSEARCH="isNameSearch"; 
  
  /**
   * This one declaration holds two independent groups: certificate types 0 to 4, and usage flags
   * -1 to 2. The values 0, 1 and 2 appear in both groups, so an int alone does not show which
   * group it belongs to. Compare a usage flag only with CERT_USAGE_FLG_* and a type only with the
   * type constants. The Javadoc-style comments inside the declaration sit between declarators, so
   * they do not document any single field.
   */
  public static final int 
  /**
   * Certificate Type Constants
   */
  NO_CERT_TYPE=0,
  DIGITAL_SIGNATURE_CERT=1,
  ENCRYPTION_CERT=2,
  SSL_CERT=3,
  ROOT_CERT=4,

  /**
   * Certificate Usage Flag - Constants
   */
  CERT_USAGE_FLG_PRIMARY_CERT=1,
  CERT_USAGE_FLG_SECONDARY_CERT=2,
  CERT_USAGE_FLG_NO_PREF=0,
  CERT_USAGE_FLG_NOT_IN_USE=-1;
 
  /**
   * Both arrays are in ascending String.compareTo order, for example "GnVm" < "In" and "InGmVo" <
   * "InV". Keep new entries in that order so Arrays.binarySearch on them stays valid. final fixes
   * only the array reference: the elements are shared by every user and can still be reassigned,
   * so copy the array before changing a list.
   */
  public static final String[] 
    CONTROLNUMBER_GROUP_MASK_VALUES = {"C", "I", "In", "InC", "InV", "V"},
    CONTROLNUMBER_TRANSACTION_MASK_VALUES = {"C", "G", "Gn", "GnC", "GnV", "GnVm", "In", "InC", "InGm", "InGmC", "InGmV", "InGmVo", "InV", "InVm", "V", "Vn"};

  /**
   * Name of the value stored in Request Scope for protocol 'FAM' types 
   */
   public static final String LIST_PROTOCOL_FAM_TYPES= "protocolFamTypes";
   
  /**
   * Name of the value stored in Request Scope for protocol 'Return' types 
   */
   public static final String LIST_PROTOCOL_RETURN_TYPES= "protocolReturnTypes";
   
  /**
   * Name of the value stored in Request Scope for protocol 'Path Return' types 
   */
   public static final String LIST_PROTOCOL_PATH_RETURN_TYPES= "protocolPathReturnTypes";
   
  /**
   * Name of the value stored in Request Scope for protocol 'Local Folder filter types'
   */
   public static final String LIST_FAMILY_LF_FILTERS="protocolFamilyLFSearchFilters";
   
  /**
   * Name of the value stored in Request Scope for protocol 'Local Folder options types'
   */
   public static final String LIST_FAMILY_LF_OPTIONS="protocolFamilyLFOptions";
   
   /**
   * Name of the hashmap stored in Request Scope for resolving the MDN status codes
   */
  public static final String MDN_STATUS_HASHMAP = "mdnStatusHashMap";
  
  /**
   * Name of the value stored in Request Scope for mdn status list
   */
   public static final String MDN_STATUS_LIST ="mdnStatusList";
  
}
