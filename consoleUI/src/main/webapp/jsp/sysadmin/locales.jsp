<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.locale.LocaleInfo,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The console's locales (LocaleListAction: session localeList); LocaleStatus?localeId= enables or
     disables one. --%>
<bcg:module id="systemadmin-module"/>
<% String ctx = request.getContextPath();
   List locales = (List) session.getAttribute("localeList"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="sysadmin.title.locales"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/sysadmin/tabs.jsp"/>
<h2><bean:message key="sysadmin.title.locales"/></h2>
<html:errors/>
<p><a href="<%= ctx %>/localeNew.do"><bean:message key="locale.new"/></a></p>
<table border="1">
  <tr><th><bean:message key="locale.code"/></th><th><bean:message key="locale.name"/></th><th><bean:message key="locale.default"/></th><th><bean:message key="ftp.user.enabled"/></th><th></th></tr>
<% for (int i = 0; locales != null && i < locales.size(); i++) {
     LocaleInfo l = (LocaleInfo) locales.get(i); %>
  <tr><td><%= ResponseUtils.filter(l.getLocaleCd()) %></td><td><%= ResponseUtils.filter(l.getLocaleDisplayName()) %></td>
      <td><bean:message key='<%= l.getDefaultFlg() ? "sysadmin.true" : "sysadmin.false" %>'/></td>
      <td><bean:message key='<%= l.getEnableFlg() ? "sysadmin.true" : "sysadmin.false" %>'/>
          <% if (!l.getDefaultFlg()) { %>(<a href="<%= ctx %>/localeStatus.do?localeId=<%= l.getLocaleId() %>"><bean:message key='<%= l.getEnableFlg() ? "ftp.user.disable" : "ftp.user.enable" %>'/></a>)<% } %></td>
      <td><a href="<%= ctx %>/localeEdit.do?localeId=<%= l.getLocaleId() %>"><bean:message key="sysadmin.edit"/></a></td></tr>
<% } %>
</table>
</body>
</html>
