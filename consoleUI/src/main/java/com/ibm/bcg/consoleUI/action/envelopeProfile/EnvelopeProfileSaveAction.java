/*
 * Saves an envelope profile from the submitted form, either updating an existing profile or adding
 * a new one when the id is missing or not positive or the "root" request parameter is "copy". The
 * form's fields are mapped into an EnvelopeProfileInfo. Attribute edits sent as the parallel
 * arrays changedIds, changedValues and rowTSAttr are merged into the form's changed-attribute
 * list. The info then receives a cloned copy of that list with the initial attributes removed. On
 * success the new id is stored in the request attribute "savedProfileId", which
 * EnvelopeProfileViewAction reads in preference to the form id. On a VCBaseException whose event
 * argument starts with "envelopeprofile.error.", that argument goes to the session key "dupName"
 * and the forward becomes "copyfailure" or "failure".
 */
package com.ibm.bcg.consoleUI.action.envelopeProfile;

import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeAttributeInfo;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EnvelopeProfileMgmtUI;
import com.ibm.bcg.consoleUI.forms.EnvelopeProfileForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EnvelopeProfileSaveAction extends VCBaseAction
{
  public static final String copyright =
          "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
          "(C) Copyright IBM Corp. 2001,2003,2004 - All Rights Reserved. " +
          "US Government Users Restricted Rights - Use, duplication or disclosure " +
          "restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * save the envelope profile held in the form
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
    // Stays "success" unless one of the catch blocks below replaces it.
    String forward = "success";
    HttpSession session = request.getSession();
    // The value "copy", in any letter case, marks a copy request, which both forces an add and
    // chooses the failure forward.
    String copyProfile = request.getParameter("root");
    EnvelopeProfileForm envelopeForm = (EnvelopeProfileForm)form;
    EnvelopeProfileInfo envelopeProfileInfo = new EnvelopeProfileInfo();
    EnvelopeProfileMgmtUI envelopeProfileMgmtUI = null;
    List attrsList = null;
    List changedAttributes = null;
    List backupChangedAttrList = null;

    try
    {
      envelopeProfileMgmtUI = new EnvelopeProfileMgmtUI();
      DataMapper.object2Object(form, envelopeProfileInfo);

      boolean changedAttr = false;
      // The session flag counts as set only when its value is "Yes" in any letter case. It is
      // removed right away, so it applies to this one save and cannot carry into the next request.
      String str = (session.getAttribute("attributeChanged") != null ?
                            (String)session.getAttribute("attributeChanged") : null);
      changedAttr = (str != null) ? str.equalsIgnoreCase("Yes") : false;
      session.removeAttribute("attributeChanged");

      // Any submitted change id also counts as a change, even when the session flag was absent.
      if (envelopeForm.getChangedIds().length>0) 
      {
         attrsList = getChangedAttributes( envelopeForm.getChangedIds() 
                                      , envelopeForm.getChangedValues()
                                      , envelopeForm.getRowTSAttr());
         updateAttributes(envelopeForm,attrsList);  
         changedAttr = true;
      }

      // When nothing changed, the info carries a null changed list instead of an empty one.
      if ( changedAttr ) 
      {
        changedAttributes = envelopeForm.getChangedAttributesList();
        backupChangedAttrList = cloneAttributes( changedAttributes
                                               , envelopeForm.getEnvelopeProfileTypeName() );
        backupChangedAttrList.removeAll(envelopeForm.getInitialAttributesList());   // keep only attributes that differ from the initial ones
        envelopeProfileInfo.setChangedAttributesList( backupChangedAttrList );
      }
      else
        envelopeProfileInfo.setChangedAttributesList( null );


      // Example: an id of 12 with no "root" parameter updates profile 12. The same id with
      // root=copy adds a new profile built from the copied data. A null or zero id always adds.
      if ( envelopeProfileInfo.getEnvelopeProfileId() != null &&
           envelopeProfileInfo.getEnvelopeProfileId().intValue() > 0 &&
           (copyProfile == null||!copyProfile.equalsIgnoreCase("copy")) )
        envelopeProfileInfo = envelopeProfileMgmtUI.updateEnvelopeProfile(clientInfo, envelopeProfileInfo);
      else
        envelopeProfileInfo = envelopeProfileMgmtUI.addEnvelopeProfile(clientInfo, envelopeProfileInfo);

      // The form is reset, then given back the saved id and the "common" attribute type, so the
      // page that follows sees the profile just stored. If the returned info has a null id, the
      // toString call throws, and the generic catch forwards to "failure".
      envelopeForm.reset();
      request.setAttribute("savedProfileId", envelopeProfileInfo.getEnvelopeProfileId());
      envelopeForm.setEnvelopeProfileId(envelopeProfileInfo.getEnvelopeProfileId().toString());
      envelopeForm.setAttributeType("common");
      
    } catch(VCBaseException e) {
      // Only an event argument with the "envelopeprofile.error." prefix is passed to the page
      // through "dupName". Any other VCBaseException just forwards to "failure".
      if ( e.getEvent() != null &&
           e.getEvent().getArgString() != null &&
           e.getEvent().getArgString().startsWith("envelopeprofile.error.") ){
        session.setAttribute("dupName", e.getEvent().getArgString());
        // A failed copy returns to the copy page. A failed edit or add returns to "failure" with
        // the attribute type reset to "common".
        if ( copyProfile != null&&copyProfile.equalsIgnoreCase("copy") ){
          forward = "copyfailure";
        }else{
          forward = "failure";
          envelopeForm.setAttributeType("common");
        }
      } else {
        forward = "failure";
      }

    } catch (Exception exc) {
      if (exc instanceof VCBaseException)
      {
        VCBaseException e = (VCBaseException)exc;
        if (e.getEvent()!=null && e.getEvent().getArgString()!=null &&
            e.getEvent().getArgString().startsWith("envelopeprofile.error.") ){
          session.setAttribute("dupName", e.getEvent().getArgString());
        }
      }
      // Any other exception prints its stack trace and forwards to "failure".
      forward = "failure";
      exc.printStackTrace();
    }

    return mapping.findForward(forward);
  }

   /**
    * Builds one EnvelopeAttributeInfo per submitted id by pairing entries at the same index. For
    * example, ids {"a","b"}, values {"1","2"} and timestamps {"t1","t2"} give two attributes,
    * ("a","1","t1") and ("b","2","t2"). The values and rowTS arrays must be at least as long as
    * ids, or an ArrayIndexOutOfBoundsException escapes to the caller's generic catch.
    */
   private List getChangedAttributes(String[] ids, String[] values, String[] rowTS) 
   {
      List attributes = new ArrayList();
      for (int i=0; i<ids.length; i++) 
      {
          attributes.add(new EnvelopeAttributeInfo(ids[i], values[i], rowTS[i]));
      }
      
      return attributes;
   }
   
   /**
    * Copies the user's values onto the form's changed attribute list in place, matching ids
    * without regard to case. formIt is restarted for each user attribute, so the ids may come in
    * any order.
    */
   private void updateAttributes(EnvelopeProfileForm pform, List attributes) 
   {
      Iterator formIt = null; //profile form - changed values array
      Iterator attrIt = attributes.iterator(); //Changed attributes list array input from the user
      EnvelopeAttributeInfo formAttr = null;
      EnvelopeAttributeInfo attr = null;   
      
      while (attrIt.hasNext()) {   
         attr = (EnvelopeAttributeInfo)attrIt.next();
         formIt = pform.getChangedAttributesList().iterator();
         while (formIt.hasNext()) {
            formAttr = (EnvelopeAttributeInfo)formIt.next();
            // The break keeps the update to the first form attribute with a matching id. A user id
            // with no match in the form list is dropped without notice.
            if ( formAttr.getAttributeId().equalsIgnoreCase( attr.getAttributeId()) ) {
               formAttr.setValue(attr.getValue());
               break;
            }
         }
      }
   }
   
   /**
    * Returns a new list holding the clone() result of each attribute, in order, and also changes
    * the originals in place. The clone is added before the ENVTYPE attribute is overwritten, so
    * the returned list keeps its value as submitted. The form's own attribute object gets the
    * profile type and edit flag "0".
    */
   private List cloneAttributes(List profileAttributes, String profileType ){
      Iterator i = profileAttributes.iterator();                  // parse through list
      EnvelopeAttributeInfo attr = null;
      List backupChangedAttrList = new ArrayList();               //create/return list

      while (i.hasNext()) {
        attr = (EnvelopeAttributeInfo)i.next();                   // grab att from list
        backupChangedAttrList.add(attr.clone());                  // store clone in the new list

        if ( attr.getAttributeName().equalsIgnoreCase ("bcg.envelope.profile.edi.ENVTYPE") ) {
           attr.setValue ( profileType );                         // envelope type takes the profile type and is not editable
           attr.setEditFlag( "0" );
        }
      }
      return backupChangedAttrList;
   }
}
