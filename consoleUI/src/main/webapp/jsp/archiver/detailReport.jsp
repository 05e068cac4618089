<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.archiver.ArchiverInfo,com.ibm.bcg.consoleEJB.archiver.ArchiveCriteriaInfo,com.ibm.bcg.consoleUI.forms.ArchiverForm" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- archiver-detail-report (session archiverForm, tableList, paramsList, taskId): one run, its
     settings and criteria, and what it purged table by table. --%>
<bcg:module id="archiver-module"/>
<% ArchiverForm f = (ArchiverForm) session.getAttribute("archiverForm");
   List tables = (List) session.getAttribute("tableList");
   List params = (List) session.getAttribute("paramsList"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="archiver.title.detailReport"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/archiver/tabs.jsp"/>
<h2><bean:message key="archiver.title.detailReport"/> <%= session.getAttribute("taskId") %></h2>
<p><bean:message key="archiver.label.status"/>: <bean:message key='<%= "archiver.status." + f.getArchiverStatus() %>'/>
  | <bean:message key="archiver.label.started"/>: <%= f.getCreateDate() %> | <bean:message key="archiver.label.completed"/>: <%= f.getCompletedTimestamp() %>
  | <bean:message key="archiver.label.retentionPeriod"/>: <%= f.getRetentionPeriod() %>
  | <bean:message key="archiver.label.copyFlag"/>: <bean:message key='<%= "archiver.copyFlag." + f.getCopyFlag() %>'/></p>
<table border="1">
  <tr><th><bean:message key="archiver.label.table"/></th><th><bean:message key="archiver.label.rowsPurged"/></th>
      <th><bean:message key="archiver.label.cutoffDate"/></th><th><bean:message key="archiver.label.procName"/></th><th><bean:message key="archiver.label.logMsg"/></th></tr>
<% for (int i = 0; tables != null && i < tables.size(); i++) {
     ArchiverInfo t = (ArchiverInfo) tables.get(i); %>
  <tr><td><%= t.getTableName() %></td><td><%= t.getRowsPurged() %></td><td><%= t.getCutoffDate() == null ? "" : t.getCutoffDate().toString() %></td>
      <td><%= t.getProcName() == null ? "" : t.getProcName() %></td><td><%= t.getLogMsg() == null ? "" : t.getLogMsg() %></td></tr>
<% } %>
</table>
<h3><bean:message key="archiver.title.criteria"/></h3>
<table border="1">
<% for (int i = 0; params != null && i < params.size(); i++) {
     ArchiveCriteriaInfo c = (ArchiveCriteriaInfo) params.get(i);
     if (c.getParameterId() == null) { %>
  <tr><td><bean:message key="archiver.label.criteria.all"/></td></tr>
<%   } else { %>
  <tr><td><%= c.getFromPartnerName() %></td><td><%= c.getPackageName() %></td><td><%= c.getProtocol() %></td><td><%= c.getProcess() %></td></tr>
<%   }
   } %>
</table>
</body>
</html>
