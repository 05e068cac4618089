package com.ibm.bcg.server.cache.destinations;

import java.util.Arrays;
import java.util.Date;

/******************************************************************************
 * PartnerDestinationsData - Contains information on a partner and the destinations
 *                           associated with that partner. Destination could be certificate
 *                           based destination or an IP destination.  This is placed in a
 *                           cache to improve performance.
 ******************************************************************************
 */

public class PartnerDestinationsData {
    public static final String copyright =
            "Licensed Material - Property of Northwind Software , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Northwind Software 2001,2004"
                    + " - All Rights Reserved. The source code for this program is not published or otherwise"
                    + "divested of its trade secrets, irrespective of what has been"
                    + "deposited with the U.S. Copyright Office. ";
    // Ids of the end partner.
    public String fromPartId = null;
    public String fromPkgPartId = null;
    public String toPartId = null;
    public String toPkgPartId = null;
    /**
     * -1 means the procedure did not supply that id; the matching string field stays null in that
     * case.
     */
    public int fromPkgPartIdInt = -1;
    public int toPkgPartIdInt = -1;
    public int fromPartIdInt = -1;
    public int toPartIdInt = -1;
    /**
     * These start as empty arrays, not null, so callers can iterate even when the lookup returned
     * early.
     */
    public String[] certDestinations = new String[0];
    public String[] ipDestinations = new String[0];

    // When was this data retrieved from the database
    public Date timestamp = new Date();

    /**
     * Only the string ids and the destination fields are listed; the int ids and the timestamp are
     * left out.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("fromPartId: ").append(this.fromPartId).append("\n");
        sb.append("fromPkgPartId: ").append(this.fromPkgPartId).append("\n");
        sb.append("toPartId: ").append(this.toPartId).append("\n");
        sb.append("toPkgPartId: ").append(this.toPkgPartId).append("\n");
        sb.append("certDestinations: ").append(Arrays.toString(this.certDestinations)).append("\n");
        sb.append("ipDestinations: ").append(Arrays.toString(this.ipDestinations)).append("\n");

        return sb.toString();
    }
}
