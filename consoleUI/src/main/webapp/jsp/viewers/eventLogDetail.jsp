<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleEJB.document.DocumentInfo,com.ibm.bcg.consoleUI.forms.EventLogForm,com.ibm.bcg.shared.ClientInfo,com.ibm.bcg.consoleUI.action.ActionLists" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- One event (EventLogDetailAction): eventLogForm, and the document it belongs to in session
     "eventDocumentInfo" when it has one. --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="eventlog.detail.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<h2><bean:message key="eventlog.detail.title"/></h2>
<table>
  <tr><td><bean:message key="eventlog.eventId"/></td><td><bean:write name="eventLogForm" property="eventId"/></td></tr>
  <tr><td><bean:message key="eventlog-detail.header.timestamp"/></td><td><bean:write name="eventLogForm" property="timestamp"/></td></tr>
  <tr><td><bean:message key="eventlog.eventCd"/></td><td><bean:write name="eventLogForm" property="eventCode"/></td></tr>
  <tr><td><bean:message key="eventlog-detail.header.eventName"/></td><td><bean:write name="eventLogForm" property="eventName"/></td></tr>
  <tr><td><bean:message key="eventlog-detail.header.severity"/></td><td><% String sev = ((EventLogForm) request.getAttribute("eventLogForm")).getSeverity(); %><%= sev == null || sev.length() == 0 ? ""
      : ActionLists.getEventSeverity((ClientInfo) session.getAttribute("clientInfo"), session, Integer.parseInt(sev)) %></td></tr>
  <tr><td><bean:message key="eventlog.description"/></td><td><bean:write name="eventLogForm" property="internalDescription"/></td></tr>
  <tr><td><bean:message key="eventlog.faultType"/></td><td><bean:write name="eventLogForm" property="fault"/></td></tr>
  <tr><td><bean:message key="eventlog-detail.header.host"/></td><td><bean:write name="eventLogForm" property="hostName"/></td></tr>
  <tr><td><bean:message key="eventlog.generatedBy"/></td><td><bean:write name="eventLogForm" property="generatedBy"/></td></tr>
  <tr><td><bean:message key="eventlog-detail.header.partner1"/></td><td><bean:write name="eventLogForm" property="partner1Name"/></td></tr>
  <tr><td><bean:message key="eventlog.partner2"/></td><td><bean:write name="eventLogForm" property="partner2Name"/></td></tr>
  <tr><td><bean:message key="eventlog.args"/></td><td><bean:write name="eventLogForm" property="args0"/> <bean:write name="eventLogForm" property="args1"/>
      <bean:write name="eventLogForm" property="args2"/> <bean:write name="eventLogForm" property="args3"/></td></tr>
</table>
<% DocumentInfo doc = (DocumentInfo) session.getAttribute("eventDocumentInfo");
   if (doc != null) { %>
<h3><bean:message key="eventlog.document"/></h3>
<table>
  <tr><td><bean:message key="eventlog.activityId"/></td><td><%= doc.getActivityId() %></td></tr>
  <tr><td><bean:message key="eventlog.document.from"/></td><td><%= doc.getFromPartnerName() == null ? "" : doc.getFromPartnerName() %> <%= doc.getFromProtocol() == null ? "" : doc.getFromProtocol() %> <%= doc.getFromProcessCd() == null ? "" : doc.getFromProcessCd() %></td></tr>
  <tr><td><bean:message key="eventlog.document.to"/></td><td><%= doc.getToPartnerName() == null ? "" : doc.getToPartnerName() %> <%= doc.getToProtocol() == null ? "" : doc.getToProtocol() %> <%= doc.getToProcessCd() == null ? "" : doc.getToProcessCd() %></td></tr>
</table>
<% } %>
<p><a href="<%= request.getContextPath() %>/eventLog.do"><bean:message key="eventlog.back"/></a></p>
</body>
</html>
