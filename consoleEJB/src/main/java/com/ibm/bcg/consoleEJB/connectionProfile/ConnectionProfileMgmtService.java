package com.ibm.bcg.consoleEJB.connectionProfile;

import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileDB;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.MessageConst;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.TxContext;
import com.ibm.bcg.shared.event.EventInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The business service of the connection profiles (ConnectionProfileMgmtBean ->
 * ConnectionProfileMgmtService -> ConnectionProfileDB). A profile (EDI usage, qualifier, ids,
 * password; ebMS response type) is the gateway's own CF_PROFILE row that a connection names by
 * PROFILEID; each change is posted to the document manager's configuration cache (310021): "CCPFU"
 * makes it read the profiles again, "ParticipantConnection" clears its channel cache.
 */
public class ConnectionProfileMgmtService extends ServiceBase {

    static final String PROFILE_UPDATE = "CCPFU";
    static final String PARTICIPANT_CONNECTION = "ParticipantConnection";

    private ConnectionProfileDB connectionProfileDB = new ConnectionProfileDB();

    /**
     * @return the connection profile types (EnvelopeProfileTypeInfo: EDI, ebMS)
     */
    public List findConProfileTypes(ClientInfo clientInfo) throws VCBaseException {
        return connectionProfileDB.selectTypes(clientInfo, EnvelopeProfileDB.CONNECTION);
    }

    /**
     * @return the attributes of the profile type, each with its default value
     */
    public List getConnectionProfileAttrs(ClientInfo clientInfo, Integer profileTypeId) throws VCBaseException {
        return connectionProfileDB.selectAttributeDefs(clientInfo, profileTypeId);
    }

    /**
     * @return the profiles of the type (null: all), each with its attributes
     */
    public List findConnectionProfiles(ClientInfo clientInfo, Integer profileTypeId) throws VCBaseException {
        List profiles = connectionProfileDB.selectProfiles(clientInfo, profileTypeId, null);
        for (int i = 0; i < profiles.size(); i++) {
            ConnectionProfileInfo profile = (ConnectionProfileInfo) profiles.get(i);
            profile.setConnectionProfileAttrList(
                new ArrayList(connectionProfileDB.selectAttributes(clientInfo, Integer.valueOf(profile.getProfileId()))));
        }
        return profiles;
    }

    public ConnectionProfileInfo findConnectionProfile(ClientInfo clientInfo, Integer profileId) throws VCBaseException {
        List profiles = connectionProfileDB.selectProfiles(clientInfo, null, profileId);
        if (profiles.isEmpty()) {
            EventInfo event = new EventInfo();
            event.argString = "no connection profile " + profileId;
            throw new VCBaseException(event, event.argString);
        }
        ConnectionProfileInfo profile = (ConnectionProfileInfo) profiles.get(0);
        profile.setConnectionProfileAttrList(new ArrayList(connectionProfileDB.selectAttributes(clientInfo, profileId)));
        return profile;
    }

    /**
     * Adds the profile with its attribute values (none given: the defaults of its type); refused
     * (1) when another connection profile has its name.
     */
    public ConnectionProfileInfo createConnectionProfile(ClientInfo clientInfo, ConnectionProfileInfo info)
        throws VCBaseException {
        Integer typeId = Integer.valueOf(info.getProfileTypeId());
        List attributes = info.getConnectionProfileAttrList() != null ? info.getConnectionProfileAttrList()
            : connectionProfileDB.selectAttributeDefs(clientInfo, typeId);
        return save(clientInfo, null, typeId, info, attributes);
    }

    /**
     * Renames the profile and stores the attribute values given; refused (1) when another
     * connection profile has the name.
     */
    public ConnectionProfileInfo updateConnectionProfile(ClientInfo clientInfo, ConnectionProfileInfo info)
        throws VCBaseException {
        return save(clientInfo, Integer.valueOf(info.getProfileId()), null, info, info.getConnectionProfileAttrList());
    }

    /**
     * Adds (no profileId) or renames the profile and stores the attribute values (null: none) in
     * one transaction.
     */
    private ConnectionProfileInfo save(ClientInfo clientInfo, Integer profileId, Integer typeId,
        ConnectionProfileInfo info, List attributes) throws VCBaseException {
        TxContext.beginTx();
        boolean done = false;
        try {
            if (profileId == null) {
                profileId = connectionProfileDB.insertProfile(clientInfo, EnvelopeProfileDB.CONNECTION, typeId,
                    info.getProfileName(), info.getDescription());
            } else {
                connectionProfileDB.updateProfile(clientInfo, profileId, info.getProfileName(), info.getDescription());
            }
            for (int i = 0; attributes != null && i < attributes.size(); i++) {
                ConnectionProfileAttrInfo attribute = (ConnectionProfileAttrInfo) attributes.get(i);
                connectionProfileDB.updateAttribute(clientInfo, profileId, attribute.getConnectionProfileAttrId(),
                    attribute.getConnectionProfileAttrName(), attribute.getConnectionProfileAttrValue());
            }
            done = true;
        } finally {
            if (done) {
                TxContext.commitTx();
            } else {
                TxContext.rollbackTx();
            }
        }
        postChange(clientInfo, null);
        return findConnectionProfile(clientInfo, profileId);
    }

    public void deleteConnectionProfile(ClientInfo clientInfo, Integer profileId) throws VCBaseException {
        connectionProfileDB.deleteProfile(clientInfo, profileId);
        postChange(clientInfo, null);
    }

    /**
     * @return the connections (ChannelInfo) that use the profile
     */
    public List findRelatedConnections(ClientInfo clientInfo, Integer profileId) throws VCBaseException {
        return connectionProfileDB.selectChannels(clientInfo, profileId);
    }

    /**
     * Makes the profile the connection's connection profile; refused (2) for no such connection
     * profile, (3) for no such connection.
     */
    public void assocConnectionProfile(ClientInfo clientInfo, Integer profileId, Integer channelId)
        throws VCBaseException {
        connectionProfileDB.updateChannelProfile(clientInfo, channelId, profileId);
        postChange(clientInfo, channelId);
    }

    /**
     * Posts the change to the document manager's configuration cache: the profiles are read again
     * and, for a connection given, its channel is forgotten.
     */
    private void postChange(ClientInfo clientInfo, Integer channelId) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.argString = "";
        eventInfo.eventCode = Integer.valueOf(MessageConst.CACHECODE_DOCMGRADMIN);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        Message cacheMsg = new Message(MessageConst.CACHECODE_DOCMGRADMIN, "", "");
        cacheMsg.setValue(PROFILE_UPDATE, "");
        if (channelId != null) {
            cacheMsg.setValue(PARTICIPANT_CONNECTION, channelId.toString());
        }
        eventInfo.setMessage(cacheMsg);
        logger.postTopic(ConnectionProfileMgmtService.class, 3, eventInfo);
    }
}
