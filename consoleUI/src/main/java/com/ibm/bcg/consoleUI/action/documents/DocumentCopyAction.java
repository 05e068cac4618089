/*
 * Streams the raw message bytes of one document to the browser as a file download. The file is
 * named after the request's "vuid" parameter, with a ".vcm" suffix. DocumentUI.getRawMsg supplies
 * the bytes, and the type, length, disposition and status headers are all set before the body is
 * written. The method returns null, so Struts forwards nowhere and the written response stands.
 * Any failure is rethrown as a ServletException, and the finally block closes the stream if it is
 * still open.
 */
package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts Action class for Document Copy
 *
 */

public class DocumentCopyAction extends VCBaseAction {

    public static final String copyright =
        "Licensed Material - Property of Example Vendor , "
            + "5724-E75, 5724-E87. "
            + "(C) Copyright Example Vendor 2001,2003 - All Rights "
            + "Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or"
            + " disclosure restricted by"
            + " GSA ADP Schedule Contract with Example Vendor.";

    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {

        ActionErrors errors = new ActionErrors();
        ActionForward forward = new ActionForward();

        boolean fileExist = false;
        byte content[] = null;


        OutputStream copyStream = null;

        try {

            DocumentUI dUI = new DocumentUI();

            // A missing parameter gives null, and string concatenation then makes the file name
            // "null.vcm".
            String vuid = request.getParameter("vuid");

            // line breaks in the file name would split the response header
            String fileName = (vuid + ".vcm").replaceAll("[\\r\\n]", "");

            // Content-Length is taken from this array, so it must be the whole body; a null result
            // makes content.length throw, which leads into the catch.
            content = dUI.getRawMsg(clientInfo, vuid);
            // Octet-stream together with an attachment disposition makes the browser save the
            // bytes rather than display them.
            response.setContentType("application/octet-stream");
            response.setContentLength(content.length);

            response.setHeader(
                "Content-Disposition",
                "attachment; filename="
                    + fileName);

            response.setStatus(HttpServletResponse.SC_OK);
            copyStream = response.getOutputStream();

            // The headers must already be set at this point, because once the output is committed
            // they can no longer change.
            copyStream.write(content);

            copyStream.flush();
            copyStream.close();
            // Clearing the reference after the close tells the finally block that the stream is
            // already closed, so it is not closed a second time.
            copyStream = null;

        } catch (Exception e) {

            errors.add("name", new ActionError("id"));
            forward.setName("copy-error-view");
            // Wrapping keeps the original exception as the cause, so the container's error
            // handling can see it.
            throw new ServletException(e);

        } finally {

            try {

                // The stream is still open here only when the try block failed before its own
                // close; errors from this close are ignored so they cannot hide the exception
                // being rethrown.
                if (null != copyStream)
                    copyStream.close();

                copyStream = null;

            } catch (Exception ee) {
            }

        }

        // Null tells Struts the response is already complete and no view should be rendered.
        return null;
    }

}
