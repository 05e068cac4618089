/*
 * Wraps the group management session for the console. Each public method makes sure groupMgmt
 * exists and forwards one call to it. Returned info or lists go through localizeInfoDescription,
 * and close is called on the session in a finally block, so it runs on success and failure alike.
 * Failures are logged only when VERBOSE is set and are rethrown unchanged.
 * getPotentialGroupMembers is the one composite method: it combines a user lookup with
 * getGroupMembers and works out which of a partner's users are not yet in the group.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleEJB.group.GroupMembershipInfo;
import com.ibm.bcg.consoleEJB.group.GroupPermissionInfo;
import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.shared.ClientInfo;

import java.util.List;
import java.util.Vector;

public class GroupsUI extends BaseUI {

    public static final String copyright =
        "Licensed Material - Property of Sample Vendor , 5724-E75, 5724-E87. "
            + "(C) Copyright Sample Vendor Ltd. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.";

    public static String SS_NAME = "$Workfile: GroupsUI.java $";                                                                   
    public static String SS_AUTHOR = "$Author: jdoe $";                                                             
    public static String SS_DATE = "$Date: 10/10/03 7:54p $";                                                                     
    public static String SS_VERSION = "$Revision: 3 $"; 
    
    

    /**
     * get information about a exisiting group
     * @param clientInfo
     * @param groupId
     */
    public GroupInfo getGroup(ClientInfo clientInfo, Integer groupId)
        throws Exception {
        try {
            // The session is created only when the field is null, so any method here can be called
            // without a separate setup step.
            if (groupMgmt == null) {
                initGroupMgmt();
            }
            GroupInfo ret = groupMgmt.findByGroupId(clientInfo, groupId);
            // Descriptions are localized for the caller's client before the info reaches the UI.
            // The same step follows every call that returns data; deleteGroup and
            // removeMemberFromGroup return nothing and skip it.
            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getGroup(): " + e);
            }
            // Rethrowing the caught exception keeps its original type and stack trace, so callers
            // see the session's own error whether or not it was logged.
            throw (e);
        } finally {
            //close the Session
            close(groupMgmt); 
        }
    }

    /**
     * addMemberToGroup
     * @param clientInfo
     * @param groupId
     * @param userId
     */
    public GroupMembershipInfo addMemberToGroup(
        ClientInfo clientInfo,
        Integer groupId,
        Integer userId)
        throws Exception {
        try {
            if (groupMgmt == null) {
                initGroupMgmt();
            }
            // The membership record comes back from the session, so any values it fills in are
            // what the caller receives.
            GroupMembershipInfo ret =
                groupMgmt.addMemberToGroup(
                    clientInfo,
                    groupId,
                    userId);
            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            if (VERBOSE) {
                logger.log(
                    this.getClass(),
                    1,
                    "In addMemberToGroup(): " + e);
            }
            throw (e);
        } finally {
            //close the Session
            close(groupMgmt); 
        }
    }

    /**
     * create a new group
     * @param clientInfo
     * @param groupInfo
     */
    public GroupInfo createGroup(ClientInfo clientInfo, GroupInfo groupInfo)
        throws Exception {
        try {
            if (groupMgmt == null) {
                initGroupMgmt();
            }
            GroupInfo ret = 
                groupMgmt.createGroup(clientInfo, groupInfo);
            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            if (VERBOSE) {
                logger.log(
                    this.getClass(),
                    1,
                    "In createGroup(): " + e);
            }
            throw (e);
        } finally {
            //close the Session
            close(groupMgmt); 
        }
    }

    /**
     * findGroups
     * @param clientInfo
     * @param partnerId
     * @param name
     * @param wildcardFlag
     */
    public List findGroups(ClientInfo clientInfo, Integer partnerId, String name, boolean wildcardFlag) throws Exception {
        try {
         if (groupMgmt == null) {initGroupMgmt();}
         // wildcardFlag and name are passed through unchanged, so how the name is matched is
         // decided by the session, not here.
         List ret = groupMgmt.findGroups(clientInfo, partnerId, name, wildcardFlag);
         localizeInfoDescription(clientInfo, ret);
         return ret;
        } catch (Exception e) {
         if(VERBOSE){logger.log(this.getClass(),1,"In findGroups(): " + e);}
         throw(e);
        }
       finally{
	       //close the Session
	       close(groupMgmt);
       }
    }
    
    /**
     * getGroupMembers
     * @param clientInfo
     * @param groupId
     */
    public List getGroupMembers(ClientInfo clientInfo, Integer groupId)
        throws Exception {
        try {
            if (groupMgmt == null) {
                initGroupMgmt();
            }
            // getPotentialGroupMembers casts each element of this list to UserInfo, so the list
            // must hold UserInfo objects.
            List ret = groupMgmt.findMemberList(clientInfo, groupId);
            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            if (VERBOSE) {
                logger.log(
                    this.getClass(),
                    1,
                    "In getGroupMembers(): " + e);
            }
            throw (e);
        } finally {
            //close the Session
            close(groupMgmt); 
        }
    }

    /**
     * update Group
     * @param clientInfo
     * @param groupInfo
     */
    public GroupInfo setGroup(ClientInfo clientInfo, GroupInfo groupInfo)
        throws Exception {
        try {
            if (groupMgmt == null) {
                initGroupMgmt();
            }
            // The session's returned GroupInfo, not the groupInfo argument, is localized and
            // handed back.
            GroupInfo ret = groupMgmt.updateGroup(clientInfo, groupInfo);
            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            if (VERBOSE) {
                logger.log(
                    this.getClass(),
                    1,
                    "In setGroup(): " + e);
            }
            throw (e);
        } finally {
            //close the Session
            close(groupMgmt); 
        }
    }

    /**
     * delete a group
     * @param clientInfo
     * @param info
     */
    public void deleteGroup(ClientInfo clientInfo, GroupInfo info)
        throws Exception {
        try {
            if (groupMgmt == null) {
                initGroupMgmt();
            }
            // Deletion takes the whole GroupInfo rather than an id, and nothing is returned or
            // localized.
            groupMgmt.removeGroup(clientInfo, info);
        } catch (Exception e) {
            if (VERBOSE) {
                logger.log(
                    this.getClass(),
                    1,
                    "In deleteGroup(): " + e);
            }
            throw (e);
        } finally {
            //close the Session
            close(groupMgmt); 
        }
    }

    /**
     * removeMemberFromGroup
     * @param clientInfo
     * @param groupId
     * @param userId
     */
    public void removeMemberFromGroup(
        ClientInfo clientInfo,
        Integer groupId,
        Integer userId)
        throws Exception {
        try {
            if (groupMgmt == null) {
                initGroupMgmt();
            }
            groupMgmt.removeMemberFromGroup(clientInfo, groupId, userId);
        } catch (Exception e) {
            if (VERBOSE) {
                logger.log(
                    this.getClass(),
                    1,
                    "In removeMemberFromGroup(): " + e);
            }
            throw (e);
        } finally {
            //close the Session
            close(groupMgmt); 
        }
    }

	/**
	 * get the users of a partner who aren't currently in the group
	 * @param clientInfo
	 * @param groupId
	 * @param partnerId
	 */
    public List getPotentialGroupMembers(
        ClientInfo clientInfo,
        Integer groupId,
        Integer partnerId)
        throws Exception {

        // Result list. It stays empty when the partner has no users or every partner user is
        // already a member.
        List nonGroupUsers = new Vector();
        List groupUsers = null;
        List partnerUsers = null;
        UserInfo partnerUserInfo = null;
        UserInfo groupUserInfo = null;
        boolean userInGroup = false;

        try {
            // This method uses the user session, so only userMgmt is closed in its finally. The
            // group session is opened and closed inside getGroupMembers.
            if (userMgmt == null) {
                initUserMgmt();
            }
            // Call userMgmt to get users
            partnerUsers = userMgmt.findUsers(clientInfo, partnerId, "%");
            groupUsers = getGroupMembers(clientInfo, groupId);

			// Each partner user is compared against every group member, so the cost grows with the
			// product of both list sizes. Example: partner users with ids 1, 2 and 3 and a single
			// member with id 2 give a result holding users 1 and 3.
			for(int i = 0; i < partnerUsers.size(); i++){
				partnerUserInfo = (UserInfo)partnerUsers.get(i);
				for(int k = 0; k < groupUsers.size(); k++){
					groupUserInfo = (UserInfo)groupUsers.get(k);
					// Ids are compared as int values; == on the Integer objects themselves would
					// compare references. A null id throws NullPointerException here.
					if(partnerUserInfo.getUserId().intValue() == groupUserInfo.getUserId().intValue()) {
						userInGroup = true;
					}
				}
				if (userInGroup == false) {
					nonGroupUsers.add(partnerUserInfo);
				}
				// The flag must be reset before the next partner user, or one match would also
				// exclude every later user.
				userInGroup = false;
			}
			List ret = nonGroupUsers;
            // The member list was already localized inside getGroupMembers; here the filtered
            // partner users are localized.
            localizeInfoDescription(clientInfo, ret);
			return ret;
		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(
					this.getClass(),
					1,
					"In getPotentialGroupMembers(): " + e);
			}
			throw (e);
		} finally {
			//close the Session
			close(userMgmt);
		}

	}
    
	/**
	 * get group permissions
	 * @param clientInfo
	 * @param groupId
	 */
	public List getGroupPermissions(ClientInfo clientInfo, Integer groupId) throws Exception {
		try {
			if (groupMgmt == null) {
				initGroupMgmt();
			}
			List ret = groupMgmt.findPermissionList(clientInfo, groupId);
            localizeInfoDescription(clientInfo, ret);
			return ret;
		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(
					this.getClass(),
					1,
					"In getGroupPermissions(): " + e);
			}
			throw (e);
		} finally {
			//close the Session
			close(groupMgmt); 
		}
	}
    
	/**
	 * update a group permission
	 * @param clientInfo
	 * @param groupPermissionInfo
	 */
	public GroupPermissionInfo setGroupPermission(
		ClientInfo clientInfo,
		GroupPermissionInfo groupPermissionInfo)
		throws Exception {
		try {
			if (groupMgmt == null) {
				initGroupMgmt();
			}
			// The permission returned by the session replaces the argument as the value that is
			// localized and returned.
			GroupPermissionInfo ret =
				groupMgmt.updateGroupPermission(
					clientInfo,
					groupPermissionInfo);
            localizeInfoDescription(clientInfo, ret);
			return ret;
		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(
					this.getClass(),
					1,
					"In setGroupPermission(): "+ e);
			}
			throw (e);
		} finally {
			//close the Session
			close(groupMgmt); 
		}
	}
}
