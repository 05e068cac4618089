<%@ page contentType="text/html;charset=UTF-8" import="java.util.*" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Move an XML format to another family (ProtocolChooseTargetFamilyAction: familySelectList;
     ProtocolUpdateDocflowListAction: the document flows of the family chosen, docFlowsForFamily),
     posted as targetFamilyId and docFlowId to ProtocolMoveFormatAction. --%>
<bcg:module id="routingobject-module"/>
<%
    Map families = (Map) session.getAttribute("familySelectList");
    Map flows = (Map) session.getAttribute("docFlowsForFamily");
    String target = request.getParameter("targetFamilyId");
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="protocol.format.move"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="protocol.format.move"/></h2>
<form method="post" action="<%= ctx %>/protocolMoveFormat.do">
  <table>
    <tr><td><bean:message key="protocol.family.title"/></td><td><select name="targetFamilyId">
<% for (Iterator it = families == null ? Collections.emptyIterator() : families.entrySet().iterator(); it.hasNext();) {
       Map.Entry e = (Map.Entry) it.next(); %>
      <option value="<%= e.getKey() %>"<%= String.valueOf(e.getKey()).equals(target) ? " selected" : "" %>><%= e.getValue() %></option>
<% } %></select>
      <button type="submit" formaction="<%= ctx %>/protocolUpdateDocflowList.do"><bean:message key="protocol.format.docflows"/></button></td></tr>
    <tr><td><bean:message key="protocol.format.docflow"/></td><td><select name="docFlowId">
<% for (Iterator it = flows == null ? Collections.emptyIterator() : new TreeMap(flows).entrySet().iterator(); it.hasNext();) {
       Map.Entry e = (Map.Entry) it.next(); %>
      <option value="<%= e.getValue() %>"><%= e.getKey() %></option>
<% } %></select></td></tr>
  </table>
  <input type="submit" value="<bean:message key="protocol.format.move"/>"/>
</form>
</body>
</html>
