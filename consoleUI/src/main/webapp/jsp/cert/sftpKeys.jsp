<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The hub's SFTP server key (UploadSFTPKeysInitAction / SaveSFTPKeysAction, the session's
     CertificateWizardForm; the request's success names the message of a saved or removed key). --%>
<bcg:module id="certificate-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="certificate.sftp.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="certificate.sftp.title"/></h2>
<html:errors/>
<% String success = (String) request.getAttribute("success");
   if (success != null) { %><p><bean:message key="<%= success %>"/></p><% } %>
<logic:notEmpty name="CertificateWizardForm" property="SFTPKeyId">
<p><bean:message key="certificate.sftp.stored"/>
   <html:link action="/downloadSFTPKey"><bean:message key="certificate.sftp.download"/></html:link></p>
</logic:notEmpty>
<logic:empty name="CertificateWizardForm" property="SFTPKeyId">
<p><bean:message key="certificate.sftp.none"/></p>
</logic:empty>
<html:form action="/saveSFTPKeys" enctype="multipart/form-data">
  <%-- posted only for a stored key: an empty id would be read as key 0 --%>
  <logic:notEmpty name="CertificateWizardForm" property="SFTPKeyId">
  <html:hidden property="SFTPKeyId"/>
  <html:hidden property="rowts"/>
  </logic:notEmpty>
  <bean:message key="certificate.sftp.file"/> <html:file property="privateKey"/><br/>
  <bean:message key="certificate.sftp.password"/> <html:password property="password" redisplay="false"/><br/>
  <logic:notEmpty name="CertificateWizardForm" property="SFTPKeyId">
  <html:checkbox property="removeSFTPKey"/><bean:message key="certificate.sftp.remove"/><br/>
  </logic:notEmpty>
  <html:submit><bean:message key="certificate.save"/></html:submit>
</html:form>
</body>
</html>
