<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.user.UserInfo,com.ibm.bcg.consoleUI.beans.UsersUI,com.ibm.bcg.shared.ClientInfo,com.ibm.bcg.shared.DelegatedClientInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The users of the partner opened (the session's delegatedClientInfo), else of the user's own
     partner: the view of the "users-view-action" forward, which no action fills. --%>
<bcg:module id="partner-module"/>
<%
    ClientInfo ci = (ClientInfo) session.getAttribute("clientInfo");
    DelegatedClientInfo delegated = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
    List users = ci == null ? null : new UsersUI().getUsers(ci, delegated != null ? delegated.getPartnerId() : ci.getPartnerId(), "%");
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="user.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="user.list.title"/></h2>
<html:errors/>
<p><a href="<%= ctx %>/jsp/user/userEdit.jsp"><bean:message key="user.new"/></a></p>
<table border="1">
  <tr><th><bean:message key="user.name"/></th><th><bean:message key="contact.name"/></th>
      <th><bean:message key="contact.email"/></th><th><bean:message key="partner.enabled"/></th><th></th></tr>
<% for (int i = 0; users != null && i < users.size(); i++) {
       UserInfo u = (UserInfo) users.get(i); %>
  <tr><td><a href="<%= ctx %>/userEdit.do?userId=<%= u.getUserId() %>&mode=update"><%= u.getUserName() %></a></td>
      <td><%= u.getName1() == null ? "" : u.getName1() %> <%= u.getName2() == null ? "" : u.getName2() %></td>
      <td><%= u.getEmail() == null ? "" : u.getEmail() %></td>
      <td><bean:message key="<%= u.getEnabledFlg() ? \"partner.yes\" : \"partner.no\" %>"/></td>
      <td><a href="<%= ctx %>/userDelete.do?userId=<%= u.getUserId() %>"><bean:message key="partner.delete"/></a></td></tr>
<% } %>
</table>
</body>
</html>
