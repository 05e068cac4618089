<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.handler.HandlerInfo,com.ibm.bcg.consoleUI.forms.WorkflowForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- An action (user-defined workflow): new (WorkflowNewAction, posted to WorkflowCreateAction) or
     opened (WorkflowEditAction / WorkflowSaveAction, posted to WorkflowSaveAction). Its handlers
     are the session's WF_CFG_HANDLER_LIST, in the order of the handler ids typed
     (HandlerSelectionUtil's instance "wf"); WF_AVL_HANDLER_LIST are the others. --%>
<bcg:module id="routingobject-module"/>
<%
    WorkflowForm form = (WorkflowForm) session.getAttribute("workflowForm");
    boolean create = form == null || form.getWorkflowId() == null || form.getWorkflowId().length() == 0;
    List configured = (List) session.getAttribute("WF_CFG_HANDLER_LIST");
    List available = (List) session.getAttribute("WF_AVL_HANDLER_LIST");
    StringBuilder order = new StringBuilder();
    for (int i = 0; configured != null && i < configured.size(); i++) {
        order.append(i == 0 ? "" : ";").append(((HandlerInfo) configured.get(i)).getId());
    }
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="workflow.edit.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="workflow.edit.title"/></h2>
<html:errors/>
<html:form action="<%= create ? \"/workflowCreate\" : \"/workflowSave\" %>">
  <html:hidden property="workflowId"/>
  <table>
    <tr><td><bean:message key="workflow.name"/></td><td><html:text property="workflowDisplayName"/></td></tr>
    <tr><td><bean:message key="routing.enabled"/></td><td><html:checkbox property="enabledFlg" value="true"/></td></tr>
  </table>
  <h3><bean:message key="workflow.handlers.configured"/></h3>
  <ol>
<% for (int i = 0; configured != null && i < configured.size(); i++) {
       HandlerInfo h = (HandlerInfo) configured.get(i); %>
    <li><%= h.getId() %>: <%= h.getHandlerClassName() %></li>
<% } %>
  </ol>
  <h3><bean:message key="workflow.handlers.available"/></h3>
  <ul>
<% for (int i = 0; available != null && i < available.size(); i++) {
       HandlerInfo h = (HandlerInfo) available.get(i); %>
    <li><%= h.getId() %>: <%= h.getHandlerClassName() %></li>
<% } %>
  </ul>
  <input type="hidden" name="instanceNames" value="wf"/>
  <input type="hidden" name="wf_configuredHandlerKey" value="WF_CFG_HANDLER_LIST"/>
  <input type="hidden" name="wf_availableHandlerKey" value="WF_AVL_HANDLER_LIST"/>
  <bean:message key="workflow.handlers.order"/> <input type="text" name="wf_configuredHandlers" value="<%= order %>" size="40"/>
<%  String[] points = { "wf" }, handlerKeys = { "WF_CFG_HANDLER_LIST" };
    String ctx = request.getContextPath(), handlerParentView = "/jsp/workflow/workflowEdit.jsp", handlerModule = "handler-action-module"; %>
<%@ include file="/jsp/handler/handlerSelection.jspf" %>
  <html:submit><bean:message key="routing.save"/></html:submit>
</html:form>
<p><html:link action="/workflowList"><bean:message key="workflow.list.title"/></html:link></p>
</body>
</html>
