/*
 * Adds event details, globalization resource keys and delivery batching settings to an alert
 * definition. The inherited AlertDef toString prints these fields as well as the base ones.
 */
package com.ibm.bcg.alertEng;

import java.io.Serializable;

public class EventAlertDef extends AlertDef implements Serializable 
{  
   public static final String copyright =                                                                                                             
"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69. " +                                                                      
" (C) Copyright Examplesoft 2001,2004 - All Rights Reserved. The source code " +                                                                       
"for this program is not published or otherwise" +                                                                                                   
"divested of its trade secrets, irrespective of what has been" +                                                                                     
"deposited with the U.S. Copyright Office. ";                                                                                                        


  private static final long serialVersionUID = 999999990007L;  
  /**
   * An Integer here, but EventInfo keeps its eventCode as a String, so matching the two needs a
   * conversion.
   */
  public Integer eventCode; 
  public String eventName;  
  public String eventDescription; 
  public String eventMessageCode;  
  
  // Globalization Support

  public String eventNameKey  = null;
  public String eventTextKey  = null ;
  public String eventNameResourceBundleFileName = null ; // The name of the resource bundle for the event names
  public String textKeyResourceBundleFileName = null ; // The name of the property resource bundle that contains the text key 

  /**
   * Modes 1 to 3 match AlertNotification's constants, and 4 exists only here. deliveryMode is a
   * plain int, so nothing restricts it to these values.
   */
  public static final int MODE_TRIGGER = 1;
  public static final int MODE_BATCH_COUNT = 2; 
  public static final int MODE_BATCH_TIME = 3;
  public static final int MODE_BATCH_TIME_COUNT = 4;

  public int deliveryMode;
  /**
   * Integer wrappers that stay null until set; nothing here ties either of them to deliveryMode.
   */
  public Integer batchTime;
  public Integer batchCount; }
