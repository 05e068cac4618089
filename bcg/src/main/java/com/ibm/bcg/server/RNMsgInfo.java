/*
 * Holds the outcome of one fetch: a Vector of Message entries, a Vector of RNPipMsg rows, and a
 * public initBusinessId field that no method here reads or writes. The getters hand out the
 * internal Vectors themselves, so changes made by callers are visible here.
 */
package com.ibm.bcg.server;

import java.util.Vector;

public class RNMsgInfo{
	public static final String copyright
		= "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private Vector msgs = new Vector();
	private Vector rnPipMsgs = new Vector();
	public String initBusinessId;

	/**
	 * Returns the live Vector rather than a copy, so callers that modify it change this object.
	 */
	public Vector getMessages() {
		return msgs;
	} 

	public void addMessage(Message msg){
		msgs.add(msg);
	}

	public void clearMessages(){
		msgs.removeAllElements();
	}

	public Vector getPipMsgs() {
		return rnPipMsgs;
	} 

	public void addPipMsg(RNPipMsg pipMsg){
		rnPipMsgs.addElement(pipMsg);
	}

	public void clearPipMsgs(){
		rnPipMsgs.removeAllElements();
	}

	/**
	 * True once at least one PIP message has been added and not cleared since.
	 */
	public boolean hasPipMsgs(){
		if (rnPipMsgs.size() > 0) 
			return true;
		else
			return false;
	}	

	/**
	 * Lists messages first, then PIP messages, each numbered from 1. No separator is added between
	 * entries beyond what each element's own toString supplies.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();

		sb.append("RNMsgInfo>\n");

		for(int i = 0; i < msgs.size(); i++){
			Message msg = (Message)msgs.elementAt(i);
			sb.append("msg[" + (i+1) + "]: " + msg.toString());
		}

		if(rnPipMsgs != null){		
			for(int i = 0; i < rnPipMsgs.size(); i++) {
				RNPipMsg pipMsg = (RNPipMsg)rnPipMsgs.elementAt(i);
				sb.append("pipMsg[" + (i+1) + "]: " + pipMsg.toString());
			}
		}

		return sb.toString();
	}
}
