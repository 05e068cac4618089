/*
 * Holds one contact's partner link, names, title, email, address, phone numbers, flags, locales
 * and time zone as public fields. toString prints them all by reflection. Unlike the alert
 * classes, it is not Serializable.
 */
package com.ibm.bcg.alertEng;

import java.lang.reflect.Field;
import java.util.Locale;

public class ContactInfo
{
   public static final String copyright =                                                                                                             
"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69. " +                                                                      
" (C) Copyright Examplesoft 2001,2004 - All Rights Reserved. The source code " +                                                                       
"for this program is not published or otherwise" +                                                                                                   
"divested of its trade secrets, irrespective of what has been" +                                                                                     
"deposited with the U.S. Copyright Office. ";                                                                                                        


  /**
   * The Integer ids stay null until set, while the boolean flags start false.
   */
  public Integer contactId;
  public Integer partnerId;
  public String  partnerName;
  /**
   * Three separate name slots are stored as given; nothing here joins or checks them.
   */
  public String  name1;
  public String  name2;
  public String  name3;
  public String  title;
  public String  email;
  public String  address1;    // Address line 1
  public String  address2;    // Address line 2
  public String  city;        // City name
  public String  state;       // State Name
  public String  postalCd;    // Postal Code
  public String  country;
  public String  phoneBus;    // Business Phone
  public String  phoneMbl;    // Mobile Phone
  public String  phonePgr;    // Pager Phone
  public String  phoneFax;    // Fax Phone
  public boolean notificationFlg;
  public boolean globalFlg;
  /**
   * Two separate locales are kept. Nothing here derives one from the other or falls back when
   * either is null.
   */
  public Locale lgLocale;
  public Locale fmtLocale;
  /**
   * A plain string; nothing here parses it or checks it as a time zone id.
   */
  public String timezone;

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
  }
}
