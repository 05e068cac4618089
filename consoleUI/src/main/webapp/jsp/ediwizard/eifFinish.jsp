<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- EIF import wizard, finish (EDIImportWizardFinishAction): the interactions it made
     (createdInteractions). --%>
<bcg:module id="channel-module"/>
<%@ include file="eifHeader.jspf" %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="eifImportWizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="eifImportWizard.title"/></h2>
<html:errors/>
<h3><bean:message key="eifImportWizard.created"/></h3>
<% for (Object o : list(session.getAttribute("createdInteractions"))) { %>
<%= esc(o) %><br/>
<% } %>
<p><a href="<%= ctx %>/eifImportWizardInit.do"><bean:message key="eifImportWizard.title"/></a></p>
</body>
</html>
