<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.workflow.WorkflowInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The actions (user-defined workflows) a connection may run: the session's workflowResultsList.
     workflowUnderUse names one that was not deleted because a connection uses it. --%>
<bcg:module id="routingobject-module"/>
<% String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="workflow.list.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="workflow.list.title"/></h2>
<html:errors/>
<% if (request.getAttribute("workflowUnderUse") != null) { %>
<p class="error"><bean:message key="workflow.error.underUse" arg0="<%= String.valueOf(request.getAttribute(\"workflowUnderUse\")) %>"/></p>
<% } %>
<p><html:link action="/workflowNew"><bean:message key="workflow.new"/></html:link></p>
<table border="1">
  <tr><th><bean:message key="workflow.name"/></th><th><bean:message key="routing.enabled"/></th><th></th></tr>
<% List list = (List) session.getAttribute("workflowResultsList");
   for (int i = 0; list != null && i < list.size(); i++) {
       WorkflowInfo w = (WorkflowInfo) list.get(i); %>
  <tr><td><a href="<%= ctx %>/workflowEdit.do?workflowId=<%= w.getWorkflowId() %>"><%= w.getWorkflowDisplayName() %></a></td>
      <td><%= w.getEnabledFlg() %></td>
      <td><a href="<%= ctx %>/workflowWhereUsed.do?workflowId=<%= w.getWorkflowId() %>"><bean:message key="workflow.whereUsed"/></a> |
          <a href="<%= ctx %>/workflowDelete.do?workflowId=<%= w.getWorkflowId() %>&amp;workflowDisplayName=<%= java.net.URLEncoder.encode(String.valueOf(w.getWorkflowDisplayName()), "UTF-8") %>"><bean:message key="workflow.delete"/></a></td></tr>
<% } %>
</table>
</body>
</html>
