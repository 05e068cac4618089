<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.gateway.GatewayQueueInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Gateway queues (GatewayQueueAction): the criteria of GatewayQueueForm and the gateways with
     documents queued in session "gwQueueList"; each opens its documents. --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="gwqueue.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<h2><bean:message key="gwqueue.title"/></h2>
<html:errors/>
<html:form action="/gatewayQueue">
  <html:hidden property="mode" value="search"/>
  <table>
    <tr><td><bean:message key="gwqueue.minMsgs"/></td><td><html:text property="srchMinMsgsQueued" size="5"/></td></tr>
    <tr><td><bean:message key="gwqueue.minMinutes"/></td><td><html:text property="srchMinQueuedTimeInMinutes" size="5"/></td></tr>
  </table>
  <html:submit><bean:message key="eventlog.search"/></html:submit>
</html:form>
<% List queues = (List) session.getAttribute("gwQueueList");
   if (queues != null) { %>
<p><bean:message key="gwqueue.total" arg0='<%= String.valueOf(((com.ibm.bcg.consoleUI.forms.GatewayQueueForm) session.getAttribute("GatewayQueueForm")).getQueuedTotal()) %>'/></p>
<table border="1">
  <tr><th><bean:message key="gwqueue.partner"/></th><th><bean:message key="gwqueue.gateway"/></th>
      <th><bean:message key="gwqueue.queued"/></th><th><bean:message key="gwqueue.oldest"/></th><th><bean:message key="gwqueue.state"/></th></tr>
<%   for (int i = 0; i < queues.size(); i++) {
         GatewayQueueInfo q = (GatewayQueueInfo) queues.get(i); %>
  <tr><td><%= q.getPartnerName() == null ? "" : org.apache.struts.util.ResponseUtils.filter(q.getPartnerName()) %></td>
      <td><a href="<%= request.getContextPath() %>/gatewayQueueCount.do?partnerId=<%= q.getPartnerId() %>&amp;gatewayId=<%= q.getGatewayId() %>"><%= org.apache.struts.util.ResponseUtils.filter(q.getGatewayName()) %></a></td>
      <td><%= q.getQueuedDocumentsCount() %></td><td><%= q.getOldestQueuedTimestamp() %></td>
      <td><bean:message key='<%= q.isOffline() ? "gwqueue.offline" : "gwqueue.online" %>'/></td></tr>
<%   } %>
</table>
<% } %>
</body>
</html>
