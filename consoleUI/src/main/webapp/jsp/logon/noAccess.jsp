<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- A logged-on user whose groups grant no module of its role's navigation. --%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="noaccess.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="noaccess.title"/></h2>
<p><bean:message key="noaccess.text"/></p>
<p><a href="<%= request.getContextPath() %>/jsp/logon/logoff.jsp"><bean:message key="nav.logoff"/></a></p>
</body>
</html>
