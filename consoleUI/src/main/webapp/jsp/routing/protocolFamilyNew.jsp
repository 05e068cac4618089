<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo,com.ibm.bcg.consoleEJB.protocol.ProtocolDefTypeInfo,com.ibm.bcg.consoleEJB.protocol.ProtocolMgmtService,com.ibm.bcg.shared.NameIdAssoc" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A new XML document family (ProtocolFamNewAction), posted to ProtocolFamSaveAction: its name,
     identification method, identifier, protocol (routingObjectsList) and large file option
     (protocolFamilyLFOptions). --%>
<bcg:module id="routingobject-module"/>
<% List protocols = (List) session.getAttribute("routingObjectsList");
   List options = (List) session.getAttribute("protocolFamilyLFOptions"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="protocol.family.new"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="protocol.family.new"/></h2>
<html:errors/>
<html:form action="/protocolFamSave">
  <table>
    <tr><td><bean:message key="routing.name"/></td><td><html:text property="familyName"/></td></tr>
    <tr><td><bean:message key="protocol.family.type"/></td><td><select name="familyType">
<% for (int t = 1; t <= 3; t++) { %><option value="<%= t %>"><bean:message key="<%= \"protocol.family.type.\" + t %>"/></option><% } %>
    </select></td></tr>
    <tr><td><bean:message key="protocol.family.identifier"/></td><td><html:text property="familyIdentifier"/></td></tr>
    <tr><td><bean:message key="protocol.family.protocol"/></td><td><select name="protocolId">
<% for (int i = 0; protocols != null && i < protocols.size(); i++) {
       RoutingObjectInfo p = (RoutingObjectInfo) protocols.get(i); %>
      <option value="<%= p.getRoutingObjId() %>"><%= p.getRoutingObjCd() %> <%= p.getRoutingObjVer() == null ? "" : p.getRoutingObjVer() %></option>
<% } %></select></td></tr>
    <tr><td><bean:message key="protocol.family.option"/></td><td><select name="lfOptions">
<% for (int i = 0; options != null && i < options.size(); i++) {
       NameIdAssoc o = (NameIdAssoc) options.get(i); %>
      <option value="<%= o.getId() %>"><%= o.getName() %></option>
<% } %></select></td></tr>
  </table>
  <html:submit><bean:message key="routing.save"/></html:submit>
</html:form>
</body>
</html>
