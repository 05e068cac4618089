/*
 * Declares the remote operations for forward proxies, each carried out by ProxyConfigMgmtBean
 * through ProxyConfigMgmtService and ProxyConfigDB.
 */
package com.ibm.bcg.consoleEJB.proxyConfig.proxyConfigMgmtEJB;

import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's ProxyConfig management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface ProxyConfigMgmt extends EJBObject {

    /**
     * addProxyConfig and updateProxyConfig return the proxy as read back after saving, with
     * isDefault, isHttps and the attribute list filled in, not the object that was sent.
     */
    public ProxyConfigInfo addProxyConfig(ClientInfo clientInfo, ProxyConfigInfo proxyInfo) throws VCBaseException, RemoteException;

    public void deleteProxyConfig(ClientInfo clientInfo, Integer proxyId) throws VCBaseException, RemoteException;

    /**
     * Returns null when no proxy has the id.
     */
    public ProxyConfigInfo findProxyConfig(ClientInfo clientInfo, Integer proxyConfigId) throws VCBaseException, RemoteException;

    public List findRelatedGateways(ClientInfo clientInfo, Integer proxyId) throws VCBaseException, RemoteException;

    public List getDefaultProxy(ClientInfo clientInfo, Integer transportId) throws VCBaseException, RemoteException;

    public List getDefaultProxyAttrs(ClientInfo clientInfo, Integer transportId) throws VCBaseException, RemoteException;

    /**
     * transportProtocol is passed down as the transport type filter, and null asks for every
     * proxy.
     */
    public List getProxyConfigList(ClientInfo clientInfo, String transportProtocol) throws VCBaseException, RemoteException;

    public ProxyConfigInfo updateProxyConfig(ClientInfo clientInfo, ProxyConfigInfo proxyInfo) throws VCBaseException, RemoteException;
}
