/*
 * Authenticates Apache FtpServer logins and looks up users from a database, falling back to a
 * serialized users file when the database cannot be used. configure opens one connection and keeps
 * it, then buildUserCache loads every user row into a static map keyed by login name and writes
 * those users back to the file. authenticate and getUserByName check that map first, query the
 * database on a miss, and read the file when the query fails. Passwords are checked by Triple DES
 * encrypting and Base64 encoding the typed password, then comparing the result with the stored
 * value.
 */
package com.ibm.bcg.ftpserver.usermanager;

import com.ibm.bcg.ftpserver.common.db.CallableStatementWrapper;
import com.ibm.bcg.ftpserver.common.db.DBManager;
import com.ibm.bcg.ftpserver.common.db.FtpDbProperties;
import com.ibm.bcg.ftpserver.common.db.TripleDES;
import com.ibm.misc.BASE64Encoder;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.usermanager.AbstractUserManager;
import org.apache.ftpserver.usermanager.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.TransferRatePermission;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.WritePermission;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A user manager to interact with the user data store.
 */
public class FTPServerUserManager extends AbstractUserManager {

    public final static String copyright = "Licensed Materials - Property of Acme Systems , 5724-L68, 5724-L69."
            + " (C) Copyright Acme Systems 2008 - All Rights Reserved."
            + " US Government Users Restricted Rights - Use, duplication or disclosure"
            + " restricted by GSA ADP Schedule Contract with Acme Systems.";
    
    private final static Logger log = LoggerFactory.getLogger(FTPServerUserManager.class.getName());

    private String isAdminStmt;

    private String authenticateStmt;
    
    /**
     * Opened once in configure and reused by every later query; it stays null when that open
     * fails, and each query method then raises SQLException, which sends the caller to the
     * serialized file.
     */
    private Connection cachedConnection;
    
    /*
     * Sizing for the cached user information.
     */
    private static final int INITIAL_CAPACITY = 50;
    /**
     * Each user gets at most three authorities: an optional write permission, a transfer rate
     * limit and a concurrent login limit.
     */
    private static final int INITIAL_AUTH_CAPACITY = 3;
    /**
     * Growth step for the Vector of loaded users, so 50 slots become 55 once the 51st user is
     * added.
     */
    private static final int INCREMENT_BY_NUMBER = 5;
    /**
     * Static, so every instance of the manager shares it. Values can be null: authenticate stores
     * whatever authenticateFromDB returns on a cache miss. The map is synchronized per call only,
     * so a containsKey followed by get is not atomic.
     */
    private static Map userCache = Collections.synchronizedMap(new HashMap(INITIAL_CAPACITY));
    

    /*
     * configure the FTPServerUserManager instance by building the user cache.
     */
    
    public void configure() {
    	log.debug("FTPServerUserManager configure entry ..");
    	try{
    		// Keeps going when this fails, so buildUserCache still runs and loads users from the
    		// serialized file.
    		this.cachedConnection = DBManager.getInstance().getConnection();
    	}catch (Exception ex){
    		log.error("Unable to get connection for DB." + ex.getMessage(),ex);
    	}
    	try{
    		buildUserCache();
    	}catch (FtpException fx){
    		log.error("Unable to build the user cache." + fx.getMessage(),fx);
    	}
    }

    /*
     * Build the cache of user objects from the database, falling back to the
     * serialized users file when the database cannot be used.
     */
    public void buildUserCache() throws FtpException {

    	log.debug("FTPServerUserManager buildUserCache entry ..");
    	CallableStatementWrapper st = null;
     	ResultSet rs = null;
     	// Collects the users read from the database so they can be written to the serialized file
     	// after the loop.
     	Vector configuredUsers = new Vector<FTPUser>(INITIAL_CAPACITY,INCREMENT_BY_NUMBER);
        try {
        	// Throwing SQLException here, rather than returning, routes a missing connection into
        	// the same file fallback used when a query fails.
        	if(cachedConnection == null){
        		throw new SQLException("Cached Connection is null. DB Might be down");
        	}
        	st = DBManager.getInstance().getStatement("CF_FTP_USERS_AH1",
                    1,
                    0,
                    1,
                    this.cachedConnection);
            // Binds SQL NULL as the first argument where getUserByNameFromDB binds a login id, so
            // the loop below processes every row the call returns.
            st.setNull(1, java.sql.Types.VARCHAR);
            st.execute();
            rs = st.getResultSet();
            if(rs!= null){
            	while (rs.next()) { // process results one row at a time
            		FTPUser ftpUser = new FTPUser();
            		ArrayList authorities = new ArrayList<Authority>(INITIAL_AUTH_CAPACITY); 
            		String userId = rs.getString("USERNAME");
            		ftpUser.setName(userId);
            		String userPswd = rs.getString("PASSWORD");
            		/*
            		 * The hex to byte conversion is needed since the hex encoded password is saved in DB.
            		 */
            		ftpUser.encodePassword(hexToByteArray(userPswd));
            		// The password column holds hex text, decoded by hexToByteArray before
            		// FTPUser.encodePassword receives it; for example "0AFF" becomes the bytes 10
            		// and -1.
            		String userHome = rs.getString("HOMEDIRECTORY");
            		String userRoot = FtpDbProperties.getInstance().
            		            getProperty("bcg.ftp.config.rootdirectory");

            		// build the user home directory path
            		userHome = userRoot + File.separator + userHome;
            		// Joins the configured root directory and the stored home with File.separator,
            		// so with root "/ftp" and home "alice" on Unix the result is "/ftp/alice".
            		// getUserByNameFromDB joins them with "/" instead.
            		ftpUser.setHomeDirectory(userHome);
            		int userEnableFlag = rs.getInt("ENABLEFLAG");
            		if(userEnableFlag == 1){
            			ftpUser.setEnabled(true);
            		}else{
            			ftpUser.setEnabled(false);
            		}
            		int userWritePermission = rs.getInt("WRITEPERMISSION");
            		if(userWritePermission  == 1){
            				authorities.add(new WritePermission());
            		}
            		String userIdleTime = rs.getString("IDLETIME");
            		// A null or non-numeric IDLETIME throws NumberFormatException. That exception
            		// reaches the generic catch below, which skips the file fallback and the XML
            		// write, while users already put into the map stay there.
            		ftpUser.setMaxIdleTime(Integer.parseInt(userIdleTime));
            		int userUpld = rs.getInt("UPLOADRATE");
            		int userDnld = rs.getInt("DOWNLOADRATE");
            		// Added for every user, as is the concurrent login limit, so the array ends up
            		// holding either two or three authorities.
            		authorities.add(new TransferRatePermission(userUpld,userDnld));
            		int userMaxLogin = rs.getInt("MAXLOGINNUMBER");
            		int userMaxLoginSameIP = rs.getInt("MAXLOGINPERIP");
            		authorities.add(new ConcurrentLoginPermission(userMaxLogin, userMaxLoginSameIP));
            		int userModDir = rs.getInt("MODIFYDIR");
            		if(userModDir == 1){
            			ftpUser.setUserCanCreateDir(true);
            		}else{
            			ftpUser.setUserCanCreateDir(false);
            		}
            		Authority[] authoritiesArr = 
            			(Authority[]) authorities.toArray(new Authority[0]);
            		ftpUser.setAuthorities(authoritiesArr);
            		configuredUsers.add(ftpUser);
            		// Loading a name the map already holds replaces the earlier user object.
            		userCache.put(userId,ftpUser);
            	}
            }
            // The file is rewritten only when at least one row was read, so an empty result leaves
            // the previous file in place.
            if(configuredUsers != null && configuredUsers.size() > 0){
            	log.debug("Passing list of configured users to XML Utility for serialization.");
            	FTPUserXMLUtil.writeToXML(configuredUsers);
            }
        } catch (SQLException sx) {
            log.error("Got SQLException in buildUserCache." + sx.getMessage(),sx);
            /*
             * Log the initial exception and try getting the cached users from the FTP Users file.
             * In case of exception in getting the cached users the cache stays empty.
             */
            try{
            	// The file fallback runs only for SQLException, including the one thrown above
            	// when the connection is null.
            	configuredUsers = FTPUserXMLUtil.getAllUsers();
            	FTPUser user;
            	for (Iterator it = configuredUsers.iterator(); it.hasNext();) {
            		user = (FTPUser) it.next();
            		// Get only non null user
            		if(user != null){
            			// Null entries in the file are skipped, so the map never gets a null value
            			// from this path.
            			String userId = user.getName();
            			userCache.put(userId,user);
            		}
            	}
            	log.debug("User Cache is built. size = " + userCache.size());
            }catch(FtpException fx){
            	log.error("Unable to get all users from the serialized file" + fx.getMessage(),fx);
            }catch(Exception ex){
            	log.error("Unable to get all users from the serialized file" + ex.getMessage(),ex);
            }
        }catch (Exception ex){
        	// Other failures are only logged, with no file fallback, and the map keeps whatever
        	// rows were added before the failure.
        	log.error("Exception in building the user cache." + ex.getMessage(),ex);
        } finally {
            // The result set and the statement are closed in separate try blocks, so a failure
            // closing one still lets the other close. The shared connection is not closed here.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                log.error("Exception in closing the resultset." + e.getMessage(),e);
            }
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException e) {
                log.error("Exception in closing the statement." + e.getMessage(),e);
            }
        }
    }

    /**
     * Authenticate a user.
     */
    public User authenticate(Authentication authentication) throws AuthenticationFailedException {
    	/*
    	 * Retrieves the authentication info from the user cache.
    	 */
		String user = null;
		String password = null;
		FTPUser ftpUser = null;
		
		// Only username and password logins are handled; any other Authentication type fails at
		// once.
		if (authentication  instanceof UsernamePasswordAuthentication) {
			UsernamePasswordAuthentication upauth = (UsernamePasswordAuthentication) authentication;
			user = upauth.getUsername();
			password = upauth.getPassword();
			if (user == null) {
				throw new AuthenticationFailedException(
						"Authentication failed. Authentication instance does not have user.");
			}

			// A missing password is treated as empty, so it is still encrypted and compared rather
			// than causing a null failure in TripleDES.encrypt.
			if (password == null) {
				password = "";
			}
			/*
			 * Search for the cached user.
			 * Never going to the DB for authentication except in 
			 * scenarios when the cached user was not found.
			 */
			if(userCache.containsKey(user)){
				try{
					// A key that is present with a null value comes from an earlier cache miss
					// that stored null. Such a login returns null here without querying the
					// database again.
					FTPUser cachedUser = (FTPUser)userCache.get(user);
					/*
					 * getName will throw NPE if the user had entered a non-existent userid
					 * in the FTP client.
					 */
					if(null == cachedUser){
						log.debug(" Found a cached user but is set to null.");
					}else{
						log.debug(" Found a cached user " + cachedUser.getName());
						/*
						 * Encrypt the supplied password and compare it with the saved one.
						 */
						String encryptedPwdInDB = cachedUser.getPassword();
						BASE64Encoder encoder = new BASE64Encoder();              
						// Same encrypt-and-encode comparison as authenticateUsrPwd. A mismatch
						// leaves ftpUser null and returns null instead of throwing.
						String encryptedPwdFromUser = encoder.encode(TripleDES.encrypt(password));
						if(encryptedPwdFromUser.equals(encryptedPwdInDB)){
							ftpUser = cachedUser;
						}
					}
				}catch(NullPointerException npe){
		    		// Catches a NullPointerException raised anywhere in the block above, including
		    		// from the encryption or comparison, and turns it into a failed login.
		    		ftpUser = null;
		    		log.debug("The cached user is set to null.");
				}
			}else{
				try{
					log.debug("Cache miss..checking db");
					/*
					 * This MUST be the first time the user is trying to login (or) cache miss.
					 * Connect to the DB and try retrieving the user object.
					 */
					ftpUser = authenticateFromDB(user,password);
					log.debug("done checking db");
					// Stores the result even when it is null, so later calls with the same name
					// take the cache branch above.
					userCache.put(user,ftpUser);
				}catch (SQLException e){
					log.error("Unable to authenticate from database. " + 
							"Attempting to authenticate from serialized file."+e.getMessage(),e);
					// Called inside this catch block, so an AuthenticationFailedException from a
					// wrong password in the file propagates out of authenticate. The file-based
					// user is not cached.
					ftpUser = authenticateFromXML(user,password);
				}catch(AuthenticationFailedException aex){
					// Wrong password or unknown user in the database returns null without trying
					// the file and without caching anything.
					log.error("Unable to authenticate from database." + aex.getMessage(),aex);
					/*
					 * The database rejected the credentials; the serialized file is not consulted.
					 */
					ftpUser = null;
				}
				catch (Exception ex){
					log.error("Unknown exception " + ex.getMessage(),ex);
					// Other exceptions are rethrown as authentication failures; the original cause
					// is only logged.
					throw new AuthenticationFailedException("Authentication failed..unknown exception resulted");
				}
			}
		} else {
			throw new AuthenticationFailedException(
					"Wrong Authentication instance.");
		}
		if(ftpUser != null){
			log.debug("Ftp user name = " + ftpUser.getName());
		}else{
			log.debug("Ftp user is null");
		}
		// Null means failure on every path that does not throw.
		return ftpUser;
    }
    
    /**
     * Get the user object for the specified login id.
     */
    public User getUserByName(String loginId) {
    	/*
    	 * Retrieves the user info from the user cache.
    	 */
    	FTPUser ftpUser = null;
    	/*
    	 * Found a cached user.
    	 */
    	if(userCache.containsKey(loginId)){
    		// May be null when a failed lookup stored null for this name; that null is returned
    		// unchanged.
    		FTPUser cachedUser = ((FTPUser)userCache.get(loginId));
    		ftpUser = cachedUser;
    		/*
			 * getName will throw NPE if the user had entered a non-existent userid
			 * in the FTP client.
			 */
    		if(null != ftpUser) {
    			log.debug("Found a cached user in getUserByName = " + 
    					cachedUser.getName() + " max login = " +
    					cachedUser.getUserMaxLogin());
    		}else{
    			log.debug("Found a cached user in getUserByName, but its set to null.");
    		}
    	}else{
    		try {
				// A database hit is not added to the map, so each cache miss queries again. No
				// matching row returns null without consulting the file.
				ftpUser = (FTPUser) getUserByNameFromDB(loginId);
			}  catch (Exception ex) {
				/*
				 * Could not get a connection to the database or issues with the database.
				 * In this case, try to get the user info from the serialized users file.
				 */
				log.error("Unable to get the user from database. DB might be down." + ex.getMessage(),ex);
				try{
					log.debug("Trying to get User from the XML File : " +
							loginId);
					// Also reached when loginId is null, because getUserByNameFromDB throws
					// FtpException for that case and the catch above takes every exception.
					ftpUser = FTPUserXMLUtil.getUserByName(loginId);
				}catch(FtpException fx){
					log.error("Unable to get the User " + loginId + " from serialized file",fx);
				}
			}
    	}
		return ftpUser;
    }
    
    public void delete(String login) throws FtpException {
      return;
    }

    public boolean doesExist(String login) throws FtpException {
      return false;
    }

    public String[] getAllUserNames() throws FtpException {
      return null;
    }

    public void save(User user) throws FtpException {
      return;
    }

    public String getAuthenticateStmt() {
        return authenticateStmt;
    }

    public String getIsAdminStmt() {
        return isAdminStmt;
    }

    public void setAuthenticateStmt(String authenticateStmt) {
    	 this.authenticateStmt = authenticateStmt;
    }

    public void setIsAdminStmt(String isAdminStmt) {
    	this.isAdminStmt = isAdminStmt;
    }
    
    /**
     * Missing users or read errors from the file return null. A wrong password throws
     * AuthenticationFailedException from authenticateUsrPwd.
     */
    private FTPUser authenticateFromXML(String user,String password) 
                      throws AuthenticationFailedException{
    	FTPUser ftpUser = null;
		try{
			/*
			 * Load the user from the serialized file and check the password.
			 */
			ftpUser = FTPUserXMLUtil.getUserByName(user);
			authenticateUsrPwd(ftpUser,password);
		}catch(FtpException ex){
			log.error("Unable to get the user for " + user,ex);
			ftpUser = null;
		}
		return ftpUser;
    }
    
    /**
     * Throws on a null user or a password mismatch, so callers reach the line after this call only
     * when the login succeeds.
     */
    private void authenticateUsrPwd(FTPUser ftpUser,String password)
         throws AuthenticationFailedException{
    	
    	if(ftpUser != null){
    		String encryptedPwdInDB = ftpUser.getPassword();
    		BASE64Encoder encoder = new BASE64Encoder();              
    		// The stored password must already be in the Base64 form of the Triple DES output for
    		// equals to match.
    		String encryptedPwdFromUser = encoder.encode(TripleDES.encrypt(password));
    		if(!encryptedPwdFromUser.equals(encryptedPwdInDB)){
    			throw new AuthenticationFailedException("Authentication failed for user "+ 
    					ftpUser.getName());
    		}else{
    			log.debug("User Auth successful.");
    		}
    	}else{
    		throw new AuthenticationFailedException("Did not get FTP user.");
    	}
    }
    
    /**
     * SQLException and authentication failures are rethrown so authenticate can pick the file
     * fallback or reject the login. Any other exception is swallowed, and the method returns null.
     */
    private FTPUser authenticateFromDB(String user,String password)
    	       throws SQLException, AuthenticationFailedException {
    	FTPUser ftpUser = null;
    	try{
    		ftpUser = (FTPUser) getUserByNameFromDB(user);
    		authenticateUsrPwd(ftpUser,password);
    	}catch (SQLException ex){
			log.error("Unable to get the user information from database. " 
					+ "Due to SQL Exception:",ex);
			throw ex;
		}catch (AuthenticationFailedException aex){
			log.error("Unable to get the user information from database. " 
					+ "Due to Authentication Failed Exception:",aex);
			throw aex;
		}catch (Exception ex){
			/*
			 * In this case there may be problems with the user information in DB.
			 * Try to let it go for now.
			 */
			log.error("Unable to get the user information from database. " 
					+ "Due to Generic Exception:",ex);
			ftpUser = null;
		} 
    	return ftpUser;
    }

	/**
	 * Reads one user through the same stored call and row mapping as buildUserCache, binding the
	 * login id as the first argument. Returns null when no row matches or when mapping the row
	 * fails with anything other than SQLException.
	 */
	private User getUserByNameFromDB(String loginId) 
	            throws SQLException, FtpException{
		FTPUser ftpUser = null;
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		ArrayList authorities = new ArrayList<Authority>(INITIAL_AUTH_CAPACITY);
		
		// A null login id throws FtpException, not SQLException, so authenticateFromDB's generic
		// catch turns it into a null user.
		if (loginId == null) {
			throw new FtpException(" Login ID is null ");
		}
		
		// Checked before any statement is prepared, so an unavailable connection raises
		// SQLException and callers fall back to the file.
		if(cachedConnection == null){
			throw new SQLException(" Error in getting a database connection. DB might be down");
		}

		try {
			st = DBManager.getInstance().getStatement(
					"CF_FTP_USERS_AH1",
					1,
					0,
					1,
					cachedConnection);
			st.setString(1,loginId);
			st.execute();
			rs = st.getResultSet();
	
			// Only the first row is used; any further rows are ignored.
			if ((rs != null) && (rs.next())) {

				ftpUser = new FTPUser();

				String userId = rs.getString("USERNAME");
				ftpUser.setName(userId);
				String userPswd = rs.getString("PASSWORD");
				/*
				 * The hex to byte conversion is needed since the hex encoded
				 * password is saved in DB.
				 */
				ftpUser.encodePassword(hexToByteArray(userPswd));
				String userHome = rs.getString("HOMEDIRECTORY");
				String userRoot = FtpDbProperties.getInstance().
				           getProperty("bcg.ftp.config.rootdirectory");

				// build the user home directory path
				userHome = userRoot + "/" + userHome;
				// Uses "/" as the separator regardless of platform, so root "/ftp" and home
				// "alice" give "/ftp/alice".
				ftpUser.setHomeDirectory(userHome);
				int userEnableFlag = rs.getInt("ENABLEFLAG");
				if (userEnableFlag == 1) {
					ftpUser.setEnabled(true);
				} else {
					ftpUser.setEnabled(false);
				}
				int userWritePermission = rs.getInt("WRITEPERMISSION");
				if (userWritePermission == 1) {
					authorities.add(new WritePermission());
				}
				String userIdleTime = rs.getString("IDLETIME");
				ftpUser.setMaxIdleTime(Integer.parseInt(userIdleTime));
				int userUpld = rs.getInt("UPLOADRATE");
				int userDnld = rs.getInt("DOWNLOADRATE");
                authorities.add(new TransferRatePermission(userUpld, userDnld));
				int userMaxLogin = rs.getInt("MAXLOGINNUMBER");
				int userMaxLoginSameIP = rs.getInt("MAXLOGINPERIP");
				authorities.add(new ConcurrentLoginPermission(userMaxLogin, userMaxLoginSameIP));
				int userModDir = rs.getInt("MODIFYDIR");
				if (userModDir == 1) {
					ftpUser.setUserCanCreateDir(true);
				} else {
					ftpUser.setUserCanCreateDir(false);
				}
				Authority[] authoritiesArr = (Authority[]) authorities.toArray(new Authority[0]);
				ftpUser.setAuthorities(authoritiesArr);
			}
		} catch (SQLException ex) {
			log.error("SQL Exception in getting users from database." + ex.getMessage(),ex);
			// Rethrown so the caller can choose the file fallback; the finally block still closes
			// the result set and statement first.
			throw ex;
		} catch (Exception ex){
			log.error("Exception in getting users from database." + ex.getMessage(),ex);
			// Errors such as a NumberFormatException on IDLETIME discard the partly built user,
			// and the method returns null.
			ftpUser = null;
		}finally {
			// Both closes share one try, so if closing the result set throws, the statement is not
			// closed.
			try {
				if (rs != null){
					rs.close();
				}
				if (st != null){
					st.close();
				}
			} catch (SQLException e) {
				log.error("Exception in closing the resources." + e.getMessage(),e);
			}
		}
		return ftpUser;
	}

	/**
	 * Check if the user can create or remove folders in a directory.
	 */
	public boolean canCreateRemoveDirectory(String loginName){
		// A null login name, or any exception during lookup, yields false, which denies creating
		// or removing directories.
		boolean canCreateDir = false;
		if(loginName != null){
			try{
				FTPUser ftpUser = (FTPUser)getUserByName(loginName);
				// When getUserByName returns null, this dereference throws, and the catch leaves
				// the result false.
				canCreateDir = ftpUser.getUserCanCreateDir();
			}catch (Exception e){
				log.error("Exception in determining can create directory." + e.getMessage(),e);
			}
		}
		return canCreateDir;
	}
	
	/*
	 * The algorithm to convert hex to bytes.
	 */
    public byte[] hexToByteArray(String hexString) {
    	// Integer division drops a trailing odd character, so "ABC" gives one byte from "AB". A
    	// null string throws NullPointerException.
    	int arrLength = hexString.length() / 2;
    	byte[] buffArray = new byte[arrLength];
    	for(int i=0; i < arrLength; i++) {
    		int index = i * 2;
    		String byteVal = hexString.substring(index, index+2);
    		// Each pair is parsed as base 16 and narrowed to a signed byte, so "7F" gives 127 and
    		// "FF" gives -1. A non-hex pair throws NumberFormatException.
    		buffArray[i] = (byte) Integer.parseInt(byteVal, 16);
    	}
    	return buffArray;
    }
}
