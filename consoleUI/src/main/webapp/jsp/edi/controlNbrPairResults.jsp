<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.controlNumber.ParticipantPairControlInfo,com.ibm.bcg.shared.paging.PagingInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The partner pairs found (ControlNbrParticipantPairSearchResultsAction, also after
     ControlNbrParticipantPairResetAllAction): session participantPairInfoList
     (ParticipantPairControlInfo) and pagingInfo. --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="controlnbr.pairs"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="controlnbr.pairs"/></h2>
<% String ctx = request.getContextPath();
   PagingInfo paging = (PagingInfo) session.getAttribute("pagingInfo"); %>
<p><a href="<%= ctx %>/controlNbrParticipantPairSearchInit.do"><bean:message key="edi.search"/></a>
<% if (paging != null && paging.totalPagesNbr != null) {
     for (int pg = 1; pg <= paging.totalPagesNbr.intValue(); pg++) { %>
  <a href="<%= ctx %>/controlNbrParticipantPairSearchResults.do?jumpPageNbr=<%= pg %>"><%= pg %></a>
<%   }
   } %></p>
<table border="1">
  <tr><th><bean:message key="controlnbr.from"/></th><th><bean:message key="controlnbr.to"/></th>
      <th><bean:message key="controlnbr.docType"/></th><th><bean:message key="controlnbr.interchange"/></th>
      <th><bean:message key="controlnbr.group"/></th><th><bean:message key="controlnbr.transaction"/></th><th></th></tr>
<% List pairs = (List) session.getAttribute("participantPairInfoList");
   for (int i = 0; pairs != null && i < pairs.size(); i++) {
       ParticipantPairControlInfo p = (ParticipantPairControlInfo) pairs.get(i);
       String id = "controlNumberId=" + p.getControlNumberId(); %>
  <tr><td><%= p.getFromParticipantName() %></td><td><%= p.getToParticipantName() %></td>
      <td><%= p.getDocType() == null ? "" : p.getDocType() %></td>
      <td><%= p.getInterchangeControlNbr() == null ? "" : p.getInterchangeControlNbr() %></td>
      <td><%= p.getGroupControlNbr() == null ? "" : p.getGroupControlNbr() %></td>
      <td><%= p.getTransactionControlNbr() == null ? "" : p.getTransactionControlNbr() %></td>
      <td><a href="<%= ctx %>/controlNbrParticipantPairEditInit.do?<%= id %>&amp;mode=readwrite"><bean:message key="edi.edit"/></a>
          <a href="<%= ctx %>/controlNbrParticipantPairResetAll.do?<%= id %>"><bean:message key="controlnbr.reset"/></a></td></tr>
<% } %>
</table>
</body>
</html>
