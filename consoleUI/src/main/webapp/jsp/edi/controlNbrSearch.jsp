<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.partner.PartnerInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A partner's own control numbers, step one (ControlNbrParticipantSearchInitAction,
     ControlNbrParticipantSearchAction): search the partners by name (* any), optionally only those
     with an EDI capability; ControlNbrForm's fromPartnerList (PartnerInfo). --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="controlnbr.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="controlnbr.title"/></h2>
<p><a href="<%= request.getContextPath() %>/controlNbrParticipantPairSearchInit.do"><bean:message key="controlnbr.pairs"/></a></p>
<html:form action="/controlNbrParticipantSearch">
  <input type="hidden" name="actionForward" value="control-nbr-participant-search"/>
  <input type="hidden" name="currentSearchListNumber" value="1"/>
  <bean:message key="controlnbr.partner"/> <html:text property="fromPartnerSearchName"/>
  <html:select property="fromEdiCheckBoxHelper">
    <html:option value="false"><bean:message key="controlnbr.allPartners"/></html:option>
    <html:option value="true"><bean:message key="controlnbr.ediPartners"/></html:option>
  </html:select>
  <html:submit><bean:message key="edi.search"/></html:submit>
</html:form>
<% List partners = ((com.ibm.bcg.consoleUI.forms.ControlNbrForm) session.getAttribute("ControlNbrForm")).getFromPartnerList();
   String ctx = request.getContextPath();
   for (int i = 0; partners != null && i < partners.size(); i++) {
       PartnerInfo p = (PartnerInfo) partners.get(i); %>
<p><%= p.getPartnerName() %>:
  <a href="<%= ctx %>/controlNbrParticipantEditInit.do?participantId=<%= p.getPartnerId() %>&amp;partnerName=<%= java.net.URLEncoder.encode(p.getPartnerName(), "UTF-8") %>&amp;mode=readonly"><bean:message key="controlnbr.view"/></a>
  <a href="<%= ctx %>/controlNbrParticipantEditInit.do?participantId=<%= p.getPartnerId() %>&amp;partnerName=<%= java.net.URLEncoder.encode(p.getPartnerName(), "UTF-8") %>&amp;mode=readwrite"><bean:message key="edi.edit"/></a></p>
<% } %>
</body>
</html>
