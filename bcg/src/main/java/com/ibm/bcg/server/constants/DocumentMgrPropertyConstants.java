/*
 * Names shared by the document manager: property keys, the three DAE instance types and their
 * matching MBean names, a transport id and an alert event key.
 */
package com.ibm.bcg.server.constants;

public interface DocumentMgrPropertyConstants {
	
	String MAX_LOCKAGE                               = "maxLockAge";
	String MAX_FILES_PERPASS						 = "maxfiles.perPass";
	
	String DAE                                       = "bcg.dae";
	
	String DAE_ROUTER_IN_INSTANCE_TYPE               = "main";
	String DAE_SIGNAL_IN_INSTANCE_TYPE               = "signal";
	String DAE_SYNC_IN_INSTANCE_TYPE                 = "synchronous";
	String DAE_ROUTER_IN_MBEANNAME                   = "Inbound";
	String DAE_SIGNAL_IN_MBEANNAME                   = "Signal_Inbound";
	String DAE_SYNC_IN_MBEANNAME                   	 = "Synchronous_Inbound";
		
	
	String DAE_INSTANCE_TYPE                         = "DAEInstanceType";
	String DOC_MGR_DESTTYPE                          = "DocMgrDestType"; 
	/**
	 * Each query text is the DAE prefix, a dot and an instance type, so these give "bcg.dae.main",
	 * "bcg.dae.signal" and "bcg.dae.synchronous".
	 */
	String DAE_ROUTER_IN_QUERY_TEXT 			= DAE + "." + DAE_ROUTER_IN_INSTANCE_TYPE; 
	String DAE_SIGNAL_IN_QUERY_TEXT 			= DAE + "." + DAE_SIGNAL_IN_INSTANCE_TYPE; 
	String DAE_SYNC_IN_QUERY_TEXT 			= DAE + "." + DAE_SYNC_IN_INSTANCE_TYPE;
	
	String HTTPS_TRANSPORTID                         = "9";
	
	String ALERTABLE_EVENT          = "docmgrAlertEvent";
}
