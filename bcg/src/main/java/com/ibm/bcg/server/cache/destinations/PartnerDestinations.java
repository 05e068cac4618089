/*
 * Resolves message destinations from the database and keeps them in two in-memory maps owned by
 * one shared instance. Partner lookups are keyed by a PartnerDestinationsParams value and read
 * through the PR_CHECKDESTS stored procedure. They are reused until they are older than the expiry
 * in milliseconds. Request-URI lookups go through PR_RCVCONFIGS_AH3 and stay cached until the URI
 * map is cleared. Callers get the instance through getInstance and then use the two public lookup
 * methods. Database errors are logged and rethrown to them.
 */
package com.ibm.bcg.server.cache.destinations;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.cert.ParsePrincipal;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/******************************************************************************
 * PartnerDestinations - Stores the destination for a partner.
 *****************************************************************************/
public class PartnerDestinations {
    public static final String copyright = "(C) Copyright Northwind Software 2004,2005.";
    private static final String CATEGORY = PartnerDestinations.class.getName();

    private Hashtable reqUriDestCache = null; // Destination name for a request uri
    /**
     * Keys are PartnerDestinationsParams values, which are matched on all six of their fields.
     * Hashtable synchronizes each single get or put, but not a get followed by a put.
     */
    private Hashtable partnerDestCache = null; // PartnerDestinationsData
    public static PartnerDestinations partnerDest = null;

    /**
     * Lifetime of a partner entry in milliseconds. The static block may replace it with
     * bcg.destinationCache.expiry. If that property is absent, or does not parse as an int, the
     * exception is logged and the 10000 default stays.
     */
    private static int expiry = 10000; // default to 10 sec

    static {
        // get timeout value
        try {
            RouterProperty vcp = RouterProperty.getInstance();
            String expTemp = vcp.getProp("bcg.destinationCache.expiry");
            if (expTemp != null) {
                expiry = Integer.parseInt(expTemp);
            }
        } catch (Exception e) {
            DebugLogger.error(CATEGORY, "Unable to load properties", e);
        }
    }

    private PartnerDestinations() {
        reqUriDestCache = new Hashtable();
        partnerDestCache = new Hashtable();
    }

    // This is to make this class work as singleton.
    public static synchronized PartnerDestinations getInstance() {
        if (partnerDest == null) {
            partnerDest = new PartnerDestinations();
        }
        return partnerDest;
    }

    public void updatePartnerDestinationsCache(String partnerId) {
        // Intentionally does nothing.
    }

    // This is a simple clear the cache
    public void updateRequestURIDestinationCache() {
        // Empties every URI mapping, so each later getRequestURIDestination call reloads its URI
        // from the database.
        if (!reqUriDestCache.isEmpty()) {
            reqUriDestCache.clear();
        }
    }

    /**
     * Returns the cached entry if one exists and is not expired, and otherwise queries the
     * database, which also replaces the cached entry. For example, with expiry 10000 an entry
     * stamped 12000 ms ago is reloaded, while one stamped 9000 ms ago is returned as is.
     */
    public PartnerDestinationsData getPartnerDestinationsData(PartnerDestinationsParams destParams) throws Exception {

        PartnerDestinationsData destData = null;

        if (partnerDestCache != null) {
            destData = (PartnerDestinationsData) partnerDestCache.get(destParams);
        }

        // checkIfExpired compares with a strict greater-than, so an entry exactly expiry
        // milliseconds old still counts as fresh.
        if ((destData == null) || checkIfExpired(destData)) {
            DebugLogger.debug(CATEGORY, "Destination Cache does not contain :- " + destParams.toString());
            destData = getPartnerDestDataFromDB(destParams);
        } else {
            DebugLogger.debug(CATEGORY, "Destination Cache contains :- " + destParams.toString());
        }

        return destData;
    }

    /**
     * The timestamp of the result is set when destData is created here, before the query runs.
     * That time is what later expiry checks measure against.
     */
    private PartnerDestinationsData getPartnerDestDataFromDB(PartnerDestinationsParams destParams) throws Exception {
        PartnerDestinationsData destData = new PartnerDestinationsData();
        CallableStatementWrapper st = null;
        ResultSet rs = null;
        try {
            // Splits the client certificate name into its subject parts, which become inputs 3 to
            // 8. Any part that is null is sent as SQL NULL.
            ParsePrincipal pp = new ParsePrincipal(destParams.clientCertCommonName);

            st = DBManager.getStatement("PR_CHECKDESTS", 2, 4, 11);

            st.registerOutParameter(1, Types.INTEGER);
            st.registerOutParameter(2, Types.INTEGER);
            st.registerOutParameter(3, Types.INTEGER);
            st.registerOutParameter(4, Types.INTEGER);

            // Verify the partner data is not null before passing to the stored proc.
            if ((destParams.fromBusId != null) && (destParams.toBusId != null)) {
                st.setString(1, destParams.fromBusId);
                st.setString(2, destParams.toBusId);
            } else if ((destParams.fromPkgBusId != null) && (destParams.toPkgBusId != null)) {
                st.setString(1, destParams.fromPkgBusId);
                st.setString(2, destParams.toPkgBusId);
            } else {
                // Returns an empty data object with no destinations and all ids at -1. It does not
                // query or cache anything, and the finally block still closes the statement.
                return destData; // no need to go further. missing partner info.
            }

            if (pp.getCN() != null) {
                st.setString(3, pp.getCN());
            } else {
                st.setNull(3, Types.VARCHAR);
            }
            if (pp.getL() != null) {
                st.setString(4, pp.getL());
            } else {
                st.setNull(4, Types.VARCHAR);
            }
            if (pp.getST() != null) {
                st.setString(5, pp.getST());
            } else {
                st.setNull(5, Types.VARCHAR);
            }
            if (pp.getO() != null) {
                st.setString(6, pp.getO());
            } else {
                st.setNull(6, Types.VARCHAR);
            }
            if (pp.getOU() != null) {
                st.setString(7, pp.getOU());
            } else {
                st.setNull(7, Types.VARCHAR);
            }
            if (pp.getC() != null) {
                st.setString(8, pp.getC());
            } else {
                st.setNull(8, Types.VARCHAR);
            }
            if (destParams.partnerFromIP != null) {
                st.setString(9, destParams.partnerFromIP);
            } else {
                st.setNull(9, Types.VARCHAR);
            }
            if (destParams.fromPkgBusId != null) {
                st.setString(10, destParams.fromPkgBusId);
            } else {
                st.setNull(10, Types.VARCHAR);
            }
            if (destParams.toPkgBusId != null) {
                st.setString(11, destParams.toPkgBusId);
            } else {
                st.setNull(11, Types.VARCHAR);
            }

            // The procedure yields two result sets in a fixed order: certificate destinations
            // first, then IP destinations. getMoreResults moves to the second one.
            st.execute();
            rs = st.getResultSet();

            destData.certDestinations = getResults(rs, "DestName");
            st.getMoreResults();
            rs = st.getResultSet();
            destData.ipDestinations = getResults(rs, "DestName");
            // Out parameters 1 and 2 are read only when the business-id pair was sent. Otherwise
            // fromPartId and toPartId stay null and their int forms stay -1.
            if ((destParams.fromBusId != null) && (destParams.toBusId != null)) {
                destData.fromPartIdInt = st.getInt(1);
                destData.fromPartId = Integer.toString(destData.fromPartIdInt);
                destData.toPartIdInt = st.getInt(2);
                destData.toPartId = Integer.toString(destData.toPartIdInt);
            }
            destData.fromPkgPartIdInt = st.getInt(3);
            destData.fromPkgPartId = Integer.toString(destData.fromPkgPartIdInt);
            destData.toPkgPartIdInt = st.getInt(4);
            destData.toPkgPartId = Integer.toString(destData.toPkgPartIdInt);

            // Replace the current entry
            partnerDestCache.put(destParams, destData);
        } catch (Exception e) {
            // A failed query leaves the cache unchanged, and the exception reaches the caller of
            // getPartnerDestinationsData.
            DebugLogger.error(CATEGORY, "Exception occurred in execution of PR_CHECKDESTS", e);
            throw e;
        } finally {
            if (st != null) {
                st.closeNoException();
            }
        }

        return destData;
    }

    /**
     * Collects the trimmed column value of every row in row order. An empty result set gives a
     * zero-length array.
     */
    private String[] getResults(ResultSet rs, String column) throws SQLException {
        String[] results = new String[0];
        ArrayList temp = new ArrayList();
        while (rs.next()) {
            temp.add(rs.getString(column).trim());
        }

        results = (String[]) temp.toArray(results);
        return results;
    }

    /**
     * URI entries never expire, and only updateRequestURIDestinationCache removes them. A URI with
     * no configured destination is not cached, so each lookup of it queries the database again and
     * returns null.
     */
    public String getRequestURIDestination(String requestURI) throws Exception {
        String dest = null;
        if ((reqUriDestCache != null) && reqUriDestCache.containsKey(requestURI)) {
            dest = (String) reqUriDestCache.get(requestURI);
        } else {
            dest = getRequestURIDestFromDB(requestURI);
        }
        return dest;
    }

    private String getRequestURIDestFromDB(String requestURI) throws Exception {
        CallableStatementWrapper st = null;
        ResultSet rs = null;
        String destName = null;
        try {
            // look up the destination configured for the request uri
            st = DBManager.getStatement("PR_RCVCONFIGS_AH3", 2);
            // The first input is sent as null and the second carries the URI. Only the DestName of
            // the first row is used and cached.
            st.setString(1, null);
            st.setString(2, requestURI);
            st.execute();
            rs = st.getResultSet();
            if (rs.next()) {
                destName = rs.getString("DestName");
                DebugLogger.debug(CATEGORY, "Destination returned from DB :- " + destName);

                reqUriDestCache.put(requestURI, destName);
            } else {
                DebugLogger.debug(CATEGORY, "No destination found for URI :- " + requestURI);
            }

        } catch (Exception e) {
            DebugLogger.error(CATEGORY, "Exception occurred in execution of PR_RCVCONFIGS_AH3", e);
            throw e;
        } finally {
            if (st != null) {
                st.closeNoException();
            }
        }
        return destName;
    }

    /**
     * A null entry counts as expired. Otherwise the result is true only when more than expiry
     * milliseconds have passed since the entry's timestamp.
     */
    private boolean checkIfExpired(PartnerDestinationsData partnerDestData) {
        boolean isExpired = false;

        if (partnerDestData == null) {
            isExpired = true;
        } else {
            // check if it expired per expiry value
            Date current = new Date();
            if ((current.getTime() - partnerDestData.timestamp.getTime()) > expiry) {
                isExpired = true;
            } else {
                isExpired = false;
            }
        }
        return isExpired;
    }
}
