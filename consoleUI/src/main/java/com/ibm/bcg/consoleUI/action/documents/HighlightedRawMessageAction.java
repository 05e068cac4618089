package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.document.GapAnalysisInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.messageDissector.DocumentGABlock;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.ResponseUtils;

/**
 * Renders a document's raw text as HTML. Blocks are coloured by the selection level from gap
 * analysis, and the result goes in the session as "message".
 */
public final class HighlightedRawMessageAction extends VCBaseAction implements DocumentConstants {

	public static final String copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";

	// color codes
	public String[] highlightColors = { "", "#990033", "#FF9900", "#009900" };

	/**
	 * Always forwards to "highlighted-raw-message-view". Exceptions are only printed.
	 */
	public ActionForward vcPerform(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
			throws IOException, ServletException {
		try {
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, "---| HighlightedRawMessageAction |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");

			HttpSession session = request.getSession();
			DocumentUI documentUI = new DocumentUI();
			DocumentForm docForm = (DocumentForm) form;
			// Reset first, so fields from a previously viewed document don't remain when
			// activityId is absent.
			docForm.reset();
			// Cleared, so the headers of the document viewed before are not shown with this one.
			session.removeAttribute("httpHeader");

			if (request.getParameter("activityId") != null) {
				logger.log(this.getClass(), 4, "activityId=" + request.getParameter("activityId"));
				String activityId = request.getParameter("activityId");
				DocumentInfo info = documentUI.getDocument(clientInfo, activityId);
				DataMapper.object2Object(info, docForm);
				docForm.setChannelStatus(ActionLists.getChannelStatus(clientInfo, session, info.getChannelStatusId()));
			}

			// The message is built only when vuid is given. Otherwise the session keeps the
			// previous "message".
			if (request.getParameter("vuid") != null) {
				session.removeAttribute("message");
				logger.log(this.getClass(), 4, "vuid=" + request.getParameter("vuid"));
				String vuid = request.getParameter("vuid");

				// perform gap analysis on current document and draw the highlighted message
				GapAnalysisInfo gai = documentUI.findDocumentGapAnalysisInfo(clientInfo, vuid);

				int nBlocks = gai.getBlocks().size();
				StringBuffer sb = new StringBuffer();

				for (int i = 0; i < nBlocks; i++) {
					String s = ((DocumentGABlock) gai.getBlocks().get(i)).getText();
					int selectionLevel = ((DocumentGABlock) gai.getBlocks().get(i)).getSelectionLevel();
					// keep the selection level within the array bounds
					selectionLevel = (Math.min(highlightColors.length - 1, selectionLevel));
					// Clamped to 0..3: a level of 7 becomes 3 ("#009900") and -2 becomes 0. Level
					// 0 gets no font tag, so highlightColors[0] is never written.
					selectionLevel = (Math.max(0, selectionLevel));

					// The opening and closing tags use the same condition, so every <font><b>
					// written gets its closing </b></font>.
					if (selectionLevel > 0) {
						// change font color
						sb.append("<font color=\"" + highlightColors[selectionLevel] + "\"><b>");
					}
					sb.append(makeHTMLCompatible(s));
					if (selectionLevel > 0) {
						// close the highlighted font
						sb.append("</b></font>");
					}

				}

				// Tell the user if the message was truncated
				if (gai.getTruncated()) {
					sb.append(
							"<br> ---------------- This message exceeded 100KB and was truncated. Validation errors beyond 100KB are not viewable in the raw document ----------------");
				}

				String s = sb.toString();
				session.setAttribute("message", s);

				// this document's transport headers, as the raw message view shows them
				HashMap header = BCGBDOMetaDataXML.deserializeFromDB(vuid).getTransportHeaders();
				String headers = header == null ? "" : RawMessageAction.convertMaptoString(header, "UTF-8");
				if (headers.length() > 0) {
					session.setAttribute("httpHeader", ResponseUtils.filter(headers));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mapping.findForward("highlighted-raw-message-view");
	}

	/**
	 * Private method to change the inString paramter passed in with proper HTML escape sequences
	 * for the following special characters <i>'<','>','\n','\t' </i>.
	 * 
	 * @param inString
	 *            the document text
	 * @return string that has the HTML escape characters added
	 */
	private static String makeHTMLCompatible(String inString) {
		//walk through the string looking for special HTML characters that need to be changed.
		StringBuffer buf = new StringBuffer();
		// Each tab becomes a single &nbsp;, and each newline a <br>. Every other character outside
		// the four cases is copied unchanged.
		for (int i = 0; i < inString.length(); i++) {
			switch (inString.charAt(i)) {
				case '\t' :
					buf.append("&nbsp;");
					break;
				case '\n' :
					buf.append("<br>");
					break;
				case '<' :
					buf.append("&lt;");
					break;
				case '>' :
					buf.append("&gt;");
					break;
				default :
					buf.append(inString.charAt(i));
			}
		}
		return buf.toString();
	}
}
