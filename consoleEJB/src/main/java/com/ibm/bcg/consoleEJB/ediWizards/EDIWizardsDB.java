/*
 * Wraps the EDI wizard's stored procedures. Each method sends its arguments as typed CSParameters
 * through execProc and turns the returned rows into info beans. Lists come from tds2InfoList,
 * which builds one object of a named class per row. Single lookups come from tds2Info, which fills
 * an object passed in. Column mappings pair a column name and SQL type with a property name, such
 * as MAPID to MapId. The class also sets and clears the wizard lock for a session, reads the
 * session id, clears import history and lists the maps of the last import.
 */
package com.ibm.bcg.consoleEJB.ediWizards;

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
 * Data access of the EDI connection wizard: the standards, document flows, actions, maps and
 * attributes it builds connections from, in console-wizard.sql.
 */
public class EDIWizardsDB extends BaseDB implements Serializable {

    /**
     * Held as class names because tds2InfoList takes the row class by name.
     */
    private static final String ROUTING_OBJECT_CLASS = EDIWizardRoutingObjectInfo.class.getName();

    private static final String MAP_CLASS = EDIMapInfo.class.getName();

    /**
     * Used by selectStandards: ID fills Id and KEY fills Key on each EDIStandardInfo.
     */
    private static final ColumnFieldMap[] STANDARD_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ID", Types.INTEGER, "Id"),
        new ColumnFieldMap("KEY", Types.VARCHAR, "Key")
        };

    /**
     * Shared by selectRoutingObjects and selectEnvelopeFlow. The reference ids and flags of
     * EDIWizardRoutingObjectInfo have no column here.
     */
    private static final ColumnFieldMap[] ROUTING_OBJECT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("PACKAGEID", Types.INTEGER, "PackageId"),
        new ColumnFieldMap("PACKAGENAME", Types.VARCHAR, "PackageName"),
        new ColumnFieldMap("PACKAGEVERSION", Types.VARCHAR, "PackageVersion"),
        new ColumnFieldMap("PROTOCOLID", Types.INTEGER, "ProtocolId"),
        new ColumnFieldMap("PROTOCOLNAME", Types.VARCHAR, "ProtocolName"),
        new ColumnFieldMap("PROTOCOLVERSION", Types.VARCHAR, "ProtocolVersion"),
        new ColumnFieldMap("DOCTYPEID", Types.INTEGER, "DocTypeId"),
        new ColumnFieldMap("DOCTYPENAME", Types.VARCHAR, "DocTypeName"),
        new ColumnFieldMap("DOCTYPEVERSION", Types.VARCHAR, "DocTypeVersion")
        };

    /**
     * DEFAULT is read as INTEGER into the boolean property Default. The syntaxes, routing objects
     * and PIP name of EDIMapInfo are not mapped and stay unset.
     */
    private static final ColumnFieldMap[] MAP_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("MAPID", Types.VARCHAR, "MapId"),
        new ColumnFieldMap("MAPNAME", Types.VARCHAR, "MapName"),
        new ColumnFieldMap("MAPDESCRIPTION", Types.VARCHAR, "MapDescription"),
        new ColumnFieldMap("DEFAULT", Types.INTEGER, "Default")
        };

    /**
     * DEFAULTFLAG is likewise read from an INTEGER into a boolean property.
     */
    private static final ColumnFieldMap[] ACTION_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ACTIONID", Types.INTEGER, "ActionId"),
        new ColumnFieldMap("ACTIONNAME", Types.VARCHAR, "ActionName"),
        new ColumnFieldMap("DEFAULTFLAG", Types.INTEGER, "DefaultFlag")
        };

    /**
     * Only these three attribute fields are mapped; the description, value and value name are not
     * read from the row.
     */
    private static final ColumnFieldMap[] ATTRIBUTE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ATTRID", Types.INTEGER, "AttrId"),
        new ColumnFieldMap("ATTRKEY", Types.VARCHAR, "AttrKey"),
        new ColumnFieldMap("ATTRNAME", Types.VARCHAR, "AttrName")
        };

    /**
     * Wraps one INTEGER parameter as a one-element array, as selectRoutingObjects and
     * selectEnvelopeFlow need.
     */
    private static CSParameter[] integer(String name, Integer value) {
        return new CSParameter[] { new CSParameter(name, value, Types.INTEGER) };
    }

    public List selectStandards(ClientInfo clientInfo) throws VCDatabaseException {
        // The procedure takes no arguments, so an empty array is sent rather than null.
        return tds2InfoList(execProc(clientInfo, "ED_STANDARDS", "selectStandards", new CSParameter[0]),
            EDIStandardInfo.class.getName(), STANDARD_COLUMN_FIELD_MAPPING);
    }

    /**
     * @param procName ED_PACKAGES, ED_PROTOCOLS or ED_DOCTYPES
     * @return the EDIWizardRoutingObjectInfos of the procedure for the one argument
     */
    public List selectRoutingObjects(ClientInfo clientInfo, String procName, Integer argument) throws VCDatabaseException {
        // The procedure name comes from the caller, and one mapping serves all three procedures,
        // so each must return these column names.
        return tds2InfoList(execProc(clientInfo, procName, "selectRoutingObjects", integer("P_ARG", argument)),
            ROUTING_OBJECT_CLASS, ROUTING_OBJECT_COLUMN_FIELD_MAPPING);
    }

    public EDIWizardRoutingObjectInfo selectEnvelopeFlow(ClientInfo clientInfo, Integer standardId) throws VCDatabaseException {
        // The bean is created here and handed to tds2Info to fill from the result.
        return (EDIWizardRoutingObjectInfo) tds2Info(execProc(clientInfo, "ED_ENVELOPEFLOW", "selectEnvelopeFlow",
            integer("P_STANDARDID", standardId)), new EDIWizardRoutingObjectInfo(), ROUTING_OBJECT_COLUMN_FIELD_MAPPING);
    }

    public List selectFAMaps(ClientInfo clientInfo, Integer standardId, boolean ta1) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_STANDARDID", standardId, Types.INTEGER),
            new CSParameter("P_TA1", Integer.valueOf(ta1 ? 1 : 0), Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "ED_FAMAPS", "selectFAMaps", args), MAP_CLASS, MAP_COLUMN_FIELD_MAPPING);
    }

    public List selectTransformationMaps(ClientInfo clientInfo, Integer sourceId, Integer targetId) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_SOURCEID", sourceId, Types.INTEGER),
            new CSParameter("P_TARGETID", targetId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "ED_TRANSFORMMAPS", "selectTransformationMaps", args), MAP_CLASS,
            MAP_COLUMN_FIELD_MAPPING);
    }

    public List selectActions(ClientInfo clientInfo, int sourceSyntax, int targetSyntax) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_SOURCESYNTAX", Integer.valueOf(sourceSyntax), Types.INTEGER),
            new CSParameter("P_TARGETSYNTAX", Integer.valueOf(targetSyntax), Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "ED_ACTIONS", "selectActions", args), EDIWizardActionInfo.class.getName(),
            ACTION_COLUMN_FIELD_MAPPING);
    }

    public EDIWizardActionInfo selectAction(ClientInfo clientInfo, String name) throws VCDatabaseException {
        // Looks up one action by its name; the bean filled is created here.
        return (EDIWizardActionInfo) tds2Info(execProc(clientInfo, "ED_ACTION_BYNAME", "selectAction",
            new CSParameter[] { new CSParameter("P_NAME", name, Types.VARCHAR) }), new EDIWizardActionInfo(),
            ACTION_COLUMN_FIELD_MAPPING);
    }

    public EDIWizardConnectionAttributeInfo selectAttribute(ClientInfo clientInfo, String key) throws VCDatabaseException {
        // Looks up one attribute by its key; only ATTRID, ATTRKEY and ATTRNAME are copied in.
        return (EDIWizardConnectionAttributeInfo) tds2Info(execProc(clientInfo, "ED_ROATTR_BYNAME", "selectAttribute",
            new CSParameter[] { new CSParameter("P_KEY", key, Types.VARCHAR) }), new EDIWizardConnectionAttributeInfo(),
            ATTRIBUTE_COLUMN_FIELD_MAPPING);
    }

    /**
     * The VARCHAR counterpart of integer, used by the lock and imported-map calls.
     */
    private static CSParameter[] string(String name, String value) {
        return new CSParameter[] { new CSParameter(name, value, Types.VARCHAR) };
    }

    /**
     * @param procName ED_EIF_LOCK (refused with 1 while another session holds it), ED_EIF_UNLOCK
     *                 or ED_EIF_OVERRIDE
     */
    public void setEIFWizardLock(ClientInfo clientInfo, String procName, String sessionId) throws VCDatabaseException {
        // One method serves all three lock procedures; the caller picks which by name, and any
        // result of this execProc form is ignored.
        execProc(clientInfo, procName, "setEIFWizardLock", string("P_SESSIONID", sessionId), 0);
    }

    public String selectEIFWizardSessionId(ClientInfo clientInfo) throws VCDatabaseException {
        TabularDataSource tds = execProc(clientInfo, "ED_EIF_SESSIONID", "selectEIFWizardSessionId", new CSParameter[0]);
        // Returns null both when no result comes back and when it has no rows; otherwise it
        // returns SESSIONID from row 0, so two rows still give the first row's value.
        return tds == null || tds.getRowCount() == 0 ? null : (String) tds.getValue(0, "SESSIONID");
    }

    public void clearImportHistory(ClientInfo clientInfo) throws VCDatabaseException {
        // Sends no arguments and ignores any result, like setEIFWizardLock.
        execProc(clientInfo, "ED_EIF_CLEARHISTORY", "clearImportHistory", new CSParameter[0], 0);
    }

    /**
     * @param mapType V validation, F FA or T transformation
     * @return the EDIMapInfos of the type the last import brought
     */
    public List selectImportedMaps(ClientInfo clientInfo, String mapType) throws VCDatabaseException {
        // The single VARCHAR mapType picks the kind; rows use the same map mapping as
        // selectFAMaps.
        return tds2InfoList(execProc(clientInfo, "ED_EIF_MAPS", "selectImportedMaps", string("P_MAPTYPE", mapType)),
            MAP_CLASS, MAP_COLUMN_FIELD_MAPPING);
    }

    public boolean interactionExists(ClientInfo clientInfo, Integer sourceRefId, Integer targetRefId)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_FRREFID", sourceRefId, Types.INTEGER),
            new CSParameter("P_TOREFID", targetRefId, Types.INTEGER) };
        // Source and target reference ids both go as INTEGER parameters.
        TabularDataSource tds = execProc(clientInfo, "ED_INTERACTION_EXISTS", "interactionExists", args);
        // The procedure must return a row, because row 0 is read directly. FOUND is read through
        // Number, so any numeric column type works: a value of 2 gives true and 0 gives false.
        return ((Number) tds.getValue(0, "FOUND")).intValue() > 0;
    }
}
