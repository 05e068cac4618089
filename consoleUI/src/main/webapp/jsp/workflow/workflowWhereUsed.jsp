<%@ page contentType="text/html;charset=UTF-8" import="java.util.List" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Where an action is used: the partners (partnerMap) and transform maps (transformMap) of the
     connections that run it. --%>
<bcg:module id="routingobject-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="workflow.whereUsed"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="workflow.whereUsed"/>: <bean:write name="workflowForm" property="workflowDisplayName" ignore="true"/></h2>
<html:errors/>
<% String[] keys = { "partnerMap", "transformMap" };
   for (int k = 0; k < keys.length; k++) {
       List list = (List) request.getAttribute(keys[k]); %>
<h3><bean:message key="<%= \"workflow.whereUsed.\" + keys[k] %>"/></h3>
<ul>
<%     for (int i = 0; list != null && i < list.size(); i++) { %>
  <li><%= list.get(i) %></li>
<%     }
       if (list == null || list.isEmpty()) { %><li><bean:message key="workflow.whereUsed.none"/></li><% } %>
</ul>
<% } %>
<p><html:link action="/workflowList"><bean:message key="workflow.list.title"/></html:link></p>
</body>
</html>
