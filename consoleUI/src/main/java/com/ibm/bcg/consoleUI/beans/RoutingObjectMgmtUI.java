/*
 * Passes routing object operations from the console to the delegate returned by
 * getRoutingObjectMgmt(), one method per delegate call, with the same arguments plus the caller's
 * ClientInfo. Methods that return infos or lists, except getROAttrGroups, run the result through
 * localizeInfoDescription before returning it. Void methods such as enable, disable, remove, clone
 * and postEvent only forward. Each method catches any Exception, logs it through the inherited
 * logger only when VERBOSE is set, and rethrows the same object, so callers see delegate failures
 * and localization failures alike. No instance state is declared here, so calls may come in any
 * order the delegate accepts.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectPkgInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.shared.ClientInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * RoutingObjectMgmtUI
 * Console bean that delegates routing object management calls and
 * localizes the descriptions of the returned infos.
 */

public class RoutingObjectMgmtUI extends BaseUI implements RoutingObjectConstants
{
    
    public static final String copyright =
	"Licensed Material - Property of ExampleCo , 5724-E75, 5724-E87. " +
	"(C) Copyright ExampleCo Corp. 2001,2007 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure "+
	"restricted by GSA ADP Schedule Contract with ExampleCo Corp.";

    public static String SS_NAME = "$Workfile: RoutingObjectMgmtUI.java $";
    public static String SS_AUTHOR = "$Author: Jdoe $";
    public static String SS_DATE = "$Date: 10/10/03 7:54p $";
    public static String SS_VERSION =  "$Revision: 5 $";

    
    /**
     * Method findRoutingObject 
     * @param clientInfo   ClientInfo owns the context.
     * @param routingObjectId   Routing Object ID.
     * @return RoutingObjectInfo
     * @exception Exception
     */
    public RoutingObjectInfo findRoutingObject(ClientInfo clientInfo,
	Integer routingObjectId)
	throws Exception {

        try {
	    // Lookup and localization share one try block, so an exception from either lands in the
	    // same catch. The info is returned only after localizeInfoDescription has run on it.
	    RoutingObjectInfo routingObjectInfo = this.getRoutingObjectMgmt().findRoutingObject(clientInfo, routingObjectId);
	    this.localizeInfoDescription(clientInfo, routingObjectInfo);
            return (routingObjectInfo);
        }
        catch (Exception e) {
           // The message names the method, so a VERBOSE trace shows which delegate call failed.
           // The throw that follows runs whether or not anything was logged.
           if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findRoutingObject(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method findRoutingObjectTypes 
     * @param clientInfo   ClientInfo owns the context.
     * @return List
     * @exception Exception
     */
    public List findRoutingObjectTypes(ClientInfo clientInfo)
	throws Exception {
        try {
	    List routingObjectTypeList = this.getRoutingObjectMgmt().findRoutingObjectTypes(clientInfo);
	    // The type list goes to localizeInfoDescription as one object, so whether each element's
	    // description is localized depends on the list overload in BaseUI.
	    this.localizeInfoDescription(clientInfo, routingObjectTypeList);
            return (routingObjectTypeList);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findRoutingObjectTypes(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method findRoutingObjectsByType 
     * @param clientInfo   ClientInfo owns the context.
     * @param roType       Object Type.
     * @return List
     * @exception Exception
     */
    public List findRoutingObjectsByType(ClientInfo clientInfo,
	String roType)
	throws Exception {
        try {
	    // roType is passed through unchanged, with no null or empty check here, so any such
	    // handling belongs to the delegate.
	    List routingObjectList = this.getRoutingObjectMgmt().findRoutingObjectsByType(clientInfo, roType);
	    this.localizeInfoDescription(clientInfo, routingObjectList);
            return (routingObjectList);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findRoutingObjectsByType(): " + e);
            }
            throw e;
        }
    }

    public List findTopLevelRoutingRefs(
      ClientInfo clientInfo, String spec) throws Exception {
        try {
	    // spec is forwarded as received, and the returned list is localized before the caller sees
	    // it.
	    List roRefList = this.getRoutingObjectMgmt().findTopLevelRoutingRefs(clientInfo, spec);
	    this.localizeInfoDescription(clientInfo, roRefList);
            return (roRefList);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findTopLevelRoutingRefs(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method findRoutingRefChildren 
     * @param clientInfo   ClientInfo owns the context.
     * @param rrParentId   Routing Object Ref ID
     * @return List
     * @exception Exception
     */
    public List findRoutingRefChildren(ClientInfo clientInfo,
	Integer rrParentId)
	throws Exception {
        try {
	    // Returns whatever the delegate yields for rrParentId, localized as a whole. The local is
	    // named routingObjectList, but its contents are defined by the delegate.
	    List routingObjectList = this.getRoutingObjectMgmt().findRoutingRefChildren(clientInfo, rrParentId);
	    this.localizeInfoDescription(clientInfo, routingObjectList);
            return (routingObjectList);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findRoutingRefChildren(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method findEDIRoutingRefChildren 
     * @param clientInfo   ClientInfo owns the context.
     * @param rrParentId   Routing Object Ref ID
     * @return List
     * @exception Exception
     */
    public List findEDIRoutingRefChildren(ClientInfo clientInfo,
    	Integer rrParentId)
    	throws Exception {
        try {
            // Identical to findRoutingRefChildren except for the delegate method called. If the
            // logging or localization step changes in one, the other should be kept consistent.
            List routingObjectList = this.getRoutingObjectMgmt().findEDIRoutingRefChildren(clientInfo, rrParentId);
            this.localizeInfoDescription(clientInfo,routingObjectList);
            return (routingObjectList);
        }
        catch (Exception e) {
            if (VERBOSE) {                
                logger.log(this.getClass(), 1, "In findEDIRoutingRefChildren(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method addRoutingObject 
     * @param clientInfo   ClientInfo owns the context.
     * @param routingObjectInfo  ROInfo
     * @return RoutingObjectInfo
     * @exception Exception
     */
    public RoutingObjectInfo addRoutingObject(ClientInfo clientInfo, RoutingObjectInfo routingObjectInfo)
	throws Exception {
        try {
            // The parameter is overwritten with the delegate's result, so the value returned is
            // what the delegate produced, not necessarily the instance the caller passed in.
            // Callers should use the return value.
            routingObjectInfo = this.getRoutingObjectMgmt().addRoutingObject(clientInfo, routingObjectInfo);
	    this.localizeInfoDescription(clientInfo, routingObjectInfo);
            return (routingObjectInfo);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In addRoutingObject(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method findRoutingObjectRef 
     * @param clientInfo   ClientInfo owns the context.
     * @param routingObjectRefId   java.lang.Integer
     * @return RoutingObjectRefInfo
     * @exception Exception
     */
    public RoutingObjectRefInfo findRoutingObjectRef(ClientInfo clientInfo, Integer routingObjectRefId)
	throws Exception {
        try {
            RoutingObjectRefInfo routingObjRefInfo = this.getRoutingObjectMgmt().findRoutingObjectRef(clientInfo, routingObjectRefId);
	    // A single reference info is localized here, matching the single-object lookup above it.
	    this.localizeInfoDescription(clientInfo, routingObjRefInfo);
            return (routingObjRefInfo);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findRoutingObjectRef(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method findRoutingObjectRefs 
     * @param clientInfo   ClientInfo owns the context.
     * @param routingObjectId   java.lang.Integer
     * @return List
     * @exception Exception
     */
    public List findRoutingObjectRefs(ClientInfo clientInfo, Integer routingObjectId)
	throws Exception {

        try {
	    List routingObjectRefList = this.getRoutingObjectMgmt().findRoutingObjectRefs(clientInfo, routingObjectId);
	    // The reference list for one routing object id is localized as a whole before return.
	    this.localizeInfoDescription(clientInfo, routingObjectRefList);
            return (routingObjectRefList);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findRoutingObjectRefs(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method findRoutingObjectRefChain 
     * @param clientInfo   ClientInfo owns the context.
     * @param routingObjRefId  java.lang.Integer
     * @return RoutingObjectRefDInfo
     * @exception Exception
     */
    public RoutingObjectRefDInfo findRoutingObjectRefChain(ClientInfo clientInfo, Integer routingObjRefId)    
	throws Exception {
        try {
	    RoutingObjectRefDInfo roObjRefInfo = this.getRoutingObjectMgmt().findRoutingObjectRefChain(clientInfo, routingObjRefId);
	    // The chain comes back as one RoutingObjectRefDInfo rather than a list, and that single
	    // object is what gets localized.
	    this.localizeInfoDescription(clientInfo, roObjRefInfo);
            return (roObjRefInfo);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findRoutingObjectRefChain(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method addRoutingObjectRef 
     * @param clientInfo   ClientInfo owns the context.
     * @param roParentId   java.lang.Integer
     * @param rorChildId  java.lang.Integer
     * @return RoutingObjectRefInfo
     * @exception Exception
     */
    public RoutingObjectRefInfo addRoutingObjectRef(ClientInfo clientInfo,
	Integer roParentId, Integer rorChildId)
	throws Exception {
        try {
	    // The two ids keep the positions they arrived in, parent first and child second. The new
	    // reference info the delegate returns is the one localized.
	    RoutingObjectRefInfo routingObjectRefInfo = this.getRoutingObjectMgmt().addRoutingObjectRef(clientInfo,
		    roParentId, rorChildId);
	    this.localizeInfoDescription(clientInfo, routingObjectRefInfo);
            return (routingObjectRefInfo);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In addRoutingObjectRef(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method updateRoutingObject 
     * @param clientInfo   ClientInfo owns the context.
     * @param rInfo  RoutingObjectInfo
     * @return RoutingObjectInfo
     * @exception Exception
     */
    public RoutingObjectInfo updateRoutingObject(ClientInfo clientInfo,
	RoutingObjectInfo rInfo)
	throws Exception {
        try {
	    // rInfo is sent to the delegate and a separate local receives the result. That result, not
	    // rInfo, is localized and returned.
	    RoutingObjectInfo routingObjectInfo = this.getRoutingObjectMgmt().updateRoutingObject(clientInfo, rInfo);
	    this.localizeInfoDescription(clientInfo, routingObjectInfo);
            return (routingObjectInfo);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In updateRoutingObject(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method enableRoutingObject 
     * @param clientInfo   ClientInfo owns the context.
     * @param routingObjectId  java.lang.Integer
     * @exception Exception
     */
    public void enableRoutingObject(ClientInfo clientInfo,
	Integer routingObjectId)
	throws Exception {
        try {
            // The delegate returns nothing, so there is nothing to localize. Completing without an
            // exception is the only success signal.
            this.getRoutingObjectMgmt().enableRoutingObject(clientInfo, routingObjectId);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In enableRoutingObject(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method disableRoutingObject 
     * @param clientInfo   ClientInfo owns the context.
     * @param routingObjectId   java.lang.Integer
     * @exception Exception
     */
    public void disableRoutingObject(ClientInfo clientInfo,
	Integer routingObjectId)
	throws Exception {
        try {
            // Mirror of enableRoutingObject; the two differ only in the delegate call and the log
            // text.
            this.getRoutingObjectMgmt().disableRoutingObject(clientInfo, routingObjectId);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In disableRoutingObject(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method findRoutingRefAttributeDefs 
     * @param clientInfo   ClientInfo owns the context.
     * @param routingRefId java.lang.Integer
     * @return List
     * @exception Exception
     */
    public List findRoutingRefAttributeDefs(ClientInfo clientInfo,
	Integer routingRefId)
	throws Exception {
        try {
	    List attributeDefinitions = 
		this.getRoutingObjectMgmt().findRoutingRefAttributeDefs(clientInfo,
		    routingRefId);
		// Despite its deeper indentation, this call is inside the try and runs unconditionally
		// after the lookup, so a localization failure is logged and rethrown like a lookup
		// failure.
		this.localizeInfoDescription(clientInfo, attributeDefinitions);
            return (attributeDefinitions);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1,
		    "In findRoutingRefAttributeDefs(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method findRoutingRefAttributeValues 
     * @param clientInfo   ClientInfo owns the context.
     * @param routingRefId   java.lang.Integer
     * @param partnerProfileId   java.lang.Integer
     * @param channelId   java.lang.Integer
     * @param endPointCtxRef   java.lang.Integer
     * @return List
     * @exception Exception
     */
    public List findRoutingRefAttributeValues(ClientInfo clientInfo,
	Integer routingRefId,
	Integer partnerProfileId, Integer channelId, Integer endPointCtxRef)
	throws Exception {
        try {
	    // All four ids are forwarded as received. Whether any of them may be null is left to the
	    // delegate.
	    List attributeValues = this.getRoutingObjectMgmt().findRoutingRefAttributeValues(
		clientInfo, routingRefId, partnerProfileId, channelId, endPointCtxRef);
		this.localizeInfoDescription(clientInfo, attributeValues);
            return (attributeValues);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1,
		    "In findRoutingRefAttributeValues(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method addRoutingProfileAttributeValue 
     * @param clientInfo   ClientInfo owns the context.
     * @param roAttrValueInfo   ROAttrValueInfo
     * @return ROAttrValueInfo
     * @exception Exception
     */
    public ROAttrValueInfo addRoutingProfileAttributeValue(
      ClientInfo clientInfo,
      ROAttrValueInfo      roAttrValueInfo)
      throws Exception {
	try {
	    // Same overwrite-the-parameter pattern as addRoutingObject: the delegate's returned info
	    // replaces the argument reference before localization.
	    roAttrValueInfo = this.getRoutingObjectMgmt().addRoutingProfileAttributeValue(
                clientInfo, roAttrValueInfo);
	    this.localizeInfoDescription(clientInfo, roAttrValueInfo);
            return (roAttrValueInfo);
	}
	catch (Exception e) {
	    if (VERBOSE) {
		logger.log(this.getClass(), 1, "In findRoutingObject(): " + e);
	    }
	    throw e;
	}
    }

    public ROAttrValueInfo updateRoutingProfileAttributeValue(
      ClientInfo clientInfo,
      ROAttrValueInfo      roAttrValueInfo)
      throws Exception {
	try {
	    // Same flow as the add method above, but forwarded to the delegate's update operation. The
	    // returned info, not the argument, is localized and returned.
	    roAttrValueInfo =
            this.getRoutingObjectMgmt().updateRoutingProfileAttributeValue(
                clientInfo, roAttrValueInfo);
	    this.localizeInfoDescription(clientInfo, roAttrValueInfo);
            return (roAttrValueInfo);
	}
	catch (Exception e) {
	    if (VERBOSE) {
		logger.log(this.getClass(), 1, "In updateRoutingProfileAttributeValue(): " + e);
	    }
	    throw e;
	}
    }


    public void removeRoutingProfileAttributeValue(ClientInfo clientInfo,
      ROAttrValueInfo info) throws Exception {
        try {
            // Removal takes the whole ROAttrValueInfo rather than an id, and returns nothing to
            // localize.
            this.getRoutingObjectMgmt().removeRoutingProfileAttributeValue(clientInfo, info);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In removeRoutingProfileAttributeValue(): " + e);
            }
            throw e;
        }
    }

    public List addRoutingProfileAttributeValues(ClientInfo clientInfo,
      List valueList) throws Exception {
        try {
            // Batch form of addRoutingProfileAttributeValue. The whole valueList goes to the
            // delegate in one call, and the returned list replaces the argument before it is
            // localized and returned. A failure anywhere in the batch surfaces as one rethrown
            // exception; this bean neither splits nor retries items.
            valueList =  this.getRoutingObjectMgmt().addRoutingProfileAttributeValues(clientInfo, valueList);
	    this.localizeInfoDescription(clientInfo, valueList);
            return valueList;
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In addRoutingProfileAttributeValues(): " + e);
            }
            throw e;
        }
    }

    public List updateRoutingProfileAttributeValues(ClientInfo clientInfo, List valueList) throws Exception {
        try {
            // Batch update with the same shape as the batch add: one delegate call, the returned
            // list replaces the argument, then localization.
            valueList =  this.getRoutingObjectMgmt().updateRoutingProfileAttributeValues(
              clientInfo, valueList);
	    this.localizeInfoDescription(clientInfo, valueList);
            return valueList;
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In updateRoutingProfileAttributeValues(): " + e);
            }
            throw e;
        }
    }

    public void removeRoutingProfileAttributeValues(ClientInfo clientInfo, List valueList) throws Exception {
        try {
            // Batch remove: like the single-value remove it returns nothing, but it takes a List
            // of values.
            this.getRoutingObjectMgmt().removeRoutingProfileAttributeValues(clientInfo, valueList);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In removeRoutingProfileAttributeValues(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method addAttributeToRoutingRef 
     * @param clientInfo   ClientInfo owns the context.
     * @param routingRefId   java.lang.Integer
     * @param routingAttrId  java.lang.Integer
     * @exception Exception
     */
    public void addAttributeToRoutingRef(ClientInfo clientInfo,
	Integer routingRefId,
	Integer routingAttrId)
	throws Exception {
        try {
            // Only the two ids are sent. No info object comes back, so nothing is localized.
            this.getRoutingObjectMgmt().addAttributeToRoutingRef(clientInfo, routingRefId, routingAttrId);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1,
		    "In addAttributeToRoutingRef(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method removeAttributeFromRoutingRef 
     * @param clientInfo   ClientInfo owns the context.
     * @param routingRefId   java.lang.Integer
     * @param attrId    java.lang.Integer
     * @exception Exception
     */
    public void removeAttributeFromRoutingRef(ClientInfo clientInfo,
	Integer routingRefId,
	Integer attrId)
	throws Exception {
        try {
            // Counterpart of addAttributeToRoutingRef, with the same two-id argument shape and no
            // result.
            this.getRoutingObjectMgmt().removeAttributeFromRoutingRef(clientInfo, routingRefId, attrId);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1,
		    "In removeAttributeFromRoutingRef(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method findRoutingAttrs 
     * @param clientInfo   ClientInfo owns the context.
     * @return List
     * @exception Exception
     */
    public List findRoutingAttrs(ClientInfo clientInfo)
	throws Exception {
        try {
	    List routingAttrList =
		this.getRoutingObjectMgmt().findRoutingAttrs(clientInfo);
		// Indented like a continuation, but this is a separate statement inside the try that
		// localizes the full attribute list.
		this.localizeInfoDescription(clientInfo, routingAttrList);
            return (routingAttrList);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1,
		    "In findRoutingAttrs(): " + e);
            }
            throw e;
        }
    }

    public void cloneRoutingObjRefAttrs(ClientInfo clientInfo,
      Integer sourceROId, Integer targetROId) throws Exception {
        try {
            // The work is done by the delegate's cloneRoutingObjRefAttrs, with the source id first
            // and the target id second. Nothing is returned.
            this.getRoutingObjectMgmt().cloneRoutingObjRefAttrs(clientInfo,
                sourceROId, targetROId);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1,
		    "In cloneRoutingObjRefAttrs(): " + e);
            }
            throw e;
        }
    }

    public RoutingObjectPkgInfo uploadROPkg(
      ClientInfo clientInfo, String extension, 
      File importFile, String destImportType, 
      boolean fullImport, boolean compatibilityMode) throws Exception {
        try {
	    // All six upload arguments, including the File and the two flags, go to the delegate
	    // unchanged. This method neither opens nor checks importFile, so a missing or unreadable
	    // file surfaces only as whatever the delegate throws.
	    RoutingObjectPkgInfo routingObjectPkg = 
                this.getRoutingObjectMgmt().uploadROPkg(clientInfo, extension,
                importFile, destImportType, fullImport, compatibilityMode);
	    // The resulting package info is localized as one object before it is returned.
	    this.localizeInfoDescription(clientInfo, routingObjectPkg);
            return routingObjectPkg;
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1,
		    "In uploadROPkg(): " + e);
            }
            throw e;
        }
    }

   /*
   * Method: downloadROPkg
   */
    public RoutingObjectPkgInfo downloadROPkg(ClientInfo clientInfo,
    List rorList) throws Exception {

        try {
            // rorList is forwarded as is, and the returned package info is localized before the
            // caller gets it.
            RoutingObjectPkgInfo roPkgInfo = this.getRoutingObjectMgmt().downloadROPkg(clientInfo, rorList);
            this.localizeInfoDescription(clientInfo, roPkgInfo);
            return roPkgInfo;
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In downloadROPkg(): " + e);
            }
            throw e;
        }
    }

    public List getROAttrGroups(ClientInfo clientInfo) throws Exception {
        List roAttrList = new ArrayList();
        try {
            // Unlike every other method in this class that returns a result, the groups list is
            // returned without localizeInfoDescription.
            roAttrList = this.getRoutingObjectMgmt().getROAttrGroups(clientInfo);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getROAttrGroups(): " + e);
            }
            throw e;
        }

        return roAttrList;
    }

   public void postEvent(ClientInfo clientInfo, String updatedScreen) throws Exception {
   	try {
   		// updatedScreen is forwarded unchanged. Nothing is returned, and a failure is logged and
   		// rethrown like the other calls.
   		this.getRoutingObjectMgmt().postEvent(clientInfo, updatedScreen);
   	} catch (Exception e) {
   		if (VERBOSE) {
   			logger.log(this.getClass(), 1, "In postEvent(): " + e);
           }
           throw e;
       }

   }

    /**
     * Lists the partners whose B2B capabilities use the routing object (document flow); a
     * routing object still in use must not be deleted or disabled.
     * @param clientInfo   ClientInfo owns the context.
     * @param routingRefId   java.lang.Integer
     * @return List
     * @exception Exception
     */
    public List SelectB2bCapabilityPartners(ClientInfo clientInfo, Integer routingRefId)
	throws Exception {
        try {
	    List partnerList =
		this.getRoutingObjectMgmt().SelectB2bCapabilityPartners(clientInfo, routingRefId);
		// Indented like a continuation, but this localization is its own statement and still runs
		// inside the try after every successful lookup.
		this.localizeInfoDescription(clientInfo, partnerList);
            return (partnerList);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1,
		    "In SelectB2bCapabilityPartners(): " + e);
            }
            throw e;
        }
    }

    /**
     * Method removeRoutingObject
     * @param clientInfo   ClientInfo owns the context.
     * @param routingRefId   java.lang.Integer
     * @exception Exception
     */
    public void removeRoutingObject(ClientInfo clientInfo, Integer routingRefId)
	throws Exception {
        try {
            // Only the id is forwarded and nothing else is called first, so any usage check has to
            // happen before this method is called or inside the delegate.
            this.getRoutingObjectMgmt().removeRoutingObject(clientInfo, routingRefId);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1,
		    "In removeRoutingObject(): " + e);
            }
            throw e;
        }
    }
}
