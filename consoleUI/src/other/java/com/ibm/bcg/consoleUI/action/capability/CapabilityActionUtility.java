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

/**
 * Used by the Capability actions
 *
 */
public final class CapabilityActionUtility implements CapabilityConstants {
	/**
	 * Every method builds its own CapabilityMgmtUI. On failure it logs and rethrows the same
	 * exception, so callers see the original one.
	 */
	public static final String copyright = "Licensed Material - Property of Example Vendor "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. (C) Copyright Example Vendor Corp. 2001,2003 - All Rights "
		+ "Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * Logger instance
	 */
	Logger logger = LoggerFactory.getLoggerInstance();


	/**
	 * Interact with CapabilityMgmtUI Interface class for root capabilities.
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @param clientInfo The ClientInfo form object
	 * @param partnerId The record identifier of the current partner.
	 * @throws Exception
	 */
	public List getRootCapabilities(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo,
		Integer partnerId)
		throws Exception {
		try {
			CapabilityMgmtUI capabilityUI = new CapabilityMgmtUI();
			return capabilityUI.findPartnerRootCapabilities(clientInfo, partnerId);
		} catch (Exception e) {
			logger.log(getClass(), 1, "getRootCapabilities() failed", e);
			throw e;
		}
	}
	
	/**
	 * Retrieves the children of the given capability
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @param clientInfo The ClientInfo form object
	 * @param parentCapabilityId The record identifier of the parent capability.
	 * @throws Exception
	 */
	public List getChildCapabilities(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo,
		Integer parentCapabilityId)
		throws Exception {
		try {
			CapabilityMgmtUI capabilityUI = new CapabilityMgmtUI();
			return capabilityUI.findCapabilityChildren(clientInfo, parentCapabilityId);
		} catch (Exception e) {
			logger.log(getClass(), 1, "getChildCapabilities() failed", e);
			throw e;
		}
	}
	
	/**
	 * Combines routing objects with created and default capabilities
	 * @param capabilities Vector of capabilities
	 * @param routingObjects Vector of routing objects
	 * @return combined list of capabilities and routing objects
	 * @throws Exception
	 */
	public List combineCapabilitiesAndObjects(
		List capabilities,
		List routingObjects)
		throws Exception {
		try {
			List combined = new Vector();
			// Output follows the order of routingObjects. Capabilities with no matching routing
			// object are dropped, and an empty routingObjects list gives an empty result.
			for (int idx=0; idx<routingObjects.size(); idx++) {
				RoutingObjectRefInfo info = (RoutingObjectRefInfo) routingObjects.get(idx);
				// A capability that points at this routing object replaces the bare reference.
				// Either way, the entry is kept only when the routing object is enabled.
				Object cap = findCapabilityInList(capabilities, info.getRoutingObjRefId());
				if (cap == null) {
					if (info.getEnabledFlg())
						combined.add(info);
				} else {
					if (info.getEnabledFlg())
						combined.add(cap);
				}
			}
			return combined;
		} catch (Exception e) {
			logger.log(getClass(), 1, "combineCapabilitiesAndObjects() failed", e);
			throw e;
		}		
	}
	
	/**
	 * Applies the properties of the selected capability to all children
	 * capabilities and child routing objects
	 * @param clientInfo
	 * @throws Exception
	 */
	public void updateChildCapabilities(
		ClientInfo clientInfo,
		Integer capabilityId)
		throws Exception {
		try {
			logger.log(getClass(), 4, "updateChildCapabilities() begin...");

			CapabilityMgmtUI capabilityUI = new CapabilityMgmtUI();
			CapabilityInfo capInfo = capabilityUI.findCapability(clientInfo, capabilityId);
			
			RoutingObjectMgmtUI roUI = new RoutingObjectMgmtUI();
			RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
			Integer routingRefId = capInfo.getRoutingObjRefId();
			RoutingObjectRefInfo refInfo = roUI.findRoutingObjectRef(clientInfo, routingRefId);
			// only routing objects at level 3 or deeper are processed
			if (refInfo.getRoutingObjLevel() < 3) {
				logger.log(getClass(), 4, "updateChildCapabilities() no process: end...");
				return;
			}
			
			logger.log(getClass(), 4, "updateChildCapabilities() processing...");
						
			// first, iterate through the capability children
			List capChildren = capabilityUI.findCapabilityChildren(clientInfo, capabilityId);
			// This replaces the direct children with all descendants, so the properties also reach
			// grandchildren.
			capChildren = iterateChildList(clientInfo, capChildren);

			// now, iterate through the routing object children
			List roChildren = utility.getAllChildren(clientInfo, refInfo);

			// now combine the list
			List children = combineCapabilitiesAndObjects(capChildren, roChildren);

			// now apply the properties to each capability
			Integer partnerId = capInfo.getPartnerId();
			int role = capInfo.getRoleTypeCd();
			boolean enabledFlg = capInfo.getEnabledFlg();
			boolean defaultFlg = capInfo.getDefaultFlg();
			for (int idx=0; idx<children.size(); idx++) {
				Object obj = children.get(idx);
				// Existing capabilities take the parent's role, enabled and default flags but keep
				// their own partner id. New capabilities below also take the parent's partner id.
				if (obj instanceof CapabilityInfo) {
					CapabilityInfo cap = (CapabilityInfo) obj;
					cap.setRoleTypeCd(role);
					cap.setEnabledFlg(enabledFlg);
					cap.setDefaultFlg(defaultFlg);
					capabilityUI.updateCapability(clientInfo, cap);
				} else if (obj instanceof RoutingObjectRefInfo) {
					RoutingObjectRefInfo ref = (RoutingObjectRefInfo) obj;
					// This skips the selected capability's own routing object, so no second
					// capability is added for it.
					if (capInfo.getRoutingObjRefId().intValue() != ref.getRoutingObjRefId().intValue()) {
						try {
							CapabilityInfo cap = new CapabilityInfo();
							cap.setRoleTypeCd(role);
							cap.setEnabledFlg(enabledFlg);
							cap.setDefaultFlg(defaultFlg);
							cap.setPartnerId(partnerId);
							cap.setRoutingObjRefId(ref.getRoutingObjRefId());
							capabilityUI.addCapability(clientInfo, cap);
						} catch (Exception e) {
							logger.log(getClass(), 1, "updateChildCapabilities() addCapability failed", e);
						}
					}
				}
			}
						
			logger.log(getClass(), 4, "updateChildCapabilities() end...");
		} catch (Exception e) {
			logger.log(getClass(), 1, "updateChildCapabilities() failed", e);
			throw e;
		}
	}

	/**
	 * Helper method to find a capability from a list based on 
 	 * the routing object reference identifier
	 * @param capabilities
	 * @param routingRefId
	 * @return a matching capability, else null
	 */
	private CapabilityInfo findCapabilityInList(List capabilities, Integer routingRefId) {
		for (int idx=0; idx<capabilities.size(); idx++) {
			CapabilityInfo capability = (CapabilityInfo) capabilities.get(idx);
			// intValue() compares values, not Integer objects. A null id on either side throws
			// NullPointerException.
			if (capability.getRoutingObjRefId().intValue() == routingRefId.intValue())
				return capability;
		}
		// Null means no capability in the list refers to this routing object.
		return null;
	}

	/**
	 * Used to get all children and granchildren recursively of the provided capability.
	 * @param clientInfo
	 * @param capability Parent capability, where you want to search child capabilities
	 * @return List of all children and granchildren recursively.
	 * @throws Exception
	 */
	public List buildChidrenList(
		ClientInfo clientInfo,
		CapabilityDInfo capability)
		throws Exception{

		try {
			CapabilityMgmtUI capabilityUI = new CapabilityMgmtUI();
			List children = capabilityUI.findCapabilityChildren(clientInfo, capability.getCapabilityId());
			children = iterateChildList(clientInfo, children);
			return children;
		} catch (Exception e) {
			logger.log(getClass(), 1, "getChildCapabilities() failed", e);
			throw e;
		}
	}

	/**
	 * Navigate throgh child and granchild capabilities recursively.
	 * @param clientInfo
	 * @param capabilities
	 * @return list of granchild capabilities
	 * @throws Exception
	 */
	private List iterateChildList(ClientInfo clientInfo,List capabilities)throws Exception{
		try{
			CapabilityMgmtUI capabilityUI = new CapabilityMgmtUI();
			List newList = new Vector();
			// The result starts with all given capabilities, then adds each one's descendants in
			// turn. For example, [A, B] with child A1 under A gives [A, B, A1]. The input list is
			// not modified.
			newList.addAll(capabilities);
			//Navigate thru all capabilities - to find children of each capability
			for (int idx=0; idx<capabilities.size();idx++){
				CapabilityInfo capability = (CapabilityInfo) capabilities.get(idx);

				// find the children capabilities
				List children = capabilityUI.findCapabilityChildren(clientInfo, capability.getCapabilityId());
				// A null or empty child list ends the recursion for that branch.
				if(children != null && children.size() > 0){
					// Again navigate tru all granchild capabilities
					children = iterateChildList(clientInfo, children);
					newList.addAll(children);
				}
			}
			return newList;
		}catch (Exception e) {
			logger.log(getClass(), 1, "getChildCapabilities() failed", e);
			throw e;
		}
	}

}
