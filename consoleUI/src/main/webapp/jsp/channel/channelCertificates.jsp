<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo,com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo,com.ibm.bcg.consoleUI.forms.ChannelMgmtForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A connection's certificate sets (ChannelCertificatesViewAction, ChannelCertificatesEditAction):
     session destTypeInfoList (SetDestTypeInfo per destination type, scope 1 the connection's own,
     2 its partners'); in the form's readwrite mode the choices of sslSetsList, digSigSetsList and
     encrytSetsList (SetMgmtInfo), posted as sslClient_, digSig_ and encryption_<destTypeId>. --%>
<bcg:module id="channel-module"/>
<%!
    static String esc(Object o) {
        return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;");
    }
    static String cell(boolean edit, String name, List sets, Integer id, String setName, Integer scope) {
        if (!edit) {
            return setName == null ? "" : esc(setName) + (Integer.valueOf(2).equals(scope) ? " *" : "");
        }
        StringBuilder b = new StringBuilder("<select name=\"" + name + "\"><option value=\"\"></option>");
        for (int i = 0; sets != null && i < sets.size(); i++) {
            SetMgmtInfo s = (SetMgmtInfo) sets.get(i);
            boolean own = s.getSetId().equals(id) && Integer.valueOf(1).equals(scope);
            b.append("<option value=\"").append(s.getSetId()).append('"').append(own ? " selected" : "").append('>')
                .append(esc(s.getSetName())).append("</option>");
        }
        return b.append("</select>").toString();
    }
%>
<% ChannelMgmtForm f = (ChannelMgmtForm) session.getAttribute("ChannelMgmtForm");
   boolean edit = f != null && "readwrite".equals(f.getMode());
   List rows = (List) session.getAttribute("destTypeInfoList");
   String channelId = request.getParameter("channelId") == null ? "" : request.getParameter("channelId").replaceAll("[^0-9]", "");
   String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="channel.certificates.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="channel.certificates.title"/></h2>
<p><a href="<%= ctx %>/channelInit.do"><bean:message key="channel.title"/></a>
<% if (!edit) { %> | <a href="<%= ctx %>/channelCertificatesEdit.do?channelId=<%= channelId %>"><bean:message key="channel.certificates.edit"/></a><% } %></p>
<html:errors/>
<% if (rows != null) { %>
<form method="post" action="<%= ctx %>/channelCertificatesEdit.do">
  <input type="hidden" name="channelId" value="<%= channelId %>"/>
  <table border="1">
    <tr><th><bean:message key="channel.gateways.destType"/></th><th><bean:message key="channel.certificates.ssl"/></th>
        <th><bean:message key="channel.certificates.digSig"/></th><th><bean:message key="channel.certificates.encrypt"/></th></tr>
<%   for (int i = 0; i < rows.size(); i++) {
         SetDestTypeInfo r = (SetDestTypeInfo) rows.get(i);
         Integer d = r.getDestTypeId(); %>
    <tr><td><%= esc(r.getDestTypeName()) %></td>
        <td><%= cell(edit, "sslClient_" + d, (List) session.getAttribute("sslSetsList"), r.getSslSetId(), r.getSslSetName(), r.getSslSetScopeId()) %></td>
        <td><%= cell(edit, "digSig_" + d, (List) session.getAttribute("digSigSetsList"), r.getDigSigSetId(), r.getDigSigSetName(), r.getDigSigSetScopeId()) %></td>
        <td><%= cell(edit, "encryption_" + d, (List) session.getAttribute("encrytSetsList"), r.getEncryptSetId(), r.getEncryptSetName(), r.getEncryptSetScopeId()) %></td></tr>
<%   } %>
  </table>
<%   if (edit) { %><input type="submit" name="save" value="<bean:message key="channel.save"/>"/><% } else { %><p><bean:message key="channel.certificates.partners"/></p><% } %>
</form>
<% } %>
</body>
</html>
