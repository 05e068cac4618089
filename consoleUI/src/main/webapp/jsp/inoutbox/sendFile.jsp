<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- sendfile (SendFileInit, SendFileAction; session sentToPartnerList, sentDocumentTypeList,
     destinationTypes; request submitsuccess): a file the partner sends to one of the partners it
     has connections to, as one of those connections' document types. Choosing another partner
     reloads its document types (populateDocumentType=true). --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="inoutbox.title.sendFile"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<jsp:include page="/jsp/inoutbox/tabs.jsp"/>
<h2><bean:message key="inoutbox.title.sendFile"/></h2>
<html:errors/>
<% if ("true".equals(request.getAttribute("submitsuccess"))) { %>
<p><bean:message key="inoutbox.sent"/></p>
<% } %>
<html:form action="/sendFile" enctype="multipart/form-data">
  <table>
    <tr><td><bean:message key="inoutbox.label.recipient"/></td>
        <td><html:select property="sentToPartnerId"
              onchange="this.form.action='sendFileInit.do?populateDocumentType=true'; this.form.submit();">
              <% if (session.getAttribute("sentToPartnerList") != null) { %>
              <html:options collection="sentToPartnerList" property="partnerId" labelProperty="partnerName"/>
              <% } %>
            </html:select></td></tr>
    <tr><td><bean:message key="inoutbox.label.documentType"/></td>
        <td><html:select property="documentTypeId">
              <% if (session.getAttribute("sentDocumentTypeList") != null) { %>
              <html:options collection="sentDocumentTypeList" property="channelId" labelProperty="routingObjName"/>
              <% } %>
            </html:select></td></tr>
    <tr><td><bean:message key="inoutbox.label.destinationType"/></td>
        <td><html:select property="destinationTypeId">
              <html:options collection="destinationTypes" property="destinationTypeId" labelProperty="destinationTypeName"/>
            </html:select></td></tr>
    <tr><td><bean:message key="inoutbox.label.file"/></td><td><html:file property="doc"/></td></tr>
  </table>
  <html:submit><bean:message key="inoutbox.send"/></html:submit>
</html:form>
</body>
</html>
