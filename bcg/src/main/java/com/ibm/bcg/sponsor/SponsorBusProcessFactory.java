/*
 * Chooses which business process handles a routed document. getInstance reads the target protocol,
 * the process code and the initiating and sending partner ids from the document. It returns a new
 * ToSponsorBusProcess only when the initiator is also the sender, the protocol is RNSC and the
 * process code is 0A1; otherwise it returns a new SponsorNoOp. Instances are created per call and
 * not pooled, so returnInstance and reset have nothing to release. The two BCG DK methods cast
 * their arguments and delegate to getInstance and returnInstance.
 */
package com.ibm.bcg.sponsor;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * Purpose    : BusinessProcessFactory that selects the sponsor 0A1 process
 *              or a no-op process for a business document.
 */
public class SponsorBusProcessFactory implements BusinessProcessFactory {
  public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
      + "(C) Copyright IBM Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights "
      + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  private static String sourceClass = SponsorBusProcessFactory.class
      .getName();
  private static BCGLogger m_logger = LoggerFactory
      .getLoggerInstance(sourceClass); 
  
  /**
   * Returns null for a null document; otherwise each call returns a freshly created process
   * object.
   */
  public BusinessProcess getInstance(BusinessDocument vcDoc) {
    final String sourceMethod = "getInstance";
    if (vcDoc == null) return null;

    Message [] msgArray = new Message[1];
    Message msg = null;
    
    try {        
      //create the process to invoke.
      String toPartnerType = vcDoc.getValue("ToPartnerType");
      String toProtocolName = vcDoc.getValue("ToProtocolName");
      String processCd = vcDoc.getValue("FromProcessCode");
      m_logger.debug(sourceClass, sourceMethod, 
                     "toPartnerType = "+toPartnerType);      
      m_logger.debug(sourceClass, sourceMethod, 
                     "toProtocolName = "+toProtocolName);
      m_logger.debug(sourceClass, sourceMethod, 
                     "processCd = "+processCd);

      String initBusId =  vcDoc.getValue("InitiatingPartnerBusinessId");
      //sender bus id
      String fromBusId = vcDoc.getValue("FromPartnerBusinessId");
      // Partner ids and protocol are compared case-insensitively but the process code exactly:
      // initiator "A" with sender "a", protocol "rnsc" and code "0A1" yields ToSponsorBusProcess,
      // while code "0a1" yields SponsorNoOp.
      if(initBusId.equalsIgnoreCase(fromBusId)
         && toProtocolName.equalsIgnoreCase("RNSC")
         && processCd.equals("0A1")){
        return new ToSponsorBusProcess();
      } else {
        return new SponsorNoOp();
      }
    }
    finally {
      if (msg != null) {
        msgArray[0] = msg;
        vcDoc.setNewMessages(msgArray);
      }
    }
  }

  public void returnInstance(BusinessProcess bp, boolean isValid) {
    /*This class doesn't use object pool so we don't do anything here.*/
  }


  public boolean reset() {
    return true;
  }


  /**
   * BCG DK entry point; delegates to getInstance.
   */
  
  public BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig, BusinessDocumentInterface bDoc)
  {
    // The cast requires bDoc to be a BusinessDocument, otherwise it throws ClassCastException.
    return getInstance((BusinessDocument) bDoc);
  }
  
  
  /**
   * BCG DK termination point; delegates to returnInstance.
   */
  public void returnBusinessProcess(BusinessProcessInterface bp)
  {
    returnInstance((BusinessProcess) bp, true);
  }

}
