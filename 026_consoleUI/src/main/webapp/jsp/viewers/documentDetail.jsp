<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.document.DocumentInfo,com.ibm.bcg.consoleEJB.eventLog.EventLogInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- One document (DocumentDetailAction): DocumentForm, its events in session "docEvents" and the
     related documents in session "associatedDocList". --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="document.detail.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<h2><bean:message key="document.detail.title"/></h2>
<table>
  <tr><td><bean:message key="eventlog.activityId"/></td><td><bean:write name="DocumentForm" property="activityId"/></td></tr>
  <tr><td><bean:message key="document.received"/></td><td><bean:write name="DocumentForm" property="receivedTimestamp"/></td></tr>
  <tr><td><bean:message key="document.status"/></td><td><bean:message key='<%= "document.state." + ((com.ibm.bcg.consoleUI.forms.DocumentForm) session.getAttribute("DocumentForm")).getEndState() %>'/>
      <bean:write name="DocumentForm" property="endStateTimestamp"/></td></tr>
  <tr><td><bean:message key="document.fromPartner"/></td><td><bean:write name="DocumentForm" property="fromPartnerName"/></td></tr>
  <tr><td><bean:message key="document.toPartner"/></td><td><bean:write name="DocumentForm" property="toPartnerName"/></td></tr>
  <tr><td><bean:message key="document.protocol"/></td><td><bean:write name="DocumentForm" property="fromProtocol"/> <bean:write name="DocumentForm" property="fromProtocolVersion"/>
      / <bean:write name="DocumentForm" property="toProtocol"/> <bean:write name="DocumentForm" property="toProtocolVersion"/></td></tr>
  <tr><td><bean:message key="document.process"/></td><td><bean:write name="DocumentForm" property="fromProcessCd"/> <bean:write name="DocumentForm" property="fromProcessVersion"/>
      / <bean:write name="DocumentForm" property="toProcessCd"/> <bean:write name="DocumentForm" property="toProcessVersion"/></td></tr>
  <tr><td><bean:message key="document.docId"/></td><td><bean:write name="DocumentForm" property="tpDocId"/></td></tr>
  <tr><td><bean:message key="document.vuids"/></td><td><bean:write name="DocumentForm" property="fromVuid"/> / <bean:write name="DocumentForm" property="toVuid"/></td></tr>
</table>
<logic:equal name="DocumentForm" property="hasValidationErrors" value="true">
  <p><a href="<%= request.getContextPath() %>/documentValidation.do?activityId=<bean:write name="DocumentForm" property="activityId"/>"><bean:message key="document.validation.title"/></a></p>
</logic:equal>
<h3><bean:message key="document.events"/></h3>
<table border="1">
  <tr><th><bean:message key="eventlog-detail.header.timestamp"/></th><th><bean:message key="eventlog.eventCd"/></th><th><bean:message key="eventlog-detail.header.eventName"/></th></tr>
<% List events = (List) session.getAttribute("docEvents");
   for (int i = 0; events != null && i < events.size(); i++) {
       EventLogInfo e = (EventLogInfo) events.get(i); %>
  <tr><td><a href="<%= request.getContextPath() %>/eventLogDetail.do?eventId=<%= java.net.URLEncoder.encode(e.getEventId(), "UTF-8") %>"><%= e.getTimestamp() %></a></td>
      <td><%= e.getEventCode() %></td><td><%= e.getEventName() == null ? "" : e.getEventName() %></td></tr>
<% } %>
</table>
<% List related = (List) session.getAttribute("associatedDocList");
   if (related != null) { %>
<h3><bean:message key="document.related"/></h3>
<ul>
<%   for (int i = 0; i < related.size(); i++) {
         DocumentInfo d = (DocumentInfo) related.get(i); %>
  <li><a href="<%= request.getContextPath() %>/documentDetail.do?activityId=<%= java.net.URLEncoder.encode(d.getActivityId(), "UTF-8") %>"><%= d.getReceivedTimestamp() %> <%= d.getFromProcessCd() == null ? "" : d.getFromProcessCd() %></a></li>
<%   } %>
</ul>
<% } %>
<p><a href="<%= request.getContextPath() %>/document.do"><bean:message key="document.back"/></a></p>
</body>
</html>
