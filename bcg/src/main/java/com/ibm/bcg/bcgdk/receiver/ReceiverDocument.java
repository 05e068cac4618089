package com.ibm.bcg.bcgdk.receiver;

import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>This class represents the contents of an Event as well as transport Headers
 * received by the Event.  It also exposes the methods to retrieve or store
 * any additional attributes that are required by further processing. </p>
 */

public class ReceiverDocument implements ReceiverDocumentInterface {
public static final String copyright = "Licensed Materials - Property of Example Vendor "+
                                       "5724-E75,5724-E87,5724-L68,5724-L69 "+
                                       "(C) Copyright Example Vendor 2001, 2007 - All Rights Reserved. "+
                                       "US Government Users Restricted Rights - Use, duplication "+
                                       "or disclosure restricted by GSA ADP Schedule Contract with "+
                                       "Example Vendor.";

    private String sourceClass = ReceiverDocument.class.getName();

   private BCGLogger log = LoggerFactory.getLoggerInstance(sourceClass);
	
	/**
	 * Stays null until setTransportHeaders or setdocumentUUID is called, so getTransportHeaders
	 * can return null.
	 */
	private HashMap transHdrs = null;
	private HashMap bcgHdrs = new HashMap();
	private HashMap processInfo = new HashMap();

	/**
	 * This object stores the metadata required to further process the document contained in <BR>
	 * the Event. This object is used to transfer the meta data between the two components, a <BR>
	 * DocumentProcessor and a Receiver, Document processor stores the metadata required further <BR>
	 * process the Document and Receiver further proceses the Document back to the process layer.
	 */
	private Context context = new Context();

	/**
	 * Content file contains the filehandle which contains the data from Event, a <BR>
	 * Document processor knows how to handle the content file and Receiver does not <BR>
	 * process this information
	 */
	private File contentFile = null;

	private String transportID = null;
	private String receiverID = null;
	
	
	/**
	 * Get method to return the invoked state machine details
	 * @return HashMap - invokedStateMachineDetailsHashMap
	 **/
	public HashMap getProcessInfo ()
	{
		// Returns the live map, not a copy. getTempObject returns this same map, so temp objects
		// and process info share one map.
		return this.processInfo;
	}

	/**
	 * Set method to store the invoked state machine details
	 * @param info HashMap - invokedStateMachineDetailsHashMap
	 **/
	public void setProcessInfo(HashMap info){
            // The map is stored as given. It must be non-null if setTempObject is called
            // afterwards, because that method puts straight into it.
            this.processInfo = info;
	}

	/**
	* Method is to set Parsed Attributes of the Event as a HashMap which <BR>
	* are required to further process the document.  These parsed attributes <BR>
	* are available so that a Receiver need not parse(again) for any transaction related <BR>
	* information that might be required by a Document processor
	* @param transportHeaders the parsed transport headers
	*/
	public void setTransportHeaders(HashMap transportHeaders){
		String sourceMethod = "setTransportHeaders";
		// Every call starts a new map, so earlier headers, including a ReferenceId from
		// setdocumentUUID, are dropped. A null argument leaves an empty map.
		transHdrs = new HashMap ();

		Map headers = (Map)transportHeaders;
		if (headers == null){
			return;
		}
		Iterator iter = headers.entrySet().iterator();
		while (iter.hasNext()){
			String key = null;
			Object value = null;
			try{
				Map.Entry entry = (Map.Entry)iter.next();
				// Keys are stored by their string form, so two keys with the same string keep only
				// the later one. An entry that fails, such as a null key, is logged and skipped,
				// and the rest are still stored.
				key = (entry.getKey()).toString();
				value = entry.getValue();
				transHdrs.put(key, value);
			}
			catch(Exception exp){
				log.debug(sourceClass,"setTransportHeaders","Failed to store attribute:" + key + "Reason: "+ exp.getMessage());
				// we will not stop here keep going for each attribute
			
			}
		}
		
	}

	/**
	* Sets the file handle of the message contents to a Documentobject
	* @param document the file handle of the message contents
	*/
	public void setDocument(File document){

		contentFile = document;
	}

	/**
	* Get method to return the parsed transport headers HashMap
	* @return HashMap - Parsed transport headers
	**/
	public HashMap getTransportHeaders(){
		return transHdrs;
	}

	/**
	 * Get method to return contents of the Event.  This can be any type of data sent <BR>
	 * with event, a Receiver and documentProcessor know how to handle this content and Framework <BR>
	 * does not perform any operation on the contents contained in the Event
	 * @return The file handle of the content of the document
	 **/
	public File getDocument(){
		return contentFile;
	}

	/**
	 *  This method returns the message UUID
	 * @return documentUUID
	 */
	public String getdocumentUUID(){
		Object obj = null;
		if (transHdrs != null){
			obj = transHdrs.get("ReferenceId");
		}

		// The ReferenceId value must be a String. Any other type stored through
		// setTransportHeaders throws ClassCastException here.
		return (obj != null ? (String)obj : null );
	}

	/**
	 *  This method returns an attribute value for a specific name parsed earlier
	 * @param name The name of the attribute
	 * @return Attribute object
	 */
	public Object getAttribute(String name){
		// Attributes live in their own map, separate from the transport headers.
		return bcgHdrs.get(name);
	}

	/**
	 *  This method has an attribute for a specific name for the subsequent use
	 * @param name Attribute name
	 * @param value Attribute object
	 */
	public void setAttribute(String name, Object value){
		bcgHdrs.put(name, value);
	}

	/**
	 * This method returns all the attributes
	 * @return Map of attributes
	 */
	public Map getAttributes(){
		return bcgHdrs;
	}	

	/**
	 * Returns the map of temporary objects
	 * @return HashMap - invokedStateMachineDetailsHashMap
	 **/
	public Object getTempObject ()
	{
		// This is the same map as getProcessInfo, not a single stored object.
		return this.processInfo;
	}

	/**
	 * Stores a temporary object under the given name
	 * @param name key of the object
	 * @param value the object
	 **/
	public void setTempObject(Object name, Object value)
	{
		this.processInfo.put(name, value);
	}


	/**
	* Sets the documentUUID parsed from the transport envelope to a ReceiverDocument Object
	* @param referenceID the ID used to identify each document for both a receiver and document processor.
	* This message identifier is for proocessing purpose only.
	*/

	public void setdocumentUUID(String referenceID) {

		// The map is created lazily so the UUID can be set before any headers. A later
		// setTransportHeaders call replaces the map and drops this value, so set the headers
		// first.
		if (transHdrs == null)
		{
			transHdrs = new HashMap ();
		}
		transHdrs.put("ReferenceId",referenceID);
	}

	public String getTransportID() {
		return transportID;
	}

	public void setTransportID(String transportID) {
		this.transportID = transportID;
	}

	/** @return the receiver target (configuration) the document came through */
	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

}
