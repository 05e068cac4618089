/*
 * A plain data holder for one channel's routing values: business IDs, protocol and process codes
 * and versions on both the sending and receiving side, a workflow name, and two int indexes. It
 * has no logic beyond a readable dump in toString.
 */
package com.ibm.bcg.server;

/**
 * Holds the routing data of a channel.
 */
public class ChannelData { 
  
  public static final String copyright = "Licensed Material - Property of IBM , " +
                                          "5724-E75,5724-E87,5724-L68,5724-L69.  " +
                                          "(C) Copyright IBM Corp. " + 
                                          "2001,2004 - " + 
                                          "All Rights Reserved. " +
                                          "The source code for this program is not published or otherwise" +
                                          "divested of its trade secrets, irrespective of what has been" +
                                          "deposited with the U.S. Copyright Office. ";


  /**
   * Every field is public and starts null, so callers read and write them directly with no
   * accessor or check in between.
   */
  public String initBusId = null;
  public String fromBusId = null ;
  public String toBusId   = null ;
  public String fromProtocol = null ;
  public String fromProtocolVer = null ;
  public String fromProcessCode = null ;
  public String fromProcessVer = null ;
  public String toProtocol  = null ;
  public String toProtocolVer  = null ;
  public String toProcessCode = null ;
  public String toProcessVer  = null ;
  public String workFlow   = null ;
  /**
   * An int cannot be null, so channelId and seqIndex use -1 to mean "not set".
   */
  public int    channelId = -1;
  public int    seqIndex  = -1;
  
  
  /**
   * Builds one "name=value" line per field between "ChannelData={{" and "}}". A null field prints
   * as the word null because string concatenation converts it.
   */
  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append("ChannelData={{\n");
    b.append("initBusId=" + initBusId + "\n");
    b.append("fromBusId=" + fromBusId + "\n");
    b.append("toBusId=" + toBusId + "\n");
    b.append("fromProtocol=" + fromProtocol + "\n");
    b.append("fromProtocolVer=" + fromProtocolVer + "\n");
    b.append("fromProcessCode=" + fromProcessCode + "\n");
    b.append("fromProcessVer=" + fromProcessVer + "\n");
    b.append("toProtocol=" + toProtocol + "\n");
    b.append("toProtocolVer=" + toProtocolVer + "\n");
    b.append("toProcessCode=" + toProcessCode + "\n");
    b.append("toProcessVer=" + toProcessVer + "\n");
    b.append("workFlow=" + workFlow + "\n");
    b.append("channelId=" + channelId + "\n");
    b.append("seqIndex=" + seqIndex +"\n");
    b.append("}}");
    return b.toString();
  }
}
