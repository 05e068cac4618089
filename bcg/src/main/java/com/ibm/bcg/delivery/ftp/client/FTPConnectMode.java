package com.ibm.bcg.delivery.ftp.client;

/**
 * This class is a typesafe enumeration to define a socket in FTP as either for
 * connecting actively or passively
 * 
 */

public class FTPConnectMode
{

	public static final String COPYRIGHT = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. "; //$NON-NLS-1$

	/**
	 * Active socket connection, that is FTP server does a connect
	 */
	public static final FTPConnectMode ACTIVE = new FTPConnectMode(true);

	/**
	 * Passive socket connection, that is FTP client does a connect
	 */
	public static final FTPConnectMode PASSIVE = new FTPConnectMode(false);

	private boolean active = false;

	/**
	 * The constructor is private, so ACTIVE and PASSIVE are the only instances and can be compared
	 * with ==.
	 */
	private FTPConnectMode(boolean active)
	{
		this.active = active;
	}

	@Override
	public String toString()
	{
		// Both branches return the constant's own name: ACTIVE or PASSIVE.
		if (active)
			return FTPConstants.ACTIVE;
		else
			return "PASSIVE"; //$NON-NLS-1$
	}
}
