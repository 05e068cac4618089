/*
 * Carries the details of one event as serializable public fields: ids, name and description,
 * hosts, fault, two partners, the document and its parent, final state, severity, visibility,
 * stack trace, resource keys and arguments. toString prints them by reflection.
 */
package com.ibm.bcg.alertEng;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

public class EventInfo implements Serializable  
{  
   public static final String copyright =                                                                                                             
"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69. " +                                                                      
" (C) Copyright Examplesoft 2001,2004 - All Rights Reserved. The source code " +                                                                       
"for this program is not published or otherwise" +                                                                                                   
"divested of its trade secrets, irrespective of what has been" +                                                                                     
"deposited with the U.S. Copyright Office. ";                                                                                                        


  private static final long serialVersionUID = 999999990010L;  
  public String eventId;  
  /**
   * Stored as a String, while EventAlertDef and EventCodeInfo hold their codes as Integer.
   */
  public String eventCode; 
  public String eventName;  
  public String eventDescription; 
  public Date   timestamp;	
  public String eventHost;  
  public String fromHost;
  public String fault;
  /**
   * Fault, severity and visibility each come as a String plus a separate int; nothing here keeps
   * the two in each pair consistent.
   */
  public int faultType;	 
  public Integer partner1Id; 
  public String  partner1Name;
  public Integer partner2Id; 
  public String  partner2Name;
  public String docVuid; 
  public String parentDocVuid; 
  public String finalState;  
  public String severity; 
  public int severityType ; 
  public String visibility; 
  public int visibilityType ;  
  public String stackTrace;  
  public String generatedByJavaClass;
  public String textKey; 
  public String eventNameKey; 
  public String argString; // Holds the event arguments unparsed
  /**
   * Starts as an empty array, so it is not null after construction unless reassigned; nothing here
   * fills it from argString.
   */
  public String args [] = new String[0]; // Holds the event arguments
			 

  /**
   * Same reflective dump as the other types. The args array prints as its type and identity hash,
   * such as [Ljava.lang.String;@ followed by hex digits, rather than its elements, and timestamp
   * prints through Date.toString.
   */
  public String toString() 
  {    
    StringBuffer sb = new StringBuffer();   
    Class c = this.getClass();   
    Field[] fields = c.getFields();  

    sb.append(c.getName() + " >\n");   
    for (int i=0; i<fields.length; i++) 
    {     
	try
      {    
        sb.append(fields[i].getName() + "=" + fields[i].get(this) + "\n"); 
      }     
      catch (Exception e) 
      { 
      }   
    } 

   return sb.toString(); 
}}
