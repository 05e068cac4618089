/*
 * Holds the definition of one PIP action as public fields, filled mostly through setValue from
 * key/value pairs whose keys are the constants below. Callers assign name, transcation and dbId
 * directly. The match methods reduce an action name to a compact document name with
 * getDocumentAction and compare it to a caller's name, ignoring case. RNPIP keeps a list of these
 * objects, looks them up by name or root tag, checks them with isValid, and compares their
 * services, roles and transcation with a parsed service header.
 */
package com.ibm.bcg.rosettanet.pipInfo;

import java.util.HashMap;

/**
 * Class RNAction is equivalent to an action in RosettaNet PIP specification
 *
 */
public class RNAction {

	public static final String copyright = "Licensed Material - Property of Example Vendor "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright Example Vendor Inc. 2001,2004,2007 - All Rights Reserved."
		+ " The source code for this program is not published or other"
		+ "wisedivested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";	
	
    /**
     * Keys accepted by setValue, each matched ignoring case, so "dtdname" sets contentDTD just as
     * "DTDName" does.
     */
    public static final String CONTENT_DTD           = "DTDName";
    public static final String FROM_SERVICE          = "FrService";
    public static final String TO_SERVICE            = "ToService";
    public static final String FROM_ROLE             = "FrRole";
    public static final String TO_ROLE               = "ToRole";
    public static final String ROOT_TAG              = "RootTag";
    public static final String RESPONSE_ACTION       = "ResponseFrActionName";
	public static final String GLOBAL_ADM_AUTH_CODE  = "GlobalAdministeringAuthorityCode";
	
	/**
	 * A key that starts with this prefix, compared case-sensitively, is stored whole in
	 * xPathQryMap instead of in a field.
	 */
	public static final String XPATH_QUERY_PREFIX    = "bcg.pip.xpath";
        
    /**
     * setValue has no key for name or transcation, so whoever builds the action assigns them
     * directly.
     */
    public String  name                  = null;
    public String  contentDTD            = null;
    public String  fromService           = null;
    public String  toService             = null;
    public String  fromRole              = null;
    public String  toRole                = null;
    public String  transcation           = null;
    /**
     * A non-null value makes hasResponseDocument true, and RNPIP.isValid then requires an action
     * with exactly this name in the same PIP.
     */
    public String  responseAction        = null;
    public String  documentRootTag       = null;
    public String  globalAdministeringAuthorityCode = null;
    
    public HashMap xPathQryMap = new HashMap();
    
    /** Database ID of this action **/
    public Integer dbId = null;
    
    public boolean hasResponseDocument() {
        return responseAction != null; 
    }

    /** 
     * Performs case-insensitive matching "well",
     * with or without spaces. 
     */
    public boolean matchRequestDocName(String docName) {
        // Only this action's own name is normalized and docName is compared as given, so for
        // "Request Quote Action" the match succeeds for "requestquote" but fails for "Request
        // Quote".
        if ( docName != null ) {
            String myName = getDocumentAction(name);
            if ( myName != null ) {
            	if ( myName.equalsIgnoreCase(docName) ) {
                	return true;	
            	}
            }
        }
        return false;
    }
    
    /** 
     * Performs case-insensitive matching "well",
     * with or without spaces. 
     */
    public boolean matchResponseDocName(String docName) {
        if ( docName != null && responseAction != null) {
       		// Uses the same rule on the response action name; with no response action the result
       		// is false.
       		String myName = getDocumentAction(responseAction);
            if ( myName != null ) {
            	if ( myName.equalsIgnoreCase(docName) ) {
                	return true;	
            	}
            }
        }
        return false;
    }
    
    /**
     * Returns the document action from the request name
     *
     * For example, "Request Quote Action" ==> "RequestQuote"
     */
    public String getDocumentAction() {
    	return getDocumentAction(name);
    }
    /**
     * Cuts the name at the last " Action" and then drops every space. A match at index 0 counts as
     * no match, so the whole string is scanned. If nothing remains, as for an all-space name, the
     * input comes back unchanged; null gives null.
     */
    protected static String getDocumentAction(String actionName) {
    	
        if ( actionName != null ) {
            
        	//
            // Remove Action string from the name
            //
            String docAction = "";
            int rindex = actionName.lastIndexOf(" Action");
            // For "Request Quote Action", lastIndexOf gives 13, so only "Request Quote" is
            // scanned, which yields "RequestQuote".
            rindex = rindex>0?rindex:actionName.length();
            
            //
            // Remove space from the name
            //
            for(int i=0;i<rindex;i++) {
                if ( actionName.charAt(i) != ' ' ) {
                    docAction += actionName.charAt(i);
                }
            }
            
            //
            // Return the new name
            //
            if ( docAction.length() > 0 ) {
                return docAction;
            }
        }
        return actionName;
    }
    
    /** 
     * Ensures that the minimum fields are set 
     */
    public boolean isValid() {
        
        // contentDTD, responseAction, transcation and the authority code are optional here; only
        // these six fields must be non-null.
        if ( 
               name != null
            && fromService != null 
            && toService != null
            && fromRole != null
            && toRole != null
            && documentRootTag != null ) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Sets the values of different fields within this object 
     */
    public void setValue(String key, String value) {
        
    	// An empty or whitespace-only value becomes null and is then ignored, so setValue can set
    	// a field but never clear one.
    	if ( value != null && value.trim().length() <= 0 ) 
    		value = null;
    	
        if ( key == null || value == null ) {
            
        } else if ( key.equalsIgnoreCase(CONTENT_DTD) ) {
            contentDTD = value ;
            
        } else if ( key.equalsIgnoreCase(FROM_SERVICE) ) {
            fromService = value ;
            
        } else if ( key.equalsIgnoreCase(TO_SERVICE) ) {
            toService = value ;
            
        } else if ( key.equalsIgnoreCase(FROM_ROLE) ) {
            fromRole = value ;
            
        } else if ( key.equalsIgnoreCase(TO_ROLE) ) {
            toRole = value ;
            
        } else if ( key.equalsIgnoreCase(ROOT_TAG) ) {
            documentRootTag = value ;
            
        } else if ( key.equalsIgnoreCase(RESPONSE_ACTION) ) {
              responseAction = value ;
              
        } else if ( key.equalsIgnoreCase(GLOBAL_ADM_AUTH_CODE) ) {
        	globalAdministeringAuthorityCode = value;
        	
        } else if ( key.startsWith(XPATH_QUERY_PREFIX) ) {
        	xPathQryMap.put(key, value);
        }
    }
    
    /** 
     * Dumps the values of this object to a String 
     */
    public String toString() {
        StringBuffer strBuff = new StringBuffer();
        
        strBuff.append("name = " + name + "\n");
        strBuff.append("contentDTD = " + contentDTD + "\n");
        strBuff.append("fromService = " + fromService + "\n");
        strBuff.append("toService = " + toService + "\n");
        strBuff.append("fromRole = " + fromRole + "\n");
        strBuff.append("toRole = " + toRole + "\n");
        strBuff.append("documentRootTag = " + documentRootTag + "\n");
        strBuff.append("transcation = " + transcation + "\n");
        strBuff.append("responseAction = " + responseAction + "\n");
                
        return strBuff.toString();
    }
}
