<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The FTP server screens' own navigation, included by each of them. --%>
<% String ctx = request.getContextPath();
   String[] pages = { "defaultListenerProperty", "clientAuthListenerProperty", "ftpConnectionProperty", "ftpEventProperty",
       "ftpOtherProperty", "sftpProperty" }; %>
<p class="tabs">
<% for (int i = 0; i < pages.length; i++) { %>
  <a href="<%= ctx %>/<%= pages[i] %>Init.do"><bean:message key='<%= "ftp.title." + pages[i] %>'/></a> |
<% } %>
  <a href="<%= ctx %>/ipRestrictorInit.do"><bean:message key="ftp.title.ipRestrictor"/></a> |
  <a href="<%= ctx %>/ftpUserSearchInit.do"><bean:message key="ftp.title.users"/></a> |
  <a href="<%= ctx %>/ftpConnStatistics.do"><bean:message key="ftp.title.connections"/></a> |
  <a href="<%= ctx %>/ftpStatistics.do"><bean:message key="ftp.title.statistics"/></a> |
  <a href="<%= ctx %>/ftpDBPropertiesRetrieve.do"><bean:message key="ftp.title.dbProperties"/></a> |
  <a href="<%= ctx %>/ftpServerStartStop.do"><bean:message key="ftp.title.server"/></a>
</p>
