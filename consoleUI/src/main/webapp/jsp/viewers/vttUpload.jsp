<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The virtual test partner's upload (VttUploadInitAction, VttUploadAction): a RosettaNet
     service content sent as a test partner's document, as a new request or as the response to
     the open process in session "vtp-response"; after it, session "vuid" of the document sent. --%>
<bcg:module id="vtt-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="vtt.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<p class="tabs"><a href="<%= request.getContextPath() %>/vttUploadInit.do"><bean:message key="vtt.upload"/></a> |
  <a href="<%= request.getContextPath() %>/vttProcesses.do"><bean:message key="vtt.processes"/></a></p>
<h2><bean:message key="vtt.title"/></h2>
<html:errors/>
<% if ("success".equals(request.getParameter("result")) && session.getAttribute("vuid") != null) {
       String vuid = String.valueOf(session.getAttribute("vuid")); %>
<p><bean:message key="vtt.uploaded"/>
   <a href="<%= request.getContextPath() %>/vttDocumentViewer.do?vuid=<%= java.net.URLEncoder.encode(vuid, "UTF-8") %>"><%= org.apache.struts.util.ResponseUtils.filter(vuid) %></a></p>
<% } %>
<% if (session.getAttribute("vtp-response") != null) { %>
<p><bean:message key="vtt.responseTo"/> <%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(session.getAttribute("vtp-response"))) %></p>
<% } %>
<html:form action="/vttUpload" enctype="multipart/form-data">
  <html:file property="doc"/>
  <html:submit><bean:message key="vtt.send"/></html:submit>
</html:form>
</body>
</html>
