/*
 * Wraps each FA map operation in one stored-procedure call through BaseDB. Search and lookup map
 * rows onto FAMapInfo, and the link queries map onto EnvelopeROInfo or plain ids. Insert, delete
 * and link changes return only the new id or nothing. Parameters are named P_* with explicit SQL
 * types, and a null argument is passed through as a null value. FAMapMgmtService calls these
 * methods and groups its setLink calls in its own transaction.
 */
package com.ibm.bcg.consoleEJB.faMap;

import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeROInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access of the FA maps (CF_EDIFAMAP, read by the EDI translation by id) and the document
 * flow definitions each one acknowledges (CF_EDIFAMAP_RO).
 */
public class FAMapDB extends BaseDB implements Serializable {

    /**
     * The FAMAP BLOB lands on FAMapInfo's byte array. The same table serves both searchMaps and
     * selectMaps.
     */
    private static final ColumnFieldMap[] MAP_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("FAMAPID", Types.INTEGER, "MapId"),
        new ColumnFieldMap("FAMAPNAME", Types.VARCHAR, "MapName"),
        new ColumnFieldMap("DESCRIPTION", Types.VARCHAR, "Description"),
        new ColumnFieldMap("FAMAP", Types.BLOB, "Map")
        };

    /**
     * Only the routing object id is read, so every other EnvelopeROInfo property stays unset.
     */
    private static final ColumnFieldMap[] LINK_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ROUTINGOBJID", Types.INTEGER, "RoId")
        };

    public ResultsList searchMaps(ClientInfo clientInfo, PagingInfo paging, String name, String desc) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_NAME", name, Types.VARCHAR),
            new CSParameter("P_DESC", desc, Types.VARCHAR) };
        // This is a paged search by name and description. FAMapMgmtService passes a new PagingInfo
        // when its caller gives none.
        return tdsList2ResultsList(execPagingProc(clientInfo, "CF_EDIFAMAPS_SRCH", "searchMaps", args, paging, true),
            FAMapInfo.class.getName(), MAP_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @return the FAMapInfos, with documents, of the id, else of the name, else of the routing
     *         object (all null: every map)
     */
    public List selectMaps(ClientInfo clientInfo, Integer mapId, String name, Integer routingObjId) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_ID", mapId, Types.INTEGER),
            new CSParameter("P_NAME", name, Types.VARCHAR),
            new CSParameter("P_ROUTINGOBJID", routingObjId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "CF_EDIFAMAPS_CON", "selectMaps", args), FAMapInfo.class.getName(),
            MAP_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the id of the map added
     */
    public Integer insertMap(ClientInfo clientInfo, FAMapInfo map) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_NAME", map.getMapName(), Types.VARCHAR),
            new CSParameter("P_DESC", map.getDescription(), Types.VARCHAR),
            new CSParameter("P_DOC", map.getMap(), Types.BLOB) };
        // FAMAPID from the first result row is converted through its text, so any numeric type the
        // driver returns works. For example, a BigDecimal 42 becomes "42" and then 42. A null
        // value becomes "null", and Integer.valueOf then throws NumberFormatException.
        return Integer.valueOf(String.valueOf(execProc(clientInfo, "CF_EDIFAMAP_INS", "insertMap", args).getValue(0, "FAMAPID")));
    }

    public void deleteMap(ClientInfo clientInfo, Integer mapId) throws VCDatabaseException {
        execProc(clientInfo, "CF_EDIFAMAP_DEL", "deleteMap", new CSParameter[] { new CSParameter("P_ID", mapId, Types.INTEGER) }, 0);
    }

    /**
     * @return the EnvelopeROInfos of the routing objects the map acknowledges
     */
    public List selectLinks(ClientInfo clientInfo, Integer mapId) throws VCDatabaseException {
        return tds2InfoList(execProc(clientInfo, "CF_EDIFAMAP_ROS", "selectLinks",
            new CSParameter[] { new CSParameter("P_ID", mapId, Types.INTEGER) }), EnvelopeROInfo.class.getName(),
            LINK_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the Integer ids of the connections whose source document type the map acknowledges
     */
    public List selectChannels(ClientInfo clientInfo, Integer mapId) throws VCDatabaseException {
        TabularDataSource tds = execProc(clientInfo, "CF_EDIFAMAP_CHANNELS", "selectChannels",
            new CSParameter[] { new CSParameter("P_ID", mapId, Types.INTEGER) });
        List ids = new ArrayList();
        // A null result gives an empty list. Each CHANNELID is read as a Number and cut to an int,
        // so 7.0 becomes 7.
        for (int i = 0; tds != null && i < tds.getRowCount(); i++) {
            ids.add(Integer.valueOf(((Number) tds.getValue(i, "CHANNELID")).intValue()));
        }
        return ids;
    }

    public void setLink(ClientInfo clientInfo, Integer mapId, Integer routingObjId, boolean add) throws VCDatabaseException {
        // When add is true the map is attached to the routing object, and when it is false the map
        // is detached. FAMapMgmtService runs all detaches before the attaches inside one
        // transaction.
        CSParameter[] args = {
            new CSParameter("P_ID", mapId, Types.INTEGER),
            new CSParameter("P_ROUTINGOBJID", routingObjId, Types.INTEGER),
            new CSParameter("P_ADD", Boolean.valueOf(add), Types.INTEGER) };
        execProc(clientInfo, "CF_EDIFAMAP_RO_SET", "setLink", args, 0);
    }
}
