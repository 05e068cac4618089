/*
 * Single method through which callers get an FTP control socket, letting the socket implementation
 * be swapped.
 */
package com.ibm.bcg.delivery.ftp.client;

public interface FTPSocketAbstractFactory
{
    public FTPControlSocketInterface getFTPControlSocket(FTPInfo ftpInfo)
    		throws BCGFTPException;
}
