/*
 * Runs capability lookups and changes on top of CapabilityDB and, after every successful write,
 * posts a cache notification that carries the affected partner id. Adds, updates and enable or
 * disable toggles all end in the private save. The notification therefore happens in one place,
 * and only after the database call has returned without an exception. The four list finders differ
 * only in which selectCapabilities filters they set.
 */
package com.ibm.bcg.consoleEJB.capability;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectMgmtService;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.MessageConst;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;

import java.util.List;

/**
 * The business service of the B2B capabilities (CapabilityMgmtBean -> CapabilityMgmtService ->
 * CapabilityDB). Each change is posted to the document manager's configuration cache (310021)
 * under "ParticipantCapabilities", which clears its channel cache.
 */
public class CapabilityMgmtService extends ServiceBase {

    /**
     * Key of the single value the cache message carries. It is package-visible, so other code in
     * this package can use the same key.
     */
    static final String PARTICIPANT_CAPABILITIES = "ParticipantCapabilities";

    private CapabilityDB capabilityDB = new CapabilityDB();

    public CapabilityInfo addCapability(ClientInfo clientInfo, CapabilityInfo capabilityInfo) throws VCBaseException {
        // Clearing the id makes the save an insert even when the caller passed a stored
        // capability. It also changes the caller's object.
        capabilityInfo.setCapabilityId(null);
        return save(clientInfo, capabilityInfo);
    }

    public CapabilityInfo updateCapability(ClientInfo clientInfo, CapabilityInfo capabilityInfo) throws VCBaseException {
        return save(clientInfo, capabilityInfo);
    }

    private CapabilityInfo save(ClientInfo clientInfo, CapabilityInfo capabilityInfo) throws VCBaseException {
        CapabilityInfo saved = capabilityDB.saveCapability(clientInfo, capabilityInfo);
        // Uses the partner id of the row the save returns, not of the argument, so the notice
        // names the partner the database holds.
        postCapabilityChange(clientInfo, saved.getPartnerId());
        return saved;
    }

    public void enableCapability(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException {
        setEnabled(clientInfo, capabilityId, true);
    }

    public void disableCapability(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException {
        setEnabled(clientInfo, capabilityId, false);
    }

    private void setEnabled(ClientInfo clientInfo, Integer capabilityId, boolean enabled) throws VCBaseException {
        // Reads the stored row first, so the full save resends its other fields unchanged. If no
        // row is found, a bare object holding only the id and the flag is saved: it sends role
        // type 0, a false default flag, and a null partner and routing reference.
        CapabilityInfo capability = findCapability(clientInfo, capabilityId);
        if (capability == null) {
            capability = new CapabilityInfo();
            capability.setCapabilityId(capabilityId);
        }
        capability.setEnabledFlg(enabled);
        save(clientInfo, capability);
    }

    /**
     * @return the capability, or null if there is none
     */
    public CapabilityInfo findCapability(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException {
        List found = capabilityDB.selectCapabilities(clientInfo, capabilityId, null, null, false);
        // Only the first row is used if the procedure returns more than one.
        return found.isEmpty() ? null : (CapabilityInfo) found.get(0);
    }

    /**
     * @return every capability of the partner
     */
    public List findCapabilities(ClientInfo clientInfo, Integer partnerId) throws VCBaseException {
        return capabilityDB.selectCapabilities(clientInfo, null, partnerId, null, false);
    }

    public List findPartnerRootCapabilities(ClientInfo clientInfo, Integer partnerId) throws VCBaseException {
        return capabilityDB.selectCapabilities(clientInfo, null, partnerId, null, true);
    }

    public List findCapabilityChildren(ClientInfo clientInfo, Integer parentCapabilityId) throws VCBaseException {
        return capabilityDB.selectCapabilities(clientInfo, null, null, parentCapabilityId, false);
    }

    /**
     * @return the capability with its document flow context and that context's parents, or null
     */
    public CapabilityDInfo findCapabilityChain(ClientInfo clientInfo, Integer capabilityId) throws VCBaseException {
        // The cast holds because selectCapabilities builds CapabilityDInfo rows.
        CapabilityDInfo capability = (CapabilityDInfo) findCapability(clientInfo, capabilityId);
        if (capability != null) {
            capability.setRoutingObjectRefDInfo(
                new RoutingObjectMgmtService().findRoutingObjectRefChain(clientInfo, capability.getRoutingObjRefId()));
        }
        return capability;
    }

    private void postCapabilityChange(ClientInfo clientInfo, Integer partnerId) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.argString = "";
        eventInfo.eventCode = Integer.valueOf(MessageConst.CACHECODE_DOCMGRADMIN);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        Message cacheMsg = new Message(MessageConst.CACHECODE_DOCMGRADMIN, "", "");
        // A null partner id is sent as an empty string. The event's partner1Id and userId identify
        // the caller, not the capability.
        cacheMsg.setValue(PARTICIPANT_CAPABILITIES, partnerId == null ? "" : partnerId.toString());
        eventInfo.setMessage(cacheMsg);
        logger.postTopic(CapabilityMgmtService.class, 3, eventInfo);
    }
}
