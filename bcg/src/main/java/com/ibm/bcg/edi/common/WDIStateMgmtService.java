/*
 * Process-wide registry of EnvelopeStateInfo objects keyed by VUID, held in two separate tables: a
 * general one and one for the translator. Entries stay in the tables between invocations until
 * they are deleted. getUniqueInstance creates one instance lazily and returns it, and the
 * accessors are synchronized on that instance. deleteStateInfo resets and removes a VUID's entry
 * from both tables.
 */
package com.ibm.bcg.edi.common;

import com.ibm.bcg.bcgdk.common.BCGUtil;

import java.util.Hashtable;

/**
 * This class is used to 'Maintain' the state of the transactions
 * across invocations
 * 
 */
public class WDIStateMgmtService {
	public final static String copyright = "Licensed Material - Property of Example ," +
	"5724-L68,5724-L69 " +
	" (C) Copyright Example Corp. 2005- All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or " +
	"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";


	private static WDIStateMgmtService thisInst = null;
	private Hashtable hStateInfo				= null;
	
	private final BCGUtil bcgUtil				= new BCGUtil();
	private final static String SEVERITY 		= "Debug";
	private final static String CATEGORY 		= null;
	
	/**
	 * Kept apart from hStateInfo, so the same VUID can map to different state in the general table
	 * and in the translator table.
	 */
	private Hashtable hStateInfoTranslator = null;
	
	private WDIStateMgmtService() 
	{
		hStateInfo = new Hashtable();
		hStateInfoTranslator = new Hashtable();
	}
	
	public final static WDIStateMgmtService getUniqueInstance() 
	{
		// Creation is guarded by the class lock, so concurrent first calls still build only one
		// instance.
		synchronized (WDIStateMgmtService.class) {
			if (thisInst == null) {
				thisInst = new WDIStateMgmtService();
			}
		}

		return thisInst;
	}

	public final synchronized EnvelopeStateInfo getStateInfo(String vuid) 
	{
		bcgUtil.trace(SEVERITY,CATEGORY,"Retriving StateInformation For VUID ::"+vuid);
		return (EnvelopeStateInfo) hStateInfo.get(vuid);
	}
	public final synchronized EnvelopeStateInfo getStateInfoForTranslator(String vuid) 
	{
		bcgUtil.trace(SEVERITY,CATEGORY,"Retrieving StateInformation For VUID for Translator ::"+vuid);
		return (EnvelopeStateInfo) hStateInfoTranslator.get(vuid);
	}
	public final synchronized Object setStateInfo(String vuid,EnvelopeStateInfo stateInfo) 
	{
		bcgUtil.trace(SEVERITY,CATEGORY,"Restoring StateInformation For VUID ::"+vuid);
		bcgUtil.trace(SEVERITY,CATEGORY,"Restoring StateInformation Object For VUID ::"+stateInfo);
		// Hashtable.put returns the entry previously stored for this VUID, or null if there was
		// none. It throws NullPointerException for a null VUID or a null state.
		return hStateInfo.put(vuid,stateInfo);
	}
	public final synchronized Object setStateInfoForTranslator(String vuid,EnvelopeStateInfo stateInfo) 
	{
		bcgUtil.trace(SEVERITY,CATEGORY,"Restoring StateInformation For VUID for Translator ::"+vuid);
		bcgUtil.trace(SEVERITY,CATEGORY,"Restoring StateInformation Object For VUID for Translator::"+stateInfo);
		return hStateInfoTranslator.put(vuid,stateInfo);
	}
	
	public final synchronized void deleteStateInfo(String vuid) 
	{
		bcgUtil.trace(SEVERITY,CATEGORY,"Deleting  StateInformation For VUID ::"+vuid);
		EnvelopeStateInfo envState = (EnvelopeStateInfo)hStateInfo.get(vuid);
		if(envState != null)
		{
			bcgUtil.trace(SEVERITY,CATEGORY,"Found Enveloper StateInfo for VUID :"+vuid);
			// reset clears and then nulls the state object's collections. Any caller still holding
			// the object must not use its transaction or acknowledgement methods afterwards.
			envState.reset();
		}
		hStateInfo.remove(vuid);
		envState = (EnvelopeStateInfo)hStateInfoTranslator.get(vuid);
		if(envState != null)
		{
			bcgUtil.trace(SEVERITY,CATEGORY,"Found Enveloper StateInfo for VUID for translator:"+vuid);
			envState.reset();
		}
		hStateInfoTranslator.remove(vuid);
	}
}
