/*
 * Holds the TLS settings of an FTPS connection on top of the plain FTPInfo fields: a debug flag,
 * the client authentication mode, a client key store with its password, and a trust store. The
 * JSSE control socket reads the key store, password and trust store only when it first builds its
 * SSLContext, so changes made after that context exists do not reach that socket.
 */
package com.ibm.bcg.delivery.ftp.client;

import java.security.KeyStore;

public class FTPSJSSEInfo extends FTPInfo
{
  public static final String COPYRIGHT =
  "Licensed Material - Property of Example , 5724-E75,5724-E87,5724-L68,5724-L69. " +
  " (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. " +
  "The source code for this program is not published or otherwise" +
  "divested of its trade secrets, irrespective of what has been" +
  "deposited with the U.S. Copyright Office. ";

  public static final String FTPS_SOCKET_FACTORY =
  "com.ibm.bcg.delivery.ftp.client.FTPSJSSESocketFactory";

  //Constants for Secure Socket Layer Properties
  final static public int CLIENT_AUTH_NONE = 0;
  final static public int CLIENT_AUTH_REQUESTED = 1;
  final static public int CLIENT_AUTH_REQUIRED = 2;

  // Variables for Secure Socket Layer Properties
  private boolean blnDebug=false;
  private int clientAuthMode=0;
  /**
   * Null means no client key managers are configured; a null trust store lets the trust manager
   * factory use the runtime default.
   */
  private KeyStore keystore = null;
  private KeyStore truststore = null;
  /**
   * May stay null, in which case it is passed on as a null char array when the key store is
   * opened.
   */
  private String strClientAuthKeyStorePassword = null;

  /**
   * Enables or disables debug mode.
   */
  public void setDebugMode(boolean blnDebugMode)
  {
    blnDebug = blnDebugMode;
  }
  public boolean getDebugMode( )
  {
    return blnDebug;
  }

  /**
   * Gets or sets the client authentication mode.
   */

  public int getClientAuthMode( )
  {
    return clientAuthMode;
  }

  public void setClientAuthMode( int iHostClientAuthMode )
  {
    this.clientAuthMode = iHostClientAuthMode;
  }

  public KeyStore getClientAuthKeyStore( )
  {
    return keystore;
  }

  public void setClientAuthKeyStore( KeyStore clientAuthKeyStore )
  {
    this.keystore = clientAuthKeyStore;
  }

  public KeyStore getTrustStore()
  {
	  return truststore;
  }
  public void setTrustStore(KeyStore truststore)
  {
	  this.truststore = truststore;
  }

  public String getClientAuthKeyStorePassword()
  {
    return strClientAuthKeyStorePassword;
  }

  public void setClientAuthKeyStorePassword( String clientAuthKeyStorePassword )
  {
    this.strClientAuthKeyStorePassword = clientAuthKeyStorePassword;
  }
}
