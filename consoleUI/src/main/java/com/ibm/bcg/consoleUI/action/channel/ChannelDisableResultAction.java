package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.channel.ChannelConstants;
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
 * Struts action that disables one channel and then re-runs the paged channel search for the result
 * screen.
 */
public class ChannelDisableResultAction extends VCBaseAction implements ChannelConstants {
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
		// Every path, including the error paths, ends at this same forward.
		String forward = "channel-search";
		ActionErrors errors = new ActionErrors();
		
		
  		logger.log(this.getClass(), 4, "vcPerform() begin....");		
		try {
  			// Extract attributes we will need.
  			HttpSession session = request.getSession(); 
  			ChannelMgmtSearchForm mgmtForm = (ChannelMgmtSearchForm)form;
  			ChannelMgmtUI channelUI = new ChannelMgmtUI();
  			ChannelActionUtility actionUtils = new ChannelActionUtility();
  			
  			Integer channelId;
  			PagingInfo pagingInfo;
  			ResultsList resultsList;
  			List results;
  			// With an empty channel id nothing is changed and the search screen is redisplayed. A
  			// non-numeric id throws NumberFormatException, which the generic catch handles.
  			if (!mgmtForm.getChannelId().equals("")) {
  				channelId = new Integer(mgmtForm.getChannelId());
				// disable channel
				channelUI.disableChannel(clientInfo,channelId);
				// re-display updated list
		  		pagingInfo = mgmtForm.buildPagingInfo();
				// The search runs after the disable so the list reflects it. buildPagingInfo
				// carries the caller's page request. updatePagingInfo then merges the paging info
				// returned with the results back with the form's values.
				resultsList = channelUI.findChannels(clientInfo,pagingInfo);
				pagingInfo = resultsList.pagingInfo;
				results = resultsList.results;
				  // update the current paging info with the caller's info.
				pagingInfo = mgmtForm.updatePagingInfo(pagingInfo);
				// Session attributes are only set when rows were found. With no rows, the info
				// message is shown and the search criteria are reopened.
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
			errors.add("error.label.message",new ActionError(vbe.toString()));
			// saveErrors transports the error message to the .jsp
			saveErrors(request,errors);
			return mapping.findForward(forward);
		} catch (Exception e) {
			errors = new ActionErrors();
			logger.log(this.getClass(), 1, "getValidChannels() failed",e);			
			errors.add("error.label.message",new ActionError(e.toString()));
			saveErrors(request,errors);
			return mapping.findForward(forward);
		} finally {
			return mapping.findForward(forward);
		}
		
	}	
	
}
