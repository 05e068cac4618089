package com.ibm.bcg.consoleEJB.b2bProcessViewer;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access for the ebMS details of documents: LG_B2BPROCESS_HDR, written by the event engine
 * (procedures in console-viewers.sql).
 */
public class B2bProcessViewerDB extends BaseDB implements Serializable {

    private static final ColumnFieldMap[] B2B_DOCUMENT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ROWID", Types.INTEGER, "ProcessHdrId"),
        new ColumnFieldMap("PROCESSID", Types.VARCHAR, "ConversationId"),
        new ColumnFieldMap("DESTTYPE", Types.VARCHAR, "DestinationType"),
        new ColumnFieldMap("DOCUMENTID", Types.VARCHAR, "TpDocId"),
        new ColumnFieldMap("ACTION", Types.VARCHAR, "ActionName"),
        new ColumnFieldMap("ACTION", Types.VARCHAR, "ActionSignal"),
        new ColumnFieldMap("MSGSTATUS", Types.INTEGER, "StatusCode"),
        new ColumnFieldMap("ERRORDESCRIPTION", Types.VARCHAR, "StatusDesc"),
        new ColumnFieldMap("FRPARTNERID", Types.INTEGER, "FromPartnerId"),
        new ColumnFieldMap("TOPARTNERID", Types.INTEGER, "ToPartnerId")
    };

    /**
     * @return the ebMS header of the activity, or null if it has none
     */
    private static final ColumnFieldMap[] B2B_PROCESS_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PROCESSID", Types.VARCHAR, "ConversationId"),
        new ColumnFieldMap("DESTTYPE", Types.VARCHAR, "DestinationType")
    };

    /** A Ping or the Pong that answers it, with its state and the time it was logged. */
    private static final ColumnFieldMap[] PING_PONG_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ROWID", Types.INTEGER, "ProcessHdrId"),
        new ColumnFieldMap("PROCESSID", Types.VARCHAR, "ConversationId"),
        new ColumnFieldMap("DESTTYPE", Types.VARCHAR, "DestinationType"),
        new ColumnFieldMap("DOCUMENTID", Types.VARCHAR, "TpDocId"),
        new ColumnFieldMap("ACTION", Types.VARCHAR, "ActionName"),
        new ColumnFieldMap("ACTIONTYPEID", Types.INTEGER, "ActionTypeId"),
        new ColumnFieldMap("STATEID", Types.INTEGER, "StatusCode"),
        new ColumnFieldMap("ERRORDESCRIPTION", Types.VARCHAR, "StatusDesc"),
        new ColumnFieldMap("FRPARTNERID", Types.INTEGER, "FromPartnerId"),
        new ColumnFieldMap("TOPARTNERID", Types.INTEGER, "ToPartnerId"),
        new ColumnFieldMap("RCVDOCTS", Types.VARCHAR, "StatusRequestTimeStamp")
    };

    /** The ebMS viewer's criteria (B2bProcessSearchForm.buildPagingInfo), in the procedure's order. */
    private static final CSParameter[] PROCESS_SEARCH_ARGS = {
        new CSParameter("startDate", null, Types.TIMESTAMP),
        new CSParameter("endDate", null, Types.TIMESTAMP),
        new CSParameter("initPartner", null, Types.VARCHAR),
        new CSParameter("tradingPartner", null, Types.VARCHAR),
        new CSParameter("initBizId", null, Types.VARCHAR),
        new CSParameter("protocolName", null, Types.VARCHAR),
        new CSParameter("protocolVersion", null, Types.VARCHAR),
        new CSParameter("processCode", null, Types.VARCHAR),
        new CSParameter("processVersion", null, Types.VARCHAR),
        new CSParameter("conversationId", null, Types.VARCHAR),
        new CSParameter("destinationType", null, Types.VARCHAR),
        new CSParameter("syncFlg", null, Types.VARCHAR)
    };

    /**
     * @return a page of conversations, each as its first document (B2bProcessDocumentInfo)
     */
    public ResultsList selectProcesses(ClientInfo clientInfo, PagingInfo paging) throws VCDatabaseException {
        CSParameter[] args = generatePagingCSParams(paging, PROCESS_SEARCH_ARGS);
        List tdsList = execPagingProc(clientInfo, "LG_B2BPROCESSES_CONSOLE", "selectProcesses", args, paging, true);
        return tdsList2ResultsList(tdsList, B2bProcessDocumentInfo.class.getName(), B2B_DOCUMENT_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @param processHdrId a document (header row) of the conversation
     * @return the conversation's documents, oldest first, as B2bProcessDocumentInfo, or its
     *         processes (B2bProcess, one per document)
     */
    public List selectConversation(ClientInfo clientInfo, Integer processHdrId, boolean documents) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_ROWID", processHdrId, Types.INTEGER) };
        TabularDataSource tds = execProc(clientInfo, "LG_B2BPROCESS_DOCS_CONSOLE", "selectConversation", args);
        return documents ? tds2InfoList(tds, B2bProcessDocumentInfo.class.getName(), B2B_DOCUMENT_COLUMN_FIELD_MAPPING)
            : tds2InfoList(tds, B2bProcess.class.getName(), B2B_PROCESS_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the Pong answering the latest request (action) from one partner to the other
     *         (action type 2), else that request (1), or null if there is none
     */
    public B2bProcessDocumentInfo selectPongResponse(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId,
            String action) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_FRPARTNERID", fromPartnerId, Types.INTEGER),
            new CSParameter("P_TOPARTNERID", toPartnerId, Types.INTEGER), new CSParameter("P_ACTION", action, Types.VARCHAR) };
        return (B2bProcessDocumentInfo) tds2Info(execProc(clientInfo, "LG_B2BPROCESS_PONG_CONSOLE", "selectPongResponse", args),
            new B2bProcessDocumentInfo(), PING_PONG_COLUMN_FIELD_MAPPING);
    }

    public B2bProcessDocumentInfo selectB2bProcessDocument(ClientInfo clientInfo, String activityId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_ACTIVITYID", activityId, Types.VARCHAR) };
        return (B2bProcessDocumentInfo) tds2Info(execProc(clientInfo, "LG_B2BPROCESS_HDR_CONSOLE", "selectB2bProcessDocument",
            args), new B2bProcessDocumentInfo(), B2B_DOCUMENT_COLUMN_FIELD_MAPPING);
    }
}
