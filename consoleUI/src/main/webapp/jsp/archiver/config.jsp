<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleUI.forms.ArchiverForm,com.ibm.bcg.consoleEJB.archiver.ArchiveCriteriaInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- archiver-config (session archiverForm, session paramsList): the archiver's schedule,
     destinations, retention and status, read-only or (mode readwrite) the fields its save reads;
     status changes; the archive criteria with their edit and delete links. --%>
<bcg:module id="archiver-module"/>
<% String ctx = request.getContextPath();
   ArchiverForm f = (ArchiverForm) session.getAttribute("archiverForm");
   boolean editing = "readwrite".equalsIgnoreCase(f.getMode());
   List params = (List) session.getAttribute("paramsList"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="archiver.title.config"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/archiver/tabs.jsp"/>
<h2><bean:message key="archiver.title.config"/></h2>
<html:errors/>
<p><bean:message key="archiver.label.status"/>: <b><bean:message key='<%= "archiver.status." + f.getArchiverStatus() %>'/></b>
  | <bean:message key="archiver.label.lastRun"/>: <%= f.getLastRunTimestamp() == null ? "" : f.getLastRunTimestamp().toString() %>
  | <bean:message key="archiver.label.nextRun"/>: <%= f.getNextRunTimestamp() == null ? "" : f.getNextRunTimestamp().toString() %></p>
<% if (!editing) {
     int[] statuses = { 1, 3, 5 };
     for (int i = 0; i < statuses.length; i++) { %>
<form action="<%= ctx %>/archiverChangeStatus.do" method="post" style="display:inline">
  <input type="hidden" name="fromIntermediatePage" value=""/><input type="hidden" name="status" value="<%= statuses[i] %>"/>
  <input type="submit" value="<bean:message key='<%= "archiver.action.status." + statuses[i] %>'/>"/>
</form>
<%   } %>
<p><a href="<%= ctx %>/archiverEdit.do?showhideFlag=<%= f.getCopyFlag() == 0 ? "show" : "hide" %>&fromIntermediatePage="><bean:message key="sysadmin.edit"/></a></p>
<% } %>
<html:form action="/archiverSave">
<table border="1">
  <tr><td><bean:message key="archiver.label.copyFlag"/></td><td>
    <% if (editing) { %><html:select property="copyFlag"><html:option value="0"><bean:message key="archiver.copyFlag.0"/></html:option><html:option value="1"><bean:message key="archiver.copyFlag.1"/></html:option></html:select>
    <% } else { %><bean:message key='<%= "archiver.copyFlag." + f.getCopyFlag() %>'/><% } %></td></tr>
  <tr><td><bean:message key="archiver.label.fileDest"/></td><td><% if (editing) { %><html:text property="fileDest" size="60"/><% } else { %><bean:write name="archiverForm" property="fileDest" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="archiver.label.dbDest"/></td><td><% if (editing) { %><html:text property="dbDest" size="60"/><% } else { %><bean:write name="archiverForm" property="dbDest" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="archiver.label.retentionPeriod"/></td><td><% if (editing) { %><html:text property="retentionPeriod" size="6"/><% } else { %><bean:write name="archiverForm" property="retentionPeriod"/><% } %></td></tr>
  <tr><td><bean:message key="archiver.label.dayOfMonth"/></td><td><% if (editing) { %><html:text property="dayOfMonth" size="20"/><% } else { %><bean:write name="archiverForm" property="dayOfMonth" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="archiver.label.dayOfWeek"/></td><td><% if (editing) { %><html:text property="dayOfWeek" size="20"/><% } else { %><bean:write name="archiverForm" property="dayOfWeek" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="archiver.label.time"/></td><td><% if (editing) { %><html:text property="hourOpt" size="4"/> : <html:text property="minuteOpt" size="4"/><% } else { %><bean:write name="archiverForm" property="hourOpt" ignore="true"/> : <bean:write name="archiverForm" property="minuteOpt" ignore="true"/><% } %></td></tr>
</table>
<% if (editing) { %>
<p><html:submit><bean:message key="sysadmin.save"/></html:submit> <a href="<%= ctx %>/archiverConfigInit.do"><bean:message key="sysadmin.cancel"/></a></p>
<% } %>
</html:form>

<h3><bean:message key="archiver.title.criteria"/></h3>
<p><a href="<%= ctx %>/archiverCriteriaInit.do"><bean:message key="archiver.action.criteria.add"/></a></p>
<table border="1">
  <tr><th><bean:message key="archiver.label.partner"/></th><th><bean:message key="archiver.label.package"/></th>
      <th><bean:message key="archiver.label.protocol"/></th><th><bean:message key="archiver.label.process"/></th><th></th></tr>
<% for (int i = 0; params != null && i < params.size(); i++) {
     ArchiveCriteriaInfo c = (ArchiveCriteriaInfo) params.get(i);
     if (c.getParameterId() == null) { %>
  <tr><td colspan="5"><bean:message key="archiver.label.criteria.all"/></td></tr>
<%     continue;
     } %>
  <tr><td><%= c.getFromPartnerName() %></td><td><%= c.getPackageName() %> (<%= c.getPackageVersion() %>)</td>
      <td><%= c.getProtocol() %> (<%= c.getProtocolVersion() %>)</td><td><%= c.getProcess() %> (<%= c.getProcessVersion() %>)</td>
      <td><a href="<%= ctx %>/archiverCriteriaEdit.do?paramId=<%= c.getParameterId() %>&partnerId=<%= c.getFromPartnerId() %>&partnerName=<%= java.net.URLEncoder.encode(String.valueOf(c.getFromPartnerName()), "UTF-8") %>&packageId=<%= c.getPackageId() %>&protocolId=<%= c.getProtocolID() %>&processId=<%= c.getProcessID() %>&protocol=<%= java.net.URLEncoder.encode(String.valueOf(c.getProtocol()), "UTF-8") %>&protocolVersion=<%= java.net.URLEncoder.encode(String.valueOf(c.getProtocolVersion()), "UTF-8") %>&process=<%= java.net.URLEncoder.encode(String.valueOf(c.getProcess()), "UTF-8") %>&processVersion=<%= java.net.URLEncoder.encode(String.valueOf(c.getProcessVersion()), "UTF-8") %>"><bean:message key="sysadmin.edit"/></a>
        | <a href="<%= ctx %>/archiverCriteriaDelete.do?paramId=<%= c.getParameterId() %>"><bean:message key="archiver.action.delete"/></a></td></tr>
<% } %>
</table>
</body>
</html>
