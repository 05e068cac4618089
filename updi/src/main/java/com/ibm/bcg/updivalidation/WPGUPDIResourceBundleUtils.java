package com.ibm.bcg.updivalidation;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class WPGUPDIResourceBundleUtils {

  private static final String S_RESOURCE_BUNDLE_NAME = "com.ibm.bcg.updivalidation.resourcebundle.WPGUPDIResourceBundle";
  static final String LOG_PROPERTIES_FILE = "log4j.properties";  
	private static final Logger logger = Logger.getLogger(WPGUPDIResourceBundleUtils.class.getName());

    /**
     * Returns the locale of the resource bundle, or "en_US" if the bundle is missing.
     */
    public static String getLocale() {
    	
    	String locale;
    	 locale = "en_US";
        try{
        ResourceBundle resourcebundleWPG = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME);
         locale = resourcebundleWPG.getLocale().toString();
        }
        catch (MissingResourceException e) {
        	locale = "en_US";
        	logger.info("MissingResourceException: WPGUPDIResourceBundleUtils : getLocale()"+e.getMessage());
        }
        catch (Exception e) {
        	// Any other failure keeps the "en_US" default.
        	logger.info("Exception: WPGUPDIResourceBundleUtils : getLocale()"+e.getMessage());
        }
        
        logger.info("getting Locale information inside getLocale: "+locale);
   return locale;
    }
    

    /**
     * Returns the formatted message for the key, or the key itself if it cannot be resolved.
     */
    public static String getLocaleString(String sKey, String sParam) {
       
         // The bundle is loaded outside the try, so a missing bundle throws
         // MissingResourceException to the caller; only a missing key or a bad pattern falls back
         // to the key.
         ResourceBundle resourcebundleWPG = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME);
      try {
         String sString = resourcebundleWPG.getString(sKey);
         // The single value fills {0}; for example, "File {0} failed" with "a.txt" gives "File
         // a.txt failed".
         return MessageFormat.format(sString, new String[] { sParam });
      }
      catch (Throwable e) {
         return sKey;
      }
    }


    /**
     * Returns the formatted message for the key, or the key itself if it cannot be resolved.
     */
    public static String getLocaleString(String sKey, String [] asParams)
    {
       
        ResourceBundle resourcebundle = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME);
		
      try {
         String sString = resourcebundle.getString(sKey);
         // Placeholders with an index past the end of asParams stay in the output as literal {n}.
         return MessageFormat.format(sString, asParams);
      }
      catch (Throwable e) {
         return sKey;
      }
    }


    /**
     * Returns the message for the key, or the key itself if it cannot be resolved.
     */
    public static String getLocaleString(String sKey) {
       
       ResourceBundle resourcebundle = ResourceBundle.getBundle(S_RESOURCE_BUNDLE_NAME);

      try {
         // The text is returned unformatted, so braces and single quotes appear as stored.
         return resourcebundle.getString(sKey);
      }
      catch (Throwable e) {
         return sKey;
      }
    }
}
