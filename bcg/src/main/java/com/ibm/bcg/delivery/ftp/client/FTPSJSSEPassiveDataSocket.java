/*
 * Wraps an already connected socket as an FTP data channel; the control connection's passive path
 * supplies an SSL socket. Every operation rejects a missing socket with "Arguments are null". I/O
 * failures are rethrown as BCGFTPException with ERROR_UNEXPECTED_CODE and the original exception
 * attached.
 */
package com.ibm.bcg.delivery.ftp.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class FTPSJSSEPassiveDataSocket implements FTPDataSocketInterface
{
  private Socket passiveSocket = null;
  
  /**
   * Package-private, so only classes in this package, such as the control socket's
   * getFTPDataSocket, can create it.
   */
  FTPSJSSEPassiveDataSocket( Socket sslSocket ) throws BCGFTPException
  {
    if( sslSocket == null )
      throw new BCGFTPException("Arguments are null",null, null, null);

    passiveSocket = sslSocket;
    System.out.println("passiveSocket: "+passiveSocket.toString());
  }

  /**
   * Nothing to set up here, because the socket arrives connected through the constructor.
   */
  public void init( FTPInfo ftpInfo ) throws BCGFTPException
  {

  }

  public void close( ) throws BCGFTPException
  {
    if( passiveSocket == null )
      throw new BCGFTPException("Arguments are null",null, null, null);

    try
    {
      System.out.println("FTPSJSSEPassiveDataSocket.close");
      // Closing the socket also closes the streams handed out by getInputStream and
      // getOutputStream.
      passiveSocket.close( );
      
      
    } catch( IOException ioException )
    {
      throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE,
                                  null, new Object[]{ioException.toString()},
                                  ioException );
    }
    
   
  }

  public InputStream getInputStream() throws BCGFTPException
  {
    if( passiveSocket == null )
      throw new BCGFTPException("Arguments are null",null, null, null);

    try
    {
      return passiveSocket.getInputStream( );
    } catch( IOException ioException )
    {
      throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE,
                                  null, new Object[]{ioException.toString()},
                                  ioException );
    }
  }

  public OutputStream getOutputStream() throws BCGFTPException
  {
    if( passiveSocket == null )
      throw new BCGFTPException("Arguments are null",null, null, null);

    try
    {
      return passiveSocket.getOutputStream( );
    } catch( IOException ioException )
    {
      throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE,
                                  null, new Object[]{ioException.toString()},
                                  ioException );
    }
  }

  public void setTimeout( int miliSec ) throws BCGFTPException
  {
    if( passiveSocket == null )
      throw new BCGFTPException("Arguments are null",null, null, null);

    try
    {
      // A value of 0 disables the read timeout. Otherwise a blocked read fails after that many
      // milliseconds with SocketTimeoutException, which is a subclass of IOException.
      passiveSocket.setSoTimeout( miliSec );
    }
    catch( SocketException socketException )
    {
      throw new BCGFTPException( FTPConstants.ERROR_UNEXPECTED_CODE,
                                  null, new Object[]{socketException.toString()},
                                  socketException );
    }
  }
}
