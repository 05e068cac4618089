<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.document.DocumentInfo,com.ibm.bcg.consoleEJB.gateway.GatewayInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The documents queued for a gateway (GatewayQueueCountAction, GatewayQueueSearchAction, after
     a removal or a stop): session "ResultsGwDocQueueList", "gwInfo" and "pName"; each document
     opens, or is failed (removed from the queue) or stopped. --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="gwqueue.docs.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<% GatewayInfo gw = (GatewayInfo) session.getAttribute("gwInfo"); %>
<h2><bean:message key="gwqueue.docs.title"/>: <%= session.getAttribute("pName") == null ? "" : org.apache.struts.util.ResponseUtils.filter(String.valueOf(session.getAttribute("pName"))) %>
    <%= gw == null ? "" : org.apache.struts.util.ResponseUtils.filter(gw.getGatewayName()) %></h2>
<html:errors/>
<% if (gw != null) { %>
<p><bean:message key="gwqueue.state"/>: <bean:message key='<%= gw.getOfflineFlg() ? "gwqueue.offline" : "gwqueue.online" %>'/>
   (<a href="<%= request.getContextPath() %>/gatewayQueueSetState.do?gatewayId=<%= gw.getGatewayId() %>&amp;mode=list"><bean:message key="gwqueue.toggle"/></a>)</p>
<% } %>
<% if ("true".equals(request.getAttribute("stopSubmitted"))) { %><p><bean:message key="document.stop.submitted"/></p><% } %>
<table border="1">
  <tr><th><bean:message key="document.received"/></th><th><bean:message key="document.fromPartner"/></th>
      <th><bean:message key="document.process"/></th><th></th></tr>
<% List docs = (List) session.getAttribute("ResultsGwDocQueueList");
   for (int i = 0; docs != null && gw != null && i < docs.size(); i++) {
       DocumentInfo d = (DocumentInfo) docs.get(i);
       String act = java.net.URLEncoder.encode(d.getActivityId(), "UTF-8");
       String vuid = java.net.URLEncoder.encode(String.valueOf(d.getFromVuid()), "UTF-8"); %>
  <tr><td><a href="<%= request.getContextPath() %>/gatewayQueueDocumentDetail.do?activityId=<%= act %>&amp;vuid=<%= vuid %>&amp;gatewayId=<%= gw.getGatewayId() %>&amp;partnerId=<%= gw.getPartnerId() %>"><%= d.getReceivedTimestamp() %></a></td>
      <td><%= d.getFromPartnerName() == null ? "" : org.apache.struts.util.ResponseUtils.filter(d.getFromPartnerName()) %></td>
      <td><%= d.getFromProcessCd() == null ? "" : org.apache.struts.util.ResponseUtils.filter(d.getFromProcessCd()) %></td>
      <td><a href="<%= request.getContextPath() %>/gatewayQueueRemoveDocument.do?g=<%= gw.getGatewayId() %>&amp;v=<%= vuid %>"><bean:message key="gwqueue.remove"/></a></td></tr>
<% } %>
</table>
<p><a href="<%= request.getContextPath() %>/gatewayQueue.do?mode=search"><bean:message key="gwqueue.back"/></a></p>
</body>
</html>
