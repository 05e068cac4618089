<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.systemAdmin.SystemAttributeInfo,com.ibm.bcg.consoleUI.forms.SystemPropertiesForm,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The properties of one group (session systemPropertiesForm, filled by the group's view action):
     read-only, or in the form that its save action reads (one row of changedIds, changedValues,
     rowTSAttr, sysPropIds and resourceKeys per property). Parameters: view, save (action paths). --%>
<%
    SystemPropertiesForm propForm = (SystemPropertiesForm) session.getAttribute("systemPropertiesForm");
    boolean editing = propForm != null && "readwrite".equals(propForm.getMode());
    List attrs = propForm == null ? null : propForm.getInitialAttributesList();
    String ctx = request.getContextPath();
    String view = request.getParameter("view");
%>
<html:errors/>
<% if (!editing) { %>
<p><a href="<%= ctx %>/<%= view %>.do?edit=true&amp;mode=readwrite"><bean:message key="sysadmin.edit"/></a></p>
<% } %>
<form method="post" action="<%= ctx %>/<%= request.getParameter("save") %>.do">
<table border="1">
  <tr><th><bean:message key="sysadmin.property"/></th><th><bean:message key="sysadmin.value"/></th></tr>
<% for (int i = 0; attrs != null && i < attrs.size(); i++) {
     SystemAttributeInfo attr = (SystemAttributeInfo) attrs.get(i);
     String value = attr.getPropValue() == null ? "" : ResponseUtils.filter(attr.getPropValue()); %>
  <tr><td><%= ResponseUtils.filter(attr.getResourceKey()) %></td>
    <td><% if (editing) { %>
      <input type="hidden" name="changedIds" value="<%= ResponseUtils.filter(attr.getPropName()) %>"/>
      <input type="hidden" name="rowTSAttr" value="<%= attr.getRowTS() %>"/>
      <input type="hidden" name="sysPropIds" value="<%= attr.getSysPropId() %>"/>
      <input type="hidden" name="resourceKeys" value="<%= ResponseUtils.filter(attr.getResourceKey()) %>"/>
      <input type="text" name="changedValues" size="60" value="<%= value %>"/>
    <% } else { %><%= value %><% } %></td></tr>
<% } %>
<% if (attrs == null || attrs.isEmpty()) { %>
  <tr><td colspan="2"><bean:message key="sysadmin.noproperties"/></td></tr>
<% } %>
</table>
<% if (editing) { %>
<p><input type="submit" value="<bean:message key="sysadmin.save"/>"/>
   <a href="<%= ctx %>/<%= view %>.do"><bean:message key="sysadmin.cancel"/></a></p>
<% } %>
</form>
