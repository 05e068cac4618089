package com.ibm.bcg.consoleEJB.b2bProcessViewer;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;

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
        new ColumnFieldMap("MSGSTATUS", Types.INTEGER, "StatusCode"),
        new ColumnFieldMap("ERRORDESCRIPTION", Types.VARCHAR, "StatusDesc"),
        new ColumnFieldMap("FRPARTNERID", Types.INTEGER, "FromPartnerId"),
        new ColumnFieldMap("TOPARTNERID", Types.INTEGER, "ToPartnerId")
    };

    /**
     * @return the ebMS header of the activity, or null if it has none
     */
    public B2bProcessDocumentInfo selectB2bProcessDocument(ClientInfo clientInfo, String activityId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_ACTIVITYID", activityId, Types.VARCHAR) };
        return (B2bProcessDocumentInfo) tds2Info(execProc(clientInfo, "LG_B2BPROCESS_HDR_CONSOLE", "selectB2bProcessDocument",
            args), new B2bProcessDocumentInfo(), B2B_DOCUMENT_COLUMN_FIELD_MAPPING);
    }
}
