/*
 * Plain mutable holder for one certificate and private key set: the CA directory, the certificate
 * file and its directory, and the key file with its password. MsgPostTester builds one for each
 * numbered alternate entry in the router properties and passes the array to SSLInfo.
 */
package com.ibm.bcg.server.http;

import java.io.File;

public class CertInfo
{
  public final static String copyright =
    "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise"
    + "divested of its trade secrets, irrespective of what has been"
    + "deposited with the U.S. Copyright Office. ";

  /**
   * Fields are package-private, so same-package code can read them without the getters.
   */
  File certCADir;
  String certFileName;
  File certDir;
  String privateKeyFileName;
  String privateKeyPassword;

  public File getCertCADir()
  {
    return certCADir;
  }

  public void setCertCADir(File certCADir)
  {
    this.certCADir = certCADir;
  }

  public String getCertFileName()
  {
    return certFileName;
  }

  public void setCertFileName(String certFileName)
  {
    this.certFileName = certFileName;
  }

  public File getCertDir()
  {
    return certDir;
  }

  public void setCertDir(File certDir)
  {
    this.certDir = certDir;
  }

  public String getPrivateKeyFileName()
  {
    return privateKeyFileName;
  }

  public void setPrivateKeyFileName(String privateKeyFileName)
  {
    this.privateKeyFileName = privateKeyFileName;
  }

  public String getPrivateKeyPassword()
  {
    return privateKeyPassword;
  }

  public void setPrivateKeyPassword(String privateKeyPassword)
  {
    this.privateKeyPassword = privateKeyPassword;
  }


  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("CertInfo>certFileName=" + certFileName + "\n");
    sb.append("privateKeyFileName=" + privateKeyFileName + "\n");
    // The password prints as **** when set and as null when absent, so the text never carries the
    // secret.
    sb.append("privateKeyPassword=" + (privateKeyPassword == null ? null : "****") + "\n");
    // Both directories are dereferenced here, so toString needs certCADir and certDir set first.
    sb.append("certCADir=" + certCADir.toString() + "\n");
    sb.append("certDir=" + certDir.toString() + "\n");

    return sb.toString();
  }

}
