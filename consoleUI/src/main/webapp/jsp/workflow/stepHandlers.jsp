<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.handler.HandlerInfo,com.ibm.bcg.consoleUI.forms.FixedWorkflowStepForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The handlers of a configurable fixed workflow step: configuredHandlersList (tried in order)
     and the other handlers allHandlersList. In edit mode the order of the handler ids typed is
     posted (HandlerSelectionUtil's instance "step") to StepHandlersSaveAction; ERROR_STATUS tells
     of a save that failed. --%>
<bcg:module id="routingobject-module"/>
<%
    FixedWorkflowStepForm form = (FixedWorkflowStepForm) session.getAttribute("fixedWorkflowStepForm");
    boolean edit = form != null && "readwrite".equals(form.getMode());
    List configured = (List) session.getAttribute("configuredHandlersList");
    List all = (List) session.getAttribute("allHandlersList");
    StringBuilder order = new StringBuilder();
    for (int i = 0; configured != null && i < configured.size(); i++) {
        order.append(i == 0 ? "" : ";").append(((HandlerInfo) configured.get(i)).getId());
    }
    boolean failed = "true".equals(session.getAttribute("ERROR_STATUS"));
    session.removeAttribute("ERROR_STATUS");
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="workflow.step.handlers"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="workflow.step.handlers"/>: <%= form == null ? "" : form.getStepId() %></h2>
<p><%= form == null ? "" : form.getStepName() %></p>
<% if (failed) { %><p class="error"><bean:message key="workflow.step.saveFailed"/></p><% } %>
<h3><bean:message key="workflow.handlers.configured"/></h3>
<ol>
<% for (int i = 0; configured != null && i < configured.size(); i++) {
       HandlerInfo h = (HandlerInfo) configured.get(i); %>
  <li><%= h.getId() %>: <%= h.getHandlerClassName() %></li>
<% } %>
</ol>
<h3><bean:message key="workflow.handlers.available"/></h3>
<ul>
<% for (int i = 0; all != null && i < all.size(); i++) {
       HandlerInfo h = (HandlerInfo) all.get(i); %>
  <li><%= h.getId() %>: <%= h.getHandlerClassName() %></li>
<% } %>
</ul>
<% if (edit) { %>
<html:form action="/fixedWorkflowStepSave">
  <html:hidden property="stepId"/>
  <input type="hidden" name="instanceNames" value="step"/>
  <input type="hidden" name="step_configuredHandlerKey" value="configuredHandlersList"/>
  <input type="hidden" name="step_availableHandlerKey" value="allHandlersList"/>
  <bean:message key="workflow.handlers.order"/> <input type="text" name="step_configuredHandlers" value="<%= order %>" size="40"/>
  <html:submit><bean:message key="routing.save"/></html:submit>
</html:form>
<% } else if (form != null) { %>
<p><a href="<%= request.getContextPath() %>/fixedWorkflowStepEdit.do?stepId=<%= form.getStepId() %>"><bean:message key="routing.edit"/></a>
 | <a href="<%= request.getContextPath() %>/fixedWorkflow<%= "2".equals(form.getWorkflowType()) ? "Outbound" : "Inbound" %>.do"><bean:message key="workflow.fixed.steps"/></a></p>
<% } %>
</body>
</html>
