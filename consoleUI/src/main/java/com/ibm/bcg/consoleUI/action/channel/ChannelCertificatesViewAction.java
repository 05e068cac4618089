/*
 * Shows a channel's certificate set assignments, one row per destination type, and sets the form
 * to read-only. vcPerform reads the channelId parameter, loads the stored assignments and hands
 * them to getDestTypeSetList. That method merges them with the full destination type list and
 * stores the result in the session as 'destTypeInfoList'. ChannelCertificatesEditAction reuses
 * getDestTypeSetList, so the session list has the same shape on both screens. Any failure is
 * logged and reported on the same screen.
 */
package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo;
import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class does the work to display the certificates in channels
 */
public final class ChannelCertificatesViewAction extends VCBaseAction {

	/** defines the copyright for this module */
	public static final String copyright = "Licensed Materials - Property of IBM" + 
	" , 5724-L68,5724-L69. (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government " + 
	"Users Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with IBM Corp.";	
	Logger logger = LoggerFactory.getLoggerInstance(); //logger instantiation..

	public ChannelCertificatesViewAction() {
	}


	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) {
		HttpSession session = request.getSession();
		String forward = "channel-certificate-screen";
		logger.log(this.getClass(), 4, "vcPerform() begin....");
		ChannelMgmtUI channelUI = new ChannelMgmtUI();
		ChannelMgmtForm channelMgmtForm = (ChannelMgmtForm)form;

		try{			
			List destTypeInfoList = null;
			// Removed first so that if loading fails, the page does not show a previous channel's
			// assignments.
			session.removeAttribute("destTypeInfoList");			
			Integer channelId = new Integer(request.getParameter("channelId"));

			ActionLists.getDestinationTypeList(clientInfo, session);						
			destTypeInfoList = channelUI.findChannelCertificates(clientInfo, channelId, null);
			getDestTypeSetList(clientInfo, session, destTypeInfoList);

			channelMgmtForm.setMode("readonly");			
		}catch (Exception e) {	
			ActionErrors errors = new ActionErrors();
			logger.log(this.getClass(), 1, "ChannelViewCertificatesAction failed", e);	
			errors.add("error.label.message",new ActionError(e.toString()));
			saveErrors(request, errors);
		}

		return mapping.findForward(forward);   
	} 

	/**
	 * This method gets the list of valid destination types. The destination types and certificate info related to each destination type is stored in session.
	 * @param clientInfo
	 * @param session
	 * @param destTypeInfoList
	 */
	public void getDestTypeSetList(ClientInfo clientInfo, HttpSession session, List destTypeInfoList){
		List destTypes = null;
		Vector mergeList = new Vector();

		ActionLists.getDestinationTypeList(clientInfo, session);						
		destTypes = (List) session.getAttribute("destinationTypes");
		for (int i = 0; i < destTypes.size(); i ++){			
			DestinationTypeInfo dtInfo = (DestinationTypeInfo) destTypes.get(i);
			SetDestTypeInfo info = new SetDestTypeInfo();

			info.setDestTypeId(dtInfo.getDestinationTypeId());
			info.setDestTypeName(dtInfo.getDestinationTypeName());

			if(destTypeInfoList != null){
				for(int j = 0; j < destTypeInfoList.size(); j ++){
					SetDestTypeInfo tempInfo = (SetDestTypeInfo) destTypeInfoList.get(j);
					// equals compares the id values. The break keeps the first match, so later
					// duplicates for the same type are ignored.
					if(tempInfo.getDestTypeId().equals(info.getDestTypeId())){

						info.setSslSetId(tempInfo.getSslSetId());
						info.setSslSetName(tempInfo.getSslSetName());
						info.setSslSetScopeId( tempInfo.getSslSetScopeId());
						info.setDigSigSetId (tempInfo.getDigSigSetId());
						info.setDigSigSetName(tempInfo.getDigSigSetName());
						info.setDigSigSetScopeId(tempInfo.getDigSigSetScopeId());
						info.setEncryptSetId(tempInfo.getEncryptSetId());
						info.setEncryptSetName(tempInfo.getEncryptSetName());
						info.setEncryptSetScopeId(tempInfo.getEncryptSetScopeId());
						info.setTimeStamp(tempInfo.getTimeStamp());
						break;
					}
				}
			}
			mergeList.add(info);
		}
		// Replaces any earlier list under this name; both actions and the page read it back from
		// here.
		session.setAttribute("destTypeInfoList", mergeList);		
	}
}
