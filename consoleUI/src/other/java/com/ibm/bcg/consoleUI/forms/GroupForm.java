package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.acl.PermissionInfo;
import com.ibm.bcg.consoleEJB.group.GroupPermissionInfo;
import com.ibm.bcg.consoleUI.navigation.NavManager;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Group Feature
 */
public class GroupForm extends ActionForm {
	public static final String copyright =
		"Licensed Material - Property of Northwind Systems , 5724-L68, 5724-L69.  " +
		"(C) Copyright Northwind Systems 2007 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Northwind Systems.";
	
	public static String SS_NAME = "$ Workfile:  $";
	public static String SS_AUTHOR = "$ Author:  $";
	public static String SS_DATE = "$ Date:  $";
	public static String SS_VERSION = "$ Revision:  $";	
	/**
	 * Group Feature
	 * group name field
	 */
	protected String groupName = "";
	/**
	 * Group Feature
	 * description field
	 */
	protected String description = "";
	/**
	 * Group Feature
	 * Group Id field
	 */
	protected String groupId = "";
	/**
	 * Group Feature
	 * mode field
	 */
	protected String mode = "readonly";
	/**
	 * Group Feature
	 * canEdit is not a real db field but a view only field
	 * it reflects user's privilege on changing objects
	 */
	public String canEdit = "true";
	/**
	 * Group Feature
	 * permissions role specifies using the Provider, Owner 
	 * specific(and scoped) set of group permissions
	 */
	private String permissionsRole = null;


	public GroupForm() {
		super();
	}
	
	
		/**
		 * @param canEdit The canEdit to set.
		 */
		public void setCanEdit(String canEdit) {
			this.canEdit = canEdit;
		}
		/**
		 * @return Returns the canEdit.
		 */
		public String getCanEdit() {
			return canEdit;
		}


	public void setMode(String in){
		mode = in;
	}
	public String getMode(){
		return mode;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupId() {
		return groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	/**
	 * @param groupName The groupName to set.
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return Returns the permissionsRole.
	 */
	public String getPermissionsRole() {
		return permissionsRole;
	}
	/**
	 * @param permissionsRole The permissionsRole to set.
	 */
	public void setPermissionsRole(String permissionsRole) {
		this.permissionsRole = permissionsRole;
	}

	/**
	 * permissionsRole is not touched here, so a role set earlier stays in effect for
	 * filterGroupPermissions.
	 */
	public void reset(){
		groupName = "";
		canEdit = "true";
		description = "";
		groupId = "";
		mode = "readonly";
	}
	/**
	* Since the NavBar contains all the modules and their permissions, 
	* only the permissions that match up to modules are returned
	* those are the ones users are allowed to edit thru, others are 
	* filtered out on the UI
	* @return List
	*/
	public List filterGroupPermissions(List in, HttpSession session) {
		// Always returns a new Vector and never changes the input list. A null or empty input
		// gives an empty Vector.
		Vector out = new Vector();
		if (in == null || in.size() == 0)
			return out;
			
		GroupPermissionInfo info;
		NavManager nm = null;

		// A null role is treated as "Hub Provider" and stored, so later calls see that role too.
		if(permissionsRole == null)
			permissionsRole = "Hub Provider";
		
		// Each role reads its own NavManager from the session under a fixed attribute name.
		if(permissionsRole.equals("Hub Provider")) {
			nm = (NavManager) session.getAttribute("hubProviderNavManager");
		} else if(permissionsRole.equals("Hub Owner")) {
			nm = (NavManager) session.getAttribute("hubOwnerNavManager");
		} else if(permissionsRole.equals("Hub User")) {
			nm = (NavManager) session.getAttribute("hubUserNavManager");
		}
		
		// Elements must be GroupPermissionInfo. Input order is kept. The four fixed names are
		// checked before the NavManager, so they are kept without any module lookup. Any other
		// name is kept only if the NavManager has a module by that name. Example: for
		// [RESEND_MODULE, "x"] with no module "x", only the first is kept.
		for (int idx=0;idx<in.size();idx++) {
			info = (GroupPermissionInfo) in.get(idx);
			if (info.getPermissionName().equals(PermissionInfo.RESEND_MODULE)
				|| info.getPermissionName().equals("stop-document-processing-function") 
					|| info.getPermissionName().equals("migration-module") 
						|| info.getPermissionName().equals("archiver-report")
							|| nm.getModule(info.getPermissionName()) != null)
				out.add(info);
		}
		
		return out;
	}

	/**
	 * Group Feature
	 * Validation
	 * @param mapping
	 * @param request
	 * @return ActionErrors
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		return errors;
	}


}
