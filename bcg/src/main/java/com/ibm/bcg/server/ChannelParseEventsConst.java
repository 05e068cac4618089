/*
 * Event codes as three-digit strings, one per outcome of getting an instance, entering or leaving
 * processing, and parsing each document format. The codes run from 060 to 079 and are shared
 * through these static constants.
 */
package com.ibm.bcg.server;

/**
 * Holds only static constants, so callers refer to them as ChannelParseEventsConst.NAME.
 */
public class ChannelParseEventsConst {

  public static final String copyright = "Licensed Material - Property of IBM , " +
                                          "5724-E75,5724-E87,5724-L68,5724-L69.  " +
                                          "(C) Copyright IBM Corp. " + 
                                          "2001,2008 - " + 
                                          "All Rights Reserved. " +
                                          "The source code for this program is not published or otherwise" +
                                          "divested of its trade secrets, irrespective of what has been" +
                                          "deposited with the U.S. Copyright Office. ";
                                              
  /**
   * The codes are strings, not ints, so the leading zero is kept. Compare them with equals(); a
   * numeric compare would lose the padding.
   */
  public static final String GETINSTANCE_SUC       = "060";
  public static final String GETINSTANCE_FAIL      = "061";
  public static final String PROCESS_ENTRANCE      = "062";
  public static final String PROCESS_EXIT          = "063";
  public static final String HPXML_PARSING_SUC     = "064";
  public static final String HPXML_PARSING_FAIL    = "065";
  /**
   * RN11 and RN20 have separate success codes but share the single failure code 068.
   */
  public static final String RN11_PARSING_SUC      = "066";
  public static final String RN20_PARSING_SUC      = "067";
  public static final String RN_PARSING_FAIL       = "068";
  public static final String XML_PARSING_SUC       = "069";
  public static final String XML_PARSING_FAIL      = "070";
  /**
   * FF_PARSING_FAIL here and BINARY_PARSING_FAIL below have no matching success code.
   */
  public static final String FF_PARSING_FAIL       = "071";
  public static final String MIME_STRUCTURE_WARNING = "072";
  /**
   * The values skip from 072 to 075; 073 and 074 are not assigned in this class.
   */
  public static final String X12_PARSING_SUC       = "075";
  public static final String X12_PARSING_FAIL      = "076";
  public static final String SOAP_PARSING_SUC      = "077";
  public static final String SOAP_PARSING_FAIL     = "078";
  public static final String BINARY_PARSING_FAIL   = "079";
}
