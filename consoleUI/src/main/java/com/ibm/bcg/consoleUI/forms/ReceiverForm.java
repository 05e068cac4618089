/*
 * Struts form bean for a receiver's settings: identity, partner, transport type, connection values
 * (URL, credentials, JMS names, port, timeout, file extensions) and schedule, mostly held as
 * strings whose defaults reset() restores. Scheduling values such as poll interval, day of week or
 * month and hour/minute live in the SchedulerForm superclass and are reached through forwarding
 * accessors. validate() checks the target URL, destination type name and the two sync limits
 * against rules built from console properties. For HttpS it also rewrites the target URL with a
 * normalized IPv6 host. fileExtList splits a semicolon-separated extension string into a Vector
 * that is also kept in a field.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.transportType.TransportTypeConstants;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.IPV6AddressParser;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class ReceiverForm extends SchedulerForm implements FormConstants,
		TransportTypeConstants {

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Frequency type codes are strings, matching the string-valued schedule fields of this form.
	 */
	public static final String FREQ_TYPE_DAILY = "1";
	public static final String FREQ_TYPE_RANGE = "2";

	/**
	 * Day abbreviations are indexed from 1, so weekArray[1] is "Sun" and weekArray[7] is "Sat";
	 * index 0 is an empty placeholder.
	 */
	public static final String[] weekArray = { "", "Sun", "Mon", "Tue", "Wed",
			"Thu", "Fri", "Sat" };

	private String receiverId = "";

	private String receiverName = "";

	private String receiverDesc = "";

	private int partnerId;

	private String partnerName = "";

	private String transportId = "-1";

	private String transportTypeId = "-1";

	private String transportTypeName = "";

	private String transportTypeKey = "";

	private String destTypeId = "";

	private String destTypeName = "";

	private String threadNbr = "1";

	private String targetURL = "";

	private String userName = "";

	private String password = "";

	private String jmsUserName = "";

	private String jmsPassword = "";

	private String statusCd = "1";

	private String jmsQueueName = "";

	private String jmsFactoryName = "";

	private String jmsProviderUrlPkg = "";

	private String jmsJndiFactoryName = "";

	private String fileExt = "";

	private String portNbr = "";

	private String timeOut = "1000";

	private String mode = "";

	private String dtMode = "";

	/**
	 * Replaced by each call to fileExtList(String) and null until the first call.
	 */
	private Vector fileExtList = null;

	private String dayOfWeekFrequency = "1";

	private String dayOfMonthFrequency = "1";

	private String maxSyncTimeout = "";

	private String maxSyncSimConn = "";

	private String pollInt = "5";

	private String fileUnchangedInt = "3";

	private String configurationPoint = "";

	/**
	 * Only stored here; reset() returns it to false.
	 */
	private boolean transportTypeChangedFlag = false;

	/**
	 * Not cleared by reset(), unlike userTransportAttrs and configPointsVector, which get new
	 * empty Vectors.
	 */
	private List attributeList = new Vector();

	private List userTransportAttrs = new Vector();
	
	private int providerFlag=0;

	private List configPointsVector = new Vector();

	private HashMap transportAttributes;


	/**
	 * Null until reset() sets it to 0 or the setter is called.
	 */
	private Integer userAttributeCount;
	
	public ReceiverForm() {
	}

	/**
	 * The poll interval is stored as the superclass time interval, so getPollInt and
	 * getTimeInterval share one value and the local pollInt field is not touched.
	 */
	public void setPollInt(String in) {
		super.setTimeInterval(in);
	}

	public String getPollInt() {
		return super.getTimeInterval();
	}

	public void setFileUnchangedInt(String in) {
		fileUnchangedInt = in;
	}

	public String getFileUnchangedInt() {
		return fileUnchangedInt;
	}

	/**
	 * Stores null as "", so getMode never returns null after this setter runs.
	 */
	public void setMode(String in) {
		if (in == null)
			in = "";
		mode = in;
	}

	public String getMode() {
		return mode;
	}

	public void setReceiverId(String in) {
		receiverId = in;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverName(String in) {
		receiverName = in;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverDesc(String in) {
		receiverDesc = in;
	}

	public String getReceiverDesc() {
		return receiverDesc;
	}

	public void setPartnerId(int in) {
		partnerId = in;
	}

	public int getPartnerId() {
		return partnerId;
	}

	public void setPartnerName(String in) {
		partnerName = in;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setTransportTypeId(String in) {
		transportTypeId = in;
	}

	public String getTransportTypeId() {
		return transportTypeId;
	}

	public void setTransportTypeName(String in) {
		transportTypeName = in;
	}

	public String getTransportTypeName() {
		return transportTypeName;
	}

	public void setTransportTypeKey(String in) {
		transportTypeKey = in;
	}

	public String getTransportTypeKey() {
		return transportTypeKey;
	}

	public void setDestTypeId(String in) {
		destTypeId = in;
	}

	public String getDestTypeId() {
		return destTypeId;
	}

	public void setDestTypeName(String in) {
		destTypeName = in;
	}

	public String getDestTypeName() {
		return destTypeName;
	}

	public void setThreadNbr(String in) {
		threadNbr = in;
	}

	public String getThreadNbr() {
		return threadNbr;
	}

	public void setTargetURL(String in) {
		targetURL = in;
	}

	public String getTargetURL() {
		return targetURL;
	}

	public void setUserName(String in) {
		userName = in;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String in) {
		password = in;
	}

	public String getPassword() {
		return password;
	}

	public void setStatusCd(String in) {
		statusCd = in;
	}

	public String getStatusCd() {
		return statusCd;
	}

	public void setJmsQueueName(String in) {
		jmsQueueName = in;
	}

	public String getJmsQueueName() {
		return jmsQueueName;
	}

	public void setJmsFactoryName(String in) {
		jmsFactoryName = in;
	}

	public String getJmsFactoryName() {
		return jmsFactoryName;
	}

	public void setJmsProviderUrlPkg(String in) {
		jmsProviderUrlPkg = in;
	}

	public String getJmsProviderUrlPkg() {
		return jmsProviderUrlPkg;
	}

	public void setJmsJndiFactoryName(String in) {
		jmsJndiFactoryName = in;
	}

	public String getJmsJndiFactoryName() {
		return jmsJndiFactoryName;
	}

	public void setFileExt(String in) {
		fileExt = in;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setPortNbr(String in) {
		portNbr = in;
	}

	public String getPortNbr() {
		return portNbr;
	}

	public void setTimeOut(String in) {
		timeOut = in;
	}

	public String getTimeOut() {
		return timeOut;
	}

	public void setDtMode(String in) {
		dtMode = in;
	}

	public String getDtMode() {
		return dtMode;
	}

	/**
	 * These schedule accessors only forward to SchedulerForm, so day, hour and minute values are
	 * held in the superclass, not in fields of this class.
	 */
	public void setDayOfMonth(String in) {
		super.setDayOfMonth(in);
	}

	public String getDayOfMonth() {
		return super.getDayOfMonth();
	}

	public void setDayOfWeek(String in) {
		super.setDayOfWeek(in);
	}

	public String getDayOfWeek() {
		return super.getDayOfWeek();
	}

	public void setHourOpt(String in) {
		super.setHourOpt(in);
	}

	public String getHourOpt() {
		return super.getHourOpt();
	}

	public void setMinuteOpt(String in) {
		super.setMinuteOpt(in);
	}

	public String getMinuteOpt() {
		return super.getMinuteOpt();
	}

	public void setDayOfWeekFrequency(String in) {
		dayOfWeekFrequency = in;
	}

	public String getDayOfWeekFrequency() {
		return dayOfWeekFrequency;
	}

	public void setDayOfMonthFrequency(String in) {
		dayOfMonthFrequency = in;
	}

	public String getDayOfMonthFrequency() {
		return dayOfMonthFrequency;
	}

	/**
	 * Reads the input one character at a time, adding the text gathered since the last ';' each
	 * time a ';' is met. For "txt;xml;" the result is [txt, xml], and "a;;" gives [a, ""]. Text is
	 * added only when a ';' follows it. The new Vector replaces the fileExtList field and is
	 * returned. A null argument throws NullPointerException.
	 */
	public Vector fileExtList(String in) {

		String strChar = "";
		String strText = "";

		fileExtList = new java.util.Vector();

		for (int i = 0; i < in.length(); i++) {
			strChar = new String(in.charAt(i) + "");
			if (!strChar.equals(";")) {
				if (i != 0)
					strText += strChar;
				else
					strText = strChar;
			} else {

				// Text between two adjacent semicolons is added as an empty string.
				fileExtList.add(strText);
				strText = "";
			}

		}
		return fileExtList;
	}

	public void setMaxSyncTimeout(String in) {
		maxSyncTimeout = in;
	}

	public String getMaxSyncTimeout() {
		return maxSyncTimeout;
	}

	public void setMaxSyncSimConn(String in) {
		maxSyncSimConn = in;
	}

	public String getMaxSyncSimConn() {
		return maxSyncSimConn;
	}

	/**
	 * Restores the field-initializer defaults, except that configurationPoint becomes "-1" rather
	 * than "", userAttributeCount becomes 0 and the schedule flags are set to daily only.
	 * attributeList and providerFlag keep their values. Schedule values go through the superclass
	 * setters and the poll interval through setPollInt, so the superclass ends up holding "5".
	 */
	public void reset() {
		receiverId = "";

		receiverName = "";

		receiverDesc = "";

		partnerId = 0;

		partnerName = "";

		transportId = "-1";

		transportTypeId = "-1";

		transportTypeName = "";

		transportTypeKey = "";

		destTypeId = "";

		destTypeName = "";

		threadNbr = "1";

		targetURL = "";

		userName = "";

		password = "";
		
		jmsUserName = "";

		jmsPassword = "";

		statusCd = "1";

		jmsQueueName = "";

		jmsFactoryName = "";

		jmsProviderUrlPkg = "";

		jmsJndiFactoryName = "";

		fileExt = "";

		portNbr = "";

		timeOut = "1000";

		mode = "";

		dtMode = "";

		setDayOfMonth("");

		setDayOfWeek("");

		setHourOpt("");

		setMinuteOpt("");

		dayOfWeekFrequency = "1";

		dayOfMonthFrequency = "1";

		maxSyncTimeout = "";

		maxSyncSimConn = "";

		setPollInt("5");

		fileUnchangedInt = "3";

		userTransportAttrs = new Vector();

		configurationPoint = "-1";

		transportTypeChangedFlag = false;

		configPointsVector = new Vector();

		transportAttributes = null;

		userAttributeCount = new Integer(0);
		setDaily(true);
		setWeekly(false);
		setCustom(false);
	}

	/**
	 * Collects every failing check instead of stopping at the first. This code counts a
	 * FormDataValidator.validate result as passing when it is an empty string and as a failure
	 * otherwise. Any exception is printed and the errors gathered so far are returned. That
	 * includes a NullPointerException from trimming a null targetURL or destTypeName.
	 */
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		FormDataValidator validator = new FormDataValidator();
		String specialCharsDestType = "";
		String specialCharsDocRoot = "";
		try{
		// The excluded-character lists come from console properties. They also go to the
		// ActionError as its argument, so the message can show which characters are not allowed.
		ConsoleProperties props = ConsoleProperties.getInstance();
		specialCharsDestType = props.getProp("bcg.console.specialChars");
		specialCharsDocRoot = props.getProp("bcg.console.specialCharsDir");

		// Each rule string joins a character-set name with an excchar= suffix carrying the
		// excluded characters read above.
		String validationRuleDest = "basic-latin|excchar="
				+ specialCharsDestType;
		String validationRuleDocRoot = "any|excchar="
				+ specialCharsDocRoot;
		String validationRuleInteger = "integer";

		Logger logger = LoggerFactory.getLoggerInstance();

		logger.log(this.getClass(), 3,
				">>>>>>> validate() begin.....");
		logger.log(this.getClass(), 3,
				">>>>>>> validationRuleDest: " + validationRuleDest);
		logger.log(this.getClass(), 3,
				">>>>>>> validationRuleDocRoot: " + validationRuleDocRoot);

		// Only file-directory receivers check targetURL, as a path under the doc-root rule, which
		// starts from "any" instead of "basic-latin".
		if (transportTypeKey.equals("FileDirectory")) {
			String errMsg = validator
					.validate(targetURL.trim(), validationRuleDocRoot);
			if (!errMsg.equals("")) {
				// we found an error
				logger.log(this.getClass(), 3, "found an error: "
						+ errMsg);
				errors.add("docRootSpecialCharsError", new ActionError(
						"receiver.error.docRoot.specialChars",
						specialCharsDocRoot));
			}
		}
		
		String errMsg;
		logger.log(this.getClass(), 3,"*** Transport type =" + transportTypeKey + "***");
		// HttpS target URLs must first pass the "ipv6" rule. Only when it passes is the URL
		// rewritten in place, so the form keeps the normalized address after validation.
		if(transportTypeKey.equals("HttpS"))
		{
		    logger.log(this.getClass(), 3,"*** TargerURL=" + targetURL);
		    String captureIpPart="";
		    errMsg=validator.validate(targetURL.trim(), "ipv6");
		    if (!errMsg.equals("")) 
		    {
		        logger.log(this.getClass(), 3, "found an error: "+ errMsg);
		        // The message key is built from the validator's result, so that result must name a
		        // key under partner.error.
		        errors.add("partner.error.ip_invalid",new ActionError("partner.error."+errMsg));
		    }
            else
            {
                 IPV6AddressParser ipv6addParser=new IPV6AddressParser();
                 String value = getTargetURL();
                 if(value != null && ipv6addParser.isIPV6(value))                        
                 {
                     // normalize the bracketed IPv6 host part of the URL
                     if(value.indexOf("[")!= -1 && value.indexOf("]")!=-1)
         			{
         				captureIpPart=value.substring(0,value.indexOf("]"));
         				captureIpPart=captureIpPart.substring(value.indexOf("[")+1);
         				captureIpPart = ipv6addParser.getNormalizeFormat(captureIpPart);
         				value=value.substring(0,value.indexOf("[")+1)+captureIpPart+value.substring(value.lastIndexOf("]"));						
         			}
                     // Runs whenever isIPV6 accepts the value, even without brackets; in that case
                     // value is stored unchanged.
                     setTargetURL(value);
                 }
            }
                
		}

		// Every transport type checks the destination type name with the basic-latin rule.
		errMsg = validator.validate(destTypeName.trim(), validationRuleDest);
		if (!errMsg.equals("")) {
			// we found an error
			logger.log(this.getClass(), 3, "found an error: "
					+ errMsg);
			errors.add("destTypeSpecialCharsError", new ActionError(
					"receiver.error.destType.specialChars",
					specialCharsDestType));
		}
		// Both sync limits go to the "integer" rule untrimmed, unlike targetURL and destTypeName.
		errMsg = validator.validate(maxSyncTimeout, validationRuleInteger);
		if (!errMsg.equals("")) {
			// we found an error
			logger.log(this.getClass(), 3, "found an error: "
					+ errMsg);
			errors
					.add("maxSyncTimeoutError", new ActionError(
							"receiver.error.integerExpected.maxSyncTimeout"));
		}
		errMsg = validator.validate(maxSyncSimConn, validationRuleInteger);
		if (!errMsg.equals("")) {
			// we found an error
			logger.log(this.getClass(), 3, "found an error: "
					+ errMsg);
			errors
					.add("maxSyncSimConnError", new ActionError(
							"receiver.error.integerExpected.maxSyncSimConn"));
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Returned even when an exception stopped the checks partway.
		return errors;
	}

	public String toString() {
		return ToString.generate(this);
	}

	/**
	 * @return Returns the configurationPoint.
	 */
	public String getConfigurationPoint() {
		return configurationPoint;
	}

	/**
	 * @param i
	 *            The configurationPoint to set.
	 */
	public void setConfigurationPoint(String i) {
		this.configurationPoint = i;
	}

	/**
	 * @return Returns the attributeList.
	 */
	public List getAttributeList() {
		return attributeList;
	}

	/**
	 * @param list
	 *            The attributeList to set.
	 */
	public void setAttributeList(List list) {
		this.attributeList = list;
	}

	/**
	 * @return Returns the transportId.
	 */
	public String getTransportId() {
		return transportId;
	}

	/**
	 * @param string
	 *            The transportId to set.
	 */
	public void setTransportId(String string) {
		this.transportId = string;
	}

	/**
	 * @return Returns the userTransportAttrs.
	 */
	public List getUserTransportAttrs() {
		return userTransportAttrs;
	}

	/**
	 * @param list
	 *            The userTransportAttrs to set.
	 */
	public void setUserTransportAttrs(List list) {
		this.userTransportAttrs = list;
	}

	/**
	 * @return Returns the providerFlag.
	 */
	public int getProviderFlag() {
		return providerFlag;
	}
	/**
	 * @param i The providerFlag to set.
	 */
	public void setProviderFlag(int i) {
		this.providerFlag = i;
	}

	

	/**
	 * @return Returns the transportTypeChangedFlag.
	 */
	public boolean isTransportTypeChangedFlag() {
		return transportTypeChangedFlag;
	}

	/**
	 * @param b
	 *            The transportTypeChangedFlag to set.
	 */
	public void setTransportTypeChangedFlag(boolean b) {
		this.transportTypeChangedFlag = b;
	}

	/**
	 * @return Returns the configPointsVector.
	 */
	public List getConfigPointsVector() {
		return configPointsVector;
	}

	/**
	 * @param list
	 *            The configPointsVector to set.
	 */
	public void setConfigPointsVector(List list) {
		this.configPointsVector = list;
	}

	/**
	 * @return Returns the transport attributes
	 */
	public HashMap getTransportAttributes() {
		return this.transportAttributes;
	}
	/**
	 * @param transportAttributes - The transport attributes to set
	 * 
	 */
	public void setTransportAttributes(HashMap transportAttributes) {
		this.transportAttributes  = transportAttributes;
	}
	
	/**
	 * @return Returns the userAttributeCount
	 */
	public Integer getUserAttributeCount() {
		return this.userAttributeCount;
	}
	/**
	 * @param userAttributeCount - The userAttributeCount to set
	 * 
	 */
	public void setUserAttributeCount(Integer userAttributeCount) {
		this.userAttributeCount  = userAttributeCount;
	}
	/**
	 * The JMS credentials are separate from userName and password; reset() clears both pairs.
	 */
	public String getJmsPassword() {
		return jmsPassword;
	}
	public void setJmsPassword(String jmsPassword) {
		this.jmsPassword = jmsPassword;
	}
	public String getJmsUserName() {
		return jmsUserName;
	}
	public void setJmsUserName(String jmsUserName) {
		this.jmsUserName = jmsUserName;
	}
}
