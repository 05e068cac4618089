/*
 * Stand-in for com.ibm.j2ca.ftp.record.FTPInputStreamRecord (the WebSphere adapter for FTP, not
 * served): the record an inbound FTP/SFTP adapter delivers for one file it retrieved into its
 * local event directory, with the server it came from and its content type and encoding.
 */
package com.ibm.j2ca.ftp.record;

import java.io.InputStream;

import javax.resource.cci.Record;

public class FTPInputStreamRecord implements Record {

    private String recordName;
    private String recordShortDescription;
    private final String directoryPath;
    private final String filename;
    private final String ftpServerHostName;
    private final String fileContentEncoding;
    private final String retrieveContentType;
    private InputStream inputStream;

    /** An outbound record: the content to write is set with setInputStream. */
    public FTPInputStreamRecord() {
        this(null, null, null, null, null);
    }

    /**
     * @param directoryPath the local directory holding the retrieved file
     * @param filename the file's name in that directory
     */
    public FTPInputStreamRecord(String directoryPath, String filename, String ftpServerHostName,
            String fileContentEncoding, String retrieveContentType) {
        this.directoryPath = directoryPath;
        this.filename = filename;
        this.ftpServerHostName = ftpServerHostName;
        this.fileContentEncoding = fileContentEncoding;
        this.retrieveContentType = retrieveContentType;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public String getFilename() {
        return filename;
    }

    public String getFtpServerHostName() {
        return ftpServerHostName;
    }

    public String getFileContentEncoding() {
        return fileContentEncoding;
    }

    public String getRetrieveContentType() {
        return retrieveContentType;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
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
