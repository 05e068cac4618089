<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Result of InitializeHubAction: session "init" holds the message key, "initDetails" the error. --%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="init.title"/></title></head>
<body>
<h2><bean:message key="init.title"/></h2>
<p><bean:message key="<%= String.valueOf(session.getAttribute(\"init\")) %>"/>
<% if (session.getAttribute("initDetails") != null) { %> <%= session.getAttribute("initDetails") %><% } %></p>
<p><a href="<%= request.getContextPath() %>/index.jsp"><bean:message key="logon.title"/></a></p>
</body>
</html>
