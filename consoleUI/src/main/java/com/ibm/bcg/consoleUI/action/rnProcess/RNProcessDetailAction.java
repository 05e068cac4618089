package com.ibm.bcg.consoleUI.action.rnProcess;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/*
 * RosettaNet Process Document Viewer Detail Action.
 * Delegates to RNProcessActionUtility to load the process details.
 */



public final class RNProcessDetailAction extends VCBaseAction

					 implements DocumentConstants,EventLogConstants

{



public static final String copyright =

"Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";





//field attributes that can be searched
String  searchPartnerName;
String  searchDunsNbr;
String  searchIpAddress;


/**
 * Sets up context for the appropriate
 * Struts forwarding
 *
 * @param  mapping  Struts mapping
 * @param  form  Struts ActionForm
 * @param  request  the servlet request
 * @param  response  the servlet response
 * @param  clientInfo  client information
 * @return ActionForward  forwarding context for Action processors
 */

 @Override
 public ActionForward vcPerform
		  (ActionMapping mapping,
		   ActionForm form,
		   HttpServletRequest request,
		   HttpServletResponse response,
		   ClientInfo clientInfo)
		  throws IOException, ServletException {
		
	 	Logger logger = LoggerFactory.getLoggerInstance();
        String forward = "process-detail";
        try {
        	// get the beans to show the document
        	RNProcessActionUtility pObj = new RNProcessActionUtility();
        	// All session setup happens in the utility. Any exception it throws, including a bad
        	// chorId, is caught here.
        	pObj.getProcessDetail(mapping, form, request, response,clientInfo);
			
        } catch (Exception e) {
            // Logged at level 1. Attributes the utility stored before failing stay in the session.
            logger.log(this.getClass(), 1, "An Exception occurred in RNProcessDetailAction: " + e);
            // set forward to webpage
            forward = "process-viewer";
            e.printStackTrace();
        }
        //set forwarding
        //
        return mapping.findForward(forward); 
    }
}
