<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Uploads a validation map (CreateMapsAction): fileCreated / fileCreatedName tell of the map
     stored. --%>
<bcg:module id="maps-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="maps.create.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/maps/tabs.jsp"/>
<h2><bean:message key="maps.create.title"/></h2>
<html:errors/>
<% if (request.getAttribute("fileCreatedName") != null && !"".equals(request.getAttribute("fileCreatedName"))) { %>
<p><%= request.getAttribute("fileCreated") %> <%= request.getAttribute("fileCreatedName") %></p>
<% } %>
<html:form action="/createMaps" enctype="multipart/form-data">
  <table>
    <tr><td><bean:message key="maps.file"/></td><td><html:file property="map"/></td></tr>
    <tr><td><bean:message key="maps.description"/></td><td><html:text property="description"/></td></tr>
    <tr><td><bean:message key="maps.isCommon"/></td><td><html:checkbox property="isCommon" value="true"/></td></tr>
  </table>
  <html:submit><bean:message key="maps.upload"/></html:submit>
</html:form>
</body>
</html>
