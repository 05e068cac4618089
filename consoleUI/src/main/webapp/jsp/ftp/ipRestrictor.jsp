<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.systemAdmin.IPRestrictorInfo,com.ibm.bcg.consoleUI.forms.IPRestrictorForm,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The FTP server's IP restrictions (IPRestrictorInit/Change/Save, session ipRestrictorList): in
     edit mode one row per pattern with the fields the save reads (ipPattern, ipRestrictId,
     ipPatternOrder, rowTS, permission|<order>, delete|<order>); "add" posts to the change action. --%>
<bcg:module id="ftpserver-module"/>
<% IPRestrictorForm ipForm = (IPRestrictorForm) session.getAttribute("ipRestrictorForm");
   boolean editing = ipForm != null && "readwrite".equalsIgnoreCase(ipForm.getMode());
   List rows = (List) session.getAttribute("ipRestrictorList");
   String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ftp.title.ipRestrictor"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/ftp/tabs.jsp"/>
<h2><bean:message key="ftp.title.ipRestrictor"/></h2>
<html:errors/>
<% if (request.getAttribute("saveFlag") != null) { %><p><bean:message key="ftp.saved"/></p><% } %>
<% if (!editing) { %><p><a href="<%= ctx %>/ipRestrictorInit.do?edit=readwrite"><bean:message key="sysadmin.edit"/></a></p><% } %>
<form method="post" action="<%= ctx %>/ipRestrictorSave.do">
<input type="hidden" name="mode" value="readwrite"/>
<table border="1">
  <tr><th><bean:message key="ftp.ip.pattern"/></th><th><bean:message key="ftp.ip.allow"/></th><% if (editing) { %><th><bean:message key="ftp.ip.delete"/></th><% } %></tr>
<% for (int i = 0; rows != null && i < rows.size(); i++) {
     IPRestrictorInfo row = (IPRestrictorInfo) rows.get(i);
     String order = String.valueOf(row.getIpPatternOrder());
     if (editing) { %>
  <tr><td><input type="text" name="ipPattern" value="<%= ResponseUtils.filter(row.getIpPattern()) %>"/>
      <input type="hidden" name="ipRestrictId" value="<%= row.getIpRestrictId() %>"/>
      <input type="hidden" name="ipPatternOrder" value="<%= order %>"/>
      <input type="hidden" name="rowTS" value="<%= row.getRowTS() %>"/></td>
    <td><input type="checkbox" name="permission|<%= order %>" <%= row.isPermission() ? "checked" : "" %>/></td>
    <td><input type="checkbox" name="delete|<%= order %>" <%= row.isDeleteFlag() ? "checked" : "" %>/></td></tr>
<%   } else { %>
  <tr><td><%= ResponseUtils.filter(row.getIpPattern()) %></td><td><bean:message key='<%= row.isPermission() ? "sysadmin.true" : "sysadmin.false" %>'/></td></tr>
<%   }
   } %>
</table>
<% if (editing) { %>
<p><button type="submit" name="operation" value="new" formaction="<%= ctx %>/ipRestrictorChange.do"><bean:message key="ftp.ip.add"/></button>
   <input type="submit" value="<bean:message key="sysadmin.save"/>"/>
   <a href="<%= ctx %>/ipRestrictorInit.do"><bean:message key="sysadmin.cancel"/></a></p>
<% } %>
</form>
</body>
</html>
