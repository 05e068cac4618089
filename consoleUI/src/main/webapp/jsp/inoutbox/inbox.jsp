<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,java.net.URLEncoder,com.ibm.bcg.consoleEJB.inoutbox.InOutBoxInfo,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- inbox (InboxAction; session foldersList, inboxResultsList, pagingInfo, pageSizeList): the
     documents the gateway delivered to the partner's web box, searched by sender and folder
     (destination type); each is downloaded or deleted. --%>
<bcg:module id="viewer-module"/>
<% String ctx = request.getContextPath();
   List rows = (List) session.getAttribute("inboxResultsList"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="inoutbox.title.inbox"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<jsp:include page="/jsp/inoutbox/tabs.jsp"/>
<h2><bean:message key="inoutbox.title.inbox"/></h2>
<html:errors/>
<html:form action="/inbox.do?searchRefresh=true">
  <bean:message key="inoutbox.label.sender"/> <html:text property="sentByPartnerName"/>
  <bean:message key="inoutbox.label.folder"/>
  <html:select property="folderId">
    <html:option value=""><bean:message key="inoutbox.label.all"/></html:option>
    <% if (session.getAttribute("foldersList") != null) { %>
    <html:options collection="foldersList" property="destinationTypeId" labelProperty="destinationTypeName"/>
    <% } %>
  </html:select>
  <% if (session.getAttribute("pageSizeList") != null) { %><bean:message key="inoutbox.label.pageSize"/>
  <html:select property="pageSize"><html:options collection="pageSizeList" property="id" labelProperty="name"/></html:select><% } %>
  <html:submit><bean:message key="inoutbox.search"/></html:submit>
</html:form>
<table border="1">
  <tr><th><bean:message key="inoutbox.label.document"/></th><th><bean:message key="inoutbox.label.sender"/></th>
      <th><bean:message key="inoutbox.label.size"/></th><th><bean:message key="inoutbox.label.time"/></th><th></th></tr>
<% for (int i = 0; rows != null && i < rows.size(); i++) {
     InOutBoxInfo d = (InOutBoxInfo) rows.get(i);
     String name = d.getDocumentName() == null ? "" : d.getDocumentName(); %>
  <tr><td><a href="<%= ctx %>/downloadFile.do?ID=<%= d.getId() %>&documentName=<%= URLEncoder.encode(name, "UTF-8") %>"><%= ResponseUtils.filter(name) %></a></td>
      <td><%= d.getSentByPartnerName() == null ? "" : ResponseUtils.filter(d.getSentByPartnerName()) %></td>
      <td><%= d.getDocsize() == null ? "" : d.getDocsize().toString() %></td>
      <td><%= d.getDoctimestamp() == null ? "" : d.getDoctimestamp().toString() %></td>
      <td><a href="<%= ctx %>/deleteFile.do?ID=<%= d.getId() %>"><bean:message key="inoutbox.delete"/></a></td></tr>
<% } %>
</table>
<jsp:include page="/jsp/inoutbox/pages.jsp"><jsp:param name="action" value="/inbox.do"/></jsp:include>
</body>
</html>
