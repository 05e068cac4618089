package com.ibm.bcg.server;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The configuration of one FTP scripting run (receiver target or gateway), handed to the FTP
 * scripting client with the scheduled task: its name, target, transport type, the connection
 * attributes and the script parameters.
 */
public class FTPScriptConfig implements Serializable {

	private String name;
	private String targetName;
	private String transportType;
	private HashMap ftpScriptAttr = new HashMap();
	private HashMap ftpScriptParameters = new HashMap();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTransportType() {
		return transportType;
	}

	public void setTransportType(String transportType) {
		this.transportType = transportType;
	}

	public HashMap getFtpScriptAttr() {
		return ftpScriptAttr;
	}

	public void setFtpScriptAttr(HashMap ftpScriptAttr) {
		this.ftpScriptAttr = ftpScriptAttr;
	}

	public HashMap getFtpScriptParameters() {
		return ftpScriptParameters;
	}

	public void setFtpScriptParameters(HashMap ftpScriptParameters) {
		this.ftpScriptParameters = ftpScriptParameters;
	}
	/**
	 * @return the value of a script parameter (BCGSERVERIP, BCGUSERID, BCGPASSWORD, BCGOPTIONn) or,
	 *         failing that, of a script attribute; null when neither holds the key
	 */
	public String getAttribute(String key) {
		Object value = ftpScriptParameters.get(key);
		if (value == null)
			value = ftpScriptAttr.get(key);
		return (String) value;
	}
}
