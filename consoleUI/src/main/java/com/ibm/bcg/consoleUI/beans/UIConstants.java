/*
 * Defines string fragments: method-name labels grouped by area (publishing, workflow, connection
 * and envelope profiles, FA maps, proxies, container auth) plus joining pieces such as IN, COLON
 * and BEGIN. Padding differs between groups, so the spacing of a joined message depends on which
 * constants meet.
 */
package com.ibm.bcg.consoleUI.beans;

public class UIConstants {
	
	/**
	 * Padded with a space on both sides; joined after a padded label such as GET_PUBLISHING_INFO
	 * the result holds two spaces, e.g. " getPublishingInfo()  begin.... ".
	 */
	public static String BEGIN = " begin.... "; 
	public static String IN = " In ";
	public static String GET_PUBLISHING_INFO = " getPublishingInfo() ";
	public static String GET_SUMMARYSERVICE_INFO = " getSummaryServiceInfo() ";
	public static String SAVE_PROCESSING_INTERVAL = " saveProcessingInterval() ";
	public static String SAVE_PUBLISHING_INFO = " savePublishingInfo() ";
	public static String COLON = " : ";  
	public static String GET_PUBLIC_API_INFO = " getPublicApiInfo() ";
	public static String SAVE_PUBLICAPI_INFO = " savePublicApiInfo() ";
	public static String GET_DOCMGR_INFO = " getDocMgrAdminProps(). ";
	public static String UPDATE_DOCMGR_INFO = " updateDocMgrAdminProps() ";
	/**
	 * Unlike IN, this has two leading spaces and no trailing one, so a following unpadded label
	 * such as FIND_CONNECTION_PROFILES joins with no gap: "  Exception
	 * infindConnectionProfiles()".
	 */
	public static String EXCEPTION_IN = "  Exception in";
	public static String GET_WORKFLOW_STEPS= " getWorkflowSteps() ";
	public static String GET_WORKFLOW_STEP_HANDLERS= " getWorkflowStepHandlers() ";
	public static String SAVE_WORKFLOW_STEP_HANDLERS= " saveWorkflowStepHandlers() ";
	/**
	 * From here through CONTAINS_CONNECTION, and in the envelope, FA map and proxy groups, the
	 * labels carry no surrounding spaces.
	 */
	public static String FIND_CONNECTION_PROFILES = "findConnectionProfiles()";
	public static String FIND_CONNECTION_PROFILE = "findConnectionProfile()";
	public static String CREATE_CONNECTION_PROFILE = "createConnectionProfile()";
	public static String UPDATE_CONNECTION_PROFILE = "updateConnectionProfile()";
	public static String DELETE_CONNECTION_PROFILE = "deleteConnectionProfile()";
	public static String ASSOC_CONNECTION_PROFILE = "assocConnectionProfile()";
	public static String FIND_RELATED_CONNECTIONS = "findRelatedConnections()";
	public static String GET_CONNECTION_PROFILE_ATTRS = "getConnectionProfileAttrs()";
	public static String FILTER_WHERE_USED_LIST = "filterWhereUsedList()";
	public static String CONTAINS_CONNECTION = "containsConnection()";
	public static String GET_ENVELOPERSCHEDULING_INFO = " getEnveloperSchedulingInfo() ";
	public static String SAVE_ENVELOPERSCHEDULING_INFO = " saveEnveloperSchedulingInfo() ";

	public static String FIND_ENVELOPE_PROFILES = "findEnvelopeProfiles()";
	public static String FIND_ENVELOPE_PROFILE = "findEnvelopeProfile()";
	public static String ADD_ENVELOPE_PROFILE = "addEnvelopeProfile()";
	public static String UPDATE_ENVELOPE_PROFILE = "updateEnvelopeProfile()";
	public static String DELETE_ENVELOPE_PROFILE = "deleteEnvelopeProfile()";
	public static String FIND_RELATED_COMPONENTS = "findRelatedConmponents()";
	public static String FIND_RO_LINKS = "findROLinks()";
	/**
	 * The stored text is findProfileTypeAttributes(), so anything printing this constant shows
	 * that label, not one matching the field name.
	 */
	public static String FIND_ENVELOPE_ATTRIBUTES = "findProfileTypeAttributes()";
	public static String FINDFAMAPS = "findFAMaps()";
	/**
	 * This and FINDFAMAP_ID share a method name and differ only in the argument shown, mapName
	 * versus mapId.
	 */
	public static String FINDFAMAP_NAME = "findFAMap(mapName)";
	public static String FINDFAMAP_ID = "findFAMap(mapId)";
	public static String ASSOCFAMAP = "assocFAMap()";
	public static String DELETEFAMAP = "deleteFAMap()";
	
	
	public static String GET_PROXY_CONFIG = "getProxyConfigList()";
	public static String GET_DEFAULT_PROXY = "getDefaultProxys()";
	public static String FIND_PROXY_CONFIG = "findProxyConfig()";
	public static String ADD_PROXY_CONFIG = "addProxyConfig()";
	public static String UPDATE_PROXY_CONFIG = "updateProxyConfig()";
	public static String DELETE_PROXY_CONFIG = "deleteProxyConfig()";
	/**
	 * Prints as findRelatedGateways(), not as a proxy-config label.
	 */
	public static String FIND_RELATED_PROXY_CONFIG = "findRelatedGateways()";
	
	/**
	 * Like GET_DOCMGR_INFO, this and the next constant end with a period before the trailing
	 * space.
	 */
	public static String GET_CONTAINER_AUTH_INFO = " getContainerAuthAdminProps(). ";  
	public static String UPDATE_CONTAINER_AUTH_INFO = " updateContainerAuthAdminProps(). ";   

}
