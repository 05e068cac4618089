<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.certificate.CertificateInfo,com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo,com.ibm.bcg.consoleUI.forms.CertificateWizardForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A certificate set (the session's CertificateWizardForm): created (wizardTab SET_CREATE, the
     certificates of the chosen uses in primaryCertList / secondryCertList), viewed (SET_VIEW_EDIT,
     mode readonly), edited (mode readwrite) or, after next, where it is configured
     (SET_EDIT_WHERE_USED, whereUsedSetMgmt). --%>
<bcg:module id="certificate-module"/>
<%! private static String esc(Object o) {
        return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
    private static String options(List certs, String selected) {
        StringBuffer b = new StringBuffer("<option value=\"\"></option>");
        for (int i = 0; certs != null && i < certs.size(); i++) {
            CertificateInfo c = (CertificateInfo) certs.get(i);
            String id = String.valueOf(c.getCertId());
            b.append("<option value=\"").append(id).append(id.equals(selected) ? "\" selected>" : "\">").append(esc(c.getAlias())).append("</option>");
        }
        return b.toString();
    } %>
<% String ctx = request.getContextPath();
   CertificateWizardForm f = (CertificateWizardForm) session.getAttribute("CertificateWizardForm");
   String tab = f.getWizardTab() == null ? "SET_CREATE" : f.getWizardTab();
   List primaries = (List) session.getAttribute("primaryCertList");
   List secondaries = (List) session.getAttribute("secondryCertList");
   boolean readonly = "readonly".equals(f.getMode()); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="certificate-set.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="certificate-set.title"/> <%= esc(f.getSetName()) %></h2>
<html:errors/>
<p><html:link action="/setList"><bean:message key="certificate-set.list.title"/></html:link></p>
<% if (tab.equals("SET_CREATE")) {
       String[] types = f.getCertTypes() == null ? new String[0] : f.getCertTypes();
       String chosen = "," + String.join(",", types) + ","; %>
<form method="post" action="<%= ctx %>/setCreateSave.do">
  <input type="hidden" name="partnerId" value="<%= esc(f.getPartnerId()) %>"/>
  <bean:message key="certificate-set.name"/> <input type="text" name="setName" value="<%= esc(f.getSetName()) %>"/><br/>
  <bean:message key="certificate-set.desc"/> <input type="text" name="setDesc" value="<%= esc(f.getSetDesc()) %>"/><br/>
  <input type="checkbox" name="enableFlg" value="true"<%= f.getEnableFlg() ? " checked" : "" %>/><input type="hidden" name="enableFlg" value="false"/><bean:message key="certificate.enabled"/><br/>
  <input type="checkbox" name="certTypes" value="1"<%= chosen.contains(",1,") ? " checked" : "" %>/><bean:message key="certificate.use.digSig"/>
  <input type="checkbox" name="certTypes" value="2"<%= chosen.contains(",2,") ? " checked" : "" %>/><bean:message key="certificate.use.ssl"/>
  <input type="checkbox" name="certTypes" value="3"<%= chosen.contains(",3,") ? " checked" : "" %>/><bean:message key="certificate.use.encrypt"/>
  <input type="submit" name="loadcertificates" value="<bean:message key="certificate-set.loadcertificates"/>"/><br/>
  <bean:message key="certificate-set.primary"/> <select name="primaryCert"><%= options(primaries, f.getPrimaryCert()) %></select>
  <bean:message key="certificate-set.secondary"/> <select name="secondryCert"><%= options(secondaries, f.getSecondryCert()) %></select><br/>
  <input type="submit" name="save" value="<bean:message key="certificate.save"/>"/>
  <input type="submit" name="cancel" value="<bean:message key="certificate-set.cancel"/>"/>
</form>
<% } else if (tab.equals("SET_EDIT_WHERE_USED")) {
       List used = (List) session.getAttribute("whereUsedSetMgmt"); %>
<h3><bean:message key="certificate-set.whereused.config"/></h3>
<table border="1">
  <tr><th><bean:message key="certificate-set.from"/></th><th><bean:message key="certificate-set.to"/></th>
      <th><bean:message key="certificate.use.ssl"/></th><th><bean:message key="certificate.use.digSig"/></th><th><bean:message key="certificate.use.encrypt"/></th><th></th></tr>
<% for (int i = 0; used != null && i < used.size(); i++) {
       SetMgmtInfo u = (SetMgmtInfo) used.get(i); %>
  <tr><td><%= esc(u.getFromPartner()) %> <%= esc(u.getFromPackage()) %></td><td><%= esc(u.getToPartner()) %> <%= esc(u.getToPackage()) %></td>
      <td><%= esc(u.getDestTypeSSL()) %></td><td><%= esc(u.getDestTypeSigning()) %></td><td><%= esc(u.getDestTypeEncryption()) %></td>
      <td><a href="<%= ctx %>/setEditConfig.do?fromPartnerId=<%= esc(u.getFromPartnerId()) %>&toPartnerId=<%= esc(u.getToPartnerId()) %>&fromPackageId=<%= esc(u.getFromPackageId()) %>&toPackageId=<%= esc(u.getToPackageId()) %>"><bean:message key="certificate-set.configure"/></a></td></tr>
<% } %>
</table>
<% } else if (readonly) { %>
<table>
  <tr><td><bean:message key="certificate-set.desc"/></td><td><%= esc(f.getSetDesc()) %></td></tr>
  <tr><td><bean:message key="certificate.uses"/></td><td><% if (f.getDigSigFlg()) { %><bean:message key="certificate.use.digSig"/> <% } %><% if (f.getEncryptFlg()) { %><bean:message key="certificate.use.encrypt"/> <% } %><% if (f.getSSLFlg()) { %><bean:message key="certificate.use.ssl"/><% } %></td></tr>
  <tr><td><bean:message key="certificate-set.primary"/></td><td><%= esc(f.getPrimaryCert()) %></td></tr>
  <tr><td><bean:message key="certificate-set.secondary"/></td><td><%= esc(f.getSecondryCert()) %></td></tr>
  <tr><td><bean:message key="certificate.enabled"/></td><td><%= f.getEnableFlg() ? "X" : "" %></td></tr>
</table>
<p><html:link action="/setEdit"><bean:message key="certificate-set.edit"/></html:link>
   <a href="<%= ctx %>/setWhereused.do?setId=<%= f.getSetId() %>&setName=<%= java.net.URLEncoder.encode(f.getSetName() == null ? "" : f.getSetName(), "UTF-8") %>"><bean:message key="certificate-set.whereused"/></a></p>
<% } else { %>
<form method="post" action="<%= ctx %>/setEditSave.do">
  <input type="hidden" name="setId" value="<%= esc(f.getSetId()) %>"/>
  <bean:message key="certificate-set.name"/> <input type="text" name="setName" value="<%= esc(f.getSetName()) %>"/><br/>
  <bean:message key="certificate-set.desc"/> <input type="text" name="setDesc" value="<%= esc(f.getSetDesc()) %>"/><br/>
  <input type="checkbox" name="enableFlg" value="true"<%= f.getEnableFlg() ? " checked" : "" %>/><input type="hidden" name="enableFlg" value="false"/><bean:message key="certificate.enabled"/><br/>
  <bean:message key="certificate-set.primary"/> <select name="primaryCert"><%= options(primaries, f.getPrimaryCert()) %></select>
  <bean:message key="certificate-set.secondary"/> <select name="secondryCert"><%= options(secondaries, f.getSecondryCert()) %></select><br/>
  <input type="submit" name="finish" value="<bean:message key="certificate.save"/>"/>
  <input type="submit" name="next" value="<bean:message key="certificate-set.next"/>"/>
  <input type="submit" name="cancel" value="<bean:message key="certificate-set.cancel"/>"/>
</form>
<% } %>
</body>
</html>
