<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcess,com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcessDocumentInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- One ebMS conversation (B2bProcessDocumentDetailAction): session "b2bProcesses" (the
     conversation) and "b2bProcessDocs" (its documents, oldest first). --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ebms.detail.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<h2><bean:message key="ebms.detail.title"/></h2>
<% List processes = (List) session.getAttribute("b2bProcesses");
   if (processes != null && !processes.isEmpty()) {
       B2bProcess p = (B2bProcess) processes.get(0); %>
<p><bean:message key="ebms.conversationId"/>: <%= org.apache.struts.util.ResponseUtils.filter(p.getConversationId()) %>
   (<%= p.getDestinationType() == null ? "" : p.getDestinationType() %>)</p>
<% } %>
<table border="1">
  <tr><th><bean:message key="ebms.action"/></th><th><bean:message key="document.docId"/></th><th><bean:message key="ebms.status"/></th><th></th></tr>
<% List docs = (List) session.getAttribute("b2bProcessDocs");
   for (int i = 0; docs != null && i < docs.size(); i++) {
       B2bProcessDocumentInfo d = (B2bProcessDocumentInfo) docs.get(i); %>
  <tr><td><%= org.apache.struts.util.ResponseUtils.filter(d.getActionName()) %></td>
      <td><%= d.getTpDocId() == null ? "" : org.apache.struts.util.ResponseUtils.filter(d.getTpDocId()) %></td>
      <td><%= d.getStatusDesc() == null ? "" : org.apache.struts.util.ResponseUtils.filter(d.getStatusDesc()) %></td>
      <td><% if (d.getTpDocId() != null) { %><a href="<%= request.getContextPath() %>/b2bProcessDocumentDetail.do?processHdrId=<%= d.getProcessHdrId() %>&amp;requestStatus=true&amp;docId=<%= java.net.URLEncoder.encode(d.getTpDocId(), "UTF-8") %>"><bean:message key="ebms.requestStatus"/></a><% } %></td></tr>
<% } %>
</table>
<% if ("true".equals(request.getAttribute("requestStatus"))) {
       String requested = org.apache.struts.util.ResponseUtils.filter((String) request.getAttribute("statusRequestDocId")); %>
<p><bean:message key="ebms.requestStatus.done" arg0="<%= requested %>"/>
   <bean:message key="ebms-viewer.info.status_request_initiated"/></p>
<% } %>
<p><a href="<%= request.getContextPath() %>/b2bProcessViewerSearch.do"><bean:message key="ebms.back"/></a></p>
</body>
</html>
