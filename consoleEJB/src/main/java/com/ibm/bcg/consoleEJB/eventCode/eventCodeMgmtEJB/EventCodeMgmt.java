/*
 * Declares the remote event code operations a console client calls. EventCodeMgmtBean forwards
 * each of them to EventCodeMgmtService, which also implements this interface.
 */
package com.ibm.bcg.consoleEJB.eventCode.eventCodeMgmtEJB;

import com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo;
import com.ibm.bcg.consoleEJB.eventCode.EventFileInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the event code management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface EventCodeMgmt extends EJBObject {
    EventCodeInfo createEventCode(ClientInfo clientInfo, EventCodeInfo eventCodeInfo) throws VCBaseException, RemoteException;

    List findAllEventCodes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * Returns null when no code matches.
     */
    EventCodeInfo findEventCode(ClientInfo clientInfo, Integer pEventCode) throws VCBaseException, RemoteException;

    List findEventCodesByName(ClientInfo clientInfo, String pFriendlyName) throws VCBaseException, RemoteException;

    /**
     * Returns only the codes whose visibility ClientInfo.isVisible accepts for the caller.
     */
    List findEventCodesByRole(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    List findEventCodesFromSeverity(ClientInfo clientInfo, int pSeverity) throws VCBaseException, RemoteException;

    /**
     * Returns fixed bundle paths without a database call.
     */
    EventFileInfo getEventFileInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    void removeEventCode(ClientInfo clientInfo, Integer pEventCode) throws VCBaseException, RemoteException;

    /**
     * An update does not store the argument's name key or text key.
     */
    EventCodeInfo updateEventCode(ClientInfo clientInfo, EventCodeInfo eventCodeInfo) throws VCBaseException, RemoteException;
}
