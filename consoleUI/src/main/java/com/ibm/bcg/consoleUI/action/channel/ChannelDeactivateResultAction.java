package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that deactivates one channel and then re-runs the paged channel search, so the
 * result screen shows the channel in its new state.
 */
public class ChannelDeactivateResultAction extends VCBaseAction {
	/**
	 * Main method of action class.
	 * 
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm bean for this request
	 * @param request The HTTP Request we are processing
	 * @param response The HTTP Response we are processing
	 * @param clientInfo ClientInfo instance
	 * @return found action forward
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, ClientInfo)
	 */ 
	protected ActionForward vcPerform (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
		// Every path ends at this same forward, including the error paths and the empty-id path,
		// so errors appear on the search screen.
		String forward = "channel-search";
		ActionErrors errors = new ActionErrors();
		
		
  		logger.log(this.getClass(), 4, "vcPerform() begin....");		
		try {					
  			// Extract attributes we will need.
  			HttpSession session = request.getSession(); 
  			ChannelMgmtSearchForm mgmtForm = (ChannelMgmtSearchForm)form;
  			ChannelMgmtUI channelUI = new ChannelMgmtUI();
  			ChannelActionUtility actionUtils = new ChannelActionUtility();
  			
  			PagingInfo pagingInfo;
  			ResultsList resultsList;
  			List results;
  			Integer channelId;
  			// With an empty channel id nothing is changed and the search screen is shown again as
  			// it was. A non-numeric id makes the Integer constructor throw NumberFormatException,
  			// which the generic catch reports.
  			if (!mgmtForm.getChannelId().equals("")) {
  				channelId = new Integer(mgmtForm.getChannelId());
					// deactivate channel
					channelUI.deactivateChannel(clientInfo,channelId);
					// re-display updated list
		  		pagingInfo = mgmtForm.buildPagingInfo();
					// The search runs after the deactivation so the redisplayed list already
					// reflects it.
					resultsList = channelUI.findChannels(clientInfo,pagingInfo);
					pagingInfo = resultsList.pagingInfo;
					results = resultsList.results;
				  // update the current paging info with the caller's info.
				  pagingInfo = mgmtForm.updatePagingInfo(pagingInfo);
		    		// Remove attribs from session
		  		session.removeAttribute("channelResultsList");
		  		// These are cleared before the emptiness check, so an empty search never leaves
		  		// the previous list or paging info in session.
		  		session.removeAttribute("pagingInfo");
					if ((resultsList.results.size() > 0)) {
							// Set attribs to session if some exist.
							session.setAttribute("channelResultsList", results);			     
							session.setAttribute("pagingInfo",pagingInfo);       	    
					} else { // display error message if no records were returned.
							mgmtForm.setShowCriteria("show");
							errors.add("noRecordsFound", new ActionError("common.info.noRecordsFound"));
							saveErrors(request,errors);
					}		  		
				}					
 		} catch (VCBaseException vbe) {
			errors = new ActionErrors();
			errors.add("error.label.message",new ActionError("error.label.message", vbe.toString()));
			// saveErrors transports the error message to the .jsp
			saveErrors(request,errors);
			return mapping.findForward(forward);
		} catch (Exception e) {
			errors = new ActionErrors();
			logger.log(this.getClass(), 1, "ChannelDeactivateAction failed", e);
			errors.add("error.label.message",new ActionError("error.label.message", e.toString()));
			saveErrors(request,errors);
			return mapping.findForward(forward);
		} finally {
			return mapping.findForward(forward);
		}
		
	}	
	
}
