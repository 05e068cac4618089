package com.ibm.bcg.consoleEJB.errorflow;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;

import java.util.List;

/**
 * The business service of the error flows (ErrorFlowMgmtBean -> ErrorFlowMgmtService ->
 * ErrorFlowDB): the event engine's error flow configuration, which its ErrorFlowConfigCache reads.
 */
public class ErrorFlowMgmtService extends ServiceBase {

    private ErrorFlowDB errorFlowDB = new ErrorFlowDB();

    public List findAllErrorFlows(ClientInfo clientInfo) throws VCBaseException {
        return errorFlowDB.selectErrorFlows(clientInfo, null, null, null, null);
    }

    /**
     * @return the error flow, or null if there is none
     */
    public ErrorFlowInfo findErrorFlow(ClientInfo clientInfo, String errorFlowId) throws VCBaseException {
        List found = errorFlowDB.selectErrorFlows(clientInfo, Integer.valueOf(errorFlowId.trim()), null, null, null);
        return found.isEmpty() ? null : (ErrorFlowInfo) found.get(0);
    }

    /**
     * @return the error flow of the name, or an ErrorFlowInfo without an id when there is none
     */
    public ErrorFlowInfo findErrorFlowByName(ClientInfo clientInfo, String errorFlowName) throws VCBaseException {
        List found = errorFlowDB.selectErrorFlows(clientInfo, null, errorFlowName, null, null);
        return found.isEmpty() ? new ErrorFlowInfo() : (ErrorFlowInfo) found.get(0);
    }

    /**
     * @return the error flows already configured for the error flow's event and partner
     */
    public List findConfiguredErrorFlowForPartner(ClientInfo clientInfo, ErrorFlowInfo errorFlowInfo)
        throws VCBaseException {
        return errorFlowDB.selectErrorFlows(clientInfo, null, null, errorFlowInfo.getEventCode(),
            errorFlowInfo.getInitPartnerId());
    }

    public ErrorFlowInfo createErrorFlow(ClientInfo clientInfo, ErrorFlowInfo errorFlowInfo) throws VCBaseException {
        errorFlowInfo.setErrorFlowId(null);
        return errorFlowDB.saveErrorFlow(clientInfo, errorFlowInfo);
    }

    public ErrorFlowInfo updateErrorFlow(ClientInfo clientInfo, ErrorFlowInfo errorFlowInfo) throws VCBaseException {
        return errorFlowDB.saveErrorFlow(clientInfo, errorFlowInfo);
    }

    public void deleteErrorFlow(ClientInfo clientInfo, String errorFlowId) throws VCBaseException {
        errorFlowDB.deleteErrorFlow(clientInfo, Integer.valueOf(errorFlowId.trim()));
    }

    public List findWebSericeOptions(ClientInfo clientInfo) throws VCBaseException {
        return errorFlowDB.selectWebServiceOptions(clientInfo);
    }
}
