<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.contact.*,com.ibm.bcg.consoleEJB.partner.*" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The contact report (ContactReportAction's session contactReportResults): per partner its
     classification, web site, business ids, addresses and contacts. --%>
<bcg:module id="partner-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="contact.report.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="contact.report.title"/></h2>
<p><html:link action="/contactExport"><bean:message key="contact.export"/></html:link></p>
<table border="1">
  <tr><th><bean:message key="partner.name"/></th><th><bean:message key="partner.classification"/></th>
      <th><bean:message key="partner.companyUrl"/></th><th><bean:message key="partner.businessIds"/></th>
      <th><bean:message key="address.list.title"/></th><th><bean:message key="contact.list.title"/></th></tr>
<% List rows = (List) session.getAttribute("contactReportResults");
   for (int i = 0; rows != null && i < rows.size(); i++) {
       ContactReportInfo r = (ContactReportInfo) rows.get(i); %>
  <tr><td><%= r.getPartnerName() %></td><td><%= r.getClassificationName() == null ? "" : r.getClassificationName() %></td>
      <td><%= r.getCompanyUrl() == null ? "" : r.getCompanyUrl() %></td>
      <td><% for (int j = 0; r.getBusIdList() != null && j < r.getBusIdList().size(); j++) { %><%= ((BusinessIdInfo) r.getBusIdList().get(j)).getBusinessId() %><br/><% } %></td>
      <td><% for (int j = 0; r.getAddressList() != null && j < r.getAddressList().size(); j++) { %><%= ((PartnerAddressInfo) r.getAddressList().get(j)).getAddress() %><br/><% } %></td>
      <td><% for (int j = 0; r.getContactList() != null && j < r.getContactList().size(); j++) {
               ContactInfo c = (ContactInfo) r.getContactList().get(j); %><%= c.getName1() %> <%= c.getName2() == null ? "" : c.getName2() %> <%= c.getName3() == null ? "" : c.getName3() %> <%= c.getEmail() == null ? "" : c.getEmail() %><br/><% } %></td></tr>
<% } %>
</table>
</body>
</html>
