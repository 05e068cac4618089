<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.document.DocumentError" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A document's validation errors (DocumentValidationAction): session "validationErrorsList". --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="document.validation.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<h2><bean:message key="document.validation.title"/></h2>
<p><bean:message key="eventlog.activityId"/>: <bean:write name="DocumentForm" property="activityId"/></p>
<table border="1">
  <tr><th><bean:message key="document.validation.field"/></th><th><bean:message key="document.validation.value"/></th><th><bean:message key="document.validation.error"/></th></tr>
<% List errors = (List) session.getAttribute("validationErrorsList");
   for (int i = 0; errors != null && i < errors.size(); i++) {
       DocumentError e = (DocumentError) errors.get(i); %>
  <tr><td><%= e.getField() %></td><td><%= e.getValue() %></td><td><%= e.getError() %></td></tr>
<% } %>
</table>
<% com.ibm.bcg.consoleUI.forms.DocumentForm doc = (com.ibm.bcg.consoleUI.forms.DocumentForm) session.getAttribute("DocumentForm");
   if (doc != null && doc.getFromVuid() != null && doc.getFromVuid().length() > 0) { %>
<p><a href="<%= request.getContextPath() %>/highlightedRawMessage.do?activityId=<%= java.net.URLEncoder.encode(String.valueOf(doc.getActivityId()), "UTF-8") %>&amp;vuid=<%= java.net.URLEncoder.encode(doc.getFromVuid(), "UTF-8") %>"><bean:message key="document.gap.title"/></a></p>
<% } %>
<p><a href="<%= request.getContextPath() %>/documentDetail.do?activityId=<bean:write name="DocumentForm" property="activityId"/>"><bean:message key="document.back.detail"/></a></p>
</body>
</html>
