<%@ page contentType="text/html;charset=UTF-8" import="java.util.*,com.ibm.bcg.consoleEJB.channel.*,com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo,com.ibm.bcg.consoleEJB.gateway.GatewayInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A connection's gateways (ChannelEditGatewaysAction, ChannelUpdateGatewaysAction): for each
     destination type (session destinationTypes) the source partner's gateway (fromGatewayList)
     and the target partner's (toGatewayList), preset from channelGatewaysList and posted as
     gateway_from_<destTypeId> and gateway_to_<destTypeId>; a type left empty is removed. --%>
<bcg:module id="channel-module"/>
<%!
    static String options(List gateways, Integer selected) {
        StringBuilder b = new StringBuilder("<option value=\"\"></option>");
        for (int i = 0; gateways != null && i < gateways.size(); i++) {
            GatewayInfo g = (GatewayInfo) gateways.get(i);
            b.append("<option value=\"").append(g.getGatewayId()).append('"')
                .append(g.getGatewayId().equals(selected) ? " selected" : "").append('>')
                .append(g.getGatewayName().replace("&", "&amp;").replace("<", "&lt;")).append("</option>");
        }
        return b.toString();
    }
%>
<%
    String ctx = request.getContextPath();
    ChannelDInfo channel = (ChannelDInfo) session.getAttribute("gatewayChannelInfo");
    List types = (List) session.getAttribute("destinationTypes");
    List from = (List) session.getAttribute("fromGatewayList");
    List to = (List) session.getAttribute("toGatewayList");
    List saved = (List) session.getAttribute("channelGatewaysList");
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="channel.gateways.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="channel.gateways.title"/></h2>
<p><a href="<%= ctx %>/channelInit.do"><bean:message key="channel.title"/></a></p>
<html:errors/>
<% if (channel != null && types != null) { %>
<form method="post" action="<%= ctx %>/channelUpdateGateways.do">
  <input type="hidden" name="channelId" value="<%= channel.getChannelId() %>"/>
  <input type="hidden" name="roleCd" value="1"/>
  <table border="1">
    <tr><th><bean:message key="channel.gateways.destType"/></th><th><%= channel.getFromPartnerName() %></th><th><%= channel.getToPartnerName() %></th></tr>
<%   for (int i = 0; i < types.size(); i++) {
         DestinationTypeInfo t = (DestinationTypeInfo) types.get(i);
         Integer fr = null, tg = null;
         for (int j = 0; saved != null && j < saved.size(); j++) {
             ChannelGatewayInfo g = (ChannelGatewayInfo) saved.get(j);
             if (t.getDestinationTypeId().equals(g.getDestTypeId())) { fr = g.getFrGatewayId(); tg = g.getToGatewayId(); }
         } %>
    <tr><td><%= t.getDestinationTypeName() == null ? t.getDestinationTypeKey() : t.getDestinationTypeName() %></td>
        <td><select name="gateway_from_<%= t.getDestinationTypeId() %>"><%= options(from, fr) %></select></td>
        <td><select name="gateway_to_<%= t.getDestinationTypeId() %>"><%= options(to, tg) %></select></td></tr>
<%   } %>
  </table>
  <input type="submit" value="<bean:message key="channel.save"/>"/>
</form>
<% } %>
</body>
</html>
