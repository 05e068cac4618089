/*
 * Finds, inserts and removes the content filters of a routing object. Each method gets the
 * management object from initContentFilterMgmt, and the find and insert results pass through
 * localizeInfoDescription with the caller's ClientInfo before being returned. The remove and
 * insert calls skip the management layer entirely for an empty list, and no close call follows the
 * delegation. Exceptions are rethrown as caught.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.routingObject.ContentFilterInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;

import java.util.List;

public class ContentFilterUI extends BaseUI implements RoutingObjectConstants
{
  public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  String SS_AUTHOR = "$Author: Tlindqvist $";
  String SS_DATE = "$Date: 10/10/03 7:54p $";
  String SS_NAME = "$Workfile: ContentFilterUI.java $";
  String SS_VERSION = "$Revision: 5 $";

  public void removeFilterListAndPostEvent(ClientInfo initUserInfo, List objIdList, RoutingObjectInfo initRoutingObjectInfo)
    throws Exception
  {
    // An empty id list returns without contacting the management layer or posting any event; a
    // null list throws NullPointerException from size().
    if (objIdList.size() == 0) {
      return;
    }
    try
    {
      initContentFilterMgmt().removeFilterListAndPostEvent(initUserInfo, objIdList, initRoutingObjectInfo);
    }
    catch (Exception roe)
    {
      throw roe;
    }
  }

  public List insertFilterListAndPostEvent(ClientInfo initUserInfo, List filterList, int typeCd, RoutingObjectInfo initRoutingObjectInfo)
    throws Exception
  {
    // Returns null rather than an empty list when there is nothing to insert, so callers must
    // check for null before iterating.
    if (filterList.size() == 0)
      return null;
    try
    {
      List ret = initContentFilterMgmt().insertFilterListAndPostEvent(initUserInfo, filterList, typeCd, initRoutingObjectInfo);
      // The list returned by the management layer is localized with the caller's ClientInfo before
      // being handed back.
      localizeInfoDescription(initUserInfo, ret);
      return ret;
    }
    catch (Exception roe)
    {
      throw roe;
    }
  }

  /**
   * Only VCBaseException is caught, and it is rethrown as is; any other exception propagates the
   * same way, so the catch does not change what the caller sees.
   */
  public ContentFilterInfo findFilter(ClientInfo initUserInfo, Integer filterId)
    throws Exception
  {
    try
    {
      ContentFilterInfo ret = initContentFilterMgmt().findFilter(initUserInfo, filterId);
      localizeInfoDescription(initUserInfo, ret);
      return ret;
    }
    catch (VCBaseException e)
    {
      throw e;
    }
  }

  /**
   * routingObjectId, filterType and filterName are passed through unchecked, so any narrowing by
   * them happens in the management layer.
   */
  public List findFilters(ClientInfo initUserInfo, Integer routingObjectId, int filterType, String filterName)
    throws Exception
  {
    try
    {
      List ret = initContentFilterMgmt().findFilters(initUserInfo, routingObjectId, filterType, filterName);
      localizeInfoDescription(initUserInfo, ret);
      return ret;
    }
    catch (VCBaseException e)
    {
      throw e;
    }
  }
}
