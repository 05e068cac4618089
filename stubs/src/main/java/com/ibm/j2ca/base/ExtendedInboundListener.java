/*
 * Stand-in for com.ibm.j2ca.base.ExtendedInboundListener (the WebSphere adapter foundation
 * classes, not served): the message endpoint interface through which an inbound WebSphere
 * adapter (here the FTP adapter) delivers each event record to an MDB.
 */
package com.ibm.j2ca.base;

import commonj.connector.runtime.InboundInteractionSpec;

import javax.resource.ResourceException;
import javax.resource.cci.Record;

public interface ExtendedInboundListener extends javax.resource.cci.MessageListener {

    /** One-way delivery of an event record. */
    void onNotification(InboundInteractionSpec interactionSpec, Record inputRecord) throws ResourceException;

    /** Request-response delivery of an event record. */
    Record onMessage(InboundInteractionSpec interactionSpec, Record inputRecord) throws ResourceException;
}
