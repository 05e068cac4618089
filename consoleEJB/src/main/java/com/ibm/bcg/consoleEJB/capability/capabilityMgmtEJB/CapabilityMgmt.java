/*
 * Declares the remote calls for adding, updating, enabling and disabling partner capabilities.
 * Lookups come singly, per partner, as a partner's top-level set, as the children of a parent, or
 * as a chain with the routing context.
 */
package com.ibm.bcg.consoleEJB.capability.capabilityMgmtEJB;

import com.ibm.bcg.consoleEJB.capability.CapabilityDInfo;
import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the partner capability management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface CapabilityMgmt extends EJBObject {
    CapabilityInfo addCapability(ClientInfo clientInfo, CapabilityInfo capabilityInfo) throws VCBaseException, RemoteException;

    /**
     * Returns nothing. Disabling re-saves the whole capability with its enabled flag cleared.
     */
    void disableCapability(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException, RemoteException;

    void enableCapability(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException, RemoteException;

    /**
     * Though the parameter is named capabilityId, the bean passes this Integer to
     * CapabilityMgmtService.findCapabilities, which filters by partner id.
     */
    List findCapabilities(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException, RemoteException;

    CapabilityInfo findCapability(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException, RemoteException;

    CapabilityDInfo findCapabilityChain(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException, RemoteException;

    List findCapabilityChildren(ClientInfo clientInfo, Integer parentCapabilityId) throws VCBaseException, RemoteException;

    List findPartnerRootCapabilities(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException;

    CapabilityInfo updateCapability(ClientInfo clientInfo, CapabilityInfo capabilityInfo) throws VCBaseException, RemoteException;
}
