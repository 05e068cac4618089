<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The FTP script of an FTP scripting gateway, or target with ?target=1: a script file is
     uploaded and shown (scriptMode "upload": the session's tempScriptString or
     tempRcvrScriptString), then kept ("save": uploadedScriptString or uploadedRcvrScriptString)
     for the gateway's or target's save; ?closed=1 once it is kept or dropped. --%>
<%  boolean target = request.getParameter("target") != null;
    String area = target ? "receiver" : "gateway"; %>
<bcg:module id="<%= area + \"-module\" %>"/>
<%  String shown = (String) session.getAttribute(target ? "tempRcvrScriptString" : "tempScriptString");
    String kept = (String) session.getAttribute(target ? "uploadedRcvrScriptString" : "uploadedScriptString");
    String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ftpscript.title"/></title></head>
<body>
<h2><bean:message key="ftpscript.title"/></h2>
<html:errors/>
<% if (request.getParameter("closed") != null) { %>
<p><bean:message key="<%= kept == null ? \"ftpscript.dropped\" : \"ftpscript.kept\" %>"/></p>
<% } else { %>
<% if (shown != null || kept != null) { %><pre><%= (shown != null ? shown : kept).replace("&", "&amp;").replace("<", "&lt;") %></pre><% } %>
<form method="post" enctype="multipart/form-data" action="<%= ctx %>/<%= area %>UploadFTPScript.do">
  <p><bean:message key="ftpscript.file"/> <input type="file" name="scriptFile"/></p>
  <p><select name="scriptMode"><option value="upload"><bean:message key="ftpscript.show"/></option>
       <option value="save"><bean:message key="ftpscript.save"/></option></select>
     <input type="submit" value="<bean:message key="transport.upload.submit"/>"/>
     <a href="<%= ctx %>/<%= area %>UploadFTPScriptClose.do"><bean:message key="passwordPolicy.cancel"/></a></p>
</form>
<% } %>
</body>
</html>
