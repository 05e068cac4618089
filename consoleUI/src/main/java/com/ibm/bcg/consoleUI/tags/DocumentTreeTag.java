/*
 * Renders a document tree held in the HTTP session as HTML, as a JSP custom tag. doStartTag reads
 * the root Node stored under the configured session key. If the root is present, it emits the
 * client-side script, hidden forms and a nested table of tree rows; if it is absent, it emits a
 * localized message. generateTree walks expanded nodes depth-first and uses endStack to draw
 * connector images for each ancestor level. For each node that carries document info it appends a
 * header, a detail block and a footer in that order. All output builds up in one StringBuffer that
 * is printed once; the request, session, locale and formatter fields set in doStartTag are read by
 * every helper, so the helpers only work after that setup.
 */
package com.ibm.bcg.consoleUI.tags;

import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.document.Node;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.icu.text.NumberFormat;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.MessageResources;

public class DocumentTreeTag extends TagSupport {
	 
	/**
	 * Name of the session attribute that holds the root Node; set from the tag attribute and read
	 * in doStartTag.
	 */
	private String sessionKey;
	/**
	 * Path, relative to the context path, that the generated expandDocument script uses as the
	 * DocTreeForm action.
	 */
	private String expandAction;
	/**
	 * Path, relative to the context path, that the generated collapseDocument script uses as the
	 * DocTreeForm action.
	 */
	private String collapseAction;

	/**
	 * Message-resource key (not display text) looked up in generateMessage when the session holds
	 * no tree.
	 */
	private String emptyTreeMessage; 



	/**
	 * Struts message bundle, fetched anew on each doStartTag and used for every localized label in
	 * the output.
	 */
	private MessageResources messageResource;
	
	/**
	 * CRLF appended after most generated lines; it only affects how the HTML source is laid out,
	 * not how the page renders.
	 */
	private String newLine = "\r\n";

	/**
	 * Session attribute name under which the ClientInfo, which supplies the display locale, is
	 * stored.
	 */
	public static final String CLIENT_INFO = "clientInfo";

	// For each ancestor level, whether that ancestor was the last node of its level
	private List endStack = null;

	/**
	 * Collects the whole tag output so it can be written with one print; doStartTag clears it
	 * first.
	 */
	private StringBuffer buffer = new StringBuffer();
	/**
	 * The request, session and clientInfo fields are per-request state assigned in doStartTag and
	 * read by the private helpers.
	 */
	private HttpSession session = null;
	private HttpServletRequest request;
	private ClientInfo clientInfo = null;
	/**
	 * Locale-aware formatter built from the client locale; used only for the document sizes shown
	 * in kilobytes.
	 */
	private NumberFormat df = null;
	private boolean firstNode = true;
	
	private Logger logger; //logging purposes
	/** Default Constructor */
	public DocumentTreeTag() {
		// endStack starts empty, so the root row gets no ancestor connector images.
		endStack = new ArrayList();
		logger = LoggerFactory.getLoggerInstance();
	}

	/**
	 * Builds all the HTML for this tag in one pass, prints it, and returns SKIP_BODY so any tag
	 * body is ignored. Any exception along the way is logged and rethrown as a JspTagException
	 * carrying the original message; a missing clientInfo, for example, fails at the NumberFormat
	 * line and surfaces that way.
	 */
	public int doStartTag() throws JspException {

		int status = SKIP_BODY;
		try {
			// The container may reuse a tag instance, so the buffer is emptied to avoid printing
			// output left from an earlier use.
			buffer.setLength(0);
			
			logger.log(getClass(),4,"start debugging Document Tree***********");
			
			request = (HttpServletRequest) pageContext.getRequest();
			JspWriter tagWriter = pageContext.getOut();

			session = request.getSession();
			clientInfo = (ClientInfo) session.getAttribute(CLIENT_INFO);
			messageResource = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
			// clientInfo is dereferenced here, so the ClientInfo session attribute must exist
			// before the tag runs.
			df = NumberFormat.getInstance(clientInfo.getLocale());
			logger.log(getClass(),3,this);
			// If the attribute holds something other than a Node, the cast throws and the catch
			// turns this into a JspTagException; if the attribute is absent, the value is null and
			// the empty-tree message is shown instead.
			Node documentTree = (Node) session.getAttribute(sessionKey);

			
			logger.log(getClass(),4, "DocumentTree root node is missing in session "+this);			
		
			if (documentTree != null) {
			    // The script and the DocForm and DocTreeForm forms are written before the table,
			    // so the tree's links can call the script functions and reach those forms by name.
			    includeScript(documentTree.getActivityId());
				buffer.append("<table  width = \"80%\">").append(newLine);
				// ChildTreeForm posts to the acknowledgement action. Its two hidden fields start
				// as a single space and are filled in by the generated trackChildSelection script
				// when a radio button is selected.
				buffer.append("<form name=\"ChildTreeForm\" action=\"" + request.getContextPath() + "/documentAcknowledgement.do\" >").append(newLine);
				buffer.append("<input type=\"hidden\" name=\"documentFlow\" value=\" ").append("\"/>").append(newLine);
				buffer.append("<input type=\"hidden\" name=\"currentVUID\" value=\" \"/>").append("").append(newLine);
				// generateTree also appends the closing table tag for the table opened just above.
				generateTree(documentTree);
				buffer.append("</form>").append(newLine);
			} else {
				generateMessage();
			}

			// Output reaches the page only here, after the whole tree has been built; an exception
			// before this point leaves nothing printed.
			tagWriter.print(buffer.toString());
			tagWriter.flush();

		} catch (Exception ex) {
		    logger.log(getClass(),1, "DocumentTree exception "+ex);
			logger.log(getClass(),3, "Inside Exception DocumentTree "+this);
			ex.printStackTrace();
			throw new JspTagException("DocumentTree: " + ex.getMessage());
		}

		return status;

	}

	public int doEndTag() {
		// Always continues with the rest of the page, whichever branch doStartTag took.
		return EVAL_PAGE;
	}

	/**
	 *  Generate HTML for information Message
	 */
	private void generateMessage() {
		// The configured key is resolved in the client locale; the result is bolded but not
		// HTML-escaped.
		String emptyTreeMessageKey = getEmptyTreeMessage();
		buffer.append("<b>" + messageResource.getMessage(clientInfo.getLocale(), emptyTreeMessageKey) + "</b>");

	}
	/**
	 * Appends the page script and two hidden forms that the tree links depend on. getDetail fills
	 * DocForm's activityId and vuid fields and posts to the document detail action.
	 * collapseDocument and expandDocument store the clicked id in DocTreeForm's currentVUID, point
	 * its action at the context path plus the configured action, and submit. activityId is
	 * HTML-escaped because it sits inside double-quoted attribute values.
	 */
	private void includeScript(String activityId)
	{
	    
	    buffer.append("<script language=\"JavaScript1.2\">").append("").append(newLine);
	    buffer.append("function getDetail( actId, docId )").append("").append(newLine);
	    buffer.append("{").append("").append(newLine);
	    buffer.append("\twith (self.document.DocForm)").append("").append(newLine);
	    buffer.append("\t{").append("").append(newLine);
	    buffer.append("\t\tactivityId.value = actId;").append("").append(newLine);
  	    buffer.append("\t\tvuid.value = docId;").append("").append(newLine);
	    buffer.append("\t\tsubmit();").append("").append(newLine);
	    buffer.append("\t}").append("").append(newLine);
	    buffer.append("}").append("").append(newLine);
	    // The generated collapse and expand functions differ only in which configured action path
	    // they write into the form before submitting.
	    buffer.append("function collapseDocument( currentVuid)").append("").append(newLine);
	    buffer.append("{").append("").append(newLine);
	    buffer.append("\twith (self.document.DocTreeForm)").append("").append(newLine);
	    buffer.append("\t{").append("").append(newLine);
	    buffer.append("\t\tcurrentVUID.value = currentVuid;").append("").append(newLine);
	    buffer.append("\t\taction = \'"+request.getContextPath() +"/"+getCollapseAction() +"';").append("").append(newLine);
	    buffer.append("\t\tsubmit();").append("").append(newLine);
	    buffer.append("\t}").append("").append(newLine);
	    buffer.append("}").append("").append(newLine);
	    buffer.append("function expandDocument( currentVuid)").append("").append(newLine);
	    buffer.append("{").append("").append(newLine);
	    buffer.append("\twith (self.document.DocTreeForm)").append("").append(newLine);
	    buffer.append("\t{").append("").append(newLine);
	    buffer.append("\t\tcurrentVUID.value = currentVuid;").append("").append(newLine);
	    buffer.append("\t\taction =\'" +request.getContextPath() +"/"+getExpandAction() +"';").append("").append(newLine);
	    buffer.append("\t\tsubmit();").append("").append(newLine);
	    buffer.append("\t}").append("").append(newLine);
	    buffer.append("}").append("").append(newLine);
		
	    
	    
	    // Generated trackChildSelection: when the clicked radio is checked, it records that id and
	    // flow direction in ChildTreeForm, then clears every other radio in that form, so at most
	    // one selection reaches the acknowledgement action.
	    buffer.append("function trackChildSelection(docElmt,currentVuid,flowDirection)").append("").append(newLine);
	    buffer.append("{").append("").append(newLine);
	    buffer.append("\twith (self.document.ChildTreeForm)").append("").append(newLine);
	    buffer.append("\t{").append("").append(newLine);
	    buffer.append("\t\tif(docElmt.checked)").append(newLine);
	    buffer.append("\t\t{").append(newLine);
	    buffer.append("\t\tcurrentVUID.value = currentVuid;").append("").append(newLine);
	    buffer.append("\t\tdocumentFlow.value = flowDirection;").append("").append(newLine);
	    buffer.append("\t\t}").append(newLine);
	    buffer.append("\t}").append("").append(newLine);
	    buffer.append("var els = window.document.ChildTreeForm.elements;").append(newLine);
	    buffer.append("for(i=0,limit=els.length;i<limit;i++){").append(newLine);
	    buffer.append("switch(els[i].type){").append(newLine);
	    buffer.append("case \"radio\" :").append(newLine);
	    buffer.append("\t\t\t\t\tvar selectElmt = els[i];").append(newLine);
	    buffer.append("if(selectElmt != docElmt){").append(newLine);
	    buffer.append("selectElmt.checked = false;").append(newLine);
	    buffer.append("\t\t\t\t\t}").append(newLine);
	    buffer.append("\t\t\t\t\tbreak;").append(newLine);
	    buffer.append("\t\t\t}").append(newLine);
	    buffer.append("\t\t}").append(newLine);

		buffer.append("").append(newLine);
	    buffer.append("}").append("").append(newLine);

	    buffer.append(newLine);
	    // Generated showAcknowledgements submits ChildTreeForm as-is, so the submitted values are
	    // whatever trackChildSelection last recorded, or the initial single spaces.
	    buffer.append("function showAcknowledgements()").append("").append(newLine);
	    buffer.append("{").append("").append(newLine);
	    buffer.append("\twith (self.document.ChildTreeForm)").append("").append(newLine);
	    buffer.append("\t{").append("").append(newLine);
	    buffer.append("\t\tsubmit();").append("").append(newLine);
	    buffer.append("\t}").append("").append(newLine);
	    buffer.append("}").append("").append(newLine);
	    buffer.append("</script>").append(newLine);
	    // The emitted DocForm has a fixed action on the detail page; DocTreeForm below is emitted
	    // with an empty action that the expand and collapse scripts set before submitting.
	    buffer.append("<form name=\"DocForm\" action=\"" +request.getContextPath()).append("/document-detail-action.do\" method=\"post\">").append(newLine);
		buffer.append("<input type=\"hidden\" name=\"activityId\" value=\"" +escapeHtml(activityId)).append("\"/>").append(newLine);
		buffer.append("<input type=\"hidden\" name=\"vuid\" value=\" \"/>").append("").append(newLine);
		buffer.append("</form>").append("").append(newLine);
	    buffer.append("<form name=\"DocTreeForm\" action=\"\"").append(" method=\"post\">").append(newLine);
		buffer.append("<input type=\"hidden\" name=\"activityId\" value=\"" +escapeHtml(activityId)).append("\"/>").append(newLine);
		buffer.append("<input type=\"hidden\" name=\"currentVUID\" value=\" \"/>").append("").append(newLine);
		buffer.append("</form>").append("").append(newLine);
	}
	/**
	 * Wraps the root node in a list and generates the tree from it.
	 * 
	 * @throws Exception
	 */

	private void generateTree(Node root) throws Exception {
		// Passing the root as a one-element list makes it the last, and only, node of its level,
		// so it is drawn with the elbow connector.
		logger.log(getClass(),4,"RootNode in generatingTree: " + root);
		List rootList = new ArrayList();
		rootList.add(root);
		generateTree(rootList);
		// Closes the table that doStartTag opened, after every nested row has been appended.
		buffer.append("</table>");
	}

	/**
	 * Appends one table row per node in the list. It descends depth-first into every node that is
	 * expanded and has children, so a child's rows follow directly after its parent's row.
	 */
	private void generateTree(List nodes) throws Exception {
		String enable = messageResource.getMessage(clientInfo.getLocale(), "common.label.enabled");
		String disable = messageResource.getMessage(clientInfo.getLocale(), "common.label.disabled");

		String expand = messageResource.getMessage(clientInfo.getLocale(), "routing.object.action.expand");
		String collapse = messageResource.getMessage(clientInfo.getLocale(), "routing.object.action.collapse");

		try {
			for (int idx = 0; idx < nodes.size(); idx++) {

				boolean expanded = false;
				boolean empty = false;
				boolean documentFlg = false;
				boolean end = false;
				// end marks the last sibling. It chooses the elbow image for this row and, once
				// pushed onto endStack, decides whether the children's rows get a vertical line or
				// a blank at this depth.
				if (idx == nodes.size() - 1)
					end = true;
				Node currentNode = (Node) nodes.get(idx);

				expanded = currentNode.isExpand();
				// A node counts as empty only when it is expanded and a leaf. A collapsed leaf
				// therefore still gets the expand link, since only isExpand decides which icon is
				// drawn.
				empty = expanded && currentNode.isLeaf();

				DocumentInfo docInfo = currentNode.getDocumentInfo();

				buffer.append("<tr>");

				buffer.append("<td bgcolor=\"white\" class=\"body-copysmall\" >");
				// One 18-pixel image per ancestor level. Example: if the stack holds [true,
				// false], the row starts with a blank, because the root was last, and then a
				// vertical line, because its parent still has siblings below.
				for (int es = 0; es < endStack.size(); es++) {
					Boolean isEnd = (Boolean) endStack.get(es);
					if (!isEnd.booleanValue()) {
						buffer.append(
							"<img src=\""
								+ request.getContextPath()
								+ "/images/dots_tree_vertical.gif\" width=\"18\" height=\"18\" alt=\"\" border=\"0\">");
					} else {
						buffer.append("<img src=\"" + request.getContextPath() + "/images/blank.gif\" width=\"18\" height=\"18\" alt=\"\" border=\"0\">");
					}
				}
				if (end) {
					//	 Node is at end in this level
					buffer.append("<img src=\"" + request.getContextPath() + "/images/dots_tree_elbow.gif\" width=\"18\" height=\"18\" alt=\"\" border=\"0\">");
				} else {
					buffer.append("<img src=\"" + request.getContextPath() + "/images/dots_tree_t.gif\" width=\"18\" height=\"18\" alt=\"\" border=\"0\">");
				}

				// Three cases decide the icon. Expanded with children shows the open icon with a
				// collapse link. Expanded and a leaf shows a plain horizontal line with no link.
				// Anything not expanded shows the closed icon with an expand link.
				if (expanded && !empty) {
					//Node has child, node already expanded
					buffer.append("<a href=\"javascript:collapseDocument('" + escapeJs(currentNode.getActivityId()) + "')\">");

					buffer.append("<img src=\"" + request.getContextPath() + "/images/iconopen.gif\" width=\"18\" height=\"18\" alt=\"" + collapse + ":\" border=\"0\">");
					buffer.append("</a>");
				} else if (expanded && empty) {
					// Node has no child
					buffer.append("<img src=\"" + request.getContextPath() + "/images/dots_tree_horizontal.gif\" width=\"18\" height=\"18\" alt=\"\" border=\"0\">");
				} else {
					// node has child, node not expanded
				    buffer.append("<a href=\"javascript:expandDocument('" + escapeJs(currentNode.getActivityId()) + "')\">");
				    
					buffer.append("<img src=\"" + request.getContextPath() + "/images/iconclose.gif\" width=\"18\" height=\"18\" alt=\"" + expand + ":\" border=\"0\">");
					buffer.append("</a>");
				}

				// Only nodes that carry document info get the bold span; it is closed in the
				// matching branch below.
				if (docInfo != null) {
					buffer.append("\t<!-- Resultset -->").append(newLine);
					buffer.append("<span class=\"body-copybold\">");
				}

				buffer.append("&nbsp;&nbsp;&nbsp;&nbsp;");

				if (docInfo != null) {
					// docInfo is passed to localizeInfoDescription with the client's info before
					// any of its fields are written out.
					DocumentUI documentUI = new DocumentUI();
					documentUI.localizeInfoDescription(clientInfo, docInfo);
					logger.log(getClass(),4,"Child Document Info: " + docInfo);
					// The three calls must run in this order: the first opens the nested table and
					// writes its header row, the second adds the rows, and the third closes the
					// table.
					addDocumentbuffer();
					addDocumentDetail(docInfo,currentNode.getActivityId());
					addDocumentFooter();
					buffer.append("</span>");
					buffer.append("</td>");
					buffer.append("</tr>");
					
				} else {

					// A node without document info gets the localized root label in place of the
					// document details.
					buffer.append("<b>" + messageResource.getMessage(clientInfo.getLocale(), "document.tree.root") + "</b>");
					buffer.append("</td>");
					buffer.append("</tr>");
					
				}
				
				// Recurse into the children of an expanded node
				if (expanded && !empty) {
					// Push this node's end flag before descending and pop it afterwards. That
					// keeps endStack's size equal to the current depth, so siblings that follow
					// are drawn with the right indentation.
					endStack.add(new Boolean(end));
					generateTree(currentNode.getChilds());
					// remove from EndStack
					endStack.remove(endStack.size() - 1);

				}
			}

		} catch (Exception e) {
			throw e;

		}

	}

	/**
	 * Opens a centred, right-aligned inner table and writes its column header row with localized
	 * labels. The matching close is written by addDocumentFooter.
	 */
	private void addDocumentbuffer() {

		buffer.append("<center>").append(newLine);
		buffer
			.append(
				"<table width=\"95%\" border=\"0\" align=\"right")
			.append("\" cellpadding=\"1\" cellspacing=\"0\">")
			.append(newLine);
		buffer.append("<tr>").append(newLine);
		buffer.append("\t<td class=\"white\" align=\"center\">").append(newLine);
		buffer
			.append("\t\t\t\t<img src=\"" + request.getContextPath())
			.append("/images/blank.gif\" width=\"16\" height=\"15")
			.append("\" align=\"absmiddle\" alt=\"\" border=\"0\">")
			.append(newLine);
		buffer.append("\t\t\t</td>").append(newLine);
		buffer.append("\t\t\t<td class=\"body-copysmallbold\">&nbsp;</t").append("d>").append(newLine);
		buffer.append("\t\t\t<td class=\"body-copysmallbold\" >&nbsp;").append(getMessage("document-results.header.partners")).append("&nbsp;</td>").append(newLine);
		buffer.append("\t\t\t<td class=\"body-copysmallbold\">&nbsp;</t").append("d>").append(newLine);
		buffer.append("\t\t\t<td class=\"body-copysmallbold\">&nbsp;").append(getMessage("document-results.header.timestamps")).append("&nbsp;</t").append("d>").append(newLine);
		buffer.append("\t\t\t<td class=\"body-copysmallbold\">&nbsp;</t").append("d>").append(newLine);
		buffer.append("\t\t\t<td class=\"body-copysmallcenterbold\">&nbsp;").append(getMessage("document-results.header.processTypes")).append("&nbsp;</td>").append(newLine);
		buffer.append("\t\t\t<td class=\"body-copysmallcenterbold\" bgc").append("olor=\"D7D7D7\">").append(newLine);
		buffer.append("\t\t\t\t<!--bean:message key=\"volume-summary.lab").append("el.channelStatus\" bundle=\"consoleBundle\" /").append("><br -->").append(newLine);
		buffer.append(getMessage("document-detail.header.destinationType"));
		buffer.append("\t\t\t</td>").append(newLine);
		buffer.append("\t\t\t<td class=\"body-copysmallcenterbold\">").append(newLine);
		buffer.append(getMessage("document-results.header.synchronous"));
		buffer.append("\t\t\t</td>").append(newLine);
		buffer.append("\t\t\t<td class=\"body-copysmallcenterbold\">").append(newLine);
		buffer.append(getMessage("document-detail.header.docEndState"));
		buffer.append("\t\t\t</td>").append(newLine);

		buffer.append("\t\t</tr>").append(newLine);
		buffer.append("\t\t<!-- Black Line -->").append(newLine);
		buffer.append("\t\t<tr> ").append(newLine);
		// A thin full-width grey row, spanning ten columns, separates the header from the document
		// rows.
		buffer
			.append("\t\t  <td bgcolor=\"B7B7B7\" colspan=\"10\"><im")
			.append("g src=\"images/blank.gif\" width=\"1\" height")
			.append("=\"1\" alt=\"\"></td>")
			.append(newLine);
		buffer.append("\t\t</tr>").append(newLine);
	}

	/**
	 * Appends the rows for one document. The document id and timestamp rows span the full width. A
	 * "from" row holds the view link, partner, received time, raw-message link with size, protocol
	 * and process, and channel status. Grey separators follow, then a matching "to" row. The view,
	 * sync and status cells span three rows. The vuid parameter is not referenced in the method
	 * body.
	 */
	private void addDocumentDetail(DocumentInfo docInfo,String vuid) {

		buffer.append("\t\t<tr>").append("").append(newLine);
		buffer.append("\t\t\t<!-- View -->").append("").append(newLine);

		buffer.append("\t\t\t<!-- Doc ID -->").append("").append(newLine);
		buffer
			.append("\t\t\t<td colspan=\"10\" height=\"22\" valign=\"middl")
			.append("e\" nowrap bgcolor=\"#F7F7F7\" class=\"body-copysm")
			.append("all\">")
			.append(newLine);
		// The document id and timestamp come from document data, so they are HTML-escaped; the
		// labels come from the message bundle and are not escaped.
		buffer.append("\t\t\t&nbsp;<b>" + getMessage("document-detail.header.docId")).append(":</b>").append(newLine);

		buffer.append("\t\t\t&nbsp;&nbsp;" + escapeHtml(docInfo.getTpDocId())).append("").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t</tr>").append("").append(newLine);
		buffer.append("\t\t<!-- Doc Time Stamp -->").append("").append(newLine);
		buffer.append("\t\t<tr>").append("").append(newLine);
		buffer
			.append("\t\t\t<td colspan=\"10\" height=\"22\" valign=\"middl")
			.append("e\" nowrap bgcolor=\"#F7F7F7\" class=\"body-copysm")
			.append("all\">")
			.append(newLine);
		buffer
			.append(
				"\t\t\t&nbsp;<b>" + getMessage("document-detail.header.docTimeStamp") + "")
			.append(":</b>")
			.append(newLine);

		buffer.append("\t\t\t&nbsp;&nbsp;" + escapeHtml(docInfo.getTpDocTimestamp()) + "").append("").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t</tr>").append("").append(newLine);
		buffer.append("\t\t<!-- Begin: From Information -->").append("").append(newLine);
		buffer.append("\t\t<tr>").append("").append(newLine);
		// The end-state legend is written into the page as an HTML comment. The rendering code
		// below uses only the values 0, 1 and 2.
		buffer.append("\t\t\t<!--").append("").append(newLine);
		buffer
			.append(
				"\t\t\t\tEndState flag is used to distinguish the docum")
			.append("ent status thier values and states correspondingly")
			.append(newLine);
		buffer.append("\t\t\t\tare mentioned below.").append("").append(newLine);
		buffer.append("\t\t\t\t0 ====> In Progress").append("").append(newLine);
		buffer.append("\t\t\t\t1 ====> Success").append("").append(newLine);
		buffer.append("\t\t\t\t2 ====> Failure").append("").append(newLine);
		buffer
			.append(
				"\t\t\t\t3 ====> Waiting To be Enveloped(Need to confir")
			.append("m).")
			.append(newLine);
		buffer.append("\t\t\t-->").append("").append(newLine);
		buffer.append("\t\t\t<!-- get details button -->").append("").append(newLine);
		buffer.append("\t\t\t<td rowspan=\"3\">").append("").append(newLine);
		buffer
			.append("\t\t\t\t&nbsp;&nbsp;")
			.append("")
			.append(newLine);
		// The view link calls the generated getDetail with the activity id and the from-side vuid,
		// both JavaScript-escaped.
		buffer
		   .append("\t\t\t\t<a href=\"javascript:getDetail( '" + escapeJs(docInfo.getActivityId()) + "','" + escapeJs(docInfo.getFromVuid()) + "").append("' )\" >")
			.append(newLine);
		buffer
			.append(
				"\t\t\t\t<img src="
					+ request.getContextPath()
					+ "/images/icon_view.gif width=\"20\" height=\"20\" border=\"0\" alt=\""
					+ getMessage("document-results.icon.view") + "\"")
			.append(">")
			.append(newLine);
		buffer
			.append("\t\t\t\t</a>")
			.append("")
			.append(newLine);
		buffer
			.append("\t\t\t\t&nbsp;&nbsp;")
			.append("")
			.append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t\t<!-- From Partner -->").append("").append(newLine);
		buffer
			.append("\t\t\t<td class=\"body-copysmallrightbold\" valign=\"")
			.append("middle\">")
			.append(newLine);
		buffer.append(
			"\t\t\t\t" + getMessage("common.label.from") + "")	.append(":&nbsp;&nbsp;")
			.append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t\t<td class=\"body-copysmall\" valign=\"middle\">").append("").append(newLine);
		buffer.append("\t\t\t\t" + escapeHtml(docInfo.getFromPartnerName()) + "").append("").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t\t<!-- Received Timestamp -->").append("").append(newLine);
		buffer
			.append("\t\t\t<td valign=\"middle\" nowrap class=\"body-copys")
			.append("mallrightbold\">")
			.append(newLine);
		buffer.append("\t\t\t\t&nbsp;" + getMessage("common.label.in") + "").append(":&nbsp;&nbsp;").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t\t<td valign=\"middle\" class=\"body-copysmall\">").append("").append(newLine);
		buffer.append("\t\t\t\t" + escapeHtml(docInfo.getReceivedTimestamp()) + "").append("").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t\t<!-- From Raw Msg -->").append("").append(newLine);
		buffer
			.append("\t\t\t<td valign=\"middle\" nowrap class=\"body-copyc")
			.append("entersmall\">")
			.append(newLine);
		// getRawMsg is called with the literal 'from' to mark the inbound side; the to-side link
		// further down passes 'to'.
		buffer.append("\t\t\t\t\t<a href=\"javascript:getRawMsg('" + escapeJs(docInfo.getActivityId()) + "','" + escapeJs(docInfo.getFromVuid()) + "").append("', 'from')\">").append(newLine);
		buffer.append(
			"\t\t\t\t\t<img src= " + request.getContextPath()
					+ "/images/initial.gif width=\"18\" height=\"18\" border=\"0\" alt=\""
					+ getMessage("document-detail.icon.rawdoc") + "\"")
			.append("></a><br>")
			.append(newLine);
		// The size is divided by 1000 and formatted in the client locale. For example, 2500 shows
		// as 2.5 in an English locale, and a null size shows as 0.
		buffer.append(
			"\t\t\t\t\t&nbsp;&nbsp;( " + df.format(docInfo.getFromDocSize() == null ? 0.0 : docInfo.getFromDocSize().floatValue() / 1000f)	+ "").append("  kb)&nbsp;&nbsp;")
			.append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t\t<!-- From Protocol & Process information -->").append("").append(newLine);
		buffer.append("\t\t\t<td class=\"body-copycentersmall\" valign=\"mid").append("dle\">").append(newLine);
		buffer.append("\t\t\t\t" + escapeHtml(docInfo.getFromProtocol()) + " (" + escapeHtml(docInfo.getFromProtocolVersion()) + "").append(")<br>").append(newLine);
		buffer.append("\t\t\t\t<b>" + escapeHtml(docInfo.getFromProcessCd()) + "</b>: " + escapeHtml(docInfo.getFromProcess()) + "").append("<br>").append(newLine);
		buffer.append("\t\t\t\t(" + escapeHtml(docInfo.getFromProcessVersion()) + "").append(")").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t<!-- Begin: Common Information -->").append("").append(newLine);
		buffer.append("\t\t\t<!-- Channel Type and Destination Type -->").append("").append(newLine);
		buffer
			.append("\t\t\t<td valign=\"middle\" nowrap class=\"body-copyc")
			.append("entersmall\" bgcolor=\"E7E7E7\">")
			.append(newLine);
		buffer.append("\t\t\t\t&nbsp;").append("").append(newLine);
		// The channel status text is looked up using the ClientInfo read straight from the
		// session, and is appended without HTML escaping.
		buffer.append("\t\t\t\t" + ActionLists.getChannelStatus((ClientInfo)session.getAttribute(CLIENT_INFO), session, docInfo.getChannelStatusId()) + "").append("").append(newLine);
		buffer.append("\t\t\t\t&nbsp;").append("").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer
			.append("\t\t\t<td rowspan=\"3\" valign=\"middle\" nowrap clas")
			.append("s=\"body-copycentersmall\">")
			.append(newLine);
		buffer.append("\t\t\t\t&nbsp;").append("").append(newLine);
		buffer.append("\t\t\t\t");
		// The synchronous icon is drawn only when the flag is set; otherwise the cell holds only
		// spacing.
		if (docInfo.getSyncFlg()) {
			buffer
				.append("<img src=" + request.getContextPath() + "/images/icon_synchronous_doc.gif alt=\"" + getMessage("doc-pkg-viewer.icon.syncdoc") + "\"")
				.append(" width=\"20\" height=\"20\" border=\"0\">");
			
			buffer.append("").append(newLine);
		}
		buffer.append("\t\t\t\t&nbsp;").append("").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t\t<!-- Activity Status -->").append("").append(newLine);
		buffer
			.append("\t\t\t<td rowspan=\"3\" valign=\"middle\" nowrap clas")
			.append("s=\"link\">")
			.append(newLine);
		buffer.append("\t\t\t\t&nbsp;&nbsp;").append("").append(newLine);
		buffer.append("\t\t\t\t");

		// Separate checks for end states 0, 1 and 2 select the in-progress, success or error icon;
		// any other value leaves the status cell without an icon.
		if (docInfo.getEndState() == 0) {
			buffer.append("").append("").append(newLine);
			buffer.append(
				"\t\t\t\t<img src=" + request.getContextPath() + "/images/inprogress.gif width=\"18\" height=\"18\" border=\"0\" alt=\"" + getMessage("document-detail.icon.inprog")).append("\">")
				.append(newLine);
			buffer.append("\t\t\t\t");
		}
		if (docInfo.getEndState() == 1) {
			buffer.append("").append("").append(newLine);
			buffer.append(
				"\t\t\t\t<img src=" + request.getContextPath() + "/images/successful.gif width=\"18\" height=\"18\" border=\"0\" alt=\"" + getMessage("document-detail.icon.success")).append("\">")
				.append(newLine);
			buffer.append("\t\t\t\t");
		}
		if (docInfo.getEndState() == 2) {
			buffer.append("").append("").append(newLine);
			buffer.append(
				"\t\t\t\t<img src=" + request.getContextPath() + "/images/error.gif width=\"18\" height=\"18\" border=\"0\" alt=\"" + getMessage("document-detail.icon.error")).append("\">")
				.append(newLine);
			buffer.append("\t\t\t\t");
		}

		buffer.append("").append("").append(newLine);
		buffer.append("\t\t\t\t&nbsp;&nbsp;").append("").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t<!-- End: Common Information -->").append("").append(newLine);
		buffer.append("\t\t</tr>").append("").append(newLine);
		buffer.append("\t\t<!-- Separator -->").append("").append(newLine);
		// The first separator's cell is empty, while the second holds a 1x1 blank image, so the
		// two grey rows may render at different heights.
		buffer
			.append("\t\t<tr><td bgcolor=\"B7B7B7\" colspan=\"7\" height=")
			.append("\"1\" valign=\"middle\">")
			.append("</td></tr>")
			.append(newLine);
		buffer.append("\t\t<!-- Separator -->").append("").append(newLine);
		buffer
			.append("\t\t<tr><td bgcolor=\"B7B7B7\" colspan=\"7\" height=")
			.append("\"1\" valign=\"middle\"><img src=\"images/blank.gi")
			.append("f\" width=\"1\" height=\"1\" alt=\"\"></td></tr>")
			.append(newLine);
		buffer.append("\t\t<!-- Begin: To Information -->").append("").append(newLine);
		buffer.append("\t\t<tr>").append("").append(newLine);
		buffer.append("\t\t\t<!-- To Partner -->");
		buffer
			.append("<td class=\"body-copysmallrightbold\" valign=\"")
			.append("middle\">")
			.append(newLine);
		buffer.append("\t\t\t\t" + getMessage("common.label.to") + "").append(":&nbsp;").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t\t<td class=\"body-copysmall\" valign=\"middle\">").append("").append(newLine);
		buffer.append("\t\t\t\t" + escapeHtml(docInfo.getToPartnerName()) + "").append("").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t\t<!-- Outbound Timestamp -->").append("").append(newLine);
		buffer
			.append("\t\t\t<td valign=\"middle\" nowrap class=\"body-copys")
			.append("mallrightbold\">")
			.append(newLine);
		buffer.append("\t&nbsp;&nbsp;&nbsp;" + getMessage("common.label.out") + "").append(":&nbsp;&nbsp;").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t\t<td valign=\"middle\" class=\"body-copysmall\">").append("").append(newLine);
		buffer.append("\t\t\t\t" + escapeHtml(docInfo.getEndStateTimestamp()) + "").append("").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t\t<!-- To Raw Msg -->").append("").append(newLine);
		buffer
			.append("\t\t\t<td align=\"center\" valign=\"middle\" nowrap c")
			.append("lass=\"body-copycentersmall\">")
			.append(newLine);
		// Without a to-side vuid there is nothing to link to, so a blank placeholder image keeps
		// the cell's width and no size is shown.
		if (docInfo.getToVuid() != null) {
			buffer.append("").append(newLine);
			buffer.append("\t\t\t\t\t<a href=\"javascript:getRawMsg( '" + escapeJs(docInfo.getActivityId()) + "','" + escapeJs(docInfo.getToVuid())).append("', 'to' )\">").append(newLine);
			buffer.append(
				"\t\t\t\t\t<img src=" + request.getContextPath() + "/images/initial.gif width=\"18\" height=\"18\" border=\"0\" alt=\"" + getMessage("document-detail.icon.rawdoc") + "\"").append(
					" >")
				.append(newLine);
			buffer.append("\t\t\t\t\t</a><br>").append("").append(newLine);
			// Same sizing rule as the from side: a null size shows as 0, and otherwise the byte
			// count is divided by 1000.
			buffer.append(
				"\t\t\t\t\t&nbsp;&nbsp;(" + df.format(docInfo.getToDocSize() == null ? 0.0 : docInfo.getToDocSize().floatValue() / 1000f)).append("   kb)&nbsp;&nbsp;").append(
				newLine);
			buffer.append("\t\t\t\t");
		} else {
			buffer.append("").append("").append(newLine);
			buffer.append("\t\t\t\t&nbsp;<img src=" + request.getContextPath()).append("/images/blank.gif width=\"18\" height=\"18\" border=").append("\"0\" alt=\" \">").append(newLine);
			buffer.append("\t\t\t\t");
		}

		buffer.append("").append("").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append(" <!-- To Protocol & Process Information -->").append(newLine);
		buffer.append("\t\t\t<td class=\"body-copycentersmall\" valign=\"mid").append("dle\">").append(newLine);
		buffer.append("\t\t\t\t" + escapeHtml(docInfo.getToProtocol()) + " (" + escapeHtml(docInfo.getToProtocolVersion()) + "").append(")<br>").append(newLine);
		buffer.append("\t\t\t\t<b>" + escapeHtml(docInfo.getToProcessCd()) + "</b>: " + escapeHtml(docInfo.getToProcess()) + "").append("<br>").append(newLine);
		buffer.append("\t\t\t\t(" + escapeHtml(docInfo.getToProcessVersion()) + "").append(")").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer
			.append("\t\t\t<td valign=\"middle\" nowrap class=\"body-copyc")
			.append("entersmall\" bgcolor=\"E7E7E7\">")
			.append(newLine);
		buffer.append("\t\t\t\t&nbsp;").append("").append(newLine);
		// The destination type is HTML-escaped here, unlike the channel status written in the
		// earlier common-information cell.
		buffer.append("\t\t\t\t" + escapeHtml(docInfo.getDestinationType()) + "").append("").append(newLine);
		buffer.append("\t\t\t\t&nbsp;").append("").append(newLine);
		buffer.append("\t\t\t</td>").append("").append(newLine);
		buffer.append("\t\t</tr>").append("").append(newLine);
		buffer.append("\t\t<!-- End: To Information -->").append("").append(newLine);
		buffer.append("\t\t<!-- Black line -->").append("").append(newLine);
		buffer.append("\t\t<tr>").append("").append(newLine);
		buffer
			.append("\t\t  <td bgcolor=\"B7B7B7\" colspan=\"10\"><img src")
			.append("=\"images/blank.gif\" width=\"1\" height=\"1\" alt").append("=\"\"></td>")
			.append(newLine);
		buffer.append("\t\t</tr>").append("").append(newLine);
	}

	/**
	 * Closes the table and centre block opened by addDocumentbuffer; the two calls must stay
	 * paired for the surrounding row markup to nest correctly.
	 */
	private void addDocumentFooter() {

		buffer.append("\t\t<!-- Bottom Page Control -->").append(newLine);
		buffer.append("\t\t</table>").append(newLine);
		buffer.append("</center>").append(newLine);

	}

	/**
	 * Resolves a message key in the client's locale; it relies on doStartTag having set
	 * messageResource and clientInfo.
	 */
	private String getMessage(String key) {
		return messageResource.getMessage(clientInfo.getLocale(), key);

	}

	/**
	 * Escapes the five HTML-special characters for element text and double-quoted attributes, e.g.
	 * a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. Null renders as the text "null", not as an empty
	 * string.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	private static String escapeJs(Object value) {
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Character.isLetterOrDigit also accepts non-ASCII letters and digits, so those pass
			// through unescaped.
			if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || c == '.' || c == ',' || c == ':') {
				out.append(c);
			} else {
				String hex = Integer.toHexString(c);
				out.append("\\u");
				// A Java char is at most hex FFFF, so the padding loop always yields exactly four
				// digits; a character outside the BMP is escaped as its two surrogate chars
				// separately.
				for (int p = hex.length(); p < 4; p++) {
					out.append('0');
				}
				out.append(hex);
			}
		}
		return out.toString();
	}

	/**
	 * Used by the log calls in doStartTag to record the tag's configured attributes; it shows the
	 * session key and the two action paths.
	 */
	@Override
	public String toString() {

		StringBuffer buffer = new StringBuffer();
		buffer.append("sessionKey => " + sessionKey).append(newLine);
		buffer.append("expanAction => " + expandAction).append(newLine);
		buffer.append("collapseAction => " + collapseAction).append(newLine);
		return buffer.toString();
	}

	/** @return Returns the collapseAction. */
	public String getCollapseAction() {
		return collapseAction;
	}
	/** @return Returns the expandAction. */
	public String getExpandAction() {
		return expandAction;
	}
	/** @return Returns the sessionKey. */
	public String getSessionKey() {
		return sessionKey;
	}
	/** @param value The collapseAction to set. */
	public void setCollapseAction(String value) {
		collapseAction = value;
	}
	/** @param value The expandAction to set. */
	public void setExpandAction(String value) {
		expandAction = value;
	}
	/** @param value The sessionKey to set. */
	public void setSessionKey(String value) {
		// The session key is read on every doStartTag, so a change here affects the next render of
		// this instance.
		sessionKey = value;
	}
	/** @return Returns the emptyTreeMessage. */
	public String getEmptyTreeMessage() {
		return emptyTreeMessage;
	}
	/** @param value The emptyTreeMessage to set. */
	public void setEmptyTreeMessage(String value) {
		// This value is a message key resolved through messageResource, not text shown as-is.
		emptyTreeMessage = value;
	}


}
