<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleUI.forms.HandlerSelectionForm" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The attributes pop-up of a handler configured on a gateway or target (HandlerSelectionAttributeAction):
     the values of the HandlerInfo kept under the instance's name + "attributes", posted under each
     attribute's name to HandlerSelectionParentAction, which sets them ("setValues" true) into the
     parent page's list and shows the parent page (parentView). --%>
<bcg:module id="handler-module"/>
<%
    HandlerSelectionForm hs = (HandlerSelectionForm) session.getAttribute("handlerSelectionForm");
    String instance = hs.getSelectedInstanceName();
    int order = -1;
    try {
        order = Integer.parseInt(request.getParameter("selectedOrder"));
    } catch (NumberFormatException e) {
    }
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="handler.selection.attributes"/></title></head>
<body>
<h2><bean:message key="handler.selection.attributes"/></h2>
<form name="handlerSelectionForm" method="post" action="<%= request.getContextPath() %>/handlerSelectionParent.do">
  <input type="hidden" name="selectedOrder" value="<%= order %>"/>
  <bcg:handlerSelectionAttribute formName="handlerSelectionForm" id="<%= instance %>" handlerAttributes="<%= instance + \"attributes\" %>"
      parentView="<%= hs.getParentView() %>" parentModuleName="<%= hs.getParentModuleName() %>" handlerSessionKey="<%= hs.getHandlerSessionKey() %>"/>
</form>
</body>
</html>
