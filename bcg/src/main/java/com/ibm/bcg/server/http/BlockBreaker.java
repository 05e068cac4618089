/*
 * Timer task that, when it fires, closes the output stream it was given, which unblocks any write
 * stuck on that stream. cancel() drops the stream reference first, so a firing that races the
 * cancel only logs.
 */
package com.ibm.bcg.server.http;

import com.ibm.bcg.server.VMSLog;

import java.io.OutputStream;
import java.util.TimerTask;

import org.apache.log4j.Category;

public class BlockBreaker extends TimerTask 
{
  public final static String copyright =
    "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise"
    + "divested of its trade secrets, irrespective of what has been"
    + "deposited with the U.S. Copyright Office. ";

  private static final Category logger = Category.getInstance(BlockBreaker.class.getName());

  private OutputStream os;

  public BlockBreaker(OutputStream os)
  {
    this.os = os;
  }

  public boolean cancel()
  {
    // Cleared before cancelling, so a run that starts after this point finds null and closes
    // nothing.
    os = null;
    return super.cancel();
  }

  public void run()
  {
    try {
      if (os != null) {
        logger.warn("blocked write aborted");
        os.close();
        os = null;
        logger.debug("outputstream forced closed");
      }
      else {
        logger.warn("os = null in blocked write abort");
      }
    }
    catch(Exception ex) {
      logger.warn("Exception in blocked write breaker: " + VMSLog.getStackTrace(ex));
    }
  }
}
