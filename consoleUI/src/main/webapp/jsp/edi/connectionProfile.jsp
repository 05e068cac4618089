<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileAttrInfo,com.ibm.bcg.consoleUI.forms.ConnectionProfileForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A connection profile (ConnectionProfileCreateAction, ConnectionProfileViewAction,
     ConnectionProfileSaveAction): ConnectionProfileForm in mode create, readwrite or readonly, its
     attributes (each posted under its attribute name) and the profile types (session
     connectionType, EnvelopeProfileTypeInfo). --%>
<bcg:module id="channel-module"/>
<% ConnectionProfileForm f = (ConnectionProfileForm) session.getAttribute("ConnectionProfileForm");
   String ctx = request.getContextPath();
   boolean readonly = "readonly".equals(f.getMode());
   boolean create = "create".equals(f.getMode()); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="connprofile.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="connprofile.title"/></h2>
<p><a href="<%= ctx %>/connectionProfileList.do"><bean:message key="connprofile.list"/></a>
<% if (readonly) { %> <a href="<%= ctx %>/connectionProfileView.do?profileId=<%= f.getProfileId() %>&amp;mode=readwrite"><bean:message key="edi.edit"/></a><% } %></p>
<html:errors/>
<html:form action="/connectionProfileSave">
  <html:hidden property="mode"/>
  <html:hidden property="profileId"/>
  <table>
    <tr><td><bean:message key="connprofile.type"/></td><td>
<% if (create) { %>
      <html:select property="profileTypeId" onchange="<%= \"this.form.action='\" + ctx + \"/connectionProfileCreate.do'; this.form.submit();\" %>">
        <html:option value="0"><bean:message key="edi.choose"/></html:option>
        <logic:present name="connectionType"><html:optionsCollection name="connectionType" value="profileTypeId" label="profileTypeName"/></logic:present>
      </html:select>
<% } else { %><bean:write name="ConnectionProfileForm" property="profileTypeName"/><html:hidden property="profileTypeId"/><% } %></td></tr>
    <tr><td><bean:message key="connprofile.name"/></td><td><% if (readonly) { %><bean:write name="ConnectionProfileForm" property="profileName"/><% } else { %><html:text property="profileName"/><% } %></td></tr>
    <tr><td><bean:message key="connprofile.description"/></td><td><% if (readonly) { %><bean:write name="ConnectionProfileForm" property="description" ignore="true"/><% } else { %><html:text property="description" size="50"/><% } %></td></tr>
  </table>
<% List attrs = f.getConnectionProfileAttrList();
   if (attrs != null && !attrs.isEmpty() && !(create && f.getProfileTypeId() == 0)) { %>
  <h3><bean:message key="connprofile.attributes"/></h3>
  <table border="1">
<%   for (int i = 0; i < attrs.size(); i++) {
         ConnectionProfileAttrInfo a = (ConnectionProfileAttrInfo) attrs.get(i);
         String value = a.getConnectionProfileAttrValue() == null ? "" : a.getConnectionProfileAttrValue(); %>
    <tr><td><%= a.getDescription() == null ? a.getConnectionProfileAttrName() : a.getDescription() %></td>
        <td><% if (readonly) { %><%= value %><% } else { %><input type="text" name="<%= a.getConnectionProfileAttrName() %>" value="<%= value %>"/><% } %></td></tr>
<%   } %>
  </table>
<% }
   if (!readonly && !(create && f.getProfileTypeId() == 0)) { %>
  <html:submit><bean:message key="edi.save"/></html:submit>
<% } %>
</html:form>
</body>
</html>
