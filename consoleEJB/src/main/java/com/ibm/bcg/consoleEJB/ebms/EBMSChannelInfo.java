/*
 * Carries one ebMS channel's settings as a serializable bean of eight strings with plain getters
 * and setters, and a toString from ToString.generate. No setter validates or converts its value,
 * and every field starts as null until it is set.
 */
package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One ebmschannel (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSChannelInfo implements Serializable {
    private String channelId;
    /**
     * docExchangeId and transportId hold ids as text only; nothing here resolves them to other
     * objects.
     */
    private String docExchangeId;
    private String transportId;
    /**
     * syncReplyMode is free text as well; no set of allowed modes is enforced.
     */
    private String syncReplyMode;
    /**
     * ackRequested, ackSignatureRequested and duplicateElimination are Strings, not booleans, so
     * null, empty and any other text are kept as given, and callers must interpret them.
     */
    private String ackRequested;
    private String ackSignatureRequested;
    private String duplicateElimination;
    private String actor;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDocExchangeId() {
        return docExchangeId;
    }

    public void setDocExchangeId(String docExchangeId) {
        this.docExchangeId = docExchangeId;
    }

    public String getTransportId() {
        return transportId;
    }

    public void setTransportId(String transportId) {
        this.transportId = transportId;
    }

    public String getSyncReplyMode() {
        return syncReplyMode;
    }

    public void setSyncReplyMode(String syncReplyMode) {
        this.syncReplyMode = syncReplyMode;
    }

    public String getAckRequested() {
        return ackRequested;
    }

    public void setAckRequested(String ackRequested) {
        this.ackRequested = ackRequested;
    }

    public String getAckSignatureRequested() {
        return ackSignatureRequested;
    }

    public void setAckSignatureRequested(String ackSignatureRequested) {
        this.ackSignatureRequested = ackSignatureRequested;
    }

    public String getDuplicateElimination() {
        return duplicateElimination;
    }

    public void setDuplicateElimination(String duplicateElimination) {
        this.duplicateElimination = duplicateElimination;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
