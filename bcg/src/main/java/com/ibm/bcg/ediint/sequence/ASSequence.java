/*
 * Checks where an incoming AS or MDN message falls in a message sequence. It picks a state object
 * from the caller's handler set according to seqData.currentState and lets that object validate
 * the message. The chosen state writes its verdict back into seqData: resultAction, newState and
 * errorReason. Callers read these fields after validate returns. The base state's default handler
 * sets resultAction to 3 (failed and stop) and clears newState.
 */
package com.ibm.bcg.ediint.sequence;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

public class ASSequence {

    
    public static final String copyright = 
      "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Constant defined for Logging
     */
    private static final String sourceClass = ASSequence.class.getName();
    protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Logs the message with a severity chosen by the given level.
     */
    protected static void DEBUG( String sourceMethod, String aMsg, int level)  {

// The level maps to a severity: 5 and above is debug, 3–4 is info, 1–2 is error and 0 is fatal.
// Negative levels log nothing.
if (level >= 5) {
        m_logger.debug(sourceClass, sourceMethod, aMsg);
      }else if(level >= 3){
        m_logger.info(sourceClass, sourceMethod, aMsg);
      }else if(level >=1){
        m_logger.error(sourceClass, sourceMethod, aMsg);
      }else if(level >= 0){
        m_logger.fatal(sourceClass, sourceMethod, aMsg);
      }//end test handler level
    }//end DEBUG

	/**
	 * Throws a BcgException with its own code when either argument is null or when the current
	 * state is unknown.
	 */
	public static void validate(ASSequenceData seqData, ASSequenceHandlersIntf seqHandler, boolean isFromSponsor,  boolean isMdn) throws Exception
	{
		final String sourceMethod = "validate";

        if (seqData == null)
        {
            throw new BcgException("ASSequence.validate - parameter ASSequenceData is not given", null, null, "240032");
        }

        if (seqHandler == null)
        {
            throw new BcgException("ASSequence.validate - parameter ASSequenceHandlersIntf is not given", null, null, "240033");
        }

        ASSeqBaseState stateObj = null;
		// A null state and the literal "EMPTY" both select the empty-state handler. The state
		// names are compared with case, so "mdn" falls through to the unsupported-state exception.
		if (seqData.currentState != null && ! seqData.currentState.equals("EMPTY"))
		{

            if (seqData.currentState.equals("AS2") )
            {
                stateObj = seqHandler.getAS2Handler();
            }
            else if (seqData.currentState.equals("MDN") )
            {
                stateObj = seqHandler.getMDNHandler();
            }
            else if (seqData.currentState.equals("OUT-OF-SEQ") )
            {
                stateObj = seqHandler.getOutOfSeqHandler();
            }
            else
            {
                throw new BcgException("ASSequence.validate - Unsupported state = " + seqData.currentState, seqData.currentState, null, "240034");
            }
         }
         else
         {
             //  default
             stateObj = seqHandler.getEmptyHandler();
         }

         // The getter that was chosen must return a non-null state object.
         stateObj.validate(seqData, isFromSponsor, isMdn);

         // This is logged after validation, so the output includes the result fields that the
         // state has just set.
         DEBUG(sourceMethod, "ASSequence.validate - seqData = " + seqData, 5);
	}






}
