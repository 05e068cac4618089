<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.channel.*" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Search connections (ChannelSearchAction, ChannelResultsAction and the enable, disable and
     deactivate actions of the results): the criteria of ChannelMgmtSearchForm (partners from
     session partnersList) and the connections found (session channelResultsList, ChannelDInfo). --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="channel.search.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="channel.search.title"/></h2>
<p><a href="<%= request.getContextPath() %>/channelInit.do"><bean:message key="channel.title"/></a></p>
<html:errors/>
<html:form action="/channelResults">
  <table>
    <tr><td><bean:message key="channel.fromPartner"/></td><td><html:select property="initiatingPartner" multiple="true" size="4">
      <logic:present name="partnersList"><html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></logic:present>
      </html:select></td>
      <td><bean:message key="channel.toPartner"/></td><td><html:select property="receivingPartner" multiple="true" size="4">
      <logic:present name="partnersList"><html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></logic:present>
      </html:select></td></tr>
    <tr><td><bean:message key="channel.status"/></td><td><html:select property="channelStatus">
      <html:option value=""><bean:message key="eventlog.any"/></html:option>
      <html:option value="1"><bean:message key="channel.status.1"/></html:option>
      <html:option value="0"><bean:message key="channel.status.0"/></html:option>
      <html:option value="2"><bean:message key="channel.status.2"/></html:option></html:select></td>
      <td><bean:message key="channel.pageSize"/></td><td><html:text property="pageSize" size="4"/></td></tr>
  </table>
  <html:submit><bean:message key="eventlog.search"/></html:submit>
</html:form>
<% List channels = (List) session.getAttribute("channelResultsList");
   String ctx = request.getContextPath();
   if (channels != null) { %>
<table border="1">
  <tr><th><bean:message key="channel.fromPartner"/></th><th><bean:message key="channel.source"/></th>
      <th><bean:message key="channel.toPartner"/></th><th><bean:message key="channel.target"/></th>
      <th><bean:message key="channel.action"/></th><th><bean:message key="channel.status"/></th><th></th></tr>
<%   for (int i = 0; i < channels.size(); i++) {
         ChannelInfo c = (ChannelInfo) channels.get(i);
         Integer id = c.getChannelId(); %>
  <tr><td><%= c.getFromPartnerName() == null ? "" : c.getFromPartnerName() %></td><td><%= c.getFromCapabilityKey() %></td>
      <td><%= c.getToPartnerName() == null ? "" : c.getToPartnerName() %></td><td><%= c.getToCapabilityKey() %></td>
      <td><%= c.getWorkflowName() == null ? "" : c.getWorkflowName() %></td>
      <td><bean:message key='<%= "channel.status." + c.getEnabled() %>'/></td>
      <td><% if (c.getEnabled() != 1) { %><a href="<%= ctx %>/channelEnableResult.do?channelId=<%= id %>"><bean:message key="channel.enable"/></a><% } %>
          <% if (c.getEnabled() == 1) { %><a href="<%= ctx %>/channelDisableResult.do?channelId=<%= id %>"><bean:message key="channel.disable"/></a><% } %>
          <% if (c.getEnabled() != 2) { %><a href="<%= ctx %>/channelDeactivateResult.do?channelId=<%= id %>"><bean:message key="channel.deactivate"/></a><% } %></td></tr>
<%   } %>
</table>
<% } %>
</body>
</html>
