/*
 * A navigation node that owns an ordered Vector of child members, items or further groups, so
 * groups nest into a tree. Its path comes from its first child, recursively, and hasNavItems
 * reports whether a leaf item exists anywhere below it.
 */
package com.ibm.bcg.consoleUI.navigation;

import java.util.Enumeration;
import java.util.Vector;

public class NavGroup extends NavMember {

	/**
	 * Source Safe Strings
	 */
	public static final String copyright = "Licensed Material - Property of Exemplar Systems , 5724-E75, 5724-E87. "
			+ "(C) Copyright Exemplar Systems 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with Exemplar Systems.";

	public static String SS_NAME = "$Workfile: NavGroup.java $";

	public static String SS_AUTHOR = "$Author: Devuser $";

	public static String SS_DATE = "$Date: 10/27/03 2:37p $";

	public static String SS_VERSION = "$Revision: 7 $";

	/* Local Variables */
	protected Vector navMembers = new Vector();

	public NavGroup() {
		super();
		
	}

	public NavGroup( String label ) {
		super();
		setLabel( label );
	}

	public Enumeration getMembers() {
		return navMembers.elements();
	}

	public Vector getNavMembers() {
		return navMembers;
	}

	/**
	 * Keeps the given Vector itself, so later changes made through the caller's reference show up
	 * in this group.
	 */
	public void setNavMembers(Vector navMembers) {
		this.navMembers = navMembers;
	}

	public void addMember( NavMember in ) {
		navMembers.addElement( in );
	}

	/**
	 * Removes only the first member with this id; an unknown id leaves the list unchanged.
	 */
	public void removeMember( String id ) {
		NavMember member;
		for (int idx=0; idx < navMembers.size(); idx++) {
			member = (NavMember) navMembers.get(idx);
			if (member.getId().equals(id)) {
				navMembers.remove(idx);
				return;
			}
		}
	}

	/**
	 * Recurses into nested groups, so a group holding only empty groups answers false, while an
	 * item at any depth gives true.
	 */
	public boolean hasNavItems() {

		if( navMembers.size() == 0 )
			return false;
			
		for( int idx = 0; idx < navMembers.size(); idx++ ) {
			NavMember nm = (NavMember)navMembers.get( idx );
			if( ( nm instanceof NavGroup ) && ((NavGroup)nm).hasNavItems() )
				return true;

			if( nm instanceof NavItem )
				return true;
		}
		
		return false;
	}

	// the path of the first member, i.e. the default item of
	// the group.
	public String getPath() {
		if (navMembers.size() > 0) {
			// A nested group's getPath is this same method, so the call descends: first member a
			// group whose first member is an item with path a.do gives a.do.
			return ((NavMember)navMembers.get(0)).getPath();
		} else {
			// if no members, just return empty
			return ("");
		}
	}
} // NavGroup
