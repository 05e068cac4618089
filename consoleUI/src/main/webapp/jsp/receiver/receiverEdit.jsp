<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.handler.HandlerInfo,com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo,com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo,com.ibm.bcg.consoleUI.forms.ReceiverForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A receiver target: new (ReceiverNewAction, mode "create", posted to ReceiverCreateAction) or
     opened (ReceiverEditAction, posted to ReceiverSaveAction). A new transport reloads the page
     through ReceiverAction, which loads a user-defined transport's attributes (shown
     as fields named by the attribute); a new destination type is added by DestTypeCreateAction, the chosen one renamed by
     DestTypeUpdateAction. The
     transports are the session's rcvTransportTypes, the destination types its destinationTypes.
     The target's handlers per configuration point (the session's pre-, sync- and postHandlerList)
     are posted as handler ids in order, taken from those lists and its availHandlerList. --%>
<bcg:module id="receiver-module"/>
<%
    ReceiverForm form = (ReceiverForm) session.getAttribute("receiverForm");
    boolean create = form == null || "create".equals(form.getMode());
    List types = (List) session.getAttribute("rcvTransportTypes");
    List destTypes = (List) session.getAttribute("destinationTypes");
    String ctx = request.getContextPath();
    String reload = "this.form.action='" + ctx + "/receiver.do?transportTypeChangedFlag=true'; this.form.submit();";
    String newDestType = "this.form.action='" + ctx + "/destTypeCreate.do'; this.form.submit();";
    List available = (List) session.getAttribute("availHandlerList");
    String[] points = { "pre", "sync", "post" };
    String[] configured = { "", "", "" };
    for (int p = 0; p < points.length; p++) {
        List handlers = (List) session.getAttribute(points[p] + "HandlerList");
        for (int i = 0; handlers != null && i < handlers.size(); i++) {
            configured[p] += (i > 0 ? ";" : "") + ((HandlerInfo) handlers.get(i)).getId();
        }
    }
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="receiver.edit.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="receiver.edit.title"/></h2>
<html:errors/>
<% if (form != null && "readonly".equals(form.getMode()) && String.valueOf(request.getAttribute("javax.servlet.forward.servlet_path")).matches("/receiver(Save|Create)\\.do")) { %><p><bean:message key="receiver.saved"/></p><% } %>
<html:form action="<%= create ? \"/receiverCreate\" : \"/receiverSave\" %>">
  <html:hidden property="receiverId"/>
  <html:hidden property="mode"/>
  <html:hidden property="transportTypeKey"/>
  <table>
    <tr><td><bean:message key="receiver.name"/></td><td><html:text property="receiverName"/></td></tr>
    <tr><td><bean:message key="receiver.description"/></td><td><html:text property="receiverDesc" size="60"/></td></tr>
    <tr><td><bean:message key="receiver.transport"/></td><td>
      <html:select property="transportId" onchange="<%= reload %>">
        <option value="-1"></option>
<%  for (int i = 0; types != null && i < types.size(); i++) {
        TransportTypeInfo t = (TransportTypeInfo) types.get(i); %>
        <html:option value="<%= String.valueOf(t.getTransportTypeId()) %>"><%= t.getTransportTypeName() %></html:option>
<%  } %>
      </html:select></td></tr>
    <tr><td><bean:message key="receiver.destType"/></td><td>
      <html:select property="destTypeId">
<%  for (int i = 0; destTypes != null && i < destTypes.size(); i++) {
        DestinationTypeInfo d = (DestinationTypeInfo) destTypes.get(i); %>
        <html:option value="<%= String.valueOf(d.getDestinationTypeId()) %>"><%= d.getDestinationTypeName() %></html:option>
<%  } %>
      </html:select>
      <bean:message key="receiver.destType.new"/> <html:text property="destTypeName" size="16"/>
      <input type="button" value="<bean:message key="receiver.destType.add"/>" onclick="<%= newDestType %>"/>
      <input type="button" value="<bean:message key="receiver.destType.rename"/>" onclick="this.form.action='<%= ctx %>/destTypeUpdate.do'; this.form.submit();"/></td></tr>
    <tr><td><bean:message key="receiver.targetURL"/></td><td><html:text property="targetURL" size="60"/></td></tr>
    <tr><td><bean:message key="receiver.userName"/></td><td><html:text property="userName"/></td></tr>
    <tr><td><bean:message key="receiver.password"/></td><td><html:password property="password" redisplay="true"/></td></tr>
<%  if (form != null && "POP3".equals(form.getTransportTypeKey())) { // the POP3 receiver's port %>
    <tr><td><bean:message key="receiver.portNbr"/></td><td><html:text property="portNbr" size="6"/></td></tr>
<%  } %>
<%  if (form == null || !"FTPScriptingReceiver".equals(form.getTransportTypeKey())) { // an FTP script's section has its own %>
    <tr><td><bean:message key="receiver.pollInt"/></td><td><html:text property="pollInt" size="6"/></td></tr>
<%  } %>
    <tr><td><bean:message key="receiver.fileUnchangedInt"/></td><td><html:text property="fileUnchangedInt" size="6"/></td></tr>
    <tr><td><bean:message key="receiver.threadNbr"/></td><td><html:text property="threadNbr" size="6"/></td></tr>
    <tr><td><bean:message key="receiver.timeOut"/></td><td><html:text property="timeOut" size="6"/></td></tr>
    <tr><td><bean:message key="receiver.jmsQueueName"/></td><td><html:text property="jmsQueueName"/></td></tr>
    <tr><td><bean:message key="receiver.jmsJndiFactoryName"/></td><td><html:text property="jmsJndiFactoryName" size="60"/></td></tr>
    <tr><td><bean:message key="receiver.jmsFactoryName"/></td><td><html:text property="jmsFactoryName"/></td></tr>
    <tr><td><bean:message key="receiver.jmsUserName"/></td><td><html:text property="jmsUserName"/></td></tr>
    <tr><td><bean:message key="receiver.jmsPassword"/></td><td><html:password property="jmsPassword" redisplay="true"/></td></tr>
    <tr><td><bean:message key="receiver.enabled"/></td><td><html:select property="statusCd">
      <html:option value="1"><bean:message key="receiver.yes"/></html:option>
      <html:option value="0"><bean:message key="receiver.no"/></html:option></html:select></td></tr>
<%  if (form != null && "FTPScriptingReceiver".equals(form.getTransportTypeKey()) && form.getTransportAttributes() != null) {
        java.util.Map ftpAttrs = form.getTransportAttributes();
        String ftpArea = "receiver"; %>
<%@ include file="/jsp/gateway/ftpScriptFields.jspf" %>
<%  } %>
<%  for (int i = 0; form != null && form.getProviderFlag() == 1 && form.getUserTransportAttrs() != null && i < form.getUserTransportAttrs().size(); i++) {
        com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo a = (com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo) form.getUserTransportAttrs().get(i);
        String v = a.getValue() != null ? a.getValue() : a.getDefaultValue() == null ? "" : a.getDefaultValue(); %>
    <tr><td><%= a.getName_NLSKey() != null ? a.getName_NLSKey() : a.getName() %></td><td><input type="text" name="<%= a.getName() %>" value="<%= v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") %>"/></td></tr>
<%  } %>
<% for (int p = 0; p < points.length; p++) { %>
    <tr><td><bean:message key="<%= \"receiver.handlers.\" + points[p] %>"/></td><td><input type="text" name="<%= points[p] %>_configuredHandlers" value="<%= configured[p] %>"/>
      <input type="hidden" name="<%= points[p] %>_configuredHandlerKey" value="<%= points[p] %>HandlerList"/>
      <input type="hidden" name="<%= points[p] %>_availableHandlerKey" value="availHandlerList"/></td></tr>
<% } %>
  </table>
  <input type="hidden" name="instanceNames" value="pre;sync;post"/>
  <p><bean:message key="gateway.handlers.available"/>
     <input type="button" value="<bean:message key="receiver.handlers.load"/>" onclick="this.form.action='<%= ctx %>/receiver.do'; this.form.submit();"/></p>
  <ul>
<% for (int i = 0; available != null && i < available.size(); i++) {
       HandlerInfo h = (HandlerInfo) available.get(i); %>
    <li><%= h.getId() %>: <%= h.getHandlerClassName() %> (<%= h.getHandlerType() %>)</li>
<% } %>
  </ul>
<%  String[] handlerKeys = { "preHandlerList", "syncHandlerList", "postHandlerList" };
    String handlerParentView = "/jsp/receiver/receiverEdit.jsp", handlerModule = "handler-target-module"; %>
<%@ include file="/jsp/handler/handlerSelection.jspf" %>
  <html:submit><bean:message key="receiver.save"/></html:submit>
  <a href="<%= ctx %>/receiverList.do"><bean:message key="receiver.list.title"/></a>
</html:form>
</body>
</html>
