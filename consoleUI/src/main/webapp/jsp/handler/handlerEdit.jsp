<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.handler.HandlerAttributes,com.ibm.bcg.consoleEJB.handler.HandlerType,com.ibm.bcg.consoleUI.forms.HandlerForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A handler of one component (the request's MODULE_NAME): shown after a save (mode
     "readonly"), edited (HandlerEditAction; description and attribute values posted to
     HandlerSaveAction as hd_attrib_<n> = name, hd_attrib_id_<n>, hd_attrib_rowts_<n> and the value
     under the attribute's name) or copied (HandlerCopyAction: no id; class, handler type of the
     session's HandlerTypes, description and attributes posted to HandlerCopyCreateAction). A handler
     configured on a gateway or target (HandlerSelectionDetailAction, "selection") is the session's
     HandlerForm, shown restricted. --%>
<bcg:module id="handler-module"/>
<%
    String module = (String) request.getAttribute("MODULE_NAME");
    String part = module == null ? "gateway" : module.substring(8, module.length() - 7);
    String actions = request.getContextPath() + "/handler" + Character.toUpperCase(part.charAt(0)) + part.substring(1);
    HandlerForm form = (HandlerForm) request.getAttribute("handlerForm");
    if (form == null && request.getParameter("selection") != null) {
        form = (HandlerForm) session.getAttribute("HandlerForm");
    }
    boolean copy = form == null || form.getId() == null;
    boolean readonly = !copy && "readonly".equals(form.getMode());
    List attrs = form == null ? null : form.getOriginalHandlerAttributes();
    List types = (List) session.getAttribute("HandlerTypes");
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="<%= copy ? \"handler.copy\" : \"handler.edit\" %>"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="<%= copy ? \"handler.copy\" : \"handler.edit\" %>"/></h2>
<p><a href="<%= actions %>.do"><bean:message key="<%= \"handler.module.\" + part %>"/></a></p>
<html:errors/>
<form method="post" action="<%= actions %><%= copy ? "CopyCreate" : "Save" %>.do">
<% if (!copy) { %><input type="hidden" name="id" value="<%= form.getId() %>"/><% } %>
<table>
  <tr><td><bean:message key="handler.className"/></td>
      <td><% if (copy) { %><input type="text" name="handlerClassName" value="<%= form == null ? "" : form.getHandlerClassName() %>" size="60"/><% } else { %><%= form.getHandlerClassName() %>
          <input type="hidden" name="handlerClassName" value="<%= form.getHandlerClassName() %>"/><% } %></td></tr>
<% if (copy) { %>
  <tr><td><bean:message key="handler.type"/></td><td><select name="handlerType">
<%   for (int i = 0; types != null && i < types.size(); i++) {
         String t = ((HandlerType) types.get(i)).getHandlerType(); %>
      <option value="<%= t %>"><%= t %></option>
<%   } %>
    </select></td></tr>
<% } %>
  <tr><td><bean:message key="handler.description"/></td>
      <td><% if (readonly) { %><%= form.getDescription() == null ? "" : form.getDescription() %><% } else { %><input type="text" name="description" value="<%= form == null || form.getDescription() == null ? "" : form.getDescription() %>" size="60"/><% } %></td></tr>
<% for (int i = 0; attrs != null && i < attrs.size(); i++) {
       HandlerAttributes a = (HandlerAttributes) attrs.get(i);
       String value = a.getValue() == null ? "" : a.getValue(); %>
  <tr><td><%= a.getName() %><input type="hidden" name="hd_attrib_<%= i %>" value="<%= a.getName() %>"/>
<%     if (!copy) { %><input type="hidden" name="hd_attrib_id_<%= i %>" value="<%= a.getId() %>"/><input type="hidden" name="hd_attrib_rowts_<%= i %>" value="<%= a.getRowTs() %>"/><% } %></td>
      <td><% if (readonly) { %><%= value %><% } else { %><input type="text" name="<%= a.getName() %>" value="<%= value %>"/><% } %></td></tr>
<% } %>
</table>
<input type="hidden" name="attribCount" value="<%= attrs == null ? 0 : attrs.size() %>"/>
<% if (readonly && !"true".equals(form.getRestricted())) { %>
<a href="<%= actions %>Edit.do?id=<%= form.getId() %>&mode=readwrite"><bean:message key="partner.edit"/></a> |
<a href="<%= actions %>Copy.do?id=<%= form.getId() %>"><bean:message key="handler.copy"/></a>
<% } else if (!readonly) { %>
<input type="submit" value="<bean:message key="gateway.save"/>"/>
<% } %>
</form>
</body>
</html>
