<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.protocol.XMLFormatInfo,com.ibm.bcg.consoleUI.forms.ProtocolFamDetailsForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- An XML document family (ProtocolFamDetailsAction: the session's ProtocolFamDetailsForm) and its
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
<% if (form != null) { %>
<table>
  <tr><td><bean:message key="protocol.family.type"/></td><td><%= form.getFamilyTypeName() %></td></tr>
  <tr><td><bean:message key="protocol.family.identifier"/></td><td><%= form.getFamilyIdentifier() %></td></tr>
  <tr><td><bean:message key="protocol.family.protocol"/></td><td><%= form.getRoutingName() %></td></tr>
  <tr><td><bean:message key="protocol.family.option"/></td><td><%= form.getLfOptionsDescription() %></td></tr>
</table>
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
