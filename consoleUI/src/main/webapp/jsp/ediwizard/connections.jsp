<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- EDI connection wizard, the connections it makes (EDIConnectionWizardGenerateConnectionsAction):
     the form's connectionsList, each new one chosen by createCheckbox<i>; no save when every one
     exists or the list could not be made (request noFinishButton). --%>
<bcg:module id="channel-module"/>
<%@ include file="header.jspf" %>
<% List rows = wizard.getConnectionsList();
   boolean choose = true; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ediwizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="ediwizard.title"/>: <bean:message key="ediwizard.connections"/></h2>
<html:errors/>
<form method="post" action="<%= ctx %>/ediConnectionWizardSaveConnections.do">
<%@ include file="connections.jspf" %>
<% if (request.getAttribute("noFinishButton") == null) { %><input type="submit" value="<bean:message key="ediwizard.finish"/>"/><% } %>
</form>
</body>
</html>
