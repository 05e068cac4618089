<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Envelope profiles (EnvelopeProfileListAction): session envelopeProfilesList
     (EnvelopeProfileInfo); a profile a connection uses can't be deleted here. --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="envprofile.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="envprofile.title"/></h2>
<% String ctx = request.getContextPath(); %>
<p><a href="<%= ctx %>/envelopeProfileEdit.do?root=create&amp;oldAttributeType="><bean:message key="envprofile.new"/></a></p>
<table border="1">
  <tr><th><bean:message key="envprofile.name"/></th><th><bean:message key="envprofile.type"/></th>
      <th><bean:message key="envprofile.description"/></th><th></th></tr>
<% List list = (List) session.getAttribute("envelopeProfilesList");
   for (int i = 0; list != null && i < list.size(); i++) {
       EnvelopeProfileInfo p = (EnvelopeProfileInfo) list.get(i);
       String id = "envelopeProfileId=" + p.getEnvelopeProfileId(); %>
  <tr><td><a href="<%= ctx %>/envelopeProfileView.do?<%= id %>"><%= p.getEnvelopeProfileName() %></a></td>
      <td><%= p.getEnvelopeProfileTypeName() %></td><td><%= p.getDescription() == null ? "" : p.getDescription() %></td>
      <td><a href="<%= ctx %>/envelopeProfileView.do?<%= id %>&amp;root=copy&amp;attributeType="><bean:message key="envprofile.copy"/></a>
          <a href="<%= ctx %>/envelopeProfileWhereUsed.do?<%= id %>"><bean:message key="edi.whereUsed"/></a>
<%     if (!p.getIsUsed()) { %>
          <a href="<%= ctx %>/envelopeProfileDelete.do?<%= id %>"><bean:message key="edi.delete"/></a>
<%     } %></td></tr>
<% } %>
</table>
</body>
</html>
