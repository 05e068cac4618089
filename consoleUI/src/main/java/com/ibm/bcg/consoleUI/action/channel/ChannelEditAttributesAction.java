/*
 * Prepares the channel attribute-editing page for one side of a channel. It clears session keys
 * left by an earlier visit and looks up the channel. It then picks the initiating or receiving
 * partner by role code and stores that partner's business ids along with the routing reference's
 * attribute definitions merged with their current values. It also stores the guidelines, envelope
 * profiles and FA maps for the reference's routing object, each only when non-empty. Every path,
 * failure included, ends at the channel-attributes-screen forward, with any error saved on the
 * request.
 */
package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.channel.ChannelDInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.EnvelopeProfileMgmtUI;
import com.ibm.bcg.consoleUI.beans.FAMapMgmtUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ChannelEditAttributesAction extends VCBaseAction {
	/**
	 * Variable containing Copyright
	 */ 
	public static final String copyright = "Licensed Material - Property of ExampleCo " +
		"5724-E75,5724-E87,5724-L68,5724-L69 " +
		"(C) Copyright ExampleCo Corp. 2001,2005,2007 - All Rights Reserved. US Government " +
		"Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with ExampleCo Corp.";

	/**
	 * Declares its own logger, which hides the logger inherited from VCBaseAction that other
	 * channel actions use directly.
	 */
	Logger logger = LoggerFactory.getLoggerInstance();

	public ChannelEditAttributesAction() {
		super();
	}

	/**
	 * Main entry point method for this struts action class
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm bean for this request
	 * @param request The HTTP Request we are processing
	 * @param response The HTTP Response we are processing
	 * @param clientInfo ClientInfo instance
	 * @return The forward to which control should be transferred
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo) {
		// The same forward is used for success and for both error paths, so the page must cope
		// with missing session data.
		String forward = "channel-attributes-screen";

		logger.log(this.getClass(), 4, "vcPerform() begin....");
		try {
			HttpSession session = request.getSession();
			RoutingObjectAttributeForm attribForm = (RoutingObjectAttributeForm) form;
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			ChannelActionUtility channelActionUtility = new ChannelActionUtility();
			ChannelMgmtUI channelUI = new ChannelMgmtUI();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			PartnersUI partnerBean = new PartnersUI();

			// Runs before the channel-id check, so the destination type list is prepared even when
			// no channel is given.
			ActionLists.getDestinationTypeList(clientInfo, session);

			// remove session attributes from previous searches
			session.removeAttribute("routingObjAttrGroup");
			// These removals happen before the channel-id check, so an empty id leaves the page
			// with no data instead of another channel's lists.
			session.removeAttribute("routingObjAttrMap");
			session.removeAttribute("routingAttributes");
			session.removeAttribute("channelSummary");
			session.removeAttribute("RoutingObjectGuidelines");
			session.removeAttribute("RoutingObjectEnvelopes");
			session.removeAttribute("RoutingObjectFAMaps");			
			session.removeAttribute("BusinessIds");

			// An empty channel id skips all lookups and returns straight to the screen.
			if (!attribForm.getChannelId().equals("")) {
				Integer channelId = new Integer(attribForm.getChannelId());
				ChannelDInfo channel = channelUI.findChannel(clientInfo,channelId);

				// A blank or non-numeric routing reference id throws NumberFormatException here;
				// the generic catch turns it into an error message on the same screen.
				Integer routingRefId = new Integer(attribForm.getRoutingRefId());

				Integer partnerId = null;
				Integer destTypeId = null;

				int role = 0;
				// Only "1" selects the channel's from-side (initiating) partner; any other value,
				// including blank, selects the to-side (receiving) partner.
				if (attribForm.getRoleCd().equals("1")) {
					partnerId = channel.getFromCapability().getPartnerId();
					attribForm.setInitiatingPartnerId(partnerId.toString());
					role = 1;
				} else {
					partnerId = channel.getToCapability().getPartnerId();
					attribForm.setReceivingPartnerId(partnerId.toString());
					role = 2;
				}

				// When no destination type is chosen, destTypeId stays null and is passed as null
				// to the value lookup below.
				if (attribForm.getDestTypeId() != null && !attribForm.getDestTypeId().equals("")) {
					destTypeId = new Integer(attribForm.getDestTypeId());
				}

				// get Business Ids that are associated with the partnerId
				PartnerInfo partner = partnerBean.getPartner(clientInfo, partnerId);
				List businessIds = partner.getBusinessIdList();

				List definitions =
					uiBean.findRoutingRefAttributeDefs(clientInfo, routingRefId);
				List values =
					uiBean.findRoutingRefAttributeValues(
						clientInfo,
						routingRefId,
						partnerId,
						channelId,
						destTypeId);
				// The merged list replaces the raw definitions, and only that merged list is
				// stored for the page.
				definitions =
					utility.combineRoutingAttributeLists(
						definitions,
						values,
						routingRefId);
				session.setAttribute("routingAttributes", definitions);
				session.setAttribute("BusinessIds", businessIds);

				//Set RoutingObjects tied to this Routing Object Reference
				RoutingObjectRefInfo refInfo =	uiBean.findRoutingObjectRef(clientInfo, routingRefId);				
				// The routing object id from this reference drives both the guideline and the FA
				// map lookups.
				List guidelines = utility.getRoutingGuidelineMaps(clientInfo, refInfo.getRoutingObjId());
				// An empty result leaves the attribute absent, because it was removed earlier, so
				// the page sees absence and never an empty list.
				if (guidelines != null && guidelines.size() > 0) {
					session.setAttribute("RoutingObjectGuidelines", guidelines);
				}

				EnvelopeProfileMgmtUI envelopeUI = new EnvelopeProfileMgmtUI();
				List envelopes = envelopeUI.findEnvelopeProfiles(clientInfo, null);
				if (envelopes != null && envelopes.size() > 0) {
					session.setAttribute("RoutingObjectEnvelopes", envelopes);
				}

				FAMapMgmtUI faMapUI = new FAMapMgmtUI();
				List faMaps = faMapUI.findFAMaps(clientInfo, refInfo.getRoutingObjId());
				if (faMaps != null && faMaps.size() > 0) {
					session.setAttribute("RoutingObjectFAMaps", faMaps);
				}
				
			}
		} catch (VCBaseException vbe) {
			// Unlike the generic branch below, a VCBaseException is not logged; it only becomes a
			// page error.
			ActionErrors errors = new ActionErrors();
			errors.add(
				"error.label.message",
				new ActionError(vbe.toString()));
			// saveErrors transports the error message to the .jsp
			saveErrors(request, errors);
			return mapping.findForward(forward);
		} catch (Exception e) {
			ActionErrors errors = new ActionErrors();
			logger.log(
				this.getClass(),
				1,
				"ChannelEditAttributesAction failed",
				e);
			errors.add("error.label.message", new ActionError(e.toString()));
			saveErrors(request, errors);
			return mapping.findForward(forward);
		} finally {
			// A return in finally overrides the catch returns and discards any exception, so the
			// method always hands back this forward.
			return mapping.findForward(forward);
		}

	}

}
