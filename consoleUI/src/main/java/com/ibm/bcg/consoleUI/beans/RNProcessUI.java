/*
 * Fetches RN process, document, count and summary data through the rnProcessMgmt reference
 * inherited from BaseUI. Each result goes through localizeInfoDescription with the caller's
 * ClientInfo before it is returned. Each method creates the reference with initRNProcessMgmt when
 * it is null, calls one find method, localizes the result and returns it. The catch blocks rethrow
 * untouched, so errors reach the caller without any logging here, and the finally block calls
 * close(rnProcessMgmt) whether the call succeeded or failed.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.rnProcess.RNDocumentInfo;
import com.ibm.bcg.consoleEJB.rnProcess.RNProcessSummaryInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

public class RNProcessUI extends BaseUI {

	/**
	 * These public static strings are declared, but no method in this class reads them.
	 */
	public static final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
    public static String SS_NAME = "$Workfile: RNProcessUI.java $";
    public static String SS_AUTHOR = "$Author: Jdoe $";
    public static String SS_DATE = "$Date: 10/10/03 7:54p $";
    public static String SS_VERSION = "$Revision: 4 $";
   
    /**
     * Takes paging input and returns the management layer's ResultsList, and only the page entries
     * from getResults() are localized, not the wrapper itself.
     */
    public ResultsList getRNProcesses(ClientInfo clientInfo, PagingInfo pagingInfo) throws Exception {
      try {
    	  if (rnProcessMgmt == null) 
    	  	 initRNProcessMgmt();
    	  
		  ResultsList resultsList = rnProcessMgmt.findRNProcesses(clientInfo, pagingInfo);
                  // Localization runs before the return, so the caller receives the results as
                  // localizeInfoDescription left them.
                  localizeInfoDescription(clientInfo, resultsList.getResults());
                   
		  return resultsList;
      }
      catch (Exception e) {
         // The catch block does nothing but rethrow, so the exception reaches the caller
         // unchanged.
         throw e;
      } finally {
         // This runs even when initRNProcessMgmt or the find call throws, so every path ends with
         // close.
         close(rnProcessMgmt);
      }
   }
   	
    	public List getRNProcessesByChoreography(ClientInfo clientInfo, Integer choreographyId) throws Exception {
      try {
    	  if (rnProcessMgmt == null) 
    	  	 initRNProcessMgmt();
    	  
		  List processList= rnProcessMgmt.findRNProcessesByChoreography(clientInfo, choreographyId);
                  localizeInfoDescription(clientInfo, processList);
		  return processList;
      } catch (Exception e) {
         throw e;
      } finally {
         close(rnProcessMgmt);
      }
   }
	
	public List getProcessDocuments(ClientInfo clientInfo, Integer rnProcessId) throws Exception {
      try {
    	  if (rnProcessMgmt == null) 
    	  	 initRNProcessMgmt();
    	  
		  List processList= rnProcessMgmt.findProcessDocuments(clientInfo, rnProcessId);
                  localizeInfoDescription(clientInfo, processList);
		  return processList;
      } catch (Exception e) {
         throw e;
      } finally {
         close(rnProcessMgmt);
      }
   }	
	
	public RNDocumentInfo getRNDocument(ClientInfo clientInfo, String documentId) throws Exception {
      try {
    	  if (rnProcessMgmt == null) 
    	  	 initRNProcessMgmt();
    	  
		  RNDocumentInfo document= rnProcessMgmt.findRNDocument(clientInfo, documentId);
                  // Here a single RNDocumentInfo is localized rather than a list.
                  localizeInfoDescription(clientInfo, document);
		  return document;
      } catch (Exception e) {
         throw e;
      } finally {
         close(rnProcessMgmt);
      }
   }
   
	public List getRNCount(ClientInfo clientInfo, PagingInfo pagingInfo) throws Exception {
      try {
    	  if (rnProcessMgmt == null) 
    	  	initRNProcessMgmt();
				
		  List list = rnProcessMgmt.findRNCount(clientInfo, pagingInfo);
                  localizeInfoDescription(clientInfo, list);
		  return list;
      } catch (Exception e) {
         throw e;
      } finally {
         close(rnProcessMgmt);
      }
   }		

   public ResultsList getRNSummary(ClientInfo clientInfo, PagingInfo pagingInfo) throws Exception {
      try {
    	  if (rnProcessMgmt == null) 
    	  	initRNProcessMgmt();
				
		  ResultsList resultsList = rnProcessMgmt.findRNDetailSummary(clientInfo, pagingInfo);
                  // Unlike getRNProcesses, this passes the whole ResultsList to
                  // localizeInfoDescription instead of its getResults() list.
                  localizeInfoDescription(clientInfo, resultsList);
		  return resultsList;
      } catch (Exception e) {
         throw e;
      } finally {
         close(rnProcessMgmt);
      }
   }		
	
	public List getRNProcessSummary(ClientInfo clientInfo, RNProcessSummaryInfo summaryInfo) throws Exception {
      try {
    	  if (rnProcessMgmt == null) 
    	  	 initRNProcessMgmt();
    	  
		  List infoList= rnProcessMgmt.findRNProcessSummary(clientInfo, summaryInfo);
                  localizeInfoDescription(clientInfo, infoList);
		  return infoList;
      } catch (Exception e) {
         throw e;
      } finally {
         close(rnProcessMgmt);
      }
   }	
	
	
}
