<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo,com.ibm.bcg.consoleEJB.gateway.GatewayInfo,com.ibm.bcg.consoleEJB.partner.BusinessIdInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- EDI connection wizard, a partner's properties (EDIConnectionWizardProperties*Action; partner 1
     the source, 2 the target): packaging (EDIWIZARD_SESSION_PACKAGE_LIST), EDI standard
     (EDIWIZARD_SESSION_EDI_STANDARD_LIST), EDI business id (EDIWIZARD_SESSION_BIZ_ID_LIST), envelope
     profile (the target's is stored as a number: no empty choice), delimiters, a gateway per
     destination type (gateway_type_<id>), and for an inbound source the TA1 and FA answers; posted
     to the exit action with saveGatewaysForPartner, the page to come back to (currentPage) and the
     next step (forward). --%>
<bcg:module id="channel-module"/>
<%@ include file="header.jspf" %>
<% String n = "2".equals(request.getParameter("partner")) ? "2" : "1";
   boolean source = n.equals("1");
   String p = "participant" + n;
   String standard = source ? wizard.getParticipant1EdiStandard() : wizard.getParticipant2EdiStandard();
   List destTypes = (List) session.getAttribute("EDIWIZARD_SESSION_GW_DEST_TYPES");
   List gateways = (List) session.getAttribute("EDIWIZARD_SESSION_GATEWAY_LIST");
   List selectedGateways = source ? wizard.getParticipant1SelectedGatewayIdList() : wizard.getParticipant2SelectedGatewayIdList();
   List profiles = (List) session.getAttribute(source ? "EDIWIZARD_SOURCE_ENVELOPE_PROFILE_LIST" : "EDIWIZARD_TARGET_ENVELOPE_PROFILE_LIST");
   boolean edi = source || "1".equals(wizard.getSelectedTargetSyntaxId()); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ediwizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="ediwizard.title"/>: <bean:message key='<%= source ? "ediwizard.source" : "ediwizard.target" %>'/>
    <%= esc(source ? wizard.getParticipant1Name() : wizard.getParticipant2Name()) %></h2>
<html:errors/>
<form method="post" action="<%= ctx %>/ediConnectionWizardPropertiesExit.do">
  <input type="hidden" name="saveGatewaysForPartner" value="<%= n %>"/>
  <input type="hidden" name="currentPage" value="ediConnectionWizard<%= source ? "Source" : "Target" %>PropertiesForward"/>
  <input type="hidden" name="forward" value="<%= source ? "ediConnectionWizardTargetPropertiesAction" : "ediConnectionWizardMapsInitAction" %>"/>
  <table>
    <tr><td><bean:message key="ediwizard.packaging"/></td><td><select name="<%= p %>Packaging"><%= options((List) session.getAttribute("EDIWIZARD_SESSION_PACKAGE_LIST"),
        source ? wizard.getParticipant1Packaging() : wizard.getParticipant2Packaging(), "getPackageId", "getPackageName") %></select></td></tr>
<% if (edi) { %>
    <tr><td><bean:message key="ediwizard.standard"/></td><td><select name="<%= p %>EdiStandard"><%= options((List) session.getAttribute("EDIWIZARD_SESSION_EDI_STANDARD_LIST"), standard, "getId", "getKey") %></select></td></tr>
    <tr><td><bean:message key="ediwizard.bizId"/></td><td><select name="<%= p %>SelectedBizId"><%= options((List) session.getAttribute("EDIWIZARD_SESSION_BIZ_ID_LIST"),
        source ? wizard.getParticipant1SelectedBizId() : wizard.getParticipant2SelectedBizId(), "getBusinessId", "getBusinessId") %></select></td></tr>
    <tr><td><bean:message key="ediwizard.envelopeProfile"/></td><td><select name="<%= p %>SelectedEnvelopeProfile"><%= source
        ? options(profiles, wizard.getParticipant1SelectedEnvelopeProfile(), "getId", "getName")
        : choices(profiles, wizard.getParticipant2SelectedEnvelopeProfile(), "getId", "getName") %></select></td></tr>
    <tr><td><bean:message key="ediwizard.delimiters"/></td><td>
      <input type="text" size="4" name="<%= p %>SegmentDelimiter" value="<%= esc(source ? wizard.getParticipant1SegmentDelimiter() : wizard.getParticipant2SegmentDelimiter()) %>"/>
      <input type="text" size="4" name="<%= p %>DataDelimiter" value="<%= esc(source ? wizard.getParticipant1DataDelimiter() : wizard.getParticipant2DataDelimiter()) %>"/>
      <input type="text" size="4" name="<%= p %>SubelementDelimiter" value="<%= esc(source ? wizard.getParticipant1SubelementDelimiter() : wizard.getParticipant2SubelementDelimiter()) %>"/>
      <input type="text" size="4" name="<%= p %>RepeatingCharacter" value="<%= esc(source ? wizard.getParticipant1RepeatingCharacter() : wizard.getParticipant2RepeatingCharacter()) %>"/></td></tr>
<%   String[][] levels = { { "MaxTransErrorLevel", source ? wizard.getParticipant1MaxTransErrorLevel() : wizard.getParticipant2MaxTransErrorLevel() },
         { "MaxValErrorLevel", source ? wizard.getParticipant1MaxValErrorLevel() : wizard.getParticipant2MaxValErrorLevel() },
         { "ValLevel", source ? wizard.getParticipant1ValLevel() : wizard.getParticipant2ValLevel() } };
     for (int l = 0; l < levels.length; l++) { %>
    <tr><td><bean:message key='<%= "ediwizard." + levels[l][0] %>'/></td><td><select name="<%= p + levels[l][0] %>">
<%     for (int v = 0; v < 3; v++) { %><option<%= String.valueOf(v).equals(levels[l][1]) ? " selected" : "" %>><%= v %></option><% } %>
    </select></td></tr>
<%   }
   }
   for (int i = 0; destTypes != null && i < destTypes.size(); i++) {
       DestinationTypeInfo t = (DestinationTypeInfo) destTypes.get(i);
       String chosen = null;
       for (int j = 0; selectedGateways != null && j < selectedGateways.size(); j++) {
           NameIdAssoc g = (NameIdAssoc) selectedGateways.get(j);
           if (String.valueOf(t.getDestinationTypeId()).equals(g.getName())) { chosen = String.valueOf(g.getId()); }
       } %>
    <tr><td><bean:message key="ediwizard.gateway"/> <%= esc(t.getDestinationTypeName() == null ? t.getDestinationTypeKey() : t.getDestinationTypeName()) %></td>
        <td><select name="gateway_type_<%= t.getDestinationTypeId() %>"><%= choices(gateways, chosen, "getGatewayId", "getGatewayName") %></select></td></tr>
<% }
   if (source && "true".equals(wizard.getInboundRadio())) { %>
    <tr><td><input type="checkbox" name="allowTA1" value="true"<%= wizard.isAllowTA1() ? " checked" : "" %>/> <bean:message key="ediwizard.ta1"/></td>
        <td><select name="selectedTA1"><%= options((List) session.getAttribute("EDIWIZARD_SESSION_TA1_LIST"), wizard.getSelectedTA1(), "getMapId", "getMapName") %></select></td></tr>
    <tr><td><input type="checkbox" name="sendFA" value="true"<%= wizard.isSendFA() ? " checked" : "" %>/> <bean:message key="ediwizard.fa"/></td>
        <td><select name="selectedFA"><%= options((List) session.getAttribute("EDIWIZARD_SESSION_FA_LIST"), wizard.getSelectedFA(), "getMapId", "getMapName") %></select></td></tr>
<% } %>
  </table>
  <input type="submit" value="<bean:message key="ediwizard.show"/>" onclick="this.form.action='<%= ctx %>/ediConnectionWizardProperties.do?partnerNumber=<%= n %>'"/>
  <input type="submit" value="<bean:message key="ediwizard.next"/>"/>
</form>
</body>
</html>
