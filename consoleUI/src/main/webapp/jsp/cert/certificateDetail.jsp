<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- One certificate (CertificateEditAction's certificateWizardForm). --%>
<bcg:module id="certificate-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="certificate.detail.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="certificate.detail.title"/></h2>
<html:errors/>
<table border="1">
  <tr><th><bean:message key="certificate.alias"/></th><td><bean:write name="certificateWizardForm" property="alias" ignore="true"/></td></tr>
  <tr><th><bean:message key="certificate.subject"/></th><td>CN=<bean:write name="certificateWizardForm" property="CN" ignore="true"/>,
      OU=<bean:write name="certificateWizardForm" property="OU" ignore="true"/>, O=<bean:write name="certificateWizardForm" property="o" ignore="true"/>,
      L=<bean:write name="certificateWizardForm" property="l" ignore="true"/>, ST=<bean:write name="certificateWizardForm" property="ST" ignore="true"/>,
      C=<bean:write name="certificateWizardForm" property="c" ignore="true"/></td></tr>
  <tr><th><bean:message key="certificate.validFrom"/></th><td><bean:write name="certificateWizardForm" property="startDateLong" ignore="true"/></td></tr>
  <tr><th><bean:message key="certificate.validTo"/></th><td><bean:write name="certificateWizardForm" property="endDateLong" ignore="true"/></td></tr>
  <tr><th><bean:message key="certificate.fingerPrint"/></th><td><bean:write name="certificateWizardForm" property="fingerPrintAlgo" ignore="true"/>
      <bean:write name="certificateWizardForm" property="fingerPrint" ignore="true"/></td></tr>
  <tr><th><bean:message key="certificate.serialNbr"/></th><td><bean:write name="certificateWizardForm" property="serialNbr" ignore="true"/></td></tr>
  <tr><th><bean:message key="certificate.uses"/></th><td>
      <logic:equal name="certificateWizardForm" property="digSigFlg" value="true"><bean:message key="certificate.use.digSig"/></logic:equal>
      <logic:equal name="certificateWizardForm" property="encryptFlg" value="true"><bean:message key="certificate.use.encrypt"/></logic:equal>
      <logic:equal name="certificateWizardForm" property="SSLFlg" value="true"><bean:message key="certificate.use.ssl"/></logic:equal>
      <logic:equal name="certificateWizardForm" property="rootCertFlg" value="true"><bean:message key="certificate.use.root"/></logic:equal></td></tr>
  <tr><th><bean:message key="certificate.enabled"/></th><td><bean:write name="certificateWizardForm" property="enableFlg" ignore="true"/></td></tr>
</table>
<h3><bean:message key="certificate.edit"/></h3>
<bean:define id="f" name="certificateWizardForm" type="com.ibm.bcg.consoleUI.forms.CertificateWizardForm"/>
<form method="post" action="<%= request.getContextPath() %>/certificateUpdate.do">
  <input type="hidden" name="certId" value="<%= f.getCertId() %>"/>
  <input type="hidden" name="partnerId" value="<%= f.getPartnerId() == null ? "" : f.getPartnerId().toString() %>"/>
  <input type="hidden" name="timeStamp" value="<%= f.getTimeStamp() %>"/>
  <% String[] dt = f.getDestType(); for (int i = 0; dt != null && i < dt.length; i++) { %>
  <input type="hidden" name="destType" value="<%= dt[i] %>"/><% } %>
  <bean:message key="certificate.alias"/> <input type="text" name="alias" value="<%= f.getAlias() == null ? "" : f.getAlias() %>"/><br/>
  <input type="checkbox" name="digSigFlg" value="true" <%= f.getDigSigFlg() ? "checked" : "" %>/><bean:message key="certificate.use.digSig"/>
  <input type="checkbox" name="encryptFlg" value="true" <%= f.getEncryptFlg() ? "checked" : "" %>/><bean:message key="certificate.use.encrypt"/>
  <input type="checkbox" name="SSLFlg" value="true" <%= f.getSSLFlg() ? "checked" : "" %>/><bean:message key="certificate.use.ssl"/>
  <input type="checkbox" name="rootCertFlg" value="true" <%= f.getRootCertFlg() ? "checked" : "" %>/><bean:message key="certificate.use.root"/><br/>
  <input type="checkbox" name="enableFlg" value="true" <%= f.getEnableFlg() ? "checked" : "" %>/><bean:message key="certificate.enabled"/><br/>
  <bean:message key="certificate.primary"/>
  <select name="priSecFlag">
    <% String psf = f.getPriSecFlag(); int ps = psf == null || psf.trim().equals("") ? -1 : Integer.parseInt(psf.trim()); %>
    <option value="1" <%= ps == 1 ? "selected" : "" %>><bean:message key="certificate.primary.1"/></option>
    <option value="2" <%= ps == 2 ? "selected" : "" %>><bean:message key="certificate.primary.2"/></option>
    <option value="-1" <%= ps != 1 && ps != 2 ? "selected" : "" %>><bean:message key="certificate.primary.none"/></option>
  </select><br/>
  <input type="submit" name="save" value="<bean:message key="certificate.save"/>"/>
</form>
<p><html:link action="/certificateList"><bean:message key="certificate.list.title"/></html:link></p>
</body>
</html>
