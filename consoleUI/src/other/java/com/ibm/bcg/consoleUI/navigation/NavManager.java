/*
 * Loads a navigation tree from an XML resource and tracks where the user currently is in it. parse
 * registers a root group and lets the Digester call addNavItem once per item element. buildTree
 * then links each member under its parent group and prunes groups with nothing to navigate to.
 * setActiveModule records the chosen item and the chain of groups above it, which isInActivePath,
 * getItemsAtLevel and toString use to mark or list the current branch. parse must run before any
 * lookup, since every map and list starts empty.
 */
package com.ibm.bcg.consoleUI.navigation;

import com.ibm.bcg.shared.ClientInfo;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.struts.digester.Digester;

public final class NavManager {
   public static final String copyright = "Licensed Material - Property of Acme , 5724-L68, 5724-L69.  (C) Copyright Acme Corp. 2006,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
   public static String SS_NAME = "$Workfile: NavManager.java $";
   public static String SS_AUTHOR = "$Author: Jdoe $";
   public static String SS_DATE = "$Date: 10/27/03 2:37p $";
   public static String SS_VERSION = "$Revision: 11 $";

   private Digester digester = new Digester();
   private String navConfig = null;
   /**
    * Group id to NavGroup, including the "root" group created by parse; parent-id lookups go
    * through this map.
    */
   private Hashtable groups = new Hashtable ();
   private NavItem activeModule = null;
   /**
    * Ordered from the root group down to the active module, rebuilt on every setActiveModule.
    */
   private Vector activePath = new Vector ();
   private NavMember homePage = null;
   private Vector rootItems = new Vector ();
   /**
    * Flat list of every member in parse order with the root group first; buildTree walks it to
    * attach children.
    */
   private Vector navItems = new Vector ();
   /**
    * When null, addNavItem skips permission filtering and keeps every item.
    */
   private ClientInfo clientInfo = null;
   
   public NavManager() {
         activePath = new Vector ();
   }
   
   public NavManager(String in, ClientInfo clientInfo) {
      this();
      this.navConfig = in;
      this.clientInfo = clientInfo;
   }

   public void parse () {
      NavGroup group = null;
      InputStream input = null;
      
      // The root group has an empty parent id, so it is not attached under another group; items
      // name "root" as their parent to appear at the top level.
      group = new NavGroup();
      group.setId("root");
      group.setLabel("Root Level");
      group.setPath("");
      group.setParentId("");
      groups.put("root",group);
      navItems.add(group);

      // With this manager on the Digester stack, each matched element calls addNavItem on it.
      this.digester.push(this);
      this.digester.setValidating(false);

      this.digester.addCallMethod("*/item","addNavItem",6);
      this.digester.addCallParam("*/item",0,"id");
      this.digester.addCallParam("*/item",1,"label");
      this.digester.addCallParam("*/item",2,"path");
      this.digester.addCallParam("*/item",3,"parent");
      this.digester.addCallParam("*/item",4,"isGroup");
      this.digester.addCallParam("*/item",5,"isHomePage");
      try {
         input = this.getConfigAsStream();
         if (input != null) {
            this.digester.parse(input);   
         }         
      } catch (Exception e) {
         // A failed parse is only printed; members added before the failure still go through
         // buildTree.
         System.out.println("Exception thrown: " + e );         
      } finally {
         if (input != null) {
            try {
               input.close();
            } catch (Exception e) {
            }
         }
      }
      
      // Runs even when nothing was parsed; the root group then has no items and is pruned like any
      // other group.
      this.buildTree();    
   }
   
   /**
    * Called by the Digester once per item element. isGroup is compared case-insensitively to
    * "yes"; any other value creates a NavItem.
    */
   public void addNavItem (String id, String label, String path, String parent, String isGroup, String isHomePage) {
      if (isGroup.equalsIgnoreCase("yes")) {
         NavGroup group = new NavGroup();
         group.setId(id.trim());
         group.setLabel(label);
         group.setPath("");
         group.setParentId(parent);
         groups.put(id,group);
         navItems.add(group);
      } else {
         // Don't add items the user doesn't have permission to use
         if (clientInfo != null && clientInfo.getModulePermission(id).equals("")) {
            return;
         }
         NavItem module = new NavItem();
         module.setId(id.trim());
         module.setLabel(label);
         module.setPath(path);
         module.setParentId(parent);
         module.setIsHomePage(isHomePage);   
         // Each home-page item overwrites the previous one, so the last flagged item parsed wins.
         if (module.isHomePage())
            homePage = module;
         navItems.add(module);
      }
   }
   
   /**
    * First pass adds each member to the group named by its parent id; members whose parent is not
    * a known group stay unattached. Second pass drops every group with no NavItem below it or no
    * path from its members, from the map, from navItems and from its place in the tree.
    */
   protected void buildTree () {
      NavMember member = null;
      NavGroup group = null;

      Enumeration items = navItems.elements();
      while (items.hasMoreElements()) {
         member = (NavMember)items.nextElement();
         group = this.getGroup (member.getParentId());
         if (group != null)
            group.addMember(member);
      }
      
      // Drop groups that have no items or no path to navigate to
      String groupId = null;
      Enumeration keys = groups.keys();
      while (keys.hasMoreElements()) {
         groupId = (String) keys.nextElement();
         group = (NavGroup)groups.get(groupId);
         // A group's path comes from its members, so a group whose items all have empty paths is
         // dropped too; the root group faces the same test.
         if (!group.hasNavItems() || group.getPath() == null || group.getPath().trim().equals("")) {
            groups.remove(groupId);
            removeMember(groupId);
            removeRoot(groupId);
         }
      }

   }

   /**
    * Removes the first entry in the flat navItems list with this id.
    */
   private void removeMember (String navId) {
      NavMember member = null;
      NavGroup  group = null;

      for (int item=0;item < navItems.size();item++){
         member = (NavMember)navItems.get(item);
         if (member.getId().equals(navId)) {
            navItems.remove(item);
            return;
         }
      }
   }
   
   /**
    * Searches the top level first and stops at the first match there. Only when the id is not at
    * the top level does it descend into each top-level member that is still a registered group.
    */
   private void removeRoot (String navId) {
      NavMember member = null;
      NavGroup  group = null;
            
      List root = this.getRoot();

      for (int item=0;root != null && item < root.size();item++) {
         member = root != null ? (NavMember)root.get(item) : null;
         if (member != null && member.getId().equals(navId)) {
            root.remove(item);
            return;
         }
      }
      
      for (int item=0;root != null && item < root.size();item++) {
         member = root != null ? (NavMember)root.get(item) : null;
         // getGroup returns null for items and for groups already removed from the map, so neither
         // is searched.
         group = getGroup (member.getId());
         if (group != null)
            removeInnerGroup (navId,group.getNavMembers());         
      }
   }

   /**
    * Same search as removeRoot applied to one group's member list; editing that list in place
    * changes the group itself, because getNavMembers returns its own Vector.
    */
   private void removeInnerGroup (String navId,List root) {
      NavMember member = null;
      NavGroup  group = null;
            
      for (int item=0;root != null && item < root.size();item++) {
         member = root != null ? (NavMember)root.get(item) : null;
         if (member != null && member.getId().equals(navId)) {
            root.remove(item);
            return;
         }
      }
      
      for (int item=0;root != null && item < root.size();item++) {
         member = root != null ? (NavMember)root.get(item) : null;
         group = getGroup (member.getId());
         if (group != null)
            removeInnerGroup (navId,group.getNavMembers());         
      }
   }   
   
   /**
    * Renders the tree from the root members down, one id per line, marking members of the active
    * path.
    */
   @Override
   public String toString() {
      StringBuffer buff = new StringBuffer ();
      
      Vector activePath = this.getActivePath();
         
      buff.append("\n\n");
      List root = this.getRoot ();

      buff.append("root\n");
      printNode (buff,root,0);
      return buff.toString();
   }

   /**
    * Each line starts with ">>  " for active-path members or four spaces otherwise, then four more
    * spaces per level; e.g. an active member at level 2 gets ">>  " plus eight spaces before its
    * id.
    */
   private StringBuffer printNode (StringBuffer buff, List node,int level) {
      for (int idx=0;idx<node.size();idx++) {
         NavMember member = (NavMember) node.get(idx);
         if (isInActivePath(member.getId()))
            buff.append(">>  ");
         else
            buff.append("    ");
         if (level > 0) {
            for (int spaces=0;spaces < level;spaces++) {
               buff.append("    ");
            }
         }
         buff.append(member.getId());
         buff.append("\n");
         if (member instanceof NavGroup)
            printNode (buff,((NavGroup)member).getNavMembers(),level+1);
      }
      return buff;
   }
   
   /**
    * Walks parent ids upward from the active module, inserting each at the front, so the result
    * runs root first. For example, a module with parent g1, where g1's parent is "root", yields
    * [root, g1, module]. Needs an active module and every ancestor id registered in groups.
    */
   private void buildPath () {
      this.activePath = new Vector ();
      activePath.insertElementAt (this.activeModule,0);
      String pId = this.activeModule.getParentId();
      while (!pId.equals("root")) {
         NavMember parent = (NavMember)groups.get(pId);
         activePath.insertElementAt(parent,0);
         pId = parent.getParentId();
      }
      activePath.insertElementAt(groups.get("root"),0);
   }
   
   
   /**
    * An empty or missing name falls back to "hub-provider.xml"; Class.getResourceAsStream resolves
    * a name without a leading slash relative to this class's package.
    */
   private InputStream getConfigAsStream() {
      InputStream is = null;
      if (navConfig == null || navConfig.equals("")) {
         navConfig = "hub-provider.xml";
      }
      Class clazz = this.getClass();
      is = clazz.getResourceAsStream(navConfig);
      if(is == null) { 
         System.out.println("IS is null "); 
      }
      
      return is;
   }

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
    * Needs an active module to have been set.
    */
   public String getActiveModuleName() {
      return this.activeModule.getLabel();
   }

   /**
    * An unknown id leaves the current active module and path unchanged.
    */
   public void setActiveModule(String in) {
      NavItem ni = this.getModule(in);
      if (ni != null)
         this.setActiveModule(ni);
   }

   public void setActiveModule(NavItem in) {
      activeModule = in;
      this.buildPath();
   }

   public boolean isActiveModule (String id) {
      if (activeModule == null)
         return false;
      else
         return activeModule.getId().equals(id);
   }
   
   /**
    * Level 0 is the root group; a level at or beyond the path length gives false.
    */
   public boolean isGroup (int level) {
      if (level < activePath.size()) {
         NavMember member = (NavMember) activePath.get(level);
         if (member instanceof NavGroup)
            return true;
      }
      return false;
   }
   public boolean isInActivePath (String id) {
      NavMember member  = null;
      
      if (activePath != null && activePath.size() > 0 )
         for (int idx=0;idx < activePath.size();idx++) {
            member = (NavMember) activePath.elementAt(idx);
            if (member.getId().equals(id))
               return true;
         }
      return false;
   }
   
   public Vector getActivePath () {
      return activePath;
   }
   
   public int getActivePathSize () {
      return activePath.size();
   }
   
   /**
    * Returns the group's live member Vector, or null when no group has this id.
    */
   public Vector getGroupMembers (String id) {
      NavGroup group = (NavGroup)groups.get(id);
      return getGroupMembers(group);
   }
   
   public Vector getGroupMembers (NavGroup group) {
      return group != null ? group.getNavMembers() : null;
   }

   public Vector getRoot () {
      return getGroupMembers("root");
   }
   
   
   /**
    * Without a flagged home page, picks the first NavItem under root in depth-first order and
    * caches it in homePage.
    */
   public NavMember getHomePage() {
      if (homePage == null) {
         NavGroup group = (NavGroup)groups.get("root");
         List navMembers = group != null ? group.getNavMembers() : null;
         homePage = navMembers != null ? getFirstAvailableItem(navMembers) : null;
      }
      return homePage;
   }

   /**
    * Any non-null member that is not a NavItem is treated as a NavGroup and searched before later
    * siblings.
    */
   private NavMember getFirstAvailableItem(List members) {
      for (int idx=0;members != null && idx < members.size();idx++) {
         NavMember member = (NavMember)members.get(idx);
         if (member != null && member instanceof NavItem)
            return member;
         else {
            if (member != null) {
               NavItem item = (NavItem)getFirstAvailableItem(((NavGroup)member).getNavMembers());
               if (item != null)
                  return item;
            }
         }
      }
      return null;
   }
   
   /**
    * Returns the literal "failed" when no home page can be found.
    */
   public String getHomePageAction() {
      if (this.getHomePage() != null) {
         return this.getHomePage().getPath();
      } else
         return "failed";
   }
   
   /**
    * Only NavItems match, so a group id returns null, as does a null or empty id.
    */
   public NavItem getModule (String in) {
      NavItem module = null;
      NavMember member = null;
      
      if (in != null && !in.equals("")) {
         for (int idx =0; idx < navItems.size();idx++) {
            member = (NavMember)navItems.get(idx);
            if (member.getId().equals(in) && member instanceof NavItem)
               return (NavItem)member;
         }
      }
      return module;
   }
   
   public NavGroup getGroup (String in) {
      if (groups.get(in) != null)
         return (NavGroup)groups.get(in);
      return null;
   }
   
   
   public Enumeration getNavElements() {
      return navItems.elements();
   }

   public List getNavItems() {
      return navItems;
   }

   public Hashtable getGroups() {
      return groups;
   }

   /**
    * Returns the member list of the group at this index of the active path, after removing nested
    * groups that have no item or no path, the same test buildTree uses. The removal acts on the
    * group's own Vector, so it persists. Levels past the path return an empty Vector.
    */
   public List getItemsAtLevel (int level) {
      if (level < activePath.size()) {
         NavGroup group = (NavGroup)activePath.get(level);
         Vector navGroups = group.getNavMembers();
         // Walks backward so removing an entry does not shift the ones still to be checked.
         for (int indx = group.getNavMembers().size()-1;indx >= 0;indx--) { 
            if (group.getNavMembers().get(indx) instanceof NavGroup) {
               NavGroup item = ((NavGroup)group.getNavMembers().get(indx));
               if (!item.hasNavItems() || item.getPath() == null || item.getPath().trim().equals("")) {
                  navGroups.remove(group.getNavMembers().get(indx));
               }
            }
         }
         return navGroups;  
      } else 
         return new Vector();
   }
   
   /**
    * Parses the default resource, activates "address-module", then prints the tree and the paths
    * of the root row and of levels 1 and 2, with active-path members in angle brackets.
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
      NavMember navMember = null;
      boolean nextMemberActive = false;
      boolean prevMemberActive = false;
      boolean thisMemberActive = false;
      boolean lastNavMember = false;
      Vector activePath = test.getActivePath();
      
      System.out.println("");
      for (int idx=0;idx < items.size();idx++) {
         navMember = (NavMember)items.get(idx);
         thisMemberActive = test.isInActivePath(navMember.getId());
         if (thisMemberActive) {
            System.out.print("<" + navMember.getPath() + "> | ");
            level = idx;
         } else
            System.out.print(navMember.getPath() + " | ");
      }
   
      System.out.println("");

      items = test.getItemsAtLevel(1);
      System.out.println("");
      for (int idx=0;idx<items.size();idx++) {
         navMember = (NavMember)items.get(idx);
         thisMemberActive = test.isInActivePath(navMember.getId());
         if (thisMemberActive) {
            System.out.print("<" + navMember.getPath() + "> | ");
            level = idx;
         } else
            System.out.print(navMember.getPath() + " | ");
      }
      
      System.out.println("");

      items = test.getItemsAtLevel(2);
      System.out.println("");
      for (int idx=0;idx < items.size();idx++) {
         navMember = (NavMember)items.get(idx);
         thisMemberActive = test.isInActivePath(navMember.getId());
         if (thisMemberActive) {
            System.out.print("<" + navMember.getPath() + "> | ");
            level = idx;
         } else
            System.out.print(navMember.getPath() + " | ");
      }
      
      System.out.println("");
      System.out.println("======================================");
      System.out.println("Test Completed");
   }
}
