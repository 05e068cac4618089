package com.ibm.bcg.consoleUI.action.envelopeProfile;

import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EnvelopeProfileMgmtUI;
import com.ibm.bcg.consoleUI.forms.EnvelopeProfileForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Loads one envelope profile into the form. It then shows it read-only, or in copy mode with an
 * editable name.
 */
public class EnvelopeProfileViewAction extends VCBaseAction
{
  public static final String copyright =
          "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
          "(C) Copyright IBM Corp. 2001,2003,2004 - All Rights Reserved. " +
          "US Government Users Restricted Rights - Use, duplication or disclosure " +
          "restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * setup the request for display
   *
   * @param mapping
   * @param form
   * @param request
   * @param response
   * @return ActionForward
   * @throws IOException
   * @throws ServletException
   */
   @Override
   public ActionForward vcPerform(ActionMapping mapping,
                                    ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response,
                                    ClientInfo clientInfo)
                                                    throws IOException,
                                                           ServletException
  {

    try {
      EnvelopeProfileMgmtUI envelopeProfileMgmtUI = new EnvelopeProfileMgmtUI();
      EnvelopeProfileForm envelopeForm = (EnvelopeProfileForm)form;

      // let get the id we're after and cast it right
      Integer profileId = null;
      // When forwarded from a save, the id just saved takes priority over the form id. A blank or
      // non-numeric form id throws NumberFormatException. That exception is rethrown as a
      // ServletException, so the page does not forward to success.
      if(request.getAttribute("savedProfileId") != null){
        profileId = (Integer)request.getAttribute("savedProfileId");
      }else{
        profileId = new Integer(envelopeForm.getEnvelopeProfileId().trim());
      }

      EnvelopeProfileInfo envelopeProfileInfo = envelopeProfileMgmtUI.findEnvelopeProfile(clientInfo, profileId);

      /* reset the form so that if the following line 'DataMapper' doesn't reset any values we want to have a null value */
      envelopeForm.reset();
      // Empty arrays, not null, so that the save action's length check sees no pending attribute
      // edits.
      String[] dummy = new String[0];
      envelopeForm.setChangedIds(dummy);
      envelopeForm.setChangedValues(dummy);
      envelopeForm.setRowTSAttr(dummy);
      DataMapper.object2Object(envelopeProfileInfo, form);

      // adjust mode flag
      String copyProfile = request.getParameter("root");
      String copyAttrib  = request.getParameter("attributeType");
      String copyFail    = request.getParameter("copyFail")==null?"":request.getParameter("copyFail");

      // Copy mode applies when copyFail is "Yes", or when root=copy and attributeType is present
      // but empty. For example, root=copy&attributeType= gives copy mode, but root=copy with
      // attributeType missing gives readonly.
      if ( !copyFail.equalsIgnoreCase("Yes") &&
           (copyProfile == null || copyAttrib == null ||   //copy mode only when copyProfile = copy and copyAttrib is blank
            !copyProfile.equalsIgnoreCase("copy") || copyAttrib.length()>=1) ){  

        request.setAttribute("attributeType" , "common");     // adjust note panel
        envelopeForm.setAttributeType("common");
        envelopeForm.setMode("readonly");  // readonly form display
      }  else {
        envelopeForm.setMode("copy"); // allows form to display "name" edit field
        request.setAttribute("editname", "true");  //allows note panel to display "name" field
        request.setAttribute("attributeType" , "");     // adjust "old" note panel
      }

    } catch (Exception e)  {
      e.printStackTrace();
      throw new ServletException(e);
    }

    return mapping.findForward("success");
  }
}
