<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo,com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo,com.ibm.bcg.consoleUI.forms.ProxyConfigForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A forward proxy (the session's ProxyConfigForm): new (ProxyConfigViewAction with id 0), shown
     read-only or opened for edit (mode readwrite), posted to ProxyConfigSaveAction, which reads
     the proxy's attributes (proxyHost, proxyPort, ...) by their names. A stored proxy's attributes
     are the form's proxyAttrList; a new one has the form's fields of the same names. --%>
<bcg:module id="gateway-module"/>
<%
    ProxyConfigForm form = (ProxyConfigForm) session.getAttribute("ProxyConfigForm");
    boolean readonly = form == null || "readonly".equals(form.getMode());
    boolean stored = form != null && form.getProxyConfigId() != null && form.getProxyConfigId().trim().length() > 0
        && !"0".equals(form.getProxyConfigId().trim());
    List attrs = form == null ? null : form.getProxyAttrList();
    String[] names = { "proxyHost", "proxyPort", "proxyUserName", "proxyUserPassword", "socksProxyHost", "socksProxyPort" };
    String[] values = form == null ? new String[names.length] : new String[] { form.getProxyHost(), form.getProxyPort(),
        form.getProxyUserName(), form.getProxyUserPassword(), form.getSocksProxyHost(), form.getSocksProxyPort() };
    for (int i = 0; i < names.length; i++) {
        for (int a = 0; attrs != null && a < attrs.size(); a++) {
            TransportAttrInfo attr = (TransportAttrInfo) attrs.get(a);
            if (names[i].equals(attr.getName())) values[i] = attr.getValue();
        }
        if (values[i] == null) values[i] = "";
    }
    List types = new com.ibm.bcg.consoleUI.beans.GatewayUI().getTransportTypes((com.ibm.bcg.shared.ClientInfo) session.getAttribute("clientInfo"));
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="proxy.edit.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="proxy.edit.title"/></h2>
<% if (request.getAttribute("duplicateName") != null) { %><p><bean:message key="proxy.duplicateName"/></p><% } %>
<% if (request.getAttribute("defaultProxyName") != null) { %><p><bean:message key="proxy.defaultExists" arg0="<%= String.valueOf(request.getAttribute(\"defaultProxyName\")) %>"/></p><% } %>
<% if (readonly && "/proxyConfigSave.do".equals(request.getAttribute("javax.servlet.forward.servlet_path"))) { %><p><bean:message key="proxy.saved"/></p><% } %>
<html:form action="/proxyConfigSave">
  <html:hidden property="proxyConfigId"/>
  <input type="hidden" name="mode" value="readwrite"/>
  <table>
    <tr><td><bean:message key="proxy.name"/></td><td><% if (readonly) { %><bean:write name="ProxyConfigForm" property="proxyName"/><% } else { %><html:text property="proxyName"/><% } %></td></tr>
    <tr><td><bean:message key="gateway.description"/></td><td><% if (readonly) { %><bean:write name="ProxyConfigForm" property="description"/><% } else { %><html:text property="description" size="60"/><% } %></td></tr>
    <tr><td><bean:message key="gateway.transport"/></td><td>
<%  boolean https = "true".equals(form == null ? null : form.getIsHttps());
    if (readonly || stored) {
        for (int i = 0; types != null && i < types.size(); i++) {
            TransportTypeInfo t = (TransportTypeInfo) types.get(i);
            if (form != null && t.getTransportTypeId().equals(form.getTransportId())) { %><%= t.getTransportTypeName() %><% }
        } %>
      <html:hidden property="transportId"/><html:hidden property="isHttps"/>
<%  } else { %>
      <select name="transportId" onchange="this.form.isHttps.value = String(this.options[this.selectedIndex].text.indexOf('HTTPS') == 0)">
<%      boolean first = true;
        for (int i = 0; types != null && i < types.size(); i++) {
            TransportTypeInfo t = (TransportTypeInfo) types.get(i);
            String name = t.getTransportTypeName();
            if (name == null || !name.startsWith("HTTP")) continue;
            boolean selected = form != null && t.getTransportTypeId().equals(form.getTransportId());
            if (selected || (first && form.getTransportId() == null)) https = name.startsWith("HTTPS");
            first = false; %>
        <option value="<%= t.getTransportTypeId() %>" <%= selected ? "selected" : "" %>><%= name %></option>
<%      } %>
      </select><input type="hidden" name="isHttps" value="<%= https %>"/>
<%  } %></td></tr>
    <tr><td><bean:message key="proxy.default"/></td><td><% if (readonly) { %><bean:message key="<%= form != null && \"1\".equals(form.getIsDefault()) ? \"gateway.yes\" : \"gateway.no\" %>"/><% } else { %>
      <html:select property="isDefault"><html:option value="0"><bean:message key="gateway.no"/></html:option>
        <html:option value="1"><bean:message key="gateway.yes"/></html:option></html:select><% } %></td></tr>
<%  for (int i = 0; i < names.length; i++) {
        String shown = values[i];
        if (names[i].equals("proxyUserPassword") && readonly) shown = shown.replaceAll(".", "*"); %>
    <tr><td><bean:message key="<%= \"proxy.\" + names[i] %>"/></td><td><% if (readonly) { %><%= shown.replace("&", "&amp;").replace("<", "&lt;") %><% } else { %>
      <input type="<%= names[i].equals("proxyUserPassword") ? "password" : "text" %>" name="<%= names[i] %>" value="<%= shown.replace("&", "&amp;").replace("\"", "&quot;") %>"/><% } %></td></tr>
<%  } %>
  </table>
<% if (request.getAttribute("defaultProxyName") != null) { %>
  <p><input type="checkbox" name="override" value="Yes"/> <bean:message key="proxy.override"/></p>
<% } %>
<% if (!readonly) { %><html:submit><bean:message key="gateway.save"/></html:submit><% } else if (stored) { %>
  <a href="<%= ctx %>/proxyConfigView.do?proxyConfigId=<%= form.getProxyConfigId() %>&amp;mode=readwrite"><bean:message key="proxy.edit"/></a><% } %>
  <a href="<%= ctx %>/proxyConfigList.do"><bean:message key="proxy.list.title"/></a>
</html:form>
</body>
</html>
