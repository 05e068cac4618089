/*
 * Builds the console's raw message view for one document. vcPerform clears the previous header
 * text, resets the form and stores the sorted encoding list from getEncodingTypes in the session.
 * With an activityId it copies the document's details into the form. With a vuid it decodes the
 * stored raw bytes, formats XML-looking text, escapes it through makeHTMLCompatible and stores it
 * as the "message" session attribute, then turns the transport headers into text with
 * convertMaptoString. Every outcome, including a caught exception, ends at the "raw-message-view"
 * forward.
 */
package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.consoleUI.util.XMLPresenter;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import sun.io.CharacterEncoding;

/**
 * Shows the raw content of a message.
 */

public final class RawMessageAction extends VCBaseAction implements DocumentConstants {

    public static final String copyright = "Licensed Material - Property of Acme "
            + "5724-E75,5724-E87,5724-L68,5724-L69 "
            + "(C) Copyright Acme Ltd. 2001,2005,2007 - All Rights Reserved. US Government Users "
            + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract "
            + "with Acme Ltd.";

    /**
     * Prepares the raw message view for the document given by the 'activityId' and 'vuid' request parameters.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance of RawMessageAction.
     * @param form
     *            The ActionForm instance describing the DocumentForm.
     * @param request
     *            The HTTP request we are processing.
     * @param response
     *            The HTTP response we are creating.
     * @param clientInfo
     *            The ClientInfo instance that contains information about the client.
     * @exception IOException
     *                if an input/output error occurs.
     * @exception ServletException
     *                if a servlet exception occurs.
     * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(ActionMapping,ActionForm,HttpServletRequest, HttpServletResponse, ClientInfo)
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
        try {
            Logger logger = LoggerFactory.getLoggerInstance();
            HttpSession session = request.getSession();
            DocumentUI documentUI = new DocumentUI();

            DocumentForm docForm = (DocumentForm) form;

            // Cleared up front because httpHeader is only set again when the new message has
            // headers; without this the view would show the headers of an earlier message.
            session.removeAttribute("httpHeader");
            docForm.reset();

            // Rebuilt on every request from the system attribute, so a changed encoding list shows
            // up without a new session.
            List encodingTypesList = getEncodingTypes(clientInfo);
            session.setAttribute("encodingTypes", encodingTypesList);

            if (request.getParameter("activityId") != null) {
                String activityId = request.getParameter("activityId");

                DocumentInfo info = documentUI.getDocument(clientInfo, activityId);
                DataMapper.object2Object(info, docForm);
                // The channel status is set separately from the property copy, resolved from the
                // channel status id held in the document info.
                docForm.setChannelStatus(ActionLists.getChannelStatus(clientInfo, session, info.getChannelStatusId()));
            }
            if (request.getParameter("vuid") != null) {
                // Removed before decoding, so if any later step throws, the view finds no message
                // rather than the previous one.
                session.removeAttribute("message");
                String vuid = request.getParameter("vuid");
                docForm.setCurrentVUID(vuid);

                Hashtable rawMessageTable = documentUI.getRawMsgTable(clientInfo, vuid);
                byte[] rawMsg = (byte[]) rawMessageTable.get("rawMessage");
                // The table is read by two keys: the bytes under rawMessage and a Boolean under
                // messageTruncatedFlg that tells whether the stored bytes were cut short.
                boolean truncated = ((Boolean) rawMessageTable.get("messageTruncatedFlg")).booleanValue();
                DocumentActionUtility utility = new DocumentActionUtility();
                StringBuffer messageBuffer = new StringBuffer();

                String encoding = request.getParameter("encoding");
                int processedLength = 0;
                // An encoding chosen in the request wins; when it is missing or empty, the utility
                // works one out from the bytes, starting at offset 0.
                if (encoding == null || encoding.length() == 0) {
                    encoding = utility.determineDocumentEncoding(rawMsg, processedLength);
                }
                logger.log(this.getClass(), 4, "encoding: " + encoding);
                String part = null;
                try {
                    // Decodes the whole array, since processedLength is still 0 here.
                    part = new String(rawMsg, processedLength, rawMsg.length - processedLength, encoding);
                } catch (java.io.UnsupportedEncodingException uee) {
                    // A name the JVM does not know falls back to UTF8, and the form later shows
                    // UTF8 rather than the requested name.
                    encoding = "UTF8";
                    logger.log(this.getClass(), 4, "Unsupported encoding, defaulting to " + encoding);
                    // just resort to something...
                    part = new String(rawMsg, processedLength, rawMsg.length - processedLength, encoding);
                }
                messageBuffer.append(part);
                processedLength += (part.getBytes(encoding).length) + 1;
                logger.log(this.getClass(), 4, "encoded bytes: " + part.getBytes(encoding).length);

                String message = messageBuffer.toString();
                // Any occurrence of "?xml" anywhere in the text, not just at the start, sends the
                // whole message through XMLPresenter.format before escaping.
                if (message.indexOf("?xml") != -1) {
                    message = XMLPresenter.format(message, 3);
                }
                // Escaping turns tags into &lt; and &gt; and newlines into <br>. Ampersands are
                // left as they are.
                message = makeHTMLCompatible(message);
                // The notice is appended after escaping so its <br> stays markup instead of
                // becoming visible text.
                if (truncated) {
                    message += "<br> ---------------- Message truncated to 100KB ----------------";
                }
                session.setAttribute("message", message);
                docForm.setEncoding(encoding);

                // Read the transport headers stored in the message metadata
                logger.log(this.getClass(), 4, "**********  Going after the httpHeader.....");
                // The transport headers come from the metadata deserialized for the same vuid, not
                // from the raw bytes.
                HashMap header = BCGBDOMetaDataXML.deserializeFromDB(vuid).getTransportHeaders();

                String httpHeader = "";
                if (header != null && header.size() > 0) {
                    // Header values are re-decoded with the encoding used for the body; that name
                    // has already decoded the body successfully, so it is known to the JVM by this
                    // point.
                    httpHeader = convertMaptoString(header, encoding);

                    // Each written entry puts " : " after a non-blank key, so the check passes
                    // unless nothing was written or the first written key starts with a colon; a
                    // map whose keys are all blank converts to "" and stores nothing.
                    if (httpHeader.indexOf(":") > 0) {
                        httpHeader = makeHTMLCompatible(httpHeader); // For display purpose

                        logger.log(this.getClass(), 4, "**********  httpHeader found:  " + httpHeader);

                        session.setAttribute("httpHeader", httpHeader);
                    }
                }
            } // VUID

        } catch (Exception e) {
            // Failures are only printed; the same view is forwarded with whatever session
            // attributes were set before the failure.
            e.printStackTrace();
        }
        return mapping.findForward("raw-message-view");
    }

    /**
     * Reads the pipe-separated encoding names from the bcg.console.file.encodings system attribute
     * and maps each to its canonical alias with CharacterEncoding.aliasName, dropping names that
     * have none. The TreeSet sorts the aliases and keeps each only once, so two configured names
     * with the same alias give one entry.
     */
    private List getEncodingTypes(ClientInfo clientInfo) throws Exception {
        Hashtable aliasTable = new Hashtable(512);
        SystemAdminUI saui = new SystemAdminUI();
        String source = saui.getAttributeValue(clientInfo, "bcg.console.file.encodings", null);
        // The pipe sits in a character class because a bare "|" in a regex means alternation and
        // would split between every character.
        String[] splits = source.split("[|]");
        for (int idx = 0; idx < splits.length; idx++) {
            String alias = CharacterEncoding.aliasName(splits[idx]);
            if (alias != null) {
                aliasTable.put(splits[idx], alias);
            }
        }
        TreeSet valuesTS = new TreeSet(aliasTable.values());
        Iterator iter = valuesTS.iterator();
        Vector encodingTypesVector = new Vector();
        while (iter.hasNext()) {
            String s = iter.next().toString();
            if (!encodingTypesVector.contains(s)) {
                encodingTypesVector.add(s);
            }
        }
        return encodingTypesVector;
    }

    /**
     * Escapes character by character: each tab becomes a single &nbsp;, so indentation narrows to
     * one space per tab, and every other character not handled below is copied unchanged.
     */
    private String makeHTMLCompatible(String inString) {
        logger.log(this.getClass(), 4, "makeHTMLCompatible() begin....");
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < inString.length(); i++) {
            switch (inString.charAt(i)) {
            case '\t':
                buf.append("&nbsp;");
                break;
            case '\n':
                buf.append("<br>");
                break;
            case '<':
                buf.append("&lt;");
                break;
            case '>':
                buf.append("&gt;");
                break;
            default:
                buf.append(inString.charAt(i));
            }
        }

        return buf.toString();
    }

    /**
     * Writes one "key : value" line per entry in the HashMap's iteration order, skipping null or
     * blank keys. Each value is turned into bytes with the platform default charset and decoded
     * again with the given encoding, which changes characters only where the two charsets differ.
     * Values must be Strings, or the cast throws.
     */
    static String convertMaptoString(HashMap header, String encoding) throws UnsupportedEncodingException {
        StringBuffer headerStr = new StringBuffer();
        Set keySet = header.keySet();
        Iterator iter = keySet.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if (key != null && key.trim().length() > 0) {
                headerStr.append(key).append(" : ").append(new String(((String) header.get(key)).getBytes(), encoding)).append("\n");
            }
        }
        return headerStr.toString();
    }
}
