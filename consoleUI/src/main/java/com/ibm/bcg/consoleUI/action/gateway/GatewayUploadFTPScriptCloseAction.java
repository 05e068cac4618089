/*
 * Closes the FTP script upload screen by discarding the pending script held in the session and
 * forwarding to close-screen.
 */
package com.ibm.bcg.consoleUI.action.gateway;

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

public class GatewayUploadFTPScriptCloseAction extends VCBaseAction {

    protected ActionForward vcPerform(ActionMapping mapping,
                                      ActionForm form,
                                      HttpServletRequest request,
                                      HttpServletResponse response,
                                      ClientInfo clientInfo)
            throws IOException, ServletException {

        String forward = "close-screen";
        HttpSession session = request.getSession();
        // Only the temporary copy is removed; a script already saved under uploadedScriptString
        // stays in the session.
        session.removeAttribute("tempScriptString");
        return mapping.findForward(forward);
    }

}
