/*
 * Finds, creates and updates destination types for the console. Every call gets the management
 * object from getDestTypeMgmt, and each result passes through localizeInfoDescription with the
 * caller's ClientInfo before being returned. No close call follows the delegation. Exceptions are
 * rethrown as caught, with a level 1 log line written first when VERBOSE is set.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.shared.ClientInfo;

import java.util.List;

public class DestinationTypeMgmtUI extends BaseUI
{
  public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  public static final String SS_NAME = "$Workfile: DestinationTypeMgmtUI.java $";
  public static final String SS_AUTHOR = "$Author: Tlindqvist $";
  public static final String SS_DATE = "$Date: 10/10/03 7:54p $";
  public static final String SS_VERSION = "$Revision: 4 $";

  public List findDestinationTypes(ClientInfo initClientInfo)
    throws Exception
  {
    List list;
    try
    {
      // Both the fetch and the localization sit inside the try, so a failure in either is logged
      // and rethrown in the same way.
      list = getDestTypeMgmt().findDestinationTypes(initClientInfo);
      localizeInfoDescription(initClientInfo, list);
      return list;
    }
    catch (Exception e)
    {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In createChannel(): " + e);
        // The exception is rethrown in both branches; VERBOSE only decides whether the log line is
        // written first.
        throw e;
      }
      throw e;
    }
  }

  /**
   * Same flow as findDestinationTypes, except that the list comes from the management layer's
   * findDestinationTypesFilteredByDirectoryFlg.
   */
  public List findDestinationTypesFilteredByDirectoryFlg(ClientInfo initClientInfo)
    throws Exception
  {
    List list;
    try
    {
      list = getDestTypeMgmt().findDestinationTypesFilteredByDirectoryFlg(initClientInfo);
      localizeInfoDescription(initClientInfo, list);
      return list;
    }
    catch (Exception e)
    {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In createChannel(): " + e);
        throw e;
      }
      throw e;
    }
  }

  public DestinationTypeInfo findDestinationType(ClientInfo initClientInfo, Integer destTypeId)
    throws Exception
  {
    DestinationTypeInfo destTypeInfo;
    try
    {
      destTypeInfo = getDestTypeMgmt().findDestinationType(initClientInfo, destTypeId);
      localizeInfoDescription(initClientInfo, destTypeInfo);
    }
    catch (Exception e)
    {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In createChannel(): " + e);
        throw e;
      }
      throw e;
    }
    // Reached only when neither the lookup nor the localization threw, since every catch path
    // rethrows.
    return destTypeInfo;
  }

  public DestinationTypeInfo updateDestinationType(ClientInfo initUserInfo, DestinationTypeInfo destTypeInfo)
    throws Exception
  {
    DestinationTypeInfo ret;
    try
    {
      // The management layer's return value, localized, is what the caller gets back, not the
      // destTypeInfo argument as passed.
      ret = getDestTypeMgmt().updateDestinationType(initUserInfo, destTypeInfo);
      localizeInfoDescription(initUserInfo, ret);
      return ret;
    }
    catch (Exception e)
    {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In createChannel(): " + e);
        throw e;
      }
      throw e;
    }
  }

  /**
   * Creates the type through the management layer and returns ret, the localized result of that
   * call.
   */
  public DestinationTypeInfo createDestinationType(ClientInfo initUserInfo, DestinationTypeInfo destTypeInfo)
    throws Exception
  {
    DestinationTypeInfo ret;
    try
    {
      ret = getDestTypeMgmt().createDestinationType(initUserInfo, destTypeInfo);
      localizeInfoDescription(initUserInfo, ret);
    }
    catch (Exception e)
    {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In createChannel(): " + e);
        throw e;
      }
      throw e;
    }
    return ret;
  }
}
