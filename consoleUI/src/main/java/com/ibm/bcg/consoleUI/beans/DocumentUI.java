package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.document.DocumentError;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.document.GapAnalysisInfo;
import com.ibm.bcg.consoleEJB.document.Node;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.struts.util.MessageResources;

/**
 * Console bean over the document manager. Each public method initializes documentMgmt when it is
 * null and delegates one call. It then closes documentMgmt in the finally block, whether the call
 * returned or threw. Failures are rethrown unchanged after an optional log entry.
 */
public class DocumentUI extends BaseUI implements DocumentConstants
{

	public static final String copyright = "Licensed Material - Property of IBM , 5724-L68, 5724-L69.  "
			+ "(C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public static String SS_NAME = "$Workfile: DocumentUI.java $";
	public static String SS_AUTHOR = "$Author: Developer $";
	public static String SS_DATE = "$Date: 11/16/03 8:30p $";
	public static String SS_VERSION = "$Revision: 6 $";

	/****************************************************************************
	 * Get the list of documents associated with the given document
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param vuid
	 *            the document id
	 * 
	 * @return List of DocumentInfo
	 ****************************************************************************/
	public List getAssociatedDocuments( ClientInfo clientInfo, String vuid ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			List list = documentMgmt.findAssociatedDocuments( clientInfo, vuid );
			// Both localizing steps change the returned list's elements in place.
			// localizeDocuments casts every element to DocumentInfo, so this pair only works on
			// lists of DocumentInfo.
			localizeInfoDescription( clientInfo, list );
			localizeDocuments( clientInfo, list );

			return list;
		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In getDocument(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	// ---------------------------
	// For Acknowledgment Document
	// ---------------------------

	/***********************************************************************************************
	 * Returns the parent documents for the acknowledgment of the given activity
	 * 
	 * @param clientInfo
	 *            the client information
	 * @param activityId
	 *            the activity id
	 * 
	 * 
	 * @return java.util.List Collection of DocumentInfo
	 **********************************************************************************************/
	public List getParentForAck( ClientInfo clientInfo, String activityId ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			List list = documentMgmt.findParentForAck( clientInfo, activityId );
			localizeInfoDescription( clientInfo, list );
			localizeDocuments( clientInfo, list );

			return list;
		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In getFindParentForAck(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	/****************************************************************************
	 * Get Document details
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param vuid
	 *            the document id
	 * 
	 * @return DocumentInfo
	 ****************************************************************************/
	public DocumentInfo getDocument( ClientInfo clientInfo, String vuid ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			DocumentInfo docInfo = documentMgmt.findDocument( clientInfo, vuid );
			// localizeDocument returns at once for a null docInfo, so a missing document causes no
			// error in that step.
			localizeInfoDescription( clientInfo, docInfo );
			localizeDocument( clientInfo, docInfo );
			localizeErrors( clientInfo, docInfo == null ? null : docInfo.getValidationErrors() );

			return docInfo;

		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In getDocument(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	/****************************************************************************
	 * Get a page of Documents
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param pagingInfo
	 *            PagingInfo
	 * 
	 * @return ResultsList
	 ****************************************************************************/
	public ResultsList getDocuments( ClientInfo clientInfo, PagingInfo pagingInfo ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			ResultsList resultsList = documentMgmt.findDocuments( clientInfo, pagingInfo );
			// Descriptions are localized on the whole ResultsList. The "Unknown" replacement only
			// walks the page of results from getResults().
			localizeInfoDescription( clientInfo, resultsList );
			localizeDocuments( clientInfo, resultsList.getResults() );

			return resultsList;

		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In getDocuments(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	/****************************************************************************
	 * Get a page of Documents with the given user fields
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param pagingInfo
	 *            PagingInfo
	 * @param userFields
	 *            List
	 * 
	 * @return ResultsList
	 ****************************************************************************/
	public ResultsList getDocuments( ClientInfo clientInfo, PagingInfo pagingInfo, List userFields ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			ResultsList resultsList = documentMgmt.findDocuments( clientInfo, pagingInfo, userFields );
			localizeInfoDescription( clientInfo, resultsList );
			localizeDocuments( clientInfo, resultsList.getResults() );

			return resultsList;

		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In getDocuments(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	/****************************************************************************
	 * Get a page of Documents from the summary
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param pagingInfo
	 *            PagingInfo
	 * 
	 * @return ResultsList
	 ****************************************************************************/
	public ResultsList getDocumentsFromSummary( ClientInfo clientInfo, PagingInfo pagingInfo ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			ResultsList resultsList = documentMgmt.findDocumentsFromSummary( clientInfo, pagingInfo );
			localizeInfoDescription( clientInfo, resultsList );
			localizeDocuments( clientInfo, resultsList.getResults() );

			return resultsList;

		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In getDocuments(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	/***********************************************************************************************
	 * Returns the list of activity events
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param pagingInfo
	 *            PagingInfo
	 * 
	 * @return ResultsList The Collection of Activity Events
	 **********************************************************************************************/
	public ResultsList getActivityEvents( ClientInfo clientInfo, PagingInfo pagingInfo ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			ResultsList ret = documentMgmt.findActivityEvents( clientInfo, pagingInfo );
			// Only descriptions are localized here. The event list is not passed to
			// localizeDocuments, whose cast requires every element to be a DocumentInfo.
			localizeInfoDescription( clientInfo, ret );

			return ret;

		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In getActivityEvents(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	/**
	 * A validation error is stored as its text's key and the detail ("global.text.110003$detail",
	 * LogDB): it shows as the key's text with the detail after it.
	 */
	private void localizeErrors( ClientInfo clientInfo, List errors )
	{
		for( int i = 0; errors != null && i < errors.size(); i++ )
		{
			DocumentError error = (DocumentError) errors.get( i );
			int at = error.getError() == null ? -1 : error.getError().indexOf( '$' );
			String text = at > 0 ? localizeString( clientInfo, error.getError().substring( 0, at ) ) : null;
			if( text != null )
			{
				error.setError( text + ": " + error.getError().substring( at + 1 ) );
			}
		}
	}

	/***********************************************************************************************
	 * Returns the list of document errors
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param documentVuid
	 *            the document id
	 * 
	 * @return List The Collection containing the document errors
	 **********************************************************************************************/
	public List getDocumentErrors( ClientInfo clientInfo, String documentVuid ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			List list = documentMgmt.findDocumentErrors( clientInfo, documentVuid );
			localizeInfoDescription( clientInfo, list );
			localizeErrors( clientInfo, list );

			return list;

		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In getDocumentErrors(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	/***********************************************************************************************
	 * Returns the gap analysis info of a document
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param documentVuid
	 *            the document id
	 * 
	 * @return GapAnalysisInfo
	 **********************************************************************************************/
	public GapAnalysisInfo findDocumentGapAnalysisInfo( ClientInfo clientInfo, String documentVuid ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			GapAnalysisInfo ret = documentMgmt.findDocumentGapAnalysisInfo( clientInfo, documentVuid );
			localizeInfoDescription( clientInfo, ret );

			return ret;

		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In findDocumentGapAnalysisInfo(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	/***********************************************************************************************
	 * Return a document's rawMsg
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param vuid
	 *            the document id
	 * 
	 * @return the raw message bytes
	 **********************************************************************************************/
	public byte[] getRawMsg( ClientInfo clientInfo, String vuid ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			// The raw bytes are returned as received, with no localization.
			return documentMgmt.findRawMsg( clientInfo, vuid );

		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In getRawMsg(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	/***********************************************************************************************
	 * Return a document's rawMsg table
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param vuid
	 *            the document id
	 * 
	 * @return Hashtable
	 **********************************************************************************************/
	public Hashtable getRawMsgTable( ClientInfo clientInfo, String vuid ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			return documentMgmt.findRawMsgTable( clientInfo, vuid );

		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In getRawMsgTable(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	/***********************************************************************************************
	 * Return a document's httpHeader
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param vuid
	 *            the document id
	 * 
	 * @return httpHeader
	 **********************************************************************************************/
	public HashMap getHttpHeader( ClientInfo clientInfo, String vuid ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			return documentMgmt.findHttpHeader( clientInfo, vuid );

		}
		catch( Exception e )
		{

			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In getHttpHeader(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	/**
	 * Stops an in-progress document
	 * 
	 * @param clientInfo
	 * @param activityId
	 * @param toVuid
	 * @param statusCd
	 * @param gatewayId
	 * 
	 */
	public void stopInProgressDoc( ClientInfo clientInfo, String activityId, String toVuid, Integer statusCd,
			String gatewayId ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			documentMgmt.stopInProgressDoc( clientInfo, activityId, toVuid, statusCd, gatewayId );
		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In getDocument(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}

	}

	/***********************************************************************************************
	 * Localizes each document info instance in the List
	 * 
	 * @param clientInfo
	 * @param results
	 * 
	 **********************************************************************************************/
	private void localizeDocuments( ClientInfo clientInfo, List results )
	{
		// A null list throws NullPointerException, and an element that is not a DocumentInfo
		// throws ClassCastException. Null elements are passed on and skipped by localizeDocument.
		for( int i = 0; i < results.size(); i++ )
		{
			DocumentInfo docInfo = (DocumentInfo)results.get( i );
			localizeDocument( clientInfo, docInfo );
		}
	}

	/***********************************************************************************************
	 * Replaces the "Unknown" protocol and process values of a document info
	 * instance with the localized "Unknown" string
	 * 
	 * @param clientInfo
	 * @param docInfo
	 * 
	 **********************************************************************************************/
	private void localizeDocument( ClientInfo clientInfo, DocumentInfo docInfo )
	{
		if( docInfo == null )
		{
			return;
		}
		
		// The message resources and the localized text are looked up again for every document, so
		// a list of n documents does n lookups.
		MessageResources mr = LocaleUtils.getMessageResources("");
		// clientInfo must be non-null here; its locale selects the replacement text.
		String unknown = mr.getMessage(clientInfo.getLocale(), "Unknown");
		
		// Each of the five fields is replaced only when it equals "Unknown" ignoring case, so
		// "UNKNOWN" and "unknown" are replaced too. Null fields stay null, and all replaced fields
		// receive the same localized string.
		if( docInfo.getToProtocol() != null && docInfo.getToProtocol().equalsIgnoreCase( "Unknown" ) )
		{
			docInfo.setToProtocol(unknown);			
		}
		if( docInfo.getToProtocolVersion() != null && docInfo.getToProtocolVersion().equalsIgnoreCase( "Unknown" ) )
		{
			docInfo.setToProtocolVersion(unknown);			
		}
		if( docInfo.getToProcess() != null && docInfo.getToProcess().equalsIgnoreCase( "Unknown" ) )
		{
			docInfo.setToProcess(unknown);			
		}
		if( docInfo.getToProcessVersion() != null && docInfo.getToProcessVersion().equalsIgnoreCase( "Unknown" ) )
		{
			docInfo.setToProcessVersion(unknown);			
		}
		if( docInfo.getToProcessCd() != null && docInfo.getToProcessCd().equalsIgnoreCase( "Unknown" ) )
		{
			docInfo.setToProcessCd(unknown);			
		}
	}

	/**
	 * Calls the resend document method on the document manager
	 * 
	 * @param clientInfo
	 * @param docIds
	 *            ";"-separated entries, each split on "|" into a value and a key
	 */
	public void resendDoc( ClientInfo clientInfo, String docIds) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}
			 
			// Each ";"-separated entry is split on "|" and stored with the second part as key and
			// the first part as value. For example, "v1|k1;v2|k2" gives {k1=v1, k2=v2}, and parts
			// after the second are ignored.
			List docIdList = HandlerSelectionUtil
			.splitItems( docIds, ";", true);
			// These level-4 trace entries are written regardless of VERBOSE and include the
			// submitted ids.
			logger.log(getClass(), 4,"Document Ids splitted "+
			docIdList); 
			
			HashMap docMap = new HashMap();
			int limit = docIdList.size();
			List curDocMap = null;
			
			for(int count=0; count < limit; count ++)

			{
				try {
					curDocMap = HandlerSelectionUtil
									.splitItems( (String)docIdList.get(count), "|", false);
					// A repeated key keeps only the value from the last entry. An entry with fewer
					// than two parts makes get(1) throw; it is logged at level 3 and skipped, and
					// the remaining entries are still processed.
					docMap.put(curDocMap.get(1),curDocMap.get(0));
					
				}
				
				catch(Exception exp) 
				{
					logger.log(getClass(), 3,
							"Resend Document mapping split failed "+exp);
				}
				
			}
			
			logger.log(getClass(), 4,"Document Map after split "+
			docMap);
			
			// The map is sent even when it is empty because every entry failed to split.
			documentMgmt.resendDoc( clientInfo, docMap);
		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In updateResendDoc(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}


	

	
	/**
	 * Returns the child document tree and copies the page totals into the
	 * given paging info.
	 * 
	 * @param clientInfo
	 * @param flowDirection
	 * @param pagingInfo
	 * @return the child tree root
	 * @throws Exception
	 */

	public Node getChildTree( ClientInfo clientInfo, int flowDirection, PagingInfo pagingInfo ) throws Exception
	{
		// Besides returning the tree root, this copies the total page and row counts from the
		// manager's paging info into the caller's pagingInfo, which acts as an output parameter.
		Node childNode = null;
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			// The keys "ChildTree" and "docPagingInfo" must match those the document manager puts
			// in the table. A missing "docPagingInfo" entry causes a NullPointerException, which
			// is logged and rethrown; a missing tree entry just yields null.
			Hashtable results = documentMgmt.findChildTree( clientInfo, flowDirection, pagingInfo );
			childNode = (Node)results.get( "ChildTree" );
			PagingInfo pagingInfoCopy = (PagingInfo)results.get( "docPagingInfo" );
			pagingInfo.totalPagesNbr = pagingInfoCopy.getTotalPagesNbr();
			pagingInfo.totalRowsNbr = pagingInfoCopy.getTotalRowsNbr();
		}

		catch( Exception e )
		{
			// Unlike most methods here, this failure is logged whether or not VERBOSE is set.
			logger.log( getClass(), 1, "In getChildTree(): " + e );
			throw e;
		}

		finally
		{
			close( documentMgmt );
		}

		// This call returns tree content
		return childNode;
	}

	

	/**
	 * Loads the children of the given node.
	 * 
	 * @param clientInfo
	 * @param parent
	 * @param pagingInfo
	 * @throws Exception
	 */

	public void loadChilds( ClientInfo clientInfo, Node parent, PagingInfo pagingInfo ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			documentMgmt.loadChilds( clientInfo, parent, pagingInfo );

		}

		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In updateResendDoc(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	

	/**
	 * Returns the acknowledgements for the given activity.
	 * 
	 * @param clientInfo
	 * @param activityId
	 * @return List
	 * @throws Exception
	 */

	public List getAcknowledgements( ClientInfo clientInfo, String activityId ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			return documentMgmt.findAcknowledgements( clientInfo, activityId );

		}

		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In updateResendDoc(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}

	}

	
	/**
	 * Returns the parent document tree.
	 * 
	 * @param clientInfo
	 * @param flowDirection
	 * @param vuId
	 * @return the parent tree root
	 * @throws Exception
	 */

	public Node getParentTree( ClientInfo clientInfo, int flowDirection, String vuId ) throws Exception
	{
		Node childNode = null;
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			Hashtable results = documentMgmt.findParentTree( clientInfo, flowDirection, vuId );
			// The key contains spaces and must match the manager's entry exactly; if it is absent,
			// null is returned. The local name childNode holds the parent tree root here.
			childNode = (Node)results.get( "Parent Document Tree" );
		}

		catch( Exception e )
		{
			// Logged regardless of VERBOSE, as in getChildTree.
			logger.log( getClass(), 1, "In getParentTree(): " + e );
			throw e;
		}

		finally
		{
			close( documentMgmt );
		}

		// This call returns tree content
		return childNode;
	}

	

	/**
	 * Loads the parent of the given node.
	 * 
	 * @param clientInfo
	 * @param child
	 * @param vuId
	 * @throws Exception
	 */

	public void loadParent( ClientInfo clientInfo, Node child, String vuId ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			documentMgmt.loadParent( clientInfo, child, vuId );

		}

		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In loadParent(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}

	

	/**
	 * Retrieve and return a List of DocumentInfo for the given vuid
	 * 
	 * @param clientInfo
	 * @param vuid
	 * @return List
	 * @throws Exception
	 */
	public List findRNAssociatedDocs( ClientInfo clientInfo, String vuid ) throws Exception
	{
		try
		{
			if ( documentMgmt == null )
			{
				initDocumentMgmt();
			}

			// Delegates to findCIDXDocuments, then localizes the list the same way as
			// getAssociatedDocuments.
			List list = documentMgmt.findCIDXDocuments( clientInfo, vuid );
			localizeInfoDescription( clientInfo, list );
			localizeDocuments( clientInfo, list );

			return list;
		}
		catch( Exception e )
		{
			if( VERBOSE )
			{
				logger.log( getClass(), 1, "In getDocument(): " + e );
			}

			throw e;

		}
		finally
		{
			close( documentMgmt );
		}
	}
}
