/*
 * Session bean behind ControlNumberMgmt. Every business method passes its arguments unchanged to
 * one ControlNumberMgmtService instance and returns that service's result. Defaults, the select
 * after each write and the database access therefore all happen in the service and
 * ControlNumberDB. A VCBaseException from the service passes through unchanged, because the bean
 * adds no handling of its own.
 */
package com.ibm.bcg.consoleEJB.controlNumber.controlNumberMgmtEJB;

import com.ibm.bcg.consoleEJB.controlNumber.ControlNumberMgmtService;
import com.ibm.bcg.consoleEJB.controlNumber.ParticipantControlInfo;
import com.ibm.bcg.consoleEJB.controlNumber.ParticipantPairControlInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the EDI control numbers: forwards every call to one ControlNumberMgmtService.
 */
public class ControlNumberMgmtBean extends SessionBeanBase {

    /**
     * The module name that getModule hands to SessionBeanBase.
     */
    private final static String MODULE = "adminConsole.ControlNumberBean";

    /**
     * Created with the bean instance and reused by every call on it; the service holds its own
     * ControlNumberDB in the same way.
     */
    private ControlNumberMgmtService controlNumberMgmtService = new ControlNumberMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public ParticipantPairControlInfo resetParticipantPairControlInfo(ClientInfo clientInfo, Integer initControlNumberId) throws VCBaseException, RemoteException {
        return controlNumberMgmtService.resetParticipantPairControlInfo(clientInfo, initControlNumberId);
    }

    /**
     * The service returns the first element of ControlNumberDB.selectParticipants for this id.
     */
    public ParticipantControlInfo selectParticipantControlInfo(ClientInfo clientInfo, Integer participantId) throws VCBaseException, RemoteException {
        return controlNumberMgmtService.selectParticipantControlInfo(clientInfo, participantId);
    }

    public ParticipantPairControlInfo selectParticipantPairControlInfo(ClientInfo clientInfo, Integer paramControlNumberId) throws VCBaseException, RemoteException {
        return controlNumberMgmtService.selectParticipantPairControlInfo(clientInfo, paramControlNumberId);
    }

    /**
     * A null pagingInfo reaches the service unchanged, and the service puts its default in its
     * place.
     */
    public ResultsList selectParticipantPairControlInfoList(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return controlNumberMgmtService.selectParticipantPairControlInfoList(clientInfo, pagingInfo);
    }

    /**
     * Returns the partner as read again after the update, not the object that was passed in.
     */
    public ParticipantControlInfo updateParticipantControlInfo(ClientInfo clientInfo, ParticipantControlInfo participantControlInfo) throws VCBaseException, RemoteException {
        return controlNumberMgmtService.updateParticipantControlInfo(clientInfo, participantControlInfo);
    }

    /**
     * Returns the pair as read again by its controlNumberId after the store.
     */
    public ParticipantPairControlInfo updateParticipantPairControlInfo(ClientInfo clientInfo, ParticipantPairControlInfo participantPairControlInfo) throws VCBaseException, RemoteException {
        return controlNumberMgmtService.updateParticipantPairControlInfo(clientInfo, participantPairControlInfo);
    }

    /**
     * Returns the list that selectParticipants gives for a null id, which holds every partner that
     * has its own numbers.
     */
    public List findAllParticipantControlNumbers(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return controlNumberMgmtService.findAllParticipantControlNumbers(clientInfo);
    }
}
