/*
 * Counterpart of FTPSJSSESocketFactory that returns a new FTPControlSocket on each call and
 * ignores ftpInfo.
 */
package com.ibm.bcg.delivery.ftp.client;

public class FTPSocketFactory implements FTPSocketAbstractFactory
{
    public FTPControlSocketInterface getFTPControlSocket(FTPInfo ftpInfo) throws BCGFTPException
    {
        return new FTPControlSocket();
    }
}
