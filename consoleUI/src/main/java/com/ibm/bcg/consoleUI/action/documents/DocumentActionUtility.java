/*
 * Loads one document's details into a DocumentForm, the request and the session, and offers two
 * byte and string helpers for serving document content. getDocument fetches the document by its
 * activityId request parameter, copies it onto the form, and gathers its events, RosettaNet and
 * B2B process records, and associated, acknowledgement and parent documents, publishing each under
 * a fixed attribute name for the page. determineDocumentEncoding picks a character set name for a
 * raw message from its XML declaration or byte order mark. encodeFilenameForHTTP percent-encodes a
 * file name as UTF-8 so it can be sent as an attachment name.
 */
package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcessDocumentInfo;
import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleEJB.rnProcess.RNDocumentInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.beans.B2bProcessViewerUI;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.beans.EventLogUI;
import com.ibm.bcg.consoleUI.beans.RNProcessUI;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

import sun.io.CharacterEncoding;

/**
 * DocumentActionUtility
 * 
 * Helper routines for loading document details into the document form,
 * request and session, and for document encoding and file name handling.
 */
public final class DocumentActionUtility implements DocumentConstants,EventLogConstants {
    public static final String copyright = "Licensed Material - Property of IBM 5724-E75,5724-E87,5724-L68,5724-L69  (C) Copyright IBM Corp. 2002,2005, 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public void updateDocumentLists(ClientInfo clientInfo, HttpServletRequest request, HttpSession session) throws Exception {}

    public void removeDocumentLists(HttpSession session) {}

    /**
     * Does nothing unless the request has an activityId parameter. If the form's user-field or
     * duplicate-field toggle is set, that one flag is cleared and nothing is loaded, so such a
     * request only resets the toggle. Any failure is printed and rethrown, leaving callers to
     * decide how to handle a partial load.
     */
    public void getDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws Exception {
        List docEvents = new Vector();
        HttpSession session = request.getSession();

        try {
            DocumentUI documentUI = new DocumentUI();
            EventLogUI eventLogUI = new EventLogUI();
            DocumentForm docForm = (DocumentForm) form;
            String activityId = null;
            String vuid;
            List associatedDocs;
            PagingInfo pagingInfo;
            RNProcessUI bean = new RNProcessUI();
            B2bProcessViewerUI b2bProcessBean = new B2bProcessViewerUI();
            // Cleared on every call, whether or not a document is loaded below.
            session.removeAttribute("processResultsList");

            // store the initial pagingInfo
            pagingInfo = new PagingInfo(1, 2);
            // The event query below fills searchCols[0], searchCols[1] and sortCols[0], so these
            // arrays must have room for them.
            pagingInfo.jumpPageNbr = 1;
            // Only one page is read, so a document with more than 500 events shows just the first
            // 500.
            pagingInfo.pageSizeNbr = 500; // just get all the events for this doc

            if (request.getParameter("activityId") != null) {
                if (docForm.isToggleUserField()) {
                    docForm.setToggleUserField(false);
                } else if (docForm.isToggleDuplicateField()) {
                    docForm.setToggleDuplicateField(false);
                } else if (!docForm.isToggleUserField()) {
                    // Get the Document
                    session.removeAttribute("docEvents");
                    activityId = request.getParameter("activityId");
                    vuid = (request.getParameter("vuid") != null) ? request.getParameter("vuid") : "";

                    DocumentInfo info = documentUI.getDocument(clientInfo, activityId);
                    // Reset before copying so fields the new DocumentInfo does not set keep no
                    // values from the last document shown.
                    docForm.reset();
                    DataMapper.object2Object(info, docForm);
                    docForm.setChannelStatus(ActionLists.getChannelStatus(clientInfo, session, info.getChannelStatusId()));
                    // Null timestamps become empty strings rather than the text "null".
                    docForm.setReceivedTimestamp((info.getReceivedTimestamp() != null) ? info.getReceivedTimestamp().toString() : "");
                    docForm.setEndStateTimestamp((info.getEndStateTimestamp() != null) ? info.getEndStateTimestamp().toString() : "");

                    // Get the Document's Events
                    SearchColInfo searchColInfo = new SearchColInfo("docVuid", "");
                    // Events are matched by activityId; the docVuid column is given an empty
                    // value.
                    pagingInfo.searchCols[0] = searchColInfo;
                    searchColInfo = new SearchColInfo("activityId", activityId);
                    pagingInfo.searchCols[1] = searchColInfo;

                    // Sorted ascending on EVENTTS, so the event list reads from earliest to
                    // latest.
                    SortColInfo sort = new SortColInfo("EVENTTS", "ASC");
                    pagingInfo.sortCols[0] = sort;
                    docEvents = documentUI.getActivityEvents(clientInfo, pagingInfo).results;
                    session.setAttribute("docEvents", docEvents);

                    // get the RosettaNet Document info bean to pass to the page
                    RNDocumentInfo rnDoc = bean.getRNDocument(clientInfo, activityId);

                    // associate the document info bean with the request for the page
                    if (rnDoc != null) {request.setAttribute("activeDoc", rnDoc);}
                    B2bProcessDocumentInfo b2bprocessDoc = b2bProcessBean.getB2bProcessDocument(clientInfo,activityId);
                    if (b2bprocessDoc != null) {request.setAttribute("b2bprocessDoc", b2bprocessDoc);}
                    // associated documents
                    session.removeAttribute("associatedDocList");
                    associatedDocs = documentUI.getAssociatedDocuments(clientInfo, activityId);
                    List CIDXDocs = documentUI.findRNAssociatedDocs(clientInfo,activityId);
                    // The four lookups are merged in a fixed order: associated documents,
                    // RosettaNet associated documents, acknowledgements, then the parents this
                    // document acknowledges.
                    associatedDocs.addAll(CIDXDocs);
                    List acknowledgementDocs = documentUI.getAcknowledgements(clientInfo, activityId);
                    associatedDocs.addAll(acknowledgementDocs);
                    List originalParentDocs = documentUI.getParentForAck(clientInfo, activityId);
                    associatedDocs.addAll(originalParentDocs);
                    if (associatedDocs != null && associatedDocs.size() > 0) {
                        session.setAttribute("associatedDocList", associatedDocs);
                    }
                }
            } // END IF activityId null

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns the encoding declared in the XML declaration of the message.
     * Without one, a UTF-16 byte order mark at the given offset gives UTF16,
     * otherwise UTF8 is used as the default.
     */
    public String determineDocumentEncoding(byte[] message, int offset) {
        try {
            // The whole message is decoded as UTF-8 only to find the declaration; trimming lets
            // leading whitespace still match. A null message throws here and falls through to the
            // default below.
            String messageString = new String(message, 0, message.length, "UTF-8");
            messageString = messageString.trim();
            int index = messageString.indexOf("<?xml");
            // Only a declaration at the very start of the trimmed text is read.
            if (index == 0) {
                // Starting nine characters on lets the nine-character window ending at index be
                // compared with "encoding=". For encoding="ISO-8859-1", once index reaches the
                // opening quote the window equals "encoding=", and the text between that quote and
                // the next one is returned.
                index += 9;
                while (index < messageString.length()) {
                    String portion = messageString.substring(index, index + 1);
                    // Stops at the first '>', so only the declaration itself is scanned.
                    if (portion.equals(">")) {
                        break;
                    }
                    portion = messageString.substring(index - 9, index);
                    if (portion.equalsIgnoreCase("encoding=")) {
                        int firstQuoteIndex = messageString.indexOf("\"", index);
                        int nextQuoteIndex = messageString.indexOf("\"", index + 1);
                        if ((firstQuoteIndex > -1) && (nextQuoteIndex > -1)) {
                            String encodingString = messageString.substring(firstQuoteIndex + 1, nextQuoteIndex);
                            encodingString = CharacterEncoding.aliasName(encodingString);
                            return encodingString;
                        }
                    }
                    index++;
                }
            }
        } catch (Exception e) {}

        // Needs two bytes at offset; FE FF and FF FE are the big- and little-endian UTF-16 marks,
        // and both give "UTF16".
        if (message != null && message.length > offset + 1) {
            if (      (message[offset] == (byte) 0xFE && message[offset + 1] == (byte) 0xFF) || (message[offset] == (byte) 0xFF && message[offset + 1] == (byte) 0xFE)) {
                return "UTF16";
            }
        }

        return "UTF8";
    }

    /**
     * Take a given filename, and return a
     * URL-encoded string that can be used
     * as the value in a Content-Disposition
     * attribute-value pair used to specify
     * the file name of an attachment
     */
    public String encodeFilenameForHTTP(String filename) {
        // The filename must not be null. Letters, digits and - _ * . are kept, a space becomes
        // '+', and every other character becomes its UTF-8 bytes as %XX; for example "a é" gives
        // "a+%C3%A9".
        StringBuffer encoded = new StringBuffer();
        for (int i = 0; i < filename.length(); i++) {
            int c = filename.charAt(i);
            if (  (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c == '-') || (c == '_') || (c == '*') || (c == '.')) {
                encoded.append((char) c);
            } else {
                if (c == ' ') {    // special-case space, which should be '+'
                    encoded.append('+');
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    OutputStreamWriter writer = null;
                    try {
                        writer = new OutputStreamWriter(out, "UTF-8");
                        writer.write(c);

                        // A high surrogate followed by a low one is written as a pair so the
                        // encoder emits the four-byte form of the supplementary character; i is
                        // advanced past the low surrogate.
                        if (c >= '\uD800' && c <= '\uDBFF' && i + 1 < filename.length()) {
                            int d = filename.charAt(i + 1);
                            if (d >= '\uDC00' && d <= '\uDFFF') {
                                writer.write(d);
                                i++;
                            }
                        }
                        // Closing flushes the writer, so the bytes reach out before toByteArray
                        // reads them.
                        writer.close();
                        byte[] chars = out.toByteArray();
                        char[] encodedChar = new char[chars.length * 3];
                        for (int j = 0; j < chars.length; j++) {
                            encodedChar[j * 3] = '%';
                            // Java bytes are signed, so the shift is masked to one hex digit; 0xC3
                            // gives 'c' and '3', upper-cased below to "%C3".
                            encodedChar[j * 3 + 1] = Character.forDigit((chars[j] >> 4) & 0xF, 16);
                            encodedChar[j * 3 + 2] = Character.forDigit((chars[j] >> 0) & 0xF, 16);
                        }
                        // Upper-casing only affects the hex letters, since the array holds just
                        // '%' and hex digits.
                        encoded.append(new String(encodedChar).toUpperCase());
                    }
                    catch (UnsupportedEncodingException e) {
                        // should never occur because UTF-8 is a required encoding
                        e.printStackTrace();
                    }
                    catch (IOException e) {
                        // writing to a ByteArrayOutputStream is not expected to fail
                        e.printStackTrace();
                    }
                } // if charAt(space)
            } // if alphanumeric
        } // for
        return encoded.toString();
    }

} // End Class
