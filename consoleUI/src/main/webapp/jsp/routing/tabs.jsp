<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The screens of the document flow area. --%>
<p><html:link action="/routingObjectInit"><bean:message key="routing.tree.title"/></html:link> |
   <html:link action="/validInteractInit"><bean:message key="interact.title"/></html:link> |
   <html:link action="/protocolFamSrchInit"><bean:message key="protocol.family.title"/></html:link> |
   <html:link action="/fixedWorkflowInbound"><bean:message key="workflow.fixed.inbound"/></html:link> |
   <html:link action="/fixedWorkflowOutbound"><bean:message key="workflow.fixed.outbound"/></html:link> |
   <html:link action="/workflowList"><bean:message key="workflow.list.title"/></html:link></p>
