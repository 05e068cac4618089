<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleUI.forms.PermissionForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A permission: shown after it is created or saved (mode "readonly"), typed in for a new one
     (mode "new", posted to PermissionCreateAction) or edited (posted to PermissionSaveAction). --%>
<bcg:module id="user-module"/>
<% PermissionForm form = (PermissionForm) request.getAttribute("permissionForm");
   String mode = form == null ? "" : form.getMode();
   String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="permission.edit.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="permission.edit.title"/></h2>
<p><html:link action="/permissionList"><bean:message key="permission.list.title"/></html:link></p>
<% if ("readonly".equals(mode)) { %>
<table>
  <tr><td><bean:message key="permission.name"/></td><td><bean:write name="permissionForm" property="permissionName"/></td></tr>
  <tr><td><bean:message key="permission.status"/></td><td><bean:message key="<%= \"true\".equals(form.getEnabledFlg()) ? \"permission.enabled\" : \"permission.disabled\" %>"/></td></tr>
</table>
<p><a href="<%= ctx %>/permissionEdit.do?permissionId=<%= form.getPermissionId() %>"><bean:message key="partner.edit"/></a></p>
<% } else { %>
<html:form action="<%= \"new\".equals(mode) ? \"/permissionCreate\" : \"/permissionSave\" %>">
  <html:hidden property="permissionId"/>
  <html:hidden property="mode"/>
  <table>
    <tr><td><bean:message key="permission.name"/></td><td><html:text property="permissionName"/></td></tr>
    <tr><td><bean:message key="permission.status"/></td>
        <td><html:select property="enabledFlg">
              <html:option value="true"><bean:message key="permission.enabled"/></html:option>
              <html:option value="false"><bean:message key="permission.disabled"/></html:option>
            </html:select></td></tr>
  </table>
  <html:submit><bean:message key="partner.save"/></html:submit>
</html:form>
<% } %>
</body>
</html>
