/*
 * Splits one received document into separate ROD documents. init keeps the Config, applies accepts
 * every document, and process wraps the document's file in a WDIDataSrc, sets the meta document,
 * dictionary, encoding and "rod" syntax on a WDIDocument, and pulls pieces from an RODSplitter
 * until it has no more. Each piece becomes a ReceiverDocumentInterface carrying the incoming
 * headers and attributes, values taken from the Config, and optional batch ID, serial and count.
 * init must run before applies or process, because both use the BCGUtil it creates. Events
 * gathered in the thread context are logged when process ends.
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
import com.ibm.bcg.edi.util.MediationConst;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdatasrc.impl.wdi.WDIDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.impl.wdi.WDIDocument;
import com.ibm.edi.splitter.ResultData;
import com.ibm.edi.splitter.SplitterException;
import com.ibm.edi.splitter.rod.RODSplitter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

//RODSplitterHandler implements the ReceiverPreProcessHandlerInterface to process
// split ROD Documents
public class RODSplitterHandler implements ReceiverPreProcessHandlerInterface {
    final static public String copyright = "Licensed Material - Property of Example Corp ,5724-L68,5724-L69  (C) Copyright Example Corp. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Handler configuration from init. process reads METADOCUMENT, METADICTIONARY, ENCODING, the
     * From* routing values and BCG_BATCHDOCS from it, and fails if it is still null.
     */
    private Config cfg = null;

    private BCGUtil bcgUtil=null;

    // The method implements init method which store the configuration details in
    // instance variables
    public void init(Context ctx, Config cfg) throws BCGReceiverException {
        this.bcgUtil=new BCGUtil();
        bcgUtil.trace("Debug",null,"Inside init method");
        this.cfg = cfg;
    }

    // The method applies takes in a Receiver Document from the RBI and always
    // returns true, accepting every document
    public boolean applies(ReceiverDocumentInterface rdi)
            throws BCGReceiverException {
        bcgUtil.trace("Debug",null,"Inside ROD applies method");
        return true;

    }

    // The method process method processes the input RDI and sends the output as
    // a single
    // RDI or an array of RDI's
    public ReceiverDocumentInterface[] process(
            ReceiverDocumentInterface incomingReceiverDocument)
            throws BCGReceiverException {
        bcgUtil.trace("Debug",null,"Inside process method");
        // Collects the outgoing documents in split order. It stays empty, and an empty array is
        // returned, when the splitter yields no pieces at all.
        ArrayList rdiArray = new ArrayList();

        AbsGlobalContext context = AbsGlobalContext.getUniqueInstance();
        AbsThreadContext threadCtx = context.getThreadContext();
        // A fresh WDIEvents per call, so the finally block logs only events raised while this
        // document was split, attached to its UUID.
        threadCtx.setWdiEvents(new WDIEvents());

        AbsDataSrc dataSrc = null;
        try {
            if (cfg == null) {
                bcgUtil.logEvent(new EventInfo("BCGEDIEM0111", incomingReceiverDocument
                        .getdocumentUUID(), null));
                // This is thrown inside the try, so it reaches the catch (Exception) block below,
                // which logs BCGEDICM0001 and throws a new BCGReceiverException with a generic
                // message.
                throw new BCGReceiverException("Config is null");
            }
            // Read the incoming message
            File inputFile = incomingReceiverDocument.getDocument();
            // Check if the incoming message is null
            if (inputFile == null) {
                bcgUtil.logEvent(new EventInfo("BCGEDIEM0112",
                        incomingReceiverDocument.getdocumentUUID(), null));
                throw new BCGReceiverException("Input File is null");
            }
            AbsDocument absDoc = WDIDocument.getInstance();
            dataSrc = new WDIDataSrc(inputFile);
            absDoc.setSrcDataSrc(dataSrc);
            // Get Metadocument
            String metaDocument = (String) cfg.getAttribute("METADOCUMENT");
            // Blank or whitespace-only values count as unset: a METADOCUMENT of "  " leaves the
            // meta document null rather than a string of spaces. The dictionary below follows the
            // same rule.
            if (metaDocument != null && (!metaDocument.trim().equals(""))) {
                bcgUtil.trace("Debug",null,"Meta Document being set " + metaDocument);
                absDoc.setMetaDocument(metaDocument);
            } else
                absDoc.setMetaDocument(null);

            // Get MetaDictionary
            String metaDictionary = (String) cfg.getAttribute("METADICTIONARY");
            if (metaDictionary != null && (!metaDictionary.trim().equals(""))) {
                bcgUtil.trace("Debug",null,"Meta Dictionary being set " + metaDictionary);
                absDoc.setMetaDictionary(metaDictionary);
            } else
                absDoc.setMetaDictionary(null);
            // Get Encoding
            String encoding = (String) cfg.getAttribute("ENCODING");
            // Unlike the two values above, the encoding is not trimmed, so only null or "" skips
            // it. The same value is later passed to the temp-file writer and stored as
            // InboundEncoding.
            if (encoding != null && !encoding.equals("")) {
                bcgUtil.trace("Debug",null,"Encoding being set " + encoding);
                absDoc.setMsgProperty("source",
                        "CHARSET", encoding);

            }
            absDoc.setMetaSyntax("rod");
            RODSplitter splitter = new RODSplitter(absDoc);
            String tempDir = BCGReceiverUtil.getTempDir().toString();
            int count = 0;
            // New UUID is generated for batch documents
            String batchId = BCGUtil.generateUUID();
            //Generate Receiver Documents
            while (splitter.hasMore()) {
                ReceiverDocumentInterface outgoingReceiverDocument = null;
                // The piece is fetched before the test below, so that hasMore() then tells whether
                // it was the last one.
                ResultData data = splitter.getNext(true);

                // If only 1 document is present then receiver document is
                // created using incomingReceiverDocument
                // If more than 1 document is present then new RDI's are
                // generated
                // Different file names will be used for the generated
                // documents
                if (count <= 0 && !splitter.hasMore()) {
                    outgoingReceiverDocument = incomingReceiverDocument;
                } else {
                    outgoingReceiverDocument = Utility
                            .createSplittedDocumentWithEncoding(data, count, tempDir,
                                    inputFile, encoding);
                    //Always copy the transport Headers.
                    outgoingReceiverDocument
                            .setTransportHeaders(incomingReceiverDocument
                                    .getTransportHeaders());
                    // Attributes are copied before the values below are set, so the Config values
                    // and ROD markers are the last ones written under their keys.
                    Utility.copyAttributes(incomingReceiverDocument,
                            outgoingReceiverDocument);
                }
                //Set the configuration Parameters onto the Outbound Document
                outgoingReceiverDocument.setAttribute("FromPackagingName",
                        cfg.getAttribute("FromPackagingName"));
                // The six From* values are taken from the Config onto every outgoing document,
                // including a reused incoming one.
                bcgUtil.trace("Debug",null,"FromPackagingName :"+cfg.getAttribute("FromPackagingName"));
                outgoingReceiverDocument.setAttribute("FromPackagingVersion",
                        cfg.getAttribute("FromPackagingVersion"));
                bcgUtil.trace("Debug",null,"FromPackagingVersion :"+cfg.getAttribute("FromPackagingVersion"));
                outgoingReceiverDocument.setAttribute("FromProtocolName",
                        cfg.getAttribute("FromProtocolName"));
                bcgUtil.trace("Debug",null,"FromProtocolName :"+cfg.getAttribute("FromProtocolName"));
                outgoingReceiverDocument.setAttribute("FromProtocolVersion",
                        cfg.getAttribute("FromProtocolVersion"));
                bcgUtil.trace("Debug",null,"FromProtocolVersion :"+cfg.getAttribute("FromProtocolVersion"));
                outgoingReceiverDocument.setAttribute("FromProcessCode",
                        cfg.getAttribute("FromProcessCode"));
                bcgUtil.trace("Debug",null,"FromProcessCode :"+cfg.getAttribute("FromProcessCode"));
                outgoingReceiverDocument.setAttribute("FromProcessVersion",
                        cfg.getAttribute("FromProcessVersion"));
                bcgUtil.trace("Debug",null,"FromProcessVersion :"+cfg.getAttribute("FromProcessVersion"));
                // The syntax markers and the meta settings read earlier are stamped on each piece.
                // metaDocument and metaDictionary are the raw Config strings, so a blank value
                // stays blank here even though absDoc received null.
                outgoingReceiverDocument.setAttribute("FRBCG_DOCSYNTAX",
                        "ROD");


                outgoingReceiverDocument.setAttribute(MediationConst.METASYNTAX,
                        "rod");
                outgoingReceiverDocument.setAttribute(MediationConst.METADOCUMENT,
                        metaDocument);
                outgoingReceiverDocument.setAttribute(MediationConst.METADICTIONARY,
                        metaDictionary);
                outgoingReceiverDocument.setAttribute("InboundEncoding",
                        encoding);
                // Batching needs BCG_BATCHDOCS to equal exactly "ON", case-sensitive. Each piece
                // then gets the shared batch ID and its zero-based serial, for example "0", "1"
                // and "2" for three pieces. A single reused document still gets serial "0".
                if (cfg.getAttribute(StringConstants.BCG_BATCHDOCS) != null
                        && cfg.getAttribute(StringConstants.BCG_BATCHDOCS).equals(
                                "ON")) {

                    outgoingReceiverDocument.setAttribute(
                            StringConstants.BCG_BATCHID, batchId);

                    outgoingReceiverDocument.setAttribute(
                            StringConstants.BCG_BATCHSERIAL, Integer.toString(count));

                }

                rdiArray.add(outgoingReceiverDocument);
                count++;

            }
            dataSrc.getInputStream().close();

            // The batch count is known only after the splitter is exhausted, so it is written in a
            // second pass: three pieces each get BCG_BATCHCOUNT "3".
            if (cfg.getAttribute(StringConstants.BCG_BATCHDOCS) != null
                    && cfg.getAttribute(StringConstants.BCG_BATCHDOCS).equals("ON")) {

                for (int i = 0; i < count; i++) {
                    ReceiverDocumentInterface rdi = (ReceiverDocumentInterface) rdiArray.get(i);
                    rdi.setAttribute(StringConstants.BCG_BATCHCOUNT, Integer.toString(count));
                }
            }

        } catch (SplitterException e) {
            // Split failures log BCGEDIEM0113 with the splitter's message. As in the handlers
            // below, the original exception is only traced, and the caller receives a new
            // BCGReceiverException.
            bcgUtil.trace("Debug",null,Utility.getExceptionStack(e));

            bcgUtil.logEvent(new EventInfo("BCGEDIEM0113",
                    incomingReceiverDocument.getdocumentUUID(), new String[] { e
                            .getMessage() }));
            throw new BCGReceiverException("Splitter Exception was received");
        } catch (IOException e) {
            // I/O failures, such as writing a temp file, are logged as BCGEDICM0010 with the
            // handler name and message.
            String[] errors = { "RODSplitterHandler", e.getMessage() };
            bcgUtil.logEvent(new EventInfo("BCGEDICM0010", incomingReceiverDocument
                    .getdocumentUUID(), errors));
            bcgUtil.trace("Debug",null,Utility.getExceptionStack(e));
            throw new BCGReceiverException("IO Error in process method");
        } catch (Exception e) {
            String[] errors = { "RODSplitterHandler", e.getMessage() };
            bcgUtil.logEvent(new EventInfo("BCGEDICM0001", incomingReceiverDocument
                    .getdocumentUUID(), errors));
            bcgUtil.trace("Debug",null,Utility.getExceptionStack(e));
            throw new BCGReceiverException("Error in process method");
        }
        finally{
            //Close opened resources now
            try{
                // Runs whether or not splitting succeeded. A close failure is only traced, so it
                // cannot replace the exception being thrown.
                if(dataSrc!=null)
                dataSrc.getInputStream().close();
            }
            catch(IOException ioe){
                bcgUtil.trace("Debug",null,"Unable to close Input data source");
            }

            // Events raised into the thread context during this call are converted against the
            // incoming UUID and logged even when process is about to throw.
            WDIEvents events = threadCtx.getWdiEvents();
            bcgUtil
                    .trace("Debug",null,"Number of  Events Generated..>" + events.size());
            EventInfo[] eventInfo = WDIBCGUtil.toEventInfo(events,
                    incomingReceiverDocument.getdocumentUUID());
            for (int i = 0; i < eventInfo.length; i++)
                bcgUtil.logEvent(eventInfo[i]);
        }
        // Reached only when no exception was thrown. With no pieces, the array has length zero.
        return (ReceiverDocumentInterface[]) rdiArray
                .toArray(new ReceiverDocumentInterface[rdiArray.size()]);
    }

}
