package com.ibm.bcg.server.admin;

/**
 * The admin service of the application can't be had.
 */
public class BCGAdminServiceException extends Exception
{
	public BCGAdminServiceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
