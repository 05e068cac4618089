<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleUI.forms.ContactForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A new contact (posted to ContactCreateAction) or one opened by ContactEditAction (posted to
     ContactSaveAction); the types and locales are the session's contactTypes, languageLocales and
     formatLocales. --%>
<bcg:module id="partner-module"/>
<% ContactForm form = (ContactForm) request.getAttribute("contactForm");
   boolean create = form == null || form.getContactId() == null || form.getContactId().length() == 0; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="contact.edit.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="contact.edit.title"/></h2>
<html:errors/>
<html:form action="<%= create ? \"/contactCreate\" : \"/contactSave\" %>">
  <html:hidden property="contactId"/>
  <html:hidden property="partnerId"/>
  <table>
    <tr><td><bean:message key="contact.name1"/></td><td><html:text property="name1"/></td></tr>
    <tr><td><bean:message key="contact.name2"/></td><td><html:text property="name3"/></td></tr>
    <tr><td><bean:message key="contact.type"/></td><td><html:select property="contactTypeId">
      <html:option value=""> </html:option>
      <html:optionsCollection name="contactTypes" value="contactTypeId" label="contactTypeName"/></html:select></td></tr>
    <tr><td><bean:message key="contact.email"/></td><td><html:text property="email"/></td></tr>
    <tr><td><bean:message key="address.phone"/></td><td><html:text property="phoneBus"/></td></tr>
    <tr><td><bean:message key="address.address"/></td><td><html:textarea property="address"/></td></tr>
    <tr><td><bean:message key="contact.notify"/></td><td><html:select property="notificationFlg">
      <html:option value="true"><bean:message key="partner.yes"/></html:option>
      <html:option value="false"><bean:message key="partner.no"/></html:option></html:select></td></tr>
  </table>
  <html:submit><bean:message key="partner.save"/></html:submit>
</html:form>
<% if (!create) { %>
<p><a href="<%= request.getContextPath() %>/contactEditDelete.do?contactId=<%= form.getContactId() %>"><bean:message key="partner.delete"/></a></p>
<% } %>
</body>
</html>
