/*
 * A daemon thread starts the FTP server through the START command and then serves management
 * commands on a TCP port, one command line per connection. Each client address is checked against
 * a configured list. The line is split into a command name and name=value arguments, and the
 * matching command from the factory is run. Any server, context or config the command returns
 * replaces the current value. The reply text is written back, with "-1" on rejection, an unknown
 * command or an error. main blocks on the shared static lock until run ends and notifies it.
 */
package com.ibm.bcg.ftpserver.mgmt;

import com.ibm.bcg.ftpserver.common.db.FTPManagementServerInitProperties;
import com.ibm.bcg.ftpserver.mgmt.command.START;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.ftpserver.ConfigurableFtpServerContext;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.ftplet.Configuration;
import org.apache.ftpserver.ftplet.FtpException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FTPManagementServerService extends Thread {

	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. "
			+ "(C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private  static final Logger log = LoggerFactory.getLogger(FTPManagementServerService.class.getName());

	private FtpServer ftpServer = null;

	private ConfigurableFtpServerContext context = null;
	private Configuration config = null;
	/**
	 * Stays -1 unless the constructor finds the properties instance.
	 */
	private int port = -1;

	private FTPManagementCommandFactory commandFactory = null;

	private FTPManagementServerInitProperties mgmtServerInitProps = null;
	
	private ArrayList allowedIPs;

	/**
	 * Entries are not trimmed, so each must match the client's host address text exactly.
	 */
	private static String SEPARATOR = ",";

	private boolean keepRunning = false;
	/**
	 * Shared by main, which waits on it, and run, which notifies all waiters on it after the
	 * server socket closes.
	 */
	private static Object lock = new Object();

	/**
	 * A missing args[0] throws an exception that the outer catch prints. "start" blocks the main
	 * thread, and because the worker is a daemon, the process can end once main returns.
	 */
	public static void main(String[] args) {
		try {
			String command = args[0];
			FTPManagementServerService ftpMgmtServer = null;
			if (command.equals("start")) {
				System.out.println("Starting FTP Management Server");
				ftpMgmtServer = new FTPManagementServerService();
				ftpMgmtServer.setDaemon(true);
				ftpMgmtServer.start();
				System.out.println("FTP Management Server is running");
				synchronized (lock) {
					lock.wait();
				}

			}
			if (command.equals("stop")) {
				// The running server may be in another process: it is asked to stop through its port.
				FTPManagementServerClient.main(new String[] { "STOPMGMTSERVER" });
				synchronized (lock) {
					lock.notify();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}

	
	/**
	 * Needs both PREFIX+"port" and PREFIX+"allowedIPs". A missing port makes parseInt throw
	 * NumberFormatException, and a missing list makes StringTokenizer throw, so construction
	 * fails.
	 */
	public FTPManagementServerService() throws Exception {
		mgmtServerInitProps = FTPManagementServerInitProperties.getInstance();
		
		if (mgmtServerInitProps != null) {
			port = Integer.parseInt(mgmtServerInitProps.getProperty(FTPManagementServerInitProperties.PREFIX +"port"));
			String allowedIPsStr = mgmtServerInitProps.getProperty(FTPManagementServerInitProperties.PREFIX + "allowedIPs");
			allowedIPs = getAllowedIPs(allowedIPsStr);
		}
		
		commandFactory  = new FTPManagementCommandFactoryImpl();
		keepRunning = true;
	}




	public void run() {
		InputStream is = null; OutputStream os = null;
		FTPManagementServerResponse response = null;
		FTPManagementServerRequest request = null;
		String responseStr = null;
		ServerSocket serverSkt = null;
		Socket accept = null;
		String commandWithArguments = null;			
		String command = null;

		try {
			if (startFTPServer()) System.out.println("FTP Server started");	
			// A timeout of 0 makes accept wait indefinitely. A bind failure ends the whole process
			// with status 0.
			serverSkt  = new ServerSocket(port);
			serverSkt.setSoTimeout(0);
			System.out.println("Accepting connections");
		}
		catch (IOException iox) {
			iox.printStackTrace();
			System.exit(0);

		}

		// one command per accepted connection
		while (keepRunning) {
			try {
				accept = serverSkt.accept();
				String fromIP = accept.getInetAddress().getHostAddress();

				System.out.println("socket connection from : " + fromIP);					
				boolean allowed = checkIfIPIsAllowed(fromIP);

				is  = accept.getInputStream(); 
				os = accept.getOutputStream();


				if(allowed) {
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					// A client that closes without sending a line yields null here. The tokenizer
					// then throws, and the generic catch answers "-1".
					commandWithArguments = br.readLine();

					System.out.println("Command with args = " +commandWithArguments);
					HashMap commandWithArgs = getCommandAndArguments(commandWithArguments);
					// Removing the name leaves only the arguments in the map that becomes the
					// request's attributes.
					command = (String)commandWithArgs.remove("command");
					FTPManagementCommand mgmtCommand = commandFactory.getCommand(command);
					System.out.println("Command  = " +command);

					if (mgmtCommand != null) {
						synchronized (this) {
							request = new FTPManagementServerRequest(ftpServer, context, config);
							response = new FTPManagementServerResponse();
							if (commandWithArgs!= null) 
							{
								request.setAttributes(commandWithArgs);
								System.out.println("commandWithArgs = " +commandWithArgs);
							}	
							
							System.out.println("executing command = " +command);
							mgmtCommand.execute(request, response);
							// Only non-null attributes replace the current state, so a command
							// that sets none leaves the server, context and config unchanged.
							if (response.getAttribute("ftpServer") != null) {
								ftpServer = (FtpServer)response.getAttribute("ftpServer");
							}
							if (response.getAttribute("context") != null) {
								context = (ConfigurableFtpServerContext)response.getAttribute("context");
							}
							if (response.getAttribute("config") != null) {
								config = (Configuration)response.getAttribute("config");
							}
							if (response != null) {
								responseStr = response.getResponse();
							}
						}
					}
					else {
						responseStr = new String("-1");
					}
				}
				else
				{
					responseStr = new String("-1");
				}
			}
			catch (FtpException ftpException)
			{
				ftpException.printStackTrace();
				responseStr = new String("-1");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				responseStr = new String("-1");
			}
			finally		
			{
				// The reply is written without a line terminator. The client reads it as the final
				// line when the stream closes.
				try {
					if(responseStr != null)
					{
						byte[] output = responseStr.getBytes();
						if(os != null)
						{
							os.write(output);
							os.flush();					
						}
					}
					if (response != null) {
						// Once a command clears the flag, the loop ends after this reply, and the
						// port stops accepting.
						if (!response.getKeepRunning()) 
							keepRunning = false;
					}	
				}
				catch (IOException iox)	{
					iox.printStackTrace();
				}
				finally 
				{

					// Closing a socket's stream also closes the socket, which ends the connection
					// the client is reading from.
					try {
						if(os != null) os.close();							
						if(is != null) is.close();
					}
					catch (Exception ex) {}
				}
			}			
		} // end of while
		try {
			serverSkt.close();
		}
		catch (IOException iox) {
			iox.printStackTrace();
		}
		synchronized (lock) {
			lock.notifyAll();
		}
	}


	private ArrayList getAllowedIPs(String allowedIPsStr) throws Exception{
		ArrayList allowedIPs = new ArrayList();

		StringTokenizer strTok = new StringTokenizer(allowedIPsStr,SEPARATOR);

		while (strTok.hasMoreTokens()) { 
			String allowedIP = strTok.nextToken();

			allowedIPs.add(allowedIP);
			System.out.println("AllowedIP  = " +allowedIP);

		}
		return allowedIPs;
	}

	private boolean checkIfIPIsAllowed(String ip) {
		boolean allowed = false;
		
		if (allowedIPs.contains("*"))
		{
			allowed = true;			
		}
		else if( allowedIPs.contains(ip))
		{
			allowed = true;
		}
		return allowed;
	}

	/**
	 * This method parse command with arguments:
	 * Return Hash Map with all arguments.
	 */
	private HashMap getCommandAndArguments(String commandReceived) {
		// For "STOPMGMTSERVER a=1 b x=y=z", this gives {command=STOPMGMTSERVER, a=1, x=y=z}.
		// Tokens without "=" are dropped, the split is at the first "=", and a repeated name keeps
		// its last value. A blank line gives an empty map.
		HashMap map = new HashMap();
		System.out.println("commandReceived = " +commandReceived);
		StringTokenizer strTok = new StringTokenizer(commandReceived);
		
		if (strTok.hasMoreElements())
		{
			String command = strTok.nextToken();
			map.put("command", command);
		}
		
		while (strTok.hasMoreTokens()) {
			String mapValue = strTok.nextToken();
			if (mapValue.contains("="))
			{
				int splitIndex = mapValue.indexOf("=");
				String attrName = mapValue.substring(0,splitIndex);
				String attrValue = mapValue.substring(splitIndex + 1);
				map.put(attrName, attrValue);
			}
		}
		System.out.println("map = " +map);
		return map;
	}

	

	/**
	 * Runs START with the current fields, which are still null on the first call. It adopts
	 * whatever the response carries even when START throws FtpException, and returns true only if
	 * no FtpException was thrown.
	 */
	private boolean startFTPServer() {
		boolean done = false;
		FTPManagementServerRequest request  = null;
		FTPManagementServerResponse response = null;

		try {
			request = new FTPManagementServerRequest(ftpServer, context, config);
			response = new FTPManagementServerResponse();
			new START().execute(request, response);
			done = true;
		}
		catch (FtpException ex) {
			ex.printStackTrace();				
			done = false;
		}
		if (response.getAttribute("ftpServer") != null) {
			ftpServer = (FtpServer)response.getAttribute("ftpServer");
		}
		if (response.getAttribute("context") != null) {
			context = (ConfigurableFtpServerContext)response.getAttribute("context");
		}
		if (response.getAttribute("config") != null) {
			config = (Configuration)response.getAttribute("config");
		}
		return done;					
	}


}
