<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleUI.forms.FtpConfigForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A partner's FTP configuration (its FTP server user): shown (FtpConfigAction; mode "readonly",
     the session's ftpConfigInfo when it has one), new (FtpConfigNewAction, posted to
     FtpConfigCreateAction, which puts the stored password in the request's newPassword) or edited
     (FtpConfigEditAction, posted to FtpConfigSaveAction). --%>
<bcg:module id="partner-module"/>
<% FtpConfigForm form = (FtpConfigForm) request.getAttribute("ftpConfigForm");
   String mode = form == null ? "readonly" : form.getMode();
   String pid = request.getParameter("partnerId") != null ? request.getParameter("partnerId")
       : form == null || form.getPartnerId() == null ? "" : form.getPartnerId();
   String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ftpConfig.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="ftpConfig.title"/></h2>
<p><a href="<%= ctx %>/partnerEdit.do?partnerId=<%= pid %>&mode=readonly"><bean:message key="partner.edit.title"/></a></p>
<html:errors/>
<p><bean:message key="ftpConfig.user"/></p>
<% if (request.getAttribute("newPassword") != null) { %>
<p><bean:message key="ftpConfig.newPassword" arg0="<%= (String) request.getAttribute(\"newPassword\") %>"/></p>
<% } %>
<% if ("create".equals(mode) || "readwrite".equals(mode)) { %>
<html:form action="<%= \"create\".equals(mode) ? \"/ftpConfigCreate\" : \"/ftpConfigSave\" %>">
  <input type="hidden" name="partnerId" value="<%= pid %>"/>
  <input type="hidden" name="mode" value="<%= mode %>"/>
  <table>
    <tr><td><bean:message key="ftpConfig.password"/></td><td><html:password property="ftpPassword" redisplay="false"/></td></tr>
  </table>
  <html:submit><bean:message key="partner.save"/></html:submit>
</html:form>
<% } else if (session.getAttribute("ftpConfigInfo") != null) { %>
<table>
  <tr><td><bean:message key="ftpConfig.password"/></td><td>********</td></tr>
</table>
<p><a href="<%= ctx %>/ftpConfigEdit.do?partnerId=<%= pid %>"><bean:message key="partner.edit"/></a></p>
<% } else { %>
<p><bean:message key="ftpConfig.none"/> <a href="<%= ctx %>/ftpConfigNew.do?partnerId=<%= pid %>"><bean:message key="ftpConfig.new"/></a></p>
<% } %>
</body>
</html>
