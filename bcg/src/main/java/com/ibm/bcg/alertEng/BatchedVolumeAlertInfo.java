/*
 * Extends AlertInfo with a Vector named alertInfos, created empty for each instance, under a
 * volume alert definition. Otherwise it behaves as its superclass, including the reflective
 * toString.
 */
package com.ibm.bcg.alertEng;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class BatchedVolumeAlertInfo  extends AlertInfo implements Serializable  
{  
   public static final String copyright =                                                                                                             
"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69. " +                                                                      
" (C) Copyright Examplesoft 2001,2004 - All Rights Reserved. The source code " +                                                                       
"for this program is not published or otherwise" +                                                                                                   
"divested of its trade secrets, irrespective of what has been" +                                                                                     
"deposited with the U.S. Copyright Office. ";                                                                                                        


  private static final long serialVersionUID = 999999990005L;  
  /**
   * Created empty for each instance, so it is not null after construction unless reassigned.
   * Vector's methods are synchronized, and serializing the object also needs every element to be
   * serializable.
   */
  public Vector alertInfos = new Vector();  
 
 
/**
 * VolumeAlertDef has to be an AlertDef subtype for this super call to compile; it is stored in the
 * inherited alertDef field together with createdTS.
 */
public BatchedVolumeAlertInfo (VolumeAlertDef alertDef,  Date createdTS)  
{ 
  super(alertDef, createdTS); 
} 
}
