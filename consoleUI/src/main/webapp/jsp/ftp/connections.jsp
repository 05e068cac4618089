<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.ftpuser.FTPConnStatisticsInfo,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The FTP server's connections (FTPConnStatisticsRetrieveAction: session ftpConnectionList;
     successFlag -1 when the server did not answer; ?tips=disconnect&loginId=... disconnects one,
     with disconnectFlag its answer). --%>
<bcg:module id="ftpserver-module"/>
<% String ctx = request.getContextPath();
   List conns = (List) session.getAttribute("ftpConnectionList"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ftp.title.connections"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/ftp/tabs.jsp"/>
<h2><bean:message key="ftp.title.connections"/></h2>
<html:errors/>
<% if (new Integer(-1).equals(request.getAttribute("successFlag"))) { %><p><bean:message key="ftp.notanswering"/></p><% } %>
<% if (request.getAttribute("disconnectFlag") != null) { %><p><bean:message key="ftp.disconnected"/> <%= request.getAttribute("disconnectFlag") %></p><% } %>
<table border="1">
  <tr><th><bean:message key="ftp.conn.loginId"/></th><th><bean:message key="ftp.conn.name"/></th><th><bean:message key="ftp.conn.loginTime"/></th>
      <th><bean:message key="ftp.conn.lastAccess"/></th><th><bean:message key="ftp.conn.address"/></th><th></th></tr>
<% for (int i = 0; conns != null && i < conns.size(); i++) {
     FTPConnStatisticsInfo c = (FTPConnStatisticsInfo) conns.get(i); %>
  <tr><td><%= ResponseUtils.filter(c.getLoginId()) %></td><td><%= ResponseUtils.filter(c.getLogin_Name()) %></td>
      <td><%= ResponseUtils.filter(c.getLogin_Time()) %></td><td><%= ResponseUtils.filter(c.getLast_Access_Time()) %></td>
      <td><%= ResponseUtils.filter(c.getClient_IP_Address()) %></td>
      <td><a href="<%= ctx %>/ftpConnStatistics.do?tips=disconnect&amp;loginId=<%= java.net.URLEncoder.encode(String.valueOf(c.getLoginId()), "UTF-8") %>"><bean:message key="ftp.conn.disconnect"/></a></td></tr>
<% } %>
</table>
</body>
</html>
