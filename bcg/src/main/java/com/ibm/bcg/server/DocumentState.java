/*
 * Tracks a document's lifecycle as a current state string plus an ordered history of Message
 * objects. The state starts as "Received" and is replaced by setCurrentState without any check.
 * History only grows through addMessage until clearHistory resets it.
 */
package com.ibm.bcg.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Class <code>DocumentState</code> holds the value related with the state of the BusinessDocuemnt
 *
 *  */

public class DocumentState implements java.io.Serializable
{

	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
	public static final String DOC_VC_FAILED = "VC_Failed";
	public static final String DOC_FAILED = "Failed";
	public static final String DOC_IN_PROCESS = "In Process";
	public static final String DOC_SENT = "Sent";
	public static final String DOC_RECEIVED = "Received";
        public static final String DOC_ENV_WAIT = "WaitingToBeEnveloped";
	private String currentState = DocumentState.DOC_RECEIVED;
	private ArrayList stateHistory = new ArrayList();

	public DocumentState()
	{
	}

	public String getCurrentState()
	{
		return currentState;
	}

	public void setCurrentState(String newState)
	{
		currentState = newState;
	}

	public void addMessage(Message mo)
	{
		stateHistory.add(mo);
	}

	public List getHistory()
	{
		// Returns a copy, so callers can change the returned list without touching the stored
		// history, though the Message objects are shared.
		return new ArrayList(stateHistory);
	}

	public Message getLastMessage()
	{
		// An empty history gives null rather than an exception.
		if (stateHistory.size() > 0)
			return (Message)stateHistory.get(stateHistory.size()-1);
		return null;
	}

	public void clearHistory()
	{
		stateHistory = new ArrayList();
	}

}
