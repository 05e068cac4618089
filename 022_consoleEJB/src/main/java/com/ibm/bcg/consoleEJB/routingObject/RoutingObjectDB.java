package com.ibm.bcg.consoleEJB.routingObject;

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

    private static final ColumnFieldMap[] TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ROUTINGOBJTYPEID", Types.INTEGER, "RoutingObjTypeId"),
        new ColumnFieldMap("ROUTINGOBJLEVEL", Types.INTEGER, "RoutingObjLevel")
        };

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

    private static final ColumnFieldMap[] ATTR_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ROUTINGATTRID", Types.INTEGER, "RoutingAttrId"),
        new ColumnFieldMap("ATTRIBUTEKEY", Types.VARCHAR, "AttributeKey"),
        new ColumnFieldMap("VALIDATIONRULE", Types.VARCHAR, "ValidationRule")
        };

    private static final ColumnFieldMap[] ATTR_GROUP_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("GROUPID", Types.INTEGER, "GroupId")
        };

    /**
     * @return the RoutingObjectTypeInfos, by level
     */
    public List selectTypes(ClientInfo clientInfo) throws VCDatabaseException {
        return tds2InfoList(execProc(clientInfo, "CF_ROUTINGOBJTYPES_CON", "selectTypes", new CSParameter[0]),
            RoutingObjectTypeInfo.class.getName(), TYPE_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the RoutingObjectInfos of the id, else of the type key (both null: all)
     */
    public List selectObjects(ClientInfo clientInfo, Integer routingObjId, String typeKey) throws VCDatabaseException {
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
        CSParameter[] args = {
            new CSParameter("P_ROUTINGOBJID", info.getRoutingObjId(), Types.INTEGER),
            new CSParameter("P_TYPEID", info.getRoutingObjTypeId(), Types.INTEGER),
            new CSParameter("P_NAME", info.getRoutingObjName(), Types.VARCHAR),
            new CSParameter("P_CD", info.getRoutingObjCd(), Types.VARCHAR),
            new CSParameter("P_VER", info.getRoutingObjVer(), Types.VARCHAR),
            new CSParameter("P_DESC", info.getRoutingObjDesc(), Types.VARCHAR),
            new CSParameter("P_VISIBILITYCD", info.getVisibilityCd() == null || info.getVisibilityCd().length() == 0 ? null
                : Integer.valueOf(info.getVisibilityCd()), Types.INTEGER) };
        return Integer.valueOf(String.valueOf(
            execProc(clientInfo, "CF_ROUTINGOBJECT_SAVE", "saveObject", args).getValue(0, "ROUTINGOBJID")));
    }

    /**
     * @return the id of the new ref of the routing object under the parent ref (null: top level)
     */
    public Integer insertRef(ClientInfo clientInfo, Integer parentRefId, Integer routingObjId) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_PARENTREFID", parentRefId, Types.INTEGER),
            new CSParameter("P_ROUTINGOBJID", routingObjId, Types.INTEGER) };
        return Integer.valueOf(String.valueOf(
            execProc(clientInfo, "CF_ROUTINGOBJREF_INS", "insertRef", args).getValue(0, "ROUTINGOBJREFID")));
    }

    public void setEnabled(ClientInfo clientInfo, Integer routingObjId, boolean enabled) throws VCDatabaseException {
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
        TabularDataSource tds = execProc(clientInfo, "CF_ROUTINGATTRS_CON", "selectAttributes", args);
        List details = tds2InfoList(tds, ROAttrDetailInfo.class.getName(), ATTR_COLUMN_FIELD_MAPPING);
        List attrs = tds2InfoList(tds, ROAttrInfo.class.getName(), ATTR_GROUP_COLUMN_FIELD_MAPPING);
        for (int i = 0; i < attrs.size(); i++) {
            ((ROAttrInfo) attrs.get(i)).setROAttrDetailInfo((ROAttrDetailInfo) details.get(i));
        }
        return attrs;
    }

    public void setRefAttribute(ClientInfo clientInfo, Integer refId, Integer routingAttrId, boolean add)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_REFID", refId, Types.INTEGER),
            new CSParameter("P_ROUTINGATTRID", routingAttrId, Types.INTEGER),
            new CSParameter("P_ADD", Boolean.valueOf(add), Types.INTEGER) };
        execProc(clientInfo, "CF_ROUTINGREFATTR_SET", "setRefAttribute", args, 0);
    }
}
