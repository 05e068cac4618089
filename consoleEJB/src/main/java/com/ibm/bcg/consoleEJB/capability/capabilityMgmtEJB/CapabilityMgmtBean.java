/*
 * Implements the remote capability calls by handing each one to a single CapabilityMgmtService
 * with unchanged arguments and returning its result. The bean adds no checks of its own, so
 * validation, the cache notification and database errors all come from the service and
 * CapabilityDB.
 */
package com.ibm.bcg.consoleEJB.capability.capabilityMgmtEJB;

import com.ibm.bcg.consoleEJB.capability.CapabilityDInfo;
import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.capability.CapabilityMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the B2B capabilities: forwards every call to one CapabilityMgmtService.
 */
public class CapabilityMgmtBean extends SessionBeanBase {

    /**
     * Module label returned by getModule. It differs from the class name.
     */
    private final static String MODULE = "adminConsole.CapabilityBean";

    /**
     * One service per bean instance, created with it and shared by all its calls. The service in
     * turn owns one CapabilityDB.
     */
    private CapabilityMgmtService capabilityMgmtService = new CapabilityMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * The service clears the id on the object it receives before saving, so read the new id from
     * the returned CapabilityInfo.
     */
    public CapabilityInfo addCapability(ClientInfo clientInfo, CapabilityInfo capabilityInfo) throws VCBaseException, RemoteException {
        return capabilityMgmtService.addCapability(clientInfo, capabilityInfo);
    }

    public CapabilityInfo updateCapability(ClientInfo clientInfo, CapabilityInfo capabilityInfo) throws VCBaseException, RemoteException {
        return capabilityMgmtService.updateCapability(clientInfo, capabilityInfo);
    }

    /**
     * Enable and disable each read the capability and save it again, so each of them also posts a
     * cache notice.
     */
    public void enableCapability(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException, RemoteException {
        capabilityMgmtService.enableCapability(clientInfo, capabilityId);
    }

    public void disableCapability(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException, RemoteException {
        capabilityMgmtService.disableCapability(clientInfo, capabilityId);
    }

    public CapabilityInfo findCapability(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException, RemoteException {
        return capabilityMgmtService.findCapability(clientInfo, capabilityId);
    }

    /**
     * The Integer is forwarded as the partner id that the service filters by.
     */
    public List findCapabilities(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException, RemoteException {
        return capabilityMgmtService.findCapabilities(clientInfo, capabilityId);
    }

    public List findPartnerRootCapabilities(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
        return capabilityMgmtService.findPartnerRootCapabilities(clientInfo, partnerId);
    }

    public List findCapabilityChildren(ClientInfo clientInfo, Integer parentCapabilityId) throws VCBaseException, RemoteException {
        return capabilityMgmtService.findCapabilityChildren(clientInfo, parentCapabilityId);
    }

    public CapabilityDInfo findCapabilityChain(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException, RemoteException {
        return capabilityMgmtService.findCapabilityChain(clientInfo, capabilityId);
    }
}
