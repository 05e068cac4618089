package com.ibm.bcg.consoleEJB.partner;

/**
 * A partner's configuration item that the migration tool carries over: it writes itself as XML
 * and compares itself with the item of the other hub.
 */
public interface PartnerMigratable {

    /**
     * @return the item as an XML element
     */
    String toXml();
}
