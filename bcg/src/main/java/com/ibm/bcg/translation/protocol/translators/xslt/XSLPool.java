package com.ibm.bcg.translation.protocol.translators.xslt;

import com.ibm.bcg.util.BcgException;

import javax.xml.transform.Transformer;

/**
 * <code>XSLPool</code> provides XSL transformers, obtained from the XSLTCache.
 */
public class XSLPool {
    
	public static final String copyright = "Licensed Material - Property of Sample Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Sample Vendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise" +
    "divested of its trade secrets, irrespective of what has been" +
    "deposited with the U.S. Copyright Office. ";
    /**
     * @param key - the key for retrieving the template
     * @return - javax.xml.transform.Transformer
     */
    public static Transformer getXSLTransformer(String key) throws BcgException {
    	
    	// No pooling happens here. Every call goes to XSLTCache.getInstance(), and any caching or
    	// sharing of Transformer instances is decided there.
    	return XSLTCache.getInstance().getTransformer(key);
        
    }
}
