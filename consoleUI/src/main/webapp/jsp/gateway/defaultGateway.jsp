<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.gateway.*" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The partner's default gateway per destination type (DefaultGatewayEditAction's session
     defaultGatewayList of DefaultGatewayDInfo, the partner's gateways pGateways), posted as
     destTypeId_n, defaultGatewayId_n and gatewayId_n to DefaultGatewaySaveAction. --%>
<bcg:module id="gateway-module"/>
<%
    List rows = (List) session.getAttribute("defaultGatewayList");
    List gateways = (List) session.getAttribute("pGateways");
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="gateway.defaults.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="gateway.defaults.title"/></h2>
<html:errors/>
<html:form action="/defaultGatewaySave">
<table border="1">
  <tr><th><bean:message key="gateway.destType"/></th><th><bean:message key="gateway.name"/></th></tr>
<% for (int i = 0; rows != null && i < rows.size(); i++) {
       DefaultGatewayDInfo d = (DefaultGatewayDInfo) rows.get(i); %>
  <tr><td><%= d.getDestinationType().getDestinationTypeName() %>
        <input type="hidden" name="destTypeId_<%= i %>" value="<%= d.getDestTypeId() %>"/>
        <input type="hidden" name="defaultGatewayId_<%= i %>" value="<%= d.getDefaultGatewayId() == null ? "" : d.getDefaultGatewayId().toString() %>"/></td>
      <td><select name="gatewayId_<%= i %>"><option value=""></option>
<%   for (int j = 0; gateways != null && j < gateways.size(); j++) {
         GatewayInfo g = (GatewayInfo) gateways.get(j); %>
        <option value="<%= g.getGatewayId() %>" <%= g.getGatewayId().equals(d.getGatewayId()) ? "selected" : "" %>><%= g.getGatewayName() %></option>
<%   } %>
      </select></td></tr>
<% } %>
</table>
<html:submit><bean:message key="gateway.save"/></html:submit>
</html:form>
</body>
</html>
