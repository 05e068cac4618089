<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.shared.NameIdAssoc,com.ibm.bcg.consoleEJB.partner.PartnerInfo,com.ibm.bcg.consoleUI.forms.ArchiverRestoreForm" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- archiver-search-restore (session archiverRestoreForm, partnersList, packageList, protocolList,
     processCdList): the days the documents were restored on (short dates), and the criteria. --%>
<bcg:module id="archiver-module"/>
<% String ctx = request.getContextPath();
   ArchiverRestoreForm f = (ArchiverRestoreForm) session.getAttribute("archiverRestoreForm");
   String[] lists = { "packageList", "protocolList", "processCdList" };
   String[] fields = { "packageId", "protocolID", "processID" };
   String[] chosen = { f.getPackageId(), f.getProtocolID(), f.getProcessID() }; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="archiver.title.searchRestore"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/archiver/tabs.jsp"/>
<h2><bean:message key="archiver.title.searchRestore"/></h2>
<html:errors/>
<% if ("showMessage".equals(f.getShowCriteria())) { %><p><b><bean:message key="archiver.label.noRestoredDocuments"/></b></p><% } %>
<form action="<%= ctx %>/archiverRestoreList.do" method="post">
<table border="1">
  <tr><td><bean:message key="archiver.label.fromDate"/></td><td><input type="text" name="startDate" size="12" value="<%= f.getStartDate() == null ? "" : f.getStartDate() %>"/></td></tr>
  <tr><td><bean:message key="archiver.label.toDate"/></td><td><input type="text" name="endDate" size="12" value="<%= f.getEndDate() == null ? "" : f.getEndDate() %>"/></td></tr>
  <tr><td><bean:message key="archiver.label.partner"/></td><td><select name="fromPartnerId">
    <option value="-1"><bean:message key="archiver.label.any"/></option>
<% List partners = (List) session.getAttribute("partnersList");
   for (int i = 0; partners != null && i < partners.size(); i++) {
     PartnerInfo p = (PartnerInfo) partners.get(i); %>
    <option value="<%= p.getPartnerId() %>"<%= p.getPartnerId().toString().equals(f.getFromPartnerId()) ? " selected" : "" %>><%= p.getPartnerName() %></option>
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
  </select></td></tr>
<% } %>
</table>
<p><input type="submit" value="<bean:message key='archiver.action.search'/>"/>
   <input type="submit" value="<bean:message key='archiver.action.criteria.choices'/>" onclick="this.form.action='<%= ctx %>/archiverSearchRestore.do'"/>
   <a href="<%= ctx %>/archiverSearchRestore.do?mode=reset"><bean:message key="archiver.action.reset"/></a></p>
</form>
</body>
</html>
