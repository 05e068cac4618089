/*
 * Decides whether a received document is XML and, if so, splits it into separate XML documents.
 * applies runs isXML, which opens the file, lets an XMLDecoder pick a reader and encoding, and
 * scans the first bytes for a fixed byte sequence. process feeds the file through an XMLSplitter
 * and turns each piece into a ReceiverDocumentInterface with the incoming headers and attributes,
 * an XML syntax marker and optional batch attributes. The byte codes, offset and reader are
 * instance state written by isXML and read(). init must run first, because applies and process use
 * the BCGUtil it creates.
 */
package com.ibm.bcg.edi.receiver.preprocesshandler;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverPreProcessHandlerInterface;
import com.ibm.bcg.edi.common.WDIBCGUtil;
import com.ibm.bcg.edi.context.AbsGlobalContext;
import com.ibm.bcg.edi.context.AbsThreadContext;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdatasrc.impl.wdi.WDIDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.impl.wdi.WDIDocument;
import com.ibm.edi.common.readers.ByteReader;
import com.ibm.edi.splitter.InvalidDataFormatException;
import com.ibm.edi.splitter.ResultData;
import com.ibm.edi.splitter.SplitterException;
import com.ibm.edi.splitter.xml.XMLDecoder;
import com.ibm.edi.splitter.xml.XMLSplitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class XMLSplitterHandler implements ReceiverPreProcessHandlerInterface {

    final static public String copyright = "Licensed Material - Property of Example Corp ,5724-L68,5724-L69  (C) Copyright Example Corp. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Every isXML call resets these six codes from the reader's encoding. LT, PI, X, M and L are
     * the sequence it compares against.
     */
    private int LT = 0x3C;

    private int PI = 0x3F;

    private int X = 0x78;

    private int M = 0x6D;

    private int L = 0x6C;
    
    private int GT = 0x3E;

    /**
     * Bytes consumed so far in the current isXML scan. read() advances it, and isXML resets it to
     * 0 on each call.
     */
    private int offset = 0;

    /**
     * Decoding reader for the file being tested. isXML creates it, and read() uses it.
     */
    private ByteReader reader;

    private Config cfg = null;

    private BCGUtil bcgUtil = null;

    public void init(Context ctx, Config cfg) throws BCGReceiverException {
        this.cfg = cfg;
        bcgUtil = new BCGUtil();
        bcgUtil.trace("Debug", null, "Inside init method");

    }

    public boolean applies(ReceiverDocumentInterface rdi)
            throws BCGReceiverException {
        bcgUtil.trace("Debug", null, "Inside XML applies method");
        // Any failure inside isXML, including an unreadable file, gives false here rather than an
        // exception.
        return isXML(rdi.getDocument(), rdi.getdocumentUUID());
    }

    public ReceiverDocumentInterface[] process(
            ReceiverDocumentInterface incomingReceiverDocument)
            throws BCGReceiverException {
        bcgUtil.trace("Debug", null, "Inside process method");

        ArrayList rdiArray = new ArrayList();
        AbsGlobalContext context = AbsGlobalContext.getUniqueInstance();
        AbsThreadContext threadCtx = context
                .getThreadContext();
        AbsDataSrc dataSrc = null;
        try {
            // A fresh WDIEvents for this call. The finally block logs what accumulates in it
            // against the incoming document's UUID.
            threadCtx.setWdiEvents(new WDIEvents());
            // The null-Config and null-file exceptions thrown in the else branches below are
            // caught by the catch (Exception) block, which logs BCGEDICM0001 and throws a new
            // BCGReceiverException.
            if (cfg != null) {
                // Read the incoming message
                File inputFile = incomingReceiverDocument.getDocument();
                // Check if the incoming message is null
                if (inputFile != null) {
                    AbsDocument absDoc = WDIDocument.getInstance();
                    dataSrc = new WDIDataSrc(inputFile);
                    absDoc.setSrcDataSrc(dataSrc);
                    XMLSplitter splitter = new XMLSplitter(absDoc);
                    String tempDir = BCGReceiverUtil.getTempDir().toString();
                    int count = 0;
                    // New UUID is generated for batch documents
                    String batchId = BCGUtil.generateUUID();
                    while (splitter.hasMore()) {
                        ReceiverDocumentInterface outgoingReceiverDocument = null;
                        ResultData data = splitter.getNext(true);
                        // getNext has already taken a piece, so hasMore() false with count 0 means
                        // the input held one piece. The incoming document is then passed on as is,
                        // with no temp file. Otherwise each piece, the first included, is written
                        // out: a file in.xml split in two gives in.xml0 and in.xml1.
                        if (count <= 0 && !splitter.hasMore()) {
                            outgoingReceiverDocument = incomingReceiverDocument;

                        } else {
                            // This variant prefixes the BOM on every piece after the first
                            // whenever the splitter reports one, whatever the encoding.
                            outgoingReceiverDocument = Utility
                                    .createSplittedDocument(data, count,
                                            tempDir, inputFile);
                            //Always copy the transport Headers.
                            outgoingReceiverDocument
                                    .setTransportHeaders(incomingReceiverDocument
                                            .getTransportHeaders());
                            Utility.copyAttributes(incomingReceiverDocument,
                                    outgoingReceiverDocument);
                        }
                        outgoingReceiverDocument.setAttribute(
                                "FRBCG_DOCSYNTAX", "XML");
 
                        // Batching needs BCG_BATCHDOCS to equal exactly "ON". Serials are
                        // zero-based, so three pieces get "0", "1" and "2", and a single
                        // passed-through document gets "0".
                        if (cfg.getAttribute(StringConstants.BCG_BATCHDOCS) != null
                                && cfg.getAttribute(
                                        StringConstants.BCG_BATCHDOCS).equals(
                                        "ON")) {

                            outgoingReceiverDocument.setAttribute(
                                    StringConstants.BCG_BATCHID, batchId);

                            outgoingReceiverDocument.setAttribute(
                                    StringConstants.BCG_BATCHSERIAL, Integer
                                            .toString(count));

                        }
                        rdiArray.add(outgoingReceiverDocument);
                        count++;
                    }
                    // Closing here and clearing dataSrc keeps the finally block from closing the
                    // stream a second time after success.
                    dataSrc.getInputStream().close();
                    dataSrc = null;

                    // The total is known only once the splitter is exhausted, so BCG_BATCHCOUNT is
                    // written in a second pass: three pieces each get "3".
                    if (cfg.getAttribute(StringConstants.BCG_BATCHDOCS) != null
                            && cfg.getAttribute(StringConstants.BCG_BATCHDOCS)
                                    .equals("ON")) {
                            
                        for (int i = 0; i < count; i++) {
                            ReceiverDocumentInterface rdi = (ReceiverDocumentInterface) rdiArray
                                    .get(i);
                            rdi.setAttribute(StringConstants.BCG_BATCHCOUNT,
                                    Integer.toString(count));
                        }
                    }

                } else {
                    bcgUtil.logEvent(new EventInfo("BCGEDIEM0112",
                            incomingReceiverDocument.getdocumentUUID(), null));
                    throw new BCGReceiverException("Input File is null");
                }

            } else {
                bcgUtil.logEvent(new EventInfo("BCGEDIEM0111",
                        incomingReceiverDocument.getdocumentUUID(), null));
                throw new BCGReceiverException("Config is null");
            }
        } catch (SplitterException e) {

            // Split failures log BCGEDIEM0113 with the splitter message. In all three handlers,
            // the original exception is only traced and a new BCGReceiverException is thrown.
            bcgUtil.logEvent(new EventInfo("BCGEDIEM0113",
                    incomingReceiverDocument.getdocumentUUID(),
                    new String[] { e.getMessage() }));
            bcgUtil.trace("Debug",null,Utility.getExceptionStack(e));
            throw new BCGReceiverException("Splitter exception was received.");
        } catch (IOException e) {
            String[] errors = { "XMLSplitterHandler", e.getMessage() };
            bcgUtil.logEvent(new EventInfo("BCGEDICM0010",
                    incomingReceiverDocument.getdocumentUUID(), errors));
            bcgUtil.trace("Debug",null,Utility.getExceptionStack(e));
            throw new BCGReceiverException("IO Error in process method");
        } catch (Exception e) {
            String[] errors = { "XMLSplitterHandler", e.getMessage() };
            bcgUtil.logEvent(new EventInfo("BCGEDICM0001",
                    incomingReceiverDocument.getdocumentUUID(), errors));
            bcgUtil.trace("Debug",null,Utility.getExceptionStack(e));
            throw new BCGReceiverException("Error in process method");
        }finally {
            // dataSrc is non-null here only when the try ended before the normal close. A close
            // failure is only traced, so it does not replace the exception in flight.
            if (dataSrc != null) {
                try {
                    dataSrc.getInputStream().close();
                } catch (IOException ie) {
                    bcgUtil.trace("Debug","Unable to close the Resources",
                            Utility.getExceptionStack(ie));
                }
            }
            WDIEvents events = threadCtx.getWdiEvents();
            bcgUtil.trace("Debug",null,"Number of  Events Generated..>" + events.size());
            EventInfo[] eventInfo = WDIBCGUtil.toEventInfo(events,
                    incomingReceiverDocument.getdocumentUUID());
            for (int i = 0; i < eventInfo.length; i++)
                bcgUtil.logEvent(eventInfo[i]);

        }

        return (ReceiverDocumentInterface[]) rdiArray
                .toArray(new ReceiverDocumentInterface[rdiArray.size()]);
    }

    // Checks whether the file starts with an XML declaration within the first bytes
    public boolean isXML(File f, String docId) {
        FileInputStream in = null;
        int ch;
        // The scan position is per file
        offset = 0;
        try {
            in = new FileInputStream(f);
            if (in != null) {

                // The decoder chooses the reader and its encoding from the stream. A null reader
                // logs BCGEDIEM0114 and, through the catch below, gives false.
                XMLDecoder decoder = new XMLDecoder();
                reader = decoder.getReader(in, true);
                if (reader == null) {
                    bcgUtil.logEvent(new EventInfo("BCGEDIEM0114", docId,
                            null));
                    throw new InvalidDataFormatException("UP0161");
                }

                // The codes sought depend on the reader's reported encoding: one set when it
                // reports "EBCDIC", the other set for every other encoding.
                if (reader.getEncoding().equals("EBCDIC")) {
                    LT = 0x4C;
                    PI = 0x6F;
                    X = 0xA7;
                    M = 0x94;
                    L = 0x93;
                    GT = 0x6E;
                } else {
                    LT = 0x3C;
                    PI = 0x3F;
                    X = 0x78;
                    M = 0x6D;
                    L = 0x6C;
                    GT = 0x3E;
                }

                // Each pass reads one character and, if it equals LT, keeps reading while the
                // following characters match PI, X, M and L in turn, returning true on the full
                // match. A new attempt starts only while offset is at most 8, and offset grows by
                // the byte length of each character read. So with one-byte characters a match must
                // start within the first nine characters: nine leading spaces give offset 9 and
                // false.
                boolean flag = true;
                while (flag && offset <= 8) {

                    ch = read();
                    if (ch == -1) {
                        // End of input before a match throws, and the catch below turns that into
                        // false.
                        throw new Exception("Message Truncated");
                    }
                    if (ch == LT) {
                        ch = read();
                        if (ch == -1) {
                            throw new Exception("Message Truncated");
                        }
                        if (ch == PI) {
                            ch = read();

                            if (ch == -1) {
                                throw new Exception("Message Truncated");
                            }
                            if (ch == X) {
                                ch = read();
                                if (ch == -1) {
                                    throw new Exception("Message Truncated");
                                }
                                if (ch == M) {
                                    ch = read();
                                    if (ch == -1) {
                                        throw new Exception("Message Truncated");
                                    }
                                    if (ch == L) {
                                        return true;
                                    }
                                }

                            }
                        }
                    }
                }

                reader.close();
                return false;
            } else {
                bcgUtil.logEvent(new EventInfo("BCGEDICM0011", docId, new String[]{
                        "XMLSplitterHandler", f.toString() }));
                throw new NullPointerException("inputstream is null");
            }
        } catch (Exception e) {
            // Every exception, whether from opening the file, decoding or truncation, ends as
            // false and never reaches applies.
            return false;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException ie) {
                bcgUtil.trace("Debug","Unable to close the Resources",
                        Utility.getExceptionStack(ie));
            }

        }

    }

    /**
     * Reads one decoded character and advances offset by the number of bytes the reader reports
     * for it. At end of input (-1), offset is left unchanged.
     */
    private int read() throws IOException {
        int ch = reader.read();
        byte[] b = reader.getLastBytes();
        
        if (ch != -1) {
            offset += b.length;
        }
        return ch;
    }

}
