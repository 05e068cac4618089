package com.ibm.bcg.server;

import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Container of information pertinent to a system message.
 * The attributes held in this class are:
 * <ol>
 * <li>system message code
 * <li>Severity such as Info,Warning,Error,Debug
 * <li>final state
 * <li>location
 * <li>named values, e.g. document IDs, partner IDs, event timestamp and event id
 * </ol>
 */
public class Message implements Serializable{

	public static final String copyright =
			"Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. "
			+"The source code for this program is not published or "
			+"otherwise" 
			+"divested of its trade secrets, irrespective of what has been" 
			+"deposited with the U.S. Copyright Office. ";

	//Severity types
	public static final String DEBUG_TYPE = "Debug";
	public static final String INFO_TYPE = "Info";
	public static final String WARN_TYPE = "Warning";
	public static final String ERROR_TYPE = "Error";

	private static final String[] ERROR_FLOW_VALUES = { "FromPartnerBusinessId", "ToPartnerBusinessId",
		"PackageFromPartnerBusinessId", "PackageToPartnerBusinessId", "ReceiverDestinationType", "DocumentId",
		"ReceivedDocumentTimestamp", "FromPackagingName", "FromProtocolName", "FromProcessCode", "ActivityName",
		"GlobalBusinessActionCode" };

	/**
	 * Named values, set by the constructor and setDocumentValues or directly through setValue.
	 */
	HashMap data;
	String MessageCode;
	String finalState;
	String type;
	File location;

	/** 
	*	Create the message and insert the event timestamp and event id.
	*/ 
	public Message(String messageCode, String finalState, String type) {
		MessageCode = messageCode;
		this.type = type;
		this.finalState = finalState;
		this.data = new HashMap();

		// event timestamp and id
		setValue("EventTimestamp",""+System.currentTimeMillis());
		// Each message gets its own event id from VUID; the timestamp above is stored as a String
		// of milliseconds, so getValue can read it.
		String messID = new VUID().getEventID();
		setValue("EventId", messID);

	}

	public String getMessageCode() {
		return MessageCode;
	}

	//set the detailed document level information   
	public void setDocumentValues(BusinessDocument vd) {
		String tmpStr;
		String hostIP=null;
		
		try
		{
			// When the local host cannot be resolved, "Unknown Host" is recorded instead of an
			// address.
			hostIP=Util.getLocalHost().getHostAddress();
		}
		catch(UnknownHostException uhe)
		{
			hostIP="Unknown Host";	
		}
		
				
		setValue("ParentBusinessDocumentId", vd.getParentID());
		setValue("BusinessDocumentId", vd.getVUID()); 
		

		setValue("HostIPAddress",hostIP);

		//Partner information
		tmpStr = vd.getValue("FromPartnerId");
		// Partner ids are set only when present, so getValue returns null for a missing one.
		if(tmpStr!=null)setValue("PartnerId1", tmpStr);
		
		tmpStr = vd.getValue("ToPartnerId");
		if(tmpStr!=null)setValue("PartnerId2", tmpStr); 

		// the document's values that an error flow document reports (ErrorFlowDocument)
		for (int i = 0; i < ERROR_FLOW_VALUES.length; i++)
		{
			tmpStr = vd.getValue(ERROR_FLOW_VALUES[i]);
			if(tmpStr!=null)setValue(ERROR_FLOW_VALUES[i], tmpStr);
		}
		// the mark of an error flow document, so that its own failure starts no error flow
		if(vd.getObject("isErrorFlow")!=null)setValue("isErrorFlow", vd.getObject("isErrorFlow"));
	}

	public String getType() {
		return type;
	}

	public String getFinalState() {
		return finalState;
	}

	public File getLocation() {
		return location;
	}

	public void setLocation(File location) {
		this.location = location;
	}


	/**
	 * Returns null both for a missing name and for a non-String value; use getObject for the
	 * latter.
	 */
	public String getValue(String valueName) {
		Object tmp = data.get(valueName);
		if ( tmp instanceof String ) 
			return (String)tmp;
		return null;
	}

	public Object getObject(String valueName) {
		return data.get(valueName);
	}

	/**
	 * A second value under the same name replaces the first.
	 */
	public void setValue(String valueName,Object value) {
		data.put(valueName, value);
	}

	/**
	 * The iterator walks the live key set; calling setValue while iterating throws
	 * ConcurrentModificationException.
	 */
	public Iterator getAttributes() {
		return data.keySet().iterator();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("Message\n");

		sb.append("Message Code:"+MessageCode+"\n");
		sb.append("Final State:"+finalState+"\n");
		sb.append("Severity:"+type+"\n");
		sb.append("location:"+location+"\n");

		// Values appear in HashMap order, which is not the order they were set.
		Iterator i = data.keySet().iterator();
		while(i.hasNext())
		{
			Object tmp = i.next();
			sb.append(tmp+":"+data.get(tmp)+"\n");
		}
		return sb.toString();
	}
}
