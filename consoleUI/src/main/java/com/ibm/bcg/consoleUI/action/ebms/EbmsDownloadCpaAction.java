/*
 * Sends the CPA document of the selected agreement as a file download. When the form holds an
 * agreement id, vcPerform fetches the CPA, sets the download headers, writes the bytes to the
 * response and returns null so Struts does no forward. Without an id it forwards to "ebms-module".
 * Any failure is wrapped in a ServletException.
 */
package com.ibm.bcg.consoleUI.action.ebms;

import com.ibm.bcg.consoleEJB.ebms.EbmsCpaInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.documents.DocumentActionUtility;
import com.ibm.bcg.consoleUI.beans.EbmsDocumentUI;
import com.ibm.bcg.consoleUI.forms.EbmsSearchForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EbmsDownloadCpaAction extends VCBaseAction {
    
    public static final String copyright = "Licensed Materials - Property of Acme "
        + ", 5724-L68,5724-L69. (C) Copyright Acme Ltd. 2007 - All Rights Reserved. US Government Users "
        + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract "
        + "with Acme Ltd.";

    public EbmsDownloadCpaAction() {
    }

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm aform, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

        // Taken only when the document is written, and closed in finally when it was taken.
        OutputStream out = null;

        try {
            EbmsDocumentUI ebmsDocumentUI = new EbmsDocumentUI();

            EbmsSearchForm form = (EbmsSearchForm) aform;

            request.getSession();

            Integer agreementId = form.getAgreementId();

            if (agreementId != null) {

                EbmsCpaInfo info = ebmsDocumentUI.getEbmsCpa(clientInfo, agreementId);

                // Headers must be set before getOutputStream and the first write, since they
                // cannot change once the response is committed.
                response.setContentType("application/octet-stream;charset=UTF-8");

                DocumentActionUtility utility = new DocumentActionUtility();

                // The download's file name is the CPA id, encoded for the header by
                // DocumentActionUtility.
                response.setHeader("Content-Disposition", "attachment; filename="
                        + utility.encodeFilenameForHTTP(info.getCpaId()));

                // Content length is the byte count of the CPA document; a null document throws
                // here and ends up as a ServletException.
                response.setContentLength(info.getCpaDoc().length);

                response.setStatus(HttpServletResponse.SC_OK);

                out = response.getOutputStream();
                out.write(info.getCpaDoc());

                // Returning null tells Struts the response is complete, so no view is rendered
                // over the written bytes.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException(e);
        } finally {
            if (out != null) {
                out.close();
            }
        }

        // Only reached when the form has no agreement id.
        return mapping.findForward("ebms-module");
    }
}
