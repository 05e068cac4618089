<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleUI.navigation.*,com.ibm.bcg.shared.ClientInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The layout of every screen: the banner and the navigation of the user's role; the screen's
     body follows the include. --%>
<%
    ClientInfo layoutClient = (ClientInfo) session.getAttribute("clientInfo");
    NavManager layoutNav = (NavManager) session.getAttribute("navManager");
%>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/locale/css/stylesheet.css"/>
<div class="banner">
  <b><bean:message key="console.title"/></b>
  <% if (layoutClient != null) { %> | <%= layoutClient.getUserName() %> (<%= layoutClient.getPartnerName() %>, <%= layoutClient.getRole() %>)<% } %>
</div>
<% if (layoutNav != null) { %>
<ul class="navigation">
<%   List top = layoutNav.getRoot();
     for (int i = 0; i < top.size(); i++) {
       NavMember member = (NavMember) top.get(i);
       if (member instanceof NavGroup) { %>
  <li><bean:message key="<%= member.getLabel() %>"/>
    <ul>
<%       List items = ((NavGroup) member).getNavMembers();
         for (int j = 0; j < items.size(); j++) {
           NavMember item = (NavMember) items.get(j); %>
      <li><a href="<%= request.getContextPath() + item.getPath() %>"><bean:message key="<%= item.getLabel() %>"/></a></li>
<%       } %>
    </ul>
  </li>
<%     } else { %>
  <li><a href="<%= request.getContextPath() + member.getPath() %>"><bean:message key="<%= member.getLabel() %>"/></a></li>
<%     }
     } %>
</ul>
<% } %>
<hr/>
