/*
 * Gives the console UI one entry point for managing valid object interactions, their workflows and
 * transform maps. Each call is forwarded to the object returned by getValidInteractMgmt(), with
 * the caller's ClientInfo passed through unchanged. Every method has the same shape: call the
 * delegate, in many cases hand the returned object or list to localizeInfoDescription, and return
 * it. On any Exception, a method logs it at level 1 when VERBOSE is set and rethrows the same
 * exception. The class declares no instance fields, so its methods share no state and need no
 * particular call order among themselves.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractDInfo;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

/**
 * None of getValidInteractMgmt, localizeInfoDescription, logger or VERBOSE is declared in this
 * class; all are reached through BaseUI or RoutingObjectConstants, so changes to their behaviour
 * affect every method below.
 */
public class ValidInteractMgmtUI extends BaseUI implements RoutingObjectConstants {
   static final public String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87,5724-L68,5724-L69. (C) Copyright Example Corp. 2001,2003,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
   /**
    * These four strings are public, static and not final, so any code can reassign them; nothing
    * in this class reads them.
    */
   public static String SS_NAME = "$Workfile: ValidInteractMgmtUI.java $";
   public static String SS_AUTHOR = "$Author: Jdoe $";
   public static String SS_DATE = "$Date: 10/10/03 7:54p $";
   public static String SS_VERSION = "$Revision: 3 $";
   /**
    * Removes the interaction identified by vId through the delegate; being void, it signals
    * success only by returning without an exception.
    */
   public void removeInteraction(ClientInfo clientInfo,
                                 Integer vId)
                                 throws Exception {
      try {
         getValidInteractMgmt().removeInteraction (clientInfo,
                                                   vId);
      }
      catch(Exception exc) {
         // Logging is gated on VERBOSE, so with the flag off a failure reaches the caller with no
         // trace written here.
         if (VERBOSE) {
            logger.log(this.getClass(), 1, "In removeInteraction(): " + exc);
         }
         // Rethrows the caught object itself rather than wrapping it, so the caller sees the
         // delegate's original exception type and stack trace; the method's throws Exception
         // clause is what allows this.
         throw exc;
      }
   }

   /**
    * The capitalised name separates this from selectTransformMaps further down, which takes a map
    * id and returns a single TransformMapInfo; this one takes a type-code filter and returns the
    * delegate's List as-is, with no localizeInfoDescription call.
    */
   public List SelectTransformMaps(ClientInfo clientInfo,
                                   Integer filterToTypeCd)
                                   throws Exception {
      try {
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

   /**
    * A paged query: PagingInfo goes to the delegate untouched, and the ResultsList it builds is
    * localized before being returned.
    */
   public ResultsList SelectInteractions(ClientInfo clientInfo,
                                         PagingInfo paging,
                                         Integer filterToTypeCd)
                                         throws Exception {
      try {
         ResultsList result = getValidInteractMgmt().SelectInteractions (clientInfo,
                                                                         paging,
                                                                         filterToTypeCd);
         // Reached only if the delegate returned normally; if either call throws, the catch below
         // logs and rethrows, so the caller never receives a result that was fetched but not
         // localized.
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

   /**
    * Returns the "deep" form of a single interaction, as opposed to the ValidObjInteractInfo that
    * findValidObjectInteract returns for the same kind of id.
    */
   public ValidObjInteractDInfo findValidObjectInteractDeepInfo(ClientInfo clientInfo,
                                                                Integer validInteractId)
                                                                throws Exception {
       // Logged at level 4 with no VERBOSE check and before the try, so this entry line is written
       // even when the delegate call then fails.
       logger.log(this.getClass(), 4,"findValidObjectInteractDeepInfo Begins....");
      try {
         ValidObjInteractDInfo result = getValidInteractMgmt().findValidObjectInteractDeepInfo (clientInfo,
                                                                                                validInteractId);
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

   /**
    * Returns the object produced by the delegate, not the argument passed in; callers should use
    * the return value, since it may carry fields the delegate filled in.
    */
   public ValidObjInteractInfo createValidObjectInteract(ClientInfo clientInfo,
                                                         ValidObjInteractInfo validObjectInteract)
                                                         throws Exception {
      try {
         ValidObjInteractInfo validObjectInteractReturn = getValidInteractMgmt().createValidObjectInteract (clientInfo,
                                                                                                            validObjectInteract);
         // Localizes the returned object, not the caller's validObjectInteract argument.
         localizeInfoDescription(clientInfo, validObjectInteractReturn);
         return validObjectInteractReturn;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In createValidObjectInteract(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Single-record lookup by id; the result is localized before return, the same as in
    * findValidObjectInteractDeepInfo.
    */
   public ValidObjInteractInfo findValidObjectInteract(ClientInfo clientInfo,
                                                       Integer validInteractId)
                                                       throws Exception {
      try {
         ValidObjInteractInfo validObjectInteract = getValidInteractMgmt().findValidObjectInteract (clientInfo,
                                                                                                    validInteractId);
         localizeInfoDescription(clientInfo, validObjectInteract);
         return validObjectInteract;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In findValidObjectInteract(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Enable, disable and deactivate below share this exact shape: a void delegate call keyed by
    * validInteractId, with no localization because nothing is returned.
    */
   public void enableValidObjectInteract(ClientInfo clientInfo,
                                         Integer validInteractId)
                                         throws Exception {
      try {
         getValidInteractMgmt().enableValidObjectInteract (clientInfo,
                                                           validInteractId);
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In enableValidObjectInteract(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Counterpart of enableValidObjectInteract; which state changes the delegate permits is not
    * checked here.
    */
   public void disableValidObjectInteract(ClientInfo clientInfo,
                                          Integer validInteractId)
                                          throws Exception {
      try {
         getValidInteractMgmt().disableValidObjectInteract (clientInfo,
                                                            validInteractId);
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In disableValidObjectInteract(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Kept separate from disableValidObjectInteract because it calls a different delegate method;
    * both take only the interaction id.
    */
   public void deactivateValidObjectInteract(ClientInfo clientInfo,
                                             Integer validInteractId)
                                             throws Exception {
      try {
         getValidInteractMgmt().deactivateValidObjectInteract (clientInfo,
                                                               validInteractId);
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In deactivateValidObjectInteract(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * filterToTypeCd is a primitive int here, unlike the Integer filters of SelectTransformMaps and
    * SelectInteractions, so callers cannot pass null to mean "no filter".
    */
   public List findValidInteractions(ClientInfo clientInfo,
                                     Integer fromObject,
                                     int filterToTypeCd)
                                     throws Exception {
      try {
         List relatedObjects = getValidInteractMgmt().findValidInteractions (clientInfo,
                                                                             fromObject,
                                                                             filterToTypeCd);
         // The whole list goes to localizeInfoDescription with the client's info; its elements are
         // not touched individually in this class.
         localizeInfoDescription(clientInfo, relatedObjects);
         return relatedObjects;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In findValidInteractions(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Unlike SelectInteractions, no type filter is passed, so any narrowing of the search has to
    * come from the delegate or from PagingInfo.
    */
   public ResultsList searchValidInteractions(ClientInfo clientInfo,
                                              PagingInfo paging)
                                              throws Exception {
      try {
         ResultsList resultsList = getValidInteractMgmt().searchValidInteractions (clientInfo,
                                                                                   paging);
         // Localizes the paged ResultsList in the same way SelectInteractions does.
         localizeInfoDescription(clientInfo, resultsList);
          
         return resultsList;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In searchValidInteractions(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Links a workflow to an interaction; removeInteractWorkflow and findInteractWorkflows take the
    * same validObjectInteractId as their key.
    */
   public void addInteractWorkflow(ClientInfo clientInfo,
                                   Integer validObjectInteractId,
                                   Integer addWorkflowId)
                                   throws Exception {
      try {
         getValidInteractMgmt().addInteractWorkflow (clientInfo,
                                                     validObjectInteractId,
                                                     addWorkflowId);
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In addInteractWorkflow(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Mirror of addInteractWorkflow, with the same two ids in the same order; this class does not
    * check whether the link exists.
    */
   public void removeInteractWorkflow(ClientInfo clientInfo,
                                      Integer validObjectInteractId,
                                      Integer removeWorkflowId)
                                      throws Exception {
      try {
         getValidInteractMgmt().removeInteractWorkflow (clientInfo,
                                                        validObjectInteractId,
                                                        removeWorkflowId);
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In removeInteractWorkflow(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Lists the workflows attached to one interaction and localizes the list before returning it.
    */
   public List findInteractWorkflows(ClientInfo clientInfo,
                                     Integer validObjectInteractId)
                                     throws Exception {
      try {
         List outputs = getValidInteractMgmt().findInteractWorkflows (clientInfo,
                                                                      validObjectInteractId);
         localizeInfoDescription(clientInfo, outputs);
         return outputs;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In findInteractWorkflows(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Looks up a transform map by file name rather than id; the string goes to the delegate as
    * given, with no trimming or null check here.
    */
   public TransformMapInfo findTransformMapByFilename(ClientInfo clientInfo,
                                                      String filename)
                                                      throws Exception {
      try {
         TransformMapInfo transformMapInfo = getValidInteractMgmt().findTransformMapByFilename (clientInfo,
                                                                                                filename);
         localizeInfoDescription(clientInfo, transformMapInfo);
         return transformMapInfo;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In findTransformMapByFilename(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Attaches a transform map to an interaction; findTransformMapForInteract reads this link from
    * the interaction side and findInteractsForTransformMap from the map side.
    */
   public void addInteractTransformMap(ClientInfo clientInfo,
                                       Integer validInteractId,
                                       Integer addTransformMapId)
                                       throws Exception {
      try {
         getValidInteractMgmt().addInteractTransformMap (clientInfo,
                                                         validInteractId,
                                                         addTransformMapId);
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In addInteractTransformMap(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Mirror of addInteractTransformMap, with the same argument order: interaction id first, map id
    * second.
    */
   public void removeInteractTransformMap(ClientInfo clientInfo,
                                          Integer validInteractId,
                                          Integer removeTransformMapId)
                                          throws Exception {
      try {
         getValidInteractMgmt().removeInteractTransformMap (clientInfo,
                                                            validInteractId,
                                                            removeTransformMapId);
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In removeInteractTransformMap(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Returns one TransformMapInfo for an interaction, localized before return.
    */
   public TransformMapInfo findTransformMapForInteract(ClientInfo clientInfo,
                                                       Integer validObjectInteractId)
                                                       throws Exception {
      try {
         TransformMapInfo transformMapInfo = getValidInteractMgmt().findTransformMapForInteract (clientInfo,
                                                                                                 validObjectInteractId);
         localizeInfoDescription(clientInfo, transformMapInfo);
         return transformMapInfo;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In findTransformMapForInteract(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Reverse of findTransformMapForInteract: given a map id, returns the interactions that use it,
    * localized as a list.
    */
   public List findInteractsForTransformMap(ClientInfo clientInfo,
                                            Integer transformMapId)
                                            throws Exception {
      try {
         List outputs = getValidInteractMgmt().findInteractsForTransformMap (clientInfo,
                                                                             transformMapId);
         localizeInfoDescription(clientInfo, outputs);
         return outputs;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In findInteractsForTransformMap(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * The two masks go straight to the delegate, and the ResultsList is returned without
    * localizeInfoDescription, unlike the other paged methods here.
    */
   public ResultsList findTransformMaps(ClientInfo clientInfo,
                                        PagingInfo paging,
                                        String fileNameMask,
                                        String descriptionMask)
                                        throws Exception {
      try {
         ResultsList resultsList = getValidInteractMgmt().findTransformMaps (clientInfo,
                                                                             paging,
                                                                             fileNameMask,
                                                                             descriptionMask);
         return resultsList;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In findTransformMaps(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Despite the plural name, takes one map id and returns one TransformMapInfo, and like
    * SelectTransformMaps it skips localization.
    */
   public TransformMapInfo selectTransformMaps(ClientInfo clientInfo,
                                               Integer transformMapId)
                                               throws Exception {
      try {
         TransformMapInfo transformMaps = getValidInteractMgmt().selectTransformMaps (clientInfo,
                                                                                      transformMapId);
         return transformMaps;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In selectTransformMaps(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Takes the whole TransformMapInfo rather than ids; which of its fields identify the routing
    * objects is decided by the delegate.
    */
   public void assocTransformMapToRoutingObj(ClientInfo clientInfo,
                                             TransformMapInfo transformMapInfo)
                                             throws Exception {
      try {
         getValidInteractMgmt().assocTransformMapToRoutingObj (clientInfo,
                                                               transformMapInfo);
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In assocTransformMapToRoutingObj(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Either routing-object ref id and the map id are passed through unchecked, so any meaning of
    * null as a wildcard is the delegate's.
    */
   public List selectAssocTransformMapToRoutingObj(ClientInfo clientInfo,
                                                   Integer transformMapId,
                                                   Integer fromRoutingObjRefId,
                                                   Integer toRoutingObjRefId)
                                                   throws Exception {
      try {
         List transRefs = getValidInteractMgmt().selectAssocTransformMapToRoutingObj (clientInfo,
                                                                                      transformMapId,
                                                                                      fromRoutingObjRefId,
                                                                                      toRoutingObjRefId);
         // Calls the overload of localizeInfoDescription that takes no ClientInfo; every other
         // localization in this class passes clientInfo.
         localizeInfoDescription(transRefs);
         return transRefs;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In selectAssocTransformMapToRoutingObj(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Returns the delegate's TransformMapInfo after localization; as with
    * createValidObjectInteract, the argument itself is not localized.
    */
   public TransformMapInfo createTransformMap(ClientInfo clientInfo,
                                              TransformMapInfo transformMapInfo)
                                              throws Exception {
      try {
         TransformMapInfo transformInfo = getValidInteractMgmt().createTransformMap (clientInfo,
                                                                                     transformMapInfo);
         localizeInfoDescription(clientInfo, transformInfo);
         return transformInfo;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In createTransformMap(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Same pattern as createTransformMap: the delegate's returned object, not the argument, is
    * localized and handed back.
    */
   public TransformMapInfo updateTransformMap(ClientInfo clientInfo,
                                              TransformMapInfo transformMapInfo)
                                              throws Exception {
      try {
         TransformMapInfo transformMapRetInfo = getValidInteractMgmt().updateTransformMap (clientInfo,
                                                                                           transformMapInfo);
         localizeInfoDescription(clientInfo, transformMapRetInfo);
         return transformMapRetInfo;
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In updateTransformMap(): " + exc);
         }
         throw exc;
      }
   }

   /**
    * Deletes by id only; any impact on interactions linked through addInteractTransformMap or
    * assocTransformMapToRoutingObj is left to the delegate.
    */
   public void removeTransformMap(ClientInfo clientInfo,
                                  Integer transformMapId)
                                  throws Exception {
      try {
         getValidInteractMgmt().removeTransformMap (clientInfo,
                                                    transformMapId);
      }
      catch(Exception exc) {
         if (VERBOSE)
         {
            logger.log(this.getClass(), 1, "In removeTransformMap(): " + exc);
         }
         throw exc;
      }
   }

    /**
     * Delegates the request to the valid interaction management interface and
     * localizes the descriptions of the returned entries.
     *
     * @param info     the object containing information about the client
     *                 that is necessary for access to the underlying mechanism.
     * @param mapRefId ID of the Map for which related components are to be fetched
     * @return list of related components
     * @throws Exception generic top level exception to 'throw'
     */
    public List findRelatedComponents(ClientInfo info, Integer mapRefId)
            throws Exception {
        // Like findValidObjectInteractDeepInfo, writes a level-4 entry line on every call,
        // ignoring VERBOSE; here the text is built from two UIConstants values.
        logger.log(this.getClass(), 4, UIConstants.FIND_RELATED_COMPONENTS + UIConstants.BEGIN);
        try {
            List connections = getValidInteractMgmt().findRelatedComponents(info, mapRefId);
            // The list of related components is localized using the caller's ClientInfo before it
            // is returned.
            localizeInfoDescription(info, connections);
            return connections;
        } catch (Exception t) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1,
                        "In findRelatedComponents(): " + t);
            }
            // Rethrows the original exception unchanged after the optional VERBOSE log, the same
            // as every other method in the class.
            throw t;
        }

    }

}
