/*
 * Reads and updates container authentication admin properties for the console by forwarding each
 * call to the containerAuthConfigMgmt field inherited from BaseUI. Both methods follow the same
 * steps. They log entry at level 4, call initContainerAuthConfigMgmt only when the field is null,
 * delegate, and then pass the field to close in a finally block, so close runs whether the call
 * returns or throws. Errors are logged at level 1 only when VERBOSE is set, and are then rethrown
 * unchanged.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.systemAdmin.ContainerAuthConfigInfo;
import com.ibm.bcg.shared.ClientInfo;

public class ContainerAuthConfigUI extends BaseUI
{
  public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87, 5724-L68, 5724-L69.(C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  public static String SS_AUTHOR = "$Author: Pmorel $";
  public static String SS_DATE = "$Date: 03/20/06 10:54AM $";
  public static String SS_NAME = "$Workfile: ContainerAuthConfigUI.java $";
  public static String SS_VERSION = "$Revision: 1 $";
  
  public ContainerAuthConfigInfo getContainerAuthAdminProps(ClientInfo initUserInfo) throws Exception
  {
	  logger.log(getClass(),4,UIConstants.GET_CONTAINER_AUTH_INFO + UIConstants.BEGIN);
	    try
	    {
	      // The field is shared with the update method, so this init call is skipped whenever an
	      // earlier call left the field set.
	      if (containerAuthConfigMgmt == null) {
	    	  initContainerAuthConfigMgmt();
	      }
	      return containerAuthConfigMgmt.getContainerAuthAdminProps(initUserInfo);
	    }
	    catch (Exception e)
	    {
	      if (VERBOSE) {
	    	  logger.log(getClass(),1,UIConstants.IN + UIConstants.GET_CONTAINER_AUTH_INFO + UIConstants.COLON + e);
	      }
	      // The caught exception itself is rethrown, so callers see the same type and stack trace
	      // whether or not the VERBOSE log line was written.
	      throw e;
	    }
	    finally
	    {
	      close(containerAuthConfigMgmt);
	    }
  }
  
  /**
   * Returns the object the management layer gives back for caci, after the same lazy init,
   * delegate and close sequence as the read method.
   */
  public ContainerAuthConfigInfo  updateContainerAuthAdminProps(ClientInfo initUserInfo, ContainerAuthConfigInfo caci)throws Exception{
	    logger.log(getClass(),4,UIConstants.UPDATE_CONTAINER_AUTH_INFO + UIConstants.BEGIN);
	    try
	    {
	      if (containerAuthConfigMgmt == null) {
	    	  initContainerAuthConfigMgmt();
	      }
	      return containerAuthConfigMgmt.updateContainerAuthAdminProps(initUserInfo, caci);
	    }
	    catch (Exception e)
	    {
	      if (VERBOSE) {
	    	  logger.log(getClass(),1,UIConstants.IN + UIConstants.UPDATE_CONTAINER_AUTH_INFO + UIConstants.COLON + e);
	      }
	      throw e;
	    }
	    finally
	    {
	      close(containerAuthConfigMgmt);
	    }
	  
  }

}
