/*
 * Runs an FTP control connection over explicit TLS. init lets the base class set up the plain
 * control connection and sends AUTH TLS over it, then layers an SSLSocket on that same connected
 * socket and swaps the reader and writer, so every later command and reply is encrypted. One
 * SSLContext is built lazily from the key store, password and trust store in the FTPSJSSEInfo
 * given to init, and the control socket and every data socket share it. Each command's reply is
 * validated against codes looked up by the command's first word. Data channels first send PBSZ 0
 * and PROT P, then use active mode through setDataPort, PASV, or EPSV for IPv6 hosts.
 */
package com.ibm.bcg.delivery.ftp.client;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.SSLCertValidator;
import com.ibm.bcg.util.WPGTrustManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.security.cert.X509Certificate;

public class FTPSJSSEControlSocket extends FTPControlSocket
{
    public static final String copyright =
    "Licensed Materials - Property of Example , 5724-L68, 5724-L69. " +
    "(C) Copyright Example Corp. 2007 - All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
    "GSA ADP Schedule Contract with Example Corp.";

    /**
     * Set by getJSSESSLSocket to the TLS layer over the inherited controlsocket; initSSLStreams
     * reads it, so it must be assigned first.
     */
    private javax.net.ssl.SSLSocket sslcontrolsocket = null;
    /**
     * Assigned in init; getSSLContext reads it, so no SSL context can be built before init has
     * accepted an FTPSJSSEInfo.
     */
    private FTPSJSSEInfo ftpsInfo = null;
    private boolean blnDebug;
    private static final String sourceClass = FTPSJSSEControlSocket.class.getName();
    private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
    
    private static void debug(String sourceMethod, String msg)
    {
    	if(m_logger.isLoggable(sourceClass, 4))
    		m_logger.debug(sourceClass, sourceMethod, msg);
    }
    /**
     * Logs only the message; the throwable, when present, is printed to standard error rather than
     * passed to the logger.
     */
    private static void error(String sourceMethod, String msg, Throwable t)
    {
		m_logger.error(sourceClass, sourceMethod, msg);
		if(t != null) t.printStackTrace();
    }
    

    /**
     * Built on first use and then reused by the control socket and all data sockets; reset to null
     * when construction fails, so a later call retries.
     */
    private SSLContext sslContext = null;

    public FTPSJSSEControlSocket() throws BCGFTPException
    {
    }

    /**
     * Keeps the preferred TLS versions the socket supports, in preference order, and enables only
     * those. Example: supported {"SSLv3","TLSv1.2","TLSv1.3"} gives enabled {"TLSv1.3","TLSv1.2"},
     * so SSLv3 stays off even though the socket supports it.
     */
    private static void setEnabledTLSProtocols(SSLSocket socket)
    {
        String[] preferred = {"TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1"};
        List<String> supported = Arrays.asList(socket.getSupportedProtocols());
        List<String> enabled = new ArrayList<String>();
        for (String protocol : preferred)
        {
            if (supported.contains(protocol))
                enabled.add(protocol);
        }
        socket.setEnabledProtocols(enabled.toArray(new String[enabled.size()]));
    }

    /**
     * Client key managers come from the configured key store and password, and trust managers from
     * a factory initialized with the configured trust store. Both go into an SSLContext requested
     * under the protocol name "SSL_TLS". Any failure, including a null ftpsInfo before init, is
     * logged and rethrown as IllegalStateException with the cache left null.
     */
    public SSLContext getSSLContext()
    {
      String sourceMethod = "getSSLContext";
      try{
		 if ( sslContext == null )
		 {

		 KeyStore outboundSSLKeyStore = ftpsInfo.getClientAuthKeyStore();
		 String strPassword = ftpsInfo.getClientAuthKeyStorePassword();
		 debug(sourceMethod, "KeyManagerFactory.getDefaultAlgorithm() ----> "+ KeyManagerFactory.getDefaultAlgorithm());

		 KeyManager[] km = null;

		 KeyManagerFactory kmf  = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm());
		 // Without a client key store, km stays null, so no key managers are passed explicitly to
		 // sslContext.init.
		 if(outboundSSLKeyStore != null)
		 {
			
			 // A null password reaches the factory as a null char array.
			 kmf.init(outboundSSLKeyStore, strPassword == null ? null :
			 strPassword.toCharArray());
			  km = kmf.getKeyManagers();
			  debug(sourceMethod, "The KeyManger with the SSL keyStore is being set");
			  

		 }
		 else
		 {
			 KeyStore keystore = KeyStore.getInstance( "JKS" );
			 keystore.load(null, null);
			 kmf.init(keystore, null);
		 }

		 TrustManager[] tm = new TrustManager[1];
		 tm[0]=new WPGTrustManager();
		 TrustManagerFactory tmf = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );

		 KeyStore truststore = ftpsInfo.getTrustStore();
		 // A null trust store makes the factory fall back to the runtime's default trust store.
		 tmf.init(truststore);
		 tm = tmf.getTrustManagers();

		sslContext = SSLContext.getInstance("SSL_TLS");
		sslContext.init( km,tm,new SecureRandom() );
		
		debug(sourceMethod, "Provider in use:" + sslContext.getProvider().getName());

	   }
      }catch(Throwable t) {
    	  error(sourceMethod, "Exc. while creating SSLContext.", t);  
    	  sslContext = null;
    	  throw new IllegalStateException("Exc. while creating SSLContext.", t);
      }
     return sslContext;
    }


    /**
     * Wraps the already connected controlsocket instead of opening a new connection, so it must
     * run after AUTH TLS has been accepted. The false flag keeps the underlying socket open when
     * the SSL socket is closed. After the handshake the server certificate goes to
     * SSLCertValidator, and the reader and writer are switched to the SSL streams.
     */
    public SSLSocket getJSSESSLSocket( String strHostIP, int controlPort ) throws
    BCGFTPException
    {
      String sourceMethod = "getJSSESSLSocket";
      try
      {
       SSLContext sslcontext = getSSLContext();
       debug(sourceMethod, "SSLContext: " + sslcontext );
       SSLSocketFactory sslSock = sslcontext.getSocketFactory();
       debug(sourceMethod, "SSLSocket: " + sslSock);
       sslcontrolsocket = (SSLSocket)sslSock.createSocket( controlsocket,strHostIP,
      		controlPort, false);
       debug(sourceMethod, "ControlSocket: " + sslcontrolsocket );
	   // Protocols must be restricted before startHandshake, because the handshake fixes the
	   // version in use.
	   setEnabledTLSProtocols(sslcontrolsocket);
	   sslcontrolsocket.startHandshake( );
	   SSLSession session = sslcontrolsocket.getSession();
	   // The legacy javax.security.cert chain is tried first. When it is null or starts with null,
	   // the full java.security.cert chain from getPeerCertificates is validated instead.
	   X509Certificate[] certchain = session.getPeerCertificateChain();
	   String certDN = null;
	   if (certchain == null || certchain[0] == null )
	   {
		   java.security.cert.X509Certificate[] certchainnew = (java.security.cert.X509Certificate[])
		   session.getPeerCertificates();
		   certDN = certchainnew[0].getSubjectDN().toString();
		   m_logger.debug(sourceClass, "getJSSESSLSocket", "certDN=" + certDN);
		   SSLCertValidator sslCertValidator = new SSLCertValidator();
		   sslCertValidator.checkCertChain( certchainnew );
	   }
	   else
	   {
		   certDN = certchain[0].getSubjectDN().toString();
		   m_logger.debug(sourceClass, "getJSSESSLSocket", "certDN=" + certDN);
		   SSLCertValidator sslCertValidator = new SSLCertValidator();
		   // Only the leaf certificate is converted, by re-parsing its DER encoding through an
		   // X.509 CertificateFactory, and it is checked as a one-element chain.
		   ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(certchain[0].getEncoded());
		   CertificateFactory cf = CertificateFactory.getInstance("X.509");
		   java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate)cf.generateCertificate(byteArrayInputStream);
		   byteArrayInputStream.close();
		   java.security.cert.X509Certificate[] certChain = {cert};
		   sslCertValidator.checkCertChain( certChain );
	   }
      }
      catch(UnknownHostException uhe)
      {
    	  uhe.printStackTrace();
        throw new BCGFTPException("Creation failed " + uhe, null, null, null);
      }
      catch (IOException ioe)
      {
        throw new BCGFTPException("Creation failed " + ioe, null, null, null);
      }
      catch (Exception e)
      {
    	  e.printStackTrace();
        throw new BCGFTPException("Creation failed " + e, null, null, null,e);
      }

       initSSLStreams();
       return sslcontrolsocket;
    }

    /**
     * Order matters: base init, then AUTH TLS in plain text, then the TLS wrap and stream swap.
     * Any failure surfaces as BCGFTPException with ERROR_UNEXPECTED_CODE, and any other FTPInfo
     * type is rejected before anything is sent.
     */
    @Override
    public void init(FTPInfo ftpInfo) throws BCGFTPException
    {
      String sourceMethod = "init";
      if( ftpInfo instanceof FTPSJSSEInfo )
      {
        ftpsInfo = (FTPSJSSEInfo) ftpInfo;

        ftpsInfo = (FTPSJSSEInfo) ftpInfo;
        blnDebug = ftpsInfo.getDebugMode();
        String strHostAddress = ftpInfo.getHostAddress();
        FTPServerAddress = strHostAddress;
        int iPort = ftpInfo.getPort();
        try
        {
          super.init(ftpInfo);
          debug(sourceMethod, "controlsocket =  " + controlsocket);
          // Sent through the streams the base init set up, so this command and its reply are still
          // unencrypted.
          switchToSSL();
          debug(sourceMethod, "Switched to SSL");
          getJSSESSLSocket(strHostAddress, iPort);
          debug(sourceMethod, "got the JSSE SSL Socket ");
          initSSLStreams();
          debug(sourceMethod, "After initSSLStreams");
        }
        catch(Exception sl)
        {
          throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE,
          null, new Object[] {sl.toString()}, sl);
        }
      }
      else
        throw new BCGFTPException( "FTPSInfo object required for initialization",
        null, null, null );
    }

    public void switchToSSL() throws BCGFTPException
    {
        // sendCommand validates the reply by the first word "AUTH", whose allowed codes are 234
        // and 334.
        sendCommand( "AUTH TLS");

    }


    private void initSSLStreams() throws BCGFTPException
    {
        String sourceMethod = "initSSLStreams";
        try
        {
            debug(sourceMethod, " ControlSocket "+ sslcontrolsocket );

            reader = new BufferedReader( new
              InputStreamReader( sslcontrolsocket.getInputStream() ) );

            writer = new OutputStreamWriter( sslcontrolsocket.getOutputStream() );
        }
        catch (IOException ioException)
        {
            throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE,
                                        null, new Object[]{ioException.toString()},
                                        ioException );
        }
    }

    /**
     * Writes the command with a CRLF terminator, reads one reply and validates it against codes
     * keyed by the command's first word. Example: "PBSZ 0" has a space at index 4, so the key is
     * "PBSZ" and the allowed codes are {"200"}. Every command sent here needs an entry in that
     * table, because element 0 of the lookup is read while building the debug message.
     */
    @Override
    public FTPReply sendCommand( String command ) throws BCGFTPException
    {
      String sourceMethod = "sendCommand";
      if( command == null )
        throw new BCGFTPException("Arguments are null", null, null, null);

      String strTempCommand=null;
      try
      {
        // The reply codes are looked up by the command's first word
        if ( command != null )
        {

        int indexSpace = command.indexOf(" ");
		// A leading space gives index 0, so the whole command is used as the key and only trimmed
		// later.
		if ( indexSpace > 0  )
		  strTempCommand = command.substring(0,indexSpace);
		else
		  strTempCommand = command;
          debug(sourceMethod, " COMMAND = " + strTempCommand );

        }
        // Uses whichever writer is current: plain before initSSLStreams, encrypted after it.
        writer.write( command+"\r\n" );
        writer.flush();
      }
      catch( IOException ioException )
      {
        throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE,
                                    null, new Object[]{ioException.toString()},
                                    ioException );
      }


      String response = readReply();

      strTempCommand = strTempCommand==null ? command.trim() : strTempCommand.trim();

      debug(sourceMethod, " Command = " + strTempCommand + " And reply codes = " +
      		FTPSJSSEReplyCodes.getValidReplyCodes(strTempCommand.trim())[0] );
      FTPReply lastValidReply = _validateReply( response,
      FTPSJSSEReplyCodes.getValidReplyCodes(strTempCommand) );


      return lastValidReply;
    }

  private SSLSocket createPassiveSSLDataSocket() throws BCGFTPException
  {
    String sourceMethod = "createPassiveSSLDataSocket";
    debug(sourceMethod, "Trying to create Passive Socket\n\n\n");
    debug(sourceMethod, "***********************************");
    FTPReply lastValidReply = sendCommand( "PASV" );

    String reply = lastValidReply.getReplyText();

    int startOfIP = reply.indexOf( '(' );
    int endOfIP = reply.indexOf( ')' );
    // Reply without parentheses: the address follows the word "MODE"
    if(startOfIP < 0 && endOfIP<0) {
    	// The extra +1 in the following substring skips the character right after "MODE", normally
    	// a space.
    	startOfIP = reply.toUpperCase().lastIndexOf("MODE")+4;
    	endOfIP = reply.length();
    }

    String ipData = reply.substring( startOfIP + 1, endOfIP );

    int[] parts = new int[6];
    int len = ipData.length();
    int partCount = 0;
    StringBuffer buf = new StringBuffer();

    // Store the value of IP and port in parts[]
    for( int i = 0; i < len && partCount <= 6; i++)
    {
      char ch = ipData.charAt( i );
      if( Character.isDigit( ch ) )
        buf.append( ch );
      else if( ch != ',' )
        throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE,
                                    "BCG_FTP00020E_key" );
      if( ch == ',' || i + 1 == len )
      {
        try
        {
          parts[partCount++] = Integer.parseInt( buf.toString() );
          buf.setLength( 0 );
        } catch( NumberFormatException numberFormatException )
        {
          throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE,
                                      "BCG_FTP00020E_key", new Object[]
                                      {numberFormatException.toString()},
                                      numberFormatException );
        }
      }
    }

    String ipAddress = parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];

    int port = (parts[4] << 8) + parts[5];
      SSLSocket socket=null;
      try
      {
        SSLContext sslcontext = getSSLContext();
        SSLSocketFactory sslFactory = sslcontext.getSocketFactory();
        debug(sourceMethod, "SSLSocketFactory: " + sslFactory.getClass().getName());
        // The handshake is not started here but on first I/O, so the protocol limits set next
        // still apply.
        socket=(SSLSocket)sslFactory.createSocket( ipAddress,port );
        debug(sourceMethod, "Passive Data socket created: " + socket.toString());
		setEnabledTLSProtocols(socket);

      }
      catch (UnknownHostException uhe)
      {
        throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE, "BCG_FTP00012E_key",
        new Object[]{uhe.toString()},uhe );
      }
      catch (IOException ioe)
      {
        throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE, "BCG_FTP00001E_key",
        new Object[]{ioe.toString()}, ioe );
      }
    return socket;
  }

  /***
   * Opens the passive data connection through EPSV, used for IPv6 servers.
   */
  private SSLSocket createPassiveSSLDataSocketForIPv6() throws BCGFTPException
  {
    String sourceMethod = "createPassiveSSLDataSocketForIPv6";
    SSLSocket socket=null;

    debug(sourceMethod, "Trying to create Passive Socket\n\n\n");
    FTPReply lastValidReply = sendCommand( "EPSV" );

    String reply = lastValidReply.getReplyCode();
    debug(sourceMethod, "Return code after EPSV - "+reply);
    String replyText=lastValidReply.getReplyText();
    debug(sourceMethod, "Reply text received from FTP server is - "+ replyText);
    try
    {
    	// EPSV reports no address, so the socket connects to FTPServerAddress and only the port is
    	// cut out of the text. Example: "(|||6446|)" drops the four characters "(|||" and the
    	// final "|", leaving "6446".
    	int istart=replyText.indexOf('(');
    	int iend=replyText.indexOf(')');
    	String portValue=replyText.substring(istart+4,iend-1);
		Integer portNumber=new Integer(portValue);
		int iPort=portNumber.intValue();
    	debug(sourceMethod, "Port value retreived from FTP server is - "+iPort);

        SSLContext sslcontext = getSSLContext();
        SSLSocketFactory sslFactory = sslcontext.getSocketFactory();
        socket=(SSLSocket)sslFactory.createSocket( FTPServerAddress,iPort );
        debug(sourceMethod, "Passive Data socket created: " + socket.toString());
		setEnabledTLSProtocols(socket);
        debug(sourceMethod, "SSL Socket connection established");
    }
    catch( NumberFormatException numberFormatException )
    {
        throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE,
                                    "BCG_FTP00020E_key", new Object[]
                                    {numberFormatException.toString()},
                                    numberFormatException );
    }
    catch (UnknownHostException uhe)
    {
        throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE,
        "BCG_FTP00012E_key", new Object[]{uhe.toString()},uhe );
    }
    catch (IOException ioe)
    {
        throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE,
        "BCG_FTP00001E_key", new Object[]{ioe.toString()}, ioe );
    }
    return socket;
  }

  /**
   * Null is rejected before anything is written; the reply goes through the same first-word
   * validation as every command in sendCommand.
   */
  public void sendAUTHCommand( String strCommand ) throws BCGFTPException
  {
    if( strCommand == null )
      throw new BCGFTPException("Arguments are null",null, null, null);
      FTPReply ftpsreply=sendCommand( strCommand );
      String replyCode = ftpsreply.getReplyCode();
      if((replyCode.equalsIgnoreCase("234"))||
         (replyCode.equalsIgnoreCase("500"))||
         (replyCode.equalsIgnoreCase("502"))) {
      	;
      }
  }

  /**
   * PBSZ 0 must precede PROT P, as FTP over TLS requires; under the table in FTPSJSSEReplyCodes
   * both replies must carry code 200.
   */
  private void sendPBSZCommand() throws BCGFTPException
  {
    sendCommand( "PBSZ 0");
  }
  private void sendPROTCommand() throws BCGFTPException
  {
    sendCommand( "PROT P" );

  }
  /**
   * Any mode other than "ACTIVE", null included, takes the passive path. PBSZ and PROT P are sent
   * before the data channel is used, and both checked and unchecked failures come out as
   * BCGFTPException.
   */
  @Override
  public FTPDataSocketInterface getFTPDataSocket(String strFTPConnectMode, FTPInfo ftpInfo) throws BCGFTPException
  {
    String sourceMethod = "getFTPDataSocket";
    try
    {
	    	if( strFTPConnectMode != null && strFTPConnectMode.equalsIgnoreCase("ACTIVE"))
	{	debug(sourceMethod, " Its going to use Active Socket");
		// Port 0 lets the system pick a free local port, which is then announced through
		// setDataPort together with the local host address.
		ServerSocket socket = new ServerSocket( 0 );
		try {
		InetAddress localhost = InetAddress.getLocalHost();
		debug(sourceMethod, " FTPS Client machine address - " + localhost.toString());
		debug(sourceMethod, " FTPS Port at which server communicates - " + socket.getLocalPort());
		setDataPort( localhost, socket.getLocalPort() );
		sendPBSZCommand();
		sendPROTCommand();

		return new FTPSJSSEActiveDataSocket( socket, getSSLContext() );
		} catch (Exception e) {
			// The listening socket is closed on any failure before rethrowing, so it does not stay
			// bound.
			try { socket.close(); } catch (IOException ignored) { }
			throw e;
		}
	}
	    else
	    {
	    	debug(sourceMethod, " Its going to use Passive Socket");
              	sendPBSZCommand();
              	sendPROTCommand();
              	// The choice follows the control host's address form: IPv6 hosts get EPSV, all
              	// others PASV.
              	if(ipv6.isIPV6(FTPServerAddress)){
              		return new FTPSJSSEPassiveDataSocket( createPassiveSSLDataSocketForIPv6() );
              	}else{
              		return new FTPSJSSEPassiveDataSocket( createPassiveSSLDataSocket() );
              	}
	    }
    }
    catch( IOException ioException )
    {
      throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE,
                                  null, new Object[]{ioException.toString()},
                                  ioException );
    }
    catch(Exception sslexception)
    {
      throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE,
                                  null, new Object[]{sslexception.toString()},
                                  sslexception );
    }
  }

}
