/*
 * Factory that hands out a new FTPSJSSEControlSocket each time a control socket is requested.
 */
package com.ibm.bcg.delivery.ftp.client;

public class FTPSJSSESocketFactory implements FTPSocketAbstractFactory
{

    public static final String COPYRIGHT = "Licensed Material - Property of Acme , " +
            "5724-E75,5724-E87," + "5724-L68,5724-L69.  (C) Copyright " +
            "Acme Ltd. 2001,2004" + " - All Rights Reserved. The source code" +
            " for this program is not published or otherwise" +
            "divested of its trade secrets, irrespective of what has been" +
            "deposited with the U.S. Copyright Office. ";

    public FTPControlSocketInterface getFTPControlSocket(FTPInfo ftpInfo) throws BCGFTPException
    {
        // The ftpInfo argument is not consulted, so every call yields a separate instance whatever
        // the connection settings are.
        return new FTPSJSSEControlSocket();
    }

}
