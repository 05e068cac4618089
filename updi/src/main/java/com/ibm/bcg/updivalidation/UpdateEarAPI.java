/*
 * Opens a secured SOAP admin connection to a server and checks that the given port reaches an
 * accepted process, recording failure in exitCode. The constructor stores host and port and loads
 * log4j settings from the updivalidation directory beside the working directory. init then calls
 * createAdminClient, which picks the client property files, connects, reads the cell name through
 * the config service and checks the connected process name. Any failure on that path is logged
 * with its top stack frame and sets exitCode to -1; on success the client stays in adminClient and
 * the service in configService.
 */
package com.ibm.bcg.updivalidation;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.ObjectNameHelper;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;
import com.ibm.websphere.management.exception.ConnectorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Class UpdateEarAPI.
 * 
 */
public class UpdateEarAPI {

	public static final String copyright = "Licensed Materials - Property of IBM , "
			+ "5724-L68, 5724-L69. (C) Copyright IBM Corp. 2009 - All Rights Reserved. US "
			+ "Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp.";

	private String host = "localhost";
	private String port = "";
	private AdminClient adminClient = null;
	/**
	 * Static and shared by all instances; only createSession assigns it, and createAdminClient
	 * passes it to the cell query.
	 */
	static Session session = null;
	ConfigService configService = null;
	static boolean NotNodeAgent = false;

	private ObjectName svrMBean = null;
	/**
	 * Instance field: 0 until init fails, then -1.
	 */
	public int exitCode = 0;

	/**
	 * initializeLogger reads <parent>/updivalidation/log4j.properties from this parent of the
	 * working directory.
	 */
	private File hubInstalledLocationPath = new File(System.getProperty("user.dir"))
	.getParentFile();
	
	// Logger initialization.
	static final String LOG_PROPERTIES_FILE = "log4j.properties";
	private static final Logger logger = Logger.getLogger(UpdateEarAPI.class.getName());

	public UpdateEarAPI(String host, String port){
		this.host = host;
		this.port = port;
		initializeLogger();
	}
	
	/*
	 * Initialize the logger.
	 */
	private void initializeLogger(){
		Properties logProperties = new Properties();
		// Declared outside the try so finally can close it; it stays null if opening fails, which
		// skips the close.
		FileInputStream logStream = null;
		try{
			logStream = new FileInputStream(hubInstalledLocationPath.toString()+File.separator + "updivalidation" + File.separator + LOG_PROPERTIES_FILE);
			logProperties.load(logStream);
			PropertyConfigurator.configure(logProperties);
			logger.info("Logging initialized.");
			logger.info("Log4jProperties: "+hubInstalledLocationPath.toString()+File.separator + "updivalidation" + File.separator + LOG_PROPERTIES_FILE);
		} catch (IOException e){
			// A missing or unreadable file is only logged; log4j keeps its earlier configuration
			// and construction continues.
			logger.info(getExceptionMessage(e));
		} finally {
			if (logStream != null) {
				try {
					logStream.close();
				} catch (IOException e) {
					logger.info(getExceptionMessage(e));
				}
			}
		}
	}
	
	/*
	 * Returns the custom message with date, thread and exception details.
	 */
	private String getExceptionMessage(Exception err){
		// Built from the top stack frame, the one where the exception was created, e.g. "<date>
		// main com.x.Foo.bar() at line: 42: refused".
		StackTraceElement[] elements = err.getStackTrace();
		String className = elements[0].getClassName();
		String methodName = elements[0].getMethodName();
		int lineNumber = elements[0].getLineNumber();
		String errMsg = new Date() + " " + Thread.currentThread().getName()+ " " +
						className + "."+ methodName + "() at line: " + lineNumber +
						": " + err.getMessage();
		return errMsg;
	}

	public void init(String installroot, String profilename) {
		try {
				logger.info("Install root: " + installroot);
				logger.info("Profile name: " + profilename);
				// Any Exception from connecting or from the port check ends here, is logged and
				// sets exitCode to -1.
				createAdminClient(installroot, profilename);
		} catch (Exception e) {
			logger.info(getExceptionMessage(e));
			exitCode = -1;
		}
	}

	private static Session createSession() {
		// The new session also replaces the shared static one, so every instance sees it.
		session = new Session(System.getProperty("user.name") + System.currentTimeMillis(), true);
		return session;
	}

	private void createAdminClient(String installroot, String profilename)
			throws Exception {
		Properties connectProps = new Properties();
		// Host and port are trimmed, so input such as " 1234 " still yields a usable connector
		// address.
		connectProps.put(AdminClient.CONNECTOR_HOST, host.trim());
		connectProps.put(AdminClient.CONNECTOR_PORT, port.trim());
		connectProps.put(AdminClient.CONNECTOR_TYPE, AdminClient.CONNECTOR_TYPE_SOAP);
		logger.info("connectProps: "+connectProps.toString());
		File soapclientprops = new File(installroot + File.separator
				+ "wasND" + File.separator + "Profiles" + File.separator
				+ profilename + File.separator + "properties" + File.separator
				+ "soap.client.props");
		logger.info("before if, soapclientprops: "+connectProps.toString());
		connectProps.setProperty(AdminClient.CONNECTOR_SECURITY_ENABLED, "true");
		// Uses the profile's property files when
		// <installroot>/wasND/Profiles/<profile>/properties/soap.client.props exists, else
		// <installroot>/properties; the two system properties set in each branch are JVM-wide.
		if (soapclientprops.exists()) {
			logger.info("inside if, soapclientprops: "+connectProps.toString());
			logger.info("path 1 file:" + installroot + File.separator
					+ "wasND" + File.separator + "Profiles" + File.separator
					+ profilename + File.separator + "properties"
					+ File.separator + "soap.client.props");
			logger.info("path 2 file:" + installroot + File.separator
					+ "wasND" + File.separator + "Profiles" + File.separator
					+ profilename + File.separator + "properties"
					+ File.separator + "ssl.client.props");
			logger.info("path 3 file:" + installroot + File.separator
					+ "wasND" + File.separator + "Profiles" + File.separator
					+ profilename + File.separator + "properties"
					+ File.separator + "wsjaas_client.conf");
			connectProps.setProperty(AdminClient.CONNECTOR_SOAP_CONFIG, "file:"
					+ installroot + File.separator + "wasND" + File.separator
					+ "Profiles" + File.separator + profilename + File.separator
					+ "properties" + File.separator + "soap.client.props");
			System.setProperty("com.ibm.SSL.ConfigURL", "file:"
					+ installroot + File.separator + "wasND" + File.separator
					+ "Profiles" + File.separator + profilename + File.separator
					+ "properties" + File.separator + "ssl.client.props");
			System.setProperty("java.security.auth.login.config", "file:"
					+ installroot + File.separator + "wasND" + File.separator
					+ "Profiles" + File.separator + profilename + File.separator
					+ "properties" + File.separator + "wsjaas_client.conf");
		} else {
			logger.info("inside else, soapclientprops: "+connectProps.toString());
			logger.info("path file:" + installroot + File.separator
					+ "properties" + File.separator + "soap.client.props");
			logger.info("path file:" + installroot + File.separator
					+ "properties" + File.separator + "ssl.client.props");
			logger.info("path file:" + installroot + File.separator
					+ "properties" + File.separator + "wsjaas_client.conf");		
			connectProps.setProperty(AdminClient.CONNECTOR_SOAP_CONFIG, "file:"
					+ installroot + File.separator + "properties"
					+ File.separator + "soap.client.props");
			System.setProperty("com.ibm.SSL.ConfigURL", "file:"
					+ installroot + File.separator + "properties"
					+ File.separator + "ssl.client.props");
			System.setProperty("java.security.auth.login.config", "file:"
					+ installroot + File.separator + "properties"
					+ File.separator + "wsjaas_client.conf");
		}
		logger.info("AdminClient.CONNECTOR_SOAP_CONFIG: "+connectProps.getProperty(AdminClient.CONNECTOR_SOAP_CONFIG));
		logger.info("com.ibm.SSL.ConfigURL: "+System.getProperty("com.ibm.SSL.ConfigURL"));
		logger.info("com.ibm.SSL.ConfigURL: "+System.getProperty("com.ibm.SSL.ConfigURL"));
		logger.info("SOAP port number used is " + port.trim() + " and hostname is "+host.trim());

		try {
			adminClient = AdminClientFactory.createAdminClient(connectProps);
			configService = new ConfigServiceProxy(adminClient);
			// Queries all Cell config objects and takes the first match; its display name is only
			// logged.
			ObjectName cell = ConfigServiceHelper.createObjectName(null,"Cell", null);
			ObjectName[] matches = configService.queryConfigObjects(session, null, cell,null);

			cell = matches[0];
			String cellName = ConfigServiceHelper.getDisplayName(cell);
			logger.info("cellname is: "+cellName);
			svrMBean = adminClient.getServerMBean();
			logger.info("Connected to Server: \""+ObjectNameHelper.getProcessName(svrMBean)+"\" on Node \""+ObjectNameHelper.getNodeName(svrMBean)+"\"");
			// Accepts a process named server1 in any case, or one whose name contains dmgr
			// (case-sensitive); e.g. nodeagent is rejected with a ConnectorException naming the
			// port.
			if (!("server1".equalsIgnoreCase(ObjectNameHelper.getProcessName(svrMBean)) || ObjectNameHelper.getProcessName(svrMBean).contains("dmgr"))){
				logger.info("server is: "+ObjectNameHelper.getProcessName(svrMBean)+"; SOAP port is incorrect, Please update the correct SOAP port from console");
				throw new ConnectorException("The SOAP port mentioned (" + port.trim()
						+ ") is invalid. Please update the correct SOAP port from console");
			}
			

		} catch (ConnectorException e) {
			// Only ConnectorException is caught and logged here; other exceptions pass to init,
			// which logs them as well.
			logger.info(getExceptionMessage(e));
			throw e;
		}
	}
}
