/*
 * Exposes the error flow operations as a session bean. Each business method passes its arguments
 * straight to the one ErrorFlowMgmtService held by the bean instance and returns its result,
 * adding no checks or caching of its own.
 */
package com.ibm.bcg.consoleEJB.errorflow.errorflowMgmtEJB;

import com.ibm.bcg.consoleEJB.errorflow.ErrorFlowInfo;
import com.ibm.bcg.consoleEJB.errorflow.ErrorFlowMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the error flows: forwards every call to one ErrorFlowMgmtService.
 */
public class ErrorFlowMgmtBean extends SessionBeanBase {

    /**
     * Module name this bean reports through getModule.
     */
    private final static String MODULE = "adminConsole.ErrorFlowBean";

    /**
     * Created once per bean instance; the service in turn holds a single ErrorFlowDB, so no set-up
     * is needed per call.
     */
    private ErrorFlowMgmtService errorFlowMgmtService = new ErrorFlowMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public List findAllErrorFlows(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return errorFlowMgmtService.findAllErrorFlows(clientInfo);
    }

    /**
     * Returns null when the id matches no flow; an id such as " 12 " is trimmed to 12 before the
     * lookup.
     */
    public ErrorFlowInfo findErrorFlow(ClientInfo clientInfo, String errorFlowId) throws VCBaseException, RemoteException {
        return errorFlowMgmtService.findErrorFlow(clientInfo, errorFlowId);
    }

    public ErrorFlowInfo findErrorFlowByName(ClientInfo clientInfo, String errorFlowName) throws VCBaseException, RemoteException {
        return errorFlowMgmtService.findErrorFlowByName(clientInfo, errorFlowName);
    }

    /**
     * Matches on the argument's event code and initiating partner id only; its other fields are
     * ignored.
     */
    public List findConfiguredErrorFlowForPartner(ClientInfo clientInfo, ErrorFlowInfo errorFlowInfo) throws VCBaseException, RemoteException {
        return errorFlowMgmtService.findConfiguredErrorFlowForPartner(clientInfo, errorFlowInfo);
    }

    public ErrorFlowInfo createErrorFlow(ClientInfo clientInfo, ErrorFlowInfo errorFlowInfo) throws VCBaseException, RemoteException {
        return errorFlowMgmtService.createErrorFlow(clientInfo, errorFlowInfo);
    }

    public ErrorFlowInfo updateErrorFlow(ClientInfo clientInfo, ErrorFlowInfo errorFlowInfo) throws VCBaseException, RemoteException {
        return errorFlowMgmtService.updateErrorFlow(clientInfo, errorFlowInfo);
    }

    /**
     * Deletes by the trimmed numeric id; nothing is returned.
     */
    public void deleteErrorFlow(ClientInfo clientInfo, String errorFlowId) throws VCBaseException, RemoteException {
        errorFlowMgmtService.deleteErrorFlow(clientInfo, errorFlowId);
    }

    public List findWebSericeOptions(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return errorFlowMgmtService.findWebSericeOptions(clientInfo);
    }
}
