/*
 * Adds a count and first and last timestamps to an event alert. The constructor fills only the
 * inherited definition and creation time, and the inherited toString prints the new fields too.
 */
package com.ibm.bcg.alertEng;

import java.io.Serializable;
import java.util.Date;

public class BatchedEventAlertInfo extends EventAlertInfo implements Serializable
{
   public static final String copyright =                                                                                                             
"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69. " +                                                                      
" (C) Copyright Examplesoft 2001,2004 - All Rights Reserved. The source code " +                                                                       
"for this program is not published or otherwise" +                                                                                                   
"divested of its trade secrets, irrespective of what has been" +                                                                                     
"deposited with the U.S. Copyright Office. ";                                                                                                        


  /**
   * Has its own version id, separate from the superclasses', because serialization checks each
   * serializable class in the chain by its own id.
   */
  private static final long serialVersionUID = 999999990004L;
  /**
   * count starts at 0, and firstTS and lastTS start null; the code that builds the batch has to
   * set them.
   */
  public int count;
  public Date firstTS;
  public Date lastTS;



/**
 * Accepts only an EventAlertDef and passes it up the chain, where it ends up in
 * AlertInfo.alertDef.
 */
public BatchedEventAlertInfo(EventAlertDef eventAlertDef, Date createdTS) {
  super(eventAlertDef, createdTS);
}
}
