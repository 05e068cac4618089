/*
 * Runs the stored procedures behind the console's XML family, format and expression screens. Each
 * method packs its inputs into a CSParameter array and calls execProc. For selects, the result
 * goes to tds2InfoList or tds2Info with one of the static ColumnFieldMap arrays, whose entries
 * pair a result column and its SQL type with the info-bean property it fills. Saves read their id
 * from the first row of the procedure's result, while the insert and the deletes pass a trailing 0
 * and return nothing. ProtocolMgmtService holds one instance and runs a format save and its
 * expressions in one transaction.
 */
package com.ibm.bcg.consoleEJB.protocol;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the XML document families and formats the gateway's XML channel parse reads
 * (CF_PROTOCOLDEFFAMILY, CF_PROTOCOLDEF, CF_PROTOCOLATTR with their types CF_METHODTYPE,
 * CF_PROTOCOLATTRTYPE, CF_PROTOCOLATTRVALUETYPE).
 */
public class ProtocolDB extends BaseDB implements Serializable {

    /**
     * The one ATTRTYPEKEY column fills AttrTypeName and both NLS properties, so all three hold the
     * same raw key after a select; SEQNBR gives the number by which findXMLFormat keys system
     * expressions.
     */
    private static final ColumnFieldMap[] ATTR_TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTRTYPEID", Types.INTEGER, "AttrTypeId"),
        new ColumnFieldMap("ATTRTYPEKEY", Types.VARCHAR, "AttrTypeName"),
        new ColumnFieldMap("ATTRTYPEKEY", Types.VARCHAR, "AttrTypeName_NLSKey"),
        new ColumnFieldMap("ATTRTYPEKEY", Types.VARCHAR, "AttrTypeName_NLSDesc"),
        new ColumnFieldMap("SEQNBR", Types.INTEGER, "SequenceNbr")
        };

    /**
     * The id comes from ATTRVALUETYPEID, whose counterpart AttrValueTypeId the expression mapping
     * reads into ReturnTypeCode; the key, the name and both NLS properties all read
     * ATTRVALUETYPEKEY.
     */
    private static final ColumnFieldMap[] VALUE_TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTRVALUETYPEID", Types.INTEGER, "AttrValueTypeId"),
        new ColumnFieldMap("ATTRVALUETYPEKEY", Types.VARCHAR, "AttrValueTypeKey"),
        new ColumnFieldMap("ATTRVALUETYPEKEY", Types.VARCHAR, "AttrValueTypeName"),
        new ColumnFieldMap("ATTRVALUETYPEKEY", Types.VARCHAR, "AttrValueTypeName_NLSKey"),
        new ColumnFieldMap("ATTRVALUETYPEKEY", Types.VARCHAR, "AttrValueTypeName_NLSDesc")
        };

    /**
     * Fills only the two fields that ProtocolDefTypeInfo has.
     */
    private static final ColumnFieldMap[] METHOD_TYPE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("METHODTYPEID", Types.INTEGER, "MethodTypeId"),
        new ColumnFieldMap("METHODTYPEKEY", Types.VARCHAR, "MethodTypeName_NLSKey")
        };

    /**
     * FamilyType takes the method type id, and its three name properties all take METHODTYPEKEY.
     * OPTIONCD is read as text into LfOptions, and Formats has no column, so it stays null until
     * findFamily sets it.
     */
    private static final ColumnFieldMap[] FAMILY_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PROTOCOLDEFFAMILYID", Types.INTEGER, "FamilyId"),
        new ColumnFieldMap("FAMILYNAME", Types.VARCHAR, "FamilyName"),
        new ColumnFieldMap("METHODTYPEID", Types.INTEGER, "FamilyType"),
        new ColumnFieldMap("METHODTYPEKEY", Types.VARCHAR, "FamilyTypeName"),
        new ColumnFieldMap("METHODTYPEKEY", Types.VARCHAR, "FamilyTypeName_NLSKey"),
        new ColumnFieldMap("METHODTYPEKEY", Types.VARCHAR, "FamilyTypeName_NLSDesc"),
        new ColumnFieldMap("IDENT_STRING", Types.VARCHAR, "IdentifierString"),
        new ColumnFieldMap("PROTOCOLID", Types.INTEGER, "ProtocolId"),
        new ColumnFieldMap("PROTOCOLNAME", Types.VARCHAR, "ProtocolName"),
        new ColumnFieldMap("OPTIONCD", Types.VARCHAR, "LfOptions"),
        new ColumnFieldMap("ROWTS", Types.TIMESTAMP, "Timestamp")
        };

    /**
     * ROUTINGOBJID fills DocFlowId, and each format row carries its family's name as well as its
     * id.
     */
    private static final ColumnFieldMap[] FORMAT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PROTOCOLDEFID", Types.INTEGER, "FormatId"),
        new ColumnFieldMap("PROTOCOLDEFFAMILYID", Types.INTEGER, "FamilyId"),
        new ColumnFieldMap("FAMILYNAME", Types.VARCHAR, "FamilyName"),
        new ColumnFieldMap("ROUTINGOBJID", Types.INTEGER, "DocFlowId"),
        new ColumnFieldMap("SRCDOCTYPE", Types.VARCHAR, "SourceDocIdentifier"),
        new ColumnFieldMap("SRCDOCVER", Types.VARCHAR, "SourceDocVersion")
        };

    /**
     * AttrTypeValue holds the expression text, AttrValueTypeId fills ReturnTypeCode, and
     * ATTRTYPEKEY fills all three name properties; ReturnTypeKey and Userdefined get no column.
     */
    private static final ColumnFieldMap[] EXPRESSION_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("AttrTypeId", Types.INTEGER, "AttributeTypeId"),
        new ColumnFieldMap("ProtocolAttrId", Types.INTEGER, "AttributeId"),
        new ColumnFieldMap("AttrTypeValue", Types.VARCHAR, "Expression"),
        new ColumnFieldMap("Namespace", Types.VARCHAR, "Namespace"),
        new ColumnFieldMap("AttrValueTypeId", Types.INTEGER, "ReturnTypeCode"),
        new ColumnFieldMap("ATTRTYPEKEY", Types.VARCHAR, "AttributeName"),
        new ColumnFieldMap("ATTRTYPEKEY", Types.VARCHAR, "AttributeName_NLSKey"),
        new ColumnFieldMap("ATTRTYPEKEY", Types.VARCHAR, "AttributeName_NLSDesc"),
        new ColumnFieldMap("ROWTS", Types.TIMESTAMP, "Timestamp")
        };

    public List selectAttributeTypes(ClientInfo clientInfo) throws VCDatabaseException {
        // Both parameters are passed as null, so no locale and no single type id is given;
        // findXMLFormat reads this list to find each expression's sequence number.
        CSParameter[] args = {
            new CSParameter("P_LOCALE", null, Types.VARCHAR),
            new CSParameter("P_ATTRTYPEID", null, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "CF_PROTOCOLATTRTYPE_LOC_VWS", "selectAttributeTypes", args),
            ProtocolAttrTypeInfo.class.getName(), ATTR_TYPE_COLUMN_FIELD_MAPPING);
    }

    public List selectValueTypes(ClientInfo clientInfo) throws VCDatabaseException {
        // The procedure takes no inputs, which the empty CSParameter array stands for.
        return tds2InfoList(execProc(clientInfo, "CF_PROTOCOLATTRVALUETYPES_CON", "selectValueTypes", new CSParameter[0]),
            ProtocolAttrValueTypeInfo.class.getName(), VALUE_TYPE_COLUMN_FIELD_MAPPING);
    }

    public List selectMethodTypes(ClientInfo clientInfo) throws VCDatabaseException {
        // Rows become ProtocolDefTypeInfo beans, keyed by the same METHODTYPEID column that the
        // family mapping reads into FamilyType.
        return tds2InfoList(execProc(clientInfo, "CF_METHODTYPES_CON", "selectMethodTypes", new CSParameter[0]),
            ProtocolDefTypeInfo.class.getName(), METHOD_TYPE_COLUMN_FIELD_MAPPING);
    }

    public void insertAttributeType(ClientInfo clientInfo, String key) throws VCDatabaseException {
        // Only the key is sent, and ProtocolMgmtService passes the attribute type's name as it; no
        // id comes back to the caller.
        execProc(clientInfo, "CF_PROTOCOLATTRTYPE_INS", "insertAttributeType",
            new CSParameter[] { new CSParameter("P_KEY", key, Types.VARCHAR) }, 0);
    }

    /**
     * @return the ProtocolFamilyInfos that match every input given
     */
    public List selectFamilies(ClientInfo clientInfo, Integer familyId, String name, Integer type, Integer protocolId,
        Integer option) throws VCDatabaseException {
        // Each null argument is passed on as that parameter's value. For example, findFamilyList
        // with name "ab", type -1, protocol 3 and an empty option string sends P_ID null, P_NAME
        // "ab", P_TYPE null, P_PROTOCOLID 3 and P_OPTION null.
        CSParameter[] args = {
            new CSParameter("P_ID", familyId, Types.INTEGER),
            new CSParameter("P_NAME", name, Types.VARCHAR),
            new CSParameter("P_TYPE", type, Types.INTEGER),
            new CSParameter("P_PROTOCOLID", protocolId, Types.INTEGER),
            new CSParameter("P_OPTION", option, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "CF_PROTOCOLDEFFAMILYS_CON", "selectFamilies", args),
            ProtocolFamilyInfo.class.getName(), FAMILY_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the family (its id null) or stores its values.
     *
     * @return its id
     */
    public int saveFamily(ClientInfo clientInfo, ProtocolFamilyInfo family) throws VCDatabaseException {
        // P_ID is null when createFamily calls, since it clears the id first, while updateFamily
        // sends the stored id.
        CSParameter[] args = {
            new CSParameter("P_ID", family.getFamilyId(), Types.INTEGER),
            new CSParameter("P_NAME", family.getFamilyName(), Types.VARCHAR),
            new CSParameter("P_TYPE", family.getFamilyType(), Types.INTEGER),
            new CSParameter("P_IDENT", family.getIdentifierString(), Types.VARCHAR),
            new CSParameter("P_PROTOCOLID", family.getProtocolId(), Types.INTEGER),
            new CSParameter("P_OPTION", family.getLfOptions(), Types.INTEGER) };
        // Casting to Number rather than Integer accepts whatever numeric class the driver returns;
        // a null id here throws NullPointerException at intValue.
        return ((Number) execProc(clientInfo, "CF_PROTOCOLDEFFAMILY_SAVE", "saveFamily", args).getValue(0, "PROTOCOLDEFFAMILYID"))
            .intValue();
    }

    /**
     * Deletes the family, or the format, with their expressions.
     */
    public void delete(ClientInfo clientInfo, Integer familyId, Integer formatId) throws VCDatabaseException {
        // ProtocolMgmtService sets only one of the two: deleteFamily sends a null format id and
        // deleteFormat a null family id.
        CSParameter[] args = {
            new CSParameter("P_FAMILYID", familyId, Types.INTEGER),
            new CSParameter("P_FORMATID", formatId, Types.INTEGER) };
        execProc(clientInfo, "CF_PROTOCOLDEF_DEL", "delete", args, 0);
    }

    /**
     * @return the XMLFormatInfos of the format id, else of the family
     */
    public List selectFormats(ClientInfo clientInfo, Integer formatId, Integer familyId) throws VCDatabaseException {
        // Only P_ID and P_FAMILYID carry values, and the four other filters stay null. findFamily
        // sends just the family id, and findXMLFormat just the format id.
        CSParameter[] args = {
            new CSParameter("P_ID", formatId, Types.INTEGER),
            new CSParameter("P_ROUTINGOBJID", null, Types.INTEGER),
            new CSParameter("P_SRCDOCTYPE", null, Types.VARCHAR),
            new CSParameter("P_SRCDOCVER", null, Types.VARCHAR),
            new CSParameter("P_FAMILYNAME", null, Types.VARCHAR),
            new CSParameter("P_FAMILYID", familyId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "CF_ProtocolDefS_AH3", "selectFormats", args),
            XMLFormatInfo.class.getName(), FORMAT_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the format (formatId 0) or stores its values.
     *
     * @return its id
     */
    public int saveFormat(ClientInfo clientInfo, XMLFormatInfo format) throws VCDatabaseException {
        // The format id is a primitive int, so 0 marks a new format and is sent as null. For
        // example, formatId 0 sends P_ID null and formatId 12 sends 12; createFormat sets 0 before
        // saving.
        CSParameter[] args = {
            new CSParameter("P_ID", format.getFormatId() == 0 ? null : Integer.valueOf(format.getFormatId()), Types.INTEGER),
            new CSParameter("P_FAMILYID", format.getFamilyId(), Types.INTEGER),
            new CSParameter("P_ROUTINGOBJID", format.getDocFlowId(), Types.INTEGER),
            new CSParameter("P_SRCDOCTYPE", format.getSourceDocIdentifier(), Types.VARCHAR),
            new CSParameter("P_SRCDOCVER", format.getSourceDocVersion(), Types.VARCHAR) };
        // ProtocolMgmtService's saveFormat passes this id as the format id of every expression it
        // saves next.
        return ((Number) execProc(clientInfo, "CF_PROTOCOLDEF_SAVE", "saveFormat", args).getValue(0, "PROTOCOLDEFID")).intValue();
    }

    /**
     * @return the ProtocolExpressionInfos of the format, by attribute type order
     */
    public List selectExpressions(ClientInfo clientInfo, Integer formatId) throws VCDatabaseException {
        // Rows become ProtocolExpressionInfo beans. findXMLFormat puts them into a HashMap, so the
        // order returned here is not kept there.
        return tds2InfoList(execProc(clientInfo, "CF_PROTOCOLATTRS_AH2", "selectExpressions",
            new CSParameter[] { new CSParameter("P_FORMATID", formatId, Types.INTEGER) }), ProtocolExpressionInfo.class.getName(),
            EXPRESSION_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the expression of the id, or null
     */
    public ProtocolExpressionInfo selectExpression(ClientInfo clientInfo, Integer attrId) throws VCDatabaseException {
        // tds2Info is handed a new ProtocolExpressionInfo to fill, using the same mapping as the
        // list select.
        return (ProtocolExpressionInfo) tds2Info(execProc(clientInfo, "CF_PROTOCOLATTR_CON", "selectExpression",
            new CSParameter[] { new CSParameter("P_ID", attrId, Types.INTEGER) }), new ProtocolExpressionInfo(),
            EXPRESSION_COLUMN_FIELD_MAPPING);
    }

    /**
     * Sets the format's expression of the info's attribute type (an empty one takes it away). A
     * page's new expression carries its attribute type as the attribute id (the field's key).
     *
     * @return its id, or null when taken away
     */
    public Integer saveExpression(ClientInfo clientInfo, Integer formatId, ProtocolExpressionInfo pei) throws VCDatabaseException {
        // A null type id falls back to the attribute id. For example, attributeTypeId null with
        // attributeId 5 sends 5, while attributeTypeId 3 with attributeId 5 sends 3.
        CSParameter[] args = {
            new CSParameter("P_FORMATID", formatId, Types.INTEGER),
            new CSParameter("P_ATTRTYPEID", pei.getAttributeTypeId() != null ? pei.getAttributeTypeId() : pei.getAttributeId(), Types.INTEGER),
            new CSParameter("P_EXPRESSION", pei.getExpression(), Types.VARCHAR),
            new CSParameter("P_NAMESPACE", pei.getNamespace(), Types.VARCHAR),
            new CSParameter("P_VALUETYPEID", pei.getReturnTypeCode(), Types.INTEGER) };
        // The id is null when the expression was taken away, so it is read as Object before any
        // cast.
        Object id = execProc(clientInfo, "CF_PROTOCOLATTR_SAVE", "saveExpression", args).getValue(0, "PROTOCOLATTRID");
        // Any numeric class is narrowed to an Integer; null passes through unchanged.
        return id == null ? null : Integer.valueOf(((Number) id).intValue());
    }

    public void deleteExpression(ClientInfo clientInfo, Integer attrId) throws VCDatabaseException {
        // Deletes by the expression's own id, not by format and attribute type.
        execProc(clientInfo, "CF_PROTOCOLATTR_DEL", "deleteExpression",
            new CSParameter[] { new CSParameter("P_ID", attrId, Types.INTEGER) }, 0);
    }
}
