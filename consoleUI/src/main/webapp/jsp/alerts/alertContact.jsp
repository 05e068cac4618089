<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A new contact of the user's partner from an alert's notification page (AlertNewContactAction):
     saved (AlertContactSaveAction), or saved and subscribed to the alert (AlertContactSaveSubscrAction). --%>
<bcg:module id="alert-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="contact.new"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="contact.new"/></h2>
<html:form action="/alertContactSave">
  <table>
    <tr><td><bean:message key="contact.name1"/></td><td><html:text property="name1"/></td></tr>
    <tr><td><bean:message key="contact.name2"/></td><td><html:text property="name3"/></td></tr>
    <tr><td><bean:message key="contact.email"/></td><td><html:text property="email"/></td></tr>
    <tr><td><bean:message key="address.phone"/></td><td><html:text property="phoneBus"/></td></tr>
  </table>
  <html:hidden property="notificationFlg" value="true"/>
  <html:submit><bean:message key="partner.save"/></html:submit>
  <input type="submit" formaction="<%= request.getContextPath() %>/alertContactSaveSubscr.do" value="<bean:message key="partner.save"/>, <bean:message key="alert.subscribe"/>"/>
</html:form>
</body>
</html>
