package com.ibm.bcg.delivery.ftp.client;

/**
 * Holds all the information needed for a basic FTP transfer<br>
 * Default values:<br>
 * <center>port = 21<br>
 * transfer type = FTPConstants.TRANSFERTYPE_BINARY<br>
 * timeout = TIMEOUT<br>
 * </center>
 *
 */
public class FTPInfo {
	/**
	 * Class name of the default socket factory. strClassName starts null and this constant is
	 * never assigned to it here, so getSocketFactory returns null until setSocketFactory is
	 * called.
	 */
	public static final String FTP_SOCKET_FACTORY = "com.ibm.bcg.delivery.ftp.client.FTPSocketFactory";
	String hostAddress = null;
	/**
	 * 21 is the standard FTP control port; use setPort for servers listening elsewhere.
	 */
	int port = FTPConstants.FTP_CONTROL_PORT;
	String userid = null;
	String password = null;
	int transferType = FTPConstants.TRANSFERTYPE_BINARY;
	/**
	 * Default timeout. setTimeout also falls back to it for zero or negative values, so timeout is
	 * always positive.
	 */
	public static final int TIMEOUT = 100;
	int timeout = TIMEOUT;
	private String strClassName = null;
	
	public FTPInfo() {}
    /**
     * Returns the hostAddress.
     * @return String
     */
    public String getHostAddress() {
        return hostAddress;
    }
    
    /**
     * Returns the password.
     * @return String
     */
    public String getPassword() {
        return password;
    }
    
    /**
     * Returns the port.
     * @return int
     */
    public int getPort() {
        return port;
    }
    
    /**
     * Sets the hostAddress.
     * @param hostAddress The hostAddress to set
     */
    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }
    
    /**
     * Sets the password.
     * @param password The password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * Sets the port.
     * @param port The port to set
     */
    public void setPort(int port) {
        this.port = port;
    }
    
    /**
     * Sets the transferTypes.
     * @param transferTypes The transferTypes to set
     */
    public void setTransferTypes(int transferTypes) {
        this.transferType = transferTypes;
    }

    /**
     * @return int
     */
    public int getTimeout() {
    	return timeout;
    }

    /**
     * @return int
     */
    public int getTransferType() {
        return transferType;
    }

    /**
     * @return String 
     */
    public String getUserid() {
        return userid;
    }

    /**
     * Sets the timeout; values that are not positive reset it to TIMEOUT.
     * @param timeout
     */
    public void setTimeout(int timeout) {
        if (timeout > 0)
            this.timeout = timeout;
        else
            this.timeout = TIMEOUT;
    }

    /**
     * @param i
     */
    public void setTransferType(int i) {
        transferType = i;
    }

    /**
     * @param string
     */
    public void setUserid(String string) {
        userid = string;
    }
    
    public void setSocketFactory(String strClassName){
    	this.strClassName = strClassName;
    }
    
    public String getSocketFactory(){
    	return strClassName;
    }

}
