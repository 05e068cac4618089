<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.document.Node,com.ibm.bcg.consoleEJB.document.DocumentInfo,com.ibm.bcg.consoleEJB.eventLog.EventLogInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- One document (DocumentDetailAction): DocumentForm, its events in session "docEvents" and the
     related documents in session "associatedDocList". --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="document.detail.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<h2><bean:message key="document.detail.title"/></h2>
<html:errors/>
<% if ("true".equals(request.getAttribute("stopSubmitted"))) { %><p><bean:message key="document.stop.submitted"/></p><% } %>
<% com.ibm.bcg.consoleUI.forms.DocumentForm detail = (com.ibm.bcg.consoleUI.forms.DocumentForm) session.getAttribute("DocumentForm");
   String detailAct = java.net.URLEncoder.encode(String.valueOf(detail.getActivityId()), "UTF-8"); %>
<table>
  <tr><td><bean:message key="eventlog.activityId"/></td><td><bean:write name="DocumentForm" property="activityId"/></td></tr>
  <tr><td><bean:message key="document.received"/></td><td><bean:write name="DocumentForm" property="receivedTimestamp"/></td></tr>
  <tr><td><bean:message key="document.status"/></td><td><bean:message key='<%= "document.state." + ((com.ibm.bcg.consoleUI.forms.DocumentForm) session.getAttribute("DocumentForm")).getEndState() %>'/>
      <bean:write name="DocumentForm" property="endStateTimestamp"/></td></tr>
  <tr><td><bean:message key="document.fromPartner"/></td><td><bean:write name="DocumentForm" property="fromPartnerName"/></td></tr>
  <tr><td><bean:message key="document.toPartner"/></td><td><bean:write name="DocumentForm" property="toPartnerName"/></td></tr>
  <tr><td><bean:message key="document.protocol"/></td><td><bean:write name="DocumentForm" property="fromProtocol"/> <bean:write name="DocumentForm" property="fromProtocolVersion"/>
      / <bean:write name="DocumentForm" property="toProtocol"/> <bean:write name="DocumentForm" property="toProtocolVersion"/></td></tr>
  <tr><td><bean:message key="document.process"/></td><td><bean:write name="DocumentForm" property="fromProcessCd"/> <bean:write name="DocumentForm" property="fromProcessVersion"/>
      / <bean:write name="DocumentForm" property="toProcessCd"/> <bean:write name="DocumentForm" property="toProcessVersion"/></td></tr>
  <tr><td><bean:message key="document.docId"/></td><td><bean:write name="DocumentForm" property="tpDocId"/></td></tr>
  <tr><td><bean:message key="document.vuids"/></td><td>
<% String[] vuids = { detail.getFromVuid(), detail.getToVuid() };
   for (int v = 0; v < vuids.length; v++) {
       if (vuids[v] == null || vuids[v].length() == 0) continue; %>
      <a href="<%= request.getContextPath() %>/rawMessage.do?activityId=<%= detailAct %>&amp;vuid=<%= java.net.URLEncoder.encode(vuids[v], "UTF-8") %>" title="<bean:message key="document.raw.title"/>"><%= vuids[v] %></a>
<% } %></td></tr>
</table>
<% if ("0".equals(detail.getEndState())) { %>
<html:form action="/documentStopInProgress">
  <input type="hidden" name="activityId" value="<bean:write name="DocumentForm" property="activityId"/>"/>
  <input type="hidden" name="toVuid" value="<bean:write name="DocumentForm" property="toVuid"/>"/>
  <input type="hidden" name="statusCd" value="0"/>
  <html:submit><bean:message key="document.stop"/></html:submit>
</html:form>
<% } else if (detail.getFromVuid() != null && detail.getFromVuid().length() > 0) { %>
<html:form action="/documentSearch">
  <input type="hidden" name="resendIds" value="<bean:write name="DocumentForm" property="activityId"/>|<%= detail.getToVuid() == null || detail.getToVuid().length() == 0 ? detail.getFromVuid() : detail.getToVuid() %>"/>
  <html:submit><bean:message key="document.resend"/></html:submit>
</html:form>
<% } %>
<logic:equal name="DocumentForm" property="hasValidationErrors" value="true">
  <p><a href="<%= request.getContextPath() %>/documentValidation.do?activityId=<bean:write name="DocumentForm" property="activityId"/>"><bean:message key="document.validation.title"/></a></p>
</logic:equal>
<h3><bean:message key="document.events"/></h3>
<table border="1">
  <tr><th><bean:message key="eventlog-detail.header.timestamp"/></th><th><bean:message key="eventlog.eventCd"/></th><th><bean:message key="eventlog-detail.header.eventName"/></th></tr>
<% List events = (List) session.getAttribute("docEvents");
   for (int i = 0; events != null && i < events.size(); i++) {
       EventLogInfo e = (EventLogInfo) events.get(i); %>
  <tr><td><a href="<%= request.getContextPath() %>/eventLogDetail.do?eventId=<%= java.net.URLEncoder.encode(e.getEventId(), "UTF-8") %>"><%= e.getTimestamp() %></a></td>
      <td><%= e.getEventCode() %></td><td><%= e.getEventName() == null ? "" : e.getEventName() %></td></tr>
<% } %>
</table>
<% List related = (List) session.getAttribute("associatedDocList");
   if (related != null) { %>
<h3><bean:message key="document.related"/></h3>
<ul>
<%   for (int i = 0; i < related.size(); i++) {
         DocumentInfo d = (DocumentInfo) related.get(i); %>
  <li><a href="<%= request.getContextPath() %>/documentDetail.do?activityId=<%= java.net.URLEncoder.encode(d.getActivityId(), "UTF-8") %>"><%= d.getReceivedTimestamp() %> <%= d.getFromProcessCd() == null ? "" : d.getFromProcessCd() %></a></li>
<%   } %>
</ul>
<% } %>
<%!
    /** A tree of documents (ChildTree / ParentTree): each node opens, expands or collapses. */
    private void tree(javax.servlet.jsp.JspWriter out, Node n, String ctx, String base, String expand, String collapse)
            throws java.io.IOException {
        String id = java.net.URLEncoder.encode(n.getActivityId(), "UTF-8");
        out.print("<li><a href=\"" + ctx + "/documentDetail.do?activityId=" + id + "\">"
            + org.apache.struts.util.ResponseUtils.filter(String.valueOf(n.getDocumentInfo().getReceivedTimestamp())) + " "
            + org.apache.struts.util.ResponseUtils.filter(String.valueOf(n.getDocumentInfo().getFromProcessCd())) + "</a>");
        if (!n.isLeaf()) {
            out.print(" <a href=\"" + ctx + (n.isExpand() ? collapse : expand) + "?" + base + "&amp;currentVUID=" + id + "\">"
                + (n.isExpand() ? "[-]" : "[+]") + "</a>");
        }
        if (n.isExpand() && n.getChilds() != null && !n.getChilds().isEmpty()) {
            out.print("<ul>");
            for (int i = 0; i < n.getChilds().size(); i++) {
                tree(out, (Node) n.getChilds().get(i), ctx, base, expand, collapse);
            }
            out.print("</ul>");
        }
        out.print("</li>");
    }
%>
<% String treeBase = "activityId=" + detailAct + "&amp;vuid=" + detailAct; %>
<p><a href="<%= request.getContextPath() %>/documentChild.do?<%= treeBase %>&amp;documentFlow=101"><bean:message key="document.tree.children"/></a> |
   <a href="<%= request.getContextPath() %>/documentParent.do?<%= treeBase %>&amp;parentDocumentFlow=101"><bean:message key="document.tree.parents"/></a></p>
<% Node childTree = (Node) session.getAttribute("ChildTree");
   if (childTree != null) { %>
<h3><bean:message key="document.tree.children"/></h3>
<ul><% tree(out, childTree, request.getContextPath(), treeBase, "/documentExpand.do", "/documentCollapse.do"); %></ul>
<% }
   Node parentTree = (Node) session.getAttribute("ParentTree");
   if (parentTree != null) { %>
<h3><bean:message key="document.tree.parents"/></h3>
<ul><% tree(out, parentTree, request.getContextPath(), treeBase, "/documentParentExpand.do", "/documentParentCollapse.do"); %></ul>
<% } %>
<p><a href="<%= request.getContextPath() %>/document.do"><bean:message key="document.back"/></a></p>
</body>
</html>
