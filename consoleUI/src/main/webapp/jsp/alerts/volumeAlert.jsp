<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A volume alert (AlertCreate/Edit/SaveAction): AlertForm; mode "readonly" shows the saved alert,
     otherwise the form posts to /alertSave. Volume type 1 expected volume and deviation, 2 a range,
     3 no document; frequency 1 on the days given, 2 between the first and last day given. --%>
<bcg:module id="alert-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="alert.type.2"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="alert.type.2"/></h2>
<html:errors/>
<logic:equal name="AlertForm" property="mode" value="readonly">
  <table>
    <tr><td><bean:message key="alert.name"/></td><td><bean:write name="AlertForm" property="alertName"/></td></tr>
    <tr><td><bean:message key="alert.trigger"/></td><td><bean:write name="AlertForm" property="triggerPartnerName"/></td></tr>
    <tr><td><bean:message key="alert.process"/></td><td><bean:write name="AlertForm" property="refId"/></td></tr>
    <tr><td><bean:message key="alert.volumeType"/></td><td><logic:equal name="AlertForm" property="volumeType" value="1"><bean:message key="alert.volumeType.1"/>
      <bean:write name="AlertForm" property="expectedVolume"/> &plusmn; <bean:write name="AlertForm" property="percentDeviation"/>%</logic:equal><logic:equal name="AlertForm" property="volumeType" value="2"><bean:message key="alert.volumeType.2"/>
      <bean:write name="AlertForm" property="rangeMin"/> - <bean:write name="AlertForm" property="rangeMax"/></logic:equal><logic:equal name="AlertForm" property="volumeType" value="3"><bean:message key="alert.volumeType.3"/></logic:equal></td></tr>
    <tr><td><bean:message key="alert.days"/></td><td><bean:write name="AlertForm" property="weekdaysStr"/> <bean:write name="AlertForm" property="monthdayStr"/></td></tr>
    <tr><td><bean:message key="alert.status"/></td><td><logic:equal name="AlertForm" property="enabledFlg" value="true"><bean:message key="alert.enabled"/></logic:equal><logic:notEqual name="AlertForm" property="enabledFlg" value="true"><bean:message key="alert.disabled"/></logic:notEqual></td></tr>
    <tr><td><bean:message key="alert.delivery"/></td><td><logic:equal name="AlertForm" property="deliveryMode" value="1"><bean:message key="alert.delivery.1"/></logic:equal><logic:notEqual name="AlertForm" property="deliveryMode" value="1"><bean:message key="alert.delivery.5"/></logic:notEqual></td></tr>
  </table>
  <p><a href="<%= request.getContextPath() %>/alertEdit.do?mode=readwrite&amp;alertType=2&amp;alertDefId=<bean:write name="AlertForm" property="alertDefId"/>"><bean:message key="alert.edit"/></a> |
     <a href="<%= request.getContextPath() %>/alertNotifyEdit.do?alertType=2"><bean:message key="alert.notify.title"/></a> |
     <a href="<%= request.getContextPath() %>/alert.do"><bean:message key="alert.list"/></a></p>
</logic:equal>
<logic:notEqual name="AlertForm" property="mode" value="readonly">
<html:form action="/alertSave">
  <input type="hidden" name="alertType" value="2"/>
  <input type="hidden" name="alertDefId" value="<bean:write name="AlertForm" property="alertDefId"/>"/>
  <input type="hidden" name="prevAlertName" value="<bean:write name="AlertForm" property="prevAlertName"/>"/>
  <table>
    <tr><td><bean:message key="alert.name"/></td><td><html:text property="alertName"/></td></tr>
    <tr><td><bean:message key="alert.status"/></td><td><html:select property="enabledFlg">
      <html:option value="true"><bean:message key="alert.enabled"/></html:option>
      <html:option value="false"><bean:message key="alert.disabled"/></html:option></html:select></td></tr>
    <tr><td><bean:message key="alert.trigger"/></td><td><html:select property="triggerPartnerId">
      <html:option value=""></html:option>
      <logic:present name="partnersList"><html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></logic:present>
      </html:select></td></tr>
    <tr><td><bean:message key="docpkg.package"/></td><td><html:select property="packageId"><html:option value=""></html:option>
      <logic:present name="packageList"><html:options collection="packageList" property="id" labelProperty="name"/></logic:present></html:select>
      <bean:message key="document.protocol"/> <html:select property="protocol"><html:option value=""></html:option>
      <logic:present name="protocolList"><html:options collection="protocolList" property="id" labelProperty="name"/></logic:present></html:select>
      <input type="submit" formaction="<%= request.getContextPath() %>/alertEdit.do?alertType=2" value="<bean:message key="ediwizard.show"/>"/></td></tr>
    <tr><td><bean:message key="alert.process"/></td><td>
      <logic:present name="processCdList"><html:select property="refId"><html:option value=""></html:option>
<% com.ibm.bcg.consoleUI.forms.AlertForm alert = (com.ibm.bcg.consoleUI.forms.AlertForm) session.getAttribute("AlertForm");
   boolean listed = false;
   for (Object o : (java.util.List) session.getAttribute("processCdList")) listed |= String.valueOf(((com.ibm.bcg.shared.NameIdAssoc) o).getId()).equals(alert.getRefId());
   if (!listed && alert.getRefId().length() > 0) { // the stored document type, while its protocol isn't chosen %>
        <html:option value="<%= alert.getRefId() %>"><%= org.apache.struts.util.ResponseUtils.filter(alert.getProcessCd()) %></html:option>
<% } %>
        <html:options collection="processCdList" property="id" labelProperty="name"/></html:select></logic:present>
      <logic:notPresent name="processCdList"><html:text property="refId" size="6"/></logic:notPresent></td></tr>
    <tr><td><bean:message key="alert.volumeType"/></td><td>
      <html:radio property="volumeType" value="1"/><bean:message key="alert.volumeType.1"/>
      <html:text property="expectedVolume" size="5"/> &plusmn; <html:text property="percentDeviation" size="3"/>%<br/>
      <html:radio property="volumeType" value="2"/><bean:message key="alert.volumeType.2"/>
      <html:text property="rangeMin" size="5"/> - <html:text property="rangeMax" size="5"/><br/>
      <html:radio property="volumeType" value="3"/><bean:message key="alert.volumeType.3"/></td></tr>
    <tr><td><bean:message key="alert.frequency"/></td><td>
      <html:radio property="frequencyType" value="1"/><bean:message key="alert.frequency.1"/>
      <html:radio property="frequencyType" value="2"/><bean:message key="alert.frequency.2"/></td></tr>
    <tr><td><bean:message key="alert.daysOfWeek"/></td><td><html:text property="daysOfWeek"/></td></tr>
    <tr><td><bean:message key="alert.daysOfMonth"/></td><td><html:text property="daysOfMonth"/></td></tr>
    <tr><td><bean:message key="alert.hours"/></td><td><html:text property="startTime" size="5"/> - <html:text property="endTime" size="5"/></td></tr>
    <tr><td><bean:message key="alert.delivery"/></td><td>
      <html:radio property="deliveryMode" value="1"/><bean:message key="alert.delivery.1"/>
      <html:radio property="deliveryMode" value="5"/><bean:message key="alert.delivery.5"/></td></tr>
  </table>
  <html:submit><bean:message key="eventcode.save"/></html:submit>
</html:form>
<p><a href="<%= request.getContextPath() %>/alert.do"><bean:message key="alert.list"/></a></p>
</logic:notEqual>
</body>
</html>
