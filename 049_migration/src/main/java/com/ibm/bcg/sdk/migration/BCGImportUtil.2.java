package com.ibm.bcg.sdk.migration;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeAttributeInfo;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileInfo;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileTypeInfo;
import com.ibm.bcg.consoleEJB.envelopeProfile.envelopeProfileMgmtEJB.EnvelopeProfileMgmt;
import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleEJB.maps.mapsMgmtEJB.MapsMgmt;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB.RoutingObjectMgmt;
import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleEJB.validInteract.validInteractMgmtEJB.ValidInteractMgmt;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.consoleEJB.workflow.workflowMgmtEJB.WorkflowMgmt;
import com.ibm.bcg.shared.ClientInfo;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BCGImportUtil extends BCGMigrationUtil {

	private HashMap exceptionMessages = new HashMap();

	private HashMap existingValMapHashMap = null;

	private HashMap existingEnvProfilesHashMap = null;

	private boolean overwrite;

	//Flag telling whether handlers are available; actions depend on them
	private boolean handlersFlg = false;

	private HashMap roRefIdByNameHashMap;

	private HashMap workflowIdByNameHashMap;

	private void processActionList(ClientInfo clientInfo, List p_actionList) {
		if (p_actionList == null || p_actionList.isEmpty()) {
			log(0, "No Actions are available for importing.");
			return;
		}
		else {
			// Actions are refused unless handlersFlg is set, and it starts false.
			if (!handlersFlg) {
				log(0, "Actions are dependent on Handlers. Import handlers before importing Actions");
				return;
			}
			log(2, "processActionList::processing started");
			try {
				Iterator iter = null;
				WorkflowMgmt actionMgmt = supplier.getActionMgmtInstance();
				log(3, "processActionList::actionmgmt object obtained");
				List existingWorkflowList = actionMgmt.findWorkflows(clientInfo);

				Iterator eIter = existingWorkflowList.iterator();
				HashMap existingWorkflowHashMap = new HashMap();
				// Rebuilt on every call from what is stored now, then extended with each workflow
				// created below.
				workflowIdByNameHashMap = new HashMap();
				while (eIter.hasNext()) {
					WorkflowInfo existingWorkFlowInfo = (WorkflowInfo) eIter.next();
					existingWorkflowHashMap.put(existingWorkFlowInfo.getWorkflowName(), existingWorkFlowInfo);

					workflowIdByNameHashMap.put(existingWorkFlowInfo.getWorkflowName(),
							existingWorkFlowInfo.getWorkflowId());

				}
				log(3, "processActionList::All the existing action info objects stored in a hashmap");

				iter = p_actionList.iterator();

				while (iter.hasNext()) {
					WorkflowInfo p_workflowInfo = (WorkflowInfo) iter.next();
					WorkflowInfo existingWorkflowInfo = (WorkflowInfo) existingWorkflowHashMap.get(p_workflowInfo.getWorkflowName());
					if (existingWorkflowInfo == null) {
						//setting display name with desc if available
						if (p_workflowInfo.getWorkflowDisplayName_NLSDesc() != null &&
								!p_workflowInfo.getWorkflowDisplayName_NLSDesc().trim().equals("") &&
								(p_workflowInfo.getWorkflowDisplayName() == null || p_workflowInfo.getWorkflowDisplayName().trim().equals(""))) {
							p_workflowInfo.setWorkflowDisplayName(p_workflowInfo.getWorkflowDisplayName_NLSDesc());
						}
						setHandlerIdAndHandlerAttrId(p_workflowInfo.getConfiguredHandlers());
        				p_workflowInfo = actionMgmt.createWorkflow(clientInfo, p_workflowInfo);
						// createWorkflow returns the stored object carrying the generated id,
						// which is recorded by name for later lookups.
						workflowIdByNameHashMap.put(p_workflowInfo.getWorkflowName(), p_workflowInfo.getWorkflowId());

						log(2, "processActionList::created workflow. workflow Name=" + p_workflowInfo.getWorkflowName());

						//insert handlers for this workflow info
						if (p_workflowInfo != null && p_workflowInfo.getConfiguredHandlers() != null) {
         					actionMgmt.insertHandlers(clientInfo, p_workflowInfo.getConfiguredHandlers(),
									p_workflowInfo.getWorkflowId());
							log(2, "processActionList::inserted workflow handlers into the DB. workflow Name=" + p_workflowInfo.getWorkflowName());
						}
					}
					else {
						//depending on the user choice - overwrite can be done.
						if (overwrite) {
							log(3, "processActionList::process of overwriting existing action info objects started");
						// The update targets the stored row, using its id and its row timestamp
						// rather than the values from the import data.
						p_workflowInfo.setWorkflowId(existingWorkflowInfo.getWorkflowId());
        					p_workflowInfo.setRowTS(existingWorkflowInfo.getRowTS());

							//setting display name with desc if available
							if (p_workflowInfo.getWorkflowDisplayName_NLSDesc() != null &&
									!p_workflowInfo.getWorkflowDisplayName_NLSDesc().trim().equals("") &&
									(p_workflowInfo.getWorkflowDisplayName() == null ||
									 p_workflowInfo.getWorkflowDisplayName().trim().equals(""))) {
								p_workflowInfo.setWorkflowDisplayName(p_workflowInfo.getWorkflowDisplayName_NLSDesc());
							}

							setHandlerIdAndHandlerAttrId(p_workflowInfo.getConfiguredHandlers());

							log(3, "processActionList::database updation activity started");
							log(4, "calling updateWorkflow.  workflowInfo=" + p_workflowInfo.toString());

							// Handlers are updated under the stored workflow id before the
							// workflow row itself is updated.
							actionMgmt.updateHandlers(clientInfo,p_workflowInfo.getConfiguredHandlers(),p_workflowInfo.getWorkflowId());
							actionMgmt.updateWorkflow(clientInfo, p_workflowInfo);
							log(2, "processActionList::updated workflow. workflow Name=" + p_workflowInfo.getWorkflowName());
						}
					}
				}
			}
			catch (Exception e) {
                // The first failure abandons the rest of the list. A later failure in this section
                // replaces the stored exception under the same key.
                exceptionMessages.put("actionList", e);
				log(0, "Exception: Exception in processActionList: " + e);
				log(e);
			}
		}
		log(1, "processActionList done.");
	}

	private void processEnvelopeProfileList(ClientInfo clientInfo, List p_envelopeProfileList) {
		// An empty or null list returns without logging, unlike the action list.
		if (p_envelopeProfileList == null || p_envelopeProfileList.size() == 0) {
			return;
		}
		try {
			log(2, "processEnvelopeProfileList start");

			EnvelopeProfileMgmt mgmt = supplier.getEnvelopeProfileMgmtInstance();

			List existingProfileList = mgmt.findEnvelopeProfiles(clientInfo, null);
			// With load factor 1.0 and capacity size+1, the table never resizes while the stored
			// profiles are loaded. For example, 10 profiles round up to a capacity of 16 with a
			// threshold of 16.
			existingEnvProfilesHashMap = new HashMap(existingProfileList.size() + 1, 1.0f);
			Iterator iter = existingProfileList.iterator();
			while (iter.hasNext()) {
				EnvelopeProfileInfo info = (EnvelopeProfileInfo)iter.next();
				// The key is the profile name followed directly by the type name, with no
				// separator. The lookup below must build its key the same way or every profile
				// looks new.
				existingEnvProfilesHashMap.put(
					info.getEnvelopeProfileName()+ info.getEnvelopeProfileTypeName(),info);
			}
			iter = p_envelopeProfileList.iterator();
			while(iter.hasNext()) {
				EnvelopeProfileInfo p_profile = (EnvelopeProfileInfo) iter.next();
				EnvelopeProfileInfo existingProfile =
					(EnvelopeProfileInfo) existingEnvProfilesHashMap.get(p_profile.getEnvelopeProfileName()+ p_profile.getEnvelopeProfileTypeName());
				if (existingProfile == null) {
					// Keyed by attribute name followed by profile type name, so the same attribute
					// name in different profile types stays distinct.
					HashMap existingProfileAttributesHashMap = new HashMap();
					List profileTypes = mgmt.findProfileTypes(clientInfo);
					Iterator iter1 = profileTypes.iterator();
					while (iter1.hasNext()) {
						EnvelopeProfileTypeInfo profInfo = (EnvelopeProfileTypeInfo) iter1.next();
						List attrList =
							mgmt.findProfileTypeAttributes(clientInfo, new Integer(profInfo.getProfileTypeId()) );
						Iterator iter2 = attrList.iterator();
						while (iter2.hasNext()) {
							EnvelopeAttributeInfo attrInfo = (EnvelopeAttributeInfo) iter2.next();
							existingProfileAttributesHashMap.put(
								attrInfo.getAttributeName() + profInfo.getProfileTypeName(),attrInfo);
						}
					}
					Iterator attrIter =
						p_profile.getChangedAttributesList().iterator();
					// Attributes that match a stored one reuse its id. Unmatched attributes keep
					// whatever id they already carry.
					while (attrIter.hasNext()) {
						EnvelopeAttributeInfo p_attrInfo = (EnvelopeAttributeInfo)attrIter.next();
						EnvelopeAttributeInfo existingAttrInfo =
							(EnvelopeAttributeInfo)existingProfileAttributesHashMap.get(p_attrInfo.getAttributeName() + p_profile.getEnvelopeProfileTypeName());
						//If attribute exists already, set Attribute Id from the
						//existing one.
						if (existingAttrInfo != null) {
							p_attrInfo.setAttributeId(existingAttrInfo.getAttributeId());
						}
					}
					mgmt.addEnvelopeProfile(clientInfo, p_profile);
					log(2, "inserted profile "+p_profile.getEnvelopeProfileName()+
						" : "+p_profile.getEnvelopeProfileTypeName());

					//update associations
					if (p_profile.getAssociatedRoutingReferences() != null)  {
						setEnvProfileROAttrAssociations(p_profile);
					}
				}else{
					// Without overwrite, an existing profile is only logged, and its routing
					// associations are left unchanged.
					if(overwrite) {
						p_profile.setEnvelopeProfileId(existingProfile.getEnvelopeProfileId());
						// Update the rowTS of the profile.
						p_profile.setRowTS(existingProfile.getRowTS());

						//Retrieve the profile from the database. It will
						//populate the rowTS of all the attributes also
						EnvelopeProfileInfo db_profile = mgmt.findEnvelopeProfile(
							clientInfo, existingProfile.getEnvelopeProfileId());
						// Built from the freshly read profile so each attribute's id and row
						// timestamp match the database.
						HashMap existingProfileAttributesHashMap = new HashMap();
						Iterator db_attrIter =
							db_profile.getChangedAttributesList().iterator();
						while (db_attrIter.hasNext()) {
							EnvelopeAttributeInfo db_attrInfo = (EnvelopeAttributeInfo)db_attrIter.next();
							existingProfileAttributesHashMap.put(db_attrInfo.getAttributeName() +
								db_profile.getEnvelopeProfileTypeName(),
								db_attrInfo);
						}
						Iterator attrIter =
							p_profile.getChangedAttributesList().iterator();
						while (attrIter.hasNext()) {
							EnvelopeAttributeInfo p_attrInfo =
								(EnvelopeAttributeInfo)attrIter.next();
							EnvelopeAttributeInfo existingAttrInfo =
								(EnvelopeAttributeInfo)existingProfileAttributesHashMap.get(
								p_attrInfo.getAttributeName() + p_profile.getEnvelopeProfileTypeName());
						//If attribute exists already, set Id & rowts from the existing one. Note that rowTS should be set to the latest		
						//value of the attribute held by the database
							if (existingAttrInfo != null) {
								p_attrInfo.setAttributeId(existingAttrInfo.getAttributeId());
							p_attrInfo.setRowTS(existingAttrInfo.getRowTS());
							}
						}
						mgmt.updateEnvelopeProfile(clientInfo, p_profile);

						log(2, "updated profile "+p_profile.getEnvelopeProfileName()+
								" : "+p_profile.getEnvelopeProfileTypeName());

						//update associations
						if (p_profile.getAssociatedRoutingReferences() != null)  {
							setEnvProfileROAttrAssociations(p_profile);
						}
					} else {
						log(2, "Existing envelope profile will not be updated because the user opted not to overwrite. " +
								"Profile Name:ProfileType = " + p_profile.getEnvelopeProfileName()+
								" : "+p_profile.getEnvelopeProfileTypeName());
					}
				}
			}
			log(1, "processEnvelopeProfileList done.");
		}
		catch (Exception e) {
            exceptionMessages.put("envelopProfile", e);
			log(0, "Exception: Exception in processEnvelopeProfileList: "+e);
			log(e);
		}
	}

	private void setEnvProfileROAttrAssociations(EnvelopeProfileInfo p_profile) throws Exception {
		try {
			Integer envProfRoutingAttrId = getEnvProfileRoutingAttrId();

			RoutingObjectMgmt roMgmt = supplier.getRoutingObjectMgmtInstance();

			// For each referenced routing object, at most one stored envelope-profile attribute
			// value is removed, because of the break below, and then exactly one new value is
			// added.
			for (int i=0; i<p_profile.getAssociatedRoutingReferences().size(); i++) {
				RoutingObjectInfo roLnkInfo = (RoutingObjectInfo)
					p_profile.getAssociatedRoutingReferences().get(i);

				String roRefName = roLnkInfo.getRoutingObjName();

				//find ref id
				Integer refId = (Integer)
					this.roRefIdByNameHashMap.get(roRefName);

				//find all profile info by ref id
				List routingRefAttributeInfoList = roMgmt.findRoutingRefAttributeValues(
						clientInfo, refId, null, null, null);

				//check if a profile Id set for EP Attribute
				if(routingRefAttributeInfoList != null) {
					Iterator refAttrInfoIter = routingRefAttributeInfoList.iterator();
					while (refAttrInfoIter.hasNext()) {
						ROAttrInfo roAttrInfo = (ROAttrInfo)refAttrInfoIter.next();
						if (roAttrInfo.getROAttrValueInfo().getRoutingAttrId().intValue() == envProfRoutingAttrId.intValue()) {
							//delete row
							roMgmt.removeRoutingProfileAttributeValue(clientInfo, roAttrInfo.getROAttrValueInfo());
							break;
						}
					}
				}
				//Set envelope profile routing attr value
				ROAttrValueInfo p_roAttrValueInfo = new ROAttrValueInfo();
				p_roAttrValueInfo.setEnvelopeProfileId(p_profile.getEnvelopeProfileId());
				p_roAttrValueInfo.setRoutingObjRefId(refId);
				p_roAttrValueInfo.setRoutingAttrId(envProfRoutingAttrId);
				roMgmt.addRoutingProfileAttributeValue(clientInfo, p_roAttrValueInfo);

				log(3, "Associated profile to Routing Object Reference:"+roRefName);
			}
		}
		catch (Exception e) {
            exceptionMessages.put("envprofileROAttr", e);
			log(0, "ERROR in setEnvProfileROAttrAssociations. "+e);
			log(e);
			// Rethrown so the caller's catch also records the failure under "envelopProfile" and
			// stops importing the remaining profiles.
			throw e;
		}
	}

	private void processValidationMaps(ClientInfo clientInfo, List p_mapList) {
		if (p_mapList == null || p_mapList.size() == 0) {
			return;
		}
		log(2, "processValidationMaps start");
		try {
        	//Get existing validation maps from the database.
			MapsMgmt mapsMgmt = supplier.getValidationMapsMgmtInstance();
			supplier.getRoutingObjectMgmtInstance();

			List existingMapList =
				mapsMgmt.findMaps(clientInfo, null);
			// Sized like the profile table so loading the stored maps never triggers a resize.
			existingValMapHashMap = new HashMap(existingMapList.size() + 1, 1.0f);
			Iterator iter = existingMapList.iterator();
			MapInfo map;
			while (iter.hasNext()) {
				map = (MapInfo)iter.next();
				// Stored maps with a null PIP name are given "" so their key matches the lookup
				// key built below.
				if (map.getPipName() == null) {
					map.setPipName("");
				}
				existingValMapHashMap.put(
					map.getName().trim()+ // key to be same as below since getpipname could be
					BCGExportUtil.SEPERATOR + map.getPipName().trim(),    // null as well as "" to be mapped
					map);
			}
			iter = p_mapList.iterator();
			MapInfo p_map;
			while (iter.hasNext()) {
				p_map = (MapInfo)iter.next();
				MapInfo existingMap =
					(MapInfo)existingValMapHashMap.get(
					p_map.getName().trim()+
					BCGExportUtil.SEPERATOR + ((p_map.getPipName() == null) ? "" :
					p_map.getPipName().trim())
				);
				if (existingMap ==null) {
					//p_map doesn't exist already in the database
					//Load xml of the map from the corresponding file under the
					//directory 'ValidationMaps' into the byte array.
					String groupName = (p_map.getPipName() == null) ? "" :
						p_map.getPipName();
					// The path joins the group name and map name with no separator. For example,
					// PIP name "X" with map "m.xml" gives "ValidationMaps/Xm.xml". It is built
					// before a blank PIP name is turned into null below.
					p_map.setDoc(loadMapFromFile("ValidationMaps/" +
						groupName+p_map.getName()));
					// A blank PIP name is stored as null.
					if (p_map.getPipName() != null &&
						p_map.getPipName().trim().equals("")) {
						p_map.setPipName(null);
					}
					//update the Database
					mapsMgmt.addMap(clientInfo, p_map);
					//after insertion, update Id in the MapInfo
					int newMapId = mapsMgmt.getMap(p_map.getName(), clientInfo).getId();
					p_map.setId(newMapId);
					existingValMapHashMap.put(
						p_map.getName()+BCGExportUtil.SEPERATOR+p_map.getPipName(), p_map);
					log(2, "inserted validation map "+p_map.getName()+
						((p_map.getPipName() == null) ? "" : (" for PIP Name="+
							p_map.getPipName())));
				}
				else {
					log(2, "Existing validation map will not be updated : "+p_map.getName() + ((p_map.getPipName() == null) ? "" : (" for PIP Name="+
								p_map.getPipName())));
				}
			}
			log(1, "processValidationMaps done.");
		}
		catch (Exception e) {
            exceptionMessages.put("validationMaps", e);
			log(0, "Exception: Exception in processValidationMaps: "+e);
			log(e);
		}
	}

	private void processTransformationMaps(ClientInfo clientInfo, List p_mapList) {
		if (p_mapList == null || p_mapList.size() == 0) {
			return;
		}
		log(2, "processTransformationMaps start");
		try {
//        Get existing transformation maps from the database.
			supplier.getRoutingObjectMgmtInstance();
			ValidInteractMgmt mgmt = supplier.getValidInteractMgmtInstance();
			
			// Get all the transformation maps linked to any routing object.
			List existingMapList = mgmt.selectAssocTransformMapToRoutingObj(clientInfo, null, null, null);
			// Only maps already linked to some routing object are in this table, keyed by trimmed
			// file name.
			HashMap existingMapHashMap = new HashMap(existingMapList.size() + 1, 1.0f);
			Iterator iter = existingMapList.iterator();
			TransformMapInfo map;
			while (iter.hasNext()) {
				map = (TransformMapInfo)iter.next();
				existingMapHashMap.put(map.getTransformMapFilename().trim(), map);
			}

			iter = p_mapList.iterator();
			TransformMapInfo p_map;
			while (iter.hasNext()) {
				p_map = (TransformMapInfo)iter.next();
				TransformMapInfo existingMap =
					(TransformMapInfo)existingMapHashMap.get(p_map.getTransformMapFilename());
				if (existingMap ==null) {
					//set the routing object ref Id.
					p_map.setFrRoutingObjRefId(
						(Integer)roRefIdByNameHashMap.get(p_map.getFrRoutingObjRefName()));
					p_map.setToRoutingObjRefId(
						(Integer)roRefIdByNameHashMap.get(p_map.getToRoutingObjRefName()));

					// Check if this map exists in the database but not
					// linked to any routing object.                 
					TransformMapInfo nonLinkedExistingMap = mgmt.findTransformMapByFilename(clientInfo, p_map.getTransformMapFilename());
					// Any stored map with this file name is never created again. Links are added
					// only when it has no from-reference; otherwise it is skipped as is.
					if (nonLinkedExistingMap != null && nonLinkedExistingMap.getTransformMapId() != null) {
						if (nonLinkedExistingMap.getFrRoutingObjRefId() == null) {
						// This map exists in the database but not linked to
						// any routing objects. So just update the links
						// during import. The map itself need not be imported.
						// Note: the map is identified by filename, not by
						// mapname.
						p_map.setTransformMapId(nonLinkedExistingMap.getTransformMapId());
						mgmt.assocTransformMapToRoutingObj(clientInfo, p_map);
						log(2, "Updated transformation map links for map "+p_map.getTransformMapFilename());
						}
						continue;    // Try for the next map to be imported.
					}
					
					//p_map doesn't exist already in the database
					//Load xml of the map from the corresponding file under the
					//directory 'TransformationMaps' into the byte array.
					p_map.setMap(loadMapFromFile("TransformationMaps/"
						+p_map.getTransformMapFilename()));
					//update the Database
					TransformMapInfo newInfo = mgmt.createTransformMap(clientInfo, p_map);
					p_map.setTransformMapId(newInfo.getTransformMapId());
        
					log(2, "Inserted transformation map "+
						p_map.getTransformMapFilename());
				}
				else {
					// The stored id is copied onto the imported entry even though nothing in the
					// database changes.
					p_map.setTransformMapId(existingMap.getTransformMapId());
					log(2, "Existing transformation map will not be updated : "+p_map.getTransformMapFilename());
				}
			}
			log(1, "processTransformationMaps done.");
		}
		catch (Exception e) {
            exceptionMessages.put("transformationMaps", e);
			log(0, "Exception: Exception in processTransformationMaps: "+e);
			log(e);
		}
	}

}
