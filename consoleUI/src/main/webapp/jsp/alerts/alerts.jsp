<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.alertDef.*" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Alerts (AlertAction, AlertSearchAction, AlertEnableAction, AlertDeleteAction): the criteria of
     alertSearchForm and the alerts found in session "alertResultsList". --%>
<bcg:module id="alert-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="alert.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="alert.title"/></h2>
<p><a href="<%= request.getContextPath() %>/alertCreate.do?alertType=1"><bean:message key="alert.new.event"/></a> |
   <a href="<%= request.getContextPath() %>/alertCreate.do?alertType=2"><bean:message key="alert.new.volume"/></a> |
   <a href="<%= request.getContextPath() %>/eventCodeList.do"><bean:message key="eventcode.title"/></a></p>
<html:errors/>
<html:form action="/alertSearch">
  <table>
    <tr><td><bean:message key="alert.name"/></td><td><html:text property="srchAlertName"/></td></tr>
    <tr><td><bean:message key="alert.type"/></td><td><html:select property="srchAlertType">
      <html:option value=""><bean:message key="eventlog.any"/></html:option>
      <html:option value="1"><bean:message key="alert.type.1"/></html:option>
      <html:option value="2"><bean:message key="alert.type.2"/></html:option></html:select></td></tr>
    <tr><td><bean:message key="alert.status"/></td><td><html:select property="srchEnabledFlg">
      <html:option value=""><bean:message key="eventlog.any"/></html:option>
      <html:option value="true"><bean:message key="alert.enabled"/></html:option>
      <html:option value="false"><bean:message key="alert.disabled"/></html:option></html:select></td></tr>
  </table>
  <html:submit><bean:message key="eventlog.search"/></html:submit>
</html:form>
<% List alerts = (List) session.getAttribute("alertResultsList");
   if (alerts != null) { %>
<table border="1">
  <tr><th><bean:message key="alert.name"/></th><th><bean:message key="alert.type"/></th><th><bean:message key="alert.owner"/></th>
      <th><bean:message key="alert.trigger"/></th><th><bean:message key="alert.status"/></th><th></th></tr>
<%   for (int i = 0; i < alerts.size(); i++) {
         AlertDef a = (AlertDef) alerts.get(i);
         Integer id = a instanceof EventAlertDef ? ((EventAlertDef) a).getAlertDefId() : ((VolumeAlertDef) a).getAlertDefId();
         String owner = a instanceof EventAlertDef ? ((EventAlertDef) a).getAlertOwnerPartnerName() : ((VolumeAlertDef) a).getAlertOwnerPartnerName(); %>
  <tr><td><a href="<%= request.getContextPath() %>/alertEdit.do?mode=readonly&amp;alertDefId=<%= id %>&amp;alertType=<%= a.getAlertType() %>"><%= a.getAlertName() %></a></td>
      <td><bean:message key='<%= "alert.type." + a.getAlertType() %>'/></td><td><%= owner == null ? "" : owner %></td>
      <td><%= a.getTriggerPartnerName() == null ? "" : a.getTriggerPartnerName() %></td>
      <td><bean:message key='<%= a.getEnabledFlg() ? "alert.enabled" : "alert.disabled" %>'/>
          (<a href="<%= request.getContextPath() %>/alertEnable.do?alertDefId=<%= id %>&amp;alertType=<%= a.getAlertType() %>&amp;enableStatus=<%= !a.getEnabledFlg() %>"><bean:message key='<%= a.getEnabledFlg() ? "alert.disable" : "alert.enable" %>'/></a>)</td>
      <td><a href="<%= request.getContextPath() %>/alertDelete.do?alertDefId=<%= id %>"><bean:message key="alert.delete"/></a></td></tr>
<%   } %>
</table>
<% } %>
</body>
</html>
