/*
 * Declares the remote operations a console client calls on the error flow bean, each of which
 * ErrorFlowMgmtBean forwards to ErrorFlowMgmtService.
 */
package com.ibm.bcg.consoleEJB.errorflow.errorflowMgmtEJB;

import com.ibm.bcg.consoleEJB.errorflow.ErrorFlowInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the error flow management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface ErrorFlowMgmt extends EJBObject {
    /**
     * Whatever id the argument holds is cleared, so this always adds a flow.
     */
    ErrorFlowInfo createErrorFlow(ClientInfo clientInfo, ErrorFlowInfo errorFlowInfo) throws VCBaseException, RemoteException;

    /**
     * The id is a string that the service trims and parses, so non-numeric text fails with
     * NumberFormatException.
     */
    void deleteErrorFlow(ClientInfo clientInfo, String errorFlowId) throws VCBaseException, RemoteException;

    List findAllErrorFlows(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    List findConfiguredErrorFlowForPartner(ClientInfo clientInfo, ErrorFlowInfo errorFlowInfo) throws VCBaseException, RemoteException;

    ErrorFlowInfo findErrorFlow(ClientInfo clientInfo, String errorFlowId) throws VCBaseException, RemoteException;

    /**
     * Returns an ErrorFlowInfo with a null id, rather than null, when no flow has the name.
     */
    ErrorFlowInfo findErrorFlowByName(ClientInfo clientInfo, String errorFlowName) throws VCBaseException, RemoteException;

    List findWebSericeOptions(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    ErrorFlowInfo updateErrorFlow(ClientInfo clientInfo, ErrorFlowInfo errorFlowInfo) throws VCBaseException, RemoteException;
}
