<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.gateway.GatewayInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The gateways that use a forward proxy (ProxyConfigWhereUsedAction's request gatewayList). --%>
<bcg:module id="gateway-module"/>
<%
    List gateways = (List) request.getAttribute("gatewayList");
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="proxy.whereUsed"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="proxy.whereUsed"/>: <%= request.getAttribute("proxyName") == null ? "" : request.getAttribute("proxyName") %></h2>
<table border="1">
  <tr><th><bean:message key="gateway.name"/></th><th><bean:message key="proxy.partner"/></th></tr>
<% for (int i = 0; gateways != null && i < gateways.size(); i++) {
       GatewayInfo g = (GatewayInfo) gateways.get(i); %>
  <tr><td><a href="<%= ctx %>/gatewayEdit.do?gatewayId=<%= g.getGatewayId() %>"><%= g.getGatewayName() %></a></td>
      <td><%= g.getPartnerLoginName() == null ? "" : g.getPartnerLoginName() %></td></tr>
<% } %>
</table>
<p><html:link action="/proxyConfigList"><bean:message key="proxy.list.title"/></html:link></p>
</body>
</html>
