<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.report.VolumeSummaryInfo,com.ibm.bcg.consoleUI.forms.VolumeAnalysisSearchForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Volume analysis (VolumeAnalysisInitAction, VolumeAnalysisAction, VolumeAnalysisDropdownSelectAction,
     VolumeAnalysisSummaryAction): the criteria of VolumeAnalysisSearchForm, posted with mode "search"
     (dates checked) or, to reload the protocol and process lists, to the drop-down action; session
     "volumeAnalysisResultsList" (the volume by partners), "volumeAnalysisPreviousResultsList" and the
     criteria of the results in "vatSearchForm". --%>
<bcg:module id="report-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="analysis.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/reportTabs.jsp"/>
<h2><bean:message key="analysis.title"/></h2>
<html:errors/>
<html:form action="/volumeAnalysisSummary">
  <html:hidden property="mode" value="search"/>
  <html:hidden property="pageNbr" value="1"/>
  <html:hidden property="processCd" value=""/>
  <table>
    <tr><td><bean:message key="eventlog.startDate"/></td><td><html:text property="fromDate" size="10"/> <html:text property="fromTime" size="8"/></td></tr>
    <tr><td><bean:message key="eventlog.endDate"/></td><td><html:text property="toDate" size="10"/> <html:text property="toTime" size="8"/></td></tr>
<% com.ibm.bcg.shared.ClientInfo viewer = (com.ibm.bcg.shared.ClientInfo) session.getAttribute("clientInfo");
   if (viewer != null && !"Hub Provider".equals(viewer.getRole())) { %>
    <%-- A participant counts the documents between its own partner (hubPartner) and its channel partners. --%>
    <input type="hidden" name="hubPartner" value="<%= viewer.getPartnerId() %>"/>
    <tr><td><bean:message key="document.direction"/></td><td><html:select property="directionFlg">
      <html:option value="to"><bean:message key="document.direction.to"/></html:option>
      <html:option value="from"><bean:message key="document.direction.from"/></html:option></html:select></td></tr>
    <logic:present name="channelPartnerList">
    <tr><td><bean:message key="document.channelPartners"/></td><td><html:select property="channelPartners" multiple="true" size="4">
      <html:options collection="channelPartnerList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    </logic:present>
<% } else { %>
    <logic:present name="partnersList">
    <tr><td><bean:message key="document.fromPartner"/></td><td><html:select property="fromPartner" multiple="true" size="4">
      <html:option value=""><bean:message key="eventlog.allPartners"/></html:option>
      <html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    <tr><td><bean:message key="document.toPartner"/></td><td><html:select property="toPartner" multiple="true" size="4">
      <html:option value=""><bean:message key="eventlog.allPartners"/></html:option>
      <html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    </logic:present>
<% } %>
    <logic:present name="searchForList">
    <tr><td><bean:message key="analysis.searchFor"/></td><td><html:select property="searchFor">
      <html:options collection="searchForList" property="id" labelProperty="name"/></html:select></td></tr>
    </logic:present>
    <tr><td><bean:message key="document.label.package"/></td><td><html:select property="packageId">
      <html:option value=""><bean:message key="common.option.all"/></html:option>
      <logic:present name="packageList"><html:options collection="packageList" property="id" labelProperty="name"/></logic:present></html:select></td></tr>
    <tr><td><bean:message key="document.label.protocol"/></td><td><html:select property="protocol">
      <html:option value=""><bean:message key="common.option.all"/></html:option>
      <logic:present name="protocolList"><html:options collection="protocolList" property="id" labelProperty="name"/></logic:present></html:select></td></tr>
    <tr><td><bean:message key="document.label.processCd"/></td><td><html:select property="processId">
      <html:option value=""><bean:message key="common.option.all"/></html:option>
      <logic:present name="processCdList"><html:options collection="processCdList" property="id" labelProperty="name"/></logic:present></html:select></td></tr>
  </table>
  <html:submit><bean:message key="eventlog.search"/></html:submit>
  <%-- the protocols of the chosen package and the processes of the chosen protocol --%>
  <html:submit onclick="this.form.mode.value=''; this.form.action='volumeAnalysisDropdownSelect.do';"><bean:message key="analysis.lists"/></html:submit>
</html:form>
<% List results = (List) session.getAttribute("volumeAnalysisResultsList");
   List previous = (List) session.getAttribute("volumeAnalysisPreviousResultsList");
   VolumeAnalysisSearchForm criteria = (VolumeAnalysisSearchForm) session.getAttribute("vatSearchForm");
   if (results != null && results.size() > 0 && criteria != null) { %>
<p><bean:message key="analysis.of" arg0='<%= criteria.getCurrDate() + " " + criteria.getCurrTime() %>'
   arg1='<%= criteria.getResultsFromDate() + " " + criteria.getResultsFromTime() %>' arg2='<%= criteria.getResultsToDate() + " " + criteria.getResultsToTime() %>'/>
   <%= org.apache.struts.util.ResponseUtils.filter(criteria.getResultsPackageName() + " " + criteria.getResultsProtocolName() + " " + criteria.getResultsProcessCd()) %></p>
<table border="1">
  <tr><th><bean:message key="document.fromPartner"/></th><th><bean:message key="document.toPartner"/></th><th><bean:message key="volume.received"/></th>
      <th><bean:message key="document.state.0"/></th><th><bean:message key="document.state.1"/></th><th><bean:message key="document.state.2"/></th>
      <th><bean:message key="analysis.previous"/></th></tr>
<%   for (int i = 0; i < results.size(); i++) {
         VolumeSummaryInfo v = (VolumeSummaryInfo) results.get(i);
         String from = v.getFromPartnerId() == null ? "-1" : String.valueOf(v.getFromPartnerId());
         String to = v.getToPartnerId() == null ? "-1" : String.valueOf(v.getToPartnerId());
         // the same two partners in the previous run
         Object before = "";
         for (int j = 0; previous != null && j < previous.size(); j++) {
             VolumeSummaryInfo p = (VolumeSummaryInfo) previous.get(j);
             if (String.valueOf(p.getFromPartnerId()).equals(String.valueOf(v.getFromPartnerId()))
                     && String.valueOf(p.getToPartnerId()).equals(String.valueOf(v.getToPartnerId()))) {
                 before = p.getReceived();
             }
         } %>
  <tr><td><%= org.apache.struts.util.ResponseUtils.filter(v.getFromPartnerName()) %></td><td><%= org.apache.struts.util.ResponseUtils.filter(v.getToPartnerName()) %></td>
      <td><a href="<%= request.getContextPath() %>/volumeAnalysisResults.do?fromPartner=<%= from %>&amp;fromPartnerId=<%= from %>&amp;toPartner=<%= to %>&amp;toPartnerId=<%= to %>&amp;pageNbr=1&amp;mode="><%= v.getReceived() %></a></td>
      <td><%= v.getInProgress() %></td><td><%= v.getSuccessful() %></td><td><%= v.getFailed() %></td><td><%= before %></td></tr>
<%   } %>
</table>
<% } %>
</body>
</html>
