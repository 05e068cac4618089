<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A partner's own control numbers, where a new partner pair starts
     (ControlNbrParticipantEditInitAction, ControlNbrParticipantEditUpdateAction): ControlNbrForm. --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="controlnbr.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="controlnbr.title"/>: <bean:write name="ControlNbrForm" property="partnerName" ignore="true"/></h2>
<p><a href="<%= request.getContextPath() %>/controlNbrParticipantSearchInit.do"><bean:message key="edi.search"/></a>
   <a href="<%= request.getContextPath() %>/controlNbrParticipantEditInit.do?mode=readwrite"><bean:message key="edi.edit"/></a></p>
<html:errors/>
<html:form action="/controlNbrParticipantEditUpdate">
  <html:hidden property="participantId"/>
  <jsp:include page="/jsp/edi/controlNbrNumbers.jsp"/>
</html:form>
</body>
</html>
