<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.partner.*,com.ibm.bcg.consoleUI.forms.PartnerForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A partner's profile: new (mode "create", posted to PartnerCreateAction) or opened
     (PartnerEditAction, posted to PartnerSaveAction). The business ids, e-mail ids and IP addresses
     are the session's businessIdList, emailIdList and ipAddressList; each row is posted again, a
     ticked "delete|..." box drops it and the empty last row adds one. A new partner's type change
     redisplays it (PartnerNewIntrimAction); an internal partner may be the default internal partner
     (isDefault when created, confirmed with override=Yes while another one is; defaultInternalFlg when
     saved). --%>
<bcg:module id="partner-module"/>
<%
    PartnerForm form = (PartnerForm) request.getAttribute("partnerForm");
    boolean create = form == null || "create".equals(form.getMode()) || form.getPartnerId() == null
        || form.getPartnerId().length() == 0;
    List types = (List) session.getAttribute("businessIdTypeList");
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="partner.edit.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="partner.edit.title"/></h2>
<html:errors/>
<% if (!create) { %>
<p><a href="<%= ctx %>/jsp/user/userList.jsp"><bean:message key="user.list.title"/></a> |
   <html:link action="/addressList"><bean:message key="address.list.title"/></html:link> |
   <html:link action="/contactList"><bean:message key="contact.list.title"/></html:link> |
   <html:link action="/groupList"><bean:message key="group.list.title"/></html:link> |
   <a href="<%= ctx %>/ftpConfig.do?partnerId=<%= form.getPartnerId() %>"><bean:message key="ftpConfig.title"/></a> |
   <a href="<%= ctx %>/partnerResetPassword.do?partnerId=<%= form.getPartnerId() %>"><bean:message key="partner.resetPasswords"/></a></p>
<% } %>
<% if (request.getAttribute("defaultDefaultInternalPartnerLoginName") != null) { %>
<p><bean:message key="partner.defaultInternal.override" arg0="<%= (String) request.getAttribute(\"defaultDefaultInternalPartnerLoginName\") %>"/></p>
<% } %>
<html:form action="<%= create ? \"/partnerCreate\" : \"/partnerSave\" %>">
<% if (request.getAttribute("defaultDefaultInternalPartnerLoginName") != null) { %>
  <input type="hidden" name="override" value="Yes"/>
<% } %>
  <html:hidden property="partnerId"/>
  <input type="hidden" name="mode" value="<%= create ? "create" : "update" %>"/>
  <table>
    <tr><td><bean:message key="partner.name"/></td><td><html:text property="partnerName"/></td></tr>
    <tr><td><bean:message key="partner.login"/></td><td><html:text property="partnerLogin"/></td></tr>
    <tr><td><bean:message key="partner.type"/></td><td><html:select property="partnerTypeId"
      onchange="<%= create ? \"this.form.action='\" + ctx + \"/partnerNewIntrim.do'; this.form.submit();\" : \"\" %>">
      <html:optionsCollection name="partnerTypeList" value="partnerTypeId" label="partnerType"/></html:select></td></tr>
    <tr><td><bean:message key="partner.classification"/></td><td><html:select property="classificationId">
      <html:option value=""> </html:option>
      <html:optionsCollection name="partnerClassification" value="classificationId" label="classificationName"/></html:select></td></tr>
    <tr><td><bean:message key="partner.companyUrl"/></td><td><html:text property="companyUrl"/></td></tr>
    <tr><td><bean:message key="partner.enabled"/></td><td><html:select property="enabled">
      <html:option value="true"><bean:message key="partner.yes"/></html:option>
      <html:option value="false"><bean:message key="partner.no"/></html:option></html:select></td></tr>
<% if (form != null && ("HubOwner".equals(form.getPartnerType_NLSKey()) || "Internal Partner".equals(form.getPartnerType()))) { %>
    <tr><td><bean:message key="partner.defaultInternal"/></td><td><input type="checkbox" name="<%= create ? "isDefault" : "defaultInternalFlg" %>"
      value="true" <%= form.getDefaultInternalFlg() ? "checked=\"checked\"" : "" %>/></td></tr>
<% } %>
<% if (create) { %>
    <tr><td><bean:message key="partner.adminUser"/></td><td><html:text property="partnerAdminUser"/></td></tr>
    <tr><td><bean:message key="password.new"/></td><td><html:password property="password" redisplay="false"/></td></tr>
<% } %>
  </table>

  <h3><bean:message key="partner.businessIds"/></h3>
  <table>
<% List bizIds = (List) session.getAttribute("businessIdList");
   for (int i = 0; bizIds != null && i < bizIds.size(); i++) {
       BusinessIdInfo b = (BusinessIdInfo) bizIds.get(i);
       String typeId = b.getBusinessIdType() == null ? "" : String.valueOf(b.getBusinessIdType().getBusinessIdTypeId()); %>
    <tr><td><input type="hidden" name="businessIdType" value="<%= typeId %>"/>
            <%= b.getBusinessIdType() == null ? "" : b.getBusinessIdType().getBusinessIdName() %></td>
        <td><input type="text" name="businessId" value="<%= b.getBusinessId() %>"/></td>
        <td><% if (b.getValidationError() != null && b.getValidationError().length() > 0) { %><bean:message key="<%= b.getValidationError() %>"/><% } %></td>
        <td><input type="checkbox" name="delete|<%= b.getBusinessId() %>|<%= typeId %>"/> <bean:message key="partner.delete"/></td></tr>
<% } %>
    <tr><td><select name="businessIdType"><option value=""></option>
<%   for (int i = 0; types != null && i < types.size(); i++) {
         BusinessIdTypeInfo t = (BusinessIdTypeInfo) types.get(i); %>
          <option value="<%= t.getBusinessIdTypeId() %>"><%= t.getBusinessIdName() %></option>
<%   } %></select></td>
        <td><input type="text" name="businessId" value=""/></td><td></td><td><bean:message key="partner.add"/></td></tr>
  </table>

  <h3><bean:message key="partner.emailIds"/></h3>
  <table>
<% List emails = (List) session.getAttribute("emailIdList");
   for (int i = 0; emails != null && i < emails.size(); i++) {
       EmailIdInfo e = (EmailIdInfo) emails.get(i);
       String biz = e.getEmailBuzIdInfo() == null ? "" : e.getEmailBuzIdInfo().getBusinessId(); %>
    <tr><td><input type="text" name="emailBuzIdInfo" value="<%= biz %>"/>
            <input type="hidden" name="busIdentifierId" value="<%= e.getBusIdentifierId() == null ? "" : e.getBusIdentifierId() %>"/>
            <input type="hidden" name="emailIdentifierId" value="<%= e.getEmailIdentifierId() == null ? "" : e.getEmailIdentifierId() %>"/></td>
        <td><input type="text" name="emailId" value="<%= e.getEmailId() %>"/></td>
        <td><% if (e.getValidationError() != null && e.getValidationError().length() > 0) { %><bean:message key="<%= e.getValidationError() %>"/><% } %></td>
        <td><input type="checkbox" name="delete|<%= e.getEmailId() %>|<%= biz %>"/> <bean:message key="partner.delete"/></td></tr>
<% } %>
    <tr><td><input type="text" name="emailBuzIdInfo" value=""/><input type="hidden" name="busIdentifierId" value=""/>
            <input type="hidden" name="emailIdentifierId" value=""/></td>
        <td><input type="text" name="emailId" value=""/></td><td></td><td><bean:message key="partner.add"/></td></tr>
  </table>

  <h3><bean:message key="partner.ipAddresses"/></h3>
  <table>
<% List ips = (List) session.getAttribute("ipAddressList");
   for (int i = 0; ips != null && i < ips.size(); i++) {
       IpAddressInfo ip = (IpAddressInfo) ips.get(i); %>
    <tr><td><input type="text" name="ipAddress" value="<%= ip.getIpAddress() %>"/><input type="hidden" name="ipDestType" value="0"/></td>
        <td><input type="checkbox" name="delete|<%= ip.getIpAddress() %>"/> <bean:message key="partner.delete"/></td></tr>
<% } %>
    <tr><td><input type="text" name="ipAddress" value=""/><input type="hidden" name="ipDestType" value="0"/></td>
        <td><bean:message key="partner.add"/></td></tr>
  </table>
  <html:submit><bean:message key="partner.save"/></html:submit>
</html:form>
</body>
</html>
