<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.capability.*,com.ibm.bcg.consoleEJB.routingObject.*,com.ibm.bcg.shared.ObjectListWrapper" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A partner's B2B capabilities (CapabilityInitAction, CapabilityAddAction, the enable and
     disable actions, and /routingObjectExpand.do opening a level): session CapabilityTree holds the
     document flow contexts (RoutingObjectRefInfo), the partner's capabilities (CapabilityInfo) and
     the opened ones with their children (ObjectListWrapper). --%>
<bcg:module id="channel-module"/>
<%!
    /** Writes the tree's items as nested lists, with the links of each. */
    static void tree(JspWriter out, String ctx, String partner, List items, java.util.Map labels) throws java.io.IOException {
        out.println("<ul>");
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            List children = null;
            if (item instanceof ObjectListWrapper) {
                children = ((ObjectListWrapper) item).getItemList();
                item = ((ObjectListWrapper) item).getObj();
            }
            out.print("<li>");
            if (item instanceof CapabilityInfo) {
                CapabilityInfo c = (CapabilityInfo) item;
                out.print(c.getRoutingRefName() + " - " + labels.get("role." + c.getRoleTypeCd()) + ", "
                    + labels.get(c.getEnabledFlg() ? "enabled" : "disabled") + " <a href=\"" + ctx
                    + (c.getEnabledFlg() ? "/capabilityDisable.do" : "/capabilityEnable.do") + "?capabilityId="
                    + c.getCapabilityId() + partner + "\">" + labels.get(c.getEnabledFlg() ? "disable" : "enable") + "</a>");
                for (int role = 1; role <= 3; role++) {
                    if (role != c.getRoleTypeCd()) {
                        out.print(" <a href=\"" + ctx + "/capabilityUpdate.do?capabilityId=" + c.getCapabilityId() + "&amp;roleTypeCd="
                            + role + partner + "\">" + labels.get("update." + role) + "</a>");
                    }
                }
                out.print(" <a href=\"" + ctx + "/capabilityEditAttributes.do?capabilityId=" + c.getCapabilityId() + partner + "\">"
                    + labels.get("attributes") + "</a>");
                if (children == null) {
                    out.print(" <a href=\"" + ctx + "/routingObjectExpand.do?routingRefId=" + c.getRoutingObjRefId()
                        + "&amp;listName=CapabilityTree&amp;actionMapping=capability-mgmt-screen" + partner + "\">" + labels.get("open") + "</a>");
                }
            } else if (item instanceof RoutingObjectRefInfo) {
                RoutingObjectRefInfo r = (RoutingObjectRefInfo) item;
                out.print(r.getRoutingObjName() + " -");
                for (int role = 1; role <= 3; role++) {
                    out.print(" <a href=\"" + ctx + "/capabilityAdd.do?routingRefId=" + r.getRoutingObjRefId()
                        + "&amp;roleTypeCd=" + role + partner + "\">" + labels.get("add." + role) + "</a>");
                }
                if (children == null) {
                    out.print(" <a href=\"" + ctx + "/routingObjectExpand.do?routingRefId=" + r.getRoutingObjRefId()
                        + "&amp;listName=CapabilityTree&amp;actionMapping=capability-mgmt-screen" + partner + "\">" + labels.get("open") + "</a>");
                }
            }
            if (children != null) {
                tree(out, ctx, partner, children, labels);
            }
            out.println("</li>");
        }
        out.println("</ul>");
    }
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="capability.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="capability.title"/></h2>
<p><a href="<%= request.getContextPath() %>/channelInit.do"><bean:message key="channel.title"/></a></p>
<html:errors/>
<% List partners = (List) session.getAttribute("partnersList");
   Object listed = new com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility().getPartnerId((com.ibm.bcg.shared.ClientInfo) session.getAttribute("clientInfo"), request, session);
   if (partners != null) { %>
<form action="<%= request.getContextPath() %>/capabilityInit.do" method="get">
  <bean:message key="capability.partner"/> <select name="partnerId">
<%   for (int i = 0; i < partners.size(); i++) {
         com.ibm.bcg.consoleEJB.partner.PartnerInfo p = (com.ibm.bcg.consoleEJB.partner.PartnerInfo) partners.get(i); %>
    <option value="<%= p.getPartnerId() %>"<%= p.getPartnerId().equals(listed) ? " selected" : "" %>><%= p.getPartnerName() %></option>
<%   } %>
  </select> <input type="submit" value="<bean:message key="capability.show"/>"/>
</form>
<% } %>
<%  java.util.Map labels = new java.util.HashMap();
    org.apache.struts.util.MessageResources messages = (org.apache.struts.util.MessageResources)
        request.getAttribute(org.apache.struts.Globals.MESSAGES_KEY);
    java.util.Locale locale = (java.util.Locale) session.getAttribute(org.apache.struts.Globals.LOCALE_KEY);
    String[] keys = { "role.1", "role.2", "role.3", "enabled", "disabled", "enable", "disable", "open", "add.1", "add.2", "add.3", "update.1", "update.2", "update.3", "attributes" };
    for (int i = 0; i < keys.length; i++) {
        labels.put(keys[i], messages.getMessage(locale, "capability." + keys[i]));
    }
    List items = (List) session.getAttribute("CapabilityTree");
    if (items != null) {
        tree(out, request.getContextPath(), listed == null ? "" : "&amp;partnerId=" + listed, items, labels);
    } %>
</body>
</html>
