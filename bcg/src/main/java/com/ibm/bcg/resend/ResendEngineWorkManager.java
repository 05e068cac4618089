package com.ibm.bcg.resend;

/**
 * The resend engine as an event listener: starts a resend pass when asked.
 */
public interface ResendEngineWorkManager
{
	public void startResend() throws Exception;
}
