<%@ page contentType="text/csv;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.document.DocumentInfo" %><%--
  EDI report export (EDIReport*SearchAction, mode "export"): session "exportEDIResultsList" as CSV. --%><%
   response.setHeader("Content-Disposition", "attachment; filename=edi-report.csv");
   List results = (List) session.getAttribute("exportEDIResultsList"); %>Received,Activity,From,To,Document type,Document id
<% for (int i = 0; results != null && i < results.size(); i++) {
       DocumentInfo d = (DocumentInfo) results.get(i); %><%= d.getReceivedTimestamp() %>,<%= d.getActivityId() %>,<%= d.getFromPartnerName() %>,<%= d.getToPartnerName() %>,<%= d.getFromProcessCd() %>,<%= d.getTpDocId() %>
<% } %>
