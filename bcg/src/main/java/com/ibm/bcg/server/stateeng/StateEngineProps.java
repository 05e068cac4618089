package com.ibm.bcg.server.stateeng;

/**
 * Plain holder filled from the MBean values at each start. It is handed to every worker, so all
 * workers share one instance.
 */
public class StateEngineProps {
  public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

  // the state instance name for this engine
  public String stateInstanceName;

  // the pollInterval this engine is set to run with
  public int pollInterval;

  // the batchSize this engine is set to run with
  public int batchSize;

  // the work type the engine is set to run with
  public String workType;

  // The string version of the objects for logging, etc
  public String toString() {
    StringBuffer buff = new StringBuffer();
    // Every field is written with a leading comma, giving for example "{, stateInstanceName=a,
    // pollInterval=5, batchSize=10, workType=b}".
    buff.append("{");
    buff.append(", stateInstanceName=" + stateInstanceName);
    buff.append(", pollInterval=" + pollInterval);
    buff.append(", batchSize=" + batchSize);
    buff.append(", workType=" + workType);
    buff.append("}");
    return buff.toString();
  }
}
