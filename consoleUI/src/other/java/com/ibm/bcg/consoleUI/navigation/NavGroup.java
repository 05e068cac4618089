/*
 * Represents a navigation node that holds an ordered list of child NavMember objects, which may
 * themselves be groups, so groups form a tree. NavManager fills groups through addMember while
 * building its tree. It later prunes them by editing the Vector returned from getNavMembers, so a
 * group and its callers share one list.
 */
package com.ibm.bcg.consoleUI.navigation;

import java.util.Enumeration;
import java.util.Vector;

public class NavGroup extends NavMember{
   public static final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
   static public String SS_NAME = "$Workfile: NavGroup.java $";
   static public String SS_AUTHOR = "$Author: Jdoe $";
   static public String SS_DATE = "$Date: 10/27/03 2:37p $";
   static public String SS_VERSION = "$Revision: 7 $";

   
   /**
    * Children in insertion order; the Vector itself is handed out, so removals made by callers
    * change this group.
    */
   protected Vector navMembers = new Vector();
   
   public NavGroup() {
      super();
   }
   
   public NavGroup(String label) {
      super();
      setLabel(label);
   }
   
   public Enumeration getMembers(){
      return navMembers.elements(); 
   }
   
   public Vector getNavMembers() {
      return navMembers;
   }
   
   public void setNavMembers(Vector navMembers) {
      this.navMembers = navMembers;
   }

   public void addMember (NavMember in) {
      navMembers.addElement(in);
   }
   
   /**
    * Removes only the first member whose id equals the given one; an absent id leaves the list
    * unchanged.
    */
   public void removeMember (String id) {
      NavMember member = null;
      
      for (int idx=0;idx<navMembers.size();idx++) {
         member = (NavMember)navMembers.get(idx);
         if (member.getId().equals(id)) {
            navMembers.remove(idx);
            return;
         }
      }
   }

   /**
    * True when a NavItem exists anywhere beneath this group, checked depth first; a group holding
    * only empty subgroups returns false.
    */
   public boolean hasNavItems () {
      NavMember nm;
      
      if (this.navMembers.size() == 0)
         return false;
      else
         for(int idx=0;idx < this.navMembers.size();idx++) {
            nm = (NavMember)this.navMembers.get(idx);
            if (nm instanceof NavGroup && ((NavGroup)nm).hasNavItems())
               return true;
            else if (nm instanceof NavItem)
               return true;
         }
      return false;
   }
   
   // A group's path is the first non-empty path among its members
   @Override
   public String getPath() {      
      // Nested groups answer through their own getPath, so the search recurses; e.g. members
      // [subgroup without item paths, item with path "addr.do"] yield "addr.do".
      if (this.navMembers.size() > 0) {
         for (int indx = 0; indx < navMembers.size(); indx++) {
            NavMember tempMember = (NavMember)this.navMembers.get(indx);
            if (tempMember != null && tempMember.getPath() != null && !tempMember.getPath().equals("")) {
               return tempMember.getPath();
            }
         }
      }
      return "";
   }
}
