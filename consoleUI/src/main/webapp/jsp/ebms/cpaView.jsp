<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.consoleEJB.ebms.EbmsCpaInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- One CPA (EbmsViewCpaAction): session ViewCpaSummary, its id and document. --%>
<bcg:module id="channel-module"/>
<% EbmsCpaInfo cpa = (EbmsCpaInfo) session.getAttribute("ViewCpaSummary");
   String ctx = request.getContextPath(); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="ebmscpa.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="ebmscpa.title"/>: <%= cpa.getCpaId().replace("&", "&amp;").replace("<", "&lt;") %></h2>
<p><a href="<%= ctx %>/ebmsSearchList.do"><bean:message key="ebmscpa.title"/></a> |
   <a href="<%= ctx %>/ebmsDownloadCpa.do?agreementId=<%= cpa.getAgreementId() %>"><bean:message key="ebmscpa.download"/></a></p>
<pre><%= cpa.getCpaDoc() == null ? "" : new String(cpa.getCpaDoc(), "UTF-8").replace("&", "&amp;").replace("<", "&lt;") %></pre>
</body>
</html>
