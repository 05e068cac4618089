<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.channel.ChannelInfo,com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractDInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Where an interaction is used (ValidInteractWhereusedAction): the interaction
     (validObjInteractDInfo) and the connections of its two contexts
     (whereusedValidInteractChannelsList); it is deleted through ValidInteractDeleteAction, which asks
     again (canDelete) while connections use it. --%>
<bcg:module id="routingobject-module"/>
<%!
    private static String html(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<%
    ValidObjInteractDInfo v = (ValidObjInteractDInfo) session.getAttribute("validObjInteractDInfo");
    List channels = (List) session.getAttribute("whereusedValidInteractChannelsList");
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="routing.whereused.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="routing.whereused.title"/></h2>
<html:errors/>
<% if (v != null) { %>
<p><%= html(v.getIcontext()) %> &rarr; <%= html(v.getRcontext()) %>
   | <a href="<%= ctx %>/validInteractDelete.do?validObjInteractId=<%= v.getValidObjInteractId() %>"><bean:message key="maps.delete"/></a></p>
<% } %>
<h3><bean:message key="routing.whereused.connections"/></h3>
<table border="1">
<% for (int i = 0; channels != null && i < channels.size(); i++) { ChannelInfo c = (ChannelInfo) channels.get(i); %>
  <tr><td><%= c.getChannelId() %></td><td><%= html(c.getFromPartnerName()) %> (<%= html(c.getFromCapabilityKey()) %>)</td>
      <td><%= html(c.getToPartnerName()) %> (<%= html(c.getToCapabilityKey()) %>)</td></tr>
<% } %>
</table>
</body>
</html>
