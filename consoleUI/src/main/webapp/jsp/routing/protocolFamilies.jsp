<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo,com.ibm.bcg.consoleEJB.protocol.ProtocolDefTypeInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The XML document families (ProtocolFamSrchInitAction, ProtocolFamSrchAction: the session's
     xmlDocFamilies), searched by name ("*" any text) and identification method (protocolFamTypes);
     each opens its details or is deleted. --%>
<bcg:module id="routingobject-module"/>
<% String ctx = request.getContextPath();
   List types = (List) session.getAttribute("protocolFamTypes"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="protocol.family.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="protocol.family.title"/></h2>
<html:errors/>
<p><html:link action="/protocolFamNew"><bean:message key="protocol.family.new"/></html:link></p>
<form action="<%= ctx %>/protocolFamSrch.do" method="post">
  <bean:message key="routing.name"/> <input type="text" name="familyName" value=""/>
  <bean:message key="protocol.family.type"/> <select name="familyType"><option value="-1"></option>
<% for (int i = 0; types != null && i < types.size(); i++) {
       ProtocolDefTypeInfo t = (ProtocolDefTypeInfo) types.get(i); %>
    <option value="<%= t.getMethodTypeId() %>"><bean:message key="<%= \"protocol.family.type.\" + t.getMethodTypeId() %>"/></option>
<% } %></select>
  <input type="hidden" name="protocolId" value="-1"/>
  <input type="submit" value="<bean:message key="maps.search"/>"/>
</form>
<table border="1">
  <tr><th><bean:message key="routing.name"/></th><th><bean:message key="protocol.family.type"/></th>
      <th><bean:message key="protocol.family.identifier"/></th><th><bean:message key="protocol.family.protocol"/></th><th></th></tr>
<% List list = (List) session.getAttribute("xmlDocFamilies");
   for (int i = 0; list != null && i < list.size(); i++) {
       ProtocolFamilyInfo f = (ProtocolFamilyInfo) list.get(i); %>
  <tr><td><a href="<%= ctx %>/protocolFamDetails.do?selectedFamilyId=<%= f.getFamilyId() %>&amp;mode=readonly"><%= f.getFamilyName() %></a></td>
      <td><%= f.getFamilyTypeName() %></td><td><%= f.getIdentifierString() %></td>
      <td><%= f.getProtocolName() == null ? "" : f.getProtocolName() %></td>
      <td><a href="<%= ctx %>/protocolFamDelete.do?selectedFamilyId=<%= f.getFamilyId() %>"><bean:message key="maps.delete"/></a></td></tr>
<% } %>
</table>
</body>
</html>
