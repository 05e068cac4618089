<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.receiver.ReceiverInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The receiver targets (ReceiverListAction's session receiverList), each opened by
     ReceiverEditAction, enabled or disabled by ReceiverStatusAction, deleted by
     ReceiverDeleteAction. --%>
<bcg:module id="receiver-module"/>
<%
    List receivers = (List) session.getAttribute("receiverList");
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="receiver.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="receiver.list.title"/></h2>
<html:errors/>
<p><a href="<%= ctx %>/receiverNew.do?mode=create"><bean:message key="receiver.new"/></a> |
   <a href="<%= ctx %>/receiverTransportManage.do"><bean:message key="transport.manage.title"/></a> |
   <a href="<%= ctx %>/receiverGlobalAttributeList.do"><bean:message key="transport.global.title"/></a></p>
<table border="1">
  <tr><th><bean:message key="receiver.name"/></th><th><bean:message key="receiver.transport"/></th>
      <th><bean:message key="receiver.destType"/></th><th><bean:message key="receiver.targetURL"/></th>
      <th><bean:message key="receiver.enabled"/></th><th></th></tr>
<% for (int i = 0; receivers != null && i < receivers.size(); i++) {
       ReceiverInfo r = (ReceiverInfo) receivers.get(i);
       String q = "?receiverId=" + r.getReceiverId();
       String toggle = r.getStatusCd() == 1 ? "receiver.disable" : "receiver.enable"; %>
  <tr><td><a href="<%= ctx %>/receiverEdit.do<%= q %>"><%= r.getReceiverName() %></a></td>
      <td><%= r.getTransportTypeName() == null ? "" : r.getTransportTypeName() %></td>
      <td><%= r.getDestTypeName() == null ? "" : r.getDestTypeName() %></td>
      <td><%= r.getTargetURL() == null ? "" : r.getTargetURL() %></td>
      <td><% if (r.getStatusCd() == 1) { %><bean:message key="receiver.yes"/><% } else { %><bean:message key="receiver.no"/><% } %>
          (<a href="<%= ctx %>/receiverStatus.do<%= q %>"><bean:message key="<%= toggle %>"/></a>)</td>
      <td><a href="<%= ctx %>/receiverDelete.do<%= q %>" onclick="return confirm('<bean:message key="receiver.delete.confirm"/>')"><bean:message key="receiver.delete"/></a></td></tr>
<% } %>
</table>
</body>
</html>
