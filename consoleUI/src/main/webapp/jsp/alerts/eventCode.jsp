<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- One event code (EventCodeNew/Create/Edit/SaveAction): eventCodeForm; mode "new" creates,
     "readonly" shows the saved code, anything else edits. Visibility is posted as viz1 (operator),
     viz2 (hub owner), viz4 (participants). --%>
<bcg:module id="alert-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="eventcode.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="eventcode.title"/></h2>
<html:errors/>
<logic:equal name="eventCodeForm" property="mode" value="readonly">
  <table>
    <tr><td><bean:message key="eventcode.code"/></td><td><bean:write name="eventCodeForm" property="eventCode"/></td></tr>
    <tr><td><bean:message key="eventcode.name"/></td><td><bean:write name="eventCodeForm" property="eventName"/></td></tr>
    <tr><td><bean:message key="eventcode.description"/></td><td><bean:write name="eventCodeForm" property="internalDesc"/></td></tr>
    <tr><td><bean:message key="eventcode.severity"/></td><td><bean:write name="eventCodeForm" property="severity"/></td></tr>
    <tr><td><bean:message key="eventcode.visibility"/></td><td><bean:write name="eventCodeForm" property="visibility"/></td></tr>
    <tr><td><bean:message key="eventcode.alertable"/></td><td><bean:write name="eventCodeForm" property="alertableFlg"/></td></tr>
  </table>
  <p><a href="<%= request.getContextPath() %>/eventCodeEdit.do?eventCode=<bean:write name="eventCodeForm" property="eventCode"/>"><bean:message key="eventcode.edit"/></a> |
     <a href="<%= request.getContextPath() %>/eventCodeList.do"><bean:message key="eventcode.list"/></a></p>
</logic:equal>
<logic:notEqual name="eventCodeForm" property="mode" value="readonly">
<% boolean isNew = "new".equals(((com.ibm.bcg.consoleUI.forms.EventCodeForm) request.getAttribute("eventCodeForm")).getMode()); %>
<html:form action='<%= isNew ? "/eventCodeCreate" : "/eventCodeSave" %>'>
  <table>
    <tr><td><bean:message key="eventcode.code"/></td><td><% if (isNew) { %><html:text property="eventCode"/><% } else { %><bean:write name="eventCodeForm" property="eventCode"/><html:hidden property="eventCode"/><% } %></td></tr>
    <tr><td><bean:message key="eventcode.name"/></td><td><html:text property="eventName" size="60"/></td></tr>
    <tr><td><bean:message key="eventcode.description"/></td><td><html:textarea property="internalDesc" cols="60" rows="3"/></td></tr>
    <tr><td><bean:message key="eventcode.severity"/></td><td><html:select property="severity">
      <html:option value="0"><bean:message key="common.label.debug"/></html:option>
      <html:option value="1"><bean:message key="common.label.info"/></html:option>
      <html:option value="3"><bean:message key="common.label.warning"/></html:option>
      <html:option value="6"><bean:message key="common.label.error"/></html:option>
      <html:option value="9"><bean:message key="common.label.critical"/></html:option></html:select></td></tr>
    <tr><td><bean:message key="eventcode.visibility"/></td><td>
      <input type="checkbox" name="viz1" value="on" <logic:equal name="eventCodeForm" property="canProviderView" value="true">checked</logic:equal>/><bean:message key="eventcode.viz.operator"/>
      <input type="checkbox" name="viz2" value="on" <logic:equal name="eventCodeForm" property="canSponsorView" value="true">checked</logic:equal>/><bean:message key="eventcode.viz.owner"/>
      <input type="checkbox" name="viz4" value="on" <logic:equal name="eventCodeForm" property="canPartnerView" value="true">checked</logic:equal>/><bean:message key="eventcode.viz.participant"/></td></tr>
    <tr><td><bean:message key="eventcode.alertable"/></td><td><input type="checkbox" name="alertableFlg" value="true" <logic:equal name="eventCodeForm" property="alertableFlg" value="true">checked</logic:equal>/></td></tr>
  </table>
  <html:submit><bean:message key="eventcode.save"/></html:submit>
</html:form>
<p><a href="<%= request.getContextPath() %>/eventCodeList.do"><bean:message key="eventcode.list"/></a></p>
</logic:notEqual>
</body>
</html>
