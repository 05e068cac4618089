<%@ page contentType="text/html;charset=UTF-8" import="org.apache.struts.Globals,org.apache.struts.action.ActionMapping" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A property group (the AdminXxxView/AdminXxxSave actions): the mapping's parameter names the
     group's page, whose actions are <page>View and <page>Save. --%>
<bcg:module id="systemadmin-module"/>
<% String groupPage = ((ActionMapping) request.getAttribute(Globals.MAPPING_KEY)).getParameter(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key='<%= "sysadmin.title." + groupPage %>'/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/sysadmin/tabs.jsp"/>
<h2><bean:message key='<%= "sysadmin.title." + groupPage %>'/></h2>
<jsp:include page="/jsp/sysadmin/propertyTable.jsp">
  <jsp:param name="view" value='<%= groupPage + "View" %>'/>
  <jsp:param name="save" value='<%= groupPage + "Save" %>'/>
</jsp:include>
</body>
</html>
