<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeROInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Where an envelope profile is used (EnvelopeProfileWhereUsedAction): request connections
     (ChannelInfo) and routingObjects (EnvelopeROInfo: the document flow contexts whose values name
     it). --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="edi.whereUsed"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="edi.whereUsed"/></h2>
<p><a href="<%= request.getContextPath() %>/envelopeProfileList.do"><bean:message key="envprofile.list"/></a></p>
<h3><bean:message key="edi.connections"/></h3>
<jsp:include page="/jsp/edi/connections.jsp"><jsp:param name="list" value="connections"/></jsp:include>
<h3><bean:message key="envprofile.routingObjects"/></h3>
<% List refs = (List) request.getAttribute("routingObjects");
   for (int i = 0; refs != null && i < refs.size(); i++) { %>
<p><%= ((EnvelopeROInfo) refs.get(i)).getRoId() %></p>
<% } %>
</body>
</html>
