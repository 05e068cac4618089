package com.ibm.bcg.delivery.ftp.client;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Timer;

/**
 * This class represents the low level FTP client API. This object puts 
 * files to an FTP host.<br>
 *
 * <p>
 *  The Timer provides a general way to execute TimerTask after a specified delay.
 *  Timers do not offer real-time guarantees.
 * 	In this class we are using a timer to break a blocking write operation
 *  by closing the respective stream, through which the write
 * would happen, thus breaking the blocking thread.
 * </p>
 */
public class FTPClient {

	public static final String copyright =
		"Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. "
			+ "(C) Copyright Examplesoft 2007 - "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted " 
			+ "by GSA ADP Schedule Contract with Examplesoft.";

    private FTPControlSocketInterface control = null;
    private FTPDataSocketInterface data = null;
    static final int TIMEOUT = 100;
    static final int BUFFERSIZE = 512;
    private static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * Milliseconds, copied from FTPInfo in the constructor. It serves both as the data socket
     * accept timeout and as the delay before FTPBlockBreaker force closes an upload stream.
     */
    private int timeout = -1;  
	
	/**
	 * Static, so one transfer type is shared by every FTPClient in the JVM. setTransferType on one
	 * client changes getType, and therefore how put sends data, for all others.
	 */
	private static FTPTransferType transfertype = FTPTransferType.BINARY;
	/**
	 * Also static: setConnectMode on any instance replaces the mode for all of them.
	 */
	private static FTPConnectMode connectMode = FTPConnectMode.PASSIVE;
	public FTPInfo ftpsinfo = null;
    private boolean SSLEnable = false;

	// Store the last reply received, so that the info can be retrieved later.
	private FTPReply lastValidReply = null;

	/**
	 * The directory that a put of a path with a directory part started in, changed back to once
	 * its transfer has ended, so that the next relative path starts from the same place.
	 */
	private String putStartDirectory = null;
	
	/**
	 * FTP reply code meaning the user name was accepted and a password is needed.
	 */
	private static final String PASSWORD_REQ = "331";
	
	private static final String sourceClass = FTPClient.class.getName();
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);	
	
	/**
	 * Constructs a new FTPClient using the FTPSocketFactory implementation given in
     * FTPInfo object.
     * @throws BCGFTPException
	 */
	public FTPClient(FTPInfo ftpsinfo) throws BCGFTPException {
		this.ftpsinfo = ftpsinfo;
		FTPSocketAbstractFactory ftpsSocketFactory =null;
        final String sourceMethod = "FTPClient";
        try
		{
            debug(sourceMethod,  " Class Name --> "+ftpsinfo.getSocketFactory());
        	// The factory class is named in FTPInfo and needs a no-argument constructor. A missing
        	// class, a class of the wrong type, or a null ftpsinfo all end up wrapped by the catch
        	// below.
        	ftpsSocketFactory = (FTPSocketAbstractFactory)(Class.forName(ftpsinfo.getSocketFactory()).newInstance());
            control = ftpsSocketFactory.getFTPControlSocket(ftpsinfo);
            debug(sourceMethod,  " Info : "+control);
            debug(sourceMethod,  " Info : "+ftpsinfo.getHostAddress());
            debug(sourceMethod,  " Info : "+ftpsinfo.getUserid());
            debug(sourceMethod,  " Info : "+ftpsinfo.getPort());
            // Only a fixed mask is logged in place of the password.
            debug(sourceMethod,  " Info : ********");
            debug(sourceMethod,  " Info : "+ftpsinfo.getTransferType());            
            //keep the connection timeout value
            this.timeout = ftpsinfo.getTimeout();
            // Initialize the control socket 
            control.init(ftpsinfo);
        } catch(Exception e){
             throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{e.toString()},e);
        } 
	}
    
    /**
     * Set the connect mode for the client.
     * @param mode
     * 		the mode to set the connection to - either Connect Mode.Active or ConnectMode.Passive
     * @throws BCGFTPException
     */
    public void setConnectMode(FTPConnectMode mode) throws BCGFTPException {

        if(mode == null) {
            throw new BCGFTPException("Arguments are null", null, null, null);    
        }        
        
        connectMode = mode;
    }

	/**
	 * Used to login. This is a shortcut
	 * for user/pass.
     * @param userId String - the user to login as
     * @param passwd String the password associated with the user
	 * @throws BCGFTPException
	 */
	public void login (String userId, String passwd) throws BCGFTPException {
		FTPReply lastValidReplyTemp = null;
		// Both arguments are checked first, so a null password fails before USER is sent.
		if(userId == null || passwd == null){
            throw new BCGFTPException("Arguments are null", null, null, null);		
		}
        
		lastValidReplyTemp = user(userId);
		// If user requires password, send it, else ok.
		if (lastValidReplyTemp.getReplyCode() != null && lastValidReplyTemp.getReplyCode().trim().equalsIgnoreCase(PASSWORD_REQ)){
			passwd(passwd);
		}
        
	}

	/**
	 * Sets the user of this session.
	 *
	 * @param userId The username the user wishes to logon as.
	 * @throws BCGFTPException
	 */
	public FTPReply user (String userId) throws BCGFTPException {
		if(userId == null){
            throw new BCGFTPException("Arguments are null", null, null, null);
		}		
		// Kept in lastValidReply and also returned, so login can inspect the code.
		lastValidReply = control.sendCommand("USER " + userId);		
		return lastValidReply;
	}

	/**
	 * Sets the password used to authenticate the user during
	 * login.
	 *
	 * @param passwd The cleartext password of the user.
	 * @throws BCGFTPException
	 */
	public void passwd (String passwd) throws BCGFTPException {
		if(passwd == null) {
            throw new BCGFTPException("Arguments are null", null, null, null);
		}				  
		lastValidReply = control.sendCommand("PASS " + passwd);

	}

	/**
	 * Put a file to the FTP server.
	 * The file is put using the current directory in the current transfer type,
	 * overwriting the remote file.
	 *
	 * @param localPath The local file name to load data from.
	 * @param remoteFile The name to save the file as on the server.
	 * @throws BCGFTPException
	 */
	public void put(String localPath, String remoteFile)
		throws BCGFTPException {
		if(localPath == null || remoteFile == null) {
            throw new BCGFTPException("Arguments are null", null, null, null);
        }				  
        
        // by default append is false
		put(localPath,remoteFile, false);
	}
    
    /**
	 * Put a file to the FTP server.
	 * The file is put using the current directory in the current transfer type.
	 * In ASCII type the line endings are sent as CR, LF.
	 *
	 * @param localPath The local file name to load data from eg: "C:\\source\\file.txt".
	 * @param remoteFile The name to save the file as on the server.
     * @param appendMode - boolean flag to indicate if the data is appended to the remote file.
	 * @throws BCGFTPException
	 */
	public void put(String localPath, String remoteFile, boolean appendMode)
		throws BCGFTPException {
		if(localPath == null || remoteFile == null){
            throw new BCGFTPException("Arguments are null", null, null, null);    
		}    
		
		if (getType()  == FTPTransferType.ASCII) {
      putASCII(localPath, remoteFile, appendMode);     
		}
		else {
			putBinary(localPath, remoteFile, appendMode);
		}
		// Runs only after putASCII or putBinary has returned, by which time the data socket is
		// closed.
		control.validateReply();
		restoreDirectory();

	}
    
    /**
     * Put file to FTP server. The data can be in ASCII or binary data.
     * @param sourceStream InputStream that holds the file to be put.
     * @param remoteFile String the target file to write on the FTPserver location of remoteFile
     * @throws BCGFTPException
     */
    public void put(InputStream sourceStream, String remoteFile) throws BCGFTPException {
        if(sourceStream == null || remoteFile == null){
            throw new BCGFTPException("Arguments are null", null, null, null);    
		}
     
        put(sourceStream,remoteFile, false);    
    }

    /**
     * Put file to FTP server. The data can be in ASCII or binary data.
     * @param sourceStream InputStream that holds the file to be put.
     * @param remoteFile String the target file to write on the FTPserver 
     * 				location of remoteFile
     * @param appendMode boolean if the data is to be appended to the target file.
     * @throws BCGFTPException
     */
    public void put(InputStream sourceStream, String remoteFile, boolean appendMode) throws BCGFTPException {
        if(sourceStream == null || remoteFile == null){
            throw new BCGFTPException("Arguments are null", null, null, null);    
		}
        if (getType() == FTPTransferType.ASCII){
            putASCII(sourceStream, remoteFile, appendMode);
        } 
        else {
            
            putBinary(sourceStream, remoteFile, appendMode);
        }
        control.validateReply();
        restoreDirectory();

    }
      
    /**
     * Put a byte[] to the specified remote filename
     * @param bytes byte[]
     * @param remoteFile String remoteFile name to be written to.
     * @throws BCGFTPException 
     */
    public void put(byte[] bytes, String remoteFile) throws BCGFTPException {
        if(remoteFile == null) {
            throw new BCGFTPException("Arguments are null", null, null, null);
        }		
        
        put(bytes,remoteFile, false);
	}
            

    	
	/**
     * Put a byte[] to the FTP server.
     * @param bytes byte[] the data to be put.
     * @param remoteFile String the target file to write on the FTPserver 
     * @param appendMode boolean if the data is to be appended to the target file.
     * @throws BCGFTPException
     */
    public void put(byte[] bytes,  String remoteFile, boolean appendMode)
        throws BCGFTPException {
        if(remoteFile == null ) {
            throw new BCGFTPException("Arguments are null", null, null, null);
        }
       
         // Create the data socket
    	initPut(remoteFile,appendMode);        
        // Wrap a BufferedOutputStream around the socket's output stream.
        OutputStream socketStream = data.getOutputStream();
        BufferedOutputStream outputContents = new BufferedOutputStream(socketStream);
        // Create the timer thread and set it to run after the
        //  timeout period
      
      Timer timer = new Timer();
      
      // Schedule the block breaker that force closes the stream on timeout
      FTPBlockBreaker bb = new FTPBlockBreaker(socketStream);
		
      // Absolute due time. With a timeout of 30000 the breaker fires 30 s from now and closes
      // the socket's stream if the write, flush or close is still running.
      timer.schedule(bb, new java.util.Date(System.currentTimeMillis() + timeout));
        
        try{
           // STOR or APPE has already been sent here. A null array fails with a
           // NullPointerException, and an empty array produces a zero-length remote file.
           outputContents.write(bytes,  0, bytes.length);
			// End transfer
			outputContents.flush();
			outputContents.close();
			// Cancelled only after close, so the breaker also covers the final flush.
			if(bb!=null) bb.cancel();
        }
        catch(IOException ioException){
            if(bb!=null) {
                // cancel returns false when the task has already run, meaning the breaker closed
                // the stream. That case is reported as a timeout instead of the raw exception.
                if(!bb.cancel()){
                    throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{"FTP has Timed Out while processing"}, ioException);
                }
            }
            throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{ioException.toString()}, ioException);
         }
         catch(NullPointerException np){
            throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{np.toString()}, np);
        }
         catch(Exception exception){
            if(bb!=null) {
                if(!bb.cancel()){
                    throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{"FTP has Timed Out while processing"}, exception);
                }
            }
            throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{exception.toString()}, exception);
         }
        finally{
			bb = null;
			// The data socket is closed on every path.
			if(null != data){
            	data.close();
			}
        }
        
        // Unlike the stream overloads, this overload validates the reply itself, after the data
        // socket is closed.
        control.validateReply();
        restoreDirectory();
        
	}
    
	/**
	 * Writes the file to the server in ASCII format. Performs CR, LF
	 * translation as required.
	 *
	 * @throws BCGFTPException
	 */
	private void putASCII (String localPath, String remoteFile, boolean appendMode)
		throws BCGFTPException {
		InputStream sourceStream = null;
		
		if( remoteFile == null || localPath == null ){
            throw new BCGFTPException("Arguments are null", null, null, null);  
        }    		
        
		try {
			sourceStream = new FileInputStream(localPath);
		}
		catch (FileNotFoundException fileNotFoundException) {
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{fileNotFoundException.toString()}, fileNotFoundException);
		}
		putASCII(sourceStream,remoteFile,appendMode);
	}
	
	private void putASCII (InputStream sourceStream, String remoteFile, boolean appendMode)
		throws BCGFTPException {
		final String sourceMethod = "putASCII";
        if( remoteFile == null || sourceStream == null ){
            throw new BCGFTPException("Arguments are null", null, null, null);  
        }  
		
        LineNumberReader inputContents = null;
        try{
            // Input is decoded as UTF-8 and re-encoded as UTF-8 below. Bytes that are not valid
            // UTF-8 reach the server as replacement characters.
            inputContents = new LineNumberReader(new InputStreamReader(sourceStream,DEFAULT_ENCODING));
            debug(sourceMethod,  "Created InputStreamReader using UTF8");
        }
        catch(UnsupportedEncodingException exp){
            inputContents = new LineNumberReader(new InputStreamReader(sourceStream));
            debug(sourceMethod,  "Created InputStreamReader not using Default Encoding");
        }
		
		BufferedWriter outputContents = null;
		String lineContents = null;

		// Create the data socket
    	initPut(remoteFile,appendMode);

		// Wrap a BufferedWriter around the output stream.
		OutputStream socketStream = data.getOutputStream();
        try{        
            outputContents = new BufferedWriter(new OutputStreamWriter(socketStream,DEFAULT_ENCODING));
            debug(sourceMethod,  "Created OutputStreamWriter using UTF8");
        }
        catch(UnsupportedEncodingException exp){
            outputContents = new BufferedWriter(new OutputStreamWriter(socketStream));
            debug(sourceMethod,  "Created OutputStreamWriter not using Default Encoding");
        }
        
        // Create the timer thread and set it to run after the
        //  timeout period
      
      Timer timer = new Timer();
      
      // Schedule the block breaker that force closes the socket's stream under the writer on timeout
      FTPBlockBreaker bb = new FTPBlockBreaker(socketStream);
		
      timer.schedule(bb, new java.util.Date(System.currentTimeMillis() + timeout));
      
		// Write the contents of the BufferedReader to the BufferedWriter
		try {
			// readLine strips LF, CR or CR LF, so every line ends in CR LF on the wire, including
			// a last line that had no terminator: "a\nb" is sent as "a\r\nb\r\n". An empty source
			// sends nothing.
			while ((lineContents = inputContents.readLine()) != null)  {
				// We're deliberately not using the PrintWriter class here because the println()
				// adds the platform default line termination character(s) but we need a CR/LF always.
				outputContents.write(lineContents, 0, lineContents.length());
				outputContents.write("\r\n", 0, "\r\n".length());
			}
			// Cancelled once all lines are in the writer, so the flush and close in finally run
			// without the breaker.
			if(bb!=null) bb.cancel();
			bb =null;
		}
        catch (IOException ioException) {
            if(bb!=null) {
                if(!bb.cancel()){
                    throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{"FTP has Timed Out while processing"}, ioException);
                }
            }
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{ioException.toString()}, ioException);
		}
        catch(Exception exception){
			if(bb!=null) {
                if(!bb.cancel()){
                    throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{"FTP has Timed Out while processing"}, exception);
                }
            }
            throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{exception.toString()}, exception);
        }
		finally {
			try{
				// Closing inputContents also closes sourceStream, including a stream the caller
				// passed to put(InputStream, ...).
				if(null != inputContents){
					inputContents.close();
				}
				if(null != outputContents){
					outputContents.flush();
					outputContents.close();
				}
			} 
			catch(IOException ioException){
				throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{ioException.toString()}, ioException);
			}
            if(null != data){
				data.close();
			}
		}
	}

	/**
	 * Writes the file to the server in binary format. Does a direct binary
	 * copy.
	 *
	 * @throws BCGFTPException
	 */
	private void putBinary (String localPath, String remoteFile, boolean appendMode)
		throws BCGFTPException {
		InputStream sourceStream = null;
		if(remoteFile == null || localPath==null) {
            throw new BCGFTPException("Arguments are null", null, null, null);
        }				
		try {
			sourceStream = new FileInputStream(localPath);
		}
		catch (FileNotFoundException fileNotFoundException){
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{fileNotFoundException.toString()}, fileNotFoundException);
		}
        putBinary(sourceStream,remoteFile, appendMode);
	}
    
    private void putBinary (InputStream sourceStream, String remoteFile, boolean appendMode)
        throws BCGFTPException {
       
        if(remoteFile == null || sourceStream==null) {
            throw new BCGFTPException("Arguments are null", null, null, null);
        }
        // Closing this in finally also closes the caller's sourceStream.
        BufferedInputStream inputContents = new BufferedInputStream(sourceStream);
        
        // Create the data socket
		initPut(remoteFile,appendMode);
	
		// Wrap a BufferedOutputStream around the socket's output stream.
		OutputStream socketStream = data.getOutputStream();
		BufferedOutputStream outputContents = new BufferedOutputStream(socketStream);

		// Copied in 512-byte chunks: a 1300-byte file goes out as writes of 512, 512 and 276
		// bytes.
		byte [] buffer = new byte [BUFFERSIZE];
		int  byteCount = 0;
        
      // Create the timer thread and set it to run after the
      //  timeout period
      
      Timer timer = new Timer();
      
      // Schedule the block breaker that force closes the stream on timeout
      FTPBlockBreaker bb = new FTPBlockBreaker(socketStream);
		
      timer.schedule(bb, new java.util.Date(System.currentTimeMillis() + timeout));
		
		// Transfer the data
		try{
			// read returns -1 at end of stream. With a non-empty buffer it never returns 0.
			while ((byteCount = inputContents.read(buffer)) > 0) {
				outputContents.write(buffer, 0, byteCount);
			}
			if(bb!=null) bb.cancel();
			bb =null;
		}
        catch(IOException ioException){
            if(bb!=null) {
                if(!bb.cancel()){
                    throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{"FTP has Timed Out while processing"}, ioException);
                }
            }
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{ioException.toString()}, ioException);
        }
        catch(Exception exception){
			if(bb!=null) {
                if(!bb.cancel()){
                    throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{"FTP has Timed Out while processing"}, exception);
                }
            }    
            throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{exception.toString()}, exception);
        }
		finally{
			try{
				// bb is still set here only after a catch path has tried to cancel it, and a
				// second cancel has no effect.
				if(null != bb){
					bb.cancel();				
				}
			    bb =null;		
				if(null != inputContents){
					inputContents.close();
				}
				if(null != outputContents){
					outputContents.flush();
					outputContents.close();
				}
				// Closed last, after the output stream has been flushed into it.
				if(null != data){
					data.close();
				}
			} 
			catch(IOException ioException){
				throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{ioException.toString()}, ioException);
			}
		}
    }
	
	/**
	 * Gets the filename alone from the input, Also changes the directory in the CWD
     * if path is specified, keeping the directory it started in (PWD) for restoreDirectory.
	 *
	 * @param remoteFile The full path to the file.
	 * @return The filename alone.
	 */	private String getFileNameAndCWD (String remoteFile) throws BCGFTPException {
		int iIndex;
		String strDirPath = null;
        String strFileName = null;
		
		// Strip out the file name from the path, return only filename
        if(remoteFile != null){
            iIndex = remoteFile.lastIndexOf('/');

            // Only a slash after the first character splits the path. "in/x/file.txt" changes to
            // "in/x" and stores "file.txt". "/file.txt" is used whole with no CWD. "dir/" gives an
            // empty file name.
            if (iIndex > 0) {
                strDirPath = remoteFile.substring(0, iIndex);
                strFileName = remoteFile.substring(iIndex + 1, remoteFile.length());
            }
            else {
                strFileName = remoteFile;
            }
		}
        if(strDirPath != null) {
        	// The reply names the directory in quotes: 257 "/home/user" is current directory.
        	String pwd = control.sendCommand("PWD").getReplyText();
        	putStartDirectory = pwd.substring(pwd.indexOf('"') + 1, pwd.lastIndexOf('"'));
        	changeDirectory(strDirPath);
        }
		return strFileName;
		
	}

	/**
	 * Changes back to the directory that the last put changed from, once its transfer has ended.
	 * The absolute path from PWD goes to CWD as it is: changeDirectory would strip its leading "/".
	 */
	private void restoreDirectory() throws BCGFTPException {
		if(putStartDirectory != null)
			lastValidReply = control.sendCommand("CWD " + putStartDirectory);
		putStartDirectory = null;
	}

	/**
	 * Initializes the file transfer. Changes to the directory of the remote
	 * file, acquires a data socket and sends the STOR or APPE command.
	 *
	 * @param remoteFile name of the remote file to be used.
	 *
	 * @exception BCGFTPException is thrown if the arguments are null or the transfer cannot be started.
	 */   
     void initPut (String remoteFile, boolean appendMode) throws BCGFTPException {

     	 final String sourceMethod = "initPut";
     	if(remoteFile == null || ftpsinfo == null){
            throw new BCGFTPException("Arguments are null", null, null, null);
        }
        
		// The CWD must happen before STOR or APPE so that the bare file name lands in that
		// directory.
		remoteFile = getFileNameAndCWD(remoteFile);
        
        //Get a ftp data socket in the connect mode set on the client (passive by default).
        data = control.getFTPDataSocket(connectMode.toString() , ftpsinfo);
        debug(sourceMethod,  "The connection timeout set on the ftpdatasocket is = " +timeout);
        // Set a timeout value  for this data socket.
        data.setTimeout(timeout);
        String command = "STOR";
        if(appendMode){
            command = "APPE";
        }
		// STOR replaces an existing remote file. APPE adds to its end, creating it if absent.
		lastValidReply = control.sendCommand(command + " " + remoteFile);
	}

	/**
	 * Sets the transfer type.
	 *
	 * @param type one of the predefined transfer types.
	 * @throws BCGFTPException
	 */
	public void setTransferType (FTPTransferType type) throws BCGFTPException {
		String typeString = FTPTransferType.ASCII_CHAR;
		
		// Anything other than BINARY sends the ASCII type character, and a null type throws
		// NullPointerException. The static type changes only after TYPE was sent without an
		// exception.
		if (type.equals(FTPTransferType.BINARY)) {
			typeString = FTPTransferType.BINARY_CHAR;
		}		
		lastValidReply = control.sendCommand("TYPE " + typeString);
		transfertype = type;
	}
	
	/**
	 * Get the current Transfer type. This is set to Binary
	 * by default. ASCII should be used if transferring text files or message 
     * notification file
	 * @return One of the transfer types from the class FTPTransferType
	 */
	public FTPTransferType getType () {
		return transfertype;
	}

	/**
	 * Delete a file from the remote server.
	 *
	 * @param strFilename The full path to the file to be deleted.
	 * @throws BCGFTPException
	 */	
	public void delete (String strFilename) throws BCGFTPException {
		lastValidReply = control.sendCommand("DELE " + strFilename);
	}


	/**
	 * Rename a file.
	 *
	 * @param strActualFilename The new name of the file.
	 * @param strTempFilename The current name of the file.
	 * @throws BCGFTPException
	 */
	public void rename (String strActualFilename, String strTempFilename) throws BCGFTPException {
		
		// The new name comes first and the current name second. RNFR must precede RNTO.
		renameFrom(strTempFilename);
		renameTo(strActualFilename);
		
	}

    /**
	 * Sends the name of the file to be renamed.
	 *
	 * @param strFilename The current name of the file.
	 * @throws BCGFTPException
	 */
	public void renameFrom (String strFilename)
		throws BCGFTPException {
		lastValidReply = control.sendCommand("RNFR " + strFilename);
	}
    
    /**
	 * Sends the new name of the file being renamed.
	 *
	 * @param strFilename The new name of the file.
	 * @throws BCGFTPException
	 */
	public void renameTo (String strFilename) throws BCGFTPException {
			control.sendCommand("RNTO " + strFilename);
	}

	/**
	 * Change the working directory on the FTP server.<br>
     * If an absolute path is specified, strips off the leading "/" before sending
     * command to server
	 *
	 * @param strDirPath The fully qualified path to change the working directory to.
	 * @throws BCGFTPException
	 */
	public void changeDirectory (String strDirPath) throws BCGFTPException {
        // Only one leading slash is removed, so "/in/x" is sent as "CWD in/x" and resolved against
        // the current directory. A null path throws NullPointerException.
        int index = strDirPath.indexOf('/');
        if(index ==0){
            //absolute path
            strDirPath = strDirPath.substring(1);
        } 
		lastValidReply = control.sendCommand("CWD " + strDirPath);
	}

	/**
	 * Close a connection. After doing this, any reference to this object
	 * should be discarded.
	 */
	public void close() throws BCGFTPException {
        final String sourceMethod = "close";
        debug(sourceMethod, "calling FTP Close in FTP Client");
		if(control == null) {
            throw new BCGFTPException("Arguments are null", null, null, null);
        }
		try{
            debug(sourceMethod, "Sending Close command to FTP Server");
            lastValidReply =control.sendCommand("QUIT");
        }
		catch(Exception ioException){
			// The key string here becomes the event code and resource id of the wrapped exception.
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, "BCG_FTP00007E_key", new Object[]{ioException.toString()}, ioException);
		}
		finally{
            
            
            debug(sourceMethod, "closing the control socket");
            // The control socket is closed even when QUIT fails. The data socket is not touched.
            control.close();
		}
	}


/**
* log debug message
*/
private void debug(String sourceMethod, String dbgMesg){
logger.debug(sourceClass, sourceMethod, dbgMesg);
}

/**
* log info message
*/
private void info(String sourceMethod, String dbgMesg){
logger.info(sourceClass, sourceMethod, dbgMesg);
}

/**
* log warning message
*/
private void warn(String sourceMethod, String dbgMesg){
logger.warning(sourceClass, sourceMethod, dbgMesg);
}

/**
* log error message
*/
private void error(String sourceMethod, String dbgMesg){
logger.error(sourceClass, sourceMethod, dbgMesg);
}


}
