<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The transports' global attributes (the GlobalAttributeActionUtility puts each in the request
     under its name, times in seconds): those of gateways (Gateway- or the target's
     ReceiverGlobalAttribute-List/Edit/SaveAction with ?target=1), shown (mode "readonly") or edited
     ("readwrite") and posted with '_' for '.' in their names. --%>
<%  boolean target = request.getParameter("target") != null;
    String area = target ? "receiver" : "gateway"; %>
<bcg:module id="<%= area + \"-module\" %>"/>
<%  com.ibm.bcg.consoleUI.forms.VCBaseForm form = (com.ibm.bcg.consoleUI.forms.VCBaseForm) session.getAttribute(area + "Form");
    boolean edit = form != null && "readwrite".equals(form.getMode());
    String action = target ? "receiverGlobalAttribute" : "gatewayGlobalAttribute";
    String[] names = target
        ? new String[] { "bcg.target.transport.ftpscripting.maxlockholdtime", "bcg.target.transport.ftpscripting.lockretries",
              "bcg.target.transport.ftpscripting.lockretryinterval", "bcg.target.transport.ftpscripting.maxqueueage",
              "bcg.target.transport.https.maxsyncconnections", "bcg.target.transport.https.synctimeout" }
        : new String[] { "bcg.gateway.transport.ftpscripting.maxlockholdtime", "bcg.gateway.transport.ftpscripting.lockretries",
              "bcg.gateway.transport.ftpscripting.lockretryinterval", "bcg.gateway.transport.ftpscripting.maxqueueage" };
    String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="transport.global.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="transport.global.title"/></h2>
<p><a href="<%= ctx %>/<%= target ? "receiverList" : "gatewayList" %>.do"><bean:message key="<%= area + \".list.title\" %>"/></a></p>
<form method="post" action="<%= ctx %>/<%= action %>Save.do">
<table>
<% for (int i = 0; i < names.length; i++) {
       String field = names[i].replace('.', '_'); %>
  <tr><td><bean:message key="<%= names[i] %>"/></td>
      <td><% if (edit) { %><input type="text" name="<%= field %>" value="<bean:write name="<%= names[i] %>" property="value" ignore="true"/>" size="8"/><% } else { %><bean:write name="<%= names[i] %>" property="value" ignore="true"/><% } %></td></tr>
<% } %>
</table>
<% if (edit) { %>
  <input type="submit" value="<bean:message key="gateway.save"/>"/>
<% } else { %>
  <a href="<%= ctx %>/<%= action %>Edit.do"><bean:message key="partner.edit"/></a>
<% } %>
</form>
</body>
</html>
