<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Start and stop of the FTP and SFTP servers (FTPServerStartStopAction: serverType, stopOrStart;
     request attributes start/stop FTP/SFTP ServerFlag with the server's answer). --%>
<bcg:module id="ftpserver-module"/>
<% String ctx = request.getContextPath();
   String[] flags = { "startFTPServerFlag", "stopFTPServerFlag", "startSFTPServerFlag", "stopSFTPServerFlag" }; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ftp.title.server"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/ftp/tabs.jsp"/>
<h2><bean:message key="ftp.title.server"/></h2>
<html:errors/>
<% for (int i = 0; i < flags.length; i++) {
     if (request.getAttribute(flags[i]) != null) { %>
<p><bean:message key='<%= "ftp.server." + flags[i] %>'/> <%= request.getAttribute(flags[i]) %></p>
<%   }
   } %>
<ul>
  <li>FTP: <a href="<%= ctx %>/ftpServerStartStop.do?serverType=FTP&amp;stopOrStart=1"><bean:message key="ftp.server.start"/></a> |
      <a href="<%= ctx %>/ftpServerStartStop.do?serverType=FTP&amp;stopOrStart=0"><bean:message key="ftp.server.stop"/></a></li>
  <li>SFTP: <a href="<%= ctx %>/ftpServerStartStop.do?serverType=SFTP&amp;stopOrStart=1"><bean:message key="ftp.server.start"/></a> |
      <a href="<%= ctx %>/ftpServerStartStop.do?serverType=SFTP&amp;stopOrStart=0"><bean:message key="ftp.server.stop"/></a></li>
</ul>
</body>
</html>
