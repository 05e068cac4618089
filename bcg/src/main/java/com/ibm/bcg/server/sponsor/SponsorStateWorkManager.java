package com.ibm.bcg.server.sponsor;

/**
 * The sponsor state engine as an event listener: rereads its properties when they change.
 */
public interface SponsorStateWorkManager
{
	public void updateProperties();
}
