/*
 * Runs the EDI source validator's finalize step on documents whose FRBCG_DOCSYNTAX attribute is
 * "EDI_INTERCHANGE", using a database connection taken from the context in init. init must run
 * before process, since process passes the stored connection, which is null until then.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.edi.business.process.EDISourceValidator;
import com.ibm.bcg.server.util.DebugLogger;

import java.sql.Connection;

public class EDIFinalizeHandler implements BusinessProcessHandlerInterface {
  public static final String copyright = 
      "Licensed Material - Property of IBM " + ", 5724-E75,5724-E87,5724-L68,5724-L69. " + " (C) Copyright IBM Corp. 2001,2004,2007 - All Rights Reserved. The source code for this program is not published or otherwise"
          + "divested of its trade secrets, irrespective of what has been" + "deposited with the U.S. Copyright Office. ";

  private static final String sourceClass = EDIFinalizeHandler.class.getName();
  private Connection connection = null;
 
  public void init (Context context, Config  config){          
    String sourceMethod = "init";
    
    DebugLogger.debug(sourceClass, sourceMethod, " >> init method ");
    // The context entry under "DBConnection" is cast to Connection and kept for every later
    // process call on this handler.
    connection = (Connection) context.getContext("DBConnection");
    DebugLogger.debug(sourceClass, sourceMethod, " << init connection obtained : "+connection);
  }  
  
  public boolean applies(BusinessDocumentInterface bDoc){
	  String sourceMethod = "applies";
	  DebugLogger.debug(sourceClass, sourceMethod, "TPA_PREFIX"+bDoc.getAttribute("FRBCG_DOCSYNTAX"));
	  // A missing attribute means the handler does not apply; the match is exact and
	  // case-sensitive.
	  if(bDoc.getAttribute("FRBCG_DOCSYNTAX") != null){
		  if(((String) bDoc.getAttribute("FRBCG_DOCSYNTAX")).equals("EDI_INTERCHANGE")){
			  return true;
		  }
	  }
	  return false;
  }

  public BusinessDocumentInterface process(BusinessDocumentInterface  bDoc){
	  String sourceMethod = "process";
	// A failure is written to the debug log and marks the document Failed; the document is returned in every case.
	try {
	    // A new validator is created on each call, so no validator state carries from one document
	    // to the next.
	    EDISourceValidator ediSourceValidator = new EDISourceValidator();
      ediSourceValidator.finalizeProcessing (bDoc, connection);

    } catch (Exception e) {

	    DebugLogger.debug(sourceClass, sourceMethod, 
	    		" << Exception in process method : " + e);
	    bDoc.setDocumentState("Failed");

         }
	  
	  return bDoc;
  
  }

  
}
