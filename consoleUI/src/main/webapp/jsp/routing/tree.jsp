<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo,com.ibm.bcg.shared.ObjectListWrapper" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The document flow definitions (the session's RoutingObjectTree): the top-level packages and
     services; an expanded context is an ObjectListWrapper holding its children. Each context links to
     its attribute values, where it is used, its removal (RoutingObjectDeleteAction, asking again while
     it is used) and, for an action, its RosettaNet PIP attributes. --%>
<bcg:module id="routingobject-module"/>
<%!
    private void node(JspWriter out, String ctx, Object item, int depth, String collapse, String expand,
        String enable, String disable, String[] links) throws java.io.IOException {
        List children = null;
        if (item instanceof ObjectListWrapper) {
            children = (List) ((ObjectListWrapper) item).getItemList();
            item = ((ObjectListWrapper) item).getObj();
        }
        if (!(item instanceof RoutingObjectRefInfo)) {
            return;
        }
        RoutingObjectRefInfo r = (RoutingObjectRefInfo) item;
        String ref = "routingRefId=" + r.getRoutingObjRefId();
        out.print("<tr><td>");
        for (int i = 0; i < depth; i++) {
            out.print("&nbsp;&nbsp;&nbsp;&nbsp;");
        }
        out.print(children != null ? "<a href=\"" + ctx + "/routingObjectCollapse.do?" + ref + "\">[-]</a> "
            : "<a href=\"" + ctx + "/routingObjectExpand.do?" + ref + "\">[+]</a> ");
        out.print("<a href=\"" + ctx + "/routingObjectView.do?routingObjId=" + r.getRoutingObjId() + "\">"
            + html(r.getRoutingObjName() == null ? r.getRoutingObjCd() : r.getRoutingObjName()) + "</a></td><td>"
            + html(r.getRoutingObjTypeKey()) + "</td><td>" + html(r.getRoutingObjCd()) + "</td><td>"
            + html(r.getRoutingObjVer() == null ? "" : r.getRoutingObjVer()) + "</td><td>");
        out.print(r.getEnabledFlg() ? "<a href=\"" + ctx + "/routingObjectDisable.do?" + ref + "\">" + disable + "</a>"
            : "<a href=\"" + ctx + "/routingObjectEnable.do?" + ref + "\">" + enable + "</a>");
        out.print(" | <a href=\"" + ctx + "/routingObjectDelete.do?" + ref + "\">" + links[3] + "</a>");
        out.print(" | <a href=\"" + ctx + "/routingObjectAttributes.do?" + ref + "\">" + links[0] + "</a>"
            + " | <a href=\"" + ctx + "/routingObjectWhereused.do?" + ref + "&amp;whereused=true\">" + links[1] + "</a>"
            + ("Action".equals(r.getRoutingObjTypeKey()) ? " | <a href=\"" + ctx + "/rosettaNetViewAttributes.do?" + ref + "\">" + links[2] + "</a>" : ""));
        out.println("</td></tr>");
        for (int i = 0; children != null && i < children.size(); i++) {
            node(out, ctx, children.get(i), depth + 1, collapse, expand, enable, disable, links);
        }
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="routing.tree.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="routing.tree.title"/></h2>
<html:errors/>
<% if ("yes".equals(request.getAttribute("canDelete"))) { %>
<p><bean:message key="routing.delete.used"/>
   <a href="<%= request.getContextPath() %>/routingObjectDelete.do?canDelete=yes&amp;routingRefId=<%= request.getAttribute("routingRefId") %>"><bean:message key="routing.delete"/></a></p>
<% } %>
<p><html:link action="/routingObjectNew"><bean:message key="routing.new"/></html:link> |
   <html:link action="/routingObjectRefresh"><bean:message key="routing.refresh"/></html:link> |
   <html:link action="/packageInit"><bean:message key="package.title"/></html:link></p>
<table border="1">
  <tr><th><bean:message key="routing.name"/></th><th><bean:message key="routing.type"/></th>
      <th><bean:message key="routing.code"/></th><th><bean:message key="routing.version"/></th><th></th></tr>
<% List tree = (List) session.getAttribute("RoutingObjectTree");
   org.apache.struts.util.MessageResources res = (org.apache.struts.util.MessageResources) application.getAttribute(org.apache.struts.Globals.MESSAGES_KEY);
   java.util.Locale loc = (java.util.Locale) session.getAttribute(org.apache.struts.Globals.LOCALE_KEY);
   for (int i = 0; tree != null && i < tree.size(); i++) {
       node(out, request.getContextPath(), tree.get(i), 0, "", "", res.getMessage(loc, "routing.enable"), res.getMessage(loc, "routing.disable"),
           new String[] { res.getMessage(loc, "routing.attributes.title"), res.getMessage(loc, "workflow.whereUsed"), res.getMessage(loc, "routing.rn.title"), res.getMessage(loc, "routing.delete") });
   } %>
</table>
</body>
</html>
