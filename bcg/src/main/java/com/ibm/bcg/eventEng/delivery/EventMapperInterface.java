/*
 * Turns a business document into a list of event strings, or a message into one string.
 */
package com.ibm.bcg.eventEng.delivery;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;

import java.util.Vector;

public interface EventMapperInterface {

	public Vector  mapEventToString(BusinessDocument busDoc);
	public String  mapEventToString(Message msg);	 
	
}
