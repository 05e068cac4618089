/*
 * Streams a stored in/out box document back to the browser as a file attachment. The form's ID
 * picks the document, and InOutBoxUI.downloadFile returns its content as a list of InOutBoxInfo
 * chunks. The chunks are written in list order to the response stream, and then null is returned
 * so Struts renders nothing more. When the ID is null, or any step throws, the exception is logged
 * and the request forwards to "inbox" instead.
 */
package com.ibm.bcg.consoleUI.action.inoutbox;

import com.ibm.bcg.consoleEJB.inoutbox.InOutBoxInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.documents.DocumentActionUtility;
import com.ibm.bcg.consoleUI.beans.InOutBoxUI;
import com.ibm.bcg.consoleUI.forms.InOutBoxForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DownloadFileAction extends VCBaseAction {

   public static final String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";

   @Override
   public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

      // The stream is obtained only once content is ready, so the "inbox" fallback path can
      // still forward; the finally block closes it when it was obtained.
      OutputStream out = null;
      try {
         InOutBoxUI inoutBoxUI          = new InOutBoxUI();
         InOutBoxForm inoutboxForm      = (InOutBoxForm) form;
         Integer ID                     = inoutboxForm.getID();
         // A null ID skips the download entirely and falls through to the "inbox" forward after
         // the finally block.
         if (ID != null) {
            List docContentList = inoutBoxUI.downloadFile(clientInfo, ID);

            response.setContentType("application/octet-stream;charset=UTF-8");
            out = response.getOutputStream();
            // Allow attachment.
            
            DocumentActionUtility utility = new DocumentActionUtility();
            // An empty list sets no headers and writes no bytes, but the stream has already been
            // opened and null is still returned.
            for (int j = 0; j < docContentList.size(); j++) {
               InOutBoxInfo info = (InOutBoxInfo) docContentList.get(j);
               if (j == 0) { // The first one contains the header.
                  response.setHeader("Content-Disposition",
                        "attachment; filename=" + utility.encodeFilenameForHTTP("" + inoutboxForm.getDocumentName()));
                  // Only the first chunk's docsize is used as the response length, while every
                  // chunk's bytes are written after it; intValue truncates any Long above
                  // Integer.MAX_VALUE.
                  response.setContentLength(info.getDocsize().intValue());
                  response.setStatus(HttpServletResponse.SC_OK);
               }
               // Write output
               out.write(info.getDoccontent());
               
            } // end-for (j)
            // Returning null tells Struts the response is already complete, so no forward happens;
            // the finally block still runs first and closes the stream.
            return null;
         }
      } catch (Exception e) {
         logger.log(this.getClass(), 4, e);
      } finally {
         if (out != null) {
            out.close();
         }
      }
      return mapping.findForward("inbox");
   }

}
