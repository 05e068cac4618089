package com.ibm.bcg.consoleUI.action.protocol;

import com.ibm.bcg.consoleEJB.protocol.ProtocolExpressionInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleEJB.protocol.XMLFormatInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.forms.ProtocolFormatDetailsForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles posts of the format details form. If a custom attribute was just added or removed, it
 * only resets those markers. Otherwise it saves the format when doSave is "true", then reloads the
 * form and the session attribute maps from storage.
 */
public class ProtocolFormatUpdateAction extends VCBaseAction {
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
    logger.log(this.getClass(), 4, "---| ProtocolUpdateFormatAction |---");
    logger.log(this.getClass(), 4, "vcPerform() begin......");
    HttpSession session = request.getSession();
    ProtocolFormatDetailsForm pfdf = (ProtocolFormatDetailsForm) form;
    try {
      // get list of expr return types
      ActionLists.getProtocolExpressionReturnTypeList(clientInfo, session);
      ProtocolUI pui = new ProtocolUI();
      ProtocolActionUtility pau = new ProtocolActionUtility();
      // first we must snapshot the custom attr added & custom attr removed to dterminate
      // if we are adding or removing attrs
      String cstAdd = pfdf.getCustomAttrAdded();
      String cstRemove = pfdf.getCustomAttrRemoved();
      // A null marker and an empty marker are treated alike. When either marker is set, nothing is
      // loaded or saved here.
      if((cstAdd == null || cstAdd.length() == 0) &&
              (cstRemove == null || cstRemove.length() == 0)){
      // if neither is set, we should go ahead and update the format
      XMLFormatInfo xmli = pui.getXMLFormat(clientInfo, pfdf.getSelectedFormatId());
      // but got to see if we want to dump the update...
      if(pfdf.getDoSave().equals("true")){
        // get the original values from the attribute map
        HashMap origAttrMap = (HashMap) xmli.getAttrMap();
        HashMap newAttrMap = new HashMap();
        // for each entry we must get the attr id
        // and put the ProtocolExpresisonInfo stored in the map
        // with the id of the ProtocolExpresison, _not_ the format!
        if(origAttrMap != null){
        Set keys = origAttrMap.keySet();
        Iterator keyIter = keys.iterator();
        while(keyIter.hasNext()){
          Object key = keyIter.next();
          ProtocolExpressionInfo pei = (ProtocolExpressionInfo) origAttrMap.get(key);
          // If two entries share an attribute id, the one iterated last wins.
          Object newKey = pei.getAttributeId();
          newAttrMap.put(newKey,pei);
        }
        // reset the map fixed
        xmli.setAttrMap(newAttrMap);
        }
        // The cast expects a TreeMap; this action stores "customattrs" as one at the end of a
        // refresh. Session entries replace stored entries with the same key.
        TreeMap customattrs = (TreeMap) session.getAttribute("customattrs");
        // place onto the format map
        if(customattrs != null){
          if(xmli.getAttrMap() == null){
            xmli.setAttrMap(new HashMap());
          }
          Map formatAttrs = xmli.getAttrMap();
          formatAttrs.putAll(customattrs);
        }
        // set the docflow ID
        xmli.setDocFlowId(pfdf.getDocFlowId());
        // and the doc ID
        xmli.setSourceDocIdentifier(pfdf.getSourceDocIdentifier());
        xmli.setSourceDocVersion(pfdf.getSourceDocVersion());
        // The whole attribute map is replaced by the result built from the merged map and the
        // request parameters.
        HashMap exprHash = pau.buildExpressionMap(clientInfo, request, xmli.getAttrMap());
        xmli.setAttrMap(exprHash);
        pui.updateFormat(clientInfo, xmli);
        // get it back again so the sourcedoc and version will always be ok
        xmli = pui.getXMLFormat(clientInfo, pfdf.getSelectedFormatId());
      }
      pfdf.setSourceDocIdentifier(xmli.getSourceDocIdentifier());
      pfdf.setSourceDocVersion(xmli.getSourceDocVersion());
      // set the doc flow ID as well
      pfdf.setDocFlowId(xmli.getDocFlowId());
      // and toggle the new format - no longer well, is it?
      pfdf.setNewFormat("false");
      // now pull out the parent family ID so we can go and get the family bean
      // placing the type output and identifier on the detail form
      // first pull out the family :-)
      ProtocolFamilyInfo pfi = pui.getFamily(clientInfo, xmli.getFamilyId());
      // The family is looked up by the format's own family id, not by anything on the form.
      pfdf.setFamilyType( pfi.getFamilyTypeName() );
      pfdf.setFamilyIdentifier(pfi.getIdentifierString());
      // place the name picked up from XMLFormat
      String xmlname = xmli.getFamilyName();
      pfdf.setProtocolFamilyName(xmlname);
      // also update the protocol name from the parent family
      Integer protocolId = pfi.getProtocolId();
      String protocolString = pau.getProtocolNameVersion(clientInfo,protocolId);
      pfdf.setRoutingProtocolNameVersion(protocolString);
      // get the docflow name as well
      String docflowstring = pau.getProtocolNameVersion(clientInfo,pfdf.getDocFlowId());
      pfdf.setDocFlowName(docflowstring);
      String lfOptionString = pfi.getLfOptions();
      // A null or empty option defaults to 0, because new Integer("") throws
      // NumberFormatException.
      if (lfOptionString == null || lfOptionString.length() == 0)
      lfOptionString = "0";
      pfdf.setLfOption(new Integer(lfOptionString));
      HashMap docflowvector = (HashMap) pau.getDocFlows(clientInfo,pfi.getProtocolId());
      session.setAttribute("docflows", docflowvector);
    // finally, split the format attributes into system & custom maps
    // and store on session
      HashMap customattrs = new HashMap();
      HashMap systemattrs = (HashMap) xmli.getAttrMap();
      // attributes keyed 1000 and above are custom ones and move to the custom map
      // if null, start with an empty map
      if(systemattrs == null){
        systemattrs = new HashMap();
      }
      Set systemkeys = systemattrs.keySet();
      Iterator iter = systemkeys.iterator();
      // Keys are collected first and removed after the loop. Removing from a HashMap while
      // iterating its keySet throws ConcurrentModificationException.
      ArrayList removeList = new ArrayList();
      while(iter.hasNext()){
        Integer key  = (Integer) iter.next();
        ProtocolExpressionInfo pei = (ProtocolExpressionInfo) systemattrs.get(key);
        // For example, keys 5 and 1002: 5 stays in the system map, and 1002 moves to the custom
        // map.
        if(key.intValue() >= 1000){
          removeList.add(key);
          // The custom map is keyed by the attribute id, which need not equal the key it had in
          // the format map.
          customattrs.put(pei.getAttributeId(), pei);
        }
      }
      iter = removeList.iterator();
      while(iter.hasNext()){
        systemattrs.remove(iter.next());
      }
      // Both maps are stored as TreeMaps, so they iterate in key order and match the TreeMap cast
      // used on the next save.
      session.setAttribute("customattrs",new TreeMap(customattrs));
      session.setAttribute("systemattrs",new TreeMap(systemattrs));
      } else {
        // a custom attr was added or removed; just reset the markers
        if(!pfdf.isDuplicateCustomAttrAdded()){
          pfdf.setCustomAttrAdded(null);
        } else {
          pfdf.setDuplicateCustomAttrAdded(false);
        }
        pfdf.setCustomAttrRemoved(null);
      }
    } catch (VCBaseException vcbe){
      pfdf.setMode("readwrite");
      // Every VCBaseException is shown as the uniqueness error, whatever its cause. The readwrite
      // mode keeps the form editable.
      ActionErrors errors = actionValidate(request);
      saveErrors(request, errors);
    }catch (Exception e) {
      // Other exceptions are only printed, and the page is shown with no message.
      e.printStackTrace();
    }
    return mapping.findForward("protocol-xml-fmt-details");

  }

  /**
   * Stores errors under Struts' standard request key. A null or empty list removes any earlier
   * errors, so stale messages are not shown.
   */
  @Override
  protected void saveErrors(HttpServletRequest request, ActionErrors errors) {
    // Remove any error messages attribute if none are required
    if ((errors == null) || errors.isEmpty()) {
      request.removeAttribute("org.apache.struts.action.ERROR");
      return;
    }

    // Save the error messages we need
    request.setAttribute("org.apache.struts.action.ERROR", errors);
  }

  /**
   * This always returns exactly one error, because errMsg is a non-empty constant. The English
   * text goes only to the log; the page shows the message for key xmlformat.error.uniqueness.
   */
  public ActionErrors actionValidate(HttpServletRequest request) {
      ActionErrors errors = new ActionErrors();
      try {
      Logger logger = LoggerFactory.getLoggerInstance();
      logger.log(this.getClass(), 3, "actionValidate() begin.....");
      // the string shows up if we attempt to set the format identifier to a value that conflicts with
      // another format within the family (an error the user will be concerned with)
      String errMsg = "The format must have a unique format identifier within its family. Change the format identifier so you can save this format.";
      if (!errMsg.equals("")) {
         logger.log(this.getClass(), 3, "found an error: "+errMsg);
         errors.add("xmlformat.error.duplicatekey", new ActionError("xmlformat.error.uniqueness"));
      }
    } catch (Exception e) {
       e.printStackTrace();
    }
      return errors;
  }
}
