<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.vtt.VttProcess" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The virtual test partner's open processes (VttProcessesAction): session "vttProcessList"; each
     opens its first document, is answered by an upload, or is deleted. --%>
<bcg:module id="vtt-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="vtt.processes"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<p class="tabs"><a href="<%= request.getContextPath() %>/vttUploadInit.do"><bean:message key="vtt.upload"/></a> |
  <a href="<%= request.getContextPath() %>/vttProcesses.do"><bean:message key="vtt.processes"/></a></p>
<h2><bean:message key="vtt.processes"/></h2>
<html:errors/>
<table border="1">
  <tr><th><bean:message key="rnprocess.instanceId"/></th><th><bean:message key="vtt.initDuns"/></th><th></th><th></th></tr>
<% List processes = (List) session.getAttribute("vttProcessList");
   for (int i = 0; processes != null && i < processes.size(); i++) {
       VttProcess p = (VttProcess) processes.get(i);
       String pid = java.net.URLEncoder.encode(String.valueOf(p.getProcessInstanceId()), "UTF-8");
       String duns = java.net.URLEncoder.encode(String.valueOf(p.getInitDunsNbr()), "UTF-8"); %>
  <tr><td><a href="<%= request.getContextPath() %>/vttDocDetail.do?chId=<%= p.getChorId() %>&amp;busId=<%= duns %>&amp;procId=<%= pid %>"><%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(p.getProcessInstanceId())) %></a></td>
      <td><%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(p.getInitDunsNbr())) %></td>
      <td><a href="<%= request.getContextPath() %>/vttUploadInit.do?response=true&amp;processInstanceId=<%= pid %>&amp;initDuns=<%= duns %>&amp;initActivity=<%= java.net.URLEncoder.encode(String.valueOf(p.getActivityId()), "UTF-8") %>"><bean:message key="vtt.respond"/></a></td>
      <td><a href="<%= request.getContextPath() %>/vttDelete.do?procId=<%= java.net.URLEncoder.encode(p.getChorId() + " " + p.getInitDunsNbr() + " " + p.getProcessInstanceId(), "UTF-8") %>"><bean:message key="vtt.delete"/></a></td></tr>
<% } %>
</table>
</body>
</html>
