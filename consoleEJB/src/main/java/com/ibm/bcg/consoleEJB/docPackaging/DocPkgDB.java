/*
 * Reads the AS viewer's data through stored procedures: a paged search of AS packages, one package
 * by its initiating message id and business id, that package's documents, and the list of MDN
 * states. Each read builds CSParameter arguments, runs the procedure through BaseDB and maps the
 * result columns onto info objects using the ColumnFieldMap arrays. The last argument of each map
 * entry matches a property of the target, for example DESTTYPE onto setDestinationType. The search
 * and the single-package read share one column map, so a column change there must stay in step
 * with DocPkgInfo.
 */
package com.ibm.bcg.consoleEJB.docPackaging;

import com.ibm.bcg.consoleEJB.document.DocumentDB;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access for the AS viewer: the AS messages the event engine logs (LG_AS_HDR) with their
 * documents (procedures in console-viewers.sql).
 */
public class DocPkgDB extends BaseDB implements Serializable {

    /** Columns of the view LG_ASPKG_CONSOLE, onto DocPkgInfo. */
    private static final ColumnFieldMap[] DOC_PKG_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("INITBUSINESSID", Types.VARCHAR, "InitBusinessId"),
        new ColumnFieldMap("INITASMESSAGEID", Types.VARCHAR, "InitMessageId"),
        new ColumnFieldMap("FRBUSINESSID", Types.VARCHAR, "FromBusinessId"),
        new ColumnFieldMap("TOBUSINESSID", Types.VARCHAR, "ToBusinessId"),
        new ColumnFieldMap("RCVDOCTS", Types.TIMESTAMP, "ReceivedTimestamp"),
        new ColumnFieldMap("PACKAGENAME", Types.VARCHAR, "PackageName"),
        new ColumnFieldMap("PACKAGEVER", Types.VARCHAR, "PackageVersion"),
        new ColumnFieldMap("ACTIVITYID", Types.VARCHAR, "ActivityId"),
        new ColumnFieldMap("VUID", Types.VARCHAR, "Vuid"),
        new ColumnFieldMap("ASMESSAGEID", Types.VARCHAR, "AsMessageId"),
        new ColumnFieldMap("DISPTEXT", Types.VARCHAR, "DispositionText"),
        new ColumnFieldMap("MDNURI", Types.VARCHAR, "MdnUri"),
        new ColumnFieldMap("MDNREQUIREDFLG", Types.INTEGER, "MdnRequired"),
        new ColumnFieldMap("MDNSTATEKEY", Types.VARCHAR, "MdnStateKey"),
        new ColumnFieldMap("DOCCOUNT", Types.INTEGER, "DocCount"),
        new ColumnFieldMap("FRPARTNERNAME", Types.VARCHAR, "FromPartnerName"),
        new ColumnFieldMap("TOPARTNERNAME", Types.VARCHAR, "ToPartnerName"),
        new ColumnFieldMap("FRPROTOCOLNAME", Types.VARCHAR, "FromProtocol"),
        new ColumnFieldMap("FRPROCESSCD", Types.VARCHAR, "FromProcessCd"),
        new ColumnFieldMap("DOCUMENTID", Types.VARCHAR, "TpDocId"),
        new ColumnFieldMap("DESTTYPE", Types.VARCHAR, "DestinationType"),
        new ColumnFieldMap("ENDSTATEFLG", Types.INTEGER, "EndState")
    };

    /**
     * A map with a single column, which turns each LG_MDNSTATES_CONSOLE row into an MdnStateInfo
     * holding only its key.
     */
    private static final ColumnFieldMap[] MDN_STATE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("MDNSTATEKEY", Types.VARCHAR, "MdnStateKey")
    };

    /** The AS viewer's criteria (DocPkgSearchForm.buildPagingInfo), in the procedure's order. */
    private static final CSParameter[] DOC_PKG_SEARCH_ARGS = {
        new CSParameter("startDate", null, Types.TIMESTAMP),
        new CSParameter("endDate", null, Types.TIMESTAMP),
        new CSParameter("initPartner", null, Types.VARCHAR),
        new CSParameter("tradingPartner", null, Types.VARCHAR),
        new CSParameter("initBizId", null, Types.VARCHAR),
        new CSParameter("protocolName", null, Types.VARCHAR),
        new CSParameter("protocolVersion", null, Types.VARCHAR),
        new CSParameter("processCode", null, Types.VARCHAR),
        new CSParameter("processVersion", null, Types.VARCHAR),
        new CSParameter("messageId", null, Types.VARCHAR),
        new CSParameter("docId", null, Types.VARCHAR),
        new CSParameter("destinationType", null, Types.VARCHAR),
        new CSParameter("packageName", null, Types.VARCHAR),
        new CSParameter("packageVersion", null, Types.VARCHAR),
        new CSParameter("payloadInitBizId", null, Types.VARCHAR),
        new CSParameter("syncFlg", null, Types.VARCHAR),
        new CSParameter("srcTrgFlg", null, Types.VARCHAR),
        new CSParameter("mdnStatus", null, Types.VARCHAR)
    };

    /**
     * Returns one page of DocPkgInfo rows. The criteria are built from the paging object against
     * the template, the procedure runs as a paged call, and the result sets come back as a
     * ResultsList tied to the same paging object.
     */
    public ResultsList selectDocPkgs(ClientInfo clientInfo, PagingInfo paging) throws VCDatabaseException {
        CSParameter[] args = generatePagingCSParams(paging, DOC_PKG_SEARCH_ARGS);
        List tdsList = execPagingProc(clientInfo, "LG_ASPKGS_CONSOLE", "selectDocPkgs", args, paging, true);
        return tdsList2ResultsList(tdsList, DocPkgInfo.class.getName(), DOC_PKG_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @return the package, or null
     */
    public DocPkgInfo selectDocPkg(ClientInfo clientInfo, String messageId, String initBusinessId) throws VCDatabaseException {
        // Maps onto a new DocPkgInfo with the same column map as the search, so a package read on
        // its own has the same fields as a search row.
        return (DocPkgInfo) tds2Info(execProc(clientInfo, "LG_ASPKG_CONSOLE_S", "selectDocPkg", pkgArgs(messageId, initBusinessId)),
            new DocPkgInfo(), DOC_PKG_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the package's documents as DocumentInfo
     */
    public List selectPkgDocuments(ClientInfo clientInfo, String messageId, String initBusinessId) throws VCDatabaseException {
        // Documents are mapped onto DocumentInfo with DocumentDB's public column map, so they have
        // the same shape as DocumentDB's rows. This read and selectDocPkg both take the two-part
        // key from pkgArgs.
        return tds2InfoList(execProc(clientInfo, "LG_ASPKG_DOCS_CONSOLE", "selectPkgDocuments", pkgArgs(messageId, initBusinessId)),
            DocumentInfo.class.getName(), DocumentDB.DOCUMENT_INFO_COLUMN_FIELD_MAPPING);
    }

    /**
     * Runs with an empty argument array because the procedure takes no criteria.
     */
    public List selectMdnStates(ClientInfo clientInfo) throws VCDatabaseException {
        return tds2InfoList(execProc(clientInfo, "LG_MDNSTATES_CONSOLE", "selectMdnStates", new CSParameter[0]),
            MdnStateInfo.class.getName(), MDN_STATE_COLUMN_FIELD_MAPPING);
    }

    /**
     * Both package reads identify a package by the initiating AS message id and business id
     * together, passed in this order.
     */
    private static CSParameter[] pkgArgs(String messageId, String initBusinessId) {
        return new CSParameter[] {
            new CSParameter("P_INITASMESSAGEID", messageId, Types.VARCHAR),
            new CSParameter("P_INITBUSINESSID", initBusinessId, Types.VARCHAR) };
    }
}
