<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- publicApi (request publicApiInfoForm): read-only, or in edit mode the fields its save action reads. --%>
<bcg:module id="systemadmin-module"/>
<% boolean editing = !"readonly".equalsIgnoreCase(((com.ibm.bcg.consoleUI.forms.PublicApiInfoForm) request.getAttribute("publicApiInfoForm")).getMode()); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="sysadmin.title.publicApi"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/sysadmin/tabs.jsp"/>
<h2><bean:message key="sysadmin.title.publicApi"/></h2>
<html:errors/>
<% if (!editing) { %>
<p><a href="<%= request.getContextPath() %>/publicApiInfoEdit.do?mode=readwrite"><bean:message key="sysadmin.edit"/></a></p>
<% } %>
<html:form action="/publicApiInfoSave">
<table border="1">
  <tr><td><bean:message key="sysadmin.publicApi.publicapi_xmlBasedApi"/></td><td>
    <% if (editing) { %>
<html:select property="publicapi_xmlBasedApi"><html:option value="false"><bean:message key="sysadmin.false"/></html:option><html:option value="true"><bean:message key="sysadmin.true"/></html:option></html:select>
    <% } else { %><bean:write name="publicApiInfoForm" property="publicapi_xmlBasedApi" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.publicApi.publicapi_soapBasedApi"/></td><td>
    <% if (editing) { %>
<html:select property="publicapi_soapBasedApi"><html:option value="false"><bean:message key="sysadmin.false"/></html:option><html:option value="true"><bean:message key="sysadmin.true"/></html:option></html:select>
    <% } else { %><bean:write name="publicApiInfoForm" property="publicapi_soapBasedApi" ignore="true"/><% } %></td></tr>
</table>
<% if (editing) { %>
<p><html:submit><bean:message key="sysadmin.save"/></html:submit> <a href="<%= request.getContextPath() %>/publicApiInfoInit.do"><bean:message key="sysadmin.cancel"/></a></p>
<% } %>
</html:form>
</body>
</html>
