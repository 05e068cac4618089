package com.ibm.bcg.sdk.migration;
import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.destType.destTypeMgmtEJB.DestinationTypeMgmt;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo;
import com.ibm.bcg.consoleEJB.eventCode.eventCodeMgmtEJB.EventCodeMgmt;
import com.ibm.bcg.consoleEJB.faMap.FAMapInfo;
import com.ibm.bcg.consoleEJB.faMap.faMapMgmtEJB.FAMapMgmt;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.receiverMgmtEJB.ReceiverMgmt;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrDetailInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB.RoutingObjectMgmt;
import com.ibm.bcg.consoleEJB.transportType.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ToString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Imports destination types, event codes, FA maps and receivers through the manager instances from
 * supplier. Each section catches its own exceptions and stores them in exceptionMessages by
 * section key, so one failing section does not stop the others. The overwrite flag decides whether
 * entries that already exist are updated.
 */
public class BCGImportUtil extends BCGMigrationUtil {

	private Integer faMapRoutingAttrId = null;
	private Integer envProfileRoutingAttrId = null;
	private HashMap existingRoutingAttrHashMap;
	private HashMap exceptionMessages = new HashMap();
	private HashMap existingFAMapHashMap = null;
	private HashMap destinationTypeHashMap;
	private HashMap eventCodeHashMap;
	private HashMap roRefIdByNameHashMap;
	private boolean overwrite;
	private boolean handlersFlg = false;

	/**
	 * Inserts only maps whose name is not already stored; existing maps are never updated, even
	 * when overwrite is set. Each new map is then linked to the named routing objects and routing
	 * references.
	 */
	private void processFAMaps(ClientInfo clientInfo, List p_mapList) {
		if (p_mapList == null || p_mapList.size() == 0) {
			return;
		}
		log(2, "processFAMaps start");
		try {
			RoutingObjectMgmt roMgmt = supplier.getRoutingObjectMgmtInstance();
			FAMapMgmt faMgmt = supplier.getFAMapMgmtInstance();
			List existingMapList = faMgmt.findFAMaps(clientInfo, null);
			// Sized to the list plus one with load factor 1.0, so filling it with the existing
			// maps never resizes it.
			existingFAMapHashMap = new HashMap(existingMapList.size() + 1, 1.0f);
			Iterator iter = existingMapList.iterator();
			while (iter.hasNext()) {
				FAMapInfo map = (FAMapInfo) iter.next();
				existingFAMapHashMap.put(map.getMapName(), map);
			}
			iter = p_mapList.iterator();
			while (iter.hasNext()) {
				FAMapInfo p_map = (FAMapInfo) iter.next();
				FAMapInfo existingMap = (FAMapInfo) existingFAMapHashMap.get(p_map.getMapName());
				if (existingMap == null) {
					// The map body is read from "FAMaps/<mapName>" only for maps being inserted.
					p_map.setMap(loadMapFromFile("FAMaps/" + p_map.getMapName()));
					FAMapInfo insertedMap = faMgmt.insertFAMap(clientInfo, p_map);
					// The new id is copied back because the link and reference steps below use
					// p_map.getMapId().
					p_map.setMapId(insertedMap.getMapId());
					// Registering the new map means a later entry with the same name in p_mapList
					// is treated as existing and skipped.
					existingFAMapHashMap.put(p_map.getMapName(), p_map);
					log(2, "inserted FA map " + p_map.getMapName());
					// if referenced profiles exist, associate map with them
					Integer newMapId = p_map.getMapId();

					/**
					 * Check for routing object link references.
					 */
					if ((p_map.getRoutingObjectLinkList() != null) && (p_map.getRoutingObjectLinkList().size() > 0)) {

						ArrayList nameList = new ArrayList();
						for (int i = 0; i < p_map.getRoutingObjectLinkList().size(); i++) {
							RoutingObjectInfo roLnkInfo = (RoutingObjectInfo) p_map.getRoutingObjectLinkList().get(i);
							nameList.add(roLnkInfo.getRoutingObjName());
						}

						/**
						 * Get routing object ids based on routingObjName
						 */
						List roIdListToLink = roMgmt.getRoutingObjectIds(clientInfo, nameList);
						// Ids are copied in the order getRoutingObjectIds returns them.
						int[] idLinkArray = new int[roIdListToLink.size()];

						Iterator idLinkIter = roIdListToLink.iterator();
						int counter = 0;
						while (idLinkIter.hasNext()) {
							idLinkArray[counter] = ((Integer) idLinkIter.next()).intValue();
							counter++;
						}
						faMgmt.assocFAMap(clientInfo, newMapId, idLinkArray);
						log(3, "Linked map to the following RoutingObjects:" + ToString.generate(nameList));
					}

					/**
					 * Associate routing reference by Routing object id and map id.
					 */
					if (p_map.getAssociatedRoutingReferencesObjects() != null) {
						// Resolved once per map with references; after the first call the value
						// comes from the cached field.
						Integer faMapRoutingAttrId = getFaMapRoutingAttrId();
						for (int i = 0; i < p_map.getAssociatedRoutingReferencesObjects().size(); i++) {
							RoutingObjectInfo roLnkInfo = (RoutingObjectInfo) p_map.getAssociatedRoutingReferencesObjects().get(i);

							String roRefName = roLnkInfo.getRoutingObjName();
							// The reference name must already be present in roRefIdByNameHashMap
							// for a reference id to be found.
							Integer refId = (Integer) roRefIdByNameHashMap.get(roRefName);
							List routingRefAttributeInfoList = roMgmt.findRoutingRefAttributeValues(clientInfo, refId, null, null, null);
							if (routingRefAttributeInfoList != null) {
								Iterator refAttrInfoIter = routingRefAttributeInfoList.iterator();
								while (refAttrInfoIter.hasNext()) {
									ROAttrInfo roAttrInfo = (ROAttrInfo) refAttrInfoIter.next();
									// Any FA map value already on the reference is removed before
									// the new one is added. Only the first match is removed
									// because of the break.
									if (roAttrInfo.getROAttrValueInfo().getRoutingAttrId().intValue() == faMapRoutingAttrId.intValue()) {
										// remove routing ref to fa map
										roMgmt.removeRoutingProfileAttributeValue(clientInfo, roAttrInfo.getROAttrValueInfo());
										break;
									}
								}
							}
							ROAttrValueInfo p_roAttrValueInfo = new ROAttrValueInfo();
							p_roAttrValueInfo.setFaMapId(p_map.getMapId());
							p_roAttrValueInfo.setRoutingObjRefId(refId);
							p_roAttrValueInfo.setRoutingAttrId(faMapRoutingAttrId);

							roMgmt.addRoutingProfileAttributeValue(clientInfo, p_roAttrValueInfo);
							log(3, "Associated map to Routing Object Reference:" + roRefName);
						} // end of refs for loop
					} // end if refs != null

				} else {
					log(2, "Existing FA map will not be updated : " + p_map.getMapName());
				}
			} // end of map create loop
			log(1, "processFAMaps done.");

		} catch (Exception e) {
			// A failure stops all remaining maps. Only the last exception per key is kept, because
			// put replaces the earlier one.
			exceptionMessages.put("FAMaps", e);
			log(0, "Exception: Exception in processFAMaps: " + e);
			log(e);
		}
	} // end of processFAMaps()

	/**
	 * Gets the routing attr id for the fa map routing attribute.
	 * This is used to associated a fa map with a routing object.
	 */
	private Integer getFaMapRoutingAttrId() throws Exception {
		// Both ids are loaded together, so calling either getter also fills the other.
		if (faMapRoutingAttrId != null) { return faMapRoutingAttrId; }
		// ids required are not cached so load the cache
		loadFaMapAndEnvProfRoutingAttrIds();
		return faMapRoutingAttrId;
	}

	/**
	 * Gets the routing attr id for the envelope profile routing attribute.
	 */
	private Integer getEnvProfileRoutingAttrId() throws Exception {
		if (envProfileRoutingAttrId != null) { return envProfileRoutingAttrId; }
		// ids required are not cached so load the cache
		loadFaMapAndEnvProfRoutingAttrIds();
		return envProfileRoutingAttrId;
	}

	/**
	 * Loads the routing attr ids for the fa map and envelope profile name
	 * routing attributes. This is used to associated a fa map with a routing
	 * object.
	 */
	private void loadFaMapAndEnvProfRoutingAttrIds() throws Exception {
		try {
			// Routing attributes are read from the server at most once per instance.
			if (existingRoutingAttrHashMap == null) {
				loadRoutingAttrHashMap();
			}
			// If either attribute key is missing, get returns null and the call throws. The error
			// is logged and rethrown to the caller.
			faMapRoutingAttrId = ((ROAttrDetailInfo) existingRoutingAttrHashMap.get("bcg.ro.edi.FAMAPNAME")).getRoutingAttrId();
			envProfileRoutingAttrId = ((ROAttrDetailInfo) existingRoutingAttrHashMap.get("bcg.ro.edi.EnvelopeProfile")).getRoutingAttrId();
		} catch (Exception e) {
			log(0, "ERROR in loadFaMapAndEnvProfRoutingAttrIds: " + e);
			log(e);
			throw e;
		}
	}

	/**
	 * Loads all existing routing attributes, keyed by attribute key.
	 */
	private void loadRoutingAttrHashMap() throws Exception {
		RoutingObjectMgmt roMgmt = supplier.getRoutingObjectMgmtInstance();
		List existingRoutingAttrList = roMgmt.findRoutingAttrs(clientInfo);
		existingRoutingAttrHashMap = new HashMap(existingRoutingAttrList.size() + 1, 1.0f);
		for (int i = 0; i < existingRoutingAttrList.size(); i++) {
			ROAttrDetailInfo attrDetailInfo = (ROAttrDetailInfo) existingRoutingAttrList.get(i);
			existingRoutingAttrHashMap.put(attrDetailInfo.getAttributeKey(), attrDetailInfo);
		}
	}

	/**
	 * Internal method to process Destination type list
	 * @param clientInfo
	 * @param p_destTypeList
	 */
	private void processDestinationTypeList(ClientInfo clientInfo, List p_destTypeList) {
		// Set before the empty-list return so processReceiverList never finds it null once this
		// method has run.
		destinationTypeHashMap = new HashMap();
		if (p_destTypeList == null || p_destTypeList.size() == 0) {
			return;
		}
		log(2, "processDestinationTypeList start");
		try {
			DestinationTypeMgmt mgmt = supplier.getDestinationTypeMgmtInstance();
			List existingList = mgmt.findDestinationTypes(clientInfo);
			HashMap existingHashMap = new HashMap(existingList.size() + 1, 1.0f);
			Iterator iter = existingList.iterator();
			while (iter.hasNext()) {
				DestinationTypeInfo info = (DestinationTypeInfo) iter.next();
				existingHashMap.put(info.getDestinationTypeKey(), info);
			}
			// Seeded with every existing type so receivers can resolve destination types that are
			// not part of this import.
			destinationTypeHashMap.putAll(existingHashMap);
			iter = p_destTypeList.iterator();

			while (iter.hasNext()) {
				DestinationTypeInfo p_info = (DestinationTypeInfo) iter.next();
				DestinationTypeInfo existingInfo = (DestinationTypeInfo) existingHashMap.get(p_info.getDestinationTypeKey());
				if (existingInfo == null) {
					DestinationTypeInfo newInfo = mgmt.createDestinationType(clientInfo, p_info);
					destinationTypeHashMap.put(newInfo.getDestinationTypeKey(), newInfo);
					log(2, "created destination type: " + p_info.getDestinationTypeKey());
				} else if (overwrite) {
					// An update happens only when compareTo returns a negative value. Otherwise
					// the stored type is kept.
					if (p_info.compareTo(existingInfo, true) < 0) {
						// The stored id and timestamps are carried over so the update targets the
						// existing record.
						p_info.setDestinationTypeId(existingInfo.getDestinationTypeId());
						// need to set Timestamp
						p_info.setTimeStamp(existingInfo.getTimeStamp());
						p_info.setTimeStampLoc(existingInfo.getTimeStampLoc());
						mgmt.updateDestinationType(clientInfo, p_info);
						destinationTypeHashMap.put(p_info.getDestinationTypeKey(), p_info);
						log(2, "updated destination type: " + p_info.getDestinationTypeKey());
					} else {
						destinationTypeHashMap.put(existingInfo.getDestinationTypeKey(), existingInfo);
						log(2, "update not needed for destination type: " + p_info.getDestinationTypeKey());
					}
				}
			}
			log(2, "processDestinationTypeList done.");

		} catch (Exception e) {
			exceptionMessages.put("destinationTypeList", e);
			log(0, "Exception: Exception in processDestinationTypeList: " + e);
			log(e);
		}
	}

	/**
	 * Internal method to process Event Code List
	 * @param clientInfo
	 * @param p_eventCodeList
	 */
	private void processEventCodeList(ClientInfo clientInfo, List p_eventCodeList) {
		// Reset before the empty-list return, as for destination types.
		eventCodeHashMap = new HashMap();
		if (p_eventCodeList == null || p_eventCodeList.size() == 0) {
			return;
		}
		log(2, "processEventCodeList start");
		try {
			EventCodeMgmt mgmt = supplier.getEventCodeMgmtInstance();
			List existingList = mgmt.findAllEventCodes(clientInfo);
			HashMap existingHashMap = new HashMap(existingList.size() + 1, 1.0f);
			Iterator iter = existingList.iterator();
			while (iter.hasNext()) {
				EventCodeInfo info = (EventCodeInfo) iter.next();
				// Event codes are matched by getEventCodeCompl, both here and for the imported
				// list.
				existingHashMap.put(info.getEventCodeCompl(), info);
			}
			eventCodeHashMap.putAll(existingHashMap);
			iter = p_eventCodeList.iterator();
			EventCodeInfo p_info;
			EventCodeInfo existingInfo;
			while (iter.hasNext()) {
				p_info = (EventCodeInfo) iter.next();
				existingInfo = (EventCodeInfo) existingHashMap.get(p_info.getEventCodeCompl());
				if (existingInfo == null) {
					EventCodeInfo newInfo = mgmt.createEventCode(clientInfo, p_info);
					eventCodeHashMap.put(newInfo.getEventCodeCompl(), newInfo);

					log(2, "created event code info : " + p_info.getEventCodeCompl());

				} else if (overwrite) {
					if (p_info.compareTo(existingInfo, true) < 0) {
						// need to set fields not in the P_ export
						p_info.setTimestamp(existingInfo.getTimestamp());
						// The resource bundle ids come from the stored event code, so updates keep
						// the server's values.
						p_info.setEventNameResourceBundleId(existingInfo.getEventNameResourceBundleId());
						p_info.setEventTextResourceBundleId(existingInfo.getEventTextResourceBundleId());
						p_info.setExternalDescResourceBundleId(existingInfo.getExternalDescResourceBundleId());

						mgmt.updateEventCode(clientInfo, p_info);
						eventCodeHashMap.put(p_info.getEventCodeCompl(), p_info);

						log(2, "updated event code info: " + p_info.getEventCodeCompl());
					} else {
						eventCodeHashMap.put(existingInfo.getEventCodeCompl(), existingInfo);

						log(2, "update not needed for event code info: " + p_info.getEventCodeCompl());
					}
				}
			}
			log(2, "processEventCodeList done.");

		} catch (Exception e) {
			exceptionMessages.put("processEventCodeList", e);
			log(0, "Exception: Exception in processEventCodeList: " + e);
			log(e);
		}
	}

	/**
	 * Internal method to process Receiver List
	 * @param clientInfo
	 * @param p_receiverList
	 */
	private void processReceiverList(ClientInfo clientInfo, List p_receiverList) {
		// Unlike the other sections, an empty list is logged at level 0.
		if (p_receiverList == null || p_receiverList.size() == 0) {
			log(0, "No Receivers are available for importing.");
			return;
		}
		// handlersFlg must be true, meaning handlers were imported first. Otherwise no receiver is
		// processed.
		if (handlersFlg == false) {
			log(0, "Receivers are dependent on Handlers. Import handlers before importing Receivers");
			return;
		}
		log(2, "processReceiverList start");
		// Null only if processDestinationTypeList has not run. Destination type ids are resolved
		// from this map below.
		if (this.destinationTypeHashMap == null) {
			log(0, "Warning: Receiver cannot be processed. DestinationTypes are required.");
			return;
		}
		try {
			ReceiverMgmt mgmt = supplier.getReceiverMgmtInstance();
			List existingList = mgmt.findReceivers(clientInfo, true);
			HashMap existingHashMap = new HashMap(existingList.size() + 1, 1.0f);
			Iterator iter = existingList.iterator();
			while (iter.hasNext()) {
				ReceiverInfo info = (ReceiverInfo) iter.next();
				// Keys are joined without a separator, so name "ab" with type "c" and name "a"
				// with type "bc" give the same key.
				existingHashMap.put(info.getReceiverName() + info.getTransportTypeKey(), info); // receiver name and transport type together form the key
			}
			List existingTransportTypesList = mgmt.findReceiverTransportTypes(clientInfo);
			HashMap existingTransportTypesHashMap = new HashMap(existingTransportTypesList.size() + 1, 1.0f);
			HashMap existingTransportAttrInfoHashMap = new HashMap();
			iter = existingTransportTypesList.iterator();
			while (iter.hasNext()) {
				TransportTypeInfo tti = (TransportTypeInfo) iter.next();
				existingTransportTypesHashMap.put(tti.getTransportTypeKey(), tti);

				List existingTransportAttrs = mgmt.getTransportAttrs(clientInfo, tti);

				Iterator attrIter = existingTransportAttrs.iterator();
				while (attrIter.hasNext()) {
					TransportAttrInfo attrInfo = (TransportAttrInfo) attrIter.next();
					// The key is the transport type key followed by the attribute name; the lookup
					// for new receivers builds it the same way.
					existingTransportAttrInfoHashMap.put(tti.getTransportTypeKey() + attrInfo.getName(), attrInfo);
				}
			}

			iter = p_receiverList.iterator();
			ReceiverInfo p_receiverInfo;
			ReceiverInfo existingReceiverInfo;

			while (iter.hasNext()) {
				p_receiverInfo = (ReceiverInfo) iter.next();
				existingReceiverInfo = (ReceiverInfo) existingHashMap.get(p_receiverInfo.getReceiverName() + p_receiverInfo.getTransportTypeKey());
				// The per-receiver try lets the remaining receivers continue when one fails.
				try {
					if (existingReceiverInfo == null) {
						TransportTypeInfo existingTTI = (TransportTypeInfo) existingTransportTypesHashMap.get(p_receiverInfo.getTransportTypeKey());
						// An unknown transport type key gives a null type here, and the exception
						// is caught for this receiver only.
						p_receiverInfo.setTransportId(existingTTI.getTransportTypeId());
						p_receiverInfo.setConfigPointsVector(existingTTI.getConfigurationPoints());

						Iterator p_attrListIter = p_receiverInfo.getReceiverAttrList().iterator();
						while (p_attrListIter.hasNext()) {
							TransportAttrInfo p_attrInfo = (TransportAttrInfo) p_attrListIter.next();
							TransportAttrInfo existingAttrInfo = (TransportAttrInfo) existingTransportAttrInfoHashMap.get(p_receiverInfo.getTransportTypeKey() + p_attrInfo.getName());
							p_attrInfo.setTransportAttrId(existingAttrInfo.getTransportAttrId());
						}

						setHandlerIdAndHandlerAttrId(p_receiverInfo.getPreHandlerList());
						setHandlerIdAndHandlerAttrId(p_receiverInfo.getSyncHandlerList());
						setHandlerIdAndHandlerAttrId(p_receiverInfo.getPostHandlerList());

						// A null or empty destination type key is stored as id 0.
						if ((p_receiverInfo.getDestTypeKey() == null) || (p_receiverInfo.getDestTypeKey().equals(""))) {
							p_receiverInfo.setDestTypeId(new Integer(0));
						} else {
						p_receiverInfo.setDestTypeId(((DestinationTypeInfo) destinationTypeHashMap.get(p_receiverInfo.getDestTypeKey())).getDestinationTypeId());
						}

						// The id is reset to 0 before createReceiver.
						p_receiverInfo.setReceiverId(new Integer(0));
						mgmt.createReceiver(clientInfo, p_receiverInfo);

						log(2, "created receiver: " + p_receiverInfo.getReceiverName());

					} else if (overwrite) {
						TransportTypeInfo existingTTI = (TransportTypeInfo) existingTransportTypesHashMap.get(p_receiverInfo.getTransportTypeKey());
						p_receiverInfo.setConfigPointsVector(existingTTI.getConfigurationPoints());

						Iterator p_transAttrListIter = p_receiverInfo.getReceiverAttrList().iterator();
						while (p_transAttrListIter.hasNext()) {
							TransportAttrInfo p_attrInfo = (TransportAttrInfo) p_transAttrListIter.next();
							// On overwrite, attribute ids and timestamps come from the stored
							// receiver's attributes, matched by name. Unmatched attributes keep
							// their imported values.
							Iterator existingAttrListIter = existingReceiverInfo.getReceiverAttrList().iterator();
							while (existingAttrListIter.hasNext()) {
								// Stored attributes use the receiver package's TransportAttrInfo,
								// a different class from the imported ones.
								com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo existingAttrInfo = (com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo) existingAttrListIter.next();

								if (existingAttrInfo.getName().equals(p_attrInfo.getName())) {
									p_attrInfo.setTimestamp(existingAttrInfo.getTimestamp());
									p_attrInfo.setTransportAttrId(existingAttrInfo.getTransportAttrId());
									p_attrInfo.setTransportId(existingAttrInfo.getTransportId());
									break;
								}
							}
						}

						setHandlerIdAndHandlerAttrId(p_receiverInfo.getPreHandlerList());
						setHandlerIdAndHandlerAttrId(p_receiverInfo.getSyncHandlerList());
						setHandlerIdAndHandlerAttrId(p_receiverInfo.getPostHandlerList());

						// need to set fields not in import
						p_receiverInfo.setReceiverId(existingReceiverInfo.getReceiverId());
						p_receiverInfo.setTimeStamp(existingReceiverInfo.getTimeStamp());
						p_receiverInfo.setTransportId(existingReceiverInfo.getTransportId());

						if ((p_receiverInfo.getDestTypeKey() == null) || (p_receiverInfo.getDestTypeKey().equals(""))) {
							p_receiverInfo.setDestTypeId(new Integer(0));
						} else {
						p_receiverInfo.setDestTypeId(((DestinationTypeInfo) destinationTypeHashMap.get(p_receiverInfo.getDestTypeKey())).getDestinationTypeId());
						}

						mgmt.updateReceiver(clientInfo, p_receiverInfo, true);
						log(2, "updated receiver: " + p_receiverInfo.getReceiverName());
					}
				} catch (Exception exp) {
					exceptionMessages.put("receiver", exp);
					log(0, "Exception: Exception in processReceiverList. Not able to import the receiver(" + p_receiverInfo.getReceiverName() + "): ");

					// FileDirectory receivers get a specific message in place of the exception
					// text.
					if ((p_receiverInfo != null) && (p_receiverInfo.getTransportTypeKey() != null) && (p_receiverInfo.getTransportTypeKey().equalsIgnoreCase("FileDirectory"))) {
						log(5, "This receiver could not be imported because the directory structure does not match or already exists");
					} else {
						log(5, "Exception: Exception in processReceiverList. Not able to import the receiver(" + p_receiverInfo.getReceiverName() + "): " + exp.getMessage());
					}

				} // end of catch
			} // end of loop iterator
			log(1, "processReceiverList done.");

		} catch (Exception e) {
			log(0, "Exception: Exception in processReceiverList: ");
			log(5, "Exception: Exception in processReceiverList: " + e.getMessage());
		}
	}

}
