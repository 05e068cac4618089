<%@ page contentType="text/html;charset=UTF-8" import="java.util.List" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- archiver-raw-message-view (session message, httpHeader, vuid, subVol, encodingTypes; request
     isDecrypted): a restored document's message (already made HTML-safe by the action), shown in
     another encoding, decrypted, or downloaded. --%>
<bcg:module id="archiver-module"/>
<% String ctx = request.getContextPath();
   String vuid = (String) session.getAttribute("vuid");
   String subVol = (String) session.getAttribute("subVol");
   String query = "vuid=" + java.net.URLEncoder.encode(String.valueOf(vuid), "UTF-8") + "&subVol=" + java.net.URLEncoder.encode(String.valueOf(subVol), "UTF-8");
   List encodings = (List) session.getAttribute("encodingTypes"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="archiver.title.rawMessage"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/archiver/tabs.jsp"/>
<h2><bean:message key="archiver.title.rawMessage"/> <%= vuid %></h2>
<p><a href="<%= ctx %>/archiverDocumentCopy.do"><bean:message key="archiver.action.download"/></a>
<% if ("yes".equals(request.getAttribute("isDecrypted"))) { %>
  | <a href="<%= ctx %>/archiverRawMessageDecrypt.do?<%= query %>"><bean:message key="archiver.action.decrypt"/></a>
<% } %></p>
<form action="<%= ctx %>/archiverRawMessage.do" method="get">
  <input type="hidden" name="vuid" value="<%= vuid %>"/><input type="hidden" name="subVol" value="<%= subVol %>"/>
  <select name="encoding">
<% for (int i = 0; encodings != null && i < encodings.size(); i++) { %><option><%= encodings.get(i) %></option><% } %>
  </select> <input type="submit" value="<bean:message key='archiver.action.encoding'/>"/>
</form>
<% if (session.getAttribute("httpHeader") != null) { %><p><%= session.getAttribute("httpHeader") %></p><% } %>
<pre><%= session.getAttribute("message") == null ? "" : session.getAttribute("message") %></pre>
</body>
</html>
