<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.handler.HandlerType" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The handler types (configuration points) of one component: HandlerTypesAction's session
     HandlerTypes. --%>
<bcg:module id="handler-module"/>
<%
    String module = (String) request.getAttribute("MODULE_NAME");
    String part = module == null ? "gateway" : module.substring(8, module.length() - 7);
    String actions = request.getContextPath() + "/handler" + Character.toUpperCase(part.charAt(0)) + part.substring(1);
    List types = (List) session.getAttribute("HandlerTypes");
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="handler.types"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="handler.types"/></h2>
<p><a href="<%= actions %>.do"><bean:message key="<%= \"handler.module.\" + part %>"/></a></p>
<table border="1">
  <tr><th><bean:message key="handler.type"/></th><th><bean:message key="handler.description"/></th></tr>
<% for (int i = 0; types != null && i < types.size(); i++) {
       HandlerType t = (HandlerType) types.get(i); %>
  <tr><td><%= t.getHandlerType() %></td><td><%= t.getDescription() == null ? "" : t.getDescription() %></td></tr>
<% } %>
</table>
</body>
</html>
