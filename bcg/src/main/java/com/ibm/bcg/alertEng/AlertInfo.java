/*
 * Pairs an alert definition with the time the alert was created, plus a retry count and a flag. It
 * is the serializable unit that AlertGenerator sends to its queue. Subclasses add event or batch
 * details, and toString reports their fields too.
 */
package com.ibm.bcg.alertEng;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

public class AlertInfo implements Serializable {


   public static final String copyright =                                                                                                             
"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69. " +                                                                      
" (C) Copyright Examplesoft 2001,2004 - All Rights Reserved. The source code " +                                                                       
"for this program is not published or otherwise" +                                                                                                   
"divested of its trade secrets, irrespective of what has been" +                                                                                     
"deposited with the U.S. Copyright Office. ";                                                                                                        


  private static final long serialVersionUID = 999999990003L;
  /**
   * Declared as the base AlertDef. Subclass constructors narrow the accepted type, but reading it
   * back as a subtype needs a cast.
   */
  public AlertDef alertDef;
  public Date             createdTS;
  public boolean          sendRegardless = false;
  /**
   * Starts at 0, as sendRegardless starts false; no code here changes either.
   */
  public int              nRetries = 0;



/**
 * Stores both references as given; null for either is accepted.
 */
public AlertInfo(AlertDef alertDef, Date createdTS) {
  super();

  this.alertDef = alertDef;
  this.createdTS = createdTS;

}

/**
 * Appends each public field's value through its own toString, so alertDef expands into its
 * multi-line AlertDef block and createdTS into Date's text.
 */
public String toString() {
  StringBuffer sb = new StringBuffer();
  Class c = this.getClass();
  Field[] fields = c.getFields();

  sb.append(c.getName() + " >\n");
  for (int i=0; i<fields.length; i++) {
    try {
      sb.append(fields[i].getName() + "=" + fields[i].get(this) + "\n");
    } catch (Exception e) { }
  }
  return sb.toString();
}


}
