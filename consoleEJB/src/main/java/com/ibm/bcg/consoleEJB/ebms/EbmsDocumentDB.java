/*
 * Reads and writes CPA agreements through stored procedures: PR_AGREEMENTS_CON for listing and
 * single lookups, PR_AGREEMENT_BUSIDPARTNER for business id owners, PR_AGREEMENT_SAVE to store and
 * PR_AGREEMENTD to delete. Each method builds a CSParameter array and runs it with BaseDB's
 * execProc or execPagingProc. Returned rows are mapped onto EbmsCpaInfo with one shared column
 * map. EbmsDocumentMgmtService calls insertAgreement inside its own transaction.
 */
package com.ibm.bcg.consoleEJB.ebms;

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
 * Data access of the ebMS CPA area: the gateway's agreements (PR_AGREEMENT), in console-ebms.sql.
 */
public class EbmsDocumentDB extends BaseDB implements Serializable {

    /**
     * Passed to tds2InfoList as a class name, whereas tds2Info is given a fresh EbmsCpaInfo
     * instance instead.
     */
    private static final String CPA_CLASS = EbmsCpaInfo.class.getName();

    /**
     * Each entry ties a result column to an EbmsCpaInfo property by name, so AgreementId, CpaId
     * and CpaDoc must keep matching its accessors. The SQL types follow the fields' Integer,
     * String and byte[] types.
     */
    private static final ColumnFieldMap[] CPA_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("AGREEMENTID", Types.INTEGER, "AgreementId"),
        new ColumnFieldMap("CPAID", Types.VARCHAR, "CpaId"),
        new ColumnFieldMap("CPADOC", Types.BLOB, "CpaDoc")
        };

    /**
     * All three lookups share this six-parameter layout, with the CPA id, both partner ids and the
     * status left null. The two-partner overload replaces entries 2 and 3 by position, so this
     * order must not change. withDoc becomes 1 or 0: selectAgreement passes 1 and the list queries
     * pass 0.
     */
    private static CSParameter[] search(Integer agreementId, boolean withDoc) {
        return new CSParameter[] {
            new CSParameter("P_AGREEMENTID", agreementId, Types.INTEGER),
            new CSParameter("CPA_ID", null, Types.VARCHAR),
            new CSParameter("PARTNERID1", null, Types.INTEGER),
            new CSParameter("PARTNERID2", null, Types.INTEGER),
            new CSParameter("STATUS", null, Types.INTEGER),
            new CSParameter("P_WITHDOC", Integer.valueOf(withDoc ? 1 : 0), Types.INTEGER) };
    }

    /**
     * @return the page of CPAs of the paging's CPA_ID, PARTNERID1, PARTNERID2 and STATUS
     */
    public ResultsList selectAgreements(ClientInfo clientInfo, PagingInfo paging) throws VCDatabaseException {
        // The search part passes null for every filter and 0 for P_WITHDOC, and
        // generatePagingCSParams combines it with the paging parameters.
        CSParameter[] args = generatePagingCSParams(paging, search(null, false));
        return tdsList2ResultsList(execPagingProc(clientInfo, "PR_AGREEMENTS_CON", "selectAgreements", args, paging, true),
            CPA_CLASS, CPA_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @return the CPA, with its document, or null if there is none
     */
    public EbmsCpaInfo selectAgreement(ClientInfo clientInfo, Integer agreementId) throws VCDatabaseException {
        return (EbmsCpaInfo) tds2Info(execProc(clientInfo, "PR_AGREEMENTS_CON", "selectAgreement", search(agreementId, true)),
            new EbmsCpaInfo(), CPA_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the CPAs between the two partners, in either direction
     */
    public List selectAgreements(ClientInfo clientInfo, Integer partnerId1, Integer partnerId2) throws VCDatabaseException {
        CSParameter[] args = search(null, false);
        // In the array that search builds, index 2 is PARTNERID1 and index 3 is PARTNERID2.
        args[2] = new CSParameter("PARTNERID1", partnerId1, Types.INTEGER);
        args[3] = new CSParameter("PARTNERID2", partnerId2, Types.INTEGER);
        return tds2InfoList(execProc(clientInfo, "PR_AGREEMENTS_CON", "selectAgreements", args), CPA_CLASS,
            CPA_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the partners holding the business id: each row's PARTNERID, PARTNERNAME and
     *         INTERNALFLG
     */
    public TabularDataSource selectBusinessIdPartners(ClientInfo clientInfo, String businessId) throws VCDatabaseException {
        // Returned unmapped. validatePartners reads PARTNERNAME as a String and INTERNALFLG as a
        // Number, which counts as internal when it equals 1.
        return execProc(clientInfo, "PR_AGREEMENT_BUSIDPARTNER", "selectBusinessIdPartners",
            new CSParameter[] { new CSParameter("P_BUSINESSID", businessId, Types.VARCHAR) });
    }

    /**
     * Stores the uploaded CPA between the internal partner and the other party, in place of their
     * earlier CPAs.
     */
    public EbmsCpaInfo insertAgreement(ClientInfo clientInfo, EBMSUploadInfo info, Integer internalId, Integer otherId,
        Integer maxInvocations, Integer concurrent) throws VCDatabaseException {
        // The internal partner goes into P_FRPARTNERID. maxInvocations and concurrent arrive
        // already parsed from text by the service and are null when blank.
        CSParameter[] args = {
            new CSParameter("P_CPAID", info.getCpaid(), Types.VARCHAR),
            new CSParameter("P_FRPARTNERID", internalId, Types.INTEGER),
            new CSParameter("P_TOPARTNERID", otherId, Types.INTEGER),
            new CSParameter("P_STARTDATE", info.getStartDate(), Types.VARCHAR),
            new CSParameter("P_ENDDATE", info.getEndDate(), Types.VARCHAR),
            new CSParameter("P_MAXINVOCATIONS", maxInvocations, Types.INTEGER),
            new CSParameter("P_CONCURRENT", concurrent, Types.INTEGER),
            new CSParameter("P_CPASTATUS", info.getStatus(), Types.VARCHAR),
            new CSParameter("P_EBMSVERSION", info.getEbmsVersion(), Types.VARCHAR),
            new CSParameter("P_CPADOC", info.getCpaXml(), Types.BLOB) };
        return (EbmsCpaInfo) tds2Info(execProc(clientInfo, "PR_AGREEMENT_SAVE", "insertAgreement", args),
            new EbmsCpaInfo(), CPA_COLUMN_FIELD_MAPPING);
    }

    public void deleteAgreement(ClientInfo clientInfo, Integer agreementId) throws VCDatabaseException {
        execProc(clientInfo, "PR_AGREEMENTD", "deleteAgreement",
            new CSParameter[] { new CSParameter("P_AGREEMENTID", agreementId, Types.INTEGER) }, 0);
    }
}
