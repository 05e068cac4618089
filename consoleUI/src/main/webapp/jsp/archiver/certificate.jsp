<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- archiver-certificate-detail (request certificateWizardForm): the certificate of an archived
     document. --%>
<bcg:module id="archiver-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="archiver.title.certificate"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/archiver/tabs.jsp"/>
<h2><bean:message key="archiver.title.certificate"/></h2>
<table border="1">
<% String[] props = { "alias", "CN", "O", "OU", "L", "ST", "c", "serialNbr", "startDateLong", "endDateLong", "fingerPrintAlgo", "fingerPrint" };
   for (int i = 0; i < props.length; i++) { %>
  <tr><td><%= props[i] %></td><td><bean:write name="certificateWizardForm" property="<%= props[i] %>" ignore="true"/></td></tr>
<% } %>
</table>
</body>
</html>
