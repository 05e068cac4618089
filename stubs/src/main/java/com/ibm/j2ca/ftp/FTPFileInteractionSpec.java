/*
 * Stand-in for com.ibm.j2ca.ftp.FTPFileInteractionSpec (the WebSphere adapter for FTP, not
 * served): names the outbound function ("Create", "Overwrite", ...) and the remote directory and
 * file it works on.
 */
package com.ibm.j2ca.ftp;

import javax.resource.cci.InteractionSpec;

public class FTPFileInteractionSpec implements InteractionSpec {

    private String functionName;
    private String directoryPath;
    private String filename;

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
