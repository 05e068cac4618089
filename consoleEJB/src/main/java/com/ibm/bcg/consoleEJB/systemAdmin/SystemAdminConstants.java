/*
 * Gathers named text, character and integer values for the system administration package. These
 * cover method-name fragments padded with spaces, property-key prefixes, database object and
 * column names, class names, event names and property group names. Every member is public static
 * and none is final, so none is a compile-time constant. Users read the current value at run time,
 * and the fields cannot serve as switch case labels.
 */
package com.ibm.bcg.consoleEJB.systemAdmin;

public class SystemAdminConstants {
	/**
	 * Method-name strings carry leading and trailing spaces so they can be joined to other text
	 * without adding separators; several of the get and select variants end with ". " instead.
	 */
	public static String SAVE_PUBLICAPI_INFO = " savePublicApiInfo() ";
	public static String UPDATE_PUBLICAPI_INFO = " updatePublicApiInfo() ";
	public static String ENABLED = "enabled";
	/**
	 * Prefixes ending in a dot form a dotted key when a name is appended. This holds for this one
	 * and for the event, dae, docMgr and ldap prefixes below. For example, "publicapi." plus
	 * ENABLED gives "publicapi.enabled".
	 */
	public static String PUBLIC_API = "publicapi.";		
	public static String SELECT_PUBLIC_API_INFO = " selectPublicApiInfo() ";
	public static String GET_PUBLIC_API_INFO = " getPublicApiInfo(). ";
	public static String EMPTY_STRING = "";
	public static String BEGIN = " begin.... ";
	public static String UPDATE = "update";
	public static String SELECT = "select";
	public static String COMMA = ",";
	public static String IN = " In ";
	public static String GET_PUBLISHING_INFO = " getPublishingInfo(). ";
	public static String SELECT_PUBLISHING_INFO = " selectPublishingInfo() ";
	public static String GET_SUMMARYSERVICE_INFO = " getSummaryServiceInfo(). ";
	public static String GET_DOCMGR_INFO = " getDocMgrAdminProps(). ";
	public static String SELECT_DOCMGR_INFO = " selectDocMgrAdminProps(). ";
	public static String SELECT_SUMMARYSERVICE_INFO = " selectSummaryServiceInfo() ";
	public static String SAVE_PROCESSING_INTERVAL = " saveProcessingInterval(). ";
	public static String UPDATE_PROCESSING_INTERVAL = " updateProcessingInterval() ";
	public static String SAVE_PUBLISHING_INFO = " savePublishingInfo(). ";
	public static String UPDATE_PUBLISHING_INFO = " updatePublishingInfo() ";
	public static String UPDATE_DOCMGR_INFO = " updateDocMgrAdminProps() ";
	public static String DAEINSTANCE = "DAEInstanceType";	
	public static String DOCMGRINSTANCE = "DocMgrConfiguration";	
	/**
	 * SIGNAL, SYNC and MAIN hold the same text as BPE_SIGNAL_EVENT, BPE_SYNC_EVENT and
	 * BPE_MAIN_EVENT further down, so an equality check against either name matches.
	 */
	public static String SIGNAL = "signal";
	public static String SYNC = "synchronous";
	public static String MAIN = "main";
	public static String SEND_EVENT = " sendEvent() ";
	public static String COLON = " : ";
	public static String TARGET_EXCEPTION = ", target Exception: ";
	public static String SYSTEMADMINDB="systemAdminDB.";
	public static String THROW_EXCEPTION = " Throwing new VCBaseException....  ";
	public static String COMPLETED = " Completed !  ";
	public static String EVENT_DELIVERY = "event.delivery.";
	public static String DAE_ADMIN = "bcg.dae.";
	public static String DOCMGR_ADMIN = "bcg.docMgr.";
	public static String EVENT_SUMMARY = "event.summary.";
	public static String PUBLISH = "Publish";
	public static String DOCMGR = "Docmanager";
	public static String SUMMARYSERVICE = "Summaryservice";
	/**
	 * Upper-case database identifiers. The column-name fields that follow hold the property name,
	 * property value, last-run timestamp, row timestamp, property id and resource key columns.
	 */
	public static String DB_SYSPROPERTIESS_AH1 = "DB_SYSPROPERTIESS_AH1";
	public static String LG_SUMMARYENGINES = "LG_SUMMARYENGINES";
	public static String DB_SYSPROPERTIESU = "DB_SYSPROPERTIESU";
	public static String INFO = " info = ";
	public static String KEY_COLUMN_NAME = "PROPNAME";
	public static String LAST_RUN_TS = "LASTRUNTS";
	public static String VALUE_COLUMN_NAME = "PROPVALUE";
	public static String ROWTS_COLUMN_NAME = "ROWTS";
	public static String SYSPROPID_COLUMN_NAME = "SYSPROPID";
	public static String RESOURCEKEY_COLUMN_NAME = "RESOURCEKEY";
	/**
	 * Fully qualified class names, equal to what Class.getName() returns for String, Integer and
	 * java.sql.Timestamp, so they can be compared with a type's name.
	 */
	public static String STRING_CLASS = "java.lang.String";
	public static String INTEGER_CLASS = "java.lang.Integer";	
	/**
	 * Accessor prefixes and separators. U_SCORE and DOT are char, not String, so they append or
	 * compare as single characters.
	 */
	public static String GET = "get";
	public static String SET = "set";
	public static char U_SCORE = '_';
	public static char DOT = '.';
	public static String MAPPING_EXCEPTION = " Column Field Mapping Exception on ";
	public static String SYSTEMADMIN_MGMT_BEAN=".SystemAdminMgmtBean";
	/**
	 * These codes are int, while PUBLICAPI_STATUS_CODE below holds its code as the String
	 * "104013", so that one must be compared as text.
	 */
	public static int PROC_INTERVAL_CODE = 104000;
	public static int ZERO = 0;
	public static int ONE = 1;
	public static int PUBLISHING_INFO_CODE = 105002;	
	public static String TIMESTAMP_CLASS = "java.sql.Timestamp";	
	public static String GMT = "GMT";
	public static String STEP_ID = "stepId";
	public static String SEND_EVENT_NOTOPIC = " sendEventNoTopic() ";
	/*
	 * PUBLICAPI ENABLED/DISABLED
	 */
	public static String PUBLICAPI_STATUS_CODE = "104013";	
	
	/**
	 * Holds a setter method name rather than a data value, following the same get/set naming as
	 * GET and SET.
	 */
	public static String LAST_UPDATED_TS = "setLastUpdatedTimeStamp";
	
	
	//Container Authentication Admin
	public static String CONTAINER_AUTH_CONFIG_MGMT_BEAN = ".ContainerAuthConfigMgmtBean";
	/**
	 * Unlike SYSTEMADMINDB, this name has no trailing dot, so appending a key to it does not
	 * produce a dotted name.
	 */
	public static String CONTAINER_AUTH_CONFIG_DB = "ContainerAuthConfigDB";		
	public static String SELECT_CONTAINER_AUTH_CONFIG_INFO = "selectContainerAuthAdminProps()";
	public static String UPDATE_CONTAINER_AUTH_CONFIG_INFO = "updateContainerAuthAdminProps()";
	public static String GET_CONTAINER_AUTH_CONFIG_INFO = " getContainerAuthAdminProps(). ";
	public static String JAASLOGIN = "jaaslogin";
	public static String AUTHETICATONTYPE = "Container_Authentication";	
	public static String LDAPINSTANCE = "DocumentManager";	
	public static String CONSOLE_ADMIN = "bcg.ldap.";	
	public static String CONTAINER_AUTH = "ContainerAuth";
	public static String GROUP_COMMON = "common";
	public static String GROUP_EDI = "edi";	
	public static String GROUP_CONSOLE_GENERAL = "consoleGeneral";
	public static String GROUP_CONSOLE_JMS = "consoleJMS";
	public static String GROUP_CONSOLE_VTP = "consoleVTP";
	public static String GROUP_DOCMGRALERT = "docmgrAlert";
	public static String GROUP_DOCMGR_ASSTATE = "docmgrAsState";
	public static String GROUP_DOCMGR_BPEMAIN = "docmgrBpeMain";
	public static String GROUP_DOCMGR_BPESIGNAL = "docmgrBpeSignal";
	public static String GROUP_DOCMGR_BPESYNC = "docmgrBpeSync";
	public static String GROUP_DOCMGR_DELIVERY = "docmgrDelivery";
	public static String GROUP_DOCMGR_JMS = "docmgrJMS";
	public static String GROUP_DOCMGR_PACKAGING= "docmgrPackaging";
	public static String GROUP_DOCMGR_RN = "docmgrRN";
	public static String GROUP_DOCMGR_SECURITY = "docmgrSecurity";
	public static String GROUP_DOCMGR_OTHER = "docmgrOther";
	public static String GROUP_RECEIVER_JMS = "receiverJMS";
	public static String GROUP_RECEIVER_SYNC = "receiverSync";
	public static String GROUP_RECEIVER_DIR = "receiverDir";
	public static String GROUP_RECEIVER_DIR_EVENT_NAME = "receiverXML";
	public static String GROUP_RECEIVER_MANAGER = "ReceiverManager";
	public static String GROUP_RECEIVER_OTHER = "receiverOther";
	public static String GROUP_HEADER_DEF = "headerDef";	
	/**
	 * DOCUMENT_TRANSPORT_UNAVAILABLE is this key with ".unavailable.timeout" appended, so a prefix
	 * match on this key also matches that one.
	 */
	public static String DOCUMENT_TRANSPORT = "bcg.global.common.introduce.document.transport";
	public static String DOCUMENT_TRANSPORT_UNAVAILABLE = "bcg.global.common.introduce.document.transport.unavailable.timeout";
	/**
	 * SUMMARY_ENGINE and GROUP_OTHERS_SUMMARYENGINE both hold "docmgrSE", so the two names are
	 * interchangeable in comparisons.
	 */
	public static String SUMMARY_ENGINE = "docmgrSE";
	public static String EVENT_DELIVERY_SCHEDULER = "docmgrDS";
	public static String BPE_MAIN_EVENT = "main";
	public static String BPE_SIGNAL_EVENT = "signal";
	public static String BPE_SYNC_EVENT = "synchronous";	
	public static String GROUP_OTHERS_SUMMARYENGINE = "docmgrSE";
	public static String GROUP_OTHERS_SPONSORENGINE = "docmgrSS";	
	public static String GROUP_OTHERS_ARCHIVER = "docmgrARC";
	public static String GROUP_PROCESSADMIN_RM = "docmgrRM";
	public static String GROUP_PROCESSADMIN_EBMS = "docmgrEBMS";
	public static String GROUP_DOCMGR_EVENTGENERAL = "eventGeneral";
	public static String GROUP_CONSOLE_SECURITY = "consoleSecurity";
	public static String GROUP_UPDI = "updi";
		
	/**
	 * These group names are upper case and contain spaces, unlike the camel-case groups above, so
	 * a comparison with String.equals must reproduce both exactly.
	 */
	public static String GROUP_FTP_DEFAULT_LISTENER_PROPERTIES = "DEFAULT LISTENER";
	public static String GROUP_FTP_CLIENTAUTH_LISTENER_PROPERTIES = "CLIENTAUTH LISTENER";
	public static String GROUP_FTP_CONNECTION_PROPERTIES = "CONNECTION PROPERTIES";
	public static String GROUP_FTP_EVENT_PROPERTIES = "FTP EVENT PROPERTIES";
	public static String GROUP_FTP_OTHER_PROPERTIES = "FTP OTHER PROPERTIES";
	public static String GROUP_FTP_DB_PROPERTIES = "FTP DB PROPERTIES";
	public static String GROUP_SFTP_PROPERTIES = "SFTP PROPERTIES";
}
