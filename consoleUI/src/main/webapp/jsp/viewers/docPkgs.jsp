<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.docPackaging.DocPkgInfo,com.ibm.bcg.consoleEJB.docPackaging.MdnStateInfo,com.ibm.bcg.shared.paging.PagingInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- AS viewer (DocPkgViewerInitAction, DocPkgSearchAction): the criteria of DocPkgSearchForm and the
     AS messages in session "docPkgResultsList" / "pagingInfo"; each opens its package. --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="docpkg.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<h2><bean:message key="docpkg.title"/></h2>
<html:errors/>
<html:form action="/docPkgSearch">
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
    <tr><td><bean:message key="docpkg.messageId"/></td><td><html:text property="messageId"/></td></tr>
    <tr><td><bean:message key="docpkg.mdnState"/></td><td><html:select property="mdnStatus" multiple="true" size="3">
      <html:option value=""><bean:message key="docpkg.mdnState.all"/></html:option>
<%  List states = (List) session.getAttribute("mdnStatusList");
    for (int i = 0; states != null && i < states.size(); i++) {
        String key = ((MdnStateInfo) states.get(i)).getMdnStateKey(); %>
      <html:option value="<%= key %>"><bean:message key='<%= "docpkg.mdnState." + key %>'/></html:option>
<%  } %></html:select></td></tr>
  </table>
  <html:submit><bean:message key="eventlog.search"/></html:submit>
</html:form>
<%  List results = (List) session.getAttribute("docPkgResultsList");
    PagingInfo paging = (PagingInfo) session.getAttribute("pagingInfo");
    if (results != null) { %>
<p><bean:message key="docpkg.found" arg0='<%= String.valueOf(paging == null ? results.size() : paging.totalRowsNbr) %>'/></p>
<table border="1">
  <tr><th><bean:message key="document.received"/></th><th><bean:message key="docpkg.messageId"/></th>
      <th><bean:message key="document.fromPartner"/></th><th><bean:message key="document.toPartner"/></th>
      <th><bean:message key="docpkg.mdnState"/></th><th><bean:message key="docpkg.documents"/></th><th><bean:message key="document.status"/></th></tr>
<%      for (int i = 0; i < results.size(); i++) {
            DocPkgInfo p = (DocPkgInfo) results.get(i); %>
  <tr><td><%= p.getReceivedTimestamp() %></td>
      <td><a href="<%= request.getContextPath() %>/docPkgDetail.do?initBizId=<%= java.net.URLEncoder.encode(p.getInitBusinessId(), "UTF-8") %>&amp;initMessageId=<%= java.net.URLEncoder.encode(p.getInitMessageId(), "UTF-8") %>"><%= org.apache.struts.util.ResponseUtils.filter(p.getInitMessageId()) %></a></td>
      <td><%= p.getFromPartnerName() == null ? p.getFromBusinessId() : p.getFromPartnerName() %></td>
      <td><%= p.getToPartnerName() == null ? p.getToBusinessId() : p.getToPartnerName() %></td>
      <td><% if (p.getMdnStateKey() != null) { %><bean:message key='<%= "docpkg.mdnState." + p.getMdnStateKey() %>'/><% } %></td>
      <td><%= p.getDocCount() %></td><td><bean:message key='<%= "document.state." + p.getEndState() %>'/></td></tr>
<%      } %>
</table>
<%      if (paging != null && paging.totalPagesNbr.intValue() > 1) { %>
<p><bean:message key="eventlog.page"/>
<%          for (int n = 1; n <= paging.totalPagesNbr.intValue(); n++) {
                if (n == paging.pageNbr.intValue()) { %> <b><%= n %></b> <% } else { %>
 <a href="<%= request.getContextPath() %>/docPkgSearch.do?mode=page&amp;pageNbr=<%= n %>"><%= n %></a>
<%              }
            } %></p>
<%      }
    } %>
</body>
</html>
