<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.group.GroupPermissionInfo,com.ibm.bcg.consoleUI.forms.GroupForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A group's rights on the console's modules (groupPermissions of GroupPermissionView/EditAction),
     posted to GroupPermissionSaveAction as permissionId with accessType_<row>. --%>
<bcg:module id="group-module"/>
<% GroupForm form = (GroupForm) request.getAttribute("groupForm");
   String id = form == null || form.getGroupId() == null ? request.getParameter("groupId") : form.getGroupId();
   List rights = (List) request.getAttribute("groupPermissions"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="group.permissions"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="group.permissions"/></h2>
<p><a href="<%= request.getContextPath() %>/groupDetail.do?groupId=<%= id %>"><bean:message key="group.edit.title"/></a></p>
<form method="post" action="<%= request.getContextPath() %>/groupPermissionSave.do">
  <input type="hidden" name="groupId" value="<%= id %>"/>
  <table border="1">
<% for (int i = 0; rights != null && i < rights.size(); i++) {
       GroupPermissionInfo r = (GroupPermissionInfo) rights.get(i); %>
    <tr><td><%= r.getPermissionName() %><input type="hidden" name="permissionId" value="<%= r.getPermissionId() %>"/></td>
        <td><input type="text" name="accessType_<%= i %>" value="<%= r.getAccessType() == null ? "" : r.getAccessType() %>" size="4"/></td></tr>
<% } %>
  </table>
  <input type="submit" value="<bean:message key="partner.save"/>"/>
</form>
</body>
</html>
