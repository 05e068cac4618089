<%@ page contentType="text/html;charset=UTF-8" import="org.apache.struts.Globals,org.apache.struts.action.ActionMapping" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A property group of the FTP server (the XxxPropertyInit/XxxPropertySave actions): the mapping's
     parameter names the page, whose actions are <page>Init and <page>Save. <page>Init?stopOrStart=1
     (0) starts (stops) the FTP server; the request attributes startServerFlag, stopServerFlag and
     saveFlag carry the outcome. --%>
<bcg:module id="ftpserver-module"/>
<% String groupPage = ((ActionMapping) request.getAttribute(Globals.MAPPING_KEY)).getParameter();
   String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key='<%= "ftp.title." + groupPage %>'/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/ftp/tabs.jsp"/>
<h2><bean:message key='<%= "ftp.title." + groupPage %>'/></h2>
<% if (request.getAttribute("startServerFlag") != null) { %>
<p><bean:message key="ftp.server.startResult"/> <%= request.getAttribute("startServerFlag") %></p>
<% } if (request.getAttribute("stopServerFlag") != null) { %>
<p><bean:message key="ftp.server.stopResult"/> <%= request.getAttribute("stopServerFlag") %></p>
<% } if (request.getAttribute("saveFlag") != null) { %>
<p><bean:message key="ftp.saved"/></p>
<% } %>
<jsp:include page="/jsp/sysadmin/propertyTable.jsp">
  <jsp:param name="view" value='<%= groupPage + "Init" %>'/>
  <jsp:param name="save" value='<%= groupPage + "Save" %>'/>
</jsp:include>
<p><a href="<%= ctx %>/<%= groupPage %>Init.do?stopOrStart=1"><bean:message key="ftp.server.start"/></a> |
   <a href="<%= ctx %>/<%= groupPage %>Init.do?stopOrStart=0"><bean:message key="ftp.server.stop"/></a></p>
</body>
</html>
