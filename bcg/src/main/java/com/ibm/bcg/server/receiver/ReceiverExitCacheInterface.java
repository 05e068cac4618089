/*
 * Defines a receiver exit cache; ReceiverMgr reads getReceivers and getUpdatedReceiver through it,
 * and every list result is a raw ArrayList whose element type the signatures do not fix.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;

import java.util.ArrayList;

public interface ReceiverExitCacheInterface {

  public ArrayList getReceivers();
  public ArrayList getTargets(ReceiverConfig rcvr);
  public ArrayList getSyncHandlers(Config receiver, ReceiverConfig target);
  public ArrayList getPreProcessHandlers(Config receiver, ReceiverConfig target);
  public ArrayList getPostProcessHandlers(Config receiver, ReceiverConfig target);
  public ReceiverConfig getUpdatedReceiver();

}
