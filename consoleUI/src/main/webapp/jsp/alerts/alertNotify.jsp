<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.shared.NameIdAssoc" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- An alert's notification (AlertNotifyEdit/Subscribe/UnSubscribe/SaveAction): the contacts
     subscribed in session "alertSubscribers", the partner's contacts in "contactNameIdList"; saving
     posts the alert (AlertForm) to /alertSave. --%>
<bcg:module id="alert-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="alert.notify.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="alert.notify.title"/>: <bean:write name="AlertForm" property="alertName"/></h2>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/alertUpdateContactList.do">
  <select name="contactListPartnerId">
<% List partners = (List) session.getAttribute("AlertPartnerList");
   String shown = ((com.ibm.bcg.consoleUI.forms.AlertForm) session.getAttribute("AlertForm")).getContactListPartnerId();
   for (int i = 0; partners != null && i < partners.size(); i++) {
       com.ibm.bcg.consoleEJB.partner.PartnerInfo p = (com.ibm.bcg.consoleEJB.partner.PartnerInfo) partners.get(i); %>
    <option value="<%= p.getPartnerId() %>" <%= String.valueOf(p.getPartnerId()).equals(shown) ? "selected" : "" %>><%= p.getPartnerName() %></option>
<% } %>
  </select> <input type="submit" value="<bean:message key="alert.contacts.show"/>"/>
</form>
<table><tr>
<td><form method="post" action="<%= request.getContextPath() %>/alertUnSubscribe.do">
  <bean:message key="alert.subscribers"/><br/>
  <select name="subscribedContacts" multiple="multiple" size="6">
<% List subs = (List) session.getAttribute("alertSubscribers");
   for (int i = 0; subs != null && i < subs.size(); i++) { NameIdAssoc n = (NameIdAssoc) subs.get(i); %>
    <option value="<%= n.getId() %>"><%= n.getName() %></option>
<% } %>
  </select><br/><input type="submit" value="<bean:message key="alert.unsubscribe"/>"/></form></td>
<td><form method="post" action="<%= request.getContextPath() %>/alertSubscribe.do">
  <bean:message key="alert.contacts"/><br/>
  <select name="partnerContacts" multiple="multiple" size="6">
<% List contacts = (List) session.getAttribute("contactNameIdList");
   for (int i = 0; contacts != null && i < contacts.size(); i++) { NameIdAssoc n = (NameIdAssoc) contacts.get(i); %>
    <option value="<%= n.getId() %>"><%= n.getName() %></option>
<% } %>
  </select><br/><input type="submit" value="<bean:message key="alert.subscribe"/>"/></form></td>
</tr></table>
<p><html:link action="/alertNewContact"><bean:message key="contact.new"/></html:link></p>
<html:form action="/alertSave">
  <input type="hidden" name="alertType" value="<bean:write name="AlertForm" property="alertType"/>"/>
  <input type="hidden" name="alertDefId" value="<bean:write name="AlertForm" property="alertDefId"/>"/>
  <input type="hidden" name="prevAlertName" value="<bean:write name="AlertForm" property="prevAlertName"/>"/>
  <bean:message key="alert.delivery"/>
  <html:radio property="deliveryMode" value="1"/><bean:message key="alert.delivery.1"/>
  <html:radio property="deliveryMode" value="5"/><bean:message key="alert.delivery.5"/>
  <bean:message key="alert.batchCount"/> <html:text property="batchCount" size="4"/>
  <bean:message key="alert.batchFreq"/> <html:text property="batchFreq" size="4"/>
  <html:submit><bean:message key="eventcode.save"/></html:submit>
</html:form>
</body>
</html>
