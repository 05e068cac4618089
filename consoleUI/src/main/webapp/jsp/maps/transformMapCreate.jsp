<%@ page contentType="text/html;charset=UTF-8" import="java.util.List" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Uploads a transformation map with the source (icontext) and target (rcontext) contexts it
     translates between, from InitiatorTree and RecipientTree (CreateTransformMapAction);
     fileCreated / fileCreatedName tell of the map stored. --%>
<bcg:module id="maps-module"/>
<%@ include file="/jsp/routing/contextOptions.jspf" %>
<% com.ibm.bcg.shared.ClientInfo client = (com.ibm.bcg.shared.ClientInfo) session.getAttribute("clientInfo"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="transform.create.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/maps/tabs.jsp"/>
<h2><bean:message key="transform.create.title"/></h2>
<html:errors/>
<% if (request.getAttribute("fileCreatedName") != null && !"".equals(request.getAttribute("fileCreatedName"))) { %>
<p><%= request.getAttribute("fileCreated") %> <%= request.getAttribute("fileCreatedName") %></p>
<% } %>
<html:form action="/createTransformMap" enctype="multipart/form-data">
  <input type="hidden" name="name" value=""/>
  <table>
    <tr><td><bean:message key="maps.file"/></td><td><html:file property="map"/></td></tr>
    <tr><td><bean:message key="maps.description"/></td><td><input type="text" name="description" value=""/></td></tr>
    <tr><td><bean:message key="interact.source"/></td><td><select name="icontext"><% contextOptions(out, client, (List) session.getAttribute("InitiatorTree"), ""); %></select></td></tr>
    <tr><td><bean:message key="interact.target"/></td><td><select name="rcontext"><% contextOptions(out, client, (List) session.getAttribute("RecipientTree"), ""); %></select></td></tr>
  </table>
  <html:submit><bean:message key="maps.upload"/></html:submit>
</html:form>
</body>
</html>
