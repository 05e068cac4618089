/*
 * Reads an uploaded FTP script into a string and keeps it in the session: in tempScriptString for
 * mode upload, or in uploadedScriptString for mode save. The text comes from a newly sent file if
 * there is one, else from the pending temporary string, else from the saved one, so later posts
 * without a file reuse earlier input. File bytes are decoded as UTF-8 first. On malformed input
 * they are re-read as ISO-8859-1, and a UTF-16 byte order mark in the first two bytes switches to
 * a third read as UTF-16. Scripts over 2048 bytes are rejected.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.GatewayUploadFTPScriptForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.MalformedInputException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GatewayUploadFTPScriptAction extends VCBaseAction {
    public static final String copyright =
            "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
                    "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
                    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
                    "GSA ADP Schedule Contract with IBM Corp.";

    protected ActionForward vcPerform(ActionMapping mapping,
                                      ActionForm form,
                                      HttpServletRequest request,
                                      HttpServletResponse response,
                                      ClientInfo clientInfo)
            throws IOException, ServletException {
        logger.log(getClass(), 4, "GatewayUploadFTPScriptAction entered....");
        GatewayUploadFTPScriptForm gwUploadFTPScriptForm = (GatewayUploadFTPScriptForm) form;
        // The request stays on the upload page unless a valid save switches the forward to
        // close-screen.
        String forward = "gateway-ftpscript-upload";
        HttpSession session = request.getSession();
        ActionErrors errors = new ActionErrors();
        String scriptFileStr = "";

        if ((gwUploadFTPScriptForm.getScriptFile() != null) &&
                !gwUploadFTPScriptForm.getScriptFile().getFileName().equals("")) {
            StringBuffer buf = new StringBuffer();
            InputStreamReader readerIS = null;
            BufferedReader bufReader = null;
            int ch;
            try {
                // The explicit decoder reports bad byte sequences as MalformedInputException
                // instead of replacing them, and that exception triggers the fallback reads below.
                readerIS = new InputStreamReader(gwUploadFTPScriptForm.getScriptFile().getInputStream(), Charset.forName("UTF-8").newDecoder());
                bufReader = new BufferedReader(readerIS);
                while ((ch = bufReader.read()) > -1)
                    buf.append((char) ch);
            } catch (MalformedInputException e) {
                // Try to re-read the file as a Latin-1 file
                bufReader.close();
                // Drops any text already decoded as UTF-8 so the Latin-1 pass fills an empty
                // buffer; the upload's input stream is opened again for this re-read.
                buf.setLength(0);
                readerIS = new InputStreamReader(gwUploadFTPScriptForm.getScriptFile().getInputStream(), "ISO-8859-1");
                bufReader = new BufferedReader(readerIS);
                // In Latin-1 each byte maps to one char of the same value from 0 to 255, so
                // casting back to byte recovers it: 0xFE reads as 254 and casts to -2.
                int count = 1;
                byte byte1 = 0;
                byte byte2 = 0;
                boolean changeEncoding = false;
                while ((ch = bufReader.read()) > -1) {
                    if ((count) == 1) {
                        byte1 = (byte) ch;
                        count++;
                    } else if (count == 2) {
                        byte2 = (byte) ch;
                        count++;
                        // A 0xFE 0xFF or 0xFF 0xFE byte order mark means UTF-16
                        if ((byte1 == -2 && byte2 == -1) ||
                                (byte1 == -1 && byte2 == -2)) {
                            changeEncoding = true;
                            break;
                        }
                    }
                    // The first char is appended before the second is checked, so when a BOM is
                    // found the buffer holds exactly one char and the second is never appended.
                    buf.append((char) ch);
                }
                if (changeEncoding) {
                    // Removes that single BOM char so the UTF-16 read alone fills the buffer;
                    // Java's UTF-16 decoder consumes the BOM itself.
                    buf.deleteCharAt(0);
                    bufReader.close();
                    readerIS = new InputStreamReader(gwUploadFTPScriptForm.getScriptFile().getInputStream(), "UTF-16");
                    bufReader = new BufferedReader(readerIS);
                    while ((ch = bufReader.read()) > -1)
                        buf.append((char) ch);
                }
            } catch (Exception e) {
                // Only exceptions from the UTF-8 read land here; an exception thrown inside the
                // MalformedInputException handler leaves the method after the finally block runs.
                logger.log(getClass(), 1, "Exception occured while reading the script file" + e);
                e.printStackTrace();
                errors.add("noScriptFile",
                        new ActionError("gateway-form.error.noscriptfile"));
                saveErrors(request, errors);
                return mapping.findForward(forward);
            } finally {
                if (bufReader != null)
                    bufReader.close();
            }

            scriptFileStr = buf.toString();
        } else if (session.getAttribute("tempScriptString") != null)
            scriptFileStr = (String) session.getAttribute("tempScriptString");
        else if (session.getAttribute("uploadedScriptString") != null)
            scriptFileStr = (String) session.getAttribute("uploadedScriptString");
        else {
            errors.add("noScriptFile",
                    new ActionError("gateway-form.error.noscriptfile"));
            saveErrors(request, errors);
            return mapping.findForward(forward);
        }


        // Size is counted in bytes of the platform default encoding, not in chars. For example,
        // 1500 characters that take two bytes each there would exceed 2048. An oversize script
        // also drops any pending temporary copy.
        if (scriptFileStr.getBytes().length > 2048) {
            errors.add("scriptFileSizeError",
                    new ActionError("transport.error.scriptfile"));
            session.removeAttribute("tempScriptString");
        } else {

            // A mode other than upload or save stores nothing and keeps the upload forward.
            if (gwUploadFTPScriptForm.getScriptMode().equals("upload"))
                session.setAttribute("tempScriptString", scriptFileStr);
            else if (gwUploadFTPScriptForm.getScriptMode().equals("save")) {
                // Saving promotes the text to uploadedScriptString and clears the temporary copy,
                // so a later post without a file falls back to the saved text.
                session.setAttribute("uploadedScriptString", scriptFileStr);
                session.removeAttribute("tempScriptString");
                forward = "close-screen";
            }
        }


        saveErrors(request, errors);
        System.out.println("Just before leaving the Upload Action, the session script string is : " + ((String) session.getAttribute("uploadedScriptString")));
        return mapping.findForward(forward);
    }

}
