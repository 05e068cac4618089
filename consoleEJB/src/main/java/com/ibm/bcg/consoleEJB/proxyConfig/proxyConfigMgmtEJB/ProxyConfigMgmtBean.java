/*
 * Serves the ProxyConfigMgmt remote calls as a session bean by passing each one unchanged to a
 * ProxyConfigMgmtService created with the bean and returning its result. The bean holds no other
 * state of its own. Its signatures must mirror ProxyConfigMgmt, since the bean class does not
 * implement that interface and the container pairs the methods by name and parameter types.
 */
package com.ibm.bcg.consoleEJB.proxyConfig.proxyConfigMgmtEJB;

import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the forward proxies: forwards every call to one ProxyConfigMgmtService.
 */
public class ProxyConfigMgmtBean extends SessionBeanBase {

    /**
     * Name returned by getModule, which overrides the SessionBeanBase method.
     */
    private final static String MODULE = "adminConsole.ProxyConfigBean";

    /**
     * One service per bean instance, reused by every call that instance serves.
     */
    private ProxyConfigMgmtService proxyConfigMgmtService = new ProxyConfigMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public List getProxyConfigList(ClientInfo clientInfo, String transportProtocol) throws VCBaseException, RemoteException {
        return proxyConfigMgmtService.getProxyConfigList(clientInfo, transportProtocol);
    }

    public List getDefaultProxyAttrs(ClientInfo clientInfo, Integer transportId) throws VCBaseException, RemoteException {
        return proxyConfigMgmtService.getDefaultProxyAttrs(clientInfo, transportId);
    }

    public ProxyConfigInfo findProxyConfig(ClientInfo clientInfo, Integer proxyConfigId) throws VCBaseException, RemoteException {
        return proxyConfigMgmtService.findProxyConfig(clientInfo, proxyConfigId);
    }

    public ProxyConfigInfo addProxyConfig(ClientInfo clientInfo, ProxyConfigInfo proxyInfo) throws VCBaseException, RemoteException {
        // The service inserts the proxy, then each attribute under the new id, then reads the
        // proxy back; an exception from any of these steps is thrown on to the caller from here.
        return proxyConfigMgmtService.addProxyConfig(clientInfo, proxyInfo);
    }

    public ProxyConfigInfo updateProxyConfig(ClientInfo clientInfo, ProxyConfigInfo proxyInfo) throws VCBaseException, RemoteException {
        // The info must carry a numeric proxyConfigId, which the service parses before any update
        // is sent.
        return proxyConfigMgmtService.updateProxyConfig(clientInfo, proxyInfo);
    }

    public void deleteProxyConfig(ClientInfo clientInfo, Integer proxyId) throws VCBaseException, RemoteException {
        proxyConfigMgmtService.deleteProxyConfig(clientInfo, proxyId);
    }

    public List findRelatedGateways(ClientInfo clientInfo, Integer proxyId) throws VCBaseException, RemoteException {
        return proxyConfigMgmtService.findRelatedGateways(clientInfo, proxyId);
    }

    public List getDefaultProxy(ClientInfo clientInfo, Integer transportId) throws VCBaseException, RemoteException {
        return proxyConfigMgmtService.getDefaultProxy(clientInfo, transportId);
    }
}
