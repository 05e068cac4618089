<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.routingObject.*" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Set up a context's attributes (RoutingObjectSetupAction): every attribute (AttributeList), those
     the context carries (RefAttribs) checked; the ones checked are posted by id to
     RoutingObjectAddAttributesAction. Clone instead: setup_<ref>=clone (routing-object-clone). --%>
<bcg:module id="routingobject-module"/>
<%
    String refId = request.getParameter("routingRefId");
    List all = (List) session.getAttribute("AttributeList");
    List carried = (List) session.getAttribute("RefAttribs");
    java.util.Set has = new java.util.HashSet();
    for (int i = 0; carried != null && i < carried.size(); i++) {
        has.add(((ROAttrInfo) carried.get(i)).getROAttrDetailInfo().getRoutingAttrId());
    }
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="routing.setup"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="routing.setup"/></h2>
<p><a href="<%= request.getContextPath() %>/routingObjectSetup.do?routingRefId=<%= refId %>&amp;setup_<%= refId %>=clone"><bean:message key="routing.clone"/></a></p>
<form method="post" action="<%= request.getContextPath() %>/routingObjectAddAttributes.do">
  <input type="hidden" name="routingRefId" value="<%= refId %>"/>
  <table border="1">
<% for (int i = 0; all != null && i < all.size(); i++) {
       ROAttrDetailInfo d = (ROAttrDetailInfo) all.get(i); %>
    <tr><td><input type="checkbox" name="<%= d.getRoutingAttrId() %>" value="on"<%= has.contains(d.getRoutingAttrId()) ? " checked disabled" : "" %>/></td>
        <td><%= d.getAttributeKey() %></td></tr>
<% } %>
  </table>
  <input type="submit" value="<bean:message key="routing.save"/>"/>
</form>
</body>
</html>
