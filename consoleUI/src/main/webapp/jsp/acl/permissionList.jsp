<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.acl.PermissionInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The permissions (PermissionListAction's permissionResultsList), each opened for editing or
     enabled/disabled through the list action's mode and permissionId. --%>
<bcg:module id="user-module"/>
<% String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="permission.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="permission.list.title"/></h2>
<p><html:link action="/permissionNew"><bean:message key="permission.new"/></html:link> |
   <html:link action="/passwordPolicySetup"><bean:message key="passwordPolicy.title"/></html:link></p>
<table border="1">
  <tr><th><bean:message key="permission.name"/></th><th><bean:message key="permission.status"/></th><th></th></tr>
<% List list = (List) session.getAttribute("permissionResultsList");
   for (int i = 0; list != null && i < list.size(); i++) {
       PermissionInfo p = (PermissionInfo) list.get(i); %>
  <tr><td><a href="<%= ctx %>/permissionEdit.do?permissionId=<%= p.getPermissionId() %>"><%= p.getPermissionName() %></a></td>
      <td><bean:message key="<%= p.getEnabledFlg() ? \"permission.enabled\" : \"permission.disabled\" %>"/></td>
      <td><a href="<%= ctx %>/permissionList.do?mode=<%= p.getEnabledFlg() ? "disable" : "enable" %>&permissionId=<%= p.getPermissionId() %>"><bean:message key="<%= p.getEnabledFlg() ? \"permission.disable\" : \"permission.enable\" %>"/></a></td></tr>
<% } %>
</table>
</body>
</html>
