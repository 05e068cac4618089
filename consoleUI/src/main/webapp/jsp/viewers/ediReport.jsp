<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.document.DocumentInfo,com.ibm.bcg.shared.paging.PagingInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The EDI reports (EDIReportFAOverdueSearch*, EDIReportRejectedSearch*; kind "overdue" or
     "rejected"): the criteria of EDIReportForm and the transactions in session
     "EDI_OVERDUE_SEARCH_RESULTS" / "EDI_REJECTED_SEARCH_RESULTS"; overdue ones may be ignored. --%>
<bcg:module id="report-module"/>
<% boolean overdue = "overdue".equals(request.getParameter("kind"));
   String search = overdue ? "/ediReportFAOverdueSearch" : "/ediReportRejectedSearch"; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key='<%= overdue ? "edireport.overdue.title" : "edireport.rejected.title" %>'/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/reportTabs.jsp"/>
<h2><bean:message key='<%= overdue ? "edireport.overdue.title" : "edireport.rejected.title" %>'/></h2>
<html:errors/>
<html:form action="<%= search %>">
  <html:hidden property="mode" value="search"/>
  <html:hidden property="pageNbr" value="1"/>
  <table>
    <tr><td><bean:message key="eventlog.startDate"/></td><td><html:text property="fromDate" size="10"/> <html:text property="fromTime" size="8"/></td></tr>
    <tr><td><bean:message key="eventlog.endDate"/></td><td><html:text property="toDate" size="10"/> <html:text property="toTime" size="8"/></td></tr>
    <logic:present name="partnersList">
    <tr><td><bean:message key="document.fromPartner"/></td><td><html:select property="fromPartner" multiple="true" size="4">
      <html:option value=""><bean:message key="eventlog.allPartners"/></html:option>
      <html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    </logic:present>
  </table>
  <html:submit><bean:message key="eventlog.search"/></html:submit>
</html:form>
<% List results = (List) session.getAttribute(overdue ? "EDI_OVERDUE_SEARCH_RESULTS" : "EDI_REJECTED_SEARCH_RESULTS");
   PagingInfo paging = (PagingInfo) session.getAttribute("pagingInfo");
   if (results != null) { %>
<form method="post" action="<%= request.getContextPath() %>/ediReportFAOverdueIgnore.do"
      onsubmit="var ids = []; var boxes = this.elements['ignoreDoc']; if (boxes && boxes.length === undefined) boxes = [boxes];
                for (var i = 0; boxes && i < boxes.length; i++) if (boxes[i].checked) ids.push(boxes[i].value);
                this.elements['ignoreIds'].value = ids.join(';'); return ids.length > 0;">
<input type="hidden" name="ignoreIds" value=""/>
<p><bean:message key="document.found" arg0='<%= String.valueOf(results.isEmpty() || paging == null || paging.totalRowsNbr == null ? results.size() : paging.totalRowsNbr.intValue()) %>'/></p>
<table border="1">
  <tr><th></th><th><bean:message key="document.received"/></th><th><bean:message key="document.fromPartner"/></th>
      <th><bean:message key="document.toPartner"/></th><th><bean:message key="document.process"/></th></tr>
<%   for (int i = 0; i < results.size(); i++) {
         DocumentInfo d = (DocumentInfo) results.get(i);
         String act = java.net.URLEncoder.encode(d.getActivityId(), "UTF-8"); %>
  <tr><td><% if (overdue) { %><input type="checkbox" name="ignoreDoc" value="<%= org.apache.struts.util.ResponseUtils.filter(d.getActivityId()) %>"/><% } %></td>
      <td><a href="<%= request.getContextPath() %>/ediReportDocDetails.do?activityId=<%= act %>&amp;<%= overdue ? "ediReportFAOverdue" : "ediReportRejected" %>=true"><%= d.getReceivedTimestamp() %></a></td>
      <td><%= d.getFromPartnerName() == null ? "" : org.apache.struts.util.ResponseUtils.filter(d.getFromPartnerName()) %></td>
      <td><%= d.getToPartnerName() == null ? "" : org.apache.struts.util.ResponseUtils.filter(d.getToPartnerName()) %></td>
      <td><%= d.getFromProcessCd() == null ? "" : org.apache.struts.util.ResponseUtils.filter(d.getFromProcessCd()) %></td></tr>
<%   } %>
</table>
<% if (overdue) { %><input type="submit" value="<bean:message key="edireport.ignore"/>"/><% } %>
</form>
<p><a href="<%= request.getContextPath() + search %>.do?mode=export"><bean:message key="volume.export"/></a></p>
<% } %>
</body>
</html>
