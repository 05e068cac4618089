<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- EIF import wizard, FA maps (EDIImportWizardFaMapsAction): the FA maps the import brought,
     then the finish (EDIImportWizardFinishAction). --%>
<bcg:module id="channel-module"/>
<%@ include file="eifHeader.jspf" %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="eifImportWizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="eifImportWizard.title"/></h2>
<html:errors/>
<h3><bean:message key="eifImportWizard.faMaps"/></h3>
<% for (Object o : list(session.getAttribute("faMapVector"))) { EDIMapInfo m = (EDIMapInfo) o; %>
<%= esc(m.getMapName()) %> <%= esc(m.getMapDescription()) %><br/>
<% } %>
<form method="post" action="<%= ctx %>/eifImportWizardFinish.do">
  <p><input type="submit" value="<bean:message key="eifImportWizard.finish"/>"/></p>
</form>
<p><a href="<%= ctx %>/eifImportWizardCancel.do"><bean:message key="eifImportWizard.cancel"/></a></p>
</body>
</html>
