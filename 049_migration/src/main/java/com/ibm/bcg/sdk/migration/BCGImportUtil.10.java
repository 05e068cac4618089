package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.consoleEJB.alertDef.EventAlertDef;
import com.ibm.bcg.consoleEJB.alertDef.alertDefMgmtEJB.AlertDefMgmt;
import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.capability.capabilityMgmtEJB.CapabilityMgmt;
import com.ibm.bcg.consoleEJB.channel.ChannelInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileInfo;
import com.ibm.bcg.consoleEJB.faMap.FAMapInfo;
import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrDetailInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrOption;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB.RoutingObjectMgmt;
import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.shared.ClientInfo;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BCGImportUtil extends BCGMigrationUtil {
    private HashMap exceptionMessages = new HashMap();
    private HashMap partnerHashMap;
    private HashMap conProfileHashMap;
    private HashMap gatewayHashMap;
    private HashMap existingValMapHashMap = null;
    private HashMap existingFAMapHashMap = null;
    private HashMap existingEnvProfilesHashMap = null;
    private HashMap existingRoutingAttrHashMap;
    /**
     * Starts empty rather than null, so alert import matches no contacts unless this list is
     * filled first.
     */
    private List existingContactsList = new Vector();

    /**
     * Decides whether an existing item with the same name is updated or left untouched.
     */
    private boolean overwrite;
    private HashMap roRefNameByIdHashMap;
    private HashMap roRefIdByNameHashMap;
    private HashMap workflowIdByNameHashMap;

    /**
     * Imports event alert definistion into the local database.
     *
     * @param clientInfo    client identification information.
     * @param migrationInfo an object containing the parsed configuration information.
     */
    private void processEventAlertList(ClientInfo clientInfo, BCGMigrationInfo migrationInfo) {
        List p_alertList = migrationInfo.getEventAlertList();
        // An absent or empty alert list returns before any management instance is obtained.
        if (p_alertList == null || p_alertList.size() == 0) {
            return;
        } else {
            log(1, "processEventAlertList start");
        }

        try {
            AlertDefMgmt alertMgmt = this.supplier.getAlertDefMgmtInstance();

            HashMap existingAlertHashMap = new HashMap();
            List existingAlertList = alertMgmt.findAlerts(clientInfo, null, null, new Integer(1));
            Iterator alertIter = (existingAlertList != null) ? existingAlertList.iterator() : null;

            while (alertIter != null && alertIter.hasNext()) {
                EventAlertDef ex_alertInfo = (EventAlertDef) alertIter.next();
                // Existing alerts may come back without notification details. These are loaded
                // here so the overwrite branch can compare subscribers and reuse the
                // notification's ID and timestamp.
                if (ex_alertInfo.getAlertNotification() == null) {
                    ex_alertInfo.setAlertNotification(
                            alertMgmt.findAlertNotification(clientInfo, ex_alertInfo.getAlertDefId()));
                    ex_alertInfo.getAlertNotification().setSubscriberList(
                            alertMgmt.findAlertSubscribers(clientInfo, ex_alertInfo.getAlertDefId()));
                }
                // Alerts are matched by name. If two existing alerts share a name, the later one
                // wins.
                existingAlertHashMap.put(ex_alertInfo.getAlertName(), ex_alertInfo);
            }

            Iterator p_alertIter = (p_alertList != null) ? p_alertList.iterator() : null;

            while (p_alertIter != null && p_alertIter.hasNext()) {
                EventAlertDef p_alertInfo = (EventAlertDef) p_alertIter.next();

                // Look up the partner ID of the owner and the trigger partner of the alert
                String ownerPartnerName = p_alertInfo.getAlertOwnerPartnerName();
                String trPartnerName = p_alertInfo.getTriggerPartnerName();

                PartnerInfo ownerPartnerInfo = (partnerHashMap != null) ?
                                               (PartnerInfo) partnerHashMap.get(ownerPartnerName) : null;
                PartnerInfo trPartnerInfo = (partnerHashMap != null) ?
                                            (PartnerInfo) partnerHashMap.get(trPartnerName) : null;

                // Both the owner and the trigger partner must have been imported. If either is
                // missing, the alert is skipped and the rest are still processed.
                if (ownerPartnerInfo == null) {
                    log(0,
                        "ERROR: Alert configuration import is dependent on Partner import. This cannot be imported because the following partner was not imported: " +
                        ownerPartnerName);
                    continue;
                }

                if (trPartnerInfo == null) {
                    log(0,
                        "ERROR: Alert configuration import is dependent on Partner import. This cannot be imported because the following partner was not imported: " +
                        trPartnerName);
                    continue;
                }

                Integer ownerPartnerId = ownerPartnerInfo.getPartnerId();
                Integer trPartnerId = trPartnerInfo.getPartnerId();

                p_alertInfo.setAlertOwnerPartnerId(ownerPartnerId);
                p_alertInfo.setTriggerPartnerId(trPartnerId);

                // The exported subscribers are swapped for the matching contact objects already on
                // the target system, so the alert refers to target-side contacts. Contacts with no
                // match are dropped and only logged. A contact that matches several target entries
                // is added once per match.
                List newContactList = new Vector();
                List contactList = p_alertInfo.getAlertNotification().getSubscriberList();
                Iterator contactIter = (contactList != null) ? contactList.iterator() : null;
                boolean contactAddedFlag = false;
                while (contactIter != null && contactIter.hasNext()) {
                    ContactInfo contactInfo = (ContactInfo) contactIter.next();
                    contactAddedFlag = false;
                    Iterator contactIter2 = (existingContactsList != null) ? existingContactsList.iterator() : null;
                    while (contactIter2 != null && contactIter2.hasNext()) {
                        ContactInfo contactInfo2 = (ContactInfo) contactIter2.next();
                        if (contactInfo.compareTo(contactInfo2, true) == 0) {
                            newContactList.add(contactInfo2);
                            log(5, "Contact info found in the exported list =" + contactInfo2);
                            contactAddedFlag = true;
                        }
                    }

                    if (existingContactsList == null) {
                        log(0,
                            "contacts not found on the target system existingContactsList=: " + "NULL");
                    } else if (contactIter2 == null) {
                        log(0,
                            "Contacts not found on the target system," +
                            "contact size=" + existingContactsList.size() +
                            " And iterator null");
                    }
                    if (!contactAddedFlag) {
                        log(0,
                            "Contact not found on the target system : " + (contactInfo != null ? contactInfo.toString() : "NULL"));
                    }
                }

                // These log lines report per alert when its exported subscriber list is missing.
                // The alert is still created or updated with an empty subscriber list.
                if (contactList == null) {
                    log(0, "Contacts not found for the Alert=" + p_alertInfo.getAlertName() + ": " +
                        "NULL");
                } else if (contactIter == null) {
                    log(0, "Contacts not found for the Alert=" + p_alertInfo.getAlertName() +
                        "contact size=" + p_alertInfo.getAlertNotification().getSubscriberList().size() +
                        " And iterator null");
                }

                p_alertInfo.getAlertNotification().setSubscriberList(newContactList);

                if (!existingAlertHashMap.containsKey(p_alertInfo.getAlertName())) {
                    p_alertInfo = alertMgmt.createEventAlert(clientInfo, p_alertInfo);
                    log(2,
                        "Created the Event alert, Alert Name=" + p_alertInfo.getAlertName());
                } else {
                    if (overwrite) {
                        EventAlertDef ex_alertInfo =
                            (EventAlertDef)existingAlertHashMap.get(p_alertInfo.getAlertName());
                        // Copying the existing alert's ID and timestamp onto the imported alert is
                        // what makes updateEventAlert act on the target's record rather than on
                        // the exported IDs.
                        p_alertInfo.setTimeStamp(ex_alertInfo.getTimeStamp());
                        p_alertInfo.setAlertDefId(ex_alertInfo.getAlertDefId());
                        if (ex_alertInfo.getAlertNotification() != null) {
                            p_alertInfo.getAlertNotification().setAlertDefId(
                                    ex_alertInfo.getAlertNotification().getAlertDefId());
                            p_alertInfo.getAlertNotification().setTimeStamp(
                                    ex_alertInfo.getAlertNotification().getTimeStamp());
                        }
                        List ex_contactList = ex_alertInfo.getAlertNotification().getSubscriberList();
                        List pr_contactList = p_alertInfo.getAlertNotification().getSubscriberList();

                        Iterator ex_contactListIter = (ex_contactList != null) ? ex_contactList.iterator() : null;

                        if (ex_contactList == null) {
                            log(2, "No existing contacts for alert source =" +
                                p_alertInfo.getAlertName() + " target alert=" +
                                ex_alertInfo.getAlertName());
                        }

                        // This removes from the imported subscriber list every contact the
                        // existing alert already has. The update then carries only contacts that
                        // are not yet subscribed. If either list is null, nothing is removed.
                        while (ex_contactListIter != null &&
                               pr_contactList != null && ex_contactListIter.hasNext()) {
                            ContactInfo ex_contactInfo = (ContactInfo) ex_contactListIter.next();
                            Iterator pr_contactListIter = (pr_contactList != null) ? pr_contactList.iterator() : null;
                            while (pr_contactListIter != null && pr_contactListIter.hasNext()) {
                                ContactInfo pr_contactInfo = (ContactInfo) pr_contactListIter.next();
                                if (ex_contactInfo.compareTo(pr_contactInfo, true) == 0) {
                                    // Remove through the iterator so the ongoing iteration stays valid
                                    pr_contactListIter.remove();
                                    log(2,
                                        "Existing alert(" + p_alertInfo.getAlertName() +
                                        ") already having the contact=" +
                                        pr_contactInfo.toString());
                                } else {
                                    log(2, "Existing alert(" + p_alertInfo.getAlertName() +
                                        ") not having the contact=" +
                                        pr_contactInfo.toString());
                                }
                            }
                        }
                        if (pr_contactList != null) {
                            p_alertInfo.getAlertNotification().setSubscriberList(pr_contactList);
                        }
                        p_alertInfo = alertMgmt.updateEventAlert(clientInfo, p_alertInfo);
                        log(2, "Updated the Event alert, Alert Name=" + p_alertInfo.getAlertName());
                    } else {
                        log(2,
                            "Existing Alert configuration not updated because user opted not to overwrite. Alert Name: " +
                            p_alertInfo.getAlertName());
                    }
                }
            }
        } catch (Exception e) {
            // Every failure in this method is stored under the same "connection" key, so a later
            // failure replaces an earlier one. The first exception also abandons all alerts not
            // yet processed.
            exceptionMessages.put("connection", e);
            log(0, "Exception: Exception in processEventAlertList: " + e);
            this.log(e);
        }
    }

    /**
     * Resolves the routing attribute values of a channel against the target
     * environment (attribute, routing object, option, map and envelope profile
     * IDs) and writes them, optionally deleting existing values first.
     *
     * @param p_channelInfo       the channel the values belong to.
     * @param p_roAttrList        a list of ROAttrInfo objects.
     * @param partnerId           the partner ID to set on each value.
     * @param destTypeId          the destination type ID to set on each value.
     * @param deleteExistingFlag  whether existing values are deleted before writing.
     */
    private void updateChannelROAttrValues(
            ChannelInfo p_channelInfo, List p_roAttrList, Integer partnerId, Integer destTypeId, boolean deleteExistingFlag) {
        try {
            if (p_roAttrList != null) {
                RoutingObjectMgmt roMgmt =
                        this.supplier.getRoutingObjectMgmtInstance();
                Iterator p_roAttrIter = p_roAttrList.iterator();
                while (p_roAttrIter.hasNext()) {
                    ROAttrInfo rAttrInfo = (ROAttrInfo)p_roAttrIter.next();
                    ROAttrValueInfo p_attrValueInfo = rAttrInfo.getROAttrValueInfo();

                    // existingRoutingAttrHashMap and roRefIdByNameHashMap must be filled before
                    // this runs. An attribute name missing from the map ends in an exception that
                    // stops all remaining attributes.
                    ROAttrDetailInfo existingAttrDetailInfo =
                        (ROAttrDetailInfo) (existingRoutingAttrHashMap.get(
                                p_attrValueInfo.getRoutingAttrName()));
                    p_attrValueInfo.setRoutingAttrId(
                            existingAttrDetailInfo.getRoutingAttrId());

                    p_attrValueInfo.setRoutingObjRefId(
                            (Integer)(roRefIdByNameHashMap.get(p_attrValueInfo.getRoutingRefName())));

                    // A positive option ID means the value holds the option key rather than the
                    // target's option ID. The key is swapped for the target option ID and the
                    // value is cleared. If no option key matches, both the value and the exported
                    // option ID stay as they are.
                    if (p_attrValueInfo.getSelectedOptionId() != null &&
                        p_attrValueInfo.getSelectedOptionId().intValue() > 0) {
                        List roAttrOptions =
                            roMgmt.findROAttrOptions(this.clientInfo,
                                                     p_attrValueInfo.getRoutingAttrId());


                        for (int optCounter = 0; optCounter < roAttrOptions.size(); optCounter++) {
                            ROAttrOption attrOption =
                                (ROAttrOption)roAttrOptions.get(optCounter);
                            if (attrOption.getAttrValueKey().equals(p_attrValueInfo.getValue())) {
                                p_attrValueInfo.setSelectedOptionId(attrOption.getAttrOptId());
                                p_attrValueInfo.setValue("");
                                break;
                            }
                        }
                    }

                    if (p_attrValueInfo.getGuidelineMapId() != null &&
                        p_attrValueInfo.getGuidelineMapId().intValue() > 0) {
                        MapInfo valMap;
                        // Keys in existingValMapHashMap contain BCGExportUtil.SEPERATOR. A value
                        // without it gets the separator appended, so a value "X" is looked up as
                        // "X" + SEPERATOR.
                        if (p_attrValueInfo.getValue().indexOf(BCGExportUtil.SEPERATOR) == -1) {
                            valMap = (MapInfo) existingValMapHashMap.get(p_attrValueInfo.getValue() + BCGExportUtil.SEPERATOR);
                        } else {
                            valMap = (MapInfo) existingValMapHashMap.get(p_attrValueInfo.getValue());
                        }
                        p_attrValueInfo.setGuidelineMapId(new Integer(valMap.getId()));
                        p_attrValueInfo.setValue("");

                    }
                    // The FA map and envelope profile branches follow the same rule: a positive ID
                    // marks the value as a name, which is resolved through the preloaded map and
                    // then cleared. The value is cleared in each resolved case, so the log line
                    // below prints an empty value for those entries.
                    if (p_attrValueInfo.getFaMapId() != null &&
                        p_attrValueInfo.getFaMapId().intValue() > 0) {
                        FAMapInfo faMap =
                            (FAMapInfo) (existingFAMapHashMap.get(p_attrValueInfo.getValue()));
                        p_attrValueInfo.setFaMapId(faMap.getMapId());
                        p_attrValueInfo.setValue("");
                    }

                    if (p_attrValueInfo.getEnvelopeProfileId() != null &&
                        p_attrValueInfo.getEnvelopeProfileId().intValue() > 0) {
                        EnvelopeProfileInfo profile =
                            (EnvelopeProfileInfo) (existingEnvProfilesHashMap.get(p_attrValueInfo.getValue()));
                        p_attrValueInfo.setEnvelopeProfileId(profile.getEnvelopeProfileId());
                        p_attrValueInfo.setValue("");
                    }

                    p_attrValueInfo.setPartnerId(partnerId);
                    p_attrValueInfo.setChannelId(p_channelInfo.getChannelId());
                    p_attrValueInfo.setDestTypeId(destTypeId);
                    // A failed delete is ignored, so the add below still runs, for example when
                    // there was no earlier value to delete.
                    try {
                        if (deleteExistingFlag) {
                            roMgmt.deleteRoutingAttrValue(clientInfo, p_attrValueInfo.getRoutingAttrId(), p_attrValueInfo.getRoutingObjRefId(), p_attrValueInfo.getPartnerId(), p_attrValueInfo.getChannelId());
                        }
                    } catch (Exception e) {};
                    roMgmt.addRoutingProfileAttributeValue(clientInfo, p_attrValueInfo);
                    log(3, "Connection Attribute Value written:" + p_attrValueInfo.getRoutingAttrName()+"="+p_attrValueInfo.getValue());
                }
            }
        } catch (Exception e) {
            // Any failure stops the remaining attributes. It is recorded under the single
            // "ChannelROAttr" key, which a later failure overwrites.
            exceptionMessages.put("ChannelROAttr", e);
            log(0, "Exception: Exception in updateChannelROAttrValues: " + e);
            this.log(e);
        }
    }

    /**
     * Given a partner login name and a gateway name this method retrieves
     * the corresponding gateway ID.
     *
     * @param partnerName  the partner's login name
     * @param gatewayName  the gateway's name
     * @return the identified gateway, if any.
     */
    private Integer findGatewayId(
                                  String partnerName, String gatewayName) {
        // The key is the partner name and the gateway name joined with no separator. It must be
        // built the same way wherever gatewayHashMap is filled.
        GatewayInfo info = (gatewayHashMap != null) ?
                           (GatewayInfo) gatewayHashMap.get(partnerName + gatewayName) : null;
        return (info != null) ? info.getGatewayId() : null;
    }

    /**
     * Given a name for a capability, a partner login name, and a list of
     * available capability items this method returns the unique ID of the referenced
     * capability.
     *
     * @param capabilityKey      the name of the capability to look for
     * @param partnerName        the partner's login name
     * @param capabilityList     a list of CapabilityInfo objects
     * @return the identified partner capability, if any.
     */
    private Integer findCapabilityIdByNames(
                                            String capabilityKey, String partnerName, List capabilityList) {
        if (capabilityKey == null || partnerName == null || capabilityList == null) {
            return null;
        }
        Iterator iter = capabilityList.iterator();
        // The first capability matching both the routing reference name and the partner login name
        // wins. The lookup is a linear scan.
        while (iter.hasNext()) {
            CapabilityInfo info = (CapabilityInfo)iter.next();
            if (info.getRoutingRefName().equals(capabilityKey) &&
                info.getPartnerLoginName().equals(partnerName)) {
                return info.getCapabilityId();
            }
        }
        return null;
    }

    /**
     * Given a name for a transformation map and a list of
     * available transform map items this method returns the unique ID of the referenced
     * map.
     *
     * @param transformationMapName  the name of the transformation map
     * @param transformationMapList  list of available TransformMapInfo objects
     * @return the identified transformation map, if any.
     */
    private Integer findTransformMapIdByName(
                                             String transformationMapName, List transformationMapList) {
        if (transformationMapName == null || transformationMapList == null) {
            return null;
        }
        Iterator iter = transformationMapList.iterator();
        while (iter.hasNext()) {
            TransformMapInfo info = (TransformMapInfo)iter.next();
            // Maps are matched on their file name, and the first match wins.
            if (info.getTransformMapFilename().equals(transformationMapName)) {
                return info.getTransformMapId();
            }
        }
        return null;
    }

    /**
     * Converts a name for a workflow template into the workflow template ID
     * (which can have different values on different machines) so it can be
     * used as a reference.
     * @param workflowName the name of the workflow template.
     * @return the workflow template ID associated with the name.
     */
    private Integer findWorkflowIdByName(String workflowName) {
        if (workflowName == null) {
            return null;
        }
        // workflowIdByNameHashMap must already be filled. An unknown name returns null.
        return (Integer)workflowIdByNameHashMap.get(workflowName);
    }

    /**
     * Given a unique connection ID (connection profiles can have different
     * unique IDs on different machines) this method returns the profile name
     * which can be more safely used as a reference.
     *
     * @param profileId  the unique ID number for the connection profile.
     * @return a string containing the connection profile name.
     */
    private String findConProfileNameById(Integer profileId) {
        if (conProfileHashMap == null || profileId == null) {
            return null;
        }
        int id = profileId.intValue();
        // The values are scanned and compared by profile ID, not looked up by key. The first
        // profile with the ID wins, and an unknown ID returns null.
        Iterator iter = conProfileHashMap.values().iterator();
        while (iter.hasNext()) {
            ConnectionProfileInfo info = (ConnectionProfileInfo)iter.next();
            if (info.getProfileId() == id) {
                return info.getProfileName();
            }
        }
        return null;
    }

    /**
     * Given a unique capability ID the hashmap of typical referenced items
     * is searched for the matching capability returning the capability
     * name for safer reference on other machines.
     *
     * @param clientInfo ObjectEJB client identification information
     * @param capabilityId the unique capability ID
     * @exception Exception
     * @return a string containing the capability name
     */
    private String findCapabilityRORefName(ClientInfo clientInfo,
                                           Integer capabilityId) throws Exception {

        CapabilityMgmt capMgmt = this.supplier.getCapabilityMgmtInstance();
        this.supplier.getRoutingObjectMgmtInstance();
        CapabilityInfo capability =
            capMgmt.findCapability(clientInfo, capabilityId);
        // The capability's routing object reference ID is turned into its name through
        // roRefNameByIdHashMap. That map is filled by loadRoutingObjectRefNameIdHashMaps.
        return (String)(roRefNameByIdHashMap.get(capability.getRoutingObjRefId()));
    }

    /**
     * Builds the two-way lookup between routing object names and IDs. The name-to-ID map is used
     * by updateChannelROAttrValues and the ID-to-name map by findCapabilityRORefName, so this must
     * run before either of them.
     */
    private void loadRoutingObjectRefNameIdHashMaps() throws Exception {
        log(4,"Loading RoutingObject Ref Id and Name hashmaps.");

        RoutingObjectMgmt roMgmt = this.supplier.getRoutingObjectMgmtInstance();
        // Get list of all RO ref names
        List roRefList = roMgmt.getAllRoutingObjectRefNames(this.clientInfo);

        // Capacity size + 1 with load factor 1 lets all entries fit without a resize. For example,
        // 10 refs give an initial capacity of 11, which HashMap rounds to 16 buckets with a
        // threshold of 16. If a name or ID repeats, the later entry wins in that map.
        roRefIdByNameHashMap =
                new HashMap((roRefList.size() + 1), 1);
        roRefNameByIdHashMap =
                new HashMap((roRefList.size() + 1), 1);

        for (int i = 0; i < roRefList.size(); i++) {
            RoutingObjectRefInfo refInfo = (RoutingObjectRefInfo)
                                           roRefList.get(i);
            roRefIdByNameHashMap.put(refInfo.getRoutingObjName(),
                                     refInfo.getRoutingObjRefId());
            roRefNameByIdHashMap.put(refInfo.getRoutingObjRefId(),
                                     refInfo.getRoutingObjName());
        }

        log(4,"Done loading RoutingObject Ref Id and Name hashmaps.");
    }

}
