<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.routingObject.*,com.ibm.bcg.consoleUI.forms.RoutingObjectForm,com.ibm.bcg.shared.ObjectListWrapper" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A document flow definition: new (RoutingObjectNewAction, posted to RoutingObjectCreateAction
     with the context it goes under from the session's NewContextTree), shown (RoutingObjectView,
     mode readonly, with its contexts RoutingObjectContextNodes; RoutingObjectNewParentAction offers
     NewContextTree to add a context under, posted to RoutingObjectAddParentAction) or edited (RoutingObjectEdit,
     posted to RoutingObjectUpdateAction). A package (level 1) also has its content-type filters. A
     definition shown lists its validation maps (RoutingObjectGuidelines: RoutingObjectViewMapAction,
     RoutingObjectDownloadMapAction) and takes a new one (RoutingObjectAddMapAction, told the file's
     name; a map of that name in the repository leads to mapDuplicate.jsp, also linked). --%>
<bcg:module id="routingobject-module"/>
<%@ include file="/jsp/routing/contextOptions.jspf" %>
<%!
    private static String html(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<%
    RoutingObjectForm form = (RoutingObjectForm) session.getAttribute("RoutingObjectForm");
    boolean create = form == null || form.getRoutingObjId() == null || form.getRoutingObjId().length() == 0;
    boolean readonly = form != null && "readonly".equals(form.getMode()) && !create;
    String ctx = request.getContextPath();
    List types = (List) session.getAttribute("routingObjectTypesList");
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="routing.edit.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="routing.edit.title"/></h2>
<html:errors/>
<% if (readonly) { %>
<table>
  <tr><td><bean:message key="routing.type"/></td><td><%= html(form.getRoutingObjTypeKey()) %></td></tr>
  <tr><td><bean:message key="routing.name"/></td><td><%= html(form.getRoutingObjName()) %></td></tr>
  <tr><td><bean:message key="routing.code"/></td><td><%= html(form.getRoutingObjCd()) %></td></tr>
  <tr><td><bean:message key="routing.version"/></td><td><%= html(form.getRoutingObjVer()) %></td></tr>
  <tr><td><bean:message key="routing.description"/></td><td><%= html(form.getRoutingObjDesc()) %></td></tr>
  <tr><td><bean:message key="routing.enabled"/></td><td><%= html(form.getEnabledFlg()) %></td></tr>
<% if ("1".equals(form.getRoutingObjLevel())) { %>
  <tr><td><bean:message key="routing.contentFilters"/></td><td><%= html(String.join(", ", form.getContentFilters())) %></td></tr>
<% } %>
</table>
<p><a href="<%= ctx %>/routingObjectEdit.do?routingObjId=<%= form.getRoutingObjId() %>"><bean:message key="routing.edit"/></a> |
   <a href="<%= ctx %>/routingObjectNewParent.do?routingObjId=<%= form.getRoutingObjId() %>"><bean:message key="routing.context.add"/></a></p>
<% if (session.getAttribute("NewContextTree") != null) { %>
<html:form action="/routingObjectAddParent">
  <html:hidden property="routingObjId"/>
  <select name="newContexts"><option value="null"><bean:message key="routing.context.top"/></option>
<%   contextOptions(out, (com.ibm.bcg.shared.ClientInfo) session.getAttribute("clientInfo"), (List) session.getAttribute("NewContextTree"), ""); %>
  </select>
  <html:submit><bean:message key="routing.context.add"/></html:submit>
</html:form>
<% } %>
<h3><bean:message key="routing.maps"/></h3>
<ul>
<% List guidelines = (List) session.getAttribute("RoutingObjectGuidelines");
   for (int i = 0; guidelines != null && i < guidelines.size(); i++) {
       com.ibm.bcg.consoleEJB.maps.MapInfo m = (com.ibm.bcg.consoleEJB.maps.MapInfo) guidelines.get(i); %>
  <li><a href="<%= ctx %>/routingObjectViewMap.do?mapId=<%= java.net.URLEncoder.encode(m.getName(), "UTF-8") %>"><%= html(m.getName()) %></a>
      (<a href="<%= ctx %>/routingObjectDownloadMap.do?mapId=<%= m.getId() %>"><bean:message key="maps.download"/></a>)</li>
<% } %>
</ul>
<form method="post" enctype="multipart/form-data" action="<%= ctx %>/routingObjectAddMap.do?routingObjId=<%= form.getRoutingObjId() %>"
      onsubmit="this.elements['name'].value = this.elements['map'].value.replace(/^.*[\\\/]/, '');">
  <input type="hidden" name="name" value=""/>
  <input type="file" name="map"/> <bean:message key="maps.description"/> <input type="text" name="description" value=""/>
  <input type="submit" value="<bean:message key="maps.upload"/>"/>
  <a href="<%= ctx %>/jsp/routing/mapDuplicate.jsp?routingObjId=<%= form.getRoutingObjId() %>"><bean:message key="routing.maps.existing"/></a>
</form>
<h3><bean:message key="routing.contexts"/></h3>
<ul>
<% List contexts = (List) session.getAttribute("RoutingObjectContextNodes");
   for (int i = 0; contexts != null && i < contexts.size(); i++) {
       RoutingObjectRefInfo r = (RoutingObjectRefInfo) contexts.get(i); %>
  <li><%= r.getRoutingObjRefParentId() == null ? "-" : "" %><bean:message key="routing.context"/> <%= r.getRoutingObjRefId() %>
      <% if (r.getRoutingObjRefParentId() != null) { %>(<bean:message key="routing.parent"/> <%= r.getRoutingObjRefParentId() %>)<% } %></li>
<% } %>
</ul>
<% } else { %>
<html:form action="<%= create ? \"/routingObjectCreate\" : \"/routingObjectUpdate\" %>">
  <html:hidden property="routingObjId"/>
  <table>
    <tr><td><bean:message key="routing.type"/></td><td><html:select property="routingObjTypeId">
<% for (int i = 0; types != null && i < types.size(); i++) {
       RoutingObjectTypeInfo t = (RoutingObjectTypeInfo) types.get(i); %>
      <html:option value="<%= String.valueOf(t.getRoutingObjTypeId()) %>"><bean:message key="<%= \"routing.type.\" + t.getRoutingObjTypeId() %>"/></html:option>
<% } %>
    </html:select></td></tr>
    <tr><td><bean:message key="routing.name"/></td><td><html:text property="routingObjName"/></td></tr>
    <tr><td><bean:message key="routing.code"/></td><td><html:text property="routingObjCd"/></td></tr>
    <tr><td><bean:message key="routing.version"/></td><td><html:text property="routingObjVer"/></td></tr>
    <tr><td><bean:message key="routing.description"/></td><td><html:text property="routingObjDesc"/></td></tr>
<% if (create) { %>
    <tr><td><bean:message key="routing.context"/></td><td><select name="newContexts">
      <option value="null"><bean:message key="routing.context.top"/></option>
<%   contextOptions(out, (com.ibm.bcg.shared.ClientInfo) session.getAttribute("clientInfo"), (List) session.getAttribute("NewContextTree"), ""); %>
    </select></td></tr>
<% } %>
    <tr><td><bean:message key="routing.filterType"/></td><td><html:select property="filterType">
      <html:option value="1"><bean:message key="routing.filterType.1"/></html:option>
      <html:option value="2"><bean:message key="routing.filterType.2"/></html:option></html:select></td></tr>
    <tr><td><bean:message key="routing.filterAction"/></td><td><html:select property="filterAction">
      <html:option value="1"><bean:message key="routing.filterAction.1"/></html:option>
      <html:option value="2"><bean:message key="routing.filterAction.2"/></html:option></html:select></td></tr>
    <tr><td><bean:message key="routing.contentFilters"/></td><td>
<% String[] filters = form == null ? new String[0] : form.getContentFilters();
   for (int i = 0; i < 3; i++) { %>
      <input type="text" name="contentFilters" value="<%= i < filters.length && !"*".equals(filters[i]) ? html(filters[i]) : "" %>"/>
<% } %></td></tr>
  </table>
  <html:submit><bean:message key="routing.save"/></html:submit>
</html:form>
<% } %>
</body>
</html>
