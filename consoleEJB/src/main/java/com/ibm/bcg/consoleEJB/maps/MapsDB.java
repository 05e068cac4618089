package com.ibm.bcg.consoleEJB.maps;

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
 * Data access of the validation maps: the gateway's guideline map repository (CF_GUIDELINEMAP) and
 * the document flow definitions each map validates (CF_GUIDELINEMAP_RO).
 */
public class MapsDB extends BaseDB implements Serializable {

    private static final ColumnFieldMap[] MAP_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("GUIDELINEMAPID", Types.INTEGER, "Id"),
        new ColumnFieldMap("GUIDELINEMAPFILENAME", Types.VARCHAR, "Name"),
        new ColumnFieldMap("DESCRIPTION", Types.VARCHAR, "Description"),
        new ColumnFieldMap("COMMONFLG", Types.INTEGER, "IsCommon"),
        new ColumnFieldMap("ROWTS", Types.INTEGER, "Timestamp"),
        new ColumnFieldMap("GUIDELINEMAP", Types.BLOB, "Doc")
        };

    /**
     * @return the page of MapInfos (without documents) whose name and description are like the
     *         patterns
     */
    public ResultsList searchMaps(ClientInfo clientInfo, PagingInfo paging, String name, String desc) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_NAME", name, Types.VARCHAR),
            new CSParameter("P_DESC", desc, Types.VARCHAR) };
        return tdsList2ResultsList(execPagingProc(clientInfo, "CF_GUIDELINEMAPS_SRCH", "searchMaps", args, paging, true),
            MapInfo.class.getName(), MAP_COLUMN_FIELD_MAPPING, paging);
    }

    /**
     * @return the MapInfos, with documents, of the id, else of the name, else of the routing object
     *         (all null: every map)
     */
    public List selectMaps(ClientInfo clientInfo, Integer mapId, String name, Integer routingObjId) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_ID", mapId, Types.INTEGER),
            new CSParameter("P_NAME", name, Types.VARCHAR),
            new CSParameter("P_ROUTINGOBJID", routingObjId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "CF_GUIDELINEMAPS_CON", "selectMaps", args), MapInfo.class.getName(),
            MAP_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the map (its id null) or stores its description, flag and (unless null) document.
     */
    public void saveMap(ClientInfo clientInfo, MapInfo map) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_ID", map.getId(), Types.INTEGER),
            new CSParameter("P_NAME", map.getName(), Types.VARCHAR),
            new CSParameter("P_DESC", map.getDescription(), Types.VARCHAR),
            new CSParameter("P_COMMONFLG", Boolean.valueOf(map.getIsCommon()), Types.INTEGER),
            new CSParameter("P_DOC", map.getDoc(), Types.BLOB) };
        execProc(clientInfo, "CF_GUIDELINEMAP_SAVE", "saveMap", args, 0);
    }

    public void deleteMap(ClientInfo clientInfo, Integer mapId) throws VCDatabaseException {
        execProc(clientInfo, "CF_GUIDELINEMAP_DEL", "deleteMap", new CSParameter[] { new CSParameter("P_ID", mapId, Types.INTEGER) }, 0);
    }

    /**
     * @return the Integer ids of the routing objects the map validates
     */
    public List selectRoutingObjectIds(ClientInfo clientInfo, Integer mapId) throws VCDatabaseException {
        TabularDataSource tds = execProc(clientInfo, "CF_GUIDELINEMAP_ROS", "selectRoutingObjectIds",
            new CSParameter[] { new CSParameter("P_ID", mapId, Types.INTEGER) });
        List ids = new ArrayList();
        for (int i = 0; tds != null && i < tds.getRowCount(); i++) {
            ids.add(Integer.valueOf(((Number) tds.getValue(i, "ROUTINGOBJID")).intValue()));
        }
        return ids;
    }

    /**
     * Puts the map on the routing object, or takes it off every one (routingObjId null).
     */
    public void setRoutingObject(ClientInfo clientInfo, Integer mapId, Integer routingObjId) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_ID", mapId, Types.INTEGER),
            new CSParameter("P_ROUTINGOBJID", routingObjId, Types.INTEGER) };
        execProc(clientInfo, "CF_GUIDELINEMAP_RO_SET", "setRoutingObject", args, 0);
    }
}
