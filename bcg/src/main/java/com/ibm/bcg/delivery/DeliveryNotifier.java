package com.ibm.bcg.delivery;

/**
 * The delivery manager of an application as the document manager config cache sees it:
 * rereads its properties when they change.
 */
public interface DeliveryNotifier
{
	public void updateProperties();
}
