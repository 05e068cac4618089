<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.protocol.XMLFormatInfo,com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo,com.ibm.bcg.consoleUI.forms.ProtocolFamDetailsForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- An XML document family (ProtocolFamDetailsAction: the session's ProtocolFamDetailsForm; in mode
     readwrite also its name, type, identifier and protocol to change, posted to ProtocolFamUpdateAction) and its
     formats (formatList), each opened (ProtocolFormatUpdateAction), copied, moved to another family or
     deleted; a new one through ProtocolFormatNewAction. --%>
<bcg:module id="routingobject-module"/>
<% ProtocolFamDetailsForm form = (ProtocolFamDetailsForm) session.getAttribute("ProtocolFamDetailsForm");
   String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="protocol.family.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="protocol.family.title"/>: <%= form == null ? "" : form.getFamilyName() %></h2>
<html:errors/>
<% if (form != null && "readwrite".equals(form.getMode())) {
       List protocols = (List) session.getAttribute("routingObjectsList"); %>
<form method="post" action="<%= ctx %>/protocolFamUpdate.do">
  <input type="hidden" name="selectedFamilyId" value="<%= form.getSelectedFamilyId() %>"/>
  <table>
    <tr><td><bean:message key="routing.name"/></td><td><input type="text" name="familyName" value="<%= form.getFamilyName() %>"/></td></tr>
    <tr><td><bean:message key="protocol.family.type"/></td><td><select name="familyType">
<% for (int t = 1; t <= 3; t++) { %><option value="<%= t %>"<%= t == form.getFamilyType() ? " selected" : "" %>><bean:message key="<%= \"protocol.family.type.\" + t %>"/></option><% } %>
    </select></td></tr>
    <tr><td><bean:message key="protocol.family.identifier"/></td><td><input type="text" name="familyIdentifier" value="<%= form.getFamilyIdentifier() %>"/></td></tr>
    <tr><td><bean:message key="protocol.family.protocol"/></td><td><select name="protocolId">
<% for (int i = 0; protocols != null && i < protocols.size(); i++) {
       RoutingObjectInfo p = (RoutingObjectInfo) protocols.get(i); %>
      <option value="<%= p.getRoutingObjId() %>"<%= p.getRoutingObjId() != null && p.getRoutingObjId().intValue() == form.getProtocolId() ? " selected" : "" %>><%= p.getRoutingObjCd() %> <%= p.getRoutingObjVer() == null ? "" : p.getRoutingObjVer() %></option>
<% } %></select></td></tr>
  </table>
  <input type="submit" value="<bean:message key="routing.save"/>"/>
</form>
<% } %>
<% if (form != null) { %>
<table>
  <tr><td><bean:message key="protocol.family.type"/></td><td><%= form.getFamilyTypeName() %></td></tr>
  <tr><td><bean:message key="protocol.family.identifier"/></td><td><%= form.getFamilyIdentifier() %></td></tr>
  <tr><td><bean:message key="protocol.family.protocol"/></td><td><%= form.getRoutingName() %></td></tr>
  <tr><td><bean:message key="protocol.family.option"/></td><td><%= form.getLfOptionsDescription() %></td></tr>
</table>
<p><a href="<%= ctx %>/protocolFamDetails.do?selectedFamilyId=<%= form.getSelectedFamilyId() %>&amp;mode=readwrite"><bean:message key="routing.edit"/></a></p>
<h3><bean:message key="protocol.formats"/></h3>
<p><a href="<%= ctx %>/protocolFormatNew.do"><bean:message key="protocol.format.new"/></a></p>
<table border="1">
  <tr><th><bean:message key="protocol.format.source"/></th><th><bean:message key="routing.version"/></th><th></th></tr>
<% List formats = (List) session.getAttribute("formatList");
   for (int i = 0; formats != null && i < formats.size(); i++) {
       XMLFormatInfo x = (XMLFormatInfo) formats.get(i); %>
  <tr><td><%= x.getSourceDocIdentifier() %></td><td><%= x.getSourceDocVersion() == null ? "" : x.getSourceDocVersion() %></td>
      <td><a href="<%= ctx %>/protocolFormatUpdate.do?selectedFormatId=<%= x.getFormatId() %>&amp;doSave=false"><bean:message key="protocol.format.open"/></a> |
          <a href="<%= ctx %>/protocolFormatCopy.do?selectedFormatId=<%= x.getFormatId() %>"><bean:message key="protocol.format.copy"/></a> |
          <a href="<%= ctx %>/protocolChooseTargetFamily.do?selectedFormatId=<%= x.getFormatId() %>"><bean:message key="protocol.format.move"/></a> |
          <a href="<%= ctx %>/protocolFormatDelete.do?selectedFormatId=<%= x.getFormatId() %>"><bean:message key="maps.delete"/></a></td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
