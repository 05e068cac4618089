<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo,com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo,com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo,com.ibm.bcg.consoleUI.forms.CertificateWizardForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The certificate upload wizard, one step per wizardTab of the session's CertificateWizardForm:
     WIZARD_CERT_LOCATION (the partner, a certificate with its key, or a keystore), WIZARD_ENDENTITY
     (the keystore's entry: session pkCertList, publicCerts, caCertAliasList; of an OpenPGP key ring
     its key of topLevelkeyPGPMap and a sub key of certificationsubkeysPGPMap), WIZARD_CERT_DETAILS
     (name and uses), WIZARD_SET (the set it goes into: updateSetList), WIZARD_CONFIGURATION and
     WIZARD_DEFAULT_SETTINGS (finish), WIZARD_FINISH (the upload log). The entry and set steps read
     next and finish as given, so empty fields of those names follow the buttons (a request's first
     value of a name is the one read). --%>
<bcg:module id="certificate-module"/>
<%! private static String esc(Object o) {
        return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
    private static String aliases(List list, String selected) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; list != null && i < list.size(); i++) {
            String a = String.valueOf(list.get(i));
            b.append("<option value=\"").append(esc(a)).append(a.equals(selected) ? "\" selected>" : "\">").append(esc(a)).append("</option>");
        }
        return b.toString();
    }
    private static String check(String name, boolean on) {
        return "<input type=\"checkbox\" name=\"" + name + "\" value=\"true\"" + (on ? " checked" : "") + "/><input type=\"hidden\" name=\""
            + name + "\" value=\"false\"/>";
    } %>
<% String ctx = request.getContextPath();
   CertificateWizardForm f = (CertificateWizardForm) session.getAttribute("CertificateWizardForm");
   String tab = f.getWizardTab() == null ? "WIZARD_CERT_LOCATION" : f.getWizardTab();
   String buttons = "<input type=\"submit\" name=\"next\" value=\"next\"/> <input type=\"submit\" name=\"finish\" value=\"finish\"/>"
       + " <input type=\"submit\" name=\"cancel\" value=\"cancel\"/>";
   String empty = "<input type=\"hidden\" name=\"next\" value=\"\"/><input type=\"hidden\" name=\"finish\" value=\"\"/>"; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="certificate-wizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="certificate-wizard.title"/></h2>
<html:errors/>
<% if (request.getAttribute("validateSelfSignedError") != null) { %><p><%= esc(request.getAttribute("validateSelfSignedError")) %></p><% } %>
<% if (request.getAttribute("inCorrectkeystoreType") != null) { %><p><%= esc(request.getAttribute("inCorrectkeystoreType")) %></p><% } %>
<% if (tab.equals("WIZARD_CERT_LOCATION")) {
       List types = (List) session.getAttribute("partnerTypeListAll"); %>
<form method="post" action="<%= ctx %>/certificateWizardEndEntity.do" enctype="multipart/form-data">
  <% if (f.getPartnerId() == null || f.getLoadSecondry()) { %>
  <bean:message key="certificate-wizard.partner"/> <input type="text" name="partnerName" value="<%= esc(f.getPartnerName()) %>"/>
  <select name="partnerTypeId"><% for (int i = 0; types != null && i < types.size(); i++) { PartnerTypeInfo t = (PartnerTypeInfo) types.get(i); %>
    <option value="<%= t.getPartnerTypeId() %>"<%= t.getPartnerTypeId().equals(f.getPartnerTypeId()) ? " selected" : "" %>><%= esc(t.getPartnerType()) %></option><% } %></select><br/>
  <% } %>
  <h3><bean:message key="certificate-wizard.files"/></h3>
  <bean:message key="certificate-wizard.cert"/> <input type="file" name="cert"/><br/>
  <bean:message key="certificate-wizard.privateKey"/> <input type="file" name="privateKey"/>
  <bean:message key="certificate.sftp.password"/> <input type="password" name="password"/><br/>
  <%= check("rootCertFlg", false) %><bean:message key="certificate.use.root"/>
  <h3><bean:message key="certificate-wizard.keystore"/></h3>
  <input type="file" name="keystoreLoc"/> <bean:message key="certificate.sftp.password"/> <input type="password" name="keystorePassword"/>
  <select name="keystoreType"><option>JKS</option><option>PKCS12</option><option>JCEKS</option><option>OpenPGP</option></select><br/>
  <input type="submit" name="next" value="next"/> <input type="submit" name="cancel" value="cancel"/>
</form>
<% } else if (tab.equals("WIZARD_ENDENTITY")) {
       List keyed = (List) session.getAttribute("pkCertList");
       List certs = (List) session.getAttribute("publicCerts");
       List cas = (List) session.getAttribute("caCertAliasList"); %>
<% java.util.Map topKeys = (java.util.Map) session.getAttribute("topLevelkeyPGPMap");
   if (topKeys != null) {
       java.util.Map subKeys = (java.util.Map) session.getAttribute("certificationsubkeysPGPMap"); %>
<form method="post" action="<%= ctx %>/certificateWizardEndEntity.do">
  <input type="hidden" name="pgpaction" value="subkeys"/>
  <bean:message key="certificate-wizard.entry"/> <select name="endEntityCert"><%= aliases(new java.util.ArrayList(topKeys.keySet()), f.getEndEntityCert()) %></select>
  <input type="submit" value="<bean:message key="certificate-wizard.subkeys"/>"/>
</form>
<form method="post" action="<%= ctx %>/certificateWizardCertDetails.do">
  <input type="hidden" name="endEntityCert" value="<%= esc(f.getEndEntityCert()) %>"/>
  <bean:message key="certificate.sftp.password"/> <input type="password" name="toplevelkeyPassword"/><br/>
  <% if (subKeys != null) { %><bean:message key="certificate-wizard.subkey"/> <select name="subkeyCert"><option value=""></option><%= aliases(new java.util.ArrayList(subKeys.keySet()), f.getSubkeyCert()) %></select>
  <bean:message key="certificate.sftp.password"/> <input type="password" name="subkeyPassword"/><br/><% } %>
  <%= buttons + empty %>
</form>
<% } else { %>
<form method="post" action="<%= ctx %>/certificateWizardCertDetails.do">
  <bean:message key="certificate-wizard.entry"/> <select name="endEntityCert"><option value=""></option><%= aliases(keyed, f.getEndEntityCert()) %><%= aliases(certs, f.getEndEntityCert()) %></select><br/>
  <% for (int i = 0; cas != null && i < cas.size(); i++) { %><input type="checkbox" name="caCertAliasList" value="<%= esc(cas.get(i)) %>"/><%= esc(cas.get(i)) %> <% } %><br/>
  <%= check("endEntityPasswordFlg", f.getEndEntityPasswordFlg()) %><bean:message key="certificate-wizard.samePassword"/>
  <input type="password" name="endEntityPassword"/><br/>
  <%= buttons + empty %>
</form>
<% } %>
<% } else if (tab.equals("WIZARD_CERT_DETAILS")) {
       List destTypes = (List) session.getAttribute("destinationTypes");
       String chosen = "," + (f.getDestType() == null ? "" : String.join(",", f.getDestType())) + ","; %>
<p><%= esc(session.getAttribute("leafCertInfo")) %></p>
<form method="post" action="<%= ctx %>/certificateWizardCertDtlsSave.do">
  <bean:message key="certificate.alias"/> <input type="text" name="alias" value="<%= esc(f.getAlias()) %>"/><br/>
  <bean:message key="certificate-set.desc"/> <input type="text" name="description" value="<%= esc(f.getDescription()) %>"/><br/>
  <%= check("digSigFlg", f.getDigSigFlg()) %><bean:message key="certificate.use.digSig"/>
  <%= check("encryptFlg", f.getEncryptFlg()) %><bean:message key="certificate.use.encrypt"/>
  <%= check("SSLFlg", f.getSSLFlg()) %><bean:message key="certificate.use.ssl"/>
  <%= check("enableFlg", f.getEnableFlg()) %><bean:message key="certificate.enabled"/><br/>
  <select name="priSecFlag"><option value="1">1 <bean:message key="certificate.primary.1"/></option><option value="2">2 <bean:message key="certificate.primary.2"/></option><option value="-1">-1 <bean:message key="certificate.primary.none"/></option></select>
  <% for (int i = 0; destTypes != null && i < destTypes.size(); i++) { DestinationTypeInfo d = (DestinationTypeInfo) destTypes.get(i); %>
  <input type="checkbox" name="destType" value="<%= d.getDestinationTypeId() %>"<%= chosen.contains("," + d.getDestinationTypeId() + ",") ? " checked" : "" %>/><%= esc(d.getDestinationTypeName()) %><% } %><br/>
  <% List operatorSets = (List) session.getAttribute("updateSetListOperator");
     if (operatorSets != null && !operatorSets.isEmpty()) { %><bean:message key="certificate-wizard.intoSet"/> <select name="updateSetId"><option value=""></option>
  <% for (int i = 0; i < operatorSets.size(); i++) { SetMgmtInfo s = (SetMgmtInfo) operatorSets.get(i); %><option value="<%= s.getSetId() %>"><%= esc(s.getSetName()) %></option><% } %></select><br/><% } %>
  <input type="hidden" name="setFlg" value="false"/><%= buttons %>
</form>
<% } else if (tab.equals("WIZARD_SET")) {
       List sets = (List) session.getAttribute("updateSetList"); %>
<form method="post" action="<%= ctx %>/certificateWizardCertSetSave.do">
  <input type="radio" name="setFlg" value="false"<%= f.getSetFlg() ? "" : " checked" %>/><bean:message key="certificate-wizard.intoSet"/>
  <select name="updateSetId"><option value=""></option><% for (int i = 0; sets != null && i < sets.size(); i++) { SetMgmtInfo s = (SetMgmtInfo) sets.get(i); %>
    <option value="<%= s.getSetId() %>"><%= esc(s.getSetName()) %></option><% } %></select><br/>
  <input type="radio" name="setFlg" value="true"<%= f.getSetFlg() ? " checked" : "" %>/><bean:message key="certificate-set.create"/>
  <bean:message key="certificate-set.name"/> <input type="text" name="setName" value="<%= esc(f.getSetName()) %>"/>
  <bean:message key="certificate-set.desc"/> <input type="text" name="setDesc" value="<%= esc(f.getSetDesc()) %>"/><br/>
  <%= buttons + empty %>
</form>
<% } else if (tab.equals("WIZARD_CONFIGURATION") || tab.equals("WIZARD_DEFAULT_SETTINGS")) { %>
<form method="post" action="<%= ctx %>/certificateWizardCertMgmtSave.do">
  <input type="submit" name="finish" value="finish"/> <input type="submit" name="cancel" value="cancel"/>
</form>
<% } else { %>
<pre><%= esc(f.getUploadLog()) %></pre>
<p><html:link action="/certificateList"><bean:message key="certificate.list.title"/></html:link></p>
<% } %>
</body>
</html>
