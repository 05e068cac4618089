/*
 * Builds the console's navigation tree from an XML resource and tracks which entry is active.
 * parse feeds each item element through Commons Digester into addNavItem, which fills the flat
 * navItems list and the groups table; buildTree then hangs each member under its parent group and
 * drops groups without items. setActiveModule walks parent ids up to the root to fill activePath,
 * which isInActivePath, isGroup and getItemsAtLevel read to render menus. parse must run before
 * any lookup, and setActiveModule before the path-based queries.
 */
package com.ibm.bcg.consoleUI.navigation;

import com.ibm.bcg.shared.ClientInfo;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.commons.digester.Digester;

/**
 * <p>
 * Navigation Manager Class
 */
public final class NavManager {

	/**
	 * Source Safe Strings
	 */
	public static final String copyright = "Licensed Material - Property of Exemplar Systems , 5724-L68, 5724-L69. "
			+ " (C) Copyright Exemplar Systems 2006,2007 - All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with Exemplar Systems.";

	public static String SS_NAME = "$Workfile: NavManager.java $";

	public static String SS_AUTHOR = "$Author: Devuser $";

	public static String SS_DATE = "$Date: 10/27/03 2:37p $";

	public static String SS_VERSION = "$Revision: 11 $";

	private Digester digester = new Digester();

	/**
	 * Resource name resolved against this class; parse replaces null or empty with the default
	 * name.
	 */
	private String navConfig = null;

	/**
	 * Every group by id, including the synthetic "root"; keys are the id attribute as read.
	 */
	private Hashtable groups = new Hashtable();

	private NavItem activeModule = null;

	/**
	 * Ordered from the root group at index 0 down to the active item at the end.
	 */
	private Vector activePath = new Vector();

	/**
	 * Set by the last item flagged as home page, or filled lazily by getHomePage.
	 */
	private NavMember homePage = null;

	private Vector rootItems = new Vector();

	/**
	 * Flat list in document order with the root group first; pruned groups are taken out again by
	 * buildTree.
	 */
	private Vector navItems = new Vector();

	/**
	 * When null, permissions are not checked and every item is kept.
	 */
	private ClientInfo clientInfo = null;

	/**
	 * Constructor
	 */
	public NavManager() {

		activePath = new Vector();

	}

	/**
	 * Constructor
	 * 
	 * @param in
	 */
	public NavManager(String in, ClientInfo clientInfo) {

		this();
		navConfig = in;
		this.clientInfo = clientInfo;

	}

	/**
	 * parse
	 */
	public void parse() {
		// The root group exists before parsing so items whose parent is "root" find it in
		// buildTree; its own parent "" matches no group, so it stays unattached.
		NavGroup group = new NavGroup();

		group.setId("root");
		group.setLabel("Root Level");
		group.setPath("");
		group.setParentId("");

		groups.put("root", group);
		navItems.add(group);

		// Pushing this manager makes it the object whose addNavItem the call-method rule invokes.
		digester.push(this);
		digester.setValidating(false);
		// The pattern matches item elements at any depth, and the six attributes below become the
		// six arguments in this order; isGroup must be present, since addNavItem calls
		// equalsIgnoreCase on it.
		digester.addCallMethod("*/item", "addNavItem", 6);
		digester.addCallParam("*/item", 0, "id");
		digester.addCallParam("*/item", 1, "label");
		digester.addCallParam("*/item", 2, "path");
		digester.addCallParam("*/item", 3, "parent");
		digester.addCallParam("*/item", 4, "isGroup");
		digester.addCallParam("*/item", 5, "isHomePage");

		InputStream input = null;
		// Any failure is printed and swallowed, so items read before the failure stay and
		// buildTree still runs on them.
		try {
			input = getConfigAsStream();
			// A missing resource parses nothing, leaving a tree with only the root.
			if (input != null) {
				digester.parse(input);
			}
		} catch (Exception e) {
			System.out.println("Exception thrown: " + e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
		}

		/* Turn flat list into tree structure */
		buildTree();
	}

	/**
	 * addNavItem
	 * 
	 * @param id
	 * @param label
	 * @param path
	 * @param parent
	 * @param isGroup
	 * @param isHomePage
	 */
	public void addNavItem(String id, String label, String path, String parent,
			String isGroup, String isHomePage) {

		// "yes" in any case makes a group; any other value makes a leaf item.
		if (isGroup.equalsIgnoreCase("yes")) {
			NavGroup group = new NavGroup();
			group.setId(id.trim());
			group.setLabel(label);
			group.setPath(""); // put blank since not used
			group.setParentId(parent);
			groups.put(id, group);
			navItems.add(group);

		} else {
			// no access so don't add it
			if (clientInfo != null && clientInfo.getModulePermission(id).equals("")) {
				return;
			}
			NavItem module = new NavItem();
			module.setId(id.trim());
			module.setLabel(label);
			module.setPath(path);
			module.setParentId(parent);
			module.setIsHomePage(isHomePage);

			// A later flagged item replaces an earlier one.
			if (module.isHomePage())
				homePage = module;

			navItems.add(module);
		}
	}

	/**
	 * buildTree
	 */
	protected void buildTree() {

		// Groups are complete after parsing, so a child listed before its parent group is still
		// attached; children join in document order.
		NavMember member = null;
		NavGroup group = null;

		// build out group items
		for (Enumeration items = navItems.elements(); items.hasMoreElements();) {
			member = (NavMember) items.nextElement();

			// get it's parent
			group = getGroup(member.getParentId());

			if (group != null) {
				group.addMember(member);
			}

		}
		// remove any empty groups
		for (Enumeration keys = groups.keys(); keys.hasMoreElements();) {
			String groupId = (String) keys.nextElement();
			group = (NavGroup) groups.get(groupId);
			// the root stays: getRoot() reads it; a group with items stays even when its first
			// member is an empty group, which gives it a blank path
			if (groupId.equals("root") || group.hasNavItems()) {
				continue;
			} else {
				// remove this group
				groups.remove(groupId);
				// Takes the pruned group out of the flat list.
				removeMember(groupId);
				// Takes the pruned group out of the root's member list when it sits there.
				removeRoot(groupId);
			}
		}
	}

	/**
	 * Removes only the first entry with this id.
	 */
	private void removeMember(String navId) {
		NavMember member = null;
		NavGroup group = null;
		for (int item = 0; item < navItems.size(); item++) {
			member = (NavMember) navItems.get(item);
			if (member.getId().equals(navId)) {
				navItems.remove(item);
				return;
			}
		}
	}

	private void removeRoot(String navId) {
		NavMember member = null;
		NavGroup group = null;
		List root = getRoot();
		for (int item = 0; item < root.size(); item++) {
			member = (NavMember) root.get(item);
			if (member.getId().equals(navId)) {
				root.remove(item);
				return;
			}
		}
	}

	/**
	 * Prints member ids one per line, indented four spaces per level, with ">>  " marking entries
	 * on the active path.
	 */
	public String toString() {

		StringBuffer buff = new StringBuffer();

		getActivePath();

		buff.append("\n\n");

		List root = getRoot();
		int level = 0;

		buff.append("root\n");
		printNode(buff, root, level);

		return buff.toString();
	}

	/**
	 * Recurses into groups with level plus one; a level 2 entry off the path gets four blanks,
	 * then eight more, then its id.
	 */
	private StringBuffer printNode(StringBuffer buff, List node, int level) {

		NavMember member;
		for (int idx = 0; idx < node.size(); idx++) {
			member = (NavMember) node.get(idx);

			if (isInActivePath(member.getId())) {
				buff.append(">>  ");
			} else {
				buff.append("    ");
			}

			if (level > 0) {
				for (int spaces = 0; spaces < level; spaces++) {
					buff.append("    ");
				}
			}

			buff.append(member.getId());
			buff.append("\n");

			if (member instanceof NavGroup) {
				printNode(buff, ((NavGroup) member).getNavMembers(), level + 1);
			}
		}
		return buff;
	}

	// go up the tree from current module and setup active path
	private void buildPath() {
		NavMember parent;
		String pId;
		activePath = new Vector();

		activePath.insertElementAt(activeModule, 0);
		pId = activeModule.getParentId();

		// find selected item and parent group
		while (!pId.equals("root")) {
			parent = (NavMember) groups.get(pId);
			activePath.insertElementAt(parent, 0);
			pId = parent.getParentId();
		}
		activePath.insertElementAt(groups.get("root"), 0);

	}

	/**
	 * getConfigAsStream
	 */
	private InputStream getConfigAsStream() {
		// The default name is stored back into navConfig.
		if (navConfig == null || navConfig.equals(""))
			navConfig = "hub-provider.xml";

		Class clazz = this.getClass();
		// Class.getResourceAsStream reads a name without a leading slash relative to this class's
		// package.
		InputStream is = clazz.getResourceAsStream(navConfig);
		if (is == null)
			System.out.println("IS is null ");

		return is;
	}

	/**
	 * setConfig
	 * 
	 * @param in
	 */
	public void setConfig(String in) {
		navConfig = in;
	}

	public String getConfig() {
		return navConfig;
	}

	public NavItem getActiveModule() {
		return activeModule;
	}

	/**
	 * Throws NullPointerException until an active module is set.
	 */
	public String getActiveModuleName() {
		return activeModule.getLabel();
	}

	/**
	 * setActiveModule
	 * 
	 * @param in
	 */
	public void setActiveModule(String in) {
		// An unknown id, or the id of a group, leaves the active module and path unchanged.
		NavItem ni = getModule(in);
		if (ni != null)
			setActiveModule(ni);
	}

	/*
	 * set active module. Build the path.
	 */
	public void setActiveModule(NavItem in) {
		activeModule = in;
		buildPath();
	}

	public boolean isActiveModule(String id) {
		if (activeModule == null)
			return false;
		return activeModule.getId().equals(id);
	}

	/**
	 * Level 0 is the root group and the last level the active item; a level past the end answers
	 * false.
	 */
	public boolean isGroup(int level) {
		if (level < activePath.size()) {
			NavMember member = (NavMember) activePath.get(level);
			if (member instanceof NavGroup)
				return true;
			else
				return false;
		}
		return false;
	}

	public boolean isInActivePath(String id) {
		if (activePath != null && activePath.size() > 0) {
			for (int idx = 0; idx < activePath.size(); idx++) {
				NavMember member = (NavMember) activePath.elementAt(idx);
				if (member.getId().equals(id))
					return true;
			}
		}
		return false;
	}

	public Vector getActivePath() {
		return activePath;
	}

	public int getActivePathSize() {
		return activePath.size();
	}

	/**
	 * An unknown id gives a null group, and getGroupMembers(NavGroup) then throws
	 * NullPointerException.
	 */
	public Vector getGroupMembers(String id) {
		NavGroup group = (NavGroup) groups.get(id);
		return getGroupMembers(group);
	}

	public Vector getGroupMembers(NavGroup group) {
		return group.getNavMembers();
	}

	/**
	 * Returns the root group's live member Vector, which removeRoot edits in place.
	 */
	public Vector getRoot() {
		return getGroupMembers("root");
	}

	/**
	 * getHomePage This gets the home page for the application. It is marked
	 * <isHomePage = "true">. If not found, it returns the first non-grouped
	 * item.
	 */
	public NavMember getHomePage() {
		// Caches the first item found depth-first from the root when no item was flagged.
		if (homePage == null) {

			NavGroup group = (NavGroup) groups.get("root");
			List navMembers = group.getNavMembers();

			// find first item, searching into groups
			homePage = getFirstAvailableItem(navMembers);

		}
		return homePage;
	}

	/**
	 * getFirstAvailableItem - get first non-group item in tree
	 * 
	 * @param navMembers
	 */
	private NavMember getFirstAvailableItem(List navMembers) {
		NavMember member;

		for (int idx = 0; idx < navMembers.size(); idx++) {
			member = (NavMember) navMembers.get(idx);

			if (member instanceof NavItem) {
				return member;
			}

			NavItem item = (NavItem) getFirstAvailableItem(((NavGroup) member).getNavMembers());
			if (item != null)
				return item;
		}
		return null;
	}

	/**
	 * Reads only the field, so it answers "failed" until a flagged item was parsed or getHomePage
	 * has run.
	 */
	public String getHomePageAction() {
		if (homePage != null)
			return homePage.getPath();
		else
			return "failed";
	}

	/**
	 * getModule - gets the module object by passing in the id
	 * 
	 * @param in
	 */
	public NavItem getModule(String in) {
		NavItem module = null;
		NavMember member = null;

		if (in == null || in.equals(""))
			return module;

		for (int idx = 0; idx < navItems.size(); idx++) {
			member = (NavMember) navItems.get(idx);
			if (member.getId().equals(in)) {
				if (member instanceof NavItem)
					return (NavItem) member;
			}
		}
		return module;
	}

	public NavGroup getGroup(String in) {
		if (groups.get(in) != null)
			return (NavGroup) groups.get(in);
		else
			return null;
	}

	public Enumeration getNavElements() {
		return navItems.elements();
	}

	public List getNavItems() {
		return navItems;
	}

	/**
	 * The entry at this level must be a NavGroup, so the active item's own level fails the cast.
	 * navGroups is the group's own member Vector, so nested groups without items or with a blank
	 * path are removed from the tree itself.
	 */
	public List getItemsAtLevel(int level) {
		if (level < activePath.size()) {
			NavGroup group = (NavGroup) activePath.get(level);
			Vector navGroups = group.getNavMembers();

			for (int indx = 0; indx < group.getNavMembers().size(); indx++) {
				if (group.getNavMembers().get(indx) instanceof NavGroup) {
					NavGroup item = (NavGroup) group.getNavMembers().get(indx);
					if ((!item.hasNavItems())
							|| ((item.getPath() == null) || (item.getPath()
									.trim().equals("")))) {
						navGroups.remove(group.getNavMembers().get(indx));
						// stay on this index, the next member moved into it
						indx--;
					}
				}
			}

			return navGroups;
		}
		return new Vector();
	}

	public Hashtable getGroups() {
		return groups;
	}

	/**
	 * Demo run: parses the default resource, activates address-module, prints the tree, then
	 * prints the paths at levels 0 to 2 with active entries in angle brackets.
	 */
	public static void main(String[] args) {

		System.out.println("DigestTest Starting");
		System.out.println("======================================");
		NavManager test = new NavManager("hub-provider.xml",null);
		test.parse();
		test.setActiveModule("address-module");
		System.out.print(test.toString());

		System.out.println("======================================");
		System.out.println("Test Completed");

		System.out.println("Navigation Test Starting");
		System.out.println("======================================");

		List items = test.getRoot();
		int level = 0;
		NavMember navMember;
		boolean nextMemberActive = false;
		boolean prevMemberActive = false;
		boolean thisMemberActive = false;
		boolean lastNavMember = false;

		test.getActivePath();

		System.out.println("");
		for (int idx = 0; idx < items.size(); idx++) {
			navMember = (NavMember) items.get(idx);
			thisMemberActive = test.isInActivePath(navMember.getId());

			if (thisMemberActive) {
				System.out.print("<" + navMember.getPath() + "> | ");
				level = idx;
			} else {
				System.out.print(navMember.getPath() + " | ");
			}
		}

		System.out.println("");
		// Level 1 is the group under root on the active path.
		items = test.getItemsAtLevel(1);

		System.out.println("");
		for (int idx = 0; idx < items.size(); idx++) {
			navMember = (NavMember) items.get(idx);
			thisMemberActive = test.isInActivePath(navMember.getId());

			if (thisMemberActive) {
				System.out.print("<" + navMember.getPath() + "> | ");
				level = idx;
			} else {
				System.out.print(navMember.getPath() + " | ");
			}
		}

		System.out.println("");
		items = test.getItemsAtLevel(2);

		System.out.println("");
		for (int idx = 0; idx < items.size(); idx++) {
			navMember = (NavMember) items.get(idx);
			thisMemberActive = test.isInActivePath(navMember.getId());

			if (thisMemberActive) {
				System.out.print("<" + navMember.getPath() + "> | ");
				level = idx;
			} else {
				System.out.print(navMember.getPath() + " | ");
			}
		}

		System.out.println("");
		System.out.println("======================================");
		System.out.println("Test Completed");

	}
}
