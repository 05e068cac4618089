<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.channel.ChannelInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The connections that use a connection profile (ConnectionProfileWhereUsedAction): session
     connProfileWhereUsed (ChannelInfo), the profile in ConnectionProfileForm. --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="edi.whereUsed"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="edi.whereUsed"/>: <bean:write name="ConnectionProfileForm" property="profileName"/></h2>
<p><a href="<%= request.getContextPath() %>/connectionProfileList.do"><bean:message key="connprofile.list"/></a></p>
<jsp:include page="/jsp/edi/connections.jsp"><jsp:param name="list" value="connProfileWhereUsed"/></jsp:include>
</body>
</html>
