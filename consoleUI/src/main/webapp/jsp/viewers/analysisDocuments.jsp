<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.document.DocumentInfo,com.ibm.bcg.consoleEJB.eventLog.EventLogInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The documents behind a line of the volume report (DocumentAnalysisSearchAction): session
     "docResultsList"; or their events counted per code (DocumentEventSummaryAction): session
     "docEventSummaryList", each code's documents as a page to mail (volumeSummaryEmail.do). --%>
<bcg:module id="report-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="volume.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/reportTabs.jsp"/>
<h2><bean:message key="volume.title"/></h2>
<% List events = "events".equals(request.getParameter("view")) ? (List) session.getAttribute("docEventSummaryList") : null;
   if ("events".equals(request.getParameter("view"))) { %>
<table border="1">
  <tr><th><bean:message key="eventlog.eventCd"/></th><th><bean:message key="eventlog-detail.header.eventName"/></th><th><bean:message key="volume.events.count"/></th></tr>
<%   for (int i = 0; events != null && i < events.size(); i++) {
         EventLogInfo e = (EventLogInfo) events.get(i); %>
  <tr><td><%= e.getEventCode() %></td><td><%= e.getEventName() == null ? "" : org.apache.struts.util.ResponseUtils.filter(e.getEventName()) %></td><td><%= e.getEventCount() %></td>
      <td><a href="<%= request.getContextPath() %>/volumeSummaryEmail.do?eventCode=<%= java.net.URLEncoder.encode(String.valueOf(e.getEventCode()), "UTF-8") %>" target="_blank"><bean:message key="volume.email"/></a></td></tr>
<%   } %>
</table>
<% } else {
     List docs = (List) session.getAttribute("docResultsList"); %>
<p><a href="<%= request.getContextPath() %>/documentEventSummary.do"><bean:message key="volume.events"/></a></p>
<table border="1">
  <tr><th><bean:message key="document.received"/></th><th><bean:message key="document.status"/></th><th><bean:message key="document.process"/></th><th><bean:message key="document.docId"/></th></tr>
<%   for (int i = 0; docs != null && i < docs.size(); i++) {
         DocumentInfo d = (DocumentInfo) docs.get(i); %>
  <tr><td><a href="<%= request.getContextPath() %>/documentDetail.do?activityId=<%= java.net.URLEncoder.encode(d.getActivityId(), "UTF-8") %>"><%= d.getReceivedTimestamp() %></a></td>
      <td><bean:message key='<%= "document.state." + d.endState %>'/></td>
      <td><%= d.getFromProcessCd() == null ? "" : org.apache.struts.util.ResponseUtils.filter(d.getFromProcessCd()) %></td>
      <td><%= d.getTpDocId() == null ? "" : org.apache.struts.util.ResponseUtils.filter(d.getTpDocId()) %></td></tr>
<%   } %>
</table>
<% } %>
<p><a href="<%= request.getContextPath() %>/volumeSummaryResults.do?mode=page"><bean:message key="volume.back"/></a></p>
</body>
</html>
