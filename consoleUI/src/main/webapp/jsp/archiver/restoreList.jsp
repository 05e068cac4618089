<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.archiver.ArchiverRestoreInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- archiver-restore-list (session restoredDocsList, pagingInfo): the restored documents, each
     linked to its message. --%>
<bcg:module id="archiver-module"/>
<% String ctx = request.getContextPath();
   List docs = (List) session.getAttribute("restoredDocsList"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="archiver.title.restoredDocuments"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/archiver/tabs.jsp"/>
<h2><bean:message key="archiver.title.restoredDocuments"/></h2>
<table border="1">
  <tr><th><bean:message key="archiver.label.document"/></th><th><bean:message key="archiver.label.partner"/></th>
      <th><bean:message key="archiver.label.package"/></th><th><bean:message key="archiver.label.protocol"/></th>
      <th><bean:message key="archiver.label.process"/></th><th><bean:message key="archiver.label.archived"/></th>
      <th><bean:message key="archiver.label.restored"/></th></tr>
<% for (int i = 0; docs != null && i < docs.size(); i++) {
     ArchiverRestoreInfo d = (ArchiverRestoreInfo) docs.get(i); %>
  <tr><td><a href="<%= ctx %>/archiverRawMessage.do?vuid=<%= java.net.URLEncoder.encode(d.getVuid(), "UTF-8") %>&subVol=<%= java.net.URLEncoder.encode(String.valueOf(d.getSubVol()), "UTF-8") %>"><%= d.getVuid() %></a></td>
      <td><%= d.getFromPartnerName() == null ? "" : d.getFromPartnerName() %></td><td><%= d.getPackageName() == null ? "" : d.getPackageName() %></td>
      <td><%= d.getProtocolName() == null ? "" : d.getProtocolName() %></td><td><%= d.getProcessCd() == null ? "" : d.getProcessCd() %></td>
      <td><%= d.getArchivedTimestamp() == null ? "" : d.getArchivedTimestamp().toString() %></td><td><%= d.getRestoredTimestamp() == null ? "" : d.getRestoredTimestamp().toString() %></td></tr>
<% } %>
</table>
<jsp:include page="/jsp/archiver/pages.jsp"><jsp:param name="action" value="/archiverRestoreList.do"/></jsp:include>
</body>
</html>
