/*
 * Declares an FTP data connection: setup from FTPInfo, input and output streams for the transfer,
 * a timeout in milliseconds, and close.
 */
package com.ibm.bcg.delivery.ftp.client;

import java.io.InputStream;
import java.io.OutputStream;

public interface FTPDataSocketInterface {
    public void init(FTPInfo info) throws BCGFTPException;
    public void close() throws BCGFTPException;
    public InputStream getInputStream() throws BCGFTPException;
    public OutputStream getOutputStream() throws BCGFTPException;
    public void setTimeout(int miliSec) throws BCGFTPException;
}
