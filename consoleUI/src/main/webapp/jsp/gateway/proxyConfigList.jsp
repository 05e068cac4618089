<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The forward proxies of HTTP gateways (ProxyConfigListAction's session proxyList). After a
     delete of a proxy that gateways use, ProxyConfigDeleteAction's canDelete and proxyId ask for
     confirmation. --%>
<bcg:module id="gateway-module"/>
<%
    List proxies = (List) session.getAttribute("proxyList");
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="proxy.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="proxy.list.title"/></h2>
<% if ("Yes".equals(request.getAttribute("canDelete"))) { String q = "?proxyConfigId=" + request.getAttribute("proxyId"); %>
<p><bean:message key="proxy.delete.inUse"/>
   <a href="<%= ctx %>/proxyConfigWhereUsed.do<%= q %>"><bean:message key="proxy.whereUsed"/></a> |
   <a href="<%= ctx %>/proxyConfigDelete.do<%= q %>&amp;canDelete=Yes"><bean:message key="proxy.delete.anyway"/></a></p>
<% } %>
<p><a href="<%= ctx %>/proxyConfigView.do?proxyConfigId=0"><bean:message key="proxy.new"/></a> |
   <html:link action="/gatewayList"><bean:message key="gateway.list.title"/></html:link></p>
<table border="1">
  <tr><th><bean:message key="proxy.name"/></th><th><bean:message key="gateway.transport"/></th>
      <th><bean:message key="proxy.default"/></th><th></th></tr>
<% for (int i = 0; proxies != null && i < proxies.size(); i++) {
       ProxyConfigInfo p = (ProxyConfigInfo) proxies.get(i);
       String q = "?proxyConfigId=" + p.getProxyConfigId(); %>
  <tr><td><a href="<%= ctx %>/proxyConfigView.do<%= q %>"><%= p.getProxyName() %></a></td>
      <td><%= p.getTransportName() == null ? "" : p.getTransportName() %></td>
      <td><% if (p.getDefaultProxy()) { %><bean:message key="gateway.yes"/><% } %></td>
      <td><a href="<%= ctx %>/proxyConfigView.do<%= q %>&amp;mode=readwrite"><bean:message key="proxy.edit"/></a> |
          <a href="<%= ctx %>/proxyConfigWhereUsed.do<%= q %>&amp;proxyName=<%= java.net.URLEncoder.encode(p.getProxyName(), "UTF-8") %>"><bean:message key="proxy.whereUsed"/></a> |
          <a href="<%= ctx %>/proxyConfigDelete.do<%= q %>"><bean:message key="gateway.delete"/></a></td></tr>
<% } %>
</table>
</body>
</html>
