/*
 * Reads, updates, lists and resets control number settings for single participants and for
 * participant pairs by delegating to the controlNumberMgmt field inherited from BaseUI. All six
 * methods share one shape. Each logs its name at level 4, calls initControlNumberMgmt only when
 * the field is null, forwards its arguments unchanged and returns the management result, with
 * close applied to the field in a finally block. Because the methods share the field, an instance
 * left set by one call is reused by the next, and the null check is the only guard before use.
 * Failures are logged at level 1 when VERBOSE is true and are rethrown unchanged.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.controlNumber.ParticipantControlInfo;
import com.ibm.bcg.consoleEJB.controlNumber.ParticipantPairControlInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

public class ControlNumberUI extends BaseUI
{
  public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  public static String SS_NAME = "$Workfile: ControlNumberUI.java $";
  public static String SS_AUTHOR = "$Author: kbrandt $";
  public static String SS_DATE = "$Date: 7/22/04 $";
  public static String SS_VERSION = "$Revision: 1 $";

  /**
   * Fetches the control settings of one participant, identified by participantId.
   */
  public ParticipantControlInfo selectParticipantControlInfo(ClientInfo initUserInfo, Integer participantId)
    throws Exception
  {
    logger.log(getClass(), 4, " selectParticipantControlInfo() begin.... ");
    try
    {
      if (controlNumberMgmt == null) {
        initControlNumberMgmt();
      }
      return controlNumberMgmt.selectParticipantControlInfo(initUserInfo, participantId);
    }
    catch (Exception e)
    {
      if (VERBOSE)
        logger.log(getClass(), 1, "In selectParticipantControlInfo(): " + e);
      // The original exception is rethrown, so callers see the same type and stack trace whether
      // or not VERBOSE logging happened.
      throw e;
    }
    finally
    {
      // Runs on both success and failure, and only after the return value has been computed, so
      // the result is already in hand when close is called.
      close(controlNumberMgmt);
    }
  }

  public ParticipantControlInfo updateParticipantControlInfo(ClientInfo initUserInfo, ParticipantControlInfo pci)
    throws Exception
  {
    logger.log(getClass(), 4, " updateParticipantControlInfo() begin.... ");
    try
    {
      if (controlNumberMgmt == null) {
        initControlNumberMgmt();
      }
      return controlNumberMgmt.updateParticipantControlInfo(initUserInfo, pci);
    }
    catch (Exception e)
    {
      if (VERBOSE)
        logger.log(getClass(), 1, "In updateParticipantControlInfo(): " + e);
      throw e;
    }
    finally
    {
      close(controlNumberMgmt);
    }
  }

  /**
   * Looks up pair settings by a control number id rather than by the two participant ids.
   */
  public ParticipantPairControlInfo selectParticipantPairControlInfo(ClientInfo initUserInfo, Integer paramControlNumberId)
    throws Exception
  {
    logger.log(getClass(), 4, " selectParticipantPairControlInfo() begin.... ");
    try
    {
      if (controlNumberMgmt == null) {
        initControlNumberMgmt();
      }
      return controlNumberMgmt.selectParticipantPairControlInfo(initUserInfo, paramControlNumberId);
    }
    catch (Exception e)
    {
      if (VERBOSE)
        logger.log(getClass(), 1, "In selectParticipantPairControlInfo(): " + e);
      throw e;
    }
    finally
    {
      close(controlNumberMgmt);
    }
  }

  /**
   * Sends the edited pair settings and returns the pair settings as the management layer gives
   * them back.
   */
  public ParticipantPairControlInfo updateParticipantPairControlInfo(ClientInfo initUserInfo, ParticipantPairControlInfo ppci)
    throws Exception
  {
    logger.log(getClass(), 4, " updateParticipantPairControlInfo() begin.... ");
    try
    {
      if (controlNumberMgmt == null) {
        initControlNumberMgmt();
      }
      return controlNumberMgmt.updateParticipantPairControlInfo(initUserInfo, ppci);
    }
    catch (Exception e)
    {
      if (VERBOSE)
        logger.log(getClass(), 1, "In updateParticipantPairControlInfo(): " + e);
      throw e;
    }
    finally
    {
      close(controlNumberMgmt);
    }
  }

  /**
   * Returns one page of pair settings as a ResultsList; the management layer selects the page from
   * pagingInfo.
   */
  public ResultsList selectParticipantPairControlInfoList(ClientInfo initUserInfo, PagingInfo pagingInfo)
    throws Exception
  {
    logger.log(getClass(), 4, " selectParticipantPairControlInfoList() begin.... ");
    try
    {
      if (controlNumberMgmt == null) {
        initControlNumberMgmt();
      }
      return controlNumberMgmt.selectParticipantPairControlInfoList(initUserInfo, pagingInfo);
    }
    catch (Exception e)
    {
      if (VERBOSE)
        logger.log(getClass(), 1, "In selectParticipantPairControlInfoList(): " + e);
      throw e;
    }
    finally
    {
      close(controlNumberMgmt);
    }
  }

  /**
   * Resets the pair identified by initControlNumberId and returns the pair settings as the
   * management layer reports them after the reset.
   */
  public ParticipantPairControlInfo resetParticipantPairControlInfo(ClientInfo initUserInfo, Integer initControlNumberId)
    throws Exception
  {
    logger.log(getClass(), 4, " resetParticipantPairControlInfo() begin.... ");
    try
    {
      if (controlNumberMgmt == null) {
        initControlNumberMgmt();
      }
      return controlNumberMgmt.resetParticipantPairControlInfo(initUserInfo, initControlNumberId);
    }
    catch (Exception e)
    {
      if (VERBOSE)
        logger.log(getClass(), 1, "In resetParticipantPairControlInfo(): " + e);
      throw e;
    }
    finally
    {
      close(controlNumberMgmt);
    }
  }
}
