/*
 * Holds data for one document queued for resend: its resend and activity identifiers, state,
 * direction, gateway, synchronous flag and failure location. Getters and setters only read and
 * write fields. The exception is getFailedLocation, which turns the numeric location back into the
 * names that ResendDB maps to 1, 2 and 3.
 */
package com.ibm.bcg.resend;

public class ResendDocument {

	public static final String copyright = "Licensed Material - Property of ExampleVendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright ExampleVendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. "; 

	private String resendID;
    private String documentUUID;
    private String docActivityID;
    private String documentState ;
    /**
     * Defaults to "In" until setDocumentType is called.
     */
    private String documentType ="In";
    private int failureLocation;
    private String gatewayId;
    private boolean isSynchronous;
    /**
     * Index i holds the name for location id i+1, so DAE, BPE and DM line up with ids 1, 2 and 3.
     */
    private static String failureLocations[] ={"DAE","BPE","DM"};
    
    public String getDocumentState() {
		return documentState;
	}
	public String getDocumentType() {
		return documentType;
	}
	public String getDocumentUUID() {
		return documentUUID;
	}
	public String getDocActivityID() {
		return docActivityID;
	}
	public int getFailureLocation() {
		return failureLocation;
	}
	// location ids are 1-based; an unset location falls back to DM
	public String getFailedLocation(){
		String locationStr ="";
		// Ids above 3 fall outside failureLocations and throw ArrayIndexOutOfBoundsException, so
		// callers must keep the value within 3. For example, 2 gives BPE, and 0 or -1 gives DM.
		if(failureLocation > 0){
			locationStr =failureLocations[failureLocation-1 ];
		}
		else{
			locationStr =failureLocations[2];
		}
		return locationStr;
	}
	public String getGatewayId() {
		return gatewayId;
	}
	public boolean isSynchronous() {
		return isSynchronous;
	}
	public void setDocumentState(String state) {
		this.documentState = state;
	}
	public void setDocumentType(String type) {
		this.documentType = type;
	}
	public void setDocumentUUID(String uuid) {
		this.documentUUID = uuid;
	}
	public void setDocActivityID(String activityID) {
		this.docActivityID = activityID;
	}
	public void setFailureLocation(int location) {
		this.failureLocation = location;
	}
	public void setGatewayId(String gateway) {
		this.gatewayId = gateway;
	}
	public void setSynchronous(boolean synchronous) {
		this.isSynchronous = synchronous;
	}
	public String getResendID() {
		return resendID;
	}
	public void setResendID(String id) {
		this.resendID = id;
	}
}
