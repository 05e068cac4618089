<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.shared.ClientInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The home page of every role. --%>
<bcg:module id="home-module"/>
<% ClientInfo homeClient = (ClientInfo) session.getAttribute("clientInfo"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="home.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="home.title"/></h2>
<p><bean:message key="home.text" arg0="<%= homeClient.getUserName() %>" arg1="<%= homeClient.getPartnerName() %>" arg2="<%= homeClient.getRole() %>"/></p>
</body>
</html>
