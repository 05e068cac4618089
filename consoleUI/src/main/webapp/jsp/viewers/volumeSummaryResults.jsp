<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.report.VolumeSummaryInfo,com.ibm.bcg.shared.paging.PagingInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Volume report results (VolumeSummaryResultsAction): session "volumeSummaryResultsList" and
     "pagingInfo", request "channelStatusList". --%>
<bcg:module id="report-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="volume.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/reportTabs.jsp"/>
<h2><bean:message key="volume.title"/></h2>
<% List results = (List) session.getAttribute("volumeSummaryResultsList");
   PagingInfo paging = (PagingInfo) session.getAttribute("pagingInfo"); %>
<p><bean:message key="volume.found" arg0='<%= String.valueOf(paging == null || paging.totalRowsNbr == null ? 0 : paging.totalRowsNbr.intValue()) %>'/></p>
<table border="1">
  <tr><th><bean:message key="document.fromPartner"/></th><th><bean:message key="document.toPartner"/></th>
      <th><bean:message key="document.process"/></th><th><bean:message key="volume.received"/></th>
      <th><bean:message key="document.state.0"/></th><th><bean:message key="document.state.1"/></th><th><bean:message key="document.state.2"/></th></tr>
<% com.ibm.bcg.consoleUI.forms.VolumeSummaryForm criteria = (com.ibm.bcg.consoleUI.forms.VolumeSummaryForm) session.getAttribute("VolumeSummaryForm");
   for (int i = 0; results != null && i < results.size(); i++) {
       VolumeSummaryInfo v = (VolumeSummaryInfo) results.get(i);
       String[][] line = { { "fromDate", criteria.getFromDate() }, { "fromTime", criteria.getFromTime() }, { "toDate", criteria.getToDate() },
           { "toTime", criteria.getToTime() }, { "fromPartnerId", v.getFromPartnerId() == null ? "-1" : String.valueOf(v.getFromPartnerId()) },
           { "toPartnerId", v.getToPartnerId() == null ? "-1" : String.valueOf(v.getToPartnerId()) },
           { "fromPackageName", v.getInitialPkgName() }, { "fromProtocolName", v.getInitialProtocol() }, { "fromProcessCd", v.getInitialProcessCd() },
           { "fromProcessVersion", v.getInitialProcessVersion() }, { "toPackageName", v.getTranslatedPkgName() },
           { "toProtocolName", v.getTranslatedProtocol() }, { "toProcessCd", v.getTranslatedProcessCd() }, { "toProcessVersion", v.getTranslatedProcessVersion() }, { "eventCode", "" } };
       StringBuffer drill = new StringBuffer(request.getContextPath() + "/documentAnalysisSearch.do?pageNbr=1");
       for (int j = 0; j < line.length; j++) {
           drill.append("&amp;").append(line[j][0]).append('=').append(java.net.URLEncoder.encode(String.valueOf(line[j][1]), "UTF-8"));
       } %>
  <tr><td><%= org.apache.struts.util.ResponseUtils.filter(v.getFromPartnerName()) %></td><td><%= org.apache.struts.util.ResponseUtils.filter(v.getToPartnerName()) %></td>
      <td><%= org.apache.struts.util.ResponseUtils.filter(v.getInitialProtocol()) %> <%= org.apache.struts.util.ResponseUtils.filter(v.getInitialProcessCd()) %>
          &rarr; <%= org.apache.struts.util.ResponseUtils.filter(v.getTranslatedProtocol()) %> <%= org.apache.struts.util.ResponseUtils.filter(v.getTranslatedProcessCd()) %></td>
      <td><a href="<%= drill %>&amp;docStatus="><%= v.getReceived() %></a> (<%= v.getReceivedSize() %> B)</td>
      <td><a href="<%= drill %>&amp;docStatus=0"><%= v.getInProgress() %></a></td><td><a href="<%= drill %>&amp;docStatus=1"><%= v.getSuccessful() %></a></td>
      <td><a href="<%= drill %>&amp;docStatus=2"><%= v.getFailed() %></a></td></tr>
<% } %>
</table>
<% if (paging != null && paging.totalPagesNbr != null && paging.totalPagesNbr.intValue() > 1) { %>
<p><bean:message key="eventlog.page"/>
<%   for (int n = 1; n <= paging.totalPagesNbr.intValue(); n++) { %>
 <a href="<%= request.getContextPath() %>/volumeSummaryResults.do?mode=page&amp;pageNbr=<%= n %>"><%= n %></a>
<%   } %></p>
<% } %>
<p><a href="<%= request.getContextPath() %>/volumeSummaryResults.do?mode=export"><bean:message key="volume.export"/></a> |
   <a href="<%= request.getContextPath() %>/volumeSummary.do"><bean:message key="volume.criteria"/></a></p>
</body>
</html>
