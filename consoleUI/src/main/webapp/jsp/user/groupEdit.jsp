<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleUI.forms.GroupForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A group: shown (GroupDetailAction, GroupSaveAction; mode "readonly") with its members,
     permissions and delete, or edited (GroupCreateAction, GroupEditAction) and posted to
     GroupSaveAction, which creates it when it has no id. --%>
<bcg:module id="group-module"/>
<% GroupForm form = (GroupForm) request.getAttribute("groupForm");
   boolean readonly = form != null && "readonly".equalsIgnoreCase(form.getMode());
   String id = form == null || form.getGroupId() == null ? "" : form.getGroupId();
   String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="group.edit.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="group.edit.title"/></h2>
<p><html:link action="/groupList"><bean:message key="group.list.title"/></html:link></p>
<html:errors/>
<% if (readonly) { %>
<table>
  <tr><td><bean:message key="group.name"/></td><td><bean:write name="groupForm" property="groupName"/></td></tr>
  <tr><td><bean:message key="group.description"/></td><td><bean:write name="groupForm" property="description"/></td></tr>
</table>
<p><a href="<%= ctx %>/groupEdit.do?groupId=<%= id %>&mode=readwrite"><bean:message key="partner.edit"/></a> |
   <a href="<%= ctx %>/groupMemberView.do?groupId=<%= id %>"><bean:message key="group.members"/></a> |
   <a href="<%= ctx %>/groupPermissionView.do?groupId=<%= id %>"><bean:message key="group.permissions"/></a> |
   <a href="<%= ctx %>/groupDelete.do?groupId=<%= id %>"><bean:message key="partner.delete"/></a></p>
<% } else { %>
<html:form action="/groupSave">
  <html:hidden property="groupId"/>
  <table>
    <tr><td><bean:message key="group.name"/></td><td><html:text property="groupName"/></td></tr>
    <tr><td><bean:message key="group.description"/></td><td><html:text property="description"/></td></tr>
  </table>
  <html:submit><bean:message key="partner.save"/></html:submit>
</html:form>
<% } %>
</body>
</html>
