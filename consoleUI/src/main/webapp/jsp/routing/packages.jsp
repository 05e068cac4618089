<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo,com.ibm.bcg.consoleUI.forms.PackageForm,com.ibm.bcg.shared.ObjectListWrapper" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Document flow definition packages (PackageInitAction): import a package (doc; commitFlg 1 stores
     it, else it is only checked; updateDataFlg 1 overwrites values; a WSDL package names its
     wsdlUrl) through PackageUploadAction, whose log is the form's uploadLog; export the top-level
     definitions checked (referenceId, from the session's RoutingObjectTree) as fileName through
     PackageDownloadAction. --%>
<bcg:module id="routingobject-module"/>
<%!
    private static String html(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<%
    PackageForm form = (PackageForm) request.getAttribute("PackageForm");
    List tree = (List) session.getAttribute("RoutingObjectTree");
    String ctx = request.getContextPath();
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="package.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<jsp:include page="/jsp/routing/tabs.jsp"/>
<h2><bean:message key="package.title"/></h2>
<html:errors/>
<h3><bean:message key="package.upload"/></h3>
<form method="post" enctype="multipart/form-data" action="<%= ctx %>/packageUpload.do">
  <table>
    <tr><td><bean:message key="package.file"/></td><td><input type="file" name="doc"/></td></tr>
    <tr><td><bean:message key="package.commit"/></td><td><input type="checkbox" name="commitFlg" value="1" checked/></td></tr>
    <tr><td><bean:message key="package.overwrite"/></td><td><input type="checkbox" name="updateDataFlg" value="1"/></td></tr>
    <tr><td><bean:message key="package.wsdl"/></td><td><input type="checkbox" name="wsdlFlg" value="1"/>
        <input type="text" name="wsdlUrl" value=""/></td></tr>
  </table>
  <input type="submit" value="<bean:message key="package.upload"/>"/>
</form>
<% if (form != null && form.getUploadLog() != null && form.getUploadLog().length() > 0) { %>
<pre id="uploadLog"><%= html(form.getUploadLog()) %></pre>
<% } %>
<h3><bean:message key="package.download"/></h3>
<form method="post" action="<%= ctx %>/packageDownload.do">
  <table border="1">
<% for (int i = 0; tree != null && i < tree.size(); i++) {
       Object item = tree.get(i) instanceof ObjectListWrapper ? ((ObjectListWrapper) tree.get(i)).getObj() : tree.get(i);
       if (!(item instanceof RoutingObjectRefInfo)) continue;
       RoutingObjectRefInfo r = (RoutingObjectRefInfo) item; %>
    <tr><td><input type="checkbox" name="referenceId" value="<%= r.getRoutingObjRefId() %>"/></td>
        <td><%= html(r.getRoutingObjTypeKey()) %></td><td><%= html(r.getRoutingObjCd()) %></td><td><%= html(r.getRoutingObjVer()) %></td></tr>
<% } %>
  </table>
  <bean:message key="package.file"/> <input type="text" name="fileName" value="pkgDownload.zip"/>
  <input type="submit" value="<bean:message key="package.download"/>"/>
</form>
</body>
</html>
