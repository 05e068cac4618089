<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The system administration screens' own navigation, included by each of them. --%>
<% String ctx = request.getContextPath();
   String[] pages = { "adminCommon", "adminConsoleGeneral", "adminConsoleJms", "adminConsoleEdi", "adminConsoleVtp",
       "adminConsoleSecurity", "adminArchiver", "adminUPDI", "adminDocMgrAlert", "adminDocMgrAsStateEngine",
       "adminDocMgrBpeMain", "adminDocMgrBpeSignal", "adminDocMgrBpeSync", "adminDocMgrDelivery", "adminDocMgrEbms",
       "adminDocMgrEventGeneral", "adminDocMgrJms", "adminDocMgrOthers", "adminDocMgrPackaging", "adminDocMgrRm",
       "adminDocMgrRn", "adminDocMgrSecurity", "adminReceiverDir", "adminReceiverJms", "adminReceiverManager",
       "adminReceiverOthers", "adminReceiverSync", "adminSponsorEngine", "adminSummaryEngine" }; %>
<p class="tabs">
<% for (int i = 0; i < pages.length; i++) { %>
  <a href="<%= ctx %>/<%= pages[i] %>View.do"><bean:message key='<%= "sysadmin.title." + pages[i] %>'/></a> |
<% } %>
  <a href="<%= ctx %>/docMgrAdminInit.do"><bean:message key="sysadmin.title.docMgrAdmin"/></a> |
  <a href="<%= ctx %>/publicApiInfoInit.do"><bean:message key="sysadmin.title.publicApi"/></a> |
  <a href="<%= ctx %>/publishingInit.do"><bean:message key="sysadmin.title.publishing"/></a> |
  <a href="<%= ctx %>/summaryServiceInit.do"><bean:message key="sysadmin.title.summaryService"/></a> |
  <a href="<%= ctx %>/consoleAdminInit.do"><bean:message key="sysadmin.title.consoleAdmin"/></a> |
  <a href="<%= ctx %>/localeList.do"><bean:message key="sysadmin.title.locales"/></a>
</p>
