/*
 * Builds the list of connections the wizard would create and marks those that already exist as
 * enabled channels. EDIConnectionWizardGenerateConnectionsUtility, built from the client info,
 * form and session, supplies each connection. It also supplies the p1IsEDI, p2IsEDI and inbound
 * flags that decide which connections are included. Each connection with no new routing object is
 * looked up through ChannelMgmtUI. The count of matches picks an error that hides the finish
 * button, a warning, or nothing, and the list is then stored on the form for the connections page.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.channel.ChannelDInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardConnectionInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.forms.EDIConnectionWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.paging.SearchColInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EDIConnectionWizardGenerateConnectionsAction extends VCBaseAction {
	
public final String copyright =   
"Licensed Material - Property of Acme Software , 5724-E75, 5724-E87. (C) Copyright Acme Software Corp. 2001,2005 - All Rights Reserved. "
+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Corp."; //$NON-NLS-1$ 


	@Override
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException 
	{ 
		try{
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(getClass(), 4, "vcPerform() begin...." + getClass().getName()); //$NON-NLS-1$
		
		HttpSession httpSession = request.getSession(); 
		
		EDIConnectionWizardForm conForm = (EDIConnectionWizardForm) form;
		
		new EDIWizardsUI();
		
		Vector connectionList = new Vector();
		
		// Get all generated connection information
		EDIConnectionWizardGenerateConnectionsUtility conUtil = 
				new EDIConnectionWizardGenerateConnectionsUtility(clientInfo, conForm, httpSession);
		
		/*				Generated Connection Flow
		
								De-Envelope (P1 EDI Standards)
										|
								Transformation
										|
								Envelope (P2 EDI Standards)
										|
								Generate TA1 (inbound, if selected)
								Generate FA (inbound, if selected)
								Reverse Envelope (inbound, if TA1 or FA selected)
										|
								Reverse De-Envelope (outbound, P2 EDI Standards)
		*/
		
		if(conUtil.p1IsEDI)
			connectionList.add(conUtil.getDeEnvelopeConnection());
		// The transformation connection is always added, so the list is never empty and the
		// all-exist test below passes only when at least one channel was found.
		connectionList.add(conUtil.getTransformationConnection());
		if(conUtil.p2IsEDI)
			connectionList.add(conUtil.getEnvelopeConnection());
		// Worked case: inbound, both sides EDI, TA1 allowed with a P1 standard other than
		// EDI_FACT_STRING, and FA on gives six entries: de-envelope, transformation, envelope,
		// TA1, FA and reverse envelope. Outbound with both sides EDI gives four, ending with
		// reverse de-envelope.
		if(conUtil.inbound && conForm.isAllowTA1() &&
				!conForm.getParticipant1EdiStandard().equals(EDIWizardsUIConstants.EDI_FACT_STRING)) // FACTs can not generate TA1s							
			connectionList.add(conUtil.getTA1Connection());		
		if(conUtil.inbound && conForm.isSendFA())
			connectionList.add(conUtil.getFAConnection());		
		// These are the same tests as the TA1 and FA steps, so the reverse envelope is added
		// exactly when at least one of those two was added.
		if(conUtil.inbound && ((conForm.isAllowTA1() &&
				!conForm.getParticipant1EdiStandard().equals(EDIWizardsUIConstants.EDI_FACT_STRING)) || conForm.isSendFA()))
			connectionList.add(conUtil.getReverseEnvelopeConnection());
		if(conUtil.p2IsEDI && !conUtil.inbound)
			connectionList.add(conUtil.getReverseDeEnvelopeConnection());
		
		// check to see if any connections exist
		// all connections must exist in order to have a connection-exists error
		// otherwise, a warning message is displayed
		int existingConnectionsCounter = 0;
		ChannelMgmtUI channelUI = new ChannelMgmtUI();
		for(int i=0; i<connectionList.size(); i++){		
			EDIWizardConnectionInfo con = (EDIWizardConnectionInfo) connectionList.get(i);
			// A connection whose source or target routing object is new is not looked up and is
			// never counted as existing.
			if(!con.getSourceRoutingObject().isNewFlag() && !con.getTargetRoutingObject().isNewFlag()){
				// The search filters on the package, protocol and doc type of both routing
				// objects, plus both participant ids.
				PagingInfo pagingInfo = new PagingInfo(0,9);
				pagingInfo.searchCols[1] = new SearchColInfo("fromPackage",con.getSourceRoutingObject().getPackageRefId());
				pagingInfo.searchCols[2] = new SearchColInfo("fromProtocol",con.getSourceRoutingObject().getProtocolRefId());
				pagingInfo.searchCols[3] = new SearchColInfo("fromProcess",con.getSourceRoutingObject().getDocTypeRefId());
				pagingInfo.searchCols[4] = new SearchColInfo("toPackage",con.getTargetRoutingObject().getPackageRefId());
				pagingInfo.searchCols[5] = new SearchColInfo("toProtocol",con.getTargetRoutingObject().getProtocolRefId());
				pagingInfo.searchCols[6] = new SearchColInfo("toProcess",con.getTargetRoutingObject().getDocTypeRefId());
				pagingInfo.searchCols[7] = new SearchColInfo("frPartnerId",con.getSourceParticipantId());
				pagingInfo.searchCols[8] = new SearchColInfo("toPartnerId",con.getTargetParticipantId());
				ResultsList results = channelUI.findChannels(clientInfo,pagingInfo);
				List channelResultsList = results.results;
				// Only the first returned channel is examined, and it counts only when its enabled
				// value is 1. A matching channel with any other enabled value leaves the
				// connection's exists flag unset.
				if(channelResultsList != null && channelResultsList.size() > 0){
					ChannelDInfo cInfo = (ChannelDInfo) channelResultsList.get(0);
					if(cInfo.getEnabled()==1){
						con.setExists(true);
						existingConnectionsCounter++;
					}
				}
			}
		}
		
		// Example: with 4 connections, 4 found gives the error and the noFinishButton request
		// attribute, 2 found gives only the warning, and 0 found gives no message.
		if(existingConnectionsCounter == connectionList.size()){
			ActionErrors errors = new ActionErrors();
			errors.add("noNewConnections",
				new ActionError("ediConnectionWizard.allConnectionsExist"));
			saveErrors(request,errors);
			request.setAttribute("noFinishButton", "true");
		}else if(existingConnectionsCounter > 0){
			ActionErrors errors = new ActionErrors();
			errors.add("existingConnectionsWarning",
				new ActionError("ediConnectionWizard.connectionsExistWarning"));
			saveErrors(request,errors);
		}
		
		// This is reached only when the loop completes. After an exception, the form keeps
		// whatever connection list it held before.
		conForm.setConnectionsList(connectionList);		
		
		
		}catch(Exception e){
			logger.log(getClass(), 1, "ERROR in" + getClass().getName() + ": " + e);
			e.printStackTrace();
			ActionErrors errors = new ActionErrors();
			// The exception text is shown as a global message through the error.label.message key.
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.label.message", e.toString()));
			saveErrors(request,errors);
			// The list on the form is not the one asked for, so it is not offered for saving.
			request.setAttribute("noFinishButton", "true");
		}
		
		// Success and failure return the same page; the request attributes and saved errors decide
		// what it shows.
		return mapping.findForward("ediConnectionWizardConnectionsForward");
		
	}
	
}
