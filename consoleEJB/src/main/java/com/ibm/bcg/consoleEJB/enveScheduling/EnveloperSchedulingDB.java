package com.ibm.bcg.consoleEJB.enveScheduling;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;

/**
 * Data access of the EDI enveloper's schedule: its bcg.enveloper.edi.* system properties
 * (DB_SYSPROPERTIES, read by the enveloper through DB_SYSPROPERTIESS_AH1), written through
 * DB_SYSPROPERTIESI_CON of console-edi.sql.
 */
public class EnveloperSchedulingDB extends BaseDB implements Serializable {

    /** The name shared by the enveloper's properties. */
    public static final String PREFIX = "bcg.enveloper.edi.";

    /**
     * @return the rows (SYSPROPID, PROPNAME, PROPVALUE, RESOURCEKEY, ROWTS) of the enveloper's
     *         properties
     */
    public TabularDataSource selectProperties(ClientInfo clientInfo) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_PROPNAME", PREFIX, Types.VARCHAR) };
        return execProc(clientInfo, "DB_SYSPROPERTIESS_AH1", "selectProperties", args);
    }

    /**
     * Sets the property, adding it if it is not there.
     */
    public void updateProperty(ClientInfo clientInfo, String name, String value) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_PROPNAME", name, Types.VARCHAR),
            new CSParameter("P_PROPVALUE", value, Types.VARCHAR) };
        execProc(clientInfo, "DB_SYSPROPERTIESI_CON", "updateProperty", args, 0);
    }
}
