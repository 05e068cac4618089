package com.ibm.bcg.wtx.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.util.RouterProperty;

import java.util.HashMap;

/**
 * The purpose of this event is to determine the WTX Process on how the transformation needs to be handled. 
 */
public class WTXTransformationFactory implements BusinessProcessFactoryInterface, WTXTransformationConstants
{
	/** Class Variables */
	private static final String CLASSNAME = WTXTransformationFactory.class.getName();
	
	/** BCGUtil */
	private BCGUtil bcgUtil = null;
	
	/**
	 * Constructor
	 */
	public WTXTransformationFactory()
	{
		bcgUtil = new BCGUtil();
	}
	
	/**
	 * Creates the WTX process, configured from the router properties.
	 * @param context
	 * @param cfg replaced by a new configuration built from the router properties
	 * @param bdoc
	 */
	public BusinessProcessInterface getBusinessProcess(Context context, Config cfg, BusinessDocumentInterface bdoc) 
	{
		BusinessProcessInterface process = null;
		
		//From the router properties -> set the use server, hostname of the rmi server, the port number and the map root
		String use_server_flag = null;
		HashMap configMap = new HashMap();
		// The cfg argument is discarded; every call builds a fresh "wtxConfig" from the router
		// properties.
		cfg = new Config("wtxConfig",configMap);
		RouterProperty rProps = RouterProperty.getInstance();
		// These literal keys must equal the WTX_RMIServer_* and WTX_Map_Root constants that the
		// process classes read.
		cfg.setAttribute("rmiuseserver", rProps.getProp("rmiuseserver"));
		cfg.setAttribute("wtx.rmihostname", rProps.getProp("wtx.rmihostname"));
		cfg.setAttribute("wtx.rmiport", rProps.getProp("wtx.rmiport"));
		cfg.setAttribute("wtx.maproot", rProps.getProp("wtx.maproot"));
		
		try
		{
			// The defaulted flag is only traced; cfg keeps the raw router value, which may be
			// null.
			use_server_flag = (String) cfg.getAttribute(WTX_RMIServer_Use_Server);
			if (use_server_flag == null || use_server_flag.equals("")) {
				use_server_flag = WTX_RMIServer_Use_Server_Default;
			}
			bcgUtil.trace("Debug", CLASSNAME, "using rmiuseserver value ["+ use_server_flag + "]");
			// Create the WTX process with this configuration
			process = new WTXProcess(cfg);
			
		}
		catch (Exception e) 
		{
			bcgUtil.trace("Error", CLASSNAME, "getBusinessProcess(): Caught exception: " + e.toString(), e);
			// On failure the document is marked Failed, an event is attached, and null is
			// returned.
			bdoc.setDocumentState("Failed");
			EventInfo ei = new EventInfo("BCG200005", 
					                     bdoc, 
					                     new String[] {"getBusinessProcess(): exception received"},
					                     e);
			ei.setSourceClass(CLASSNAME);
			ei.setFaultType("1");
			EventInfo[] aei = {ei};
			bdoc.addEvents(aei);
		}
		return process;
	}
	
	/**
	 * No action is taken when a process is returned
	 */
	public void returnBusinessProcess(BusinessProcessInterface bp)
	{
	}
}
