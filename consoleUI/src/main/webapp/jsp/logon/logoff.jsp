<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Log-off: ends the session, and with it the user's ClientInfo and navigation. --%>
<% session.invalidate(); %>
<html>
<head><title><bean:message key="console.title"/></title></head>
<body>
<p><bean:message key="logoff.text"/></p>
<p><a href="<%= request.getContextPath() %>/index.jsp"><bean:message key="logoff.again"/></a></p>
</body>
</html>
