/*
 * Joins an event alert definition with event details and the details of a document and its parent
 * document, as a serializable alert. BatchedEventAlertInfo builds on it.
 */
package com.ibm.bcg.alertEng;

import java.io.Serializable;
import java.util.Date;

public class EventAlertInfo extends AlertInfo implements Serializable
{
   public static final String copyright =                                                                                                             
"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69. " +                                                                      
" (C) Copyright Examplesoft 2001,2004 - All Rights Reserved. The source code " +                                                                       
"for this program is not published or otherwise" +                                                                                                   
"divested of its trade secrets, irrespective of what has been" +                                                                                     
"deposited with the U.S. Copyright Office. ";                                                                                                        


  private static final long serialVersionUID = 999999990008L;
  /**
   * Created for each instance, so eventInfo is not null after construction, while docInfo and
   * parentDocInfo start null.
   */
  public EventInfo eventInfo = new EventInfo();
  public DocumentInfo docInfo;
  public DocumentInfo parentDocInfo;



/**
 * Accepts only an EventAlertDef and stores it in the inherited alertDef field, which is typed
 * AlertDef, so readers must cast it back.
 */
public EventAlertInfo(EventAlertDef alertDef, Date createdTS) {
  super(alertDef, createdTS);
}
}
