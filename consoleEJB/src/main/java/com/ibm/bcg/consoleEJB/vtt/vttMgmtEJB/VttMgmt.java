/*
 * Remote business interface a client gets from the bean's home. VttMgmtBean forwards
 * buildServiceHeader, deleteVttProcess, findVttProcesses, selectHubOwners and spoofRequestAck to
 * VttMgmtService.
 */
package com.ibm.bcg.consoleEJB.vtt.vttMgmtEJB;

import com.ibm.bcg.consoleEJB.vtt.ServiceHeader;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's Vtt management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface VttMgmt extends EJBObject {

    /**
     * Returns null when the DTD name yields no PIP code or version, or when no PIP action matches
     * its root tag.
     */
    public ServiceHeader buildServiceHeader(ClientInfo clientInfo, String dtdFile, boolean isReponse) throws VCBaseException, RemoteException;

    public void deleteVttProcess(ClientInfo clientInfo, Integer chorId, String initDunsNbr, String processInstanceId) throws VCBaseException, RemoteException;

    public List findVttProcesses(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public Map selectDestTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public Map selectHubOwners(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * Marks the process answered through VttDB.updateAnswered, keyed by initiating business id and
     * process instance id.
     */
    public void spoofRequestAck(ClientInfo clientInfo, String initduns, String processInstanceId) throws VCBaseException, RemoteException;
}
