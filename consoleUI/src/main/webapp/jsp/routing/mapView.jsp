<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A validation map of a document flow definition as text (RoutingObjectViewMapAction: MapData). --%>
<bcg:module id="routingobject-module"/>
<% String data = (String) session.getAttribute("MapData"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="routing.maps"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="routing.maps"/></h2>
<pre><%= data == null ? "" : data.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></pre>
</body>
</html>
