package com.ibm.bcg.consoleEJB.channel;

/**
 * Constants of the console's connection (channel) area, shared by its back end and the screens that implement it.
 */
public interface ChannelConstants {

}
