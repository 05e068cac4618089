/*
 * Struts form bean for a group's name, description, id, edit flag and mode, with a helper that
 * trims a list of group permissions to those the current role may use. filterGroupPermissions
 * reads permissionsRole, fills it with "Hub Provider" when unset, and looks up that role's
 * NavManager in the HTTP session. reset restores the text fields and mode but leaves
 * permissionsRole as it was.
 */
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

public class GroupForm extends ActionForm {
	public static final String copyright =
	"Licensed Material - Property of IBM "
	+ ", 5724-L68, 5724-L69.  "
	+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
	+ "US Government Users Restricted Rights - Use, duplication "
	+ "or disclosure restricted by GSA ADP Schedule Contract with "
	+ "IBM Corp."
	;

	public static String SS_NAME    ="$ Workfile:  $";
	public static String SS_AUTHOR  ="$ Author:  $";
	public static String SS_DATE    ="$ Date:  $";
	public static String SS_VERSION ="$ Revision:  $";
	
	/* protected state */
	protected String groupName = "";
	protected String description = "";
	protected String groupId = "";
	protected String mode = "readonly";
	/**
	 * Held as the string "true" or whatever is bound, not a boolean, so callers compare text.
	 */
	public String canEdit = "true";
	
	private String permissionsRole = null;
		
	public String getCanEdit() {
		return canEdit;
	}
	
	public void setCanEdit(String s) {
		canEdit = s;
	}
	

    /**
     * Sets mode. Property is of type String.
     *
     * @param in The field value.
     */
    
	public void setMode( String in )
	{
		this.mode = in ;
	}

	/**
     * Returns mode. Property is of type String.
     *
     * @return The field value.
     */
	public String getMode()
	{
		return mode ;
	}
	
	/**
	 * @param groupId
	 */
	public void setGroupId( String groupId )
	{
		this.groupId = groupId;
	}	
    
    /**
     * Returns groupId. Property is of type String.
	 */
	public String getGroupId()
	{
		return this.groupId;
	}
	
	/**
	 * @return String
	 */	
	public String getGroupName()
	{
		return this.groupName;
	}
	
	/**
	 * @param groupName
	 */
	public void setGroupName( String groupName )
	{
		this.groupName = groupName;
	}
	
	/**
	 * @return String
	 */
	public String getDescription()
	{
		return this.description;
	}
	
	/**
	 * @param description
	 */
	public void setDescription( String description )
	{
		this.description = description;
	}
	
	public String getPermissionsRole() {
		return this.permissionsRole;
	}
	
	public void setPermissionsRole(String role) {
		this.permissionsRole = role;
	}	
	
	public void reset()
	{
		groupName = "";
		canEdit = "true";
		description = "";
		groupId = "";
		mode = "readonly" ;
	}

	public List filterGroupPermissions( List in, HttpSession session ) {

		Vector out = new Vector();

		// A null or empty input yields a new empty Vector, never null, and leaves permissionsRole
		// untouched.
		if ( in == null || in.size() == 0 ) { return out; }

		NavManager nm = null;
		// Writes the default back into the field, so later calls and getPermissionsRole see "Hub
		// Provider" too.
		if ( this.permissionsRole == null ) {
			this.permissionsRole = "Hub Provider";
		}
		// Only these three role strings pick a session NavManager; any other role leaves nm null.
		if ( this.permissionsRole.equals( "Hub Provider" ) ) {
			nm = (NavManager) session.getAttribute("hubProviderNavManager");
		}
		else if ( this.permissionsRole.equals( "Hub Owner" ) ) {
			nm = (NavManager) session.getAttribute("hubOwnerNavManager");
		}
		else if ( this.permissionsRole.equals( "Hub User" ) ) {
			nm = (NavManager) session.getAttribute("hubUserNavManager");
		}
		for ( int idx = 0; idx < in.size(); idx++ ) {
			GroupPermissionInfo info =  (GroupPermissionInfo) in.get(idx);
			// Kept when the name is one of three fixed permissions, or when the role's NavManager
			// knows a module of that name; short-circuit order means getModule is called only for
			// other names. For example, with in holding RESEND_MODULE and "x", the first is kept
			// outright and "x" only if nm.getModule("x") is non-null.
			if (
					info.getPermissionName().equals( PermissionInfo.RESEND_MODULE ) ||
					info.getPermissionName().equals( "stop-document-processing-function" ) ||
                    info.getPermissionName().equals( "migration-module" ) ||
					nm.getModule( info.getPermissionName() ) != null
			) {
				out.add( info );
			}
		}

		return out;
	}

	/**
	 * @param mapping
	 * @param request
	 * @return ActionErrors
	 */	
	public ActionErrors validate( ActionMapping mapping,
				      HttpServletRequest request )
	{
		return new ActionErrors();
	}
}
