package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.EventInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The result of the use of a IBPXML Sender Object
 *
 * <p><b>Title:</b> SenderResult.java</p>
 * <p><b>Description:</b></p>
 *
 * <p><i>
 *<br> Added event housekeeping util
 *</i></p>
 *
 *
 */

public class SenderResult {

    /**
     * Holds whatever was last passed to setSendStatus; null until then.
     */
    private String deliveryStatus;

    private File responseFile;
    private HashMap transportHeaders;
    private Object transportStatusCode;
    private HashMap wbicHeaders;

    private ArrayList eventInfo;
    /**
     * This zero-length array only gives toArray the element type. toArray returns a new array
     * sized to the list, so this one is shared and never filled.
     */
    private EventInfo[] empty = new EventInfo[0];

    private BusinessDocumentInterface businessDoc;


	/**
	 * Default Constructor
	 */
	public SenderResult() {

		// The attribute map is created here so setAttribute and getAttribute never see a null map.
		// getAttributes returns this same map, so changes made through it show up in later
		// getAttribute calls.
		wbicHeaders = new HashMap();

	}


	/**
	 * Adds an event to the results.
	 * @param eventInf - EventInfo object
	 */
	public void addEvent(EventInfo eventInf) {

        // The list is created on the first add. Until then getEvents returns null, not an empty
        // array.
        if (eventInfo == null) eventInfo = new ArrayList();

        // Null and repeated events are kept as given, in call order.
        eventInfo.add(eventInf);

	}


	/**
	 * Returns an array of events
	 * @return EventInfo[]
	 */
	public EventInfo[] getEvents() {

        // Stays null when no event was ever added, so callers must check for null.
        EventInfo[] eventInfoArr = null;

        if (eventInfo != null) {

            // convert the ArrayList to an array and return
            eventInfoArr = (EventInfo[])eventInfo.toArray(empty);

        }

        return eventInfoArr;
    }


	/**
	 * Returns information on the send status
	 *
	 * @return String
	 */
	public String getSendStatus() {

		return deliveryStatus;

	}

	/**
	 * Returns the response Document, if one was returned by the call to send.
	 *
	 * @return File - response Document
	 */
	public File getResponseDocument() {

		return responseFile;

	}

	/**
	 * Returns the response headers of the response, if any.
	 *
	 * @return HashMap
	 */
	public HashMap getTransportHeaders() {

			return transportHeaders;

	}

	/**
	 * Returns the response status Code of the response, if any
	 *
	 * @return Object
	 */
	public Object getTransportStatusCode() {

			return transportStatusCode;

	}


	/**
	 * Sets the delivery status
	 *
	 * @param deliveryStatus
	 */
	public void setSendStatus(String deliveryStatus) {

		this.deliveryStatus = deliveryStatus;

	}

	/**
	 * Sets the response document
	 *
	 * @param responseFile
	 */
	public void setResponseDocument(File responseFile) {

		this.responseFile = responseFile;

	}

	/**
	 * Sets the response headers
	 *
	 * @param transportHeaders
	 */
	public void setTransportHeaders(HashMap transportHeaders) {

		this.transportHeaders = transportHeaders;

	}

	/**
	 * Sets the response status code
	 *
	 * @param transportStatusCode
	 */
	public void setTransportStatusCode(Object transportStatusCode) {

		this.transportStatusCode = transportStatusCode;

	}

	/**
	 * Sets a value for an attribute name
	 *
	 * @param name
	 * @param obj
	 */
	public void setAttribute(String name, Object obj) {

        	wbicHeaders.put(name, obj);

	}

	/**
	 * Gets the value for an attribute name
	 *
	 * @param name
	 * @return Object
	 */
	public Object getAttribute(String name) {

		return wbicHeaders.get(name);

	}

	/**
	 * Gets all the attributes as a HashMap
	 *
	 * @return HashMap
	 */
	public HashMap getAttributes() {

		return wbicHeaders;

	}

	/**
	 * Set the BusinessDocument Object.
	 *
	 * @param bdo - BusinessDocument object
     */
	public void setBusinessDocument(BusinessDocumentInterface bdo) {

		businessDoc = bdo;

	}


	/**
	 * Get the BusinessDocument Object, or null if none was set.
	 *
	 * @return bdo - BusinessDocument object
     */
	public BusinessDocumentInterface getBusinessDocument() {

		return businessDoc;

	}


}
