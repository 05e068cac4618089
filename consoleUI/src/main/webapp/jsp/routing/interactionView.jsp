<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.workflow.WorkflowInfo,com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo,com.ibm.bcg.consoleUI.forms.ValidInteractForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- An interaction (ValidInteractViewAction: the session's validInteractForm) with the action it
     runs (workflowList) and its transform map (transformMapList, the maps of its pair of
     contexts), changed through ValidInteractUpdateAction. --%>
<bcg:module id="routingobject-module"/>
<% ValidInteractForm form = (ValidInteractForm) session.getAttribute("validInteractForm"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="interact.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="interact.title"/>: <%= form == null ? "" : form.getIcontext() + " \u2192 " + form.getRcontext() %></h2>
<html:errors/>
<% if (form != null) { %>
<html:form action="/validInteractUpdate">
  <html:hidden property="validObjInteractId"/>
  <table>
    <tr><td><bean:message key="interact.action"/></td><td><select name="workflowId"><option value=""></option>
<% List workflows = (List) session.getAttribute("workflowList");
   for (int i = 0; workflows != null && i < workflows.size(); i++) {
       WorkflowInfo w = (WorkflowInfo) workflows.get(i);
       String id = String.valueOf(w.getWorkflowId()); %>
      <option value="<%= id %>" <%= id.equals(form.getWorkflowId()) ? "selected" : "" %>><%= w.getWorkflowDisplayName() %></option>
<% } %></select></td></tr>
    <tr><td><bean:message key="interact.map"/></td><td><select name="transformMapId"><option value=""></option>
<% List maps = (List) session.getAttribute("transformMapList");
   for (int i = 0; maps != null && i < maps.size(); i++) {
       TransformMapInfo m = (TransformMapInfo) maps.get(i);
       String id = String.valueOf(m.getTransformMapId()); %>
      <option value="<%= id %>" <%= id.equals(form.getTransformMapId()) ? "selected" : "" %>><%= m.getTransformMapFilename() %></option>
<% } %></select></td></tr>
  </table>
  <html:submit><bean:message key="routing.save"/></html:submit>
</html:form>
<% } %>
</body>
</html>
