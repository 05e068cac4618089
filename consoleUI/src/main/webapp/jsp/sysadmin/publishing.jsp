<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- publishing (request publishingInfoForm): read-only, or in edit mode the fields its save action reads. --%>
<bcg:module id="systemadmin-module"/>
<% boolean editing = !"readonly".equalsIgnoreCase(((com.ibm.bcg.consoleUI.forms.PublishingInfoForm) request.getAttribute("publishingInfoForm")).getMode()); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="sysadmin.title.publishing"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/sysadmin/tabs.jsp"/>
<h2><bean:message key="sysadmin.title.publishing"/></h2>
<html:errors/>
<% if (!editing) { %>
<p><a href="<%= request.getContextPath() %>/publishingEdit.do?mode=readwrite"><bean:message key="sysadmin.edit"/></a></p>
<% } %>
<html:form action="/publishingInfoSave">
<table border="1">
  <tr><td><bean:message key="sysadmin.publishing.event_delivery_on"/></td><td>
    <% if (editing) { %>
<html:select property="event_delivery_on"><html:option value="NO"><bean:message key="sysadmin.false"/></html:option><html:option value="YES"><bean:message key="sysadmin.true"/></html:option></html:select>
    <% } else { %><bean:write name="publishingInfoForm" property="event_delivery_on" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.publishing.event_delivery_userId"/></td><td>
    <% if (editing) { %>
<html:text property="event_delivery_userId" size="60"/>
    <% } else { %><bean:write name="publishingInfoForm" property="event_delivery_userId" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.publishing.event_delivery_password"/></td><td>
    <% if (editing) { %>
<html:password property="event_delivery_password" redisplay="false"/>
    <% } else { %>******<% } %></td></tr>
  <tr><td><bean:message key="sysadmin.publishing.event_delivery_jms_providerURL"/></td><td>
    <% if (editing) { %>
<html:text property="event_delivery_jms_providerURL" size="60"/>
    <% } else { %><bean:write name="publishingInfoForm" property="event_delivery_jms_providerURL" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.publishing.event_delivery_jms_providerURLPackages"/></td><td>
    <% if (editing) { %>
<html:text property="event_delivery_jms_providerURLPackages" size="60"/>
    <% } else { %><bean:write name="publishingInfoForm" property="event_delivery_jms_providerURLPackages" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.publishing.event_delivery_jms_jndiFactoryName"/></td><td>
    <% if (editing) { %>
<html:text property="event_delivery_jms_jndiFactoryName" size="60"/>
    <% } else { %><bean:write name="publishingInfoForm" property="event_delivery_jms_jndiFactoryName" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.publishing.event_delivery_jms_queueFactoryName"/></td><td>
    <% if (editing) { %>
<html:text property="event_delivery_jms_queueFactoryName" size="60"/>
    <% } else { %><bean:write name="publishingInfoForm" property="event_delivery_jms_queueFactoryName" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.publishing.event_delivery_jms_queueName"/></td><td>
    <% if (editing) { %>
<html:text property="event_delivery_jms_queueName" size="60"/>
    <% } else { %><bean:write name="publishingInfoForm" property="event_delivery_jms_queueName" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.publishing.event_delivery_jms_messageType"/></td><td>
    <% if (editing) { %>
<html:text property="event_delivery_jms_messageType" size="60"/>
    <% } else { %><bean:write name="publishingInfoForm" property="event_delivery_jms_messageType" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.publishing.event_delivery_jms_messageCharSet"/></td><td>
    <% if (editing) { %>
<html:text property="event_delivery_jms_messageCharSet" size="60"/>
    <% } else { %><bean:write name="publishingInfoForm" property="event_delivery_jms_messageCharSet" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.publishing.event_delivery_jms_userName"/></td><td>
    <% if (editing) { %>
<html:text property="event_delivery_jms_userName" size="60"/>
    <% } else { %><bean:write name="publishingInfoForm" property="event_delivery_jms_userName" ignore="true"/><% } %></td></tr>
  <tr><td><bean:message key="sysadmin.publishing.event_delivery_jms_password"/></td><td>
    <% if (editing) { %>
<html:password property="event_delivery_jms_password" redisplay="false"/>
    <% } else { %>******<% } %></td></tr>
</table>
<% if (editing) { %>
<p><html:submit><bean:message key="sysadmin.save"/></html:submit> <a href="<%= request.getContextPath() %>/publishingInit.do"><bean:message key="sysadmin.cancel"/></a></p>
<% } %>
</html:form>
</body>
</html>
