<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Connection profiles (ConnectionProfileListAction, ConnectionProfileSaveAction on a clash of
     names, ConnectionProfileDeleteAction): session connectionProfilesList (ConnectionProfileInfo). --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="connprofile.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="connprofile.title"/></h2>
<html:errors/>
<% String ctx = request.getContextPath(); %>
<p><a href="<%= ctx %>/connectionProfileCreate.do?profileTypeId=0"><bean:message key="connprofile.new"/></a></p>
<table border="1">
  <tr><th><bean:message key="connprofile.name"/></th><th><bean:message key="connprofile.type"/></th>
      <th><bean:message key="connprofile.description"/></th><th></th></tr>
<% List list = (List) session.getAttribute("connectionProfilesList");
   for (int i = 0; list != null && i < list.size(); i++) {
       ConnectionProfileInfo p = (ConnectionProfileInfo) list.get(i); %>
  <tr><td><a href="<%= ctx %>/connectionProfileView.do?profileId=<%= p.getProfileId() %>&amp;mode=readonly"><%= p.getProfileName() %></a></td>
      <td><%= p.getProfileTypeName() %></td><td><%= p.getDescription() == null ? "" : p.getDescription() %></td>
      <td><a href="<%= ctx %>/connectionProfileView.do?profileId=<%= p.getProfileId() %>&amp;mode=readwrite"><bean:message key="edi.edit"/></a>
          <a href="<%= ctx %>/connectionProfileWhereUsed.do?profileId=<%= p.getProfileId() %>"><bean:message key="edi.whereUsed"/></a>
          <a href="<%= ctx %>/connectionProfileDelete.do?profileId=<%= p.getProfileId() %>"><bean:message key="edi.delete"/></a></td></tr>
<% } %>
</table>
</body>
</html>
