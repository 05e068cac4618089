<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The FTP server's database settings (FTPDBPropertiesRetrieve/Save, request ftpDBPropertiesForm;
     sucessFlag is the save's answer, -1 a failure). --%>
<bcg:module id="ftpserver-module"/>
<% boolean editing = "readwrite".equalsIgnoreCase(((com.ibm.bcg.consoleUI.forms.FTPDBPropertiesForm) request.getAttribute("ftpDBPropertiesForm")).getMode()); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ftp.title.dbProperties"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/ftp/tabs.jsp"/>
<h2><bean:message key="ftp.title.dbProperties"/></h2>
<html:errors/>
<% if (request.getAttribute("sucessFlag") != null) { %><p><bean:message key='<%= new Integer(-1).equals(request.getAttribute("sucessFlag")) ? "ftp.db.saveFailed" : "ftp.saved" %>'/></p><% } %>
<% if (!editing) { %><p><a href="<%= request.getContextPath() %>/ftpDBPropertiesRetrieve.do?mode=readwrite"><bean:message key="sysadmin.edit"/></a></p><% } %>
<html:form action="/ftpDBPropertiesSave">
<table border="1">
  <tr><td><bean:message key="ftp.db.hostname"/></td><td><% if (editing) { %><html:text property="bcg_config_db_hostname"/><% } else { %><bean:write name="ftpDBPropertiesForm" property="bcg_config_db_hostname"/><% } %></td></tr>
  <tr><td><bean:message key="ftp.db.user"/></td><td><% if (editing) { %><html:text property="bcg_config_db_user"/><% } else { %><bean:write name="ftpDBPropertiesForm" property="bcg_config_db_user"/><% } %></td></tr>
  <tr><td><bean:message key="ftp.db.password"/></td><td><% if (editing) { %><html:password property="bcg_config_db_password" redisplay="false"/><% } else { %>******<% } %></td></tr>
  <tr><td><bean:message key="ftp.db.mgmtPort"/></td><td><% if (editing) { %><html:text property="bcg_config_ftpmanagement_port"/><% } else { %><bean:write name="ftpDBPropertiesForm" property="bcg_config_ftpmanagement_port"/><% } %></td></tr>
</table>
<% if (editing) { %><p><html:submit><bean:message key="sysadmin.save"/></html:submit> <a href="<%= request.getContextPath() %>/ftpDBPropertiesRetrieve.do"><bean:message key="sysadmin.cancel"/></a></p><% } %>
</html:form>
</body>
</html>
