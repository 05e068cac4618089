<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- Choosing the connection profile of a connection (ConnectionProfileListAction with
     connProfileClicked and channelId, ConnectionProfileAssocAction): session connectionProfilesList
     (the profiles of the connection's kind that its like connections don't use yet); done=true once
     the profile is set. --%>
<bcg:module id="channel-module"/>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="connprofile.assoc"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="connprofile.assoc"/></h2>
<html:errors/>
<% if ("true".equals(request.getParameter("done"))) { %>
<p><bean:message key="connprofile.assoc.done"/></p>
<% } else if ("false".equals(request.getParameter("done"))) { %>
<p><bean:message key="connprofile.assoc.failed"/></p>
<% } else { %>
<form method="post" action="<%= request.getContextPath() %>/connectionProfileAssoc.do">
  <input type="hidden" name="channelId" value="<%= request.getParameter("channelId") == null ? "" : request.getParameter("channelId") %>"/>
<%   List list = (List) session.getAttribute("connectionProfilesList");
     for (int i = 0; list != null && i < list.size(); i++) {
         ConnectionProfileInfo p = (ConnectionProfileInfo) list.get(i); %>
  <input type="radio" name="profileId" value="<%= p.getProfileId() %>"/> <%= p.getProfileName() %><br/>
<%   } %>
  <input type="submit" value="<bean:message key="edi.save"/>"/>
</form>
<% } %>
</body>
</html>
