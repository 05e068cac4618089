package com.ibm.bcg.consoleEJB.ftpuser;

/**
 * Constants of the console's ftpuser area, shared by its beans and screens.
 */
public interface FTPUserConstants {

    /**
     * The server types the server administration screens name.
     */
    public static final String SERVER_TYPE_FTP = "FTP";
    public static final String SERVER_TYPE_SFTP = "SFTP";
}
