<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.user.UserInfo,com.ibm.bcg.consoleUI.forms.GroupForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A group's members and the partner's other users (groupMembers, potentialMembers of
     GroupMemberView/EditAction): remove a member or add a user. --%>
<bcg:module id="group-module"/>
<% GroupForm form = (GroupForm) request.getAttribute("groupForm");
   String id = form == null || form.getGroupId() == null ? request.getParameter("groupId") : form.getGroupId();
   String ctx = request.getContextPath();
   List members = (List) request.getAttribute("groupMembers");
   List others = (List) request.getAttribute("potentialMembers"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="group.members"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="group.members"/>: <bean:write name="groupForm" property="groupName" ignore="true"/></h2>
<p><a href="<%= ctx %>/groupDetail.do?groupId=<%= id %>"><bean:message key="group.edit.title"/></a></p>
<table border="1">
<% for (int i = 0; members != null && i < members.size(); i++) {
       UserInfo u = (UserInfo) members.get(i); %>
  <tr><td><%= u.getUserName() %></td>
      <td><a href="<%= ctx %>/groupMemberRemove.do?groupId=<%= id %>&userId=<%= u.getUserId() %>"><bean:message key="group.removeMember"/></a></td></tr>
<% } %>
</table>
<h3><bean:message key="group.otherUsers"/></h3>
<table border="1">
<% for (int i = 0; others != null && i < others.size(); i++) {
       UserInfo u = (UserInfo) others.get(i); %>
  <tr><td><%= u.getUserName() %></td>
      <td><a href="<%= ctx %>/groupMemberAdd.do?groupId=<%= id %>&userId=<%= u.getUserId() %>"><bean:message key="group.addMember"/></a></td></tr>
<% } %>
</table>
</body>
</html>
