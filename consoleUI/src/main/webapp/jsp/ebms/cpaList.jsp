<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.ebms.EbmsCpaInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- ebMS CPAs (EbmsSearchAction, EbmsSearchListAction, EbmsCpaDeleteAction): the search of
     EbmsSearchForm (partnerId1, partnerId2 from session partnersList, status 1 valid or 2 not
     valid) and the CPAs found (session cpaResultsList, EbmsCpaInfo). --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ebmscpa.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="ebmscpa.title"/></h2>
<p><a href="<%= request.getContextPath() %>/ebmsUploadInit.do"><bean:message key="ebmscpa.upload.title"/></a></p>
<html:errors/>
<html:form action="/ebmsSearchList">
  <table>
    <tr><td><bean:message key="ebmscpa.partner"/></td><td><html:select property="partnerId1"><html:option value=""/>
      <logic:present name="partnersList"><html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></logic:present>
      </html:select></td>
      <td><bean:message key="ebmscpa.partner"/></td><td><html:select property="partnerId2"><html:option value=""/>
      <logic:present name="partnersList"><html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></logic:present>
      </html:select></td>
      <td><bean:message key="ebmscpa.status"/></td><td><html:select property="status"><html:option value=""/>
        <html:option value="1"><bean:message key="ebmscpa.status.1"/></html:option>
        <html:option value="2"><bean:message key="ebmscpa.status.2"/></html:option></html:select></td></tr>
  </table>
  <html:submit><bean:message key="ebmscpa.search"/></html:submit>
</html:form>
<% List cpas = (List) session.getAttribute("cpaResultsList");
   String ctx = request.getContextPath();
   if (cpas != null) {
       if (cpas.isEmpty()) { %>
<p><bean:message key="ebmscpa.none"/></p>
<%     } else { %>
<table border="1">
  <tr><th><bean:message key="ebmscpa.cpaId"/></th><th></th></tr>
<%       for (int i = 0; i < cpas.size(); i++) {
             EbmsCpaInfo c = (EbmsCpaInfo) cpas.get(i);
             String q = "?agreementId=" + c.getAgreementId(); %>
  <tr><td><%= c.getCpaId().replace("&", "&amp;").replace("<", "&lt;") %></td>
      <td><a href="<%= ctx %>/ebmsViewCpa.do<%= q %>"><bean:message key="ebmscpa.view"/></a> |
          <a href="<%= ctx %>/ebmsDownloadCpa.do<%= q %>"><bean:message key="ebmscpa.download"/></a> |
          <a href="<%= ctx %>/ebmsCpaDelete.do<%= q %>"><bean:message key="ebmscpa.delete"/></a></td></tr>
<%       } %>
</table>
<%     }
   } %>
</body>
</html>
