<%@ page contentType="text/html;charset=UTF-8" import="java.util.*,com.ibm.bcg.consoleEJB.protocol.*,com.ibm.bcg.consoleUI.forms.ProtocolFormatDetailsForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- An XML format of a document family (the session's ProtocolFormatDetailsForm): new
     (ProtocolFormatNewAction, posted to ProtocolFormatSaveAction) or shown and updated
     (ProtocolFormatUpdateAction, doSave=true). Its document flow (docFlowId, from docflows), source
     document identifier and version, and the expression, namespace and return type of each system
     attribute (systemattrs, SYSTEMATTR_Expression_<key> ...) and custom one (customattrs,
     CUSTOMATTR_...; added and removed through ProtocolUpdateCustomAttrAction). --%>
<bcg:module id="routingobject-module"/>
<%!
    private static String html(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void rows(JspWriter out, Map attrs, String prefix, List types, boolean removable) throws java.io.IOException {
        for (Iterator it = attrs == null ? Collections.emptyIterator() : attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            ProtocolExpressionInfo p = (ProtocolExpressionInfo) e.getValue();
            String key = String.valueOf(e.getKey());
            out.print("<tr><td>" + html(p.getAttributeName_NLSDesc() != null ? p.getAttributeName_NLSDesc() : p.getAttributeName())
                + "</td><td><input type=\"text\" name=\"" + prefix + "Expression_" + key + "\" value=\"" + html(p.getExpression())
                + "\"/></td><td><input type=\"text\" name=\"" + prefix + "Namespace_" + key + "\" value=\"" + html(p.getNamespace())
                + "\"/></td><td><select name=\"" + prefix + "Type_" + key + "\">");
            for (int i = 0; types != null && i < types.size(); i++) {
                ProtocolAttrValueTypeInfo t = (ProtocolAttrValueTypeInfo) types.get(i);
                out.print("<option value=\"" + t.getAttrValueTypeId() + "\"" + (t.getAttrValueTypeId().equals(p.getReturnTypeCode()) ? " selected" : "")
                    + ">" + html(t.getAttrValueTypeName_NLSDesc() != null ? t.getAttrValueTypeName_NLSDesc() : t.getAttrValueTypeKey()) + "</option>");
            }
            out.print("</select>");
            if (p.getAttributeTypeId() != null && prefix.startsWith("SYSTEM")) {
                out.print("<input type=\"hidden\" name=\"SYSTEMID_" + key + "\" value=\"" + p.getAttributeTypeId() + "\"/>");
            }
            out.println("</td><td>" + (removable ? "<button type=\"submit\" name=\"customAttrRemoved\" value=\"" + key
                + "\" formaction=\"protocolUpdateCustomAttr.do\">-</button>" : "") + "</td></tr>");
        }
    }
%>
<%
    ProtocolFormatDetailsForm form = (ProtocolFormatDetailsForm) session.getAttribute("ProtocolFormatDetailsForm");
    boolean create = form != null && "true".equals(form.getNewFormat());
    Map flows = (Map) session.getAttribute("docflows");
    List types = (List) session.getAttribute("protocolReturnTypes");
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="protocol.format.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="protocol.format.title"/></h2>
<html:errors/>
<% if (form != null) { %>
<p><bean:message key="protocol.family.title"/>: <%= html(form.getProtocolFamilyName()) %> (<%= html(form.getFamilyType()) %>, <%= html(form.getFamilyIdentifier()) %>)
   | <bean:message key="protocol.family.protocol"/>: <%= html(form.getRoutingProtocolNameVersion()) %>
   | <a href="<%= ctx %>/protocolFamDetails.do"><bean:message key="protocol.formats"/></a></p>
<form method="post" action="<%= ctx %>/<%= create ? "protocolFormatSave.do" : "protocolFormatUpdate.do" %>">
<%   if (!create) { %>
  <input type="hidden" name="selectedFormatId" value="<%= html(form.getSelectedFormatId()) %>"/>
  <input type="hidden" name="doSave" value="true"/>
<%   } %>
  <table>
    <tr><td><bean:message key="protocol.format.docflow"/></td><td><select name="docFlowId">
<%   for (Iterator it = flows == null ? Collections.emptyIterator() : new TreeMap(flows).entrySet().iterator(); it.hasNext();) {
         Map.Entry e = (Map.Entry) it.next(); %>
      <option value="<%= e.getValue() %>"<%= String.valueOf(e.getValue()).equals(String.valueOf(form.getDocFlowId())) ? " selected" : "" %>><%= html(e.getKey()) %></option>
<%   } %></select></td></tr>
    <tr><td><bean:message key="protocol.format.source"/></td><td><input type="text" name="sourceDocIdentifier" value="<%= html(form.getSourceDocIdentifier()) %>"/></td></tr>
    <tr><td><bean:message key="routing.version"/></td><td><input type="text" name="sourceDocVersion" value="<%= html(form.getSourceDocVersion()) %>"/></td></tr>
  </table>
  <table border="1">
    <tr><th><bean:message key="routing.attribute"/></th><th><bean:message key="protocol.format.expression"/></th>
        <th><bean:message key="protocol.format.namespace"/></th><th><bean:message key="protocol.format.returnType"/></th><th></th></tr>
<%   rows(out, (Map) session.getAttribute("systemattrs"), "SYSTEMATTR_", types, false);
     rows(out, (Map) session.getAttribute("customattrs"), "CUSTOMATTR_", types, true); %>
  </table>
  <p><bean:message key="protocol.format.customAttr"/> <input type="text" name="customAttrAdded" value=""/>
     <button type="submit" formaction="<%= ctx %>/protocolUpdateCustomAttr.do">+</button></p>
  <input type="submit" value="<bean:message key="routing.save"/>"/>
</form>
<% } %>
</body>
</html>
