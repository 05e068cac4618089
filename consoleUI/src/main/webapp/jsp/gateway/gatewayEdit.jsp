<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.handler.HandlerInfo,com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo,com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo,com.ibm.bcg.consoleUI.forms.GatewayForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A gateway: new (GatewayNewAction, mode "create", posted to GatewayCreateAction) or opened
     (GatewayEditAction, posted to GatewaySaveAction). A new transport reloads the page through
     GatewayAction. The transports are the session's transportTypes, the forward proxies its
     proxyList. --%>
<bcg:module id="gateway-module"/>
<%
    GatewayForm form = (GatewayForm) session.getAttribute("gatewayForm");
    boolean create = form == null || "create".equals(form.getMode());
    List types = (List) session.getAttribute("transportTypes");
    List proxies = (List) session.getAttribute("proxyList");
    List available = (List) session.getAttribute("WF_AVL_HANDLER_LIST");
    String[] points = { "pre", "post" };
    String[] configured = { "", "" };
    for (int p = 0; p < points.length; p++) {
        List handlers = (List) session.getAttribute(points[p] + "HandlerList");
        for (int i = 0; handlers != null && i < handlers.size(); i++) {
            configured[p] += (i > 0 ? ";" : "") + ((HandlerInfo) handlers.get(i)).getId();
        }
    }
    String ctx = request.getContextPath();
    String reload = "this.form.action='" + ctx + "/gateway.do?transportTypeChangedFlag=true'; this.form.submit();";
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="gateway.edit.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="gateway.edit.title"/></h2>
<html:errors/>
<%  Object saveAction = request.getAttribute("javax.servlet.forward.servlet_path");
    if (form != null && "readonly".equals(form.getMode()) && request.getAttribute(org.apache.struts.Globals.ERROR_KEY) == null
        && ("/gatewaySave.do".equals(saveAction) || "/gatewayCreate.do".equals(saveAction))) { %><p><bean:message key="gateway.saved"/></p><% } %>
<html:form action="<%= create ? \"/gatewayCreate\" : \"/gatewaySave\" %>">
  <html:hidden property="gatewayId"/>
  <html:hidden property="mode"/>
  <html:hidden property="transportTypeKey"/>
  <table>
    <tr><td><bean:message key="gateway.name"/></td><td><html:text property="gatewayName"/></td></tr>
    <tr><td><bean:message key="gateway.description"/></td><td><html:text property="description" size="60"/></td></tr>
    <tr><td><bean:message key="gateway.transport"/></td><td>
      <html:select property="transportId" onchange="<%= reload %>">
        <option value="-1"></option>
<%  for (int i = 0; types != null && i < types.size(); i++) {
        TransportTypeInfo t = (TransportTypeInfo) types.get(i); %>
        <html:option value="<%= String.valueOf(t.getTransportTypeId()) %>"><%= t.getTransportTypeName() %></html:option>
<%  } %>
      </html:select></td></tr>
    <tr><td><bean:message key="gateway.targetURL"/></td><td><html:text property="targetURL" size="60"/></td></tr>
    <tr><td><bean:message key="gateway.userName"/></td><td><html:text property="userName"/></td></tr>
    <tr><td><bean:message key="gateway.password"/></td><td><html:password property="password" redisplay="true"/></td></tr>
    <tr><td><bean:message key="gateway.retryCount"/></td><td><html:text property="retryCount" size="6"/></td></tr>
    <tr><td><bean:message key="gateway.retryInterval"/></td><td><html:text property="retryInterval" size="6"/></td></tr>
    <tr><td><bean:message key="gateway.threadNbr"/></td><td><html:text property="threadNbr" size="6"/></td></tr>
    <tr><td><bean:message key="gateway.connTimeout"/></td><td><html:text property="connTimeout" size="6"/></td></tr>
    <tr><td><bean:message key="gateway.enabled"/></td><td><html:select property="enabledFlg">
      <html:option value="true"><bean:message key="gateway.yes"/></html:option>
      <html:option value="false"><bean:message key="gateway.no"/></html:option></html:select></td></tr>
    <tr><td><bean:message key="gateway.offlineFlg"/></td><td><html:select property="offlineFlg">
      <html:option value="false"><bean:message key="gateway.no"/></html:option>
      <html:option value="true"><bean:message key="gateway.yes"/></html:option></html:select></td></tr>
    <tr><td><bean:message key="gateway.proxy"/></td><td><html:select property="proxyId">
      <html:option value="0"><bean:message key="gateway.proxy.default"/></html:option>
      <html:option value="-1"><bean:message key="gateway.proxy.none"/></html:option>
<%  for (int i = 0; proxies != null && i < proxies.size(); i++) {
        ProxyConfigInfo p = (ProxyConfigInfo) proxies.get(i); %>
      <html:option value="<%= p.getProxyConfigId() %>"><%= p.getProxyName() %></html:option>
<%  } %>
      </html:select></td></tr>
    <tr><td><bean:message key="gateway.jmsQueueName"/></td><td><html:text property="jmsQueueName"/></td></tr>
    <tr><td><bean:message key="gateway.jmsFactoryName"/></td><td><html:text property="jmsFactoryName"/></td></tr>
    <tr><td><bean:message key="gateway.jndiFactoryName"/></td><td><html:text property="jndiFactoryName"/></td></tr>
    <tr><td><bean:message key="gateway.providerUrlPkgs"/></td><td><html:text property="providerUrlPkgs"/></td></tr>
    <tr><td><bean:message key="gateway.jmsMessageClass"/></td><td><html:text property="jmsMessageClass"/></td></tr>
    <tr><td><bean:message key="gateway.jmsMessageType"/></td><td><html:text property="jmsMessageType"/></td></tr>
<%  Object unique = form == null || form.getTransportAttributes() == null || "FTPScriptingGateway".equals(form.getTransportTypeKey())
        ? null : form.getTransportAttributes().get("bcg.transport.uniqueFileName");
    if (unique != null) { %>
    <tr><td><bean:message key="gateway.uniqueFileName"/></td><td><input type="checkbox" name="bcg.transport.uniqueFileName" value="YES"
      <%= "YES".equals(((com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo) unique).getValue()) ? "checked" : "" %>/></td></tr>
<%  } %>
<%  if (form != null && "FTPScriptingGateway".equals(form.getTransportTypeKey()) && form.getTransportAttributes() != null) {
        java.util.Map ftpAttrs = form.getTransportAttributes();
        String ftpArea = "gateway"; %>
<%@ include file="/jsp/gateway/ftpScriptFields.jspf" %>
<%  } %>
<%  for (int i = 0; form != null && form.getProviderFlag() == 1 && form.getUserTransportAttrs() != null && i < form.getUserTransportAttrs().size(); i++) {
        com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo a = (com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo) form.getUserTransportAttrs().get(i);
        String v = a.getValue() != null ? a.getValue() : a.getDefaultValue() == null ? "" : a.getDefaultValue(); %>
    <tr><td><%= a.getName() %></td><td><input type="text" name="<%= a.getName() %>" value="<%= v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") %>"/></td></tr>
<%  } %>
    <tr><td><bean:message key="gateway.handlers.pre"/></td><td><input type="text" name="pre_configuredHandlers" value="<%= configured[0] %>"/></td></tr>
    <tr><td><bean:message key="gateway.handlers.post"/></td><td><input type="text" name="post_configuredHandlers" value="<%= configured[1] %>"/></td></tr>
  </table>
  <input type="hidden" name="instanceNames" value="pre;post"/>
<% for (int p = 0; p < points.length; p++) { %>
  <input type="hidden" name="<%= points[p] %>_configuredHandlerKey" value="<%= points[p] %>HandlerList"/>
  <input type="hidden" name="<%= points[p] %>_availableHandlerKey" value="WF_AVL_HANDLER_LIST"/>
<% } %>
  <p><bean:message key="gateway.handlers.available"/></p>
  <ul>
<% for (int i = 0; available != null && i < available.size(); i++) {
       HandlerInfo h = (HandlerInfo) available.get(i); %>
    <li><%= h.getId() %>: <%= h.getHandlerClassName() %> (<%= h.getHandlerType() %>)</li>
<% } %>
  </ul>
<%  String[] handlerKeys = { "preHandlerList", "postHandlerList" };
    String handlerParentView = "/jsp/gateway/gatewayEdit.jsp", handlerModule = "handler-gateway-module"; %>
<%@ include file="/jsp/handler/handlerSelection.jspf" %>
  <html:submit><bean:message key="gateway.save"/></html:submit>
  <a href="<%= ctx %>/gatewayList.do"><bean:message key="gateway.list.title"/></a>
</html:form>
</body>
</html>
