/*
 * Holds every setting of one gateway as strings, so that console pages can show, create, edit and
 * delete gateways over several transports: HTTP, HTTPS, FTP, FTPS, SMTP, JMS, directory, scripted
 * FTP and SFTP. Request values come in through the setters, and validate then checks them.
 * validate reads a transport-id map from the HTTP session, matches the chosen transportId against
 * it, checks and normalizes the target URL, and checks the name and JNDI factory fields. The
 * paging fields are also kept as strings: buildPagingInfo parses them into a PagingInfo, and
 * updatePagingInfo writes results back. reset and resetTransportChanged restore defaults, and the
 * second keeps the gateway's identity and transport choice.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.util.IPV6AddressParser;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * This class is an ActionForm which encapsulates the Gateway information
 * required for creating, updating, viewing, and deleting gateways. It sets
 * default values for some fields.
 */
public class GatewayForm extends com.ibm.bcg.consoleUI.forms.SchedulerForm
		implements FormConstants {
	public static final String copyright = "Licensed Material - Property of Acme Corp. (C) Copyright Acme Corp. - All Rights Reserved.";

	public static String SS_NAME = "$Workfile: GatewayForm.java $";
	public static String SS_AUTHOR = "$Author: jdoe $";
	public static String SS_DATE = "$Date: 10/10/03 7:54p $";
	public static String SS_VERSION = "$Revision: 3 $";

	/** ---------------- Constants --------------------------------- */
	public static final String SFTP_BASIC_AUTHENTICATION = "basic";
	/**
	 * These are the two values authType takes; both the field initializer and reset set it to the
	 * basic value.
	 */
	public static final String SFTP_PRIVATE_KEY_AUTHENTICATION = "privatekey";

	/** --------------- Class Variables ---------------------------- */
	private String mode = "readonly";
	/**
	 * The setters guarded against null keep fields such as this one non-null, because validate
	 * calls equals, trim and equalsIgnoreCase on them directly.
	 */
	private String partnerId = "";
	private String gatewayId = "";
	private String gatewayName = "";
	/**
	 * Filled by setGatewayName with the first non-empty name set after it was cleared, so it keeps
	 * the name the gateway had when editing began.
	 */
	private String oldGatewayName = "";
	private String targetURL = "";
	private String description = "";
	private String enabledFlg = "";
	private String deleteFlg = "";
	private String offlineFlg = "";
	private String transportType = "";
	/**
	 * Compared case-insensitively with the session's transport ids in validate; reset sets it to
	 * "-1", which matches no real id.
	 */
	private String transportId = "";
	private String threadNbr = "3";
	private String userName = "";
	private String password = "";
	private String jmsUserName = "";
	private String jmsPassword = "";
	/**
	 * The initializer gives 10 here, but reset, resetTransportChanged, setRetryCount(null) and
	 * getRetryCount on an empty value all give "3".
	 */
	private String retryCount = "10";
	private String retryInterval = "300";
	private String validateSSLCert = "";
	private String validateIPAddress = "";
	private String autoConfigFlg = "";
	private String jmsFactoryName = "";
	private String jmsMessageClass = "";
	private String jmsMessageType = "";
	private String providerUrlPkgs = "";
	private String jmsQueueName = "";
	private String jndiFactoryName = "";
	private String authReqFlg = "";
	private String connTimeout = "120";
	/**
	 * "-1" is the same value reset and resetTransportChanged restore, together with an empty
	 * configPointsVector.
	 */
	private String configurationPoint = "-1";
	private java.util.List configPointsVector = new java.util.Vector();
	private java.util.List attributeList = new java.util.Vector();
	private Vector userTransportAttrs = new Vector();
	private int providerFlag = 0;
	private String transportTypeName = "";
	private String selectedTransport = "";
	private String transportTypeKey = "";
	private boolean transportTypeChangedFlag = false;
	private java.util.HashMap transportAttributes = new java.util.HashMap();
	/**
	 * Stays null until reset, resetTransportChanged or its setter runs; callers of the getter must
	 * allow for that.
	 */
	private Integer userAttributeCount;
	/**
	 * The proxy fields start with these defaults, and neither reset method changes them, so they
	 * keep their last values on a reused form.
	 */
	private String proxyId = "0";
	private String proxyName = "Use default forward proxy";
	private Integer gwyProxyLnkId = new Integer(0);
	private Integer gwyProxyLnkRowTS = new Integer(0);
	/**
	 * An instance logger used by buildPagingInfo (level 4) and by validate (level 2 warning).
	 */
	Logger logger = LoggerFactory.getLoggerInstance();
	private String jmsReplyToQueueName = "";

	/**
	 * These initial paging values are the same ones resetPagingInfo restores; all must parse as
	 * integers for buildPagingInfo.
	 */
	private String pageSize = "10";
	private String pageNbr = "1";
	private String jumpPageNbr = "0";
	private String totalRowsNbr = "0";
	private String totalPagesNbr = "0";
	private String scroller = "0";

	private String sftpHostName = "";
	/**
	 * The initial SFTP port is the string "22"; reset restores it.
	 */
	private String sftpPortNumber = "22";
	private String outputDirectory = "";
	private String authType = SFTP_BASIC_AUTHENTICATION;
	private String sftpUserName = "";
	private String sftpPassword = "";
	private String privateKeyFile = "";
	private String passPhrase = "";
	private String socksProxyHostName = "";
	private String socksProxyPortNumber = "";
	private String socksProxyUserName = "";
	private String socksProxyPassword = "";
	private String eisEncoding = "";
	private String connectionFactoryName = "";
	private String connFactoryJNDIName = "";

	public String getConnFactoryJNDIName() {
		return connFactoryJNDIName;
	}

	public void setConnFactoryJNDIName(String connFactoryJNDIName) {
		this.connFactoryJNDIName = connFactoryJNDIName;
	}

	public String getConnectionFactoryName() {
		return connectionFactoryName;
	}

	public void setConnectionFactoryName(String connectionFactoryName) {
		this.connectionFactoryName = connectionFactoryName;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getEisEncoding() {
		return eisEncoding;
	}

	public void setEisEncoding(String eisEncoding) {
		this.eisEncoding = eisEncoding;
	}

	public String getPassPhrase() {
		return passPhrase;
	}

	public void setPassPhrase(String passPhrase) {
		this.passPhrase = passPhrase;
	}

	public String getPrivateKeyFile() {
		return privateKeyFile;
	}

	public void setPrivateKeyFile(String privateKeyFile) {
		this.privateKeyFile = privateKeyFile;
	}

	public String getSftpHostName() {
		return sftpHostName;
	}

	public void setSftpHostName(String sftpHostName) {
		this.sftpHostName = sftpHostName;
	}

	public String getSftpPassword() {
		return sftpPassword;
	}

	public void setSftpPassword(String sftpPassword) {
		this.sftpPassword = sftpPassword;
	}

	public String getSftpPortNumber() {
		return sftpPortNumber;
	}

	public void setSftpPortNumber(String sftpPortNumber) {
		this.sftpPortNumber = sftpPortNumber;
	}

	public String getOutputDirectory() {
		return outputDirectory;
	}

	/**
	 * The parameter name differs, but the value is stored in outputDirectory.
	 */
	public void setOutputDirectory(String sftpServerDir) {
		this.outputDirectory = sftpServerDir;
	}

	public String getSftpUserName() {
		return sftpUserName;
	}

	public void setSftpUserName(String sftpUserName) {
		this.sftpUserName = sftpUserName;
	}

	public String getSocksProxyHostName() {
		return socksProxyHostName;
	}

	public void setSocksProxyHostName(String socksProxyHostName) {
		this.socksProxyHostName = socksProxyHostName;
	}

	public String getSocksProxyPassword() {
		return socksProxyPassword;
	}

	public void setSocksProxyPassword(String socksProxyPassword) {
		this.socksProxyPassword = socksProxyPassword;
	}

	public String getSocksProxyPortNumber() {
		return socksProxyPortNumber;
	}

	public void setSocksProxyPortNumber(String socksProxyPortNumber) {
		this.socksProxyPortNumber = socksProxyPortNumber;
	}

	public String getSocksProxyUserName() {
		return socksProxyUserName;
	}

	public void setSocksProxyUserName(String socksProxyUserName) {
		this.socksProxyUserName = socksProxyUserName;
	}

	/**
	 * These overrides keep the paging state in this class's own string fields, so buildPagingInfo,
	 * resetPagingInfo and updatePagingInfo all work on the same values.
	 */
	@Override
	public void setJumpPageNbr(String in) {
		jumpPageNbr = in;
	}

	@Override
	public String getJumpPageNbr() {
		return jumpPageNbr;
	}

	@Override
	public void setTotalRowsNbr(String in) {
		totalRowsNbr = in;
	}

	@Override
	public String getTotalRowsNbr() {
		return totalRowsNbr;
	}

	@Override
	public void setTotalPagesNbr(String in) {
		totalPagesNbr = in;
	}

	@Override
	public String getTotalPagesNbr() {
		return totalPagesNbr;
	}

	@Override
	public void setPageNbr(String in) {
		pageNbr = in;
	}

	@Override
	public String getPageNbr() {
		return pageNbr;
	}

	@Override
	public void setPageSize(String in) {
		pageSize = in;
	}

	@Override
	public String getPageSize() {
		return pageSize;
	}

	@Override
	public void setScroller(String in) {
		scroller = in;
	}

	@Override
	public String getScroller() {
		return scroller;
	}

	// ----------------------------- Paging Methods ---------------------------------
	/**
	 * This method packages the Paging related settings of this form within a
	 * PagingInfo object, where it is used for paging operations.
	 * 
	 * @return (PagingInfo)
	 */
	public PagingInfo buildPagingInfo() {
		// Build search cols
		PagingInfo pagingInfo = new PagingInfo(0, 1);
		// The first element in the search columns array is the gateway id.
		SearchColInfo info = new SearchColInfo("gatewayId", new Integer(
				getGatewayId()));
		// The gateway id is parsed with new Integer, so gatewayId must hold a decimal integer
		// here; the empty string left by reset throws NumberFormatException.
		pagingInfo.searchCols[0] = info;
		// Extract Paging related settings from this form
		pagingInfo.pageSizeNbr = new Integer(getPageSize());
		pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
		pagingInfo.pageNbr = new Integer(getPageNbr());
		pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
		pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
		pagingInfo.scroller = new Integer(getScroller());

		// Make a note in trace
		logger
				.log(this.getClass(),
						4,
						"Complete GatewayForm.buildPagingInfo:" + pagingInfo);

		// The trace line above is built from the PagingInfo's own string form before it is
		// returned.
		return pagingInfo;
	}

	/**
	 * This method resets the paging related attributes of this form.
	 */
	public void resetPagingInfo() {
		// Restores exactly the field initializer values, so a later buildPagingInfo parses
		// cleanly.
		pageSize = "10";
		pageNbr = "1";
		jumpPageNbr = "0";
		totalRowsNbr = "0";
		totalPagesNbr = "0";
		scroller = "0";
	}

	/**
	 * This method updates the Paging info for this class by a given PagingInfo
	 * object.
	 * 
	 * @param pagingInfo
	 *            (PagingInfo)
	 * @return full compatible PagingInfo object as discovered by this object.
	 */
	@Override
	public PagingInfo updatePagingInfo(PagingInfo pagingInfo) {
		// A positive count in the incoming object is copied onto the form; zero or less counts as
		// absent, so the form's stored value is copied back instead. For example, an incoming 0
		// with form totalPagesNbr "5" leaves pagingInfo.totalPagesNbr at 5. The scroller goes back
		// only on that branch.
		if (pagingInfo.totalPagesNbr > 0) {
			setTotalPagesNbr(pagingInfo.totalPagesNbr + "");
		} else {
			pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
			pagingInfo.scroller = new Integer(getScroller());
		}
		// The same rule is applied to the row total: a positive incoming value wins, and otherwise
		// the form's value is returned to the caller.
		if (pagingInfo.totalRowsNbr > 0) {
			setTotalRowsNbr(pagingInfo.totalRowsNbr + "");
		} else {
			pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
		}
		// Page number, jump page and page size always flow from the object to the form, made into
		// strings by appending an empty string.
		setPageNbr(pagingInfo.pageNbr + "");
		setJumpPageNbr(pagingInfo.jumpPageNbr + "");
		setPageSize(pagingInfo.pageSizeNbr + "");
		// Returns the same object it was given, now filled with the form's totals where its own
		// were missing.
		return pagingInfo;
	}

	/** --------------------------setters/getters---------------------------- */
	public void setAutoConfigFlg(String in) {
		autoConfigFlg = in;
	}

	public String getAutoConfigFlg() {
		return autoConfigFlg;
	}

	public void setValidateSSLCert(String in) {
		validateSSLCert = in;
	}

	public String getValidateSSLCert() {
		return validateSSLCert;
	}

	public void setValidateIPAddress(String in) {
		validateIPAddress = in;
	}

	public String getValidateIPAddress() {
		return validateIPAddress;
	}

	/**
	 * null becomes an empty string rather than the default "300".
	 */
	public void setRetryInterval(String in) {
		if (in == null)
			in = "";
		retryInterval = in;
	}

	public String getRetryInterval() {
		return retryInterval;
	}

	/**
	 * null becomes "3" here, the same value reset uses.
	 */
	public void setRetryCount(String in) {
		if (in == null)
			in = "3";
		retryCount = in;
	}

	public String getRetryCount() {
		// This getter changes state: an empty retryCount is replaced by "3" and stored, so later
		// reads see "3" too.
		if (retryCount.equals(""))
			retryCount = "3";
		return retryCount;
	}

	/**
	 * The setters from here to setMode map null to an empty string, so validate never calls a
	 * method on a null field.
	 */
	public void setUserName(String in) {
		if (in == null)
			in = "";
		userName = in;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String in) {
		if (in == null)
			in = "";
		password = in;
	}

	public String getPassword() {
		return password;
	}

	public void setThreadNbr(String in) {
		if (in == null)
			in = "";
		threadNbr = in;
	}

	public String getThreadNbr() {
		return threadNbr;
	}

	public void setTransportType(String in) {
		if (in == null)
			in = "";
		transportType = in;
	}

	public String getTransportType() {
		return transportType;
	}

	public void setTransportId(String in) {
		if (in == null)
			in = "";
		transportId = in;
	}

	public String getTransportId() {
		return transportId;
	}

	public void setOfflineFlg(String in) {
		if (in == null)
			in = "";
		offlineFlg = in;
	}

	public String getOfflineFlg() {
		return offlineFlg;
	}

	public void setEnabledFlg(String in) {
		if (in == null)
			in = "";
		enabledFlg = in;
	}

	public String getEnabledFlg() {
		return enabledFlg;
	}

	public void setDeleteFlg(String in) {
		if (in == null)
			in = "";
		deleteFlg = in;
	}

	public String getDeleteFlg() {
		return deleteFlg;
	}

	public void setDescription(String in) {
		if (in == null)
			in = "";
		description = in;
	}

	public String getDescription() {
		return description;
	}

	public void setTargetURL(String in) {
		if (in == null)
			in = "";
		targetURL = in;
	}

	public String getTargetURL() {
		return targetURL;
	}

	public void setGatewayName(String in) {
		if (in == null)
			in = "";
		gatewayName = in;
		// The old name is set only while it is empty or null. After reset, setGatewayName("A")
		// sets both fields to A, and a later setGatewayName("B") leaves the old name at A. A call
		// to setOldGatewayName after this overwrites it.
		if (((oldGatewayName == null) || (oldGatewayName.equals(""))))
			oldGatewayName = gatewayName;
	}

	public String getGatewayName() {
		return gatewayName;
	}

	public void setOldGatewayName(String in) {
		if (in == null)
			in = "";
		oldGatewayName = in;
	}

	public String getOldGatewayName() {
		return oldGatewayName;
	}

	public void setGatewayId(String in) {
		if (in == null)
			in = "";
		gatewayId = in;
	}

	public String getGatewayId() {
		return gatewayId;
	}

	public void setPartnerId(String in) {
		if (in == null)
			in = "";
		partnerId = in;
	}

	public String getPartnerId() {
		return partnerId;
	}

	/**
	 * Overrides the parent's mode accessors so that mode lives in this class and defaults to
	 * "readonly".
	 */
	@Override
	public void setMode(String in) {
		if (in == null)
			in = "";
		mode = in;
	}

	@Override
	public String getMode() {
		return mode;
	}

	/**
	 * Unlike the setters above, the JMS and connection setters store null as given.
	 */
	public void setJmsFactoryName(String in) {
		jmsFactoryName = in;
	}

	public String getJmsFactoryName() {
		return jmsFactoryName;
	}

	public void setJmsMessageClass(String in) {
		jmsMessageClass = in;
	}

	public String getJmsMessageClass() {
		return jmsMessageClass;
	}

	public void setJmsMessageType(String in) {
		jmsMessageType = in;
	}

	public String getJmsMessageType() {
		return jmsMessageType;
	}

	public void setProviderUrlPkgs(String in) {
		providerUrlPkgs = in;
	}

	public String getProviderUrlPkgs() {
		return providerUrlPkgs;
	}

	public void setJmsQueueName(String in) {
		jmsQueueName = in;
	}

	public String getJmsQueueName() {
		return jmsQueueName;
	}

	public void setJndiFactoryName(String in) {
		jndiFactoryName = in;
	}

	public String getJndiFactoryName() {
		return jndiFactoryName;
	}

	public void setAuthReqFlg(String in) {
		authReqFlg = in;
	}

	public String getAuthReqFlg() {
		return authReqFlg;
	}

	public void setConnTimeout(String in) {
		connTimeout = in;
	}

	public String getConnTimeout() {
		return connTimeout;
	}

	/**
	 * Reinitializes the form fields to their default values.
	 */
	@Override
	public void reset() {
		// Flags are kept as the strings "true" and "false", not booleans. retryCount becomes "3"
		// here, while the initializer gives "10".
		mode = "readonly";
		partnerId = "";
		description = "";
		enabledFlg = "true";
		deleteFlg = "false";
		partnerId = "";
		gatewayId = "";
		gatewayName = "";
		offlineFlg = "false";
		targetURL = "";
		transportType = "";
		transportId = "-1";
		threadNbr = "3";
		userName = "";
		password = "";
		retryCount = "3";
		retryInterval = "300";
		validateIPAddress = "false";
		validateSSLCert = "false";
		autoConfigFlg = "false";
		jmsFactoryName = "";
		jmsMessageClass = "";
		jmsMessageType = "";
		providerUrlPkgs = "";
		jmsQueueName = "";
		jndiFactoryName = "";
		authReqFlg = "false";
		connTimeout = "120";
		// New collection objects are created rather than the old ones cleared, so any list or map
		// handed out earlier keeps its old contents.
		configPointsVector = new java.util.Vector();
		configurationPoint = "-1";
		sftpHostName = "";
		sftpPortNumber = "22";
		outputDirectory = "";
		authType = SFTP_BASIC_AUTHENTICATION;
		sftpUserName = "";
		sftpPassword = "";
		privateKeyFile = "";
		passPhrase = "";
		socksProxyHostName = "";
		socksProxyPortNumber = "";
		socksProxyUserName = "";
		socksProxyPassword = "";
		eisEncoding = "";
		connectionFactoryName = "";
		connFactoryJNDIName = "";
		transportAttributes = new java.util.HashMap();
		// reset leaves the proxy, paging, attributeList, userTransportAttrs, providerFlag,
		// transport type name, key, selection and changed flag, and server-verification fields as
		// they were.
		userAttributeCount = new Integer(0);
		oldGatewayName = "";
		jmsUserName = "";
		jmsPassword = "";
		jmsReplyToQueueName = "";

	}

	/**
	 * Clears only the transport-specific settings. Mode, partner, gateway id and name,
	 * description, enabled and offline flags, transportType, transportId and the SFTP fields are
	 * kept. oldGatewayName is cleared too, so the next setGatewayName records the current name
	 * again.
	 */
	public void resetTransportChanged() {
		deleteFlg = "false";
		targetURL = "";
		threadNbr = "3";
		userName = "";
		password = "";
		retryCount = "3";
		retryInterval = "300";
		validateIPAddress = "false";
		validateSSLCert = "false";
		autoConfigFlg = "false";
		jmsFactoryName = "";
		jmsMessageClass = "";
		jmsMessageType = "";
		providerUrlPkgs = "";
		jmsQueueName = "";
		jndiFactoryName = "";
		authReqFlg = "false";
		connTimeout = "120";
		configPointsVector = new java.util.Vector();
		configurationPoint = "-1";

		transportAttributes = new java.util.HashMap();
		userAttributeCount = new Integer(0);

		jmsUserName = "";
		jmsPassword = "";
		jmsReplyToQueueName = "";
		oldGatewayName = "";

	}

	/**
	 * This method is called by Struts immediately after populating this class
	 * with the form parameter values, but prior to having Struts invoke the
	 * Action class method. This is your opportunity to verify form data and set
	 * default values.
	 * 
	 * @param mapping
	 *            (ActionMapping)
	 * @param request
	 *            (HttpServletRequest)
	 * @return ActionErrors
	 */
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		// map goes the other way from the session table: from transport id to the transport label
		// that FormDataValidator takes as its verify option.
		HashMap map = new java.util.HashMap();
		// The session attribute is a map from fixed key strings to transport id strings. When it
		// is absent, every id below falls back to an empty string.
		HashMap transporTypeIds = (HashMap) request.getSession().getAttribute(
				"transportype_ids");

		String HTTP11, HTTPS10, HTTPS11, FTP, SMTP, JMS, FILEDIRECTORYGATEWAY;
		String FTPS;
		String SFTP = "", FTPScripting = "";
		// map these ids to constant transport IDs using map
		if (transporTypeIds != null) {
			// If a key is missing from the session table, get returns null, and HashMap stores
			// that under the null key; when several are missing, the last put wins.
			map.put(transporTypeIds.get("Http1.17"), "Http1.1");
			map.put(transporTypeIds.get("Https1.07"), "Https1.0");
			map.put(transporTypeIds.get("Https1.17"), "Https1.1");
			map.put(transporTypeIds.get("Ftp7"), "Ftp");
			map.put(transporTypeIds.get("Smtp7"), "Smtp");
			map.put(transporTypeIds.get("JMS7"), "JMS");
			map.put(transporTypeIds.get("FileDirectoryGateway7"), "Directory");
			map.put(transporTypeIds.get("FtpS7"), "FtpS");
			map.put(transporTypeIds.get("FTPScriptingGateway7"),
					"FtpScripting");
			map.put(transporTypeIds.get("SFTPSender7"), "SFTP");
			// A missing key leaves the local id null. equalsIgnoreCase(null) returns false, so
			// that transport's checks never run.
			HTTP11 = (String) transporTypeIds.get("Http1.17");
			HTTPS10 = (String) transporTypeIds.get("Https1.07");
			HTTPS11 = (String) transporTypeIds.get("Https1.17");
			FTP = (String) transporTypeIds.get("Ftp7");
			SMTP = (String) transporTypeIds.get("Smtp7");
			JMS = (String) transporTypeIds.get("JMS7");
			FILEDIRECTORYGATEWAY = (String) transporTypeIds
					.get("FileDirectoryGateway7");
			FTPS = (String) transporTypeIds.get("FtpS7");
			SFTP = (String) transporTypeIds.get("SFTPSender7");
			FTPScripting = (String) transporTypeIds.get("FTPScriptingGateway7");
		} else {
			logger
					.log(
							this.getClass(),
							2,
							" **Warning** TransportID map is not present in Session. ");
			// With every id empty, only an empty transportId matches. For example, transportId ""
			// would pass the first check and be validated with the option "url | verify=null",
			// since the empty map gives a null label.
			HTTP11 = "";
			HTTPS10 = "";
			HTTPS11 = "";
			FTP = "";
			SMTP = "";
			JMS = "";
			FILEDIRECTORYGATEWAY = "";
			FTPS = "";
			FTPScripting = "";
			SFTP = "";

		}
		// The label for the selected transport, or null when the id is not in the map.
		String transportString = (String) map.get(transportId);

		// Create an ActionErrors object to be populated as necessary with
		// validation errors.
		ActionErrors errors = new ActionErrors();
		// validator.validate returns an empty string when the value passes. Otherwise the returned
		// text is appended to "gateway.error.targetURL." to form the message key.
		FormDataValidator validator = new FormDataValidator();

		// The URL syntax check runs only for HTTP 1.1, HTTPS 1.0 and 1.1, FTP and FTPS.
		if (getTransportId().equalsIgnoreCase(HTTP11)
				|| getTransportId().equalsIgnoreCase(HTTPS10)
				|| getTransportId().equalsIgnoreCase(HTTPS11)
				|| getTransportId().equalsIgnoreCase(FTP)
				|| getTransportId().equalsIgnoreCase(FTPS)) {
			String errMsg = validator.validate(this.getTargetURL(),
					"url | verify=" + transportString);
			if (!errMsg.equals("")) {
				errors.add("gateway.error.targetURL", new ActionError(
						"gateway.error.targetURL." + errMsg));
			} else {
				// Normalize the IPv6 host part enclosed in brackets
				IPV6AddressParser ipv6addParser = new IPV6AddressParser();
				String value = getTargetURL();
				String captureIpPart = "";
				// The normalization runs only when the URL passed the check and IPV6AddressParser
				// reports an IPv6 address. setTargetURL is called even when there are no brackets,
				// and then it stores the same value.
				if (value != null && ipv6addParser.isIPV6(value)) {
					if (value.indexOf("[") != -1 && value.indexOf("]") != -1) {
						// This takes the text before the first "]" and then drops everything up to
						// and including the first "[". What remains is the bracketed host, which
						// is then rewritten in normalized form.
						captureIpPart = value.substring(0, value.indexOf("]"))
								.substring(value.indexOf("[") + 1);
						captureIpPart = ipv6addParser
								.getNormalizeFormat(captureIpPart);
						// The URL is rebuilt from the prefix through "[", the normalized host, and
						// everything from the last "]". With one bracket pair, the first and last
						// "]" are the same position.
						value = value.substring(0, value.indexOf("[") + 1)
								+ captureIpPart
								+ value.substring(value.lastIndexOf("]"));
					}
					setTargetURL(value);
				}

			}
		}

		// A second check with the "uri" option runs for the same transports, on the URL already
		// normalized above. Its label lookup gives the same value as transportString.
		if (getTransportId().equalsIgnoreCase(HTTP11)
				|| getTransportId().equalsIgnoreCase(HTTPS10)
				|| getTransportId().equalsIgnoreCase(HTTPS11)
				|| getTransportId().equalsIgnoreCase(FTP)
				|| getTransportId().equalsIgnoreCase(FTPS)) {
			String errMsg = validator.validate(this.getTargetURL(),
					"uri | verify=" + map.get(this.getTransportId()));

			if (!errMsg.equals("")) {
				// Both checks add errors under the same property, so one URL can carry two
				// messages there.
				errors.add("gateway.error.targetURL", new ActionError(
						"gateway.error.targetURL." + errMsg));
			}

		}

		// 1:check gatewayName is not empty
		if (getGatewayName().equals("")) {
			errors.add("gateway.error.gatewayName", new ActionError(
					"gateway.error.gatewayName.empty"));
		}
		// 2:check that gatewaytarget url is not empty For http, https, and ftp
		// it is validated above.
		if (getTargetURL().trim().equals("")) {
			if (getTransportId().equalsIgnoreCase(HTTP11)
					|| getTransportId().equalsIgnoreCase(HTTPS10)
					|| getTransportId().equalsIgnoreCase(HTTPS11)
					|| getTransportId().equalsIgnoreCase(FTP)
					|| getTransportId().equalsIgnoreCase(SMTP)
					|| getTransportId().equalsIgnoreCase(JMS)
					|| getTransportId().equalsIgnoreCase(FILEDIRECTORYGATEWAY)
					|| getTransportId().equalsIgnoreCase(FTPS))
				errors.add("gateway.error.targetURL", new ActionError(
						"gateway.error.targetURL.empty"));
		}
		// 3: check that the JMS JNDI name is not empty
		if (getTransportId().equalsIgnoreCase(JMS)) {
			if (getJndiFactoryName().trim().equals("")) {
				errors.add("gateway.error.jndiFactoryName", new ActionError(
						"gateway.error.targetURL.empty"));
			}
		}
		// An empty ActionErrors means the form passed every check.
		return errors;
	}

	// -----------------------------------------------------------------
	@Override
	public String toString() {
		// Builds the text through the shared ToString helper instead of listing fields by hand.
		return ToString.generate(this);
	}

	/**
	 * @return Returns the attributeList.
	 */
	public java.util.List getAttributeList() {
		return attributeList;
	}

	/**
	 * @param attributeList
	 *            The attributeList to set.
	 */
	public void setAttributeList(java.util.List attributeList) {
		this.attributeList = attributeList;
	}

	/**
	 * @return Returns the providerFlag.
	 */
	public int getProviderFlag() {
		return providerFlag;
	}

	/**
	 * @param providerFlag
	 *            The providerFlag to set.
	 */
	public void setProviderFlag(int providerFlag) {
		this.providerFlag = providerFlag;
	}

	/**
	 * @return Returns the userTransportAttrs.
	 */
	public Vector getUserTransportAttrs() {
		return userTransportAttrs;
	}

	/**
	 * @param userTransportAttrs
	 *            The userTransportAttrs to set.
	 */
	public void setUserTransportAttrs(Vector userTransportAttrs) {
		this.userTransportAttrs = userTransportAttrs;
	}

	/**
	 * @return Returns the selectedTransport.
	 */
	public String getSelectedTransport() {
		return selectedTransport;
	}

	/**
	 * @param selectedTransport
	 *            The selectedTransport to set.
	 */
	public void setSelectedTransport(String selectedTransport) {
		this.selectedTransport = selectedTransport;
	}

	/**
	 * @return Returns the transportTypeName.
	 */
	public String getTransportTypeName() {
		return transportTypeName;
	}

	/**
	 * @param transportTypeName
	 *            The transportTypeName to set.
	 */
	public void setTransportTypeName(String transportTypeName) {
		this.transportTypeName = transportTypeName;
	}

	/**
	 * @return Returns the configurationPoint.
	 */
	public String getConfigurationPoint() {
		return configurationPoint;
	}

	/**
	 * @param configurationPoint
	 *            The configurationPoint to set.
	 */
	public void setConfigurationPoint(String configurationPoint) {
		this.configurationPoint = configurationPoint;
	}

	/**
	 * @return Returns the transportTypeKey.
	 */
	public String getTransportTypeKey() {
		return transportTypeKey;
	}

	/**
	 * @param transportTypeKey
	 *            The transportTypeKey to set.
	 */
	public void setTransportTypeKey(String transportTypeKey) {
		this.transportTypeKey = transportTypeKey;
	}

	/**
	 * @return Returns the transportTypeChangedFlag.
	 */
	public boolean isTransportTypeChangedFlag() {
		return transportTypeChangedFlag;
	}

	/**
	 * @param transportTypeChangedFlag
	 *            The transportTypeChangedFlag to set.
	 */
	public void setTransportTypeChangedFlag(boolean transportTypeChangedFlag) {
		this.transportTypeChangedFlag = transportTypeChangedFlag;
	}

	/**
	 * @return Returns the configPointsVector.
	 */
	public java.util.List getConfigPointsVector() {
		return configPointsVector;
	}

	/**
	 * @param configPointsVector
	 *            The configPointsVector to set.
	 */
	public void setConfigPointsVector(java.util.List configPointsVector) {
		// reset and resetTransportChanged replace this list with a new empty Vector.
		this.configPointsVector = configPointsVector;
	}

	/**
	 * @return Returns the transportAttributes.
	 */
	public HashMap getTransportAttributes() {
		// Both reset methods replace this map with a new empty HashMap instead of clearing it.
		return transportAttributes;
	}

	/**
	 * @param transportAttributes
	 *            The transportAttributes to set.
	 */
	public void setTransportAttributes(HashMap transportAttributes) {
		this.transportAttributes = transportAttributes;
	}

	/**
	 * @return Returns the userAttributeCount.
	 */
	public Integer getUserAttributeCount() {
		return userAttributeCount;
	}

	/**
	 * @param userAttributeCount
	 *            The userAttributeCount to set.
	 */
	public void setUserAttributeCount(Integer userAttributeCount) {
		// Both reset methods set this to 0; before either runs it is null.
		this.userAttributeCount = userAttributeCount;
	}

	/**
	 * Returns proxyId.
	 * 
	 * @return String - proxyId
	 */
	public String getProxyId() {
		return proxyId;
	}

	/**
	 * Returns proxyName.
	 * 
	 * @return String - proxyName
	 */
	public String getProxyName() {
		return proxyName;
	}

	/**
	 * Sets proxyId.
	 * 
	 * @param paramProxyId
	 *            String
	 */
	public void setProxyId(String paramProxyId) {
		this.proxyId = paramProxyId;
	}

	/**
	 * Sets proxyName.
	 * 
	 * @param paramProxyName
	 *            String
	 */
	public void setProxyName(String paramProxyName) {
		this.proxyName = paramProxyName;
	}

	/**
	 * Returns gwyProxyLnkId.
	 * 
	 * @return Integer - gwyProxyLnkId
	 */
	public Integer getGwyProxyLnkId() {
		return gwyProxyLnkId;
	}

	/**
	 * Sets gwyProxyLnkId.
	 * 
	 * @param gwyProxyLnkId
	 *            Integer
	 */
	public void setGwyProxyLnkId(Integer gwyProxyLnkId) {
		this.gwyProxyLnkId = gwyProxyLnkId;
	}

	/**
	 * Returns gwyProxyLnkRowTS.
	 * 
	 * @return Integer - gwyProxyLnkRowTS
	 */
	public Integer getGwyProxyLnkRowTS() {
		return gwyProxyLnkRowTS;
	}

	/**
	 * Sets gwyProxyLnkRowTS.
	 * 
	 * @param gwyProxyLnkRowTS
	 *            Integer
	 */
	public void setGwyProxyLnkRowTS(Integer gwyProxyLnkRowTS) {
		this.gwyProxyLnkRowTS = gwyProxyLnkRowTS;
	}

	/**
	 * Returns jmsPassword.
	 * 
	 * @return String - jmsPassword
	 */
	public String getJmsPassword() {
		return jmsPassword;
	}

	/**
	 * Sets jmsPassword.
	 * 
	 * @param jmsPassword
	 *            String
	 */
	public void setJmsPassword(String jmsPassword) {
		this.jmsPassword = jmsPassword;
	}

	/**
	 * Returns jmsUserName.
	 * 
	 * @return String - jmsUserName
	 */
	public String getJmsUserName() {
		return jmsUserName;
	}

	/**
	 * Sets jmsUserName.
	 * 
	 * @param jmsUserName
	 *            String
	 */
	public void setJmsUserName(String jmsUserName) {
		this.jmsUserName = jmsUserName;
	}

	/**
	 * @return Returns the jmsReplyToQueueName.
	 */
	public String getJmsReplyToQueueName() {
		return jmsReplyToQueueName;
	}

	/**
	 * @param jmsReplyToQueueName
	 *            The jmsReplyToQueueName to set.
	 */
	public void setJmsReplyToQueueName(String jmsReplyToQueueName) {
		this.jmsReplyToQueueName = jmsReplyToQueueName;
	}

	/** server verification **/
	private String enableServerVerification = "false";
	private String hostKeyFile = "";

	public String getEnableServerVerification() {
		return enableServerVerification;
	}

	public void setEnableServerVerification(String enableServerVerification) {
		this.enableServerVerification = enableServerVerification;
	}

	public String getHostKeyFile() {
		return hostKeyFile;
	}

	public void setHostKeyFile(String hostKeyFile) {
		this.hostKeyFile = hostKeyFile;
	}

}
