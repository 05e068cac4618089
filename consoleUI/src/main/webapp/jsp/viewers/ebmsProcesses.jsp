<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcessDocumentInfo,com.ibm.bcg.shared.paging.PagingInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- ebMS viewer (B2bProcessViewerInitAction, B2bProcessViewerSearchAction): the criteria of
     B2bProcessSearchForm and the conversations in session "ebmsProcessResultsList", each as its
     first document; each opens its documents. --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ebms.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<h2><bean:message key="ebms.title"/></h2>
<html:errors/>
<html:form action="/b2bProcessViewerSearch">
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
    <tr><td><bean:message key="ebms.conversationId"/></td><td><html:text property="conversationId"/></td></tr>
  </table>
  <html:submit><bean:message key="eventlog.search"/></html:submit>
</html:form>
<%  List results = (List) session.getAttribute("ebmsProcessResultsList");
    PagingInfo paging = (PagingInfo) session.getAttribute("pagingInfo");
    if (results != null) { %>
<p><bean:message key="ebms.found" arg0='<%= String.valueOf(paging == null ? results.size() : paging.totalRowsNbr) %>'/></p>
<table border="1">
  <tr><th><bean:message key="ebms.conversationId"/></th><th><bean:message key="ebms.action"/></th>
      <th><bean:message key="document.docId"/></th><th><bean:message key="ebms.destType"/></th></tr>
<%      for (int i = 0; i < results.size(); i++) {
            B2bProcessDocumentInfo d = (B2bProcessDocumentInfo) results.get(i); %>
  <tr><td><a href="<%= request.getContextPath() %>/b2bProcessDocumentDetail.do?processHdrId=<%= d.getProcessHdrId() %>"><%= org.apache.struts.util.ResponseUtils.filter(d.getConversationId()) %></a></td>
      <td><%= org.apache.struts.util.ResponseUtils.filter(d.getActionName()) %></td>
      <td><%= d.getTpDocId() == null ? "" : org.apache.struts.util.ResponseUtils.filter(d.getTpDocId()) %></td>
      <td><%= d.getDestinationType() == null ? "" : d.getDestinationType() %></td></tr>
<%      } %>
</table>
<%      if (paging != null && paging.totalPagesNbr.intValue() > 1) { %>
<p><bean:message key="eventlog.page"/>
<%          for (int p = 1; p <= paging.totalPagesNbr.intValue(); p++) {
                if (p == paging.pageNbr.intValue()) { %> <b><%= p %></b> <% } else { %>
 <a href="<%= request.getContextPath() %>/b2bProcessViewerSearch.do?mode=page&amp;pageNbr=<%= p %>"><%= p %></a>
<%              }
            } %></p>
<%      }
    } %>
</body>
</html>
