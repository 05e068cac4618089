<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.partner.*,com.ibm.bcg.consoleUI.forms.BusinessIdExclusiveForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The business ids of a partner chosen from the session's partnersList, with the notifications
     each is excluded from (PartnerBusinessIdListAction's exclusionList). --%>
<bcg:module id="partner-module"/>
<% BusinessIdExclusiveForm form = (BusinessIdExclusiveForm) request.getAttribute("businessIdExclusiveForm");
   List rows = form == null ? null : form.getExclusionList(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="partner.exclusions.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="partner.exclusions.title"/></h2>
<html:form action="/partnerBusinessIdList">
  <html:select property="partnerId">
    <html:optionsCollection name="partnersList" value="partnerId" label="partnerName"/>
  </html:select>
  <html:submit><bean:message key="partner.search"/></html:submit>
</html:form>
<table border="1">
  <tr><th><bean:message key="partner.businessId"/></th><th><bean:message key="partner.no0A1"/></th>
      <th><bean:message key="partner.noBackEnd"/></th></tr>
<% for (int i = 0; rows != null && i < rows.size(); i++) {
       BusinessIdInfo b = (BusinessIdInfo) rows.get(i); %>
  <tr><td><%= b.getBusinessId() %></td>
      <td><bean:message key="<%= b.getNo0A1NotificationFlg() ? \"partner.yes\" : \"partner.no\" %>"/></td>
      <td><bean:message key="<%= b.getNoBackEndNotificationFlg() ? \"partner.yes\" : \"partner.no\" %>"/></td></tr>
<% } %>
</table>
</body>
</html>
