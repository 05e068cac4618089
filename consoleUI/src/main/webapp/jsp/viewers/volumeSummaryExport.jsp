<%@ page contentType="text/csv;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.report.VolumeSummaryInfo" %><%--
  Volume report export (VolumeSummaryResultsAction, mode "export"): request "results" as CSV. --%><%
   response.setHeader("Content-Disposition", "attachment; filename=volume.csv");
   List results = (List) request.getAttribute("results"); %>From,To,Source protocol,Source document type,Target protocol,Target document type,Received,In progress,Successful,Failed
<% for (int i = 0; results != null && i < results.size(); i++) {
       VolumeSummaryInfo v = (VolumeSummaryInfo) results.get(i); %><%= v.getFromPartnerName() %>,<%= v.getToPartnerName() %>,<%= v.getInitialProtocol() %>,<%= v.getInitialProcessCd() %>,<%= v.getTranslatedProtocol() %>,<%= v.getTranslatedProcessCd() %>,<%= v.getReceived() %>,<%= v.getInProgress() %>,<%= v.getSuccessful() %>,<%= v.getFailed() %>
<% } %>
