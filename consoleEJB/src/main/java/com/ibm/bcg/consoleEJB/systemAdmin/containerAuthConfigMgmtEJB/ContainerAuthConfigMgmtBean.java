/*
 * Session bean behind the ContainerAuthConfigMgmt remote interface. The container routes each
 * remote call to the method here with the same name and signature, and any exception from the
 * service reaches the caller unchanged.
 */
package com.ibm.bcg.consoleEJB.systemAdmin.containerAuthConfigMgmtEJB;

import com.ibm.bcg.consoleEJB.systemAdmin.ContainerAuthConfigInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.ContainerAuthConfigMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;

/**
 * Session bean that forwards every business call to one ContainerAuthConfigMgmtService, with the arguments
 * unchanged and results returned as-is.
 */
public class ContainerAuthConfigMgmtBean extends SessionBeanBase {

    private final static String MODULE = "adminConsole.ContainerAuthConfigBean";

    /**
     * It is built once for each bean instance when the container creates it, and every call that
     * instance serves uses it.
     */
    private ContainerAuthConfigMgmtService service = new ContainerAuthConfigMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public ContainerAuthConfigInfo getContainerAuthAdminProps(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return service.getContainerAuthAdminProps(clientInfo);
    }

    public ContainerAuthConfigInfo updateContainerAuthAdminProps(ClientInfo clientInfo, ContainerAuthConfigInfo caci) throws VCBaseException, RemoteException {
        return service.updateContainerAuthAdminProps(clientInfo, caci);
    }
}

