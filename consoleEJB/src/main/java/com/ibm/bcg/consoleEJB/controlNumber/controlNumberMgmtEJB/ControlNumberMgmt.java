/*
 * Remote business interface of the control number bean. A client gets it from
 * ControlNumberMgmtHome.create(), and each call reaches the ControlNumberMgmtBean method of the
 * same name, which passes it on to ControlNumberMgmtService. Reads return a partner, one pair or a
 * paged list of pairs. Updates and the reset return the row as it is stored afterwards.
 */
package com.ibm.bcg.consoleEJB.controlNumber.controlNumberMgmtEJB;

import java.util.List;
import com.ibm.bcg.consoleEJB.controlNumber.ParticipantControlInfo;
import com.ibm.bcg.consoleEJB.controlNumber.ParticipantPairControlInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import javax.ejb.EJBObject;

/**
 * Remote view of the EDI control number management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface ControlNumberMgmt extends EJBObject {
    /**
     * Takes the pair's controlNumberId and returns the pair after its numbers have restarted from
     * its sender's own numbers.
     */
    ParticipantPairControlInfo resetParticipantPairControlInfo(ClientInfo clientInfo, Integer initControlNumberId) throws VCBaseException, RemoteException;

    ParticipantControlInfo selectParticipantControlInfo(ClientInfo clientInfo, Integer participantId) throws VCBaseException, RemoteException;

    ParticipantPairControlInfo selectParticipantPairControlInfo(ClientInfo clientInfo, Integer paramControlNumberId) throws VCBaseException, RemoteException;

    /**
     * When pagingInfo is null, the service puts a default PagingInfo(1, 3) in its place.
     */
    ResultsList selectParticipantPairControlInfoList(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    ParticipantControlInfo updateParticipantControlInfo(ClientInfo clientInfo, ParticipantControlInfo participantControlInfo) throws VCBaseException, RemoteException;

    /**
     * The returned pair is read again by the controlNumberId held in the argument.
     */
    ParticipantPairControlInfo updateParticipantPairControlInfo(ClientInfo clientInfo, ParticipantPairControlInfo participantPairControlInfo) throws VCBaseException, RemoteException;

    List findAllParticipantControlNumbers(ClientInfo clientInfo) throws VCBaseException, RemoteException;
}
