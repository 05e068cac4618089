/*
 * Struts action for the capability management entry point: it logs its start and forwards to the
 * "capability-mgmt-screen" mapping without reading the form, request or client info.
 */
package com.ibm.bcg.consoleUI.action.capability;

import com.ibm.bcg.consoleEJB.capability.CapabilityConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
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

/**
 * Implementing both constant interfaces lets the class use their constants without qualification.
 */
public final class CapabilityViewAction extends VCBaseAction implements CapabilityConstants, RoutingObjectConstants {
public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. " +
                                       "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US " +
                                       "Government Users Restricted Rights - Use, duplication or " +
                                       "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

public static String SS_AUTHOR = "$Author: Jdoe $";
public static String SS_DATE = "$Date: 10/10/03 7:54p $";
public static String SS_NAME = "$Workfile: CapabilityViewAction.java $";
public static String SS_VERSION = "$Revision: 3 $";

	Logger logger = LoggerFactory.getLoggerInstance();

@Override
public ActionForward vcPerform (     ActionMapping mapping,
                                     ActionForm form,
                                     HttpServletRequest request,
                                     HttpServletResponse response,
                                     ClientInfo clientInfo)
                                     throws IOException, ServletException {

        // Struts returns null from findForward when the mapping has no forward with this name.
        String forward = "capability-mgmt-screen";

        logger.log(getClass(), 4, "vcPerform() begin....");

		return mapping.findForward(forward);

    }   // vcPerform()

}     // class CapabilityViewAction
