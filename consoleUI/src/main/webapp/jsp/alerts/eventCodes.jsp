<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo,com.ibm.bcg.shared.ClientInfo,com.ibm.bcg.consoleUI.action.ActionLists" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Event codes (EventCodeListAction): session "eventCodeResultsList"; the exports are the same
     action with mode export, names or texts. --%>
<bcg:module id="alert-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="eventcode.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="eventcode.title"/></h2>
<p><a href="<%= request.getContextPath() %>/eventCodeNew.do"><bean:message key="eventcode.new"/></a> |
   <a href="<%= request.getContextPath() %>/eventCodeList.do?mode=export"><bean:message key="eventcode.export"/></a> |
   <a href="<%= request.getContextPath() %>/eventCodeList.do?mode=names"><bean:message key="eventcode.export.names"/></a> |
   <a href="<%= request.getContextPath() %>/eventCodeList.do?mode=texts"><bean:message key="eventcode.export.texts"/></a></p>
<%
    List list = (List) session.getAttribute("eventCodeResultsList");
    ClientInfo client = (ClientInfo) session.getAttribute("clientInfo");
%>
<table border="1">
  <tr><th><bean:message key="eventcode.code"/></th><th><bean:message key="eventcode.name"/></th>
      <th><bean:message key="eventcode.severity"/></th><th><bean:message key="eventcode.visibility"/></th>
      <th><bean:message key="eventcode.alertable"/></th></tr>
<% for (int i = 0; list != null && i < list.size(); i++) {
       EventCodeInfo c = (EventCodeInfo) list.get(i); %>
  <tr><td><a href="<%= request.getContextPath() %>/eventCodeEdit.do?eventCode=<%= c.getEventCode() %>"><%= c.getEventCodeCompl() %></a></td>
      <td><%= c.getEventName() == null ? "" : c.getEventName() %></td>
      <td><%= ActionLists.getEventSeverity(client, session, c.getSeverity()) %></td>
      <td><%= c.getVisibility() %></td><td><%= c.getAlertableFlg() %></td></tr>
<% } %>
</table>
</body>
</html>
