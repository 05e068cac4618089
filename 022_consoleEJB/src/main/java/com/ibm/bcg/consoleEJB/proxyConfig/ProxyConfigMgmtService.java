package com.ibm.bcg.consoleEJB.proxyConfig;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;

import java.util.List;

/**
 * The business service of the forward proxies (ProxyConfigMgmtBean -> ProxyConfigMgmtService ->
 * ProxyConfigDB).
 */
public class ProxyConfigMgmtService extends ServiceBase {

    private ProxyConfigDB proxyConfigDB = new ProxyConfigDB();

    public List getProxyConfigList(ClientInfo clientInfo, String transportProtocol) throws VCBaseException {
        return proxyConfigDB.selectProxies(clientInfo, transportProtocol);
    }
}
