<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.maps.MapInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The validation maps whose file name and description match the search ("*" any text): the
     session's mapsResultsList (ManageMapsAction, DeleteMapsAction), a page of the session's pagingInfo. --%>
<bcg:module id="maps-module"/>
<%!
    private static String html(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<% String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="maps.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/maps/tabs.jsp"/>
<h2><bean:message key="maps.list.title"/></h2>
<html:errors/>
<form action="<%= ctx %>/manageMaps.do" method="get">
  <input type="hidden" name="isNameSearch" value="yes"/>
  <bean:message key="maps.fileName"/> <input type="text" name="searchFileName" value="<%= html(request.getParameter("searchFileName")) %>"/>
  <bean:message key="maps.description"/> <input type="text" name="searchDescription" value="<%= html(request.getParameter("searchDescription")) %>"/>
  <input type="submit" value="<bean:message key="maps.search"/>"/>
</form>
<table border="1">
  <tr><th><bean:message key="maps.fileName"/></th><th><bean:message key="maps.description"/></th><th></th></tr>
<% List list = (List) session.getAttribute("mapsResultsList");
   for (int i = 0; list != null && i < list.size(); i++) {
       MapInfo m = (MapInfo) list.get(i); %>
  <tr><td><a href="<%= ctx %>/updateMaps.do?mapId=<%= m.getId() %>"><%= html(m.getName()) %></a></td>
      <td><%= html(m.getDescription()) %></td>
      <td><a href="<%= ctx %>/downloadMaps.do?mapId=<%= m.getId() %>"><bean:message key="maps.download"/></a> |
          <a href="<%= ctx %>/associateROToMap.do?mapId=<%= m.getId() %>"><bean:message key="maps.associate"/></a> |
          <a href="<%= ctx %>/validationMapWhereused.do?mapId=<%= m.getId() %>"><bean:message key="workflow.whereUsed"/></a> |
          <a href="<%= ctx %>/deleteMaps.do?mapId=<%= m.getId() %>"><bean:message key="maps.delete"/></a></td></tr>
<% } %>
</table>
<% com.ibm.bcg.shared.paging.PagingInfo paging = (com.ibm.bcg.shared.paging.PagingInfo) session.getAttribute("pagingInfo");
   if (paging != null && paging.totalPagesNbr != null && paging.totalPagesNbr.intValue() > 1) { %>
<p><bean:message key="maps.pages"/>:
<%   for (int p = 1; p <= paging.totalPagesNbr.intValue(); p++) { %>
  <a href="<%= ctx %>/manageMaps.do?isNameSearch=yes&amp;pageNbr=<%= p %>&amp;searchFileName=<%= java.net.URLEncoder.encode(String.valueOf(request.getParameter("searchFileName") == null ? "" : request.getParameter("searchFileName")), "UTF-8") %>&amp;searchDescription=<%= java.net.URLEncoder.encode(String.valueOf(request.getParameter("searchDescription") == null ? "" : request.getParameter("searchDescription")), "UTF-8") %>"><%= p %></a>
<%   } %></p>
<% } %>
</body>
</html>
