<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.partner.PartnerInfo,com.ibm.bcg.consoleEJB.validInteract.*" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Where a document flow context is used (RoutingObjectWhereusedAction): the partners whose
     capabilities use it (b2bPartnerList), the transformation maps of its pairs
     (transformationMapList) and the page of interactions whose chains hold it (InteractionList). --%>
<bcg:module id="routingobject-module"/>
<%!
    private static String html(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<%
    List partners = (List) session.getAttribute("b2bPartnerList");
    List maps = (List) session.getAttribute("transformationMapList");
    List interactions = (List) session.getAttribute("InteractionList");
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="routing.whereused.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="routing.whereused.title"/></h2>
<html:errors/>
<h3><bean:message key="routing.whereused.partners"/></h3>
<ul>
<% for (int i = 0; partners != null && i < partners.size(); i++) { PartnerInfo p = (PartnerInfo) partners.get(i); %>
  <li><%= html(p.getPartnerName()) %> (<%= html(p.getPartnerLogin()) %>)</li>
<% } %>
</ul>
<h3><bean:message key="routing.whereused.maps"/></h3>
<ul>
<% for (int i = 0; maps != null && i < maps.size(); i++) { TransformMapInfo m = (TransformMapInfo) maps.get(i); %>
  <li><%= html(m.getTransformMapFilename()) %>: <%= html(m.getFrRoutingObjRefName()) %> &rarr; <%= html(m.getToRoutingObjRefName()) %></li>
<% } %>
</ul>
<h3><bean:message key="routing.whereused.interactions"/></h3>
<ul>
<% for (int i = 0; interactions != null && i < interactions.size(); i++) { ValidObjInteractInfo v = (ValidObjInteractInfo) interactions.get(i); %>
  <li><a href="<%= request.getContextPath() %>/validInteractWhereused.do?validObjInteractId=<%= v.getValidObjInteractId() %>&amp;whereused=true"><%= html(v.getIcontext()) %> &rarr; <%= html(v.getRcontext()) %></a></li>
<% } %>
</ul>
</body>
</html>
