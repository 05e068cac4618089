/*
 * Carries an alert definition id with its subscribers and a delivery mode, plus a batch time or
 * count for the batched modes. It is plain public data with no behavior or checks, and unlike the
 * alert classes it is not Serializable.
 */
package com.ibm.bcg.alertEng;

import java.sql.Timestamp;
import java.util.List;

public class AlertNotification {
   
   

   public static final String copyright =                                                                                                             
"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69. " +                                                                      
" (C) Copyright Examplesoft 2001,2004 - All Rights Reserved. The source code " +                                                                       
"for this program is not published or otherwise" +                                                                                                   
"divested of its trade secrets, irrespective of what has been" +                                                                                     
"deposited with the U.S. Copyright Office. ";                                                                                                        


   /**
    * The same values as the first three EventAlertDef modes; EventAlertDef also has a fourth mode,
    * 4, with no counterpart here.
    */
   public static final int MODE_TRIGGER = 1;
   public static final int MODE_BATCH_COUNT = 2;
   public static final int MODE_BATCH_TIME = 3;

   public Integer alertDefId;
   /**
    * A raw List, so this class does not fix the element type.
    */
   public List subscriberList;
   /**
    * A plain int; nothing checks that it holds one of the three constants.
    */
   public int deliveryMode;
   /**
    * A Timestamp here, while EventAlertDef keeps batchTime as an Integer, so copying between the
    * two needs a conversion.
    */
   public Timestamp batchTime;
   public Integer batchCount;

}
