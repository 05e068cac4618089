/*
 * Holds per-thread state for one unit of work: a user id, an event collector, a database
 * connection and a table of named attributes. Callers store and fetch those attributes by key, for
 * example the key store, trust store and pass phrase set up for an SSL connection.
 */
package com.ibm.bcg.edi.context;

import com.ibm.bcg.edi.log.events.WDIEvents;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;

public class AbsThreadContext {

    public static final String copyright = "Licensed Material - Property of Northwind ,5724-L68,5724-L69  (C) Copyright Northwind Ltd. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";

    private String uid = null;
    private WDIEvents wdiEvents = null;
    private Connection connection = null;
    /**
     * Hashtable rejects null names and values, so addAttribute throws NullPointerException if
     * either is null.
     */
    private Hashtable attributes = null;

    public AbsThreadContext() {
        attributes = new Hashtable();
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public WDIEvents getWdiEvents() {
        return wdiEvents;
    }

    public void setWdiEvents(WDIEvents wdiEvents) {
        this.wdiEvents = wdiEvents;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void addAttribute(Object name, Object value) {
        // reset() sets the table to null, so the first add after a reset builds the table again
        // here; reset leaves uid as it was.
        if (attributes == null) {
            attributes = new Hashtable();
        }
        attributes.put(name, value);
    }

    public Enumeration getAttributeNames() {
        return attributes.keys();
    }

    public Object getAttributeValue(Object name) {
        return attributes.get(name);
    }

    public synchronized void reset() {
        attributes = null;
        connection = null;
        wdiEvents = null;
    }
}
