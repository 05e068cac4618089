<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleUI.forms.ControlNbrForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Included in a ControlNbrForm html:form: the interchange, group and transaction numbers; a group
     or transaction number is a number or a mask (groupMaskValueList, transactionMaskValueList). --%>
<% ControlNbrForm f = (ControlNbrForm) session.getAttribute("ControlNbrForm");
   boolean readonly = "readonly".equals(f.getMode()); %>
<html:hidden property="mode"/>
<table>
  <tr><td><bean:message key="controlnbr.interchange"/></td>
      <td><% if (readonly) { %><bean:write name="ControlNbrForm" property="interchangeControlNbr" ignore="true"/><% } else { %><html:text property="interchangeControlNbr"/><% } %></td></tr>
<% String[] kinds = { "group", "transaction" };
   for (int k = 0; k < 2; k++) {
     String kind = kinds[k];
     String radio = k == 0 ? f.getGroupNbrRadio() : f.getTransactionNbrRadio();
     String number = k == 0 ? f.getGroupControlNbr() : f.getTransactionControlNbr();
     String mask = k == 0 ? f.getGroupControlNbrTxt() : f.getTransactionControlNbrTxt();
     List masks = k == 0 ? f.getGroupMaskValueList() : f.getTransactionMaskValueList(); %>
  <tr><td><bean:message key='<%= "controlnbr." + kind %>'/></td><td>
<%   if (readonly) { %><%= "mask".equals(radio) ? mask : (number == null ? "" : number) %><%
     } else { %>
    <input type="radio" name="<%= kind %>NbrRadio" value="number" <%= "mask".equals(radio) ? "" : "checked" %>/>
    <input type="text" name="<%= kind %>ControlNbr" value="<%= number == null ? "" : number %>"/>
    <input type="radio" name="<%= kind %>NbrRadio" value="mask" <%= "mask".equals(radio) ? "checked" : "" %>/>
    <select name="<%= kind %>ControlNbrTxt">
<%     for (int i = 0; masks != null && i < masks.size(); i++) { %>
      <option <%= masks.get(i).equals(mask) ? "selected" : "" %>><%= masks.get(i) %></option>
<%     } %>
    </select>
<%   } %></td></tr>
<% } %>
</table>
<% if (!readonly) { %><html:submit><bean:message key="edi.save"/></html:submit><% } %>
