/*
 * Declares an FTP control connection: setup from FTPInfo, sending commands and checking replies as
 * FTPReply, opening data sockets by transfer type, and closing.
 */
package com.ibm.bcg.delivery.ftp.client;

public interface FTPControlSocketInterface {
    public void init (FTPInfo info) throws BCGFTPException;
    public void close() throws BCGFTPException;
    public FTPReply sendCommand (String cmd) throws BCGFTPException;
    public FTPDataSocketInterface getFTPDataSocket (String transferType, FTPInfo info) throws BCGFTPException;
    
    public FTPReply validateReply () throws BCGFTPException;
}
