package com.ibm.bcg.sdk.migration;
import com.ibm.bcg.consoleEJB.enveScheduling.EnveloperSchedulingInfo;
import com.ibm.bcg.consoleEJB.enveScheduling.enveSchedulingMgmtEJB.EnveloperSchedulingMgmt;
import com.ibm.bcg.consoleEJB.fixedWorkflow.FixedWorkflowStepInfo;
import com.ibm.bcg.consoleEJB.fixedWorkflow.fixedWorkflowMgmtEJB.FixedWorkflowMgmt;
import com.ibm.bcg.consoleEJB.gateway.gatewayMgmtEJB.GatewayMgmt;
import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.handler.handlerMgmtEJB.HandlerMgmt;
import com.ibm.bcg.consoleEJB.receiver.receiverMgmtEJB.ReceiverMgmt;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.xml.XMLElementToObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import org.xml.sax.SAXException;

public class BCGImportUtil extends BCGMigrationUtil {

	public final String copyright = "Licensed Material - Property of Example Systems , 5724-E75, 5724-E87. (C) Copyright Example Systems 2001,2005 - All Rights Reserved. US"
			+ " Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.";

	String baseMapDirPath;

	private HashMap exceptionMessages = new HashMap(); // key=name of config
														// piece being
														// imported,
														// value=exception
														// object
	private HashMap destinationTypeHashMap;
	private HashMap handlerHashMap;
	private HashMap handlerAttrHashMap;
	private HashMap partnerHashMap;
	private HashMap partnerHashMapById;
	private HashMap conProfileHashMap;
	private HashMap proxyHashMap;
	private HashMap gatewayHashMap;
	private HashMap defaultGatewayHashMap;
	private HashMap addressHashMap;
	private HashMap addressTypeMap;
	private HashMap existingValMapHashMap = null;
	private HashMap existingFAMapHashMap = null;
	private HashMap controlNumberHashMap;
	private HashMap existingEnvProfilesHashMap = null;
	private HashMap existingRoutingAttrHashMap;
	private HashMap certificateInfoHashMap = new HashMap();
	private HashMap certificateSetInfoHashMap = new HashMap();
	private java.util.List existingContactsList = new Vector();
	private boolean overwrite;
	private boolean handlersFlg = false;
	private boolean eventCodeFlg = false; // indicates if the eventCodeList has been
											// processed

	// when importing routing objects, we need to keep track of their ids
	// mapping with their refName. so when we need them later on, we could use
	// it.
	private HashMap roRefNameByIdHashMap;
	private HashMap roRefIdByNameHashMap;
	private HashMap workflowIdByNameHashMap;
	private HashMap eventCodeHashMap;

	/**
	 * The id of the Routing Attribute Definition associated with the fa map
	 * routing object
	 */
	private Integer faMapRoutingAttrId = null;

	/**
	 * The id of the Routing Attribute Definition associated with the envelope
	 * profile routing object
	 */
	private Integer envProfileRoutingAttrId = null;

	public String tempDirectory;

	/**
	 * Constructor
	 * 
	 * @param exportFile
	 *            the xml or zip file generated from bcgmigration export
	 * @param rootPath
	 *            the base directory of the maps for an xml file; if empty,
	 *            the directory of the export file is used
	 * @param overwrite
	 *            if true, overwrites existing objects; if false, does not
	 *            overwrite existing objects
	 * @param debugLevel
	 *            the level of debug messaging to be displayed during the
	 *            import
	 */
	public BCGImportUtil(File exportFile, String rootPath, boolean overwrite, int debugLevel) {
		// Failures here are only logged, never thrown, so the object can be built with no XML
		// source set.
		try {
			this.supplier = new EJBSupplier();
			this.debugLevel = debugLevel;
			this.overwrite = overwrite;
		
			String absPath;
			
			if(rootPath == null || rootPath.equals(""))
				absPath = exportFile.getParentFile().getAbsolutePath();
			else
				absPath = rootPath;
			schemaName = "bcgMigrationImport.xsd";

			// Only names ending in ".xml" (case-sensitive) are read directly; every other file is
			// opened as a zip.
			if (exportFile.getName().endsWith(".xml")) { // xml source
				this.xmlSource = new FileInputStream(exportFile);
				this.baseMapDirPath = absPath;
			} else { // zip
				// The same fixed directory under java.io.tmpdir is used on every construction.
				this.tempDirectory = System.getProperty("java.io.tmpdir")
						+ "/bcgMigrationUtilTemp/";
				log(4, "temp dir=" + this.tempDirectory);
				createAndCleanDirectory(this.tempDirectory);
				this.xmlSource = new ZipInputStream(new FileInputStream(exportFile));
				// The zip stream is replaced by the XML stream taken from the archive, and maps
				// are then looked up in the temp directory.
				this.xmlSource = unzipAndGetXMLSource(
						(ZipInputStream) xmlSource, tempDirectory);
				baseMapDirPath = tempDirectory;
			}
			this.validation = true;
		} catch (Exception e) {
			log(0, "Exception: Exception in BCGImportUtil: " + e);
			log(e);
		}
	}

	public BCGImportUtil(InputStream configFile, String rootPath, boolean overwrite, int debugLevel) throws Exception {
		this.supplier = new EJBSupplier();
		this.debugLevel = debugLevel;
		this.overwrite = overwrite;

		this.schemaName = "bcgMigrationImport.xsd";

		// Only a ZipInputStream is unpacked; any other stream is read as XML, and rootPath is used
		// as given without the parent directory fallback. Unlike the File constructor, failures
		// here propagate to the caller.
		if (configFile instanceof ZipInputStream) {
			tempDirectory = System.getProperty("java.io.tmpdir")
					+ "/bcgMigrationUtilTemp/";
			log(4, "temp dir=" + tempDirectory);
			this.createAndCleanDirectory(tempDirectory);
			this.xmlSource = this.unzipAndGetXMLSource((ZipInputStream) configFile,
					tempDirectory);
			this.baseMapDirPath = tempDirectory;
		} else {
			this.xmlSource = configFile;
			this.baseMapDirPath = rootPath;
		}
		this.validation = true;
	}

	void importBCGConfig(ClientInfo clientInfo) throws Exception {

		// Each process step catches and records its own failures, so one failing section does not
		// stop the later ones. Only failures that escape a step, such as parsing errors, reach the
		// catches below and skip every remaining step.
		try {
			BCGMigrationInfo migrationInfo;
			XMLElementToObject xmlObject = new XMLElementToObject(this.xmlSource);
			xmlObject.setSchemaFileName(this.schemaName);
			xmlObject.setValidation(this.validation);
			xmlObject.setElementFieldMap(InfoElements
					.getBCGMigrationElementFieldMap());

			log(2, "processing xml...");
			xmlObject.process();

			log(2, "getting BCGMigrationInfo object...");
			migrationInfo = (BCGMigrationInfo) xmlObject.getObject();
			// Enveloper scheduling is applied only when overwriting, because
			// processEnveloperScheduling can only update the existing configuration and never
			// creates one.
			if (this.overwrite)
				processEnveloperScheduling(clientInfo, migrationInfo
						.getEnveloperSchedulingInfo());
			processEventCodeList(clientInfo, migrationInfo.getEventCodeList());
			processTransportTypes(clientInfo, migrationInfo
					.getTransportTypeList());
			processDestinationTypeList(clientInfo, migrationInfo
					.getDestinationTypeList());
			// Handlers must run before fixed workflows, because processFixedWorkflowList does
			// nothing unless handlersFlg was set here.
			processHandlerList(clientInfo, migrationInfo.getHandlerList());
			processFixedWorkflowList(clientInfo, migrationInfo
					.getFixedWorkflowList());
			processActionList(clientInfo, migrationInfo.getActionList());
			processRoutingObjectList(clientInfo, migrationInfo
					.getRoutingObjectList()); //Processing the routing object after processing actionList
			loadRoutingObjectRefNameIdHashMaps();
			processEnvelopeProfileList(clientInfo, migrationInfo
					.getEnvelopeProfileList());
			processValidationMaps(clientInfo, migrationInfo
					.getValidationMapList());
			processTransformationMaps(clientInfo, migrationInfo
					.getTransformationMapList());
			processFAMaps(clientInfo, migrationInfo.getFaMapList());
			processReceiverList(clientInfo, migrationInfo.getReceiverList());
			processPartnerList(clientInfo, migrationInfo.getPartnerList());
			processConnectionProfileList(clientInfo, migrationInfo.getConnectionProfileList());
			processProxyConfigList(clientInfo, migrationInfo.getProxyConfigList());
			processGatewayList(clientInfo, migrationInfo.getGatewayList());
			processDefaultGatewayList(clientInfo, migrationInfo
					.getDefaultGatewayList());
			processCertificateList(clientInfo, migrationInfo
					.getCertificateList());
			processCertificateSetList(clientInfo, migrationInfo
					.getCertificateSetList());
			processPartnerAddressList(clientInfo, migrationInfo
					.getAddressList());
			processContactList(clientInfo, migrationInfo.getContactList());
			processControllNbrList(clientInfo, migrationInfo
					.getControlNumberList());
			processProtocolFamilyList(clientInfo, migrationInfo
					.getXmlFormatFamilyList());
			processCapabilityList(clientInfo, migrationInfo.getCapabilityList());
			procSetMgmtConfigInfoList(clientInfo, migrationInfo
					.getSetMgmtConfigList());
			processConnectionList(clientInfo, migrationInfo);
			processEventAlertList(clientInfo, migrationInfo);
			processVolumeAlertList(clientInfo, migrationInfo);

			log(5, "XML object toString:" + ToString.generate(migrationInfo));
		} catch (IOException e) {
			exceptionMessages.put("root", e);
			log(0, "Exception: IOException in importBCGConfig: " + e);
			log(e);
		} catch (SAXException e) {
			exceptionMessages.put("root", e);
			log(0, "Exception: SAXException in importBCGConfig: " + e);
			log(e);
		} catch (Exception e) {
			exceptionMessages.put("root", e);
			log(0, "Exception: Exception in importBCGConfig: " + e);
			log(e);
		}

		// Any entry recorded by any step makes this method throw after all steps have run. The
		// thrown exception is generic; the details are only in the log.
		if (exceptionMessages.isEmpty())
			log(1, "Import complete.");
		else {
			log(1, " Import complete with errors");
			throw new Exception(" Import complete with errors, refer logs for more details.");
		}
	}

	/**
	 * Processes enveloper scheduling info. Provides functionality to only
	 * update an existing configuration, not create one.
	 * 
	 * @param info
	 *            an enveloper schedule info object imported from the xml
	 */
	private void processEnveloperScheduling(ClientInfo clientInfo,
			EnveloperSchedulingInfo info) {
		// A null info leaves the current scheduling unchanged.
		if (info == null)
			return;
		try {
			EnveloperSchedulingMgmt mgmt = supplier
					.getEnveloperSchedulingMgmtInstance();
			EnveloperSchedulingInfo targetInfo = mgmt
					.getEnveloperSchedulingInfo(clientInfo);
			// The resource key, row timestamp and system property id are taken from the current
			// target, so the save updates the existing row instead of adding one.
			info.setResourceKey(targetInfo.getResourceKey()); // set to current
			info.setRowTS(targetInfo.getRowTS());
			info.setSysPropId(targetInfo.getSysPropId());
			mgmt.saveEnveloperSchedulingInfo(clientInfo, info);
			log(1, "Updated EnveloperScheduling");
		} catch (Exception e) {
			exceptionMessages.put("envelopScheduling", e);
			log(0, "Exception: Exception in processEnveloperScheduling: "
					+ e);
			log(e);
		}
	}

	/**
	 * Process transport types
	 * 
	 * @param transportTypeList
	 *            list of transport type objects
	 */
	private void processTransportTypes(ClientInfo clientInfo, List transportTypeList) {
		// A null or empty list returns before any management bean is looked up.
		if (transportTypeList == null || transportTypeList.isEmpty())
			return;
		try {
			ReceiverMgmt rcvrMgmt = supplier.getReceiverMgmtInstance();
			GatewayMgmt gwMgmt = supplier.getGatewayMgmtInstance();
			
			List existingTransportList = rcvrMgmt
					.getUserDefinedTransportTypes(clientInfo);
			// The list returned for receivers must accept additions, because the gateway transport
			// types are appended to it.
			existingTransportList.addAll(gwMgmt
					.getUserDefinedTransportTypes(clientInfo));

			// The capacity is the size plus one with a load factor of 1, so the map holds all
			// existing entries without resizing.
			HashMap transportTypeHashMap = new HashMap(
					existingTransportList.size()+1, 1);
			Iterator iter = existingTransportList.iterator();
			while (iter.hasNext()) {
				TransportTypeInfo transportInfo = (TransportTypeInfo) iter.next();
				// The key is the transport type key followed by the UI visibility, for example "X"
				// with visibility 2 gives "X2". The same type with a different visibility counts
				// as a separate entry.
				transportTypeHashMap.put(transportInfo.getTransportTypeKey()
						+ transportInfo.getUIVisibility(), transportInfo);
			}

			iter = transportTypeList.iterator();
			while (iter.hasNext()) {
				TransportTypeInfo transportInfo = (TransportTypeInfo) iter.next();
				String key = transportInfo.getTransportTypeKey()
						+ transportInfo.getUIVisibility();
				TransportTypeInfo existingInfo = (TransportTypeInfo) transportTypeHashMap.get(key);

				if (existingInfo != null) {
					if (this.overwrite) {
						// Visibility 2 is handled by the receiver management bean; every other
						// value is handled by the gateway bean.
						if (transportInfo.getUIVisibility() == 2)
							rcvrMgmt.updateTransportType(clientInfo, transportInfo);
						else
							gwMgmt.updateTransportType(clientInfo, transportInfo);
						log(2, "Updated transport type:"
								+ transportInfo.getTransportTypeKey());
					} else
						log(2, "Existing transport type was not updated because user opted not to overwrite. Transport Type Key="
								+ transportInfo.getTransportTypeKey());
				} else {
					if (transportInfo.getUIVisibility() == 2)
						rcvrMgmt.createTransportType(clientInfo, transportInfo);
					else
						gwMgmt.createTransportType(clientInfo, transportInfo);
					log(2, "Created transport type:"
							+ transportInfo.getTransportTypeKey());
				}
			}
			log(1, "processTransportTypes done.");
		} catch (Exception e) {
			exceptionMessages.put("transportTypes", e);
			log(0, "Exception: Exception in processTransportTypes: "
					+ e);
			log(e);
		}
	}

	/**
	 * Processes Handler
	 * 
	 * @param p_handlerList
	 *            The import handler List
	 */
	private void processHandlerList(ClientInfo clientInfo, List p_handlerList) {
		if (p_handlerList == null || p_handlerList.isEmpty())
			return;
		try {
			HandlerInfo p_info;
			HandlerInfo existingInfo;
			HandlerInfo newHandler, updatedHandler;
			Iterator attrIter, iter = null;
			HandlerAttributes attr;
			HandlerMgmt handlerMgmt = supplier.getHandlerMgmtInstance();
			handlerHashMap = new HashMap();
			handlerAttrHashMap = new HashMap();
			List existinghandlerList;
			// Only component ids 1000 to 1003 inclusive are scanned for existing handlers.
			for (int componentId = 1000; componentId < 1004; componentId++) {
				existinghandlerList = handlerMgmt.findHandlers(clientInfo, componentId);
				iter = existinghandlerList.iterator();
				while (iter.hasNext()) {
					HandlerInfo handlerInfo = (HandlerInfo) iter.next();
					// The key is the int component id followed by the class name, for example 1001
					// and "a.B" give "1001a.B". The import side builds its key from the string
					// getCompType(), so it matches only when that string is the plain decimal id.
					handlerHashMap.put(componentId
							+ handlerInfo.getHandlerClassName(), handlerInfo);
					attrIter = handlerInfo.getOriginalHandlerAttributes()
							.iterator();
					while (attrIter.hasNext()) {
						attr = (HandlerAttributes) attrIter.next();
						// The attribute key is the same as the handler key with the attribute name
						// appended.
						handlerAttrHashMap.put(componentId
								+ handlerInfo.getHandlerClassName()
								+ attr.getName(), attr);
					}
				}
			}

			iter = p_handlerList.iterator();
			while (iter.hasNext()) {
				p_info = (HandlerInfo) iter.next();
				existingInfo = (HandlerInfo) handlerHashMap.get(p_info
						.getCompType()
						+ p_info.getHandlerClassName());
				// A failure for a single handler is only logged and is not put in
				// exceptionMessages, so the import can still end without errors while that handler
				// is skipped.
				try {
					if (existingInfo == null) {
						// An empty or null description falls back to the NLS description before
						// the handler is created.
						if (p_info.getDescription() == null
								|| p_info.getDescription().equals(""))
							p_info.setDescription(p_info
									.getDescription_NLSDesc());

						// A non-numeric component type makes parseInt throw, which the inner catch
						// turns into a skipped handler.
						newHandler = handlerMgmt.createHandler(clientInfo,
								Integer.parseInt(p_info.getCompType()), p_info);
						handlerHashMap.put(p_info.getCompType()
								+ newHandler.getHandlerClassName(), newHandler);
						attrIter = newHandler.getOriginalHandlerAttributes()
								.iterator();
						while (attrIter.hasNext()) {
							attr = (HandlerAttributes) attrIter.next();
							handlerAttrHashMap.put(p_info.getCompType()
									+ newHandler.getHandlerClassName()
									+ attr.getName(),
									attr);
						}
						log(2, "Created Handler with className: "
								+ p_info.getHandlerClassName());
					} else {
						if (this.overwrite) {
							log(4, "comparing two handlerInfo objects:  first obj==="
									+ p_info);
							log(4, "comparing two handlerInfo objects:  second obj==="
									+ existingInfo);
							// Handlers equal to the existing one under compareTo(..., true) are
							// skipped without an update call.
							if (p_info.compareTo(existingInfo, true) == 0) {
								log(2, "Update not needed for Handler with handler class Name: "
										+ p_info.getHandlerClassName());
								continue;
							}
							// The existing id and row timestamp are copied so that the update
							// targets the stored row.
							p_info.setId(existingInfo.getId());
							p_info.setRowTs(existingInfo.getRowTs());

							updatedHandler = handlerMgmt.updateHandler(clientInfo,
									Integer.parseInt(p_info.getCompType()),
									p_info, true);
							attrIter = updatedHandler
									.getOriginalHandlerAttributes().iterator();
							while (attrIter.hasNext()) {
								attr = (HandlerAttributes) attrIter.next();
								handlerAttrHashMap.put(p_info.getCompType()
										+ updatedHandler.getHandlerClassName()
										+ attr.getName(), attr);
							}
							log(2, "Updated Handler with handler class Name: "
									+ p_info.getHandlerClassName());
						} else
							log(2, "Existing Handler not updated because user opted not to overwrite. Handler Class Name: "
									+ p_info.getHandlerClassName());
					}
				} catch (Exception exp) {
					log(0,
							"Exception: Exception in processHandlerTypes: Handler Class Name: "
									+ p_info.getHandlerClassName());
					log(5,
							"This handler could not be imported because there is some problem in the configuration values supplied.\n Exception= "
									+ exp);
				}
			}

			log(1, "processHandlerTypes done.");
			// This is set only when the whole handler pass finishes. It stays false when the
			// handler list is null or empty, or when the lookup of existing handlers fails.
			handlersFlg = true;
		} catch (Exception e) {
			exceptionMessages.put("handlerList", e);
			log(0, "Exception: Exception in processHandlerTypes: " + e);
			log(e);
		}
	}

	private void processFixedWorkflowList(ClientInfo clientInfo,
			List p_fixedworkflowList) {
		// An empty list is logged at level 0, unlike the other list steps, which return silently.
		if (p_fixedworkflowList == null || p_fixedworkflowList.isEmpty()) {
			log(0, "No FixedWorkflows are available for importing.");
			return;
		}
		// handlersFlg is set only by processHandlerList, so fixed workflows are skipped when
		// handlers were not processed in this run.
		if (!handlersFlg) {
			log(0, "Fixed workflow dependent on Handlers. Import handlers before importing fixed workflow");
			return;
		}
		// Fixed workflows are only ever saved, never created, so nothing is done without
		// overwrite.
		if (!this.overwrite) {
			log(1, "Will not update Fixed Workflows because the user opted not to overwrite.");
			return;
		}

		try {
			FixedWorkflowStepInfo p_stepInfo;
			Iterator iter = null;
			FixedWorkflowMgmt fixedWorkflowMgmt = supplier.getFixedWorkflowMgmtInstance();

			iter = p_fixedworkflowList.iterator();
			while (iter.hasNext()) {
				p_stepInfo = (FixedWorkflowStepInfo) iter.next();
				// set the handler id and handler attribute id to that of the current existing info.
				setHandlerIdAndHandlerAttrId(p_stepInfo.getConfiguredHandlers());
				fixedWorkflowMgmt.saveWorkflowStepHandlers(clientInfo,
						p_stepInfo.getConfiguredHandlers(), "", p_stepInfo
								.getFixedWorkflowStepId());
				log(2, "Updated the Fixed workflow with step id: "
						+ p_stepInfo.getFixedWorkflowStepId());
			}

			log(1, "processFixedWorkflowList done.");
		} catch (Exception e) {
			exceptionMessages.put("FixedWorkFlow", e);
			log(0,
					"Exception: Exception in processFixedWorkflowList: " + e);
			log(e);
		}
	}

}
