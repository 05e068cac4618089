<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The user-defined transports of gateways, or of targets with ?target=1 (the session's
     userDefinedTransportTypes of the Gateway/ReceiverTransport List and DeleteInit actions), each
     removed by the TransportDeleteAction; a transport definition (GatewayDefinition, TargetDefinition
     XML) is uploaded to the TransportUploadAction, which checks it only, adds it, or replaces the
     user's transport of its name. --%>
<%  boolean target = request.getParameter("target") != null;
    String area = target ? "receiver" : "gateway"; %>
<bcg:module id="<%= area + \"-module\" %>"/>
<%  List types = (List) session.getAttribute("userDefinedTransportTypes");
    String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="transport.manage.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="transport.manage.title"/></h2>
<p><a href="<%= ctx %>/<%= area %>List.do"><bean:message key="<%= area + \".list.title\" %>"/></a> |
   <a href="<%= ctx %>/<%= area %>TransportManage.do"><bean:message key="transport.manage.title"/></a></p>
<html:errors/>
<% if (types != null) { %>
<table border="1">
  <tr><th><bean:message key="transport.name"/></th><th><bean:message key="transport.class"/></th><th><bean:message key="gateway.description"/></th><th></th></tr>
<%   for (int i = 0; i < types.size(); i++) {
         TransportTypeInfo t = (TransportTypeInfo) types.get(i); %>
  <tr><td><%= t.getTransportTypeName() %></td><td><%= t.getClassName() %></td>
      <td><%= t.getTransportTypeDesc() == null ? "" : t.getTransportTypeDesc() %></td>
      <td><a href="<%= ctx %>/<%= area %>TransportDelete.do?transportId=<%= t.getTransportTypeId() %>"><bean:message key="gateway.delete"/></a></td></tr>
<%   } %>
</table>
<% } %>
<form method="post" enctype="multipart/form-data" action="<%= ctx %>/<%= area %>TransportUpload.do">
  <p><bean:message key="transport.upload"/> <input type="file" name="doc"/></p>
  <p><select name="commitFlg"><option value="1"><bean:message key="transport.commit"/></option>
       <option value="0"><bean:message key="transport.checkOnly"/></option></select>
     <select name="updateDataFlg"><option value="0"><bean:message key="transport.keep"/></option>
       <option value="1"><bean:message key="transport.replace"/></option></select>
     <input type="submit" value="<bean:message key="transport.upload.submit"/>"/></p>
</form>
</body>
</html>
