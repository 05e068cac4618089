<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.inoutbox.InOutBoxInfo,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- outbox (OutboxAction; session outboxResultsList, pagingInfo, pageSizeList): the files the
     partner sent for the gateway, searched by recipient, with their status (0 submitted, 1 in
     progress, 2 sent, 3 failed or stopped); a submitted file is stopped, a sent, failed or stopped
     one is sent again. --%>
<bcg:module id="viewer-module"/>
<% String ctx = request.getContextPath();
   List rows = (List) session.getAttribute("outboxResultsList"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="inoutbox.title.outbox"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<jsp:include page="/jsp/inoutbox/tabs.jsp"/>
<h2><bean:message key="inoutbox.title.outbox"/></h2>
<html:errors/>
<html:form action="/outbox.do?searchRefresh=true">
  <bean:message key="inoutbox.label.recipient"/> <html:text property="sentToPartnerName"/>
  <% if (session.getAttribute("pageSizeList") != null) { %><bean:message key="inoutbox.label.pageSize"/>
  <html:select property="pageSize"><html:options collection="pageSizeList" property="id" labelProperty="name"/></html:select><% } %>
  <html:submit><bean:message key="inoutbox.search"/></html:submit>
</html:form>
<table border="1">
  <tr><th><bean:message key="inoutbox.label.document"/></th><th><bean:message key="inoutbox.label.recipient"/></th>
      <th><bean:message key="inoutbox.label.size"/></th><th><bean:message key="inoutbox.label.time"/></th>
      <th><bean:message key="inoutbox.label.status"/></th><th></th></tr>
<% for (int i = 0; rows != null && i < rows.size(); i++) {
     InOutBoxInfo d = (InOutBoxInfo) rows.get(i); %>
  <tr><td><%= d.getDocumentName() == null ? "" : ResponseUtils.filter(d.getDocumentName()) %></td>
      <td><%= d.getSentToPartnerName() == null ? "" : ResponseUtils.filter(d.getSentToPartnerName()) %></td>
      <td><%= d.getDocsize() == null ? "" : d.getDocsize().toString() %></td>
      <td><%= d.getDoctimestamp() == null ? "" : d.getDoctimestamp().toString() %></td>
      <td><bean:message key='<%= "inoutbox.status." + d.getStatus() %>'/></td>
      <td><% if (d.getStatus() == 0) { %><a href="<%= ctx %>/stopSubmit.do?ID=<%= d.getId() %>"><bean:message key="inoutbox.stop"/></a><% }
             else if (d.getStatus() > 1) { %><a href="<%= ctx %>/resendFile.do?resendFiles=<%= d.getId() %>"><bean:message key="inoutbox.resend"/></a><% } %></td></tr>
<% } %>
</table>
<jsp:include page="/jsp/inoutbox/pages.jsp"><jsp:param name="action" value="/outbox.do"/></jsp:include>
</body>
</html>
