<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.document.DocumentInfo,com.ibm.bcg.shared.paging.PagingInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Document viewer (DocumentInitAction, DocumentAction, DocumentSearchAction): the criteria of
     DocumentSearchForm and the page of documents in session "docResultsList" / "pagingInfo". --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="document.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<h2><bean:message key="document.title"/></h2>
<html:errors/>
<html:form action="/documentSearch">
  <html:hidden property="mode" value="search"/>
  <html:hidden property="pageNbr" value="1"/>
  <table>
    <tr><td><bean:message key="eventlog.startDate"/></td><td><html:text property="fromDate" size="10"/> <html:text property="fromTime" size="8"/></td></tr>
    <tr><td><bean:message key="eventlog.endDate"/></td><td><html:text property="toDate" size="10"/> <html:text property="toTime" size="8"/></td></tr>
<% com.ibm.bcg.shared.ClientInfo viewer = (com.ibm.bcg.shared.ClientInfo) session.getAttribute("clientInfo");
   if (viewer != null && !"Hub Provider".equals(viewer.getRole())) { %>
    <%-- A participant sees the documents between its own partner (hubPartner) and its channel
         partners, sent by it ("to") or to it ("from"); setDirectionFlg makes the form use these. --%>
    <input type="hidden" name="hubPartner" value="<%= viewer.getPartnerId() %>"/>
    <tr><td><bean:message key="document.direction"/></td><td><html:select property="directionFlg">
      <html:option value="to"><bean:message key="document.direction.to"/></html:option>
      <html:option value="from"><bean:message key="document.direction.from"/></html:option></html:select></td></tr>
    <logic:present name="channelPartnerList">
    <tr><td><bean:message key="document.channelPartners"/></td><td><html:select property="channelPartners" multiple="true" size="4">
      <html:options collection="channelPartnerList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    </logic:present>
<% } else { %>
    <logic:present name="partnersList">
    <tr><td><bean:message key="document.fromPartner"/></td><td><html:select property="fromPartner" multiple="true" size="4">
      <html:option value=""><bean:message key="eventlog.allPartners"/></html:option>
      <html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    <tr><td><bean:message key="document.toPartner"/></td><td><html:select property="toPartner" multiple="true" size="4">
      <html:option value=""><bean:message key="eventlog.allPartners"/></html:option>
      <html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    </logic:present>
<% } %>
    <logic:present name="documentStatusList">
    <tr><td><bean:message key="document.status"/></td><td><html:select property="docStatus" multiple="true" size="3">
      <html:options collection="documentStatusList" property="id" labelProperty="name"/></html:select></td></tr>
    </logic:present>
    <tr><td><bean:message key="document.docId"/></td><td><html:text property="docId"/></td></tr>
    <tr><td><bean:message key="document.refId"/></td><td><html:text property="refId"/></td></tr>
    <tr><td><bean:message key="document.sourceIP"/></td><td><html:text property="sourceIP"/></td></tr>
    <logic:present name="pageSizeList">
    <tr><td><bean:message key="eventlog.pageSize"/></td><td><html:select property="pageSize">
      <html:options collection="pageSizeList" property="id" labelProperty="name"/></html:select></td></tr>
    </logic:present>
  </table>
  <html:submit><bean:message key="eventlog.search"/></html:submit>
</html:form>
<%
    List results = (List) session.getAttribute("docResultsList");
    PagingInfo paging = (PagingInfo) session.getAttribute("pagingInfo");
    if (results != null) {
%>
<p><bean:message key="document.found" arg0="<%= String.valueOf(paging == null ? results.size() : paging.totalRowsNbr) %>"/></p>
<form method="post" action="<%= request.getContextPath() %>/documentSearch.do"
      onsubmit="var ids = []; var boxes = this.elements['resendDoc']; if (boxes && boxes.length === undefined) boxes = [boxes];
                for (var i = 0; boxes && i < boxes.length; i++) if (boxes[i].checked) ids.push(boxes[i].value);
                this.elements['resendIds'].value = ids.join(';'); return ids.length > 0;">
<input type="hidden" name="resendIds" value=""/>
<table border="1">
  <tr><th></th><th><bean:message key="document.received"/></th><th><bean:message key="document.status"/></th>
      <th><bean:message key="document.fromPartner"/></th><th><bean:message key="document.toPartner"/></th>
      <th><bean:message key="document.protocol"/></th><th><bean:message key="document.process"/></th><th><bean:message key="document.docId"/></th></tr>
<%      for (int i = 0; i < results.size(); i++) {
            DocumentInfo d = (DocumentInfo) results.get(i); %>
  <tr><td><% String resendVuid = d.getToVuid() != null ? d.getToVuid() : d.getFromVuid();
              if (d.endState != 0 && resendVuid != null) { %><input type="checkbox" name="resendDoc" value="<%= d.getActivityId() %>|<%= resendVuid %>"/><% } %></td>
      <td><a href="<%= request.getContextPath() %>/documentDetail.do?activityId=<%= java.net.URLEncoder.encode(d.getActivityId(), "UTF-8") %>"><%= d.getReceivedTimestamp() %></a></td>
      <td><bean:message key='<%= "document.state." + d.endState %>'/></td>
      <td><%= d.getFromPartnerName() == null ? "" : d.getFromPartnerName() %></td><td><%= d.getToPartnerName() == null ? "" : d.getToPartnerName() %></td>
      <td><%= d.getFromProtocol() == null ? "" : d.getFromProtocol() %></td><td><%= d.getFromProcessCd() == null ? "" : d.getFromProcessCd() %></td>
      <td><%= d.getTpDocId() == null ? "" : d.getTpDocId() %></td></tr>
<%      } %>
</table>
<input type="submit" value="<bean:message key="document.resend"/>"/>
</form>
<%      if (paging != null && paging.totalPagesNbr.intValue() > 1) { %>
<p><bean:message key="eventlog.page"/>
<%          for (int p = 1; p <= paging.totalPagesNbr.intValue(); p++) {
                if (p == paging.pageNbr.intValue()) { %> <b><%= p %></b> <% } else { %>
 <a href="<%= request.getContextPath() %>/documentSearch.do?mode=page&amp;pageNbr=<%= p %>"><%= p %></a>
<%              }
            } %></p>
<%      }
    } %>
</body>
</html>
