<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.capability.CapabilityDInfo,com.ibm.bcg.consoleEJB.routingObject.*,com.ibm.bcg.consoleUI.action.ediWizards.EDIWizardsUIConstants" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- A partner capability's attribute values (CapabilityEditAttributesAction,
     CapabilityUpdateAttributesAction): session CapabilityInfo and its context's routingAttributes,
     posted as <routingAttrId> (envelope_<routingAttrId>: the envelope profile, chosen from RoutingObjectEnvelopes),
     option_<routingAttrId> and reset_<routingAttrId> with the partner. --%>
<bcg:module id="channel-module"/>
<%@ include file="/jsp/routing/envelopeProfileSelect.jspf" %>
<%@ include file="/jsp/routing/shownAttributeGroup.jspf" %>
<%!
    static String esc(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
%>
<% String ctx = request.getContextPath();
   CapabilityDInfo capability = (CapabilityDInfo) session.getAttribute("CapabilityInfo");
   Object partnerId = capability == null ? null : capability.getPartnerId();
   List attrs = (List) session.getAttribute("routingAttributes"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="capability.attributes"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="capability.attributes"/><%= capability == null ? "" : ": " + esc(capability.getRoutingRefName()) %></h2>
<p><a href="<%= ctx %>/capabilityInit.do<%= partnerId == null ? "" : "?partnerId=" + partnerId %>"><bean:message key="capability.title"/></a></p>
<html:errors/>
<% if (capability != null) { %>
<form method="post" action="<%= ctx %>/capabilityUpdateAttributes.do">
  <input type="hidden" name="partnerId" value="<%= esc(partnerId) %>"/>
<%   List groups = (List) session.getAttribute("routingObjAttrGroup");
     if (groups != null && groups.size() > 1) {
         Integer shown = shownAttributeGroup(session); %>
  <p><bean:message key="routing.attributes.group"/>
<%       for (int i = 0; i < groups.size(); i++) {
             Integer g = ((ROAttrGroupInfo) groups.get(i)).getGroupId(); %>
    <button type="submit" formaction="<%= ctx %>/roChangeAttributeTab.do?oldAttrTab=<%= shown %>&amp;newAttrTab=<%= g %>"><%= g %></button>
<%       } %></p>
<%   } %>
  <table border="1">
    <tr><th><bean:message key="channel.attributes.key"/></th><th><bean:message key="channel.attributes.value"/></th>
        <th><bean:message key="channel.attributes.reset"/></th></tr>
<%   for (int i = 0; attrs != null && i < attrs.size(); i++) {
         ROAttrInfo a = (ROAttrInfo) attrs.get(i);
         String id = a.getROAttrDetailInfo().getRoutingAttrId().toString();
         List options = a.getROAttrOptionList();
         ROAttrValueInfo v = a.getROAttrValueInfo(); %>
    <tr><td><%= esc(a.getROAttrDetailInfo().getAttributeKey()) %></td><td>
<%       if (options != null && !options.isEmpty()) { %>
      <select name="option_<%= id %>"><option value=""></option>
<%         for (int j = 0; j < options.size(); j++) {
               ROAttrOption o = (ROAttrOption) options.get(j); %>
        <option value="<%= o.getAttrOptId() %>"<%= v != null && o.getAttrOptId().equals(v.getSelectedOptionId()) ? " selected" : "" %>><%= esc(o.getAttrValueKey()) %></option>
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
<%   if (attrs != null && !attrs.isEmpty()) { %>
  <input type="submit" value="<bean:message key="channel.save"/>"/>
<%   } %>
</form>
<% } %>
</body>
</html>
