/*
 * Runnable that waits ten seconds, then builds a SyncRequestInfo with request id "1" and a fixed
 * response file and hands it to a new SyncEngine's sendConnectionResponse, printing any exception
 * instead of throwing it.
 */
package com.ibm.bcg.server.sync;

import java.io.File;

public class TestThread implements Runnable {
	
	/**
	 * Does nothing.
	 */
	public void terminate()
	{		
		// Has no effect, so it cannot stop run early.
		return;
	}

	public void run ()
	{
		try {
			System.out.println("TestThread sleeping for 10 seconds ...");
			// An interrupt here is only printed and the send below still goes ahead.
			Thread.sleep(10000);
		}
		catch (Exception e) {
			System.out.println("Thread sleep exception: " + e.getMessage());
		}
		
		try {
			File resp = new File("d:/a.resp");
            SyncRequestInfo srInfo = new SyncRequestInfo();
            srInfo.setRequestId("1");
            srInfo.responseFile = resp;
            SyncEngine se = new SyncEngine();
            se.sendConnectionResponse(srInfo);
		}
		catch (Exception e) {
			System.out.println("Exception: " + e.getMessage());
		}
	}

	public static final String copyright = "Licensed Material - Property of IBM "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
			+ " (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";
}
