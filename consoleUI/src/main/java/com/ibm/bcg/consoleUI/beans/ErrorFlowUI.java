package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.errorflow.ErrorFlowInfo;
import com.ibm.bcg.shared.ClientInfo;

import java.util.List;

/**
 * Console bean for error flows. Every method creates errorFlowMgmt on first need and closes it in
 * a finally block. The handle is therefore released after each call, whether the call succeeds or
 * fails.
 */
public class ErrorFlowUI extends com.ibm.bcg.consoleUI.beans.BaseUI {
	
  public static final String copyright =
    "Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. (C) Copyright Examplesoft Inc. 2008- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";

  /**
   * createErrorFlow : create a request handler for Error flow handling response
   * @param ClientInfo, clientInfo; ErrorFlowInfo, errorFlowInfo
   * @return ErrorFlowInfo, errorFlowInfo
   * @exception Exception, thrown if UI cannot create a request handler
   */
  public ErrorFlowInfo createErrorFlow(ClientInfo clientInfo, ErrorFlowInfo errorFlowInfo) throws Exception {
		// Entry is always logged at level 4. Errors are logged at level 1 only when VERBOSE is
		// set.
		logger.log(getClass(), 4, "createErrorFlow() begin.... ");
		try {
			// If initErrorFlowMgmt leaves the field null, the call below throws
			// NullPointerException. That exception takes the same log-and-rethrow path as any
			// other failure.
			if ( errorFlowMgmt == null ) {
				initErrorFlowMgmt();
			}
			ErrorFlowInfo errorflowInfo = errorFlowMgmt.createErrorFlow(clientInfo, errorFlowInfo);
			// Localization runs before the finally block, so errorFlowMgmt is still open at this
			// point.
			localizeInfoDescription(clientInfo, errorflowInfo);
			return errorflowInfo;
		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, "In createErrorFlow(): " + e);
			}
			throw e;
		}finally {
			// This also runs when initErrorFlowMgmt throws, so close can receive the field before
			// it was ever set.
			close(errorFlowMgmt);
		}

	}
   
  /**
   * findErrorFlow : retrieve a request handler for Error flow handling response
   * @param ClientInfo, clientInfo; String, Id
   * @return ErrorFlowInfo, errorFlowInfo
   * @exception Exception, thrown if UI cannot retrieve a request handler
   */
  public ErrorFlowInfo findErrorFlow(ClientInfo clientInfo, String Id) throws Exception {
		logger.log(getClass(), 4, "findErrorFlow() begin.... ");
		try {
			if ( errorFlowMgmt == null ) {
				initErrorFlowMgmt();
			}
			ErrorFlowInfo errorflowInfo = errorFlowMgmt.findErrorFlow(clientInfo, Id);
			localizeInfoDescription(clientInfo, errorflowInfo);
			return errorflowInfo;
		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, "In findErrorFlow(): " + e);
			}
			throw e;
		}finally {
			close(errorFlowMgmt);
		}

	}   
  
  /**
   * findAllErrorFlows : get a complete list of request handlers 
   * @param ClientInfo, clientInfo
   * @return List, errorFlowList
   * @exception Exception, thrown if UI cannot get a list of request handlers
   */  
  public List findAllErrorFlows(ClientInfo clientInfo) throws Exception {
		logger.log(getClass(), 4, "findAllErrorFlows() begin.... ");
		try {
			if ( errorFlowMgmt == null ) {
				initErrorFlowMgmt();
			}
			List list = errorFlowMgmt.findAllErrorFlows(clientInfo);
			localizeInfoDescription(clientInfo, list);
			return list;
		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, "In findAllErrorFlows(): " + e);
			}
			throw e;
		}finally {
			close(errorFlowMgmt);
		}

	}     

  /**
   * updateErrorFlow : update a request handler 
   * @param ClientInfo, clientInfo; ErrorFlowInfo, errorFlowInfo
   * @return ErrorFlowInfo, errorFlowInfo
   * @exception Exception, thrown if UI cannot update information
   */
   public ErrorFlowInfo updateErrorFlow(ClientInfo clientInfo, ErrorFlowInfo errorFlowInfo) throws Exception {
		logger.log(getClass(), 4, "updateErrorFlow() begin.... ");
		try {
			if ( errorFlowMgmt == null ) {
				initErrorFlowMgmt();
			}
			ErrorFlowInfo errorflowInfo = errorFlowMgmt.updateErrorFlow(clientInfo, errorFlowInfo);
			localizeInfoDescription(clientInfo, errorflowInfo);
			return errorflowInfo;
		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, "In updateErrorFlow(): " + e);
			}
			throw e;
		}finally {
			close(errorFlowMgmt);
		}
	}         
 

  /**
   * deleteErrorFlow : delete a request handler 
   * @param ClientInfo, clientInfo; String, Id
   * @exception Exception, thrown if UI cannot remove information
   */

	public void deleteErrorFlow(ClientInfo clientInfo, String Id) throws Exception {
		logger.log(getClass(), 4, "deleteErrorFlow() begin.... ");
		try {
			if ( errorFlowMgmt == null ) {
				initErrorFlowMgmt();
			}
			// Nothing is returned, so nothing is localized. close still runs afterwards.
			errorFlowMgmt.deleteErrorFlow(clientInfo, Id);
		} catch (Exception e) {
			if (VERBOSE){
				logger.log(getClass(), 1, "In deleteErrorFlow(): " + e);
			}
			throw e;
		}finally {
			close(errorFlowMgmt);
		}
	}

/* findWebSericeOptions 
  *
  * @param ClientInfo, clientInfo
  * @return List
  * @exception Exception
  */
  public List findWebSericeOptions(ClientInfo clientInfo) throws Exception {
		logger.log(getClass(), 4, "findWebSericeOptions() begin.... ");
		try {
			if ( errorFlowMgmt == null ) {
				initErrorFlowMgmt();
			}
			// The list is localized as a whole before the handle is closed.
			List list = errorFlowMgmt.findWebSericeOptions(clientInfo);
			localizeInfoDescription(clientInfo, list);
			return list;
		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, "In findWebSericeOptions(): " + e);
			}
			throw e;
		}finally {
			close(errorFlowMgmt);
		}		
	}      
	/* findConfiguredErrorFlowForPartner : search for configured error flows of a partner
	  *
	  * @param ClientInfo, clientInfo; ErrorFlowInfo, errorFlowInfo
	  * @return list
	  * @exception Exception
	  */
	  public List findConfiguredErrorFlowForPartner(ClientInfo clientInfo, ErrorFlowInfo errorFlowInfo) throws Exception {
		  logger.log(getClass(), 4, "findConfiguredErrorFlowForPartner() begin.... ");
			try {
				if ( errorFlowMgmt == null ) {
					initErrorFlowMgmt();
				}
				List list = errorFlowMgmt.findConfiguredErrorFlowForPartner(clientInfo, errorFlowInfo);
				localizeInfoDescription(clientInfo, list);
				return list;
			} catch (Exception e) {
				if (VERBOSE) {
					logger.log(getClass(), 1, "In findConfiguredErrorFlowForPartner(): " + e);
				}
				throw e;
			}finally {
				close(errorFlowMgmt);
			}
		}
	  
	  /* findErrorFlowByName : search configured error flow with the given flow name
	  *
	  * @param ClientInfo, clientInfo; String, errorFlowName
	  * @return ErrorFlowInfo
	  * @exception Exception
	  */
	  public ErrorFlowInfo findErrorFlowByName(ClientInfo clientInfo, String errorFlowName) throws Exception {
		  logger.log(getClass(), 4, "findErrorFlowByName() begin.... ");
			try {
				if ( errorFlowMgmt == null ) {
					initErrorFlowMgmt();
				}
				ErrorFlowInfo errorflowInfo = errorFlowMgmt.findErrorFlowByName(clientInfo, errorFlowName);
				localizeInfoDescription(clientInfo, errorflowInfo);
				return errorflowInfo;
			} catch (Exception e) {
				if (VERBOSE) {
					logger.log(getClass(), 1, "In findErrorFlowByName(): " + e);
				}
				throw e;
			}finally {
				close(errorFlowMgmt);
			}
		}

}
