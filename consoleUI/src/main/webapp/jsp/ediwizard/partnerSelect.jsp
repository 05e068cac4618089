<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleEJB.partner.PartnerInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- EDI connection wizard, the partner (EDIConnectionWizardPartnerSelect*Action): the hub's side
     (participant 1 or 2 of the form), a search by name (participantNameTextField) and the partners
     found (participantList), one of them posted as selectedParticipant. --%>
<bcg:module id="channel-module"/>
<%@ include file="header.jspf" %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ediwizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="ediwizard.title"/>: <bean:message key="ediwizard.partner"/></h2>
<html:errors/>
<p><bean:message key="ediwizard.source"/>: <%= esc(wizard.getParticipant1Name()) %> &rarr;
   <bean:message key="ediwizard.target"/>: <%= esc(wizard.getParticipant2Name()) %></p>
<form method="post" action="<%= ctx %>/ediConnectionWizardPartnerSelect.do">
  <input type="text" name="participantNameTextField" value="<%= esc(wizard.getParticipantNameTextField()) %>"/>
  <input type="submit" value="<bean:message key="ediwizard.search"/>"/>
</form>
<% List found = wizard.getParticipantList();
   if (found != null && !found.isEmpty()) { %>
<form method="post" action="<%= ctx %>/ediConnectionWizardPartnerSelectExit.do">
<%   for (int i = 0; i < found.size(); i++) {
         PartnerInfo p = (PartnerInfo) found.get(i); %>
  <input type="radio" name="selectedParticipant" value="<%= p.getPartnerId() %>"<%= i == 0 ? " checked" : "" %>/> <%= esc(p.getPartnerName()) %><br/>
<%   } %>
  <input type="submit" value="<bean:message key="ediwizard.next"/>"/>
</form>
<% } %>
</body>
</html>
