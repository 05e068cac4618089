<%@ page contentType="text/html;charset=UTF-8" import="java.util.List" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Where an FA map is used (FAMapWhereUsedAction): the ids of the connections (connections) and of
     the document flow definitions (routingObjects). --%>
<bcg:module id="maps-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="workflow.whereUsed"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/maps/tabs.jsp"/>
<h2><bean:message key="workflow.whereUsed"/></h2>
<% String[] keys = { "connections", "routingObjects" };
   for (int k = 0; k < keys.length; k++) {
       List list = (List) request.getAttribute(keys[k]); %>
<h3><bean:message key="<%= \"famap.whereUsed.\" + keys[k] %>"/></h3>
<ul>
<%     for (int i = 0; list != null && i < list.size(); i++) { %><li><%= list.get(i) %></li><% }
       if (list == null || list.isEmpty()) { %><li><bean:message key="workflow.whereUsed.none"/></li><% } %>
</ul>
<% } %>
</body>
</html>
