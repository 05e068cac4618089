<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The viewers' own navigation, included by each viewer screen. --%>
<p class="tabs">
  <a href="<%= request.getContextPath() %>/documentInit.do"><bean:message key="viewers.tab.documents"/></a> |
  <a href="<%= request.getContextPath() %>/processViewer.do"><bean:message key="rnprocess.title"/></a> |
  <a href="<%= request.getContextPath() %>/docPkgViewerInit.do"><bean:message key="docpkg.title"/></a> |
  <a href="<%= request.getContextPath() %>/b2bProcessViewerInit.do?mode=reset"><bean:message key="ebms.title"/></a> |
  <a href="<%= request.getContextPath() %>/gatewayQueue.do?mode=reset"><bean:message key="gwqueue.title"/></a> |
  <a href="<%= request.getContextPath() %>/eventLogInit.do"><bean:message key="viewers.tab.events"/></a> |
  <a href="<%= request.getContextPath() %>/inbox.do"><bean:message key="viewers.tab.webbox"/></a>
</p>
