<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.archiver.ArchiverInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- archiver-report (request taskList, session pagingInfo): the archiver's runs, newest first, each
     linked to what it purged. --%>
<bcg:module id="archiver-module"/>
<% String ctx = request.getContextPath();
   List tasks = (List) request.getAttribute("taskList"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="archiver.title.report"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/archiver/tabs.jsp"/>
<h2><bean:message key="archiver.title.report"/></h2>
<table border="1">
  <tr><th><bean:message key="archiver.label.task"/></th><th><bean:message key="archiver.label.started"/></th>
      <th><bean:message key="archiver.label.completed"/></th><th><bean:message key="archiver.label.status"/></th></tr>
<% for (int i = 0; tasks != null && i < tasks.size(); i++) {
     ArchiverInfo t = (ArchiverInfo) tasks.get(i);
     String started = t.getStartTimestamp() == null ? "" : t.getStartTimestamp().toString();
     String completed = t.getEndTimestamp() == null ? "" : t.getEndTimestamp().toString(); %>
  <tr><td><a href="<%= ctx %>/archiverDetailReport.do?taskId=<%= t.getTaskId() %>&status=<%= t.getArchiverStatus() %>&startedTS=<%= java.net.URLEncoder.encode(started, "UTF-8") %>&completedTS=<%= java.net.URLEncoder.encode(completed, "UTF-8") %>"><%= t.getTaskId() %></a></td>
      <td><%= started %></td><td><%= completed %></td><td><bean:message key='<%= "archiver.status." + t.getArchiverStatus() %>'/></td></tr>
<% } %>
</table>
<jsp:include page="/jsp/archiver/pages.jsp"><jsp:param name="action" value="/archiverReport.do"/></jsp:include>
</body>
</html>
