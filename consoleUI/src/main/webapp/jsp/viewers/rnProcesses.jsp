<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.rnProcess.RNDocumentInfo,com.ibm.bcg.shared.paging.PagingInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- RosettaNet process viewer (ProcessViewerAction, RNProcessSearchAction): the criteria of
     RNProcessSearchForm and the processes in session "processResultsList"; each opens its document. --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="rnprocess.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<h2><bean:message key="rnprocess.title"/></h2>
<html:errors/>
<html:form action="/rnProcessSearch">
  <html:hidden property="mode" value="search"/>
  <html:hidden property="pageNbr" value="1"/>
  <table>
    <tr><td><bean:message key="eventlog.startDate"/></td><td><html:text property="fromDate" size="10"/> <html:text property="fromTime" size="8"/></td></tr>
    <tr><td><bean:message key="eventlog.endDate"/></td><td><html:text property="toDate" size="10"/> <html:text property="toTime" size="8"/></td></tr>
<% com.ibm.bcg.shared.ClientInfo viewer = (com.ibm.bcg.shared.ClientInfo) session.getAttribute("clientInfo");
   if (viewer != null && !"Hub Provider".equals(viewer.getRole())) { %>
    <jsp:include page="/jsp/viewers/participantPartners.jsp"><jsp:param name="us" value="from"/><jsp:param name="them" value="to"/></jsp:include>
<% } else { %>
    <logic:present name="partnersList">
    <tr><td><bean:message key="rnprocess.initPartner"/></td><td><html:select property="initPartner" multiple="true" size="4">
      <html:option value=""><bean:message key="eventlog.allPartners"/></html:option>
      <html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    </logic:present>
<% } %>
    <tr><td><bean:message key="rnprocess.instanceId"/></td><td><html:text property="processInstanceId"/></td></tr>
  </table>
  <html:submit><bean:message key="eventlog.search"/></html:submit>
</html:form>
<% List results = (List) session.getAttribute("processResultsList");
   PagingInfo paging = (PagingInfo) session.getAttribute("pagingInfo");
   if (results != null) { %>
<p><bean:message key="rnprocess.found" arg0='<%= String.valueOf(paging == null ? results.size() : paging.totalRowsNbr) %>'/></p>
<table border="1">
  <tr><th><bean:message key="document.process"/></th><th><bean:message key="rnprocess.instanceId"/></th></tr>
<%   for (int i = 0; i < results.size(); i++) {
         RNDocumentInfo p = (RNDocumentInfo) results.get(i); %>
  <tr><td><a href="<%= request.getContextPath() %>/documentDetail.do?activityId=<%= java.net.URLEncoder.encode(p.getActivityId(), "UTF-8") %>"><%= p.getFromProcessCd() %></a></td>
      <td><a href="<%= request.getContextPath() %>/rnProcessDetail.do?chorId=<%= p.getChoreographyId() %>"><%= p.getProcessInstanceId() %></a></td></tr>
<%   } %>
</table>
<%   if (paging != null && paging.totalPagesNbr.intValue() > 1) { %>
<p><bean:message key="eventlog.page"/>
<%       for (int p = 1; p <= paging.totalPagesNbr.intValue(); p++) {
             if (p == paging.pageNbr.intValue()) { %> <b><%= p %></b> <% } else { %>
 <a href="<%= request.getContextPath() %>/rnProcessSearch.do?mode=page&amp;pageNbr=<%= p %>"><%= p %></a>
<%           }
         } %></p>
<%   }
   } %>
</body>
</html>
