/*
 * Renders a JSP custom tag that draws one or two HTML select lists of handlers, plus the
 * client-side JavaScript that edits them. doStartTag reads the client locale and the handler lists
 * from the HTTP session. It then writes the optional script block from getScripts, followed by the
 * table markup from getBody. Every generator uses the locale, message resources and id prefix set
 * up there, so the generators only work after that setup has run. The generated scripts keep
 * hidden inputs holding each list's handler keys joined by semicolons, and submit the form with
 * the chosen handler key and position.
 */
package com.ibm.bcg.consoleUI.tags;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.handler.HandlerType;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.MessageResources;

/**
 * Handler selection display JavaTags. <br>
 * <br>
 * Handler selection allows selection of handlers from the available handler
 * list to be added to the configured handler list. The value of each list
 * entry is the handler key. <br>
 */
public class HandlerSelection extends TagSupport
{

	/**
	 * formName .
	 */
	private String formName;

	/**
	 * repeat.
	 */
	private boolean repeat = false;

	/**
	 * new Line
	 */
	private String newLine = "\r\n";

	/**
	 * available Work Flow Handler Type list
	 */
	private List availableList;

	/**
	 * flag to display script or not.
	 */
	private boolean script = true;

	/**
	 * Configured Work Flow Handler list
	 */
	private List configuredList;

	/**
	 * Available Handler Key
	 */
	private String availableListKey;

	/**
	 * Configured Handler Key
	 */
	private String configuredListKey;

	/**
	 * Display Handler Types for available and configured list
	 */
	private boolean displayHandlerTypes = false;
	/**
	 * Prefix for the generated element names
	 */
	private String id;

	/**
	 * The MessageResources we will be retrieving messages from.
	 */
	private MessageResources messageResource;

	/**
	 * The Client Locale we are executing for.
	 */
	private Locale clientLocale;

	/**
	 * handlerDetailsView
	 */
	private String handlerDetailsView = "handlerSelectionDetail.do";

	/**
	 * attributeView
	 */
	private String attributeView = "handlerSelectionAttribute.do";

	/**
	 * parentModuleName
	 */
	private String parentModuleName  ;

	/**
	 * parentView
	 */
	private String parentView = null;

	/** Creates new HandlerSelection JSP Custom Tag */
	public HandlerSelection() {
		// Starts with no lists and an empty id prefix, so element names carry no prefix until
		// setId is called; the logger obtained here serves every later render.
		super();
		availableList = null;
		configuredList = null;
		id = "";
		logger =  LoggerFactory.getLoggerInstance();
	}

	/**
	 * Process the start tag.
	 * 
	 * @exception JspException
	 *                if a JSP exception has occurred
	 */
	public int doStartTag() throws JspException {
		// Any failure below, including the missing-list errors thrown inside this block, is caught
		// and rethrown as a JspTagException whose message is prefixed with HandlerSelection.
		try {
			logger.log(this.getClass(), 4,
					"start debugging HandlerSelection***********");
			
			HttpServletRequest _req 	= (HttpServletRequest) pageContext.getRequest();
			JspWriter			_writer = pageContext.getOut();		

			HttpSession _session = _req.getSession();
			
			// Requires a ClientInfo stored under the session attribute named by CLIENT_INFO;
			// without it the dereference fails and the catch turns that into a JspTagException.
			// The locale kept here drives every message lookup in the generators.
			clientLocale = ((ClientInfo) _session.getAttribute(CLIENT_INFO))
					.getLocale();
			
			// Labels, button captions and alert texts all come from the Struts default message
			// resources bundle obtained here.
			messageResource = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE"); 

			logger.log(this.getClass(), 3, this);

			// The available list is optional; with no key, availableList keeps whatever value it
			// already held, and getBody then draws the single-list layout because it tests the
			// key, not the list.
			if (availableListKey != null) {
				availableList = (List) pageContext.getSession().getAttribute(
						availableListKey);

				// A key that names no session attribute is treated as an error, not as an empty
				// list.
				if (availableList == null)
					throw new JspTagException(
							"[HandlerSelection] Missing Available List in session under name :"
									+ availableListKey);
			}

			logger.log(this.getClass(), 4,
					"Available Handler key and list " + availableListKey + " "
							+ availableList);

			// The configured list is always required; a key that names no attribute aborts
			// rendering.
			configuredList = (List) pageContext.getSession().getAttribute(
					configuredListKey);
			if (configuredList == null)
				throw new JspTagException(
						"[HandlerSelection] Missing Configured List in session under name :"
								+ configuredListKey);

			logger.log(this.getClass(), 4,
					"Configured Handler key and list " + configuredListKey
							+ " " + configuredList);

			// With script false only the table markup is written, and the registerAll call at the
			// end of the body then relies on a script block written elsewhere on the same page.
			if (isScript()) {
				_writer.println(getScripts());
			}
			
			_writer.println(getBody());
			logger.log(this.getClass(), 4,
					"Handler Selection completed without any exception");
			_writer.flush();

		} catch (Exception e) {
			logger.log(this.getClass(), 1,
					"Handler Selection exception " + e);
			logger.log(this.getClass(), 3,
					"Inside Exception Handler Selection " + this);
			// Only the message of the caught exception is carried into the new one, so the cause
			// itself is visible only in the log lines above.
			throw new JspTagException("HandlerSelection" + ": " + e.getMessage());
		}

		// The tag body, if any, is never evaluated.
		return SKIP_BODY;
	}

	/**
	 * Process the end tag.
	 */
	public int doEndTag() {

		// Processing continues with the rest of the JSP page.
		return (EVAL_PAGE);

	}

	/**
	 * HandlerSelection javascript and hidden fields
	 */
	private String getScripts() {
		StringBuffer scripts = new StringBuffer();
		scripts.append("<script language=\"javascript\">").append(newLine);
		
		String registerAllArgs = null;
		
		// The script set is chosen by whether a list object exists. doStartTag guarantees a
		// non-null list whenever availableListKey is set, so in that case the full script set
		// matches the two-list layout.
		if (availableList != null) {
			// registerAllArgs becomes a JavaScript array literal of list-name suffixes;
			// registerAll refreshes one hidden order field per suffix for each tag instance.
			registerAllArgs = "'availableList','configuredList'";
			logger.log(this.getClass(), 4, "Handler Selection Framing All scripts");
			allFunctions(scripts);
			registerAll(scripts, registerAllArgs );
		} else {
			// Only the configured list exists in this layout, so registerAll refreshes just that
			// one. viewDetails also supplies findElement, registerOrder, validList and the
			// instance-name helpers that registerAll needs.
			registerAllArgs = "'configuredList'";
			logger.log(this.getClass(), 4, "Handler Selection Framing only viewdetails");
			viewFullname(scripts);
			viewDetails(scripts);
			registerAll(scripts, registerAllArgs );
		}
		
		scripts.append("</script>").append(newLine);
		// These hidden inputs use fixed names with no id prefix. The generated functions write
		// them through window.document plus formName, so the form must contain them exactly once.
		scripts.append("<input type=\"hidden\" name=\"").append(
				"handlerID").append("\" value=\"\">")
				.append(newLine);

		scripts
				.append("<input type=\"hidden\" name=\"")
				.append("selectedInstanceName")
				.append("\" value=\"\">").append(newLine);
		scripts.append("<input type=\"hidden\" name=\"").append(
				"instanceNames").append("\" value=\"\">")
				.append(newLine);

		// String concatenation writes a null parentModuleName or parentView as the text null into
		// the value.
		scripts
				.append("<input type=\"hidden\" name=\"")
				.append("parentModuleName")
				.append("\" value=\"" + parentModuleName + "\">")
				.append(newLine);

		scripts
				.append("<input type=\"hidden\" name=\"")
				.append("parentView")
				.append("\" value=\"" + parentView + "\">")
				.append(newLine);

		// selectedOrder starts as a single space; viewDetails or config overwrite it with the
		// selected index before submitting.
		scripts.append("<input type=\"hidden\" name=\"").append(
				"selectedOrder")
				.append("\" value=\" \">").append(newLine);
		return scripts.toString();
	}

	/**
	 * Two text cells showing the full names of the selected entries.
	 */
	private void generateTextDiv2(StringBuffer htmlOutput, String id1, String id2) {
		// These ids must match the ones the onchange handler and the add and remove scripts
		// derive, namely the prefix plus avlfullname and the prefix plus cfgfullname. The middle
		// cell lines up with the spacer column between the two lists.
		htmlOutput.append("<TD><div class=\"body-copy\"    id=\"" + id1 + "\">&nbsp;</div></TD>");
		htmlOutput.append("<TD>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</TD>");
		htmlOutput.append("<TD><div class=\"body-copy\"    id=\"" + id2 + "\">&nbsp;</div></TD>");
	}

	/**
	 * One text cell showing the full name of the selected entry.
	 */
	private void generateTextDiv1(StringBuffer htmlOutput, String id1) {
		// Spans three columns so the single text cell covers the row in the single-list layout.
		htmlOutput.append("<TD colspan=\"3\"><div class=\"body-copy\" id=\"" + id1 + "\">&nbsp;</div></TD>");
	}

	/**
	 * Label header for the configured list only.
	 */
	private void generateLabel1(StringBuffer htmlOutput) {
		// The label targets selected_handler, the fixed id that generateList gives every select it
		// draws.
		htmlOutput.append("<TH scope=\"col\"><div class=\"body-copy\"><label for=\"selected_handler\"> "
				+ messageResource.getMessage(clientLocale, "handler-module-screen.label.selected")
				+ "</label></div></TH>");
	}

	/**
	 * Label headers for the available and configured lists.
	 */
	private void generateLabel2(StringBuffer htmlOutput) {
		// The first header spans two columns, covering the available list and the spacer beside
		// it; both headers read the same message key.
		htmlOutput.append("<TH scope=\"col\" colspan=\"2\"><div class=\"body-copy\"><label for=\"selected_handler\"> "
				+ messageResource.getMessage(clientLocale, "handler-module-screen.label.selected")
				+ "</label></div></TH>");
		htmlOutput.append("<TH scope=\"col\" ><div class=\"body-copy\"><label for=\"selected_handlers\"> "
				+ messageResource.getMessage(clientLocale, "handler-module-screen.label.selected")
				+ "</label></div></TH>");
	}

	/**
	 * Builds the HTML of the handler selection tables.
	 */
	private String getBody() {
		StringBuffer htmlOutput = new StringBuffer();
		// A full-width header table carries the localized selection bar and is closed before the
		// list table opens.
		generateTable(htmlOutput, "100%", "center");
		generateEmptyRow(htmlOutput, 1);
		getRowStart(htmlOutput);
		htmlOutput.append("<td bgcolor=\"E7E7E7\" colspan=\"4\" class=\"categorymenu\" >");
		String handlerBarText = messageResource.getMessage(clientLocale,
				"handler-module-screen.label.selection");
		htmlOutput.append(handlerBarText);
		htmlOutput.append("</td>");
		getRowEnd(htmlOutput);
		htmlOutput.append("</TABLE>").append(newLine);

		// The layout is chosen by the key. The two-list branch uses four columns: available list,
		// spacer, configured list, and the move-button stack.
		if (availableListKey != null) {
			generateTable(htmlOutput, "90%", "center");
			getRowStart(htmlOutput);
			generateColumnWithStyle(htmlOutput, messageResource.getMessage(
					clientLocale, "handler-selection.label.availableList"),
					" class=\"body-copybigboldcenter\"");
			generateEmptyColumn(htmlOutput, 1);
			generateColumnWithStyle(htmlOutput, messageResource.getMessage(
					clientLocale, "handler-selection.label.configuredList"),
					" class=\"body-copybigboldcenter\"");
			generateEmptyColumn(htmlOutput, 1);
			getRowEnd(htmlOutput);

			getRowStart(htmlOutput);
			generateLabel2(htmlOutput);
			getRowEnd(htmlOutput);

			getRowStart(htmlOutput);
			generateTextDiv2(htmlOutput, id + "avlfullname", id + "cfgfullname");
			getRowEnd(htmlOutput);

			getRowStart(htmlOutput);
			// Each select is named with the id prefix, so an id of cfg gives cfg_availableList and
			// cfg_configuredList, the names the JavaScript looks up.
			generateList(htmlOutput, "availableList", availableList, id + "avlfullname");
			generateEmptyColumn(htmlOutput, 1);
			generateList(htmlOutput, "configuredList", configuredList, id + "cfgfullname");
			// The move-button stack fills the fourth column, beside the configured list.
			generateUpDownButtonSet(htmlOutput);
			getRowEnd(htmlOutput);

			getRowStart(htmlOutput);
			// Add and remove receive both prefixed list names, so they move entries only between
			// the lists of this tag instance.
			generateButton(htmlOutput, id + "addBtn", messageResource.getMessage(
					clientLocale, "handler-selection.btn.add"),
					"onclick=\"javascript:add('" + id + "availableList','" + id + "configuredList')\";",
					"handlerBtn2");
			generateEmptyColumn(htmlOutput, 1);
			generateButton(htmlOutput, id + "removeBtn", messageResource.getMessage(
					clientLocale, "handler-selection.btn.remove"),
					"onclick=\"javascript:remove('" + id + "availableList','" + id + "configuredList')\";",
					"handlerBtn2");
			generateEmptyColumn(htmlOutput, 1);
			getRowEnd(htmlOutput);

			getRowStart(htmlOutput);
			// The two view-details buttons differ only in which prefixed list they pass;
			// viewDetails reads the selection from that list.
			generateButton(htmlOutput, id + "avlVDBtn", messageResource.getMessage(
					clientLocale, "handler-selection.btn.viewDetails"),
					"onclick=\"javascript:viewDetails('" + id + "availableList')\";",
					"handlerBtn2");
			generateEmptyColumn(htmlOutput, 1);
			generateButton(htmlOutput, id + "cvfgVDBtn", messageResource.getMessage(
					clientLocale, "handler-selection.btn.viewDetails"),
					"onclick=\"javascript:viewDetails('" + id + "configuredList')\";",
					"handlerBtn2");
			generateEmptyColumn(htmlOutput, 1);
			getRowEnd(htmlOutput);
		} else {
			// The single-list layout uses a narrow left-aligned table with no add, remove, reorder
			// or configure buttons.
			generateTable(htmlOutput, "25%", "left");
			getRowStart(htmlOutput);
			generateColumnWithStyle(htmlOutput, messageResource.getMessage(
					clientLocale, "handler-selection.label.configuredList"),
					" class=\"body-copybigboldcenter\"");
			getRowEnd(htmlOutput);
			// Spacer rows of three empty cells separate the header, text cell, list and button
			// rows.
			generateEmptyRow(htmlOutput, 3);

			getRowStart(htmlOutput);
			generateLabel1(htmlOutput);
			getRowEnd(htmlOutput);

			getRowStart(htmlOutput);
			generateTextDiv1(htmlOutput, id + "cfgfullname");
			getRowEnd(htmlOutput);
			generateEmptyRow(htmlOutput, 3);

			getRowStart(htmlOutput);
			generateList(htmlOutput, "configuredList", configuredList, id + "cfgfullname");
			getRowEnd(htmlOutput);
			generateEmptyRow(htmlOutput, 3);

			getRowStart(htmlOutput);
			generateButton(htmlOutput, id + "cvfgVDBtn", messageResource.getMessage(
					clientLocale, "handler-selection.btn.viewDetails"),
					"onclick=\"javascript:viewDetails('" + id + "configuredList')\";",
					"handlerBtn2");
			getRowEnd(htmlOutput);
		}

		getRowStart(htmlOutput);
		// The closing rule and the end of the table are shared by both layouts.
		htmlOutput.append("<TD colspan=\"4\"><hr></TD>");
		getRowEnd(htmlOutput);
		htmlOutput.append("</TABLE>").append(newLine);

		// registerOrder fills these two fields. It finds each one by replacing List with Handlers
		// in the list name, so cfg_configuredList writes cfg_configuredHandlers. In the
		// single-list layout the available field stays empty.
		htmlOutput.append("<input type=\"hidden\" name=\"").append(
				id + "availableHandlers").append("\" value=\"\">").append(newLine);
		htmlOutput.append("<input type=\"hidden\" name=\"").append(
				id + "configuredHandlers").append("\" value=\"\">").append(newLine);
		// The session keys are written into the form so they are submitted with it; a null
		// availableListKey is written as the text null.
		htmlOutput.append("<input type=\"hidden\" name=\"").append(
				id + "availableHandlerKey").append("\" value=\"" + availableListKey + "\">")
				.append(newLine);
		htmlOutput.append("<input type=\"hidden\" name=\"").append(
				id + "configuredHandlerKey").append("\" value=\"" + configuredListKey + "\">")
				.append(newLine);
		// Runs once while the page loads, so the hidden handler fields hold the initial order
		// before any user action. registerAll must already be defined by a script block earlier on
		// the page.
		htmlOutput.append("<script>").append("\r\n").append("registerAll()")
				.append("\r\n").append("</script>");
		return htmlOutput.toString();
	}

	/**
	 * Script showing the full text of the selected list entry.
	 * 
	 * @param scripts
	 */
	private void viewFullname(StringBuffer scripts)
	{
		// The generated function copies the selected option's text into the named cell, or resets
		// the cell to a single space when nothing is selected. It runs from each select's onchange
		// and after every add or remove.
		scripts.append("function viewFullname(aList,textDivname){")
				.append(newLine);
		scripts.append("if (aList.selectedIndex >= 0){").append(newLine);
		scripts
				.append("var selected = aList.options[aList.selectedIndex].text;")
				.append(newLine);
		scripts
				.append("document.getElementById(textDivname).innerHTML = selected;")
				.append(newLine);
		scripts.append("}else{");
		scripts
				.append("document.getElementById(textDivname).innerHTML = ' '");
		scripts.append("}");
		scripts.append("}").append(newLine);
	}

	/**
	 * Scripts to view handler details and the shared helper functions.
	 * 
	 * @param scripts
	 */
	private void viewDetails(StringBuffer scripts) {
		// The generated function validates the list and stores the selected handler key and index
		// in the shared hidden fields. It then records the instance name, refreshes every hidden
		// order field through registerAll, and submits to handlerDetailsView. The refresh comes
		// before submit so the submitted fields reflect the current order.
		scripts.append("function viewDetails(listName){").append(newLine);
		scripts.append("\tvar curList = findElement(listName);").append(
				newLine);
		scripts.append("\tif(!validList(curList))").append(newLine);
		scripts.append("\t\treturn;").append(newLine);
		scripts.append("\tvar curInstance = findInstanceName(listName)")
				.append(";").append(newLine);
		scripts.append("\twindow.document." + formName + ".")
				.append("handlerID")
				.append(".value = curList.options[curList.selectedIndex]")
				.append(".value;").append(newLine);
		scripts.append("\twindow.document." + formName + ".")
				.append("selectedOrder")
				.append(".value = curList.selectedIndex").append(
						";").append(newLine);
		scripts.append("\tupdateChildInfo(curInstance);").append(
				newLine);
		scripts.append("\tregisterAll();").append(newLine);
		scripts.append("\twindow.document." + formName + ".action = '")
				.append(handlerDetailsView).append("';").append(newLine);
		scripts.append("\twindow.document." + formName + ".submit();").append(
				newLine);
		scripts.append("}").append(newLine);

		// The generated function returns the text before the first underscore, so
		// cfg_configuredList gives cfg. When the underscore is missing or at index 0, it returns
		// the literal id. Because only the first underscore counts, registerAll rebuilds this
		// tag's element names only when the id value itself has no underscore.
		scripts.append("function findInstanceName(elmtName){").append(
				newLine);
		scripts.append("\tvar index = elmtName.indexOf(\"_\");")
				.append(newLine);
		scripts.append("\tif(index >0){").append(newLine);
		scripts.append("\t\treturn elmtName.substring(0,index);").append(
				newLine);
		scripts.append("\t}").append(newLine);
		scripts.append("\treturn 'id';").append(newLine);
		scripts.append("}").append(newLine);

		// The generated function scans all form elements and returns the first single-select or
		// hidden input with the given name, or null. Inputs of any other type are never matched.
		scripts.append("function findElement(elmtName){").append(newLine);
		scripts.append("\tvar els = window.document." + formName + ".ele")
				.append("ments;").append(newLine);
		scripts.append("\tfor(i=0,limit=els.length;i<limit;i++){").append(
				newLine);
		scripts.append("\t\tswitch(els[i].type){").append(newLine);
		scripts.append("\t\t\tcase \"select-one\" :").append(newLine);
		scripts.append("\t\t\t\tvar selectElmt = els[i];").append(newLine);
		scripts.append("\t\t\t\tif(selectElmt.name == elmtName){").append(
				newLine);
		scripts.append("\t\t\t\t\treturn selectElmt;").append(newLine);
		scripts.append("\t\t\t\t}").append(newLine);
		scripts.append("\t\t\t\tbreak;").append(newLine);

		scripts.append("\t\t\tcase \"hidden\" :").append(newLine);
		scripts.append("\t\t\t\tvar selectElmt = els[i];").append(newLine);
		scripts.append("\t\t\t\tif(selectElmt.name == elmtName){").append(
				newLine);
		scripts.append("\t\t\t\t\treturn selectElmt;").append(newLine);
		scripts.append("\t\t\t\t}").append(newLine);

		// In case a new element is to be added inside the form, include the
		// statements before this.
		scripts.append("\t\t}").append(newLine);
		scripts.append("\t}").append(newLine);
		scripts.append("\treturn null;").append(newLine);
		scripts.append("}").append(newLine);

		// The generated function joins every option value in display order with semicolons and
		// stores the result in the matching hidden field. For values k1, k2 and k3 it writes
		// k1;k2;k3, and for an empty list it writes an empty string.
		scripts.append("function registerOrder(curListName){").append(newLine);
		scripts.append("\tvar curList = findElement(curListName);").append(
				newLine);
		// JavaScript replace with a string argument changes only the first List, so
		// cfg_availableList maps to cfg_availableHandlers, matching the inputs at the end of
		// getBody.
		scripts.append(
				"\tvar hdnElmt = findElement(curListName.replac")
				.append("e(\"List\",\"Handlers\"));").append(newLine);
		scripts.append("\tvar hndOrder = '';").append(newLine);
		scripts.append("\tfor(i=0;i<curList.length;i++){").append(newLine);
		scripts.append("\t\thndOrder = hndOrder+curList.options[i].valu")
				.append("e;").append(newLine);
		scripts.append("\t\tif(i < curList.length-1)").append(newLine);
		scripts.append("\t\t\thndOrder = hndOrder+'").append(
				";").append("';").append(
				newLine);
		scripts.append("\t}").append(newLine);
		scripts.append("\thdnElmt.value = hndOrder;").append(newLine);
		scripts.append("}").append(newLine);

		// The generated function alerts and returns false when the list has no options or none is
		// selected. Each action checks it before using the selection.
		scripts.append("function validList(curList)").append(newLine);
		scripts.append("{").append(newLine);
		scripts.append("\tif(curList.length < 1){").append(newLine);
		// The localized text is placed inside a double-quoted JavaScript string without escaping,
		// so these alert messages must contain no double quote or line break.
		scripts.append("\t\talert(\"").append(
				messageResource
						.getMessage(clientLocale,
								"handler-selection.alert.noElement")
						+ "\");").append(newLine);
		scripts.append("\t\treturn false;").append(newLine);
		scripts.append("\t}").append(newLine);
		scripts.append("\tif(curList.selectedIndex == -1){").append(newLine);
		scripts.append("\t\talert(\"").append(
				messageResource
						.getMessage(clientLocale,
								"handler-selection.alert.selectElement")
						+ "\");").append(newLine);
		scripts.append("\t\treturn false;").append(newLine);
		scripts.append("\t}").append(newLine);
		scripts.append("\treturn true;").append(newLine);
		scripts.append("}").append(newLine);

		// Stores the instance name in the shared selectedInstanceName field so that it is
		// submitted with the form.
		scripts.append("function updateChildInfo(instanceName){").append(
				newLine);
		scripts
				.append("\twindow.document." + formName + ".").append(
						"selectedInstanceName")
				.append(".value = instanceName;").append(newLine);
		scripts.append("}").append(newLine);

		// The generated function rebuilds instanceNames from an empty value, adding the instance
		// name of every single-select whose name contains configuredList, joined by semicolons.
		// Two tags with ids a and b give a;b, and repeated calls never accumulate entries.
		scripts.append("function updateInstanceNames(){").append(newLine);
		scripts.append("\twindow.document." + formName + ".instanceNames.value = '';").append(newLine);
		scripts.append("\tvar els = window.document." + formName + ".ele")
				.append("ments;").append(newLine);
		scripts.append("\tfor(i=0,limit=els.length;i<limit;i++){").append(
				newLine);
		scripts.append("\t\tvar curInstanceNames = window.document.").append(
				formName + ".instanceNames.value;").append(
				newLine);
		scripts.append("\t\tswitch(els[i].type){").append(newLine);
		scripts.append("\t\t\tcase \"select-one\" :").append(newLine);
		scripts.append("\t\t\t\tvar selectElmt = els[i];").append(newLine);
		// match treats its argument as a regular expression; configuredList has no special
		// characters, so this works as a substring test.
		scripts.append("\t\t\t\tif(selectElmt.name.match('configuredList')")
				.append(" != null){").append(newLine);
		scripts.append("\t\t\t\t\tif(curInstanceNames == null || curInstan")
				.append("ceNames == ''){").append(newLine);
		scripts.append("\t\t\t\t\t\twindow.document." + formName + ".").append(
				"instanceNames").append(
				".value =").append(newLine);
		scripts.append(
				"\t\t\t\t\t\t\t\t\t\t\tfindInstanceName(selectElmt.name);")
				.append(newLine);
		scripts.append("\t\t\t\t\t}").append(newLine);
		scripts.append("\t\t\t\t\telse{").append(newLine);
		scripts.append("\t\t\t\t\tcurInstanceNames = curInstanceNames + '")
				.append(";").append(
						"' + findInstanceName(selectElmt.name);").append(newLine);
		scripts.append("\t\t\t\t\t\twindow.document.").append(
				formName + "." + "instanceNames" + ".va").append(
				"lue = curInstanceNames;").append(newLine);
		scripts.append("\t\t\t\t\t}").append(newLine);
		scripts.append("\t\t\t\t}").append(newLine);

		// In case a new element is to be added inside the form, include the
		// statements before this.
		scripts.append("\t\t}").append(newLine);
		scripts.append("\t}").append(newLine);
		scripts.append("}").append(newLine);
	}

	private void allFunctions(StringBuffer scripts)
	{
		// The generated add function moves the selected available entry to the end of the
		// configured list, refreshes both full-name cells, and then re-registers the hidden order
		// fields.
		scripts.append("function add(avlListName,cfgListName) {").append(newLine);
		scripts.append("moveOut(findElement(avlListName),").append(
				newLine);
		scripts.append("\t\tfindElement(cfgListName));").append(newLine);
		// Both cells are refreshed because the move changes the selection in both lists. These
		// cell ids carry the same id prefix as the lists.
		scripts.append("viewFullname(findElement(avlListName),avlListName.replace('availableList','avlfullname'));");
		scripts.append("viewFullname(findElement(cfgListName),cfgListName.replace('configuredList','cfgfullname'));");
		scripts.append("\tregisterAll();").append(newLine);
		scripts.append("}").append(newLine);

		// The generated remove function is the mirror of add: it moves the selected configured
		// entry back to the end of the available list.
		scripts.append("function remove(avlListName,cfgListName) {").append(
				newLine);
		scripts.append("moveOut(findElement(cfgListName),").append(
				newLine);
		scripts.append("\t\tfindElement(avlListName));").append(newLine);
		scripts.append("viewFullname(findElement(cfgListName),cfgListName.replace('configuredList','cfgfullname'));");
		scripts.append("viewFullname(findElement(avlListName),avlListName.replace('availableList','avlfullname'));");
		scripts.append("\tregisterAll();").append(newLine);
		scripts.append("}").append(newLine);

		// The generated up function swaps the selected entry with the one above it. At index 0,
		// isFirst alerts and nothing moves.
		scripts.append("function up(cfgListName) {").append(newLine);
		scripts.append("\tvar curList = findElement(cfgListName);")
				.append(newLine);
		scripts.append("\tvar selIndx = curList.selectedIndex;").append(
				newLine);
		scripts.append("\tif(!validList(curList) || isFirst(selIndx))")
				.append(newLine);
		scripts.append("\t\treturn;").append(newLine);
		// With the third entry selected, selIndx 2 and loc 1 are swapped, and index 1 becomes the
		// selection.
		scripts.append("\tvar loc = selIndx - 1;").append(newLine);
		scripts.append("\tmoveIn(selIndx,loc,curList);").append(newLine);
		scripts.append("\tregisterAll();").append(newLine);
		scripts.append("}").append(newLine);

		// The generated down function swaps the selected entry with the one below it. At the last
		// index, isLast alerts and nothing moves.
		scripts.append("function down(cfgListName) {").append(newLine);
		scripts.append("\tvar curList = findElement(cfgListName);").append(
				newLine);
		scripts.append("\tvar selIndx = curList.selectedIndex;").append(
				newLine);
		scripts.append(
				"\tif(!validList(curList) || isLast(selIndx,cur")
				.append("List.length))").append(newLine);
		scripts.append("\t\treturn;").append(newLine);
		scripts.append("\tvar loc = selIndx + 1;").append(newLine);
		scripts.append("\tmoveIn(selIndx,loc,curList);").append(newLine);
		scripts.append("\tregisterAll();").append(newLine);
		scripts.append("}").append(newLine);

		// The generated function copies the selected option of frmList to the end of toList and
		// selects it there. It then removes the option from frmList and selects the neighbour
		// chosen by getAdjToSelected. The neighbour is computed before the removal, because
		// removing an option shifts the later indexes.
		scripts.append("function moveOut(frmList,toList)").append(newLine);
		scripts.append("{").append(newLine);
		scripts.append("\tif(!validList(frmList))").append(newLine);
		scripts.append("\t\treturn;").append(newLine);
		scripts
				.append("\tvar selValue = frmList.options[frmList.selec")
				.append("tedIndex].value").append(newLine);
		scripts.append("\tvar selText = frmList.options[frmList.select")
				.append("edIndex].text").append(newLine);
		scripts.append("\tvar curSel = getAdjToSelected(frmList);").append(
				newLine);
		// noDuplicate looks for another option with the same text in the source list, not the
		// target. When one exists, the entry is removed without being copied, so taking out one of
		// two repeated configured entries adds no second copy to the available list.
		scripts.append("\tif(noDuplicate(frmList)){").append(newLine);
		// Raising length appends an empty option, which the next lines fill and select.
		scripts.append("\t\ttoList.length++ ;").append(newLine);
		scripts.append("\t\ttoList.options[toList.length-1].value=selVa")
				.append("lue;").append(newLine);
		scripts.append("\t\ttoList.options[toList.length-1].text=selTex")
				.append("t;").append(newLine);
		scripts.append("\t\ttoList.options[toList.length-1].selected=tr")
				.append("ue;").append(newLine);
		scripts.append("\t}").append(newLine);
		scripts.append("\tfrmList.remove(frmList.selectedIndex);").append(
				newLine);
		scripts.append("\tif( curSel >= 0)").append(newLine);
		scripts.append("\t\tfrmList.options[curSel].selected = true;")
				.append(newLine);
		scripts.append("}").append(newLine);

		// The generated function swaps the value and text of the options at selIndx and loc in
		// place and selects loc. up and down check the list ends first, so loc is always inside
		// the list.
		scripts.append("function moveIn(selIndx,loc,list)").append(newLine);
		scripts.append("{").append(newLine);
		scripts.append("\tvar selValue = list.options[selIndx].value;")
				.append(newLine);
		scripts.append("\tvar selText = list.options[selIndx].text;").append(
				newLine);
		scripts.append("\tvar adjValue = list.options[loc].value;").append(
				newLine);
		scripts.append("\tvar adjText = list.options[loc].text;").append(
				newLine);
		scripts.append("\tvar tempVal;").append(newLine);
		scripts.append("\tvar tempText;").append(newLine);
		scripts.append("\ttempVal = adjValue;").append(newLine);
		scripts.append("\ttempText = adjText;").append(newLine);
		scripts.append("\tlist.options[loc].value = selValue;").append(
				newLine);
		scripts.append("\tlist.options[loc].text = selText;").append(newLine);
		scripts.append("\tlist.options[selIndx].value = tempVal;").append(
				newLine);
		scripts.append("\tlist.options[selIndx].text = tempText;").append(
				newLine);
		scripts.append("\tlist.options[loc].selected = true;").append(newLine);
		scripts.append("}").append(newLine);

		// The generated function picks what to select after the current option is removed. It
		// returns the previous index when there is one. Otherwise it returns 0, which after
		// removal is the former second entry, or -1 when the list will be empty. With three
		// entries and index 2 selected it returns 1; with index 0 selected it returns 0.
		scripts.append("function getAdjToSelected(curList)").append(newLine);
		scripts.append("{").append(newLine);
		scripts.append("\tvar selIndx = curList.selectedIndex;").append(
				newLine);
		scripts.append("\tvar avlLength = curList.length;").append(newLine);
		scripts.append("\tif(selIndx > 0)").append(newLine);
		scripts.append("\t\treturn selIndx - 1;").append(newLine);
		scripts.append("\tif(avlLength > 1)").append(newLine);
		scripts.append("\t\treturn 0;").append(newLine);
		scripts.append("\treturn -1;").append(newLine);
		scripts.append("}").append(newLine);

		// The generated function appends a copy of the selected entry's value and text to the end
		// of the same list and selects the copy, so one handler key can appear several times in
		// the configured order.
		scripts.append("function repeat(cfgListName)").append(newLine);
		scripts.append("{").append(newLine);
		scripts.append("\tvar curList = findElement(cfgListName);").append(
				newLine);
		scripts.append("\tif(!validList(curList))").append(newLine);
		scripts.append("\t\t\treturn;").append(newLine);
		scripts.append("\tvar selIndx = curList.selectedIndex;").append(
				newLine);
		scripts.append("\tcurList.length++;").append(newLine);
		scripts
				.append(
						"\tcurList.options[curList.length-1].value = cu")
				.append("rList.options[selIndx].value;")
				.append(newLine);
		scripts.append("\tcurList.options[curList.length-1].text = cur")
				.append("List.options[selIndx].text;").append(newLine);
		scripts.append("\tcurList.options[curList.length-1].selected =")
				.append(" true;").append(newLine);
		scripts.append("\tregisterAll();").append(newLine);
		scripts.append("}").append(newLine);

		// The generated function alerts and returns true only at index 0.
		scripts.append("function isFirst(selIndx)").append(newLine);
		scripts.append("{").append(newLine);
		scripts.append("\tif(selIndx == 0){").append(newLine);
		scripts.append("\t\talert(\"").append(
				messageResource
						.getMessage(clientLocale,
								"handler-selection.alert.topOfList")
						+ "\");").append(newLine);
		scripts.append("\t\treturn true;").append(newLine);
		scripts.append("\t}").append(newLine);
		scripts.append("\treturn false;").append(newLine);
		scripts.append("}").append(newLine);

		// The generated function alerts and returns true only at the last index; for a list of
		// four entries that is index 3.
		scripts.append("function isLast(selIndx,total)").append(newLine);
		scripts.append("{").append(newLine);
		scripts.append("\tif(selIndx == total-1){").append(newLine);
		scripts.append("\t\talert(\"").append(
				messageResource
						.getMessage(clientLocale,
								"handler-selection.alert.bottomOfList")
						+ "\");").append(newLine);
		scripts.append("\t\treturn true;").append(newLine);
		scripts.append("\t}").append(newLine);
		scripts.append("\treturn false;").append(newLine);
		scripts.append("}").append(newLine);

		// The generated function returns false as soon as any option other than the selected one
		// has identical text; values are not compared.
		scripts.append("function noDuplicate(frmList){").append(newLine);
		scripts.append("\tvar selIndx = frmList.selectedIndex;").append(
				newLine);
		scripts.append("\tvar selText = frmList.options[selIndx].text;")
				.append(newLine);
		scripts.append("\tfor ( count = 0,size=frmList.length; count <")
				.append(" size ; count++ ) {").append(newLine);
		scripts.append(
				"\t\tif ( count !=  selIndx && frmList.options[c")
				.append("ount].text == selText)").append(newLine);
		scripts.append("\t\t\treturn false;").append(newLine);
		scripts.append("\t}").append(newLine);
		scripts.append("\treturn true;").append(newLine);
		scripts.append("}").append(newLine);

		// The generated function runs the same steps as viewDetails, except that the selected
		// index is stored before the handler key and the form is submitted to attributeView.
		scripts.append("function config(listName){").append(newLine);
		scripts.append("\tvar curList = findElement(listName);").append(newLine);
		scripts.append("\tif(!validList(curList))").append(newLine);
		scripts.append("\t\treturn;").append(newLine);
		scripts.append("\tvar curInstance = findInstanceName(listName)").append(
				";").append(newLine);
		scripts.append("\twindow.document." + formName + ".").append(
				"selectedOrder")
				.append(".value = curList.selectedIndex").append(";").append(
						newLine);
		scripts.append("\twindow.document." + formName + ".").append(
				"handlerID")
				.append(".value = curList.options[curList.selectedIndex]")
				.append(".value;").append(newLine);
		scripts.append("\tupdateChildInfo(curInstance);").append(newLine);
		scripts.append("\tregisterAll();").append(newLine);
		scripts.append("\twindow.document." + formName + ".action = '").append(
				attributeView).append("';").append(newLine);
		scripts.append("\twindow.document." + formName + ".submit();").append(
				newLine);
		scripts.append("}").append(newLine);


		// The two-list functions call findElement, validList, registerOrder and the instance
		// helpers, so viewFullname and viewDetails are appended here as well.
		viewFullname(scripts);
		viewDetails(scripts);
	}

	/**
	 * The generated function rebuilds instanceNames, splits it into instance names, and calls
	 * registerOrder for each instance and each suffix in registerAllArgs, so every hidden order
	 * field on the page reflects its current list.
	 */
	private void registerAll(StringBuffer scripts, String registerAllArgs) {
		scripts.append("function registerAll(){").append(newLine);
		scripts.append("\tvar instances;").append(newLine);
		scripts.append("\t\tupdateInstanceNames();").append(newLine);
		scripts.append("\tvar instanceName = window.document." + formName)
				.append(".instanceNames.value;").append(
						newLine);
		// A semicolon after index 0 means several instances. Otherwise a two-element array ends
		// with an end marker that stops the loop, so instanceNames cfg gives cfg followed by end.
		scripts.append("\tif(instanceName.indexOf(\";\") > 0)")
				.append(newLine);
		scripts.append("\t\tinstances = instanceName.split(\"").append(
				";").append("\");").append(
				newLine);
		scripts.append("\telse").append(newLine);
		scripts.append("\t\tinstances = new Array(instanceName,\"end\")")
				.append(";").append(newLine);
		// In the two-list script this array holds availableList and configuredList, so instance
		// cfg registers cfg_availableList and then cfg_configuredList.
		scripts.append("\tvar element = new Array(").append(registerAllArgs).append(");").append(newLine);
		scripts.append("var limit = instances.length;");
		scripts.append("\tfor (k=0;k < limit; k++)").append("{").append(
				newLine);
		scripts.append("\t\tvar curInstance = instances[k];").append(newLine);
		// The loop returns at a null entry or at the end marker; after a split there is no marker,
		// and the loop simply runs to the array length.
		scripts.append("\t\tif(instances[k] == null || instances[k] == \"end\")").append(newLine);
		scripts.append("\t\t\treturn;").append(newLine);
		scripts.append("\t\tfor(j=0,end=element.length;j<end;j++){").append(
				newLine);
		scripts.append("\t\t\tregisterOrder(curInstance+'_'+element[j]);")
				.append(newLine);
		scripts.append("\t\t}").append(newLine);
		scripts.append("\t}").append(newLine);
		scripts.append("}").append(newLine);
	}

	/**
	 * To generate list. Either configured list or Available list
	 * 
	 * @param htmlOutput
	 * @param name
	 *            -- list element name
	 * @param componentList
	 *            -- component list
	 * @param textDivName
	 *            -- text cell showing the selected entry
	 */
	private void generateList(StringBuffer htmlOutput, String name,
			List componentList, String textDivName) {
		// Every element of componentList must be a HandlerInfo, and an empty list renders an empty
		// select. Each select gets the fixed id selected_handler for the header labels, while its
		// name carries the prefix that the scripts use.
		htmlOutput.append("\t\t<TD align=\"center\" width=40%>").append(newLine);
		htmlOutput.append(
				"\t\t\t<SELECT id=\"selected_handler\" size=10 STYLE=\"width: 400px\" name=\"" + id)
				.append(name).append("\" ").append(
						" onchange=\"viewFullname(this,'" + textDivName + "')").append("\">").append(newLine);

		int limit = componentList.size();
		for (int count = 0; count < limit; count++) {
			HandlerInfo handlerInfo = (HandlerInfo) componentList.get(count);

			// The option value is the handler key from HandlerSelectionUtil; registerOrder joins
			// these values, and viewDetails or config copy the selected one into handlerID.
			htmlOutput
					.append("\t\t\t\t<OPTION value='")
					.append(
							HandlerSelectionUtil.getHandlerKey(handlerInfo)
									+ "'>").append(newLine);

			// With displayHandlerTypes on, the option text is the name of the first handler type,
			// so each HandlerInfo then needs at least one type. Otherwise the text is the handler
			// class name.
			if (displayHandlerTypes) {
				htmlOutput.append(
						((HandlerType) handlerInfo.getHandlerTypes().get(0))
								.getHandlerType()).append(newLine);
			} else {
				htmlOutput.append(handlerInfo.getHandlerClassName()).append(
						newLine);
			}
			htmlOutput.append("\t\t\t\t</OPTION>").append(newLine);
		}

		htmlOutput.append("\t\t\t</SELECT>").append(newLine);
		htmlOutput.append("\t\t</TD>").append(newLine);
	}

	/**
	 * generate up Down Button Set
	 * 
	 * @param htmlOutput
	 */
	private void generateUpDownButtonSet(StringBuffer htmlOutput) {

		// Builds a nested table inside the fourth column with one button per row; each button
		// calls its script with this tag's prefixed configured-list name.
		htmlOutput.append("\t\t<TD width=25%>").append(newLine);
		htmlOutput.append(
				"\t\t<TABLE WIDTH=100% BORDER=0 CELLSPACING=1 CE")
				.append("LLPADDING=1 align=\"left\">").append(newLine);

		getRowStart(htmlOutput);
		generateButton(htmlOutput, id + "upBtn", messageResource.getMessage(
				clientLocale, "handler-selection.btn.moveUp"),
	 "onclick=\"javascript:up('" + id + "configuredList')\";", "handlerBtn");
		getRowEnd(htmlOutput);

		getRowStart(htmlOutput);
		generateButton(htmlOutput, id + "downBtn", messageResource.getMessage(
				clientLocale, "handler-selection.btn.moveDown"),
		 "onclick=\"javascript:down('" + id + "configuredList')\";",
			"handlerBtn");
		getRowEnd(htmlOutput);

		// The repeat attribute only decides whether the button is drawn; the repeat script
		// function is emitted with the other two-list functions either way.
		if (isRepeat()) {
			getRowStart(htmlOutput);
			generateButton(htmlOutput, (id + "repeatBtn"), messageResource
					.getMessage(clientLocale, "handler-selection.btn.repeat"),
					"onclick=\"javascript:repeat('" + id + "configuredList')\";", "handlerBtn");
			getRowEnd(htmlOutput);
		}

		getRowStart(htmlOutput);
		generateButton(htmlOutput, (id + "cfgBtn"), messageResource
				.getMessage(clientLocale,
						"handler-selection.btn.configure"),
				"onclick=\"javascript:config('" + id + "configuredList')\";",
				"handlerBtn");
		getRowEnd(htmlOutput);

		htmlOutput.append("\t\t</TABLE>").append(newLine);
		htmlOutput.append("\t\t</TD>").append(newLine);
	}

	/**
	 * @param htmlOutput
	 */
	private void generateEmptyRow(StringBuffer htmlOutput, int noCols) {

		// Writes one row holding noCols empty cells.
		htmlOutput.append("\t<TR>").append(newLine);
		generateEmptyColumn(htmlOutput, noCols);
		htmlOutput.append("\t</TR>").append(newLine);
	}

	/**
	 * @param htmlOutput
	 * @param noCols
	 */
	private void generateEmptyColumn(StringBuffer htmlOutput, int noCols) {
		// Empty cells hold a non-breaking space and use no style.
		generateColumn(htmlOutput, noCols, "&nbsp;", null);
	}

	/**
	 * @param htmlOutput
	 */
	private void generateColumn(StringBuffer htmlOutput, String columnValue) {
		generateColumn(htmlOutput, 1, columnValue, null);
	}
	
	/**
	 * @param htmlOutput
	 */
	private void generateColumnWithStyle(StringBuffer htmlOutput, String columnValue, String style) {
		generateColumn(htmlOutput, 1, columnValue, style);
	}

	private void generateEmptyColumn(StringBuffer htmlOutput, int noCols,
			String style) {
		generateColumn(htmlOutput, noCols, "&nbsp;", style);
	}

	/**
	 * @param htmlOutput
	 */
	private void generateColumn(StringBuffer htmlOutput, int noCols,
			String columnValue, String style) {
		// Writes noCols identical cells, and a count of zero or less writes nothing. The style
		// text goes directly after the TD tag name, so it must begin with a space, as the class
		// attributes passed by getBody do.
		for (int count = 0; count < noCols; count++) {
			htmlOutput.append("<TD");
			if (style != null)
				htmlOutput.append(style);
			htmlOutput.append(">").append(columnValue).append("</TD>").append(
					newLine);
		}
	}

	/**
	 * @param htmlOutput
	 */
	private void getRowStart(StringBuffer htmlOutput) {
		htmlOutput.append("<TR>").append(newLine);
	}

	/**
	 * @param htmlOutput
	 */
	private void getRowEnd(StringBuffer htmlOutput) {
		htmlOutput.append("</TR>").append(newLine);
	}

	/**
	 * @param htmlOutput
	 */
	private void generateTable(StringBuffer htmlOutput, String width,
			String alignValue) {
		// Opens a borderless table with no spacing or padding; the caller must write the matching
		// closing TABLE tag.
		htmlOutput.append("<TABLE WIDTH=").append(width).append(
				" BORDER=0 CELLSPACING=0 CELLP").append("ADDING=0 align=\"")
				.append(alignValue).append("\">").append(newLine);
	}

	/**
	 * generates button
	 * 
	 * @param htmlOutput
	 * @param name
	 * @param value
	 * @param onClick
	 * @param classname
	 */
	private void generateButton(StringBuffer htmlOutput, String name,
			String value, String onClick, String classname) {

		// Each button sits in its own centered cell. onClick is appended directly after the name
		// attribute, so callers pass the complete onclick attribute text.
		htmlOutput
				.append(
						"\t\t\t<TD align=\"center\"><INPUT type=\"button\" align=\"middle\"")
				.append(" value=\"").append(value).append("\"  name=\"")
				.append(name).append("\"").append(onClick).append(" class=\"")
				.append(classname).append("\" > </TD>").append(newLine);
	}

	/**
	 * Returns the HTML form name.
	 * 
	 * @return The form name.
	 */
	public String getFormName() {
		return formName;
	}

	/**
	 * Sets the HTML form name used by the generated scripts. This property
	 * should not include the "document.forms[0]" prefix.
	 * 
	 * @param formName
	 *            The form name.
	 */
	public void setFormName(String formName) {
		// The name is spliced into window.document references throughout the scripts, so it must
		// equal the name attribute of the enclosing form.
		this.formName = formName;
	}

	/**
	 * Is repeat button
	 * 
	 * @return the isRepeat
	 */
	public boolean isRepeat() {
		return repeat;
	}

	/**
	 * @param repeat
	 *            the repeat to set
	 */
	public void setRepeat(boolean repeat) {
		// Controls only whether the repeat button is drawn.
		this.repeat = repeat;
	}

	/**
	 * @return the available list
	 */
	public List getAvailableList() {
		return availableList;
	}

	/**
	 * @return Available Handler Key
	 */
	public String getAvailableListKey() {
		return availableListKey;
	}

	/**
	 * @return the configured list
	 */
	public List getConfiguredList() {
		return configuredList;
	}

	/**
	 * @return Configured Handler Key
	 */
	public String getConfiguredListKey() {
		return configuredListKey;
	}

	/**
	 * @return the handlerDetailsView
	 */
	public String getHandlerDetailsView() {
		return handlerDetailsView;
	}

	/**
	 * @param list
	 *            the list of handler types
	 */
	public void setAvailableList(List list) {
		// doStartTag replaces a list set here whenever availableListKey is set.
		this.availableList = list;
	}

	/**
	 * @param key
	 *            Available Handler key
	 */
	public void setAvailableListKey(String key) {
		// Setting this key switches the page to the two-list layout and makes the session
		// attribute mandatory.
		this.availableListKey = key;
	}

	/**
	 * @param list
	 *            the list of configured handler types
	 */
	public void setConfiguredList(List list) {
		// doStartTag always replaces this list with the session attribute named by
		// configuredListKey.
		this.configuredList = list;
	}

	/**
	 * @param key
	 *            Configured Handler key
	 */
	public void setConfiguredListKey(String key) {
		this.configuredListKey = key;
	}

	/**
	 * @param view
	 *            Handler Details View
	 */
	public void setHandlerDetailsView(String view) {
		// The view-details script submits the form to this action; it defaults to
		// handlerSelectionDetail.do.
		this.handlerDetailsView = view;
	}

	/**
	 * @return the attributeView
	 */
	public String getAttributeView() {
		return attributeView;
	}

	/**
	 * @param view
	 *            the attributeView to set
	 */
	public void setAttributeView(String view) {
		// The configure script submits the form to this action; it defaults to
		// handlerSelectionAttribute.do.
		this.attributeView = view;
	}

	/**
	 * @return the id prefix
	 */
	public String getId() {
		// Returns the prefix with its appended underscore, or an empty string when setId was never
		// called.
		return id;
	}

	/**
	 * @param value
	 *            the id; an underscore is appended
	 */
	public void setId(String value) {
		// For a value of cfg the prefix becomes cfg_, giving names such as cfg_configuredList from
		// which findInstanceName recovers cfg.
		this.id = value + "_";
	}

	/**
	 * @return Returns the script.
	 */
	public boolean isScript() {
		return script;
	}

	/**
	 * @param script
	 *            The script to set.
	 */
	public void setScript(boolean script) {
		// When false, no script block or fixed hidden inputs are written by this tag.
		this.script = script;
	}

	/**
	 * @return the parentView
	 */
	public String getParentView() {
		return parentView;
	}

	/**
	 * @param view
	 *            the parentView to set
	 */
	public void setParentView(String view) {
		// Written verbatim into the parentView hidden input by getScripts.
		this.parentView = view;
	}

	/**
	 * @return the parentModuleName
	 */
	public String getParentModuleName() {
		return parentModuleName;
	}

	/**
	 * @param name
	 *            the parentModuleName to set
	 */
	public void setParentModuleName(String name) {
		// Written verbatim into the parentModuleName hidden input by getScripts.
		this.parentModuleName = name;
	}

	/**
	 * logger
	 */
	private Logger
			logger;
	/**
	 * @return
	 */
	public boolean getDisplayHandlerTypes()
	{
		return displayHandlerTypes;
	}
	
	/**
	 * @param displayHandlerTypes
	 */
	public void setDisplayHandlerTypes(boolean displayHandlerTypes)
	{
		// Switches option text from the handler class name to the first handler type name.
		this.displayHandlerTypes = displayHandlerTypes;
	}
    public String toString() 
    {
        // Feeds the debug logging in doStartTag; it prints the configuration fields one per line
        // but leaves out the locale, message resources and displayHandlerTypes.
        StringBuffer buffer = new StringBuffer();

        buffer.append("id => ").append(id).append(newLine)
	      .append("formName => ").append(formName).append(newLine)
        .append("repeat => ").append(repeat).append(newLine)
		.append("script => ").append(script).append(newLine)
        .append("availableList => ").append(availableList).append(newLine)
        .append("configuredList => ").append(configuredList).append(newLine)
        .append("availableListKey => ").append(availableListKey).append(newLine)
				.append("configuredListKey => ").append(configuredListKey).append(newLine)
				.append("handlerDetailsView =>").append(handlerDetailsView).append(newLine)
				.append("attributeView => ").append(attributeView).append(newLine)
				.append("parentView => ").append(parentView).append(newLine)
				.append("parnetModuleName => ").append(parentModuleName);
		return buffer.toString();
    }
    
    /**
	 * Session attribute name of the client info.
	 */
    public static final String		CLIENT_INFO = "clientInfo";
    public static final  String  copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
											"(C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. " +
											"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
        

}
