<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeAttributeInfo,com.ibm.bcg.consoleUI.forms.EnvelopeProfileForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tlds/bcg.tld" prefix="bcg" %>
<%-- An envelope profile (EnvelopeProfileViewAction, EnvelopeProfileEditAction,
     EnvelopeProfileSaveAction): EnvelopeProfileForm in mode readonly, readwrite or copy; its
     attributes (changedAttributesList) by tab (attributeType: common, interchange, group,
     transaction), each posted as changedIds / changedValues / rowTSAttr; a new profile first takes
     a name and a type (session envelopeProfileTypes); session dupName names a refused name. --%>
<bcg:module id="channel-module"/>
<% EnvelopeProfileForm f = (EnvelopeProfileForm) session.getAttribute("EnvelopeProfileForm");
   String ctx = request.getContextPath();
   String mode = f.getMode();
   boolean readonly = "readonly".equals(mode);
   boolean copy = "copy".equals(mode);
   List attrs = f.getChangedAttributesList();
   boolean hasAttrs = attrs != null && !attrs.isEmpty();
   String tab = f.getAttributeType() == null || f.getAttributeType().length() == 0 ? "common" : f.getAttributeType();
   String[] tabs = { "common", "interchange", "group", "transaction" };
   String dupName = (String) session.getAttribute("dupName");
   session.removeAttribute("dupName"); %>
<html>
<head><title><bean:message key="console.title"/> - <bean:message key="envprofile.title"/></title></head>
<body>
<jsp:include page="/jsp/layout.jsp"/>
<h2><bean:message key="envprofile.title"/></h2>
<p><a href="<%= ctx %>/envelopeProfileList.do"><bean:message key="envprofile.list"/></a>
<% if (readonly) { %>
  <a href="<%= ctx %>/envelopeProfileEdit.do?mode=readwrite&amp;oldAttributeType=common&amp;attributeType=common"><bean:message key="edi.edit"/></a>
  <a href="<%= ctx %>/envelopeProfileView.do?envelopeProfileId=<%= f.getEnvelopeProfileId() %>&amp;root=copy&amp;attributeType="><bean:message key="envprofile.copy"/></a>
  <a href="<%= ctx %>/envelopeProfileWhereUsed.do?envelopeProfileId=<%= f.getEnvelopeProfileId() %>"><bean:message key="edi.whereUsed"/></a>
<% } %></p>
<% if (dupName != null) { %><p class="error"><bean:message key="<%= dupName %>"/></p><% } %>
<html:form action="/envelopeProfileSave">
  <html:hidden property="mode"/>
  <html:hidden property="envelopeProfileId"/>
  <input type="hidden" name="attributeType" value="<%= tab %>"/>
  <input type="hidden" name="oldAttributeType" value="<%= hasAttrs ? tab : "" %>"/>
<% if (copy) { %><input type="hidden" name="root" value="copy"/><% } %>
  <table>
    <tr><td><bean:message key="envprofile.name"/></td><td><% if (readonly) { %><bean:write name="EnvelopeProfileForm" property="envelopeProfileName"/><% } else { %><html:text property="envelopeProfileName"/><% } %></td></tr>
    <tr><td><bean:message key="envprofile.description"/></td><td><% if (readonly) { %><bean:write name="EnvelopeProfileForm" property="description" ignore="true"/><% } else { %><html:text property="description" size="50"/><% } %></td></tr>
    <tr><td><bean:message key="envprofile.type"/></td><td>
<% if (!hasAttrs) { %>
      <html:select property="envelopeProfileTypeId">
        <html:option value="-1"><bean:message key="edi.choose"/></html:option>
        <logic:present name="envelopeProfileTypes"><html:optionsCollection name="envelopeProfileTypes" value="profileTypeId" label="profileTypeName"/></logic:present>
      </html:select>
      <input type="submit" value="<bean:message key="edi.next"/>" onclick="this.form.action='<%= ctx %>/envelopeProfileEdit.do';"/>
<% } else { %><bean:write name="EnvelopeProfileForm" property="envelopeProfileTypeName"/><html:hidden property="envelopeProfileTypeId"/><html:hidden property="envelopeProfileTypeName"/><% } %></td></tr>
  </table>
<% if (hasAttrs) { %>
  <p>
<%   for (int t = 0; t < tabs.length; t++) {
       if (tabs[t].equals(tab)) { %><b><bean:message key='<%= "envprofile.tab." + tabs[t] %>'/></b>
<%     } else { %><input type="submit" value="<bean:message key='<%= "envprofile.tab." + tabs[t] %>'/>"
         onclick="this.form.attributeType.value='<%= tabs[t] %>'; this.form.action='<%= ctx %>/envelopeProfileEdit.do';"/>
<%     }
     } %></p>
  <table border="1">
<%   for (int i = 0; i < attrs.size(); i++) {
       EnvelopeAttributeInfo a = (EnvelopeAttributeInfo) attrs.get(i);
       boolean shown = tab.equals(a.getAttributeType());
       String value = a.getValue() == null ? "" : a.getValue();
       boolean editable = !readonly && !"0".equals(a.getEditFlag());
       if (!readonly && (shown || copy)) { %>
    <input type="hidden" name="changedIds" value="<%= a.getAttributeId() %>"/>
    <input type="hidden" name="rowTSAttr" value="<%= a.getRowTS() %>"/>
<%       if (!shown || !editable) { %><input type="hidden" name="changedValues" value="<%= value %>"/><% }
       }
       if (shown) { %>
    <tr><td><%= a.getDescription() %></td><td><%= a.getAttributeName().substring(a.getAttributeName().lastIndexOf('.') + 1) %></td>
        <td><% if (editable) { %><input type="text" name="changedValues" value="<%= value %>"
            <%= a.getLength() == null ? "" : "maxlength=\"" + a.getLength() + "\"" %>/><% } else { %><%= value %><% } %></td></tr>
<%     }
     } %>
  </table>
<%   if (!readonly) { %><html:submit><bean:message key="edi.save"/></html:submit><% }
   } %>
</html:form>
</body>
</html>
