package com.ibm.bcg.consoleEJB.envelopeProfile;

import com.ibm.bcg.consoleEJB.channel.ChannelInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the gateway's profiles (CF_PROFILE, CF_PROFILEATTR, read by the EDI enveloper
 * and the channel check by profile id) and their types (CF_PROFILETYPE, CF_PROFILEATTRDEF), in
 * console-edi.sql. Envelope and connection profiles share the tables, each type being of one
 * class; this class reads envelope profiles, ConnectionProfileDB connection profiles.
 */
public class EnvelopeProfileDB extends BaseDB implements Serializable {

    /** The classes of profile types. */
    public static final String ENVELOPE = "ENVELOPE";
    public static final String CONNECTION = "CONNECTION";

    private static final ColumnFieldMap[] TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PROFILETYPEID", Types.VARCHAR, "ProfileTypeId"),
        new ColumnFieldMap("PROFILETYPENAME", Types.VARCHAR, "ProfileTypeName")
        };

    private static final ColumnFieldMap[] PROFILE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PROFILEID", Types.INTEGER, "EnvelopeProfileId"),
        new ColumnFieldMap("PROFILENAME", Types.VARCHAR, "EnvelopeProfileName"),
        new ColumnFieldMap("DESCRIPTION", Types.VARCHAR, "Description"),
        new ColumnFieldMap("PROFILETYPEID", Types.INTEGER, "EnvelopeProfileTypeId"),
        new ColumnFieldMap("PROFILETYPENAME", Types.VARCHAR, "EnvelopeProfileTypeName"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "RowTS"),
        new ColumnFieldMap("ISUSED", Types.INTEGER, "IsUsed")
        };

    private static final ColumnFieldMap[] ATTRIBUTE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTRIBUTEID", Types.VARCHAR, "AttributeId"),
        new ColumnFieldMap("ATTRIBUTENAME", Types.VARCHAR, "AttributeName"),
        new ColumnFieldMap("ATTRGROUP", Types.VARCHAR, "AttributeType"),
        new ColumnFieldMap("ATTRIBUTEVALUE", Types.VARCHAR, "Value"),
        new ColumnFieldMap("EDITFLAG", Types.VARCHAR, "EditFlag"),
        new ColumnFieldMap("MAXLENGTH", Types.INTEGER, "Length"),
        new ColumnFieldMap("DESCRIPTION", Types.VARCHAR, "Description"),
        new ColumnFieldMap("ROWTS", Types.VARCHAR, "RowTS")
        };

    private static final ColumnFieldMap[] CHANNEL_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("CHANNELID", Types.INTEGER, "ChannelId"),
        new ColumnFieldMap("ENABLED", Types.INTEGER, "Enabled"),
        new ColumnFieldMap("FRPARTNERID", Types.INTEGER, "FromPartnerId"),
        new ColumnFieldMap("FRPARTNERNAME", Types.VARCHAR, "FromPartnerName"),
        new ColumnFieldMap("TOPARTNERID", Types.INTEGER, "ToPartnerId"),
        new ColumnFieldMap("TOPARTNERNAME", Types.VARCHAR, "ToPartnerName"),
        new ColumnFieldMap("FRCAPABILITYKEY", Types.VARCHAR, "FromCapabilityKey"),
        new ColumnFieldMap("TOCAPABILITYKEY", Types.VARCHAR, "ToCapabilityKey"),
        new ColumnFieldMap("PROFILEID", Types.INTEGER, "ProfileId"),
        new ColumnFieldMap("PROFILENAME", Types.VARCHAR, "ProfileName"),
        new ColumnFieldMap("WORKFLOWID", Types.INTEGER, "WorkFlowId"),
        new ColumnFieldMap("WORKFLOWNAME", Types.VARCHAR, "WorkflowName")
        };

    /**
     * @return the EnvelopeProfileTypeInfos of the class's profile types
     */
    public List selectTypes(ClientInfo clientInfo, String profileClass) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_CLASS", profileClass, Types.VARCHAR) };
        return tds2InfoList(execProc(clientInfo, "CF_PROFILETYPES_CON", "selectTypes", args),
            EnvelopeProfileTypeInfo.class.getName(), TYPE_COLUMN_FIELD_MAPPING);
    }

    protected TabularDataSource attributeDefs(ClientInfo clientInfo, Integer profileTypeId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PROFILETYPEID", profileTypeId, Types.INTEGER) };
        return execProc(clientInfo, "CF_PROFILEATTRDEFS_CON", "selectAttributeDefs", args);
    }

    protected TabularDataSource profiles(ClientInfo clientInfo, String profileClass, Integer profileTypeId,
        Integer profileId) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_CLASS", profileClass, Types.VARCHAR),
            new CSParameter("P_PROFILETYPEID", profileTypeId, Types.INTEGER),
            new CSParameter("P_PROFILEID", profileId, Types.INTEGER) };
        return execProc(clientInfo, "CF_PROFILES_CON", "selectProfiles", args);
    }

    protected TabularDataSource attributes(ClientInfo clientInfo, Integer profileId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PROFILEID", profileId, Types.INTEGER) };
        return execProc(clientInfo, "CF_PROFILEATTRS_CON", "selectAttributes", args);
    }

    /**
     * @return the EnvelopeAttributeInfos of the type, each with its default value
     */
    public List selectAttributeDefs(ClientInfo clientInfo, Integer profileTypeId) throws VCDatabaseException {
        return tds2InfoList(attributeDefs(clientInfo, profileTypeId), EnvelopeAttributeInfo.class.getName(),
            ATTRIBUTE_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the EnvelopeProfileInfos of the type (null: any), or the one profile (null: all)
     */
    public List selectProfiles(ClientInfo clientInfo, Integer profileTypeId, Integer profileId)
        throws VCDatabaseException {
        return tds2InfoList(profiles(clientInfo, ENVELOPE, profileTypeId, profileId),
            EnvelopeProfileInfo.class.getName(), PROFILE_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the EnvelopeAttributeInfos of the profile's type, with the profile's values
     */
    public List selectAttributes(ClientInfo clientInfo, Integer profileId) throws VCDatabaseException {
        return tds2InfoList(attributes(clientInfo, profileId), EnvelopeAttributeInfo.class.getName(),
            ATTRIBUTE_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds a profile of the type; refused (1) when a profile of the class has the name, (2) when
     * the type is not of the class.
     *
     * @return its id
     */
    public Integer insertProfile(ClientInfo clientInfo, String profileClass, Integer profileTypeId, String name,
        String description) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_CLASS", profileClass, Types.VARCHAR),
            new CSParameter("P_PROFILETYPEID", profileTypeId, Types.INTEGER),
            new CSParameter("P_PROFILENAME", name, Types.VARCHAR),
            new CSParameter("P_DESCRIPTION", description, Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "CF_PROFILEI_CON", "insertProfile", args);
        return Integer.valueOf(((Number) tds.getValue(0, "PROFILEID")).intValue());
    }

    /**
     * Renames the profile; refused (1) when another profile of its class has the name, (3) for no
     * such profile.
     */
    public void updateProfile(ClientInfo clientInfo, Integer profileId, String name, String description)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_PROFILEID", profileId, Types.INTEGER),
            new CSParameter("P_PROFILENAME", name, Types.VARCHAR),
            new CSParameter("P_DESCRIPTION", description, Types.VARCHAR) };
        execProc(clientInfo, "CF_PROFILEU_CON", "updateProfile", args, 0);
    }

    /**
     * Sets the profile's value of an attribute of its type, named (else by id); an empty value
     * removes it. Refused (3) for an attribute its type doesn't have.
     */
    public void updateAttribute(ClientInfo clientInfo, Integer profileId, Integer attributeId, String name,
        String value) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_PROFILEID", profileId, Types.INTEGER),
            new CSParameter("P_ATTRIBUTEID", attributeId, Types.INTEGER),
            new CSParameter("P_ATTRIBUTENAME", name, Types.VARCHAR),
            new CSParameter("P_VALUE", value, Types.VARCHAR) };
        execProc(clientInfo, "CF_PROFILEATTRU_CON", "updateAttribute", args, 0);
    }

    /**
     * Deletes the profile and its values; refused (3) for no such profile.
     */
    public void deleteProfile(ClientInfo clientInfo, Integer profileId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PROFILEID", profileId, Types.INTEGER) };
        execProc(clientInfo, "CF_PROFILED_CON", "deleteProfile", args, 0);
    }

    /**
     * @return the ChannelInfos of the connections that use the profile
     */
    public List selectChannels(ClientInfo clientInfo, Integer profileId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PROFILEID", profileId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "CF_PROFILE_CHANNELS_CON", "selectChannels", args),
            ChannelInfo.class.getName(), CHANNEL_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the EnvelopeROInfos of the document flow contexts whose values name the profile
     */
    public List selectRoutingRefs(ClientInfo clientInfo, Integer profileId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PROFILEID", profileId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "CF_PROFILE_ROUTINGREFS_CON", "selectRoutingRefs", args),
            EnvelopeROInfo.class.getName(), new ColumnFieldMap[] { new ColumnFieldMap("ROID", Types.INTEGER, "RoId") });
    }
}
