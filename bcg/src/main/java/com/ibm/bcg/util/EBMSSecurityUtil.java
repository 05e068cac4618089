package com.ibm.bcg.util;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

public class EBMSSecurityUtil {
	
    public static final String Copyright = "Example Confidential OCO Source Materials 5724-L68, 5724-L69" +
            "(C) Copyright Example Corp. 2007- All Rights Reserved." +
            "The source code for this program is not published or otherwise" +
            "divested of its trade secrets, irrespective of what has been" +
            "deposited with the U.S. Copyright Office.";
	
    private static final String sourceClass = EBMSSecurityUtil.class.getName();
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Method to check if the input mime type is present in the content list.
	 * The check is a plain substring match of the content type in the list.
	 * @param conType the content type to look for
	 * @param ConList the list of content types
	 * @return true if the content type occurs in the list
	 */
	public static boolean isContentPresent(String conType, String ConList)
	{
	    String sourceMethod = "isContentPresent";
        boolean retValue = false;
		logger.entry(sourceClass, sourceMethod,"Entering: Content Type is"+conType);
		logger.debug(sourceClass, sourceMethod,"Entering: Content List is"+ConList);

		if(conType == null || ConList == null)
		{
			return retValue;
		}
		/**
		 * may need to write a more sophisticated algorithm here, instead of just string match
		 */
		if(ConList.indexOf(conType) != -1)
		{
			logger.debug(sourceClass, sourceMethod,"Found the content-type in Content List");
			retValue = true;
		}
		logger.exit(sourceClass, sourceMethod,"Exiting: " +retValue);
	return retValue;
	}
	
}
