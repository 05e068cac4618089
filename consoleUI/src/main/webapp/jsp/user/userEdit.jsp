<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleUI.forms.UserForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A user of the partner opened: new (mode "create-update") or opened by UserEditAction (mode
     "update", a password only to change it), posted to UserSaveAction. --%>
<bcg:module id="partner-module"/>
<% UserForm form = (UserForm) request.getAttribute("userForm");
   boolean create = form == null || form.getUserId() == null || form.getUserId().length() == 0; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="user.edit.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="user.edit.title"/></h2>
<p><a href="<%= request.getContextPath() %>/jsp/user/userList.jsp"><bean:message key="user.list.title"/></a></p>
<html:errors/>
<html:form action="/userSave">
  <html:hidden property="userId"/>
  <input type="hidden" name="mode" value="<%= create ? "create-update" : "update" %>"/>
  <table>
    <tr><td><bean:message key="user.name"/></td><td><html:text property="userName"/></td></tr>
    <tr><td><bean:message key="contact.name1"/></td><td><html:text property="name1"/></td></tr>
    <tr><td><bean:message key="contact.name2"/></td><td><html:text property="name2"/></td></tr>
    <tr><td><bean:message key="contact.email"/></td><td><html:text property="email"/></td></tr>
    <tr><td><bean:message key="address.phone"/></td><td><html:text property="phoneBus"/></td></tr>
    <tr><td><bean:message key="partner.enabled"/></td><td><html:select property="enabledFlg">
      <html:option value="true"><bean:message key="partner.yes"/></html:option>
      <html:option value="false"><bean:message key="partner.no"/></html:option></html:select></td></tr>
    <tr><td><bean:message key="password.new"/></td><td><html:password property="password" redisplay="false"/></td></tr>
    <tr><td><bean:message key="password.verify"/></td><td><html:password property="verify" redisplay="false"/></td></tr>
  </table>
  <html:submit><bean:message key="partner.save"/></html:submit>
</html:form>
</body>
</html>
