<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- EIF import wizard, transformation maps (EDIImportWizardTransformationMapsAction): the
     interactions of the maps, each with its create box and action (action{k}); the boxes go to
     EDIImportWizardTransformationMapsExitAction as selectedInteractionIds/unselectedInteractionIds. --%>
<bcg:module id="channel-module"/>
<%@ include file="eifHeader.jspf" %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="eifImportWizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="eifImportWizard.title"/></h2>
<html:errors/>
<form method="get" action="<%= ctx %>/eifImportWizardTransformationMaps.do">
  <select name="selectedTransformationMapId" onchange="this.form.submit()">
  <% String sel = wizard == null ? null : wizard.getSelectedTransformationMapId();
     for (Object o : list(session.getAttribute("transformationMapVector"))) { EDIMapInfo m = (EDIMapInfo) o; %>
    <option value="<%= esc(m.getMapId()) %>"<%= m.getMapId().equals(sel) ? " selected" : "" %>><%= esc(m.getMapName()) %></option>
  <% } %>
  </select>
  <a href="<%= ctx %>/jsp/ediwizard/eifAddInteraction.jsp" target="eifAddInteraction"><bean:message key="eifImportWizard.addInteraction"/></a>
</form>
<form method="post" action="<%= ctx %>/eifImportWizardTransformationMapsExit.do"
      onsubmit="eifIds(this, 'interaction', 'selectedInteractionIds', true); eifIds(this, 'interaction', 'unselectedInteractionIds', false)">
  <input type="hidden" name="selectedInteractionIds" value=""/>
  <input type="hidden" name="unselectedInteractionIds" value=""/>
  <input type="hidden" name="forward" value="eifImportWizardFaMapsAction"/>
  <table>
  <tr><th><bean:message key="eifImportWizard.create"/></th><th><bean:message key="eifImportWizard.interaction"/></th><th><bean:message key="eifImportWizard.action"/></th></tr>
  <% List interactions = list(session.getAttribute("interactionVector"));
     List actions = wizard == null ? null : list(wizard.getPopupActionList());
     for (int k = 0; k < interactions.size(); k++) { EDIWizardInteractionInfo in = (EDIWizardInteractionInfo) interactions.get(k);
       Integer current = in.getActionInfo() == null ? null : in.getActionInfo().getActionId(); %>
  <tr><td><input type="checkbox" name="interaction" value="<%= k %>"<%= in.isCreateFlag() ? " checked" : "" %>/></td>
      <td><%= esc(in) %></td>
      <td><select name="action<%= k %>">
      <% for (Object a : list(actions)) { EDIWizardActionInfo ai = (EDIWizardActionInfo) a; %>
        <option value="<%= ai.getActionId() %>"<%= ai.getActionId().equals(current) ? " selected" : "" %>><%= esc(ai.getActionName()) %></option>
      <% } %></select></td></tr>
  <% } %>
  </table>
  <p><input type="submit" value="<bean:message key="eifImportWizard.next"/>"/></p>
</form>
<p><a href="<%= ctx %>/eifImportWizardCancel.do"><bean:message key="eifImportWizard.cancel"/></a></p>
</body>
</html>
