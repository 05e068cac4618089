/*
 * Cover methods for the valid-interaction and transform-map functions of the ValidInteractMgmt EJB
 * object: each method gets the remote object from getValidInteractMgmt() and forwards its
 * arguments unchanged. Most methods that return info objects or lists first pass the result to
 * localizeInfoDescription, so callers get display-ready descriptions. Every method catches any
 * exception, logs it at level 1 only when VERBOSE is set, and rethrows the same exception, so
 * callers see the EJB's own exception type. The class keeps no instance state, so calls can be
 * made in any order.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractDInfo;

/**
 * Declares no instance fields. getValidInteractMgmt, localizeInfoDescription, logger and VERBOSE
 * all come from BaseUI or from the implemented RoutingObjectConstants interface.
 */
public class ValidInteractMgmtUI extends BaseUI implements RoutingObjectConstants
{
	public static final String copyright = "Licensed Material - Property of Examplesoft ," +
               " 5724-E75, 5724-E87. (C) Copyright Examplesoft Corp." +
               " 2001,2003 - All Rights Reserved. US Government Users Restricted Rights -" +
               " Use, duplication or disclosure restricted by GSA ADP Schedule" +
               " Contract with Examplesoft Corp.";

	/**
	 * Source-control keyword strings. They are public static but not final, so any code can
	 * reassign them.
	 */
	public static String SS_NAME ="$Workfile: ValidInteractMgmtUI.java $";
	public static String SS_AUTHOR ="$Author: Jdoe $";
	public static String SS_DATE ="$Date: 10/10/03 7:54p $";
	public static String SS_VERSION ="$Revision: 3 $";

	public ValidInteractMgmtUI()
	{
	}

	/*****************************************************************************************
	*** Cover methods for the Valid Interact functions provided by the ValidInteractMgmt EJB object.
	*****************************************************************************************/
	public ValidObjInteractInfo createValidObjectInteract(ClientInfo clientInfo, ValidObjInteractInfo validObjInteractInfo) throws Exception
	{
		try
		{
										// The caller should keep the object the EJB returns rather
										// than the one passed in, because only the returned object
										// is localized here.
										ValidObjInteractInfo ret = getValidInteractMgmt().createValidObjectInteract(clientInfo, validObjInteractInfo);
										localizeInfoDescription(clientInfo, ret);
										return ret;
		}
		catch(Exception e)
		{
			// Rethrowing the caught exception unchanged keeps its type and stack trace. This
			// pattern of logging and rethrowing is repeated in every method of the class.
			if (VERBOSE) logger.log(getClass(), 1, "In createValidObjectInteract(): " + e);
			throw e;
		}
	}

	public ValidObjInteractInfo findValidObjectInteract(ClientInfo clientInfo, Integer validObjInteractId) throws Exception
	{
		try
		{
					// The id is passed through without a null check, so what a missing or unknown
					// id does is decided by the EJB.
					ValidObjInteractInfo ret = getValidInteractMgmt().findValidObjectInteract(clientInfo, validObjInteractId);
					localizeInfoDescription(clientInfo, ret);
					return ret;
		}
		catch(Exception e)
		{
			if (VERBOSE) logger.log(getClass(), 1, "In findValidObjectInteract(): " + e);
			throw e;
		}
	}

	public void enableValidObjectInteract(ClientInfo clientInfo, Integer validObjInteractId) throws Exception
	{
		try
		{
					// Enable, disable and deactivate return nothing, so there is no result to
					// localize.
					getValidInteractMgmt().enableValidObjectInteract(clientInfo, validObjInteractId);
		}
		catch(Exception e)
		{
			if (VERBOSE) logger.log(getClass(), 1, "In enableValidObjectInteract(): " + e);
			throw e;
		}
	}

	public void disableValidObjectInteract(ClientInfo clientInfo, Integer validObjInteractId) throws Exception
	{
		try
		{
					getValidInteractMgmt().disableValidObjectInteract(clientInfo, validObjInteractId);
		}
		catch(Exception e)
		{
			if (VERBOSE) logger.log(getClass(), 1, "In disableValidObjectInteract(): " + e);
			throw e;
		}
	}

	public void deactivateValidObjectInteract(ClientInfo clientInfo, Integer validObjInteractId) throws Exception
	{
		try
		{
					getValidInteractMgmt().deactivateValidObjectInteract(clientInfo, validObjInteractId);
		}
		catch(Exception e)
		{
			if (VERBOSE) logger.log(getClass(), 1, "In deactivateValidObjectInteract(): " + e);
			throw e;
		}
	}

			/***********************************************************************************
			*** Obtain all valid interactions for the specified "in" component of
			*** the specified type.
			***********************************************************************************/
			public List findValidInteractions(ClientInfo clientInfo, Integer routingObjectId, int routingObjectType) throws Exception
			{
				try
				{
							// localizeInfoDescription returns nothing. Any localization it does is
							// therefore applied to the objects inside the list, and the same list
							// reference is returned to the caller.
							List list = getValidInteractMgmt().findValidInteractions(clientInfo, routingObjectId,  routingObjectType);
							localizeInfoDescription(clientInfo, list);
							return list;
				}
				catch(Exception e)
				{
					if (VERBOSE) logger.log(getClass(), 1, "In findValidInteractions(): " + e);
					throw e;
				}
			}

			public ResultsList searchValidInteractions(ClientInfo clientInfo, PagingInfo pagingInfo) throws Exception
			{
				try
				{
							// The EJB applies pagingInfo. The localizeInfoDescription overload
							// used here receives the ResultsList itself, not a plain List.
							ResultsList list = getValidInteractMgmt().searchValidInteractions(clientInfo, pagingInfo);
				localizeInfoDescription(clientInfo, list);
							return list;
				}
				catch(Exception e)
				{
					if (VERBOSE) logger.log(getClass(), 1, "In searchValidInteractions(): " + e);
					throw e;
				}
			}

			public void addInteractWorkflow(ClientInfo clientInfo, Integer validObjInteractId, Integer workflowId) throws Exception
			{
				try
				{
							// Adding and removing a workflow link work only through the two ids.
							// No info object is built or returned on this side.
							getValidInteractMgmt().addInteractWorkflow(clientInfo, validObjInteractId, workflowId);
				}
				catch(Exception e)
				{
					if (VERBOSE) logger.log(getClass(), 1, "In addInteractWorkflow(): " + e);
					throw e;
				}
			}

			public void removeInteractWorkflow(ClientInfo clientInfo, Integer validObjInteractId, Integer workflowId) throws Exception
			{
					try
				{
									getValidInteractMgmt().removeInteractWorkflow(clientInfo, validObjInteractId, workflowId);
				}
				catch(Exception e)
				{
					if (VERBOSE) logger.log(getClass(), 1, "In removeInteractWorkflow(): " + e);
					throw e;
				}
			}

	public List findInteractWorkflows(ClientInfo clientInfo, Integer validObjInteractId) throws Exception
	{
		try
		{
						List list = getValidInteractMgmt().findInteractWorkflows(clientInfo, validObjInteractId);
						localizeInfoDescription(clientInfo, list);
						return list;
		}
		catch(Exception e)
		{
			if (VERBOSE) logger.log(getClass(), 1, "In findInteractWorkflows(): " + e);
			throw e;
		}
	}

		public TransformMapInfo findTransformMapByFilename(
								ClientInfo clientInfo, String mapFileName) throws Exception
		{
					try
					{
									// The map file name is forwarded exactly as given; no trimming
									// or case change is done here.
									TransformMapInfo ret = getValidInteractMgmt().findTransformMapByFilename(
							clientInfo, mapFileName);
										localizeInfoDescription(clientInfo, ret);
					return ret;
					}
					catch(Exception e)
					{
								if (VERBOSE) logger.log(getClass(), 1, "In findTransformMapByFilename(): " + e);
								throw e;
					}
		}

	public void addInteractTransformMap(ClientInfo clientInfo, Integer vaildInteractId, Integer transformMapId) throws Exception
	{
		try
		{
					// The parameter is spelled vaildInteractId and is forwarded as the
					// valid-interaction id.
					getValidInteractMgmt().addInteractTransformMap(clientInfo, vaildInteractId, transformMapId);
		}
		catch(Exception e)
		{
			if (VERBOSE) logger.log(getClass(), 1, "In addInteractTransformMap(): " + e);
			throw e;
		}
	}

	public void removeInteractTransformMap(ClientInfo clientInfo, Integer validInteractId, Integer transformMapId) throws Exception
	{
		try
		{
								getValidInteractMgmt().removeInteractTransformMap(clientInfo, validInteractId, transformMapId);
		}
		catch(Exception e)
		{
					if (VERBOSE) logger.log(getClass(), 1, "In removeInteractTransformMap(): " + e);
					throw e;
		}
	}

	public TransformMapInfo findTransformMapForInteract(ClientInfo clientInfo, Integer validObjInteractId)
	throws Exception
	{
			try
			{
							TransformMapInfo ret = getValidInteractMgmt().findTransformMapForInteract(clientInfo, validObjInteractId);
														localizeInfoDescription(clientInfo, ret);
															return ret;
			}
			catch(Exception e)
			{
						if (VERBOSE) logger.log(getClass(), 1, "In findTransformMapForInteract(): " + e);
						throw e;
			}
	}

	public List findInteractsForTransformMap(ClientInfo clientInfo, Integer transformMapId) throws Exception
	{
		try
		{
					List list = getValidInteractMgmt().findInteractsForTransformMap(clientInfo, transformMapId);
										localizeInfoDescription(clientInfo, list);
										return list;
		}
		catch(Exception e)
		{
			if (VERBOSE) logger.log(getClass(), 1, "In findInteractsForTransformMap(): " + e);
			throw e;
		}
	}

	public ResultsList findTransformMaps(ClientInfo clientInfo, PagingInfo pagingInfo,
	String filename, String desc) throws Exception
	{
			try
		{
										// filename and desc are forwarded as search filters.
										// Unlike searchValidInteractions, this page of transform
										// maps is returned without passing through
										// localizeInfoDescription.
										ResultsList list = getValidInteractMgmt().findTransformMaps(clientInfo, pagingInfo,
									 filename, desc);
										return list;
			}
			catch(Exception e)
			{
					if (VERBOSE) logger.log(getClass(), 1, "In findTransformMaps(): " + e);
					throw e;
			}
	}

	public TransformMapInfo selectTransformMaps(ClientInfo clientInfo, Integer id) throws Exception
	{
			try
			{
													// Returns the EJB's result directly with no
													// localization step. This method differs from
													// SelectTransformMaps below only in the case of its
													// first letter; Java treats the two as separate
													// methods.
													return getValidInteractMgmt().selectTransformMaps(clientInfo, id);
			}
			catch(Exception e)
			{
					if (VERBOSE) logger.log(getClass(), 1, "In selectTransformMaps(): " + e);
					throw e;
			}
	}

	public void assocTransformMapToRoutingObj(ClientInfo clientInfo, TransformMapInfo transformMapInfo) throws Exception
	{
		try
		{
				getValidInteractMgmt().assocTransformMapToRoutingObj(clientInfo, transformMapInfo);
		}
		catch(Exception e)
		{
			if (VERBOSE) logger.log(getClass(), 1, "In assocTransformMapToRoutingObj(): " + e);
			throw e;
		}
	}

	public List selectAssocTransformMapToRoutingObj(ClientInfo clientInfo, Integer transformMapId, Integer frRoutingObjRefId, Integer toRoutingObjRefId) throws Exception
	{
		try
		{
												   // frRoutingObjRefId and toRoutingObjRefId are passed
												   // in that order, so swapping them changes which end
												   // of the association is matched.
												   List ret = getValidInteractMgmt().selectAssocTransformMapToRoutingObj(
							clientInfo, transformMapId, frRoutingObjRefId, toRoutingObjRefId);
																// This uses the one-argument localizeInfoDescription
																// overload, which takes no clientInfo, unlike every
																// other localizing call in this class.
																localizeInfoDescription(ret);
												   return ret;
		}
		catch(Exception e)
		{
			if (VERBOSE) logger.log(getClass(), 1,
				"In selectAssocTransformMapToRoutingObj(): " + e);
			throw e;
		}
	}

	public TransformMapInfo createTransformMap(ClientInfo clientInfo, TransformMapInfo transformMapInfo) throws Exception
	{
		try
		{
														// As with createValidObjectInteract, the localized
														// object returned by the EJB is what the caller
														// should use from here on.
														TransformMapInfo ret = getValidInteractMgmt().createTransformMap(clientInfo, transformMapInfo);
														localizeInfoDescription(clientInfo, ret);
														return ret;
		}
		catch(Exception e)
		{
						if (VERBOSE) logger.log(getClass(), 1, "In createTransformMap(): " + e);
						throw e;
		}
	}

	public TransformMapInfo updateTransformMap(ClientInfo clientInfo, TransformMapInfo transformMapInfo) throws Exception
	{
		try
		{
										// Returns the EJB's updated copy after localizing it, so
										// the caller should replace its own reference with this
										// one.
										TransformMapInfo ret = getValidInteractMgmt().updateTransformMap(clientInfo, transformMapInfo);
										localizeInfoDescription(clientInfo, ret);
										return ret;
		}
		catch(Exception e)
		{
						if (VERBOSE) logger.log(getClass(), 1, "In updateTransformMap(): " + e);
						throw e;
		}
	}

	public void removeTransformMap(ClientInfo clientInfo, Integer transformMapId) throws Exception
	{
		try
		{
		// Only the id crosses to the EJB. Whatever checks exist on links from interactions to this
		// map happen there.
		getValidInteractMgmt().removeTransformMap(clientInfo, transformMapId);
		}
		catch(Exception e)
		{
								if (VERBOSE) logger.log(getClass(), 1, "In removeTransformMap(): " + e);
								throw e;
		}
	}


    /**
     * This method exercises the findRelatedComponents method on Connections in the EJB facade.
     * @param info The clientInfo object.
     * @param mapId The Integer ID of the Map to get Connections for.
     */
    public List findRelatedComponents(ClientInfo info,
                                      Integer mapId) throws Exception
    {
      // This begin message is logged at level 4 before the try, so it is written whether or not
      // VERBOSE is set. No matching end message is logged.
      logger.log(getClass(), 4, UIConstants.FIND_RELATED_COMPONENTS + UIConstants.BEGIN);

      try
      {
        // The list is named connections, and it is localized before being returned like the other
        // list lookups.
        List connections = getValidInteractMgmt().findRelatedComponents(info,mapId);
        localizeInfoDescription(info, connections);
        return connections;
      }
      catch(Exception e)
      {
        if (VERBOSE) logger.log(getClass(), 1, "In findRelatedComponents(): " + e);
        throw e;
      }
    }


   public void removeInteraction(ClientInfo clientInfo,
                                 Integer vId)
                                 throws Exception {
      try {
         // Only the id vId is forwarded, and nothing is returned.
         getValidInteractMgmt().removeInteraction (clientInfo,
                                                   vId);
      }
      catch(Exception exc) {
         if (VERBOSE) {
            logger.log(this.getClass(), 1, "In removeInteraction(): " + exc);
         }
         throw exc;
      }
   }

   public List SelectTransformMaps(ClientInfo clientInfo,
                                   Integer filterToTypeCd)
                                   throws Exception {
      try {
         // filterToTypeCd is forwarded as the filter. The list is returned without localization.
         return getValidInteractMgmt().SelectTransformMaps (clientInfo,
                                                            filterToTypeCd);
      }
      catch(Exception exc) {
         if (VERBOSE) {
            logger.log(this.getClass(), 1, "In SelectTransformMaps(): " + exc);
         }
         throw exc;
      }
   }

   public ResultsList SelectInteractions(ClientInfo clientInfo,
                                         PagingInfo paging,
                                         Integer filterToTypeCd)
                                         throws Exception {
      try {
         // This is the paged counterpart of SelectTransformMaps for interactions: pagingInfo and
         // filterToTypeCd both go to the EJB, and the result is localized before it is returned.
         ResultsList result = getValidInteractMgmt().SelectInteractions (clientInfo,
                                                                         paging,
                                                                         filterToTypeCd);
         localizeInfoDescription(clientInfo, result);
         return result;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In SelectInteractions(): " + exc);
         }
         throw exc;
      }
   }

   public ValidObjInteractDInfo findValidObjectInteractDeepInfo(ClientInfo clientInfo,
                                                                Integer validInteractId)
                                                                throws Exception {
       // This begin message is logged at level 4 on every call, outside the VERBOSE check.
       logger.log(this.getClass(), 4,"findValidObjectInteractDeepInfo Begins....");
      try {
         ValidObjInteractDInfo result = getValidInteractMgmt().findValidObjectInteractDeepInfo (clientInfo,
                                                                                                validInteractId);
         // The deep info object goes through the same localizeInfoDescription call as the shallow
         // ValidObjInteractInfo results.
         localizeInfoDescription(clientInfo, result);
          
         return result;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In findValidObjectInteractDeepInfo(): " + exc);
         }
         throw exc;
      }
   }
}
