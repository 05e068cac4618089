package com.ibm.bcg.consoleEJB.controlNumber;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

/**
 * The business service of the EDI control numbers (ControlNumberMgmtBean -> ControlNumberMgmtService
 * -> ControlNumberDB). The enveloper reads the numbers from the database at each run, so a change
 * needs no cache refresh: a partner's own numbers are where a new partner pair starts, a pair's
 * numbers are the next ones the enveloper writes.
 */
public class ControlNumberMgmtService extends ServiceBase {

    private ControlNumberDB controlNumberDB = new ControlNumberDB();

    /**
     * @return the partner with its numbers (none set: null numbers); refused (3) for no such partner
     */
    public ParticipantControlInfo selectParticipantControlInfo(ClientInfo clientInfo, Integer participantId)
        throws VCBaseException {
        return (ParticipantControlInfo) controlNumberDB.selectParticipants(clientInfo, participantId).get(0);
    }

    public ParticipantControlInfo updateParticipantControlInfo(ClientInfo clientInfo, ParticipantControlInfo info)
        throws VCBaseException {
        controlNumberDB.updateParticipant(clientInfo, info);
        return selectParticipantControlInfo(clientInfo, info.getParticipantId());
    }

    /**
     * @return the numbers of every partner that has its own
     */
    public List findAllParticipantControlNumbers(ClientInfo clientInfo) throws VCBaseException {
        return controlNumberDB.selectParticipants(clientInfo, null);
    }

    public ResultsList selectParticipantPairControlInfoList(ClientInfo clientInfo, PagingInfo pagingInfo)
        throws VCBaseException {
        return controlNumberDB.selectPairs(clientInfo, pagingInfo == null ? new PagingInfo(1, 3) : pagingInfo);
    }

    /**
     * @return the pair's numbers, or null if there is no such row
     */
    public ParticipantPairControlInfo selectParticipantPairControlInfo(ClientInfo clientInfo, Integer controlNumberId)
        throws VCBaseException {
        return controlNumberDB.selectPair(clientInfo, controlNumberId);
    }

    /**
     * Stores the pair's next numbers; refused (1) when the enveloper or another user changed them
     * since they were read, (3) for no such row.
     */
    public ParticipantPairControlInfo updateParticipantPairControlInfo(ClientInfo clientInfo,
        ParticipantPairControlInfo info) throws VCBaseException {
        controlNumberDB.updatePair(clientInfo, info);
        return controlNumberDB.selectPair(clientInfo, info.getControlNumberId());
    }

    /**
     * Starts the pair's numbers again from its sender's own numbers; refused (3) for no such row.
     */
    public ParticipantPairControlInfo resetParticipantPairControlInfo(ClientInfo clientInfo, Integer controlNumberId)
        throws VCBaseException {
        controlNumberDB.resetPair(clientInfo, controlNumberId);
        return controlNumberDB.selectPair(clientInfo, controlNumberId);
    }
}
