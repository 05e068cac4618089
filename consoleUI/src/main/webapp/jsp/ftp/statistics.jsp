<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The FTP server's statistics (FTPStatisticsResetAction, request ftpStatisticsForm; mode=reset
     resets them, with resetFlag the server's answer; successFlag -1 when it did not answer). --%>
<bcg:module id="ftpserver-module"/>
<% String[] stats = { "server_start_time", "no_0f_dirs_created", "no_0f_dirs_removed", "no_0f_files_uploaded",
       "no_0f_files_downloaded", "no_0f_files_deleted", "uploaded_bytes", "downloaded_bytes", "current_logins",
       "total_logins", "total_failed_logins", "current_connections", "total_connections" }; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ftp.title.statistics"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/ftp/tabs.jsp"/>
<h2><bean:message key="ftp.title.statistics"/></h2>
<html:errors/>
<% if (new Integer(-1).equals(request.getAttribute("successFlag"))) { %><p><bean:message key="ftp.notanswering"/></p><% } %>
<% if (request.getAttribute("resetFlag") != null) { %><p><bean:message key="ftp.stats.resetDone"/> <%= request.getAttribute("resetFlag") %></p><% } %>
<table border="1">
<% for (int i = 0; i < stats.length; i++) { %>
  <tr><td><bean:message key='<%= "ftp.stats." + stats[i] %>'/></td><td><bean:write name="ftpStatisticsForm" property="<%= stats[i] %>"/></td></tr>
<% } %>
</table>
<p><a href="<%= request.getContextPath() %>/ftpStatistics.do?mode=reset"><bean:message key="ftp.stats.reset"/></a></p>
</body>
</html>
