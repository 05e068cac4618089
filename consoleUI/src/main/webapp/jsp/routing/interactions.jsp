<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo,com.ibm.bcg.shared.NameIdAssoc,com.ibm.bcg.consoleUI.forms.ValidInteractSearchForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The interactions: the search by source and target package, protocol and document type
     (packageList, fromProtocolList ..., filled by ValidInteractSearchAction as a package or protocol
     is chosen) and status, and the results ValidInteractResultsList (ValidInteractResultsAction),
     each enabled, disabled or deactivated in place. --%>
<bcg:module id="routingobject-module"/>
<%!
    private void options(JspWriter out, List list, String selected) throws java.io.IOException {
        out.println("<option value=\"\"></option>");
        for (int i = 0; list != null && i < list.size(); i++) {
            NameIdAssoc n = (NameIdAssoc) list.get(i);
            out.println("<option value=\"" + n.getId() + "\"" + (n.getId().equals(selected) ? " selected" : "") + ">"
                + n.getName().replace("<", "&lt;") + "</option>");
        }
    }
%>
<%
    ValidInteractSearchForm form = (ValidInteractSearchForm) session.getAttribute("validInteractSearchForm");
    String ctx = request.getContextPath();
    String[][] sides = { { "frPackageId", "packageList" }, { "frProtocolId", "fromProtocolList" }, { "frProcessId", "fromProcessList" },
        { "toPackageId", "packageList" }, { "toProtocolId", "toProtocolList" }, { "toProcessId", "toProcessList" } };
    String[] values = form == null ? new String[6] : new String[] { form.getFrPackageId(), form.getFrProtocolId(),
        form.getFrProcessId(), form.getToPackageId(), form.getToProtocolId(), form.getToProcessId() };
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="interact.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="interact.title"/></h2>
<html:errors/>
<% if ("yes".equals(request.getAttribute("canDelete"))) { %>
<p><bean:message key="interact.inUse"/>
   <a href="<%= request.getContextPath() %>/validInteractDelete.do?validObjInteractId=<%= request.getAttribute("validObjectInteractId") %>&amp;canDelete=yes"><bean:message key="maps.delete"/></a></p>
<% } %>
<p><html:link action="/validInteractNew"><bean:message key="interact.new"/></html:link></p>
<form action="<%= ctx %>/validInteractSearch.do" method="post">
  <table>
<% for (int i = 0; i < sides.length; i++) { %>
    <tr><td><bean:message key="<%= \"interact.search.\" + sides[i][0] %>"/></td>
        <td><select name="<%= sides[i][0] %>"><% options(out, (List) session.getAttribute(sides[i][1]), values[i]); %></select></td></tr>
<% } %>
    <tr><td><bean:message key="interact.status"/></td><td><select name="activeStatusCd">
      <option value=""></option><option value="1"><bean:message key="interact.status.1"/></option>
      <option value="0"><bean:message key="interact.status.0"/></option><option value="2"><bean:message key="interact.status.2"/></option></select></td></tr>
  </table>
  <input type="submit" value="<bean:message key="interact.choose"/>"/>
  <input type="submit" value="<bean:message key="maps.search"/>" formaction="<%= ctx %>/validInteractResults.do"/>
</form>
<table border="1">
  <tr><th><bean:message key="interact.source"/></th><th><bean:message key="interact.target"/></th><th><bean:message key="interact.map"/></th>
      <th><bean:message key="interact.action"/></th><th><bean:message key="interact.status"/></th><th></th></tr>
<% List list = (List) session.getAttribute("ValidInteractResultsList");
   for (int i = 0; list != null && i < list.size(); i++) {
       ValidObjInteractInfo v = (ValidObjInteractInfo) list.get(i);
       String id = "validObjInteractId=" + v.getValidObjInteractId(); %>
  <tr><td><a href="<%= ctx %>/validInteractView.do?<%= id %>&amp;frRoutingObjRefId=<%= v.getFrRoutingObjRefId() %>&amp;toRoutingObjRefId=<%= v.getToRoutingObjRefId() %>"><%= v.getIcontext() %></a></td><td><%= v.getRcontext() %></td>
      <td><%= v.getTransformMapFilename() == null ? "" : v.getTransformMapFilename() %></td>
      <td><%= v.getWorkflowName() == null ? "" : v.getWorkflowName() %></td>
      <td><bean:message key="<%= \"interact.status.\" + v.getActiveStatusCd() %>"/></td>
      <td><a href="<%= ctx %>/validInteractEnable.do?<%= id %>"><bean:message key="routing.enable"/></a> |
          <a href="<%= ctx %>/validInteractDisable.do?<%= id %>"><bean:message key="routing.disable"/></a> |
          <a href="<%= ctx %>/validInteractDeactivate.do?<%= id %>"><bean:message key="interact.deactivate"/></a> |
          <a href="<%= ctx %>/validInteractWhereused.do?<%= id %>&amp;whereused=true"><bean:message key="workflow.whereUsed"/></a></td></tr>
<% } %>
</table>
</body>
</html>
