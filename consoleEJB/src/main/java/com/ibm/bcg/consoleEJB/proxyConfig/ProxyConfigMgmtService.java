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
            proxy.setIsDefault(proxy.getDefaultProxy() ? "1" : "0");
            proxy.setIsHttps(String.valueOf(String.valueOf(proxy.getTransportName()).startsWith("HTTPS")));
            proxy.setProxyAttrList(proxyConfigDB.selectProxyAttrs(clientInfo, proxyConfigId));
        }
        return proxy;
    }

    /**
     * Adds the proxy with the values of its attributes (gateway.TransportAttrInfo).
     */
    public ProxyConfigInfo addProxyConfig(ClientInfo clientInfo, ProxyConfigInfo proxyInfo) throws VCBaseException {
        Integer id = proxyConfigDB.insertProxy(clientInfo, proxyInfo, isDefault(proxyInfo));
        List attrs = proxyInfo.getProxyAttrList();
        for (int i = 0; attrs != null && i < attrs.size(); i++) {
            TransportAttrInfo attr = (TransportAttrInfo) attrs.get(i);
            proxyConfigDB.insertProxyAttr(clientInfo, id, attr.getName(), attr.getValue());
        }
        return findProxyConfig(clientInfo, id);
    }

    /**
     * Changes the proxy's name, description, default flag and the values of its attributes
     * (gateway.TransportAttrInfo).
     */
    public ProxyConfigInfo updateProxyConfig(ClientInfo clientInfo, ProxyConfigInfo proxyInfo) throws VCBaseException {
        Integer id = Integer.valueOf(proxyInfo.getProxyConfigId());
        proxyConfigDB.updateProxy(clientInfo, proxyInfo, isDefault(proxyInfo));
        List attrs = proxyInfo.getProxyAttrList();
        for (int i = 0; attrs != null && i < attrs.size(); i++) {
            TransportAttrInfo attr = (TransportAttrInfo) attrs.get(i);
            proxyConfigDB.updateProxyAttr(clientInfo, id, attr.getName(), attr.getValue());
        }
        return findProxyConfig(clientInfo, id);
    }

    public void deleteProxyConfig(ClientInfo clientInfo, Integer proxyId) throws VCBaseException {
        proxyConfigDB.deleteProxy(clientInfo, proxyId);
    }

    /**
     * @return the gateways (gateway.GatewayInfo) whose forward proxy is this one
     */
    public List findRelatedGateways(ClientInfo clientInfo, Integer proxyId) throws VCBaseException {
        return proxyConfigDB.selectRelatedGateways(clientInfo, proxyId);
    }

    /**
     * @return the transport's default proxy in a list, empty when it has none
     */
    public List getDefaultProxy(ClientInfo clientInfo, Integer transportId) throws VCBaseException {
        return proxyConfigDB.selectDefaultProxy(clientInfo, transportId);
    }

    /**
     * Whether the proxy is its transport's default: defaultProxy, or isDefault "1" as the console's
     * form has it (and findProxyConfig gives it back), or "true".
     */
    private static boolean isDefault(ProxyConfigInfo proxyInfo) {
        return proxyInfo.getDefaultProxy() || "1".equals(proxyInfo.getIsDefault()) || "true".equalsIgnoreCase(proxyInfo.getIsDefault());
    }
}
