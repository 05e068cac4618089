package com.ibm.bcg.server.rnstate;

/**
 * The RosettaNet state engine as an event listener: rereads its properties when they change.
 */
public interface RNStateWorkManager
{
	public void updateProperties();
}
