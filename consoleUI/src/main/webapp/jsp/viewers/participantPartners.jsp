<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- A participant's partner criteria inside a viewer's search form: its own partner (hubPartner),
     the direction (param "us" is the form's directionFlg value for what the participant sent,
     "them" for what it received) and its channel partners (session "channelPartnerList"). A posted
     directionFlg makes the form search with these instead of its partner lists. --%>
<% com.ibm.bcg.shared.ClientInfo viewer = (com.ibm.bcg.shared.ClientInfo) session.getAttribute("clientInfo"); %>
    <input type="hidden" name="hubPartner" value="<%= viewer.getPartnerId() %>"/>
    <tr><td><bean:message key="document.direction"/></td><td><html:select property="directionFlg">
      <html:option value='<%= request.getParameter("us") %>'><bean:message key="document.direction.to"/></html:option>
      <html:option value='<%= request.getParameter("them") %>'><bean:message key="document.direction.from"/></html:option></html:select></td></tr>
    <logic:present name="channelPartnerList">
    <tr><td><bean:message key="document.channelPartners"/></td><td><html:select property="channelPartners" multiple="true" size="4">
      <html:options collection="channelPartnerList" property="partnerId" labelProperty="partnerName"/></html:select></td></tr>
    </logic:present>
