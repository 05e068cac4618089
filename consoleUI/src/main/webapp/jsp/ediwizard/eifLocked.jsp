<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- EIF import wizard: another session holds the wizard. --%>
<bcg:module id="channel-module"/>
<%@ include file="eifHeader.jspf" %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="eifImportWizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="eifImportWizard.title"/></h2>
<html:errors/>
<p><bean:message key="eifImportWizard.locked"/></p>
<p><a href="<%= ctx %>/eifImportWizardUnlock.do"><bean:message key="eifImportWizard.unlock"/></a></p>
</body>
</html>
