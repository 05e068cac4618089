/*
 * Gives the console UI one entry point for archiver operations: settings, archive criteria,
 * history, task details, restore and raw-message lookup. Every public method follows the same
 * path. It creates the inherited archiverMgmt reference through initArchiverMgmt when that
 * reference is null, forwards the call with the caller's ClientInfo, and returns the result.
 * Methods whose results carry descriptions (settings, criteria and history pages, task settings,
 * restored documents and certificates) pass them through localizeInfoDescription first. Any
 * exception is logged at level 1 only when VERBOSE is set, then rethrown unchanged.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.archiver.ArchiveCriteriaInfo;
import com.ibm.bcg.consoleEJB.archiver.ArchiverInfo;
import com.ibm.bcg.consoleEJB.archiver.ArchiverRestoreInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.Hashtable;
import java.util.List;

public class ArchiverUI extends BaseUI
{
	public static final String copyright = "Licensed Material - Property of IBM "
										 + ", 5724-L68, 5724-L69."
										 + " (C) Copyright IBM Corp. 2008 - All Rights Reserved."
                                         + " US Government Users Restricted Rights - Use, duplication or"
                                 		 + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
	
	/**
	 * Fetches the stored archiver settings for configName, then localizes descriptions in the
	 * returned ArchiverInfo using clientInfo.
	 */
	public ArchiverInfo selectArchiverSettings(ClientInfo clientInfo, String configName) throws Exception
	{
		ArchiverInfo archiverInfo = null;
        
		try 
		{
            // The management reference is created on first use and reused by every method here, so
            // callers need no separate setup call.
            if (archiverMgmt == null)
                initArchiverMgmt();

            // Forward request
            archiverInfo = archiverMgmt.selectArchiverSettings(clientInfo, configName);
			
			localizeInfoDescription(clientInfo, archiverInfo);
			
			return archiverInfo;
		}
		catch (Exception e) 
		{
			// Logging depends on VERBOSE, but the exception is rethrown in every case, so callers
			// must handle it.
			if (VERBOSE) 
            	logger.log(this.getClass(), 1, "In getArchiverSettings(): " + e);
            throw e;
		}
	}
	
	
	/**
	 * Saves the given settings and returns the ArchiverInfo sent back by the manager, localized
	 * like the result of selectArchiverSettings.
	 */
	public ArchiverInfo updateArchiverSettings(ClientInfo clientInfo, ArchiverInfo archiverInfo) throws Exception
	{
		ArchiverInfo info = null;
        
		try 
		{
            if (archiverMgmt == null)
                initArchiverMgmt();

            // Forward request
            info = archiverMgmt.updateArchiverSettings(clientInfo, archiverInfo);
			
			localizeInfoDescription(clientInfo, info);
			
			return info;
		}
		catch (Exception e) 
		{
			if (VERBOSE) 
            	logger.log(this.getClass(), 1, "In updateArchiverSettings(): " + e);
            throw e;
		}
	}
	
	/**
	 * Returns one page of archive criteria as chosen by paging, with descriptions localized across
	 * the whole ResultsList.
	 */
	public ResultsList selectArchiveCriteria(ClientInfo clientInfo, PagingInfo paging) throws Exception
	{
		ResultsList list = null;
		
		try
		{
            if(archiverMgmt == null)
            	initArchiverMgmt();
            
            list = archiverMgmt.selectArchiveCriteria(clientInfo, paging);
            
            localizeInfoDescription(clientInfo, list);
			
            return list;
		}
		catch (Exception e)
		{
			if (VERBOSE)
				 logger.log( this.getClass(), 1, "In selectArchiveCriteria(): " + e );
			throw e;
		}
	}
	
	/**
	 * Creates a criterion and returns the manager's object without localizing it, unlike the
	 * select methods.
	 */
	public ArchiveCriteriaInfo insertArchiveCriteria(ClientInfo clientInfo, ArchiveCriteriaInfo archiverInfo)
	throws Exception
	{
		ArchiveCriteriaInfo paramsInfo = null;

		try
		{
			if (archiverMgmt == null)
				initArchiverMgmt();

			paramsInfo = archiverMgmt.insertArchiveCriteria(clientInfo, archiverInfo);

			return paramsInfo;
		}
		catch (Exception e)
		{
			if (VERBOSE)
				logger.log(this.getClass(), 1, "In insertArchiveCriteria(): " + e);
			throw e;
		}
	}
	
	/**
	 * Returns the integer override type the manager computes for the given criterion; this bean
	 * passes it through unchanged.
	 */
	public int selectOverRideType(ClientInfo clientInfo, ArchiveCriteriaInfo archiverInfo)
	throws Exception
	{
		try
		{
			if (archiverMgmt == null)
				initArchiverMgmt();

			int overrideType = archiverMgmt.selectOverRideType(clientInfo, archiverInfo);

			return overrideType;
		}
		catch (Exception e)
		{
			if (VERBOSE)
				logger.log(this.getClass(), 1, "In selectOverRideType(): " + e);
			throw e;
		}
	}
	
	/**
	 * Updates a criterion; the returned object comes straight from the manager with no
	 * localization.
	 */
	public ArchiveCriteriaInfo updateArchiveCriteria(ClientInfo clientInfo, ArchiveCriteriaInfo archiverInfo)
	throws Exception
	{
		ArchiveCriteriaInfo paramsInfo = null;

		try
		{
			if (archiverMgmt == null)
				initArchiverMgmt();

			paramsInfo = archiverMgmt.updateArchiveCriteria(clientInfo, archiverInfo);

			return paramsInfo;
		}
		catch (Exception e)
		{
			if (VERBOSE)
				logger.log(this.getClass(), 1, "In updateArchiveCriteria(): " + e);
			throw e;
		}
	}
	
	/**
	 * Deletes the criterion and returns nothing, so a failure surfaces only as the rethrown
	 * exception.
	 */
	public void deleteArchiveCriteria(ClientInfo clientInfo, ArchiveCriteriaInfo archiverInfo)
	throws Exception
	{
		try
		{
			if (archiverMgmt == null)
				initArchiverMgmt();

			archiverMgmt.deleteArchiveCriteria(clientInfo, archiverInfo);

			return;
		}
		catch (Exception e)
		{
			if (VERBOSE)
				logger.log(this.getClass(), 1, "In deleteArchiveCriteria(): " + e);
			throw e;
		}
	}
	
	/**
	 * Returns one page of archive history, localized like selectArchiveCriteria.
	 */
	public ResultsList selectHistory(ClientInfo clientInfo, PagingInfo pagingInfo) throws Exception
	{
	
		ResultsList list = null;
		
		try
		{
            if(archiverMgmt == null)
            	initArchiverMgmt();
            
            list = archiverMgmt.selectHistory(clientInfo, pagingInfo);
            
            localizeInfoDescription(clientInfo, list);
			
			return list;
		}
		catch (Exception e)
		{
			if (VERBOSE)
				 logger.log( this.getClass(), 1, "In selectHistory(): " + e );
			throw e;
		}
	}
	
	/**
	 * Looks up the settings used by the archiver task identified by taskId and localizes them
	 * before returning.
	 */
	public ArchiverInfo selectArchiverTaskSettings(ClientInfo clientInfo, int taskId, PagingInfo pagingInfo) throws Exception
	{
	
		ArchiverInfo info = null;
		
		try
		{
            if(archiverMgmt == null)
            	initArchiverMgmt();
            
            info = archiverMgmt.selectArchiverTaskSettings(clientInfo, taskId, pagingInfo);
            
            localizeInfoDescription(clientInfo, info);
			
			return info;
		}
		catch (Exception e)
		{
			if (VERBOSE)
				 logger.log( this.getClass(), 1, "In selectArchiverTaskSettings(): " + e );
			throw e;
		}
	}
	
	/**
	 * Returns the detail list for taskId as the manager gives it, without the localization applied
	 * in selectArchiverTaskSettings.
	 */
	public List selectArchiverDetails(ClientInfo clientInfo, int taskId, PagingInfo pagingInfo) throws Exception
	{
	
		List list = null;
		
		try
		{
            if(archiverMgmt == null)
            	initArchiverMgmt();
            
            list = archiverMgmt.selectArchiverDetails(clientInfo, taskId, pagingInfo);
			
		    return list;
		}
		catch (Exception e)
		{
			if (VERBOSE)
				 logger.log( this.getClass(), 1, "In selectArchiverDetails(): " + e );
			throw e;
		}
	}
	
	/**
	 * Has the same shape as selectArchiverDetails but returns the task's parameter rows, also
	 * without localization.
	 */
	public List selectArchiverParamsDetails(ClientInfo clientInfo, int taskId, PagingInfo pagingInfo) throws Exception
	{
	
		List list = null;
		
		try
		{
            if(archiverMgmt == null)
            	initArchiverMgmt();
            
            list = archiverMgmt.selectArchiverParamsDetails(clientInfo, taskId, pagingInfo);
			
			return list;
		}
		catch (Exception e)
		{
			if (VERBOSE)
				 logger.log( this.getClass(), 1, "In selectArchiverParamsDetails(): " + e );
			throw e;
		}
	}
	
	
	/**
	 * Lists the criteria already defined for the object identified by paramType and objectId,
	 * returned exactly as the manager gives them.
	 */
	public List selectExistingCriteria(ClientInfo clientInfo, int paramType, int objectId) throws Exception
	{
	
		List list = null;
		
		try
		{
            if(archiverMgmt == null)
            	initArchiverMgmt();
            
            list = archiverMgmt.selectExistingCriteria(clientInfo, paramType, objectId);
			
			return list;
		}
		catch (Exception e)
		{
			if (VERBOSE)
				 logger.log( this.getClass(), 1, "In selectExistingCriteria(): " + e );
			throw e;
		}
	}
	
	/**
	 * Saves the restore settings and returns the manager's updated ArchiverRestoreInfo without
	 * localization.
	 */
	public ArchiverRestoreInfo updateRestoreSettings(ClientInfo clientInfo, ArchiverRestoreInfo restoreInfo) throws Exception
	{
		ArchiverRestoreInfo updatedInfo = null;
		
		try
		{
			if(archiverMgmt == null)
				initArchiverMgmt();
			
			updatedInfo = archiverMgmt.updateRestoreSettings(clientInfo, restoreInfo);
			
			return updatedInfo;
		}
		catch (Exception e)
		{
			if (VERBOSE)
				 logger.log( this.getClass(), 1, "In updateRestoreSettings(): " + e );
			throw e;
		}
	}
	
	/**
	 * Returns one page of documents matching restoreInfo, with descriptions localized across the
	 * ResultsList.
	 */
	public ResultsList selectRestoredDocuments(ClientInfo clientInfo, ArchiverRestoreInfo restoreInfo, PagingInfo pagingInfo) throws Exception
	{
	
		ResultsList list = null;
		
		try
		{
            if(archiverMgmt == null)
            	initArchiverMgmt();
            
            list = archiverMgmt.selectRestoredDocuments(clientInfo, restoreInfo, pagingInfo);
            
            localizeInfoDescription(clientInfo, list);
			
			return list;
		}
		catch (Exception e)
		{
			if (VERBOSE)
				 logger.log( this.getClass(), 1, "In selectHistory(): " + e );
			throw e;
		}
	}
	
	/**
	 * Returns the stored raw message bytes for the given subVol and VUID straight from the
	 * manager.
	 */
	public byte[] findRawMsg(ClientInfo clientInfo, String subVol, String VUID) throws Exception
	{
		try 
		{
            if (archiverMgmt == null)
                initArchiverMgmt();

            // Forward request
			return archiverMgmt.findRawMsg(clientInfo, subVol, VUID);
		}
		catch (Exception e) 
		{
			if (VERBOSE) 
            	logger.log(this.getClass(), 1, "In getArchiverRawMsgTable(): " + e);
            throw e;
		}
	}
	
	/**
	 * Returns the manager's Hashtable for the same subVol and vuid pair that findRawMsg takes; its
	 * keys and values are not interpreted here.
	 */
	public Hashtable getArchiverRawMsgTable(ClientInfo clientInfo, String subVol, String vuid) throws Exception
	{
		try 
		{
            if (archiverMgmt == null)
                initArchiverMgmt();
            // Forward request
            return archiverMgmt.findArchiverRawMsgTable(clientInfo, subVol, vuid);
		}
		catch (Exception e) 
		{
			if (VERBOSE) 
            	logger.log(this.getClass(), 1, "In getArchiverRawMsgTable(): " + e);
            throw e;
		}
	}
	
	/**
	 * Looks up a certificate by id through the archiver manager and localizes it before returning.
	 */
	public CertificateInfo getCertificate(ClientInfo clientInfo, Integer certificateId) throws Exception
	{
		try 
		{
            if (archiverMgmt == null)
                initArchiverMgmt();
            
            // Forward request
            CertificateInfo info = archiverMgmt.findCertificate(clientInfo, certificateId);
            
			localizeInfoDescription(clientInfo, info);
			
			return info;
		}
		catch (Exception e) 
		{
			if (VERBOSE) 
            	logger.log(this.getClass(), 1, "In getCertificate(): " + e);
            
            throw e;
		}
	}
}
