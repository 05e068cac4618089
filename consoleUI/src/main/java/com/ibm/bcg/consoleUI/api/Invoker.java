package com.ibm.bcg.consoleUI.api;

import com.ibm.bcg.shared.ClientInfo;

public interface Invoker
{
	/*
	 * Must handle the request call and through that
	 * return a Response xml to the caller.
	 */
	public String process( ClientInfo clientInfo, String requestXml )
		throws Exception;
}
