<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- docMgrAdmin (request docMgrAdminForm): read-only, or in edit mode the fields its save action reads. --%>
<bcg:module id="systemadmin-module"/>
<% boolean editing = !"readonly".equalsIgnoreCase(((com.ibm.bcg.consoleUI.forms.DocMgrAdminForm) request.getAttribute("docMgrAdminForm")).getMode()); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="sysadmin.title.docMgrAdmin"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/sysadmin/tabs.jsp"/>
<h2><bean:message key="sysadmin.title.docMgrAdmin"/></h2>
<html:errors/>
<% if (!editing) { %>
<p><a href="<%= request.getContextPath() %>/docMgrAdminInit.do?edit=readwrite&amp;mode=readwrite"><bean:message key="sysadmin.edit"/></a></p>
<% } %>
<html:form action="/docMgrAdminSave">
<table border="1">
  <tr><td><bean:message key="sysadmin.docMgrAdmin.bcg_dae_main_maxfiles_perPass"/></td><td>
    <% if (editing) { %>
<html:text property="bcg_dae_main_maxfiles_perPass" size="60"/>
    <% } else { %><bean:write name="docMgrAdminForm" property="bcg_dae_main_maxfiles_perPass" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.docMgrAdmin.bcg_dae_main_maxLockAge"/></td><td>
    <% if (editing) { %>
<html:text property="bcg_dae_main_maxLockAge" size="60"/>
    <% } else { %><bean:write name="docMgrAdminForm" property="bcg_dae_main_maxLockAge" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.docMgrAdmin.bcg_dae_synchronous_maxfiles_perPass"/></td><td>
    <% if (editing) { %>
<html:text property="bcg_dae_synchronous_maxfiles_perPass" size="60"/>
    <% } else { %><bean:write name="docMgrAdminForm" property="bcg_dae_synchronous_maxfiles_perPass" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.docMgrAdmin.bcg_dae_synchronous_maxLockAge"/></td><td>
    <% if (editing) { %>
<html:text property="bcg_dae_synchronous_maxLockAge" size="60"/>
    <% } else { %><bean:write name="docMgrAdminForm" property="bcg_dae_synchronous_maxLockAge" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.docMgrAdmin.bcg_dae_signal_maxfiles_perPass"/></td><td>
    <% if (editing) { %>
<html:text property="bcg_dae_signal_maxfiles_perPass" size="60"/>
    <% } else { %><bean:write name="docMgrAdminForm" property="bcg_dae_signal_maxfiles_perPass" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.docMgrAdmin.bcg_dae_signal_maxLockAge"/></td><td>
    <% if (editing) { %>
<html:text property="bcg_dae_signal_maxLockAge" size="60"/>
    <% } else { %><bean:write name="docMgrAdminForm" property="bcg_dae_signal_maxLockAge" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.docMgrAdmin.bcg_docMgr_channelCache_maxSize"/></td><td>
    <% if (editing) { %>
<html:text property="bcg_docMgr_channelCache_maxSize" size="60"/>
    <% } else { %><bean:write name="docMgrAdminForm" property="bcg_docMgr_channelCache_maxSize" ignore="true"/><% } %></td></tr>
</table>
<% if (editing) { %>
<p><html:submit><bean:message key="sysadmin.save"/></html:submit> <a href="<%= request.getContextPath() %>/docMgrAdminInit.do"><bean:message key="sysadmin.cancel"/></a></p>
<% } %>
</html:form>
</body>
</html>
