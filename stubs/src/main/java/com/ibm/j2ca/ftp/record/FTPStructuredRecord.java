/*
 * Stand-in for com.ibm.j2ca.ftp.record.FTPStructuredRecord (the WebSphere adapter for FTP, not
 * served): the record an outbound interaction returns; its EIS representation is the remote file
 * it wrote.
 */
package com.ibm.j2ca.ftp.record;

import javax.resource.cci.Record;

public class FTPStructuredRecord implements Record {

    private String recordName;
    private String recordShortDescription;
    private final Object eisRepresentation;

    public FTPStructuredRecord(Object eisRepresentation) {
        this.eisRepresentation = eisRepresentation;
    }

    public Object getEISRepresentation() {
        return eisRepresentation;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String name) {
        recordName = name;
    }

    public String getRecordShortDescription() {
        return recordShortDescription;
    }

    public void setRecordShortDescription(String description) {
        recordShortDescription = description;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
