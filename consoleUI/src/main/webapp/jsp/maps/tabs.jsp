<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The screens of the maps area. --%>
<p><html:link action="/manageMaps"><bean:message key="maps.list.title"/></html:link> |
   <a href="<%= request.getContextPath() %>/createMaps.do?name=_reset_"><bean:message key="maps.create.title"/></a> |
   <html:link action="/transformMapList"><bean:message key="transform.list.title"/></html:link> |
   <a href="<%= request.getContextPath() %>/createTransformMap.do?name=_reset_"><bean:message key="transform.create.title"/></a> |
   <html:link action="/faMapList"><bean:message key="famap.list.title"/></html:link></p>
