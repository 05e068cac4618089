<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.partner.PartnerInfo,com.ibm.bcg.consoleUI.forms.PartnerForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The partner picker of a pop-up window (PartnersSearchPopUp): the partners whose name matches
     ('*' wildcards) are the form's partnerSearchList; choosing one hands its id and name to the
     opener's partnerId and partnerName fields. --%>
<bcg:module id="partner-module"/>
<% PartnerForm form = (PartnerForm) request.getAttribute("partnerForm");
   List found = form == null ? null : form.getPartnerSearchList(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="partner.list.title"/></title>
<script type="text/javascript">
function pick(id, name) {
  var f = window.opener ? window.opener.document.forms[0] : null;
  if (f && f.partnerId) { f.partnerId.value = id; }
  if (f && f.partnerName) { f.partnerName.value = name; }
  if (window.opener) { window.close(); }
}
</script></head>
<body>
<html:errors/>
<html:form action="/partnersSearchPopUp">
  <input type="hidden" name="searchpartners" value="true"/>
  <bean:message key="partner.name"/> <html:text property="partnerName"/>
  <html:submit><bean:message key="partner.search"/></html:submit>
</html:form>
<table border="1">
<% for (int i = 0; found != null && i < found.size(); i++) {
       PartnerInfo p = (PartnerInfo) found.get(i); %>
  <tr><td><a href="#" onclick="pick('<%= p.getPartnerId() %>', this.innerHTML); return false;"><%= p.getPartnerName() %></a></td></tr>
<% } %>
</table>
</body>
</html>
