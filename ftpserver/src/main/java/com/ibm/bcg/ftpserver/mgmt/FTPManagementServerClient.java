/*
 * Sends one management command line to a listener on this host's own address and returns the last
 * line of its reply. The port comes from the management properties, falling back to 2048. main
 * joins its arguments into the command text and logs success only when the reply is "0".
 * invokeCommand opens a new connection for each call and closes it before returning.
 */
package com.ibm.bcg.ftpserver.mgmt;

import com.ibm.bcg.ftpserver.common.db.FTPManagementServerInitProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FTPManagementServerClient {

	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. "
			+ "(C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Default used when the port property is absent or cannot be read or parsed.
	 */
	int port = 2048;


	public static final Logger log = LoggerFactory.getLogger(FTPManagementServerClient.class);

	
	/**
	 * Reads bcg.config.ftpmanagement.port. A missing value leaves 2048 in place. A non-numeric
	 * value, for example "abc", makes parseInt throw; the catch logs it and the default stays.
	 */
	FTPManagementServerClient() {
		try {
			String strPort = "2048";
			strPort = FTPManagementServerInitProperties.getInstance().getProperty("bcg.config.ftpmanagement.port");
			
			if (null != strPort) {
				port = Integer.parseInt(strPort);
			}
		}
		catch (Exception ex) {
			log.error("Unable to get the Mgmnt Port. Using default port." + ex.getMessage());
		}			
	}

	
	/**
	 * Connects to InetAddress.getLocalHost(), which is the host's own name address and not
	 * necessarily loopback. It then writes the command followed by a line separator and reads
	 * until the server closes the connection. If the connect fails, the exception propagates
	 * before any resource is opened.
	 */
	private String invokeCommand(String cmd) throws Exception {
		String commandResp = null;
		InetAddress local = InetAddress.getLocalHost();
		Socket clientSocket  = new Socket(local, port);
		log.debug("Writing command " + cmd + " to localhost :" + port);
		
		OutputStream os = clientSocket.getOutputStream();	 
		InputStream is = clientSocket.getInputStream();
		BufferedReader buffRead = new BufferedReader(new InputStreamReader(is));
		
		PrintWriter pw = new PrintWriter(os);
		try {
		pw.println(cmd);
		
		// Without the flush the command could stay buffered, and the server would keep waiting on
		// its readLine.
		pw.flush();

		String res = null;

		// Only the last line read is kept. A reply sent with no line terminator, such as the
		// service's bare "0", is still returned here once the stream ends. The result is null if
		// nothing arrives.
		while(( res=buffRead.readLine())!=null) {
			log.debug("Response = " + res);
			commandResp = res;
		}
		} finally {
		// Each close has its own try block, so a failure in one still lets the others run.
		try {
			pw.close();
		} catch (Exception ex) {
			log.error("Unable to close the PrintWriter resource.", ex);
		}
		
		try {
			clientSocket.close();
		} catch (Exception exSoc) {
			log.error("Unable to close the Client Socket.", exSoc);
		}
		
		try {
			buffRead.close();
		} catch (Exception exBuff) {
			log.error("Unable to close the Buffered Reader.", exBuff);
		}
		}
		
		return commandResp;
	}


	/**
	 * Each argument is followed by a space, so {"STOPMGMTSERVER"} is sent as "STOPMGMTSERVER ".
	 * The trailing space is dropped by the server's whitespace tokenizing.
	 */
	public static void main(String[] args) {
		FTPManagementServerClient mgmtServerClient = new FTPManagementServerClient();
		
		if (args.length == 0) {
			log.error("Typical Usage: FTPManagementServerClient STOPMGMTSERVER");
		}
		else {
			StringBuffer commandBuf = new StringBuffer(100);
			char commandSep = ' ';
			for (int i = 0; i < args.length; i++) {
				commandBuf.append(args[i]);
				commandBuf.append(commandSep);
			}
			
			if (commandBuf != null) {
				try {
					// Only the exact reply "0" counts as success. Any other text, "-1", or a null
					// reply is logged as a warning.
					String commandResp = mgmtServerClient.invokeCommand(commandBuf.toString());
					// CONNS with no connections is answered with no line at all.
					if ("0".equalsIgnoreCase(commandResp)) {
						log.debug("Command executed successfully." + commandBuf.toString());
					}
					else {
						log.warn("Command did not execute." + commandBuf.toString());
					}
				} catch (IOException e) {
					log.error("Unable to execute command: " + commandBuf.toString(),e);
					e.printStackTrace();				
				}
				catch (Exception ex) {
					log.error("Exception during executing command: " + commandBuf.toString());
					ex.printStackTrace();				
				}
			}
			else {
				log.error("Did not get a valid command in command buffer.");
			}
		}
	}
}
