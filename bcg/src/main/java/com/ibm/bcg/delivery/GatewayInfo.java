package com.ibm.bcg.delivery;

import java.io.File;
import java.lang.reflect.Field;

/**
 * GatewayInfo is a container class for all configuration time information to describe the properties
 * of a gateway. Only a getter and setter method need to be provided for each field.
 */
public class GatewayInfo implements java.lang.Cloneable {
	public static final String copyright = "Licensed Material - Property of Examplesoft "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source"
		+ " code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";
		
    /**
     * These are the values the enabled field is meant to hold. setEnabled does not check the
     * range, so any int can be stored.
     */
    public static final int ENABLED  = 1; // GateWay Enabled
    public static final int DISABLED = 0; // GateWay Disabled
    public static final int DELETED  = 2; // GateWay Deleted
        
	protected String id;                /* Gateway Id */
	/**
	 * setNThreads and setMaxThreads are independent, so nothing here keeps nThreads at or below
	 * maxThreads.
	 */
	protected int nThreads = 1; 	      /* Number of DeliveryManagerThread's, one for each message on the queue */
    protected int maxThreads = 20;      /* max number of allowed concurrent threads */
	/**
	 * Both retry intervals are in milliseconds: 3000 is 3 seconds per transport retry, and 20000
	 * is 20 seconds per gateway retry.
	 */
	protected long transportRetryInterval = 3000; /* how long process should wait before it retries to transport a doc in millis */
	protected int transportMaxRetries = 3; /* number of transport retries at a given interval */
	protected long retryInterval = 20000; /* how long an entire gateway must be retried in millis */
	protected int maxRetries = 5; 	    /* number of entire Gateway retries at a given interval */

	protected File gwDir;
	protected boolean online = true;
	protected String targetURI;
	protected long lastDBUpdateTS = 0;
    /*
     * values from Gateways table
     */
    protected String name = "[unspecified]";
    protected String desc = "[unspecified]";
    protected String partnerName = "[unspecified]";
    protected int partnerId = 0;
    protected int transportId = 1;  // default
    protected String transportType = "[unspecified]";
    protected String login;
    protected byte[] password;
    // processing status for gateways.
    protected int enabled = ENABLED; // Gateway enabled

    protected int maxBatchSize = 1000;   // default

    // HTTP version that outbound connection should use
    protected String httpVersion = "1.0";
    
    protected int dbTimestamp;
    
    protected boolean autoConfig = false;
    protected boolean validateIPAddress = false;
    protected boolean validateSSLCert = false;
    
    /**
     * Added for JMS Gateway Support
     */
    protected String jmsQName;
    protected String jmsFactoryName;
    protected String jndiFactoryName;    
    protected String jmsContextURL;
    protected String jmsProviderURLPackages; 
    protected String jmsMessageClass;
    protected String jmsMessageType;
    protected boolean authenticationRequired = false; 
   
    
    /**
     * Distinguishing Queue from Topic
     */
    protected int destinationTypeId;
    
    /**
     * JMS connection timeout
     */
    protected int connectionTimeout;
    
    
	/**
	 * Returns the id.
	 * @return String
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * @param id The id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the nThreads.
	 * @return int
	 */
	public int getNThreads() {
		return nThreads;
	}

	/**
	 * Sets the nThreads.
	 * @param nThreads The nThreads to set
	 */
	public void setNThreads(int nThreads) {
		this.nThreads = nThreads;
	}

    /**
     * Returns the maxThreads to allow concurrent thread running for 
     * this gateway. For example, if this parameter is set to 10, then 
     * the gateway can fire up maximum of 10 threads, at a time. 
     * @return int
     */
    public int getMaxThreads() {
        return maxThreads;
    }

    /**
     * Sets the maxThreads to allow concurrent threads running for 
     * this gateway. For example, if this parameter is set to 10, then 
     * the gateway can fire up maximum of 10 threads, at a time.
     * @param nMaxThreads The maxThreads to set
     */
    public void setMaxThreads(int nMaxThreads) {
        this.maxThreads = nMaxThreads;
    }

	/**
	 * Returns the transportRetryInterval.
	 * @return long
	 */
	public long getTransportRetryInterval() {
		return transportRetryInterval;
	}

	/**
	 * Sets the transportRetryInterval.
	 * @param transportRetryInterval The transportRetryInterval to set
	 */
	public void setTransportRetryInterval(long transportRetryInterval) {
		this.transportRetryInterval = transportRetryInterval;
	}

	/**
	 * Returns the transportMaxRetries.
	 * @return int
	 */
	public int getTransportMaxRetries() {
		return transportMaxRetries;
	}

	/**
	 * Sets the transportMaxRetries.
	 * @param transportMaxRetries The transportMaxRetries to set
	 */
	public void setTransportMaxRetries(int transportMaxRetries) {
		this.transportMaxRetries = transportMaxRetries;
	}

	/**
	 * Returns the retryInterval.
	 * @return long
	 */
	public long getRetryInterval() {
		return retryInterval;
	}

	/**
	 * Sets the retryInterval.
	 * @param retryInterval The retryInterval to set
	 */
	public void setRetryInterval(long retryInterval) {
		this.retryInterval = retryInterval;
	}

	/**
	 * Returns the maxRetries.
	 * @return int
	 */
	public int getMaxRetries() {
		return maxRetries;
	}

	/**
	 * Sets the maxRetries.
	 * @param maxRetries The maxRetries to set
	 */
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}
    
    public boolean getOnline() {
        return online;
    }
    
    public void setOnline(boolean b) {
        online = b;
    }
    
    public boolean getValidateIPAddress() { return validateIPAddress; }
	public void setValidateIPAddress(boolean b) { validateIPAddress = b; }

	public boolean getValidateSSLCert() { return validateSSLCert; }
	public void setValidateSSLCert(boolean b) { validateSSLCert = b; }
	
	public boolean isAutoConfig() {
		return autoConfig;
	}

	public void setAutoConfig(boolean b) {
		autoConfig = b;
	}
	

	/**
	 * Returns the targetURI.
	 * @return String
	 */
	public String getTargetURI() {
		return targetURI;
	}

	/**
	 * Sets the targetURI.
	 * @param targetURI The targetURI to set
	 */
	public void setTargetURI(String targetURI) {
		this.targetURI = targetURI;
	}

	public long getLastDBUpdateTS() {
		return lastDBUpdateTS;
	}

	public void setLastDBUpdateTS(long l) {
		lastDBUpdateTS = l;
	}

    public String getGWName() {
        return name;
    }
    
    public String getGWNameAndPartner() {
        return name+"@"+partnerName;
    }

    /**
     * With name "gw1", partnerName "p1" and id "42" this gives "'gw1@p1' (id=42)". A null id
     * prints as "null".
     */
    public String getGWNamePartnerAndId() {
      return "'"+name+"@"+partnerName+"' (id="+id+")";
    }
    /**
     * Same as getGWNamePartnerAndId without the surrounding quotes: "gw1@p1 (id=42)".
     */
    public String getGWNamePartnerAndIdNQ() {
        return name+"@"+partnerName+" (id="+id+")";
      }

    public void setGWName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String name) {
        partnerName = name;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(int id) {
        partnerId = id;
    }

    public String getTransportType() {
        return transportType;
    }

    public void setTransportType(String type) {
        transportType = type;
    }

    public int getTransportId() {
        return transportId;
    }

    public void setTransportId(int id) {
        transportId = id;
    }

    public int getDbTimestamp() {
        return dbTimestamp;
    }

    public void setDbTimestamp(int ts) {
        dbTimestamp = ts;
    }

    public String getURILogin() {
        return login;
    }

    public void setURILogin(String login) {
        this.login = login;
    }

    /**
     * Returns the stored array itself, so a caller that changes its contents changes this
     * gateway's password.
     */
    public byte[] getURIPassword() {
        return password;
    }

    /**
     * Keeps the caller's array reference rather than a copy.
     */
    public void setURIPassword(byte[] password) {
        this.password = password;
    }
    
    public int getEnabled() { return enabled; }
    public void setEnabled(int state) {
        enabled = state;
    }
    
    public void setMaxBatchSize(int max) {
        maxBatchSize = max;
    }

    public String getHttpVersion() {
        return httpVersion;
    }

    public void setHttpVersion(String s) {
        httpVersion = s;
    }
    
    /* added to support JMS */
    public String getJmsQueueName(){ 
    	return this.jmsQName; 
    }
    
    public String getJmsFactoryName(){ 
    	return this.jmsFactoryName; 
    }
    
    public String getJndiFactoryName(){ 
    	return this.jndiFactoryName; 
    }
    
    public String getJmsContextURL(){ 
    	return this.jmsContextURL; 
    }
    
    public String getJmsProviderURLPackages(){ 
    	return this.jmsProviderURLPackages; 
    }
    
    public String getJmsMessageClass(){ 
    	return this.jmsMessageClass; 
    }
    
    public String getJmsMessageType(){ 
    	return this.jmsMessageType; 
    }
    
    public void setJmsQueueName(String qname){ 
    	this.jmsQName = qname;  
    }
    
    public void setJmsFactoryName(String jmsFactoryName){ 
    	this.jmsFactoryName = jmsFactoryName; 
    }
    
    public void setJndiFactoryName(String jndiFactoryName){ 
    	this.jndiFactoryName = jndiFactoryName; 
    }
    
    public void setJmsContextURL(String contextURL){ 
    	this.jmsContextURL = contextURL;  
    }
    
    public void setJmsProviderURLPackages(String ProviderURLPackages){ 
    	this.jmsProviderURLPackages = ProviderURLPackages; 
    }
    
    public void setJmsMessageClass(String jmsMessageClass){ 
    	this.jmsMessageClass = jmsMessageClass; 
    }
    
    public void setJmsMessageType(String jmsMessageType){ 
    	this.jmsMessageType = jmsMessageType; 
    }
    
    public int getDestinationTypeId(){
        return this.destinationTypeId;
    }
    
    public int getConnectionTimeout(){
        return this.connectionTimeout;
    }
    
    /**
     * setDestinationTypeId
     * @param destTypeId
     * Description : Distinguishing Queue from Topic
     */
    public void setDestinationTypeId(int destTypeId){
        this.destinationTypeId = destTypeId;
    }
    
    public void setConnectionTimeout(int cTimeout){
        this.connectionTimeout = cTimeout;
    }

    public boolean getAuthenticationRequired(){ 
    	return this.authenticationRequired; 
    }
    
    public void setAuthenticationRequired(boolean authType){ 
    	this.authenticationRequired = authType; 
    }
    
    public String toString() {
		StringBuffer sb = new StringBuffer();
		Class c = getClass();
		sb.append(c.getName() + " >\n");
		// Object.toString adds "class@hash" with no trailing newline, so the first field appears
		// on the same line as it.
		sb.append(super.toString());
		Field[] fields = c.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				fields[i].setAccessible(true);
				sb
					.append(fields[i].getName()
						+ "="
						+ fields[i].get(this)
						+ "\n");
			} catch (Exception e) {
			}
		}
		return sb.toString();
	}

	/**
	 * Shallow copy. The clone shares the password array and the gwDir File with the original, so
	 * changing the password bytes changes both. Because Cloneable is implemented, super.clone does
	 * not throw here.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}


}
