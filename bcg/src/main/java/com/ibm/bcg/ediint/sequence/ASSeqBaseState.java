package com.ibm.bcg.ediint.sequence;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * Base sequence state. Subclasses override handle_AS2 or handle_MDN, and any message type they
 * leave alone ends as failed and stopped.
 */
public class ASSeqBaseState
{
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
    // error messages
    public static final String REQ_MAXRETRY_EXCEED = "The AS document exceeds the maximum retry allowed";
    public static final String DOC_OUTOFSEQ = "The document is out of sequence";

    protected ASSequenceData m_seqdata = null;

    /**
     * Constant defined for Logging
     */
	 private static final String sourceClass = ASSeqBaseState.class.getName();
	 protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	 /**
     * Logs the message with a severity chosen by the given level.
     */
    protected static void DEBUG( String sourceMethod, String aMsg, int level)  {

// Levels of 5 and above log as debug, 3 to 4 as info, 1 to 2 as error, and 0 as fatal. A negative
// level logs nothing.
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


    public void validate(ASSequenceData seqdata, boolean isFromSponsor,  boolean isMdn)
                                               throws Exception
    {
        final String sourceMethod = "validate";
        // Handlers write their results into this caller-owned object, so seqdata must not be null.
        m_seqdata = seqdata;

DEBUG(sourceMethod, "ASSeqBaseState.validate - m_seqdata.m_debugId = " + Long.toString(m_seqdata.m_debugId) + ", isMdn = " + isMdn, 5);


        if (! isMdn)
        {
            //  regular AS message
            handle_AS2(isFromSponsor);
        }
        else
        {
            //  MDN message
            handle_MDN(isFromSponsor);
        }

    }


  /**
   * AS message specific action
   */
  protected void handle_AS2(boolean isFromSponsor)
  {
      defaultHandler(isFromSponsor);
  }



  /**
   * MDN message specific action
   */
  protected void handle_MDN(boolean isFromSponsor)
  {
      defaultHandler(isFromSponsor);
  }


  /**
   * When a state does not implement a request/response action, the message
   *      is marked as failed and stop, newState is cleared and errorReason is DOC_OUTOFSEQ.
   */
  protected void defaultHandler(boolean isFromSponsor)
  {
      final String sourceMethod = "defaultHandler";
      // failed (1) | stop (2)
      m_seqdata.resultAction = 3;
      m_seqdata.newState = null;
      m_seqdata.errorReason = DOC_OUTOFSEQ;

      m_logger.debug(sourceClass, sourceMethod, "defaultHandler: resultAction = " + m_seqdata.resultAction + ", state = null" );
      return  ;
  }


}
