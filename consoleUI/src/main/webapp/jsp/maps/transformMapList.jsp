<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The transformation maps whose file name and description match the search ("*" any text): the
     session's transformMapsResultsList (TransformMapListAction). canDelete / mapId ask to confirm
     the deletion of a map that interactions or connections use (TransformMapDeleteAction). --%>
<bcg:module id="maps-module"/>
<%!
    private static String html(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<% String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="transform.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/maps/tabs.jsp"/>
<h2><bean:message key="transform.list.title"/></h2>
<html:errors/>
<% if ("Yes".equals(request.getAttribute("canDelete"))) { %>
<p class="error"><bean:message key="transform.delete.inUse"/>
  <a href="<%= ctx %>/transformMapDelete.do?canDelete=Yes&amp;mapId=<%= request.getAttribute("mapId") %>"><bean:message key="maps.delete"/></a></p>
<% } %>
<form action="<%= ctx %>/transformMapList.do" method="get">
  <input type="hidden" name="isNameSearch" value="yes"/>
  <bean:message key="maps.fileName"/> <input type="text" name="searchFileName" value="<%= html(request.getParameter("searchFileName")) %>"/>
  <bean:message key="maps.description"/> <input type="text" name="searchDescription" value="<%= html(request.getParameter("searchDescription")) %>"/>
  <input type="submit" value="<bean:message key="maps.search"/>"/>
</form>
<table border="1">
  <tr><th><bean:message key="maps.fileName"/></th><th><bean:message key="maps.description"/></th><th></th></tr>
<% List list = (List) session.getAttribute("transformMapsResultsList");
   for (int i = 0; list != null && i < list.size(); i++) {
       TransformMapInfo m = (TransformMapInfo) list.get(i); %>
  <tr><td><%= html(m.getTransformMapFilename()) %></td><td><%= html(m.getTransformMapDesc()) %></td>
      <td><a href="<%= ctx %>/viewTransformMap.do?mapId=<%= m.getTransformMapId() %>"><bean:message key="protocol.format.open"/></a> |
          <a href="<%= ctx %>/downloadTransformMaps.do?mapId=<%= m.getTransformMapId() %>"><bean:message key="maps.download"/></a> |
          <a href="<%= ctx %>/transformMapWhereUsed.do?mapId=<%= m.getTransformMapId() %>"><bean:message key="workflow.whereUsed"/></a> |
          <a href="<%= ctx %>/transformMapDelete.do?mapId=<%= m.getTransformMapId() %>"><bean:message key="maps.delete"/></a></td></tr>
<% } %>
</table>
<% com.ibm.bcg.shared.paging.PagingInfo paging = (com.ibm.bcg.shared.paging.PagingInfo) session.getAttribute("pagingInfo");
   if (paging != null && paging.totalPagesNbr != null && paging.totalPagesNbr.intValue() > 1) { %>
<p><bean:message key="maps.pages"/>:
<%   for (int p = 1; p <= paging.totalPagesNbr.intValue(); p++) { %>
  <a href="<%= ctx %>/transformMapList.do?isNameSearch=yes&amp;pageNbr=<%= p %>&amp;searchFileName=<%= java.net.URLEncoder.encode(String.valueOf(request.getParameter("searchFileName") == null ? "" : request.getParameter("searchFileName")), "UTF-8") %>&amp;searchDescription=<%= java.net.URLEncoder.encode(String.valueOf(request.getParameter("searchDescription") == null ? "" : request.getParameter("searchDescription")), "UTF-8") %>"><%= p %></a>
<%   } %></p>
<% } %>
</body>
</html>
