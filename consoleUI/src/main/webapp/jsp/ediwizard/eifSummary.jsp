<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- EIF import wizard, summary (EDIImportWizardEIFImportAction): the maps the import brought;
     the validation maps checked as defaults go to EDIImportWizardValidationMapsAction as
     selectedDefaultMapIds (_id_ each). --%>
<bcg:module id="channel-module"/>
<%@ include file="eifHeader.jspf" %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="eifImportWizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="eifImportWizard.title"/></h2>
<html:errors/>
<form method="post" action="<%= ctx %>/eifImportWizardValidationMaps.do"
      onsubmit="eifIds(this, 'defaultMap', 'selectedDefaultMapIds', true)">
  <input type="hidden" name="selectedDefaultMapIds" value=""/>
  <input type="hidden" name="forward" value="eifImportWizardTransformationMapsAction"/>
  <h3><bean:message key="eifImportWizard.validationMaps"/></h3>
  <% for (Object o : list(session.getAttribute("validationMapVector"))) { EDIMapInfo m = (EDIMapInfo) o; %>
  <input type="checkbox" name="defaultMap" value="<%= esc(m.getMapId()) %>"<%= m.isDefault() ? " checked" : "" %>/> <%= esc(m.getMapName()) %> <%= esc(m.getMapDescription()) %><br/>
  <% } %>
  <h3><bean:message key="eifImportWizard.transformationMaps"/></h3>
  <% for (Object o : list(session.getAttribute("transformationMapVector"))) { EDIMapInfo m = (EDIMapInfo) o; %>
  <%= esc(m.getMapName()) %> <%= esc(m.getMapDescription()) %><br/>
  <% } %>
  <h3><bean:message key="eifImportWizard.faMaps"/></h3>
  <% for (Object o : list(session.getAttribute("faMapVector"))) { EDIMapInfo m = (EDIMapInfo) o; %>
  <%= esc(m.getMapName()) %><br/>
  <% } %>
  <p><input type="submit" value="<bean:message key="eifImportWizard.next"/>"/></p>
</form>
<p><a href="<%= ctx %>/eifImportWizardCancel.do"><bean:message key="eifImportWizard.cancel"/></a></p>
</body>
</html>
