/*
 * Serves the RosettaNet remote calls by handing each one, with its arguments unchanged, to a
 * single RosettaNetMgmtService and returning that service's result. The bean declares no state
 * beyond that service and a fixed module name. It adds no validation or exception handling of its
 * own.
 */
package com.ibm.bcg.consoleEJB.routingObject.rosettaNetMgmtEJB;

import com.ibm.bcg.consoleEJB.routingObject.RNPipMetaValueDInfo;
import com.ibm.bcg.consoleEJB.routingObject.RNPipMetaValueInfo;
import com.ibm.bcg.consoleEJB.routingObject.RosettaNetMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the RosettaNet PIP attributes: forwards every call to one RosettaNetMgmtService.
 */
public class RosettaNetMgmtBean extends SessionBeanBase {

    private final static String MODULE = "adminConsole.RosettaNetBean";

    /**
     * There is one service per bean instance, built when the container creates the instance, and
     * all eight forwarding methods share it.
     */
    private RosettaNetMgmtService rosettaNetMgmtService = new RosettaNetMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public RNPipMetaValueInfo addRNPipMetaAttrValue(ClientInfo clientInfo, RNPipMetaValueInfo rnPipMetaValueInfo) throws VCBaseException, RemoteException {
        return rosettaNetMgmtService.addRNPipMetaAttrValue(clientInfo, rnPipMetaValueInfo);
    }

    /**
     * Each findRNPipMetaAttr overload forwards to the service method with the matching parameter
     * list. Java picks the overload by argument count: two here, five below.
     */
    public RNPipMetaValueDInfo findRNPipMetaAttr(ClientInfo clientInfo, Integer rnPipMetaValueId) throws VCBaseException, RemoteException {
        return rosettaNetMgmtService.findRNPipMetaAttr(clientInfo, rnPipMetaValueId);
    }

    public RNPipMetaValueDInfo findRNPipMetaAttr(ClientInfo clientInfo, Integer rnProcessROId, Integer rnActivityROId, Integer rnActionROId, String rnPipMetaDefKey) throws VCBaseException, RemoteException {
        return rosettaNetMgmtService.findRNPipMetaAttr(clientInfo, rnProcessROId, rnActivityROId, rnActionROId, rnPipMetaDefKey);
    }

    public List findRNPipMetaAttrs(ClientInfo clientInfo, Integer rnProcessROId, Integer rnActivityROId, Integer rnActionROId) throws VCBaseException, RemoteException {
        return rosettaNetMgmtService.findRNPipMetaAttrs(clientInfo, rnProcessROId, rnActivityROId, rnActionROId);
    }

    public List findRNPipMetaDefs(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return rosettaNetMgmtService.findRNPipMetaDefs(clientInfo);
    }

    public List getROAttrGroups(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return rosettaNetMgmtService.getROAttrGroups(clientInfo);
    }

    /**
     * Returns nothing, so a failure shows only as a VCBaseException or RemoteException thrown from
     * the service.
     */
    public void removeRNPipMetaAttrValue(ClientInfo clientInfo, Integer metaValueId) throws VCBaseException, RemoteException {
        rosettaNetMgmtService.removeRNPipMetaAttrValue(clientInfo, metaValueId);
    }

    /**
     * Callers get whatever RNPipMetaValueInfo the service returns, which need not be the object
     * passed in.
     */
    public RNPipMetaValueInfo updateRNPipMetaAttrValue(ClientInfo clientInfo, RNPipMetaValueInfo rnPipMetaValueInfo) throws VCBaseException, RemoteException {
        return rosettaNetMgmtService.updateRNPipMetaAttrValue(clientInfo, rnPipMetaValueInfo);
    }
}
