package com.ibm.bcg.consoleEJB.connectionProfile;

import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileDB;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.sql.Types;
import java.util.List;

/**
 * Data access of the connection profiles: the gateway's profiles of the CONNECTION class
 * (CF_PROFILE, CF_PROFILEATTR, read by the channel check through a connection's PROFILEID), in
 * console-edi.sql, as ConnectionProfileInfos; their writes are EnvelopeProfileDB's.
 */
public class ConnectionProfileDB extends EnvelopeProfileDB {

    private static final ColumnFieldMap[] PROFILE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PROFILEID", Types.INTEGER, "ProfileId"),
        new ColumnFieldMap("PROFILENAME", Types.VARCHAR, "ProfileName"),
        new ColumnFieldMap("DESCRIPTION", Types.VARCHAR, "Description"),
        new ColumnFieldMap("PROFILETYPEID", Types.INTEGER, "ProfileTypeId"),
        new ColumnFieldMap("PROFILETYPENAME", Types.VARCHAR, "ProfileTypeName"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "TimeStamp")
        };

    private static final ColumnFieldMap[] ATTRIBUTE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTRIBUTEID", Types.INTEGER, "ConnectionProfileAttrId"),
        new ColumnFieldMap("ATTRIBUTENAME", Types.VARCHAR, "ConnectionProfileAttrName"),
        new ColumnFieldMap("ATTRIBUTEVALUE", Types.VARCHAR, "ConnectionProfileAttrValue"),
        new ColumnFieldMap("DEFAULTVALUE", Types.VARCHAR, "DefaultValue"),
        new ColumnFieldMap("DESCRIPTION", Types.VARCHAR, "Description"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "TimeStamp"),
        new ColumnFieldMap("PROFILEID", Types.INTEGER, "ConnectionProfileId")
        };

    /**
     * @return the ConnectionProfileAttrInfos of the type, each with its default value
     */
    public List selectAttributeDefs(ClientInfo clientInfo, Integer profileTypeId) throws VCDatabaseException {
        return tds2InfoList(attributeDefs(clientInfo, profileTypeId), ConnectionProfileAttrInfo.class.getName(),
            ATTRIBUTE_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the ConnectionProfileInfos of the type (null: any), or the one profile (null: all)
     */
    public List selectProfiles(ClientInfo clientInfo, Integer profileTypeId, Integer profileId)
        throws VCDatabaseException {
        return tds2InfoList(profiles(clientInfo, CONNECTION, profileTypeId, profileId),
            ConnectionProfileInfo.class.getName(), PROFILE_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the ConnectionProfileAttrInfos of the profile's type, with the profile's values
     */
    public List selectAttributes(ClientInfo clientInfo, Integer profileId) throws VCDatabaseException {
        return tds2InfoList(attributes(clientInfo, profileId), ConnectionProfileAttrInfo.class.getName(),
            ATTRIBUTE_COLUMN_FIELD_MAPPING);
    }

    /**
     * Makes the profile the connection's connection profile; refused (2) for no such connection
     * profile, (3) for no such connection.
     */
    public void updateChannelProfile(ClientInfo clientInfo, Integer channelId, Integer profileId)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_CHANNELID", channelId, Types.INTEGER),
            new CSParameter("P_PROFILEID", profileId, Types.INTEGER) };
        execProc(clientInfo, "PR_ROUTINGCHANNEL_PROFILEU_CON", "updateChannelProfile", args, 0);
    }
}
