package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.inoutbox.InOutBoxInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

/**
 * Console-side facade over inoutBoxMgmt for inbox and outbox documents, related partners, folders
 * and file transfer. Each call gets the manager on first use and closes it in finally.
 */
public class InOutBoxUI extends BaseUI {

	public static final String copyright = "Licensed Material - Property of Example Vendor Inc. , 5724-L68, 5724-L69.  (C) Copyright Example Vendor Inc. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

	 /**
	   * Retrieve all Inbox Documents, possibly sorted and paged
	   * @param clientInfo client information
	   * @param pagingInfo Paging information to retrieve subset
	   * @return ResultsList of InOutBoxInfo
	   * @throws Exception Exception occurred
	   */
	  public ResultsList getInboxDocuments(
	 		 ClientInfo clientInfo,
			 PagingInfo pagingInfo
	  ) throws Exception
	  {
	    try {
	      // initInOutBoxMgmt runs only while the field is null.
	      if (inoutBoxMgmt == null)
	        initInOutBoxMgmt();
	      ResultsList resultsList =
	        inoutBoxMgmt.getInboxDocuments(clientInfo, pagingInfo);
	      // Only the current page of results is localized. The ResultsList, with its paging data,
	      // is returned as received, so resultsList must not be null here.
	      localizeInfoDescription(clientInfo, resultsList.getResults());
	      return resultsList;
	    } catch (Exception e) {
	      throw e;
	    } finally {
	      close(inoutBoxMgmt);
	    }
	  }
	  
	  /**
	   * Retrieve all Outbox Documents, possibly sorted and paged
	   * @param clientInfo client information
	   * @param pagingInfo Paging information to retrieve subset
	   * @return ResultsList of InOutBoxInfo
	   * @throws Exception Exception occurred
	   */
	  public ResultsList getOutboxDocuments(
	 		 ClientInfo clientInfo,
			 PagingInfo pagingInfo
	  ) throws Exception
	  {
	    try {
	      if (inoutBoxMgmt == null)
	        initInOutBoxMgmt();
	      ResultsList resultsList =
	        inoutBoxMgmt.getOutboxDocuments(clientInfo, pagingInfo);
	      // Same handling as the inbox: localize the page, return the ResultsList whole.
	      localizeInfoDescription(clientInfo, resultsList.getResults());
	      return resultsList;
	    } catch (Exception e) {
	      throw e;
	    } finally {
	      close(inoutBoxMgmt);
	    }
	  }
	  
	  /**
	   * Retrieve possible source/target partners for inbox/outbox
	   * @param clientInfo ClientInfo object
	   * @param filter partner ID for which to 
	   * retrieve list of associated partners
	   * @return List of possible partners
	   * @throws Exception Exception
	   */
	  public List getChannelRelatedPartners(
	    ClientInfo clientInfo,
	    Integer filter)
	    throws Exception
	  {
	    try {
	      if (inoutBoxMgmt == null)
	        initInOutBoxMgmt();
	      // filter is a partner ID; the list holds partners associated with it.
	      List partnerList =
	        inoutBoxMgmt.getChannelRelatedPartners(clientInfo, filter);
	      localizeInfoDescription(clientInfo, partnerList);
	      return partnerList;
	    } catch (Exception e) {
	      throw e;
	    } finally {
	      close(inoutBoxMgmt);
	    }
	  }

	  /**
	   * Get list of folders
	   * @param clientInfo ClientInfo object
	   * @param filter partner ID
	   * @return List of folders
	   * @throws Exception Exception occurred
	   */
	  public List getFolderList(
	    ClientInfo clientInfo,
	    Integer filter)
	    throws Exception
	  {
	    try {
	      if (inoutBoxMgmt == null)
	        initInOutBoxMgmt();
	      List foldersList =
	        inoutBoxMgmt.getFolderList(clientInfo, filter);
	      localizeInfoDescription(clientInfo, foldersList);
	      return foldersList;
	    } catch (Exception e) {
	      throw e;
	    } finally {
	      close(inoutBoxMgmt);
	    }
	  }
	  
	  /**
	   * Get list of RoutingObjects for specified 
	   * Source and Target partners
	   * @param clientInfo ClientInfo object
	   * @param sourceId Source partner Id
	   * @param targetId Target partner Id
	   * @return List of RoutingObjects
	   * @throws Exception Exception occurred
	   */
	  public List getChannelRelatedDocumentType(
	    ClientInfo clientInfo,
	    Integer sourceId, Integer targetId)
	    throws Exception
	  {
	    try {
	      if (inoutBoxMgmt == null)
	        initInOutBoxMgmt();
	      // Both partner ids are passed through unchanged, and the resulting routing objects are
	      // localized.
	      List routigObjList =
	        inoutBoxMgmt.getChannelRelatedDocumentType(clientInfo, sourceId, targetId);
	      localizeInfoDescription(clientInfo, routigObjList);
	      return routigObjList;
	    } catch (Exception e) {
	      throw e;
	    } finally {
	      close(inoutBoxMgmt);
	    }
	  }
	  
	  
	  /**
	   * Send a file
	   * @param clientInfo client information
	   * @param inoutboxInfo Parameters for sending file
	   * @return Parameters returned after sending the file
	   * @throws Exception Exception occurred
	   */
	  public InOutBoxInfo sendFile( ClientInfo clientInfo, InOutBoxInfo inoutboxInfo) throws Exception {

	    try {
	      if (inoutBoxMgmt == null)
	        initInOutBoxMgmt();
	      // The returned object replaces the argument and is not localized.
	      inoutboxInfo = inoutBoxMgmt.sendFile(clientInfo, inoutboxInfo);
	      return inoutboxInfo;	      
	    } catch (Exception e) {
	      throw e;
	    } finally {
	      close(inoutBoxMgmt);
	    }
	  }

	  /**
	   * Download a file
	   * @param clientInfo client info
	   * @param id file id
	   * @return List holding the file content
	   * @throws Exception exception occurred during file download
	   */
	  public List downloadFile( ClientInfo clientInfo, Integer id ) throws Exception {
		  try {
			  if (inoutBoxMgmt == null)
				  initInOutBoxMgmt();
			  // The content comes back as a List and is returned without localization.
			  List fileContent = inoutBoxMgmt.downloadFile( clientInfo, id );

			  return fileContent;
	      
		  } catch( Exception e ) {
			  // The failure is logged at level 1 only when VERBOSE is set; it is rethrown either
			  // way.
			  if (VERBOSE){
				  logger.log(getClass(), 1, "In downloadFile(): "+e);
			  }

			  throw e;
		  } finally {
			  // Also runs when the exception is rethrown, so inoutBoxMgmt is released on every
			  // exit.
			  close( inoutBoxMgmt );
		  }
	  }

	  /**
	   * Remove a file
	   * @param clientInfo client info
	   * @param id file id
	   * @throws Exception exception occurred during file removal
	   */
	  public void removeFile( ClientInfo clientInfo, Integer id ) throws Exception {
		  try {
			  if (inoutBoxMgmt == null)
				  initInOutBoxMgmt();
			  inoutBoxMgmt.removeFile( clientInfo, id );
		  } catch( Exception e ) {
			  if (VERBOSE){
				  logger.log(getClass(), 1, "In removeFile(): "+e);
			  }

			  throw e;
		  } finally {
			  close( inoutBoxMgmt );
		  }
	  }
	  
	  /** 
	   * Resend outbox files
	   * @param clientInfo client information
	   * @param resendFileIds IDs of outbox files to resend
	   * @throws Exception
	   */
	  public void resendFiles( ClientInfo clientInfo, String resendFileIds ) throws Exception {
		  try {
			  if (inoutBoxMgmt == null)
				  initInOutBoxMgmt();
			  // resendFileIds is a single String passed through unparsed; how it is split is
			  // decided by inoutBoxMgmt.
			  inoutBoxMgmt.resendFiles( clientInfo, resendFileIds );
		  } catch( Exception e ) {
			  if (VERBOSE){
				  logger.log(getClass(), 1, "In resendFiles(): "+e);
			  }

			  throw e;
		  } finally {
			  close( inoutBoxMgmt );
		  }
	  }

	  /** 
	   * Change the status of a file
	   * @param clientInfo client information
	   * @param id ID of item requiring status change
	   * @param status status to change to
	   * @throws Exception
	   */
	  public void updateStatus( ClientInfo clientInfo, Integer id, int status ) throws Exception {
		  try {
			  if (inoutBoxMgmt == null)
				  initInOutBoxMgmt();
			  // status is passed as a raw int, with no range check in this method.
			  inoutBoxMgmt.updateStatus( clientInfo, id, status );
		  } catch( Exception e ) {
			  if (VERBOSE){
				  logger.log(getClass(), 1, "In updateStatus(): "+e);
			  }

			  throw e;
		  } finally {
			  close( inoutBoxMgmt );
		  }
	  }
	  
}
