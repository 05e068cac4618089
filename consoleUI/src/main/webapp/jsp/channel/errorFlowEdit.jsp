<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- New or edited error flow (ErrorFlowNewAction, ErrorFlowCreateAction, ErrorFlowEditAction,
     ErrorFlowSaveAction): ErrorFlowForm, the error and critical events (session eventCodeList),
     the web services (the form's wsNameIdList) and the partner types (session partnerTypeList). --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="errorflow.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="errorflow.title"/></h2>
<p><a href="<%= request.getContextPath() %>/errorFlowList.do"><bean:message key="errorflow.list"/></a></p>
<html:errors/>
<html:form action="/errorFlowSave">
  <html:hidden property="errorFlowId"/>
  <table>
    <tr><td><bean:message key="errorflow.name"/></td><td><html:text property="errorflowName"/></td></tr>
    <tr><td><bean:message key="errorflow.partner"/></td><td><html:text property="partnerName"/></td></tr>
    <tr><td><bean:message key="errorflow.partnerType"/></td><td>
      <logic:present name="partnerTypeList"><html:select property="partnerTypeId">
        <html:optionsCollection name="partnerTypeList" value="partnerTypeId" label="partnerType"/></html:select></logic:present>
      <logic:notPresent name="partnerTypeList"><html:text property="partnerTypeId" size="4"/></logic:notPresent></td></tr>
    <tr><td><bean:message key="errorflow.event"/></td><td><html:select property="eventCode">
      <logic:present name="eventCodeList"><html:options collection="eventCodeList" property="id" labelProperty="name"/></logic:present>
      </html:select></td></tr>
    <tr><td><bean:message key="errorflow.type"/></td><td><html:select property="errorflowType">
      <html:option value="1"><bean:message key="errorflow.type.1"/></html:option>
      <html:option value="2"><bean:message key="errorflow.type.2"/></html:option></html:select></td></tr>
    <tr><td><bean:message key="errorflow.sendTo"/></td><td><html:select property="sendTo">
      <html:option value="1"><bean:message key="errorflow.sendTo.1"/></html:option>
      <html:option value="2"><bean:message key="errorflow.sendTo.2"/></html:option>
      <html:option value="3"><bean:message key="errorflow.sendTo.3"/></html:option></html:select></td></tr>
    <tr><td><bean:message key="errorflow.webService"/></td><td><html:select property="webServiceObjId">
      <html:option value="-1"><bean:message key="errorflow.none"/></html:option>
      <logic:notEmpty name="ErrorFlowForm" property="wsNameIdList">
        <html:optionsCollection name="ErrorFlowForm" property="wsNameIdList" value="id" label="name"/></logic:notEmpty>
      </html:select></td></tr>
  </table>
  <html:submit><bean:message key="errorflow.save"/></html:submit>
</html:form>
</body>
</html>
