package com.ibm.bcg.consoleEJB.envelopeProfile;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.TxContext;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.event.EventInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The business service of the EDI envelope profiles (EnvelopeProfileMgmtBean ->
 * EnvelopeProfileMgmtService -> EnvelopeProfileDB). A profile is the gateway's own CF_PROFILE row
 * with its bcg.envelope.profile.edi.* values, which the enveloper reads by the id a connection
 * names; each change is posted to the enveloper's configuration (310004), which forgets the
 * profiles it holds.
 */
public class EnvelopeProfileMgmtService extends ServiceBase {

    /** The enveloper configuration's code for changed envelope profiles. */
    static final String CACHECODE_ENV_PROFILE = "310004";

    /** The argString of the refusal of a name that another envelope profile has. */
    public static final String DUPLICATE_NAME = "envelopeprofile.error.duplicateName";

    private EnvelopeProfileDB envelopeProfileDB = new EnvelopeProfileDB();

    public List findProfileTypes(ClientInfo clientInfo) throws VCBaseException {
        return envelopeProfileDB.selectTypes(clientInfo, EnvelopeProfileDB.ENVELOPE);
    }

    /**
     * @return the attributes of the profile type, each with its default value
     */
    public List findProfileTypeAttributes(ClientInfo clientInfo, Integer attrType) throws VCBaseException {
        return envelopeProfileDB.selectAttributeDefs(clientInfo, attrType);
    }

    /**
     * @return the profiles of the type (null: all), each with its attributes
     */
    public List findEnvelopeProfiles(ClientInfo clientInfo, Integer profileTypeId) throws VCBaseException {
        List profiles = envelopeProfileDB.selectProfiles(clientInfo, profileTypeId, null);
        for (int i = 0; i < profiles.size(); i++) {
            addAttributes(clientInfo, (EnvelopeProfileInfo) profiles.get(i));
        }
        return profiles;
    }

    /**
     * @return the profile with the attributes of its type and its values
     */
    public EnvelopeProfileInfo findEnvelopeProfile(ClientInfo clientInfo, Integer profileId) throws VCBaseException {
        List profiles = envelopeProfileDB.selectProfiles(clientInfo, null, profileId);
        if (profiles.isEmpty()) {
            EventInfo event = new EventInfo();
            event.argString = "no envelope profile " + profileId;
            throw new VCBaseException(event, event.argString);
        }
        return addAttributes(clientInfo, (EnvelopeProfileInfo) profiles.get(0));
    }

    private EnvelopeProfileInfo addAttributes(ClientInfo clientInfo, EnvelopeProfileInfo profile)
        throws VCBaseException {
        List attributes = envelopeProfileDB.selectAttributes(clientInfo, profile.getEnvelopeProfileId());
        List initial = new ArrayList();
        for (int i = 0; i < attributes.size(); i++) {
            initial.add(((EnvelopeAttributeInfo) attributes.get(i)).clone());
        }
        profile.setChangedAttributesList(attributes);
        profile.setInitialAttributesList(initial);
        return profile;
    }

    /**
     * Adds the profile with its attributes (none given: the defaults of its type); refused with
     * DUPLICATE_NAME when another envelope profile has its name.
     */
    public EnvelopeProfileInfo addEnvelopeProfile(ClientInfo clientInfo, EnvelopeProfileInfo info)
        throws VCBaseException {
        Integer typeId = typeId(clientInfo, info);
        List attributes = info.getChangedAttributesList() != null ? info.getChangedAttributesList()
            : envelopeProfileDB.selectAttributeDefs(clientInfo, typeId);
        return save(clientInfo, null, typeId, info, attributes);
    }

    /**
     * Renames the profile and stores the attributes given (null: keeps its values); refused with
     * DUPLICATE_NAME when another envelope profile has the name.
     */
    public EnvelopeProfileInfo updateEnvelopeProfile(ClientInfo clientInfo, EnvelopeProfileInfo info)
        throws VCBaseException {
        return save(clientInfo, info.getEnvelopeProfileId(), null, info, info.getChangedAttributesList());
    }

    /**
     * Adds (no profileId) or renames the profile and stores the attributes (null: none) in one
     * transaction, then has the enveloper read its profiles again.
     */
    private EnvelopeProfileInfo save(ClientInfo clientInfo, Integer profileId, Integer typeId, EnvelopeProfileInfo info,
        List attributes) throws VCBaseException {
        TxContext.beginTx();
        boolean done = false;
        try {
            if (profileId == null) {
                profileId = envelopeProfileDB.insertProfile(clientInfo, EnvelopeProfileDB.ENVELOPE, typeId,
                    info.getEnvelopeProfileName(), info.getDescription());
            } else {
                envelopeProfileDB.updateProfile(clientInfo, profileId, info.getEnvelopeProfileName(), info.getDescription());
            }
            for (int i = 0; attributes != null && i < attributes.size(); i++) {
                EnvelopeAttributeInfo attribute = (EnvelopeAttributeInfo) attributes.get(i);
                String id = attribute.getAttributeId();
                envelopeProfileDB.updateAttribute(clientInfo, profileId,
                    id == null || id.trim().length() == 0 ? null : Integer.valueOf(id.trim()),
                    attribute.getAttributeName(), attribute.getValue());
            }
            done = true;
        } catch (VCDatabaseProcException e) {
            if (e.getType() == 1) {
                e.getEvent().argString = DUPLICATE_NAME;
            }
            throw e;
        } finally {
            if (done) {
                TxContext.commitTx();
            } else {
                TxContext.rollbackTx();
            }
        }
        postProfileChange(clientInfo);
        return findEnvelopeProfile(clientInfo, profileId);
    }

    public void deleteEnvelopeProfile(ClientInfo clientInfo, Integer profileId) throws VCBaseException {
        envelopeProfileDB.deleteProfile(clientInfo, profileId);
        postProfileChange(clientInfo);
    }

    /**
     * @return two lists: the connections (ChannelInfo) and the document flow contexts
     *         (EnvelopeROInfo) that name the profile
     */
    public List findRelatedComponents(ClientInfo clientInfo, Integer profileId) throws VCBaseException {
        List related = new Vector();
        related.add(envelopeProfileDB.selectChannels(clientInfo, profileId));
        related.add(envelopeProfileDB.selectRoutingRefs(clientInfo, profileId));
        return related;
    }

    /**
     * @return the profile's type: the one of its type name where it has one (a profile from another
     *         hub), else its type id
     */
    private Integer typeId(ClientInfo clientInfo, EnvelopeProfileInfo info) throws VCBaseException {
        if (info.getEnvelopeProfileTypeName() != null) {
            List types = findProfileTypes(clientInfo);
            for (int i = 0; i < types.size(); i++) {
                EnvelopeProfileTypeInfo type = (EnvelopeProfileTypeInfo) types.get(i);
                if (type.getProfileTypeName().equals(info.getEnvelopeProfileTypeName())) {
                    return Integer.valueOf(type.getProfileTypeId());
                }
            }
        }
        return info.getEnvelopeProfileTypeId();
    }

    private void postProfileChange(ClientInfo clientInfo) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.argString = "";
        eventInfo.eventCode = Integer.valueOf(CACHECODE_ENV_PROFILE);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        eventInfo.setMessage(new Message(CACHECODE_ENV_PROFILE, "", ""));
        logger.postTopic(EnvelopeProfileMgmtService.class, 3, eventInfo);
    }
}
