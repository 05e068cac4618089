<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleEJB.gateway.GatewayInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A document queued for a gateway (GatewayQueueDocumentDetailAction): DocumentForm, session
     "gwInfo"; it can be stopped. --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="document.detail.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<% GatewayInfo gw = (GatewayInfo) session.getAttribute("gwInfo"); %>
<h2><bean:message key="document.detail.title"/></h2>
<table>
  <tr><td><bean:message key="eventlog.activityId"/></td><td><bean:write name="DocumentForm" property="activityId"/></td></tr>
  <tr><td><bean:message key="document.received"/></td><td><bean:write name="DocumentForm" property="receivedTimestamp"/></td></tr>
  <tr><td><bean:message key="document.fromPartner"/></td><td><bean:write name="DocumentForm" property="fromPartnerName"/></td></tr>
  <tr><td><bean:message key="document.process"/></td><td><bean:write name="DocumentForm" property="fromProcessCd"/></td></tr>
  <tr><td><bean:message key="gwqueue.gateway"/></td><td><%= gw == null ? "" : org.apache.struts.util.ResponseUtils.filter(gw.getGatewayName()) %></td></tr>
</table>
<% if (gw != null) { %>
<html:form action="/documentStopInProgress">
  <input type="hidden" name="activityId" value="<bean:write name="DocumentForm" property="activityId"/>"/>
  <input type="hidden" name="toVuid" value="<bean:write name="DocumentForm" property="fromVuid"/>"/>
  <input type="hidden" name="statusCd" value="0"/>
  <input type="hidden" name="gatewayId" value="<%= gw.getGatewayId() %>"/>
  <input type="hidden" name="partnerId" value="<%= gw.getPartnerId() %>"/>
  <html:submit><bean:message key="document.stop"/></html:submit>
</html:form>
<p><a href="<%= request.getContextPath() %>/gatewayQueueCount.do?partnerId=<%= gw.getPartnerId() %>&amp;gatewayId=<%= gw.getGatewayId() %>"><bean:message key="gwqueue.docs.title"/></a></p>
<% } %>
</body>
</html>
