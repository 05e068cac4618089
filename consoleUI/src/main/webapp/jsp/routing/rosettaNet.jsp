<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.routingObject.*,com.ibm.bcg.consoleUI.forms.RoutingObjectForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The RosettaNet PIP attributes of an action context (RosettaNetViewAttributesAction: the session's
     RosettaNetAttributes of the group shown, routingAttrGroup; RosettaNetEditAttributesAction: all of
     them), posted as value_<meta definition id> to RosettaNetUpdateAttributesAction; another group
     through RosettaNetChangeAttributeTabAction (oldAttrTab, newAttrTab). --%>
<bcg:module id="routingobject-module"/>
<%!
    private static String html(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<%
    RoutingObjectForm form = (RoutingObjectForm) session.getAttribute("RoutingObjectForm");
    String refId = form == null ? "" : form.getRoutingRefId();
    List attrs = (List) session.getAttribute("RosettaNetAttributes");
    List groups = (List) session.getAttribute("routingAttrGroup");
    Integer shown = attrs != null && !attrs.isEmpty() ? ((RNPipMetaValueDInfo) attrs.get(0)).getGroupId() : null;
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="routing.rn.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="routing.rn.title"/></h2>
<html:errors/>
<p><bean:message key="routing.context"/> <%= html(refId) %> |
   <a href="<%= ctx %>/rosettaNetEditAttributes.do?routingRefId=<%= html(refId) %>"><bean:message key="routing.rn.all"/></a></p>
<form method="post" action="<%= ctx %>/rosettaNetUpdateAttributes.do">
  <input type="hidden" name="routingRefId" value="<%= html(refId) %>"/>
<% if (groups != null && groups.size() > 1) { %>
  <p><bean:message key="routing.attributes.group"/>
<%   for (int i = 0; i < groups.size(); i++) {
         Integer g = ((ROAttrGroupInfo) groups.get(i)).getGroupId(); %>
    <button type="submit" formaction="<%= ctx %>/rosettaNetChangeAttributeTab.do?oldAttrTab=<%= shown %>&amp;newAttrTab=<%= g %>"><%= g %></button>
<%   } %></p>
<% } %>
  <table border="1">
    <tr><th><bean:message key="routing.attribute"/></th><th><bean:message key="routing.attribute.value"/></th></tr>
<% for (int i = 0; attrs != null && i < attrs.size(); i++) {
       RNPipMetaValueDInfo v = (RNPipMetaValueDInfo) attrs.get(i); %>
    <tr><td><%= html(v.getMetaDefInfo() == null ? v.getMetaDefId() : v.getMetaDefInfo().getMetaDefKey()) %></td>
        <td><input type="text" name="value_<%= v.getMetaDefId() %>" value="<%= html(v.getValue()) %>"/></td></tr>
<% } %>
  </table>
  <input type="submit" value="<bean:message key="routing.save"/>"/>
</form>
</body>
</html>
