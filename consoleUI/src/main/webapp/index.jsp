<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The log-on page; LogonAction comes back here with its message when the log-on fails. --%>
<html:html>
<head><title><bean:message key="console.title"/> - <bean:message key="logon.title"/></title></head>
<body>
<h1><bean:message key="console.title"/></h1>
<h2><bean:message key="logon.title"/></h2>
<html:errors/>
<html:form action="/logon" focus="username">
  <html:hidden property="path"/>
  <table>
    <tr><td><bean:message key="logon.username"/></td><td><html:text property="username"/></td></tr>
    <tr><td><bean:message key="logon.password"/></td><td><html:password property="password" redisplay="false"/></td></tr>
    <tr><td><bean:message key="logon.partner"/></td><td><html:text property="partner"/></td></tr>
  </table>
  <html:submit><bean:message key="logon.submit"/></html:submit>
</html:form>
</body>
</html:html>
