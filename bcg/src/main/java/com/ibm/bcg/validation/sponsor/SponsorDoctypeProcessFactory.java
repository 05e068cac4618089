/*
 * Picks a business process for an incoming document from its FromProtocolName value: RNSC gets a
 * SponsorDoctypeProcess, and any other value gets a SponsorDoctypeNullProcess. The Context-based
 * getBusinessProcess and returnBusinessProcess methods cast their arguments and delegate to
 * getInstance and returnInstance, so the document handed in must be a BusinessDocument.
 */
package com.ibm.bcg.validation.sponsor;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;

public class SponsorDoctypeProcessFactory implements BusinessProcessFactory {

   public static final String copyright = 
      "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69. "+
      " (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. The source " +
      "code for this program is not published or otherwise"+
      "divested of its trade secrets, irrespective of what has been" +
      "deposited with the U.S. Copyright Office. ";

   
   public BusinessProcess getInstance(BusinessDocument vcDoc) {
       String protocol = vcDoc.getValue ( "FromProtocolName" );
       // The match is exact and case-sensitive, so "rnsc" takes the null-process branch. If
       // getValue returns null, equals throws NullPointerException here.
       if ( protocol.equals ("RNSC")) {
               return new SponsorDoctypeProcess();
       }
       else {
           return new SponsorDoctypeNullProcess();
       }
           
       
   }
   
   /**
    * Does nothing, and Status is ignored; getInstance creates a new process on every call and
    * keeps no pool to return it to.
    */
   public void returnInstance(BusinessProcess vcDoc, boolean Status) {
      
   }

   public boolean reset()
   {
      return true;
   }

   @Override
   public BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig, BusinessDocumentInterface bDoc) {
       return this.getInstance ( (BusinessDocument)bDoc );
   }

   @Override
   public void returnBusinessProcess(BusinessProcessInterface bp) {
       this.returnInstance ( (BusinessProcess)bp , true );
   }
}
