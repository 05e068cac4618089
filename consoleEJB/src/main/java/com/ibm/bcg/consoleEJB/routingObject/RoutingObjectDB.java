/*
 * Wraps the stored procedures of routing objects, their context tree and the attributes on it.
 * Each method builds an array of named, typed CSParameters and runs one procedure through
 * BaseDB.execProc. It then either maps the returned rows onto info beans through a ColumnFieldMap
 * table or reads a single id column from the first row. Lookups send null for filters they don't
 * use; saves send a null id to add and an existing id to update. The attribute queries map one
 * result set several times with different tables and join the lists by row index. The class has no
 * instance state; only the static column tables are shared.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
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
 * Data access of the document flow definitions: the gateway's routing objects (CF_ROUTINGOBJECT),
 * their types (CF_ROUTINGOBJTYPE), their contexts in the tree (CF_ROUTINGOBJREF) and the attributes
 * a context carries (CF_ROUTINGATTR, CF_ROUTINGREFATTR).
 */
public class RoutingObjectDB extends BaseDB implements Serializable {

    /**
     * Column-to-property table of RoutingObjectTypeInfo. selectTypeIds calls the same procedure
     * but reads the key and id columns itself instead of using this table.
     */
    private static final ColumnFieldMap[] TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ROUTINGOBJTYPEID", Types.INTEGER, "RoutingObjTypeId"),
        new ColumnFieldMap("ROUTINGOBJLEVEL", Types.INTEGER, "RoutingObjLevel")
        };

    /**
     * ROUTINGOBJTYPEKEY appears twice, so each row fills both RoutingObjTypeKey and
     * RoutingObjTypeCd with the same key. Here ENABLEDFLG and VISIBILITYCD are typed VARCHAR.
     */
    private static final ColumnFieldMap[] OBJECT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ROUTINGOBJID", Types.INTEGER, "RoutingObjId"),
        new ColumnFieldMap("ROUTINGOBJNAME", Types.VARCHAR, "RoutingObjName"),
        new ColumnFieldMap("ROUTINGOBJCD", Types.VARCHAR, "RoutingObjCd"),
        new ColumnFieldMap("ROUTINGOBJVER", Types.VARCHAR, "RoutingObjVer"),
        new ColumnFieldMap("ROUTINGOBJDESC", Types.VARCHAR, "RoutingObjDesc"),
        new ColumnFieldMap("ROUTINGOBJTYPEKEY", Types.VARCHAR, "RoutingObjTypeKey"),
        new ColumnFieldMap("ROUTINGOBJTYPEKEY", Types.VARCHAR, "RoutingObjTypeCd"),
        new ColumnFieldMap("ROUTINGOBJTYPEID", Types.INTEGER, "RoutingObjTypeId"),
        new ColumnFieldMap("ROUTINGOBJLEVEL", Types.INTEGER, "RoutingObjLevel"),
        new ColumnFieldMap("ENABLEDFLG", Types.VARCHAR, "EnabledFlg"),
        new ColumnFieldMap("VISIBILITYCD", Types.VARCHAR, "VisibilityCd")
        };

    /**
     * Fills RoutingObjectRefDInfo. PARENTREFID becomes RoutingObjRefParentId, and the type key
     * feeds three properties, including the NLS description one. Here ENABLEDFLG and VISIBILITYCD
     * are typed INTEGER.
     */
    private static final ColumnFieldMap[] REF_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ROUTINGOBJREFID", Types.INTEGER, "RoutingObjRefId"),
        new ColumnFieldMap("PARENTREFID", Types.INTEGER, "RoutingObjRefParentId"),
        new ColumnFieldMap("ROUTINGOBJID", Types.INTEGER, "RoutingObjId"),
        new ColumnFieldMap("ROUTINGOBJNAME", Types.VARCHAR, "RoutingObjName"),
        new ColumnFieldMap("ROUTINGOBJCD", Types.VARCHAR, "RoutingObjCd"),
        new ColumnFieldMap("ROUTINGOBJVER", Types.VARCHAR, "RoutingObjVer"),
        new ColumnFieldMap("ROUTINGOBJTYPEKEY", Types.VARCHAR, "RoutingObjTypeKey"),
        new ColumnFieldMap("ROUTINGOBJTYPEKEY", Types.VARCHAR, "RoutingObjTypeCd"),
        new ColumnFieldMap("ROUTINGOBJTYPEKEY", Types.VARCHAR, "RoutingObjTypeCd_NLSDesc"),
        new ColumnFieldMap("ROUTINGOBJLEVEL", Types.INTEGER, "RoutingObjLevel"),
        new ColumnFieldMap("ENABLEDFLG", Types.INTEGER, "EnabledFlg"),
        new ColumnFieldMap("VISIBILITYCD", Types.INTEGER, "VisibilityCd")
        };

    /**
     * Fills ROAttrDetailInfo; the attribute queries apply it to the same rows as the group table.
     */
    private static final ColumnFieldMap[] ATTR_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ROUTINGATTRID", Types.INTEGER, "RoutingAttrId"),
        new ColumnFieldMap("ATTRIBUTEKEY", Types.VARCHAR, "AttributeKey"),
        new ColumnFieldMap("VALIDATIONRULE", Types.VARCHAR, "ValidationRule")
        };

    /**
     * Only GROUPID. It serves both ROAttrInfo and ROAttrGroupInfo, since each has a GroupId
     * property.
     */
    private static final ColumnFieldMap[] ATTR_GROUP_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("GROUPID", Types.INTEGER, "GroupId")
        };


    /**
     * The last three columns feed the name fields of ROAttrValueInfo, which saveAttributeValue
     * never sends back.
     */
    private static final ColumnFieldMap[] VALUE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ROUTINGATTRLNKID", Types.INTEGER, "RoutingAttrLnkId"),
        new ColumnFieldMap("ROUTINGATTRID", Types.INTEGER, "RoutingAttrId"),
        new ColumnFieldMap("ROUTINGOBJREFID", Types.INTEGER, "RoutingObjRefId"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("CHANNELID", Types.INTEGER, "ChannelId"),
        new ColumnFieldMap("DESTTYPEID", Types.INTEGER, "DestTypeId"),
        new ColumnFieldMap("ATTRVALUE", Types.VARCHAR, "Value"),
        new ColumnFieldMap("SELECTEDOPTIONID", Types.INTEGER, "SelectedOptionId"),
        new ColumnFieldMap("GUIDELINEMAPID", Types.INTEGER, "GuidelineMapId"),
        new ColumnFieldMap("ENVELOPEPROFILEID", Types.INTEGER, "EnvelopeProfileId"),
        new ColumnFieldMap("FAMAPID", Types.INTEGER, "FaMapId"),
        new ColumnFieldMap("BUSIDENTIFIERID", Types.INTEGER, "BusIdentifierId"),
        new ColumnFieldMap("ATTRIBUTEKEY", Types.VARCHAR, "RoutingAttrName"),
        new ColumnFieldMap("ROUTINGOBJNAME", Types.VARCHAR, "RoutingRefName"),
        new ColumnFieldMap("PARTNERLOGIN", Types.VARCHAR, "PartnerLoginName")
        };

    /**
     * REQUIRESUPDATE is an INTEGER column mapped onto the boolean property behind
     * setValueChangeRequiresUpdate; tds2InfoList makes that conversion.
     */
    private static final ColumnFieldMap[] VALUE_QUERY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ROUTINGOBJTYPEKEY", Types.VARCHAR, "ValueQueryROTypeKey"),
        new ColumnFieldMap("REQUIRESUPDATE", Types.INTEGER, "ValueChangeRequiresUpdate")
        };

    private static final ColumnFieldMap[] OPTION_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTROPTID", Types.INTEGER, "AttrOptId"),
        new ColumnFieldMap("ATTRVALUEKEY", Types.VARCHAR, "AttrValueKey")
        };

    /**
     * Fills the partner bean of the partner area with its id, name and login.
     */
    private static final ColumnFieldMap[] PARTNER_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("PARTNERNAME", Types.VARCHAR, "PartnerName"),
        new ColumnFieldMap("PARTNERLOGIN", Types.VARCHAR, "PartnerLogin")
        };

    /**
     * @return the RoutingObjectTypeInfos, by level
     */
    public List selectTypes(ClientInfo clientInfo) throws VCDatabaseException {
        // The procedure takes no inputs, so an empty parameter array is passed.
        return tds2InfoList(execProc(clientInfo, "CF_ROUTINGOBJTYPES_CON", "selectTypes", new CSParameter[0]),
            RoutingObjectTypeInfo.class.getName(), TYPE_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the RoutingObjectInfos of the id, else of the type key (both null: all)
     */
    public List selectObjects(ClientInfo clientInfo, Integer routingObjId, String typeKey) throws VCDatabaseException {
        // Both filters are sent even when null; the Java code does not choose between them, the
        // procedure does.
        CSParameter[] args = {
            new CSParameter("P_ROUTINGOBJID", routingObjId, Types.INTEGER),
            new CSParameter("P_TYPEKEY", typeKey, Types.VARCHAR) };
        return tds2InfoList(execProc(clientInfo, "CF_ROUTINGOBJECTS_CON", "selectObjects", args),
            RoutingObjectInfo.class.getName(), OBJECT_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the RoutingObjectRefInfos that match every input given
     */
    public List selectRefs(ClientInfo clientInfo, Integer refId, Integer parentRefId, Integer routingObjId, String topTypeKey)
        throws VCDatabaseException {
        // All four filters go to the procedure, null ones included, so any combination can be
        // asked for.
        CSParameter[] args = {
            new CSParameter("P_REFID", refId, Types.INTEGER),
            new CSParameter("P_PARENTREFID", parentRefId, Types.INTEGER),
            new CSParameter("P_ROUTINGOBJID", routingObjId, Types.INTEGER),
            new CSParameter("P_TOPTYPEKEY", topTypeKey, Types.VARCHAR) };
        return tds2InfoList(execProc(clientInfo, "CF_ROUTINGOBJREFS_CON", "selectRefs", args),
            RoutingObjectRefDInfo.class.getName(), REF_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the routing object (its routingObjId null) or stores its new values.
     *
     * @return its id
     */
    public Integer saveObject(ClientInfo clientInfo, RoutingObjectInfo info) throws VCDatabaseException {
        // An empty or null visibility code is sent as SQL null; any other text must parse as an
        // int, or Integer.valueOf throws NumberFormatException before the procedure runs. Example:
        // "3" is sent as 3, and "" is sent as null. The enabled flag is not part of the save;
        // setEnabled changes it.
        CSParameter[] args = {
            new CSParameter("P_ROUTINGOBJID", info.getRoutingObjId(), Types.INTEGER),
            new CSParameter("P_TYPEID", info.getRoutingObjTypeId(), Types.INTEGER),
            new CSParameter("P_NAME", info.getRoutingObjName(), Types.VARCHAR),
            new CSParameter("P_CD", info.getRoutingObjCd(), Types.VARCHAR),
            new CSParameter("P_VER", info.getRoutingObjVer(), Types.VARCHAR),
            new CSParameter("P_DESC", info.getRoutingObjDesc(), Types.VARCHAR),
            new CSParameter("P_VISIBILITYCD", info.getVisibilityCd() == null || info.getVisibilityCd().length() == 0 ? null
                : Integer.valueOf(info.getVisibilityCd()), Types.INTEGER) };
        // The id comes from the first row's ROUTINGOBJID column, converted through its String form
        // so that any numeric column type parses. A null column becomes "null", which
        // Integer.valueOf rejects.
        return Integer.valueOf(String.valueOf(
            execProc(clientInfo, "CF_ROUTINGOBJECT_SAVE", "saveObject", args).getValue(0, "ROUTINGOBJID")));
    }

    /**
     * @return the id of the new ref of the routing object under the parent ref (null: top level)
     */
    public Integer insertRef(ClientInfo clientInfo, Integer parentRefId, Integer routingObjId) throws VCDatabaseException {
        // A null parent ref is sent as SQL null, which puts the new ref at the top of the tree.
        CSParameter[] args = {
            new CSParameter("P_PARENTREFID", parentRefId, Types.INTEGER),
            new CSParameter("P_ROUTINGOBJID", routingObjId, Types.INTEGER) };
        // Reads the new id in the same way as saveObject, from the ROUTINGOBJREFID column of the
        // first row.
        return Integer.valueOf(String.valueOf(
            execProc(clientInfo, "CF_ROUTINGOBJREF_INS", "insertRef", args).getValue(0, "ROUTINGOBJREFID")));
    }

    public void setEnabled(ClientInfo clientInfo, Integer routingObjId, boolean enabled) throws VCDatabaseException {
        // The flag travels as a Boolean with SQL type INTEGER; CSParameter and the driver turn it
        // into a number.
        CSParameter[] args = {
            new CSParameter("P_ROUTINGOBJID", routingObjId, Types.INTEGER),
            new CSParameter("P_ENABLEDFLG", Boolean.valueOf(enabled), Types.INTEGER) };
        execProc(clientInfo, "CF_ROUTINGOBJECT_ENABLE", "setEnabled", args, 0);
    }

    /**
     * @return the ROAttrInfos of the ref's attribute definitions (refId null: every definition)
     */
    public List selectAttributes(ClientInfo clientInfo, Integer refId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_REFID", refId, Types.INTEGER) };
        // One result set feeds two mappings, so row i gives both the detail and the attribute at
        // index i.
        TabularDataSource tds = execProc(clientInfo, "CF_ROUTINGATTRS_CON", "selectAttributes", args);
        List details = tds2InfoList(tds, ROAttrDetailInfo.class.getName(), ATTR_COLUMN_FIELD_MAPPING);
        List attrs = tds2InfoList(tds, ROAttrInfo.class.getName(), ATTR_GROUP_COLUMN_FIELD_MAPPING);
        // Joins by index. A detail list shorter than the attribute list would make get(i) throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < attrs.size(); i++) {
            ((ROAttrInfo) attrs.get(i)).setROAttrDetailInfo((ROAttrDetailInfo) details.get(i));
        }
        return attrs;
    }

    public void setRefAttribute(ClientInfo clientInfo, Integer refId, Integer routingAttrId, boolean add)
        throws VCDatabaseException {
        // P_ADD chooses between linking the attribute to the ref (true) and unlinking it (false),
        // sent like setEnabled's flag.
        CSParameter[] args = {
            new CSParameter("P_REFID", refId, Types.INTEGER),
            new CSParameter("P_ROUTINGATTRID", routingAttrId, Types.INTEGER),
            new CSParameter("P_ADD", Boolean.valueOf(add), Types.INTEGER) };
        execProc(clientInfo, "CF_ROUTINGREFATTR_SET", "setRefAttribute", args, 0);
    }

    /**
     * @return the ROAttrInfos of the values the ref's page shows for the partner, connection and
     *         destination type, least specific first; each says whether it is of that very level
     */
    public List selectAttributeValues(ClientInfo clientInfo, Integer refId, Integer partnerId, Integer channelId,
        Integer destTypeId) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_REFID", refId, Types.INTEGER),
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_CHANNELID", channelId, Types.INTEGER),
            new CSParameter("P_DESTTYPEID", destTypeId, Types.INTEGER) };
        // One result set carries the group, detail, value and query columns of each row, and each
        // mapping below reads its own columns from it.
        TabularDataSource tds = execProc(clientInfo, "CF_ROUTINGATTRVALUES_CON", "selectAttributeValues", args);
        List attrs = tds2InfoList(tds, ROAttrInfo.class.getName(), ATTR_GROUP_COLUMN_FIELD_MAPPING);
        List details = tds2InfoList(tds, ROAttrDetailInfo.class.getName(), ATTR_COLUMN_FIELD_MAPPING);
        List values = tds2InfoList(tds, ROAttrValueInfo.class.getName(), VALUE_COLUMN_FIELD_MAPPING);
        List queries = tds2InfoList(tds, ROAttrValueQueryInfo.class.getName(), VALUE_QUERY_COLUMN_FIELD_MAPPING);
        // For row i, the attribute at index i gets the detail, value and query at index i.
        // Example: row 0 puts details[0], values[0] and queries[0] onto attrs[0].
        for (int i = 0; i < attrs.size(); i++) {
            ROAttrInfo attr = (ROAttrInfo) attrs.get(i);
            attr.setROAttrDetailInfo((ROAttrDetailInfo) details.get(i));
            attr.setROAttrValueInfo((ROAttrValueInfo) values.get(i));
            attr.setROAttrValueQueryInfo((ROAttrValueQueryInfo) queries.get(i));
            // The flag is copied once from the query object, so later changes to either one do not
            // reach the other.
            attr.setRequiresUpdate(((ROAttrValueQueryInfo) queries.get(i)).valueChangeRequiresUpdate());
        }
        return attrs;
    }

    /**
     * Adds the value (its routingAttrLnkId null; it replaces a value of the same level) or stores
     * its new value.
     *
     * @return its id
     */
    public Integer saveAttributeValue(ClientInfo clientInfo, ROAttrValueInfo v) throws VCDatabaseException {
        // Twelve parameters cover the key, the scope ids and every value field; the three name
        // fields of the value are left out.
        CSParameter[] args = {
            new CSParameter("P_LNKID", v.getRoutingAttrLnkId(), Types.INTEGER),
            new CSParameter("P_ATTRID", v.getRoutingAttrId(), Types.INTEGER),
            new CSParameter("P_REFID", v.getRoutingObjRefId(), Types.INTEGER),
            new CSParameter("P_PARTNERID", v.getPartnerId(), Types.INTEGER),
            new CSParameter("P_CHANNELID", v.getChannelId(), Types.INTEGER),
            new CSParameter("P_DESTTYPEID", v.getDestTypeId(), Types.INTEGER),
            new CSParameter("P_VALUE", v.getValue(), Types.VARCHAR),
            new CSParameter("P_OPTIONID", v.getSelectedOptionId(), Types.INTEGER),
            new CSParameter("P_GUIDELINEMAPID", v.getGuidelineMapId(), Types.INTEGER),
            new CSParameter("P_ENVPROFILEID", v.getEnvelopeProfileId(), Types.INTEGER),
            new CSParameter("P_FAMAPID", v.getFaMapId(), Types.INTEGER),
            new CSParameter("P_BUSIDID", v.getBusIdentifierId(), Types.INTEGER) };
        // Returns the id from the ROUTINGATTRLNKID column of the first row; a null column makes
        // Integer.valueOf("null") throw NumberFormatException.
        return Integer.valueOf(String.valueOf(
            execProc(clientInfo, "CF_ROUTINGATTRVALUE_SAVE", "saveAttributeValue", args).getValue(0, "ROUTINGATTRLNKID")));
    }

    /**
     * Removes the value by id, else the value of the attribute, ref, partner and connection.
     */
    public void deleteAttributeValue(ClientInfo clientInfo, Integer lnkId, Integer routingAttrId, Integer refId,
        Integer partnerId, Integer channelId) throws VCDatabaseException {
        // The destination type is not among the parameters.
        CSParameter[] args = {
            new CSParameter("P_LNKID", lnkId, Types.INTEGER),
            new CSParameter("P_ATTRID", routingAttrId, Types.INTEGER),
            new CSParameter("P_REFID", refId, Types.INTEGER),
            new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
            new CSParameter("P_CHANNELID", channelId, Types.INTEGER) };
        execProc(clientInfo, "CF_ROUTINGATTRVALUE_DEL", "deleteAttributeValue", args, 0);
    }

    /**
     * @return the ROAttrOptions of the attribute
     */
    public List selectAttributeOptions(ClientInfo clientInfo, Integer routingAttrId) throws VCDatabaseException {
        // One parameter, the attribute id; each row becomes an ROAttrOption with its id and value
        // key.
        CSParameter[] args = { new CSParameter("P_ATTRID", routingAttrId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "CF_ROUTINGATTROPTIONS_CON", "selectAttributeOptions", args),
            ROAttrOption.class.getName(), OPTION_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the ROAttrGroupInfos of the context attributes, or of the RosettaNet PIP attributes
     */
    public List selectAttributeGroups(ClientInfo clientInfo, boolean rosettaNet) throws VCDatabaseException {
        // The boolean goes as an INTEGER parameter; RosettaNetMgmtService.getROAttrGroups passes
        // true to get the PIP attribute groups.
        CSParameter[] args = { new CSParameter("P_RN", Boolean.valueOf(rosettaNet), Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "CF_ROUTINGATTRGROUPS_CON", "selectAttributeGroups", args),
            ROAttrGroupInfo.class.getName(), ATTR_GROUP_COLUMN_FIELD_MAPPING);
    }

    public void cloneRefAttributes(ClientInfo clientInfo, Integer sourceRefId, Integer targetRefId) throws VCDatabaseException {
        // Both ref ids are sent; the procedure does the copying from the source ref to the target
        // ref.
        CSParameter[] args = {
            new CSParameter("P_SRCREFID", sourceRefId, Types.INTEGER),
            new CSParameter("P_TGTREFID", targetRefId, Types.INTEGER) };
        execProc(clientInfo, "CF_ROUTINGREFATTR_CLONE", "cloneRefAttributes", args, 0);
    }

    /**
     * Removes the ref with the refs under it; refused (2) while a partner capability uses one.
     */
    public void deleteRef(ClientInfo clientInfo, Integer refId) throws VCDatabaseException {
        // The refusal comes back from the procedure as a VCDatabaseException; nothing in the Java
        // code checks for partners first. selectRefPartners lists them.
        execProc(clientInfo, "CF_ROUTINGOBJREF_DEL", "deleteRef",
            new CSParameter[] { new CSParameter("P_REFID", refId, Types.INTEGER) }, 0);
    }

    /**
     * @return the PartnerInfos of the partners whose capabilities use the ref
     */
    public List selectRefPartners(ClientInfo clientInfo, Integer refId) throws VCDatabaseException {
        // Maps each row onto PartnerInfo through PARTNER_COLUMN_FIELD_MAPPING.
        return tds2InfoList(execProc(clientInfo, "CF_ROUTINGOBJREF_PARTNERS", "selectRefPartners",
            new CSParameter[] { new CSParameter("P_REFID", refId, Types.INTEGER) }),
            PartnerInfo.class.getName(), PARTNER_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the type ids by type key
     */
    public java.util.Map selectTypeIds(ClientInfo clientInfo) throws VCDatabaseException {
        // Calls the same procedure as selectTypes but reads the rows directly instead of mapping
        // them onto beans.
        TabularDataSource tds = execProc(clientInfo, "CF_ROUTINGOBJTYPES_CON", "selectTypeIds", new CSParameter[0]);
        java.util.Map ids = new java.util.HashMap();
        // A null result gives an empty map instead of a NullPointerException.
        for (int i = 0; tds != null && i < tds.getRowCount(); i++) {
            // The key goes through String.valueOf, so a null key column becomes "null". The id is
            // cast to Number, so any numeric column type works, but a null id throws
            // NullPointerException. With duplicate keys the later row wins: rows (K, 5) and (K, 7)
            // leave K mapped to 7.
            ids.put(String.valueOf(tds.getValue(i, "ROUTINGOBJTYPEKEY")),
                Integer.valueOf(((Number) tds.getValue(i, "ROUTINGOBJTYPEID")).intValue()));
        }
        return ids;
    }
}
