<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.routingObject.*" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Clone the attributes of a sibling context (ClonableContexts, from RoutingObjectSetupAction):
     the one chosen (sourceRoutingRefId) is posted with the context (routingRefId) to
     RoutingObjectCloneAction. --%>
<bcg:module id="routingobject-module"/>
<%
    String refId = request.getParameter("routingRefId");
    List contexts = (List) session.getAttribute("ClonableContexts");
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="routing.clone"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="routing.clone"/></h2>
<form method="post" action="<%= request.getContextPath() %>/routingObjectClone.do">
  <input type="hidden" name="routingRefId" value="<%= refId %>"/>
  <table border="1">
<% for (int i = 0; contexts != null && i < contexts.size(); i++) {
       RoutingObjectRefInfo r = (RoutingObjectRefInfo) contexts.get(i);
       if (String.valueOf(r.getRoutingObjRefId()).equals(refId)) continue; %>
    <tr><td><input type="radio" name="sourceRoutingRefId" value="<%= r.getRoutingObjRefId() %>"/></td>
        <td><%= r.getRoutingObjCd() %></td><td><%= r.getRoutingObjVer() == null ? "" : r.getRoutingObjVer() %></td></tr>
<% } %>
  </table>
  <input type="submit" value="<bean:message key="routing.clone"/>"/>
</form>
</body>
</html>
