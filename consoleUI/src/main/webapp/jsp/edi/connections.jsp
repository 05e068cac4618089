<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.channel.ChannelInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Included: the connections (ChannelInfo) of the request or session attribute named by the
     parameter list. --%>
<% String name = request.getParameter("list");
   List list = (List) (request.getAttribute(name) != null ? request.getAttribute(name) : session.getAttribute(name));
   if (list == null || list.isEmpty()) { %>
<p><bean:message key="edi.usedNowhere"/></p>
<% } else { %>
<table border="1">
  <tr><th><bean:message key="edi.connection"/></th><th><bean:message key="edi.from"/></th><th><bean:message key="edi.to"/></th>
      <th><bean:message key="connprofile.title"/></th><th><bean:message key="edi.enabled"/></th></tr>
<%   for (int i = 0; i < list.size(); i++) {
         ChannelInfo c = (ChannelInfo) list.get(i); %>
  <tr><td><%= c.getChannelId() %></td>
      <td><%= c.getFromPartnerName() %> <%= c.getFromCapabilityKey() %></td>
      <td><%= c.getToPartnerName() %> <%= c.getToCapabilityKey() %></td>
      <td><%= c.getProfileName() == null ? "" : c.getProfileName() %></td><td><%= c.getEnabled() == 1 %></td></tr>
<%   } %>
</table>
<% } %>
