package com.ibm.bcg.server.asstate;

import com.ibm.bcg.server.Message;

import java.util.Vector;

/**
 * Result of one read: msgs holds Message entries to report, and asMsgs holds ASMessage entries.
 * The same object carries both success and error output.
 */
public class ASMsgsInfo {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  "
			+ "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	/** Message objects */
	private Vector msgs = new Vector();
	/** the AS Messages */
	private Vector asMsgs = new Vector();

	/**
	 * Get the list of any messages
	 */
	public Vector getMessages() {
		// Returns the internal Vector itself, so changes made by the caller change this object.
		return msgs;
	}

	/**
	 * Add a message to the list of messages
	 */
	public void addMessage(Message a_msg) {
		msgs.add(a_msg);
	}

	/**
	 * Remove all messages from the list of messages
	 */
	public void clearMessages() {
		msgs.removeAllElements();
	}

	/**
	 * Get the list of the AS Messages
	 */
	public Vector getASMsgs() {
		// Returns the internal Vector itself, so changes made by the caller change this object.
		return asMsgs;
	}

	/**
	 * Add an AS message to the list of messages
	 */
	public void addASMsg(ASMessage a_asMsg) {
		asMsgs.addElement(a_asMsg);
	}

	/**
	 * Remove all messages from the list of AS messages
	 */
	public void clearASMsgs() {
		asMsgs.removeAllElements();
	}

	/**
	 * True if this objects contains at least one of the AS Messages
	 * @return whether any AS message is held
	 */
	public boolean hasASMsgs() {
		if (asMsgs.size() > 0) {
			return true;
		} else
			return false;
	}

	/**
	 * Returns string containing all of the messages
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		// Report Messages come first, then AS messages. Each list is numbered from 1.
		sb.append("ASMsgsInfo>\n");

		Message msg;
		for (int i = 0; i < msgs.size(); i++) {
			msg = (Message) msgs.elementAt(i);
			sb.append("msg[" + (i + 1) + "]: " + msg.toString());
		}
		ASMessage asMsg;
		if (asMsgs != null) {
			for (int i = 0; i < asMsgs.size(); i++) {
				asMsg = (ASMessage) asMsgs.elementAt(i);
				sb.append("asMsg[" + (i + 1) + "]: " + asMsg.toString());
			}
		}

		return sb.toString();
	}
} // end of class
