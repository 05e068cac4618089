/*
 * Plain data holder for one document to be resent: its resend and document identifiers, state,
 * type, gateway, synchronous flag, and a numeric failure location. getFailedLocation turns that
 * number into a short code.
 */
package com.ibm.bcg.resend;

public class ResendDocument {
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  "
        + "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
        + "The source code for this program is not published or "
        + "otherwisedivested of its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";

    private String resendID;
    private String documentUUID;
    private String documentState;
    private String documentType = "In"; // default
    private int failureLocation;
    private String gatewayId;
    private boolean isSynchronous;
    
    /**
     * Indexed from 1 by failureLocation: 1 maps to DAE, 2 to BPE and 3 to DM.
     */
    private static String[] failureLocations = new String[] {"DAE","BPE","DM"};
    
    public String getDocumentState() {
        return documentState;
    }
    public String getDocumentType() {
        return documentType;
    }
    public String getDocumentUUID() {
        return documentUUID;
    }
    public int getFailureLocation() {
        return failureLocation;
    }
    /**
     * Zero or negative values also give "DM". For example, 2 reads failureLocations[1] and returns
     * "BPE". Positive values must be at most 3, because larger ones index past the array.
     */
    public String getFailedLocation() {
        if(failureLocation>0)
            return failureLocations[failureLocation-1];
        else
            return "DM";
    } 
    public String getGatewayId() {
        return gatewayId;
    }    
    public boolean isSynchronous() {
        return isSynchronous;
    }
    public void setDocumentState(String state) {
        documentState = state;
    }
    public void setDocumentType(String type) {
        documentType = type;
    }
    public void setDocumentUUID(String uuid) {
        documentUUID = uuid;
    }
    public void setFailureLocation(int location) {
        failureLocation = location;
    }
    public void setGatewayId(String id) {
        gatewayId = id;
    }
    public void setSynchronous(boolean synchronous) {
        isSynchronous = synchronous;
    }
    /**
     * @return Returns the resendID.
     */
    public String getResendID() {
        return resendID;
    }
    /**
     * @param resendID The resendID to set.
     */
    public void setResendID(String resendID) {
        this.resendID = resendID;
    }
}
