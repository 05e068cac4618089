/*
 * Static helper that picks which guideline map name applies to a business document. It reads the
 * FRGuidelineMap and TOGuidelineMap values and the TransformedDoc flag from the document. It
 * returns the TO map when the document is marked transformed and the FR map otherwise. It returns
 * null for a null document or when both maps are absent.
 */
package com.ibm.bcg.validation;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.DebugLogger;

public class ValidationUtil {

    public static final String copyright = "Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69."
            + " (C) Copyright Examplesoft Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights"
            + " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

    private static final String MODULE = ValidationUtil.class.getName();

    // No default constructor for static classes.
    private ValidationUtil() {
    }
    
    
    public static String getDocumentGuidelineMap(BusinessDocument vcDoc) {
    	String methodName = "getDocumentGuidelineMap";
    	if (vcDoc == null )
    		return null;

    	String fglm = vcDoc.getValue("FRGuidelineMap");
    	String tglm = vcDoc.getValue("TOGuidelineMap");

    	if(DebugLogger.isDebugEnabled(MODULE)) {
    		DebugLogger.debug(MODULE, methodName, "getDocumentGuidelineMap() - " +
    				"fglm=" + fglm +
    				", tglm=" + tglm
    				);

    	}

    	// Only both missing gives an early null; if one is set, the chosen one can still be null,
    	// e.g. FRGuidelineMap set, TOGuidelineMap absent and TransformedDoc "true" returns null.
    	if ((fglm == null) && (tglm == null)) {
    		DebugLogger.debug(MODULE, methodName, "not guideline map found in the bcg document, vcDoc=" + vcDoc);
    		return null;
    	}


    	boolean transformedDoc = false;
    	String s = vcDoc.getValue("TransformedDoc");

    	// Case-insensitive, so "TRUE" counts; a missing or any other value selects the FR map.
    	if ("true".equalsIgnoreCase(s)) {
    		transformedDoc = true;
    	}

    	if(DebugLogger.isDebugEnabled(MODULE)) {
    		DebugLogger.debug(MODULE, methodName, "getDocumentGuidelineMap() - " +
    				"transformedDoc=" + transformedDoc);
    	}

    	if (transformedDoc)
    		return tglm;
    	else return fglm;
    }


}
