/*
 * Adds the FTPS commands to those of FTPCommands: AUTH TLS secures the control connection, PBSZ 0
 * sets the buffer size, and PROT P or C sets data protection.
 */
package com.ibm.bcg.delivery.ftp.client;

public interface FTPSJSSECommands extends FTPCommands {
    
    public final static String COPYRIGHT = "Licensed Material - Property of Example Corp. All Rights Reserved.";
	public static final String AUTH = "AUTH";
	public static final String AUTH_TLS = "AUTH TLS";
	public static final String PBSZ = "PBSZ";
	public static final String PBSZ_0 = "PBSZ 0";
	public static final String PROT = "PROT";
	public static final String PROT_P = "PROT P";
	public static final String PROT_C = "PROT C";

}
