package com.ibm.bcg.consoleEJB.proxyConfig;

import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;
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

    /**
     * @return the attributes (gateway.TransportAttrInfo) a proxy of the transport has, of every
     *         transport when transportId is null
     */
    public List getDefaultProxyAttrs(ClientInfo clientInfo, Integer transportId) throws VCBaseException {
        return proxyConfigDB.selectDefaultAttrs(clientInfo, transportId);
    }

    /**
     * @return the proxy with its attributes, or null
     */
    public ProxyConfigInfo findProxyConfig(ClientInfo clientInfo, Integer proxyConfigId) throws VCBaseException {
        ProxyConfigInfo proxy = proxyConfigDB.selectProxy(clientInfo, proxyConfigId);
        if (proxy != null) {
            proxy.setIsDefault(String.valueOf(proxy.getDefaultProxy()));
            proxy.setProxyAttrList(proxyConfigDB.selectProxyAttrs(clientInfo, proxyConfigId));
        }
        return proxy;
    }

    /**
     * Adds the proxy with the values of its attributes (gateway.TransportAttrInfo).
     */
    public ProxyConfigInfo addProxyConfig(ClientInfo clientInfo, ProxyConfigInfo proxyInfo) throws VCBaseException {
        Integer id = proxyConfigDB.insertProxy(clientInfo, proxyInfo,
            proxyInfo.getDefaultProxy() || "true".equalsIgnoreCase(proxyInfo.getIsDefault()));
        List attrs = proxyInfo.getProxyAttrList();
        for (int i = 0; attrs != null && i < attrs.size(); i++) {
            TransportAttrInfo attr = (TransportAttrInfo) attrs.get(i);
            proxyConfigDB.insertProxyAttr(clientInfo, id, attr.getName(), attr.getValue());
        }
        return findProxyConfig(clientInfo, id);
    }
}
