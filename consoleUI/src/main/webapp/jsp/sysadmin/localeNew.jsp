<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A new locale (LocaleNewAction): its code, from session formatLocales. --%>
<bcg:module id="systemadmin-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="locale.new"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/sysadmin/tabs.jsp"/>
<h2><bean:message key="locale.new"/></h2>
<html:errors/>
<html:form action="/localeNew">
  <input type="hidden" name="mode" value="new"/>
  <bean:message key="locale.code"/>
  <html:select property="localeCd"><html:options collection="formatLocales" property="id" labelProperty="name"/></html:select>
  <html:submit><bean:message key="locale.next"/></html:submit>
  <a href="<%= request.getContextPath() %>/localeList.do"><bean:message key="sysadmin.cancel"/></a>
</html:form>
</body>
</html>
