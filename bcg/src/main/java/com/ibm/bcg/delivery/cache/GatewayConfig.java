/*
 * Holds one gateway's settings as typed getters and setters over the string-keyed attribute store
 * inherited from Config, plus a few plain fields kept outside that store. Retry and interval
 * counts are saved as strings and parsed back on read. Flags, the enabled value, the connection
 * timeout and the update time are saved as boxed Integer, Boolean or Long objects, so each value
 * must be written through its own setter for its getter's cast to match. Unset attributes fall
 * back to a per-getter default, except the timeout and update time, which need their setter called
 * first. The pre- and post-process lists, the handler maps and the proxy context are held by
 * reference and handed out as is.
 */
package com.ibm.bcg.delivery.cache;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.server.util.ProxyContext;

import java.util.ArrayList;
import java.util.HashMap;

public class GatewayConfig extends Config {

	/**
	 * Public and replaced wholesale by setPreProcessList, so callers may reach the same list
	 * through the field or through getPreProcessList; postProcessList works the same way.
	 */
	public ArrayList preProcessList 				= new ArrayList();
	public ArrayList postProcessList				= new ArrayList();
	// the proxy context
	private ProxyContext proxyContext = null;
	// the preprocess handlers
	private HashMap hsmPreprocessHandlers = new HashMap();
	// the postprocess handlers
	private HashMap hsmPostprocessHandlers = new HashMap();
	
	public static final String JMS_QNAME			= "JMSQueueName";
	public static final String JMS_FACTORY			= "JMSConFactory";
	public static final String JNDI_FACTORY			= "JNDIFactory";
	public static final String JMS_CONTEXT			= "JMSContextURL";
	public static final String JMS_PROVIDER			= "JMSProviderURL";
	public static final String JMS_MSG_CLASS		= "JMSMessageClass";
	public static final String JMS_MSG_TYPE			= "JMSMessageType";
	public static final String JMS_PROVIDER_USER	= "bcg.gateway.JMSUSERNAME";
	public static final String JMS_PROVIDER_PASSWORD = "bcg.gateway.JMSPASSWORD";
	public static final String JMS_REPLYTOQNAME = "bcg.gateway.JMSREPLYTOQUEUENAME";
	
	public static final String URI				   	= "URI";
	public static final String URILOGIN 			= "URILOGIN";
	public static final String URIPASSWORD          = "URIPASSWORD";
  
    public static final String UpdateDATE			= "UpdateDATE";

	public static final String SSL_DEBUG               ="SSL_DEBUG";
    public static final String SSL_CLIENTAUTRQRD	="SSL_CLIENTAUTRQRD";


	/**
	 * Private attribute keys, each read and written only by the accessors below, which keeps every
	 * stored value's type in line with the cast its getter applies.
	 */
	private static final String strGATEWAYID			= "GATEWAYID";
	private static final String strGATEWAYDESC			= "GATEWAYDESC";
	private static final String strGATEWAYNAME			= "GATEWAYNAME";
	private static final String strTRANSPORTTYPE		= "TRANSPORTTYPE";
	private static final String strSENDERCLASSNAME		= "SENDERCLASSNAME";
	private static final String strTRANSPORTID			= "TRANSPORTID";
	private static final String strPARTNERNAME			= "PARTNERNAME";
	private static final String strTHREADNO				= "THREADNO";
	private static final String strTRANSPORTRETRY		= "TRANSPORTRETRY";
	private static final String strTRANSPORTINTERVAL	= "TRANSPORTINTERVAL";
	private static final String strGWRETRYCNT			= "GWRETRYCNT";
	private static final String strGWRETRYINTERVAL		= "GWRETRYINTERVAL";
	private static final String strENABLEDFLAG			= "ENABLEDFLAG";
	private static final String strONLINEFLAG			= "ONLINEFLAG";
	private static final String strAUTOCONFIGFLAG		= "AUTOCONFIGFLAG";
	private static final String strAUTHREQUIRED			= "AUTHREQUIRED";
	private static final String strCONNTIMEOUT		= "CONNTIMEOUT";
	
	/**
	 * The id goes both to Config's constructor and into the GATEWAYID attribute, so getGatewayId
	 * returns it before any other setter runs.
	 */
	public GatewayConfig(String strGatewayId) {
		super(strGatewayId, new HashMap());
		setGatewayId(strGatewayId);
	}

	public void setLastUpdateTimeStamp(long lnLastUpdateTimeStamp) {
		super.setAttribute(UpdateDATE, new Long(lnLastUpdateTimeStamp));
	}

	/**
	 * Unboxes the Long stored by setLastUpdateTimeStamp; there is no default, so that setter must
	 * run first.
	 */
	public long getLastUpdateTimeStamp() {
		return ((Long)super.getAttribute(UpdateDATE)).longValue();
	}

	public void setGatewayId(String strGatewayId) {
		super.setAttribute(strGATEWAYID, strGatewayId);
	}

	public String getGatewayId() {
		return (String) ((super.getAttribute(strGATEWAYID) == null) ? null :
							super.getAttribute(strGATEWAYID));
	}

	public void setGatewayDesc(String strGatewayDesc) {
		super.setAttribute(strGATEWAYDESC, strGatewayDesc);
	}

	public String getGatewayDesc() {
		return (String) ((super.getAttribute(strGATEWAYDESC) == null) ? null :
							super.getAttribute(strGATEWAYDESC));
	}

	public void setGatewayName(String strGatewayName) {
		super.setAttribute(strGATEWAYNAME, strGatewayName);
	}

	public String getGatewayName() {
		return (String) ((super.getAttribute(strGATEWAYNAME) == null) ? null :
								super.getAttribute(strGATEWAYNAME));
	}

	/**
	 * Writes the same value under both TRANSPORTID and TRANSPORTTYPE, so after setTransportId("5")
	 * getTransportType also returns "5"; no other method here sets the type.
	 */
	public void setTransportId(String strTransportId) {
		super.setAttribute(strTRANSPORTID, strTransportId);
		super.setAttribute(strTRANSPORTTYPE, strTransportId);
	}

	public String getTransportId() {
		return (String) ((super.getAttribute(strTRANSPORTID) == null) ? null :
							super.getAttribute(strTRANSPORTID));
	}

	public void setSenderClassName(String strSenderClassName) {
		super.setAttribute(strSENDERCLASSNAME, strSenderClassName);
	}

	public String getSenderClassName() {
		return (String) ((super.getAttribute(strSENDERCLASSNAME) == null) ? null :
							super.getAttribute(strSENDERCLASSNAME));
	}

	public void setPartnerName(String strPartnerName) {
		super.setAttribute(strPARTNERNAME, strPartnerName);
	}

	public String getPartnerName() {
		return (String) ((super.getAttribute(strPARTNERNAME) == null) ? null :
							super.getAttribute(strPARTNERNAME));
	}

	public void setThreadNo(String strThreadNo) {
		super.setAttribute(strTHREADNO, strThreadNo);
	}

	/**
	 * Stored as the caller's String and parsed here: unset gives 0, "4" gives 4, and a non-numeric
	 * string makes Integer.parseInt throw NumberFormatException.
	 */
	public int getThreadNo() {
		String strN = (String)super.getAttribute(strTHREADNO);
		return ((strN == null) ? 0 : Integer.parseInt(strN));
	}

	/**
	 * Saved as its decimal string, e.g. 3 becomes "3", and parsed back by getTransportRetry; the
	 * transport interval and both gateway retry values use the same scheme.
	 */
	public void setTransportRetry(int intTransportRetry) {
		super.setAttribute(strTRANSPORTRETRY, String.valueOf(intTransportRetry));
	}

	/**
	 * Returns 0 when the attribute was never set; calling toString lets the parse accept whatever
	 * object holds the digits.
	 */
	public int getTransportRetry() {
		return ((super.getAttribute(strTRANSPORTRETRY) == null) ? 0 :
				Integer.parseInt(super.getAttribute(strTRANSPORTRETRY).toString()));
	}

	public void setTransportInterval(int intTransportInterval) {
		super.setAttribute(strTRANSPORTINTERVAL, String.valueOf(intTransportInterval));
	}

	public int getTransportInterval() {
		return ((super.getAttribute(strTRANSPORTINTERVAL) == null) ? 0 :
				Integer.parseInt(super.getAttribute(strTRANSPORTINTERVAL).toString()));
	}

	public void setGwRetryInterval(int intgwInterval) {
		super.setAttribute(strGWRETRYINTERVAL, String.valueOf(intgwInterval));
	}

	public int getGwRetryInterval() {
		return ((super.getAttribute(strGWRETRYINTERVAL) == null) ? 0 :
				Integer.parseInt(super.getAttribute(strGWRETRYINTERVAL).toString()));
	}

	public void setGwRetry(int intGwRetry) {
		super.setAttribute(strGWRETRYCNT, String.valueOf(intGwRetry));
	}

	public int getGwRetry() {
		return ((super.getAttribute(strGWRETRYCNT) == null) ? 0 :
				Integer.parseInt(super.getAttribute(strGWRETRYCNT).toString()));
	}

	public void setEnabledFlag(int intEnabledFlag) {
		super.setAttribute(strENABLEDFLAG, new Integer(intEnabledFlag));
	}

	/**
	 * Defaults to 0 when unset; the value is stored as an Integer, so it is unboxed rather than
	 * parsed.
	 */
	public int getEnabledFlag() {
		if  (super.getAttribute(strENABLEDFLAG) != null) {
			return ((Integer)super.getAttribute(strENABLEDFLAG)).intValue();
		} 

		return 0;
	}

	public void setOnlineFlag(boolean blnOnlineFlag) {
		super.setAttribute(strONLINEFLAG, new Boolean(blnOnlineFlag));
	}

	/**
	 * An unset online flag reads as true, while an unset authentication flag reads as false.
	 */
	public boolean getOnlineFlag() {
		if  (super.getAttribute(strONLINEFLAG) != null) {
			return ((Boolean)super.getAttribute(strONLINEFLAG)).booleanValue();
		}

		return true;
	}

	public void setAuthenticationRqrd(boolean bln) {
		super.setAttribute(strAUTHREQUIRED, new Boolean(bln));
	}

	public boolean getAuthenticationRqrd() {
		if  (super.getAttribute(strAUTHREQUIRED) != null) {
			return ((Boolean)super.getAttribute(strAUTHREQUIRED)).booleanValue();
		}

		return false;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		super.setAttribute(strCONNTIMEOUT, new Integer(connectionTimeout));
	}

	/**
	 * Has no default: the Integer must have been stored by setConnectionTimeout before this is
	 * called.
	 */
	public int getConnectionTimeout() {
		return ((Integer)super.getAttribute(strCONNTIMEOUT)).intValue();
	}

	public void setAutoConfigFlag(boolean blnAutoConfigFlag) {
		super.setAttribute(strAUTOCONFIGFLAG, new Boolean(blnAutoConfigFlag));
	}

	/**
	 * Like the online flag, reads as true when never set.
	 */
	public boolean getAutoConfigFlag() {
		if  (super.getAttribute(strAUTOCONFIGFLAG) != null) {
			return ((Boolean)super.getAttribute(strAUTOCONFIGFLAG)).booleanValue();
		}

		return true;
	}
	
	/**
	 * Replaces the map reference rather than copying entries, so later changes to the passed map
	 * show through getPostprocessHandlers; the preprocess pair works the same way.
	 */
	public void setPostprocessHandlers(HashMap hsmPostprocessHandlers) {
		this.hsmPostprocessHandlers = hsmPostprocessHandlers;
	}

	public HashMap getPostprocessHandlers() {
		return this.hsmPostprocessHandlers;
	}

	public void setPreprocessHandlers(HashMap hsmPreprocessHandlers) {
		this.hsmPreprocessHandlers = hsmPreprocessHandlers;
	}

	public HashMap getPreprocessHandlers() {
		return this.hsmPreprocessHandlers;
	}
	/**
	 * Returns the stored byte array itself, so changes by the caller alter the stored password;
	 * null when unset.
	 */
	public byte[] getURIPassword() {
		return (byte[]) super.getAttribute(URIPASSWORD);
	}
	public void setURIPassword(byte[] pswd) {
	    super.setAttribute(URIPASSWORD, pswd);

	}
	public ArrayList getPostProcessList(){
		return this.postProcessList;
	}
	public ArrayList getPreProcessList(){
		return this.preProcessList;
	}
	public void setPostProcessList(ArrayList postProcessList){
		this.postProcessList = postProcessList;
	}
	public void setPreProcessList(ArrayList preProcessList){
		this.preProcessList = preProcessList;
	}

	/**
	 * Returns the TRANSPORTTYPE attribute, which in this class only setTransportId writes, so it
	 * equals the transport id.
	 */
	public String getTransportType() {
		return ((super.getAttribute(strTRANSPORTTYPE) == null) ? null : (String) super.getAttribute(strTRANSPORTTYPE));
	}

	public ProxyContext getProxyContext() {
		return proxyContext;
	}

	/**
	 * Kept as a plain field, not as an attribute in the Config store.
	 */
	public void setProxyContext(ProxyContext proxyContext) {
		this.proxyContext = proxyContext;
	}

}
