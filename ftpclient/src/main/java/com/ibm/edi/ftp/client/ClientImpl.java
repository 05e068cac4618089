/*
 * Runs an FTP client session over one Connection: its control socket carries commands and replies,
 * and a data socket opened for each transfer carries file contents or listings. login connects,
 * reusing any existing connection, then sends USER and, when asked, PASS. sendDocument,
 * receiveDocument and executeFTPCommand go through put, get, executeRequest or getResponse. Each
 * transfer sends TYPE, opens a data socket, sends the command, streams the data and then reads the
 * closing reply. Replies collect in shared StringBuffers (tempBuf, replyBuf, loginBuf), which
 * ReplyProcessor parses into the ArrayList that the session and transfer methods return. Those
 * methods log a WDIFTPException and return null instead, and they need the connection that login
 * creates.
 */
package com.ibm.edi.ftp.client;

import com.ibm.edi.common.absdatasrc.AbsChannel;
import com.ibm.edi.common.absdatasrc.impl.wdi.WDIChannel;
import com.ibm.edi.common.absdatasrc.impl.wdi.WDIFileChannel;
import com.ibm.edi.common.absfactory.AbsFactoryLocator;
import com.ibm.edi.common.logging.WDILogAndTraceUtility;
import com.ibm.edi.common.logging.WDILogger;
import com.ibm.edi.common.logging.WDITrace;
import com.ibm.edi.ftp.client.util.ConnectInfo;
import com.ibm.edi.ftp.client.util.UtilityReplyCodes;
import com.ibm.edi.ftp.client.util.WDIFTPException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Each instance keeps one connection, one current data socket and the reply buffers of its latest
 * operation. Every transfer overwrites data and replyBuf, so calls on one instance must run one at
 * a time.
 */
public class ClientImpl implements Client {
	private static final String IBM_COPYRIGHT =
	"Licensed Materials - Property of Acme Vendor\n" + "(C) Copyright Acme Vendor Inc. 2005 All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA Schedule Contract with Acme Vendor Inc.\n";

	/**
	 * Null until connect creates a connection, and null again after logout. executeFTPCommand,
	 * initPut, initGet and setTransferType check it before they send anything.
	 */
	private Connection connection = null;

	/**
	 * Upper size in bytes of the chunk buffer used by the binary stream transfers. A smaller
	 * buffer is allocated when available() reports fewer bytes than this.
	 */
	private static final int BUFFERSIZE = 512;

	//Default connection mode is set to Active.
	private String connectMode = "ACTIVE";

	// buffer to store entire response in case two parts are required. The portions from ftp server are filled in at various points and the response returned.
	private StringBuffer replyBuf = null;

	// buffer used to store the login sequence
	private StringBuffer loginBuf = null;

	// holds the control socket replies collected while setting the transfer type
	private StringBuffer tempBuf = null;

	/**
	 * Data socket for the current transfer. initReqRes, initPut and initGet replace it for each
	 * operation, and it is closed when that operation ends. Its streams are opened with cInfo.
	 */
	private DataSocketInterface data = null;

	/**
	 * Connection settings from the last login. They also carry the resume state (whether resume is
	 * supported, the retry flag and the transferred count), which the upload paths read and
	 * update.
	 */
	private ConnectInfo cInfo = null;

	//to enable/disable tracing; false- disabled
	private static final boolean TRACE = false;

	/**
	 * Stays -1 until connect copies the timeout from cInfo. It is then applied to each new data
	 * socket.
	 */
	private int timeout = -1;

	/**
	 * Identifier passed to every trace call; it is set to this class's fully qualified name.
	 */
	private String CID;
	/**
	 * Derived once in the constructor from the FTP-Scripting trace level. traceNormal gates the
	 * entry and exit traces in this class.
	 */
	private boolean traceNormal = false;
	private boolean traceExtended = false;
	private int traceLevel = 0;

	//-----------------------------------------------------Methods start here-------------------------------------------------------------//

	public ClientImpl() {

		// The trace flags are copied into fields here, so a later change to the trace level does
		// not reach an existing instance.
		CID = this.getClass().getName();
		traceLevel = WDILogAndTraceUtility.getTraceLevel("FTP-Scripting");
		traceNormal = WDILogAndTraceUtility.isTraceNormal(traceLevel);
		traceExtended = WDILogAndTraceUtility.isTraceExtended(traceLevel);

	}

	/* (non-Javadoc)
	 * @see com.ibm.edi.ftp.client.Client#login(com.ibm.edi.ftp.client.util.ConnectInfo, java.lang.String, java.lang.String)
	 */
	public ArrayList login(ConnectInfo cInfo, String userId, String passwd) {
	    if(traceNormal) {
            WDITrace.traceId(CID, "login(ConnectInfo cInfo, String userId, String passwd) : entry");
        }
		StringBuffer buf = null;
		ArrayList replyCodes = null;


		try {

			// Stored so that the data socket, timeout and resume logic used by later transfers see
			// these settings.
			this.cInfo = cInfo;

			// connect reuses any connection left open, so logging in again on a live instance
			// sends USER over the same control connection.
			connect(cInfo);

			// user appends the USER reply to the control socket's login buffer, so buf holds
			// whatever that buffer already contained plus this reply.
			buf = user(userId);
			// The whole accumulated text is searched for 331. If it is absent, the USER reply (for
			// example a 230 or a 530) already ends the login and is parsed as it stands.
			if (buf.indexOf("331") != -1) {
				//user exists, check for password
				replyCodes = ReplyProcessor.process(passwd(passwd).toString());
			} else {
				//there is a failure with the user, so a completed reply is already present
				replyCodes = ReplyProcessor.process(buf.toString());
			}

			this.cInfo = cInfo;

			if(traceNormal) {
	            WDITrace.traceId(CID, "login(ConnectInfo cInfo, String userId, String passwd) : exit");
	        }

			// The list parses the complete login text, so it covers the USER reply and, when PASS
			// was sent, the PASS reply.
			return replyCodes;
		} catch (WDIFTPException e) {
            String[] errParams = { "login", e.getMessage() };
            WDITrace.traceId(CID, "Error while trying to login : Details :");
            WDILogger.ediLog(WDILogger.LOG_ERROR, this,"login", WDILogger.SEV_SEVERE, "FT0231", errParams);
            WDITrace.traceException(e);
			// A null result stands for any failure while connecting or sending USER or PASS. The
			// message is logged under FT0231 together with the method name.
			return null;
		}

	}

	/* (non-Javadoc)
	 * @see com.ibm.edi.ftp.client.Client#logout()
	 */
	public ArrayList logout() {

	    if(traceNormal) {
           WDITrace.traceId(CID, "logout : entry");
        }
		ArrayList arList = null;
		try {

			// QUIT is sent only when both a connection and its control socket exist. The reply is
			// parsed after the socket has been closed.
			String command = "QUIT";
			if (getConnection() != null
				&& getConnection().getControlSocket() != null) {

				String response = getConnection().getControlSocket().sendCommand(command);

				try {

					// The underlying socket is closed right after the QUIT reply, so no later
					// command can use this connection.
					if (getConnection().getControlSocket()
						.getControlSocket()
						!= null)
						getConnection().getControlSocket()
							.getControlSocket()
							.close();

				} catch (IOException e) {
                    StringWriter buf = new StringWriter();
                    e.printStackTrace(new PrintWriter(buf));
                    StringBuffer Excep = buf.getBuffer();
                    String[] inserts = { Excep.toString() };

                    if(traceNormal) {
                        WDITrace.traceId(CID, "An IO Exception has occured. Details : ");
                        WDITrace.traceException(e);
                    }

                    // A failed close is rethrown as FTP003, carrying the stack trace text, and
                    // caught below. logout then returns null even though QUIT was sent.
                    throw new WDIFTPException("FTP003",inserts);
				}

				arList = ReplyProcessor.process(response);
			} else {
                // With no connection, logout only traces and returns a null list.
                WDITrace.traceId(CID," Connection or ControlSocket is null . Connection is already closed .");
			}

			if(traceNormal) {
                WDITrace.traceId(CID,"logout : exit");
            }

		} catch (WDIFTPException e) {
            String[] errParams = { "logout", e.getMessage() };
            WDITrace.traceId(CID, "Exception in logout method . Details :");
            WDILogger.ediLog(WDILogger.LOG_ERROR, this,"logout", WDILogger.SEV_SEVERE, "FT0231", errParams);
            WDITrace.traceException(e);
			return null;
		} finally {
			// This runs on every path, so the connection is dropped even when QUIT or the close
			// failed. The next login therefore builds a new connection.
			setConnection(null);
			// For SSL sessions the context held in the static FTPSControlSocket field is cleared.
			// That field is shared by every client instance in the process.
			if (cInfo != null && cInfo.isSSL())
				FTPSControlSocket.sslContext = null;
		}
		return arList;
	}

	/* (non-Javadoc)
	 * @see com.ibm.edi.ftp.client.Client#sendDocument(java.lang.String, java.lang.String, boolean, java.lang.String)
	 */
	public ArrayList sendDocument(String localpath,
											String remoteFile,
											boolean appendMode,
											String transferType) {

	    if(traceNormal) {
           WDITrace.traceId(CID, "sendDocument(String localpath,String remoteFile,boolean appendMode,String transferType) : entry");
        }

		StringBuffer buff = null;
		ArrayList returnCodes = null;

		try {

			// A null or empty path on either side is rejected before any command is sent. The
			// FTP028 exception is caught below, so the caller gets null.
			if(localpath == null || localpath.length() == 0 || remoteFile == null || remoteFile.length() == 0) {
				
                WDILogger.ediLog(WDILogger.LOG_ERROR,this,"sendDocument",WDILogger.SEV_SEVERE,"FT0203",null);
			    throw new WDIFTPException("FTP028",null);
			    
			}
			
			// put chooses ASCII for "A" or "ASCII" in any letter case and binary for anything
			// else, including null.
			buff = put(localpath,remoteFile,appendMode,transferType);
			String reply = buff.toString();
			// The buffer holds the TYPE reply, the STOR or APPE reply and, after data was sent,
			// the closing reply. All of them become entries in the returned list.
			returnCodes = ReplyProcessor.process(reply);

            if(traceNormal) {
                WDITrace.traceId(CID, "sendDocument(String localpath,String remoteFile,boolean appendMode,String transferType) : exit");
            }
			
		} catch (WDIFTPException e) {
            String[] inserts = { "sendDocument", e.getMessage() };
            WDITrace.traceId(CID, "Exception in sendDocument method . Details :");
            WDILogger.ediLog(WDILogger.LOG_ERROR, this,"sendDocument", WDILogger.SEV_SEVERE, "FT0231", inserts);
            WDITrace.traceException(e);
			return null;
		}

		return returnCodes;
	}

	/* (non-Javadoc)
	 * @see com.ibm.edi.ftp.client.Client#receiveDocument(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ArrayList receiveDocument(String localpath,String remoteFile,String transferType) {

	    if(traceNormal) {
            WDITrace.traceId(CID,"receiveDocument(String localpath,String remoteFile,String transferType) : entry");
        }
		StringBuffer buf = null;
		ArrayList retVector = null;

		try {

			// The same path check as in sendDocument; here it raises FTP027, which the catch below
			// turns into a null return.
			if(localpath == null || localpath.length() == 0 || remoteFile == null || remoteFile.length() == 0) {
				
			    if(traceNormal) {
			        WDITrace.traceId(CID,"Method:receiveDocument:Invalid values for the receiveDocument method , either localPath or remoteFile is null .");
			    }
			    
			    WDILogger.ediLog(WDILogger.LOG_ERROR,this,"receiveDocument",WDILogger.SEV_SEVERE,"FT0203",null);
			    throw new WDIFTPException("FTP027",null);
			    
			}

			buf = get(localpath,remoteFile,transferType);

			// getBinaryData returns null after any failure, so a binary download error reaches the
			// caller through this check as FTP026.
			if (buf == null) {
			    
			    if(traceNormal) {
			        WDITrace.traceId(CID,"Method:receiveDocument:Null Pointer Exception : StringBuffer that has replycodes for processing is null .");
			    }
			    
			    WDILogger.ediLog(WDILogger.LOG_ERROR,this,"receiveDocument",WDILogger.SEV_SEVERE,"FT0202",null);
			    throw new WDIFTPException("FTP026",null);
			}

			String retStr = buf.toString();
			retVector = ReplyProcessor.process(retStr);

			if(traceNormal) {
                WDITrace.traceId(CID,"receiveDocument(String localpath,String remoteFile,String transferType) : exit");
            }
			
		} catch (WDIFTPException e) {
            String[] inserts = { "receiveDocument", e.getMessage() };
            WDITrace.traceId(CID, "Exception in receiveDocument method . Details :");
            WDILogger.ediLog(WDILogger.LOG_ERROR, this,"receiveDocument", WDILogger.SEV_SEVERE, "FT0231", inserts);
            WDITrace.traceException(e);
			return null;
		}

		return retVector;

	}

	/* (non-Javadoc)
	 * @see com.ibm.edi.ftp.client.Client#executeFTPCommand(java.lang.String, boolean)
	 */
	public ArrayList executeFTPCommand(String command,boolean responseReq) {
	
	    if(traceNormal) {
            WDITrace.traceId(CID,"executeFTPCommand(String command, boolean resReq) : entry");
        }
		ArrayList replyCodes = null;

		try {
			replyCodes = new ArrayList();
			
			/* check if the connection is valid */
			
			if(getConnection() == null) {
			    throw new WDIFTPException("FTP001",null);
			}

			// When responseReq is true, a data socket is opened and the command's data output (a
			// listing, for example) is read. When it is false, only the control socket reply is
			// used.
			if (responseReq)
				replyCodes = executeRequestResponse(command);
			else
				replyCodes = executeRequest(command);
				
			if(traceNormal) {
                WDITrace.traceId(CID,"executeFTPCommand(String command, boolean resReq) : exit");
            }
			
		} catch (WDIFTPException e) {
            String[] inserts = { "executeFTPCommand", e.getMessage() };
            WDITrace.traceId(CID, "Exception in executeFTPCommand method . Details :");
            WDILogger.ediLog(WDILogger.LOG_ERROR, this,"executeFTPCommand", WDILogger.SEV_SEVERE, "FT0231", inserts);
            WDITrace.traceException(e);
			return null;
		}
		
		return replyCodes;
		
	}

	/**
	 * if a command has a response ,execute using this method
	 * @param command
	 * @return
	 * @throws WDIFTPException
	 */
	private ArrayList executeRequestResponse(String command)
		throws WDIFTPException {	
		 
		if(traceNormal) {
            WDITrace.traceId(CID,"executeRequestResponse(String command) : entry");
        }
		ArrayList replyCodes = null;
		replyCodes = new ArrayList();
		// getResponse returns replyBuf holding the TYPE reply, the command reply, any data lines
		// and the closing reply, so the list covers the whole exchange.
		replyCodes = ReplyProcessor.process(getResponse(command).toString());
		
		if(traceNormal) {
            WDITrace.traceId(CID,"executeRequestResponse(String command) : exit");
        }
		
		return replyCodes;
		
	}

	/**
	 * if the command does not have a response ,execute using this method
	 * @param command
	 * @return
	 * @throws WDIFTPException
	 */
	private ArrayList executeRequest(String command)
		throws WDIFTPException {
		
		if(traceNormal) {
            WDITrace.traceId(CID,"executeRequest(String command) : entry");
        }
		ArrayList replyCodes = null;
		replyCodes = new ArrayList();

			// The connection itself is not checked here; executeFTPCommand checks it before
			// calling this method.
			if (getConnection().getControlSocket() != null) {
				// The command is trimmed before it is sent, and only the single reply returned by
				// sendCommand is parsed.
				String retStr =
					getConnection().getControlSocket().sendCommand(
						command.trim());
				replyCodes = ReplyProcessor.process(retStr);
			} else {
			    WDILogger.ediLog(WDILogger.LOG_ERROR, this,"executeRequest", WDILogger.SEV_SEVERE, "FT0204", null);
			    throw new WDIFTPException("FTP002",null);
			}
            
            if(traceNormal) {
                WDITrace.traceId(CID,"executeRequest(String command) : exit");
            }
		return replyCodes;
	}

	/**
	 * gets the response for a command which has a reply
	 * @param command
	 * @return replyBuffer
	 */
	private StringBuffer getResponse(String command) throws WDIFTPException {
	     
	    if(traceNormal) {
            WDITrace.traceId(CID,"getResponse(String command) : entry");
        }
		
		String line = null;
		StringBuffer sb = null;

		// initReqRes opens the data socket and sends TYPE A and then the command. line is the
		// reply to the command.
		line = initReqRes(command);

		// data is read only if the server did not reject the command with 550 or 450
		if ((line != null) && line.substring(0, 3).compareTo("550") != 0 && line.substring(0, 3).compareTo("450") != 0) {
			sb = new StringBuffer();
			
			// The data stream is read line by line until it ends. Each line is stored with CRLF,
			// whatever line ending the server used.
			LineNumberReader readFTP =
				new LineNumberReader(
					new InputStreamReader(data.getInputStream(cInfo)));
			try {
				while ((line = readFTP.readLine()) != null)
					sb = sb.append(line).append("\r\n");
			} catch (IOException e) {
                StringWriter buf = new StringWriter();
                e.printStackTrace(new PrintWriter(buf));
                StringBuffer Excep = buf.getBuffer();
                String[] inserts = { Excep.toString() };
                
                WDILogger.ediLog(WDILogger.LOG_ERROR, this,"getResponse", WDILogger.SEV_SEVERE, "FT0200", e.toString());
                // The data socket is closed before the exception is rethrown, so a failed read
                // does not leave it open.
                data.close();
                throw new WDIFTPException("FTP003",inserts);
			}	finally{
				try {
					if(readFTP!=null) {
					readFTP.close();
					}
				} catch (IOException e1) {
	                StringWriter buf = new StringWriter();
	                e1.printStackTrace(new PrintWriter(buf));
	                StringBuffer Excep = buf.getBuffer();
	                String[] inserts = { Excep.toString() };
	                
	                WDILogger.ediLog(WDILogger.LOG_ERROR, this,"getResponse", WDILogger.SEV_SEVERE, "FT0200", e1.toString());
	                throw new WDIFTPException("FTP003",inserts);
				}
			}

			// The data lines go into replyBuf between the command reply and the closing reply, so
			// ReplyProcessor sees the listing together with the reply codes.
			replyBuf = replyBuf.append(sb);

			// The closing reply is read only after the data stream has been drained, because the
			// server sends it once the transfer ends.
			String closingReply = getConnection().getControlSocket().readReply();
			replyBuf = replyBuf.append(closingReply).append("\n");

		}
		
		// Reached both after a rejection and after a completed read, so the data socket is closed
		// on either path.
		data.close();

        if(traceNormal) {
            WDITrace.traceId(CID,"getResponse(String command) : exit");
        }
		// After a 550 or 450 reply, replyBuf holds only the text that initReqRes put there: the
		// TYPE reply and the command reply.
		return replyBuf;
	}

	/**
	 * initialize the request /response sequence by creating the data and control socket.
	 * @param command
	 * @return retStr
	 */
	private String initReqRes(String command) throws WDIFTPException {

	    if(traceNormal) {
            WDITrace.traceId(CID,"initReqRes(String command) : entry");
        }

		String retStr = null;

		// uses default= active
		data = getConnection().getControlSocket().getDataSocket(connectMode,cInfo);
		data.setTimeOut(this.timeout);

		// transfer type should always be ASCII for file listing
		setTransferType("A");

		// TYPE is sent first, so tempBuf already holds its reply when replyBuf is rebuilt below.
		retStr = getConnection().getControlSocket().sendCommand(command.trim());

		// replyBuf restarts as a copy of tempBuf, which is the control socket's reply buffer with
		// the TYPE reply appended. Any text already in that buffer is carried into this
		// operation's result.
		replyBuf = new StringBuffer(tempBuf.toString());
		replyBuf.append(retStr).append("\n");
		
		if(traceNormal) {
            WDITrace.traceId(CID,"initReqRes(String command) : exit");
        }
		return retStr;
	}

	/**
	 * connects to the remote system by creating a connection.If the connection exists , the existing connection is reused.
	 * @param cInfo
	 */
	private void connect(ConnectInfo cInfo) throws WDIFTPException {

	    if(traceNormal) {
            WDITrace.traceId(CID,"connect(ConnectInfo cInfo) : entry");
        }
		WDIConnectionFactory wdicf = null;

		// The timeout is copied before the connection check, so a reused connection still takes
		// the timeout from the new cInfo.
		this.timeout = cInfo.getTimeout();

		//checks if connection already exists
		connection = getConnection();

		// WDIConnectionFactory builds a connection only when none exists. All later commands use
		// the control socket of that connection.
		if (connection == null) {
			wdicf = new WDIConnectionFactory();
			connection = wdicf.createConnection(cInfo);
			setConnection(connection);
		}
		
		if(traceNormal) {
            WDITrace.traceId(CID,"connect(ConnectInfo cInfo) : exit");
        }

	}

	/**
	 * method user.Returns the reply buffer for the user command
	 * @param userId
	 * @return
	 */
	private StringBuffer user(String userId) throws WDIFTPException {
	    
	    if(traceNormal) {
            WDITrace.traceId(CID,"user(String user) : entry");
        }
        
		String retString = null;
		StringBuffer command = null;

		command = new StringBuffer("USER");
		// The command text is "USER <id>". A null id is appended as the text null.
		command.append(" ").append(userId);
		String cmd = command.toString();

		retString = getConnection().getControlSocket().sendCommand(cmd);
		
		// StringBuffer.append returns the same object, so loginBuf becomes the control socket's
		// own login buffer. passwd later appends to that same buffer.
		loginBuf = getConnection().getControlSocket().getLoginBuf().append(retString);
		loginBuf = loginBuf.append("\n");

		if(traceNormal) {
           WDITrace.traceId(CID,"user(String user) : exit");
        }
		return loginBuf;
	}

	/**
	 * method password command
	 * @param passwd
	 * @return
	 */
	private StringBuffer passwd(String passwd) throws WDIFTPException {

		String retString = null;
		StringBuffer command = null;
		
		if(traceNormal) {
            WDITrace.traceId(CID,"passwd(String pwd) : entry");
        }
		command = new StringBuffer("PASS");
		command.append(" ").append(passwd);
		String cmd = command.toString();

		retString = getConnection().getControlSocket().sendCommand(cmd);

		// loginBuf must already have been set by user. login calls passwd only after user has
		// returned a buffer containing 331.
		loginBuf = loginBuf.append(retString).append("\n");
		
		if(traceNormal) {
            WDITrace.traceId(CID,"passwd(String pwd) : exit");
        }
		
		return loginBuf;
	}

	/**
	 * Method put.Based on the type ,returns the response .
	 * @param localpath
	 * @param remoteFile
	 * @param appendMode
	 * @param transferType
	 * @return retBuf
	 */
	private StringBuffer put(	String localpath,
										String remoteFile,
										boolean appendMode,
										String transferType) throws WDIFTPException {

	    if(traceNormal) {
            WDITrace.traceId(CID,"put(String localpath,String remotefile,boolean appendmode,String transferType) : entry");
        }
		StringBuffer retBuf = null;

		// Matching ignores letter case, so "a", "A" and "ascii" all select ASCII. "I", "binary",
		// null or any other value selects binary.
		if (transferType != null
			&& (transferType.compareToIgnoreCase("A") == 0
				|| transferType.compareToIgnoreCase("ASCII") == 0)) {

			retBuf = putASCII(localpath, remoteFile, appendMode);
		} else {

			//for all other cases , treat as Binary.
			retBuf = putBinary(localpath, remoteFile, appendMode);
		}
		
		if(traceNormal) {
            WDITrace.traceId(CID,"put(String localpath,String remotefile,boolean appendmode,String transferType) : exit");
        }
		return retBuf;
	}

	/**
	 * method get.Based on the type ,returns the response .
	 * @param localpath
	 * @param remoteFile
	 * @param transferType
	 * @return
	 * @throws WDIFTPException
	 */
	private StringBuffer get(String localpath, String remoteFile,String transferType)
		throws WDIFTPException {
		 
		if(traceNormal) {
            WDITrace.traceId(CID,"get(String localpath,String remotefile,String transferType) : entry");
        }
		StringBuffer sb = null;

		// The same type rule as in put; null or any other value leads to the binary download.
		if (transferType != null
			&& (transferType.compareToIgnoreCase("A") == 0
				|| transferType.compareToIgnoreCase("ASCII") == 0)) {

			sb = getASCII(localpath, remoteFile);
		} else {
			sb = getBinary(localpath, remoteFile);
		}

		if(traceNormal) {
           WDITrace.traceId(CID,"get(String localpath,String remotefile,String transferType) : exit");
        }
		return sb;

	}

	/**
	 * Method getASCII.
	 * @param localpath
	 * @param remoteFile
	 */
	private StringBuffer getASCII(String localpath, String remoteFile)
		throws WDIFTPException {
		 
		if(traceNormal) {
            WDITrace.traceId(CID,"getASCII(String localPath, String remoteFile) : entry");
        }
		StringBuffer replyBuf = null;
		OutputStream targetStream = null;

		try {
			// FileOutputStream creates or truncates the local file before TYPE or RETR is sent, so
			// a rejected RETR leaves an empty local file.
			targetStream = new FileOutputStream(localpath);
			replyBuf = getASCII(targetStream, remoteFile);

		} catch (FileNotFoundException e) {
            StringWriter buf = new StringWriter();
            e.printStackTrace(new PrintWriter(buf));
            StringBuffer Excep = buf.getBuffer();
            String[] inserts = { Excep.toString() };
            
            WDILogger.ediLog(WDILogger.LOG_WARNING, this,"getASCII", WDILogger.SEV_WARNING, "FT0205", e.toString());
            // An unwritable path or a missing directory surfaces as FTP004, with the stack trace
            // text as its insert.
            throw new WDIFTPException("FTP004",inserts);
            
		} finally {
			try {
				if(targetStream!=null) {
				// The inner getASCII never closes the stream when RETR is rejected, so this close
				// covers that path.
				targetStream.close();
				}
			} catch (IOException e) {
                StringWriter buf = new StringWriter();
                e.printStackTrace(new PrintWriter(buf));
                StringBuffer Excep = buf.getBuffer();
                String[] inserts = { Excep.toString() };
                
                WDILogger.ediLog(WDILogger.LOG_ERROR, this,"getASCII", WDILogger.SEV_WARNING, "FT0200", e.toString());
                throw new WDIFTPException("FTP003",inserts);
			}

		}
		
		if(traceNormal) {
            WDITrace.traceId(CID,"getASCII(String localPath, String remoteFile) : exit");
        }
		return replyBuf;
	}

	/**
	 * Method putASCII.
	 * @param localPath
	 * @param remoteFile
	 * @param appendMode
	 */
	private StringBuffer putASCII(	String localPath,
												String remoteFile,
												boolean appendMode)
		throws WDIFTPException {

		InputStream sourceStream = null;

		StringBuffer retBuf = null;
		
		if(traceNormal) {
            WDITrace.traceId(CID,"putASCII(String localPath, String remoteFile,boolean appendmode) : entry");
        }
		try {
			// The local file is opened first, so a missing file fails with FTP004 before TYPE,
			// STOR or APPE reaches the server.
			sourceStream = new FileInputStream(localPath);
			retBuf = putASCII(sourceStream, remoteFile, appendMode);

		} catch (FileNotFoundException e) {
            StringWriter buf = new StringWriter();
            e.printStackTrace(new PrintWriter(buf));
            StringBuffer Excep = buf.getBuffer();
            String[] inserts = { Excep.toString() };
            
            WDILogger.ediLog(WDILogger.LOG_WARNING, this,"putASCII", WDILogger.SEV_WARNING, "FT0205", e.toString());
            throw new WDIFTPException("FTP004",inserts);

		} finally {

			try {
				if (sourceStream != null){
					sourceStream.close();
				}

			} catch (IOException e) {

                StringWriter buf = new StringWriter();
                e.printStackTrace(new PrintWriter(buf));
                StringBuffer Excep = buf.getBuffer();
                String[] inserts = { Excep.toString() };
                throw new WDIFTPException("FTP003",inserts);
			}
		}
		
		if(traceNormal) {
            WDITrace.traceId(CID,"putASCII(String localPath, String remoteFile,boolean appendmode) : exit");
        }
		return retBuf;

	}

	/**
	 * Method putBinary.
	 * @param localPath
	 * @param remoteFile
	 * @param appendMode
	 * @throws WDIFTPException
	 */
	private StringBuffer putBinary(	String localPath,
													String remoteFile,
													boolean appendMode)
		throws WDIFTPException {

	    if(traceNormal) {
            WDITrace.traceId(CID,"putBinary(String localPath, String remoteFile,boolean appendmode) : entry");
        }
		InputStream sourceStream = null;

		StringBuffer retBuf = null;

		try {
			// As in putASCII, the local file must open before anything is sent. The binary path
			// reads raw bytes instead of lines.
			sourceStream = new FileInputStream(localPath);
			retBuf = putBinary(sourceStream, remoteFile, appendMode);

		} catch (FileNotFoundException e) {
            StringWriter buf = new StringWriter();
            e.printStackTrace(new PrintWriter(buf));
            StringBuffer Excep = buf.getBuffer();
            String[] inserts = { Excep.toString() };
            WDILogger.ediLog(WDILogger.LOG_WARNING, this,"putBinary", WDILogger.SEV_WARNING, "FT0205", e.toString());
            throw new WDIFTPException("FTP004",inserts);

		} finally {
			try {
				if (sourceStream != null)

					sourceStream.close();
			} catch (IOException e) {
                StringWriter buf = new StringWriter();
                e.printStackTrace(new PrintWriter(buf));
                StringBuffer Excep = buf.getBuffer();
                String[] inserts = { Excep.toString() };
                WDILogger.ediLog(WDILogger.LOG_ERROR, this,"putBinary", WDILogger.SEV_WARNING, "FT0200", e.toString());
                throw new WDIFTPException("FTP003",inserts);
			}
		}
		
		if(traceNormal) {
            WDITrace.traceId(CID,"putBinary(String localPath, String remoteFile,boolean appendmode) : exit");
        }
		return retBuf;
	}

	/**
	 * Method getBinary.
	 * @param localPath
	 * @param remoteFile
	 */
	private StringBuffer getBinary(String localPath, String remoteFile)
		throws WDIFTPException {

	    if(traceNormal) {
            WDITrace.traceId(CID,"getBinary(String localPath, String remoteFile) : entry");
        }
        StringBuffer retBuf = null;
		OutputStream targetStream = null;

		try {
			// A null path returns null without contacting the server. receiveDocument rejects null
			// paths, so that branch is not reached from there.
			if (localPath != null) {
				// This stream only creates or truncates the file. getBinaryData opens its own
				// channel on the same path and writes the data through that channel.
				targetStream = new FileOutputStream(localPath);
				retBuf = getBinaryData(localPath, remoteFile);
			}

		} catch (FileNotFoundException e) {
            StringWriter buf = new StringWriter();
            e.printStackTrace(new PrintWriter(buf));
            StringBuffer Excep = buf.getBuffer();
            String[] inserts = { Excep.toString() };
            WDILogger.ediLog(WDILogger.LOG_WARNING, this,"getBinary", WDILogger.SEV_WARNING, "FT0205", e.toString());
            throw new WDIFTPException("FTP004",inserts);
		}catch(Exception e){
            StringWriter buf = new StringWriter();
            e.printStackTrace(new PrintWriter(buf));
            StringBuffer Excep = buf.getBuffer();
            String[] inserts = { Excep.toString() };
            WDILogger.ediLog(WDILogger.LOG_ERROR, this, "getBinary", WDILogger.SEV_SEVERE, "FT0206",e.toString());
            throw new WDIFTPException("FTP016",inserts);
            
        }finally {
			try {
				if(targetStream!=null) {
				targetStream.close();
				}
			} catch (IOException e) {
                StringWriter buf = new StringWriter();
                e.printStackTrace(new PrintWriter(buf));
                StringBuffer Excep = buf.getBuffer();
                String[] inserts = { Excep.toString() };
                WDILogger.ediLog(WDILogger.LOG_ERROR, this,"getBinary", WDILogger.SEV_WARNING, "FT0200", e.toString());
                throw new WDIFTPException("FTP003",inserts);
			}

		}
		
		if(traceNormal) {
            WDITrace.traceId(CID,"getBinary(String localPath, String remoteFile) : exit");
        }
		return retBuf;
	}

	/**
	 * method putASCII.
	 * @param sourceStream
	 * @param remoteFile
	 * @param appendMode
	 * @throws WDIFTPException
	 */
	private StringBuffer putASCII(	InputStream sourceStream,
													String remoteFile,
													boolean appendMode)
		throws WDIFTPException {

		BufferedWriter w = null;
		LineNumberReader targetReader = null;

		int temp = 0;

	    if(traceNormal) {
            WDITrace.traceId(CID,"putASCII(InputStream sourceStream, String remoteFile,boolean appendMode) : entry");
        }
		
		// The source is read as text lines in the platform default charset, and each line is sent
		// followed by CRLF.
		targetReader = new LineNumberReader(new InputStreamReader(sourceStream));
		
		String sock = null;

			// initPut sends TYPE A, then SIZE and REST on a resumed retry, then STOR or APPE. sock
			// is the reply to the store command.
			sock = initPut(remoteFile, appendMode, "A");

			boolean hasErrors = false;
			// The first three characters of the store reply are compared with each SEND_ERRORS
			// code. A match skips the data transfer, so the result ends with that error reply.
			String[] errorcodes= UtilityReplyCodes.SEND_ERRORS;
			for (int i = 0; i < errorcodes.length; i++)
				if (sock.substring(0, 3).compareTo(errorcodes[i]) == 0) {
					hasErrors = true;
					break;
				}
			if(!hasErrors){

		
				// The data stream is opened only after the server has accepted the store command.
				w = new BufferedWriter(new OutputStreamWriter(data.getOutputStream(cInfo)));
				
				try {

					// On a resumed retry the reader skips as many characters as the count recorded
					// in cInfo, which initPut has just set.
					if (cInfo.isResumeSupported()&&cInfo.isRetry()){
						targetReader.skip(cInfo.getTransferedBytes());
					}

					String inpStream = null;
					while ((inpStream = targetReader.readLine()) != null) {
						w.write(inpStream, 0, inpStream.length());
						w.write("\r\n", 0, "\r\n".length());
						// temp counts the characters of line content and leaves out the CRLF
						// pairs. It is added to cInfo's count only when the transfer breaks.
						temp = temp+inpStream.length();
					}

				} catch (IOException e) {
					// With resume on, the partial count is added to the stored count. On the next
					// retry, initPut asks the server for SIZE and falls back to this count only
					// when SIZE fails.
					if (cInfo.isResumeSupported())
						cInfo.setTransferedBytes(cInfo.getTransferedBytes() + temp);
                    StringWriter buf = new StringWriter();
                    e.printStackTrace(new PrintWriter(buf));
                    StringBuffer Excep = buf.getBuffer();
                    String[] inserts = { Excep.toString() };
                    WDILogger.ediLog(WDILogger.LOG_ERROR, this,"putASCII", WDILogger.SEV_WARNING, "FT0200", e.toString());
                    data.close();
                    throw new WDIFTPException("FTP003",inserts);

				}finally { 
	
					try {
						if (targetReader != null) {								
							targetReader.close();
						}
	
						// close the output stream
						if (w != null) {
							w.flush();
							w.close();
						}
					} catch (IOException e) {
                        StringWriter buf = new StringWriter();
                        e.printStackTrace(new PrintWriter(buf));
                        StringBuffer Excep = buf.getBuffer();
                        String[] inserts = { Excep.toString() };
                        
                        WDILogger.ediLog(WDILogger.LOG_ERROR, this,"putASCII", WDILogger.SEV_WARNING, "FT0200", e.toString());
                        throw new WDIFTPException("FTP003",inserts);
					}

					// This sits inside finally, so the closing reply is also read after an
					// IOException, before the FTP003 exception propagates.
					sock = getConnection().getControlSocket().readReply();
					replyBuf = replyBuf.append(sock).append("\n");
				}
			}
			// Reached both after a rejected store and after a completed upload.
			data.close();
			
			if(traceNormal) {
               WDITrace.traceId(CID,"putASCII(InputStream sourceStream, String remoteFile,boolean appendMode) : exit");
            }
			// Returns the shared replyBuf: the TYPE and store replies from initPut and, if data
			// was sent, the closing reply.
			return replyBuf;

	}

	/**
	 * method getASCII
	 * @param targetStream
	 * @param remoteFile
	 * @throws WDIFTPException
	 */
	private StringBuffer getASCII(OutputStream targetStream, String remoteFile)
		throws WDIFTPException {
		
		if(traceNormal) {
            WDITrace.traceId(CID,"getASCII(OutputStream targetStream, String remoteFile) : entry");
        }
		
		LineNumberReader sourceReader = null;

		BufferedWriter w = null;

		// The writer wraps the caller's stream and is closed only when data flows. After a
		// rejected RETR the caller must close targetStream.
		w = new BufferedWriter(new OutputStreamWriter(targetStream));
		
		String sock = initGet(remoteFile, "A");
		
		boolean hasErrors = false;
		String[] errorcodes = UtilityReplyCodes.RECV_ERRORS;
		// Every RECV_ERRORS code is checked. Any match means the data connection is never read.
		for (int i = 0; i < errorcodes.length; i++)
			if (sock.substring(0, 3).compareTo(errorcodes[i]) == 0) {
				hasErrors = true;
			}
		if(!hasErrors){
			try {
				// Lines are written in the default charset with CRLF, so a text file downloaded
				// this way gets CRLF endings.
				sourceReader = new LineNumberReader(new InputStreamReader(data.getInputStream(cInfo)));

				String inputLine = null;
				while ((inputLine = sourceReader.readLine()) != null) {
					w.write(inputLine, 0, inputLine.length());
					w.write("\r\n", 0, "\r\n".length());
				}

			} catch (IOException e) {

                StringWriter buf = new StringWriter();
                e.printStackTrace(new PrintWriter(buf));
                StringBuffer Excep = buf.getBuffer();
                String[] inserts = { Excep.toString() };

                WDILogger.ediLog(WDILogger.LOG_ERROR, this,"getASCII", WDILogger.SEV_WARNING, "FT0200", e.toString());
				data.close();
				throw new WDIFTPException("FTP003",inserts);

			} finally {

				try {
					if (sourceReader != null) sourceReader.close();
					w.flush();
					w.close();

				} catch (IOException e1) {

                    StringWriter buf = new StringWriter();
                    e1.printStackTrace(new PrintWriter(buf));
                    StringBuffer Excep = buf.getBuffer();
                    String[] inserts = { Excep.toString() };
                    
                    WDILogger.ediLog(WDILogger.LOG_ERROR, this,"getASCII", WDILogger.SEV_WARNING, "FT0200", e1.toString());
    				throw new WDIFTPException("FTP003",inserts);
				}

			}
	
			// Read after the reader and the writer are closed, so it is the reply that follows the
			// end of the transfer.
			sock = getConnection().getControlSocket().readReply();
			replyBuf = replyBuf.append(sock).append("\n");
			
		}
		data.close();
		if(traceNormal) {
            WDITrace.traceId(CID,"getASCII(OutputStream targetStream, String remoteFile) : exit");
        }

		return replyBuf;
	}

	/**
	 * method putBinary
	 * @param sourceStream
	 * @param remoteFile
	 * @param appendMode
	 * @throws WDIFTPException
	 */
	private StringBuffer putBinary(	InputStream sourceStream,
													String remoteFile,
													boolean appendMode)
		throws WDIFTPException {

	    if(traceNormal) {
            WDITrace.traceId(CID,"putBinary(InputStream sourceStream, String remoteFile,boolean appendMode) : entry");
        }
		BufferedOutputStream output = null;
		int bytesRead = 0;
		BufferedInputStream bis = new BufferedInputStream(sourceStream);
		byte[] buf;
		
		// initPut is called with type I, which switches the session to binary before STOR or APPE.
		String sock = initPut(remoteFile, appendMode, "I");

		boolean hasErrors = false;
		String[] errorcodes= UtilityReplyCodes.SEND_ERRORS;
		for (int i = 0; i < errorcodes.length; i++)
			if (sock.substring(0, 3).compareTo(errorcodes[i]) == 0) {
				hasErrors = true;
			}
		if(!hasErrors){
			int temp = 0;
				try{
					// If the data output cannot be opened, the data socket is closed and FTP003 is
					// raised, carrying only the exception text.
					output = new BufferedOutputStream(new DataOutputStream(data.getOutputStream(cInfo)));
				}catch(Exception e){
					e.printStackTrace();
					data.close();
					throw new WDIFTPException("FTP003",new String[] { e.toString() });
				}
				try {

					// Way of checking if its a restart
					if (cInfo.isResumeSupported()&&cInfo.isRetry()){
						// On a resumed retry, skip moves past the byte count that initPut set from
						// the SIZE reply. If REST was refused, initPut turned resume off, so
						// nothing is skipped and the whole file is sent.
						bis.skip(cInfo.getTransferedBytes());
						WDITrace.traceId(CID,"Resume Supported: We are skipping "+cInfo.getTransferedBytes()+" And Continuing");
					}
											
					// The buffer holds BUFFERSIZE bytes unless available() reports between 1 and
					// 511, in which case it gets exactly that size. For example, a 1300-byte file
					// is read as 512, then 512, and then a new 276-byte buffer.
					if(bis.available()>0 && bis.available()<BUFFERSIZE ) buf = new byte[bis.available()];
					else buf = new byte[BUFFERSIZE];

					while ((bytesRead = bis.read(buf)) > 0) {
						output.write(buf, 0, buf.length);

						// temp counts the bytes sent in this attempt, for use in the resume count.
						temp = temp + bytesRead;
						
						if (bis.available() > 0 && bis.available() < BUFFERSIZE) buf = new byte[bis.available()];
					}

					WDITrace.traceId(CID,"Completed Transfer Without Breaking");

				} catch (IOException e) {
					WDITrace.traceId(CID,"Transfer Broke, we are updating the transfered bytes as: "+cInfo.getTransferedBytes()+temp);
					// The count is kept only when resume is supported. cInfo then holds the
					// skipped bytes plus the bytes sent in this attempt.
					if (cInfo.isResumeSupported())
						cInfo.setTransferedBytes(cInfo.getTransferedBytes() + temp);
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    StringBuffer Excep = writer.getBuffer();
                    String[] inserts = { Excep.toString() };

                    WDILogger.ediLog(WDILogger.LOG_ERROR, this,"putBinary", WDILogger.SEV_WARNING, "FT0200", e.toString());
                    data.close();
                    throw new WDIFTPException("FTP003",inserts);
				}  finally { 
	
					try {
						// Closing bis also closes the caller's source stream. Closing output
						// closes the data stream, which tells the server the upload is complete.
						bis.close();
						// close the output stream
						output.flush();
						output.close();
						
					} catch (IOException e) {
	
                        StringWriter writer = new StringWriter();
                        e.printStackTrace(new PrintWriter(writer));
                        StringBuffer Excep = writer.getBuffer();
                        String[] inserts = { Excep.toString() };
                        
                        WDILogger.ediLog(WDILogger.LOG_ERROR, this,"putBinary", WDILogger.SEV_WARNING, "FT0200", e.toString());
                        throw new WDIFTPException("FTP003",inserts);
					}
	
				}
			   
				// Read only after the data stream is closed, because the server sends the final
				// reply once it sees the end of the data.
				sock = getConnection().getControlSocket().readReply();
				replyBuf = replyBuf.append(sock).append("\n");
			}
			data.close();
			
			if(traceNormal) {
               WDITrace.traceId(CID,"putBinary(InputStream sourceStream, String remoteFile,boolean appendMode) : exit");
            }
			return replyBuf;

	}

	/**
	 * method getBinary.
	 * @param targetStream
	 * @param remoteFile
	 * @throws WDIFTPException
	 */
	private StringBuffer getBinary(OutputStream targetStream, String remoteFile)
		throws WDIFTPException {

		if(traceNormal) {
            WDITrace.traceId(CID,"getBinary(OutputStream targetStream, String remoteFile) : entry");
        }
		BufferedInputStream input = null;
		int bytesRead = 0;
		// The caller's stream is wrapped here and closed only after data has been received. On a
		// rejected RETR it stays open.
		BufferedOutputStream output = new BufferedOutputStream(targetStream);
		byte[] buf;
		
		String sock = initGet(remoteFile, "I");

		boolean hasErrors = false;
		String[] errorcodes= UtilityReplyCodes.RECV_ERRORS;
		for (int i = 0; i < errorcodes.length; i++)
			if (sock.substring(0, 3).compareTo(errorcodes[i]) == 0) {
				hasErrors = true;
			}
		if(!hasErrors){
			try {
				input = new BufferedInputStream(new DataInputStream(data.getInputStream(cInfo)));
				
				// The same chunk sizing as in putBinary: 512 bytes, or exactly the available count
				// when that count is between 1 and 511.
				if(input.available()>0 && input.available()<BUFFERSIZE ) buf = new byte[input.available()];
				else buf = new byte[BUFFERSIZE];

				while ((bytesRead = input.read(buf)) > 0) {
					output.write(buf, 0, buf.length);
					
					if (input.available() > 0 && input.available() < BUFFERSIZE) buf = new byte[input.available()];
				}

			} catch (IOException e) {
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                StringBuffer Excep = writer.getBuffer();
                String[] inserts = { Excep.toString() };

                WDILogger.ediLog(WDILogger.LOG_ERROR, this,"getBinary", WDILogger.SEV_WARNING, "FT0200", e.toString());
                data.close();
                throw new WDIFTPException("FTP003",inserts);
			} finally {

				try {
					if (input != null) input.close();
					output.flush();
					output.close();
				} catch (IOException e) {

                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    StringBuffer Excep = writer.getBuffer();
                    String[] inserts = { Excep.toString() };

                    WDILogger.ediLog(WDILogger.LOG_ERROR, this,"getBinary", WDILogger.SEV_WARNING, "FT0200", e.toString());
                    throw new WDIFTPException("FTP003",inserts);
				}

			}

			// The closing reply is read after both streams are closed and then appended to the
			// replyBuf that initGet set up.
			sock = getConnection().getControlSocket().readReply();
			replyBuf = replyBuf.append(sock).append("\n");
		}
		data.close();
		if(traceNormal) {
            WDITrace.traceId(CID,"getBinary(OutputStream targetStream, String remoteFile) : exit");
        }
		return replyBuf;
	}

	/**
	 * Method initPut.
	 * @param remoteFile
	 * @param appendMode
	 * @param transferType
	 * @return
	 */
	private String initPut(	String remoteFile,
									boolean appendMode,
									String transferType)
		throws WDIFTPException {

		 
		if(traceNormal) {
            WDITrace.traceId(CID,"initPut(String remotefile, boolean appendmode, String transferType) : entry");
        }
        String retStr = null;
		String command = null;
		StringBuffer store = null;
		int temp = 0;

		if(getConnection() != null	&& getConnection().getControlSocket() != null) {
		    
		    // A new data socket and a TYPE command come before every store, so tempBuf holds the
		    // TYPE reply when replyBuf is rebuilt below.
		    data = getConnection().getControlSocket().getDataSocket(connectMode,cInfo);
            data.setTimeOut(this.timeout);
            setTransferType(transferType);
		    
		    // With resume enabled the command is always STOR, and appendMode is ignored. On a
		    // retry, SIZE and REST set the offset first.
		    if (cInfo.isResumeSupported()) {
                WDITrace.traceId(CID,"Resume is supported");
                if (cInfo.isRetry()) {
                    WDITrace.traceId(CID,"This is a retry attempt");
                    StringBuffer store1 = new StringBuffer("SIZE ").append(remoteFile);
                    retStr = getConnection().getControlSocket().sendCommand(store1.toString());
                    // A 501 or 550 reply to SIZE, for example when the remote file does not exist
                    // yet, keeps the count already stored in cInfo.
                    if (retStr.startsWith("501") || retStr.startsWith("550")) {
                        temp = cInfo.getTransferedBytes();
                    } else {
                        // A SIZE reply such as "213 1024" is cut after its first space, giving
                        // 1024 as the resume point. A non-numeric remainder, or a size above
                        // 2147483647, makes Integer.parseInt throw NumberFormatException, and the
                        // count kept in cInfo is used instead.
                        retStr =
                            retStr.substring(
                                retStr.indexOf(" ") + 1,
                                retStr.length());
                        try {
                            // A remainder that is blank after trimming, as from "213 ", gives
                            // offset 0.
                            if (retStr != null && retStr.trim().length() > 0)
                                temp = Integer.parseInt(retStr.trim());
                            else
                                temp = 0;
                        } catch (NumberFormatException e) {
                            temp = cInfo.getTransferedBytes();
                        }
                    }
                    // REST <offset> is sent, and the offset is stored in cInfo for the skip in
                    // putASCII or putBinary. For example, a SIZE reply of "213 1024" leads to
                    // "REST 1024".
                    store = new StringBuffer("REST");
                    store.append(" ");
                    store.append(temp);
                    cInfo.setTransferedBytes(temp);
                    retStr =
                        getConnection().getControlSocket().sendCommand(store.toString());
                    WDITrace.traceId(CID,"Sent REST command, reply is: "+retStr);
                    // the server rejected REST, so resume is switched off
                    if (!retStr.startsWith("350"))
                        cInfo.setResumeSupported(false);
                }
                if (store != null && store.length() > 0)
                    store.delete(0, store.length());
                store = new StringBuffer("STOR");
                store.append(" ").append(remoteFile);
                WDITrace.traceId(CID,"Sending STOR command to continue/upload");
            } else {
                WDITrace.traceId(CID,"Resume not supported continuing in normal mode.");
                // Without resume, appendMode chooses APPE, which appends to the remote file, or
                // STOR.
                command = (appendMode) ? "APPE" : "STOR";
                store = new StringBuffer(command);
                store.append(" ").append(remoteFile);
            }

            // The reply returned here is the one the caller compares with SEND_ERRORS before it
            // opens the data stream.
            retStr = getConnection().getControlSocket().sendCommand(store.toString());

            // The control socket's reply buffer must exist, or FTP024 is raised. replyBuf is then
            // rebuilt from tempBuf plus the store reply.
            if (getConnection().getControlSocket().getReplyBuf() != null) {
                replyBuf = new StringBuffer(tempBuf.toString());
                replyBuf.append(retStr).append("\n");
                if(traceNormal) {
                    WDITrace.traceId(CID,"initPut(String remotefile, boolean appendmode, String transferType) : exit");
                }
                return retStr;
            } else {
                
                if(traceNormal) {
                    WDITrace.traceId(CID,"Method:initPut:Exception - " + "Null Pointer Exception : StringBuffer for the reply is not intialised .");
                }
                
                WDILogger.ediLog(WDILogger.LOG_ERROR, this,"initPut", WDILogger.SEV_SEVERE, "FT0202", null);
                throw new WDIFTPException("FTP024",null);
            }
    
        } else {
            if(traceNormal) {
                WDITrace.traceId(CID,"Method:initPut:Exception - " + "Null Pointer Exception , either the connection object or the socket does not exist .");
            }
            
            WDILogger.ediLog(WDILogger.LOG_ERROR, this,"initPut", WDILogger.SEV_SEVERE, "FT0201", null);
            throw new WDIFTPException("FTP023",null);
        }
	}

	/**
	 * Method initGet.
	 * @param remoteFile
	 * @param transferType
	 * @return
	 */
	private String initGet(String remoteFile, String transferType)
		throws WDIFTPException {
		
		if(traceNormal) {
            WDITrace.traceId(CID,"initGet(String remotefile, String transferType) : entry");
        }
        
		String retStr = null;

		if(getConnection() != null	&&getConnection().getControlSocket() != null) {

			// The data socket and the TYPE command both come before RETR, so the data channel and
			// the transfer mode are set when the server starts sending.
			data = getConnection().getControlSocket().getDataSocket(connectMode, cInfo);
			data.setTimeOut(timeout);
			setTransferType(transferType);

			String command1 = "RETR ";

			//download routine
			if (getConnection() != null	&& getConnection().getControlSocket() != null) {
				
				// The RETR reply is returned so that callers can compare its first three
				// characters with RECV_ERRORS before they read any data.
				retStr = getConnection().getControlSocket().sendCommand(new StringBuffer(command1).append(remoteFile).toString());

				if (getConnection().getControlSocket().getReplyBuf() != null) {
					replyBuf = new StringBuffer(tempBuf.toString());
					replyBuf.append(retStr).append("\n");
					if(traceNormal) {
                        WDITrace.traceId(CID,"initGet(String remotefile, String transferType) : exit");
                    }
					return retStr;
				} else {
					
					if(traceNormal) {
					    WDITrace.traceId(CID,"Method:initGet:Exception - " + "Null Pointer Exception : StringBuffer for the reply is not intialised .");
					}
					
					WDILogger.ediLog(WDILogger.LOG_ERROR, this,"initGet", WDILogger.SEV_SEVERE, "FT0202", null);
					throw new WDIFTPException("FTP024",null);
					
				}

			} else {
			    
			    if(traceNormal) {
			        WDITrace.traceId(CID,"Method:initGet:Exception - " + "Null Pointer Exception , either the connection object or the socket does not exist .");
			    }
			    
				WDILogger.ediLog(WDILogger.LOG_ERROR, this,"initGet", WDILogger.SEV_SEVERE, "FT0201", null);
				throw new WDIFTPException("FTP023",null);
			}

		} else {
		    
		    if(traceNormal) {
		        WDITrace.traceId(CID,"Data Socket could not be created . Connection or ControlSocket is null .");
		    }
		    
			WDILogger.ediLog(WDILogger.LOG_ERROR, this,"initGet", WDILogger.SEV_SEVERE, "FT0201", null);
			// Reached when the connection or control socket is missing before the data socket is
			// created; this path raises FTP025.
			throw new WDIFTPException("FTP025",null);

		}

	}

	/**
	 * Method setTransferType.
	 * @param transferType
	 */
	private void setTransferType(String transferType)
		throws WDIFTPException {
		
		if(traceNormal) {
            WDITrace.traceId(CID,"setTransferType(String transferType) : entry");
        }
		String retStr = null;
		StringBuffer command = null;

		command = new StringBuffer("TYPE");
		// Builds "TYPE A" or "TYPE I" from the single letter that initReqRes, initPut and initGet
		// pass in.
		command.append(" ").append(transferType);
		String cmd = command.toString();

		if(getConnection() != null && getConnection().getControlSocket() != null) {
			retStr = getConnection().getControlSocket().sendCommand(cmd);
			if(getConnection().getControlSocket().getReplyBuf() != null) {
				// tempBuf refers to the control socket's reply buffer, and the TYPE reply is
				// appended to it. The callers then copy that text into a fresh replyBuf.
				tempBuf = getConnection().getControlSocket().getReplyBuf();
				tempBuf.append(retStr);
				tempBuf.append("\n");
				if(traceNormal) {
                    WDITrace.traceId(CID,"setTransferType(String transferType) : exit");
                }
				return;
			} else {
			    
			    if(traceNormal) {
			        WDITrace.traceId(CID,"Method:setTransferType(String transferType):Exception - " + "Null Pointer Exception : StringBuffer for the reply is not intialised .");
			    }
			    
			    WDILogger.ediLog(WDILogger.LOG_ERROR, this,"setTransferType", WDILogger.SEV_SEVERE, "FT0202", null);
			    throw new WDIFTPException("FTP024",null);
			}
		} else {
		    
		    if(traceNormal) {
		        WDITrace.traceId(CID,"Method:setTransferType(String transferType):Exception - " + "Null Pointer Exception , either the connection object or the socket does not exist .");
		    }
		    
		    WDILogger.ediLog(WDILogger.LOG_ERROR, this,"setTransferType", WDILogger.SEV_SEVERE, "FT0201", null);
		    throw new WDIFTPException("FTP023",null);
		}
	}

	/**
	 *Gets the connection for this instance .
	 * @return connection
	 */
	private Connection getConnection() {
		return connection;
	}

	/**
	 *Sets the connection object for this instance
	 * @param connection
	 */
	private void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * sets the connection mode (Active/Passive mode) to be used for download/upload	
	 * @param connectMode
	 */
	public void setConnectionMode(String connectMode) {
		// Takes effect the next time a data socket is created, which happens for each transfer.
		// The value is passed to getDataSocket without a check.
		this.connectMode = connectMode;
	}

	public String getConnectionMode() {
		return connectMode;
	}

	/**
	 * Downloads a remote file in binary mode through the channel abstraction and writes it to
	 * localPath through a file channel. Unlike the other transfer methods, it reports every
	 * failure by logging and returning null instead of throwing.
	 */
	private StringBuffer getBinaryData(String localPath, String remoteFile) {
		try{
		if(traceNormal) {
            WDITrace.traceId(CID,"getBinary(OutputStream targetStream, String remoteFile) : entry");
        }

		// initGet is inside the outer try, so a failed RETR setup also ends with null being
		// returned instead of an exception.
		String sock = initGet(remoteFile, "I");

		boolean hasErrors = false;
		String[] errorcodes= UtilityReplyCodes.RECV_ERRORS;
		for (int i = 0; i < errorcodes.length; i++)
			if (sock.substring(0, 3).compareTo(errorcodes[i]) == 0) {
				hasErrors = true;
			}
		WDIChannel dataInputStream = null;
		WDIFileChannel fileOutputStream = null;
		if(!hasErrors){
			
			try {
				InputStream data1 = data.getInputStream(cInfo);
				
				// Both channels come from the factory. The casts require that it returns the WDI
				// channel types for an input stream and for a file.
				dataInputStream=(WDIChannel) AbsFactoryLocator.getabsFactoryInstance().createDataSrc(data1).getChannel(AbsChannel.ChannelMode.READ);
				fileOutputStream= (WDIFileChannel) AbsFactoryLocator.getabsFactoryInstance().createDataSrc(new File(localPath)).getChannel(AbsChannel.ChannelMode.WRITE);
				
				WDITrace.trace("Opened Output Datasource");
				// A 4000-byte ByteBuffer is reused on each pass. read fills it, flip exposes the
				// bytes read to write, and clear resets it for the next read.
				ByteBuffer buf = ByteBuffer.allocate(4000);
				int count = 0;
				// The loop ends once read returns a negative count at end of stream. On that last
				// pass flip yields an empty buffer, so write gets no bytes.
				while(count>=0)
				{
					count = dataInputStream.read(buf);
					buf.flip();
					fileOutputStream.write(buf);
					buf.clear();
				}
				

			} catch (IOException e) {
                StringWriter buf = new StringWriter();
                e.printStackTrace(new PrintWriter(buf));
                StringBuffer Excep = buf.getBuffer();
                String[] inserts = { Excep.toString() };

                WDILogger.ediLog(WDILogger.LOG_ERROR, this,"getBinaryData", WDILogger.SEV_WARNING, "FT0200", e.toString());
				// This FTP003 is caught by the outer handler, which turns it into a null return.
				throw new WDIFTPException("FTP003",inserts);
			} finally {

				try {
				
						dataInputStream.close();

					
						fileOutputStream.close();
						
					
				} catch (IOException e) {

                    StringWriter buf = new StringWriter();
                    e.printStackTrace(new PrintWriter(buf));
                    StringBuffer Excep = buf.getBuffer();
                    String[] inserts = { Excep.toString() };

                    WDILogger.ediLog(WDILogger.LOG_ERROR, this,"getBinaryData", WDILogger.SEV_WARNING, "FT0200", e.toString());
					throw new WDIFTPException("FTP003",inserts);
				}

			}

			// The closing reply is read after both channels are closed, then appended to replyBuf.
			String sock1 = getConnection().getControlSocket().readReply();
			replyBuf = replyBuf.append(sock1).append("\n");
		}
		data.close();
		if(traceNormal) {
            WDITrace.traceId(CID,"getBinary(OutputStream targetStream, String remoteFile) : exit");
        }
		
		}catch(Exception e){
			// errors are logged, the data socket is closed and null is returned
			WDILogger.ediLog(WDILogger.LOG_ERROR, this, "getBinaryData", WDILogger.SEV_SEVERE, "FT0206", e.toString());
			try {
				if (data != null) data.close();
			} catch (Exception e1) {
			}
			return null;
		}
		// On success this is the replyBuf built by initGet, extended with the closing reply.
		return replyBuf;
	}

}
