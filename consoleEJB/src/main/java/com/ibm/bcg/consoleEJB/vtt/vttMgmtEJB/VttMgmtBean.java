/*
 * Each business method passes its arguments straight to the VttMgmtService held by the bean
 * instance. Results, nulls and VCBaseExceptions therefore reach the remote caller exactly as the
 * service gives them. The bean adds no checks or state of its own, and getModule overrides
 * SessionBeanBase's to return the module name.
 */
package com.ibm.bcg.consoleEJB.vtt.vttMgmtEJB;

import com.ibm.bcg.consoleEJB.vtt.ServiceHeader;
import com.ibm.bcg.consoleEJB.vtt.VttMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Session bean of the virtual test partner: forwards every call unchanged to one VttMgmtService.
 */
public class VttMgmtBean extends SessionBeanBase {
    /**
     * Module name returned by getModule.
     */
    private final static String MODULE = "adminConsole.VttBean";

    /**
     * Created with the bean instance; VttMgmtService keeps no fields, and each of its calls builds
     * its own VttDB.
     */
    private VttMgmtService vttMgmtService = new VttMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * A null result means the DTD named no PIP action known to the gateway.
     */
    public ServiceHeader buildServiceHeader(ClientInfo clientInfo, String dtdFile, boolean isReponse) throws VCBaseException, RemoteException {
        return vttMgmtService.buildServiceHeader(clientInfo, dtdFile, isReponse);
    }

    public void deleteVttProcess(ClientInfo clientInfo, Integer chorId, String initDunsNbr, String processInstanceId)
        throws VCBaseException, RemoteException {
        vttMgmtService.deleteVttProcess(clientInfo, chorId, initDunsNbr, processInstanceId);
    }

    public List findVttProcesses(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return vttMgmtService.findVttProcesses(clientInfo);
    }

    public Map selectHubOwners(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return vttMgmtService.selectHubOwners(clientInfo);
    }

    /**
     * Marks the process's request answered by way of VttDB.updateAnswered.
     */
    public void spoofRequestAck(ClientInfo clientInfo, String initduns, String processInstanceId) throws VCBaseException, RemoteException {
        vttMgmtService.spoofRequestAck(clientInfo, initduns, processInstanceId);
    }
}
