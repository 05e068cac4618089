/*
 * Starts a new control number participant search by dropping any "ControlNbrForm" left in the
 * session, then forwards to the search page.
 */
package com.ibm.bcg.consoleUI.action.controlNbr;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ControlNbrParticipantSearchInitAction extends VCBaseAction{
    public static final String copyright =
            "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
            "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or " +
            "disclosure restricted by GSA ADP Schedule Contract with " +
            "IBM Corp.";

    public ControlNbrParticipantSearchInitAction() {}

    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
    throws IOException, ServletException {

         try{
             HttpSession session = request.getSession();
             // If the form is kept in session scope under this name, removing it makes Struts
             // build a fresh form, so earlier lists and checkbox choices are not carried over.
             session.removeAttribute("ControlNbrForm");
         }catch(Exception e){
           e.printStackTrace();
         }
         // The forward is fixed and is returned even when removal fails.
         return( mapping.findForward(
                 "control-nbr-participant-search"
                 ));
    }
}
