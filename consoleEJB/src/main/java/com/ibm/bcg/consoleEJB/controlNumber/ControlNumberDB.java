/*
 * Reads and updates EDI control numbers through stored procedures, in two sets. One set holds
 * interchange, group and transaction numbers per partner; the other holds them per partner-pair
 * row, with document type, row id and time stamp. Each set has its own column-to-field map into
 * ParticipantControlInfo or ParticipantPairControlInfo. The paged pair list and the single pair
 * lookup share one procedure and one parameter builder, pairSearch. Pair updates carry the row
 * time stamp, and a pair can also be reset by id.
 */
package com.ibm.bcg.consoleEJB.controlNumber;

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
 * Data access of the EDI control numbers: the enveloper's own PR_CONTROLNUM (a partner's starting
 * numbers) and CF_CONTROLNUM (the next numbers per partner pair), in console-edi.sql.
 */
public class ControlNumberDB extends BaseDB implements Serializable {

    /**
     * Maps partner result columns to ParticipantControlInfo; the partner id lands in ParticipantId
     * and the login in PartnerLoginName. The three numbers are VARCHAR, so they are handled as
     * strings and keep any leading zeros.
     */
    private static final ColumnFieldMap[] PARTICIPANT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "ParticipantId"),
        new ColumnFieldMap("PARTNERNAME", Types.VARCHAR, "ParticipantName"),
        new ColumnFieldMap("PARTNERLOGIN", Types.VARCHAR, "PartnerLoginName"),
        new ColumnFieldMap("INTCTLNUM", Types.VARCHAR, "InterchangeControlNbr"),
        new ColumnFieldMap("GRPCTLNUM", Types.VARCHAR, "GroupControlNbr"),
        new ColumnFieldMap("TXCTLNUM", Types.VARCHAR, "TransactionControlNbr")
        };

    /**
     * ROWTS is read as an INTEGER into TimeStamp; updatePair sends that value back.
     */
    private static final ColumnFieldMap[] PAIR_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("CONTROLNUMBERID", Types.INTEGER, "ControlNumberId"),
        new ColumnFieldMap("FROMPARTNERID", Types.INTEGER, "FromParticipantId"),
        new ColumnFieldMap("TOPARTNERID", Types.INTEGER, "ToParticipantId"),
        new ColumnFieldMap("DOCTYPE", Types.VARCHAR, "DocType"),
        new ColumnFieldMap("INTCTLNUM", Types.VARCHAR, "InterchangeControlNbr"),
        new ColumnFieldMap("GRPCTLNUM", Types.VARCHAR, "GroupControlNbr"),
        new ColumnFieldMap("TXCTLNUM", Types.VARCHAR, "TransactionControlNbr"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "TimeStamp")
        };

    /**
     * @return the ParticipantControlInfos of the partner (null: of every partner that has numbers)
     */
    public List selectParticipants(ClientInfo clientInfo, Integer partnerId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PARTNERID", partnerId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "PR_CONTROLNUMS_CON", "selectParticipants", args),
            ParticipantControlInfo.class.getName(), PARTICIPANT_COLUMN_FIELD_MAPPING);
    }

    public void updateParticipant(ClientInfo clientInfo, ParticipantControlInfo info) throws VCDatabaseException {
        // Sends all three numbers from info together with the partner id; nothing is read back.
        CSParameter[] args = {
            new CSParameter("P_PARTNERID", info.getParticipantId(), Types.INTEGER),
            new CSParameter("P_INTCTLNUM", info.getInterchangeControlNbr(), Types.VARCHAR),
            new CSParameter("P_GRPCTLNUM", info.getGroupControlNbr(), Types.VARCHAR),
            new CSParameter("P_TXCTLNUM", info.getTransactionControlNbr(), Types.VARCHAR) };
        execProc(clientInfo, "PR_CONTROLNUMU_CON", "updateParticipant", args, 0);
    }

    /**
     * One parameter list for both the paged search and the single lookup, so the procedure gets
     * the same three parameters either way: the id (null for the list) and two partner parameters
     * that start as null VARCHARs.
     */
    private static CSParameter[] pairSearch(Integer controlNumberId) {
        return new CSParameter[] {
            new CSParameter("P_CONTROLNUMBERID", controlNumberId, Types.INTEGER),
            new CSParameter("fromPartnerId", null, Types.VARCHAR),
            new CSParameter("toPartnerId", null, Types.VARCHAR) };
    }

    /**
     * @return the page of partner pairs matching the paging's fromPartnerId and toPartnerId
     */
    public ResultsList selectPairs(ClientInfo clientInfo, PagingInfo paging) throws VCDatabaseException {
        // generatePagingCSParams combines the paging with the null-id pair parameters before the
        // paged call; the same paging goes to tdsList2ResultsList, so the result keeps its page
        // information.
        CSParameter[] args = generatePagingCSParams(paging, pairSearch(null));
        return tdsList2ResultsList(execPagingProc(clientInfo, "CF_CONTROLNUMS_CON", "selectPairs", args, paging, true),
            ParticipantPairControlInfo.class.getName(), PAIR_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @return the pair's numbers, or null if there is no such row
     */
    public ParticipantPairControlInfo selectPair(ClientInfo clientInfo, Integer controlNumberId)
        throws VCDatabaseException {
        // Calls the same procedure as selectPairs, without paging and with only the id set, and
        // maps the rows onto a fresh ParticipantPairControlInfo.
        return (ParticipantPairControlInfo) tds2Info(execProc(clientInfo, "CF_CONTROLNUMS_CON", "selectPair",
            pairSearch(controlNumberId)), new ParticipantPairControlInfo(), PAIR_COLUMN_FIELD_MAPPING);
    }

    /**
     * Stores the pair's numbers if the row is still at the info's time stamp (0: whatever it is).
     */
    public void updatePair(ClientInfo clientInfo, ParticipantPairControlInfo info) throws VCDatabaseException {
        // A time stamp of 0 is sent as a null P_ROWTS and any other value as its Integer: 0 gives
        // null, 17 gives 17.
        CSParameter[] args = {
            new CSParameter("P_CONTROLNUMBERID", info.getControlNumberId(), Types.INTEGER),
            new CSParameter("P_INTCTLNUM", info.getInterchangeControlNbr(), Types.VARCHAR),
            new CSParameter("P_GRPCTLNUM", info.getGroupControlNbr(), Types.VARCHAR),
            new CSParameter("P_TXCTLNUM", info.getTransactionControlNbr(), Types.VARCHAR),
            new CSParameter("P_ROWTS", info.getTimeStamp() == 0 ? null : Integer.valueOf(info.getTimeStamp()), Types.INTEGER) };
        execProc(clientInfo, "CF_CONTROLNUMU_CON", "updatePair", args, 0);
    }

    public void resetPair(ClientInfo clientInfo, Integer controlNumberId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_CONTROLNUMBERID", controlNumberId, Types.INTEGER) };
        // Takes only the pair's id; nothing is returned or read back.
        execProc(clientInfo, "CF_CONTROLNUM_RESET_CON", "resetPair", args, 0);
    }
}
