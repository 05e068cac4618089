/*
 * A bean carrying one row of an inbox or outbox listing, one content part of a download, or a file
 * to send. InOutBoxDB fills and reads it by property name through its column tables, and the
 * screens read it back through the getters.
 */
package com.ibm.bcg.consoleEJB.inoutbox;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.sql.Timestamp;

/**
 * InOutBoxInfo: data of the console's inoutbox area, as the screens and the back end hand it on.
 */
public class InOutBoxInfo implements Serializable {

    /**
     * A primitive int, so it reads 0 when no destination type was set; insertOutbox sends that 0
     * as given.
     */
    private int destinationTypeId;
    /**
     * Set only by the content query. The getter returns this same array, so changes a caller makes
     * to it show in this object.
     */
    private byte[] doccontent;
    /**
     * Read from a BIGINT column; it stays null when no size came back.
     */
    private Long docsize;
    private Timestamp doctimestamp;
    private String documentName;
    /**
     * Held as text, but insertOutbox sends it as an INTEGER, so it must be blank or digits.
     */
    private String documentTypeId;
    private Integer id;
    private String messageId;
    /**
     * Text that insertOutbox parses as an integer, as it does the receiving partner's id.
     */
    private String sentByPartnerId;
    private String sentToPartnerId;
    private String sentByPartnerName;
    private String sentToPartnerName;
    /**
     * A primitive int, so 0 unless set; the service writes 0 when a file is resent.
     */
    private int status;

    public int getDestinationTypeId() {
        return destinationTypeId;
    }

    public void setDestinationTypeId(int destinationTypeId) {
        this.destinationTypeId = destinationTypeId;
    }

    public byte[] getDoccontent() {
        return doccontent;
    }

    public void setDoccontent(byte[] doccontent) {
        this.doccontent = doccontent;
    }

    public Long getDocsize() {
        return docsize;
    }

    public void setDocsize(Long docsize) {
        this.docsize = docsize;
    }

    public Timestamp getDoctimestamp() {
        return doctimestamp;
    }

    public void setDoctimestamp(Timestamp doctimestamp) {
        this.doctimestamp = doctimestamp;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentTypeId() {
        return documentTypeId;
    }

    public void setDocumentTypeId(String documentTypeId) {
        this.documentTypeId = documentTypeId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSentByPartnerId() {
        return sentByPartnerId;
    }

    public void setSentByPartnerId(String sentByPartnerId) {
        this.sentByPartnerId = sentByPartnerId;
    }

    public String getSentToPartnerId() {
        return sentToPartnerId;
    }

    public void setSentToPartnerId(String sentToPartnerId) {
        this.sentToPartnerId = sentToPartnerId;
    }

    /** The row the screens download, delete or stop by. */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSentByPartnerName() {
        return sentByPartnerName;
    }

    public void setSentByPartnerName(String sentByPartnerName) {
        this.sentByPartnerName = sentByPartnerName;
    }

    public String getSentToPartnerName() {
        return sentToPartnerName;
    }

    public void setSentToPartnerName(String sentToPartnerName) {
        this.sentToPartnerName = sentToPartnerName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Builds the text through the shared ToString helper rather than by listing the fields here.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
