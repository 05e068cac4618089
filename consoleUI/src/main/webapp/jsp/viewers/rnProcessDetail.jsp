<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.rnProcess.RNDocumentInfo,com.ibm.bcg.consoleEJB.document.DocumentInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- One RosettaNet process (RNProcessDetailAction): session "rnProcesses" (the process),
     "processDocs" (its documents, oldest first) and "associatedDocList". --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="rnprocess.detail.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<h2><bean:message key="rnprocess.detail.title"/></h2>
<% List processes = (List) session.getAttribute("rnProcesses");
   if (processes != null && !processes.isEmpty()) {
       RNDocumentInfo p = (RNDocumentInfo) processes.get(0); %>
<p><%= org.apache.struts.util.ResponseUtils.filter(p.getFromProcessCd()) %>: <bean:message key="rnprocess.instanceId"/>
   <%= org.apache.struts.util.ResponseUtils.filter(p.getProcessInstanceId()) %></p>
<% } %>
<h3><bean:message key="docpkg.documents"/></h3>
<ul>
<% List docs = (List) session.getAttribute("processDocs");
   for (int i = 0; docs != null && i < docs.size(); i++) {
       RNDocumentInfo d = (RNDocumentInfo) docs.get(i); %>
  <li><a href="<%= request.getContextPath() %>/documentDetail.do?activityId=<%= java.net.URLEncoder.encode(d.getActivityId(), "UTF-8") %>"><%= d.getReceivedTimestamp() %></a>
      <%= org.apache.struts.util.ResponseUtils.filter(d.getFromProcessCd()) %></li>
<% } %>
</ul>
<% List related = (List) session.getAttribute("associatedDocList");
   if (related != null) { %>
<h3><bean:message key="document.related"/></h3>
<ul>
<%   for (int i = 0; i < related.size(); i++) {
         DocumentInfo d = (DocumentInfo) related.get(i); %>
  <li><a href="<%= request.getContextPath() %>/documentDetail.do?activityId=<%= java.net.URLEncoder.encode(d.getActivityId(), "UTF-8") %>"><%= d.getReceivedTimestamp() %></a></li>
<%   } %>
</ul>
<% } %>
<p><a href="<%= request.getContextPath() %>/rnProcessSearch.do"><bean:message key="rnprocess.back"/></a></p>
</body>
</html>
