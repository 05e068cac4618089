<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo,com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo,com.ibm.bcg.consoleUI.forms.CertificateWizardForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Where a set is used (SetWhereusedAction): the connections (session whereUsedConnection) or
     the set configurations (whereUsedSetMgmt), as the form's whereUsedOption says. --%>
<bcg:module id="certificate-module"/>
<%! private static String esc(Object o) {
        return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;");
    } %>
<% String ctx = request.getContextPath();
   CertificateWizardForm f = (CertificateWizardForm) session.getAttribute("CertificateWizardForm");
   String option = f.getWhereUsedOption() == null ? "Both" : f.getWhereUsedOption();
   List connections = (List) session.getAttribute("whereUsedConnection");
   List configs = (List) session.getAttribute("whereUsedSetMgmt"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="certificate-set.whereused"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="certificate-set.whereused"/>: <%= esc(f.getSetName()) %></h2>
<p><a href="<%= ctx %>/setWhereused.do?optionChanged=1&whereUsedOption=Connection"><bean:message key="certificate-set.whereused.connections"/></a> |
   <a href="<%= ctx %>/setWhereused.do?optionChanged=1&whereUsedOption=CertificateManagement"><bean:message key="certificate-set.whereused.config"/></a> |
   <html:link action="/setList"><bean:message key="certificate-set.list.title"/></html:link></p>
<% if (option.equals("Both")) { %>
<p><bean:message key="certificate-set.whereused.none"/></p>
<% } else if (option.equals("Connection")) { %>
<table border="1">
  <tr><th><bean:message key="certificate-set.from"/></th><th><bean:message key="certificate-set.to"/></th><th><bean:message key="certificate-set.destType"/></th>
      <th><bean:message key="certificate.uses"/></th></tr>
<% for (int i = 0; connections != null && i < connections.size(); i++) {
       SetDestTypeInfo c = (SetDestTypeInfo) connections.get(i); %>
  <tr><td><%= esc(c.getFromPartnerName()) %> <%= esc(c.getFromPackageName()) %></td><td><%= esc(c.getToPartnerName()) %> <%= esc(c.getToPackageName()) %></td>
      <td><%= esc(c.getDestTypeName()) %></td>
      <td><% if (c.isSslFlg()) { %><bean:message key="certificate.use.ssl"/> <% } %><% if (c.isDigSigFlg()) { %><bean:message key="certificate.use.digSig"/> <% } %><% if (c.isEncryptFlg()) { %><bean:message key="certificate.use.encrypt"/><% } %></td></tr>
<% } %>
</table>
<% } else { %>
<table border="1">
  <tr><th><bean:message key="certificate-set.from"/></th><th><bean:message key="certificate-set.to"/></th>
      <th><bean:message key="certificate.use.ssl"/></th><th><bean:message key="certificate.use.digSig"/></th><th><bean:message key="certificate.use.encrypt"/></th></tr>
<% for (int i = 0; configs != null && i < configs.size(); i++) {
       SetMgmtInfo u = (SetMgmtInfo) configs.get(i); %>
  <tr><td><%= esc(u.getFromPartner()) %> <%= esc(u.getFromPackage()) %></td><td><%= esc(u.getToPartner()) %> <%= esc(u.getToPackage()) %></td>
      <td><%= esc(u.getDestTypeSSL()) %></td><td><%= esc(u.getDestTypeSigning()) %></td><td><%= esc(u.getDestTypeEncryption()) %></td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
