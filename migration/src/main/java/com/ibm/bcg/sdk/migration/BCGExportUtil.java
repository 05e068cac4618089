package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.consoleEJB.alertDef.AlertDef;
import com.ibm.bcg.consoleEJB.alertDef.EventAlertDef;
import com.ibm.bcg.consoleEJB.alertDef.VolumeAlertDef;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.faMap.FAMapInfo;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.gateway.gatewayMgmtEJB.GatewayMgmt;
import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolAttrValueTypeInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolExpressionInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleEJB.protocol.XMLFormatInfo;
import com.ibm.bcg.consoleEJB.protocol.protocolMgmtEJB.ProtocolMgmt;
import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.consoleEJB.proxyConfig.proxyConfigMgmtEJB.ProxyConfigMgmt;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.receiverMgmtEJB.ReceiverMgmt;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleEJB.validInteract.validInteractMgmtEJB.ValidInteractMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.xml.ElementFieldMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Export side of migration. The option file (root element BCGMigrationExport, checked against
 * bcgMigrationExport.xsd) names the sections of BCGMigrationInfo to export, one empty element
 * each, for example &lt;partnerList/&gt;. Each section is read from the hub through its
 * management bean; a failing section is logged and the others go on. The sections are written
 * along InfoElements' map, the map the import reads back, to bcgMigration.xml, with the maps'
 * documents in ValidationMaps/, TransformationMaps/ and FAMaps/, and all of it is zipped into
 * rootPath/bcgMigrationExport.zip, the file the import takes.
 */
public class BCGExportUtil extends BCGMigrationUtil {

	/**
	 * Joins a validation map's name and its PIP name in the keys and routing attribute values
	 * that name a map, for example "map.xml" + SEPERATOR + "3A4".
	 */
	public static final String SEPERATOR = "|";

	public static final String XML_FILE_NAME = "bcgMigration.xml";

	public static final String ZIP_FILE_NAME = "bcgMigrationExport.zip";

	public String tempDirectory;

	private String rootPath;

	private HashMap exceptionMessages = new HashMap();

	public BCGExportUtil(File optionFile, String rootPath, String hostname, int debugLevel) throws Exception {
		this(new FileInputStream(optionFile), rootPath, hostname, debugLevel);
	}

	/**
	 * @param optionStream the option XML, or a zip stream holding it
	 * @param rootPath the directory that receives the export file, ending with a separator
	 */
	public BCGExportUtil(InputStream optionStream, String rootPath, String hostname, int debugLevel) {
		this.supplier = new EJBSupplier();
		this.debugLevel = debugLevel;
		this.rootPath = rootPath;
		this.xmlSource = optionStream;
		this.schemaName = EXPORT_SCHEMA_NAME;
		this.tempDirectory = System.getProperty("java.io.tmpdir") + "/bcgMigrationExportTemp/";
	}

	public void exportBCGConfig() throws Exception {
		createAndCleanDirectory(tempDirectory);
		if (xmlSource instanceof ZipInputStream) {
			xmlSource = unzipAndGetXMLSource((ZipInputStream) xmlSource, tempDirectory);
			createAndCleanDirectory(tempDirectory);
		}
		List sections = readOptions();
		BCGMigrationInfo migrationInfo = new BCGMigrationInfo();
		for (Iterator iter = sections.iterator(); iter.hasNext();) {
			String section = (String) iter.next();
			try {
				exportSection(clientInfo, section, migrationInfo);
				log(1, "Exported " + section);
			} catch (Exception e) {
				exceptionMessages.put(section, e);
				log(0, "Exception: Exception in exporting " + section + ": " + e);
				log(e);
			}
		}
		File xmlFile = new File(tempDirectory, XML_FILE_NAME);
		writeXML(migrationInfo, xmlFile);
		zipDirectory(new File(tempDirectory), new File(rootPath, ZIP_FILE_NAME));
		log(1, "Export file: " + new File(rootPath, ZIP_FILE_NAME).getCanonicalPath());
		if (exceptionMessages.isEmpty())
			log(1, "Export complete.");
		else {
			log(1, " Export complete with errors");
			throw new Exception(" Export complete with errors, refer logs for more details.");
		}
	}

	/**
	 * @return the names of the sections the option file asks for, in its order
	 */
	private List readOptions() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		document = factory.newDocumentBuilder().parse(xmlSource);
		if (validation) {
			SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new File(schemaName))
					.newValidator().validate(new DOMSource(document));
		}
		List sections = new ArrayList();
		for (Node n = document.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				sections.add(n.getLocalName());
		}
		return sections;
	}

	/**
	 * Reads one section from the hub, through the finder the import uses for what the target
	 * already holds, and writes the documents of maps beside the XML.
	 */
	private void exportSection(ClientInfo ci, String section, BCGMigrationInfo info) throws Exception {
		if (section.equals("eventCodeList"))
			info.setEventCodeList(supplier.getEventCodeMgmtInstance().findAllEventCodes(ci));
		else if (section.equals("transportTypeList")) {
			// the user-defined ones of targets and gateways, with their attributes; the shipped
			// ones are there on every hub
			ReceiverMgmt receiverMgmt = supplier.getReceiverMgmtInstance();
			GatewayMgmt gatewayMgmt = supplier.getGatewayMgmtInstance();
			List types = new ArrayList();
			for (Iterator iter = receiverMgmt.getUserDefinedTransportTypes(ci).iterator(); iter.hasNext();) {
				TransportTypeInfo type = (TransportTypeInfo) iter.next();
				type.setOriginalTransportAttributes(receiverMgmt.getTransportAttrs(ci, type));
				types.add(type);
			}
			for (Iterator iter = gatewayMgmt.getUserDefinedTransportTypes(ci).iterator(); iter.hasNext();) {
				TransportTypeInfo type = (TransportTypeInfo) iter.next();
				type.setOriginalTransportAttributes(gatewayMgmt.getTransportAttrs(ci, type));
				types.add(type);
			}
			info.setTransportTypeList(types);
		}
		else if (section.equals("destinationTypeList"))
			info.setDestinationTypeList(supplier.getDestinationTypeMgmtInstance().findDestinationTypes(ci));
		else if (section.equals("handlerList")) {
			// the component ids the import reads handlers of
			List handlers = new ArrayList();
			for (int componentId = 1000; componentId < 1004; componentId++) {
				List ofComponent = supplier.getHandlerMgmtInstance().findHandlers(ci, componentId);
				for (Iterator iter = ofComponent.iterator(); iter.hasNext();)
					((HandlerInfo) iter.next()).setCompType(String.valueOf(componentId));
				handlers.addAll(ofComponent);
			}
			info.setHandlerList(handlers);
		} else if (section.equals("actionList"))
			info.setActionList(supplier.getActionMgmtInstance().findWorkflows(ci));
		else if (section.equals("envelopeProfileList"))
			info.setEnvelopeProfileList(supplier.getEnvelopeProfileMgmtInstance().findEnvelopeProfiles(ci, null));
		else if (section.equals("validationMapList")) {
			List maps = supplier.getValidationMapsMgmtInstance().findMaps(ci, null);
			for (Iterator iter = maps.iterator(); iter.hasNext();) {
				MapInfo map = (MapInfo) iter.next();
				writeMapFile("ValidationMaps/" + (map.getPipName() == null ? "" : map.getPipName()) + map.getName(),
						map.getDoc());
			}
			info.setValidationMapList(maps);
		} else if (section.equals("transformationMapList")) {
			// each pair of contexts names its routing object references by their full names, as
			// the import finds them
			HashMap refNames = new HashMap();
			for (Iterator iter = supplier.getRoutingObjectMgmtInstance().getAllRoutingObjectRefNames(ci).iterator(); iter.hasNext();) {
				RoutingObjectRefInfo ref = (RoutingObjectRefInfo) iter.next();
				refNames.put(ref.getRoutingObjRefId(), ref.getRoutingObjName());
			}
			ValidInteractMgmt mgmt = supplier.getValidInteractMgmtInstance();
			List maps = mgmt.selectAssocTransformMapToRoutingObj(ci, null, null, null);
			for (Iterator iter = maps.iterator(); iter.hasNext();) {
				TransformMapInfo map = (TransformMapInfo) iter.next();
				map.setFrRoutingObjRefName((String) refNames.get(map.getFrRoutingObjRefId()));
				map.setToRoutingObjRefName((String) refNames.get(map.getToRoutingObjRefId()));
				// a pair of contexts names its map; the map's document comes with the map
				byte[] doc = map.getMap() != null ? map.getMap()
						: mgmt.findTransformMapByFilename(ci, map.getTransformMapFilename()).getMap();
				writeMapFile("TransformationMaps/" + map.getTransformMapFilename(), doc);
			}
			info.setTransformationMapList(maps);
		} else if (section.equals("faMapList")) {
			List maps = supplier.getFAMapMgmtInstance().findFAMaps(ci, null);
			for (Iterator iter = maps.iterator(); iter.hasNext();) {
				FAMapInfo map = (FAMapInfo) iter.next();
				writeMapFile("FAMaps/" + map.getMapName(), map.getMap());
			}
			info.setFaMapList(maps);
		} else if (section.equals("receiverList")) {
			List receivers = supplier.getReceiverMgmtInstance().findReceivers(ci, true);
			for (Iterator iter = receivers.iterator(); iter.hasNext();) {
				ReceiverInfo receiver = (ReceiverInfo) iter.next();
				List[] handlers = { receiver.getPreHandlerList(), receiver.getSyncHandlerList(), receiver.getPostHandlerList() };
				for (int i = 0; i < handlers.length; i++)
					for (Iterator h = handlers[i] == null ? null : handlers[i].iterator(); h != null && h.hasNext();) {
						// the import finds a target's handler among the targets' handlers (1001), with
						// the values configured on the target
						HandlerInfo handler = (HandlerInfo) h.next();
						handler.setCompType("1001");
						if (handler.getChangedHandlerAttributes() == null)
							handler.setChangedHandlerAttributes(new ArrayList());
					}
			}
			info.setReceiverList(receivers);
		} else if (section.equals("partnerList"))
			info.setPartnerList(supplier.getPartnerMgmtInstance().findAllPartners(ci));
		else if (section.equals("connectionProfileList"))
			info.setConnectionProfileList(supplier.getConnectionProfileMgmtInstance().findConnectionProfiles(ci, null));
		else if (section.equals("proxyConfigList")) {
			// each proxy with its attributes
			ProxyConfigMgmt mgmt = supplier.getProxyConfigMgmtInstance();
			List proxies = new ArrayList();
			for (Iterator iter = mgmt.getProxyConfigList(ci, null).iterator(); iter.hasNext();)
				proxies.add(mgmt.findProxyConfig(ci, Integer.valueOf(((ProxyConfigInfo) iter.next()).getProxyConfigId())));
			info.setProxyConfigList(proxies);
		}
		else if (section.equals("xmlFormatFamilyList")) {
			// each family with its formats, each format naming its document flow as "name (version)"
			// and holding its attributes with their return type keys, as the import finds them
			ProtocolMgmt mgmt = supplier.getXMLFormatFamilyMgmtInstance();
			HashMap docFlows = new HashMap();
			for (Iterator iter = supplier.getRoutingObjectMgmtInstance().findRoutingObjectsByType(ci, "Process").iterator(); iter.hasNext();) {
				RoutingObjectInfo docFlow = (RoutingObjectInfo) iter.next();
				docFlows.put(docFlow.getRoutingObjId(), docFlow.getRoutingObjName() + " (" + docFlow.getRoutingObjVer() + ")");
			}
			HashMap returnTypes = new HashMap();
			for (Iterator iter = mgmt.findProtocolAttValueTypeList(ci).iterator(); iter.hasNext();) {
				ProtocolAttrValueTypeInfo type = (ProtocolAttrValueTypeInfo) iter.next();
				returnTypes.put(type.getAttrValueTypeId(), type.getAttrValueTypeKey());
			}
			List families = new ArrayList();
			for (Iterator iter = mgmt.findFamilyList(ci, "", null, null, null).iterator(); iter.hasNext();) {
				ProtocolFamilyInfo family = mgmt.findFamily(ci, ((ProtocolFamilyInfo) iter.next()).getFamilyId());
				for (Iterator formats = family.getFormats() == null ? null : family.getFormats().iterator(); formats != null && formats.hasNext();) {
					XMLFormatInfo format = (XMLFormatInfo) formats.next();
					format.setDocFlowNameVer((String) docFlows.get(format.getDocFlowId()));
					XMLFormatInfo withAttrs = mgmt.findXMLFormat(ci, String.valueOf(format.getFormatId()));
					List attrs = new ArrayList(withAttrs.getAttrMap().values());
					attrs.addAll(withAttrs.getAttrList());
					for (Iterator a = attrs.iterator(); a.hasNext();) {
						ProtocolExpressionInfo attr = (ProtocolExpressionInfo) a.next();
						attr.setReturnTypeKey((String) returnTypes.get(attr.getReturnTypeCode()));
					}
					format.setAttrList(attrs);
				}
				families.add(family);
			}
			info.setXmlFormatFamilyList(families);
		}
		else if (section.equals("controlNumberList"))
			info.setControlNumberList(supplier.getControlNumberMgmtInstance().findAllParticipantControlNumbers(ci));
		else if (section.equals("eventAlertList"))
			info.setEventAlertList(withPartnerLogins(ci, supplier.getAlertDefMgmtInstance().findAlerts(ci, null, null, new Integer(1))));
		else if (section.equals("volumeAlertList"))
			info.setVolumeAlertList(withPartnerLogins(ci, supplier.getAlertDefMgmtInstance().findAlerts(ci, null, null, new Integer(2))));
		else
			throw new Exception("No export for " + section);
	}

	/**
	 * @return the alerts, each naming its owner and trigger partner by login, the name the import
	 *         finds partners by, with its subscribed contacts as the import matches them
	 */
	private List withPartnerLogins(ClientInfo ci, List alerts) throws Exception {
		HashMap logins = new HashMap();
		for (Iterator iter = supplier.getPartnerMgmtInstance().findAllPartners(ci).iterator(); iter.hasNext();) {
			PartnerInfo partner = (PartnerInfo) iter.next();
			logins.put(partner.getPartnerId(), partner.getPartnerLogin());
		}
		for (Iterator iter = alerts.iterator(); iter.hasNext();) {
			AlertDef alert = (AlertDef) iter.next();
			String owner = (String) logins.get(alert.getAlertOwnerPartnerId());
			if (alert instanceof EventAlertDef)
				((EventAlertDef) alert).setAlertOwnerPartnerName(owner);
			else
				((VolumeAlertDef) alert).setAlertOwnerPartnerName(owner);
			alert.setTriggerPartnerName((String) logins.get(alert.getTriggerPartnerId()));
			List subscribers = new ArrayList();
			for (Iterator s = supplier.getAlertDefMgmtInstance().findAlertSubscribers(ci, alert instanceof EventAlertDef
					? ((EventAlertDef) alert).getAlertDefId() : ((VolumeAlertDef) alert).getAlertDefId()).iterator(); s.hasNext();)
				subscribers.add(supplier.getContactMgmtInstance().findContact(ci, ((ContactInfo) s.next()).getContactId()));
			alert.getAlertNotification().setSubscriberList(subscribers);
		}
		return alerts;
	}

	private void writeMapFile(String directoryAndFileName, byte[] doc) throws Exception {
		if (doc == null)
			throw new Exception("No document for " + directoryAndFileName);
		File file = new File(tempDirectory, directoryAndFileName);
		file.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(doc);
		} finally {
			fos.close();
		}
	}

	/**
	 * Writes the migration info along InfoElements' map, the inverse of the import's reading.
	 */
	void writeXML(BCGMigrationInfo migrationInfo, File xmlFile) throws Exception {
		ElementFieldMap rootMap = InfoElements.getBCGMigrationElementFieldMap();
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement(rootMap.getElementName());
		document.appendChild(root);
		write(root, rootMap, migrationInfo);
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		FileOutputStream fos = new FileOutputStream(xmlFile);
		try {
			transformer.transform(new DOMSource(document), new StreamResult(fos));
		} finally {
			fos.close();
		}
	}

	private void write(Element element, ElementFieldMap map, Object source) throws Exception {
		for (Iterator it = map.getElements().iterator(); it.hasNext();) {
			ElementFieldMap childMap = (ElementFieldMap) it.next();
			if (childMap.isAttribute()) {
				Object value = property(source, childMap.getFieldName());
				if (value != null)
					element.setAttribute(childMap.getElementName(), text(value));
			} else if (childMap.getClassname() != null) {
				if (childMap.isCollection()) {
					Collection items = (Collection) property(source, childMap.getCollectionFieldName());
					for (Iterator items_it = items == null ? null : items.iterator(); items_it != null && items_it.hasNext();)
						element.appendChild(object(childMap, items_it.next()));
				} else if (childMap.getFieldName() != null && childMap.getTagName() == null) {
					Object value = property(source, childMap.getFieldName());
					if (value != null)
						element.appendChild(object(childMap, value));
				}
			} else if (childMap.getFieldName() != null && childMap.getElements().isEmpty()) {
				// a required element is written empty when it has no value; the import reads it as null
				Object value = property(source, childMap.getFieldName());
				if (value != null || !childMap.isOptional()) {
					Element leaf = document.createElement(childMap.getElementName());
					leaf.setTextContent(value == null ? "" : text(value));
					element.appendChild(leaf);
				}
			} else {
				// a wrapper: its children read the same object; it is left out when empty, unless
				// it holds a list that is there (an empty list reads back empty, not null)
				Element wrapper = document.createElement(childMap.getElementName());
				write(wrapper, childMap, source);
				if (wrapper.hasChildNodes() || wrapper.hasAttributes() || !childMap.isOptional() || holdsList(childMap, source))
					element.appendChild(wrapper);
			}
		}
	}

	private static boolean holdsList(ElementFieldMap wrapper, Object source) throws Exception {
		for (Iterator it = wrapper.getElements().iterator(); it.hasNext();) {
			ElementFieldMap childMap = (ElementFieldMap) it.next();
			if (childMap.isCollection() && property(source, childMap.getCollectionFieldName()) != null)
				return true;
		}
		return false;
	}

	private Element object(ElementFieldMap map, Object value) throws Exception {
		Element element = document.createElement(map.getElementName());
		write(element, map, value);
		if (map.getTagName() != null && map.getFieldName() != null) {
			Object tagValue = property(value, map.getFieldName());
			if (tagValue != null) {
				Element tag = document.createElement(map.getTagName());
				tag.setTextContent(text(tagValue));
				element.appendChild(tag);
			}
		}
		return element;
	}

	/**
	 * @return the value of the bean's getter (or is-method) for field, matched ignoring case;
	 *         null if the bean has none
	 */
	private static Object property(Object bean, String field) throws Exception {
		Method found = null;
		Method[] methods = bean.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			String name = methods[i].getName();
			String prop = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : null;
			if (prop != null && methods[i].getParameterTypes().length == 0 && prop.equalsIgnoreCase(field)) {
				found = methods[i];
				if (prop.equals(field))
					break;
			}
		}
		return found == null ? null : found.invoke(bean);
	}

	/**
	 * The text form the import converts back: numbers and flags as they print, timestamps in
	 * JDBC escape format, locales as "en_US", time zones by id, byte arrays in BASE64.
	 */
	private static String text(Object value) throws Exception {
		if (value instanceof byte[])
			return Base64.getMimeEncoder().encodeToString((byte[]) value);
		if (value instanceof TimeZone)
			return ((TimeZone) value).getID();
		if (value.getClass().getName().endsWith(".TimeZone"))
			return (String) value.getClass().getMethod("getID").invoke(value);
		return value.toString();
	}

	private void zipDirectory(File dir, File zipFile) throws Exception {
		migStream = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			addToZip(dir, "");
		} finally {
			migStream.close();
		}
	}

	private void addToZip(File dir, String prefix) throws Exception {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				migStream.putNextEntry(new ZipEntry(prefix + files[i].getName() + "/"));
				migStream.closeEntry();
				addToZip(files[i], prefix + files[i].getName() + "/");
			} else {
				migStream.putNextEntry(new ZipEntry(prefix + files[i].getName()));
				FileInputStream fis = new FileInputStream(files[i]);
				try {
					byte[] buffer = new byte[BUFFER];
					for (int n; (n = fis.read(buffer)) != -1;)
						migStream.write(buffer, 0, n);
				} finally {
					fis.close();
				}
				migStream.closeEntry();
			}
		}
	}
}
