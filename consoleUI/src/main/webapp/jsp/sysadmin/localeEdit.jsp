<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleUI.forms.LocaleForm" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A locale's bundles, style sheet and images (LocaleNew/LocaleEdit, request localeForm): the
     files it has, and the upload (LocaleUploadAction; mode new creates the locale). --%>
<bcg:module id="systemadmin-module"/>
<% LocaleForm loc = (LocaleForm) request.getAttribute("localeForm");
   String[][] files = { { "consoleBundle", String.valueOf(loc.getConsoleBundleFlg()) },
       { "eventTextBundle", String.valueOf(loc.getEventTextBundleFlg()) }, { "eventNameBundle", String.valueOf(loc.getEventNameBundleFlg()) },
       { "globalTextBundle", String.valueOf(loc.getGlobalTextBundleFlg()) }, { "ediEventTextBundle", String.valueOf(loc.getEdiEventTextBundleFlg()) },
       { "ediEventNameBundle", String.valueOf(loc.getEdiEventNameBundleFlg()) }, { "css", String.valueOf(loc.getCssFlg()) },
       { "banner", String.valueOf(loc.getBannerFlg()) }, { "logo", String.valueOf(loc.getLogoFlg()) } }; %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="sysadmin.title.locales"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/sysadmin/tabs.jsp"/>
<h2><bean:message key="sysadmin.title.locales"/>: <bean:write name="localeForm" property="localeCd"/></h2>
<html:errors/>
<html:form action="/localeUpload" enctype="multipart/form-data">
<html:hidden property="localeCd"/><html:hidden property="localeId"/>
<input type="hidden" name="mode" value="<%= "new".equals(loc.getMode()) ? "new" : "edit" %>"/>
<table border="1">
<% for (int i = 0; i < files.length; i++) { %>
  <tr><td><bean:message key='<%= "locale.file." + files[i][0] %>'/></td>
      <td><bean:message key='<%= "true".equals(files[i][1]) ? "locale.present" : "locale.absent" %>'/></td>
      <td><html:file property="<%= files[i][0] %>"/></td></tr>
<% } %>
</table>
<p><html:submit><bean:message key="locale.upload"/></html:submit> <a href="<%= request.getContextPath() %>/localeList.do"><bean:message key="sysadmin.cancel"/></a></p>
</html:form>
</body>
</html>
