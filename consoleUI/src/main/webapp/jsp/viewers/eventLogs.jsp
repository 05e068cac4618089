<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.eventLog.EventLogInfo,com.ibm.bcg.shared.ClientInfo,com.ibm.bcg.shared.paging.PagingInfo,com.ibm.bcg.consoleUI.action.ActionLists" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Event viewer (EventLogInitAction, EventLogAction, EventLogListAction): the search criteria of
     eventLogSearchForm and the page of events in session "eventLogResultsList" / "pagingInfo". --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="eventlog.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<h2><bean:message key="eventlog.title"/></h2>
<html:errors/>
<html:form action="/eventLogList">
  <html:hidden property="mode" value="search"/>
  <html:hidden property="pageNbr" value="1"/>
  <table>
    <tr><td><bean:message key="eventlog.startDate"/></td><td><html:text property="startDate" size="10"/> <html:text property="startTime" size="8"/></td></tr>
    <tr><td><bean:message key="eventlog.endDate"/></td><td><html:text property="endDate" size="10"/> <html:text property="endTime" size="8"/></td></tr>
    <tr><td><bean:message key="eventlog.partners"/></td><td><html:select property="partners" multiple="true" size="4">
      <html:option value="all"><bean:message key="eventlog.allPartners"/></html:option>
      <html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    <tr><td><bean:message key="eventlog-detail.header.severity"/></td><td><html:select property="severity">
      <html:option value=""><bean:message key="eventlog.any"/></html:option>
      <html:options collection="eventSeverityList" property="id" labelProperty="name"/></html:select></td></tr>
    <tr><td><bean:message key="eventlog.eventCd"/></td><td><html:select property="eventCd">
      <html:option value=""><bean:message key="eventlog.any"/></html:option>
      <html:options collection="eventCodeList" property="id" labelProperty="name"/></html:select></td></tr>
    <tr><td><bean:message key="eventlog.faultType"/></td><td><html:select property="faultType">
      <html:option value=""><bean:message key="eventlog.any"/></html:option>
      <html:options collection="eventFaultList" property="id" labelProperty="name"/></html:select></td></tr>
    <tr><td><bean:message key="eventlog-detail.header.host"/></td><td><html:text property="host"/></td></tr>
    <tr><td><bean:message key="eventlog-detail.header.eventName"/></td><td><html:text property="eventName"/></td></tr>
    <tr><td><bean:message key="eventlog.eventId"/></td><td><html:text property="eventId"/></td></tr>
    <tr><td><bean:message key="eventlog.sortBy"/></td><td><html:select property="sortBy">
      <html:options collection="sortByList" property="id" labelProperty="name"/></html:select>
      <html:select property="sortDir"><html:options collection="sortDirList" property="id" labelProperty="name"/></html:select></td></tr>
    <tr><td><bean:message key="eventlog.pageSize"/></td><td><html:select property="pageSize">
      <html:options collection="pageSizeList" property="id" labelProperty="name"/></html:select></td></tr>
  </table>
  <html:submit><bean:message key="eventlog.search"/></html:submit>
</html:form>
<%
    List results = (List) session.getAttribute("eventLogResultsList");
    PagingInfo paging = (PagingInfo) session.getAttribute("pagingInfo");
    ClientInfo client = (ClientInfo) session.getAttribute("clientInfo");
    if (results != null) {
%>
<p><bean:message key="eventlog.found" arg0="<%= String.valueOf(paging == null ? results.size() : paging.totalRowsNbr) %>"/></p>
<table border="1">
  <tr><th><bean:message key="eventlog-detail.header.timestamp"/></th><th><bean:message key="eventlog-detail.header.severity"/></th>
      <th><bean:message key="eventlog.eventCd"/></th><th><bean:message key="eventlog-detail.header.eventName"/></th>
      <th><bean:message key="eventlog-detail.header.partner1"/></th><th><bean:message key="eventlog-detail.header.host"/></th></tr>
<%      for (int i = 0; i < results.size(); i++) {
            EventLogInfo e = (EventLogInfo) results.get(i);
            String sev = e.getSeverity() == null ? "" : ActionLists.getEventSeverity(client, session, Integer.parseInt(e.getSeverity())); %>
  <tr><td><a href="<%= request.getContextPath() %>/eventLogDetail.do?eventId=<%= java.net.URLEncoder.encode(e.getEventId(), "UTF-8") %>"><%= e.getTimestamp() %></a></td>
      <td><%= sev %></td><td><%= e.getEventCode() %></td><td><%= e.getEventName() == null ? "" : e.getEventName() %></td>
      <td><%= e.getPartner1Name() == null ? "" : e.getPartner1Name() %></td><td><%= e.getHostName() == null ? "" : e.getHostName() %></td></tr>
<%      } %>
</table>
<%      if (paging != null && paging.totalPagesNbr.intValue() > 1) { %>
<p><bean:message key="eventlog.page"/>
<%          for (int p = 1; p <= paging.totalPagesNbr.intValue(); p++) {
                if (p == paging.pageNbr.intValue()) { %> <b><%= p %></b> <% } else { %>
 <a href="<%= request.getContextPath() %>/eventLogList.do?mode=page&amp;pageNbr=<%= p %>"><%= p %></a>
<%              }
            } %></p>
<%      }
    } %>
</body>
</html>
