package com.ibm.edi.ftp.client;

/** One connection to an FTP server: its control socket. Made by WDIConnectionFactory. */
public class Connection {
	private final ControlSocket controlSocket;

	public Connection(ControlSocket controlSocket) {
		this.controlSocket = controlSocket;
	}

	public ControlSocket getControlSocket() {
		return controlSocket;
	}
}
