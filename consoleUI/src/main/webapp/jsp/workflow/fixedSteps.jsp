<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.fixedWorkflow.FixedWorkflowStepInfo,com.ibm.bcg.consoleEJB.handler.HandlerInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The steps of the inbound (workflowType 1) or outbound (2) fixed workflow, in order, with the
     handlers of each (the session's fixedWorkflowSteps); a configurable step opens its handlers. --%>
<bcg:module id="routingobject-module"/>
<% String type = (String) session.getAttribute("workflowType"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="workflow.fixed.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="<%= \"2\".equals(type) ? \"workflow.fixed.outbound\" : \"workflow.fixed.inbound\" %>"/></h2>
<table border="1">
  <tr><th><bean:message key="workflow.step"/></th><th><bean:message key="workflow.step.class"/></th><th><bean:message key="workflow.handlers"/></th></tr>
<% List steps = (List) session.getAttribute("fixedWorkflowSteps");
   for (int i = 0; steps != null && i < steps.size(); i++) {
       FixedWorkflowStepInfo s = (FixedWorkflowStepInfo) steps.get(i);
       List handlers = s.getConfiguredHandlers(); %>
  <tr><td><% if (s.getConfiguarableFlag()) { %><a href="<%= request.getContextPath() %>/fixedWorkflowStepView.do?stepId=<%= s.getFixedWorkflowStepId() %>"><%= s.getFixedWorkflowStepId() %></a><% } else { %><%= s.getFixedWorkflowStepId() %><% } %></td>
      <td><%= s.getClassName() %></td>
      <td><% for (int j = 0; handlers != null && j < handlers.size(); j++) { %><%= ((HandlerInfo) handlers.get(j)).getHandlerClassName() %><br/><% } %></td></tr>
<% } %>
</table>
</body>
</html>
