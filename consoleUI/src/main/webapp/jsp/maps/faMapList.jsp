<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.faMap.FAMapInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The FA maps whose name and description match the search ("*" any text): the session's
     mapsResultsList (FAMapListAction). canDelete / mapId ask to confirm the deletion of a map in
     use (FAMapDeleteAction). --%>
<bcg:module id="maps-module"/>
<%!
    private static String html(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<% String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="famap.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/maps/tabs.jsp"/>
<h2><bean:message key="famap.list.title"/></h2>
<html:errors/>
<% if ("Yes".equals(request.getAttribute("canDelete"))) { %>
<p class="error"><bean:message key="famap.delete.inUse"/>
  <a href="<%= ctx %>/faMapDelete.do?canDelete=Yes&amp;id=<%= request.getAttribute("mapId") %>"><bean:message key="maps.delete"/></a></p>
<% } %>
<form action="<%= ctx %>/faMapList.do" method="get">
  <input type="hidden" name="isNameSearch" value="yes"/>
  <bean:message key="maps.fileName"/> <input type="text" name="searchFileName" value="<%= html(request.getParameter("searchFileName")) %>"/>
  <bean:message key="maps.description"/> <input type="text" name="searchDescription" value="<%= html(request.getParameter("searchDescription")) %>"/>
  <input type="submit" value="<bean:message key="maps.search"/>"/>
</form>
<table border="1">
  <tr><th><bean:message key="maps.fileName"/></th><th><bean:message key="maps.description"/></th><th></th></tr>
<% List list = (List) session.getAttribute("mapsResultsList");
   for (int i = 0; list != null && i < list.size(); i++) {
       Object item = list.get(i);
       if (!(item instanceof FAMapInfo)) continue;
       FAMapInfo m = (FAMapInfo) item; %>
  <tr><td><%= html(m.getMapName()) %></td><td><%= html(m.getDescription()) %></td>
      <td><a href="<%= ctx %>/faMapAssoc.do?id=<%= m.getMapId() %>"><bean:message key="maps.associate"/></a> |
          <a href="<%= ctx %>/faMapWhereUsed.do?id=<%= m.getMapId() %>"><bean:message key="workflow.whereUsed"/></a> |
          <a href="<%= ctx %>/faMapDelete.do?id=<%= m.getMapId() %>"><bean:message key="maps.delete"/></a></td></tr>
<% } %>
</table>
<% com.ibm.bcg.shared.paging.PagingInfo paging = (com.ibm.bcg.shared.paging.PagingInfo) session.getAttribute("pagingInfo");
   if (paging != null && paging.totalPagesNbr != null && paging.totalPagesNbr.intValue() > 1) { %>
<p><bean:message key="maps.pages"/>:
<%   for (int p = 1; p <= paging.totalPagesNbr.intValue(); p++) { %>
  <a href="<%= ctx %>/faMapList.do?isNameSearch=yes&amp;pageNbr=<%= p %>&amp;searchFileName=<%= java.net.URLEncoder.encode(String.valueOf(request.getParameter("searchFileName") == null ? "" : request.getParameter("searchFileName")), "UTF-8") %>&amp;searchDescription=<%= java.net.URLEncoder.encode(String.valueOf(request.getParameter("searchDescription") == null ? "" : request.getParameter("searchDescription")), "UTF-8") %>"><%= p %></a>
<%   } %></p>
<% } %>
</body>
</html>
