/*
 * Saves edited common-group system properties posted through a SystemPropertiesForm. vcPerform
 * builds SystemAttributeInfo objects index by index from the form's parallel arrays and keeps one
 * full list on the form. It filters a second list against the initial attribute list and passes
 * the remainder to updateAdminProperties under GROUP_COMMON. Failures are printed and rethrown as
 * a ServletException.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminConstants;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAttributeInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.SystemPropertiesForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action class is responsible for saving details of admin properties for common.
 */
public class AdminCommonSaveAction extends VCBaseAction {
    public static final String copyright = "Licensed Materials - Property of Acme Systems , 5724-L68,5724-L69. (C) Copyright Acme Systems Inc. 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo objClientInfo)
            throws IOException, ServletException {
        String forward = "success";
        request.getSession();
        SystemPropertiesForm objSystemPropertiesForm = (SystemPropertiesForm) form;
        SystemPropertyInfo objSystemPropertyInfo = new SystemPropertyInfo();
        List backupChangedAttrList = null;


        try {

            SystemAdminUI objSystemAdminUI = new SystemAdminUI();

            List changedAttrList = null;
            DataMapper.object2Object(objSystemPropertiesForm, objSystemPropertyInfo);

            // Turns the submitted arrays into the list that will be filtered; a short array or
            // non-numeric number text throws here and surfaces as a ServletException.
            changedAttrList = getChangedAttributes(objSystemPropertiesForm.getChangedIds()
                    , objSystemPropertiesForm.getChangedValues(), objSystemPropertiesForm.getRowTSAttr()
                    , objSystemPropertiesForm.getSysPropIds(), objSystemPropertiesForm.getResourceKeys());


            // Kept apart from changedAttrList, so the filtering below does not shrink the list the
            // form holds.
            objSystemPropertiesForm.setChangedAttributesList(getChangedAttributes(objSystemPropertiesForm.getChangedIds()
                    , objSystemPropertiesForm.getChangedValues(), objSystemPropertiesForm.getRowTSAttr()
                    , objSystemPropertiesForm.getSysPropIds(), objSystemPropertiesForm.getResourceKeys()));

            // Removes every entry equal to an initial one, so only changed rows are written:
            // initial [P, Q] and submitted [P, Q'] leave [Q']. A null initial list throws
            // NullPointerException.
            changedAttrList.removeAll(objSystemPropertiesForm.getInitialAttributesList());

            objSystemAdminUI.updateAdminProperties(objClientInfo,
                    changedAttrList, SystemAdminConstants.GROUP_COMMON);


            // The form returns to read-only display after a completed update.
            objSystemPropertiesForm.setMode("readonly");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new ServletException(ex);
        }


        // The forward is success only when the save did not throw.
        return mapping.findForward("success");

    }

    /**
     * Walks the changed list and returns clones of the entries that differ from the initial entry
     * at the same index: [A, B] against [A, B'] gives [clone of B']. Both lists must share order,
     * and the initial one must be at least as long.
     */
    public List getChangedAttributes(SystemPropertiesForm objSystemPropertiesForm) {

        List changedAttrList = new ArrayList();

        objSystemPropertiesForm.getChangedValues();
        List initialAttribList = objSystemPropertiesForm.getInitialAttributesList();
        List changedAttrList2 = objSystemPropertiesForm.getChangedAttributesList();
        for (int j = 0; j < changedAttrList2.size(); j++) {

            if (!(initialAttribList.get(j).equals(changedAttrList2.get(j)))) {
                SystemAttributeInfo objNewAttrInfo = (SystemAttributeInfo) changedAttrList2.get(j);
                changedAttrList.add(objNewAttrInfo.clone());
            }
        }
        return changedAttrList;
    }


    /**
     * Pairs the five arrays by index into SystemAttributeInfo objects, one per changedIds entry;
     * new Integer parses rowTSAttr and sysPropIds in base 10, so "7" becomes 7 and "x" throws
     * NumberFormatException. An empty changedIds yields an empty list.
     */
    private List getChangedAttributes(String[] changedIds, String[] changedValues, String[] rowTSAttr, String[] sysPropIds, String[] resKeys) {

        List changedAttrList = new ArrayList();
        for (int i = 0; i < changedIds.length; i++) {
            changedAttrList.add(new SystemAttributeInfo(changedIds[i]
                    , changedValues[i], new Integer(rowTSAttr[i]),
                    new Integer(sysPropIds[i]), resKeys[i]));

        }
        return changedAttrList;

    }
}
