<%@ page contentType="text/html;charset=UTF-8" import="com.ibm.bcg.shared.paging.PagingInfo" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The pages of a list (session pagingInfo): links to the list's action with pageNbr. --%>
<% PagingInfo paging = (PagingInfo) session.getAttribute("pagingInfo");
   if (paging != null && paging.totalPagesNbr != null && paging.totalPagesNbr.intValue() > 1) { %>
<p><bean:message key="archiver.label.pages"/>:
<%   for (int p = 1; p <= paging.totalPagesNbr.intValue(); p++) { %>
  <a href="<%= request.getContextPath() + request.getParameter("action") %>?pageNbr=<%= p %>&fromIntermediatePage="><%= p %></a>
<%   } %></p>
<% } %>
