<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleUI.forms.EnveloperSchedulingInfoForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- The EDI enveloper's schedule (EnveloperSchedulingListAction, EnveloperSchedulingInterimAction
     on a switch between interval and calendar, EnveloperSchedulingSaveAction): request schedulerForm
     (EnveloperSchedulingInfoForm; times in seconds), drawn by the schedule tag (a calendar schedule has interval 0); batch mode and the
     enveloper's lock and queue limits. --%>
<bcg:module id="channel-module"/>
<% EnveloperSchedulingInfoForm f = (EnveloperSchedulingInfoForm) request.getAttribute("schedulerForm");
   boolean readonly = f == null || "readonly".equals(f.getMode());
   String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="envschedule.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="envschedule.title"/></h2>
<% if (readonly) { %><p><a href="<%= ctx %>/enveloperSchedulingList.do?mode=readwrite"><bean:message key="edi.edit"/></a></p><% } %>
<html:errors/>
<% if (f != null) { %>
<html:form action="/enveloperSchedulingSave">
  <input type="hidden" name="mode" value="<%= f.getMode() %>"/>
<%   if (!f.isIntervalBased()) { %><input type="hidden" name="timeInterval" value="0"/><% } %>
  <bcg:schedule formName="EnveloperSchedulingInfoForm" requestKey="schedulerForm" scheduleController="enveloperSchedulingInterim.do"/>
  <table>
    <tr><td><bean:message key="envschedule.batchMode"/></td><td>
      <select name="bcg_enveloper_edi_schedule_BATCHMODE" <%= readonly ? "disabled" : "" %>>
        <option value="true" <%= f.isBatchProcess() ? "selected" : "" %>><bean:message key="envschedule.yes"/></option>
        <option value="false" <%= f.isBatchProcess() ? "" : "selected" %>><bean:message key="envschedule.no"/></option>
      </select></td></tr>
    <tr><td><bean:message key="envschedule.maxLockHoldTime"/></td><td>
      <input type="text" name="bcg_enveloper_edi_maxlockholdtime" value="<%= f.getBcg_enveloper_edi_maxlockholdtime() == null ? "" : f.getBcg_enveloper_edi_maxlockholdtime() %>" <%= readonly ? "readonly" : "" %>/></td></tr>
    <tr><td><bean:message key="envschedule.maxQueueAge"/></td><td>
      <input type="text" name="bcg_enveloper_edi_maxqueueage" value="<%= f.getBcg_enveloper_edi_maxqueueage() == null ? "" : f.getBcg_enveloper_edi_maxqueueage() %>" <%= readonly ? "readonly" : "" %>/></td></tr>
  </table>
<%   if (!readonly) { %><html:submit><bean:message key="edi.save"/></html:submit><% } %>
</html:form>
<% } %>
</body>
</html>
