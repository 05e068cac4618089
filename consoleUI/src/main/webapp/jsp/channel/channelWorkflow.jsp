<%@ page contentType="text/html;charset=UTF-8" import="java.util.*,com.ibm.bcg.consoleEJB.channel.*,com.ibm.bcg.consoleEJB.workflow.WorkflowInfo,com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A connection's action and transformation map (ChannelEditWorkflowAction,
     ChannelUpdateWorkflowAction): session workFlowChannelInfo, the enabled actions (workflowList)
     and the maps of the connection's two contexts (transformMapList), posted as workFlowId and
     transformMapId. --%>
<bcg:module id="channel-module"/>
<%
    String ctx = request.getContextPath();
    ChannelDInfo channel = (ChannelDInfo) session.getAttribute("workFlowChannelInfo");
    List workflows = (List) session.getAttribute("workflowList");
    List maps = (List) session.getAttribute("transformMapList");
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="channel.workflow.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="channel.workflow.title"/></h2>
<p><a href="<%= ctx %>/channelInit.do"><bean:message key="channel.title"/></a></p>
<html:errors/>
<% if (channel != null) { %>
<p><%= channel.getFromPartnerName() %> &rarr; <%= channel.getToPartnerName() %></p>
<form method="post" action="<%= ctx %>/channelUpdateWorkflow.do">
  <input type="hidden" name="channelId" value="<%= channel.getChannelId() %>"/>
  <table>
    <tr><td><bean:message key="channel.action"/></td><td><select name="workFlowId"><option value=""></option>
<%   for (int i = 0; workflows != null && i < workflows.size(); i++) {
         WorkflowInfo w = (WorkflowInfo) workflows.get(i); %>
      <option value="<%= w.getWorkflowId() %>"<%= w.getWorkflowId().equals(channel.getWorkFlowId()) ? " selected" : "" %>><%= w.getWorkflowName() %></option>
<%   } %>
    </select></td></tr>
    <tr><td><bean:message key="channel.workflow.map"/></td><td><select name="transformMapId"><option value=""></option>
<%   for (int i = 0; maps != null && i < maps.size(); i++) {
         TransformMapInfo m = (TransformMapInfo) maps.get(i); %>
      <option value="<%= m.getTransformMapId() %>"<%= m.getTransformMapId().equals(channel.getTransformMapId()) ? " selected" : "" %>><%= m.getTransformMapFilename() %></option>
<%   } %>
    </select></td></tr>
  </table>
  <input type="submit" value="<bean:message key="channel.save"/>"/>
</form>
<% } %>
</body>
</html>
