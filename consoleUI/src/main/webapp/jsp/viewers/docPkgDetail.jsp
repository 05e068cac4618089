<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.docPackaging.DocPkgInfo,com.ibm.bcg.consoleEJB.document.DocumentInfo,com.ibm.bcg.consoleEJB.eventLog.EventLogInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- One AS message (DocPkgDetailAction, DocPkgDocDetailAction): session "docPkgInfo", its documents
     in "as2docList"; a document opened from it: DocumentForm and its events in "docEvents". --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="docpkg.detail.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<h2><bean:message key="docpkg.detail.title"/></h2>
<% DocPkgInfo pkg = (DocPkgInfo) session.getAttribute("docPkgInfo");
   if (pkg != null) { %>
<table>
  <tr><td><bean:message key="docpkg.messageId"/></td><td><bean:write name="docPkgInfo" property="initMessageId"/></td></tr>
  <tr><td><bean:message key="docpkg.sender"/></td><td><bean:write name="docPkgInfo" property="initBusinessId"/> &rarr; <bean:write name="docPkgInfo" property="toBusinessId"/></td></tr>
  <tr><td><bean:message key="document.received"/></td><td><bean:write name="docPkgInfo" property="receivedTimestamp"/></td></tr>
  <tr><td><bean:message key="docpkg.package"/></td><td><bean:write name="docPkgInfo" property="packageName"/> <bean:write name="docPkgInfo" property="packageVersion"/></td></tr>
  <tr><td><bean:message key="docpkg.mdnState"/></td><td><% if (pkg.getMdnStateKey() != null) { %><bean:message key='<%= "docpkg.mdnState." + pkg.getMdnStateKey() %>'/><% } %>
      <bean:write name="docPkgInfo" property="dispositionText" ignore="true"/></td></tr>
</table>
<% } %>
<% List docs = (List) session.getAttribute("as2docList");
   if (docs != null) { %>
<h3><bean:message key="docpkg.documents"/></h3>
<ul>
<%   for (int i = 0; i < docs.size(); i++) {
         DocumentInfo d = (DocumentInfo) docs.get(i); %>
  <li><a href="<%= request.getContextPath() %>/docPkgDocDetail.do?activityId=<%= java.net.URLEncoder.encode(d.getActivityId(), "UTF-8") %>&amp;vuid=<%= java.net.URLEncoder.encode(String.valueOf(d.getFromVuid()), "UTF-8") %>"><%= d.getReceivedTimestamp() %></a>
      <%= d.getFromPartnerName() == null ? "" : d.getFromPartnerName() %> &rarr; <%= d.getToPartnerName() == null ? "" : d.getToPartnerName() %>
      <bean:message key='<%= "document.state." + d.endState %>'/></li>
<%   } %>
</ul>
<% }
   List events = (List) session.getAttribute("docEvents");
   if (events != null && session.getAttribute("DocumentForm") != null) { %>
<h3><bean:message key="document.detail.title"/>: <bean:write name="DocumentForm" property="activityId"/></h3>
<p><a href="<%= request.getContextPath() %>/documentDetail.do?activityId=<bean:write name="DocumentForm" property="activityId"/>"><bean:message key="document.detail.title"/></a></p>
<table border="1">
  <tr><th><bean:message key="eventlog-detail.header.timestamp"/></th><th><bean:message key="eventlog.eventCd"/></th><th><bean:message key="eventlog-detail.header.eventName"/></th></tr>
<%   for (int i = 0; i < events.size(); i++) {
         EventLogInfo e = (EventLogInfo) events.get(i); %>
  <tr><td><%= e.getTimestamp() %></td><td><%= e.getEventCode() %></td><td><%= e.getEventName() == null ? "" : e.getEventName() %></td></tr>
<%   } %>
</table>
<% } %>
<p><a href="<%= request.getContextPath() %>/docPkgSearch.do?mode=page"><bean:message key="docpkg.back"/></a></p>
</body>
</html>
