package com.ibm.bcg.rosettanet.pkg;

import com.ibm.bcg.util.BcgException;

/**
 * RosettaNet packaging exception.
 */
public class RNPackagingException extends BcgException {
    public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved.";

    /**
     * stateEngExcString - state engine exception string
     */
    public String stateEngExcString;

    /**
     * RNPackagingException constructor comment.
     */
    public RNPackagingException() {
    }

    /**
     * RNPackagingException constructor comment.
     * 
     * @param errorText java.lang.String
     * @param errorPoint java.lang.String
     * @param eventCode java.lang.String
     * @param resourceId java.lang.String
     */
    public RNPackagingException(final String errorText, final String errorPoint, final String eventCode,
            final String resourceId) {
        // Passes the four values unchanged to BcgException; with this constructor the state engine
        // string stays null.
        super(errorText, errorPoint, eventCode, resourceId);
    }

    /**
     * RNPackagingException constructor comment.
     * 
     * @param errorText java.lang.String
     * @param errorPoint java.lang.String
     * @param eventCode java.lang.String
     * @param resourceId java.lang.String
     * @param stateEngExcString java.lang.String
     */
    public RNPackagingException(final String errorText, final String errorPoint, final String eventCode,
            final String resourceId, final String stateEngExcString) {
        super(errorText, errorPoint, eventCode, resourceId);
        // The state engine string is kept apart from the base exception fields and is read through
        // getStateEngineException.
        this.stateEngExcString = stateEngExcString;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Getters
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the state engine exception string.
     * 
     * @return java.lang.String
     */
    public String getStateEngineException() {
        // Null when the exception was built with the no-argument or four-argument constructor and
        // the setter was never called.
        return stateEngExcString;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Setters
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Sets the state engine exception string.
     */
    public void setStateEngineException(String stateEngExcEventDescString) {
        // Replaces any value given to the constructor; passing null clears it.
        this.stateEngExcString = stateEngExcEventDescString;
    }
}
