<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleUI.forms.FTPUserForm" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- One FTP user (FTPUserNew/Create/Edit/Save, request ftpUserForm): read-only, or the fields
     FTPUserSaveAction reads; mode create (a new user) posts create-update, update posts update.
     Each limit is a choice of session maxLoginNoOptions, maxIdleTimeOptions or
     downLoadUploadCapacityOptions ("0" none, "1" the value typed beside it, else a listed value). --%>
<bcg:module id="ftpserver-module"/>
<% FTPUserForm user = (FTPUserForm) request.getAttribute("ftpUserForm");
   String mode = user.getMode() == null ? "readonly" : user.getMode();
   boolean creating = mode.equalsIgnoreCase("create") || mode.equalsIgnoreCase("create-update");
   boolean editing = creating || mode.equalsIgnoreCase("update");
   String[][] limits = { { "max_login_Number", "maxLoginNoOptions" }, { "max_login_from_same_IP", "maxLoginNoOptions" },
       { "max_idle_time", "maxIdleTimeOptions" }, { "max_upload", "downLoadUploadCapacityOptions" },
       { "max_download", "downLoadUploadCapacityOptions" } }; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ftp.title.user"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/ftp/tabs.jsp"/>
<h2><bean:message key="ftp.title.user"/></h2>
<html:errors/>
<% if (request.getAttribute("serverNotRunningFlag") != null) { %><p><bean:message key="ftp.warning.server.startServer"/></p><% } %>
<% if (!editing) { %><p><a href="<%= request.getContextPath() %>/ftpUserEdit.do?mode=update&amp;userName=<%= java.net.URLEncoder.encode(String.valueOf(user.getUserName()), "UTF-8") %>"><bean:message key="sysadmin.edit"/></a></p><% } %>
<html:form action="/ftpUserSave">
<input type="hidden" name="mode" value="<%= creating ? "create-update" : "update" %>"/>
<table border="1">
  <tr><td><bean:message key="ftp.user.userName"/></td><td><% if (creating) { %><html:text property="userName"/><% } else { %><bean:write name="ftpUserForm" property="userName"/><html:hidden property="userName"/><html:hidden property="rowTS"/><% } %></td></tr>
  <tr><td><bean:message key="ftp.user.rootDir"/></td><td><% if (editing) { %><html:text property="rootDir" size="60"/><% } else { %><bean:write name="ftpUserForm" property="rootDir"/><% } %></td></tr>
  <tr><td><bean:message key="ftp.user.enabled"/></td><td><html:select property="enabledFlg" disabled="<%= !editing %>"><html:option value="1"><bean:message key="sysadmin.true"/></html:option><html:option value="0"><bean:message key="sysadmin.false"/></html:option></html:select></td></tr>
  <tr><td><bean:message key="ftp.user.write"/></td><td><html:select property="writePermissionFlg" disabled="<%= !editing %>"><html:option value="1"><bean:message key="sysadmin.true"/></html:option><html:option value="0"><bean:message key="sysadmin.false"/></html:option></html:select></td></tr>
  <tr><td><bean:message key="ftp.user.dirs"/></td><td><html:select property="dirPermissionFlg" disabled="<%= !editing %>"><html:option value="1"><bean:message key="sysadmin.true"/></html:option><html:option value="0"><bean:message key="sysadmin.false"/></html:option></html:select></td></tr>
  <tr><td><bean:message key="ftp.user.sftp"/></td><td><html:select property="sftpEnabledFlg" disabled="<%= !editing %>"><html:option value="0"><bean:message key="sysadmin.false"/></html:option><html:option value="1"><bean:message key="sysadmin.true"/></html:option></html:select></td></tr>
<% for (int i = 0; i < limits.length; i++) { %>
  <tr><td><bean:message key='<%= "ftp.user." + limits[i][0] %>'/></td><td>
<%   if (editing) { %>
    <html:select property="<%= limits[i][0] %>"><html:options collection="<%= limits[i][1] %>" property="id" labelProperty="name"/></html:select>
    <html:text property='<%= limits[i][0] + "1" %>' size="8"/>
<%   } else { %><bean:write name="ftpUserForm" property="<%= limits[i][0] %>" ignore="true"/><% } %></td></tr>
<% } %>
</table>
<% if (editing) { %><p><html:submit><bean:message key="sysadmin.save"/></html:submit> <a href="<%= request.getContextPath() %>/ftpUserSearchResults.do"><bean:message key="sysadmin.cancel"/></a></p><% } %>
</html:form>
</body>
</html>
