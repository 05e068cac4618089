<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- System summary (SystemSummaryAction): the counts systemSummaryForm holds for the window shown. --%>
<bcg:module id="report-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="summary.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/reportTabs.jsp"/>
<h2><bean:message key="summary.title"/></h2>
<p><bean:write name="systemSummaryForm" property="startDate"/> <bean:write name="systemSummaryForm" property="startTime"/> -
   <bean:write name="systemSummaryForm" property="endDate"/> <bean:write name="systemSummaryForm" property="endTime"/></p>
<table border="1">
  <tr><td><bean:message key="summary.events"/></td><td><bean:write name="systemSummaryForm" property="eventCount"/></td></tr>
  <tr><td><bean:message key="common.label.critical"/></td><td><bean:write name="systemSummaryForm" property="criticalEventCount"/></td></tr>
  <tr><td><bean:message key="common.label.error"/></td><td><bean:write name="systemSummaryForm" property="errorEventCount"/></td></tr>
  <tr><td><bean:message key="common.label.warning"/></td><td><bean:write name="systemSummaryForm" property="warningEventCount"/></td></tr>
  <tr><td><bean:message key="summary.processes"/></td><td><bean:write name="systemSummaryForm" property="processCount"/></td></tr>
  <tr><td><bean:message key="summary.documents"/></td><td><bean:write name="systemSummaryForm" property="docCount"/></td></tr>
  <tr><td><bean:message key="document.state.1"/></td><td><bean:write name="systemSummaryForm" property="successDocCount"/></td></tr>
  <tr><td><bean:message key="document.state.2"/></td><td><bean:write name="systemSummaryForm" property="failedDocCount"/></td></tr>
  <tr><td><bean:message key="document.state.0"/></td><td><bean:write name="systemSummaryForm" property="progressDocCount"/></td></tr>
</table>
<p><a href="<%= request.getContextPath() %>/documentInit.do"><bean:message key="viewers.tab.documents"/></a> |
   <a href="<%= request.getContextPath() %>/eventLogInit.do"><bean:message key="viewers.tab.events"/></a></p>
</body>
</html>
