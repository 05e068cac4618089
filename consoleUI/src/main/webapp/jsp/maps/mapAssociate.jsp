<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.maps.MapInfo,com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo,com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo,com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI,com.ibm.bcg.shared.ClientInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The document flow definitions a validation map validates (associateROToMapAction: the map
     update-map, the ids RoutingObjects); the document types ticked are posted as routingId. --%>
<bcg:module id="maps-module"/>
<%
    MapInfo map = (MapInfo) session.getAttribute("update-map");
    List linked = (List) session.getAttribute("RoutingObjects");
    List docTypes = new RoutingObjectMgmtUI().findRoutingObjectsByType((ClientInfo) session.getAttribute("clientInfo"), "Process");
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="maps.associate"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/maps/tabs.jsp"/>
<h2><bean:message key="maps.associate"/>: <%= map == null ? "" : map.getName() %></h2>
<html:errors/>
<% if (map != null) { %>
<html:form action="/associateROToMap">
  <input type="hidden" name="id" value="<%= map.getId() %>"/>
  <table border="1">
    <tr><th></th><th><bean:message key="routing.code"/></th><th><bean:message key="routing.version"/></th><th><bean:message key="routing.name"/></th></tr>
<% for (int i = 0; docTypes != null && i < docTypes.size(); i++) {
       RoutingObjectInfo ro = (RoutingObjectInfo) docTypes.get(i); %>
    <tr><td><input type="checkbox" name="routingId" value="<%= ro.getRoutingObjId() %>" <%= linked != null && linked.contains(ro.getRoutingObjId()) ? "checked" : "" %>/></td>
        <td><%= ro.getRoutingObjCd() %></td><td><%= ro.getRoutingObjVer() == null ? "" : ro.getRoutingObjVer() %></td>
        <td><%= ro.getRoutingObjName() == null ? "" : ro.getRoutingObjName() %></td></tr>
<% } %>
  </table>
  <html:submit><bean:message key="routing.save"/></html:submit>
</html:form>
<% } %>
</body>
</html>
