/*
 * Holds the settings of one alert definition as public fields and prints them by reflection for
 * logging. It is Serializable, so it can travel inside an AlertInfo, which references it.
 * Subclasses such as EventAlertDef add their own fields, and toString picks those up with no
 * change here.
 */
package com.ibm.bcg.alertEng;

import java.io.Serializable;
import java.lang.reflect.Field;

public class AlertDef implements Serializable {



   public static final String copyright =                                                                                                             
"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69. " +                                                                      
" (C) Copyright Examplesoft 2001,2004 - All Rights Reserved. The source code " +                                                                       
"for this program is not published or otherwise" +                                                                                                   
"divested of its trade secrets, irrespective of what has been" +                                                                                     
"deposited with the U.S. Copyright Office. ";                                                                                                        


  /**
   * Kept constant so serialized instances stay readable after compatible edits to the class;
   * changing it makes older serialized instances fail to deserialize.
   */
  private static final long serialVersionUID = 999999990002L;
  public Integer alertDefId;
  public String  alertName;
  public Integer alertOwnerUserId;
  public Integer alertOwnerPartnerId;
  public String  alertOwnerPartnerName;
  public int     timeStamp;
  public int     alertType;
  public String  alertNotifyMode;
  public String  alertCustomBusText;
  public Integer triggerPartnerId;
  public String  triggerPartnerName;
  public boolean enabledFlg;
  public boolean subscribedContactsFlg;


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
