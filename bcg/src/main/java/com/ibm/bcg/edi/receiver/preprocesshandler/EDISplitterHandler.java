/*
 * Receiver pre-process handler that recognises EDI interchanges and splits a received file into
 * one receiver document per splitter result. init stores the handler Config and creates the tracer
 * that applies and process both use, so it must run first. applies skips any byte order mark for
 * the configured encoding, reads the first 16 characters and accepts the file if they contain one
 * of the envelope tags. applies also stores the configured encoding in a field that process reads
 * later, so process sees no encoding unless applies has run on the same instance. process feeds
 * the file to EDISplitter and reuses the incoming document when the splitter yields a single
 * result.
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
import com.ibm.edi.common.absdatasrc.AbsChannel;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdatasrc.AbsNioChannel;
import com.ibm.edi.common.absdatasrc.impl.wdi.WDIDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.impl.wdi.WDIDocument;
import com.ibm.edi.common.readers.ByteReader;
import com.ibm.edi.common.readers.UCS4ByteReader;
import com.ibm.edi.common.readers.UTF16ByteReader;
import com.ibm.edi.common.readers.UTF8ByteReader;
import com.ibm.edi.splitter.ResultData;
import com.ibm.edi.splitter.SplitterException;
import com.ibm.edi.splitter.edi.EDISplitter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class EDISplitterHandler implements ReceiverPreProcessHandlerInterface {

    public static final String copyright = "Licensed Material - Property of IBM ,5724-L68,5724-L69  "
            + "(C) Copyright IBM Corp. 2005- All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
            + "by GSA ADP Schedule Contract with IBM Corp.";
    /**
     * Charset name read from the config in applies and reused by process; it stays null until
     * applies runs, and an empty config value is treated as not set.
     */
    private String encoding = null;
    private Config cfg = null;
    private BCGUtil bcgUtil = null;

    /**
     * Must run before applies or process, since both dereference bcgUtil and process also checks
     * cfg.
     */
    public void init(Context ctx, Config cfg) throws BCGReceiverException {
        this.cfg = cfg;
        this.bcgUtil = new BCGUtil();
        bcgUtil.trace("Debug", null, "Inside init method");
    }

    /**
     * Returns true only when the first 16 characters after any byte order mark contain BG, ISA,
     * UNA or UNB; an empty file returns false. The channel and input stream are closed in every
     * path.
     */
    public boolean applies(ReceiverDocumentInterface rdi) throws BCGReceiverException {
        bcgUtil.trace("Debug", null, "Inside EDI applies method");
        AbsNioChannel reader = null;

        File inputFile = rdi.getDocument();
        bcgUtil.trace("Debug", null, "Input Document is " + inputFile);

        // A missing file is logged as an event and rejected rather than treated as not applicable.
        if (inputFile == null) {
            bcgUtil.logEvent(new EventInfo("BCGEDIEM0112", rdi.getdocumentUUID(), null));
            throw new BCGReceiverException("input file is null");
        }

        AbsDataSrc dataSrc = new WDIDataSrc(inputFile);
        reader = (AbsNioChannel) dataSrc.getChannel(AbsChannel.ChannelMode.READ);

        if (reader == null) {
            bcgUtil.logEvent(new EventInfo("BCGEDIEM0114", rdi.getdocumentUUID(), null));
            throw new BCGReceiverException("Reader is null");
        }

        // Stored in the field so that process can pass the same charset to the splitter and the
        // output documents.
        encoding = (String) cfg.getAttribute(HandlerConfigConstants.ENCODING);
        if (encoding != null && !encoding.equals("")) {
            // The charset must be set before removeBOM and the read below, so that the 16
            // characters are decoded with it.
            reader.setCharset(encoding);
        }

        try {
		try {
			// Advances the channel past a byte order mark so that the tag check below starts at
			// real data.
			removeBOM(reader, dataSrc.getInputStream(),encoding);
		} catch (Exception e) {
			String[] params = new String[2];
	         params[0] = "EDISplitterHandler";
	         params[1] = e.getMessage();
	         bcgUtil.trace("Debug", null, "Log event calling with params" + params[0] + " " + params[1]);
	 		 bcgUtil.logEvent(new EventInfo(
			            "BCGEDICM0010",rdi.getdocumentUUID(), params));
	 		 bcgUtil.trace("Debug", null, "Log event called with params");
			 bcgUtil.trace("Debug", null, "Error message is "
					 		+ Utility.getExceptionStack(e));
	         throw new BCGReceiverException("Error in applies method");
		}
        
        
            char[] ch = new char[16];
            if (reader.read(ch) == -1) {
                return false;
            } else {
                String startsWith = new String(ch);
                bcgUtil.trace("Debug", null, "EDI document starts with: " + startsWith);
                // The tags may appear anywhere in the 16 characters, not only at the start.
                if ((startsWith.indexOf(BG) != -1) || (startsWith.indexOf(ISA) != -1) || (startsWith.indexOf(UNA) != -1) || (startsWith.indexOf(UNB) != -1)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
        	String[] params = new String[2];
	         params[0] = "EDISplitterHandler";
	         params[1] = e.getMessage();
	         bcgUtil.trace("Debug", null, "Log event calling with params" + params[0] + " " + params[1]);
	 		 bcgUtil.logEvent(new EventInfo(
			            "BCGEDICM0010",rdi.getdocumentUUID(), params));
	 		 bcgUtil.trace("Debug", null, "Log event called with params");
			 bcgUtil.trace("Debug", null, "Error message is "
					 		+ Utility.getExceptionStack(e));
	         throw new BCGReceiverException("Error in applies method");
        } finally {
            // Closing here also covers the early return false and both exception paths.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ie) {
                    bcgUtil.trace("Debug", "Unable to close the Resources", Utility.getExceptionStack(ie));
                }
            }
            try{
            	dataSrc.getInputStream().close();
            } catch (IOException ie) {
            	bcgUtil.trace("Debug", "Unable to close the Resources", Utility.getExceptionStack(ie));
            }
        }
    }

    //Constants used within the splitter
    private static String ISA = "ISA";
    private static String UNA = "UNA";
    private static String UNB = "UNB";
    private static String BG = "BG";

    /**
     * Returns the split documents in the order the splitter produced them. Any failure is logged
     * and rethrown as a BCGReceiverException, and the thread's collected WDI events are logged
     * against the incoming document's UUID whether or not splitting succeeded.
     */
    public ReceiverDocumentInterface[] process(ReceiverDocumentInterface incomingReceiverDocument) throws BCGReceiverException {
        bcgUtil.trace("Debug", null, "Inside process method");

        ArrayList rdiArray = new ArrayList();
        AbsGlobalContext context = AbsGlobalContext.getUniqueInstance();
        AbsThreadContext threadCtx = context.getThreadContext();
       // A fresh event list per call, so the finally block logs only events raised during this
       // document.
       threadCtx.setWdiEvents(new WDIEvents());
        AbsDataSrc dataSrc = null;
        bcgUtil.trace("Debug", null, "Entry into EDISplitterHandler.process() method.");
        try {
            bcgUtil.trace("Debug", null, "Checking if the Config Was Null.");
            if (this.cfg == null) {
                bcgUtil.logEvent(new EventInfo("BCGEDIEM0111", incomingReceiverDocument.getdocumentUUID(), null));
                bcgUtil.trace("Debug", null, "Logged Event that Config was null , throwing back an Excpetion");
                throw new BCGReceiverException("Config is null");
            }

            File inputFile = incomingReceiverDocument.getDocument();

            bcgUtil.trace("Debug", null, "Checking if the Input File was Null.");
            if (inputFile == null) {
                bcgUtil.logEvent(new EventInfo("BCGEDIEM0112", incomingReceiverDocument.getdocumentUUID(), null));
                bcgUtil.trace("Debug", null, "Throwing an exception back that input was null.");
                throw new BCGReceiverException("Input File is null");
            }

            bcgUtil.trace("Debug", null, "Setting you the input AbsDocument.");
            AbsDocument absDoc = WDIDocument.getInstance();
            dataSrc = new WDIDataSrc(inputFile);
            absDoc.setSrcDataSrc(dataSrc);

            // Passed to the splitter as the source charset only when applies stored a non-empty
            // encoding.
            if (this.encoding != null && !this.encoding.equals(""))
                absDoc.setMsgProperty("source", "CHARSET", this.encoding);

            bcgUtil.trace("Debug", null, "Encoding Configured :" + encoding);

            bcgUtil.trace("Debug", null, "Calling the Base Component.");
            EDISplitter splitter = new EDISplitter(absDoc);
            bcgUtil.trace("Debug", null, "Base Component Initialized.");

            ReceiverDocumentInterface outgoingReceiverDocument = null;
            ResultData data = null;
            // Each split result is written below this directory through
            // Utility.createSplittedDocumentWithEncoding.
            String tempDir = BCGReceiverUtil.getTempDir().toString();
            bcgUtil.trace("Debug", null, "Temp-Dir >>"+tempDir);
            int count = 0;
            
            bcgUtil.trace("Debug",null,"Trying to Iterate thru the output.");
            // An input that yields no results is an error rather than an empty array.
            if(!splitter.hasMore())
            {
            	bcgUtil.trace("Debug",null,"The EDI Splitter did not produce any output.");
            	throw (new BCGReceiverException("Internal Error Occurred , EDI Preprocess Handler did not produce any output"));
            }
            bcgUtil.trace("Debug",null,"Iterating thru the ouput.");
            
            while (splitter.hasMore()) {
                outgoingReceiverDocument = null;
                data = splitter.getNext(true);
                bcgUtil.trace("Debug",null,"Result-Data >>"+data);
                // The incoming document is reused only when the first result is also the last one.
                // With three results, the first has count 0 and hasMore true, so all three become
                // new documents numbered 0, 1 and 2. With one result, count is 0 and hasMore is
                // false, so the else branch runs.
                if ((count > 0) || ((count <= 0) && (splitter.hasMore()))) {
                  	outgoingReceiverDocument = Utility.createSplittedDocumentWithEncoding(data, count++, tempDir, inputFile,encoding);
                    bcgUtil.trace("Debug",null,"Created Outgoing receiver document.");
                    
                    // New documents carry the same transport headers and attributes as the
                    // incoming one.
                    outgoingReceiverDocument.setTransportHeaders(incomingReceiverDocument.getTransportHeaders());
                    bcgUtil.trace("Debug",null,"Updated the transport Headers.");
                    
                    Utility.copyAttributes(incomingReceiverDocument, outgoingReceiverDocument);
                    bcgUtil.trace("Debug",null,"Copied Attributes from Input to output");
                } else {
                    outgoingReceiverDocument = incomingReceiverDocument;
                    bcgUtil.trace("Debug",null,"There is only one Output. Assinging input receiver document as the output.");
                }

                // Set on every output, including a reused incoming document; the value is null
                // when no encoding was stored.
                outgoingReceiverDocument.setAttribute("InboundEncoding", this.encoding);
                bcgUtil.trace("Debug",null,"Updated Encoding.");
                
                outgoingReceiverDocument.setAttribute("FRBCG_DOCSYNTAX", "EDI_INTERCHANGE");
                bcgUtil.trace("Debug",null,"Set document syntax as EDI-Interchange");
                
                rdiArray.add(outgoingReceiverDocument);
                bcgUtil.trace("Debug",null,"Added the outgoing document to the array.");
                
                bcgUtil.trace("Debug", null, "The Splitter produced output. Count ::"+count);
            }
            bcgUtil.trace("Debug",null,"Completed Iterating Through the ouput.");
            // Reached only when every result was handled; the finally block also closes this
            // stream on the exception paths.
            dataSrc.getInputStream().close();
            bcgUtil.trace("Debug", null, "Input stream Closed.");
        } catch (SplitterException e) {
            bcgUtil.trace("Debug",null,"Splitter Exception occurred. Details below");
            bcgUtil.trace("Debug",null,WDIBCGUtil.getStackTrace(e));
            bcgUtil.logEvent(new EventInfo("BCGEDIEM0113", incomingReceiverDocument.getdocumentUUID(), new String[] { e.getMessage() }));
            throw (new BCGReceiverException(e.getMessage()));
        } catch (Exception e) {
        	String[] params = {"EDISplitterHandler", e.getMessage()};
    		bcgUtil.logEvent(new EventInfo("BCGEDICM0001", incomingReceiverDocument.getdocumentUUID(),params));
    		bcgUtil.trace("Debug", null, Utility.getExceptionStack(e));
            throw new BCGReceiverException("Error in process method");
        } finally {
            if (dataSrc != null) {
                try {
                    dataSrc.getInputStream().close();
                } catch (IOException ie) {
                    bcgUtil.trace("Debug", "Unable to close the Resources", Utility.getExceptionStack(ie));
                }
            }
            	// Runs after success and failure alike, so events raised before an error are still
            	// reported.
            	WDIEvents events = threadCtx.getWdiEvents();
                bcgUtil.trace("Debug", null, "Number of events generated = " + events.size());
                EventInfo[] eventInfo = WDIBCGUtil.toEventInfo(events, incomingReceiverDocument.getdocumentUUID());
                for (int i=0; i<eventInfo.length; i++)
                {
                    bcgUtil.logEvent(eventInfo[i]);
                }
            bcgUtil.trace("Debug", null, "Completed Loggin Events.");
        }
        bcgUtil.trace("Debug", null, "Exiting the EDISplitterHandler.process() method.");
        return ((ReceiverDocumentInterface[]) rdiArray.toArray(new ReceiverDocumentInterface[rdiArray.size()]));
    }
    
    /**
     * Only the exact, case-sensitive names UCS-4BE, UCS-4LE, UCS-4-2143, UCS-4-3412, UTF-16BE,
     * UTF-16LE and UTF-8 are handled. For any other name, or a null one, the channel is left
     * untouched.
     */
    public void removeBOM(AbsNioChannel aChannel,InputStream in, String encoding) throws Exception {
		ByteBuffer tempBuff = null;
		long savePOS = 0;
		Object bomReader = null;
		if (encoding == null) {
			return;
		}
		try {
			if ((encoding.compareTo("UCS-4BE") == 0)	|| (encoding.compareTo("UCS-4LE") == 0)
				|| (encoding.compareTo("UCS-4-2143")==0) || (encoding.compareTo("UCS-4-3412")==0)) {
				// Each buffer is as long as that encoding's byte order mark: 4 bytes for UCS-4, 2
				// for UTF-16 and 3 for UTF-8.
				tempBuff = ByteBuffer.allocate(4);
				bomReader = new UCS4ByteReader(in,encoding);
			} else if ((encoding.compareTo("UTF-16BE") == 0) || (encoding.compareTo("UTF-16LE") == 0)) {
				tempBuff = ByteBuffer.allocate(2);
				bomReader = new UTF16ByteReader(in, encoding);
			} else if (encoding.compareTo("UTF-8") == 0) {
				tempBuff = ByteBuffer.allocate(3);
				bomReader = new UTF8ByteReader(in);
			}
		} catch (UnsupportedEncodingException e) {
			throw e;
		}

		if ((bomReader != null) && (tempBuff != null)) {
			try {
				// Saved so that the probe read can be undone.
				savePOS = aChannel.getPosition();
			} catch (IOException e) {
				throw e;
			}

			try {
				// Reads at most the buffer's length from the channel, consuming the candidate
				// mark.
				aChannel.read(tempBuff);
			} catch (IOException e) {
				throw e;
			}

			// Rewind when the leading bytes are not a byte order mark
			if (!((ByteReader) bomReader).isBOM(tempBuff.array())) {
				try {
					// When the bytes are a mark, no rewind happens and the channel stays just past
					// it; otherwise the channel returns to the saved position.
					aChannel.setPosition(savePOS);
				} catch (IOException e) {
					throw e;
				}
			}
		}
		tempBuff = null;
	}

}
