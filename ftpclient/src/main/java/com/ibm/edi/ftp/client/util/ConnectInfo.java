/*
 * Plain bean whose setters accept any value unchecked. The port starts at 21 and every other field
 * at its Java default, so a new instance has no host, a timeout of 0 and TLS off. ClientImplTest
 * sets the host, port and a 10000 ms timeout before each login.
 */
package com.ibm.edi.ftp.client.util;

/** Where and how ClientImpl connects, and the resume state of a send that is being retried. */
public class ConnectInfo {
	private String host;
	private int port = 21;
	/** Milliseconds; 0 waits without limit. */
	private int timeout;
	private boolean SSL;
	private boolean resumeSupported;
	private boolean retry;
	/**
	 * An int, so an offset past Integer.MAX_VALUE bytes can't be held; ClientImplTest sets it to 8
	 * together with resumeSupported and retry.
	 */
	private int transferedBytes;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isSSL() {
		return SSL;
	}

	public void setSSL(boolean ssl) {
		SSL = ssl;
	}

	public boolean isResumeSupported() {
		return resumeSupported;
	}

	public void setResumeSupported(boolean resumeSupported) {
		this.resumeSupported = resumeSupported;
	}

	public boolean isRetry() {
		return retry;
	}

	public void setRetry(boolean retry) {
		this.retry = retry;
	}

	public int getTransferedBytes() {
		return transferedBytes;
	}

	public void setTransferedBytes(int transferedBytes) {
		this.transferedBytes = transferedBytes;
	}
}
