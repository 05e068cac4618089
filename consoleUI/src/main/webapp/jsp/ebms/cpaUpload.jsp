<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.ebms.EBMSUploadInfo,com.ibm.bcg.consoleEJB.partner.PartnerInfo,com.ibm.bcg.consoleUI.forms.ImportCPAForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Upload a CPA (EbmsUploadInitAction, EbmsUploadAction, EbmsSaveAction): the file (doc) and
     ebMS version (session ebmsVersionId) of ImportCPAForm, the upload log, then, when the request
     has partnerselection, the partner of each party the CPA does not match (existingA/existingB
     yes: existingPartnerA/B "name#type" from partnersList; no: a new partner of the CPA's name),
     the internal partner, and a second save when the partners have a CPA already (cpaExists). --%>
<bcg:module id="channel-module"/>
<%!
    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
    static String partners(List partners) {
        StringBuilder b = new StringBuilder("<option value=\"\"></option>");
        for (int i = 0; partners != null && i < partners.size(); i++) {
            PartnerInfo p = (PartnerInfo) partners.get(i);
            b.append("<option value=\"").append(esc(p.getPartnerName() + "#" + p.getPartnerTypeId())).append("\">")
                .append(esc(p.getPartnerName())).append("</option>");
        }
        return b.toString();
    }
%>
<% ImportCPAForm upload = (ImportCPAForm) session.getAttribute("ImportCPAForm");
   EBMSUploadInfo info = (EBMSUploadInfo) session.getAttribute("EBMSUPLOADINFO");
   if (upload != null && upload.isCpaExists()) { info = (EBMSUploadInfo) session.getAttribute("EBMSUPLOADINFOTEMP"); }
   List versions = (List) session.getAttribute("ebmsVersionId");
   List partnersList = (List) session.getAttribute("partnersList");
   String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ebmscpa.upload.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="ebmscpa.upload.title"/></h2>
<p><a href="<%= ctx %>/ebmsSearch.do"><bean:message key="ebmscpa.title"/></a></p>
<html:errors/>
<form method="post" enctype="multipart/form-data" action="<%= ctx %>/ebmsUpload.do">
  <table>
    <tr><td><bean:message key="ebmscpa.upload.file"/></td><td><input type="file" name="doc"/></td></tr>
    <tr><td><bean:message key="ebmscpa.upload.version"/></td><td><select name="ebmsVersion">
<%   for (int i = 0; versions != null && i < versions.size(); i++) { %><option><%= versions.get(i) %></option><% } %>
    </select></td></tr>
  </table>
  <input type="submit" value="<bean:message key="ebmscpa.upload"/>"/>
</form>
<% if (upload != null && upload.getUploadLog() != null && upload.getUploadLog().length() > 0) { %>
<pre><%= esc(upload.getUploadLog()) %></pre>
<% }
   if (info != null && (request.getAttribute("partnerselection") != null || upload.isCpaExists())) { %>
<form method="post" action="<%= ctx %>/ebmsSave.do">
  <input type="hidden" name="partnerA" value="<%= esc(upload.getPartnerA()) %>"/>
  <input type="hidden" name="partnerB" value="<%= esc(upload.getPartnerB()) %>"/>
  <table border="1">
<%   String[] sides = { "A", "B" };
     for (int s = 0; s < 2; s++) {
         String side = sides[s];
         String name = s == 0 ? upload.getPartnerA() : upload.getPartnerB();
         boolean matching = s == 0 ? info.isPartnerAMatching() : info.isPartnerBMatching();
         String existing = s == 0 ? info.getExistingPartnerA() : info.getExistingPartnerB(); %>
    <tr><td><%= esc(name) %></td><td>
<%       if (matching) { %><bean:message key="ebmscpa.upload.matching"/> <%= esc(existing) %>
<%       } else { %>
      <input type="radio" name="existing<%= side %>" value="yes" checked/> <bean:message key="ebmscpa.upload.existing"/>
      <select name="existingPartner<%= side %>"><%= partners(partnersList) %></select><br/>
      <input type="radio" name="existing<%= side %>" value="no"/> <bean:message key="ebmscpa.upload.new"/>
<%       } %>
    </td><td><input type="radio" name="internalPartner" value="<%= esc(name) %>"/> <bean:message key="ebmscpa.upload.internal"/></td></tr>
<%   } %>
  </table>
<%   if (upload.isCpaExists()) { %><p><bean:message key="ebmscpa.upload.replace"/></p><% } %>
  <input type="submit" value="<bean:message key="ebmscpa.upload.save"/>"/>
</form>
<% } %>
</body>
</html>
