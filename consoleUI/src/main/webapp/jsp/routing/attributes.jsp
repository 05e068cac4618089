<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.routingObject.*,com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm,com.ibm.bcg.consoleUI.action.ediWizards.EDIWizardsUIConstants" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The attribute values of a document flow context (RoutingObjectAttributesAction): the session's
     routingAttributes of the group shown (routingObjAttrGroup), each with its value, option or reset
     posted as "<attribute id>" ("envelope_<id>": the envelope profile, chosen from RoutingObjectEnvelopes), "option_<id>" and
     "reset_<id>" to RoutingObjectUpdateAttributesAction;
     another group is shown through ROChangeAttributeTabAction (oldAttrTab, newAttrTab). --%>
<bcg:module id="routingobject-module"/>
<%@ include file="/jsp/routing/envelopeProfileSelect.jspf" %>
<%@ include file="/jsp/routing/shownAttributeGroup.jspf" %>
<%!
    private static String html(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<%
    RoutingObjectAttributeForm form = (RoutingObjectAttributeForm) session.getAttribute("RoutingObjectAttributeForm");
    String refId = request.getParameter("routingRefId") != null ? request.getParameter("routingRefId") : form == null ? "" : form.getRoutingRefId();
    List attrs = (List) session.getAttribute("routingAttributes");
    List groups = (List) session.getAttribute("routingObjAttrGroup");
    Integer shown = shownAttributeGroup(session);
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="routing.attributes.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="routing.attributes.title"/></h2>
<html:errors/>
<p><bean:message key="routing.context"/> <%= html(refId) %> |
   <a href="<%= request.getContextPath() %>/routingObjectSetup.do?routingRefId=<%= html(refId) %>"><bean:message key="routing.setup"/></a></p>
<form method="post" action="<%= request.getContextPath() %>/routingObjectUpdateAttributes.do">
  <input type="hidden" name="routingRefId" value="<%= html(refId) %>"/>
<% if (groups != null && groups.size() > 1) { %>
  <p><bean:message key="routing.attributes.group"/>
<%   for (int i = 0; i < groups.size(); i++) {
         Integer g = ((ROAttrGroupInfo) groups.get(i)).getGroupId(); %>
    <button type="submit" formaction="<%= request.getContextPath() %>/roChangeAttributeTab.do?oldAttrTab=<%= shown %>&amp;newAttrTab=<%= g %>"><%= g %></button>
<%   } %></p>
<% } %>
  <table border="1">
    <tr><th><bean:message key="routing.attribute"/></th><th><bean:message key="routing.attribute.value"/></th><th><bean:message key="routing.attribute.reset"/></th></tr>
<% for (int i = 0; attrs != null && i < attrs.size(); i++) {
       ROAttrInfo a = (ROAttrInfo) attrs.get(i);
       ROAttrDetailInfo d = a.getROAttrDetailInfo();
       ROAttrValueInfo v = a.getROAttrValueInfo();
       List options = a.getROAttrOptionList(); %>
    <tr><td><%= html(d.getAttributeKey()) %></td><td>
<%     if (options != null && !options.isEmpty()) { %>
      <select name="option_<%= d.getRoutingAttrId() %>"><option value=""></option>
<%         for (int j = 0; j < options.size(); j++) { ROAttrOption o = (ROAttrOption) options.get(j); %>
        <option value="<%= o.getAttrOptId() %>"<%= v != null && o.getAttrOptId().equals(v.getSelectedOptionId()) ? " selected" : "" %>><%= html(o.getAttrValueKey()) %></option>
<%         } %></select>
<%     } else if (EDIWizardsUIConstants.ENV_PROF_ATTR_KEY.equals(d.getAttributeKey())) {
           envelopeProfileSelect(out, d.getRoutingAttrId(), v, (List) session.getAttribute("RoutingObjectEnvelopes"));
       } else { %>
      <input type="text" name="<%= d.getRoutingAttrId() %>" value="<%= v == null ? "" : html(v.getValue()) %>"/>
<%     } %></td>
      <td><input type="checkbox" name="reset_<%= d.getRoutingAttrId() %>" value="true"/></td></tr>
<% } %>
  </table>
  <input type="submit" value="<bean:message key="routing.save"/>"/>
</form>
</body>
</html>
