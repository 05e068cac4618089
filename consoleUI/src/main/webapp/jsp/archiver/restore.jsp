<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleUI.forms.ArchiverRestoreForm" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- archiver-restore (session archiverRestoreForm): the restore's status and the archiver's, and
     the days (short dates) and archive destinations to restore from; mode restore asks for it. --%>
<bcg:module id="archiver-module"/>
<% String ctx = request.getContextPath();
   ArchiverRestoreForm f = (ArchiverRestoreForm) session.getAttribute("archiverRestoreForm"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="archiver.title.restore"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/archiver/tabs.jsp"/>
<h2><bean:message key="archiver.title.restore"/></h2>
<html:errors/>
<p><bean:message key="archiver.label.restoreStatus"/>: <b><bean:message key='<%= "archiver.status." + f.getStatus() %>'/></b>
  | <bean:message key="archiver.label.status"/>: <bean:message key='<%= "archiver.status." + f.getArchiverStatus() %>'/>
  | <a href="<%= ctx %>/archiverRestore.do?mode=refresh"><bean:message key="archiver.action.refresh"/></a></p>
<html:form action="/archiverRestore">
<input type="hidden" name="mode" value="restore"/>
<table border="1">
  <tr><td><bean:message key="archiver.label.fromDate"/></td><td><html:text property="startDate" size="12"/></td></tr>
  <tr><td><bean:message key="archiver.label.toDate"/></td><td><html:text property="endDate" size="12"/></td></tr>
  <tr><td><bean:message key="archiver.label.fileDest"/></td><td><html:text property="fileDest" size="60"/></td></tr>
  <tr><td><bean:message key="archiver.label.dbDest"/></td><td><html:text property="dbDest" size="60"/></td></tr>
  <tr><td><bean:message key="archiver.label.append"/></td><td><input type="checkbox" name="appendFlag" value="1"<%= f.getAppendFlag() == 1 ? " checked" : "" %>/></td></tr>
</table>
<p><html:submit><bean:message key="archiver.action.restore"/></html:submit></p>
</html:form>
</body>
</html>
