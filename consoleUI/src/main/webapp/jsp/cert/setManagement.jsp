<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo,com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo,com.ibm.bcg.consoleEJB.partner.PartnerInfo,com.ibm.bcg.shared.NameIdAssoc,com.ibm.bcg.consoleUI.forms.CertificateWizardForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The sets used per destination type (session destinationTypesSetList; the sets to choose from in
     sslSetsList, digSigSetsList and encrytSetsList): between the partners and packages chosen
     (CertificateManagementAction, internalPartnerList / externalPartnerList /
     packagesByRoutingObjIdList), a partner's defaults (screen=default, DefaultSetEditAction) or the
     configuration opened from where a set is used (screen=config, SetEditConfigAction). --%>
<bcg:module id="certificate-module"/>
<%! private static String esc(Object o) {
        return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
    private static String setOptions(List sets, Integer selected) {
        StringBuffer b = new StringBuffer("<option value=\"\"></option>");
        for (int i = 0; sets != null && i < sets.size(); i++) {
            SetMgmtInfo s = (SetMgmtInfo) sets.get(i);
            b.append("<option value=\"").append(s.getSetId()).append(s.getSetId().equals(selected) ? "\" selected>" : "\">")
                .append(esc(s.getSetName())).append("</option>");
        }
        return b.toString();
    }
    private static String partnerOptions(List partners, String selected) {
        StringBuffer b = new StringBuffer("<option value=\"\"></option>");
        for (int i = 0; partners != null && i < partners.size(); i++) {
            PartnerInfo p = (PartnerInfo) partners.get(i);
            String id = String.valueOf(p.getPartnerId());
            b.append("<option value=\"").append(id).append(id.equals(selected) ? "\" selected>" : "\">").append(esc(p.getPartnerName())).append("</option>");
        }
        return b.toString();
    }
    private static String packageOptions(List packages, String selected) {
        StringBuffer b = new StringBuffer("<option value=\"\"></option>");
        for (int i = 0; packages != null && i < packages.size(); i++) {
            NameIdAssoc p = (NameIdAssoc) packages.get(i);
            b.append("<option value=\"").append(esc(p.getId())).append(p.getId().equals(selected) ? "\" selected>" : "\">").append(esc(p.getName())).append("</option>");
        }
        return b.toString();
    } %>
<% String ctx = request.getContextPath();
   String screen = request.getParameter("screen") == null ? "" : request.getParameter("screen");
   CertificateWizardForm f = (CertificateWizardForm) session.getAttribute("CertificateWizardForm");
   List rows = (List) session.getAttribute("destinationTypesSetList");
   List ssl = (List) session.getAttribute("sslSetsList");
   List digSig = (List) session.getAttribute("digSigSetsList");
   List encrypt = (List) session.getAttribute("encrytSetsList");
   List packages = (List) session.getAttribute("packagesByRoutingObjIdList");
   String save = screen.equals("default") ? "/defaultSetEdit.do" : screen.equals("config") ? "/setEditConfig.do" : "/certificateManagementSave.do"; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="certificate-set.management"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<% String title = screen.equals("default") ? "certificate-set.defaults" : "certificate-set.management"; %>
<h2><bean:message key="<%= title %>"/></h2>
<html:errors/>
<p><html:link action="/setList"><bean:message key="certificate-set.list.title"/></html:link></p>
<% if (request.getAttribute("closeWindow") != null) { %><p><bean:message key="certificate-set.saved"/></p><% } %>
<% if (screen.equals("")) { %>
<form method="post" action="<%= ctx %>/certificateManagement.do">
  <bean:message key="certificate-set.from"/>
  <% if (session.getAttribute("internalPartnerList") != null) { %><select name="fromPartnerId"><%= partnerOptions((List) session.getAttribute("internalPartnerList"), f.getFromPartnerId()) %></select>
  <% } else { %><input type="hidden" name="fromPartnerId" value="<%= esc(f.getFromPartnerId()) %>"/><%= esc(f.getFromPartner()) %><% } %>
  <select name="fromPackageId"><%= packageOptions(packages, f.getFromPackageId()) %></select>
  <bean:message key="certificate-set.to"/>
  <% if (session.getAttribute("externalPartnerList") != null) { %><select name="toPartnerId"><%= partnerOptions((List) session.getAttribute("externalPartnerList"), f.getToPartnerId()) %></select>
  <% } else { %><input type="hidden" name="toPartnerId" value="<%= esc(f.getToPartnerId()) %>"/><%= esc(f.getToPartner()) %><% } %>
  <select name="toPackageId"><%= packageOptions(packages, f.getToPackageId()) %></select>
  <input type="submit" name="loadSets" value="<bean:message key="certificate-set.loadsets"/>"/>
</form>
<% } else if (screen.equals("config")) { %>
<p><%= esc(f.getFromPartner()) %> <%= esc(f.getFromPackage()) %> - <%= esc(f.getToPartner()) %> <%= esc(f.getToPackage()) %></p>
<% } %>
<form method="post" action="<%= ctx + save %>">
  <input type="hidden" name="fromPartnerId" value="<%= esc(f.getFromPartnerId()) %>"/><input type="hidden" name="toPartnerId" value="<%= esc(f.getToPartnerId()) %>"/>
  <input type="hidden" name="fromPackageId" value="<%= esc(f.getFromPackageId()) %>"/><input type="hidden" name="toPackageId" value="<%= esc(f.getToPackageId()) %>"/>
<table border="1">
  <tr><th><bean:message key="certificate-set.destType"/></th><th><bean:message key="certificate.use.ssl"/></th>
      <th><bean:message key="certificate.use.digSig"/></th><th><bean:message key="certificate.use.encrypt"/></th></tr>
<% for (int i = 0; rows != null && i < rows.size(); i++) {
       SetDestTypeInfo r = (SetDestTypeInfo) rows.get(i); %>
  <tr><td><%= esc(r.getDestTypeName()) %></td>
      <td><select name="sslClient_<%= r.getDestTypeId() %>"><%= setOptions(ssl, r.getSslSetId()) %></select></td>
      <td><select name="digSig_<%= r.getDestTypeId() %>"><%= setOptions(digSig, r.getDigSigSetId()) %></select></td>
      <td><select name="encryption_<%= r.getDestTypeId() %>"><%= setOptions(encrypt, r.getEncryptSetId()) %></select></td></tr>
<% } %>
</table>
  <input type="submit" name="save" value="<bean:message key="certificate.save"/>"/>
</form>
</body>
</html>
