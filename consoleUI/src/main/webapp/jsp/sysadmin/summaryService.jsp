<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- summaryService (request summaryServiceForm): read-only, or in edit mode the fields its save action reads. --%>
<bcg:module id="systemadmin-module"/>
<% boolean editing = !"readonly".equalsIgnoreCase(((com.ibm.bcg.consoleUI.forms.SummaryServiceForm) request.getAttribute("summaryServiceForm")).getMode()); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="sysadmin.title.summaryService"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/sysadmin/tabs.jsp"/>
<h2><bean:message key="sysadmin.title.summaryService"/></h2>
<html:errors/>
<% if (!editing) { %>
<p><a href="<%= request.getContextPath() %>/summaryServiceEdit.do?mode=readwrite"><bean:message key="sysadmin.edit"/></a></p>
<% } %>
<html:form action="/summaryServiceInfoSave">
<table border="1">
  <tr><td><bean:message key="sysadmin.summaryService.processingInterval"/></td><td>
    <% if (editing) { %>
<html:text property="processingInterval" size="60"/>
    <% } else { %><bean:write name="summaryServiceForm" property="processingInterval" ignore="true"/><% } %></td></tr>
</table>
<% if (editing) { %>
<p><html:submit><bean:message key="sysadmin.save"/></html:submit> <a href="<%= request.getContextPath() %>/summaryServiceInit.do"><bean:message key="sysadmin.cancel"/></a></p>
<% } %>
</html:form>
</body>
</html>
