<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A validation map for a document flow definition whose file is in the repository
     (RoutingObjectAddMapAction, routing-object-duplicate-map): RoutingObjectDuplicateMapAction with
     altAction 1 associates the repository's map, 2 stores the file as its new version, 3 adds it. --%>
<bcg:module id="routingobject-module"/>
<% String id = request.getParameter("routingObjId"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="routing.maps"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="routing.maps"/></h2>
<html:errors/>
<form method="post" enctype="multipart/form-data" action="<%= request.getContextPath() %>/routingObjectDuplicateMap.do?routingObjId=<%= id == null ? "" : id.replaceAll("[^0-9]", "") %>">
  <input type="file" name="map"/> <bean:message key="maps.description"/> <input type="text" name="description" value=""/>
  <p><input type="radio" name="altAction" value="1" checked/> <bean:message key="routing.maps.associate"/><br/>
     <input type="radio" name="altAction" value="2"/> <bean:message key="routing.maps.newVersion"/><br/>
     <input type="radio" name="altAction" value="3"/> <bean:message key="routing.maps.add"/></p>
  <input type="submit" value="<bean:message key="routing.save"/>"/>
</form>
</body>
</html>
