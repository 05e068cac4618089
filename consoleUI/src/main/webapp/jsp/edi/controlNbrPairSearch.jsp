<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.partner.PartnerInfo,com.ibm.bcg.consoleUI.forms.ControlNbrForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The control numbers of partner pairs, step one (ControlNbrParticipantPairSearchInitAction,
     ControlNbrParticipantSearchAction with actionForward control-nbr-participantPair-search): find
     the sending (list 1) and receiving (list 2) partners by name, choose either or both (-1 any). --%>
<bcg:module id="channel-module"/>
<% ControlNbrForm f = (ControlNbrForm) session.getAttribute("ControlNbrForm");
   if (f == null) { // the search's first step starts from no form (the init action drops it)
       f = new ControlNbrForm();
   }
   String[] sides = { "from", "to" }; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="controlnbr.pairs"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="controlnbr.pairs"/></h2>
<p><a href="<%= request.getContextPath() %>/controlNbrParticipantSearchInit.do"><bean:message key="controlnbr.title"/></a></p>
<% for (int s = 0; s < 2; s++) { %>
<form method="post" action="<%= request.getContextPath() %>/controlNbrParticipantSearch.do">
  <input type="hidden" name="actionForward" value="control-nbr-participantPair-search"/>
  <input type="hidden" name="currentSearchListNumber" value="<%= s + 1 %>"/>
  <input type="hidden" name="<%= sides[s] %>EdiCheckBoxHelper" value="false"/>
  <bean:message key='<%= "controlnbr." + sides[s] %>'/>
  <input type="text" name="<%= sides[s] %>PartnerSearchName" value=""/>
  <input type="submit" value="<bean:message key="edi.search"/>"/>
</form>
<% } %>
<html:form action="/controlNbrParticipantPairSearchResults">
  <input type="hidden" name="jumpPageNbr" value="0"/>
  <input type="hidden" name="pageNbr" value="0"/>
<% for (int s = 0; s < 2; s++) {
     List partners = s == 0 ? f.getFromPartnerList() : f.getToPartnerList();
     String chosen = s == 0 ? f.getFromPartnerSelection() : f.getToPartnerSelection(); %>
  <bean:message key='<%= "controlnbr." + sides[s] %>'/>
  <select name="<%= sides[s] %>PartnerSelection">
    <option value="-1"><bean:message key="controlnbr.anyPartner"/></option>
<%   for (int i = 0; partners != null && i < partners.size(); i++) {
       PartnerInfo p = (PartnerInfo) partners.get(i); %>
    <option value="<%= p.getPartnerId() %>" <%= String.valueOf(p.getPartnerId()).equals(chosen) ? "selected" : "" %>><%= p.getPartnerName() %></option>
<%   } %>
  </select>
<% } %>
  <html:submit><bean:message key="edi.search"/></html:submit>
</html:form>
</body>
</html>
