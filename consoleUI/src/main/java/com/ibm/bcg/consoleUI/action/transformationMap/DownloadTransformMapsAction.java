/*
 * Sends one stored map to the browser as a file download, chosen by the "mapId" request parameter.
 * The map's bytes are written as an octet-stream attachment whose file name is encoded for the
 * header and whose length is taken from the byte array. If anything fails before the response is
 * committed, the response is reset and a 500 status is sent; once committed, the error is wrapped
 * in a ServletException. Null is returned, so Struts forwards nowhere.
 */
package com.ibm.bcg.consoleUI.action.transformationMap;

import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.documents.DocumentActionUtility;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.TransformationMapsForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DownloadTransformMapsAction extends VCBaseAction {


    public static final String copyright =
        "Licensed Material - Property of Northwind Software , 5724-E75, 5724-E87. " +
        "(C) Copyright Northwind Software 2001,2003 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication " +
        "or disclosure restricted by GSA ADP Schedule Contract with" +
        " Northwind Software."; 

    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm aform,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {
        // The stream is obtained before the try so the finally block can close it on every path,
        // including after sendError.
        OutputStream os = response.getOutputStream();
        try {
            ValidInteractMgmtUI transformMapMgmtUI = new ValidInteractMgmtUI();
            TransformationMapsForm transmapsForm = (TransformationMapsForm) aform;
            transmapsForm.showResults = false;
            request.getSession();
            // A missing or non-numeric mapId throws here; the stack trace is printed and an
            // error status is sent.
            Integer mapId = Integer.valueOf(request.getParameter("mapId"));
            TransformMapInfo transmap = transformMapMgmtUI.selectTransformMaps(clientInfo, mapId);
            // Declaring binary content keeps the browser from rendering the map and prompts it to
            // save the file instead.
            response.setContentType("application/octet-stream;charset=UTF-8");
            DocumentActionUtility docUtility = new DocumentActionUtility();
            
            // The stored file name is encoded by DocumentActionUtility before it goes into the
            // header.
            response.setHeader(
                "Content-Disposition",
                "attachment; filename="+
                		docUtility.encodeFilenameForHTTP(transmap.getTransformMapFilename()));
            // The length equals the byte count written below, so the client knows exactly when the
            // download is complete.
            response.setContentLength(transmap.getMap().length);
            response.setStatus(HttpServletResponse.SC_OK);
            os.write(transmap.getMap());
        } catch (Exception ex) {
            ex.printStackTrace();
            // Headers and status can only be replaced while nothing has been committed; reset
            // discards the partial download headers before the 500 is sent.
            if (!response.isCommitted()) {
                response.reset();
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return null;
            }
            // Once bytes have gone out, the status can no longer change, so the failure is passed
            // to the container instead.
            throw new ServletException(ex);
        } finally {
            os.close();
        }
        // Null tells Struts the response is already complete and no view should be rendered.
        return null;
    }

}
