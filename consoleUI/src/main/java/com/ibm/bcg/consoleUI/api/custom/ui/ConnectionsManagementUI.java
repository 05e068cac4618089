/*
 * Answers a request for the connections that are valid between two participants. It asks the
 * channel management component inherited from BaseUI for valid channels and converts each returned
 * ChannelDInfo into a ConnectionsApiInfo. listValidConnections drives the loop, and
 * mapAndAddToResponseList does the field-by-field mapping, appending to the shared response list
 * in the order the channels come back. The constructor obtains channelMgmt first, because
 * listValidConnections dereferences it.
 */
package com.ibm.bcg.consoleUI.api.custom.ui;

import com.ibm.bcg.consoleEJB.capability.CapabilityDInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelDInfo;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.consoleUI.api.custom.info.ConnectionsApiInfo;
import com.ibm.bcg.consoleUI.api.utility.ApiUtility;
import com.ibm.bcg.consoleUI.beans.BaseUI;
import com.ibm.bcg.shared.ClientInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ConnectionsManagementUI extends BaseUI
{
	/**
	 * debug is a constant set to true, so the System.out traces always run alongside the logger
	 * calls.
	 */
	private final static boolean debug = true;

	private static final String cn = ConnectionsManagementUI.class.getName();

	public ConnectionsManagementUI() throws Exception
	{
		// channelMgmt comes from BaseUI; it is fetched through getChannelMgmt only when it is
		// still null.
		if (this.channelMgmt == null)
		{
			this.getChannelMgmt();
		}
	}

	/**
	 * Returns a List of ConnectionsApiInfo for the valid connections (channels)
	 * between the source and target participants given in apiInfo.
	 */
	public List listValidConnections(ClientInfo clientInfo, ConnectionsApiInfo apiInfo) throws Exception
	{
		String mn = ":listValidConnections(ClientInfo,ConnectionsApiInfo): ";
		logger.log(this.getClass(), 4, "Entry: " + mn);
		if (debug)
		{
			System.out.println("\n" + cn + mn + " entry");
		}
		List respList = new Vector();

		try {
			// Only the source and target participant ids from apiInfo are used. Ids that were
			// never set go in as 0, boxed into Integer.
			List channelInfoList = this.channelMgmt.findValidChannels(clientInfo, new Integer(apiInfo.getSourceParticipantId()), new Integer(apiInfo.getTargetParticipantId()));
			// An empty channel list yields an empty Vector rather than null.
			Iterator lister = channelInfoList.iterator();
			while (lister.hasNext())
			{
				ChannelDInfo channelDInfo = (ChannelDInfo) lister.next();
				this.mapAndAddToResponseList(respList, channelDInfo);
			}
			return respList;
		}
		catch (Exception e)
		{
			// Failures are logged at level 1 only when VERBOSE is on, then rethrown unchanged to
			// the caller.
			if (VERBOSE)
				logger.log(this.getClass(), 1, mn + e);
			throw e;
		}
	}

	private void mapAndAddToResponseList(List respList, ChannelDInfo cdi)
		throws Exception
	{
		String mn = ":mapAndAddToResponseList(List,ChannelDInfo): ";
		logger.log(this.getClass(), 4, "Entry: " + mn);
		if (debug)
		{
			System.out.println("\n" + cn + mn + " entry");
			System.out.println("ChannelDInfo:\n" + cdi);
		}
		ApiUtility.getEnumerations();

		// fill ConnectionsApiInfo from ChannelDInfo


		ConnectionsApiInfo cai = new ConnectionsApiInfo();
		// actionId and actionName

		// workflowId -> WorkflowInfo.workflowId
		int iWFId = 0;
		// Null wrapper ids for the workflow, channel and transform map become 0. Their setters are
		// always called, so those WasSet flags are true even when the value is 0.
		if (cdi.getWorkFlowId() != null)
		{
			iWFId = cdi.getWorkFlowId().intValue();
		}

		cai.setActionId(iWFId);
		String workFlowName = "";

		// The action name is copied only when the workflow id is non-zero and a workflow is
		// attached. Otherwise the name keeps its empty default and actionNameWasSet stays false.
		if (iWFId != 0 && cdi.getWorkFlow() != null)
		{
			WorkflowInfo wfi = cdi.getWorkFlow();
			if (wfi != null)
			{
				cai.setActionName(wfi.getWorkflowName());
			}
		}
		// connectionId -> ChannelDInfo.channelId
		int iChId = 0;
		if (cdi.getChannelId() != null)
		{
			iChId = cdi.getChannelId().intValue();
		}
		cai.setConnectionId(iChId);

		// connectionEnabled - ChannelDInfo.enabled
		boolean fEnabled = false;
		// Any non-zero enabled value counts as enabled: 1 or 2 gives the text "true", and 0 gives
		// "false".
		if (cdi.getEnabled() != 0)
		{
			fEnabled = true;
		}
		Boolean enabledBoolean = new Boolean(fEnabled);
		cai.setConnectionEnabled(enabledBoolean.toString());

		// sourceCapabilityId
		// ChannelDInfo.fromCapabilityId
		int iFromCId = 0;
		// Capability ids are set only when present, so a null leaves the value at 0 and its WasSet
		// flag false, unlike the connection id above.
		if (cdi.getFromCapabilityId() != null)
		{
			cai.setSourceCapabilityId(cdi.getFromCapabilityId().intValue());
		}

		// targetCapabilityId - ChannelDInfo.toCapabilityId
		int iToCId = 0;
		if (cdi.getToCapabilityId() != null)
		{
			cai.setTargetCapabilityId(cdi.getToCapabilityId().intValue());
		}

		//transformMapId - ChannelDInfo.transformMapId
		int iTMId = 0;
		if (cdi.getTransformMapId() != null)
		{
			iTMId = cdi.getTransformMapId().intValue();
		}
		cai.setTransformMapId(iTMId);

		//sourceParticipantId & targetParticipantId - through CapabilityDInfo.partnerId
		// fromCapability and toCapability are both of type CapabilityDInfo. This has partnerId member


		CapabilityDInfo cdInfo = cdi.getFromCapability();
		// Participant ids come from the partnerId of each end's capability object, not from the
		// request. A missing capability or partnerId leaves that id at 0 with its flag unset.
		if (cdInfo != null && cdInfo.getPartnerId() != null)
		{
			cai.setSourceParticipantId(cdInfo.getPartnerId().intValue());
		}

		cdInfo = cdi.getToCapability();
		if (cdInfo != null && cdInfo.getPartnerId() != null)
		{
			cai.setTargetParticipantId(cdInfo.getPartnerId().intValue());
		}

		// add ConnectionsApiInfo to respList
		respList.add(cai);

	}
}
