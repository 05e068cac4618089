<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.gateway.*" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The partner's gateways (GatewayListAction's session gatewayList, or the request's after a
     delete, enable or status change) and its default gateways (session defaultGatewayList). --%>
<bcg:module id="gateway-module"/>
<%
    List gateways = (List) request.getAttribute("gatewayList");
    if (gateways == null) {
        gateways = (List) session.getAttribute("gatewayList");
    }
    List defaults = (List) session.getAttribute("defaultGatewayList");
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="gateway.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="gateway.list.title"/></h2>
<html:errors/>
<p><html:link action="/gatewayNew"><bean:message key="gateway.new"/></html:link> |
   <html:link action="/defaultGatewayEdit"><bean:message key="gateway.defaults.title"/></html:link> |
   <html:link action="/gatewayTransportManage"><bean:message key="transport.manage.title"/></html:link> |
   <html:link action="/gatewayGlobalAttributeList"><bean:message key="transport.global.title"/></html:link> |
   <html:link action="/proxyConfigList"><bean:message key="proxy.list.title"/></html:link></p>
<table border="1">
  <tr><th><bean:message key="gateway.name"/></th><th><bean:message key="gateway.transport"/></th>
      <th><bean:message key="gateway.targetURL"/></th><th><bean:message key="gateway.enabled"/></th>
      <th><bean:message key="gateway.online"/></th><th></th></tr>
<% for (int i = 0; gateways != null && i < gateways.size(); i++) {
       GatewayInfo g = (GatewayInfo) gateways.get(i);
       String q = "?gatewayId=" + g.getGatewayId(); %>
  <tr><td><a href="<%= ctx %>/gatewayEdit.do<%= q %>"><%= g.getGatewayName() %></a></td>
      <td><%= g.getTransportTypeName() == null ? "" : g.getTransportTypeName() %></td>
      <td><%= g.getTargetURL() == null ? "" : g.getTargetURL() %></td>
      <td><% if (g.getEnabledFlg()) { %><bean:message key="gateway.yes"/> (<a href="<%= ctx %>/gatewayDisable.do<%= q %>"><bean:message key="gateway.disable"/></a>)<% } else { %>
          <bean:message key="gateway.no"/> (<a href="<%= ctx %>/gatewayEnable.do<%= q %>"><bean:message key="gateway.enable"/></a>)<% } %></td>
      <td><% if (!g.getOfflineFlg()) { %><bean:message key="gateway.yes"/> (<a href="<%= ctx %>/gatewayOffline.do<%= q %>"><bean:message key="gateway.offline"/></a>)<% } else { %>
          <bean:message key="gateway.no"/> (<a href="<%= ctx %>/gatewayOnline.do<%= q %>"><bean:message key="gateway.online"/></a>)<% } %></td>
      <td><a href="<%= ctx %>/gatewayDelete.do<%= q %>" onclick="return confirm('<bean:message key="gateway.delete.confirm"/>')"><bean:message key="gateway.delete"/></a></td></tr>
<% } %>
</table>
<h3><bean:message key="gateway.defaults.title"/></h3>
<table border="1">
  <tr><th><bean:message key="gateway.destType"/></th><th><bean:message key="gateway.name"/></th></tr>
<% for (int i = 0; defaults != null && i < defaults.size(); i++) {
       DefaultGatewayInfo d = (DefaultGatewayInfo) defaults.get(i); %>
  <tr><td><%= d.getDestinationTypeName() == null ? "" : d.getDestinationTypeName() %></td>
      <td><%= d.getGatewayName() == null ? "" : d.getGatewayName() %></td></tr>
<% } %>
</table>
</body>
</html>
