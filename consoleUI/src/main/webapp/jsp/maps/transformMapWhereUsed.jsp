<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Where a transformation map is used: the interactions (Interactions) and the ids of the
     connections (ChannelConnections) that apply it (TransformMapWhereUsedAction). --%>
<bcg:module id="maps-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="workflow.whereUsed"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/maps/tabs.jsp"/>
<h2><bean:message key="workflow.whereUsed"/></h2>
<h3><bean:message key="interact.title"/></h3>
<ul>
<% List interactions = (List) request.getAttribute("Interactions");
   for (int i = 0; interactions != null && i < interactions.size(); i++) {
       ValidObjInteractInfo v = (ValidObjInteractInfo) interactions.get(i); %>
  <li><%= v.getIcontext() %> &rarr; <%= v.getRcontext() %></li>
<% } if (interactions == null || interactions.isEmpty()) { %><li><bean:message key="workflow.whereUsed.none"/></li><% } %>
</ul>
<h3><bean:message key="transform.connections"/></h3>
<ul>
<% List channels = (List) request.getAttribute("ChannelConnections");
   for (int i = 0; channels != null && i < channels.size(); i++) { %>
  <li><%= channels.get(i) %></li>
<% } if (channels == null || channels.isEmpty()) { %><li><bean:message key="workflow.whereUsed.none"/></li><% } %>
</ul>
</body>
</html>
