<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The viewers' own navigation, included by each viewer screen. --%>
<p class="tabs">
  <a href="<%= request.getContextPath() %>/documentInit.do"><bean:message key="viewers.tab.documents"/></a> |
  <a href="<%= request.getContextPath() %>/processViewer.do"><bean:message key="rnprocess.title"/></a> |
  <a href="<%= request.getContextPath() %>/eventLogInit.do"><bean:message key="viewers.tab.events"/></a>
</p>
