/*
 * Starts one CallProc thread per callProcedures call, up to four in total across all instances,
 * because the counter is static; any later call starts nothing.
 */
package com.ibm.bcg.db.util;

import java.util.HashMap;

public class DBPurgeTable {
	private static int currentThreadCount = -1;
	Thread[] processors = null;
	
	public DBPurgeTable() {
		processors = new Thread[4];
	}
	
	public void callProcedures(String procName, HashMap args) {
		try {
			currentThreadCount +=1 ;
			if ( currentThreadCount < 4 ) {
				processors[currentThreadCount] = new CallProc(procName, args);
				System.out.println("in DBPurgeTable calling thread["+ currentThreadCount);
				processors[currentThreadCount].start();
			}	
		}
		catch( Exception ne) {
			ne.printStackTrace();
		}
	}
}
