/*
 * Sends the stored bytes of one map, found by the mapId request parameter, to the browser as a
 * file download. The content type, file-name header, length and status are all set before the body
 * is written, because headers cannot change once output starts. vcPerform returns null because it
 * has written the response itself, so Struts has no page to forward to.
 */
package com.ibm.bcg.consoleUI.action.maps;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.documents.DocumentActionUtility;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Streams a stored map file to the client.
 */
public class DownloadMapsAction extends VCBaseAction {
    public final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** Creates a new instance of DownloadMapsAction */
    public DownloadMapsAction() {
        super();
    }
    
    /**
    * Called by the Struts controller servlet.
    */
    public ActionForward vcPerform(
    ActionMapping mapping,
    ActionForm actionForm,
    HttpServletRequest request,
    HttpServletResponse response,
    ClientInfo clientInfo
    )
    throws IOException, ServletException {
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(
            this.getClass(),
            4,
            "vcPerform called..." + this.getClass().getName());

        ManageMapsForm manageMapsForm = (ManageMapsForm) actionForm;
        manageMapsForm.showResults = false;
        request.getSession();

        try {
           MapsUI mapsUI = new MapsUI();
           logger.log(this.getClass(), 4, "download called....");
           // The client info is passed so the lookup works in multinode environments.
           MapInfo mapInfo = mapsUI.getMap(clientInfo, new Integer(request.getParameter("mapId")));
           
           // The octet-stream type makes the browser treat the map as a file to save rather than
           // content to render.
           response.setContentType("application/octet-stream;charset=UTF-8");
           DocumentActionUtility dau = new DocumentActionUtility();            
           // An attachment Content-Disposition tells the browser to save the bytes under the map's
           // stored name; a missing map (null from getMap) or a missing mapId throws before this
           // point and goes to the catch block.
           response.setHeader(
               "Content-Disposition",
               "attachment; filename="
               + dau.encodeFilenameForHTTP(mapInfo.name));
           
           
           // The length is the byte count of doc; for example, a 2048-byte map is sent with
           // Content-Length 2048, matching exactly what out.write sends.
           response.setContentLength(mapInfo.doc.length);
           response.setStatus(HttpServletResponse.SC_OK);
        
           OutputStream out = response.getOutputStream();
           out.write(mapInfo.doc);
           
           // Closing the stream commits the response, after which the error path below can no
           // longer reset it.
           out.close();

        } catch (Exception e) {
            // Failures are printed, and an error status is sent if the response is not yet
            // committed, because null is returned either way.
            e.printStackTrace();
            // reset drops the download headers set above, so the 500 status is not sent as an
            // attachment; once the response is committed neither call is allowed, so a failure
            // mid-write just ends the body early.
            if (!response.isCommitted()) {
                response.reset();
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
        
        
        return null;
    }

}
