<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The reports' own navigation, included by each report screen. --%>
<p class="tabs">
  <a href="<%= request.getContextPath() %>/systemSummary.do"><bean:message key="summary.title"/></a> |
  <a href="<%= request.getContextPath() %>/volumeSummaryInit.do"><bean:message key="volume.title"/></a> |
  <a href="<%= request.getContextPath() %>/volumeAnalysisInit.do"><bean:message key="analysis.title"/></a> |
  <a href="<%= request.getContextPath() %>/ediReportFAOverdueSearchInit.do"><bean:message key="edireport.overdue.title"/></a> |
  <a href="<%= request.getContextPath() %>/ediReportRejectedSearchInit.do"><bean:message key="edireport.rejected.title"/></a> |
  <a href="<%= request.getContextPath() %>/rnProcessCntInit.do"><bean:message key="rncount.title"/></a>
</p>
