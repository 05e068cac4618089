package com.ibm.edi.ftp.client;

import java.util.ArrayList;

import com.ibm.edi.ftp.client.util.ConnectInfo;

/**
 * FTP scripting client. Each call returns the server's replies as a list of Reply, or null when
 * it failed (the failure is logged).
 */
public interface Client {

	ArrayList login(ConnectInfo cInfo, String userId, String passwd);

	ArrayList logout();

	ArrayList sendDocument(String localpath, String remoteFile, boolean appendMode, String transferType);

	ArrayList receiveDocument(String localpath, String remoteFile, String transferType);

	ArrayList executeFTPCommand(String command, boolean responseReq);
}
