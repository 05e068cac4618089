<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.contact.ContactInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The contacts of the partner opened (ContactListAction's contactsList); a disabled contact is
     one the alert engine no longer mails. --%>
<bcg:module id="partner-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="contact.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="contact.list.title"/></h2>
<html:errors/>
<p><html:link action="/contactNew"><bean:message key="contact.new"/></html:link></p>
<table border="1">
  <tr><th><bean:message key="contact.name"/></th><th><bean:message key="contact.email"/></th>
      <th><bean:message key="contact.type"/></th><th><bean:message key="partner.enabled"/></th><th></th></tr>
<% List list = (List) request.getAttribute("contactsList");
   String ctx = request.getContextPath();
   for (int i = 0; list != null && i < list.size(); i++) {
       ContactInfo c = (ContactInfo) list.get(i);
       boolean on = Boolean.TRUE.equals(c.getNotificationFlg()); %>
  <tr><td><a href="<%= ctx %>/contactEdit.do?contactId=<%= c.getContactId() %>"><%= c.getName1() == null ? "" : c.getName1() %> <%= c.getName2() == null ? "" : c.getName2() %> <%= c.getName3() == null ? "" : c.getName3() %></a></td>
      <td><%= c.getEmail() == null ? "" : c.getEmail() %></td>
      <td><%= c.getContactType() == null ? "" : c.getContactType().getContactTypeName() %></td>
      <td><a href="<%= ctx %>/<%= on ? "contactDisable" : "contactEnable" %>.do?contactId=<%= c.getContactId() %>"><bean:message key="<%= on ? \"contact.disable\" : \"partner.enable\" %>"/></a></td>
      <td><a href="<%= ctx %>/contactDelete.do?contactId=<%= c.getContactId() %>"><bean:message key="partner.delete"/></a></td></tr>
<% } %>
</table>
</body>
</html>
