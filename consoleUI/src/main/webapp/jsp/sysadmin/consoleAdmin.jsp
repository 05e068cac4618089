<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- consoleAdmin (request consoleAdminForm): read-only, or in edit mode the fields its save action reads. --%>
<bcg:module id="systemadmin-module"/>
<% boolean editing = !"readonly".equalsIgnoreCase(((com.ibm.bcg.consoleUI.forms.ConsoleAdminForm) request.getAttribute("consoleAdminForm")).getMode()); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="sysadmin.title.consoleAdmin"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/sysadmin/tabs.jsp"/>
<h2><bean:message key="sysadmin.title.consoleAdmin"/></h2>
<html:errors/>
<% if (!editing) { %>
<p><a href="<%= request.getContextPath() %>/consoleAdminInit.do?edit=readwrite&amp;mode=readwrite"><bean:message key="sysadmin.edit"/></a></p>
<% } %>
<html:form action="/consoleAdminSave">
<table border="1">
  <tr><td><bean:message key="sysadmin.consoleAdmin.bcg_ldap_containerauth"/></td><td>
    <% if (editing) { %>
<html:select property="checkBoxFlag" value='<%= String.valueOf(((com.ibm.bcg.consoleUI.forms.ConsoleAdminForm) request.getAttribute("consoleAdminForm")).getBcg_ldap_containerauth()).toLowerCase() %>'><html:option value="false"><bean:message key="sysadmin.false"/></html:option><html:option value="true"><bean:message key="sysadmin.true"/></html:option></html:select>
    <% } else { %><bean:write name="consoleAdminForm" property="bcg_ldap_containerauth" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.consoleAdmin.bcg_ldap_jaaslogin"/></td><td>
    <% if (editing) { %>
<html:text property="bcg_ldap_jaaslogin" size="60"/>
    <% } else { %><bean:write name="consoleAdminForm" property="bcg_ldap_jaaslogin" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.consoleAdmin.updateHubadminPassword"/></td><td>
    <% if (editing) { %>
<html:select property="updateHubadminPassword"><html:option value="false"><bean:message key="sysadmin.false"/></html:option><html:option value="true"><bean:message key="sysadmin.true"/></html:option></html:select>
    <% } else { %><bean:write name="consoleAdminForm" property="updateHubadminPassword" ignore="true"/><% } %></td></tr>
</table>
<% if (editing) { %>
<p><html:submit><bean:message key="sysadmin.save"/></html:submit> <a href="<%= request.getContextPath() %>/consoleAdminInit.do"><bean:message key="sysadmin.cancel"/></a></p>
<% } %>
</html:form>
</body>
</html>
