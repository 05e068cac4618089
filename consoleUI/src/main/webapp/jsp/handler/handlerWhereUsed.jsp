<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.handler.HandlerInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The gateways and targets that use a handler (HandlerWhereUsedAction's request HandlerInfo and
     session componentList). --%>
<bcg:module id="handler-module"/>
<%
    HandlerInfo handler = (HandlerInfo) request.getAttribute("HandlerInfo");
    List users = (List) session.getAttribute("componentList");
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="handler.whereUsed"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="handler.whereUsed"/>: <%= handler == null ? "" : handler.getHandlerClassName() %></h2>
<html:errors/>
<ul>
<% for (int i = 0; users != null && i < users.size(); i++) { %>
  <li><%= users.get(i) %></li>
<% } %>
</ul>
<% if (users == null || users.isEmpty()) { %><p><bean:message key="handler.unused"/></p><% } %>
</body>
</html>
