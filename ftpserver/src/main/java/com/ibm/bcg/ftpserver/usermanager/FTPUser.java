package com.ibm.bcg.ftpserver.usermanager;

import com.ibm.misc.BASE64Decoder;
import com.ibm.misc.BASE64Encoder;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.AuthorizationRequest;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.usermanager.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.ConcurrentLoginRequest;
import org.apache.ftpserver.usermanager.TransferRatePermission;
import org.apache.ftpserver.usermanager.TransferRateRequest;
import org.apache.ftpserver.usermanager.WritePermission;
import org.apache.ftpserver.usermanager.WriteRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FTPUser implements User, Serializable {

	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. " +
		"(C) Copyright Example Corp. 2008 - All Rights Reserved." +
		" US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final long serialVersionUID = 3418154593965321527L;

	private static final Logger log = LoggerFactory.getLogger(FTPUser.class.getName());

	private String name = null;     // name of the user

	private String password = null; // password

	private int maxIdleTime = 0;    // maximum idle time

	private String homeDirectory = null; // User's home directory

	private boolean enabled = true;

	private Authority[] authorities = new Authority[0];

	private boolean userCanCreateDir = false;
	private boolean userWritePer = false;
	
	private int userMaxDnld = -1;
	
	private int userMaxUpld = -1;
	
	private int userMaxLogin = -1;
	
	private int userMaxLoginSameIP = -1;

	public int getUserMaxDnld() {
		TransferRateRequest transferRateRequest = new TransferRateRequest();
        transferRateRequest = (TransferRateRequest)authorize(transferRateRequest);
        if (transferRateRequest !=null) {
        	userMaxDnld = transferRateRequest.getMaxDownloadRate();
        } else if (authorities.length > 0) {
        	userMaxDnld = 0;
        }
		return userMaxDnld;
	}

	public int getUserMaxLogin() {
		ConcurrentLoginRequest concurrentLoginRequest = new ConcurrentLoginRequest(0, 0);
		concurrentLoginRequest = (ConcurrentLoginRequest)authorize(concurrentLoginRequest);
		if (concurrentLoginRequest != null) {
			userMaxLogin = concurrentLoginRequest.getMaxConcurrentLogins();
		} else if (authorities.length > 0) {
			userMaxLogin = 0;
		}
		return userMaxLogin;
	}

	public int getUserMaxLoginSameIP() {
		ConcurrentLoginRequest concurrentLoginRequest = new ConcurrentLoginRequest(0, 0);
		concurrentLoginRequest = (ConcurrentLoginRequest)authorize(concurrentLoginRequest);
		if (concurrentLoginRequest != null) {
			userMaxLoginSameIP = concurrentLoginRequest.getMaxConcurrentLoginsPerIP();
		} else if (authorities.length > 0) {
			userMaxLoginSameIP = 0;
		}
		return userMaxLoginSameIP;
	}

	public int getUserMaxUpld() {
		TransferRateRequest transferRateRequest = new TransferRateRequest();
		transferRateRequest = (TransferRateRequest)authorize(transferRateRequest);
		if (transferRateRequest != null) {
			userMaxUpld = transferRateRequest.getMaxUploadRate();
		} else if (authorities.length > 0) {
			userMaxUpld = 0;
		}
		return userMaxUpld;
	}

	public boolean isUserWritePer() {
		this.getHomeDirectory();
		WriteRequest writeRequest = new WriteRequest();
        writeRequest = (WriteRequest)authorize(writeRequest);
        if (writeRequest != null) {
        	userWritePer = true;
        }
		return userWritePer;
	}

	/**
	 * @param userCanCreateDir the userCanCreateDir to set
	 */
	public void setUserCanCreateDir(boolean userCanCreateDir) {
		this.userCanCreateDir = userCanCreateDir;
	}

	/**
	 * @return the userCanCreateDir
	 */
	public boolean getUserCanCreateDir() {
		return userCanCreateDir;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( "Name = "+this.getName() +"\n");
		buf.append( "Pwd = "+(this.getPassword() != null ? "****" : null) +"\n");
		buf.append( "HomeDir = "+this.getHomeDirectory() +"\n");
		buf.append( "Write Permission = "+this.isUserWritePer()+"\n");
		buf.append( "Max Login = "+ this.getUserMaxLogin() +"\n");
		buf.append( "Login from Same IP = "+ this.getUserMaxLoginSameIP() +"\n");
		buf.append("Max Idle Time = "+ this.getMaxIdleTime() +"\n");
		buf.append("Max Upload = "+ this.getUserMaxUpld() +"\n");
		buf.append("Max Download = "+ this.getUserMaxDnld() +"\n");
		buf.append("Can Create Dir = " + this.getUserCanCreateDir() +"\n");
		return buf.toString();


	}
	/**
	 * User constructor
	 */
	public FTPUser() {
	}

	/**
	 * Set the maximum download rate for the user
	 * 
	 * @param userMaxDnld
	 *            maximum download rate
	 */
	public void setUserMaxDnld(int userMaxDnld) {
		this.userMaxDnld = userMaxDnld;
	}

	/**
	 * Set the maximum number of concurrent logins for the user
	 * 
	 * @param userMaxLogin
	 *            max number of login connections for the user
	 */
	public void setUserMaxLogin(int userMaxLogin) {
		this.userMaxLogin = userMaxLogin;
	}

	/**
	 * Set the maximum number of concurrent logins with the same IP for the user
	 * 
	 * @param userMaxLoginSameIP
	 *            max number of login connections with the same IP for the user
	 */
	public void setUserMaxLoginSameIP(int userMaxLoginSameIP) {
		this.userMaxLoginSameIP = userMaxLoginSameIP;
	}

	/**
	 * Set the maximum upload rate for the user
	 * 
	 * @param userMaxUpld
	 *            maximum upload rate for the user
	 */
	public void setUserMaxUpld(int userMaxUpld) {
		this.userMaxUpld = userMaxUpld;
	}

	/**
	 * Set the user's write permission
	 * 
	 * @param userWritePer
	 *            user's write permission
	 */
	public void setUserWritePer(boolean userWritePer) {
		this.userWritePer = userWritePer;
	}

	/**
	 * Get the user name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set user name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get the user password.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Set user password.
	 */
	public void setPassword(String pass) {
		password = pass;
	}

	/**
	 * Get all user authorities.
	 */
	public Authority[] getAuthorities() {
		return authorities;
	}

	/**
	 * Set user authorities.
	 */
	public void setAuthorities(Authority[] authorities) {
		this.authorities = authorities;
	}

	/**
	 * Get the maximum idle time.
	 */
	public int getMaxIdleTime() {
		return maxIdleTime;
	}

	/**
	 * Set the maximum idle time.
	 */
	public void setMaxIdleTime(int idleSec) {
		maxIdleTime = idleSec;
		if (maxIdleTime < 0) {
			maxIdleTime = 0;
		}
	}

	/**
	 * Is this user enabled?
	 */
	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * Set the enable value.
	 */
	public void setEnabled(boolean enb) {
		enabled = enb;
	}

	/**
	 * Get the user home directory.
	 */
	public String getHomeDirectory() {
		return homeDirectory;
	}

	/**
	 * Set user home directory.
	 */
	public void setHomeDirectory(String home) {
		homeDirectory = home;
	}

	/**
	 * Authorize the request.
	 */
	public AuthorizationRequest authorize(AuthorizationRequest request) {

		// check for no authorities at all
		Authority[] authorities = getAuthorities();
		boolean someoneCouldAuthorize = false;

		// for each authority.
		for (int i = 0; i < authorities.length; i++) {
			Authority authority = authorities[i];

			// check if we can do the authorization
			if (authority.canAuthorize(request)) {
				someoneCouldAuthorize = true;

				// authorize
				request = authority.authorize(request);

				// authorization failure
				if (request == null) {
					return null;
				}
			}
		}

		// authorization failure
		if (someoneCouldAuthorize == false) {
			return null;
		} else {
			return request;
		}
	}

	/**
	 * Get the authorities for a particular class
	 */
	public Authority[] getAuthorities(Class clazz) {
		List selected = new ArrayList();
		for (int i = 0; i < authorities.length; i++) {
			if (authorities[i].getClass().equals(clazz)) {
				selected.add(authorities[i]);
			}
		}

		return (Authority[]) selected.toArray(new Authority[0]);
	}

	public void createAuthorities() {
		ArrayList authorities = new ArrayList();
		if (userWritePer) {
			authorities.add(new WritePermission());
		}
		authorities.add(new TransferRatePermission(userMaxUpld, userMaxDnld));
		authorities.add(new ConcurrentLoginPermission(userMaxLogin, userMaxLoginSameIP));
		Authority[] authoritiesArr = (Authority[])authorities.toArray(new Authority[0]);
		setAuthorities(authoritiesArr);
	}
	
	public void decodePassword(){
		String sourceMethod = "decodePassword";
		BASE64Decoder decoder = new  BASE64Decoder(); 

		try {
			byte[] decoded = decoder.decodeBuffer(password);
			password = new String(decoded);
			log.debug("Decoded password from XML.");
		} catch (IOException e) {
			log.error(sourceMethod, "Unable to decode the password obtianed from XML.", e);
			e.printStackTrace();
		}
	}
	
	public void encodePassword(byte[] rawContent) {
		BASE64Encoder encoder = new BASE64Encoder(); 
		password = encoder.encode(rawContent);
	}	

}
