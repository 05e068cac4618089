<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Import of a handler definition (HandlerDefinition XML) for one component (the request's
     MODULE_NAME, e.g. handler-gateway-module, else the upload form's module name): HandlerCreateAction opens it, HandlerUploadAction
     checks the file (commitFlg false), imports it, or replaces the imported handler of its class
     (updateDataFlg true). --%>
<bcg:module id="handler-module"/>
<%
    String module = (String) request.getAttribute("MODULE_NAME");
    com.ibm.bcg.consoleUI.forms.HandlerForm handlerForm = (com.ibm.bcg.consoleUI.forms.HandlerForm) request.getAttribute("handlerForm");
    String part = module != null ? module.substring(8, module.length() - 7)
        : handlerForm != null && handlerForm.getModuleName() != null ? handlerForm.getModuleName().toLowerCase() : "gateway";
    String actions = request.getContextPath() + "/handler" + Character.toUpperCase(part.charAt(0)) + part.substring(1);
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="handler.import"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="handler.import"/></h2>
<p><a href="<%= actions %>.do"><bean:message key="<%= \"handler.module.\" + part %>"/></a></p>
<html:errors/>
<form method="post" enctype="multipart/form-data" action="<%= actions %>Upload.do">
  <p><bean:message key="handler.definition"/> <input type="file" name="doc"/></p>
  <p><select name="commitFlg"><option value="true"><bean:message key="transport.commit"/></option>
       <option value="false"><bean:message key="transport.checkOnly"/></option></select>
     <select name="updateDataFlg"><option value="false"><bean:message key="transport.keep"/></option>
       <option value="true"><bean:message key="transport.replace"/></option></select>
     <input type="submit" value="<bean:message key="transport.upload.submit"/>"/></p>
</form>
</body>
</html>
