package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.faMap.FAMapInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.HashSet;
import java.util.List;

/**@(#) FAMapMgmtUI
* FAMapMgmtUI is the "controller" UI Bean to the FAMapMgmt EJB.
* This will manage the use of FAMaps within the BCG Console.
*/
public class FAMapMgmtUI extends BaseUI
{
	// Constants
   	public static final String copyright = "Licensed Material - Property of IBM "
										 +  ", 5724-E75, 5724-E87."
										 +  " (C) Copyright IBM Corp. 2001-2008 - All Rights Reserved."
										 +  " US Government Users Restricted Rights - Use, duplication or"
										 +  " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   	/**
   	 * These are public static fields but not final, so any code can reassign them.
   	 */
   	public static String SS_AUTHOR		= "$Author: Jordan Example $";
   	public static String SS_DATE		= "$Date: 08/12/04 05:54PM $";
   	public static String SS_NAME		= "$Workfile: FAMapMgmtUI.java $";
   	public static String SS_VERSION 	= "$Revision: 1 $";

   	
   	/**@(#) getFAMaps
	* Gets a ResultsList containing the FAMapInfo domain
	* objects matching the search criteria.
	*
	* @param info 	ClientInfo object containing the particular context
	* 				with which the executing user is logged in with.
	* @param pages	PagingInfo object containing the relevant paging information
	* 				for the maps being searched for. 
	* @param mapName	Name, or partial map name to search for (wildcards allowed)
	* @param mapDesc	Description, or partial map description to search for (wildcards allowed)
	*
	* @return ResultsList containing individual FAMapInfo domain objects.
	*/
   	public ResultsList getFAMaps(ClientInfo info
							  , PagingInfo pages
							  , String mapName
							  , String mapDesc
							   ) throws Exception {
	
		// Every method in this bean follows one pattern. It initializes faMapMgmt when null,
		// forwards the call and localizes any returned descriptions. A failure is logged only when
		// VERBOSE and rethrown unchanged, and faMapMgmt is closed in finally.
		logger.log(this.getClass(), 4, UIConstants.FINDFAMAPS + UIConstants.BEGIN);
		ResultsList mapsList;
		
		try 
		{
			if (faMapMgmt == null) 
			{
				initFAMapMgmt();
			}
			
			// mapName and mapDesc are passed through with their wildcards; no matching happens in
			// this bean.
			mapsList = faMapMgmt.getFAMaps(info, pages, mapName, mapDesc);
            
            localizeInfoDescription(info, mapsList) ;    
            
			return mapsList;
		}
		catch (Exception e) 
		{
			if (VERBOSE) 
			{
				logger.log(this.getClass(), 1, UIConstants.IN + UIConstants.FINDFAMAPS + UIConstants.COLON + e);
			}
			
			throw e;
		}
		finally 
		{
			// close runs whether the call returned or threw. A return added inside the try still
			// passes through here.
			close(faMapMgmt);
		}
   	}
   	
   	/**@(#) findFAMaps
	* Gets a List containing the FAMapInfo domain
	* objects for the given routing object.
	*
	* @param    info      ClientInfo object containing the particular context
	*                    with which the executing user is logged in with.
	* @param    roObjId   RoutingObjectInfo Id to be used to locate the maps.
	*
	* @return List containing individual FAMapInfo domain objects.
	*/
   	public List findFAMaps(ClientInfo info
							  , Integer roObjId
							   ) throws Exception {
	
		logger.log(this.getClass(), 4, UIConstants.FINDFAMAPS + UIConstants.BEGIN);
		List mapsList;
		
		try 
		{
			if (faMapMgmt == null) 
			{
				initFAMapMgmt();
			}
			
			// Maps for one routing object come back as a plain List, with no paging info.
			mapsList = faMapMgmt.findFAMaps(info, roObjId);
            
            localizeInfoDescription(info, mapsList) ;    
            
			return mapsList;
		}
		catch (Exception e) 
		{
			if (VERBOSE) 
			{
				logger.log(this.getClass(), 1, UIConstants.IN + UIConstants.FINDFAMAPS + UIConstants.COLON + e);
			}
			
			throw e;
		}
		finally 
		{
			close(faMapMgmt);
		}
   	}
   	
	/**@(#) findFAMap 
	* Locates a FAMap using the FAMapId.
	*
	* @param info		ClientInfo object containing the particular context
	* 				with which the executing user is logged in with.
	* @param mapId   Integer object containing the particular FAMap Id to use
	* 				when locating the data.
	*
	* @return FAMapInfo containing the data for the specified map.
	*/
	public FAMapInfo findFAMap(ClientInfo info
							  , Integer mapId
							   ) throws Exception {
	
		logger.log(this.getClass(), 4, UIConstants.FINDFAMAP_ID + UIConstants.BEGIN);
		FAMapInfo mapInfo;
		
		try 
		{
			if (faMapMgmt == null) 
			{
				initFAMapMgmt();
			}
			
			// The lookup is by numeric id; the overload below looks up by name.
			mapInfo = faMapMgmt.findFAMap(info, mapId);
            
            localizeInfoDescription(info, mapInfo) ;    
            
			return mapInfo;
		}
		catch (Exception e) 
		{
			if (VERBOSE) 
			{
				logger.log(this.getClass(), 1, UIConstants.IN + UIConstants.FINDFAMAP_ID + UIConstants.COLON + e);
			}
			
			throw e;
		}
		finally 
		{
			close(faMapMgmt);
		}
   	}
    
    /**@(#) findFAMap 
    * Locates a FAMap using the Map Name.
    *
    * @param info       ClientInfo object containing the particular context
    *                   with which the executing user is logged in with.
    * @param mapName    String object containing the particular FAMap name to use
    *                   when locating the data.
    *
    * @return FAMapInfo containing the data for the specified map.
    */
     public FAMapInfo findFAMap(ClientInfo info
                              , String mapName
                               ) throws Exception {
    
        // The two findFAMap overloads differ only in the second parameter's type. A call with a
        // literal null therefore does not compile without a cast to Integer or String.
        logger.log(this.getClass(), 4, UIConstants.FINDFAMAP_NAME + UIConstants.BEGIN);
        FAMapInfo mapInfo;
        
        try 
        {
            if (faMapMgmt == null) 
            {
                initFAMapMgmt();
            }
            
            mapInfo = faMapMgmt.findFAMap(info, mapName);
            
            localizeInfoDescription(info, mapInfo) ;    
            
            return mapInfo;
        }
        catch (Exception e) 
        {
            if (VERBOSE) 
            {
                logger.log(this.getClass(), 1, UIConstants.IN + UIConstants.FINDFAMAP_NAME + UIConstants.COLON + e);
            }
            
            throw e;
        }
        finally 
        {
            close(faMapMgmt);
        }
     }
   	
	/**@(#) deleteFAMap
	* Deletes an FAMap from the configuration.
	*
	* @param info		ClientInfo object containing the particular context
	* 				with which the executing user is logged in with.
	* @param mapId  Integer object containing the FAMap Id to remove from the system. 
	*/
	public void deleteFAMap(ClientInfo info
							  , Integer mapId
							   ) throws Exception {
	
		logger.log(this.getClass(), 4, UIConstants.DELETEFAMAP + UIConstants.BEGIN);
		
		try 
		{
			if (faMapMgmt == null) 
			{
				initFAMapMgmt();
			}
			
			// Nothing is returned, so there is nothing to localize. A failed delete shows only
			// through the rethrown exception.
			faMapMgmt.deleteFAMap(info, mapId);
		}
		catch (Exception e) 
		{
			if (VERBOSE) 
			{
				logger.log(this.getClass(), 1, UIConstants.IN + UIConstants.DELETEFAMAP + UIConstants.COLON + e);
			}
			
			throw e;
		}
		finally 
		{
			close(faMapMgmt);
		}
   	}
   	
	/**@(#) findRelatedComponents
	* Finds the list of components that can be related with the 
	* corresponding map that was retrieved from the persistent storage.
	*
	* @param info		ClientInfo object containing the particular context
	* 				with which the executing user is logged in with.
	* @param mapId   Integer object containing the FAMap Id to be used for 
	* 				finding the components. 
	* 
	* @return List containing the objects representing the hooked components.
	*/
	public List findRelatedComponents(ClientInfo info
									, Integer mapId
									 ) throws Exception {
	
		logger.log(this.getClass(), 4, UIConstants.FIND_RELATED_COMPONENTS + UIConstants.BEGIN);
		List connections;
		
		try 
		{
			if (faMapMgmt == null) 
			{
				initFAMapMgmt();
			}
			
			// The related components are localized before returning, like the other lookups.
			connections = faMapMgmt.findRelatedComponents(info, mapId);
            
            localizeInfoDescription(info, connections) ;    
            
			return connections;
		}
		catch (Exception e) 
		{
			if (VERBOSE) 
			{
				logger.log(this.getClass(), 1, UIConstants.IN + UIConstants.FIND_RELATED_COMPONENTS + UIConstants.COLON + e);
			}
			
			throw e;
		}
		finally 
		{
			close(faMapMgmt);
		}
   	}

   	/**@(#) assocFAMap 
   	* This method associates the routing objects with the FAMap such
   	* that these routing objects can use the FAMap in the trading along 
   	* with the connection details 
   	*
   	* This will take the array of routing object ids, and call the method
   	* on the FAMap management bean to associate the FAMap with the 
   	* respective routing objects.
   	*
   	* @exception Exception   A general exception that will be thrown if there is any failure on the execution of the request.
   	*/
   	public void assocFAMap(ClientInfo info
   					  , Integer mapId
   					  , int[] routingObjId
   					   ) throws Exception {
   
   		logger.log(this.getClass(), 4, UIConstants.ASSOCFAMAP + UIConstants.BEGIN);
   
   		try 
   		{
   			if (faMapMgmt == null) 
   			{
   				initFAMapMgmt();
   			}
   
   			// The routingObjId array goes to faMapMgmt as given; this bean checks neither its
   			// length nor its contents.
   			faMapMgmt.assocFAMap(info, mapId, routingObjId);
   		}
   		catch (Exception e) 
   		{
   			if (VERBOSE) 
   			{
   				logger.log(this.getClass(), 1, UIConstants.IN + UIConstants.ASSOCFAMAP + UIConstants.COLON + e);
   			}
   
   			throw e;
   		}
   		finally 
   		{
   			close(faMapMgmt);
   		}
   	}
   	
   	/**@(#) assocFAMapFromListPage 
   	* This method associates the routing objects with the FAMap such
   	* that these routing objects can use the FAMap in the trading along 
   	* with the connection details from FAMapList page
   	*
   	* This will take the sets of checked and unchecked routing object ids, and call the method
   	* on the FAMap management bean to associate the FAMap with the 
   	* respective routing objects.
   	*
   	* @exception Exception   A general exception that will be thrown if there is any failure on the execution of the request.
   	*/
   	public void assocFAMapFromListPage(ClientInfo info
						   	  ,Integer mapId
							  ,HashSet checkedRoutingObjIDsHash
							  ,HashSet unCheckedRoutingObjIDsHash
							   ) throws Exception {
	
		logger.log(this.getClass(), 4, UIConstants.ASSOCFAMAP + UIConstants.BEGIN);
		
		try 
		{
			if (faMapMgmt == null) 
			{
				initFAMapMgmt();
			}
			
			// Both sets go to faMapMgmt in one call. This bean does not check whether the same id
			// appears in both.
			faMapMgmt.assocFAMapFromListPage(info, mapId, checkedRoutingObjIDsHash, unCheckedRoutingObjIDsHash);
		}
		catch (Exception e) 
		{
			if (VERBOSE) 
			{
				logger.log(this.getClass(), 1, UIConstants.IN + UIConstants.ASSOCFAMAP + UIConstants.COLON + e);
			}
			
			throw e;
		}
		finally 
		{
			close(faMapMgmt);
		}
   	}
   	
	/**@(#) findROLinks
	* Finds the list of routing objects that use a FAMap identified by the 
	* passed map id
	*
	* @param info		ClientInfo object containing the particular context
	* 				with which the executing user is logged in with.
	* @param mapId   Integer object containing the FAMap Id to be used to find
	* 				the routing object links. 
	* 
	* @return List containing all the routing object info objects
	* with which this FAMap is associated.
	*/
	public List findROLinks(ClientInfo info, Integer mapId
							 ) throws Exception {
	
		logger.log(this.getClass(), 4, UIConstants.FIND_RO_LINKS + UIConstants.BEGIN);
		List roList;
		
		try 
		{
			if (faMapMgmt == null) 
			{
				initFAMapMgmt();
			}
			
			// The routing objects linked to the map are localized before returning.
			roList = faMapMgmt.findROLinks(info, mapId);
            
            localizeInfoDescription(info, roList) ;    
            
			return roList;
		}
		catch (Exception e) 
		{
			if (VERBOSE) 
			{
				logger.log(this.getClass(), 1, UIConstants.IN + UIConstants.FIND_RO_LINKS + UIConstants.COLON + e);
			}
			
			throw e;
		}
		finally 
		{
			close(faMapMgmt);
		}
   	}

	
	
}
