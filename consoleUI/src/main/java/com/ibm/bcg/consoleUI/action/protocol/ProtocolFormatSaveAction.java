package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleEJB.protocol.XMLFormatInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFormatDetailsForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Creates a new format from the details form. This is the first save of a format started by
 * ProtocolFormatNewAction.
 */
public class ProtocolFormatSaveAction extends VCBaseAction {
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
    logger.log(this.getClass(), 4, "---| ProtocolSaveFormatAction |---");
    logger.log(this.getClass(), 4, "vcPerform() begin......");

    request.getSession();
    ProtocolFormatDetailsForm pfdf = (ProtocolFormatDetailsForm) form;
    try {
      ProtocolUI pui = new ProtocolUI();
      // convert the form bean to an info first and create (we're new!)
      XMLFormatInfo xInfo = new XMLFormatInfo();
      // Only the family, doc flow, identifier and version come from the form. The attribute map is
      // built from the request below.
      xInfo.setFamilyId(pfdf.getParentFamilyId());
      xInfo.setDocFlowId(pfdf.getDocFlowId());
      xInfo.setSourceDocIdentifier(pfdf.getSourceDocIdentifier());
      xInfo.setSourceDocVersion(pfdf.getSourceDocVersion());
      // doSave is cleared before createFormat runs; newFormat only once the format is created, so
      // a refused create leaves the page saving a new format.
      pfdf.setDoSave("false");
      ProtocolActionUtility protocolAction = new ProtocolActionUtility();
      // get the name and version from the docFlowID first
      pfdf.setDocFlowName(protocolAction.getProtocolNameVersion(clientInfo,pfdf.getDocFlowId()));
      // now build up the expressionmap from the attributes
      HashMap exprMap = protocolAction.buildExpressionMap(clientInfo, request,null);
      xInfo.setAttrMap(exprMap);
      int newId = pui.createFormat(clientInfo, xInfo);
      // The generated id is stored as a string. It is left unchanged if createFormat throws.
      pfdf.setSelectedFormatId(new Integer(newId).toString());
      pfdf.setNewFormat("false");
    } catch (Exception e) {
      logger.log(this.getClass(), 1, "vcPerform caught: "+e.toString());
      e.printStackTrace();
      // A refused create shows the new format's page again, with the failure.
      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.label.message", e.toString()));
      saveErrors(request, errors);
      return mapping.findForward("protocol-xml-fmt-details");
    }
    return mapping.findForward("protocol-xml-fmt-details-action");

  }
}
