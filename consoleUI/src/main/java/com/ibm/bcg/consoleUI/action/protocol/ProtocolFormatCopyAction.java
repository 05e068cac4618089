/*
 * Copies an XML format. It loads the selected format, prefixes its source document identifier and
 * version with localized text, replaces its attribute map with one built by ProtocolActionUtility,
 * and creates the result as a new format through ProtocolUI. Errors are only logged, so the
 * request always forwards to the family details action whether or not the copy was created.
 */
package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleEJB.protocol.XMLFormatInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFamDetailsForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public class ProtocolFormatCopyAction extends VCBaseAction {
  public static final String copyright =
  "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

  @Override
  public ActionForward vcPerform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response,
                                 ClientInfo clientInfo)
      throws IOException, ServletException {

    Logger logger = LoggerFactory.getLoggerInstance();
    logger.log(this.getClass(), 4, "---| ProtocolCopyFormatAction |---");
    logger.log(this.getClass(), 4, "vcPerform() begin......");
    // The returned session is not used; the call creates one if the request has none.
    request.getSession();
    ProtocolFamDetailsForm pfdf = (ProtocolFamDetailsForm) form;
    try {
      ProtocolUI pui = new ProtocolUI();
      XMLFormatInfo xmli = pui.getXMLFormat(clientInfo, pfdf.getSelectedFormatId());
      // "org.apache.struts.action.MESSAGE" is the attribute key Struts uses for its default
      // message resources.
      MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
      String copyOf = resources.getMessage(clientInfo.getLocale(), "protocol.format.copyof.prefix");
      // Both fields get the prefix, so with prefix text P and identifier X the copy's identifier
      // becomes "P X", and its version is changed the same way.
      xmli.setSourceDocIdentifier(copyOf + " " + xmli.getSourceDocIdentifier());
      xmli.setSourceDocVersion(copyOf + " " + xmli.getSourceDocVersion());
      // rebuild the system attribute map for the copy
      ProtocolActionUtility pau = new ProtocolActionUtility();    
      // The copy gets the map returned by buildSystemAttrMap from the loaded format's attributes,
      // not the loaded map itself.
      TreeMap systemattrs = pau.buildSystemAttrMap(clientInfo,xmli.getAttrMap());
      xmli.setAttrMap(systemattrs);
      // This is the only write; the loaded info object, after the changes above, is sent as the
      // new format.
      pui.createFormat(clientInfo, xmli);
    } catch (Exception e) {
      logger.log(this.getClass(), 1, "vcPerform caught: "+e.toString());
      e.printStackTrace();
    }
   // Reached both after a successful copy and after a caught exception.
   return (mapping.findForward("protocol-fam-details-action"));
  }
}
