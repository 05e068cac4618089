<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.partner.PartnerAddressInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The addresses of the partner opened (AddressListAction's session addressList). --%>
<bcg:module id="partner-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="address.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="address.list.title"/></h2>
<html:errors/>
<p><html:link action="/addressNew"><bean:message key="address.new"/></html:link></p>
<table border="1">
  <tr><th><bean:message key="address.type"/></th><th><bean:message key="address.address"/></th>
      <th><bean:message key="address.phone"/></th><th></th></tr>
<% List list = (List) session.getAttribute("addressList");
   String ctx = request.getContextPath();
   for (int i = 0; list != null && i < list.size(); i++) {
       PartnerAddressInfo a = (PartnerAddressInfo) list.get(i); %>
  <tr><td><%= a.getAddressTypeName() %></td><td><%= a.getAddress() == null ? "" : a.getAddress() %></td>
      <td><%= a.getPhoneBus() == null ? "" : a.getPhoneBus() %></td>
      <td><a href="<%= ctx %>/addressEdit.do?addressId=<%= a.getAddressId() %>"><bean:message key="partner.edit"/></a>
          <a href="<%= ctx %>/addressDelete.do?addressId=<%= a.getAddressId() %>"><bean:message key="partner.delete"/></a></td></tr>
<% } %>
</table>
</body>
</html>
