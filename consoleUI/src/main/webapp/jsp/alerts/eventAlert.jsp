<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- An event alert (AlertCreate/Edit/Save/UpdateFormAction): AlertForm; mode "readonly" shows the
     saved alert, otherwise the form posts to /alertSave (alertDefId empty: a new alert). --%>
<bcg:module id="alert-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="alert.type.1"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="alert.type.1"/></h2>
<html:errors/>
<logic:equal name="AlertForm" property="mode" value="readonly">
  <table>
    <tr><td><bean:message key="alert.name"/></td><td><bean:write name="AlertForm" property="alertName"/></td></tr>
    <tr><td><bean:message key="eventlog.eventCd"/></td><td><bean:write name="AlertForm" property="eventCode"/> <bean:write name="AlertForm" property="eventName"/></td></tr>
    <tr><td><bean:message key="alert.trigger"/></td><td><bean:write name="AlertForm" property="triggerPartnerName"/></td></tr>
    <tr><td><bean:message key="alert.status"/></td><td><logic:equal name="AlertForm" property="enabledFlg" value="true"><bean:message key="alert.enabled"/></logic:equal><logic:notEqual name="AlertForm" property="enabledFlg" value="true"><bean:message key="alert.disabled"/></logic:notEqual></td></tr>
    <tr><td><bean:message key="alert.delivery"/></td><td><logic:equal name="AlertForm" property="deliveryMode" value="1"><bean:message key="alert.delivery.1"/></logic:equal><logic:notEqual name="AlertForm" property="deliveryMode" value="1"><bean:message key="alert.delivery.5"/></logic:notEqual>
      <bean:write name="AlertForm" property="batchCount"/> <bean:write name="AlertForm" property="batchFreq"/></td></tr>
  </table>
  <p><a href="<%= request.getContextPath() %>/alertEdit.do?mode=readwrite&amp;alertType=1&amp;alertDefId=<bean:write name="AlertForm" property="alertDefId"/>"><bean:message key="alert.edit"/></a> |
     <a href="<%= request.getContextPath() %>/alertNotifyEdit.do?alertType=1"><bean:message key="alert.notify.title"/></a> |
     <a href="<%= request.getContextPath() %>/alert.do"><bean:message key="alert.list"/></a></p>
</logic:equal>
<logic:notEqual name="AlertForm" property="mode" value="readonly">
<html:form action="/alertSave">
  <input type="hidden" name="alertType" value="1"/>
  <input type="hidden" name="alertDefId" value="<bean:write name="AlertForm" property="alertDefId"/>"/>
  <input type="hidden" name="prevAlertName" value="<bean:write name="AlertForm" property="prevAlertName"/>"/>
  <table>
    <tr><td><bean:message key="alert.name"/></td><td><html:text property="alertName"/></td></tr>
    <tr><td><bean:message key="alert.status"/></td><td><html:select property="enabledFlg">
      <html:option value="true"><bean:message key="alert.enabled"/></html:option>
      <html:option value="false"><bean:message key="alert.disabled"/></html:option></html:select></td></tr>
    <tr><td><bean:message key="eventlog.eventCd"/></td><td><html:select property="eventCode">
      <html:option value=""></html:option>
      <logic:present name="eventCodeList"><html:options collection="eventCodeList" property="id" labelProperty="name"/></logic:present>
      </html:select></td></tr>
    <tr><td><bean:message key="alert.trigger"/></td><td><html:select property="triggerPartnerId">
      <html:option value=""><bean:message key="alert.anyPartner"/></html:option>
      <logic:present name="partnersList"><html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></logic:present>
      </html:select></td></tr>
    <tr><td><bean:message key="alert.delivery"/></td><td>
      <html:radio property="deliveryMode" value="1"/><bean:message key="alert.delivery.1"/>
      <html:radio property="deliveryMode" value="5"/><bean:message key="alert.delivery.5"/>
      <bean:message key="alert.batchCount"/> <html:text property="batchCount" size="4"/>
      <bean:message key="alert.batchFreq"/> <html:text property="batchFreq" size="4"/></td></tr>
  </table>
  <html:submit><bean:message key="eventcode.save"/></html:submit>
</html:form>
<p><a href="<%= request.getContextPath() %>/alert.do"><bean:message key="alert.list"/></a></p>
</logic:notEqual>
</body>
</html>
