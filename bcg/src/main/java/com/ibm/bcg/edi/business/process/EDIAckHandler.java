/*
 * Processes incoming EDI functional acknowledgement transactions inside a business process
 * workflow and reconciles them against stored entries for the documents they acknowledge.
 * applies() screens each business document by its attributes and by EDIAck.applies. process()
 * builds or reuses an AbsDocument, runs it through an EDIAck component and walks the output tree:
 * an INTACK first node is looked up at interchange level only, otherwise the interchange record
 * and every following GROUP_LOOP and TRX_LOOP sibling are looked up in order, with reject flags
 * cascading downward. Matches are keyed by original activity id, raise alert events when rejected,
 * and are each passed to reconcileAck. init must run first, because it sets the context and trace
 * helper that the other methods use.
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
import com.ibm.bcg.edi.server.util.BCGEDIReconcileEntry;
import com.ibm.bcg.edi.server.util.BCGEDIUtility;
import com.ibm.edi.ackprocessor.edi.EDIAck;
import com.ibm.edi.common.GlobalUtils;
import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.AbsNode;
import com.ibm.edi.common.absfactory.AbsFactoryLocator;
import com.ibm.edi.common.component.Terminal;
import com.ibm.edi.envdenv.EDIDenv;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Workflow handler whose three interface methods share the context and trace helper set in init;
 * main is a standalone harness that runs the same EDIAck component on a file.
 */
public class EDIAckHandler implements BusinessProcessHandlerInterface {

    public static final String copyright = "Licensed Material" +
                                           " - Property of Vendor" +
                                           " ,5724-L68,5724-L69" +
                                           "  (C) Copyright Vendor Inc. 2005- All Rights Reserved." +
                                           " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
                                           " Schedule Contract with Vendor Inc." ;

    /**
     * Supplies the database connection under the key "DBConnection" in process; it stays null
     * until init is called.
     */
    private Context context = null;
    /**
     * Created in init; applies and process trace through it straight away, so calling either
     * before init throws a NullPointerException.
     */
    private BCGUtil bcgUtil = null;


    public void init(Context context, Config config) {
        this.context = context;
        this.bcgUtil = new BCGUtil();
        bcgUtil.trace("Debug", null, "Inside EDIAck init method");
    }

    /**
     * Returns true only for an EDI_TRANSACTION document that is not flagged as translated, not
     * marked as generated and not a generated functional ack, and only when EDIAck.applies accepts
     * its syntax id and process code; every other case returns false.
     */
    public boolean applies(BusinessDocumentInterface obj) {

        bcgUtil.trace("Debug", null, "Inside EDIAck applies method");
        bcgUtil.trace("Debug", null, "Document got is: " + obj.toString());

        // should not be a translated doc
        Boolean translated = (Boolean)obj.getAttribute("bcg.edi.translated");

        // A missing syntax attribute falls through to the final return false, so the translated
        // flag read above is never consulted in that case.
        String synt = (String)obj.getAttribute("FRBCG_DOCSYNTAX");


        // only EDI Transaction documents
        if (null != synt && synt.equals("EDI_TRANSACTION")) {

            // first check if translated
            if ((null != translated) && (true == translated.booleanValue())) {
                // The attribute is a Boolean object, so the null check keeps a document without
                // the attribute from throwing here.
                return false;
            }

            String gen = (String)obj.getAttribute("x-VC-bcg-generated");
            String type = (String)obj.getAttribute("x-VC-vc-generated-doctype");

            if ((null != gen) && gen.equals("true")) {
                return false;
            }

            // skip generated functional acks
            if ((null != type) && type.equals("BCG_EDI_FUNC_ACK")) {
                    return false;
            }

            // Scratch document that carries only the two values EDIAck.applies is given here, the
            // interchange syntax id and the process code; no data source is attached to it.
            AbsDocument tmpDoc = AbsFactoryLocator.getabsFactoryInstance().createDocument();

            String synId = (String)obj.getAttribute("bcg.edi.ICHGSYNTAXID");
            bcgUtil.trace("Debug", null, "Syntax id is "+synId);

            tmpDoc.setMsgProperty("ICHGSYNTAXID", synId);

            String procCode = (String)obj.getAttribute("FromProcessCode");
            tmpDoc.setMetaDocument(procCode);

            if (EDIAck.applies(tmpDoc)) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Always returns the same bdo. Its state becomes "Failed" only when EDIAck posts to its error
     * terminal or the DB connection is missing; every other path ends in "Sent", including a
     * caught exception and an ack that matches no stored entry.
     */
    public BusinessDocumentInterface process(BusinessDocumentInterface  bdo) {

        try {
            // retrieve variables
            String activityId = bdo.getDocumentParentUUID();
              // The source control numbers are used only as parameters of the BCGEDIEM0153 event
              // raised when nothing is reconciled.
              String ackIntrCntrlNumber = (String)bdo.getAttribute("bcg.edi.source.ICHGCTLNUM");
              String ackGrpCntrlNumber = (String)bdo.getAttribute("bcg.edi.source.GRPCTLNUM");
              String ackTrxCntrlNumber = (String)bdo.getAttribute("bcg.edi.source.TRXCTLNUM");

             bcgUtil.trace("Debug",  null, "Inside EDIAck process method");

             AbsGlobalContext curGlobCtx = AbsGlobalContext.getUniqueInstance();
             AbsThreadContext threadCtx = curGlobCtx.getThreadContext();

             // A fresh WDIEvents object is placed on the thread context so that events collected
             // while EDIAck runs can be read back from threadCtx and attached to this bdo, both on
             // the error path and after reconciliation.
             WDIEvents wdiEvents = new WDIEvents();
             threadCtx.setWdiEvents(wdiEvents);

            AbsDocument tradDoc = AbsFactoryLocator.getabsFactoryInstance().createDocument();

            File f = bdo.getDocument();

            String dict = (String)bdo.getAttribute("FromProtocolName");
            String metaDoc = (String)bdo.getAttribute("FromProcessCode");

            // A TA1 document parsed with the &X44TA1 dictionary reuses the AbsDocument already
            // stored as the temp object "bcg.edi.absDocument". Every other document gets the new
            // AbsDocument, built over the file with the bdo's dictionary, process code and message
            // properties.
            if (metaDoc != null && dict != null && metaDoc.equals("TA1") &&
                  dict.equals("&X44TA1")) {

                tradDoc = (AbsDocument)bdo.getTempObject("bcg.edi.absDocument");
            } else {

                // Marks the root node as not complete downward or to the right before a data
                // source is attached, the same setup main uses before its file is processed.
                tradDoc.getRootNode().setCompleteDown(false);
                tradDoc.getRootNode().setCompleteRight(false);

                tradDoc.setSrcDataSrc(AbsFactoryLocator.getabsFactoryInstance().createDataSrc(f));
                tradDoc.setMetaDictionary(dict);

                tradDoc.setMetaDocument(metaDoc);

                // A missing FRBCG_DOCSYNTAX attribute throws here, and the catch block below then
                // records BCGEDICM0001 and leaves the state "Sent".
                if (((String)bdo.getAttribute("FRBCG_DOCSYNTAX")).equals("EDI_TRANSACTION")) {
                    tradDoc.setMetaSyntax("ediTrx");
                }

                // now get msgproperties from the business document
                MsgProperties mp = WDIBCGUtil.getMsgProperties(bdo);
                tradDoc.setMsgProperties(mp);
            }

            // A new EDIAck is created on each call. Its results are read from the error and output
            // terminals directly after postContent returns.
            EDIAck process = new EDIAck();

            Terminal ti = process.getTerminal("input");
            ti.postContent(tradDoc);

            // check the error terminal
            Terminal error = process.getTerminal("error");
            // Any content on the error terminal counts as failure: BCGEDIEM0151 and the collected
            // WDI events are added, and the method returns before the output terminal is read.
            if (error.extractContent() != null) {

                bcgUtil.trace("Debug",  null, "Inside Error Terminal");
                EventInfo evt = new EventInfo("BCGEDIEM0151", bdo, null);
                bdo.addEvents(new EventInfo[]{evt});

                wdiEvents = threadCtx.getWdiEvents();
                bdo.addEvents(WDIBCGUtil.toEventInfoWithBDO(wdiEvents,bdo));

                bdo.setDocumentState("Failed");
                return bdo;
            }

            Terminal to = process.getTerminal("output");

            // A null output skips reconciliation entirely; the method only adds the WDI events and
            // sets the state to "Sent".
            AbsDocument tmp = (AbsDocument) to.extractContent();

            BCGEDIUtility utility = new BCGEDIUtility();

            if (tmp != null) {
                String notFoundIntCntrlNumber = null;
                String notFoundGrpCntrlNumber = null;
                String notFoundTrxCntrlNumber = null;
                // Maps an original activity id to a ReconcileEntryStructure. A later put for the
                // same id replaces the earlier one, so a transaction-level match overrides the
                // group or interchange match for the same original document.
                HashMap entriesToUpdate = new HashMap();

                Connection conn = (Connection) this.context.getContext("DBConnection");

                    // The partner ids are swapped on purpose. Lookups pass the ack's ToPartnerId
                    // as the from partner and its FromPartnerId as the to partner. Both go through
                    // new Integer, so a non-numeric id throws NumberFormatException, which is
                    // caught below.
                    String toPartnerId = (String) bdo.getAttribute("FromPartnerId");
                    String fromPartnerId = (String) bdo.getAttribute("ToPartnerId");

                if (conn == null) {
                    bcgUtil.trace("Debug",  null, "Error: Connection object is null");
                    EventInfo evt = new EventInfo("BCGEDIEM0152", bdo, null);
                    bdo.addEvents(new EventInfo[]{evt});
                      bdo.setDocumentState("Failed");
                      return bdo;
                }

                // Expects the ack records two levels below the root. A root with no first child
                // throws NullPointerException, and a missing record throws the explicit exception,
                // both handled by the catch block.
                AbsNode root = tmp.getRootNode();
                AbsNode tmpNode = root.getFirstChild();
                AbsNode child = tmpNode.getFirstChild();

                if (child == null) {
                    throw new Exception("first node is null");
                }

                // An INTACK record is looked up by its interchange control number alone. Each
                // entry found gets the flag computed from that record's syntax and action code.
                if (child.getName().equals("INTACK")) {
                        AckRecordStructure recStruct = processRecord(child);
                        bcgUtil.trace("Debug",  null, "Calling listReconcileEntries with : " + 
                                        "fromParterId " + fromPartnerId + " topartnerId " + toPartnerId + " ctrlNumber " + recStruct.ctrlNumber);
                        Vector vec = utility.listReconcileEntries(conn, new Integer(fromPartnerId),   
                                                       new Integer(toPartnerId), recStruct.ctrlNumber,
                                                       null, null);
                        Iterator itr = vec.iterator();
                        // An empty result keeps the control number for the BCGEDIEM0153 event
                        // raised when the map stays empty.
                        if (!itr.hasNext()) {
                            notFoundIntCntrlNumber = recStruct.ctrlNumber;
                        }
                        while (itr.hasNext()) {
                            BCGEDIReconcileEntry entry = (BCGEDIReconcileEntry) itr.next();
                            int tmpRejectFlag = 
                                getRejectFlag(recStruct.actionCode, recStruct.Syntax, 
                                              null);
                            entriesToUpdate.put(entry.originalActivityId, new
                                                ReconcileEntryStructure(entry, recStruct.actionCode,
                                                                        recStruct.noteCode, tmpRejectFlag));
                        }
                       
                    } else {
                        // -1 means no interchange entry has matched yet. It is set from the first
                        // match only, and every match here uses the same action code and syntax,
                        // so all matches share that flag.
                        int interchangeRejectFlag = -1;

                        AckRecordStructure intRecStruct = processRecord(child);
                        // Without an interchange control number the interchange lookup is skipped,
                        // but the group and transaction lookups below still run and pass a null
                        // interchange number.
                        if (intRecStruct.ctrlNumber != null) {
                        bcgUtil.trace("Debug",  null, "Calling listReconcileEntries with : " + 
                                        "fromParterId " + fromPartnerId + " topartnerId " + toPartnerId + 
                                        " ctrlNumber " + intRecStruct.ctrlNumber);
                            Vector vec = utility.listReconcileEntries(conn, new Integer(fromPartnerId),   
                                                           new Integer(toPartnerId), intRecStruct.ctrlNumber,
                                                           null, null);
                            Iterator itr = vec.iterator();
                            if (!itr.hasNext()) {
                                notFoundIntCntrlNumber = intRecStruct.ctrlNumber;
                            }
                            while (itr.hasNext()) {
                                BCGEDIReconcileEntry entry = (BCGEDIReconcileEntry) itr.next();
                                int tmpRejectFlag = 
                                    getRejectFlag(intRecStruct.actionCode, intRecStruct.Syntax, 
                                                  null);
                                if (interchangeRejectFlag == -1) {
                                    interchangeRejectFlag = tmpRejectFlag;
                                }
                                entriesToUpdate.put(entry.originalActivityId, new
                                                    ReconcileEntryStructure(entry, intRecStruct.actionCode,
                                                                            intRecStruct.noteCode, tmpRejectFlag));
                            }
                        }
                        AbsNode nextGrp = null;

                        nextGrp = child;
                        String latestGroupControlNumber = null;
                        int latestGroupRejectFlag = -1;
                        // Walks every sibling after the interchange record in document order.
                        // Siblings that are neither GROUP_LOOP nor TRX_LOOP are passed over.
                        while (true) {
                            nextGrp = nextGrp.getNextSibling();
                            if (nextGrp == null) {
                                break;
                            }
                            if (nextGrp.getName().equals("GROUP_LOOP")) {
                                AbsNode hdr = nextGrp.getFirstChild();
                                AckRecordStructure grpRecStruct = processRecord(hdr);
                                // Set before the lookup so that the TRX_LOOP siblings that follow
                                // are looked up under this group, even when this group matched
                                // nothing.
                                latestGroupControlNumber = grpRecStruct.ctrlNumber;
                                bcgUtil.trace("Debug",  null, "Calling listReconcileEntries with : " + 
                                                "fromParterId " + fromPartnerId + " topartnerId " + toPartnerId + 
                                                " ctrlNumber " + intRecStruct.ctrlNumber + " grpCtrlNumber " + 
                                                grpRecStruct.ctrlNumber);
                                Vector vec = utility.listReconcileEntries(conn, new Integer(fromPartnerId),   
                                                               new Integer(toPartnerId), 
                                                               intRecStruct.ctrlNumber,
                                                               grpRecStruct.ctrlNumber, null);
                                Iterator itr = vec.iterator();
                                if (!itr.hasNext()) {
                                    notFoundGrpCntrlNumber = grpRecStruct.ctrlNumber;
                                }
                                while (itr.hasNext()) {
                                    BCGEDIReconcileEntry entry = (BCGEDIReconcileEntry) itr.next();
                                    int tmpRejectFlag = -1;
                                    // A rejected interchange forces every group entry to reject.
                                    // In that case latestGroupRejectFlag is left unchanged, since
                                    // the interchange flag already covers the transactions.
                                    if (interchangeRejectFlag == 1) {
                                        tmpRejectFlag = 1;
                                    } else {
                                        tmpRejectFlag = 
                                                getRejectFlag(grpRecStruct.actionCode, grpRecStruct.Syntax, 
                                                              null);
                                        // Records the flag of the most recent group that had a
                                        // match; it drives the cascade check for the later
                                        // TRX_LOOP siblings.
                                        latestGroupRejectFlag = 
                                                tmpRejectFlag;
                                    }
                                    entriesToUpdate.put(entry.originalActivityId, new
                                                        ReconcileEntryStructure(entry, 
                                                                                grpRecStruct.actionCode,
                                                                                grpRecStruct.noteCode, 
                                                                                tmpRejectFlag));
                                }
                                
                            }
                            if (nextGrp.getName().equals("TRX_LOOP")) {
                                AbsNode hdr = nextGrp.getFirstChild();
                                AckRecordStructure trxRecStruct = processRecord(hdr);
                                bcgUtil.trace("Debug",  null, "Calling listReconcileEntries with : " + 
                                                "fromParterId " + fromPartnerId + " topartnerId " + toPartnerId + 
                                                " ctrlNumber " + intRecStruct.ctrlNumber + " grpCtrlNumber " + 
                                                latestGroupControlNumber + " trxCtrlNumber " + 
                                                trxRecStruct.ctrlNumber);
                                // Transactions are looked up by the interchange number, the latest
                                // preceding group number and their own control number.
                                Vector vec = utility.listReconcileEntries(conn, new Integer(fromPartnerId),   
                                                               new Integer(toPartnerId), 
                                                               intRecStruct.ctrlNumber,
                                                               latestGroupControlNumber, trxRecStruct.ctrlNumber);
                                Iterator itr = vec.iterator();
                                if (!itr.hasNext()) {
                                    notFoundTrxCntrlNumber = trxRecStruct.ctrlNumber;
                                }
                                while (itr.hasNext()) {
                                    int tmpRejectFlag = -1;
                                    // Example: interchange action "A" with syntax X gives 0, a
                                    // group with action "R" gives 1, and every transaction that
                                    // follows is then forced to 1 whatever its own code is.
                                    if ((interchangeRejectFlag == 1) ||
                                        (latestGroupRejectFlag == 1)) {
                                        tmpRejectFlag = 1;
                                    } else {
                                        // The "trx" header name selects the stricter X rule in
                                        // getRejectFlag, under which only action "A" is accepted.
                                        tmpRejectFlag = 
                                                getRejectFlag(trxRecStruct.actionCode, trxRecStruct.Syntax, 
                                                              "trx");
                                    }
                                    BCGEDIReconcileEntry entry = (BCGEDIReconcileEntry) itr.next();
                                    entriesToUpdate.put(entry.originalActivityId, new
                                                        ReconcileEntryStructure(entry, 
                                                                                trxRecStruct.actionCode,
                                                                                trxRecStruct.noteCode, 
                                                                                tmpRejectFlag));
                                }
                                
                            }
                        }
                    
                }

                // With no matched entry, BCGEDIEM0153 is raised with the activity id, the ack's
                // source control numbers and the last unmatched numbers seen at each level. The
                // method then returns with state "Sent" and without adding the WDI events.
                if (entriesToUpdate.values().size() == 0) {
                    bcgUtil.trace("Debug",  null, "FA Reconcilation Failure ");
                    EventInfo evt = new EventInfo("BCGEDIEM0153", 
                                                  bdo,
                                                  new String[]{activityId, 
                                                               ackIntrCntrlNumber, 
                                                               ackGrpCntrlNumber, 
                                                               ackTrxCntrlNumber,notFoundIntCntrlNumber, notFoundGrpCntrlNumber, notFoundTrxCntrlNumber});
                    bdo.addEvents(new EventInfo[]{evt});
                    bdo.setDocumentState("Sent");
                    return bdo;
                }

                Iterator it = entriesToUpdate.values().iterator();
                // Guarantees that at most one BCGEDIFA0001 alert is raised per call. It carries
                // the details of the first rejected entry in HashMap iteration order, and that
                // order is not defined.
                boolean alertFound = false;
                while (it.hasNext()) {
                    ReconcileEntryStructure entry = (ReconcileEntryStructure) it.next();    
                    if (entry.rejectFlag == 1) {
                        if (alertFound == false) {
                            alertFound = true;
                            EventInfo evt = new EventInfo("BCGEDIFA0001", 
                                                          bdo, 
                                                          new String[]{(String) bdo.getAttribute("ToPartnerBusinessId"), 
                                                                       (String) bdo.getAttribute("FromPartnerBusinessId"), 
                                                                       entry.entry.inchgCntrlNumber == null? null:entry.entry.inchgCntrlNumber.toString(), 
                                                                       entry.entry.groupCntrlNo == null? null:entry.entry.groupCntrlNo.toString(), 
                                                                       entry.entry.tranCntrlNo == null? null:entry.entry.tranCntrlNo.toString(), 
                                                                       entry.entry.originalActivityId
                                              });
                            bdo.addEvents(new EventInfo[]{evt});
                        }

                        // Raised once for each rejected entry, together with the action and note
                        // codes from the level that produced the entry's final flag.
                        EventInfo evt = new EventInfo("BCGEDIFA0002", 
                                                      bdo, 
                                                      new String[]{entry.entry.originalActivityId, 
                                                                   (String) bdo.getAttribute("ToPartnerBusinessId"), 
                                                                   (String) bdo.getAttribute("FromPartnerBusinessId"), 
                                                                   entry.entry.inchgCntrlNumber == null? null:entry.entry.inchgCntrlNumber.toString(), 
                                                                   entry.entry.groupCntrlNo == null? null:entry.entry.groupCntrlNo.toString(), 
                                                                   entry.entry.tranCntrlNo == null? null:entry.entry.tranCntrlNo.toString(), 
                                                                   entry.actionCode, entry.noteCode});
                        bdo.addEvents(new EventInfo[]{evt});
                    }
                    // Every matched entry is reconciled, rejected or not, and each is tied to this
                    // ack through its document UUID.
                    utility.reconcileAck(conn, 
                                         entry.entry.originalActivityId, 
                                           bdo.getDocumentUUID(), 
                                         entry.actionCode, entry.noteCode, 
                                         entry.rejectFlag);
                        }
            }
            wdiEvents = threadCtx.getWdiEvents();
            bdo.addEvents(WDIBCGUtil.toEventInfoWithBDO(wdiEvents,bdo));

        }catch (Exception e) {

            // Any exception in the body, including NumberFormatException and NullPointerException,
            // is turned into a BCGEDICM0001 event holding the exception message. Execution then
            // falls through to set the state to "Sent".
            bcgUtil.trace("Debug",  null, "An Exception occured "+e);
               EventInfo evt = new EventInfo("BCGEDICM0001", bdo, new String[]{e.getMessage()});
            bdo.addEvents(new EventInfo[]{evt});
        }

        bdo.setDocumentState("Sent");
        return bdo;
    }

    // This method looks at the action code and syntax field. Based on this, it returns whether to put the doc in error
    // path or not.
    private int getRejectFlag(String actionCode, String syntax, 
                              String hdrName) {

        // Syntax "E": action "7" or "8" gives 0, and anything else, "4" included, gives 1. Syntax
        // "X": for a transaction header only "A" gives 0; for other headers "A", "P" or "E" give
        // 0. Any other syntax, null included, gives 1. Example: syntax X with action "P" gives 0
        // for a group but 1 for a transaction.
        if ("E".equals(syntax)) {
           if ("4".equals(actionCode)) {
               return 1;
           } else {
               if (("7".equals(actionCode)) ||
                       ("8".equals(actionCode))) {
                   return 0;
                 } 
                return 1;
           }
        } 

        if ("X".equals(syntax)) {
            if ("trx".equals(hdrName)) {
                if ("A".equals(actionCode)) {
                    return 0;
                 } 
                return 1;
            } 
            if (("A".equals(actionCode)) ||
                 ("P".equals(actionCode)) ||
              ("E".equals(actionCode))) {
                   return 0;
             } 
            return 1;
        }             
        return 1;            

    }

    // This method processes the various headers in FA doc and returns a structure
    public AckRecordStructure processRecord(AbsNode n) {

        // Each field stays null when its child node is missing. A null syntax or action code makes
        // getRejectFlag return 1.
        AckRecordStructure recStruct = new AckRecordStructure();

        AbsNode tmp = n.findNode("child", 0, "SYNTAX");
        if (tmp != null) {
            recStruct.Syntax = (String) tmp.getValue();
        }

        tmp = n.findNode("child", 0, "CTRLNUM");
        if (tmp != null) {
            recStruct.ctrlNumber = (String) tmp.getValue();
        }

        tmp = n.findNode("child", 0, "ACTIONCODE");
        if (tmp != null) {
            recStruct.actionCode = (String) tmp.getValue();
        }

        tmp = n.findNode("child", 0, "NOTECODE");
        if (tmp != null) {
            recStruct.noteCode = (String) tmp.getValue();
        }

        return recStruct;
    }

    /**
     * Pairs a matched stored entry with the action code, note code and reject flag of the ack
     * level that matched it last.
     */
    private class ReconcileEntryStructure {
        protected BCGEDIReconcileEntry entry = null;
        protected String actionCode = null;
        protected String noteCode = null;
        /**
         * 1 marks a rejection and triggers the alert events; 0 marks acceptance. Either value is
         * passed on to reconcileAck.
         */
        protected int rejectFlag = 0;

        public ReconcileEntryStructure(BCGEDIReconcileEntry entry, 
                                       String actionCode, String noteCode, 
                                       int rejectFlag) {
            this.actionCode = actionCode;
            this.noteCode = noteCode;
            this.entry = entry;
            this.rejectFlag = rejectFlag;
        }
    }

    /**
     * Raw header values from one ack record. Any of them may be null when the matching child node
     * is absent.
     */
    private class AckRecordStructure {
        public String Syntax = null;
        public String ctrlNumber = null;
        public String actionCode = null;
        public String noteCode = null;
    }


    /**
     * Expects a file path in args[0]. A missing argument throws ArrayIndexOutOfBoundsException,
     * and like every other exception here it is only printed.
     */
    public static void main(String[] args) {

        try {
            File f = new File(args[0]);

            AbsDocument ichgDoc = AbsFactoryLocator.getabsFactoryInstance().createDocument();
            ichgDoc.setSrcDataSrc(AbsFactoryLocator.getabsFactoryInstance().createDataSrc(f));
            ichgDoc.getRootNode().setCompleteDown(false);
            ichgDoc.getRootNode().setCompleteRight(false);
            // The whole interchange is parsed by EDIDenv first. Its output document, not the raw
            // file, is then posted to EDIAck.
            ichgDoc.setMetaSyntax("ediIchg");
            ichgDoc.setMsgProperty("TRACE", "3");
            ichgDoc.setMsgProperty("VALFLOW", "S");
            ichgDoc.setMsgProperty("TPSNDRNICKNAME", "WMQI");
            ichgDoc.setMsgProperty("TPRCVRNICKNAME", "UNKNOWN");
            ichgDoc.setMsgProperty("source", "VALLEVEL", "0");
            ichgDoc.setMsgProperty("source", "VALERRLEVEL", "2");

            EDIDenv denv = new EDIDenv();
            Terminal ti = denv.getTerminal("input");
            ti.postContent(ichgDoc);

            Terminal t1 = denv.getTerminal("output");
            AbsDocument denvOutput = (AbsDocument) t1.extractContent();

            EDIAck process = new EDIAck();
            Terminal input = process.getTerminal("input");

            input.postContent(denvOutput);
            Terminal output = process.getTerminal("output");
            AbsDocument tmp = (AbsDocument) output.extractContent();
            // The ack output tree is only traced; no reconciliation or database work happens in
            // this harness.
            GlobalUtils.traceAbsDoc(tmp, "Ack output");


       } catch (Exception e) {
           e.printStackTrace();
       }
    }
 }
