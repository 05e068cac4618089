/*
 * Loads one queued document, named by the "activityId" request parameter, into the DocumentForm
 * for the detail page. It resolves its channel status through ActionLists and stores the partner
 * and gateway infos for the ids given as request parameters in the session. Without an activityId
 * nothing is loaded, and the page is forwarded to with the form as it was. Exceptions are turned
 * into a "gw-queue.error.docdetail" page error, and the detail forward is still returned.
 */
package com.ibm.bcg.consoleUI.action.queue;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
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

/**
 * Retrieves the details of a queued document of a Gateway.
 */
public final class GatewayQueueDocumentDetailAction
	extends VCBaseAction
	implements DocumentConstants, EventLogConstants {

	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/************************
	   *
	   * @param mapping	  ActionMapping
	   * @param form	  ActionForm
	   * @param request	  HttpServletRequest
	   * @param response	  HttpServletResponse
	   * @param clientInfo   
	   * @return the forward to the queued document detail page
	   * @throws IOException
	   * @throws ServletException	
	   *
	   */
		public ActionForward vcPerform(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
			throws IOException, ServletException {

			Vector activityIdList = new Vector();
			HttpSession session = request.getSession();
			ActionErrors errors = new ActionErrors();

			/* Set up the logger */
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, "---| GatewayQueueDocumentDetailAction |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");

			try{
				DocumentUI documentUI = new DocumentUI();
				PartnersUI partnersUI = new PartnersUI();
				GatewayUI gatewayUI = new GatewayUI(); 
				DocumentForm docForm = (DocumentForm) form;

				// All the work depends on this parameter. With none, the "docEvents",
				// "partnerInfo" and "gwInfo" session attributes keep their earlier values.
				if (request.getParameter("activityId")!=null) {
					// Events stored for a previously viewed document are dropped before a new one
					// is loaded.
					session.removeAttribute("docEvents");
					
					String activityId     = request.getParameter("activityId");
					String vuid = request.getParameter("vuid") != null? request.getParameter("vuid") : "";
					
					DocumentInfo info = documentUI.getDocument(clientInfo, activityId);
					// The form is reset before the copy, so the values copied from the document
					// info are not wiped afterwards.
					docForm.reset();
					DataMapper.object2Object(info, docForm);
					// The status id from the document is turned into a value through ActionLists,
					// which is given the session.
					docForm.setChannelStatus(ActionLists.getChannelStatus(clientInfo, session, info.getChannelStatusId()));

					String partnerId = request.getParameter("partnerId");
					String gatewayId = request.getParameter("gatewayId");
					PartnerInfo pInfo = null;
					GatewayInfo gwInfo = null;

					// Missing or empty ids leave the info null, and non-numeric ids throw into the
					// catch.
					if (partnerId != null && partnerId.length() > 0) {
						pInfo = partnersUI.getPartner(clientInfo, new Integer(partnerId));		
					}
					if (gatewayId != null && gatewayId.length() > 0) {
						gwInfo = gatewayUI.getGateway(clientInfo, new Integer(gatewayId));
					}
					// Storing null here has the same effect as removing the attribute, so a detail
					// view without ids clears the partner and gateway from an earlier view.
					session.setAttribute("partnerInfo", pInfo);
					session.setAttribute("gwInfo", gwInfo);

				}
			} catch(Exception e) {
			  e.printStackTrace();
			  errors.add("gatewayQueueErrorDocumentDetail", new ActionError("gw-queue.error.docdetail", e.getMessage()));
			  saveErrors(request, errors);
			}
			return mapping.findForward("gw-queue-document-detail-module");
		}

}
