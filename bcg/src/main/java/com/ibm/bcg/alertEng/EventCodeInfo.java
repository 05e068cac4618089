/*
 * Holds an event code with its name and description as a serializable value with public fields and
 * no behavior. With no toString override, printing it gives Object's class-and-hash form. Its code
 * is an Integer, matching EventAlertDef.eventCode rather than the String eventCode in EventInfo.
 */
package com.ibm.bcg.alertEng;

import java.io.Serializable;

public class EventCodeInfo implements Serializable  
{  
   public static final String copyright =                                                                                                             
"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69. " +                                                                      
" (C) Copyright Examplesoft 2001,2004 - All Rights Reserved. The source code " +                                                                       
"for this program is not published or otherwise" +                                                                                                   
"divested of its trade secrets, irrespective of what has been" +                                                                                     
"deposited with the U.S. Copyright Office. ";                                                                                                        


  private static final long serialVersionUID = 999999990009L;  
  public Integer code; 
  public String name;  
  public String description;  
}
