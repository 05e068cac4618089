<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.report.VolumeSummaryInfo,com.ibm.bcg.consoleUI.forms.VolumeAnalysisSearchForm,com.ibm.bcg.shared.paging.PagingInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The volume of two partners by packaging, protocol and document type (VolumeAnalysisResultsAction):
     session "volumeAnalysisDetailList" and "pagingInfo", the partner names and totals in
     VolumeAnalysisSearchForm; a line opens its documents. --%>
<bcg:module id="report-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="analysis.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/reportTabs.jsp"/>
<h2><bean:message key="analysis.title"/></h2>
<% List results = (List) session.getAttribute("volumeAnalysisDetailList");
   PagingInfo paging = (PagingInfo) session.getAttribute("pagingInfo");
   VolumeAnalysisSearchForm criteria = (VolumeAnalysisSearchForm) session.getAttribute("VolumeAnalysisSearchForm"); %>
<p><%= org.apache.struts.util.ResponseUtils.filter(criteria.getFromPartnerName()) %> &rarr; <%= org.apache.struts.util.ResponseUtils.filter(criteria.getToPartnerName()) %></p>
<table border="1">
  <tr><th><bean:message key="document.label.package"/></th><th><bean:message key="document.label.protocol"/></th><th><bean:message key="document.label.processCd"/></th>
      <th><bean:message key="volume.received"/></th><th><bean:message key="document.state.0"/></th><th><bean:message key="document.state.1"/></th><th><bean:message key="document.state.2"/></th></tr>
<% for (int i = 0; results != null && i < results.size(); i++) {
       VolumeSummaryInfo v = (VolumeSummaryInfo) results.get(i);
       String[][] line = { { "fromDate", criteria.getFromDate() }, { "fromTime", criteria.getFromTime() }, { "toDate", criteria.getToDate() },
           { "toTime", criteria.getToTime() }, { "fromPartnerId", v.getFromPartnerId() == null ? "-1" : String.valueOf(v.getFromPartnerId()) },
           { "toPartnerId", v.getToPartnerId() == null ? "-1" : String.valueOf(v.getToPartnerId()) },
           { "fromPackageName", v.getInitialPkgName() }, { "fromProtocolName", v.getInitialProtocol() }, { "fromProcessCd", v.getInitialProcessCd() },
           { "fromProcessVersion", v.getInitialProcessVersion() }, { "toPackageName", v.getTranslatedPkgName() },
           { "toProtocolName", v.getTranslatedProtocol() }, { "toProcessCd", v.getTranslatedProcessCd() }, { "toProcessVersion", v.getTranslatedProcessVersion() } };
       StringBuffer drill = new StringBuffer(request.getContextPath() + "/documentAnalysisSearch.do?pageNbr=1");
       for (int j = 0; j < line.length; j++) {
           drill.append("&amp;").append(line[j][0]).append('=').append(java.net.URLEncoder.encode(String.valueOf(line[j][1]), "UTF-8"));
       } %>
  <tr><td><%= org.apache.struts.util.ResponseUtils.filter(v.getInitialPkgName()) %> &rarr; <%= org.apache.struts.util.ResponseUtils.filter(v.getTranslatedPkgName()) %></td>
      <td><%= org.apache.struts.util.ResponseUtils.filter(v.getInitialProtocol()) %> &rarr; <%= org.apache.struts.util.ResponseUtils.filter(v.getTranslatedProtocol()) %></td>
      <td><%= org.apache.struts.util.ResponseUtils.filter(v.getInitialProcessCd()) %> &rarr; <%= org.apache.struts.util.ResponseUtils.filter(v.getTranslatedProcessCd()) %></td>
      <td><a href="<%= drill %>&amp;docStatus="><%= v.getReceived() %></a></td>
      <td><a href="<%= drill %>&amp;docStatus=0"><%= v.getInProgress() %></a></td><td><a href="<%= drill %>&amp;docStatus=1"><%= v.getSuccessful() %></a></td>
      <td><a href="<%= drill %>&amp;docStatus=2"><%= v.getFailed() %></a></td></tr>
<% } %>
  <tr><th colspan="3"><bean:message key="analysis.total"/></th><th><%= criteria.getReceivedTotal() %></th><th><%= criteria.getInProgressTotal() %></th>
      <th><%= criteria.getSuccessfulTotal() %></th><th><%= criteria.getFailedTotal() %></th></tr>
</table>
<% if (paging != null && paging.totalPagesNbr != null && paging.totalPagesNbr.intValue() > 1) { %>
<p><bean:message key="eventlog.page"/>
<%   for (int n = 1; n <= paging.totalPagesNbr.intValue(); n++) { %>
 <a href="<%= request.getContextPath() %>/volumeAnalysisResults.do?mode=&amp;pageNbr=<%= n %>"><%= n %></a>
<%   } %></p>
<% } %>
<p><a href="<%= request.getContextPath() %>/volumeAnalysis.do"><bean:message key="analysis.back"/></a></p>
</body>
</html>
