package com.ibm.bcg.delivery.ftp.client;

/**
 * The transfer types of an FTP client, with the type characters the TYPE command sends for them.
 */
public class FTPTransferType
{
	public static final String ASCII_CHAR = "A"; //$NON-NLS-1$

	public static final String BINARY_CHAR = "I"; //$NON-NLS-1$

	public static final FTPTransferType ASCII = new FTPTransferType(ASCII_CHAR);

	public static final FTPTransferType BINARY = new FTPTransferType(BINARY_CHAR);

	private final String typeChar;

	private FTPTransferType(String typeChar)
	{
		this.typeChar = typeChar;
	}

	@Override
	public String toString()
	{
		return typeChar;
	}
}
