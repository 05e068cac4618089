<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleEJB.maps.MapInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A validation map opened (UpdateMapsAction, the session's UpdateMapsForm) and replaced by a new
     file with its description (SaveMapsAction); fileUpdated tells of the save. --%>
<bcg:module id="maps-module"/>
<%
    MapInfo map = (MapInfo) session.getAttribute("UpdateMapsForm");
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="maps.update.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/maps/tabs.jsp"/>
<h2><bean:message key="maps.update.title"/></h2>
<html:errors/>
<% if (request.getAttribute("fileUpdated") != null) { %><p><%= request.getAttribute("fileUpdated") %></p><% } %>
<% if (map != null) { %>
<table>
  <tr><td><bean:message key="maps.fileName"/></td><td><%= map.getName() %></td></tr>
  <tr><td><bean:message key="maps.description"/></td><td><%= map.getDescription() == null ? "" : map.getDescription() %></td></tr>
</table>
<p><a href="<%= ctx %>/downloadMaps.do?mapId=<%= map.getId() %>"><bean:message key="maps.download"/></a> |
   <a href="<%= ctx %>/associateROToMap.do?mapId=<%= map.getId() %>"><bean:message key="maps.associate"/></a></p>
<html:form action="/saveMaps" enctype="multipart/form-data">
  <input type="hidden" name="name" value="<%= map.getName() %>"/>
  <table>
    <tr><td><bean:message key="maps.file"/></td><td><html:file property="map"/></td></tr>
    <tr><td><bean:message key="maps.description"/></td><td><input type="text" name="description" value="<%= map.getDescription() == null ? "" : map.getDescription() %>"/></td></tr>
  </table>
  <html:submit><bean:message key="maps.upload"/></html:submit>
</html:form>
<% } %>
</body>
</html>
