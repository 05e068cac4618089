<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The web box's own navigation, included by its screens. --%>
<p class="tabs">
  <a href="<%= request.getContextPath() %>/inbox.do"><bean:message key="inoutbox.tab.inbox"/></a> |
  <a href="<%= request.getContextPath() %>/outbox.do"><bean:message key="inoutbox.tab.outbox"/></a> |
  <a href="<%= request.getContextPath() %>/sendFileInit.do"><bean:message key="inoutbox.tab.sendFile"/></a>
</p>
