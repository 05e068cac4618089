<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- EDI connection wizard, maps and action (EDIConnectionWizardMaps*Action): the validation maps of
     the two document types, the transformation map between them and the action (the form's
     lists), then the connections are generated. --%>
<bcg:module id="channel-module"/>
<%@ include file="header.jspf" %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ediwizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="ediwizard.title"/>: <bean:message key="ediwizard.maps"/></h2>
<html:errors/>
<p><%= esc(wizard.getSelectedSourceProtocolName()) %> <%= esc(wizard.getSelectedSourceDocTypeName()) %> &rarr;
   <%= esc(wizard.getSelectedTargetProtocolName()) %> <%= esc(wizard.getSelectedTargetDocTypeName()) %></p>
<form method="post" action="<%= ctx %>/ediConnectionWizardGenerateConnections.do">
  <table>
    <tr><td><bean:message key="ediwizard.sourceValidationMap"/></td><td><select name="selectedSourceValidationMap"><%= options(wizard.getSourceValidationMapList(), wizard.getSelectedSourceValidationMap(), "getMapId", "getMapName") %></select></td></tr>
    <tr><td><bean:message key="ediwizard.targetValidationMap"/></td><td><select name="selectedTargetValidationMap"><%= options(wizard.getTargetValidationMapList(), wizard.getSelectedTargetValidationMap(), "getMapId", "getMapName") %></select></td></tr>
    <tr><td><bean:message key="ediwizard.transformationMap"/></td><td><select name="selectedTransformationMap"><%= options(wizard.getTransformationMapList(), wizard.getSelectedTransformationMap(), "getMapId", "getMapName") %></select></td></tr>
    <tr><td><bean:message key="ediwizard.action"/></td><td><select name="selectedAction"><%= options(wizard.getActionList(), wizard.getSelectedAction(), "getActionId", "getActionName") %></select></td></tr>
  </table>
  <input type="submit" value="<bean:message key="ediwizard.generate"/>"/>
</form>
</body>
</html>
