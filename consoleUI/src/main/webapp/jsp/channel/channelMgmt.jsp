<%@ page contentType="text/html;charset=UTF-8" import="java.util.*,com.ibm.bcg.consoleEJB.channel.*,com.ibm.bcg.consoleEJB.capability.*,com.ibm.bcg.consoleEJB.routingObject.*,com.ibm.bcg.shared.NameIdAssoc" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Manage connections (ChannelInitAction, ChannelViewValidAction and the activate, enable,
     disable, deactivate and like-connection delete actions): the two partners of ChannelMgmtForm
     (from session partnersList), the connections that may join them (session validChannelList,
     ChannelDInfo) and the repeated ('like') connections of each (session likeChannels). --%>
<bcg:module id="channel-module"/>
<%!
    /** The capability's document flow: package/protocol/document type, top first. */
    static String flow(CapabilityDInfo capability) {
        if (capability == null || capability.getRoutingObjectRefDInfo() == null) {
            return "";
        }
        String path = "";
        for (RoutingObjectRefDInfo ref = capability.getRoutingObjectRefDInfo(); ref != null; ref = ref.getRoutingObjRefParent()) {
            path = ref.getRoutingObjCd() + (ref.getRoutingObjVer() == null ? "" : " " + ref.getRoutingObjVer()) + (path.length() == 0 ? "" : " / " + path);
        }
        return path;
    }

    /** Whether the capability's document flow is of the ebMS protocol (its profile is an ebMS one). */
    static boolean ebms(CapabilityDInfo capability) {
        for (RoutingObjectRefDInfo ref = capability == null ? null : capability.getRoutingObjectRefDInfo(); ref != null; ref = ref.getRoutingObjRefParent()) {
            if ("ebMS".equals(ref.getRoutingObjCd())) {
                return true;
            }
        }
        return false;
    }
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="channel.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="channel.title"/></h2>
<p><a href="<%= request.getContextPath() %>/channelSearch.do"><bean:message key="channel.search.title"/></a> |
   <a href="<%= request.getContextPath() %>/capabilityInit.do"><bean:message key="capability.title"/></a> |
   <a href="<%= request.getContextPath() %>/errorFlowList.do"><bean:message key="errorflow.title"/></a></p>
<html:errors/>
<html:form action="/channelViewValid">
  <table>
    <tr><td><bean:message key="channel.fromPartner"/></td><td><html:select property="initiatingPartnerId">
      <logic:present name="partnersList"><html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></logic:present>
      </html:select></td>
      <td><bean:message key="channel.toPartner"/></td><td><html:select property="receivingPartnerId">
      <logic:present name="partnersList"><html:options collection="partnersList" property="partnerId" labelProperty="partnerName"/></logic:present>
      </html:select></td></tr>
  </table>
  <html:submit><bean:message key="channel.find"/></html:submit>
</html:form>
<% List channels = (List) session.getAttribute("validChannelList");
   Map likes = (Map) session.getAttribute("likeChannels");
   String ctx = request.getContextPath();
   if (channels != null) {
       if (channels.isEmpty()) { %>
<p><bean:message key="channel.none"/></p>
<%     } else { %>
<table border="1">
  <tr><th><bean:message key="channel.source"/></th><th><bean:message key="channel.target"/></th>
      <th><bean:message key="channel.action"/></th><th><bean:message key="channel.status"/></th><th></th></tr>
<%       for (int i = 0; i < channels.size(); i++) {
             ChannelDInfo c = (ChannelDInfo) channels.get(i);
             Integer id = c.getChannelId();
             int state = id == null ? -1 : c.getEnabled(); %>
  <tr><td><%= flow(c.getFromCapability()) %></td><td><%= flow(c.getToCapability()) %></td>
      <td><%= c.getWorkflowName() == null ? "" : c.getWorkflowName() %></td>
      <td><bean:message key='<%= "channel.status." + state %>'/></td>
      <td>
<%           if (id == null) { %>
        <a href="<%= ctx %>/channelActivate.do?elementIndex=<%= i %>"><bean:message key="channel.activate"/></a>
<%           } else if (state == 1) { %>
        <a href="<%= ctx %>/channelDisable.do?channelId=<%= id %>"><bean:message key="channel.disable"/></a> |
        <a href="<%= ctx %>/channelDeactivate.do?channelId=<%= id %>"><bean:message key="channel.deactivate"/></a>
<%           } else if (state == 0) { %>
        <a href="<%= ctx %>/channelEnable.do?channelId=<%= id %>"><bean:message key="channel.enable"/></a> |
        <a href="<%= ctx %>/channelDeactivate.do?channelId=<%= id %>"><bean:message key="channel.deactivate"/></a>
<%           } else { %>
        <a href="<%= ctx %>/channelReactivate.do?channelId=<%= id %>"><bean:message key="channel.reactivate"/></a>
<%           }
             if (id != null) { %>
        <br/><a href="<%= ctx %>/channelViewAttributes.do?channelId=<%= id %>&amp;roleCd=1"><bean:message key="channel.attributes.title"/></a> |
        <a href="<%= ctx %>/channelEditGateways.do?channelId=<%= id %>&amp;roleCd=1"><bean:message key="channel.gateways.title"/></a> |
        <a href="<%= ctx %>/channelEditWorkflow.do?channelId=<%= id %>&amp;frRoutingObjRefId=<%= c.getFromCapability().getRoutingObjRefId() %>&amp;toRoutingObjRefId=<%= c.getToCapability().getRoutingObjRefId() %>"><bean:message key="channel.workflow.title"/></a> |
        <a href="<%= ctx %>/channelCertificatesView.do?channelId=<%= id %>"><bean:message key="channel.certificates.title"/></a> |
        <a href="<%= ctx %>/connectionProfileList.do?connProfileClicked=true&amp;channelId=<%= id %>&amp;isEbmsProtocal=<%= ebms(c.getFromCapability()) %>"><bean:message key="connprofile.assoc"/></a>
<%           }
             List like = likes == null ? null : (List) likes.get(c);
             for (int j = 0; like != null && j < like.size(); j++) {
                 NameIdAssoc l = (NameIdAssoc) like.get(j); %>
        <br/><%= l.getName() %> <a href="<%= ctx %>/likeChannelDelete.do?channelId=<%= l.getId() %>"><bean:message key="channel.like.delete"/></a>
<%           } %>
      </td></tr>
<%       } %>
</table>
<%     }
   } %>
</body>
</html>
