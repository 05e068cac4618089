package com.ibm.edi.ftp.client.util;

/** Replies to STOR/APPE and RETR that refuse the transfer, so no data is sent or read. */
public class UtilityReplyCodes {

	public static final String[] SEND_ERRORS = { "421", "425", "426", "450", "451", "452", "500", "501", "502",
			"503", "504", "530", "532", "550", "551", "552", "553" };

	public static final String[] RECV_ERRORS = { "421", "425", "426", "450", "451", "500", "501", "502", "503",
			"504", "530", "532", "550" };
}
