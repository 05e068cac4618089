package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.capability.capabilityMgmtEJB.CapabilityMgmt;
import com.ibm.bcg.consoleEJB.controlNumber.ParticipantControlInfo;
import com.ibm.bcg.consoleEJB.controlNumber.controlNumberMgmtEJB.ControlNumberMgmt;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileInfo;
import com.ibm.bcg.consoleEJB.faMap.FAMapInfo;
import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrDetailInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrOption;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB.RoutingObjectMgmt;
import com.ibm.bcg.shared.ClientInfo;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Imports migration data into the target system. Existing items are matched by name or login name,
 * and exported ids are replaced by the target ids. overwrite decides whether existing capabilities
 * are replaced. Failures are collected in exceptionMessages per section.
 */
public class BCGImportUtil extends BCGMigrationUtil {
    private boolean overwrite;

    private HashMap partnerHashMap;

    private HashMap partnerHashMapById;

    private HashMap controlNumberHashMap;

    private HashMap roRefIdByNameHashMap;

    private HashMap existingValMapHashMap = null;

    private HashMap existingFAMapHashMap = null;

    private HashMap existingEnvProfilesHashMap = null;

    private HashMap existingRoutingAttrHashMap;

    private HashMap exceptionMessages = new HashMap();

    /**
     * Returns null when the id map is not loaded or holds no partner for partnerId.
     */
    private String getParterLoginNameForID(Integer partnerId) {
        if ((partnerHashMapById == null) || ((PartnerInfo) partnerHashMapById
                .get(partnerId) == null)) {
            return null;
        } else {
            return ((PartnerInfo) partnerHashMapById.get(partnerId))
                    .getPartnerLogin();
        }
    }

    /**
     * Merges imported control numbers into the existing ones by partner login name. A matched
     * record is updated with the stored ids. An unmatched record is updated only if its partner is
     * in partnerHashMap, and otherwise is logged and skipped. A null or empty list returns before
     * controlNumberHashMap is rebuilt.
     */
    private void processControllNbrList(ClientInfo clientInfo,
            List p_controllNbrList) {
        if (p_controllNbrList == null || p_controllNbrList.isEmpty())
            return;

        try {
            Iterator iter = null;
            ControlNumberMgmt controlNbrMgmt = supplier
                    .getControlNumberMgmtInstance();

            List controlNbrList = controlNbrMgmt
                    .findAllParticipantControlNumbers(clientInfo);

            controlNumberHashMap = new HashMap();
            iter = controlNbrList.iterator();
            while (iter != null && iter.hasNext()) {
                ParticipantControlInfo controlNbrInfo = (ParticipantControlInfo) iter
                        .next();
                controlNbrInfo
                        .setPartnerLoginName(getParterLoginNameForID(controlNbrInfo
                                .getParticipantId()));
                // Entries are keyed by partner login name. All entries whose participant id has no
                // partner in partnerHashMapById share the null key, and only the last of them is
                // kept.
                controlNumberHashMap.put(controlNbrInfo.getPartnerLoginName(),
                        controlNbrInfo);
            }

            iter = p_controllNbrList.iterator();
            while (iter != null && iter.hasNext()) {
                ParticipantControlInfo p_info = (ParticipantControlInfo) iter
                        .next();
                ParticipantControlInfo r_info = (ParticipantControlInfo) controlNumberHashMap
                        .get(p_info.getPartnerLoginName());
                if (r_info == null) {
                    PartnerInfo partnerInfo = (partnerHashMap == null) ? null
                            : (PartnerInfo) partnerHashMap.get(p_info
                                    .getPartnerLoginName());
                    if (partnerInfo != null) {
                        // The exported participant id is replaced with the partner id known under
                        // this login name.
                        p_info.setParticipantId(partnerInfo.getPartnerId());
                        controlNbrMgmt.updateParticipantControlInfo(clientInfo,
                                p_info);
                    } else {
                        log(0, "Error: "
                                + "No partner exists with partnerName="
                                + p_info.getPartnerLoginName());
                    }
                } else {
                    p_info.setParticipantId(r_info.getParticipantId());
                    // The update carries the stored record's participant id and timestamp rather
                    // than the exported ones.
                    p_info.setTimeStamp(r_info.getTimeStamp());
                    controlNbrMgmt.updateParticipantControlInfo(clientInfo,
                            p_info);
                }
            }
            log(1, "processControlNbrList done.");
        } catch (Exception e) {
            // An exception stops the rest of the list. Updates already made stay in place, and the
            // error is kept under "controlNumber".
            exceptionMessages.put("controlNumber", e);
            log(0, "Exception: " + "Exception in processControlNbrList: "
                    + e);
            log(e);
        }
    }

    /**
     * Adds or updates capabilities for imported partners and then writes their attribute values.
     * This requires partnerHashMap and roRefIdByNameHashMap to be filled. Attribute values that
     * refer to guideline maps, FA maps or envelope profiles also need the matching existing-item
     * maps.
     */
    private void processCapabilityList(ClientInfo clientInfo,
            List p_capabilityList) {
        if (p_capabilityList == null || p_capabilityList.size() == 0)
            return;

        log(2, "processCapabilityList start");
        try {
            CapabilityMgmt capabilityMgmt = supplier
                    .getCapabilityMgmtInstance();
            supplier.getPartnerMgmtInstance();
            RoutingObjectMgmt roMgmt = supplier.getRoutingObjectMgmtInstance();

            // Capabilities are looked up per imported partner, so without partners nothing can be
            // matched or created.
            if (partnerHashMap == null || partnerHashMap.isEmpty()) {
                log(0, "ERROR: "
                        + "Cannot import Capabilities because no Partners were imported.");
                return;
            }

            // get the existing Capabilities For the imported Partners
            HashMap existingCapabilityHashMap = new HashMap();
            Iterator partnerIterator = (partnerHashMap == null) ? null
                    : partnerHashMap.values().iterator();
            while (partnerIterator != null && partnerIterator.hasNext()) {
                PartnerInfo partnerInfo = (PartnerInfo) partnerIterator.next();
                List existingCapabilityList = capabilityMgmt.findCapabilities(
                        clientInfo, partnerInfo.getPartnerId());

                for (int i = 0; existingCapabilityList != null
                        && i < existingCapabilityList.size(); i++) {
                    CapabilityInfo capInfo = (CapabilityInfo) existingCapabilityList
                            .get(i);
                    capInfo.setPartnerLoginName(partnerInfo.getPartnerLogin());
                    // The key is the login name followed by the routing object ref id, e.g.
                    // "partnerA" + 7 gives "partnerA7". The lookup below must build the key the
                    // same way.
                    existingCapabilityHashMap.put(capInfo.getPartnerLoginName()
                            + capInfo.getRoutingObjRefId(), capInfo);
                }
            }

            // get the existing routing attributes for write with updated ids
            loadRoutingAttrHashMap();

            // we are set up with lookup maps for the environment overwrites
            // so let's start writing stuff
            Iterator p_capabilityListIter = p_capabilityList.iterator();
            while (p_capabilityListIter.hasNext()) {
                CapabilityInfo p_capInfo = (CapabilityInfo) p_capabilityListIter
                        .next();
                // Exported ref ids are replaced by the target ids found by routing ref name. An
                // unknown name yields null, so the key below ends in "null".
                p_capInfo.setRoutingObjRefId((Integer) roRefIdByNameHashMap
                        .get(p_capInfo.getRoutingRefName()));

                CapabilityInfo existingCapability = (CapabilityInfo) existingCapabilityHashMap
                        .get(p_capInfo.getPartnerLoginName()
                                + p_capInfo.getRoutingObjRefId());
                // overwrite only matters when the capability already exists. New capabilities are
                // always added.
                if (existingCapability == null || overwrite) {
                    PartnerInfo partnerInfo = (partnerHashMap == null) ? null
                            : (PartnerInfo) partnerHashMap.get(p_capInfo
                                    .getPartnerLoginName());
                    p_capInfo
                            .setPartnerId((partnerInfo != null) ? partnerInfo
                                    .getPartnerId() : null);

                    // addCapability returns the stored record, whose id is copied back onto the
                    // imported entry.
                    if (partnerInfo != null && existingCapability == null) {
                        CapabilityInfo newInfo = capabilityMgmt.addCapability(
                                clientInfo, p_capInfo);
                        p_capInfo
                                .setCapabilityId(newInfo.getCapabilityId());
                        log(2, "created Capability "
                                + p_capInfo.getRoutingRefName() + " for partner "
                                + p_capInfo.getPartnerLoginName());
                    } else if (partnerInfo != null) {
                        p_capInfo.setCapabilityId(existingCapability
                                .getCapabilityId());
                        capabilityMgmt.updateCapability(clientInfo, p_capInfo);
                        log(2, "updated Capability "
                                + p_capInfo.getRoutingRefName() + " for partner "
                                + p_capInfo.getPartnerLoginName());
                    } else {
                        log(0, "partner(Login Name ="
                                + p_capInfo.getPartnerLoginName()
                                + ") does not exist");
                    }

                    // write the Attributes
                    if (p_capInfo.getRoAttrValueList() != null) {
                        Iterator p_roAttrIter = p_capInfo.getRoAttrValueList()
                                .iterator();
                        while (p_roAttrIter.hasNext()) {
                            ROAttrValueInfo p_attrValueInfo = ((ROAttrInfo) p_roAttrIter
                                    .next()).getROAttrValueInfo();
                            // existing attribute ids won't match, set new one
                            ROAttrDetailInfo existingAttrDetailInfo = (ROAttrDetailInfo) existingRoutingAttrHashMap
                                    .get(p_attrValueInfo.getRoutingAttrName());
                            p_attrValueInfo
                                    .setRoutingAttrId(existingAttrDetailInfo
                                            .getRoutingAttrId());
                            p_attrValueInfo.setRoutingObjRefId(p_capInfo
                                    .getRoutingObjRefId());
                            p_attrValueInfo.setPartnerId(p_capInfo
                                    .getPartnerId());
                            // the value holds the option key;
                            // set the matching option id instead
                            if (p_attrValueInfo.getSelectedOptionId() != null
                                    && p_attrValueInfo.getSelectedOptionId()
                                            .intValue() > 0) {
                                List roAttrOptions = roMgmt
                                        .findROAttrOptions(clientInfo,
                                                p_attrValueInfo
                                                        .getRoutingAttrId());
                                for (int optCounter = 0; optCounter < roAttrOptions
                                        .size(); optCounter++) {
                                    ROAttrOption attrOption = (ROAttrOption) roAttrOptions
                                            .get(optCounter);
                                    if (attrOption
                                            .getAttrValueKey()
                                            .equals(
                                                    p_attrValueInfo.getValue())) {
                                        p_attrValueInfo
                                                .setSelectedOptionId(attrOption
                                                        .getAttrOptId());
                                        p_attrValueInfo.setValue("");
                                        break;
                                    }
                                }
                            }
                            if (p_attrValueInfo.getGuidelineMapId() != null
                                    && p_attrValueInfo.getGuidelineMapId()
                                            .intValue() > 0) {
                                MapInfo valMap = null;
                                // Guideline map keys contain BCGExportUtil.SEPERATOR, so a bare
                                // value gets one appended to match: "X" is looked up as "X" +
                                // SEPERATOR. A value that already has one is used as is.
                                if (p_attrValueInfo.getValue().indexOf(
                                        BCGExportUtil.SEPERATOR) == -1) {
                                    valMap = (MapInfo) existingValMapHashMap
                                            .get(p_attrValueInfo.getValue()
                                                    + BCGExportUtil.SEPERATOR);
                                } else {
                                    valMap = (MapInfo) existingValMapHashMap
                                            .get(p_attrValueInfo.getValue());
                                }
                                p_attrValueInfo.setGuidelineMapId(new Integer(
                                        valMap.getId()));
                                p_attrValueInfo.setValue("");
                            }
                            if (p_attrValueInfo.getFaMapId() != null
                                    && p_attrValueInfo.getFaMapId().intValue() > 0) {
                                FAMapInfo faMap = (FAMapInfo) existingFAMapHashMap
                                        .get(p_attrValueInfo.getValue());
                                p_attrValueInfo.setFaMapId(faMap.getMapId());
                                p_attrValueInfo.setValue("");
                            }
                            if (p_attrValueInfo.getEnvelopeProfileId() != null
                                    && p_attrValueInfo.getEnvelopeProfileId()
                                            .intValue() > 0) {
                                EnvelopeProfileInfo profile = (EnvelopeProfileInfo) existingEnvProfilesHashMap
                                        .get(p_attrValueInfo.getValue());
                                p_attrValueInfo.setEnvelopeProfileId(profile
                                        .getEnvelopeProfileId());
                                p_attrValueInfo.setValue("");
                            }

                            // The prior value is deleted first so the add below does not land next
                            // to an old value. A failed delete is ignored because there may be no
                            // prior value.
                            try {
                                // delete prior value, if any
                                roMgmt.deleteRoutingAttrValue(clientInfo,
                                        p_attrValueInfo.getRoutingAttrId(),
                                        p_attrValueInfo.getRoutingObjRefId(),
                                        p_capInfo.getPartnerId(), null);
                            } catch (Exception e) {
                                // value delete error OK
                            }
                            roMgmt.addRoutingProfileAttributeValue(clientInfo,
                                    p_attrValueInfo);

                            // For option, map and profile attributes the logged value is empty,
                            // because it was cleared above.
                            log(3,
                                    "Capability Attribute Value written:"
                                            + p_attrValueInfo
                                                    .getRoutingAttrName() + "="
                                            + p_attrValueInfo.getValue());
                        }
                    }
                } else {
                    // Skipped entries still take the existing capability id, so every processed
                    // entry ends up with a target id.
                    p_capInfo
                            .setCapabilityId(existingCapability.getCapabilityId());
                    log(2,
                            "Capability exists and will not be overwritten "
                                    + "because user opted not to overwrite"
                                    + ". Capabilty: "
                                    + p_capInfo.getRoutingRefName()
                                    + " for partner: "
                                    + p_capInfo.getPartnerLoginName());
                }
            }
            log(2, "processCapabilityList done.");
        } catch (Exception e) {
            // An exception stops the rest of the list. Capabilities and values written so far stay
            // in place, and the error is kept under "capability".
            exceptionMessages.put("capability", e);
            log(0, "Exception: " + "Exception in processCapabilityList: "
                    + e);
            log(e);
        }
    }

}
