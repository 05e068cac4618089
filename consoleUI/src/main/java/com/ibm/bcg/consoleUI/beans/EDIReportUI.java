/*
 * Serves EDI report pages by handing each request to the ediReportMgmt manager. Two queries each
 * fetch a page of overdue FA or rejected EDI transactions and localize the result's info
 * description, and a third passes a list of document ids to the manager's ignore call for overdue
 * FA transactions. Each method first creates the manager when the reference is null, so callers
 * need no setup call. Failures are logged at level 1 with the method name and rethrown unchanged.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

public class EDIReportUI extends BaseUI
{

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
			+ "(C) Copyright IBM Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * Get Overdue FA Transactions
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param pagingInfo
	 *            PagingInfo
	 * @return ResultsList
	 */
	public ResultsList selectOverdueFATransactions( ClientInfo clientInfo, PagingInfo pagingInfo ) throws Exception
	{
		try
		{
			// The manager is created only while the reference is null, since the call below would
			// otherwise throw a NullPointerException.
			if ( ediReportMgmt == null )
			{
				initEDIReportMgmt();
			}

			ResultsList ret = null;
			ret = ediReportMgmt.selectOverdueFATransactions( clientInfo, pagingInfo );
			// Localizes the returned page's info description for the client's locale before the
			// page goes back to the caller.
			localizeInfoDescription( clientInfo, ret );

			return ret;

		}
		catch( Exception e )
		{
			logger.log( getClass(), 1, "In EDIReportUI.selectOverdueFATransactions(): " + e );
			throw e;

		}
	}

	/**
	 * Get Rejected Transactions
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param pagingInfo
	 *            PagingInfo
	 * @return ResultsList
	 */
	public ResultsList selectRejectedEDITransactions( ClientInfo clientInfo, PagingInfo pagingInfo )
			throws Exception
	{
		try
		{
			if ( ediReportMgmt == null )
			{
				initEDIReportMgmt();
			}

			ResultsList ret = null;
			ret = ediReportMgmt.selectRejectedEDITransactions( clientInfo, pagingInfo );
			localizeInfoDescription( clientInfo, ret );

			return ret;

		}
		catch( Exception e )
		{
			logger.log( getClass(), 1, "In EDIReportUI.selectRejectedEDITransactions(): " + e );
			throw e;

		}
	}

	/**
	 * Ignore Overdue FA Transactions
	 * 
	 * @param clientInfo
	 *            ClientInfo
	 * @param docIds
	 *            List
	 */
	public void ignoreOverdueFATransactions( ClientInfo clientInfo, List docIds ) throws Exception
	{
		try
		{
			if ( ediReportMgmt == null )
			{
				initEDIReportMgmt();
			}

			// Nothing is returned here, so unlike the two queries no localization step follows.
			ediReportMgmt.ignoreOverdueFATransactions( clientInfo, docIds );
		}
		catch( Exception e )
		{
			logger.log( getClass(), 1, "In EDIReportUI.ignoreOverdueFATransactions(): " + e );
			throw e;
		}

	}

}
