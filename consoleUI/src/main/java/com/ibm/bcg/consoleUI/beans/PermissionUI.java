/*
 * Gives the console permission lookup, creation, update, deletion and enable/disable by delegating
 * to the inherited permissionMgmt manager. Every method creates the manager when the field is
 * null, makes one call, and closes it in a finally block. Returned permissions are passed through
 * localizeInfoDescription with the caller's ClientInfo first. On failure, each method logs the
 * exception under its own method name when VERBOSE is set, then rethrows it unchanged.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.acl.PermissionInfo;
import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.shared.ClientInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUI extends BaseUI implements DocumentConstants {

  public static final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";
  public static String SS_NAME = "$Workfile: PermissionUI.java $";
  public static String SS_AUTHOR = "$Author: Jdoe $";
  public static String SS_DATE = "$Date: 10/10/03 7:54p $";
  public static String SS_VERSION = "$Revision: 6 $";
  

  public PermissionUI(){
    super();
  }

  public PermissionInfo getPermission(ClientInfo cInfo, Integer PermissionId)
      throws Exception
  {
    try {
      if (permissionMgmt == null) {
        initPermissionMgmt();
      }

        PermissionInfo permissionInfo = permissionMgmt.findPermission(cInfo, PermissionId);
        localizeInfoDescription(cInfo, permissionInfo);    	
        return permissionInfo;
    }
    catch (Exception e) {
      // Logging is optional and always at level 1; the exception is rethrown whether or not
      // VERBOSE is set.
      if (VERBOSE) {
        logger.log(this.getClass(), 1, "In getPermission(): " + e);
      }
      throw e;
    }
    finally {
      close( permissionMgmt );
    }
  }

  public List getPermissions(ClientInfo cInfo)
      throws Exception
  {
    try {
    // The inner try logs and rethrows; the outer try exists only so its finally closes
    // permissionMgmt after either outcome.
    try {
      if (permissionMgmt == null) {
        initPermissionMgmt();
      }

      // Passes an empty name and false, whereas getPermissionsByName passes the given name and
      // true. What each combination selects is decided by the manager.
      List list = permissionMgmt.findPermissions( cInfo, "" , false);
      localizeInfoDescription(cInfo, list);

      PermissionInfo[] pi =
          (PermissionInfo[]) list.toArray( new PermissionInfo[]{} );

      // Arrays.sort uses PermissionInfo's natural ordering, so the elements must be mutually
      // Comparable or a ClassCastException is thrown and rethrown after logging.
      Arrays.sort(pi);

      // Copies the sorted array into a new ArrayList. Adding at idx keeps the sorted order because
      // each insert lands at the current end.
      ArrayList al = new ArrayList();

      for ( int idx = 0; idx < pi.length; idx++)
      {
        al.add( idx, pi[idx] );
      }
      return al;
    }
    catch (Exception e) {
      if (VERBOSE) {
        logger.log(this.getClass(), 1, "In getPermissions(): " + e);
      }
      throw e;
    }
    }finally{
      close(permissionMgmt);
    }

  }

  public List getPermissionsByName(ClientInfo cInfo, String name) throws Exception {

    try {

      if (permissionMgmt == null) {
        initPermissionMgmt();
      }

      // Unlike getPermissions, the result is returned in the manager's order without sorting.
      List list = permissionMgmt.findPermissions( cInfo, name, true );
      localizeInfoDescription(cInfo, list);
      return list;
    } catch (Exception e) {
      if (VERBOSE) {
        logger.log(this.getClass(), 1, "In getPermissionsByName(): " + e);
      }      
      throw e;
    } finally {
      close( permissionMgmt );
    }
  }
  
  public PermissionInfo setPermission( ClientInfo cInfo, PermissionInfo info )
         throws Exception
  {
    try
    {
      if ( permissionMgmt == null )
      {
        initPermissionMgmt();
      }

      // Returns the manager's updated object, localized, rather than the info passed in.
      PermissionInfo ret = permissionMgmt.updatePermission( cInfo, info );
      localizeInfoDescription(cInfo, ret);
      return ret;

    }
    catch ( Exception e )
    {
      if ( VERBOSE )
        {
            logger.log(this.getClass(), 1, "In setPermission(): " + e);
        }
      throw e;
    }
    finally
    {
      close(permissionMgmt);
    }
  }
    
  public PermissionInfo createPermission( ClientInfo cInfo, PermissionInfo info )
         throws Exception
  {
    try
    {
      if ( permissionMgmt == null )
      {
        initPermissionMgmt();
      }

      // As with setPermission, the object the manager returns is localized and returned, not the
      // argument.
      PermissionInfo ret =  permissionMgmt.createPermission( cInfo, info );
      localizeInfoDescription(cInfo, ret);
      return ret;
    }
    catch ( Exception e )
    {
      if ( VERBOSE )
        {
            logger.log(this.getClass(), 1, "In createPermission(): " + e);
        }
      throw e;
    }
    finally
    {
      close( permissionMgmt );
    }
  }

  public void deletePermission( ClientInfo cInfo, Integer permissionId ) throws Exception
  {
    try {

      if ( permissionMgmt == null )
      {
        initPermissionMgmt();
      }

      // This and the other void operations below have nothing to localize, so they only delegate,
      // log and rethrow.
      permissionMgmt.removePermission( cInfo, permissionId );

    } catch ( Exception e )
    {
      if ( VERBOSE )
        {
            logger.log(this.getClass(), 1, "In deletePermission(): " + e);
        }
      throw e;
    }
    finally
    {
      close( permissionMgmt );
    }
  }

  public void enablePermission( ClientInfo cInfo, Integer permissionId ) throws Exception
  {
    try {

      if ( permissionMgmt == null )
      {
        initPermissionMgmt();
      }

      permissionMgmt.enablePermission( cInfo, permissionId );

    } catch ( Exception e )
    {
      if ( VERBOSE )
        {
            logger.log(this.getClass(), 1, "In enablePermission(): " + e);
        }
      throw e;
    }
    finally
    {
      close( permissionMgmt );
    }
  }

  public void disablePermission( ClientInfo cInfo, Integer permissionId ) throws Exception
  {
    try {

      if ( permissionMgmt == null )
      {
        initPermissionMgmt();
      }

      permissionMgmt.disablePermission( cInfo, permissionId );

    } catch ( Exception e )
    {
      if ( VERBOSE )
        {
            logger.log(this.getClass(), 1, "In disablePermission(): " + e);
        }
      throw e;
    }
    finally
    {
      close( permissionMgmt );
    }
  }

}
