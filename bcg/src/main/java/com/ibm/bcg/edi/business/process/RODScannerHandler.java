/*
 * Scans an inbound document whose FRBCG_DOCSYNTAX attribute is ROD and copies the partner
 * identifiers it finds onto the business document. The workflow must call init first, because it
 * creates the trace helper that applies and process both use. applies decides whether the document
 * qualifies. process feeds the document file through a RODScanner, reads the scanner's error and
 * output terminals, and derives sender and receiver business ids. Scanner events are gathered in a
 * collector held in the per-thread context and attached to the document in a finally block, so
 * they are added on success and failure alike.
 */
package com.ibm.bcg.edi.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.edi.common.WDIBCGUtil;
import com.ibm.bcg.edi.context.AbsGlobalContext;
import com.ibm.bcg.edi.context.AbsThreadContext;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.bcg.edi.util.MediationConst;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdatasrc.impl.wdi.WDIDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.impl.wdi.WDIDocument;
import com.ibm.edi.common.absexception.AbsException;
import com.ibm.edi.common.component.Terminal;
import com.ibm.edi.scanner.rod.RODScanner;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 
 * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface
 */
public class RODScannerHandler implements BusinessProcessHandlerInterface {
    public static final String copyright = "Licensed Material - Property of Example Vendor ,5724-L68,5724-L69  (C) Copyright Example Vendor 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Stays null until init runs; applies and process dereference it, so calling either before
     * init on this instance throws a NullPointerException.
     */
    private BCGUtil bcgUtil = null;

    /**
     * Constructor for RODScannerHandler.
     */
    public RODScannerHandler() {
        super();
    }

    /**
     * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface
     *      #init(com.ibm.bcg.bcgdk.common.Context, com.ibm.bcg.bcgdk.common.Config)
     */
    public void init(Context context, Config config) {
        bcgUtil = new BCGUtil();
        bcgUtil.trace("Info",null, "Inside RODScanner init method");
    }

    /* (non-Javadoc)
     * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface#applies(com.ibm.bcg.bcgdk.common.BusinessDocumentInterface)
     */
    public boolean applies(BusinessDocumentInterface bdi) {
        bcgUtil.trace("Debug",null, "Inside RODScanner applies method");
        //return true if the document syntax is "ROD" and it has not been translated yet, else returns false
        Boolean bcgEdiTranslated = (Boolean) bdi
                .getAttribute("bcg.edi.translated");
        // Returns true only when FRBCG_DOCSYNTAX is exactly "ROD" (case-sensitive) and
        // bcg.edi.translated is absent or false. The cast above needs that attribute to be a
        // Boolean or missing.
        if ("ROD".equals(bdi
                .getAttribute("FRBCG_DOCSYNTAX"))
                && (bcgEdiTranslated == null || !bcgEdiTranslated
                        .booleanValue())) {
            bcgUtil.trace("Debug",null, "ROD Scanner Applies method returned TRUE");
            return true;
        } else {
            bcgUtil.trace("Debug",null, "ROD Scanner Applies method returned FLASE");
            return false;
        }  
    }

    /**
     * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface#process(com.ibm.bcg.bcgdk.common.BusinessDocumentInterface)
     */
    public BusinessDocumentInterface process(BusinessDocumentInterface busDoc) {

        bcgUtil.trace("Debug", null, "Inside RODScanner process method");

        /**
         * Get an instance of the Global Context
         */
        AbsGlobalContext context = AbsGlobalContext.getUniqueInstance();
        AbsThreadContext threadCtx = context.getThreadContext();
        // This is assigned only from the thread context after the scan. The fresh collector
        // installed below replaces any collector already on this thread, so the events and count
        // reported belong to this document.
        WDIEvents events;

        /**
         * Create an event collector object and set it in the the thread
         * specific global context.
         */
        threadCtx.setWdiEvents(new WDIEvents());

        try {

            RODScanner scanner = new RODScanner();

            // The document's file becomes the scanner's data source, and absDoc carries that
            // source and the meta settings into the scan.
            File f = busDoc.getDocument();
            AbsDataSrc dataSrc = new WDIDataSrc(f);
            AbsDocument absDoc = WDIDocument.getInstance();
            absDoc.setSrcDataSrc(dataSrc);

            /**
             * metaDocument property is set to the FromProcessCode if present,
             * metaSyntax property is set to 'rod'.
             */
            String metaDocument = (String) busDoc
                    .getAttribute("FromProcessCode");
            // With no FromProcessCode the meta document is left unset here, and the scanner's own
            // meta document is copied back onto the business document after the scan.
            if (metaDocument != null) {
                absDoc.setMetaDocument(metaDocument);
            }

            absDoc.setMetaSyntax("rod");
            String encoding = (String) busDoc
                    .getAttribute("InboundEncoding");
            // A missing or empty InboundEncoding sets no CHARSET property on the source side.
            if ((encoding != null) && !encoding.equals("")) {
                absDoc.setMsgProperty("source",
                        "CHARSET", encoding);
            }

            // Posting to the input terminal runs the scan. The data source is closed once it
            // finishes, and both result terminals are read after that.
            try {
                scanner.getTerminal("input").postContent(absDoc);
            } finally {
                dataSrc.close();
            }

            // Any error terminal content marks the document Failed and attaches the collected
            // events. Processing still continues, so the output terminal is read as well.
            Terminal errorTerminal = scanner
                    .getTerminal("error");
            if (errorTerminal.extractContent() != null) {
                busDoc.setDocumentState("Failed");
                events = threadCtx.getWdiEvents();
                busDoc.addEvents(WDIBCGUtil.toEventInfoWithBDO(events, busDoc));
            }

            absDoc = (AbsDocument) scanner.getTerminal(
                    "output").extractContent();
            // Null output leaves every partner attribute untouched; the finally block still
            // attaches the events.
            if (absDoc != null) {

                String senderNickName = absDoc.getMsgProperty(
                        "target",
                        "TPSNDRNICKNAME");
                String senderId = absDoc.getMsgProperty(
                        "target",
                        "ICHGSNDRID");
                String senderQualifier = absDoc.getMsgProperty(
                        "target",
                        "ICHGSNDRQL");
                String receiverNickName = absDoc.getMsgProperty(
                        "target",
                        "TPRCVRNICKNAME");
                String receiverId = absDoc.getMsgProperty(
                        "target",
                        "ICHGRCVRID");
                String receiverQualifier = absDoc.getMsgProperty(
                        "target",
                        "ICHGRCVRQL");

        	    //Trim the extracted values
        	    if(senderNickName != null)
        	        senderNickName = senderNickName.trim();
        	    if(senderId != null)
        	        senderId = senderId.trim();
        	    if(senderQualifier != null)
        	        senderQualifier = senderQualifier.trim();
        	    if(receiverNickName != null)
        	        receiverNickName = receiverNickName.trim();
        	    if(receiverId != null)
        	        receiverId = receiverId.trim();
        	    if(receiverQualifier != null)
        	        receiverQualifier = receiverQualifier.trim();

        	    /*
        	     * Effective ids: the nickname if present, else qualifier-id,
        	     * else the id alone.
        	     */
        	     
        	    String effectiveSenderId = null;
        	    String effectiveReceiverId = null;
        	    // Because values are trimmed first, a whitespace-only nickname counts as empty and
        	    // falls through to the id. Example: nickname "  ", qualifier "ZZ", id "12345"
        	    // gives "ZZ-12345", and an empty qualifier gives "12345". If both nickname and id
        	    // are empty, the effective id stays null.
        	    if(senderNickName != null && !senderNickName.equals(""))
        	        effectiveSenderId = senderNickName;
        	    else if(senderId != null && !senderId.equals(""))
        	    {
        	        if(senderQualifier != null && !senderQualifier.equals(""))
        	            effectiveSenderId = new StringBuffer(senderQualifier).append('-').append(senderId).toString();
        	        else
        	            effectiveSenderId = senderId;
        	    }

        	    // The receiver follows the same precedence as the sender.
        	    if(receiverNickName != null && !receiverNickName.equals(""))
        	        effectiveReceiverId = receiverNickName;
        	    else if(receiverId != null && !receiverId.equals(""))
        	    {
        	        if(receiverQualifier != null && !receiverQualifier.equals(""))
        	            effectiveReceiverId = new StringBuffer(receiverQualifier).append('-').append(receiverId).toString();
        	        else
        	            effectiveReceiverId = receiverId;
        	    }

                // These are filled only when the inbound document had no FromProcessCode, so a
                // value supplied earlier is kept; the version is then set to ALL.
                if (busDoc.getAttribute("FromProcessCode") == null) {
                    busDoc.setAttribute("FromProcessCode", absDoc.getMetaDocument());
                    busDoc.setAttribute("FromProcessVersion", "ALL");
                    busDoc.setAttribute(MediationConst.METADOCUMENT, absDoc.getMetaDocument());
                }

                /*
                 * Partner business id properties
                 */
                if (effectiveSenderId != null) {

                    // The sender id goes to all four sender-side partner attributes. A null
                    // effective id touches none of them, so any earlier values remain.
                    busDoc.setAttribute(
                            "FromPartnerBusinessId",
                            effectiveSenderId);
                    busDoc.setAttribute(
                            "InitiatingPartnerBusinessId",
                            effectiveSenderId);
                    busDoc.setAttribute(
                            "PackageInitPartnerBusinessId",
                            effectiveSenderId);
                    busDoc.setAttribute(
                            "PackageFromPartnerBusinessId",
                            effectiveSenderId);
                }
                // A null effective receiver id likewise leaves both receiver-side attributes as
                // they were.
                if (effectiveReceiverId != null) {

                    busDoc.setAttribute(
                            "ToPartnerBusinessId",
                            effectiveReceiverId);
                    busDoc.setAttribute(
                            "PackageToPartnerBusinessId",
                            effectiveReceiverId);
                }

        	    bcgUtil.trace("Debug", null, new StringBuffer("senderId, receiverId is").append(effectiveSenderId).append(", ").append(effectiveReceiverId).toString());

                // The trimmed raw values, not the effective ids, are stored under both the
                // bcg.edi.source and bcg.edi.target keys, and they are written even when null.
                busDoc.setAttribute(new StringBuffer("bcg.edi").append('.').append("source").append('.').append("ICHGSNDRID").toString(), senderId);
                busDoc.setAttribute(new StringBuffer("bcg.edi").append('.').append("target").append('.').append("ICHGSNDRID").toString(), senderId);
            	busDoc.setAttribute(new StringBuffer("bcg.edi").append('.').append("source").append('.').append("ICHGSNDRQL").toString(), senderQualifier);
                busDoc.setAttribute(new StringBuffer("bcg.edi").append('.').append("target").append('.').append("ICHGSNDRQL").toString(), senderQualifier);
                busDoc.setAttribute(new StringBuffer("bcg.edi").append('.').append("source").append('.').append("ICHGRCVRID").toString(), receiverId);
                busDoc.setAttribute(new StringBuffer("bcg.edi").append('.').append("target").append('.').append("ICHGRCVRID").toString(), receiverId);
            	busDoc.setAttribute(new StringBuffer("bcg.edi").append('.').append("source").append('.').append("ICHGRCVRQL").toString(), receiverQualifier);
                busDoc.setAttribute(new StringBuffer("bcg.edi").append('.').append("target").append('.').append("ICHGRCVRQL").toString(), receiverQualifier);

                // These read back from the document, so they show any value already present when
                // no effective id was derived.
                bcgUtil.trace("Debug", null,
                        new StringBuffer("FRBUSINESSID set is ").append(
                                busDoc.getAttribute("FromPartnerBusinessId"))
                                .toString());
                bcgUtil.trace("Debug", null,
                        new StringBuffer("TOBUSINESSID set is ").append(
                                busDoc.getAttribute("ToPartnerBusinessId"))
                                .toString());
            }

        } catch (AbsException ae) {
            // An AbsException becomes a BCGEDIEM0120 event carrying the exception text. The
            // finally block still runs before this return and adds the thread's collected events.
            EventInfo event = new EventInfo("BCGEDIEM0120", busDoc
                    .getDocumentUUID(), new String[] {ae.toString()});
            busDoc.addEvents(new EventInfo[] {event});
            bcgUtil.trace("Debug", null,
                    new StringBuffer("Unable to instantiate RODScanner ").append(
                            getExceptionStack(ae)).toString());
            return busDoc;
        } catch (Exception e) {
            // Any other exception becomes a BCGEDICM0001 event naming this handler and the
            // exception message, which may be null.
            EventInfo event = new EventInfo("BCGEDICM0001", busDoc
                    .getDocumentUUID(), new String[] {"RODScannerHandler",
                    e.getMessage()});
        	busDoc.addEvents(new EventInfo[] {event});
			bcgUtil.trace("Debug", null, new StringBuffer("Exception occured ").append(getExceptionStack(e)).toString());
			return busDoc;
        } finally {
            // Runs on every path, including after the early returns in the catch blocks.
            events = threadCtx.getWdiEvents();
            busDoc.addEvents(WDIBCGUtil.toEventInfoWithBDO(events, busDoc));
             bcgUtil.trace("Debug", null,
                     new StringBuffer("Number of  Events Generated..>").append(
                             events.size()).toString());
        }
	        // The same business document instance is returned on every path, with all changes made
	        // to it in place.
	        return busDoc;
    }
/**
    *
    * Helper method that gets the stack trace for an Exception.
    *
    * @param e
    * @return String
    *
    */
    
   public static String getExceptionStack ( Exception e )
   {
       //Obtain an outputStream directly
       StringWriter writer = new StringWriter();
       // printStackTrace writes into the StringWriter, so after the call its contents are the full
       // trace text.
       PrintWriter pWriter = new PrintWriter(writer);
       e.printStackTrace( pWriter );

       //return the stack trace as a string
       return( writer.toString() );
   }
}
