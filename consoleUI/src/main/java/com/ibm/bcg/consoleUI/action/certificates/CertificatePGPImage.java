/*
 * Writes the raw subpacket bytes of one OpenPGP user attribute to the response as image/jpeg. The
 * attribute is found by the userAttrId parameter in the userAttrInfoMap session map, which the
 * certificate detail screen fills and CertificateEditAction clears. The method returns null, so
 * Struts does not forward after the body is written.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.openpgp.info.OpenPGPUserAttributeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class that writes the image data of an OpenPGP user attribute, kept in the session, to the response.
 */
public final class CertificatePGPImage extends VCBaseAction implements CertificateConstants {
    /**
     * Copyright notice
     */
    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-L68,5724-L69. "
            + "(C) Copyright Examplesoft Ltd. 2010 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    /**
     * Writes the image bytes straight to the servlet output stream and handles the response
     * itself. Any exception is only logged.
     */
    @Override
    protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException,
            ServletException {

        Logger logger = LoggerFactory.getLoggerInstance();

        logger.log(this.getClass(), 4, "---| CertificatePGPImage |---");
        logger.log(this.getClass(), 4, "vcPerform() begin......");
        HttpSession session = request.getSession();
        CertificateWizardForm certificateWizardForm = (CertificateWizardForm) form;
        try {
            int packetType = 0;
            byte[] packetData = null;
            String userAttrId = request.getParameter("userAttrId");
            // A missing id or the id "0" skips the lookup and sends an empty image/jpeg body.
            if (userAttrId != null && !userAttrId.equals("0")) {
                // If the map or the entry is missing, a NullPointerException is thrown before
                // anything is written. The exception is logged and the response is left untouched.
                HashMap userAttrInfoMap = (HashMap)session.getAttribute("userAttrInfoMap");
                // Map keys are the userAttrId strings exactly as the request sends them.
                OpenPGPUserAttributeInfo openPGPUserAttributeInfo = (OpenPGPUserAttributeInfo)userAttrInfoMap.get(request.getParameter("userAttrId"));
                packetData = openPGPUserAttributeInfo.getSubPacketData();
            }
            // The content type is set whether or not data was found.
            response.setContentType("image/jpeg");
            OutputStream o = response.getOutputStream();
            if (packetData != null) {
                o.write(packetData);
            }
            o.flush();
            // Closing the stream completes the response body.
            o.close();
        } catch (Exception e) {
            logger.log(this.getClass(), 4, e);
        }
        // A null forward tells Struts that the response is already complete.
        return null;
    }

}
