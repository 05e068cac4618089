/*
 * Keeps one process-wide map from a remote FTP IP string to an SSL-related object, behind a lazily
 * created singleton. addToPool writes into that map, and getSSLInstancePool returns the live map
 * itself, so every caller sees the same entries.
 */
package com.ibm.bcg.ftpserver.mgmt;

import java.util.HashMap;
import java.util.Map;

public class BCGSslConfigMgr {
    public static final String copyright = "Licensed Materials - Property of IBM"
        + " , 5724-L68, 5724-L69."
        + " (C) Copyright IBM Corp. 2008 - All Rights Reserved."
        + " US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by GSA ADP "
        + "Schedule Contract with IBM Corp.";

    private static BCGSslConfigMgr config = null;
    private final Map instancePool = new HashMap(10);

  private BCGSslConfigMgr() {
  }

  public static BCGSslConfigMgr getInstance() {
      if (config == null) {
          config = new BCGSslConfigMgr();
      }
    return config;
  }

  public void addToPool(String ftpRemoteIP, Object sslInstance) {
      // A second call with the same IP replaces the object stored earlier.
      instancePool.put(ftpRemoteIP, sslInstance);
  }

  public Map getSSLInstancePool() {
      return instancePool;
  }

}
