package com.ibm.bcg.consoleUI.action.rnProcess;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleEJB.rnProcess.RNDocumentInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.beans.RNProcessUI;
import com.ibm.bcg.consoleUI.forms.RNProcessForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is primarily responsible
 * to set up the correct context
 */

public final class RNProcessDetail2Action extends VCBaseAction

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
		
		//Action form
		//
		RNProcessForm processForm = (RNProcessForm) form;
        //Logger
        Logger logger = LoggerFactory.getLoggerInstance();
        String forward = "process-detail2";
        try {
		    //Form bean for the process
		    //
		    RNProcessUI bean = new RNProcessUI();
		    new DocumentUI();
            
	        HttpSession session = request.getSession();
	        // chorId must be present and numeric. If it is not, the failure is caught and the
	        // request forwards to "rnProcessCnt-summary".
	        Integer chorId = new Integer(request.getParameter("chorId"));

			//Setup process documents information
			 //
            List rnProcesses = bean.getRNProcessesByChoreography(clientInfo, chorId);
            // Unlike getProcessDetail, this sets no associated documents, DocumentForm or
            // activityId.
            session.setAttribute("rnProcesses", rnProcesses);
			//reset default document
			  session.removeAttribute("activeDoc");
			    
		    List processDocs = bean.getProcessDocuments(clientInfo, chorId);
		    if (processDocs != null && processDocs.size() > 0) {
			    session.setAttribute("processDocs", processDocs);
			    String processCd = ""; 
			    // The first document supplies rnProcessCd. With no documents, "processDocs" and
			    // "rnProcessCd" are removed from the session.
			    RNDocumentInfo info = (RNDocumentInfo) processDocs.get(0);
			    processCd = info.getFromProcessCd();
			   			    session.setAttribute("rnProcessCd", processCd);
		    } else {
			    session.removeAttribute("processDocs");
			    session.removeAttribute("rnProcessCd");
		    }
		   //remove any document events left in the session
		    if (session.getAttribute("docEvents") != null) {
		    	session.removeAttribute("docEvents");
		    }
		    
			    
            
        } catch (Exception e) {
			logger.log(this.getClass(), 1, "An Exception occurred in RNProcessDetailAction: " + e);
            // Failures return to the summary page, not the viewer. Session changes made before the
            // failure remain.
            forward = "rnProcessCnt-summary";

            e.printStackTrace();
        }
        //set forwarding
        //
        return mapping.findForward(forward); 
    }
}
