<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.errorflow.ErrorFlowInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Error flows (ErrorFlowListAction, ErrorFlowDeleteAction): session errorFlowList
     (ErrorFlowInfo). --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="errorflow.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="errorflow.title"/></h2>
<p><a href="<%= request.getContextPath() %>/errorFlowNew.do"><bean:message key="errorflow.new"/></a></p>
<html:errors/>
<% List flows = (List) session.getAttribute("errorFlowList");
   String ctx = request.getContextPath();
   if (flows != null) { %>
<table border="1">
  <tr><th><bean:message key="errorflow.name"/></th><th><bean:message key="errorflow.event"/></th>
      <th><bean:message key="errorflow.partner"/></th><th><bean:message key="errorflow.type"/></th>
      <th><bean:message key="errorflow.sendTo"/></th><th></th></tr>
<%   for (int i = 0; i < flows.size(); i++) {
         ErrorFlowInfo f = (ErrorFlowInfo) flows.get(i); %>
  <tr><td><a href="<%= ctx %>/errorFlowEdit.do?errorFlowId=<%= f.getErrorFlowId() %>&amp;mode=edit"><%= f.getErrorflowName() %></a></td>
      <td><%= f.getEventCode() %></td><td><%= f.getInitPartnerName() == null ? "" : f.getInitPartnerName() %></td>
      <td><bean:message key='<%= "errorflow.type." + f.getErrorflowType() %>'/></td>
      <td><bean:message key='<%= "errorflow.sendTo." + f.getSendTo() %>'/></td>
      <td><a href="<%= ctx %>/errorFlowDelete.do?errorFlowId=<%= f.getErrorFlowId() %>"><bean:message key="errorflow.delete"/></a></td></tr>
<%   } %>
</table>
<% } %>
</body>
</html>
