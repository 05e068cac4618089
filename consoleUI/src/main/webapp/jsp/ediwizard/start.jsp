<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- EDI connection wizard, start (EDIConnectionWizardInitAction): the direction (inboundRadio
     true: from a partner to the hub, false: from the hub to a partner). --%>
<bcg:module id="channel-module"/>
<%@ include file="header.jspf" %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ediwizard.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="ediwizard.title"/></h2>
<html:errors/>
<form method="post" action="<%= ctx %>/ediConnectionWizardPartnerSelectInit.do">
  <p><input type="radio" name="inboundRadio" value="true" checked/> <bean:message key="ediwizard.inbound"/><br/>
     <input type="radio" name="inboundRadio" value="false"/> <bean:message key="ediwizard.outbound"/></p>
  <input type="submit" value="<bean:message key="ediwizard.next"/>"/>
</form>
</body>
</html>
