/*
 * Exposes user operations to the console layer by forwarding each call to the inherited user
 * manager, or for potential groups also to the group manager, creating a manager on first use when
 * its field is null. Each operation runs its delegate call in try/catch/finally: an exception is
 * logged at level 1 only when VERBOSE is set, then rethrown unchanged, and the manager used is
 * passed to close in finally whether or not the call succeeded. getPotentialUserGroups combines
 * both managers, reading partner groups and then the user's groups through getUserGroups.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.shared.ClientInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class UsersUI extends BaseUI {

	public static final String copyright = "Licensed Material - Property of IBM , "
		+ "5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with IBM Corp.";
	
    public static String           SS_NAME = "$Workfile: UsersUI.java $";
    public static String           SS_AUTHOR = "$Author: Jdoe $";
    public static String           SS_DATE = "$Date: 10/10/03 7:54p $";
    public static String           SS_VERSION = "$Revision: 4 $";
	
	public UsersUI() {
		super();
	}
	
	/**
	 * Both password and verify go to the manager unchanged; no comparison between them happens in
	 * this method.
	 */
	public UserInfo updateUserPassword(ClientInfo clientInfo, Integer userId, String password,
									String verify) 
		throws Exception {
        logger.log(getClass(), 4, " getUser() begin.... ");
		try {
			if (userMgmt == null)
				initUserMgmt();
			return userMgmt.updateUserPassword(clientInfo, userId, password, verify);
		}
		catch (Exception e) {
            if (VERBOSE)
			    logger.log(getClass(), 1, "In getUser(): " + e);
			throw e;   
		}
		finally {
			close(userMgmt);
		}
	}

	public UserInfo getUser(ClientInfo clientInfo, Integer userId) 
		throws Exception {
        logger.log(getClass(), 4, " getUser() begin.... ");
		try {
			if (userMgmt == null)
				initUserMgmt();
			return userMgmt.findByUserId(clientInfo, userId);
		}
		catch (Exception e) {
            if (VERBOSE)
			    logger.log(getClass(), 1, "In getUser(): " + e);
			throw e;   
		}
		finally {
			close(userMgmt);
		}
	}
	
	/**
	 * partnerId and userName are passed through as given; any filtering they imply is done by
	 * findUsers.
	 */
	public List getUsers(ClientInfo clientInfo, Integer partnerId, String userName) 
		throws Exception {
        logger.log(getClass(), 4, "getUsers() begin.... ");
		try {
			if (userMgmt == null)
				initUserMgmt();
			return userMgmt.findUsers(clientInfo, partnerId, userName);
		}
		catch (Exception e) {
            if (VERBOSE) {
                // Only this method also prints the stack trace when VERBOSE is set.
                e.printStackTrace();
			    logger.log(getClass(), 1, "In getUsers(): " + e);
            }
			throw e;   
		}
		finally {
			close(userMgmt);
		}
	}
	
	public UserInfo setUser(ClientInfo clientInfo, UserInfo user) 
		throws Exception {
        logger.log(getClass(), 4, " setUser() begin.... ");
		try {
			if (userMgmt == null)
				initUserMgmt();
			// If user is null, the id check below throws NullPointerException, which is logged and
			// rethrown like any manager failure.
			UserInfo userInfo;
			// an existing id means update, otherwise the user is created
			if (user.getUserId() != null)
				userInfo = userMgmt.updateUser(clientInfo, user);
			else
				userInfo = userMgmt.createUser(clientInfo, user);
			return userInfo;
		}
		catch (Exception e) {
            if (VERBOSE)
			    logger.log(getClass(), 1, "In setUser(): " + e);
			throw e;   
		}
		finally {
			close(userMgmt);
		}
	}
	/**
	 * Always calls createUser, even when the UserInfo already carries an id; setUser is the
	 * variant that chooses between update and create.
	 */
	public UserInfo createUser(ClientInfo clientInfo, UserInfo user) 
		throws Exception {

		try {
			if (userMgmt == null)
				initUserMgmt();
			UserInfo userInfo;
			userInfo = userMgmt.createUser(clientInfo, user);
			return userInfo;
		}
		catch (Exception e) {
            if (VERBOSE)
			    logger.log(getClass(), 1, "In createUser(): " + e);
			throw e;   
		}
		finally {
			close(userMgmt);
		}
	}

	public void enableUser(ClientInfo clientInfo, Integer userId) 
		throws Exception {

		try {
			if (userMgmt == null)
				initUserMgmt();
			userMgmt.enableUser(clientInfo, userId);
		}
		catch (Exception e) {
            if (VERBOSE)
			    logger.log(getClass(), 1, "In enableUser(): " + e);
			throw e;   
		}
		finally {
			close(userMgmt);
		}
	}
	
	public void disableUser(ClientInfo clientInfo, Integer userId) 
		throws Exception {

		try {
			if (userMgmt == null)
				initUserMgmt();
			userMgmt.disableUser(clientInfo, userId);
		}
		catch (Exception e) {
            if (VERBOSE)
			    logger.log(getClass(), 1, "In disableUser(): " + e);
			throw e;   
		}
		finally {
			close(userMgmt);
		}
	}

	public List getUserGroups(ClientInfo clientInfo,
							  Integer userId) 
		throws Exception {
		try {
			if (userMgmt == null)
				initUserMgmt();
			return userMgmt.findUserGroups(clientInfo, userId);
		}
		catch (Exception e) {
            if (VERBOSE)
			    logger.log(getClass(), 1, "In getUserGroups(): " + e);
			throw e;   
		}
		finally {
			close(userMgmt);
		}	
	}

	public List getPotentialUserGroups(ClientInfo clientInfo,
									   Integer userId,
									   Integer partnerId) 
		throws Exception {

		List partnerGroups, userGroups;
		// Result list is built fresh per call; it stays empty when the user already belongs to
		// every partner group.
		Vector potentialGroups = new Vector();
		try {
			if (groupMgmt == null)
				initGroupMgmt();
			partnerGroups = groupMgmt.findGroups(clientInfo, partnerId, "", true);

			// getUserGroups initializes and closes userMgmt in its own finally, so this method
			// only has to close groupMgmt.
			userGroups = getUserGroups(clientInfo, userId);
			// partner groups the user does not belong to yet, matched by group name
			Hashtable userGroupTable = new Hashtable();
			for (int i = 0; i < userGroups.size(); i++) {
				GroupInfo groupInfo = (GroupInfo)userGroups.get(i);
				// Hashtable rejects null keys, so a user group with a null name throws
				// NullPointerException here and aborts the whole call.
				userGroupTable.put(groupInfo.getGroupName(), groupInfo);
			}
			for (int k = 0; k < partnerGroups.size(); k++) {
				GroupInfo groupInfo = (GroupInfo)partnerGroups.get(k);
				// Membership is matched by name, not id: if the partner has A, B and C and the
				// user is in B, the result is [A, C]; partner groups sharing a name with any user
				// group are all excluded.
				if (userGroupTable.get(groupInfo.getGroupName()) == null)
					potentialGroups.add(groupInfo);
			}
			return potentialGroups;
		}
		catch (Exception e) {
            if (VERBOSE)
    			logger.log(getClass(), 1, "In getPotentialUserGroups(): " + e);
			throw e;   
		}
		finally {
			// Closes only groupMgmt; if findGroups throws, getUserGroups never runs, so userMgmt
			// is not used by this call.
			close(groupMgmt);
		}
	}

	public boolean isValidUser(ClientInfo clientInfo, String userName) 
		throws Exception {
		try {
			if (userMgmt == null)
				initUserMgmt();
			// The boolean comes straight from the manager; this method adds no check of its own on
			// userName.
			return userMgmt.isValidUser(clientInfo, userName);
		}
		catch (Exception e) {
            if (VERBOSE)
			    logger.log(getClass(), 1, "In isValidUser(): " + e);
			throw e;   
		}
		finally {
			close(userMgmt);
		}
	}

	public void removeUser(ClientInfo clientInfo, Integer userId) 
		throws Exception {

		try {
			if (userMgmt == null)
				initUserMgmt();
			userMgmt.removeUser(clientInfo, userId);
		}
		catch (Exception e) {
            if (VERBOSE)
			    logger.log(getClass(), 1, "In removeUser(): " + e);
			throw e;   
		}
		finally {
			close(userMgmt);
		}
	}
}
