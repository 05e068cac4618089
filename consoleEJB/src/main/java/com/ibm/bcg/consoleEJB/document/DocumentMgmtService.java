package com.ibm.bcg.consoleEJB.document;

import com.ibm.bcg.consoleEJB.document.documentMgmtEJB.DocumentMgmt;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.messageDissector.DocumentGABlock;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The document viewer's business logic over the documents the gateway logged, their messages in
 * the gateway's message store, resend (the resend engine's LG_RESEND) and stop (the document stop
 * cache), the trees of the documents they produced (LG_CHAIN), the gap analysis of a message
 * against its validation errors and the documents behind a line of the volume report.
 */
public class DocumentMgmtService extends ServiceBase implements DocumentMgmt {

    /** The gateway's document stop cache (MessageConst.CACHECODE_DOCUMENTSTOP_FLOW). */
    static final String CACHECODE_DOCUMENTSTOP = "210053";

    /** The gateway's resend cache (MessageConst.CACHECODE_RESEND), which wakes the resend engine. */
    static final String CACHECODE_RESEND = "107000";

    /** The most of a message the raw message view shows. */
    static final int RAW_MESSAGE_SHOWN = 100 * 1024;

    public ResultsList findDocuments(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        logger.log(getClass(), 3, "findDocuments() begin........");
        return new DocumentDB().selectDocuments(clientInfo, pagingInfo);
    }

    /** The user-defined search fields are not among the criteria yet; the search is the same. */
    public ResultsList findDocuments(ClientInfo clientInfo, PagingInfo pagingInfo, List userFields)
        throws VCBaseException, RemoteException {
        return findDocuments(clientInfo, pagingInfo);
    }

    /**
     * @param vuid the document's activity id
     * @return the document with its validation errors, or null if there is none
     */
    public DocumentInfo findDocument(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        DocumentDB db = new DocumentDB();
        List list = db.selectDocuments(clientInfo, vuid, null);
        if (list.isEmpty()) {
            return null;
        }
        DocumentInfo info = (DocumentInfo) list.get(0);
        if (info.getHasValidationErrors()) {
            info.setValidationErrors(db.selectDocumentErrors(clientInfo, vuid));
        }
        return info;
    }

    public ResultsList findActivityEvents(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return new DocumentDB().selectActivityEvents(clientInfo, pagingInfo);
    }

    public List findDocumentErrors(ClientInfo clientInfo, String documentVuid) throws VCBaseException, RemoteException {
        return new DocumentDB().selectDocumentErrors(clientInfo, documentVuid);
    }

    /** The synchronous request or response of the document. */
    public List findAssociatedDocuments(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        return new DocumentDB().selectDocuments(clientInfo, vuid, "SYNC");
    }

    public List findCIDXDocuments(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        return new DocumentDB().selectDocuments(clientInfo, vuid, "CIDX");
    }

    /** The documents the document produced (acknowledgements among them). */
    public List findAcknowledgements(ClientInfo clientInfo, String activityId) throws VCBaseException, RemoteException {
        return new DocumentDB().selectDocuments(clientInfo, activityId, "CHILD");
    }

    /** The document an acknowledgement answers. */
    public List findParentForAck(ClientInfo clientInfo, String activityId) throws VCBaseException, RemoteException {
        return new DocumentDB().selectDocuments(clientInfo, activityId, "PARENT");
    }

    /**
     * @param pagingInfo search column "vuid": the document (its activity id or one of its
     *        documents' ids) whose tree is shown; the page of its children to show
     * @return "ChildTree": the document's node with a page of the documents it produced;
     *         "docPagingInfo": the paging, with their number
     */
    public Hashtable findChildTree(ClientInfo clientInfo, int flowDirection, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        Hashtable results = new Hashtable();
        Node root = rootNode(clientInfo, flowDirection, searchValue(pagingInfo, "vuid"));
        if (root != null) {
            loadChilds(clientInfo, root, pagingInfo);
            results.put("ChildTree", root);
        }
        results.put("docPagingInfo", pagingInfo);
        return results;
    }

    /**
     * @return "Parent Document Tree": the document's node with the documents that produced it
     */
    public Hashtable findParentTree(ClientInfo clientInfo, int flowDirection, String vuId) throws VCBaseException, RemoteException {
        Hashtable results = new Hashtable();
        Node root = rootNode(clientInfo, flowDirection, vuId);
        if (root != null) {
            loadParent(clientInfo, root, vuId);
            results.put("Parent Document Tree", root);
        }
        return results;
    }

    /**
     * Gives the node a page of the documents it produced (LG_CHAIN), oldest first.
     */
    public void loadChilds(ClientInfo clientInfo, Node parent, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        List children = new DocumentDB().selectDocuments(clientInfo, parent.getActivityId(), "CHILD");
        int total = children.size();
        int size = pagingInfo == null || pagingInfo.pageSizeNbr == null || pagingInfo.pageSizeNbr.intValue() <= 0 ? Math.max(total, 1)
            : pagingInfo.pageSizeNbr.intValue();
        int pages = (total + size - 1) / size;
        int page = pagingInfo == null || pagingInfo.pageNbr == null ? 1 : Math.max(1, Math.min(pagingInfo.pageNbr.intValue(), pages));
        if (pagingInfo != null) {
            pagingInfo.pageNbr = Integer.valueOf(page);
            pagingInfo.totalRowsNbr = Integer.valueOf(total);
            pagingInfo.totalPagesNbr = Integer.valueOf(pages);
        }
        parent.setChilds(nodes(clientInfo, parent.getFlowDirection(), children.subList(Math.min(total, (page - 1) * size),
            Math.min(total, page * size)), "CHILD"));
        parent.setLeaf(total == 0);
    }

    /**
     * Gives the node the documents that produced it (LG_CHAIN) as its children.
     */
    public void loadParent(ClientInfo clientInfo, Node child, String vuId) throws VCBaseException, RemoteException {
        List parents = new DocumentDB().selectDocuments(clientInfo, child.getActivityId(), "PARENT");
        child.setChilds(nodes(clientInfo, child.getFlowDirection(), parents, "PARENT"));
        child.setLeaf(parents.isEmpty());
    }

    /** The node of a document given by its activity id or one of its documents' ids, or null. */
    private Node rootNode(ClientInfo clientInfo, int flowDirection, String vuid) throws VCBaseException {
        DocumentDB db = new DocumentDB();
        List docs = db.selectDocuments(clientInfo, vuid, null);
        if (docs.isEmpty()) {
            String activityId = db.selectActivityId(clientInfo, vuid);
            docs = activityId == null ? docs : db.selectDocuments(clientInfo, activityId, null);
        }
        if (docs.isEmpty()) {
            return null;
        }
        Node root = node(flowDirection, (DocumentInfo) docs.get(0), false);
        root.setExpand(true);
        return root;
    }

    /** Unexpanded nodes of the documents, each a leaf when it has no further documents of the kind. */
    private List nodes(ClientInfo clientInfo, int flowDirection, List docs, String kind) throws VCBaseException {
        DocumentDB db = new DocumentDB();
        List nodes = new Vector();
        for (Iterator it = docs.iterator(); it.hasNext();) {
            DocumentInfo doc = (DocumentInfo) it.next();
            nodes.add(node(flowDirection, doc, db.selectDocuments(clientInfo, doc.getActivityId(), kind).isEmpty()));
        }
        return nodes;
    }

    private static Node node(int flowDirection, DocumentInfo doc, boolean leaf) {
        Node node = new Node();
        node.setActivityId(doc.getActivityId());
        node.setDocumentInfo(doc);
        node.setFlowDirection(flowDirection);
        node.setLeaf(leaf);
        return node;
    }

    private static String searchValue(PagingInfo paging, String name) {
        for (int i = 0; paging != null && paging.searchCols != null && i < paging.searchCols.length; i++) {
            if (paging.searchCols[i] != null && name.equalsIgnoreCase(paging.searchCols[i].searchColName)) {
                return (String) paging.searchCols[i].searchColValue;
            }
        }
        return null;
    }

    /**
     * The document's message (as far as the raw message view shows it) cut into blocks: the
     * values its validation errors name are highlighted (level 1), or the fields where an error
     * names no value (level 2); the rest is plain (level 0).
     */
    public GapAnalysisInfo findDocumentGapAnalysisInfo(ClientInfo clientInfo, String documentVuid) throws VCBaseException, RemoteException {
        Hashtable raw = findRawMsgTable(clientInfo, documentVuid);
        String text = new String((byte[]) raw.get("rawMessage"), StandardCharsets.UTF_8);
        DocumentDB db = new DocumentDB();
        List errors = db.selectDocumentErrors(clientInfo, documentVuid);
        String activityId = errors.isEmpty() ? db.selectActivityId(clientInfo, documentVuid) : null;
        if (activityId != null) {
            errors = db.selectDocumentErrors(clientInfo, activityId);
        }
        int[] levels = new int[text.length()];
        for (Iterator it = errors.iterator(); it.hasNext();) {
            DocumentError error = (DocumentError) it.next();
            boolean byValue = error.getValue() != null && error.getValue().length() > 0;
            String needle = byValue ? error.getValue() : error.getField();
            for (int at = needle == null || needle.length() == 0 ? -1 : text.indexOf(needle); at >= 0; at = text.indexOf(needle, at + 1)) {
                for (int i = at; i < at + needle.length(); i++) {
                    levels[i] = levels[i] == 0 ? (byValue ? 1 : 2) : levels[i];
                }
            }
        }
        List blocks = new Vector();
        for (int start = 0, end = 0; start < text.length(); start = end) {
            while (end < text.length() && levels[end] == levels[start]) {
                end++;
            }
            blocks.add(new DocumentGABlock(text.substring(start, end), levels[start]));
        }
        GapAnalysisInfo info = new GapAnalysisInfo();
        info.setBlocks(blocks);
        info.setTruncated(((Boolean) raw.get("messageTruncatedFlg")).booleanValue());
        return info;
    }

    /**
     * @return a page of the documents behind a line of the volume report
     */
    public ResultsList findDocumentsFromSummary(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return new DocumentDB().selectFromSummary(clientInfo, pagingInfo, false);
    }

    public HashMap findHttpHeader(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        throw notAvailable("findHttpHeader");
    }

    /**
     * @return the document's message as the message store holds it
     */
    public byte[] findRawMsg(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        File file = new DocumentDB().selectMessageFile(clientInfo, vuid);
        if (file == null || !file.isFile()) {
            throw error(vuid + " is not in the message store", null);
        }
        try {
            return Util.readFile(file);
        } catch (IOException e) {
            throw error(file + ": " + e.getMessage(), e);
        }
    }

    /**
     * @return "rawMessage", the message's first RAW_MESSAGE_SHOWN bytes, and
     *         "messageTruncatedFlg", whether the message is longer
     */
    public Hashtable findRawMsgTable(ClientInfo clientInfo, String vuid) throws VCBaseException, RemoteException {
        byte[] msg = findRawMsg(clientInfo, vuid);
        boolean truncated = msg.length > RAW_MESSAGE_SHOWN;
        Hashtable table = new Hashtable();
        table.put("rawMessage", truncated ? Arrays.copyOf(msg, RAW_MESSAGE_SHOWN) : msg);
        table.put("messageTruncatedFlg", Boolean.valueOf(truncated));
        return table;
    }

    /**
     * Asks the resend engine to send the documents again (a request each in LG_RESEND), and wakes
     * it through its cache (MessageConst.CACHECODE_RESEND).
     *
     * @param docMap document id (VUID) to its activity id
     */
    public void resendDoc(ClientInfo clientInfo, HashMap docMap) throws VCBaseException, RemoteException {
        DocumentDB db = new DocumentDB();
        for (Iterator it = docMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            db.insertResend(clientInfo, (String) e.getKey(), (String) e.getValue());
        }
        EventInfo eventInfo = new EventInfo();
        eventInfo.eventCode = Integer.valueOf(CACHECODE_RESEND);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        eventInfo.setMessage(new Message(CACHECODE_RESEND, "", ""));
        logger.postTopic(DocumentMgmtService.class, 3, eventInfo);
    }

    /**
     * Has the gateway stop processing the document: its document stop cache marks the activity
     * stopped (end state 4) and the document manager and delivery fail it at their next step.
     */
    public void stopInProgressDoc(ClientInfo clientInfo, String activityId, String toVuid, Integer statusCd, String gatewayId)
        throws VCBaseException, RemoteException {
        EventInfo eventInfo = new EventInfo();
        eventInfo.argString = activityId;
        eventInfo.eventCode = Integer.valueOf(CACHECODE_DOCUMENTSTOP);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        Message cacheMsg = new Message(CACHECODE_DOCUMENTSTOP, "", "");
        cacheMsg.setValue("activityid", activityId);
        cacheMsg.setValue("vuid", toVuid);
        eventInfo.setMessage(cacheMsg);
        logger.postTopic(DocumentMgmtService.class, 3, eventInfo);
    }

    private VCBaseException error(String text, Throwable cause) {
        EventInfo event = new EventInfo();
        event.argString = text;
        event.generatedBy = getClass().getName();
        return new VCBaseException(event, cause);
    }

    private VCBaseException notAvailable(String method) {
        EventInfo event = new EventInfo();
        event.argString = method + " is not available";
        event.generatedBy = getClass().getName();
        return new VCBaseException(event);
    }
}
