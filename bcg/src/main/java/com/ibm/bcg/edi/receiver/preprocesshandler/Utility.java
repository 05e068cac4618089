/*
 * Static helpers the splitter handlers use to turn one split piece into its own receiver document.
 * The two create methods write a piece's bytes to a temp file named after the input file plus the
 * piece's index, then attach that file to a new document; they differ only in when a byte order
 * mark is written first. copyAttributes carries the incoming document's attributes across, and
 * getExceptionStack renders a stack trace for debug tracing.
 */
package com.ibm.bcg.edi.receiver.preprocesshandler;

import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.edi.splitter.ResultData;
import com.ibm.edi.splitter.SplitterException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

public class Utility {
    final static public String copyright = "Licensed Material - Property of Example Corp ,5724-L68,5724-L69  (C) Copyright Example Corp. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    // Method getExceptionStack converts the stack trace into a string
    public static String getExceptionStack(Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter pWriter = new PrintWriter(writer);
        e.printStackTrace(pWriter);
        return writer.toString();
    }

    public static ReceiverDocumentInterface createSplittedDocument(ResultData data,
            int count, String tempDir, File inputFile) throws FileNotFoundException,
            IOException, SplitterException {
        ReceiverDocumentInterface rdi = BCGReceiverUtil.createReceiverDocument();
        // The temp files are created based od the input filename
        // to ensure that the temp filenames are unique
        File tempFile = new File(tempDir + "/" + inputFile.getName() + count);
        FileOutputStream fo = new FileOutputStream(tempFile);
        // Piece 0 never gets the BOM prefix. Every later piece gets it whenever the splitter
        // reports one.
        if (count > 0 && data.getBOM() != null)
            fo.write(data.getBOM().array());
        fo.write(data.getBytes());
        fo.close();
        rdi.setDocument(tempFile);
        return rdi;
    }

    public static ReceiverDocumentInterface createSplittedDocumentWithEncoding(
            ResultData data, int count, String tempDir, File inputFile, String encoding)
            throws FileNotFoundException, IOException, SplitterException {
        ReceiverDocumentInterface rdi = BCGReceiverUtil.createReceiverDocument();
        // The temp files are created based od the input filename
        // to ensure that the temp filenames are unique
        File tempFile = new File(tempDir + "/" + inputFile.getName() + count);
        FileOutputStream fo = new FileOutputStream(tempFile);
        // Here the BOM is added only when the encoding name equals UTF-16, ignoring case. With
        // "utf-16", piece 1 gets it; with "UTF-16LE", "UTF-8" or null, no piece does.
        if (data.getBOM() != null && count > 0 && encoding != null
                && (encoding.equalsIgnoreCase("UTF-16"))) {
            fo.write(data.getBOM().array());
        }
        fo.write(data.getBytes());
        fo.close();
        rdi.setDocument(tempFile);
        return rdi;
    }

    // Method copyAttributes copies all the attributes from inputDocument to
    // outgoingDocument
    public static void copyAttributes(ReceiverDocumentInterface inputDocument,
            ReceiverDocumentInterface outgoingDocument) {
        Map wbicHeaders = inputDocument.getAttributes();
        // Each key is passed on in its toString() form, together with the same value object.
        Iterator iter = wbicHeaders.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = entry.getKey().toString();
            Object value = entry.getValue();
            outgoingDocument.setAttribute(key, value);
        }
    }
}
