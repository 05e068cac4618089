<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The end of a connection screen's save (close-screen), or its failure (error-screen) with the
     errors the action saved. --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="channel.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="channel.title"/></h2>
<html:errors/>
<% if (request.getAttribute(org.apache.struts.Globals.ERROR_KEY) == null) { %><p><bean:message key="channel.saved"/></p><% } %>
<p><a href="<%= request.getContextPath() %>/channelInit.do"><bean:message key="channel.title"/></a></p>
</body>
</html>
