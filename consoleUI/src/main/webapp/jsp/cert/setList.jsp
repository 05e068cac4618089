<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The certificate sets of the partner opened (SetListAction's session setList); SetDeleteAction
     asks again (request canDelete, setId) while a set is used. --%>
<bcg:module id="certificate-module"/>
<% String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="certificate-set.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="certificate-set.list.title"/></h2>
<html:errors/>
<% if ("Yes".equals(request.getAttribute("canDelete"))) { %>
<p><bean:message key="certificate-set.delete.used"/>
   <a href="<%= ctx %>/setDelete.do?canDelete=Yes&setId=<%= request.getAttribute("setId") %>"><bean:message key="certificate.delete"/></a></p>
<% } %>
<p><html:link action="/setCreate"><bean:message key="certificate-set.create"/></html:link> |
   <html:link action="/defaultSetEdit"><bean:message key="certificate-set.defaults"/></html:link> |
   <html:link action="/certificateManagement"><bean:message key="certificate-set.management"/></html:link> |
   <html:link action="/certificateList"><bean:message key="certificate.list.title"/></html:link></p>
<% List list = (List) session.getAttribute("setList");
   if (list == null || list.isEmpty()) { %>
<p><bean:message key="certificate-set.list.empty"/></p>
<% } else { %>
<table border="1">
  <tr><th><bean:message key="certificate-set.name"/></th><th><bean:message key="certificate.uses"/></th>
      <th><bean:message key="certificate-set.primary"/></th><th><bean:message key="certificate-set.secondary"/></th>
      <th><bean:message key="certificate.enabled"/></th><th></th></tr>
<% for (int i = 0; i < list.size(); i++) {
       SetMgmtInfo s = (SetMgmtInfo) list.get(i); %>
  <tr><td><a href="<%= ctx %>/setView.do?setId=<%= s.getSetId() %>"><%= s.getSetName() %></a><%= s.isDefaultFlg() ? " *" : "" %></td>
      <td><% if (s.getDigSigFlg()) { %><bean:message key="certificate.use.digSig"/> <% } %>
          <% if (s.getEncryptFlg()) { %><bean:message key="certificate.use.encrypt"/> <% } %>
          <% if (s.getSSLFlg()) { %><bean:message key="certificate.use.ssl"/><% } %></td>
      <td><%= s.getPrimaryCert() == null ? "" : s.getPrimaryCert() %></td>
      <td><%= s.getSecondryCert() == null ? "" : s.getSecondryCert() %></td>
      <td><a href="<%= ctx %>/setEditSave.do?setId=<%= s.getSetId() %>&statusChangeEnable=<%= !s.getEnableFlg() %>"><%= s.getEnableFlg() ? "X" : "-" %></a></td>
      <td><a href="<%= ctx %>/setWhereused.do?setId=<%= s.getSetId() %>&setName=<%= java.net.URLEncoder.encode(s.getSetName(), "UTF-8") %>"><bean:message key="certificate-set.whereused"/></a>
          <a href="<%= ctx %>/setDelete.do?setId=<%= s.getSetId() %>"><bean:message key="certificate.delete"/></a></td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
