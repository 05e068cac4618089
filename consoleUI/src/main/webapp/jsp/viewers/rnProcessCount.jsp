<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,java.util.Enumeration,com.ibm.bcg.consoleEJB.rnProcess.RNProcessSummaryInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- RosettaNet process count report (RNProcessCntInitAction, RNProcessCntSearchAction,
     RNProcessSummaryAction/RemoveAction): the criteria of RNProcessCntSearchForm (one initiating and
     one trading partner), the counts per PIP in session "processCountResultsList"; a PIP's
     processes in session "procSum|<protocol>|<version>|<PIP>|<version>". --%>
<bcg:module id="report-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="rncount.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/reportTabs.jsp"/>
<h2><bean:message key="rncount.title"/></h2>
<html:errors/>
<html:form action="/rnProcessCntSearch">
  <html:hidden property="mode" value="search"/>
  <html:hidden property="processCd" value=""/>
  <table>
    <tr><td><bean:message key="eventlog.startDate"/></td><td><html:text property="fromDate" size="10"/> <html:text property="fromTime" size="8"/></td></tr>
    <tr><td><bean:message key="eventlog.endDate"/></td><td><html:text property="toDate" size="10"/> <html:text property="toTime" size="8"/></td></tr>
    <logic:present name="partnersList">
    <tr><td><bean:message key="rnprocess.initPartner"/></td><td><html:select property="initPartner">
      <html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    <tr><td><bean:message key="rncount.tradingPartner"/></td><td><html:select property="tradingPartner">
      <html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    </logic:present>
  </table>
  <html:submit><bean:message key="eventlog.search"/></html:submit>
</html:form>
<% List counts = (List) session.getAttribute("processCountResultsList");
   com.ibm.bcg.consoleUI.forms.RNProcessCntSearchForm criteria = (com.ibm.bcg.consoleUI.forms.RNProcessCntSearchForm) session.getAttribute("RNProcessCntSearchForm");
   if (counts != null && criteria != null && criteria.getInitPartner() != null && criteria.getTradingPartner() != null) {
       String window = "fromDate=" + java.net.URLEncoder.encode(criteria.getFromDate(), "UTF-8") + "&amp;fromTime=" + java.net.URLEncoder.encode(criteria.getFromTime(), "UTF-8")
           + "&amp;toDate=" + java.net.URLEncoder.encode(criteria.getToDate(), "UTF-8") + "&amp;toTime=" + java.net.URLEncoder.encode(criteria.getToTime(), "UTF-8")
           + "&amp;initPartner=" + criteria.getInitPartner()[0] + "&amp;tradingPartner=" + criteria.getTradingPartner()[0]; %>
<table border="1">
  <tr><th><bean:message key="document.process"/></th><th><bean:message key="rncount.total"/></th>
      <th><bean:message key="document.state.0"/></th><th><bean:message key="document.state.1"/></th><th><bean:message key="document.state.2"/></th></tr>
<%   for (int i = 0; i < counts.size(); i++) {
         RNProcessSummaryInfo c = (RNProcessSummaryInfo) counts.get(i);
         String listName = "procSum|RosettaNet|" + c.getProtocolVersion() + "|" + c.getProcessCd() + "|" + c.getProcessVersion();
         List processes = (List) session.getAttribute(listName);
         String query = window + "&amp;protocolName=RosettaNet&amp;protocolVersion=" + java.net.URLEncoder.encode(String.valueOf(c.getProtocolVersion()), "UTF-8")
             + "&amp;processCd=" + java.net.URLEncoder.encode(String.valueOf(c.getProcessCd()), "UTF-8")
             + "&amp;processVersion=" + java.net.URLEncoder.encode(String.valueOf(c.getProcessVersion()), "UTF-8"); %>
  <tr><td><a href="<%= request.getContextPath() %>/<%= processes == null ? "rnProcessSummary" : "rnProcessSummaryRemove" %>.do?<%= query %>"><%= processes == null ? "+" : "-" %></a>
          <%= org.apache.struts.util.ResponseUtils.filter(c.getProcessCd()) %> <%= org.apache.struts.util.ResponseUtils.filter(c.getProcessVersion()) %></td>
      <td><%= c.getTotal() %></td><td><%= c.getInProgress() %></td><td><%= c.getSuccessful() %></td><td><%= c.getFailed() %></td></tr>
<%       for (int j = 0; processes != null && j < processes.size(); j++) {
             RNProcessSummaryInfo p = (RNProcessSummaryInfo) processes.get(j); %>
  <tr><td>&nbsp;&nbsp;<%= org.apache.struts.util.ResponseUtils.filter(p.getProcessInstanceId()) %> <%= p.getReceivedTimestamp() %></td>
      <td><%= p.getTotal() %></td><td><%= p.getInProgress() %></td><td><%= p.getSuccessful() %></td><td><%= p.getFailed() %></td></tr>
<%       }
     } %>
</table>
<% } %>
</body>
</html>
