/*
 * Deletes the user-defined transport type whose id comes in the "transportId" request parameter,
 * but only after ReceiverUI reports that nothing still uses it. The usage check, the delete and
 * any parse failure of the id all share one try block. Every failure, including the deliberate
 * in-use case, ends in the same "receiver.transport.delete.error" message and a forward straight
 * to the manage screen. A request without the parameter deletes nothing and takes the success
 * forward.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.TransportManageForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class will delete transport type from the system.
 */
public final class ReceiverTransportDeleteAction extends VCBaseAction {
	
	public static final String copyright = "Licensed Material - Property of IBM "+
		"5724-E75,5724-E87,5724-L68,5724-L69. "+
		"(C) Copyright IBM Corp. "+
		"2001,2005,2007 - All Rights Reserved. "+
		"US Government Users Restricted Rights - "+
		"Use, duplication or disclosure restricted by "+
		"GSA ADP Schedule Contract with IBM Corp.";

	
    public ActionForward vcPerform(	ActionMapping mapping, ActionForm form,
                                    HttpServletRequest request, HttpServletResponse response,
                                    ClientInfo clientInfo) throws IOException, ServletException {
	ReceiverUI receiverUI = new ReceiverUI();
	// The returned session is not kept; the call only makes sure the request has one.
	request.getSession();
	TransportManageForm rcvForm = (TransportManageForm)form;
	List whereUsedObjects;
	boolean whereUsed = false;
	
	try {

	    Logger logger = LoggerFactory.getLoggerInstance();
	    logger.log(getClass(), 4, "---| ReceiverTransportDeleteAction |---");
	    logger.log(getClass(), 4, "vcPerform() begin.....");

            // With no parameter the block is skipped and the method returns the success forward. A
            // non-numeric value makes the Integer constructor throw NumberFormatException, which
            // lands in the catch below.
            if(request.getParameter("transportId")!=null){
		Integer transportId =new Integer(request.getParameter("transportId"));
		TransportTypeInfo tti = new TransportTypeInfo();
		tti.setTransportTypeId(transportId);
	
		//check for transport usage
		whereUsedObjects=receiverUI.findObjectsByTransportId(clientInfo,transportId);	
		Vector objectList;
		// Only the first three entries are checked, so the returned list must hold at least three,
		// each a Vector or null. For example, [[], null, [r1]] sets whereUsed, because the third
		// list has one element.
		for(int indx=0;indx<3;indx++) {
		    objectList = (Vector)whereUsedObjects.get(indx);
		    if(objectList!=null && objectList.size()>0) {
		         whereUsed = true;
		    }
                }

		logger.log(getClass(), 3, "where used flag= "+whereUsed);

		if(whereUsed) {
		    // Thrown only to reach the catch, which turns every failure into the same error
		    // message.
		    throw new Exception("transportDeleteError");
		}
		receiverUI.deleteTransportType(clientInfo, tti);
	    }
	    // Catch the exception & add the info to the ActionErrors
	} catch (Exception e) {
	    ActionErrors errors = new ActionErrors();
	    errors.add("transportDeleteError", new ActionError("receiver.transport.delete.error","receiver.transport.delete.error"));
	    saveErrors(request, errors);
	    // The local logger is scoped to the try block, so the catch uses the inherited logger
	    // field.
	    this.logger.log(getClass(), 1, "Exception in ReceiverTransportDeleteAction:" + e);
	    return (mapping.findForward("receiver-transport-manage-screen"));

	}
	return (mapping.findForward("receiverTransportManageAction"));
    }
}
