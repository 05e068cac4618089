<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.workflow.WorkflowInfo,com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A new interaction (ValidInteractNewAction): its source (icontext) and target (rcontext) contexts
     from InitiatorTree and RecipientTree, the action it runs (workflowList) and the transform map
     (transformMapList, the maps of the pair chosen, reloaded with reload=_reload_); posted to
     ValidInteractCreateAction. --%>
<bcg:module id="routingobject-module"/>
<%@ include file="/jsp/routing/contextOptions.jspf" %>
<% com.ibm.bcg.shared.ClientInfo client = (com.ibm.bcg.shared.ClientInfo) session.getAttribute("clientInfo"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="interact.new"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="interact.new"/></h2>
<html:errors/>
<html:form action="/validInteractCreate">
  <input type="hidden" name="option" value=""/>
  <table>
    <tr><td><bean:message key="interact.source"/></td><td><select name="icontext"><option value=""></option><% contextOptions(out, client, (List) session.getAttribute("InitiatorTree"), ""); %></select></td></tr>
    <tr><td><bean:message key="interact.target"/></td><td><select name="rcontext"><option value=""></option><% contextOptions(out, client, (List) session.getAttribute("RecipientTree"), ""); %></select></td></tr>
    <tr><td><bean:message key="interact.action"/></td><td><select name="workflowId"><option value=""></option>
<% List workflows = (List) session.getAttribute("workflowList");
   for (int i = 0; workflows != null && i < workflows.size(); i++) {
       WorkflowInfo w = (WorkflowInfo) workflows.get(i); %>
      <option value="<%= w.getWorkflowId() %>"><%= w.getWorkflowDisplayName() %></option>
<% } %></select></td></tr>
    <tr><td><bean:message key="interact.map"/></td><td><select name="transformMapId"><option value=""></option>
<% List maps = (List) session.getAttribute("transformMapList");
   for (int i = 0; maps != null && i < maps.size(); i++) {
       TransformMapInfo m = (TransformMapInfo) maps.get(i); %>
      <option value="<%= m.getTransformMapId() %>"><%= m.getTransformMapFilename() %></option>
<% } %></select></td></tr>
  </table>
  <html:submit><bean:message key="routing.save"/></html:submit>
</html:form>
</body>
</html>
