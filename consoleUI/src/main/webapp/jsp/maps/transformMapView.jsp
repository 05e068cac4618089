<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo,com.ibm.bcg.consoleUI.forms.TransformationMapsForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A transformation map (ViewTransformMapAction: ViewTransformMapsForm, or UpdateTransformMapAction
     and SaveTransformMapsAction: UpdateTransformMapsForm) with the source (icontext) and target
     (rcontext) contexts it translates between; on the update page a new file and description, and
     the contexts while the map has none (displayMode readwrite), are posted to
     SaveTransformMapsAction. --%>
<bcg:module id="maps-module"/>
<%@ include file="/jsp/routing/contextOptions.jspf" %>
<%!
    private static String html(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String chain(com.ibm.bcg.shared.ClientInfo client, Object refId) {
        try {
            if (refId == null || "null".equals(refId)) return "";
            String s = "";
            for (RoutingObjectRefDInfo r = new com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI().findRoutingObjectRefChain(client,
                    Integer.valueOf(String.valueOf(refId))); r != null; r = r.getRoutingObjRefParent()) {
                s = r.getRoutingObjCd() + (r.getRoutingObjVer() == null ? "" : " " + r.getRoutingObjVer()) + (s.length() > 0 ? " / " + s : "");
            }
            return html(s);
        } catch (Exception e) {
            return "";
        }
    }
%>
<%
    com.ibm.bcg.shared.ClientInfo client = (com.ibm.bcg.shared.ClientInfo) session.getAttribute("clientInfo");
    boolean update = "update".equals(request.getParameter("page"));
    TransformationMapsForm form = (TransformationMapsForm) session.getAttribute(update ? "UpdateTransformMapsForm" : "ViewTransformMapsForm");
    boolean readwrite = update && "readwrite".equals(session.getAttribute("displayMode"));
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="transform.view.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/maps/tabs.jsp"/>
<h2><bean:message key="transform.view.title"/></h2>
<html:errors/>
<% if (request.getAttribute("fileUpdatedName") != null) { %>
<p><%= html(request.getAttribute("fileUpdated")) %> <%= html(request.getAttribute("fileUpdatedName")) %></p>
<% } %>
<% if (form != null) { %>
<% if (!update) { %>
<table>
  <tr><td><bean:message key="maps.file"/></td><td><%= html(form.getName()) %></td></tr>
  <tr><td><bean:message key="maps.description"/></td><td><%= html(form.getDescription()) %></td></tr>
  <tr><td><bean:message key="interact.source"/></td><td id="icontext"><%= chain(client, session.getAttribute("icontext")) %></td></tr>
  <tr><td><bean:message key="interact.target"/></td><td id="rcontext"><%= chain(client, session.getAttribute("rcontext")) %></td></tr>
</table>
<p><a href="<%= ctx %>/updateTransformMap.do?mapId=<%= html(form.getId()) %>"><bean:message key="routing.edit"/></a> |
   <a href="<%= ctx %>/downloadTransformMaps.do?mapId=<%= html(form.getId()) %>"><bean:message key="maps.download"/></a></p>
<% } else { %>
<form method="post" enctype="multipart/form-data" action="<%= ctx %>/saveTransformMaps.do">
  <input type="hidden" name="id" value="<%= html(form.getId()) %>"/>
  <input type="hidden" name="name" value="<%= html(form.getName()) %>"/>
  <table>
    <tr><td><bean:message key="maps.file"/></td><td><%= html(form.getName()) %> <input type="file" name="map"/></td></tr>
    <tr><td><bean:message key="maps.description"/></td><td><input type="text" name="description" value="<%= html(form.getDescription()) %>"/></td></tr>
<%   if (readwrite) { %>
    <tr><td><bean:message key="interact.source"/></td><td><select name="icontext"><% contextOptions(out, client, (List) session.getAttribute("InitiatorTree"), ""); %></select></td></tr>
    <tr><td><bean:message key="interact.target"/></td><td><select name="rcontext"><% contextOptions(out, client, (List) session.getAttribute("RecipientTree"), ""); %></select></td></tr>
<%   } else { %>
    <tr><td><bean:message key="interact.source"/></td><td><%= chain(client, session.getAttribute("icontext")) %></td></tr>
    <tr><td><bean:message key="interact.target"/></td><td><%= chain(client, session.getAttribute("rcontext")) %></td></tr>
<%   } %>
  </table>
  <input type="submit" value="<bean:message key="routing.save"/>"/>
</form>
<% } %>
<% } %>
</body>
</html>
