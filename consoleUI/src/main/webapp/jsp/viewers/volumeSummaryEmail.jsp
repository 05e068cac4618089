<%@ page contentType="text/html;charset=UTF-8" %><%--
  The documents of a volume report line with one event as a page to mail (VolumeSummaryEmailAction):
  the action builds the whole page, escaped, in session "thePage". --%><%
  Object thePage = session.getAttribute("thePage");
  out.print(thePage == null ? "" : thePage); %>
