<%@ page contentType="text/html;charset=UTF-8" import="java.util.List" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A document's raw message (RawMessageAction), or it with its validation errors highlighted
     (HighlightedRawMessageAction): session "message" (already made HTML-safe by the action),
     "httpHeader" and "encodingTypes"; DocumentForm's encoding; request parameter vuid. --%>
<bcg:module id="viewer-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="document.raw.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/viewers/viewerTabs.jsp"/>
<% String rawVuid = request.getParameter("vuid") == null ? "" : request.getParameter("vuid"); %>
<h2><bean:message key="document.raw.title"/> <%= org.apache.struts.util.ResponseUtils.filter(rawVuid) %></h2>
<html:form action="/rawMessage">
  <html:hidden property="activityId"/>
  <input type="hidden" name="vuid" value="<%= org.apache.struts.util.ResponseUtils.filter(rawVuid) %>"/>
  <bean:message key="document.raw.encoding"/>
  <html:select property="encoding">
    <html:option value=""><bean:message key="document.raw.detect"/></html:option>
    <% List encodings = (List) session.getAttribute("encodingTypes");
       for (int i = 0; encodings != null && i < encodings.size(); i++) { %>
    <html:option value="<%= String.valueOf(encodings.get(i)) %>"><%= encodings.get(i) %></html:option>
    <% } %>
  </html:select>
  <html:submit><bean:message key="document.raw.show"/></html:submit>
  <a href="<%= request.getContextPath() %>/documentCopy.do?vuid=<%= java.net.URLEncoder.encode(rawVuid, "UTF-8") %>"><bean:message key="document.raw.download"/></a>
</html:form>
<% if (session.getAttribute("httpHeader") != null) { %>
<h3><bean:message key="document.raw.headers"/></h3>
<pre><%= session.getAttribute("httpHeader") %></pre>
<% } %>
<h3><bean:message key="document.raw.message"/></h3>
<div class="rawmessage"><%= session.getAttribute("message") == null ? "" : session.getAttribute("message") %></div>
<p><a href="<%= request.getContextPath() %>/documentDetail.do?activityId=<bean:write name="DocumentForm" property="activityId"/>"><bean:message key="document.back.detail"/></a></p>
</body>
</html>
