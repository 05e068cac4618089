<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- EDI connection wizard, the document types (EDIConnectionWizardDocType*Action): the source EDI
     protocol and document type, the target syntax (1 EDI, 2 ROD, 3 XML; syntaxChangedFlag when it
     changes), protocol and document type; "show" posts back here, "next" goes on. --%>
<bcg:module id="channel-module"/>
<%@ include file="header.jspf" %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ediwizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="ediwizard.title"/>: <bean:message key="ediwizard.docTypes"/></h2>
<html:errors/>
<form method="post" action="<%= ctx %>/ediConnectionWizardDocType.do">
  <table>
    <tr><th></th><th><bean:message key="ediwizard.source"/> (<%= esc(wizard.getParticipant1Name()) %>)</th>
        <th><bean:message key="ediwizard.target"/> (<%= esc(wizard.getParticipant2Name()) %>)</th></tr>
    <tr><td><bean:message key="ediwizard.syntax"/></td><td>EDI</td>
        <td><select name="selectedTargetSyntaxId" onchange="this.form.syntaxChangedFlag.value='true'">
<%   String[] syntaxes = { "1", "EDI", "2", "ROD", "3", "XML" };
     for (int i = 0; i < syntaxes.length; i += 2) { %>
          <option value="<%= syntaxes[i] %>"<%= syntaxes[i].equals(wizard.getSelectedTargetSyntaxId()) ? " selected" : "" %>><%= syntaxes[i + 1] %></option>
<%   } %>
        </select><input type="hidden" name="syntaxChangedFlag" value="false"/></td></tr>
    <tr><td><bean:message key="ediwizard.protocol"/></td>
        <td><select name="selectedSourceProtocolId"><%= options(wizard.getSourceProtocolList(), wizard.getSelectedSourceProtocolId(), "getProtocolId", "getProtocolName") %></select></td>
        <td><select name="selectedTargetProtocolId"><%= options(wizard.getTargetProtocolList(), wizard.getSelectedTargetProtocolId(), "getProtocolId", "getProtocolName") %></select></td></tr>
    <tr><td><bean:message key="ediwizard.docType"/></td>
        <td><select name="selectedSourceDocTypeId"><%= options(wizard.getSourceDocTypeList(), wizard.getSelectedSourceDocTypeId(), "getDocTypeId", "getDocTypeName") %></select></td>
        <td><select name="selectedTargetDocTypeId"><%= options(wizard.getTargetDocTypeList(), wizard.getSelectedTargetDocTypeId(), "getDocTypeId", "getDocTypeName") %></select></td></tr>
  </table>
  <input type="submit" value="<bean:message key="ediwizard.show"/>"/>
  <input type="submit" value="<bean:message key="ediwizard.next"/>" onclick="this.form.action='<%= ctx %>/ediConnectionWizardDocTypeExit.do'"/>
</form>
</body>
</html>
