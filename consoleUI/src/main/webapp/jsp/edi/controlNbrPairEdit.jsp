<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The next control numbers of a partner pair (ControlNbrParticipantPairEditInitAction,
     ControlNbrParticipantPairEditUpdateAction): ControlNbrForm with its controlNumberId. --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="controlnbr.pairs"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="controlnbr.pairs"/>: <bean:write name="ControlNbrForm" property="docType" ignore="true"/></h2>
<p><a href="<%= request.getContextPath() %>/controlNbrParticipantPairSearchResults.do"><bean:message key="controlnbr.results"/></a>
   <a href="<%= request.getContextPath() %>/controlNbrParticipantPairEditInit.do?mode=readwrite"><bean:message key="edi.edit"/></a></p>
<html:errors/>
<html:form action="/controlNbrParticipantPairEditUpdate">
  <html:hidden property="controlNumberId"/>
  <jsp:include page="/jsp/edi/controlNbrNumbers.jsp"/>
</html:form>
</body>
</html>
