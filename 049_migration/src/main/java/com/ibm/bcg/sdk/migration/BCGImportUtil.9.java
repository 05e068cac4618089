package com.ibm.bcg.sdk.migration;
import com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelGatewayInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelInfo;
import com.ibm.bcg.consoleEJB.channel.channelMgmtEJB.ChannelMgmt;
import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.connectionProfileMgmtEJB.ConnectionProfileMgmt;
import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.shared.ClientInfo;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Import side of migration. processConnectionList reads the partner, destination type, connection
 * profile and routing attribute maps, so those imports must run first.
 */
public class BCGImportUtil extends BCGMigrationUtil {
    /**
     * Exceptions by import step name, for example "connection".
     */
    private HashMap exceptionMessages = new HashMap();

    private HashMap destinationTypeHashMap;
    private HashMap partnerHashMap;
    // profile name -> ConnectionProfileInfo
    private HashMap conProfileHashMap;

    /**
     * Null until capability import has run. Connection import checks this before doing anything.
     */
    private HashMap existingRoutingAttrHashMap;

    /**
     * When false, existing connections and existing certificate sets are left as they are. When
     * true, they are updated from the imported data.
     */
    private boolean overwrite;

    /**
     * Imports each exported connection into the production system. A connection whose partner
     * pair, capability keys and profile name match an existing one is updated only when overwrite
     * is set; otherwise a new connection is created with its gateways, routing attribute values
     * and certificate sets. Any exception ends the whole run, so connections after the failing one
     * are not processed.
     */
    private void processConnectionList(ClientInfo clientInfo,
            BCGMigrationInfo migrationInfo) {
        List p_connectionList = migrationInfo.getConnectionList();
        // Returns before the start log when there is nothing to import.
        if (p_connectionList == null || p_connectionList.size() == 0) {
            // there is no connection to import
            return;
        }

        log(1, "processConnectionList start");
        try {
            // A null routing attribute map means capability import has not run. The method returns
            // before touching any connection.
            if (this.existingRoutingAttrHashMap == null) {
                log(0,
                        "ERROR: Capability import must be completed before Connections can be imported.");
                return;
            }
            ConnectionProfileMgmt conProfileMgmt = this.supplier.getConnectionProfileMgmtInstance();
            ChannelMgmt channelMgmt = this.supplier.getChannelMgmtInstance();

            ChannelInfo p_channelInfo = null;
            ChannelInfo existingChannelInfo = null;
            Iterator p_connIter = p_connectionList.iterator();
            HashMap existingPartnerChannelsHashMap = new HashMap();
            while (p_connIter.hasNext()) {
                p_channelInfo = (ChannelInfo) p_connIter.next();
                String fromPartnerName = p_channelInfo.getFromPartnerName();
                String toPartnerName = p_channelInfo.getToPartnerName();

                // A null partner map is treated like a missing partner, so every connection is
                // skipped with an error.
                PartnerInfo fromPartnerInfo = (this.partnerHashMap != null ? (PartnerInfo) this.partnerHashMap.get(fromPartnerName)
                        : null);
                PartnerInfo toPartnerInfo = (this.partnerHashMap != null ? (PartnerInfo) this.partnerHashMap.get(toPartnerName)
                        : null);
                // A connection whose from or to partner was not imported is skipped. Nothing is
                // written for it.
                if (fromPartnerInfo == null) {
                    log(0,
                            "ERROR: Connection import is dependent on Partner import. The connection cannot be imported because the following partner was not imported: "
                                    + fromPartnerName);
                    continue;
                } else if (toPartnerInfo == null) {
                    log(0,
                            "ERROR: Connection import is dependent on Partner import. The connection cannot be imported because the following partner was not imported: "
                                    + toPartnerName);
                    continue;
                } else {
                    Integer fromPartnerId = fromPartnerInfo.getPartnerId();
                    Integer toPartnerId = toPartnerInfo.getPartnerId();

                    // The partner IDs must be set before findCreatedChannels below, which queries
                    // by these IDs rather than by name.
                    p_channelInfo.setFromPartnerId(fromPartnerId);
                    p_channelInfo.setToPartnerId(toPartnerId);
                }

                HashMap existingChannelHashMap = new HashMap();
                // retrieve existing connections for the same partner pair, from the source
                // partner.
                // this is to load existing connection data in order to:
                // 1. Avoid creating duplicate connection object
                // 2. Update existing routing attribute value data

                // if we have already access the DB for this partner pair, simply retrieve the
                // information from the hash.
                if (existingPartnerChannelsHashMap.get(fromPartnerName
                        + toPartnerName) == null) {
                    // retrieve existing connections in the production system.
                    List existingChannelList = channelMgmt.findCreatedChannels(
                            clientInfo, p_channelInfo.getFromPartnerId(),
                            p_channelInfo.getToPartnerId());
                    if (existingChannelList != null) {
                        Iterator existingChannelIter = existingChannelList.iterator();

                        while (existingChannelIter.hasNext()) {
                            existingChannelInfo = (ChannelInfo) existingChannelIter.next();
                            // Existing channels carry only capability IDs, so the IDs are turned
                            // back into keys here to compare them with the imported channel, which
                            // is identified by names.
                            existingChannelInfo.setFromCapabilityKey(this.findCapabilityRORefName(
                                    clientInfo,
                                    existingChannelInfo.getFromCapabilityId()));
                            existingChannelInfo.setToCapabilityKey(this.findCapabilityRORefName(
                                    clientInfo,
                                    existingChannelInfo.getToCapabilityId()));
                            // Existing channels with no profile get an empty profile name, so
                            // their key is just the two capability keys.
                            if (existingChannelInfo.getProfileId() != null)
                                existingChannelInfo.setProfileName(this.findConProfileNameById(existingChannelInfo.getProfileId()));
                            else
                                existingChannelInfo.setProfileName("");
                            // The match key is the from capability key, the to capability key and
                            // the profile name joined with no separator, for example "PkgA" +
                            // "PkgB" + "Prof1" gives "PkgAPkgBProf1". The imported channel is
                            // looked up with the same concatenation, so both sides must build it
                            // in this order.
                            existingChannelHashMap.put(
                                    existingChannelInfo.getFromCapabilityKey()
                                            + existingChannelInfo.getToCapabilityKey()
                                            + existingChannelInfo.getProfileName(),
                                    existingChannelInfo);
                        }
                        // The result is cached per partner pair so later connections between the
                        // same partners skip the query. The key joins the two names directly, for
                        // example "A" + "BC" gives "ABC". When the query returns null nothing is
                        // cached, and the next connection for that pair queries again.
                        existingPartnerChannelsHashMap.put(fromPartnerName
                                + toPartnerName, existingChannelHashMap);
                    }
                } else {
                    // A cache hit returns the same map built for an earlier connection of this
                    // pair. Channels created in this run are not added to it.
                    existingChannelHashMap = (HashMap) existingPartnerChannelsHashMap.get(fromPartnerName
                            + toPartnerName);
                }

                // check if the imported connection is already in the production system
                // attributes considered: from/to capability keys and profile name
                existingChannelInfo = (ChannelInfo) existingChannelHashMap.get(p_channelInfo.getFromCapabilityKey()
                        + p_channelInfo.getToCapabilityKey() + p_channelInfo.getProfileName());

                // No match means the connection is new and is created from the imported data.
                if (existingChannelInfo == null) {
                    // if the exported connection is not already part of production, create it.
                    // a). First plug capability and workflow and transformation ID
                    // workflow

                    p_channelInfo.setWorkFlowId(this.findWorkflowIdByName(p_channelInfo.getWorkflowName()));

                    // transformation map
                    p_channelInfo.setTransformMapId(this.findTransformMapIdByName(
                            p_channelInfo.getTransformationMapName(),
                            migrationInfo.getTransformationMapList()));

                    // The profile ID is set only for a non-blank name found in conProfileHashMap.
                    // Otherwise the imported info keeps whatever profile ID it already carried.
                    if (p_channelInfo.getProfileName() != null
                            && !(p_channelInfo.getProfileName().trim().equals(""))) {
                        ConnectionProfileInfo connProfileInfo = (ConnectionProfileInfo) this.conProfileHashMap.get(p_channelInfo.getProfileName());
                        if (connProfileInfo != null)
                            p_channelInfo.setProfileId(new Integer(connProfileInfo.getProfileId()));
                    }

                    // capabilities
                    p_channelInfo.setFromCapabilityId(this.findCapabilityIdByNames(
                            p_channelInfo.getFromCapabilityKey(),
                            p_channelInfo.getFromPartnerName(),
                            migrationInfo.getCapabilityList()));
                    p_channelInfo.setToCapabilityId(this.findCapabilityIdByNames(
                            p_channelInfo.getToCapabilityKey(),
                            p_channelInfo.getToPartnerName(),
                            migrationInfo.getCapabilityList()));

                    // b) create channel, reassign the ID
                    ChannelInfo newInfo = channelMgmt.createChannelAsIs(
                            clientInfo, p_channelInfo);

                    // The new channel ID must be on the imported info before the profile
                    // association, gateways and certificate sets, which all refer to it.
                    p_channelInfo.setChannelId(newInfo.getChannelId());

                    log(2, "Created Connection:"
                            + p_channelInfo);

                    // A profile is associated only when an ID was resolved for the connection.
                    if (p_channelInfo.getProfileId() != null) {
                        conProfileMgmt.assocConnectionProfile(clientInfo,
                                p_channelInfo.getProfileId(),
                                p_channelInfo.getChannelId());
                    }

                    // update from and to routing attribute info.
                    updateChannelROAttrValues(p_channelInfo,
                            p_channelInfo.getFromROAttrList(),
                            p_channelInfo.getFromPartnerId(), null, true);

                    // Connection scope attributes pass a null destination type and true. Gateway
                    // scope attributes below pass the gateway's destination type and false.
                    updateChannelROAttrValues(p_channelInfo,
                            p_channelInfo.getToROAttrList(),
                            p_channelInfo.getToPartnerId(), null, true);
                    // e). handle each channel gateway
                    Iterator p_channelGWIter = p_channelInfo.getChannelGatewayList().iterator();
                    while (p_channelGWIter.hasNext()) {
                        ChannelGatewayInfo p_channelGWInfo = (ChannelGatewayInfo) p_channelGWIter.next();

                        p_channelGWInfo.setChannelId(p_channelInfo.getChannelId());
                        // plug the gateway IDs
                        p_channelGWInfo.setFrGatewayId(this.findGatewayId(
                                fromPartnerName,
                                p_channelGWInfo.getFromGatewayName()));
                        p_channelGWInfo.setToGatewayId((this.findGatewayId(
                                toPartnerName, p_channelGWInfo.getToGatewayName())));
                        // A gateway is skipped when either end's gateway is not found. Its routing
                        // attribute values are then not written either.
                        if (p_channelGWInfo.getFrGatewayId() == null
                                || p_channelGWInfo.getToGatewayId() == null) {
                            log(0,
                                    "Source or Target gateway does not exist");
                            continue;
                        } else {
                            // The destination type is read from destinationTypeHashMap by name and
                            // dereferenced directly, so a name missing from the map throws and
                            // ends the run through the catch below.
                            p_channelGWInfo.setDestTypeId(((DestinationTypeInfo) destinationTypeHashMap.get(p_channelGWInfo.getDestTypeName())).getDestinationTypeId());

                            channelMgmt.insertChannelGateway(clientInfo,
                                    p_channelGWInfo);

                            log(3,
                                    "Inserted Connection Gateway: "
                                            + p_channelGWInfo);

                            // update from and to routing attribute info.
                            updateChannelROAttrValues(p_channelInfo,
                                    p_channelGWInfo.getFromROAttrList(),
                                    p_channelInfo.getFromPartnerId(),
                                    p_channelGWInfo.getDestTypeId(), false);

                            updateChannelROAttrValues(p_channelInfo,
                                    p_channelGWInfo.getToROAttrList(),
                                    p_channelInfo.getToPartnerId(),
                                    p_channelGWInfo.getDestTypeId(), false);
                        }
                    }

                    //
                    // Get the existing channel certificate set infos.
                    //
                    List certSetList = channelMgmt.findChannelSets(clientInfo,
                            p_channelInfo.getChannelId());
                    // Existing sets are indexed by destination type ID. If two share an ID, the
                    // later one wins.
                    HashMap certSetMap = new HashMap();
                    Iterator certSetListiter = null;
                    if (certSetList != null) {
                        certSetListiter = certSetList.iterator();
                    }
                    SetDestTypeInfo ex_setDestTypeInfo = null;
                    while (certSetListiter != null && certSetListiter.hasNext()) {
                        ex_setDestTypeInfo = (SetDestTypeInfo) certSetListiter.next();
                        certSetMap.put(ex_setDestTypeInfo.getDestTypeId(),
                                ex_setDestTypeInfo);
                    }

                    Iterator p_certSetListIter = (p_channelInfo != null && p_channelInfo.getCertificateSetList() != null) ? p_channelInfo.getCertificateSetList().iterator()
                            : null;

                    while (p_certSetListIter != null && p_certSetListIter.hasNext()) {
                        SetDestTypeInfo p_setDestTypeInfo = (SetDestTypeInfo) p_certSetListIter.next();

                        // Certificate sets find their destination type by NLS key, while gateways
                        // use getDestTypeName. Both read the same map.
                        DestinationTypeInfo ex_destTypeInfo = (DestinationTypeInfo) this.destinationTypeHashMap.get(p_setDestTypeInfo.getDestTypeName_NLSKey());

                        if (ex_destTypeInfo == null) {
                            // Rejected entries are removed from the channel's own certificate set
                            // list. Only the entries left in that list reach
                            // insertChannelCertificate.
                            p_channelInfo.getCertificateSetList().remove(
                                    p_setDestTypeInfo);
                            log(0,
                                    "ERROR: Set management configuration import is dependent on Destination type import. This cannot be imported because the following destination type was not imported: "
                                            + p_setDestTypeInfo.getDestTypeName_NLSKey());
                            continue;
                        }

                        // Digital signature and SSL sets are looked up under the from partner's
                        // login, and the encryption set under the to partner's login.
                        SetMgmtInfo digSigSetMgmtInfo = this.getSetMgmtInfo(
                                (fromPartnerInfo != null ? fromPartnerInfo.getPartnerLogin()
                                        : null),
                                p_setDestTypeInfo.getDigSigSetName());
                        SetMgmtInfo sslSetMgmtInfo = this.getSetMgmtInfo(
                                (fromPartnerInfo != null ? fromPartnerInfo.getPartnerLogin()
                                        : null),
                                p_setDestTypeInfo.getSslSetName());
                        SetMgmtInfo encryptSetMgmtInfo = this.getSetMgmtInfo(
                                (toPartnerInfo != null ? toPartnerInfo.getPartnerLogin()
                                        : null),
                                p_setDestTypeInfo.getEncryptSetName());

                        // An entry is dropped when any non-blank set name fails to resolve. Blank
                        // or null names are allowed and leave the matching set ID null.
                        if ((p_setDestTypeInfo.getDigSigSetName() != null
                                && !p_setDestTypeInfo.getDigSigSetName().trim().equals("")
                                && digSigSetMgmtInfo == null)
                                || (p_setDestTypeInfo.getSslSetName() != null
                                        && !p_setDestTypeInfo.getSslSetName().trim().equals("")
                                        && sslSetMgmtInfo == null)
                                || (p_setDestTypeInfo.getEncryptSetName() != null
                                        && !p_setDestTypeInfo.getEncryptSetName().trim().equals("")
                                        && encryptSetMgmtInfo == null)) {

                            String setName = (p_setDestTypeInfo.getDigSigSetName() != null
                                    && !p_setDestTypeInfo.getDigSigSetName().trim().equals("")
                                    && digSigSetMgmtInfo != null) ? p_setDestTypeInfo.getDigSigSetName()
                                            : (p_setDestTypeInfo.getSslSetName() != null
                                                    && !p_setDestTypeInfo.getSslSetName().trim().equals("")
                                                    && sslSetMgmtInfo != null) ? p_setDestTypeInfo.getSslSetName()
                                                            : p_setDestTypeInfo.getEncryptSetName();

                            log(0,
                                    "ERROR: Chanell Set management configuration import is dependent on Certificate Set configuration import. This cannot be imported because the following Certificate Set was not imported: "
                                            + setName);
                            log(2,
                                    "p_setDestTypeInfo.getDigSigSetName()"
                                            + p_setDestTypeInfo.getDigSigSetName()
                                            + "p_setDestTypeInfo.getSslSetName()"
                                            + p_setDestTypeInfo.getSslSetName()
                                            + "p_setDestTypeInfo.getEncryptSetName()="
                                            + p_setDestTypeInfo.getEncryptSetName());
                            p_channelInfo.getCertificateSetList().remove(
                                    p_setDestTypeInfo);
                            continue;
                        }

                        ex_setDestTypeInfo = (SetDestTypeInfo) certSetMap.get(ex_destTypeInfo.getDestinationTypeId());
                        // With overwrite off, a destination type that already has a set on this
                        // channel keeps its stored set, and the imported entry is dropped.
                        if (ex_setDestTypeInfo != null && !this.overwrite) {

                            // This set info exists and the user chose to not overwrite it.
                            p_channelInfo.getCertificateSetList().remove(
                                    p_setDestTypeInfo);

                            log(2,
                                    "Existing Channel Set Configuration info not updated because user opted not to overwrite. p_setDestTypeInfo xml: "
                                            + p_setDestTypeInfo.toXml());

                            continue;
                        }

                        // Prepare to make the modification to this set info.
                        p_setDestTypeInfo.setDestTypeId(ex_destTypeInfo.getDestinationTypeId());
                        p_setDestTypeInfo.setDigSigSetId((digSigSetMgmtInfo != null ? digSigSetMgmtInfo.getSetId()
                                : null));
                        p_setDestTypeInfo.setSslSetId((sslSetMgmtInfo != null ? sslSetMgmtInfo.getSetId()
                                : null));
                        p_setDestTypeInfo.setEncryptSetId((encryptSetMgmtInfo != null ? encryptSetMgmtInfo.getSetId()
                                : null));
                        p_setDestTypeInfo.setChannelId(p_channelInfo.getChannelId());
                        // Carries the stored set's timestamp when this destination type already
                        // has a set on the channel, else 0.
                        p_setDestTypeInfo.setTimeStamp((ex_setDestTypeInfo != null ? ex_setDestTypeInfo.getTimeStamp()
                                : 0));
                    }

                    if (p_channelInfo == null
                            || p_channelInfo.getCertificateSetList() == null
                            || p_channelInfo.getCertificateSetList().size() <= 0) {
                        // No certificate to process
                        log(2,
                                "Insertion channel certificate sets for channel is not needed, certificate set list size 0: From partner = "
                                        + p_channelInfo.getFromPartnerName()
                                        + "; To partner= "
                                        + p_channelInfo.getToPartnerName()
                                        + "; From package="
                                        + p_channelInfo.getFromCapabilityKey()
                                        + "; To pacakge ="
                                        + p_channelInfo.getToCapabilityKey());
                    } else {
                        // There are channel certificate to process.
                        log(2,
                                "Inserting channel certificate sets for channel: From partner = "
                                        + p_channelInfo.getFromPartnerName()
                                        + "; To partner= "
                                        + p_channelInfo.getToPartnerName()
                                        + "; From package="
                                        + p_channelInfo.getFromCapabilityKey()
                                        + "; To pacakge ="
                                        + p_channelInfo.getToCapabilityKey()
                                        + "; Certificate set list size="
                                        + p_channelInfo.getCertificateSetList().size());
                        // Called only when at least one entry survived filtering.
                        channelMgmt.insertChannelCertificate(clientInfo,
                                p_channelInfo.getCertificateSetList());
                    }

                    // do we need to disable this connection?
                    if (p_channelInfo.getEnabled() != 1)
                        channelMgmt.deactivateChannel(clientInfo,
                                p_channelInfo.getChannelId());

                } else {
                    // With overwrite off, a matched connection is left entirely untouched,
                    // including its gateways, attributes and certificate sets.
                    if (!this.overwrite)
                        continue; // don't overwrite existing connection
                    p_channelInfo.setChannelId(existingChannelInfo.getChannelId());
                    // workflow
                    p_channelInfo.setWorkFlowId(this.findWorkflowIdByName(p_channelInfo.getWorkflowName()));

                    // transformation map
                    p_channelInfo.setTransformMapId(this.findTransformMapIdByName(
                            p_channelInfo.getTransformationMapName(),
                            migrationInfo.getTransformationMapList()));

                    // The profile ID is set only for a non-blank name found in conProfileHashMap.
                    // Otherwise the imported info keeps whatever profile ID it already carried.
                    if (p_channelInfo.getProfileName() != null
                            && !(p_channelInfo.getProfileName().trim().equals(""))) {
                        ConnectionProfileInfo connProfileInfo = (ConnectionProfileInfo) this.conProfileHashMap.get(p_channelInfo.getProfileName());
                        if (connProfileInfo != null)
                            p_channelInfo.setProfileId(new Integer(connProfileInfo.getProfileId()));
                    }

                    // capabilities
                    p_channelInfo.setFromCapabilityId(existingChannelInfo.getFromCapabilityId());

                    // Both capability IDs come from the matched channel, which was found by the
                    // same capability keys, so the capability list is not consulted here.
                    p_channelInfo.setToCapabilityId(existingChannelInfo.getToCapabilityId());

                    // The workflow and transformation map of the existing connection are replaced
                    // by the imported ones.
                    channelMgmt.setChannelWorkFlow(clientInfo,
                            p_channelInfo.getChannelId(),
                            p_channelInfo.getWorkFlowId());
                    channelMgmt.addChannelTransformMap(clientInfo,
                            p_channelInfo.getChannelId(),
                            p_channelInfo.getTransformMapId());

                    // cache existing channel gateways
                    Iterator existing_channelGWIter = channelMgmt.findChannelGateways(
                            clientInfo, existingChannelInfo.getChannelId()).iterator();
                    HashMap existingChannelGwHashMap = new HashMap();
                    while (existing_channelGWIter.hasNext()) {
                        ChannelGatewayInfo existing_channelGWInfo = (ChannelGatewayInfo) existing_channelGWIter.next();
                        // Gateways are keyed by channel ID and destination type ID joined as text,
                        // for example channel 12 and destination type 3 give "123". The imported
                        // gateways get the existing channel's ID at line 566, so their keys built
                        // at line 575 are comparable.
                        String key = "" + existing_channelGWInfo.getChannelId()
                                + existing_channelGWInfo.getDestTypeId();
                        existingChannelGwHashMap.put(key, existing_channelGWInfo);
                    }

                    log(3,
                            "Writing Connection scope attributes");
                    // update from and to routing attribute info.
                    updateChannelROAttrValues(p_channelInfo,
                            p_channelInfo.getFromROAttrList(),
                            p_channelInfo.getFromPartnerId(), null, true);

                    updateChannelROAttrValues(p_channelInfo,
                            p_channelInfo.getToROAttrList(),
                            p_channelInfo.getToPartnerId(), null, true);

                    //
                    // Get the existing channel certificate set infos.
                    //
                    List certSetList = channelMgmt.findChannelSets(clientInfo,
                            p_channelInfo.getChannelId());
                    // Existing sets are indexed by destination type ID. If two share an ID, the
                    // later one wins.
                    HashMap certSetMap = new HashMap();
                    Iterator certSetListiter = null;
                    if (certSetList != null) {
                        certSetListiter = certSetList.iterator();
                    }
                    SetDestTypeInfo ex_setDestTypeInfo = null;
                    while (certSetListiter != null && certSetListiter.hasNext()) {
                        ex_setDestTypeInfo = (SetDestTypeInfo) certSetListiter.next();
                        certSetMap.put(ex_setDestTypeInfo.getDestTypeId(),
                                ex_setDestTypeInfo);
                    }

                    Iterator p_certSetListIter = (p_channelInfo != null && p_channelInfo.getCertificateSetList() != null) ? p_channelInfo.getCertificateSetList().iterator()
                            : null;

                    while (p_certSetListIter != null && p_certSetListIter.hasNext()) {
                        SetDestTypeInfo p_setDestTypeInfo = (SetDestTypeInfo) p_certSetListIter.next();

                        DestinationTypeInfo ex_destTypeInfo = (DestinationTypeInfo) this.destinationTypeHashMap.get(p_setDestTypeInfo.getDestTypeName_NLSKey());
                        if (ex_destTypeInfo == null) {
                            // Rejected entries are removed from the channel's own certificate set
                            // list. Only the entries left in that list reach
                            // insertChannelCertificate.
                            p_channelInfo.getCertificateSetList().remove(
                                    p_setDestTypeInfo);
                            log(0,
                                    "ERROR: Set management configuration import is dependent on Destination type import. This cannot be imported because the following destination type was not imported: "
                                            + p_setDestTypeInfo.getDestTypeName_NLSKey());
                            continue;
                        }

                        // Digital signature and SSL sets are looked up under the from partner's
                        // login, and the encryption set under the to partner's login.
                        SetMgmtInfo digSigSetMgmtInfo = this.getSetMgmtInfo(
                                (fromPartnerInfo != null ? fromPartnerInfo.getPartnerLogin()
                                        : null),
                                p_setDestTypeInfo.getDigSigSetName());
                        SetMgmtInfo sslSetMgmtInfo = this.getSetMgmtInfo(
                                (fromPartnerInfo != null ? fromPartnerInfo.getPartnerLogin()
                                        : null),
                                p_setDestTypeInfo.getSslSetName());
                        SetMgmtInfo encryptSetMgmtInfo = this.getSetMgmtInfo(
                                (toPartnerInfo != null ? toPartnerInfo.getPartnerLogin()
                                        : null),
                                p_setDestTypeInfo.getEncryptSetName());

                        // An entry is dropped when any non-blank set name fails to resolve. Blank
                        // or null names are allowed and leave the matching set ID null.
                        if ((p_setDestTypeInfo.getDigSigSetName() != null
                                && !p_setDestTypeInfo.getDigSigSetName().trim().equals("")
                                && digSigSetMgmtInfo == null)
                                || (p_setDestTypeInfo.getSslSetName() != null
                                        && !p_setDestTypeInfo.getSslSetName().trim().equals("")
                                        && sslSetMgmtInfo == null)
                                || (p_setDestTypeInfo.getEncryptSetName() != null
                                        && !p_setDestTypeInfo.getEncryptSetName().trim().equals("")
                                        && encryptSetMgmtInfo == null)) {

                            String setName = (p_setDestTypeInfo.getDigSigSetName() != null
                                    && !p_setDestTypeInfo.getDigSigSetName().trim().equals("")
                                    && digSigSetMgmtInfo != null) ? p_setDestTypeInfo.getDigSigSetName()
                                            : (p_setDestTypeInfo.getSslSetName() != null
                                                    && !p_setDestTypeInfo.getSslSetName().trim().equals("")
                                                    && sslSetMgmtInfo != null) ? p_setDestTypeInfo.getSslSetName()
                                                            : p_setDestTypeInfo.getEncryptSetName();

                            log(0,
                                    "ERROR: Chanell Set management configuration import is dependent on Certificate Set configuration import. This cannot be imported because the following Certificate Set was not imported: "
                                            + setName);

                            log(2,
                                    "p_setDestTypeInfo.getDigSigSetName()"
                                            + p_setDestTypeInfo.getDigSigSetName()
                                            + "p_setDestTypeInfo.getSslSetName()"
                                            + p_setDestTypeInfo.getSslSetName()
                                            + "p_setDestTypeInfo.getEncryptSetName()="
                                            + p_setDestTypeInfo.getEncryptSetName());

                            p_channelInfo.getCertificateSetList().remove(
                                    p_setDestTypeInfo);
                            continue;
                        }

                        ex_setDestTypeInfo = (SetDestTypeInfo) certSetMap.get(ex_destTypeInfo.getDestinationTypeId());
                        // With overwrite off, a destination type that already has a set on this
                        // channel keeps its stored set, and the imported entry is dropped.
                        if (ex_setDestTypeInfo != null && !this.overwrite) {

                            // This set info exists and the user chose to not overwrite it.
                            p_channelInfo.getCertificateSetList().remove(
                                    p_setDestTypeInfo);

                            log(2,
                                    "Existing Channel Set Configuration info not updated because user opted not to overwrite. p_setDestTypeInfo xml: "
                                            + p_setDestTypeInfo.toXml());

                            continue;
                        }

                        p_setDestTypeInfo.setDestTypeId(ex_destTypeInfo.getDestinationTypeId());
                        p_setDestTypeInfo.setDigSigSetId((digSigSetMgmtInfo != null ? digSigSetMgmtInfo.getSetId()
                                : null));
                        p_setDestTypeInfo.setSslSetId((sslSetMgmtInfo != null ? sslSetMgmtInfo.getSetId()
                                : null));
                        p_setDestTypeInfo.setEncryptSetId((encryptSetMgmtInfo != null ? encryptSetMgmtInfo.getSetId()
                                : null));
                        p_setDestTypeInfo.setChannelId(p_channelInfo.getChannelId());
                        // Carries the stored set's timestamp when this destination type already
                        // has a set on the channel, else 0.
                        p_setDestTypeInfo.setTimeStamp((ex_setDestTypeInfo != null ? ex_setDestTypeInfo.getTimeStamp()
                                : 0));
                    }

                    if (p_channelInfo == null
                            || p_channelInfo.getCertificateSetList() == null
                            || p_channelInfo.getCertificateSetList().size() <= 0) {
                        // No certificate set to import
                        log(2,
                                "Insertion channel certificate sets for channel is not needed, certificate set list size 0: From partner = "
                                        + p_channelInfo.getFromPartnerName()
                                        + "; To partner= "
                                        + p_channelInfo.getToPartnerName()
                                        + "; From package="
                                        + p_channelInfo.getFromCapabilityKey()
                                        + "; To pacakge ="
                                        + p_channelInfo.getToCapabilityKey());
                    } else {
                        // There are channel certificate set to import
                        log(2,
                                "Inserting channel certificate sets for channel: From partner = "
                                        + p_channelInfo.getFromPartnerName()
                                        + "; To partner= "
                                        + p_channelInfo.getToPartnerName()
                                        + "; From package="
                                        + p_channelInfo.getFromCapabilityKey()
                                        + "; To pacakge ="
                                        + p_channelInfo.getToCapabilityKey()
                                        + "; Certificate set list size="
                                        + p_channelInfo.getCertificateSetList().size());
                        // Called only when at least one entry survived filtering.
                        channelMgmt.insertChannelCertificate(clientInfo,
                                p_channelInfo.getCertificateSetList());
                    }

                    // do we need to enable or disable this connection?
                    if (p_channelInfo.getEnabled() == 1
                            && existingChannelInfo.getEnabled() != 1)
                        channelMgmt.enableChannel(clientInfo,
                                p_channelInfo.getChannelId());
                    else if (p_channelInfo.getEnabled() != 1
                            && existingChannelInfo.getEnabled() == 1)
                        channelMgmt.deactivateChannel(clientInfo,
                                p_channelInfo.getChannelId());

                    // handle each channel gateway
                    Iterator p_channelGWIter = p_channelInfo.getChannelGatewayList().iterator();
                    // In this path gateways are handled after the certificate sets and the enable
                    // state, unlike the create path where they come first.
                    while (p_channelGWIter.hasNext()) {
                        ChannelGatewayInfo p_channelGWInfo = (ChannelGatewayInfo) p_channelGWIter.next();

                        p_channelGWInfo.setChannelId(p_channelInfo.getChannelId());
                        // plug the gateway IDs
                        p_channelGWInfo.setFrGatewayId(this.findGatewayId(
                                fromPartnerName,
                                p_channelGWInfo.getFromGatewayName()));
                        p_channelGWInfo.setToGatewayId((this.findGatewayId(
                                toPartnerName, p_channelGWInfo.getToGatewayName())));
                        p_channelGWInfo.setDestTypeId(((DestinationTypeInfo) destinationTypeHashMap.get(p_channelGWInfo.getDestTypeName())).getDestinationTypeId());

                        // Same key form as line 398. The channel ID was set on this gateway just
                        // above, so it matches the existing channel's ID.
                        String key = p_channelGWInfo.getChannelId().toString()
                                + p_channelGWInfo.getDestTypeId();
                        ChannelGatewayInfo existingInfo = (ChannelGatewayInfo) existingChannelGwHashMap.get(key);
                        // A gateway with no stored counterpart for this destination type is
                        // inserted, otherwise the stored one is updated.
                        if (existingInfo == null) {
                            channelMgmt.insertChannelGateway(clientInfo,
                                    p_channelGWInfo);
                            log(3,
                                    "Inserted Connection Gateway: "
                                            + p_channelGWInfo);

                        } else {
                            // The existing gateway's ID and row timestamp are carried over so the
                            // update addresses the stored row rather than inserting a new one.
                            p_channelGWInfo.setChannelGatewayId(existingInfo.getChannelGatewayId());
                            p_channelGWInfo.setRowTS(existingInfo.getRowTS());

                            channelMgmt.updateChannelGateway(clientInfo,
                                    p_channelGWInfo);
                            log(3,
                                    "Updated Connection Gateway: "
                                            + p_channelGWInfo);
                        }

                        // update from and to routing attribute info.
                        updateChannelROAttrValues(p_channelInfo,
                                p_channelGWInfo.getFromROAttrList(),
                                p_channelInfo.getFromPartnerId(),
                                p_channelGWInfo.getDestTypeId(), false);

                        updateChannelROAttrValues(p_channelInfo,
                                p_channelGWInfo.getToROAttrList(),
                                p_channelInfo.getToPartnerId(),
                                p_channelGWInfo.getDestTypeId(), false);
                    }

                }

            }
            // Logged only when every connection was processed without an exception.
            log(1,
                    "processConnectionList done.");
        } catch (Exception e) {
            // Only the exception is recorded, under the key "connection". A later failure in this
            // step replaces it.
            this.exceptionMessages.put("connection", e);
            log(0,
                    "Exception: Exception in processConnectionList: " + e);
            log(e);
        }
    }

}
