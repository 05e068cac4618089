<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.shared.NameIdAssoc,com.ibm.bcg.consoleEJB.partner.PartnerInfo,com.ibm.bcg.consoleUI.forms.ArchiverCriteriaForm" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- archivecriteria-popup (request archiverCriteriaForm; session partnersList, packageList,
     protocolList, processCdList): a criterion's partner, package, protocol and process (-1: any).
     The save reads each choice's id and its label ("code: name (version)"); "Show the choices"
     reloads the protocols of the package and the processes of the protocol. --%>
<bcg:module id="archiver-module"/>
<% String ctx = request.getContextPath();
   ArchiverCriteriaForm f = (ArchiverCriteriaForm) request.getAttribute("archiverCriteriaForm");
   String partnerId = f.getFromPartnerId() == null ? "-1" : f.getFromPartnerId().toString();
   String[] lists = { "packageList", "protocolList", "processCdList" };
   String[] fields = { "packageId", "protocolID", "processID" };
   String[] chosen = { f.getPackageId(), f.getProtocolID(), f.getProcessID() };
   String[] labels = { "packageNameAndVersion", "protocolNameAndVersion", "processNameAndVersion" }; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="archiver.title.criteria"/></title>
<script type="text/javascript">
function labels(form) {
  var p = form.partnerId;
  form.partnerName.value = p.value == "-1" ? "" : p.options[p.selectedIndex].text;
  var names = ["packageId", "protocolID", "processID"], to = ["packageNameAndVersion", "protocolNameAndVersion", "processNameAndVersion"];
  for (var i = 0; i < names.length; i++) {
    var s = form.elements[names[i]];
    form.elements[to[i]].value = s.value == "-1" ? "" : s.options[s.selectedIndex].text;
  }
  return true;
}
</script></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/archiver/tabs.jsp"/>
<h2><bean:message key="archiver.title.criteria"/></h2>
<html:errors/>
<form name="criteria" action="<%= ctx %>/archiverCriteriaSave.do" method="post" onsubmit="return labels(this)">
<input type="hidden" name="mode" value="<%= "edit".equals(f.getMode()) ? "edit" : "" %>"/>
<input type="hidden" name="parameterId" value="<%= f.getParameterId() %>"/>
<input type="hidden" name="rowTS" value="<%= f.getRowTS() %>"/>
<input type="hidden" name="partnerName" value="<%= f.getFromPartner() == null ? "" : f.getFromPartner() %>"/>
<table border="1">
  <tr><td><bean:message key="archiver.label.partner"/></td><td><select name="partnerId">
    <option value="-1"><bean:message key="archiver.label.any"/></option>
<% List partners = (List) session.getAttribute("partnersList");
   for (int i = 0; partners != null && i < partners.size(); i++) {
     PartnerInfo p = (PartnerInfo) partners.get(i); %>
    <option value="<%= p.getPartnerId() %>"<%= p.getPartnerId().toString().equals(partnerId) ? " selected" : "" %>><%= p.getPartnerName() %></option>
<% } %>
  </select></td></tr>
<% for (int l = 0; l < lists.length; l++) {
     List choices = (List) session.getAttribute(lists[l]); %>
  <tr><td><bean:message key='<%= "archiver.label." + fields[l] %>'/></td><td><select name="<%= fields[l] %>">
    <option value="-1"><bean:message key="archiver.label.any"/></option>
<%   for (int i = 0; choices != null && i < choices.size(); i++) {
       NameIdAssoc c = (NameIdAssoc) choices.get(i); %>
    <option value="<%= c.getId() %>"<%= String.valueOf(c.getId()).equals(chosen[l]) ? " selected" : "" %>><%= c.getName() %></option>
<%   } %>
  </select><input type="hidden" name="<%= labels[l] %>" value=""/></td></tr>
<% } %>
</table>
<p><input type="submit" value="<bean:message key='sysadmin.save'/>"/>
   <input type="submit" value="<bean:message key='archiver.action.criteria.choices'/>" onclick="this.form.action='<%= ctx %>/archiverCriteriaInit.do'"/>
   <a href="<%= ctx %>/archiverConfigInit.do"><bean:message key="sysadmin.cancel"/></a></p>
</form>
</body>
</html>
