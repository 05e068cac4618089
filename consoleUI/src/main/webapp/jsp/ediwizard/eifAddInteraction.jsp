<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- EIF import wizard, add an interaction (popup): the selected transformation map between the
     chosen source and target packages with the chosen action (EDIImportWizardAddInteractionAction). --%>
<bcg:module id="channel-module"/>
<%@ include file="eifHeader.jspf" %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="eifImportWizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="eifImportWizard.title"/></h2>
<html:errors/>
<% if (wizard != null && wizard.getSelectedTransformationMap() != null) { %>
<p><%= esc(wizard.getSelectedTransformationMap().getMapName()) %></p>
<form method="post" action="<%= ctx %>/eifImportWizardAddInteraction.do">
  <p><bean:message key="eifImportWizard.sourcePackage"/> <select name="popupSourcePackageId">
  <% for (Object o : list(wizard.getPopupSourcePackageList())) { EDIWizardRoutingObjectInfo r = (EDIWizardRoutingObjectInfo) o; %>
    <option value="<%= r.getPackageId() %>"<%= String.valueOf(r.getPackageId()).equals(wizard.getPopupSourcePackageId()) ? " selected" : "" %>><%= esc(r.getPackageName()) %> <%= esc(r.getPackageVersion()) %></option>
  <% } %></select></p>
  <p><bean:message key="eifImportWizard.targetPackage"/> <select name="popupTargetPackageId">
  <% for (Object o : list(wizard.getPopupTargetPackageList())) { EDIWizardRoutingObjectInfo r = (EDIWizardRoutingObjectInfo) o; %>
    <option value="<%= r.getPackageId() %>"<%= String.valueOf(r.getPackageId()).equals(wizard.getPopupTargetPackageId()) ? " selected" : "" %>><%= esc(r.getPackageName()) %> <%= esc(r.getPackageVersion()) %></option>
  <% } %></select></p>
  <p><bean:message key="eifImportWizard.action"/> <select name="popupActionId">
  <% for (Object o : list(wizard.getPopupActionList())) { EDIWizardActionInfo a = (EDIWizardActionInfo) o; %>
    <option value="<%= a.getActionId() %>"<%= String.valueOf(a.getActionId()).equals(wizard.getPopupActionId()) ? " selected" : "" %>><%= esc(a.getActionName()) %></option>
  <% } %></select></p>
  <input type="submit" value="<bean:message key="eifImportWizard.addInteraction"/>"/>
</form>
<% } %>
</body>
</html>
