package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.document.DocumentError;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.beans.EventCodeUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.DocAnalysisDocSearchForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Builds the volume summary e-mail page for the documents of a summary row and
 * stores it in the session.
 *
 */
public final class VolumeSummaryEmailAction extends VCBaseAction implements ReportConstants {

	public static final String copyright =
	"Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft 2001,2003 - All Rights Reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how control should be forwarded, or <code>null</code> if the response has
	 * already been completed.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm bean for this request (if any)
	 * @param request The HttpServletRequest for this request
	 * @param response The HttpServletResponse for this request
	 * @param clientInfo The ClientInfo for this user
	 *
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
        ClientInfo clientInfo)
		throws IOException, ServletException {

		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		// Any exception in this block is logged and printed, and the forward below still runs. The
		// session attribute "thePage" is then removed.
		try {

		    // instantiate locale-specific message resources
		    HttpSession session     = request.getSession();
		    Locale clientLocale     = clientInfo.getLocale();
		    MessageResources messageResource = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
			DocAnalysisDocSearchForm docForm = (DocAnalysisDocSearchForm)form;
		    DocumentUI documentUI = new DocumentUI();
		    EventCodeUI eventUI   = new EventCodeUI();

		    docForm.setClientInfo(clientInfo);


			// The message key is "event.name." plus the form's event code, so code 230010 looks up
			// "event.name.230010".
			String codeString = "event.name." + docForm.getEventCode();
			String eventName = messageResource.getMessage(clientLocale, codeString);

			// Get the search results
			docForm.setPageSize("100");
			// The page size set just above is fixed at 100, so the e-mail lists at most the 100
			// documents of the requested page.
			PagingInfo pagingInfo = docForm.buildPagingInfo();

			ResultsList list = documentUI.getDocumentsFromSummary(clientInfo, pagingInfo);

			pagingInfo = list.pagingInfo;
			List results = list.results;
			DocumentInfo docInfo = new DocumentInfo();
			DocumentError docError = new DocumentError();
			String rDate = "";
			Timestamp timestamp = null;
			PartnersUI partnersUI = new PartnersUI();
			String fromPartnerId = docForm.getFromPartnerId();
			String fromPartnerName = null;

			// "-1" stands for an unknown sender and shows the localized unknown label. Any other
			// id must parse as an integer, or the exception skips building the page.
			if (fromPartnerId.equals("-1")) {
				fromPartnerName = messageResource.getMessage(clientInfo.getLocale(), "common.label.unknown");
			}
			else {
				fromPartnerName = partnersUI.getPartner(clientInfo, new Integer(fromPartnerId)).getPartnerName();
			}

			int status = HttpServletResponse.SC_OK;
			StringBuffer out = new StringBuffer();

			out.append("<html>\n");
			out.append("<title>" + messageResource.getMessage(clientLocale, "volume-summary-email.title") + "</title>\n");
			out.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n");
			out.append("<body>\n");
			out.append("<link rel=\"stylesheet\" href=\"/console/css/stylesheet.css\" type=\"text/css\">\n");
			out.append("<span class=\"body-copy\">\n");
			// The partner name and the from and to date-time strings are escaped, then passed as
			// the three arguments of the s1 message.
			out.append(messageResource.getMessage(clientLocale, "volume-summary-email.s1", escapeHtml(fromPartnerName),
			    escapeHtml(docForm.getFromDate() + " " + docForm.getFromTime()),
			    escapeHtml(docForm.getToDate() + " " + docForm.getToTime())));
			out.append("<br><br>\n\n");
			out.append("<b>" + messageResource.getMessage(clientLocale, "volume-summary-email.description") + "</b> ");
			out.append(eventName + "<br><br>\n\n");
			out.append(messageResource.getMessage(clientLocale, "volume-summary-email.s2") + "<br><br>\n\n");

			for (int idx = 0; idx < results.size(); idx++) {

				docInfo = (DocumentInfo)results.get(idx);

				// For validation errors, load the full document
				if (docForm.getEventCode().equals("230010")) {
					// For event code 230010 each row is reloaded by activity id, one extra call
					// per document, so its validation errors are available below.
					docInfo = documentUI.getDocument(clientInfo, docInfo.getActivityId());
				}

				out.append("<hr>");
				out.append("<b>" + messageResource.getMessage(clientLocale, "DocId") + " :</b> " + escapeHtml(docInfo.getTpDocId()) + "<br>\n");
				out.append("<b>" + messageResource.getMessage(clientLocale, "volume-summary-results.export.targetParticipant")
				    + " :</b> " + escapeHtml(docInfo.getToPartnerName()) + "<br>\n");
				out.append("<b>" + messageResource.getMessage(clientLocale, "document.label.protocol") + " :</b> "
				    + escapeHtml(docInfo.getFromProtocol()) + " (" + escapeHtml(docInfo.getFromProtocolVersion()) + ")<br>\n");
				out.append("<b>" + messageResource.getMessage(clientLocale, "document.label.toProcessCd") + " :</b> "
				    + escapeHtml(docInfo.getFromProcessCd()) + " " + escapeHtml(docInfo.getFromProcess()) + " ("
				    + escapeHtml(docInfo.getFromProcessVersion()) + ")<br>\n");
				out.append("<b>" + messageResource.getMessage(clientLocale, "document.label.receivedTimestamp")
				    + " :</b> " + escapeHtml(docInfo.getReceivedTimestamp()) + "<br>\n");
				// The error list is printed only when the event code is 230010 and the reloaded
				// document reports errors. Other rows show only the header fields above.
				if (docForm.getEventCode().equals("230010") && docInfo.getHasValidationErrors()) {

					out.append("<br>\n<ul>");
					out.append("<b>" + messageResource.getMessage(clientLocale, "volume-summary-email.validationErrorsMsg")
					    + " :</b><br>\n");
					List vErrors = docInfo.getValidationErrors();

					// Each error becomes three list items holding field, value and error text, all
					// escaped.
					for (int verror = 0; verror < vErrors.size(); verror++) {

						docError = (DocumentError)vErrors.get(verror);
						out.append("<br>\n");
						out.append("<li><b>"
						    + messageResource.getMessage(clientLocale, "volume-summary-email.validationField")
						    + " : </b>" + escapeHtml(docError.getField()) + "<br>\n");
						out.append("<li><b>"
						    + messageResource.getMessage(clientLocale, "volume-summary-email.validationValue")
						    + " : </b>" + escapeHtml(docError.getValue()) + "<br>\n");
						out.append("<li><b>"
						    + messageResource.getMessage(clientLocale, "volume-summary-email.validationError")
						    + " : </b>" + escapeHtml(docError.getError()) + "<br>\n");
					}

					out.append("</ul>");

				}

			}

			out.append("<br><br>\n");
			out.append("<center><a class=\"redtext\" href=\"javascript:window.close()\">"
			    + messageResource.getMessage(clientLocale, "common.link.closeWindow") + "</a></center>\n");
			out.append("</font>\n");
			out.append("</body>\n");
			out.append("</html>\n");

			// The page is handed over through the session attribute "thePage" and is not written
			// to the response.
			session.setAttribute("thePage", out.toString());

			docForm = null;

		}
		catch (Exception e) {
			logger.log(this.getClass(), 1, e);
			e.printStackTrace();
			request.getSession().removeAttribute("thePage");
		}

		return mapping.findForward("volume-summary-email");
	}

	/**
	 * Escapes a value for inclusion in the generated HTML page.
	 */
	private static String escapeHtml(Object value) {
		// String.valueOf turns null into the text "null", so a missing value shows as that word.
		String text = String.valueOf(value);
		StringBuffer escaped = new StringBuffer(text.length());
		// Characters are escaped one at a time, so entities already produced are never escaped
		// again. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&#39;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
