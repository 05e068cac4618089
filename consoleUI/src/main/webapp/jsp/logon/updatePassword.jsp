<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The user's own password: forced at the first log-on (LogonAction's update-password), or from
     the navigation; any logged-on user may change it. --%>
<logic:notPresent name="clientInfo" scope="session"><logic:forward name="logon"/></logic:notPresent>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="password.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="password.title"/></h2>
<p><bean:message key="password.text"/></p>
<html:errors/>
<html:form action="/updatePassword" focus="password">
  <html:hidden property="mode" value="login"/>
  <table>
    <tr><td><bean:message key="password.new"/></td><td><html:password property="password" redisplay="false"/></td></tr>
    <tr><td><bean:message key="password.verify"/></td><td><html:password property="verify" redisplay="false"/></td></tr>
  </table>
  <html:submit><bean:message key="password.submit"/></html:submit>
</html:form>
</body>
</html>
