<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.certificate.CertificateInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The certificates of the partner opened (CertificateListAction's session certificateList). --%>
<bcg:module id="certificate-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="certificate.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="certificate.list.title"/></h2>
<html:errors/>
<p><html:link action="/certificateWizardFileLoad"><bean:message key="certificate-wizard.upload"/></html:link> |
   <html:link action="/uploadSFTPKeysInit"><bean:message key="certificate.sftp.title"/></html:link> |
   <html:link action="/setList"><bean:message key="certificate-set.list.title"/></html:link> |
   <html:link action="/certificateManagement"><bean:message key="certificate-set.management"/></html:link></p>
<% if ("Yes".equals(request.getAttribute("canDelete"))) { %>
<p><bean:message key="certificate.delete.used"/>
   <a href="<%= request.getContextPath() %>/certificateDelete.do?canDelete=Yes&certId=<%= request.getAttribute("certId") %>"><bean:message key="certificate.delete"/></a></p>
<% } %>
<% List list = (List) session.getAttribute("certificateList");
   if (list == null || list.isEmpty()) { %>
<p><bean:message key="certificate.list.empty"/></p>
<% } else { %>
<table border="1">
  <tr><th><bean:message key="certificate.alias"/></th><th><bean:message key="certificate.subject"/></th>
      <th><bean:message key="certificate.uses"/></th><th><bean:message key="certificate.validTo"/></th>
      <th><bean:message key="certificate.enabled"/></th><th><bean:message key="certificate.primary"/></th><th></th></tr>
<% for (int i = 0; i < list.size(); i++) {
       CertificateInfo c = (CertificateInfo) list.get(i); %>
  <tr><td><a href="<%= request.getContextPath() %>/certificateEdit.do?certId=<%= c.getCertId() %>"><%= c.getAlias() == null ? "" : c.getAlias() %></a></td>
      <td><%= c.getCN() == null ? "" : c.getCN() %><%= c.getO() == null ? "" : ", " + c.getO() %></td>
      <td><% if (c.getDigSigFlg()) { %><bean:message key="certificate.use.digSig"/> <% } %>
          <% if (c.getEncryptFlg()) { %><bean:message key="certificate.use.encrypt"/> <% } %>
          <% if (c.getSSLFlg()) { %><bean:message key="certificate.use.ssl"/> <% } %>
          <% if (c.getRootCertFlg()) { %><bean:message key="certificate.use.root"/><% } %></td>
      <td><%= c.getEndDate() == null ? "" : c.getEndDate().toString() %></td>
      <td><%= c.getEnableFlg() ? "X" : "" %></td>
      <td><%= c.getPriSecFlag() == null ? "" : c.getPriSecFlag().toString() %></td>
      <td><a href="<%= request.getContextPath() %>/certificateDelete.do?canDelete=No&certId=<%= c.getCertId() %>"><bean:message key="certificate.delete"/></a></td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
