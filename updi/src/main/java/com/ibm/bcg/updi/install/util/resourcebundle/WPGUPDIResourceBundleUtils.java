package com.ibm.bcg.updi.install.util.resourcebundle;

import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static lookups into one resource bundle. Every getLocaleString overload returns the key itself
 * when the key is absent or cannot be formatted.
 */
public class WPGUPDIResourceBundleUtils
{
   	private final static Logger LOGGER = LoggerFactory.createLogger(WPGUPDIResourceBundleUtils.class);
	   	
	/**
	 * Fully qualified base name. The properties files must sit on the classpath under this
	 * package.
	 */
	private final static String S_RESOURCE_BUNDLE_NAME = "com.ibm.bcg.updi.install.util.resourcebundle.WPGUPDIResourceBundle"; 
	
	/**
     * Get locale string
     * @return The locale.
     */
	public static String getLocale(){

		String locale = null;
		// Outside any try, so a missing bundle throws MissingResourceException to the caller.
		ResourceBundle bundle = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME); 
		// Reports the locale of the bundle file actually loaded, which can differ from the JVM
		// default.
		locale = bundle.getLocale().toString();
		LOGGER.log(Level.FINE,"locale found from resource bundle is"+locale);
		return locale ;		
	}
	
	/**
     * Get the value of the specified key and format it with the specified argument.
     * @param sKey The key.
     * @param sParam The parameter used to format the message.
     * @return The formatted value.
     */
	  public static String getLocaleString( String sKey, String sParam ) 
	    {
	    		    	// Not guarded by the try below, so a missing bundle propagates instead of
	    		    	// returning the key.
	    		    	ResourceBundle bundle = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME);
	    
	    try		
	    	{
	    		// Fills {0}. For example, "Port {0} unreachable" with "8879" gives "Port 8879
	    		// unreachable".
	    		return MessageFormat.format( bundle.getString( sKey ), new String[] { sParam } ) ;
	    	}
	    catch ( Throwable e )
	        {
	        	// A missing key or a malformed pattern both end here.
	        	return sKey;
	        }
	    }

	    /**
	     * Get the value of the specified key and format it with the specified arguments.
	     * @param sKey The key.
	     * @param asParams The parameters used to format the message.
	     * @return The formatted value.
	     */
	    public static String getLocaleString( String sKey, String[] asParams )
	    {
	    		
	    	ResourceBundle bundle = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME);
	        
	        try
	        	{
	                return MessageFormat.format( bundle.getString( sKey ), asParams ) ;
	            }
	        catch ( Throwable e )
	            {
	                return sKey ;
	            }
	    }
	    
     /**
     * Get the value of the specified key.
     * @param sKey The key.
     * @return The value.
     */
    public static String getLocaleString( String sKey )
    {
    	
    	ResourceBundle bundle = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME);
        
        try
        	{
                // Returned unformatted, so any {0} placeholders or doubled quotes stay literal.
                return bundle.getString( sKey ) ;
            }
        catch ( Throwable e )
            {
                return sKey ;
            }
    }
}
