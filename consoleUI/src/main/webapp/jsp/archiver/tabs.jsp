<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The archiver screens' own navigation, included by each of them. --%>
<% String ctx = request.getContextPath(); %>
<p class="tabs">
  <a href="<%= ctx %>/archiverConfigInit.do"><bean:message key="archiver.title.config"/></a> |
  <a href="<%= ctx %>/archiverReportInit.do"><bean:message key="archiver.title.report"/></a> |
  <a href="<%= ctx %>/archiverRestoreInit.do"><bean:message key="archiver.title.restore"/></a> |
  <a href="<%= ctx %>/archiverSearchRestoreInit.do"><bean:message key="archiver.title.searchRestore"/></a>
</p>
