<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleUI.forms.PartnerAddressForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A new address (posted to AddressCreateAction) or one opened by AddressEditAction (posted to
     AddressSaveAction); the types are the session's addressTypes. --%>
<bcg:module id="partner-module"/>
<% PartnerAddressForm form = (PartnerAddressForm) request.getAttribute("partnerAddressForm");
   boolean create = form == null || form.getAddressId() == null || form.getAddressId().length() == 0; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="address.edit.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="address.edit.title"/></h2>
<html:errors/>
<html:form action="<%= create ? \"/addressCreate\" : \"/addressSave\" %>">
  <html:hidden property="addressId"/>
  <table>
    <tr><td><bean:message key="address.type"/></td><td><html:select property="addressTypeId">
      <html:option value=""> </html:option>
      <html:optionsCollection name="addressTypes" value="addressTypeId" label="addressTypeName"/></html:select></td></tr>
    <tr><td><bean:message key="address.address"/></td><td><html:textarea property="address"/></td></tr>
    <tr><td><bean:message key="address.phone"/></td><td><html:text property="phoneBus"/></td></tr>
    <tr><td><bean:message key="address.fax"/></td><td><html:text property="phoneFax"/></td></tr>
    <tr><td><bean:message key="address.mobile"/></td><td><html:text property="phoneMbl"/></td></tr>
  </table>
  <html:submit><bean:message key="partner.save"/></html:submit>
</html:form>
</body>
</html>
