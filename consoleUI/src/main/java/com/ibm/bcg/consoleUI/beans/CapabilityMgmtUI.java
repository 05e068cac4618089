/*
 * Passes capability queries and changes from the console to the service object returned by the
 * inherited getCapabilityMgmt() accessor. Unlike the other UI beans, these methods have no null
 * check, no explicit init call and no finally close, so obtaining and releasing the service is
 * left to that accessor. Each lookup or change localizes its result with the caller's ClientInfo
 * before returning it. On any exception, a method logs its own name and the exception through the
 * inherited logger when VERBOSE is set, then rethrows the exception unchanged.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.capability.CapabilityDInfo;
import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.shared.ClientInfo;

import java.util.List;

public class CapabilityMgmtUI
    extends BaseUI
{

	public static final String copyright = 
		"Licensed Material - Property of Acme , 5724-E75, 5724-E87. "
		+ "(C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";


	/**
	 * (version control) The source safe "Workfile" or filename
	 */
	public static String SS_NAME= "$Workfile: CapabilityMgmtUI.java $"; 
	
	/**
	 * (version control) The author of the version
	 */
	public static String SS_AUTHOR= "$Author: Jdoe $"; 
	
	/**
	 * (version control) The date the version was created/submitted
	 */
	public static String SS_DATE= "$Date: 10/10/03 7:54p $"; 
	
	/**
	 * (version control) The label (version) of the file
	 */
	public static String SS_VERSION= "$Revision: 3 $"; 


	/**
	 * Returns the root capabilities of one partner, localized as a list.
	 */
	public List findPartnerRootCapabilities(ClientInfo clientInfo, Integer partnerId)
		throws Exception
	{
		try
		{
			
            List roots = 
            	getCapabilityMgmt().findPartnerRootCapabilities(clientInfo, partnerId);   
            localizeInfoDescription(clientInfo, roots);     	
			return roots;
		}
		catch(Exception e)
		{
            // Logging depends on VERBOSE, so with it off, failures propagate with no local trace;
            // the rethrow below happens either way.
            if (VERBOSE) { logger.log(getClass(), 
            	1, "In findPartnerRootCapabilities(): " + e); }
			throw e;
		}
	}
	/**
	 * Fetches one capability by id and localizes it before returning it.
	 */
	public CapabilityInfo findCapability(ClientInfo clientInfo, Integer capabilityId)
		throws Exception
	{
		try
		{
			CapabilityInfo cap = getCapabilityMgmt().findCapability(clientInfo, capabilityId);	
			localizeInfoDescription(clientInfo, cap);
			return cap;
		}
		catch(Exception e)
		{
            if (VERBOSE) { logger.log(getClass(), 
            	1, "In findCapability(): " + e); }
			throw e;
		}
	}
	/**
	 * Returns a CapabilityDInfo for the given capability id, which is a different result type from
	 * findCapability, and localizes it in the same way.
	 */
	public CapabilityDInfo findCapabilityChain(ClientInfo clientInfo, Integer capabilityId)
		throws Exception
	{
		try
		{
			CapabilityDInfo capd = getCapabilityMgmt().findCapabilityChain(clientInfo, capabilityId);
			localizeInfoDescription(clientInfo, capd);
			return capd;
		}
		catch(Exception e)
		{
        	if (VERBOSE) { 
        		logger.log(getClass(), 	1, 
        			"In findCapabilityChain(): " + e); 
			}
			throw e;
		}
	}  
	/**
	 * Lists the direct children of the given parent capability id.
	 */
	public List findCapabilityChildren( ClientInfo clientInfo, Integer parentCapabilityId )
		throws Exception
	{
		try
		{
			List children = getCapabilityMgmt().findCapabilityChildren(
				clientInfo, parentCapabilityId);
			localizeInfoDescription(clientInfo, children);
			return children;
		}
		catch(Exception e)
		{
            if (VERBOSE) { logger.log(getClass(), 
				1, "In findCapabilityChildren(): " + e); }
			throw e;
		}
	}  
	/**
	 * Lists the capabilities the service returns for a single capabilityId and localizes them.
	 */
	public List findCapabilities( ClientInfo clientInfo, Integer capabilityId )
		throws Exception
	{
		try
		{
			List caps = getCapabilityMgmt().findCapabilities( clientInfo, capabilityId );
			localizeInfoDescription(clientInfo, caps);
			return caps;
		}
		catch(Exception e)
		{
			if (VERBOSE) { logger.log(getClass(), 
				1, "In findCapabilities(): " + e); }
			throw e;
		}
	}

	/**
	 * Adds a capability and returns the service's localized result rather than newInfo.
	 */
	public CapabilityInfo addCapability(ClientInfo clientInfo, CapabilityInfo newInfo)
		throws Exception
	{
		try
		{
			CapabilityInfo cinfo = getCapabilityMgmt().addCapability(clientInfo, newInfo);
			localizeInfoDescription(clientInfo, cinfo);
			return cinfo;
		}
		catch(Exception e)
		{
            if (VERBOSE) { logger.log(getClass(), 
            	1, "In addCapability(): " + e); }
			throw e;
		}
	}
	/**
	 * Disabling returns nothing, so nothing is localized; only the failure path does any work
	 * beyond the service call.
	 */
	public void disableCapability(ClientInfo clientInfo, Integer capabilityId)
		throws Exception	
	{
		try
		{
			getCapabilityMgmt().disableCapability(clientInfo, capabilityId); 			
		}
		catch(Exception e)
		{
            if (VERBOSE) { logger.log(getClass(), 
            	1, "In disableCapability(): " + e); }
			throw e;
		}
	}	
	/**
	 * Counterpart of disableCapability, with the same log-and-rethrow handling.
	 */
	public void enableCapability( ClientInfo clientInfo, Integer capabilityId )
		throws Exception
	{
		try
		{
			getCapabilityMgmt().enableCapability( clientInfo, capabilityId );
		}
		catch(Exception e)
		{
            if (VERBOSE) { logger.log(getClass(), 
            	1, "In enableCapability(): " + e); }
			throw e;
		}
	}
	/**
	 * Sends the modified capability to the service and returns its localized result.
	 */
	public CapabilityInfo updateCapability( ClientInfo clientInfo, 
		CapabilityInfo modifiedCapability )
		throws Exception
	{
		try
		{
			CapabilityInfo cinfo = 
				getCapabilityMgmt().updateCapability(clientInfo, modifiedCapability);
			localizeInfoDescription( clientInfo, cinfo );
			return cinfo;
		}
		catch(Exception e)
		{
            if (VERBOSE) { logger.log(getClass(), 
            	1, "In updateCapability(): " + e); }
			throw e;
		}
	}
       
}
