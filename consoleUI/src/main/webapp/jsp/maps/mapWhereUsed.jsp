<%@ page contentType="text/html;charset=UTF-8" import="java.util.List" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Where a validation map is used (ValidationMapWhereusedAction): each document flow context that
     validates with it, as its chain from the top (mapsWhereusedResultslist, markup built by the
     action). --%>
<bcg:module id="maps-module"/>
<% List contexts = (List) request.getAttribute("mapsWhereusedResultslist"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="routing.whereused.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/maps/tabs.jsp"/>
<h2><bean:message key="routing.whereused.title"/></h2>
<ul>
<% for (int i = 0; contexts != null && i < contexts.size(); i++) { %>
  <li><%= contexts.get(i) %></li>
<% } %>
</ul>
</body>
</html>
