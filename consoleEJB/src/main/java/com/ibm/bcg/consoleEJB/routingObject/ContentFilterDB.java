/*
 * Reads and changes the content-type filters of a routing object through stored procedures. Each
 * method puts its arguments into a fixed positional CSParameter array. Reads become
 * ContentFilterInfo objects through FILTER_COLUMN_FIELD_MAPPING. ContentFilterMgmtService calls
 * these methods, and runs its delete-then-insert sequence within one transaction.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the content-type filters of a packaging (CF_CONTENTTYPEFILTER), as the gateway's
 * AttFilterDBCache reads them.
 */
public class ContentFilterDB extends BaseDB implements Serializable {

    /**
     * The three columns fill ContentFilterInfo's routingObjId, filterType and contentType, and the
     * filter's own id is not mapped.
     */
    private static final ColumnFieldMap[] FILTER_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ROUTINGOBJID", Types.INTEGER, "RoutingObjId"),
        new ColumnFieldMap("FILTERTYPECD", Types.INTEGER, "FilterType"),
        new ColumnFieldMap("CONTENTTYPE", Types.VARCHAR, "ContentType")
        };

    /**
     * @return the ContentFilterInfos of the id, else of the routing object, type and content type
     *         (null or "": any)
     */
    public List selectFilters(ClientInfo clientInfo, Integer filterId, Integer routingObjId, Integer filterType,
        String contentType) throws VCDatabaseException {
        // The order of these four arguments must match the procedure's. ContentFilterMgmtService's
        // findFilter passes only the id, and findFilters passes the other three.
        CSParameter[] args = {
            new CSParameter("P_FILTERID", filterId, Types.INTEGER),
            new CSParameter("P_ROUTINGOBJID", routingObjId, Types.INTEGER),
            new CSParameter("P_FILTERTYPECD", filterType, Types.INTEGER),
            new CSParameter("P_CONTENTTYPE", contentType, Types.VARCHAR) };
        // Returns one ContentFilterInfo for each row.
        return tds2InfoList(execProc(clientInfo, "CF_CONTENTTYPEFILTERS_CON", "selectFilters", args),
            ContentFilterInfo.class.getName(), FILTER_COLUMN_FIELD_MAPPING);
    }

    /**
     * Deletes the routing object's filters, or the filter of the id.
     */
    public void deleteFilters(ClientInfo clientInfo, Integer routingObjId, Integer filterId) throws VCDatabaseException {
        // ContentFilterMgmtService passes the routing object id with a null filter id to clear all
        // of that object's filters. To remove a single filter, it passes a null routing object id
        // with the filter id.
        CSParameter[] args = {
            new CSParameter("P_ROUTINGOBJID", routingObjId, Types.INTEGER),
            new CSParameter("P_FILTERID", filterId, Types.INTEGER) };
        execProc(clientInfo, "CF_CONTENTTYPEFILTERS_DEL", "deleteFilters", args, 0);
    }

    /**
     * Inserts one row, using the filter's own routingObjId, which the caller must set first.
     */
    public void insertFilter(ClientInfo clientInfo, ContentFilterInfo filter) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_ROUTINGOBJID", filter.getRoutingObjId(), Types.INTEGER),
            new CSParameter("P_FILTERTYPECD", Integer.valueOf(filter.getFilterType()), Types.INTEGER),
            new CSParameter("P_CONTENTTYPE", filter.getContentType(), Types.VARCHAR) };
        execProc(clientInfo, "CF_CONTENTTYPEFILTER_INS", "insertFilter", args, 0);
    }
}
