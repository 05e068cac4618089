/*
 * Renders an edit fragment for the changed attributes of a handler whose HandlerInfo is kept in
 * the session. doStartTag reads the client locale and the message bundle, then loads the
 * HandlerInfo stored under the handlerAttributes key. It writes a script that fills a hidden
 * setValues field and submits the form named by formName. It then writes either a table of text
 * inputs with Set and Cancel buttons, or a message with a Back button when there is nothing to
 * edit. Both versions end with the same hidden fields, and the tag writes no form element, so the
 * page must supply one named formName.
 */
package com.ibm.bcg.consoleUI.tags;

import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.MessageResources;

/**
 * HandlerSelectionAttribute.java
 *
 * Used to generate the attribute edit page for the selected
 * Handler. The Edit page has two buttons <br>
 * <ul>
 * <li> Set Values : To set the attributes for the Handler selected
 * <li> Cancel: To leave this page without setting the attributes
 * </ul>
 * If the Handler has no changed attributes, a message and a Back button are shown instead.
 */
public class HandlerSelectionAttribute extends TagSupport {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
			+ "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM "
			+ "Corp.";
	private String formName;
	private List handlerAttributeList;
	private String handlerAttributes;
	/**
	 * This value is only written back into a hidden field; the HandlerInfo is looked up with
	 * handlerAttributes.
	 */
	private String handlerSessionKey;
	private MessageResources messageResource;
	private Locale clientLocale;
	/**
	 * Written into the selectedInstanceName hidden field.
	 */
	private String id; //unique name for the handler selection
	private String parentView;
	private String parentModuleName;
	private Logger logger = LoggerFactory.getLoggerInstance();

	/**
	* Start the tag
	* @returns the tag disposition
	*/
	public int doStartTag() throws JspException {
		try {

			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			JspWriter tagWriter = pageContext.getOut();
			// A missing clientInfo session attribute throws a NullPointerException here, which the
			// catch below turns into a JspTagException.
			clientLocale = ((ClientInfo) request.getSession().getAttribute("clientInfo")).getLocale();
			messageResource = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");

			logger.log(this.getClass(), 3, this);
			logger.log(this.getClass(), 4, "Handler Attributes session key " + handlerAttributes);

			// handlerAttributes holds a session attribute name, not the attributes themselves. A
			// missing entry leaves hdInfo null, so the next call fails and goes through the same
			// catch.
			HandlerInfo hdInfo = (HandlerInfo) pageContext.getSession().getAttribute(handlerAttributes);
			logger.log(this.getClass(), 4, "HandlerInfo object " + hdInfo);
			// handlerAttributeList is overwritten on every start, so the rows shown always come
			// from the session's HandlerInfo.
			handlerAttributeList = hdInfo.getChangedHandlerAttributes();
			logger.log(this.getClass(), 4, "Changed Handler Attributes List " + handlerAttributeList);
			// The script is written first so that switch2Parent exists in both the edit version
			// and the no-attribute version.
			tagWriter.println(getScripts());
			logger.log(this.getClass(), 4, "Handler Attributes successfully completed");
			tagWriter.flush();
			// A null list and an empty list both lead to the no-attribute page.
			if (handlerAttributeList != null && handlerAttributeList.size() > 0) {
				tagWriter.println(getBody());
			} else {
				tagWriter.println(this.getNoAttributePage(hdInfo.getHandlerClassName()));
			}
			tagWriter.flush();
			// The tag's body is never evaluated.
			return TagSupport.SKIP_BODY;

		} catch (Exception ex) {
			// Every failure, including the session lookups above, is logged along with the tag's
			// state and rethrown as a JspTagException carrying only the message.
			logger.log(this.getClass(), 1, handlerAttributeList);
			logger.log(this.getClass(), 1, handlerAttributes);
			logger.log(this.getClass(), 3, "Inside Exception Handler Attributes " + this);
			ex.printStackTrace();
			throw new JspTagException("HandlerSelectionAttribute: " + ex.getMessage());

		}
	}

	/**
	 * End the tag and continue evaluating the page.
	 */
	public int doEndTag() {

		// Returning EVAL_PAGE lets the rest of the page run after the fragment.
		return TagSupport.EVAL_PAGE;
	}

	private String getScripts() {
		StringBuffer buffer = new StringBuffer();
		String newLine="\r\n";
		buffer.append("<script language='javascript'>").append(newLine);
		buffer.append("\tfunction switch2Parent(flag){").append(newLine);
		
		// switch2Parent stores 'true' or 'false' in the hidden setValues field and submits the
		// page's form. formName is inserted as it is, so it must work as a JavaScript property
		// name.
		buffer.append("\t\twindow.document." + formName + ".").append("setValues").append(".value=flag;").append(newLine);
		buffer.append("\t\twindow.document." + formName + ".submit();").append(newLine);
		buffer.append("\t}").append(newLine);
		buffer.append("</script>").append(newLine);

		return buffer.toString();
	}

	private String getBody() {
		StringBuffer buffer = new StringBuffer();
		String newLine="\r\n";
		
		buffer.append("<CENTER><TABLE border=\"0\" width=\"50%\">").append(newLine);
		buffer.append("\t<TBODY>").append(newLine);

		int limit = handlerAttributeList.size();
		// Each attribute gets one row. The label and the input name are both the encoded attribute
		// name, and a null value shows as an empty field.
		for (int count = 0; count < limit; count++) {
			HandlerAttributes hdAttrib = (HandlerAttributes) handlerAttributeList.get(count);
			buffer.append("\t\t<TR>").append(newLine);
			buffer.append("\t\t\t<TD width=\"15%\" align=\"center\">").append(htmlEncode(hdAttrib.getName())).append("</TD>").append(newLine);
			buffer.append("\t\t\t<TD width=\"35%\"><INPUT type=\"text\" nam").append("e=\"" + htmlEncode(hdAttrib.getName()) + "\" size=\"30\" value=\"").append((hdAttrib.getValue() == null) ? "" : htmlEncode(hdAttrib.getValue())).append("\"></TD>").append(newLine);
			buffer.append("\t\t</TR>").append(newLine);
		}

		buffer.append("\t\t<TR>").append(newLine);
		buffer.append("\t\t\t<TD>&nbsp;</TD>").append(newLine);
		buffer.append("\t\t\t<TD>&nbsp;</TD>").append(newLine);
		buffer.append("\t\t</TR>").append(newLine);

		buffer.append("\t\t<TR>").append(newLine);
		// Set Values submits with setValues 'true'; Cancel submits with 'false'.
		buffer.append("\t\t\t<TD align=\"right\"><INPUT type=\"button\"").append(" name=\"setValBtn\" value=\"SetValues\"size=\"").append("20\" onClick=\"javascript:switch2Parent('tru").append("e');\"style=\"WIDTH: 99px; HEIGHT: 24px\"></T").append("D>").append(newLine);
		buffer.append("\t\t\t<TD><INPUT type=\"button\" name=\"cancelBt").append("n\" value=\"Cancel\" size=\"20\" onClick=\"ja").append("vascript:switch2Parent('false');\"style=\"WID").append("TH: 99px; HEIGHT: 24px\"></TD>").append(newLine);
		buffer.append("\t\t</TR>").append(newLine);
		buffer.append("\t</TBODY>").append(newLine);
		buffer.append("</TABLE></CENTER>").append(newLine);

		// The hidden fields are appended after the table so that both versions of the page submit
		// the same parameters.
		getHiddenFields(buffer);

		return buffer.toString();
	}

	private String getNoAttributePage(String classname) {
		StringBuffer buffer = new StringBuffer();
		String newLine="\r\n";
		// The heading text comes from the message key in the client locale and is followed by the
		// encoded handler class name.
		buffer.append("<div align='center' ><B>").append(messageResource.getMessage(clientLocale, "handler-selection-attrib-screen-no-attribute")).append("</B>\t:  " + htmlEncode(classname)).append("</div>");
		// The Back button submits with setValues 'false', the same as Cancel.
		buffer.append("<BR><BR><div align = 'center'><INPUT type=\"button\" name=\"cancelBt").append("n\" value=\"Back\" size=\"20\" onClick=\"ja").append("vascript:switch2Parent('false');\"style=\"WID").append("TH: 99px; HEIGHT: 24px\"></div>").append(newLine);
		getHiddenFields(buffer);
		return buffer.toString();
	}

	/**
	 * Escapes the five characters that matter in text and in single- or double-quoted attributes;
	 * null is returned as null. Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	 */
	private static String htmlEncode(String s) {
		if (s == null) {
			return s;
		}
		// The buffer starts at the input length and grows as escaped characters lengthen the
		// output.
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	private void getHiddenFields(StringBuffer buffer) {
		String newLine="\r\n";
		// setValues starts empty and is filled in by switch2Parent just before the form is
		// submitted.
		buffer.append("<input type=\"hidden\" name=\"").append("setValues").append("\" value=\"\">").append(newLine);
		buffer.append("<input type=\"hidden\" name=\"").append("selectedInstanceName").append("\" value=\"").append(this.id).append("\">").append(newLine);
		buffer.append("<input type=\"hidden\" name=\"").append("parentModuleName").append("\" value=\"").append(this.parentModuleName).append("\">").append(newLine);
		buffer.append("<input type=\"hidden\" name=\"").append("parentView").append("\" value=\"").append(this.parentView).append("\">").append(newLine);
		buffer.append("<input type=\"hidden\" name=\"").append("handlerSessionKey").append("\" value=\"").append(this.handlerSessionKey).append("\">").append(newLine);

	}

	public String getFormName() {
		return formName;
	}

	public List getHandlerAttributeList() {
		return handlerAttributeList;
	}

	public String getHandlerAttributes() {
		return handlerAttributes;
	}

	public String getParentModuleName() {
		return parentModuleName;
	}

	public String getParentView() {
		return parentView;
	}

	public void setFormName(String string) {
		formName = string;
	}

	public void setHandlerAttributeList(List list) {
		handlerAttributeList = list;
	}

	public void setHandlerAttributes(String string) {
		handlerAttributes = string;
	}

	public void setParentModuleName(String string) {
		parentModuleName = string;
	}

	public void setParentView(String string) {
		parentView = string;
	}

	public String getId() {
		return id;
	}

	public void setId(String string) {
		id = string;
	}

	public String getHandlerSessionKey() {
		return handlerSessionKey;
	}

	public void setHandlerSessionKey(String string) {
		handlerSessionKey = string;
	}
	
	/**
	 * Used by the log calls in doStartTag; it gives one plain-text line per field.
	 */
	public String toString(){
		StringBuffer buffer=new StringBuffer();
		String newLine="\r\n";
		buffer.append("id => "+this.id).append( newLine);
		buffer.append("formName => "+this.formName).append( newLine);
		buffer.append("handlerAttributeList =>"+this.handlerAttributeList).append( newLine);
		buffer.append("handlerSessionKey => "+this.handlerSessionKey).append( newLine);
		buffer.append("parentView => "+this.parentView).append( newLine);
		buffer.append("parnetModuleName => "+this.parentModuleName);
		return buffer.toString();
	}
	

}
