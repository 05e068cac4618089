/*
 * Holds two-character string codes for translation events plus the module code "20". Nothing in
 * this class joins them, so the caller decides how a module code and an event code are combined.
 */
package com.ibm.bcg.translation;

public class TranslationEventsConst {
    public static final String  copyright =
            "Licensed Material - Property of Exemplar Systems "
            + ", 5724-E75,5724-E87,5724-L68,5724-L69. "
            + " (C) Copyright Exemplar Systems Ltd. 2001,2004 - All Rights Reserved. The source "
            + "code for this program is not published or otherwise" + "divested of its trade secrets, " + "irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    /**
     * Separator character for joining several values into one event detail string.
     */
    public static final String PIPE_STR = "|";
    
    public static final String TRANSLATION_EVENT_MODULE = "20";
  
    public static final String GETINSTANCE_SUC = "00";
  
    public static final String GETINSTANCE_FAIL = "01";
  
    public static final String PROCESS_ENTRANCE = "02";
  
    public static final String PROCESS_EXIT = "03";
  
    public static final String TRANSFORM_SUC = "04";
  
    public static final String TRANSFORM_FAIL = "05";
  

}
