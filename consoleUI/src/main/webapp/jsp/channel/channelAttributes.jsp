<%@ page contentType="text/html;charset=UTF-8" import="java.util.*,com.ibm.bcg.consoleEJB.channel.*,com.ibm.bcg.consoleEJB.capability.*,com.ibm.bcg.consoleEJB.routingObject.*,com.ibm.bcg.consoleUI.action.ediWizards.EDIWizardsUIConstants" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A connection's attributes (ChannelViewAttributesAction, ChannelEditAttributesAction,
     ChannelUpdateAttributesAction): the side chosen by roleCd (1 source, 2 target) of session
     channelInfo, the summary of its attribute values (channelSummary, ROAttrInfo), the contexts of
     the side (channelCapabilities) to edit, and the edited context's attributes (routingAttributes),
     posted as <routingAttrId> (envelope_<routingAttrId>: the envelope profile, chosen from RoutingObjectEnvelopes),
     option_<routingAttrId> and reset_<routingAttrId>. --%>
<bcg:module id="channel-module"/>
<%@ include file="/jsp/routing/envelopeProfileSelect.jspf" %>
<%!
    static String value(ROAttrInfo a) {
        ROAttrValueInfo v = a.getROAttrValueInfo();
        if (v == null) {
            return "";
        }
        List options = a.getROAttrOptionList();
        for (int i = 0; options != null && v.getSelectedOptionId() != null && i < options.size(); i++) {
            ROAttrOption o = (ROAttrOption) options.get(i);
            if (v.getSelectedOptionId().equals(o.getAttrOptId())) {
                return o.getAttrValueKey();
            }
        }
        return v.getValue() == null ? "" : v.getValue();
    }
    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
%>
<%
    String ctx = request.getContextPath();
    ChannelDInfo channel = (ChannelDInfo) session.getAttribute("channelInfo");
    String channelId = request.getParameter("channelId");
    String roleCd = "2".equals(request.getParameter("roleCd")) ? "2" : "1";
    CapabilityDInfo side = channel == null ? null : ("1".equals(roleCd) ? channel.getFromCapability() : channel.getToCapability());
    String partnerId = side == null || side.getPartnerId() == null ? "" : side.getPartnerId().toString();
    String q = "channelId=" + esc(channelId) + "&amp;roleCd=";
%>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="channel.attributes.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="channel.attributes.title"/></h2>
<p><a href="<%= ctx %>/channelViewAttributes.do?<%= q %>1"><bean:message key="channel.source"/></a> |
   <a href="<%= ctx %>/channelViewAttributes.do?<%= q %>2"><bean:message key="channel.target"/></a> |
   <a href="<%= ctx %>/channelInit.do"><bean:message key="channel.title"/></a></p>
<html:errors/>
<% if (channel != null) { %>
<p><%= esc(channel.getFromPartnerName()) %> &rarr; <%= esc(channel.getToPartnerName()) %>:
   <bean:message key='<%= "1".equals(roleCd) ? "channel.source" : "channel.target" %>'/>
   <%= side == null ? "" : esc(side.getPartnerName()) %></p>
<% }
   List summary = (List) session.getAttribute("channelSummary");
   if (summary != null) { %>
<h3><bean:message key="channel.attributes.summary"/></h3>
<table border="1">
  <tr><th><bean:message key="channel.attributes.key"/></th><th><bean:message key="channel.attributes.value"/></th></tr>
<%   for (int i = 0; i < summary.size(); i++) {
         ROAttrInfo a = (ROAttrInfo) summary.get(i); %>
  <tr><td><%= esc(a.getROAttrDetailInfo().getAttributeKey()) %></td><td><%= esc(value(a)) %></td></tr>
<%   } %>
</table>
<% }
   List refs = (List) session.getAttribute("channelCapabilities");
   if (refs != null && channel != null) { %>
<h3><bean:message key="channel.attributes.contexts"/></h3>
<ul>
<%   for (int i = 0; i < refs.size(); i++) {
         RoutingObjectRefInfo r = (RoutingObjectRefInfo) refs.get(i); %>
  <li><a href="<%= ctx %>/channelEditAttributes.do?<%= q %><%= roleCd %>&amp;routingRefId=<%= r.getRoutingObjRefId() %>"><%= esc(r.getRoutingObjCd()) %> <%= r.getRoutingObjVer() == null ? "" : esc(r.getRoutingObjVer()) %></a></li>
<%   } %>
</ul>
<% }
   List attrs = (List) session.getAttribute("routingAttributes");
   String refId = request.getParameter("routingRefId");
   if (attrs != null && refId != null) { %>
<h3><bean:message key="channel.attributes.edit"/></h3>
<form method="post" action="<%= ctx %>/channelUpdateAttributes.do">
  <input type="hidden" name="channelId" value="<%= esc(channelId) %>"/>
  <input type="hidden" name="roleCd" value="<%= roleCd %>"/>
  <input type="hidden" name="routingRefId" value="<%= esc(refId) %>"/>
  <input type="hidden" name="partnerId" value="<%= partnerId %>"/>
  <table border="1">
    <tr><th><bean:message key="channel.attributes.key"/></th><th><bean:message key="channel.attributes.value"/></th>
        <th><bean:message key="channel.attributes.reset"/></th></tr>
<%   for (int i = 0; i < attrs.size(); i++) {
         ROAttrInfo a = (ROAttrInfo) attrs.get(i);
         String id = a.getROAttrDetailInfo().getRoutingAttrId().toString();
         List options = a.getROAttrOptionList();
         ROAttrValueInfo v = a.getROAttrValueInfo(); %>
    <tr><td><%= esc(a.getROAttrDetailInfo().getAttributeKey()) %></td><td>
<%       if (options != null && !options.isEmpty()) { %>
      <select name="option_<%= id %>"><option value=""></option>
<%         for (int j = 0; j < options.size(); j++) {
               ROAttrOption o = (ROAttrOption) options.get(j);
               boolean sel = v != null && o.getAttrOptId().equals(v.getSelectedOptionId()); %>
        <option value="<%= o.getAttrOptId() %>"<%= sel ? " selected" : "" %>><%= esc(o.getAttrValueKey()) %></option>
<%         } %>
      </select>
<%       } else if (EDIWizardsUIConstants.ENV_PROF_ATTR_KEY.equals(a.getROAttrDetailInfo().getAttributeKey())) {
             envelopeProfileSelect(out, id, v, (List) session.getAttribute("RoutingObjectEnvelopes"));
         } else { %>
      <input type="text" name="<%= id %>" value="<%= esc(v == null ? "" : v.getValue()) %>"/>
<%       } %>
    </td><td><input type="checkbox" name="reset_<%= id %>" value="true"/></td></tr>
<%   } %>
  </table>
  <input type="submit" value="<bean:message key="channel.save"/>"/>
</form>
<% } %>
</body>
</html>
