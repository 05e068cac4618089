<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,java.net.URLEncoder,com.ibm.bcg.consoleEJB.ftpuser.FTPUserInfo,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- FTP users (FTPUserSearchInit/FTPUserSearchResults, session ftpUserSearchForm): the search by
     name (* for any text) and the users found (session ftpuserResultsList). --%>
<bcg:module id="ftpserver-module"/>
<% String ctx = request.getContextPath();
   List users = (List) session.getAttribute("ftpuserResultsList"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ftp.title.users"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/ftp/tabs.jsp"/>
<h2><bean:message key="ftp.title.users"/></h2>
<html:errors/>
<html:form action="/ftpUserSearchResults">
  <bean:message key="ftp.user.userName"/> <html:text property="ftpUserName"/>
  <bean:message key="ftp.user.pageSize"/> <html:text property="pageSize" size="4"/>
  <html:submit><bean:message key="ftp.user.search"/></html:submit>
</html:form>
<p><a href="<%= ctx %>/ftpUserNew.do?mode=create"><bean:message key="ftp.user.new"/></a></p>
<% if (users != null) { %>
<table border="1">
  <tr><th><bean:message key="ftp.user.userName"/></th><th><bean:message key="ftp.user.enabled"/></th><th></th></tr>
<%   for (int i = 0; i < users.size(); i++) {
       FTPUserInfo u = (FTPUserInfo) users.get(i);
       String name = URLEncoder.encode(u.getUserName(), "UTF-8");
       boolean enabled = u.getEnabledFlg() != null && u.getEnabledFlg().intValue() == 1; %>
  <tr><td><a href="<%= ctx %>/ftpUserEdit.do?userName=<%= name %>"><%= ResponseUtils.filter(u.getUserName()) %></a></td>
      <td><bean:message key='<%= enabled ? "sysadmin.true" : "sysadmin.false" %>'/>
          (<a href="<%= ctx %>/ftpUserSave.do?tips=<%= URLEncoder.encode("ftp&" + (enabled ? "disable" : "enable") + "&" + u.getUserName(), "UTF-8") %>"><bean:message key='<%= enabled ? "ftp.user.disable" : "ftp.user.enable" %>'/></a>)</td>
      <td><a href="<%= ctx %>/ftpUserEdit.do?userName=<%= name %>&amp;mode=update"><bean:message key="sysadmin.edit"/></a></td></tr>
<%   } %>
</table>
<%   if (users.isEmpty()) { %><p><bean:message key="ftp.user.none"/></p><% } %>
<% } %>
</body>
</html>
