/*
 * Holds the shared string constants that name the parameters of event and cache messages and the
 * values those parameters can carry. These cover fault types, workflow and gateway event types,
 * cache codes and alert event keys. Constants in an interface are implicitly public, static and
 * final, so any class can read them as MessageConst.NAME or by implementing the interface.
 */
package com.ibm.bcg.server;

public interface MessageConst {
	/**
	 * Keys under which an event message carries each value; lookups go by exact string, so
	 * spelling and case here must agree with every sender and reader.
	 */
	static final String EVENTID 			= "EventId";
	static final String EVENTTS 			= "EventTimestamp";
	static final String FAULTTYPE 			= "FaultType";
	static final String SOURCECLASS 		= "SourceClass";
	static final String HOSTIPADDRESS 		= "HostIPAddress";
	static final String PARTNERID1 			= "PartnerId1";
	static final String PARTNERID2 			= "PartnerId2";
	static final String STACKTRACE			= "StackTrace";
	static final String ARGSTRING 			= "ArgumentString";
	static final String FRIPADDRESS			= "FromIPAddress";
	static final String PARENTBCGDOCID 		= "ParentBusinessDocumentId";
	static final String BCGDOCID 			= "BusinessDocumentId";
	
	/**
	 * Values for the FAULTTYPE parameter, held as digit strings rather than ints, so they must be
	 * compared with equals.
	 */
	static final String FAULTTYPE_UNKNOWN 	= "0";
	static final String FAULTTYPE_SOURCE	= "1";
	static final String FAULTTYPE_TARGET	= "2";
	static final String FAULTTYPE_SYSTEM	= "3";
	
	//-------------------------------------------------------------------
	// Event messages also come with the following parameter names 
	//-------------------------------------------------------------------
	static final String USERID				= "UserId";
	static final String BUSINESSID1			= "BusinessId1";
	static final String BUSINESSID2			= "BusinessId2";
	static final String INITBUSINESSID		= "InitBusinessId";
	static final String INITASMESSAGEID		= "InitASMessageId";
	static final String RESOURCEID			= "ResourceId";


	/**
	 * VARIABLE_WF_EVENTTYPE names the parameter, and the three constants after it are the values
	 * it can take.
	 */
	static final String VARIABLE_WF_EVENTTYPE ="VariableWorkFlowEventType";
	static final String VARIABLE_WF_EVENTTYPE_DELETE = "VariableWorkFlowEventType_Delete";
	static final String VARIABLE_WF_EVENTTYPE_CREATE = "VariableWorkFlowEventType_Create";
	static final String VARIABLE_WF_EVENTTYPE_MODIFY = "VariableWorkFlowEventType_Modify";
	static final String VARIABLE_WF_ACTIONID="VariableWorkflowEventActionID";
	
	static final String FIXED_WF_STEPID 		= "FixedWorkflowStepID";
	static final String FIXED_WF_DIRECTION 		= "FixedWorkflowDirection";
	/**
	 * Values for the FIXED_WF_DIRECTION parameter.
	 */
	static final String FIXED_WF_DIRECTION_INBOUND 	= "Inbound";
	static final String FIXED_WF_DIRECTION_OUTBOUND = "Outbound";
	
	static final String GW_EVENTTYPE 			= "GwEventType";
	/**
	 * Values for the GW_EVENTTYPE parameter.
	 */
	static final String GW_EVENTTYPE_ADD 		= "GwEventTypeAdd";
	static final String GW_EVENTTYPE_UPDATE 	= "GwEventTypeUpdate";
	static final String GW_EVENTTYPE_DELETE 	= "GwEventTypeDelete";
	static final String GATEWAY_ID 				= "GatewayID";
	static final String GW_HANDLER_ID 			= "GwHandlerID";
	static final String GW_TPRTHANDLER_ID 		= "GwTransHandlerID";
	


	/**
	 * Cache codes are held as strings, and all the codes in this interface are distinct, so one
	 * value picks out one kind of cache change.
	 */
	static final String CACHECODE_SUMMARYENGINE="104000";
	static final String CACHECODE_RECEIVEREXIT="104011";
	static final String CACHECODE_FIXEDWORKFLOW="104010";
	static final String CACHECODE_VARIABLEWORKFLOW="104012";
	static final String CACHECODE_GWHANDLER="105001";
	static final String CACHECODE_GWTRANSPORT="105002";
	static final String CACHECODE_GATEWAY="105003";
	static final String CACHECODE_EVENTDELIVERY="106000";
	
	
	

	static final String RECEIVEREXIT_TRANSPORTID	= "RECEIVEREXIT_TRANSPORTID";
	static final String RECEIVEREXIT_TARGETID 		= "RECEIVEREXIT_TARGETID";



	// Cache Event Type 
	static final String CACHE_EVENTTYPE_CREATE 	= "VariableWorkFlowEventType_Create";
	/**
	 * These hold exactly the same strings as the VARIABLE_WF_EVENTTYPE constants, so a value built
	 * with either name equals the other.
	 */
	static final String CACHE_EVENTTYPE_DELETE 	= "VariableWorkFlowEventType_Delete";
	static final String CACHE_EVENTTYPE_UPDATE 	= "VariableWorkFlowEventType_Modify";
	static final String CACHE_EVENTTYPE 		= "VariableWorkFlowEventType";
	
	static final String CACHECODE_CRL_LIST_CHANGED="103024";
	static final String CACHECODE_PARTNER_DELETED ="103022";
	static final String CACHECODE_SECURITY_INFO_CHANGED="103020";
	static final String CACHECODE_GATEWAY_TYPE_ADDED="103025";
	
	//Constant for cache Event Type 
	static final String CACHE_EVENTTYPE_CRL_LIST_CHANGED="CrlListChanged";
	/**
	 * Event type values paired by name with the CRL, partner, security and gateway type cache
	 * codes above.
	 */
	static final String CACHE_EVENTTYPE_PARTNER_DELETED ="PartnerDeleted";
	static final String CACHE_EVENTTYPE_SECURITY_INFO_CHANGED="SecurityInfoChanged";
	static final String CACHE_EVENTTYPE_GateWayTypeAdded="GatewayTypeName";
	
	static final String CACHECODE_ENV_CONFIG 	= "310005";
	
	static final String CACHECODE_ENV_PROFILE 	= "310004";
	
	static final String CACHECODE_RESEND 	= "107000";
	
	static final String CACHECODE_DOCMGRADMIN 	= "310021";
		
		
	static final String CACHECODE_DOCUMENTSTOP_FLOW 	= "210053";

	
	static final String CACHECODE_ALERT_EVENT	= "310023";

	
	// Constans for alert events
	static final String EVENT_ALERT_TYPE 	= "EVENT_ALERT_TYPE";
	/**
	 * Values for the EVENT_ALERT_TYPE parameter; EVENT_ALERT_CODE is a separate parameter key, not
	 * one of these values.
	 */
	static final String EVENT_ALERT_ADD	 	= "EVENT_ALERT_ADD";
	static final String EVENT_ALERT_DELETE 	= "EVENT_ALERT_DELETE";
	static final String EVENT_ALERT_CODE	= "AlertableEventCD";

	


}
