<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.group.GroupInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The groups of the partner opened, else of the user's own partner (GroupListAction's
     groupList). --%>
<bcg:module id="group-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="group.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="group.list.title"/></h2>
<html:errors/>
<p><html:link action="/groupCreate"><bean:message key="group.new"/></html:link> |
   <a href="<%= request.getContextPath() %>/jsp/user/userList.jsp"><bean:message key="user.list.title"/></a></p>
<table border="1">
  <tr><th><bean:message key="group.name"/></th><th><bean:message key="group.description"/></th></tr>
<% List list = (List) request.getAttribute("groupList");
   for (int i = 0; list != null && i < list.size(); i++) {
       GroupInfo g = (GroupInfo) list.get(i); %>
  <tr><td><a href="<%= request.getContextPath() %>/groupDetail.do?groupId=<%= g.getGroupId() %>"><%= g.getGroupName() %></a></td>
      <td><%= g.getDescription() == null ? "" : g.getDescription() %></td></tr>
<% } %>
</table>
</body>
</html>
