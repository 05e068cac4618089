package com.ibm.bcg.delivery.ftp.client;

import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.util.TimerTask;

/**
 * This class is used to monitor if the
 *  FTPClient is blocked at  some write stream.
 * When run, it force closes the stream or writer,
 * which breaks the FTPClient out of a blocked write.
 * FTPClient gives it the data socket's own stream: a buffer
 * around it is locked by the blocked write, so flushing or
 * closing the buffer would block the timer thread too.
 * Cancelling the task releases the stream references.
 */
public class FTPBlockBreaker extends TimerTask {

	public static final String copyright =
		"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
		"(C) Copyright Examplesoft 2001,2004 - All Rights Reserved. " +
		"The source code for this program is not published or otherwise"+
		"divested of its trade secrets, irrespective of what has been" +
		"deposited with the U.S. Copyright Office. ";

	/**
	 * Uses FTPClient's class name, so breaker messages appear among the client's log entries.
	 */
	private static final String sourceClass = FTPClient.class.getName();
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
	
	private OutputStream data = null;
	private BufferedWriter dataBW = null;
	
	
	public FTPBlockBreaker(OutputStream data){
		this.data = data;
	}

	public FTPBlockBreaker(BufferedWriter dataBW){
		this.dataBW = dataBW;
	}
	
	/**
	 * Both references are cleared first, so a run that starts afterwards finds nothing to close
	 * and only logs.
	 */
	public boolean cancel(){
		this.data = null;
		this.dataBW = null;
		return super.cancel();	
	}
	
	/**
	 * Runs on the Timer thread. Each constructor sets only one of data and dataBW, so only one
	 * branch ever closes something. Closing ends the blocked write in FTPClient with an
	 * IOException.
	 */
	public void run() {
		final String sourceMethod = "run";

		try{
			if(data !=null) {
				logger.warning(sourceClass,sourceMethod, "write is aborted");
				
				data.flush();
				data.close();
				data = null;
				logger.debug(sourceClass,sourceMethod,"data forced closed");
			}
			else{
				logger.warning(sourceClass,sourceMethod,"data = null in  write abort"); 
				if(dataBW !=null) {
					logger.warning(sourceClass,sourceMethod, "write is aborted");
					dataBW.flush();
					dataBW.close();
					dataBW = null;
					logger.debug(sourceClass,sourceMethod,"data forced closed");
				}
				else{
					logger.warning(sourceClass,sourceMethod,"data buffer writer = null in  write abort"); 
				}

			}
			
		}catch(Exception ex) {
				// Logged, not rethrown: an exception escaping run would end the Timer thread.
				logger.warning(sourceClass,sourceMethod,"Exception in write breaker: "+VMSLog.getStackTrace(ex)); 
			}
		
	}
}
