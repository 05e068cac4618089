package com.ibm.bcg.archiver;

/**
 * The archiver's timer as an event listener: reschedules when the archive properties change.
 */
public interface ArchiveServiceTimerManager
{
	public void updateProperties();
}
