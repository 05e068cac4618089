package com.ibm.bcg.ftpserver.mgmt.command;

import com.ibm.bcg.ftpserver.common.db.FTPManagementServerInitProperties;
import com.ibm.bcg.ftpserver.mgmt.DatabasePropertiesUtil;
import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerRequest;
import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.ftpserver.ConfigurableFtpServerContext;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.config.PropertiesConfiguration;
import org.apache.ftpserver.ftplet.Configuration;
import org.apache.ftpserver.ftplet.FtpException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>START</code> This class is an implementation of FTPManagementCommand. This command will start the FTPServer,
 * if it is not already started. The properties configuration file will be read as a Properties object,
 * PropertiesConfiguration will be loaded with the above properties, FtpServerContext will be created with the loaded
 * properties, the Configuration and Context object will be set on the response in case some administrator command needs
 * the Configuration or Context object and finally the server object will be started. The ftpd.properties will have to
 * have the properties needed for FTPServer configuration. The response of the execute method will be one of the
 * following values. 0 - Successful, 1 - already running.
 * 
 */
public class START extends AbstractFTPManagementCommand {

	public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69."
			+ " (C) Copyright Acme Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	private static final Logger log = LoggerFactory.getLogger(START.class.getName());
	private static final String SERVER_ALREADY_RUNNING = "1";

	/**
	 * This method will start the server, if it is not already started. The properties configuration file will be read
	 * as a Properties object, PropertiesConfiguration will be loaded with the above properties,
	 * FtpServerContext will be created with the loaded properties, the Configuration and Context object will be set
	 * on the response in case some administrator command needs the Configuration or Context object and finally the
	 * server object will be started. The ftpd.properties will have to have the properties needed for FTPServer
	 * configuration.
	 */
	public void execute(FTPManagementServerRequest request, FTPManagementServerResponse response) throws FtpException {
		FtpServer ftpServer = request.getFtpServer();

		// A server that exists but is stopped is not restarted. A new configuration, context and
		// server are always built below.
		if (null != ftpServer) {
			log.debug("Server Object is already set...");
			if (!ftpServer.isStopped()) {
				log.debug("Server is already started...");
				response.setResponse(SERVER_ALREADY_RUNNING);
				return;
			}
		}
		else {
			log.debug("Ftp Server is null on the request. Need to start the ftp server.");
		}

		Properties props = null;
		DatabasePropertiesUtil dbPropertiesUtil = null;
		FileInputStream fis = null;
		ConfigurableFtpServerContext context = null;
		// Cleared so the stopped instance is not used past this point.
		ftpServer = null;
		Configuration config = null;

		log.debug("In execute of START");

		try {
			dbPropertiesUtil = DatabasePropertiesUtil.getInstance();

			// Database failures are only logged, and startup goes on with whatever ftpd.properties
			// holds on disk. If the old file was already deleted before the failure, the read
			// below fails and startup aborts.
			try {
				if (dbPropertiesUtil != null) {
					// props stays null when no DatabasePropertiesUtil instance is returned, which
					// leads to the exception below.
					props = dbPropertiesUtil.getFTPProperties();
				}
				if (props == null) {
					throw new FtpException("Unable to get properties from the database");
				}
				storeInFileSystem(props);
			}
			catch (FtpException ex) {
				log.error("Unable to load properties", ex);
			}

			// The file is read back in every case, so the server is always configured from disk,
			// whether or not the database copy was stored.
			String propertiesFilePath = FTPManagementServerInitProperties.getInstance().getProperty(
					FTPManagementServerInitProperties.PREFIX + "ftpd.properties");

			fis = new FileInputStream(propertiesFilePath);
			props = new Properties();
			props.load(fis);

			config = new PropertiesConfiguration(props);
			context = new ConfigurableFtpServerContext(config);

			ftpServer = new FtpServer(context);
			// These attributes are set before start(), so they are already on the response even
			// when start() throws.
			response.setAttribute("config", config);
			response.setAttribute("context", context);
			response.setAttribute("ftpServer", ftpServer);
			ftpServer.start();
			response.setResponse("0");
			log.debug("FTP Server started successfully");
		}
		catch (Exception ex) {
			log.error("Unable to start FTP Server. " + ex.getMessage(), ex);
			// Any failure, including a missing properties file, is wrapped here, and the response
			// is never set to "0".
			throw new FtpException(ex);
		}
		finally {
			// Errors while closing the input stream are ignored so they cannot hide the outcome of
			// the start.
			try {
				if (fis != null) {
					fis.close();
				}
			}
			catch (Exception ex) {

			}
		}
	}

	/**
	 * Writes the given properties to the ftpd.properties file, replacing any existing file.
	 * 
	 * @param properties
	 * @throws FtpException
	 */
	private void storeInFileSystem(Properties properties) throws FtpException {

		String propertiesFilePath = FTPManagementServerInitProperties.getInstance().getProperty(
				FTPManagementServerInitProperties.PREFIX + "ftpd.properties");

		File f = new File(propertiesFilePath);
		log.debug("File f = " + f.getAbsolutePath());

		FileOutputStream fos = null;

		try {
			boolean deleted = false;

			// The old file is deleted before writing. A failure between delete and write leaves no
			// file at all.
			if (f.exists()) {
				deleted = f.delete();

				if (!deleted) {
					throw new FtpException("Unable to delete the existing file " + f.getName());
				}
			}

			// With null properties this method only deletes the file.
			if (properties != null) {
				// createNewFile returns false if the file exists again after the delete. Then
				// nothing is written and no error is raised.
				if (f.createNewFile()) {
					fos = new FileOutputStream(f);
					// A null comment means Properties.store writes only its date comment line
					// before the entries.
					properties.store(fos, null);
					log.debug("Updated properties file.");
				}
			}
		}
		catch (Exception ex) {
			log.error("Properties file cannot be written." + ex.getMessage(), ex);
			throw new FtpException("Unable to get properties from file:", ex);
		}
		finally {
			try {
				if (fos != null) {
					fos.close();
				}
			}
			catch (IOException ex) {
				log.error("Unable to close properties file", ex);
			}

		}
	}
}
