package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFamDetailsForm;
import com.ibm.bcg.consoleUI.forms.ProtocolFormatDetailsForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares a blank format details form for a new format under the selected family. It also sets up
 * the doc flows, system attributes and empty custom attributes that the details page reads from
 * the session.
 */
public class ProtocolFormatNewAction extends VCBaseAction {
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
    logger.log(this.getClass(), 4, "---| ProtocolFormatNewAction |---");
    logger.log(this.getClass(), 4, "vcPerform() begin......");
    HttpSession session = request.getSession();
    ProtocolFamDetailsForm pfamf = (ProtocolFamDetailsForm) form;
    try {
      // get list of expr return types
      ActionLists.getProtocolExpressionReturnTypeList(clientInfo, session);
      // build up the ProtocolFormatDetailsForm
      // and populate with the needed info (parent fam ID, protocol id
      // all the goodies from the family form here, etc
      ProtocolFormatDetailsForm pfdf = new ProtocolFormatDetailsForm();
      // The "true" marker is reset to "false" by ProtocolFormatSaveAction once the format is
      // created.
      pfdf.setNewFormat("true");
      pfdf.setMode("readwrite");
      pfdf.setParentFamilyId( new Integer(pfamf.getSelectedFamilyId()) );
      pfdf.setProtocolId( new Integer(pfamf.getProtocolId()) );
      // put family info onto the detail form such as name etc
      pfdf.setProtocolFamilyName(pfamf.getFamilyName());
      pfdf.setFamilyType( pfamf.getFamilyTypeName());
      pfdf.setFamilyIdentifier( pfamf.getFamilyIdentifier());
      pfdf.setProtocolFamilyName(pfamf.getFamilyName());

      ProtocolUI pui = new ProtocolUI();
      // The parent family is loaded to read its lifecycle options. Both the form's lfOption and
      // the system attribute map come from those options.
      ProtocolFamilyInfo pfi = pui.getFamily(clientInfo, pfdf.getParentFamilyId());
      pfdf.setLfOption(new Integer(pfi.getLfOptions()));
      ProtocolActionUtility pau = new ProtocolActionUtility();
      // get Protocol name and version for display in the detail form
      Integer protocolId = new Integer(pfamf.getProtocolId());
      String nameVer = pau.getProtocolNameVersion(clientInfo,protocolId);
      pfdf.setRoutingProtocolNameVersion(nameVer);

      // get doc flow info and place on the session
      HashMap docflowvector = (HashMap) pau.getDocFlows(clientInfo,protocolId);
      session.setAttribute("docflows", docflowvector);
      // also generate the system attributes based on lifecycle options
      // and place on the session
      TreeMap systemattrs = pau.buildSystemAttrMap(clientInfo,pfi.getLfOptions());
      session.removeAttribute("systemattrs");
      session.setAttribute("systemattrs", systemattrs);
      // and start with empty custom attrs on the session
      session.removeAttribute("customattrs");
      session.setAttribute("customattrs", new HashMap());
      // The details form goes onto the session only when every earlier step succeeded.
      session.setAttribute("ProtocolFormatDetailsForm", pfdf);
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServletException(e.getMessage(), e);
    }
    // The details forward is returned only on success; failures are raised as ServletException.
    return (mapping.findForward("protocol-xml-fmt-details"));
  }

}
