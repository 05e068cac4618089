<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Test partner connection (TestPartnerConnectionInitAction, TestPartnerConnectionAction): the
     TestPartnerConnectionForm (partners from session partnersList, gateways of the target partner
     from fromGatewayList), posted with action Test or Clear; its results: the response of the
     gateway's URL, or the state of the latest ebMS Ping (PINGEBMS) and its Pong. --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="testpartnerconnection.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="testpartnerconnection.title"/></h2>
<html:errors/>
<html:form action="/testPartnerConnection">
  <table>
    <tr><td><bean:message key="testpartnerconnection.fromPartner"/></td><td><html:select property="fromPartner">
      <html:option value=""></html:option>
      <logic:present name="partnersList"><html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></logic:present>
      </html:select></td></tr>
    <tr><td><bean:message key="testpartnerconnection.toPartner"/></td><td><html:select property="toPartner">
      <html:option value=""></html:option>
      <logic:present name="partnersList"><html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></logic:present>
      </html:select></td></tr>
    <tr><td><bean:message key="testpartnerconnection.fromGateway"/></td><td><html:select property="fromGateway">
      <html:option value=""></html:option>
      <logic:present name="fromGatewayList"><html:options collection="fromGatewayList" property="gatewayId" labelProperty="gatewayName"/></logic:present>
      </html:select></td></tr>
    <tr><td><bean:message key="testpartnerconnection.url"/></td><td><html:text property="url" size="60"/></td></tr>
    <tr><td><bean:message key="testpartnerconnection.httpProtocol"/></td><td><html:select property="httpProtocol">
      <html:option value="GET">GET</html:option>
      <html:option value="POST">POST</html:option>
      <html:option value="HEAD">HEAD</html:option>
      <html:option value="PINGEBMS"><bean:message key="testpartnerconnection.pingEbms"/></html:option>
      </html:select></td></tr>
  </table>
  <input type="submit" name="action" value="Test"/> <input type="submit" name="action" value="Clear"/>
  <input type="submit" name="action" value="<bean:message key="testpartnerconnection.label.pingStatus"/>"/>
</html:form>
<table>
  <tr><td><bean:message key="testpartnerconnection.responseCode"/></td><td><bean:write name="TestPartnerConnectionForm" property="responseCode" ignore="true"/></td></tr>
  <tr><td><bean:message key="testpartnerconnection.responseMessage"/></td><td><bean:write name="TestPartnerConnectionForm" property="responseMessage" ignore="true"/></td></tr>
  <tr><td><bean:message key="testpartnerconnection.contentLength"/></td><td><bean:write name="TestPartnerConnectionForm" property="contentLength" ignore="true"/></td></tr>
  <tr><td><bean:message key="testpartnerconnection.time"/></td><td><bean:write name="TestPartnerConnectionForm" property="time" ignore="true"/></td></tr>
</table>
</body>
</html>
