/*
 * Runs a thread that first starts the FTP server through the START command and then listens on a
 * configured TCP port for one-line management requests. A client from an allowed address or host
 * sends a line such as "DISCON Id=42". The first word selects a command from the factory, and the
 * key=value pairs become request attributes. The command's response string is written back, and
 * the streams are closed. The ftpServer, context and config fields carry the live server between
 * commands: each command receives them in its request, and any replacement it returns under the
 * same attribute names is kept for later commands. A response whose keepRunning flag is false ends
 * the accept loop.
 */
package com.ibm.bcg.ftpserver.mgmt;

import com.ibm.bcg.ftpserver.common.db.FTPManagementServerInitProperties;
import com.ibm.bcg.ftpserver.common.db.FtpDbProperties;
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

public class FTPManagementServer extends Thread {

    public static final String copyright = "Licensed Materials - Property of IBM"
            + " , 5724-L68, 5724-L69."
            + " (C) Copyright IBM Corp. 2008 - All Rights Reserved."
            + " US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by GSA ADP "
            + "Schedule Contract with IBM Corp.";

    private static final Logger log = LoggerFactory
            .getLogger(FTPManagementServer.class.getName());

    private FtpServer ftpServer = null;

    private ConfigurableFtpServerContext context = null;

    private Configuration config = null;

    /**
     * Read in the constructor from the init properties; it stays -1 if those properties are
     * unavailable.
     */
    private int port = -1;

    private FTPManagementCommandFactory commandFactory = null;

    private FTPManagementServerInitProperties mgmtServerInitProps = null;

    private HashMap initProperties;

    /**
     * Entries are compared as exact strings against the client's address or host name; a lone "*"
     * entry admits everyone.
     */
    private ArrayList allowedIPs;

    private static String SEPARATOR = ",";
    
    /**
     * Cleared after a reply is sent for a response that reports getKeepRunning() false, which ends
     * the accept loop in run.
     */
    private boolean keepRunning = false;
    
    public static void main(String[] args) {
        try {
            // The first argument is required; without it, the array access throws, and the
            // exception is printed. Only "start" does anything.
            String command = args[0];  
            FTPManagementServer ftpMgmtServer = null;
            if(command.equals("start")){
                log.debug("Starting FTP Management Server");
                ftpMgmtServer = new FTPManagementServer();
                // The thread is a daemon, so join is what keeps main, and with it the JVM, alive
                // until run returns.
                ftpMgmtServer.setDaemon(true);
                ftpMgmtServer.start();
                log.debug("FTP Management Server is running");
                ftpMgmtServer.join();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates an FTPManagementServer instance.
     */
    public FTPManagementServer() throws Exception {
        mgmtServerInitProps = FTPManagementServerInitProperties.getInstance();
        if (mgmtServerInitProps != null) {
            // The key is PREFIX + "port"; a missing or non-numeric value makes parseInt throw out
            // of the constructor.
            port = Integer.parseInt(mgmtServerInitProps
                    .getProperty(FTPManagementServerInitProperties.PREFIX
                            + "port"));
            initProperties = mgmtServerInitProps.getProperties();
        }

        commandFactory = new FTPManagementCommandFactoryImpl();
        keepRunning = true;
    }     
    
    
    public void run() 
    {
        InputStream is = null;
        OutputStream os = null;
        FTPManagementServerResponse response = null;
        FTPManagementServerRequest request = null;
        String responseStr = null;
        ServerSocket serverSocket = null;     
        Socket socket=null;
        String commandWithArguments=null;
        String command=null;

        try {
            //start the ftp server first
            if(startFTPServer())
            {
                log.debug("FTP Server started");
                System.out.println("FTP Server started.");
            }
            else
            {
                log.error("Could not start the FTP Server."); 
                System.out.println("FTP server could not be started. Check server logs.");
            }    
            serverSocket = new ServerSocket(port); 
            // A timeout of 0 makes accept block indefinitely.
            serverSocket.setSoTimeout(0);
            log.debug("FTP Management server is accepting connections");
            System.out.println("FTP Management server is accepting connections.");
            FtpDbProperties ftpDbProps = FtpDbProperties.getInstance();
            // The allowed list comes from FtpDbProperties, not from the init properties that
            // supplied the port.
            String allowedIPsStr = ftpDbProps
                    .getProperty(FTPManagementServerInitProperties.PREFIX
                            + "allowedIPs");
            // no list configured - allow only the local host
            if(null == allowedIPsStr) allowedIPsStr = "127.0.0.1,0:0:0:0:0:0:0:1,localhost";
            try{
                allowedIPs = getAllowedIPs(allowedIPsStr);
            }
            catch(Exception ex)
            {
                log.error("Unable to get allowed IPs from the list." + ex);
            }
        } catch (IOException iox) {
            iox.printStackTrace();
            // Failing to open the listening socket ends the whole process.
            System.exit(0);
        }
        
        while (keepRunning) {         
            try {
                // Connections are handled one at a time on this thread; the next accept waits
                // until the current reply is written and the streams are closed.
                socket = serverSocket.accept();
                String fromIP = socket.getInetAddress().getHostAddress();
                log.debug("socket connection from : "+ fromIP);                
                boolean allowed = checkIfIPIsAllowed(fromIP);                
                if (!allowed) {
                    //the allowed list may contain host names, so check the host name as well
                     String fromHost = socket.getInetAddress().getHostName();
                     allowed = checkIfIPIsAllowed(fromHost);
                }    
                is = socket.getInputStream();
                os = socket.getOutputStream();
                if(allowed){
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    // Only the first line is read; anything the client sends after it is ignored.
                    commandWithArguments = br.readLine();
                    log.debug("Command with args = "+commandWithArguments);
    
                    HashMap commandWithArgs = getCommandAndArguments(commandWithArguments);
                    // Removing "command" leaves only the key=value pairs, which become the
                    // request's attributes.
                    command = (String) commandWithArgs.remove("command");
    
                    FTPManagementCommand mgmtCommand = commandFactory
                            .getCommand(command);
                    log.debug("Command  = " + command);
                    if (mgmtCommand != null) {
                        // Holds the lock on this server object while building the request,
                        // executing the command and taking over its results.
                        synchronized (this) {
    
                            request = new FTPManagementServerRequest(ftpServer,
                                    context, config);
                            response = new FTPManagementServerResponse();
                            if (commandWithArgs != null) {
    
                                request.setAttributes(commandWithArgs);
                                log.debug("commandWithArgs = " + commandWithArgs);
                            }
                            log.debug("executing command = " + command);
                            mgmtCommand.execute(request, response);
    
                            // update the ftp server instance
                            // first time 'start' would create the instance. 2nd
                            // time onwards, the instance would be set from the
                            // response
                            if (response.getAttribute("ftpServer") != null) {
                                ftpServer = (FtpServer) response
                                        .getAttribute("ftpServer");
                            }
    
                            // update the context
                            if (response.getAttribute("context") != null) {
                                context = (ConfigurableFtpServerContext) response
                                        .getAttribute("context");
                            }
    
                            // update the config
                            if (response.getAttribute("config") != null) {
                                config = (Configuration) response
                                        .getAttribute("config");
                            }
    
                            if (response != null) {
                                responseStr = response.getResponse();
                            }
                        }
                    } else {
                        // An unknown command name is answered with the failure code rather than by
                        // dropping the connection.
                        responseStr = new String(FTPManagementCommand.COMMAND_FAILURE);
                    }
                }
                else {
                    responseStr = new String(FTPManagementCommand.COMMAND_FAILURE);
                }
            } 
            catch (FtpException ftpException) {
                ftpException.printStackTrace();
                // Any failure while handling one client produces a failure reply and the loop
                // continues with the next connection.
                responseStr = new String(FTPManagementCommand.COMMAND_FAILURE);

            } 
            catch (Exception ex) {
                ex.printStackTrace();
                responseStr = new String(FTPManagementCommand.COMMAND_FAILURE);
            }
            finally {
                try {
                    if (responseStr != null) {
                        // The reply is encoded with the platform default charset and sent without
                        // a line terminator; the client sees its end when the stream closes.
                        byte[] output = responseStr.getBytes();
                        if (os != null) {
                            os.write(output);
                            os.flush();
                        }
                    }
                    if(response != null && !response.getKeepRunning()) keepRunning = false;                    
                } 
                catch (IOException iox) {
                    iox.printStackTrace();
                }
                finally{
                    try {
                        // Closing the socket's output stream also closes the socket.
                        if (os != null)os.close();
                        if (is != null)is.close();
                    } catch (Exception ex) {
                      //ignore
                    }
                }
            }
        }
    }
    
  private ArrayList getAllowedIPs(String allowedIPsStr) throws Exception
  {
      ArrayList allowedIPs = new ArrayList();
      // Splits on commas only, without trimming, so "a, b" yields " b" with a leading space, which
      // matches no address; empty tokens between commas are skipped.
      StringTokenizer strTok = new StringTokenizer(allowedIPsStr,SEPARATOR);
      
      while(strTok.hasMoreTokens()){
          String allowedIP = strTok.nextToken();
          allowedIPs.add(allowedIP);
          log.debug("AllowedIP  = " + allowedIP);
      }
      
      return allowedIPs;
  }
  
  private boolean checkIfIPIsAllowed(String ip)
  {
      boolean allowed = false;
      // ip might be IP address or it might be a host name. Check if a match exists.
      if (allowedIPs.contains("*") || allowedIPs.contains(ip))
          allowed = true;
      return allowed;
  }
  
    private HashMap getCommandAndArguments(String commandReceived)
    {
        HashMap map = new HashMap();
        log.debug("commandReceived = "+commandReceived);
        // The line is split on whitespace, and tokens without "=" are dropped. The value is
        // everything after the first "=", and a repeated key keeps its last value. For example,
        // "DISCON Id=42 x a=b=c" gives {command=DISCON, Id=42, a=b=c}.
        StringTokenizer strTok = new StringTokenizer(commandReceived);
        if(strTok.hasMoreElements())
        {
            String command = strTok.nextToken();
            map.put("command", command);
        }
    
        while(strTok.hasMoreTokens())
        {
            String mapValue = strTok.nextToken();
            if(mapValue.contains("="))
            {
                int splitIndex = mapValue.indexOf("=");
                String attrName = mapValue.substring(0, splitIndex);
                String attrValue = mapValue.substring(splitIndex +1);
                map.put(attrName, attrValue);
            }
        }
        
        log.debug("map = "+map);
        return map;
    }
    
    private boolean startFTPServer()
    {
        boolean done = false;
        FTPManagementServerRequest request = null;
        FTPManagementServerResponse response = null;
        try
        {
            // On the first call the three fields are still null, and START is expected to create
            // them and return them in its response.
            request = new FTPManagementServerRequest(ftpServer,context,config);
            response = new FTPManagementServerResponse();
            // A fresh START instance is used here, not the one held by the command factory.
            new  START().execute(request, response);            
            done = true;
        }
        catch (FtpException ex)
        {
            log.error("Error in starting FTP Server." + ex.getMessage(), ex);
            done = false;
        }
        // update the ftp server instance
        if(response.getAttribute("ftpServer") != null)
        {
            ftpServer = (FtpServer)response.getAttribute("ftpServer");
        }
        
        // update the context
        if(response.getAttribute("context") != null)
        {
            context = (ConfigurableFtpServerContext)response.getAttribute("context");
        }
    
        // update the config
        if(response.getAttribute("config") != null)
        {
            config = (Configuration)response.getAttribute("config");
        }
        return done;
    }

}
