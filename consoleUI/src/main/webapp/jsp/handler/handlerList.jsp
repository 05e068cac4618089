<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleUI.forms.HandlerForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The handlers of one component (HandlerAction's session handlerList, one row per handler type;
     the request's MODULE_NAME, e.g. handler-gateway-module, names the component's actions). --%>
<bcg:module id="handler-module"/>
<%
    List handlers = (List) session.getAttribute("handlerList");
    String module = (String) request.getAttribute("MODULE_NAME");
    String part = module == null ? "gateway" : module.substring(8, module.length() - 7);
    String actions = request.getContextPath() + "/handler" + Character.toUpperCase(part.charAt(0)) + part.substring(1);
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="handler.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="handler.list.title"/></h2>
<p><a href="<%= request.getContextPath() %>/handlerAction.do"><bean:message key="handler.module.action"/></a> |
   <a href="<%= request.getContextPath() %>/handlerGateway.do"><bean:message key="handler.module.gateway"/></a> |
   <a href="<%= request.getContextPath() %>/handlerTarget.do"><bean:message key="handler.module.target"/></a> |
   <a href="<%= request.getContextPath() %>/handlerWorkflow.do"><bean:message key="handler.module.workflow"/></a></p>
<p><a href="<%= actions %>Create.do"><bean:message key="handler.import"/></a> |
   <a href="<%= actions %>Types.do"><bean:message key="handler.types"/></a></p>
<html:errors/>
<table border="1">
  <tr><th><bean:message key="handler.className"/></th><th><bean:message key="handler.type"/></th>
      <th><bean:message key="handler.description"/></th><th></th></tr>
<% for (int i = 0; handlers != null && i < handlers.size(); i++) {
       HandlerForm h = (HandlerForm) handlers.get(i); %>
  <tr><td><%= h.getHandlerClassName() %></td><td><%= h.getHandlerType() %></td>
      <td><%= h.getDescription() == null ? "" : h.getDescription() %></td>
      <td><a href="<%= actions %>WhereUsed.do?id=<%= h.getId() %>"><bean:message key="handler.whereUsed"/></a>
        | <a href="<%= actions %>Edit.do?id=<%= h.getId() %>"><bean:message key="handler.edit"/></a>
        | <a href="<%= actions %>Copy.do?id=<%= h.getId() %>"><bean:message key="handler.copy"/></a>
<%     if (h.getProviderId() != null && h.getProviderId().intValue() != 0) { %>
        | <a href="<%= actions %>Delete.do?id=<%= h.getId() %>"><bean:message key="handler.delete"/></a><% } %></td></tr>
<% } %>
</table>
</body>
</html>
