<%@ page contentType="text/html;charset=UTF-8" %>
<%-- EIF import wizard: closes the add-interaction popup and shows the interactions again. --%>
<html><body><script>
  if (window.opener) { window.opener.location = "<%= request.getContextPath() %>/jsp/ediwizard/eifTransformationMaps.jsp"; }
  window.close();
</script></body></html>
