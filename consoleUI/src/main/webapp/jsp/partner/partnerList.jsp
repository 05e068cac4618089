<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.partner.*" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The partners (PartnerInit/PartnerListAction's partnersList: request, else the session's enabled
     partners) and the search by name, business id type and business id ('*' wildcards). --%>
<bcg:module id="partner-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="partner.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="partner.list.title"/></h2>
<html:errors/>
<html:form action="/partnerList">
  <bean:message key="partner.name"/> <html:text property="partnerName"/>
  <bean:message key="partner.businessIdType"/>
  <html:select property="businessIdType">
    <html:option value=""><bean:message key="partner.any"/></html:option>
    <html:optionsCollection name="businessIdTypeList" value="businessIdTypeId" label="businessIdName"/>
  </html:select>
  <bean:message key="partner.businessId"/> <html:text property="businessId"/>
  <html:submit><bean:message key="partner.search"/></html:submit>
</html:form>
<p><html:link action="/partnerNew"><bean:message key="partner.new"/></html:link> |
   <html:link action="/contactReport"><bean:message key="contact.report.title"/></html:link> |
   <html:link action="/partnerBusinessIdInit"><bean:message key="partner.exclusions.title"/></html:link></p>
<%
    List partners = (List) request.getAttribute("partnersList");
    if (partners == null) {
        partners = (List) session.getAttribute("partnersList");
    }
%>
<table border="1">
  <tr><th><bean:message key="partner.name"/></th><th><bean:message key="partner.login"/></th>
      <th><bean:message key="partner.type"/></th><th><bean:message key="partner.businessId"/></th>
      <th><bean:message key="partner.enabled"/></th></tr>
<% for (int i = 0; partners != null && i < partners.size(); i++) {
       PartnerInfo p = (PartnerInfo) partners.get(i); %>
  <tr><td><a href="<%= request.getContextPath() %>/partnerEdit.do?partnerId=<%= p.getPartnerId() %>&mode=readwrite"><%= p.getPartnerName() %></a></td>
      <td><%= p.getPartnerLogin() == null ? "" : p.getPartnerLogin() %></td>
      <td><%= p.getPartnerType() == null ? "" : p.getPartnerType() %></td>
      <td><%= p.getBusinessId() == null ? "" : p.getBusinessId() %></td>
      <td><% if (Boolean.TRUE.equals(p.getEnabled())) { %><bean:message key="partner.yes"/><% } else { %>
          <a href="<%= request.getContextPath() %>/partnerEnable.do?partnerId=<%= p.getPartnerId() %>"><bean:message key="partner.enable"/></a><% } %></td></tr>
<% } %>
</table>
</body>
</html>
