/*
 * Prepares the Struts form used to create a receiver and sends the user to the "receiver-edit"
 * page. If a transport is chosen, the user's basic entries are kept and the rest of the form is
 * cleared. The form is then filled from the matching transport type in the session, from provider
 * transport attributes and from the sync receiver limits. The handler lists in the session are
 * reset so the new receiver starts with an empty pre, sync and post chain.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.receiver.SyncReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the receiver form for creating a new receiver.
 */

public final class ReceiverNewAction extends VCBaseAction {


	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";


	/**
	 * Any exception inside the try block is only printed, so the request still reaches the edit
	 * page.
	 */
	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException {
		
		ReceiverUI receiverUI = new ReceiverUI();
		HttpSession session = request.getSession();
		ReceiverForm rcvForm = (com.ibm.bcg.consoleUI.forms.ReceiverForm) form;

		try {
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, "---| ReceiverNewAction |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");
			
			// Struts stores a transaction token in the session so that a later submit of this form
			// can be checked against it.
			saveToken(request);

			// A null mode throws here; the catch block takes it and skips all the preparation
			// below.
			if (rcvForm.getMode().equals("create")) {
				rcvForm.reset();
				logger.log(this.getClass(), 4, "form was cleared.....");
			}

			//set the form mode
			rcvForm.setMode("create");

			// "-1" means no transport is selected; with that value the form keeps its other fields
			// and gets no transport data.
			if (!"-1".equals(rcvForm.getTransportId())) {
				// The six entries are copied aside, reset() clears the form, and they are written
				// back, so all other fields start empty.
				ReceiverForm tmpRcvForm = new ReceiverForm();
				tmpRcvForm.setMode(rcvForm.getMode());
				tmpRcvForm.setTransportId(rcvForm.getTransportId());
				tmpRcvForm.setDestTypeId(rcvForm.getDestTypeId());
				tmpRcvForm.setReceiverName(rcvForm.getReceiverName());
				tmpRcvForm.setStatusCd(rcvForm.getStatusCd());
				tmpRcvForm.setReceiverDesc(rcvForm.getReceiverDesc());
				rcvForm.reset();
				rcvForm.setMode(tmpRcvForm.getMode());
				rcvForm.setTransportId(tmpRcvForm.getTransportId());
				rcvForm.setDestTypeId(tmpRcvForm.getDestTypeId());
				rcvForm.setReceiverName(tmpRcvForm.getReceiverName());
				rcvForm.setStatusCd(tmpRcvForm.getStatusCd());
				rcvForm.setReceiverDesc(tmpRcvForm.getReceiverDesc());

				// The session attribute "rcvTransportTypes" must hold a Vector of
				// TransportTypeInfo before this branch runs.
				Vector v = (Vector) session.getAttribute("rcvTransportTypes");
				TransportTypeInfo tti;
				TransportInfo transportInfo = new TransportInfo();
				Enumeration e = v.elements();
				while (e.hasMoreElements()) {
					tti = (TransportTypeInfo) e.nextElement();
					// The loop does not stop at a match, so a later entry with the same id would
					// overwrite the values set earlier.
					if (tti.getTransportTypeId().equals(new Integer(rcvForm.getTransportId()))) {
						rcvForm.setTransportTypeName(tti.getTransportTypeName());
						rcvForm.setTransportTypeKey(tti.getTransportTypeKey());
						tti.getProviderFlag();
						rcvForm.setProviderFlag(tti.getProviderFlag());
						// Transport attributes are loaded only when the provider flag is exactly
						// 1.
						if(tti.getProviderFlag() == 1){ //get attributes ONLY for provider flag == 1;

							transportInfo.setTransportId(tti.getTransportTypeId());
							rcvForm.setUserTransportAttrs(receiverUI.getTransportAttrs(clientInfo,transportInfo));
						}
					}
				}
			
				//get sync data
				SyncReceiverInfo syncReceiverInfo = receiverUI.getSyncReceiverByTransportType(clientInfo,
					Integer.valueOf(rcvForm.getTransportId()));
				// With no sync receiver for the transport, both limits are set to empty strings so
				// the page shows blank fields.
				if (syncReceiverInfo != null) {
					rcvForm.setMaxSyncTimeout(String.valueOf(syncReceiverInfo.getMaxSyncTimeout()));
					rcvForm.setMaxSyncSimConn(String.valueOf(syncReceiverInfo.getMaxSyncSimConn()));
				} else {
					rcvForm.setMaxSyncTimeout("");
					rcvForm.setMaxSyncSimConn("");
				}
			}
			
			/* convert the timeout to seconds */
			rcvForm.setTimeOut(GlobalAttributeActionUtility.convert2Seconds(rcvForm.getTimeOut()));
			
			List list = receiverUI.getAvailHandlerList(clientInfo, rcvForm.getConfigurationPoint());
			// A null handler list is replaced with an empty Vector, so the page always finds a
			// list in the session.
			if (list == null)
				list = new Vector();

			// Old lists are removed, then new ones set; the pre, sync and post lists always start
			// empty for a new receiver.
			session.removeAttribute("preHandlerList");
			session.removeAttribute("syncHandlerList");
			session.removeAttribute("postHandlerList");
			session.removeAttribute("availHandlerList");

			session.setAttribute("availHandlerList", list);
			session.setAttribute("preHandlerList", new ArrayList());
			session.setAttribute("syncHandlerList", new ArrayList());
			session.setAttribute("postHandlerList", new ArrayList());

			session.setAttribute("transportType", rcvForm.getTransportTypeKey());

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return mapping.findForward("receiver-edit");
	}
}
