/*
 * Contract for every management command: execute reads its inputs from the request and puts its
 * results into the response. COMMAND_SUCCESS ("0") and COMMAND_FAILURE ("-1") are reply strings
 * the management server sends back to the client.
 */
package com.ibm.bcg.ftpserver.mgmt;

import org.apache.ftpserver.ftplet.FtpException;

public interface FTPManagementCommand {
  public static final String copyright = "Licensed Materials - Property of IBM"
      + " , 5724-L68, 5724-L69."
      + " (C) Copyright IBM Corp. 2008 - All Rights Reserved."
      + " US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA ADP "
      + "Schedule Contract with IBM Corp.";

    public static final String COMMAND_SUCCESS = "0";
    
    public static final String COMMAND_FAILURE = "-1";

    public static final String DISCONN_PARAMNAME="Id";
    
    public void execute(FTPManagementServerRequest request,FTPManagementServerResponse response) throws FtpException;
    
}
