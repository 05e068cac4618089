<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleUI.forms.PasswordPolicyForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The hub's password policy: shown (mode "readonly") with edit and "reset all passwords", or
     edited (PasswordPolicyEditSetupAction's "readwrite") and posted to PasswordPolicyUpdateAction;
     the back end keeps the minimum length and the allowed special characters. --%>
<bcg:module id="user-module"/>
<% PasswordPolicyForm form = (PasswordPolicyForm) request.getAttribute("passwordPolicyForm");
   boolean readonly = form == null || !"readwrite".equals(form.getMode()); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="passwordPolicy.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="passwordPolicy.title"/></h2>
<p><html:link action="/permissionList"><bean:message key="permission.list.title"/></html:link></p>
<% if (readonly) { %>
<table>
  <tr><td><bean:message key="passwordPolicy.minLength"/></td><td><bean:write name="passwordPolicyForm" property="passwordMinLength" ignore="true"/></td></tr>
  <tr><td><bean:message key="passwordPolicy.specialChars"/></td><td><bean:write name="passwordPolicyForm" property="passwordSpecialChars" ignore="true"/></td></tr>
</table>
<p><html:link action="/passwordPolicyEditSetup"><bean:message key="partner.edit"/></html:link></p>
<form method="post" action="<%= request.getContextPath() %>/passwordPolicyResetPasswords.do">
  <bean:message key="passwordPolicy.reset.text"/>
  <input type="submit" value="<bean:message key="passwordPolicy.reset"/>"/>
</form>
<% } else { %>
<html:form action="/passwordPolicyUpdate">
  <table>
    <tr><td><bean:message key="passwordPolicy.minLength"/></td><td><html:text property="passwordMinLength" size="4"/></td></tr>
    <tr><td><bean:message key="passwordPolicy.specialChars"/></td><td><html:text property="passwordSpecialChars"/></td></tr>
  </table>
  <html:submit><bean:message key="partner.save"/></html:submit>
</html:form>
<p><html:link action="/passwordPolicyCancelEdit"><bean:message key="passwordPolicy.cancel"/></html:link></p>
<% } %>
</body>
</html>
