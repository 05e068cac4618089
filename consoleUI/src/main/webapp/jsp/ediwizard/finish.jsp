<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- EDI connection wizard, the end (EDIConnectionWizardSaveConnectionsAction): the connections made
     (session createdConnections), as capabilities and connections of the two partners. --%>
<bcg:module id="channel-module"/>
<%@ include file="header.jspf" %>
<% List rows = (List) session.getAttribute("createdConnections");
   boolean choose = false; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ediwizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="ediwizard.title"/>: <bean:message key="ediwizard.created"/></h2>
<html:errors/>
<%@ include file="connections.jspf" %>
<p><a href="<%= ctx %>/channelInit.do"><bean:message key="channel.title"/></a> |
   <a href="<%= ctx %>/ediConnectionWizardInit.do"><bean:message key="ediwizard.title"/></a></p>
</body>
</html>
