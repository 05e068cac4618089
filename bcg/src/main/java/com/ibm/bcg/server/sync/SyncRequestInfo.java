package com.ibm.bcg.server.sync;

import java.io.File;
import java.util.HashMap;

/**
 * A wrapper class to wrap a VUID request and its response data and response
 * file. A synchronous thread blocks waiting for the response to be filled out,
 * then writes it back to the requester. The VUID response is expected to be
 * written back to this object by the thread handling BCG's processing.
 */

public class SyncRequestInfo {
	public static final String copyright = "Licensed Material - "
			+ "Property of Acme Systems "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Acme Systems 2001,2008" +
					" - All Rights Reserved. " + "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	/**
	 * This is the unique identifier of the request. This maps in the exchange
	 * architecture to the VUID.
	 */
	private String id = null;
	
	/**
	 * getHeaders returns this map itself, so changes made through it show here. clearHeaders swaps
	 * in a new map, which detaches references returned earlier.
	 */
	private HashMap hdrMap = new HashMap();

	/**
	 * A flag stating whether this request is synchronous (true) or
	 * asynchronous (false).
	 */
	public boolean syncRequest = false;

	/**
	 * This is the different transport types that a request or a response can
	 * come into BCG from. The values can be HTTP, JMS, MQ, FTP.
	 */
	public String protocol = null;

	/**
	 * This is the response provided by BCG. This would be configured for
	 * RosettaNet sync and would be used to fill up the response XML. Only in
	 * case of RosettaNet synchronous the request response would be configured
	 * and filled.
	 */
	public File responseFile = null;

	/**
	 * This is the HTTP status code which would be sent back in the HTTP
	 * response header. Sample values are 200, 404, 500.
	 */
	public String status = null;

	/**
	 * This is a boolean. If this is true then the response to the http is
	 * already completed. For both RossettaNet synchronous connections and JMS
	 * acknowledgements this would be true. This is again used in the
	 * communication between the HTTP Servlet Thread that is blocked while BCG
	 * processes the request.
	 */
	public boolean responseSent = false;

	/**
	 * In case of responseSent if the field is true then this field consists of
	 * the error which happened while trying to ship the response.
	 */
	public String responseError = null;

	/**
	 * This flags whether the headers are embedded in the XML content or not.
	 * All ProtocolAdapters would set this to true. Only certain non JMS
	 * transports like HTTP would set this to false.
	 */
	public boolean headersInData = false;
	
	/**
	 * Content Type of the data in the response largefile. This is used only by the HTTP transport. 
	 */
	public String contentType = null;
	
	/** 
	 * If content length is not set in the headersand the request is HTTP based 
	 * then it defaults to the larfefile length
	 */
	public int contentLength = -1;
	
	
	/**
	 * This flags whether a request is blocking or non- blocking
	 */
	protected boolean blocking = true;
	
	/**
	 * The SyncEngine gets the RecevierType from the SyncRequestInfo to send response to the right receiver
	 */
	protected String receiverType = null;
	
	/**
	 * ID of the receiver configuration on which the request came in
	 */
	private String receiverConfigID = null;
	
	/**
	 * The trasnport ID on which the request came in was received
	 */
	private String transportID = null;
	
	
	/**
	 * @return Returns the receiverConfigID.
	 */
	public String getReceiverConfigID() {
	
		// Together with transportID this picks the wait limit in waitConnectionResponse through
		// ReceiverUtil.getMaxSyncTimeOut.
		return receiverConfigID;
	}
	
	/**
	 * @param receiverConfigID The receiverConfigID to set.
	 */
	public void setReceiverConfigID(String receiverConfigID) {
		
		this.receiverConfigID = receiverConfigID;
	
	}

	/**
	 * @param transportID The transportID to set.
	 */
	public void setTransportID(String transportID) {
		
		this.transportID = transportID;
	}
	
	/**
	 * @return Returns the transportID.
	 */
	public String getTransportID() {
	
		return transportID;
	
	}

	public void setRequestId(String id) {
		// The id is the key SyncEngine uses to save, find and remove this request in
		// SyncConnectionMgr.
		this.id = id;
	}

	public String getRequestId() {
		return this.id;
	}

	public void addHeader(String hdrName, String hdrValue) {
		// A header name added twice keeps only the last value.
		hdrMap.put(hdrName, hdrValue);
	}
	
	public HashMap getHeaders() {
		return hdrMap;
	}
	
	public String getHeader(String hdrName) {
		// Returns null for a name that was never added.
		return (String) hdrMap.get(hdrName);
	}
	
	/**
	 * Clears the headers by replacing the header map with an empty one.
	 */
	public void clearHeaders() { hdrMap = new HashMap(); }
	
	@Override
	public String toString() {
		// Each field goes on its own line, separated by CRLF.
		StringBuffer sb = new StringBuffer();
		sb.append("SyncRequestInfo>syncRequest=" + syncRequest + "\r\n");
		sb.append("id=" + id + "\r\n");
		sb.append("protocol=" + protocol + "\r\n");
		sb.append("responseFile=" + responseFile + "\r\n");
		sb.append("status=" + status + "\r\n");
		sb.append("hdrMap=" + hdrMap.toString() + "\r\n");
		sb.append("responseSent=" + responseSent + "\r\n");
		sb.append("responseError=" + responseError + "\r\n");
		sb.append("headersInData=" + headersInData + "\r\n");
		sb.append("contentType=" + contentType + "\r\n");
		sb.append("contentLength=" + contentLength + "\r\n");
		sb.append("receiverConfigID=" +  receiverConfigID + "\r\n");
		sb.append("transportID=" + transportID + "\r\n");
		sb.append("receiverConfigID=" +  receiverConfigID + "\r\n");
		return sb.toString();

	}
	/**
	 * @return Returns the blocking.
	 */
	public boolean isBlocking() {
	
		// Defaults to true. Only persistResponseCorrelation sets it false, which sends the
		// response down the non-blocking path.
		return blocking;
	}
	/**
	 * @param blocking The blocking to set.
	 */
	public void setBlocking(boolean blocking) {
	
		this.blocking = blocking;
	}
	
	/**
	 * @return Returns the receiverType.
	 */
	public String getReceiverType() {
	
		return receiverType;
	}
	
	/**
	 * @param receiverType The receiverType to set.
	 */
	public void setReceiverType(String receiverType) {
	
		// Passed with the vuid to the receiver framework to choose where a non-blocking response
		// goes.
		this.receiverType = receiverType;
	}
}
