/*
 * Key object for the partner destination cache. It holds six public strings: the sender and
 * receiver business ids, their package-level ids, the client certificate name and the source IP.
 * Equality and hashing both use all six fields.
 */
package com.ibm.bcg.server.cache.destinations;

/******************************************************************************
 * PartnerDestinationsParams - Parameters for getting information for a partner and destination
 *                             This is placed in a cache to improve performance.
 *****************************************************************************/

public class PartnerDestinationsParams {
    public static final String copyright =
            "Licensed Material - Property of Northwind Software , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Northwind Software 2001,2004"
                    + " - All Rights Reserved. The source code for this program is not published or otherwise"
                    + "divested of its trade secrets, irrespective of what has been"
                    + "deposited with the U.S. Copyright Office. ";

    /**
     * The fields are public and mutable. An instance must not be changed after it is stored as a
     * key, because its hash comes from the current field values and a changed key is no longer
     * found.
     */
    public String fromBusId = null;
    public String fromPkgBusId = null;
    public String toBusId = null;
    public String toPkgBusId = null;
    public String clientCertCommonName = null;
    public String partnerFromIP = null;

    /**
     * Concatenates the six fields in a fixed order, with null appended as the text "null", and
     * hashes the result. For example, fromBusId "A" with all other fields null hashes the string
     * "Anullnullnullnullnull". Objects that are equal always build the same string.
     */
    public int hashCode() {
        StringBuffer hashString = new StringBuffer();
        hashString.append(fromBusId).append(fromPkgBusId);
        hashString.append(toBusId).append(toPkgBusId);
        hashString.append(clientCertCommonName).append(partnerFromIP);

        return hashString.toString().hashCode();
    }

    /**
     * Compares all six fields, treating two nulls as equal. Splits that hash alike, such as
     * "ab"+"c" and "a"+"bc", are still told apart here.
     */
    public boolean equals(Object obj) {

        boolean result = true;
        if (!(obj instanceof PartnerDestinationsParams)) {
            return false;
        }
        PartnerDestinationsParams pdp = (PartnerDestinationsParams) obj;
        if (this.fromBusId == null) {
            result = result && (pdp.fromBusId == null);
        } else {
            result = result && this.fromBusId.equals(pdp.fromBusId);
        }
        if (this.fromPkgBusId == null) {
            result = result && (pdp.fromPkgBusId == null);
        } else {
            result = result && this.fromPkgBusId.equals(pdp.fromPkgBusId);
        }
        if (this.toBusId == null) {
            result = result && (pdp.toBusId == null);
        } else {
            result = result && this.toBusId.equals(pdp.toBusId);
        }
        if (this.toPkgBusId == null) {
            result = result && (pdp.toPkgBusId == null);
        } else {
            result = result && this.toPkgBusId.equals(pdp.toPkgBusId);
        }
        if (this.partnerFromIP == null) {
            result = result && (pdp.partnerFromIP == null);
        } else {
            result = result && this.partnerFromIP.equals(pdp.partnerFromIP);
        }
        if (this.clientCertCommonName == null) {
            result = result && (pdp.clientCertCommonName == null);
        } else {
            result = result && this.clientCertCommonName.equals(pdp.clientCertCommonName);
        }
        return result;
    }
}
