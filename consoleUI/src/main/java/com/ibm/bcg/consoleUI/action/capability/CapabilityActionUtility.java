/*
 * Reads and updates the capability tree of a partner through CapabilityMgmtUI, and keeps the
 * capabilities under one capability in line with it. updateChildCapabilities drives the main path.
 * It loads the capability and its routing object ref, and expands the capability's children to all
 * descendants with iterateChildList. It merges them with the ref's child routing objects in
 * combineCapabilitiesAndObjects, then updates each matched capability and adds a new one for each
 * unmatched ref. Methods that call the service create a new CapabilityMgmtUI on each call. Each
 * catch logs at level 1 and rethrows, except the one around a single add inside
 * updateChildCapabilities.
 */
package com.ibm.bcg.consoleUI.action.capability;

import com.ibm.bcg.consoleEJB.capability.CapabilityConstants;
import com.ibm.bcg.consoleEJB.capability.CapabilityDInfo;
import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.CapabilityMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public final class CapabilityActionUtility
    implements CapabilityConstants {
    public static final String copyright =
        "Licensed Material - Property of ExampleCo "
            + ", 5724-E75, 5724-E87. "
            + "(C) Copyright ExampleCo 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with ExampleCo.";

    /**
     * The only instance field; no method keeps any other state between calls.
     */
    Logger logger = LoggerFactory.getLoggerInstance();

    /*
     * This method returns a list of root B2B Capabilities of a partner.
     */
    public List getRootCapabilities(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo,
        Integer partnerId)
        throws Exception {
        // The result is whatever list findPartnerRootCapabilities returns for partnerId; any
        // failure is logged with the method name and then thrown on unchanged.
        try {
            CapabilityMgmtUI capabilityUI = new CapabilityMgmtUI();
            return capabilityUI.findPartnerRootCapabilities(
                clientInfo,
                partnerId);
        } catch (Exception e) {
            logger.log(
                this.getClass(),
                1,
                "getRootCapabilities() failed",
                e);
            throw e;
        }
    }
    /*
     * This method returns a list of the children of the Capability whose id is passed in.
     */
    public List getChildCapabilities(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo,
        Integer parentCapabilityId)
        throws Exception {
        // Returns the list findCapabilityChildren gives for the parent id, with no recursion;
        // buildChidrenList is the method that expands such a list to deeper levels through
        // iterateChildList.
        try {
            CapabilityMgmtUI capabilityUI = new CapabilityMgmtUI();
            return capabilityUI.findCapabilityChildren(
                clientInfo,
                parentCapabilityId);
        } catch (Exception e) {
            logger.log(
                this.getClass(),
                1,
                "getChildCapabilities() failed",
                e);
            throw e;
        }
    }

    /*
     * This method will return a combined list of child Options and possible Capabilities for the parent option being processed.
     */
    public List combineCapabilitiesAndObjects(
        List capabilities,
        List routingObjects)
        throws Exception {
        try {
            // With no capabilities, the routing list itself is returned without filtering, so
            // disabled refs stay in it; a null capabilities list throws here and is logged and
            // rethrown.
            if (capabilities.size() == 0) {
                return routingObjects;
            }

            // Will hold a mix of RoutingObjectRefInfo and CapabilityInfo objects; callers tell
            // them apart with instanceof, as updateChildCapabilities does.
            Vector combined = new Vector();

            // The result follows the order of routingObjects. A ref that some capability points to
            // is replaced by that capability, a ref with none is kept only when enabled, and
            // capabilities that match no ref are left out. Example: refs 10 (enabled), 11
            // (disabled) and 12 (disabled) with one capability for ref 12 give [ref 10, capability
            // for 12].
            for (int idx = 0; idx < routingObjects.size(); idx++) {
                RoutingObjectRefInfo info =
                    (RoutingObjectRefInfo) routingObjects.get(idx);
                Object cap =
                    findCapabilityInList(
                        capabilities,
                        info.getRoutingObjRefId());

                if (cap == null) {
                    if (info.getEnabledFlg()) {
                        combined.add(info);
                    }
                } else {
                    combined.add(cap);
                }
            }

            return combined;
        } catch (Exception e) {
            logger.log(
                this.getClass(),
                1,
                "combineCapabilitiesAndObjects() failed",
                e);
            throw e;
        }
    }

    /*
     * Copies the role, enabled and default flags of the given capability to all of its
     * descendant capabilities, and adds capabilities for child options that have none yet.
     */
    public void updateChildCapabilities(
        ClientInfo clientInfo,
        Integer capabilityId)
        throws Exception {
        try {
            logger.log(
                this.getClass(),
                4,
                "updateChildCapabilities() begin...");
            CapabilityMgmtUI capabilityUI = new CapabilityMgmtUI();
            CapabilityInfo capInfo =
                capabilityUI.findCapability(clientInfo, capabilityId);
            RoutingObjectMgmtUI roUI = new RoutingObjectMgmtUI();
            RoutingObjectActionUtility utility =
                new RoutingObjectActionUtility();
            Integer routingRefId = capInfo.getRoutingObjRefId();
            RoutingObjectRefInfo refInfo =
                roUI.findRoutingObjectRef(clientInfo, routingRefId);
            // Refs below level 3 are left alone, so no capability is changed or added under them.
            if (refInfo.getRoutingObjLevel() < 3) {
                logger.log(
                    this.getClass(),
                    4,
                    "updateChildCapabilities() no process: end...");
                return;
            }
            logger.log(
                this.getClass(),
                4,
                "updateChildCapabilities() processing...");
            List capChildren =
                capabilityUI.findCapabilityChildren(clientInfo, capabilityId);
            // Expands the direct children to every capability below them, so the update reaches
            // all depths and not just the first.
            capChildren = iterateChildList(clientInfo, capChildren);

            // Routing objects under the ref; the merge below pairs each with an existing
            // capability or leaves it as a ref that needs a new one.
            List roChildren = utility.getAllChildren(clientInfo, refInfo);

            List children =
                combineCapabilitiesAndObjects(capChildren, roChildren);

            // Values taken from the parent and copied onto every child, both the updated and the
            // newly added ones.
            Integer partnerId = capInfo.getPartnerId();
            int role = capInfo.getRoleTypeCd();
            boolean enabledFlg = capInfo.getEnabledFlg();
            boolean defaultFlg = capInfo.getDefaultFlg();

            // Loop through child list.
            for (int idx = 0; idx < children.size(); idx++) {
                Object obj = children.get(idx);
                // For an existing capability, only the role, enabled and default flags are
                // overwritten before it is saved.
                if (obj instanceof CapabilityInfo) {
                    // Update Capability
                    CapabilityInfo cap = (CapabilityInfo) obj;
                    cap.setRoleTypeCd(role);
                    cap.setEnabledFlg(enabledFlg);
                    cap.setDefaultFlg(defaultFlg);
                    capabilityUI.updateCapability(clientInfo, cap);
                } else if (obj instanceof RoutingObjectRefInfo) {
                    // Add new Capability
                    RoutingObjectRefInfo ref = (RoutingObjectRefInfo) obj;
                    // A ref with the parent's own ref id is skipped, so the parent does not get a
                    // second capability for itself.
                    if (capInfo.getRoutingObjRefId().intValue()
                        != ref.getRoutingObjRefId().intValue()) {
                        // A failed add for one ref is logged, and the loop goes on with the next
                        // child.
                        try {
                            // A new capability also takes the parent's partner id, so it lands in
                            // the same partner's tree.
                            CapabilityInfo cap = new CapabilityInfo();
                            cap.setRoleTypeCd(role);
                            cap.setEnabledFlg(enabledFlg);
                            cap.setDefaultFlg(defaultFlg);
                            cap.setPartnerId(partnerId);
                            cap.setRoutingObjRefId(
                                ref.getRoutingObjRefId());
                            capabilityUI.addCapability(clientInfo, cap);
                        } catch (Exception e) {
                            logger.log(
                                this.getClass(),
                                1,
                                "updateChildCapabilities() addCapability failed",
                                e);
                        }

                    }
                }
            }
            logger.log(
                this.getClass(),
                4,
                "updateChildCapabilities() end...");
        } catch (Exception e) {
            logger.log(
                this.getClass(),
                1,
                "updateChildCapabilities() failed",
                e);
            throw e;
        }
    }

    /**
    Returns the capability in the list that references the given routing object ref id,
    or null if there is none.
    */
    private CapabilityInfo findCapabilityInList(
        List capabilities,
        Integer routingRefId) {

        // A linear scan that returns the first match; ids are compared with intValue, so a null
        // ref id on either side throws NullPointerException.
        for (int idx = 0; idx < capabilities.size(); idx++) {
            CapabilityInfo capability =
                (CapabilityInfo) capabilities.get(idx);
            if (capability.getRoutingObjRefId().intValue()
                == routingRefId.intValue())
                return capability;
        }

        return null;
    }

    /** This method gathers all descendants of the given capability into a List.
     * 	@param capability the capability whose descendants are collected.
     * 	@return list of child
     */
    public List buildChidrenList(
        ClientInfo clientInfo,
        CapabilityDInfo capability)
        throws Exception {
        try {
            CapabilityMgmtUI capabilityUI = new CapabilityMgmtUI();
            // Starts from the direct children of capability.getCapabilityId(); iterateChildList
            // then appends every deeper level.
            List children =
                capabilityUI.findCapabilityChildren(
                    clientInfo,
                    capability.getCapabilityId());
            children = iterateChildList(clientInfo, children);
            return children;
        } catch (Exception e) {
            logger.log(
                this.getClass(),
                1,
                "getChildCapabilities() failed",
                e);
            throw e;

        }
    }
    // Recursively appends the descendants of each capability to a copy of the list.
    private List iterateChildList(ClientInfo clientInfo, List capabilities)
        throws Exception {
        try {
            CapabilityMgmtUI capabilityUI = new CapabilityMgmtUI();
            // A new list is built, so the caller's list is not changed; it starts with the given
            // capabilities in their order.
            List newList = new Vector();
            newList.addAll(capabilities);
            // The subtree of each item is expanded depth first and appended after all the given
            // items. Example: input [A, B], where A has child A1, A1 has child A1a and B has none;
            // the call for A returns [A1, A1a], so the result is [A, B, A1, A1a].
            for (int idx = 0; idx < capabilities.size(); idx++) {
                CapabilityInfo capability =
                    (CapabilityInfo) capabilities.get(idx);
                List children =
                    capabilityUI.findCapabilityChildren(
                        clientInfo,
                        capability.getCapabilityId());
                // A null or empty child list ends the recursion for that branch.
                if (children != null && children.size() > 0) {
                    children = iterateChildList(clientInfo, children);
                    newList.addAll(children);
                }
            }
            return newList;
        } catch (Exception e) {
            logger.log(
                this.getClass(),
                1,
                "getChildCapabilities() failed",
                e);
            throw e;
        }
    }
}
