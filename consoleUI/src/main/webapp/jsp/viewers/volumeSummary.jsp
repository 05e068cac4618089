<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Volume report criteria (VolumeSummaryInitAction, VolumeSummaryAction): VolumeSummaryForm, posted
     to the results with mode "validate" (dates checked) or "export". --%>
<bcg:module id="report-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="volume.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/reportTabs.jsp"/>
<h2><bean:message key="volume.title"/></h2>
<html:errors/>
<html:form action="/volumeSummaryResults">
  <html:hidden property="mode" value="validate"/>
  <html:hidden property="pageNbr" value="1"/>
  <html:hidden property="packageId" value=""/>
  <html:hidden property="protocol" value=""/>
  <html:hidden property="processCd" value=""/>
  <table>
    <tr><td><bean:message key="eventlog.startDate"/></td><td><html:text property="fromDate" size="10"/> <html:text property="fromTime" size="8"/></td></tr>
    <tr><td><bean:message key="eventlog.endDate"/></td><td><html:text property="toDate" size="10"/> <html:text property="toTime" size="8"/></td></tr>
    <logic:present name="partnersList">
    <tr><td><bean:message key="document.fromPartner"/></td><td><html:select property="fromPartner" multiple="true" size="4">
      <html:option value=""><bean:message key="eventlog.allPartners"/></html:option>
      <html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    <tr><td><bean:message key="document.toPartner"/></td><td><html:select property="toPartner" multiple="true" size="4">
      <html:option value=""><bean:message key="eventlog.allPartners"/></html:option>
      <html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    </logic:present>
  </table>
  <html:submit><bean:message key="eventlog.search"/></html:submit>
</html:form>
</body>
</html>
