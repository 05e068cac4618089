/*
 * Replays an exported configuration against the target system through management interfaces
 * obtained from supplier. The export is read from an XML file, or from a zip that is unpacked with
 * its map files into a temporary directory. importBCGConfig parses it into one BCGMigrationInfo
 * and runs the process methods in a fixed order, because later steps read lookup maps that earlier
 * ones fill: handlers, routing object references, partners, gateways, certificates and sets. Each
 * step keys target records by name, copies target ids and timestamps into the imported objects,
 * then creates them or updates them. In many steps the overwrite flag decides whether updates
 * happen. Failures go to exceptionMessages, and importBCGConfig throws at the end if any were
 * kept.
 */
package com.ibm.bcg.sdk.migration;
import com.ibm.bcg.consoleEJB.alertDef.EventAlertDef;
import com.ibm.bcg.consoleEJB.alertDef.VolumeAlertDef;
import com.ibm.bcg.consoleEJB.alertDef.alertDefMgmtEJB.AlertDefMgmt;
import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.capability.capabilityMgmtEJB.CapabilityMgmt;
import com.ibm.bcg.consoleEJB.certificate.CertificateDestTypeInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB.CertificateMgmt;
import com.ibm.bcg.consoleEJB.channel.ChannelGatewayInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelInfo;
import com.ibm.bcg.consoleEJB.channel.channelMgmtEJB.ChannelMgmt;
import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileAttrInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.connectionProfileMgmtEJB.ConnectionProfileMgmt;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.contact.ContactTypeInfo;
import com.ibm.bcg.consoleEJB.contact.contactMgmtEJB.ContactMgmt;
import com.ibm.bcg.consoleEJB.controlNumber.ParticipantControlInfo;
import com.ibm.bcg.consoleEJB.controlNumber.controlNumberMgmtEJB.ControlNumberMgmt;
import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.destType.destTypeMgmtEJB.DestinationTypeMgmt;
import com.ibm.bcg.consoleEJB.enveScheduling.EnveloperSchedulingInfo;
import com.ibm.bcg.consoleEJB.enveScheduling.enveSchedulingMgmtEJB.EnveloperSchedulingMgmt;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeAttributeInfo;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileInfo;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileTypeInfo;
import com.ibm.bcg.consoleEJB.envelopeProfile.envelopeProfileMgmtEJB.EnvelopeProfileMgmt;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo;
import com.ibm.bcg.consoleEJB.eventCode.eventCodeMgmtEJB.EventCodeMgmt;
import com.ibm.bcg.consoleEJB.faMap.FAMapInfo;
import com.ibm.bcg.consoleEJB.faMap.faMapMgmtEJB.FAMapMgmt;
import com.ibm.bcg.consoleEJB.fixedWorkflow.FixedWorkflowStepInfo;
import com.ibm.bcg.consoleEJB.fixedWorkflow.fixedWorkflowMgmtEJB.FixedWorkflowMgmt;
import com.ibm.bcg.consoleEJB.gateway.DefaultGatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.gatewayMgmtEJB.GatewayMgmt;
import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.handler.handlerMgmtEJB.HandlerMgmt;
import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleEJB.maps.mapsMgmtEJB.MapsMgmt;
import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.BusinessIdTypeInfo;
import com.ibm.bcg.consoleEJB.partner.IpAddressInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerAddressInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.consoleEJB.partner.partnerMgmtEJB.PartnerMgmt;
import com.ibm.bcg.consoleEJB.protocol.ProtocolAttrTypeInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolAttrValueTypeInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolDefTypeInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolExpressionInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleEJB.protocol.XMLFormatInfo;
import com.ibm.bcg.consoleEJB.protocol.protocolMgmtEJB.ProtocolMgmt;
import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.consoleEJB.proxyConfig.proxyConfigMgmtEJB.ProxyConfigMgmt;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.receiverMgmtEJB.ReceiverMgmt;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrDetailInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrOption;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectPkgInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleEJB.routingObject.routingObjectMgmtEJB.RoutingObjectMgmt;
import com.ibm.bcg.consoleEJB.transportType.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleEJB.transportType.transportTypeMgmtEJB.TransportTypeMgmt;
import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleEJB.validInteract.validInteractMgmtEJB.ValidInteractMgmt;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.consoleEJB.workflow.workflowMgmtEJB.WorkflowMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.xml.XMLElementToObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import org.xml.sax.SAXException;

/**
 * Imports destination types, event codes, FA maps and receivers through the manager instances from
 * supplier. Each section catches its own exceptions and stores them in exceptionMessages by
 * section key, so one failing section does not stop the others. The overwrite flag decides whether
 * entries that already exist are updated.
 *
 * Imports partners and proxy configurations. Partners are matched by login and proxies by name,
 * against what the server already holds. Missing entries are created, and existing partners are
 * rewritten only when overwrite is set.
 *
 * Import side of the migration utility. Failures in each list section are recorded in
 * exceptionMessages under the section's name ("address", "contact", "connectionProfile") instead
 * of being thrown.
 *
 * Imports migration data into the target system. Existing items are matched by name or login name,
 * and exported ids are replaced by the target ids. overwrite decides whether existing capabilities
 * are replaced. Failures are collected in exceptionMessages per section.
 *
 * Import side of migration. processConnectionList reads the partner, destination type, connection
 * profile and routing attribute maps, so those imports must run first.
 *
 * Imports exported migration data into the target system, matching each record to existing target
 * records by name. A failure that stops a whole section is kept in exceptionMessages under that
 * section's key.
 */
public class BCGImportUtil extends BCGMigrationUtil {

	public final String copyright = "Licensed Material - Property of Example Systems , 5724-E75, 5724-E87. (C) Copyright Example Systems 2001,2005 - All Rights Reserved. US"
			+ " Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.";

	/**
	 * Directory prefix for map files and for the routing object package. Relative names such as
	 * "FAMaps/" plus a map name are appended to it with no separator inserted. In the zip case the
	 * trailing "/" of tempDirectory is what places those names inside that directory.
	 */
	String baseMapDirPath;

	/**
	 * Errors are keyed only by "partner" or "proxy", so a later failure replaces an earlier one
	 * and only the last exception per area is kept.
	 *
	 * Exceptions by import step name, for example "connection".
	 *
	 * Maps a section name to the exception that ended that section, for example "CertificateSet".
	 */
	private HashMap exceptionMessages = new HashMap(); // key=name of config
														// piece being
														// imported,
														// value=exception
														// object
	private HashMap destinationTypeHashMap;
	/**
	 * Target handlers keyed by component id followed by handler class name, for example 1002 and
	 * "Foo" give "1002Foo". processHandlerList rebuilds it, and setHandlerIdAndHandlerAttrId reads
	 * it to replace exported handler ids with target ones in workflows, receivers and gateways.
	 */
	private HashMap handlerHashMap;
	/**
	 * Target handler attributes keyed by component id, class name and attribute name joined
	 * together, for example "1002Foo" plus "timeout" gives "1002Footimeout". Whenever a handler is
	 * created or updated here, its attributes are written again so the stored attribute ids match
	 * the target.
	 */
	private HashMap handlerAttrHashMap;
	/**
	 * Partners by login name: every target partner plus each one created by this import. The map
	 * stays null when no partner list is imported. Several later steps then log the partner as not
	 * imported and skip the record.
	 */
	private HashMap partnerHashMap;
	/**
	 * Partners by partner id, filled alongside partnerHashMap. getParterLoginNameForID reads it to
	 * turn target partner ids back into login names when building lookup keys for gateways,
	 * addresses, control numbers, certificates and sets.
	 */
	private HashMap partnerHashMapById;
	// profile name -> ConnectionProfileInfo
	private HashMap conProfileHashMap;
	/**
	 * Proxy configurations by proxy name, both existing and newly created. Gateway processing
	 * reads it to turn a proxy name from the export into the target proxy config id.
	 */
	private HashMap proxyHashMap;
	/**
	 * Gateways keyed by partner login followed by gateway name, for example "p1" and "gw" give
	 * "p1gw". findGatewayId and processDefaultGatewayList build the same concatenation to look
	 * gateways up.
	 */
	private HashMap gatewayHashMap;
	/**
	 * Default gateways keyed by partner login followed by destination type key, for both existing
	 * and imported entries.
	 */
	private HashMap defaultGatewayHashMap;
	/**
	 * Partner addresses keyed by partner login, address type NLS key and NLS description
	 * concatenated, with null parts taken as empty strings.
	 */
	private HashMap addressHashMap;
	/**
	 * Address types keyed by NLS key followed by NLS description. A match supplies the target
	 * address type id for an imported address.
	 */
	private HashMap addressTypeMap;
	/**
	 * Validation maps keyed by trimmed name, BCGExportUtil.SEPERATOR and trimmed PIP name. It is
	 * null until processValidationMaps runs with a non-empty list. Capability and connection
	 * attribute values later read it to resolve guideline map ids.
	 */
	private HashMap existingValMapHashMap = null;
	/**
	 * FA maps by map name, both existing and inserted. Capability and connection attribute values
	 * read it to turn an FA map name into its target id.
	 */
	private HashMap existingFAMapHashMap = null;
	/**
	 * Participant control numbers keyed by the partner login found for their participant id.
	 */
	private HashMap controlNumberHashMap;
	/**
	 * Envelope profiles keyed by profile name followed by profile type name. Routing attribute
	 * values name a profile by this same concatenation when they are resolved.
	 */
	private HashMap existingEnvProfilesHashMap = null;
	/**
	 * Target routing attribute definitions by attribute key. processConnectionList reads null here
	 * as a sign that capability import has not run, because processCapabilityList loads this map
	 * before connections.
	 */
	private HashMap existingRoutingAttrHashMap;
	/**
	 * Keyed by partner login name followed by alias, for example "p1" + "cert" gives "p1cert". A
	 * missing part counts as "", and blank keys are never stored.
	 *
	 * The key is the partner login name followed by the certificate alias with no separator. For
	 * example, login "ab" with alias "c" and login "a" with alias "bc" both give "abc".
	 *
	 * Maps login name plus certificate name to a CertificateInfo, or to a Vector whose index 1 is
	 * the renamed imported certificate.
	 */
	private HashMap certificateInfoHashMap = new HashMap();
	/**
	 * The key is the partner login name followed by the set name, joined the same way.
	 *
	 * Maps login name plus set name to a SetMgmtInfo, or to a Vector of the existing set and the
	 * renamed imported set.
	 */
	private HashMap certificateSetInfoHashMap = new HashMap();
	/**
	 * Starts empty rather than null, so alert import matches no contacts unless this list is
	 * filled first.
	 *
	 * Target contacts that imported alert subscribers are matched against.
	 */
	private java.util.List existingContactsList = new Vector();
	/**
	 * This flag controls both replacement in the routing object upload and reuse of existing
	 * protocol families.
	 *
	 * When false, existing connections and existing certificate sets are left as they are. When
	 * true, they are updated from the imported data.
	 *
	 * Decides whether an existing item with the same name is updated or left untouched.
	 *
	 * When false, records that already exist on the target are left unchanged.
	 */
	private boolean overwrite;
	//Flag telling whether handlers are available; actions depend on them
	private boolean handlersFlg = false;
	private boolean eventCodeFlg = false; // indicates if the eventCodeList has been
											// processed

	// when importing routing objects, we need to keep track of their ids
	// mapping with their refName. so when we need them later on, we could use
	// it.
	private HashMap roRefNameByIdHashMap;
	/**
	 * Routing object reference ids by reference name, filled by loadRoutingObjectRefNameIdHashMaps
	 * after the routing object package upload. Transformation maps, FA maps, envelope profiles,
	 * capabilities, alerts and set configurations read it.
	 */
	private HashMap roRefIdByNameHashMap;
	/**
	 * Workflow ids by workflow name, covering existing actions and the ones created by
	 * processActionList. findWorkflowIdByName reads it for connections.
	 */
	private HashMap workflowIdByNameHashMap;
	/**
	 * Event codes by their eventCodeCompl value, existing and imported. It is created empty even
	 * when no event codes are imported.
	 */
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

	/**
	 * Directory where a zip export is unpacked: "/bcgMigrationUtilTemp/" appended to the
	 * java.io.tmpdir property. It is set only for zip input.
	 */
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
		// Every step sits inside one try block. A missing file or a bad zip is therefore logged
		// and not rethrown, which leaves xmlSource unset, and the problem shows up when
		// importBCGConfig parses.
		try {
			this.supplier = new EJBSupplier();
			this.debugLevel = debugLevel;
			this.overwrite = overwrite;
		
			String absPath;
			
			// A null or empty rootPath falls back to the export file's parent directory, for
			// example /data/export.xml gives /data.
			if(rootPath == null || rootPath.equals(""))
				absPath = exportFile.getParentFile().getAbsolutePath();
			else
				absPath = rootPath;
			schemaName = "bcgMigrationImport.xsd";

			// Only a file name ending in ".xml" is read directly as XML. Any other name is opened
			// as a zip.
			if (exportFile.getName().endsWith(".xml")) { // xml source
				this.xmlSource = new FileInputStream(exportFile);
				this.baseMapDirPath = absPath;
			} else { // zip
				this.tempDirectory = System.getProperty("java.io.tmpdir")
						+ "/bcgMigrationUtilTemp/";
				log(4, "temp dir=" + this.tempDirectory);
				createAndCleanDirectory(this.tempDirectory);
				this.xmlSource = new ZipInputStream(new FileInputStream(exportFile));
				// The stream returned here replaces the zip stream as xmlSource. The next line
				// points baseMapDirPath at tempDirectory, so map files are read from there.
				this.xmlSource = unzipAndGetXMLSource(
						(ZipInputStream) xmlSource, tempDirectory);
				baseMapDirPath = tempDirectory;
			}
			// Turns on schema validation for the parse in importBCGConfig, using schemaName set
			// above.
			this.validation = true;
		} catch (Exception e) {
			log(0, "Exception: Exception in BCGImportUtil: " + e);
			log(e);
		}
	}

	/**
	 * Stream variant of the constructor. Unlike the File constructor, it lets exceptions propagate
	 * to the caller. For a plain stream it takes rootPath as given, with no fallback when that
	 * value is null or empty.
	 */
	public BCGImportUtil(InputStream configFile, String rootPath, boolean overwrite, int debugLevel) throws Exception {
		this.supplier = new EJBSupplier();
		this.debugLevel = debugLevel;
		this.overwrite = overwrite;

		this.schemaName = "bcgMigrationImport.xsd";

		// The zip branch is chosen by the runtime type of the stream rather than by a file name.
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

	/**
	 * Parses xmlSource into a BCGMigrationInfo and runs the import steps in dependency order. An
	 * exception that escapes a step is stored under "root", while the steps store their own
	 * failures under section keys. After logging, the method throws a generic Exception whenever
	 * exceptionMessages is non-empty. Callers therefore learn of partial failure even though most
	 * steps swallow their errors.
	 */
	void importBCGConfig(ClientInfo clientInfo) throws Exception {

		try {
			BCGMigrationInfo migrationInfo;
			// The parser is driven by the element-to-field map from InfoElements, and validation
			// uses the schema chosen in the constructor.
			XMLElementToObject xmlObject = new XMLElementToObject(this.xmlSource);
			xmlObject.setSchemaFileName(this.schemaName);
			xmlObject.setValidation(this.validation);
			xmlObject.setElementFieldMap(InfoElements
					.getBCGMigrationElementFieldMap());

			log(2, "processing xml...");
			xmlObject.process();

			log(2, "getting BCGMigrationInfo object...");
			migrationInfo = (BCGMigrationInfo) xmlObject.getObject();
			// Enveloper scheduling is only updated, never created, so it runs only when overwrite
			// is set.
			if (this.overwrite)
				processEnveloperScheduling(clientInfo, migrationInfo
						.getEnveloperSchedulingInfo());
			// Event codes, transport types and destination types come first.
			// processDestinationTypeList creates destinationTypeHashMap, which receivers, default
			// gateways, certificates, set configurations and connections read.
			processEventCodeList(clientInfo, migrationInfo.getEventCodeList());
			processTransportTypes(clientInfo, migrationInfo
					.getTransportTypeList());
			processDestinationTypeList(clientInfo, migrationInfo
					.getDestinationTypeList());
			// Handlers must come before fixed workflows, actions and receivers. Each of those
			// checks handlersFlg and swaps handler ids through handlerHashMap.
			processHandlerList(clientInfo, migrationInfo.getHandlerList());
			processFixedWorkflowList(clientInfo, migrationInfo
					.getFixedWorkflowList());
			processActionList(clientInfo, migrationInfo.getActionList());
			// The routing object list arrives as a flag string: processRoutingObjectList uploads
			// RoutingObjects.zip only when the flag equals "true", ignoring case. The upload runs
			// before the reference maps load, so uploaded references are included.
			processRoutingObjectList(clientInfo, migrationInfo
					.getRoutingObjectList()); //Processing the routing object after processing actionList
			// This call has no catch of its own. A failure while loading the reference maps jumps
			// to the "root" handler below and skips every later step.
			loadRoutingObjectRefNameIdHashMaps();
			processEnvelopeProfileList(clientInfo, migrationInfo
					.getEnvelopeProfileList());
			// Validation, transformation and FA maps read their files from baseMapDirPath, and
			// transformation and FA maps also use roRefIdByNameHashMap to link routing objects.
			processValidationMaps(clientInfo, migrationInfo
					.getValidationMapList());
			processTransformationMaps(clientInfo, migrationInfo
					.getTransformationMapList());
			processFAMaps(clientInfo, migrationInfo.getFaMapList());
			processReceiverList(clientInfo, migrationInfo.getReceiverList());
			// Partners come before connection profiles, proxies, gateways and every later step
			// keyed by partner login. Gateways in turn read proxyHashMap for the forward proxy
			// attribute, so proxies run before them.
			processPartnerList(clientInfo, migrationInfo.getPartnerList());
			processConnectionProfileList(clientInfo, migrationInfo.getConnectionProfileList());
			processProxyConfigList(clientInfo, migrationInfo.getProxyConfigList());
			processGatewayList(clientInfo, migrationInfo.getGatewayList());
			processDefaultGatewayList(clientInfo, migrationInfo
					.getDefaultGatewayList());
			// Certificates are imported before certificate sets, because generateSetCertIds
			// resolves set members through certificateInfoHashMap.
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
			// processCapabilityList loads existingRoutingAttrHashMap and writes capability ids
			// into the imported capability objects. processConnectionList later reads both.
			processCapabilityList(clientInfo, migrationInfo.getCapabilityList());
			procSetMgmtConfigInfoList(clientInfo, migrationInfo
					.getSetMgmtConfigList());
			// Takes the whole migrationInfo because it resolves transformation map and capability
			// ids from the imported lists, whose objects earlier steps have filled with target
			// ids.
			processConnectionList(clientInfo, migrationInfo);
			// the alerts' subscribers are matched against the hub's contacts also when no contact list is imported
			if (existingContactsList.isEmpty())
				existingContactsList.addAll(supplier.getContactMgmtInstance().findPartnerContacts(clientInfo, null, false, false));
			// Alerts run last because their subscribers are matched against existingContactsList.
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

		// Checked after the try, so failures recorded by steps that caught their own exceptions
		// also make this method throw.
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
		if (info == null)
			return;
		try {
			EnveloperSchedulingMgmt mgmt = supplier
					.getEnveloperSchedulingMgmtInstance();
			// Reads the target's current scheduling configuration. Its resource key, row timestamp
			// and property id are copied into the imported object so the save addresses that
			// existing configuration.
			EnveloperSchedulingInfo targetInfo = mgmt
					.getEnveloperSchedulingInfo(clientInfo);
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
		if (transportTypeList == null || transportTypeList.isEmpty())
			return;
		try {
			ReceiverMgmt rcvrMgmt = supplier.getReceiverMgmtInstance();
			GatewayMgmt gwMgmt = supplier.getGatewayMgmtInstance();
			
			// User-defined transport types of receivers and gateways are merged into one list,
			// with the gateway types appended to the list object the receiver call returned.
			List existingTransportList = rcvrMgmt
					.getUserDefinedTransportTypes(clientInfo);
			existingTransportList.addAll(gwMgmt
					.getUserDefinedTransportTypes(clientInfo));

			// Sized to the existing count plus one with load factor 1, so filling it causes no
			// resize. For example, 5 types give a table of 8 slots with a threshold of 8.
			HashMap transportTypeHashMap = new HashMap(
					existingTransportList.size()+1, 1);
			Iterator iter = existingTransportList.iterator();
			while (iter.hasNext()) {
				TransportTypeInfo transportInfo = (TransportTypeInfo) iter.next();
				// The key joins the transport type key with its UI visibility, for example "FTP"
				// and 2 give "FTP2". The same key under two visibilities therefore counts as two
				// separate types.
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
						// Visibility 2 is sent to the receiver manager and every other value to
						// the gateway manager, both for updates and for creates.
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
			// The whole loop sits in one try, so one failing type ends the section and the types
			// after it are not processed.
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
			// Both handler lookup maps are rebuilt from scratch, so entries from an earlier call
			// on this object do not survive.
			handlerHashMap = new HashMap();
			handlerAttrHashMap = new HashMap();
			List existinghandlerList;
			// Existing handlers are gathered for component ids 1000 through 1003, one query per
			// id.
			for (int componentId = 1000; componentId < 1004; componentId++) {
				existinghandlerList = handlerMgmt.findHandlers(clientInfo, componentId);
				iter = existinghandlerList.iterator();
				while (iter.hasNext()) {
					HandlerInfo handlerInfo = (HandlerInfo) iter.next();
					// The int component id is concatenated with the class name. Imported handlers
					// must carry getCompType() as the same decimal string for the lookup below to
					// match, for example "1001" plus "Foo".
					handlerHashMap.put(componentId
							+ handlerInfo.getHandlerClassName(), handlerInfo);
					attrIter = handlerInfo.getOriginalHandlerAttributes()
							.iterator();
					while (attrIter.hasNext()) {
						attr = (HandlerAttributes) attrIter.next();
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
				// Each handler has its own try, so one bad handler is logged and skipped without
				// recording an error or stopping the list.
				try {
					if (existingInfo == null) {
						// An empty or null description is filled from the NLS description before
						// the create.
						if (p_info.getDescription() == null
								|| p_info.getDescription().equals(""))
							p_info.setDescription(p_info
									.getDescription_NLSDesc());

						// getCompType() is parsed as an int for the manager call. A non-numeric
						// value throws and lands in the per-handler catch.
						newHandler = handlerMgmt.createHandler(clientInfo,
								Integer.parseInt(p_info.getCompType()), p_info);
						// The created handler and its attributes are registered, so later steps
						// that reference it resolve to the new ids.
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
							// With overwrite set, a handler that compareTo finds equal is skipped.
							// Otherwise the target id and row timestamp are copied in before the
							// update.
							if (p_info.compareTo(existingInfo, true) == 0) {
								log(2, "Update not needed for Handler with handler class Name: "
										+ p_info.getHandlerClassName());
								continue;
							}
							p_info.setId(existingInfo.getId());
							p_info.setRowTs(existingInfo.getRowTs());

							updatedHandler = handlerMgmt.updateHandler(clientInfo,
									Integer.parseInt(p_info.getCompType()),
									p_info, true);
							// Attribute ids are taken from the handler returned by the update,
							// since those are the values stored on the target.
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
			// Set only after the lookup phase and the loop complete without leaving the outer try.
			// Fixed workflows, actions and receivers do not run without it.
			handlersFlg = true;
		} catch (Exception e) {
			exceptionMessages.put("handlerList", e);
			log(0, "Exception: Exception in processHandlerTypes: " + e);
			log(e);
		}
	}

	private void processFixedWorkflowList(ClientInfo clientInfo,
			List p_fixedworkflowList) {
		if (p_fixedworkflowList == null || p_fixedworkflowList.isEmpty()) {
			log(0, "No FixedWorkflows are available for importing.");
			return;
		}
		// Skipped when handlers were not imported in this run, because the step's handlers are
		// resolved through handlerHashMap.
		if (!handlersFlg) {
			log(0, "Fixed workflow dependent on Handlers. Import handlers before importing fixed workflow");
			return;
		}
		// Fixed workflows are only updated, so without overwrite there is nothing to do.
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
				// The step's handler list, now carrying target ids, is saved under the step id
				// from the export. Step ids are used as given and are not mapped.
				fixedWorkflowMgmt.saveWorkflowStepHandlers(clientInfo,
						p_stepInfo.getConfiguredHandlers(), "", p_stepInfo
								.getFixedWorkflowStepId());
				log(2, "Updated the Fixed workflow with step id: "
						+ p_stepInfo.getFixedWorkflowStepId());
			}

			log(1, "processFixedWorkflowList done.");
		} catch (Exception e) {
			// A failure ends the remaining steps of the list.
			exceptionMessages.put("FixedWorkFlow", e);
			log(0,
					"Exception: Exception in processFixedWorkflowList: " + e);
			log(e);
		}
	}


	private void processActionList(ClientInfo clientInfo, List p_actionList) {
		if (p_actionList == null || p_actionList.isEmpty()) {
			log(0, "No Actions are available for importing.");
			return;
		}
		else {
			if (!handlersFlg) {
				log(0, "Actions are dependent on Handlers. Import handlers before importing Actions");
				return;
			}
			log(2, "processActionList::processing started");
			try {
				Iterator iter = null;
				WorkflowMgmt actionMgmt = supplier.getActionMgmtInstance();
				log(3, "processActionList::actionmgmt object obtained");
				// Existing workflows are keyed by name. workflowIdByNameHashMap starts with their
				// ids and gains the ids of the workflows created below.
				List existingWorkflowList = actionMgmt.findWorkflows(clientInfo);

				Iterator eIter = existingWorkflowList.iterator();
				HashMap existingWorkflowHashMap = new HashMap();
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
					// Actions are matched to target workflows by workflow name only.
					WorkflowInfo existingWorkflowInfo = (WorkflowInfo) existingWorkflowHashMap.get(p_workflowInfo.getWorkflowName());
					if (existingWorkflowInfo == null) {
						//setting display name with desc if available
						if (p_workflowInfo.getWorkflowDisplayName_NLSDesc() != null &&
								!p_workflowInfo.getWorkflowDisplayName_NLSDesc().trim().equals("") &&
								(p_workflowInfo.getWorkflowDisplayName() == null || p_workflowInfo.getWorkflowDisplayName().trim().equals(""))) {
							p_workflowInfo.setWorkflowDisplayName(p_workflowInfo.getWorkflowDisplayName_NLSDesc());
						}
						// Handler ids are replaced with target ids before the create. The handlers
						// are inserted after it, once the new workflow id is known.
						setHandlerIdAndHandlerAttrId(p_workflowInfo.getConfiguredHandlers());
        				// The returned object replaces the imported one, so getWorkflowId below
        				// gives the id the target assigned.
        				p_workflowInfo = actionMgmt.createWorkflow(clientInfo, p_workflowInfo);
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
						// For an update, the target workflow id and row timestamp are taken from
						// the existing workflow.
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

							// Handlers are updated before the workflow record itself.
							actionMgmt.updateHandlers(clientInfo,p_workflowInfo.getConfiguredHandlers(),p_workflowInfo.getWorkflowId());
							actionMgmt.updateWorkflow(clientInfo, p_workflowInfo);
							log(2, "processActionList::updated workflow. workflow Name=" + p_workflowInfo.getWorkflowName());
						}
					}
				}
			}
			catch (Exception e) {
                // A failure ends the remaining actions, and the "done" line below is still logged.
                exceptionMessages.put("actionList", e);
				log(0, "Exception: Exception in processActionList: " + e);
				log(e);
			}
		}
		log(1, "processActionList done.");
	}

	private void processEnvelopeProfileList(ClientInfo clientInfo, List p_envelopeProfileList) {
		if (p_envelopeProfileList == null || p_envelopeProfileList.size() == 0) {
			return;
		}
		try {
			log(2, "processEnvelopeProfileList start");

			EnvelopeProfileMgmt mgmt = supplier.getEnvelopeProfileMgmtInstance();

			List existingProfileList = mgmt.findEnvelopeProfiles(clientInfo, null);
			// Existing profiles keyed by profile name followed by type name, for example "Inbound"
			// and "X12" give "InboundX12". The map is kept in a field because capability and
			// connection attribute values name profiles by the same key.
			existingEnvProfilesHashMap = new HashMap(existingProfileList.size() + 1, 1.0f);
			Iterator iter = existingProfileList.iterator();
			while (iter.hasNext()) {
				EnvelopeProfileInfo info = (EnvelopeProfileInfo)iter.next();
				existingEnvProfilesHashMap.put(
					info.getEnvelopeProfileName()+ info.getEnvelopeProfileTypeName(),info);
			}
			iter = p_envelopeProfileList.iterator();
			while(iter.hasNext()) {
				EnvelopeProfileInfo p_profile = (EnvelopeProfileInfo) iter.next();
				EnvelopeProfileInfo existingProfile =
					(EnvelopeProfileInfo) existingEnvProfilesHashMap.get(p_profile.getEnvelopeProfileName()+ p_profile.getEnvelopeProfileTypeName());
				if (existingProfile == null) {
					HashMap existingProfileAttributesHashMap = new HashMap();
					// For each new profile, every profile type and its attributes are fetched
					// again. Attributes are keyed by attribute name followed by type name, so
					// imported attributes can take their target attribute ids.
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
					// Inserted with the target attribute ids. An imported attribute with no target
					// match keeps the id it had in the export.
					mgmt.addEnvelopeProfile(clientInfo, p_profile);
					log(2, "inserted profile "+p_profile.getEnvelopeProfileName()+
						" : "+p_profile.getEnvelopeProfileTypeName());

					//update associations
					if (p_profile.getAssociatedRoutingReferences() != null)  {
						// Routing object links are rewritten through
						// setEnvProfileROAttrAssociations. Its failures propagate and end this
						// section.
						setEnvProfileROAttrAssociations(p_profile);
					}
				}else{
					if(overwrite) {
						p_profile.setEnvelopeProfileId(existingProfile.getEnvelopeProfileId());
						// Update the rowTS of the profile.
						p_profile.setRowTS(existingProfile.getRowTS());

						//Retrieve the profile from the database. It will
						//populate the rowTS of all the attributes also
						EnvelopeProfileInfo db_profile = mgmt.findEnvelopeProfile(
							clientInfo, existingProfile.getEnvelopeProfileId());
						HashMap existingProfileAttributesHashMap = new HashMap();
						Iterator db_attrIter =
							db_profile.getChangedAttributesList().iterator();
						while (db_attrIter.hasNext()) {
							EnvelopeAttributeInfo db_attrInfo = (EnvelopeAttributeInfo)db_attrIter.next();
							// Keyed the same way as for new profiles, attribute name plus type
							// name, but built from this one re-read profile.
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
						// Without overwrite an existing profile is left as it is and only logged.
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
			// Loaded once and cached in envProfileRoutingAttrId. The first load also fills
			// faMapRoutingAttrId.
			Integer envProfRoutingAttrId = getEnvProfileRoutingAttrId();

			RoutingObjectMgmt roMgmt = supplier.getRoutingObjectMgmtInstance();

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
						// Only the first existing value under the envelope profile attribute is
						// removed before the new link is added, so the reference ends up pointing
						// to the imported profile.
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
				// The new value ties this profile id to the reference under the envelope profile
				// routing attribute.
				roMgmt.addRoutingProfileAttributeValue(clientInfo, p_roAttrValueInfo);

				log(3, "Associated profile to Routing Object Reference:"+roRefName);
			}
		}
		catch (Exception e) {
            // Recorded under its own key and then rethrown, so the calling profile loop also stops
            // and records the failure under "envelopProfile".
            exceptionMessages.put("envprofileROAttr", e);
			log(0, "ERROR in setEnvProfileROAttrAssociations. "+e);
			log(e);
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
			// Existing maps are keyed by trimmed name, separator and trimmed PIP name. A null PIP
			// name is first set to "", so a map without a PIP is keyed as its name plus the
			// separator, for example "M1" plus the separator.
			existingValMapHashMap = new HashMap(existingMapList.size() + 1, 1.0f);
			Iterator iter = existingMapList.iterator();
			MapInfo map;
			while (iter.hasNext()) {
				map = (MapInfo)iter.next();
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
				// Validation maps are only inserted. An existing one is not updated, whatever
				// overwrite says.
				if (existingMap ==null) {
					//p_map doesn't exist already in the database
					//Load xml of the map from the corresponding file under the
					//directory 'ValidationMaps' into the byte array.
					String groupName = (p_map.getPipName() == null) ? "" :
						p_map.getPipName();
					// The file is read from "ValidationMaps/" plus PIP name plus map name, with no
					// separator between the last two. For example, PIP "G" and map "M1" give
					// "ValidationMaps/GM1".
					p_map.setDoc(loadMapFromFile("ValidationMaps/" +
						groupName+p_map.getName()));
					// A blank PIP name is stored as null on the target.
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
						p_map.getName()+BCGExportUtil.SEPERATOR+((p_map.getPipName() == null) ? "" : p_map.getPipName()), p_map);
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
					if (nonLinkedExistingMap != null && nonLinkedExistingMap.getTransformMapId() != null) {
						// The links are written only when the found map has no from link. Either
						// way the loop moves on to the next map.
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
					// The id is written back onto the imported object because
					// findTransformMapIdByName later reads these same objects from migrationInfo
					// when resolving connections.
					p_map.setTransformMapId(newInfo.getTransformMapId());
        
					log(2, "Inserted transformation map "+
						p_map.getTransformMapFilename());
				}
				else {
					// Existing maps are not updated, but their target id is still recorded for the
					// same connection lookup.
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


	private void processFAMaps(ClientInfo clientInfo, List p_mapList) {
		if (p_mapList == null || p_mapList.size() == 0) {
			return;
		}
		log(2, "processFAMaps start");
		try {
			RoutingObjectMgmt roMgmt = supplier.getRoutingObjectMgmtInstance();
			FAMapMgmt faMgmt = supplier.getFAMapMgmtInstance();
			List existingMapList = faMgmt.findFAMaps(clientInfo, null);
			existingFAMapHashMap = new HashMap(existingMapList.size() + 1, 1.0f);
			Iterator iter = existingMapList.iterator();
			while (iter.hasNext()) {
				FAMapInfo map = (FAMapInfo) iter.next();
				// Existing FA maps by map name. Inserted maps are added too, so attribute values
				// can name them.
				existingFAMapHashMap.put(map.getMapName(), map);
			}
			iter = p_mapList.iterator();
			while (iter.hasNext()) {
				FAMapInfo p_map = (FAMapInfo) iter.next();
				FAMapInfo existingMap = (FAMapInfo) existingFAMapHashMap.get(p_map.getMapName());
				if (existingMap == null) {
					// Only maps missing on the target are inserted, with the body read from
					// "FAMaps/" plus the map name. Existing maps are left as they are and only
					// logged.
					p_map.setMap(loadMapFromFile("FAMaps/" + p_map.getMapName()));
					FAMapInfo insertedMap = faMgmt.insertFAMap(clientInfo, p_map);
					p_map.setMapId(insertedMap.getMapId());
					existingFAMapHashMap.put(p_map.getMapName(), p_map);
					log(2, "inserted FA map " + p_map.getMapName());
					// if referenced profiles exist, associate map with them
					Integer newMapId = p_map.getMapId();

					/**
					 * Check for routing object link references.
					 */
					if ((p_map.getRoutingObjectLinkList() != null) && (p_map.getRoutingObjectLinkList().size() > 0)) {

						// Linked routing object names are turned into target routing object ids by
						// one lookup, and the map is associated with all of them in one call.
						ArrayList nameList = new ArrayList();
						for (int i = 0; i < p_map.getRoutingObjectLinkList().size(); i++) {
							RoutingObjectInfo roLnkInfo = (RoutingObjectInfo) p_map.getRoutingObjectLinkList().get(i);
							nameList.add(roLnkInfo.getRoutingObjName());
						}

						/**
						 * Get routing object ids based on routingObjName
						 */
						List roIdListToLink = roMgmt.getRoutingObjectIds(clientInfo, nameList);
						// The id array is sized from the returned id list, not from the list of
						// names.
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
						// A local variable that shadows the field, filled through the cached
						// getter.
						Integer faMapRoutingAttrId = getFaMapRoutingAttrId();
						for (int i = 0; i < p_map.getAssociatedRoutingReferencesObjects().size(); i++) {
							RoutingObjectInfo roLnkInfo = (RoutingObjectInfo) p_map.getAssociatedRoutingReferencesObjects().get(i);

							String roRefName = roLnkInfo.getRoutingObjName();
							Integer refId = (Integer) roRefIdByNameHashMap.get(roRefName);
							List routingRefAttributeInfoList = roMgmt.findRoutingRefAttributeValues(clientInfo, refId, null, null, null);
							if (routingRefAttributeInfoList != null) {
								Iterator refAttrInfoIter = routingRefAttributeInfoList.iterator();
								while (refAttrInfoIter.hasNext()) {
									ROAttrInfo roAttrInfo = (ROAttrInfo) refAttrInfoIter.next();
									// As for envelope profiles, only the first value under the FA
									// map routing attribute is removed before the new one is added
									// for this reference.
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
		// Returns the cached id when present. Otherwise both ids are loaded together.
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
			// Loads the routing attribute map only if no earlier step has loaded it.
			if (existingRoutingAttrHashMap == null) {
				loadRoutingAttrHashMap();
			}
			// Both ids are looked up by fixed attribute keys. A key absent on the target gives a
			// null entry; calling getRoutingAttrId on it throws, and the exception is logged and
			// rethrown.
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
		// clientInfo here is the object's field, not a parameter, since this method takes none.
		List existingRoutingAttrList = roMgmt.findRoutingAttrs(clientInfo);
		// Each call replaces the map with a fresh load of every routing attribute the target
		// returns.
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
		// Created before the empty check, so later readers see an empty map rather than null even
		// when no destination types are imported.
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
			// The shared map starts with the target's types and is then overlaid with created or
			// updated ones.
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
					// Only a negative compareTo result leads to an update. Zero or positive keeps
					// the target record in the map unchanged.
					if (p_info.compareTo(existingInfo, true) < 0) {
						p_info.setDestinationTypeId(existingInfo.getDestinationTypeId());
						// need to set Timestamp
						p_info.setTimeStamp(existingInfo.getTimeStamp());
						p_info.setTimeStampLoc(existingInfo.getTimeStampLoc());
						mgmt.updateDestinationType(clientInfo, p_info);
						destinationTypeHashMap.put(p_info.getDestinationTypeKey(), p_info);
						log(2, "updated destination type: " + p_info.getDestinationTypeKey());
					} else {
						// Without overwrite an existing type is neither updated nor logged. Its
						// target record stays in the map from the seeding above.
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
		// Created before the empty check, like destinationTypeHashMap, so it is never null after
		// this call.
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
				// Existing codes keyed by getEventCodeCompl, which is also the key for imported
				// codes.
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
					// As for destination types, only a negative compareTo result triggers an
					// update. The timestamp and resource bundle ids are then taken from the target
					// record.
					if (p_info.compareTo(existingInfo, true) < 0) {
						// need to set fields not in the P_ export
						p_info.setTimestamp(existingInfo.getTimestamp());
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
			// Stored under the method name rather than a short section name.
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
		if (p_receiverList == null || p_receiverList.size() == 0) {
			log(0, "No Receivers are available for importing.");
			return;
		}
		if (handlersFlg == false) {
			log(0, "Receivers are dependent on Handlers. Import handlers before importing Receivers");
			return;
		}
		log(2, "processReceiverList start");
		// destinationTypeHashMap is null only if processDestinationTypeList never ran on this
		// object, since that method creates it even for an empty list.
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
				existingHashMap.put(info.getReceiverName() + info.getTransportTypeKey(), info); // receiver name and transport type together form the key
			}
			// Receiver transport types and their attributes are loaded once. Attributes are keyed
			// by transport type key followed by attribute name, for example "HTTP" plus "URL".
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
					existingTransportAttrInfoHashMap.put(tti.getTransportTypeKey() + attrInfo.getName(), attrInfo);
				}
			}

			iter = p_receiverList.iterator();
			ReceiverInfo p_receiverInfo;
			ReceiverInfo existingReceiverInfo;

			while (iter.hasNext()) {
				p_receiverInfo = (ReceiverInfo) iter.next();
				existingReceiverInfo = (ReceiverInfo) existingHashMap.get(p_receiverInfo.getReceiverName() + p_receiverInfo.getTransportTypeKey());
				// Each receiver has its own try. A failure is recorded under "receiver", replacing
				// any earlier one, and the loop continues with the next receiver.
				try {
					if (existingReceiverInfo == null) {
						// For a new receiver, the transport type id and configuration points come
						// from the target transport type with the same key.
						TransportTypeInfo existingTTI = (TransportTypeInfo) existingTransportTypesHashMap.get(p_receiverInfo.getTransportTypeKey());
						p_receiverInfo.setTransportId(existingTTI.getTransportTypeId());
						p_receiverInfo.setConfigPointsVector(existingTTI.getConfigurationPoints());

						Iterator p_attrListIter = p_receiverInfo.getReceiverAttrList().iterator();
						while (p_attrListIter.hasNext()) {
							TransportAttrInfo p_attrInfo = (TransportAttrInfo) p_attrListIter.next();
							TransportAttrInfo existingAttrInfo = (TransportAttrInfo) existingTransportAttrInfoHashMap.get(p_receiverInfo.getTransportTypeKey() + p_attrInfo.getName());
							// Each attribute takes the target attribute id for its name. A name
							// unknown on the target makes the lookup null and throws into the
							// per-receiver catch.
							p_attrInfo.setTransportAttrId(existingAttrInfo.getTransportAttrId());
						}

						// Pre, sync and post handler lists are mapped to target handler ids.
						setHandlerIdAndHandlerAttrId(p_receiverInfo.getPreHandlerList());
						setHandlerIdAndHandlerAttrId(p_receiverInfo.getSyncHandlerList());
						setHandlerIdAndHandlerAttrId(p_receiverInfo.getPostHandlerList());

						// A null or empty destination type key becomes the id "0". Otherwise the
						// id of the destination type with that key is used, as a string.
						if ((p_receiverInfo.getDestTypeKey() == null) || (p_receiverInfo.getDestTypeKey().equals(""))) {
							p_receiverInfo.setDestTypeId("0");
						} else {
						p_receiverInfo.setDestTypeId(String.valueOf(((DestinationTypeInfo) destinationTypeHashMap.get(p_receiverInfo.getDestTypeKey())).getDestinationTypeId()));
						}

						// Receiver id 0 is set on the record before the create.
						p_receiverInfo.setReceiverId(new Integer(0));
						mgmt.createReceiver(clientInfo, p_receiverInfo);

						log(2, "created receiver: " + p_receiverInfo.getReceiverName());

					} else if (overwrite) {
						// Overwrite path. When overwrite is unset, an existing receiver is skipped
						// without a log line. Attributes are matched by name against the existing
						// receiver to copy its timestamp, attribute id and transport id.
						TransportTypeInfo existingTTI = (TransportTypeInfo) existingTransportTypesHashMap.get(p_receiverInfo.getTransportTypeKey());
						p_receiverInfo.setConfigPointsVector(existingTTI.getConfigurationPoints());

						Iterator p_transAttrListIter = p_receiverInfo.getReceiverAttrList().iterator();
						while (p_transAttrListIter.hasNext()) {
							TransportAttrInfo p_attrInfo = (TransportAttrInfo) p_transAttrListIter.next();
							Iterator existingAttrListIter = existingReceiverInfo.getReceiverAttrList().iterator();
							while (existingAttrListIter.hasNext()) {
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
							p_receiverInfo.setDestTypeId("0");
						} else {
						p_receiverInfo.setDestTypeId(String.valueOf(((DestinationTypeInfo) destinationTypeHashMap.get(p_receiverInfo.getDestTypeKey())).getDestinationTypeId()));
						}

						mgmt.updateReceiver(clientInfo, p_receiverInfo, true);
						log(2, "updated receiver: " + p_receiverInfo.getReceiverName());
					}
				} catch (Exception exp) {
					exceptionMessages.put("receiver", exp);
					log(0, "Exception: Exception in processReceiverList. Not able to import the receiver(" + p_receiverInfo.getReceiverName() + "): ");

					// FileDirectory receivers get a fixed explanation at debug level 5 instead of
					// the exception message.
					if ((p_receiverInfo != null) && (p_receiverInfo.getTransportTypeKey() != null) && (p_receiverInfo.getTransportTypeKey().equalsIgnoreCase("FileDirectory"))) {
						log(5, "This receiver could not be imported because the directory structure does not match or already exists");
					} else {
						log(5, "Exception: Exception in processReceiverList. Not able to import the receiver(" + p_receiverInfo.getReceiverName() + "): " + exp.getMessage());
					}

				} // end of catch
			} // end of loop iterator
			log(1, "processReceiverList done.");

		} catch (Exception e) {
			// An error outside the per-receiver try, such as in the lookup phase, ends the
			// section.
			exceptionMessages.put("receiver", e);
			log(0, "Exception: Exception in processReceiverList: ");
			log(5, "Exception: Exception in processReceiverList: " + e.getMessage());
		}
	}


	private void processRoutingObjectList(ClientInfo clientInfo, String routingObjectFlag)
	{
		if (routingObjectFlag == null || !"true".equalsIgnoreCase(routingObjectFlag))
        {
            return;
        }

		log(2, "processRoutingObjectList start");
		try {
			RoutingObjectMgmt mgmt = supplier.getRoutingObjectMgmtInstance();

			log(2, "basepath=" + baseMapDirPath);
			// The package path is baseMapDirPath plus "RoutingObjects/RoutingObjects.zip".
			String zipFileName = baseMapDirPath + "RoutingObjects/RoutingObjects.zip";
			File zipFile= new File(zipFileName);
			if (zipFile.exists() && zipFile.canRead()==true){
				FileInputStream fis = new FileInputStream(zipFile);
				RoutingObjectPkgInfo roPkgInfo = new RoutingObjectPkgInfo();
				try {
					// The file is read into a buffer sized to its length, and the count returned
					// by the read is recorded as the document size.
					int zFileLength = (int)zipFile.length();
					roPkgInfo.doc = new byte[zFileLength];
					int zipLength = fis.read(roPkgInfo.doc);
					roPkgInfo.setDocSize(new Integer(zipLength));
				} finally {
					fis.close();
				}

				// overwrite is passed through to the upload, so it controls whether existing
				// routing objects are replaced.
				mgmt.uploadROPkg(clientInfo, zipFileName, roPkgInfo, null, true, overwrite);
				log(2, "uploaded Routing Object package:" + zipFileName);
			}
			else {
				// This throw is caught by this method's own handler. A missing or unreadable zip
				// is logged and recorded in exceptionMessages, and the caller sees a normal return.
				throw new Exception("Failed to read file: " + zipFileName);
			}
		} catch (Exception e) {
			exceptionMessages.put("routingObject", e);
			log(0, "Exception: Exception in processRoutingObjectList: "+e);
			log(e);
		}
		log(2, "processRoutingObjectList done.");
		return;
	}

	private void processProtocolFamilyList(ClientInfo clientInfo, List p_familyList)
	{
		if (p_familyList == null || p_familyList.size()==0)
        {
            return;
        }

		log(2, "processProtocolFamilyList start");
		try {
			ProtocolMgmt mgmt = supplier.getXMLFormatFamilyMgmtInstance();
			// Existing families keyed by family name followed by family type NLS key.
			List existingFamilyList = mgmt.findFamilyList(clientInfo, "",null,null,null);
			HashMap existingFamilyHashMap = new HashMap(existingFamilyList.size()+1,1);
			Iterator iter = existingFamilyList.iterator();
			while (iter.hasNext()) {
				ProtocolFamilyInfo info = (ProtocolFamilyInfo) iter.next();
				existingFamilyHashMap.put(info.getFamilyName() + info.getFamilyTypeName_NLSKey(), info);
			}

			List existingDefTypeList = mgmt.findProtocolDefTypeList(clientInfo);
			HashMap existingDefTypeHashMap = new HashMap(existingDefTypeList.size()+1,1);
			iter = existingDefTypeList.iterator();
			while (iter.hasNext()) {
				ProtocolDefTypeInfo info = (ProtocolDefTypeInfo) iter.next();
				existingDefTypeHashMap.put(info.getMethodTypeName_NLSKey(), info);
			}

			List existingReturnTypeList = mgmt.findProtocolAttValueTypeList(clientInfo);
			HashMap existingReturnTypeHashMap = new HashMap(existingReturnTypeList.size()+1,1);
			iter = existingReturnTypeList.iterator();
			while (iter.hasNext()) {
				ProtocolAttrValueTypeInfo info = (ProtocolAttrValueTypeInfo) iter.next();
				existingReturnTypeHashMap.put(info.getAttrValueTypeKey(), info);
			}

			RoutingObjectMgmt roMgmt = supplier.getRoutingObjectMgmtInstance();

			List existingROProtocolList = roMgmt.findRoutingObjectsByType(clientInfo, "Protocol");
			HashMap existingROProtocolHashMap = new HashMap(existingROProtocolList.size()+1,1);
			iter = existingROProtocolList.iterator();
			while (iter.hasNext()) {
				RoutingObjectInfo info = (RoutingObjectInfo) iter.next();
				// Protocol routing objects keyed as name, a space and the version in parentheses,
				// for example "Proto (1.0)". Imported families give their protocol name in this
				// same form.
				existingROProtocolHashMap.put(info.getRoutingObjName() + " (" + info.getRoutingObjVer()  + ")", info);
			}

			List existingRODocTypeList = roMgmt.findRoutingObjectsByType(clientInfo, "Process");
			HashMap existingRODocTypeHashMap = new HashMap(existingRODocTypeList.size()+1,1);
			iter = existingRODocTypeList.iterator();
			while (iter.hasNext()) {
				RoutingObjectInfo info = (RoutingObjectInfo) iter.next();
				// Process routing objects are keyed the same way, and formats name their document
				// flow in this form.
				existingRODocTypeHashMap.put(info.getRoutingObjName() + " (" + info.getRoutingObjVer()  + ")", info);
			}

			Iterator familyIter = p_familyList.iterator();
			while (familyIter.hasNext()) {
				ProtocolFamilyInfo p_familyInfo = (ProtocolFamilyInfo) familyIter.next();
				ProtocolFamilyInfo existingFamilyInfo = (ProtocolFamilyInfo) existingFamilyHashMap.get(p_familyInfo.getFamilyName() + p_familyInfo.getFamilyTypeName_NLSKey());
				if (existingFamilyInfo == null) {
					RoutingObjectInfo existingROProtocolInfo = (RoutingObjectInfo) existingROProtocolHashMap.get(p_familyInfo.getProtocolName());
					ProtocolDefTypeInfo existingDefTypeInfo = (ProtocolDefTypeInfo) existingDefTypeHashMap.get(p_familyInfo.getFamilyTypeName_NLSKey());
					// A protocol missing on the target throws a plain Exception, which ends the
					// whole family section.
					if (existingROProtocolInfo == null) {
						log(0,"Exception in processProtocolFamilyList: Routing Object Protocol does not exist:" + p_familyInfo.getProtocolName());
						throw new Exception();
					}
					// Family type and protocol ids are set from target records before the create.
					// An unknown family type key leaves existingDefTypeInfo null, and this line
					// then throws as well.
					p_familyInfo.setFamilyType(existingDefTypeInfo.getMethodTypeId());
					p_familyInfo.setProtocolId(existingROProtocolInfo.getRoutingObjId());
					int new_family_id = mgmt.createFamily(clientInfo, p_familyInfo);
					p_familyInfo.setFamilyId(new Integer(new_family_id));
					log(2, "created XML Protocol Family: " + p_familyInfo.getFamilyName());
					//process new formats
					if (p_familyInfo.getFormats() != null) {
						Iterator p_formatIter = p_familyInfo.getFormats().iterator();
						while (p_formatIter.hasNext())
						{
							// The attribute type map is reloaded for each format because
							// setXMLFormatAttributeListIds may create new attribute types.
							HashMap existingAttrTypeHashMap = getExistingAttrTypeHashMap(mgmt);
							XMLFormatInfo p_formatInfo = (XMLFormatInfo)p_formatIter.next();
							p_formatInfo.setFamilyId(p_familyInfo.getFamilyId());
							RoutingObjectInfo existingRODocTypeInfo = (RoutingObjectInfo) existingRODocTypeHashMap.get(p_formatInfo.getDocFlowNameVer());
							p_formatInfo.setDocFlowId(existingRODocTypeInfo.getRoutingObjId());
							setXMLFormatAttributeListIds(p_formatInfo, existingAttrTypeHashMap, existingReturnTypeHashMap, mgmt);
							mgmt.createFormat(clientInfo, p_formatInfo);
							log(3, "created XML Format: " + p_formatInfo.getSourceDocIdentifier() + ":" + p_formatInfo.getSourceDocVersion());
						}
					}

				} else {
					// Without overwrite an existing family and its formats are left unchanged.
					if (overwrite) {
						p_familyInfo.setFamilyId(existingFamilyInfo.getFamilyId());
						p_familyInfo.setTimestamp(existingFamilyInfo.getTimestamp());
						// When the existing family uses the same protocol, its formats are
						// replaced one by one. With a different protocol, a renamed family is
						// created instead.
						if (p_familyInfo.getProtocolName().equals(existingFamilyInfo.getProtocolName())){

							//process new formats
							if (p_familyInfo.getFormats() != null) {
								Iterator p_formatIter = p_familyInfo.getFormats().iterator();
								while (p_formatIter.hasNext()) {
									XMLFormatInfo p_formatInfo = (XMLFormatInfo)p_formatIter.next();
									// The family is re-read for every format, so formats deleted
									// or created earlier in this loop are reflected.
									existingFamilyInfo = mgmt.findFamily(clientInfo, existingFamilyInfo.getFamilyId());
									int existingFormatId = findExistingFormatId(p_formatInfo,existingFamilyInfo.getFormats());
									// A format with the same source document identifier and
									// version is deleted, and the imported one is then created in
									// its place.
									if (existingFormatId != -1) {
										mgmt.deleteFormat(clientInfo, existingFormatId);
										log(3, "deleted existing XML Format: " + p_formatInfo.getSourceDocIdentifier() + ":" + p_formatInfo.getSourceDocVersion());
									}
									p_formatInfo.setFamilyId(p_familyInfo.getFamilyId());
									RoutingObjectInfo existingRODocTypeInfo = (RoutingObjectInfo) existingRODocTypeHashMap.get(p_formatInfo.getDocFlowNameVer());
									p_formatInfo.setDocFlowId(existingRODocTypeInfo.getRoutingObjId());
									HashMap existingAttrTypeHashMap = getExistingAttrTypeHashMap(mgmt);
									setXMLFormatAttributeListIds(p_formatInfo, existingAttrTypeHashMap, existingReturnTypeHashMap, mgmt);
									mgmt.createFormat(clientInfo, p_formatInfo);
									log(3, "created XML Format: " + p_formatInfo.getSourceDocIdentifier() + ":" + p_formatInfo.getSourceDocVersion());
								}
							}
						} else {
							// Renamed by appending a space and the protocol name. For example,
							// family "F" with protocol "Proto (1.0)" becomes "F Proto (1.0)".
							p_familyInfo.setFamilyName(p_familyInfo.getFamilyName() + " " + p_familyInfo.getProtocolName());
							log(1, "WARNING: Existing XML Protocol Family was found containing an alternate Protocol. Renaming imported Family to: "+ p_familyInfo.getFamilyName());

							RoutingObjectInfo existingROProtocolInfo = (RoutingObjectInfo) existingROProtocolHashMap.get(p_familyInfo.getProtocolName());
							ProtocolDefTypeInfo existingDefTypeInfo = (ProtocolDefTypeInfo) existingDefTypeHashMap.get(p_familyInfo.getFamilyTypeName_NLSKey());
							if (existingROProtocolInfo == null) {
								log(0,"Exception in processProtocolFamilyList: Routing Object Protocol does not exist:" + p_familyInfo.getProtocolName());
								throw new Exception();
							}
							p_familyInfo.setFamilyType(existingDefTypeInfo.getMethodTypeId());
							p_familyInfo.setProtocolId(existingROProtocolInfo.getRoutingObjId());
							int new_family_id = mgmt.createFamily(clientInfo, p_familyInfo);
							p_familyInfo.setFamilyId(new Integer(new_family_id));
							log(2, "created XML Protocol Family: " + p_familyInfo.getFamilyName());
							//process new formats
							if (p_familyInfo.getFormats() != null) {
								Iterator p_formatIter = p_familyInfo.getFormats().iterator();
								while (p_formatIter.hasNext())
								{
									XMLFormatInfo p_formatInfo = (XMLFormatInfo)p_formatIter.next();
									p_formatInfo.setFamilyId(p_familyInfo.getFamilyId());
									RoutingObjectInfo existingRODocTypeInfo = (RoutingObjectInfo) existingRODocTypeHashMap.get(p_formatInfo.getDocFlowNameVer());
									p_formatInfo.setDocFlowId(existingRODocTypeInfo.getRoutingObjId());
									HashMap existingAttrTypeHashMap = getExistingAttrTypeHashMap(mgmt);
									setXMLFormatAttributeListIds(p_formatInfo, existingAttrTypeHashMap, existingReturnTypeHashMap, mgmt);
									mgmt.createFormat(clientInfo, p_formatInfo);
									log(3, "created XML Format: " + p_formatInfo.getSourceDocIdentifier() + ":" + p_formatInfo.getSourceDocVersion());
								}}
						}
					}
				}
			}
			log(2, "processProtocolFamilyList done.");

		} catch (Exception e) {
			exceptionMessages.put("protocolFamily", e);
			log(0, "Exception: Exception in processProtocolFamilyList: "+e);
			log(e);
		}
		return;
	}

	/**
	 * Loads target attribute types keyed by NLS key followed by NLS description. Null parts are
	 * first set to "" on the loaded objects. Uses the object's clientInfo field.
	 */
	private HashMap getExistingAttrTypeHashMap(ProtocolMgmt mgmt) throws Exception
	{
		List existingAttrTypeList = mgmt.findAttributeTypeList(clientInfo);
		HashMap existingAttrTypeHashMap = new HashMap(existingAttrTypeList.size()+1,1);
		Iterator iter = existingAttrTypeList.iterator();
		while (iter.hasNext()) {
			ProtocolAttrTypeInfo info = (ProtocolAttrTypeInfo) iter.next();
			if (info.getAttrTypeName_NLSKey()==null) info.setAttrTypeName_NLSKey("");
			if (info.getAttrTypeName_NLSDesc()==null) info.setAttrTypeName_NLSDesc("");
			existingAttrTypeHashMap.put(info.getAttrTypeName_NLSKey() + info.getAttrTypeName_NLSDesc(), info);
		}
		return existingAttrTypeHashMap;
	}

	/**
	 * Returns the id of the first format whose source document identifier and version both equal
	 * the imported format's. Returns -1 when nothing matches or either argument is null.
	 */
	private int findExistingFormatId(XMLFormatInfo p_info, List formatList)
	{
		if (formatList != null && p_info != null)
		{
			Iterator iter = formatList.iterator();
			while (iter.hasNext())
			{
				XMLFormatInfo l_info = (XMLFormatInfo)iter.next();
				if (p_info.getSourceDocIdentifier().equals(l_info.getSourceDocIdentifier())
					&& p_info.getSourceDocVersion().equals(l_info.getSourceDocVersion()))
				{
					return l_info.getFormatId();
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Gives each expression of the format its target return type code and attribute type id. A
	 * missing attribute type is created under the name NLS key plus description, and the map is
	 * reloaded to read its new id. The reload replaces only the local map reference, so later
	 * expressions in this format see the new type while the caller's map does not. Expressions are
	 * stored by attribute type id string, so two with the same type keep only the last.
	 */
	private void setXMLFormatAttributeListIds(XMLFormatInfo p_formatInfo, HashMap existingAttrTypeHashMap, HashMap existingReturnTypeHashMap, ProtocolMgmt mgmt) throws Exception
	{
		if (p_formatInfo.getAttrList() != null) {
			HashMap p_attrHashMap = new HashMap(p_formatInfo.getAttrList().size()+1,1);
			Iterator p_attrIter = p_formatInfo.getAttrList().iterator();
			while (p_attrIter.hasNext())
			{
				ProtocolExpressionInfo p_attrInfo = (ProtocolExpressionInfo)p_attrIter.next();
				if (p_attrInfo.getAttributeName_NLSKey() == null) p_attrInfo.setAttributeName_NLSKey("");
				if (p_attrInfo.getAttributeName_NLSDesc() == null) p_attrInfo.setAttributeName_NLSDesc("");
				ProtocolAttrValueTypeInfo existingReturnType = (ProtocolAttrValueTypeInfo) existingReturnTypeHashMap.get(p_attrInfo.getReturnTypeKey());
				// A return type key unknown on the target leaves existingReturnType null, and this
				// line throws to the caller.
				p_attrInfo.setReturnTypeCode(existingReturnType.getAttrValueTypeId());

				ProtocolAttrTypeInfo existingAttrTypeInfo = (ProtocolAttrTypeInfo) existingAttrTypeHashMap.get(p_attrInfo.getAttributeName_NLSKey() + p_attrInfo.getAttributeName_NLSDesc());
				if (existingAttrTypeInfo == null)
				{
					ProtocolAttrTypeInfo attrTypeInfo = new ProtocolAttrTypeInfo();
					attrTypeInfo.setAttrTypeName(p_attrInfo.getAttributeName_NLSKey() + p_attrInfo.getAttributeName_NLSDesc());
					mgmt.createAttributeType(clientInfo, attrTypeInfo);
					existingAttrTypeHashMap = getExistingAttrTypeHashMap(mgmt);
					ProtocolAttrTypeInfo newAttrTypeInfo = (ProtocolAttrTypeInfo) existingAttrTypeHashMap.get(p_attrInfo.getAttributeName_NLSKey() + p_attrInfo.getAttributeName_NLSDesc());
					p_attrInfo.setAttributeTypeId(newAttrTypeInfo.getAttrTypeId());
				} else {
					p_attrInfo.setAttributeTypeId(existingAttrTypeInfo.getAttrTypeId());
				}
				p_attrHashMap.put(p_attrInfo.getAttributeTypeId().toString(), p_attrInfo);
			}
			p_formatInfo.setAttrMap(p_attrHashMap);
		}
	}

	/**
	 * Rewrites exported handler ids in place with target ids looked up by component type plus
	 * class name. It also copies the target's original attribute list onto each handler, and
	 * changed attributes take the target attribute id for the same name. A handler with no target
	 * match is logged and ends the method, so handlers after it keep their exported ids. A null
	 * list is ignored.
	 */
	private void setHandlerIdAndHandlerAttrId(List p_handlerList)
	{
		if (p_handlerList == null) return; // no handlers, so return.
		Iterator p_handlerIter = p_handlerList.iterator();
		while (p_handlerIter.hasNext())
		{
			HandlerInfo p_handlerInfo = (HandlerInfo) p_handlerIter.next();
			HandlerInfo existingHandlerInfo = (HandlerInfo) handlerHashMap.get(p_handlerInfo.getCompType() + p_handlerInfo.getHandlerClassName());
			if (existingHandlerInfo == null) {
				log(0,"ERROR- A Pre-requisite Handler does not exist. Handler Name="+p_handlerInfo.getHandlerClassName());
				return;
			}
			p_handlerInfo.setId(existingHandlerInfo.getId());
			p_handlerInfo.setOriginalHandlerAttributes(existingHandlerInfo.getOriginalHandlerAttributes());

			Iterator p_handlerAttrListIter = p_handlerInfo.getChangedHandlerAttributes().iterator();
			while (p_handlerAttrListIter.hasNext())
			{
				HandlerAttributes p_handlerAttr = (HandlerAttributes)p_handlerAttrListIter.next();
				// An attribute name the target handler lacks leaves the lookup null, and setting
				// the id throws to the caller.
				HandlerAttributes existingHandlerAttr = (HandlerAttributes) handlerAttrHashMap.get(p_handlerInfo.getCompType() + p_handlerInfo.getHandlerClassName() + p_handlerAttr.getName());
				p_handlerAttr.setId(existingHandlerAttr.getId());
			}
		}
	}

	/**
	 * Reads a map file under baseMapDirPath into a byte array sized by available(), using one read
	 * call. A missing or unreadable file throws with the full path in the message.
	 */
	private byte [] loadMapFromFile(String directoryAndFileName) throws Exception
	{
		File file= new File(baseMapDirPath + directoryAndFileName);
		if (file.exists() && file.canRead()==true) {
			FileInputStream fis = new FileInputStream(file);
			int size = fis.available();
			byte[] bytes = new byte[size];
			fis.read(bytes);
			fis.close();
			return bytes;
		} else {
			throw new Exception("Failed to read file: " + baseMapDirPath + directoryAndFileName);
		}
	}


	private void processPartnerList(ClientInfo clientInfo, List p_partnerList) {
		log(1,"processPartnerList ... begins..");
		if(p_partnerList==null || p_partnerList.isEmpty()){
			return;
		}
			
		try
		{
			Iterator iter = null;
			HashMap partnerTypeMap = new HashMap();
			HashMap busidTypeMap = new HashMap();
			PartnerMgmt partnerMgmt = supplier.getPartnerMgmtInstance();
			// The two partner maps are created only when partners are imported; otherwise they
			// keep whatever value they had.
			partnerHashMap = new HashMap();
			partnerHashMapById = new HashMap();
			List existingPartnerList = partnerMgmt.findAllPartners(clientInfo);
			
			iter = existingPartnerList.iterator();
			boolean isInternalPartnerExist=false;
			
			while(iter.hasNext()){
				PartnerInfo partnerInfo = (PartnerInfo)iter.next();
				// Each listed partner is re-read by id, and the full record is what goes into the
				// maps.
				partnerInfo = partnerMgmt.findByPartnerId(clientInfo, partnerInfo.getPartnerId());
				// The type name falls back from NLS key to NLS description to plain partner type,
				// skipping blank values. It ends as "" when none is set.
				String partnerType =(partnerInfo.getPartnerType_NLSKey()!=null && !partnerInfo.getPartnerType_NLSKey().trim().equals(""))?partnerInfo.getPartnerType_NLSKey():((partnerInfo.getPartnerType_NLSDesc()!=null && !partnerInfo.getPartnerType_NLSDesc().trim().equals(""))?partnerInfo.getPartnerType_NLSDesc():((partnerInfo.getPartnerType()!=null && !partnerInfo.getPartnerType().trim().equals(""))?partnerInfo.getPartnerType():""));

				// Records whether the target already has a HubOwner partner, compared without
				// regard to case.
				if(partnerType.trim().equalsIgnoreCase("HubOwner")){
					isInternalPartnerExist=true;
				}
				partnerHashMap.put(partnerInfo.getPartnerLogin(), partnerInfo);
				partnerHashMapById.put(partnerInfo.getPartnerId(),partnerInfo);
			}	
			
			List existingPartnerTypeList = partnerMgmt.findPartnerTypes(clientInfo);
			PartnerTypeInfo partnerTypeInfo = null;
			
			iter = existingPartnerTypeList.iterator();
			while(iter.hasNext()) {
				partnerTypeInfo = (PartnerTypeInfo) iter.next();
				// Partner types keyed by trimmed NLS key followed by NLS description, with nulls
				// as "".
				partnerTypeMap.put(
						((partnerTypeInfo.getPartnerType_NLSKey()!=null)?partnerTypeInfo.getPartnerType_NLSKey().trim():"")+
						((partnerTypeInfo.getPartnerType_NLSDesc()!=null)?partnerTypeInfo.getPartnerType_NLSDesc():""),
						partnerTypeInfo);
			}
			
			List existingBusIdTypeList = partnerMgmt.findBusinessIdTypes(clientInfo);
			BusinessIdTypeInfo busIdTypeInfo = null;
			iter = existingBusIdTypeList.iterator();
			while(iter.hasNext()) {
				busIdTypeInfo = (BusinessIdTypeInfo) iter.next();
				// Business id types keyed the same way, NLS key followed by NLS description.
				busidTypeMap.put(
						((busIdTypeInfo.getBusinessIdName_NLSKey()!=null)?busIdTypeInfo.getBusinessIdName_NLSKey():"")+
						((busIdTypeInfo.getBusinessIdName_NLSDesc()!=null)?busIdTypeInfo.getBusinessIdName_NLSDesc():""),
						busIdTypeInfo);
			}
			
			iter = p_partnerList.iterator();
			
			while(iter.hasNext()) {
				// Each imported partner has its own try. A failure is stored under "partner" and
				// the next partner is tried.
				try
				{
					PartnerInfo p_info = (PartnerInfo) iter.next();
					
					PartnerInfo existingInfo = (PartnerInfo)partnerHashMap.get(p_info.getPartnerLogin());
					
					if(existingInfo == null) {
						// New partners get parent partner id 0.
						p_info.setParentPartnerId(new Integer(0));
						// find existing PartnerTypeInfo and assign to new PartnerInfo object
						PartnerTypeInfo p_PartnerTypeInfo = p_info.getPartnerTypeInfo();
						
						PartnerTypeInfo r_partnerTypeInfo = (PartnerTypeInfo)partnerTypeMap.get(
								((p_PartnerTypeInfo.getPartnerType_NLSKey()!=null)?p_PartnerTypeInfo.getPartnerType_NLSKey():"")+
								((p_PartnerTypeInfo.getPartnerType_NLSDesc()!=null)?p_PartnerTypeInfo.getPartnerType_NLSDesc():""));			
						
						// When no target type matches, the exported type id stays on the partner.
						if(r_partnerTypeInfo != null) {
							p_PartnerTypeInfo.setPartnerTypeId(r_partnerTypeInfo.getPartnerTypeId());
							p_info.setPartnerTypeId(r_partnerTypeInfo.getPartnerTypeId());						
						}
						
						String partnerType =(p_info.getPartnerType_NLSKey()!=null && !p_info.getPartnerType_NLSKey().trim().equals(""))?p_info.getPartnerType_NLSKey():((p_info.getPartnerType_NLSDesc()!=null && !p_info.getPartnerType_NLSDesc().trim().equals(""))?p_info.getPartnerType_NLSDesc():((p_info.getPartnerType()!=null && !p_info.getPartnerType().trim().equals(""))?p_info.getPartnerType():""));
						// An imported HubOwner is marked as the default internal partner only if
						// the target had none when this method started.
						if(!isInternalPartnerExist && partnerType.trim().equalsIgnoreCase("HubOwner")){
							p_info.setDefaultInternalFlg(true);
						}
						
						PartnerInfo newPartner = partnerMgmt.createPartner(clientInfo, p_info);
						
						p_info.setPartnerId(newPartner.getPartnerId());
						
						List p_busIdList = p_info.getBusinessIdList();
						
						Iterator iter1 = (p_busIdList != null)? p_busIdList.iterator():null;
						// Business ids get the new partner id and the target business id type id.
						// They are written after the partner is registered.
						while(iter1 != null && iter1.hasNext()) {
							BusinessIdInfo p_busIdInfo = (BusinessIdInfo) iter1.next();
							p_busIdInfo.setPartnerId(p_info.getPartnerId());
							
							BusinessIdTypeInfo p_busIdTypeInfo = p_busIdInfo.getBusinessIdType();
							
							BusinessIdTypeInfo r_busIdTypeInfo =(BusinessIdTypeInfo)busidTypeMap.get(
									((p_busIdTypeInfo.getBusinessIdName_NLSKey()!=null)?p_busIdTypeInfo.getBusinessIdName_NLSKey():"")+
									((p_busIdTypeInfo.getBusinessIdName_NLSDesc()!=null)?p_busIdTypeInfo.getBusinessIdName_NLSDesc():"") );
																	
							if(r_busIdTypeInfo!= null) {
								p_busIdTypeInfo.setBusinessIdTypeId(r_busIdTypeInfo.getBusinessIdTypeId());
							}
						}
						partnerHashMap.put(p_info.getPartnerLogin(), p_info);
						partnerHashMapById.put(p_info.getPartnerId(),p_info);
						log(2,"Created Partner with Partner Login: "+p_info.getPartnerLogin());
						
						try
						{
							if(p_busIdList !=null && p_busIdList.size()>0){
								// Business ids are written in a separate call after the create. If
								// it fails the error is recorded, but the created partner stays.
								partnerMgmt.updateBusinessIds(clientInfo, p_info);
							}
						}
						catch(Exception e)
						{
							exceptionMessages.put("partner",e);
							log(0,"Error when creating partner business ids for partner: "+p_info.getPartnerLogin());
							log(e);
						}
					}else {
						if(overwrite){	
							// Overwrite copies the target id, timestamp and parent id, and a null
							// parent becomes 0.
							p_info.setPartnerId(existingInfo.getPartnerId());
							p_info.setTimeStamp(existingInfo.getTimeStamp());
							p_info.setParentPartnerId(existingInfo.getParentPartnerId());
							if(p_info.getParentPartnerId() ==null){
								p_info.setParentPartnerId(new Integer(0));
							}
							//find existing PartnerTypeInfo ID and assign it to the new partnerinfo obj
							PartnerTypeInfo p_PartnerTypeInfo = p_info.getPartnerTypeInfo();
							PartnerTypeInfo r_partnerTypeInfo = (PartnerTypeInfo)partnerTypeMap.get(
									((p_PartnerTypeInfo.getPartnerType_NLSKey()!=null)?p_PartnerTypeInfo.getPartnerType_NLSKey().trim():"")+
									((p_PartnerTypeInfo.getPartnerType_NLSDesc()!=null)?p_PartnerTypeInfo.getPartnerType_NLSDesc():""));
							
							if(r_partnerTypeInfo != null) {
								p_PartnerTypeInfo.setPartnerTypeId(r_partnerTypeInfo.getPartnerTypeId());
								p_info.setPartnerTypeId(r_partnerTypeInfo.getPartnerTypeId());						
							}else{
								Iterator tempPtypeIter = partnerTypeMap.keySet().iterator();
								while(tempPtypeIter.hasNext()) {
									String key = tempPtypeIter.next() + "";
								}
							}
							
							List p_ipAddressList = p_info.getIpAddressList();
							Iterator iter1 = (p_ipAddressList != null)? p_ipAddressList.iterator():null;
							// IP addresses and matched business ids are given the target partner
							// id.
							while(iter1 != null && iter1.hasNext()) {
								IpAddressInfo p_ipAddressInfo = (IpAddressInfo) iter1.next();
								p_ipAddressInfo.setPartnerId(p_info.getPartnerId());
							}
							
							List p_busIdTypeList = p_info.getBusinessIdList();
							BusinessIdInfo p_busIdInfo = null;
							iter1 = (p_busIdTypeList != null)? p_busIdTypeList.iterator():null;
							while(iter1 != null && iter1.hasNext()) {
								p_busIdInfo = (BusinessIdInfo) iter1.next();
								BusinessIdTypeInfo p_busIdTypeInfo = p_busIdInfo.getBusinessIdType();
								
								BusinessIdTypeInfo r_busIdTypeInfo =(BusinessIdTypeInfo)busidTypeMap.get(
										((p_busIdTypeInfo.getBusinessIdName_NLSKey()!=null)?p_busIdTypeInfo.getBusinessIdName_NLSKey():"")+
										((p_busIdTypeInfo.getBusinessIdName_NLSDesc()!=null)?p_busIdTypeInfo.getBusinessIdName_NLSDesc():"") );
				
								if(r_busIdTypeInfo!= null) {
									p_busIdTypeInfo.setBusinessIdTypeId(r_busIdTypeInfo.getBusinessIdTypeId());
									p_busIdInfo.setPartnerId(p_info.getPartnerId());
								}
							}
							
							String partnerType =(p_info.getPartnerType_NLSKey()!=null && !p_info.getPartnerType_NLSKey().trim().equals(""))?p_info.getPartnerType_NLSKey():((p_info.getPartnerType_NLSDesc()!=null && !p_info.getPartnerType_NLSDesc().trim().equals(""))?p_info.getPartnerType_NLSDesc():((p_info.getPartnerType()!=null && !p_info.getPartnerType().trim().equals(""))?p_info.getPartnerType():""));
							if(!isInternalPartnerExist && partnerType.trim().equalsIgnoreCase("HubOwner")){
								p_info.setDefaultInternalFlg(true);
							}
							
							// Updated partners replace their entry in partnerHashMapById.
							// partnerHashMap keeps the target record, which carries the same id.
							partnerMgmt.updatePartner(clientInfo, p_info);
							partnerHashMapById.put(p_info.getPartnerId(),p_info);

							log(2,"Updated Partner with Partner Login: "+p_info.getPartnerLogin());
						}else{
							log(2,"Existing Partner info not updated because user opted not to overwrite. Partner Login: "+p_info.getPartnerLogin());
						}
					}							
				}
				catch(Exception exp)
				{
					log(0,"Exception: Exception in processPartnerList: "+exp);
					exceptionMessages.put("partner",exp);
				}
			}
			log(1,"processPartnerList done.");
		}
		catch(Exception e)
		{
			exceptionMessages.put("partner",e);
			log(0,"Exception: Exception in processPartnerList: "+e);
			log(e);
		}	
	}
	
	private void processProxyConfigList(ClientInfo clientInfo, List p_proxyConfigList) {
		if(p_proxyConfigList==null || p_proxyConfigList.isEmpty()){
			return;
		}
			
		try
		{
			Iterator iter = null;
			HashMap proxyAttrMap = new HashMap();
			ProxyConfigMgmt proxyConfigMgmt = supplier.getProxyConfigMgmtInstance();
			TransportTypeMgmt transportTypeMgmt=supplier.getTransportTypeMgmtInstance();
			proxyHashMap = new HashMap();
			
			List existingProxyConfigList = proxyConfigMgmt.getProxyConfigList(clientInfo,null);
			
			iter = existingProxyConfigList.iterator();
			
			while(iter.hasNext()){
				ProxyConfigInfo proxyConfigInfo = (ProxyConfigInfo)iter.next();
				// Existing proxies by name. Created ones are added for gateway processing.
				proxyHashMap.put(proxyConfigInfo.getProxyName(), proxyConfigInfo);
			}	
			
			List existingProxyConfigAttrList = proxyConfigMgmt.getDefaultProxyAttrs(clientInfo,null);
			com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo proxyTransAttrInfo = null;
			
			iter = existingProxyConfigAttrList.iterator();
			while(iter.hasNext()) {
				proxyTransAttrInfo = (com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo) iter.next();
				// Default proxy attributes keyed by NLS key, NLS description and transport id, for
				// example "k", "d" and 3 give "kd3".
				proxyAttrMap.put(
						((proxyTransAttrInfo.getName_NLSKey()!=null)?proxyTransAttrInfo.getName_NLSKey():"")+
						((proxyTransAttrInfo.getName_NLSDesc()!=null)?proxyTransAttrInfo.getName_NLSDesc():"")+
						proxyTransAttrInfo.getTransportId(),
						proxyTransAttrInfo);
			}
			
			List  existingTransportTypes = transportTypeMgmt.findTransportTypes(clientInfo); 
			
			iter = p_proxyConfigList.iterator();
			
			while(iter.hasNext()) {
				ProxyConfigInfo p_info = (ProxyConfigInfo ) iter.next();
				Iterator iter1 = existingTransportTypes.iterator();
				while(iter1.hasNext()){
					TransportTypeInfo transTypeInfo = (TransportTypeInfo)iter1.next();
					// The transport id comes from a trimmed, case-insensitive match of the
					// transport name against target transport type keys. The loop has no break, so
					// the last match wins.
					if(transTypeInfo.getTransportTypeKey().trim().equalsIgnoreCase(p_info.getTransportName().trim()))
							{
							p_info.setTransportId(transTypeInfo.getTransportTypeId());
						}
				}
				
				ProxyConfigInfo existingInfo = (ProxyConfigInfo)proxyHashMap.get(p_info.getProxyName());
				
				if(existingInfo == null) {
					List proxyAttrList =  p_info.getProxyAttrList();
					
					Iterator iter2 = proxyAttrList.iterator();
					
					while(iter2.hasNext()){
						com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo p_transAttrInfo = (com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo) iter2.next();
					
						com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo r_transAttrInfo =(com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo)proxyAttrMap.get(
								((p_transAttrInfo.getName_NLSKey()!=null)?p_transAttrInfo.getName_NLSKey():"")+
								((p_transAttrInfo.getName_NLSDesc()!=null)?p_transAttrInfo.getName_NLSDesc():"")+
								p_info.getTransportId() );
							
						// Attributes with a matching default get the target attribute id; others
						// keep the id from the export.
						if(r_transAttrInfo!= null) {
							p_transAttrInfo.setTransportAttrId(r_transAttrInfo.getTransportAttrId());
						}
					}	
					ProxyConfigInfo newInfo = proxyConfigMgmt.addProxyConfig(clientInfo, p_info);
					p_info.setProxyConfigId(newInfo.getProxyConfigId());
					// Registered with its new id, so gateway processing can write that id into the
					// forward proxy attribute.
					proxyHashMap.put(p_info.getProxyName(), p_info);
					log(2,"Created Proxy  with proxy name: "+p_info.getProxyName());
				}else {
					if(overwrite){	
					}				
				}
			}
			log(1,"processProxyConfigList done.");
		}
		catch(Exception e)
		{
			exceptionMessages.put("proxy",e);
			log(0,"Exception: Exception in processProxyConfigList: "+e);
			log(e);
		}	
	}


    /**
     * For the default gateways in the Import xml file, it inserts the gateways
     * in the target machine if not already present, otherwise updates the record.
     * Does nothing if p_defaultgatewayList is null or empty.
     * 
     * @param clientInfo
     *            the user institution information
     * @param p_defaultgatewayList
     *            list of default gateways
     */
    private void processDefaultGatewayList(ClientInfo clientInfo, List p_defaultgatewayList) {
        if (p_defaultgatewayList == null || p_defaultgatewayList.isEmpty()) return;
        try {
            Iterator iter = null;
            defaultGatewayHashMap = new HashMap();
            GatewayMgmt gatewayMgmt = supplier.getGatewayMgmtInstance();
            PartnerMgmt partnerMgmt = supplier.getPartnerMgmtInstance();
            DestinationTypeMgmt destTypeMgmt = supplier.getDestinationTypeMgmtInstance();
            List defaultGatewayList = gatewayMgmt.findDefaultGateways(clientInfo, null);
            iter = defaultGatewayList.iterator();
            while (iter.hasNext()) {
                DefaultGatewayInfo defaultGatewayInfo = (DefaultGatewayInfo) iter.next();
                // Each existing default gateway is resolved back to its partner login and
                // destination type key with two target lookups, so it is keyed like the imported
                // ones.
                PartnerInfo partnerInfo = partnerMgmt.findByPartnerId(clientInfo, defaultGatewayInfo.getPartnerId());
                defaultGatewayInfo.setPartnerLoginName(partnerInfo.getPartnerLogin());
                DestinationTypeInfo destTypeInfo = destTypeMgmt.findDestinationType(clientInfo, defaultGatewayInfo.getDestTypeId());
                defaultGatewayInfo.setDestinationTypeName(destTypeInfo.getDestinationTypeKey());
                defaultGatewayHashMap.put(defaultGatewayInfo.getPartnerLoginName() + defaultGatewayInfo.getDestinationTypeName(), defaultGatewayInfo);
            }
            iter = p_defaultgatewayList.iterator();
            while (iter.hasNext()) {
                DefaultGatewayInfo p_defGWInfo = (DefaultGatewayInfo) iter.next();
                // Matched on partner login plus destination type key.
                DefaultGatewayInfo r_defGWInfo = (DefaultGatewayInfo) defaultGatewayHashMap.get(p_defGWInfo.getPartnerLoginName() + p_defGWInfo.getDestinationTypeName());
                if(r_defGWInfo == null) {
                    PartnerInfo partnerInfo = partnerHashMap != null ? (PartnerInfo) partnerHashMap.get(p_defGWInfo.getPartnerLoginName()) : null;
                    GatewayInfo gatewayInfo = gatewayHashMap != null ? (GatewayInfo) gatewayHashMap.get(p_defGWInfo.getPartnerLoginName() + p_defGWInfo.getGatewayName()) : null;
                    DestinationTypeInfo destTypeInfo = destinationTypeHashMap != null ?  (DestinationTypeInfo)destinationTypeHashMap.get(p_defGWInfo.getDestinationTypeName()): null;
                    // A new default gateway needs its partner, its gateway (found by partner login
                    // plus gateway name) and its destination type from earlier steps. If any of
                    // them is missing it is logged and skipped.
                    if (partnerInfo == null || gatewayInfo == null || destTypeInfo == null ) {
                        log(0, "ERROR: partnerInfo or gatewayInfo or DestinationTypeInfo does not exist for this Default gateway in the system.");
                        continue;
                    }

                    p_defGWInfo.setPartnerId(partnerInfo.getPartnerId());
                    p_defGWInfo.setGatewayId(gatewayInfo.getGatewayId());
                    p_defGWInfo.setDestTypeId(destTypeInfo.getDestinationTypeId());
                    gatewayMgmt.addDefaultGateway(clientInfo, p_defGWInfo);
                    defaultGatewayHashMap.put(p_defGWInfo.getPartnerLoginName() + p_defGWInfo.getDestinationTypeName(), p_defGWInfo);
                    log(2, "Added Default Gateway. DestType=" + p_defGWInfo.getDestinationTypeName() + " Gateway=" + p_defGWInfo.getGatewayName());
                } else {
                     
                    GatewayInfo gatewayInfo = gatewayHashMap != null ? (GatewayInfo) gatewayHashMap.get(p_defGWInfo.getPartnerLoginName() + p_defGWInfo.getGatewayName()) : null;
                    if (gatewayInfo == null) {
                        log(0, "ERROR: no gateway exists in the target system with the gateway name=" + p_defGWInfo.getGatewayName());
                        continue;
                    }
                    
                    p_defGWInfo.setGatewayId(gatewayInfo.getGatewayId());
                    // For an existing default gateway, the partner id is taken from the gateway,
                    // and the destination type id, row timestamp and record id from the existing
                    // default. It is updated whatever overwrite says.
                    p_defGWInfo.setPartnerId(Integer.valueOf(gatewayInfo.getPartnerId()));
                    p_defGWInfo.setDestTypeId(r_defGWInfo.getDestTypeId());
                    p_defGWInfo.setRowTS(r_defGWInfo.getRowTS());
                    p_defGWInfo.setDefaultGatewayId(r_defGWInfo.getDefaultGatewayId());
                    gatewayMgmt.updateDefaultGateway(clientInfo, p_defGWInfo);
                    defaultGatewayHashMap.put(p_defGWInfo.getPartnerLoginName() + p_defGWInfo.getDestinationTypeName(), p_defGWInfo);
                    log(2, "Updated Default Gateway. DestType=" + p_defGWInfo.getDestinationTypeName() + " Gateway=" + p_defGWInfo.getGatewayName());
                }

            }
            log(1, "processDefaultGatewayList done.");
        } catch (Exception e) {
            exceptionMessages.put("defaultGw", e);
            log(0, "Exception: Exception in processDefaultGatewayList: " + e);
            log(e);
        }

    }

    /*
     * The handler and handler attribute for the imported GatewayInfo objects are
     * not same as the system. So in order to faciltate in gateway overwrite, this
     * method sets these handler-id attrbribute values with the actual value
     * in the target system.
     */
    private void configureHanlderInfoObjects(GatewayInfo p_info,HashMap gatewayHandlerMap){
        List pre_handlerList = p_info.getPreHandlerList();
        List post_handlerList = p_info.getPostHandlerList();
        // Pre handlers first, then post handlers. Each takes its id from the target handler with
        // the same class name, and each original attribute takes its id and row timestamp from the
        // target attribute of the same name.
        Iterator iter2 = pre_handlerList != null ? pre_handlerList.iterator() : null;
        while ((iter2 != null) && iter2.hasNext()) {
            HandlerInfo pre_handlerInfo = null;
            pre_handlerInfo = (HandlerInfo) iter2.next();
            HandlerInfo exist_handlerInfo = (HandlerInfo) gatewayHandlerMap.get(pre_handlerInfo.getHandlerClassName());
            if(exist_handlerInfo != null){
                pre_handlerInfo.setId(exist_handlerInfo.getId());
             }
            List p_pre_handlerAttrList = pre_handlerInfo.getOriginalHandlerAttributes();
            List r_pre_handlerAttrList = exist_handlerInfo != null ? exist_handlerInfo.getOriginalHandlerAttributes() : null;
            Iterator iter3 = p_pre_handlerAttrList != null ? p_pre_handlerAttrList.iterator() : null;
            while ((iter3 != null) && iter3.hasNext()) {
                HandlerAttributes p_handlerAttrInfo = null;
                p_handlerAttrInfo = (HandlerAttributes) iter3.next();
                Iterator iter4 = r_pre_handlerAttrList != null ? r_pre_handlerAttrList.iterator() : null;
                while ((iter4 != null) && iter4.hasNext()) {
                    HandlerAttributes r_handlerAttrInfo = null;
                    r_handlerAttrInfo = (HandlerAttributes) iter4.next();
                    if(r_handlerAttrInfo != null && p_handlerAttrInfo != null){
                        if (p_handlerAttrInfo.getName().equals(r_handlerAttrInfo.getName())){
                            p_handlerAttrInfo.setId(r_handlerAttrInfo.getId());
                            p_handlerAttrInfo.setRowTs(r_handlerAttrInfo.getRowTs());
                        }
                    }
                }
            }
        }
        iter2 = post_handlerList != null ?  post_handlerList.iterator() : null;
        while ((iter2 != null) && iter2.hasNext()) {
            HandlerInfo post_handlerInfo = null;
            post_handlerInfo = (HandlerInfo) iter2.next();
            HandlerInfo exist_handlerInfo =(HandlerInfo) gatewayHandlerMap.get(post_handlerInfo.getHandlerClassName());
            if(exist_handlerInfo != null){
                post_handlerInfo.setId(exist_handlerInfo.getId());
            }
            
            List p_post_handlerAttrList = post_handlerInfo.getOriginalHandlerAttributes();
            List r_post_handlerAttrList = exist_handlerInfo != null ? exist_handlerInfo.getOriginalHandlerAttributes() : null;
            Iterator iter3 = p_post_handlerAttrList!=null ? p_post_handlerAttrList.iterator() : null;
            while ((iter3 != null) && iter3.hasNext()) {
                HandlerAttributes p_handlerAttrInfo = null;
                p_handlerAttrInfo = (HandlerAttributes) iter3.next();
                Iterator iter4 = r_post_handlerAttrList!=null ? r_post_handlerAttrList.iterator() : null;
                while ((iter4 != null) && iter4.hasNext()) {
                    HandlerAttributes r_handlerAttrInfo = null;
                    r_handlerAttrInfo = (HandlerAttributes) iter4.next();
                    if(r_handlerAttrInfo != null && p_handlerAttrInfo != null){
                        if (p_handlerAttrInfo.getName().equals(r_handlerAttrInfo.getName())){
                            p_handlerAttrInfo.setId(r_handlerAttrInfo.getId());
                            p_handlerAttrInfo.setRowTs(r_handlerAttrInfo.getRowTs());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * This method returns the existing transport type matching with the
     * given gateway's transport type.
     * @param p_info the gateway whose transport type is looked up
     * @param existingTransportTypes the transport types present in the system
     * @return the matching transport type, or null if none matches
     */
    public TransportTypeInfo getGatewayTransportType(GatewayInfo p_info,List existingTransportTypes){
        Iterator iter2 = existingTransportTypes.iterator();
        // The gateway's transport type NLS key and description, with nulls as "", are concatenated
        // and compared with each target transport type key. The first equal one is returned.
        String p_key = (p_info.getTransportType_NLSKey()==null?"":p_info.getTransportType_NLSKey()) + (p_info.getTransportType_NLSDesc()==null?"":p_info.getTransportType_NLSDesc());
        while(iter2.hasNext()){
            TransportTypeInfo transTypeInfo = (TransportTypeInfo) iter2.next();
            if(p_key.equals(transTypeInfo.getTransportTypeKey())){
                return transTypeInfo;
            }
        }
        return null;
    }

    /**
     * For the gateways in the Import xml file, it inserts the records in the target
     * machine if not already present, otherwise updates the record.
     * Does nothing if p_gatewayList is null or empty.
     * 
     * @param clientInfo
     *            the user institution information
     * @param p_gatewayList
     *            list of gateways
     */
    private void processGatewayList(ClientInfo clientInfo, List p_gatewayList) {
        if (p_gatewayList == null || p_gatewayList.isEmpty()) return;
        try {
            Iterator iter = null;
            gatewayHashMap = new HashMap();
            GatewayMgmt gatewayMgmt = supplier.getGatewayMgmtInstance();
            List gatewayList = gatewayMgmt.findGateways(clientInfo, null);
            // A null result from the manager is handled as an empty list.
            if(gatewayList == null){
                gatewayList = new ArrayList();
            }
            iter = gatewayList.iterator();
            String key = null;
            while (iter.hasNext()) {
                GatewayInfo gatewayInfo = (GatewayInfo) iter.next();
                // Partner logins come from partnerHashMapById. Without a partner import they are
                // null, and the key becomes just the gateway name.
                gatewayInfo.setPartnerLoginName(getParterLoginNameForID(Integer.valueOf(gatewayInfo.getPartnerId())));
                key =  ((gatewayInfo.getPartnerLoginName() != null ? gatewayInfo.getPartnerLoginName() : "") + (gatewayInfo.getGatewayName() != null ?gatewayInfo.getGatewayName() : ""));
                // Entries whose key is blank are not stored.
                if(key == null || key.trim().equals("")) 
                    continue;
                gatewayHashMap.put(key,gatewayInfo);
            }

            // Fetch all transport types at one shot and add the list into a hash map.
            TransportTypeMgmt transportMgmt = supplier.getTransportTypeMgmtInstance();
            List existingTransportTypesList = transportMgmt.findTransportTypes(clientInfo);
            
            // Creating this map with capacity +1 times existing records: Ensure all are hashed and still leaves a spot.
            HashMap existingTransportTypesHashMap = new HashMap(existingTransportTypesList.size()+1,1);
            HashMap existingTransportAttrInfoHashMap = new HashMap();
            // load all existing transport attr-item objects into a HashMap, so that no need to query from db when creating/updating gateways
            iter = existingTransportTypesList.iterator();
            while(iter.hasNext()){
                TransportTypeInfo tti = (TransportTypeInfo)iter.next();                                
                existingTransportTypesHashMap.put(tti.getTransportTypeKey(),tti);
                // Gateway transport attributes keyed by transport type key followed by attribute
                // name. setGatewayAttrIds uses them for new gateways.
                List existingTransportAttrs = gatewayMgmt.getTransportAttrs(clientInfo, tti);
                Iterator attrIter = existingTransportAttrs.iterator();
                while(attrIter.hasNext()){
                    TransportAttrInfo attrInfo = (TransportAttrInfo) attrIter.next();
                    existingTransportAttrInfoHashMap.put(tti.getTransportTypeKey()+attrInfo.getName(),attrInfo);
                }
            }
               
            // Fetch all gateway handlers at one shot and map them by handler class name.
            HandlerMgmt handlerMgmt = supplier.getHandlerMgmtInstance();
            List existingHandlers = handlerMgmt.findHandlers(clientInfo, 1002);
            HashMap gatewayHandlerMap = new HashMap();
            iter = existingHandlers.iterator();
            while(iter.hasNext()){
                HandlerInfo handlerInfo = (HandlerInfo) iter.next();
                gatewayHandlerMap.put(handlerInfo.getHandlerClassName(),handlerInfo);
            }

            iter = p_gatewayList.iterator();
            while (iter.hasNext()) {
                GatewayInfo p_info = (GatewayInfo) iter.next();
                // Null handler lists are replaced by empty Vectors before handler ids are mapped.
                if (p_info.getPreHandlerList() == null)
                    p_info.setPreHandlerList(new Vector());
                if (p_info.getPostHandlerList() == null)
                    p_info.setPostHandlerList(new Vector());
                
                setHandlerIdAndHandlerAttrId(p_info.getPreHandlerList());                
                setHandlerIdAndHandlerAttrId(p_info.getPostHandlerList());
               
                // The target transport type is found by the gateway's transport type key. An
                // unknown key makes existingTTI null, and the resulting exception reaches the
                // outer handler and ends the gateway section.
                TransportTypeInfo existingTTI = (TransportTypeInfo)existingTransportTypesHashMap.get(p_info.getTransportType());
                p_info.setTransportId(existingTTI.getTransportTypeId());
                p_info.setConfigPointsVector(existingTTI.getConfigurationPoints());

                // The partner id is set from partnerHashMap as a string, so the gateway's partner
                // login must be in that map.
                p_info.setPartnerId(String.valueOf(((PartnerInfo)(partnerHashMap.get(p_info.getPartnerLoginName()))).getPartnerId()));
                GatewayInfo exist_gatewayInfo = null;
                key = null;
                key = p_info != null ? ((p_info.getPartnerLoginName() != null ? p_info.getPartnerLoginName() : "") + (p_info.getGatewayName()!= null ? p_info.getGatewayName() : "")) : null;
                exist_gatewayInfo = (GatewayInfo) gatewayHashMap.get(key);

                if (exist_gatewayInfo != null) {
                    // The existing gateway is re-read in full for its attribute list before
                    // attributes are matched by name.
                    exist_gatewayInfo = gatewayMgmt.findGateway(clientInfo,exist_gatewayInfo.getGatewayId());
                    p_info.setGatewayId(exist_gatewayInfo.getGatewayId());
                    p_info.setTimeStamp(exist_gatewayInfo.getTimeStamp());

                    Iterator p_transAttrListIter = p_info.getGatewayAttrList().iterator();
                    while(p_transAttrListIter.hasNext()) {
                        TransportAttrInfo p_attrInfo = (TransportAttrInfo)p_transAttrListIter.next();
                        
                        Iterator existingAttrListIter = exist_gatewayInfo.getGatewayAttrList().iterator();
                        while(existingAttrListIter.hasNext()){
                            com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo existingAttrInfo = (com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo) existingAttrListIter.next();
                            if(existingAttrInfo.getName().equals(p_attrInfo.getName())){
                                p_attrInfo.setTimestamp(existingAttrInfo.getTimestamp());
                                p_attrInfo.setTransportAttrId(existingAttrInfo.getTransportAttrId());
                                p_attrInfo.setTransportId(p_info.getTransportId());
                                
                                // For the forward proxy attribute, an empty proxy name is taken
                                // from the attribute value. "Use no forward proxy" maps to id -1,
                                // "Use default forward proxy" to 0, and any other name to the
                                // target proxy config id.
                                if(p_attrInfo.getName_NLSKey()!=null && p_attrInfo.getName_NLSKey().equals("bcg.fwdproxy.proxyName")){
                                    if(p_info.getProxyName()==null || p_info.getProxyName().trim().equals("")){
                                        // fall back to the proxy name stored in the transport attribute.
                                        p_info.setProxyName(p_attrInfo.getValue()); 
                                     }                        
                                    if(p_info.getProxyName().equalsIgnoreCase("Use no forward proxy")){
                                        p_info.setProxyId(new Integer(-1));
                                    } else if (p_info.getProxyName().equalsIgnoreCase("Use default forward proxy")){
                                        p_info.setProxyId(new Integer(0));
                                    } else {
                                        if(proxyHashMap != null && proxyHashMap.containsKey(p_info.getProxyName())){
                                            String id = "" + ((ProxyConfigInfo)proxyHashMap.get(p_info.getProxyName())).getProxyConfigId();
                                            p_info.setProxyId(new Integer(id));
                                            // update the proxy-id attribute with the new id of the proxy.
                                            p_attrInfo.setValue(id);
                                        } else {
                                            // no proxy found
                                            log(0,
                                            "ERROR:No proxy imported or found in the target machine with the proxy Name="+
                                            p_info.getProxyName()+". \n Setting with default proxy and continuing import.");
                                            
                                            // set with default proxy
                                            p_info.setProxyId(new Integer(0));
                                            p_attrInfo.setValue("Use default forward proxy");
                                            // Not caught inside the loop, so an unknown proxy name
                                            // ends the gateway section after the default has been
                                            // set.
                                            throw new Exception("No proxy found with proxy Name="+p_info.getProxyName());
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                                       
                    // Only a gateway whose stored transport id equals the imported one is updated.
                    // Otherwise an error is logged and the gateway is left as is.
                    if(exist_gatewayInfo.getTransportId() == p_info.getTransportId()){                        
                        // When both sides have a proxy name, the existing gateway-proxy link id
                        // and timestamp are carried over for the update.
                        if(p_info.getProxyName()!=null && exist_gatewayInfo.getProxyName()!=null && !exist_gatewayInfo.getProxyName().equals("")){
                            p_info.setGwyProxyLnkId(exist_gatewayInfo.getGwyProxyLnkId());
                            p_info.setGwyProxyLnkRowTS(exist_gatewayInfo.getGwyProxyLnkRowTS());
                         } 
                        
                        if(overwrite){
                            try{
                                // The map entry is replaced before the update, whether or not the
                                // update call succeeds.
                                gatewayHashMap.put(p_info.getPartnerLoginName()+p_info.getGatewayName(),p_info);
                               
                                // The update is skipped when compareTo finds the two equal.
                                // Failures are logged but not recorded in exceptionMessages.
                                if(p_info.compareTo(exist_gatewayInfo,true)!=0){
                                    gatewayMgmt.updateGateway(clientInfo, p_info);
                                    log(2, "Updated gateway:" + p_info.getGatewayName());
                                } else {
                                    log(2,"Update not needed for Gateway with gateway name: "+ p_info.getGatewayName());
                                }
                            } catch(Exception exp1){
                                log(0, "Exception: Exception in processGatewayList: " + exp1);
                                log(exp1);
                            }
                        }
                    } else {
                        log(0, "Error: Gateway exists with different transport type, GatewayName="+exist_gatewayInfo.getGatewayName()+",TransportTypes(import, exisiting)=("+ p_info.getTransportType()+","+exist_gatewayInfo.getTransportType()+")");
                    }
                } else {
                    // set the gateway attribute id's.
                    setGatewayAttrIds(p_info,existingTransportAttrInfoHashMap,existingTransportTypesHashMap);                   
                    try {
                        GatewayInfo newInfo = gatewayMgmt.createGateway(clientInfo, p_info);
                        p_info.setGatewayId(newInfo.getGatewayId());
                        gatewayHashMap.put(p_info.getPartnerLoginName()+ p_info.getGatewayName(),p_info);
                       log(2, "Inserted Gateway: " + p_info.getGatewayName());
                    } catch (Exception exp1) {
                        log(0, "Exception: Exception in processGatewayList: " + exp1);
                         log(exp1);
                    }
                }
            }
            log(1, "processGatewayList done.");
        } catch (Exception e) {
             exceptionMessages.put("gateway", e);
            log(0, "Exception: Exception in processGatewayList: " + e);
            log(e);
        }

    }


	/**
	 * Gives each attribute of a new gateway the target attribute id for transport type plus
	 * attribute name, and the gateway's transport id. For the forward proxy attribute, a named
	 * proxy must exist in proxyHashMap; its id replaces the attribute value, and otherwise the
	 * default is set and an exception thrown. With no proxy name, the name is taken from the
	 * attribute value, and only the two fixed values set a proxy id: -1 for no proxy and 0 for the
	 * default.
	 */
	private void setGatewayAttrIds(GatewayInfo p_info, HashMap existingTransportAttrInfoHashMap,
			HashMap existingTransportTypesHashMap) throws Exception {
		if (p_info.getGatewayAttrList() == null)
			return;
		Iterator p_attrListIter = p_info.getGatewayAttrList().iterator();
		while (p_attrListIter.hasNext()) {
			TransportAttrInfo p_attrInfo = (TransportAttrInfo) p_attrListIter.next();
			TransportAttrInfo existingAttrInfo = (TransportAttrInfo) existingTransportAttrInfoHashMap.get(p_info.getTransportType() + p_attrInfo.getName());
			p_attrInfo.setTransportAttrId(existingAttrInfo.getTransportAttrId());
			p_attrInfo.setTransportId(p_info.getTransportId());
			// the forward proxy attribute is resolved by proxy name on the target machine
			if (p_attrInfo.getName_NLSKey() != null && p_attrInfo.getName_NLSKey().equals("bcg.fwdproxy.proxyName")) {
				if (p_info.getProxyName() != null && !p_info.getProxyName().equals("")) {
					if (proxyHashMap != null && proxyHashMap.containsKey(p_info.getProxyName())) {
						String id = "" + ((ProxyConfigInfo) proxyHashMap.get(p_info.getProxyName())).getProxyConfigId();
						p_info.setProxyId(new Integer(id));
						p_attrInfo.setValue(id);
					}
					else
					{
						log(0, "ERROR:No proxy imported or found in the target machine with the proxy Name="
								+ p_info.getProxyName() + ". \n Setting with default proxy and continuing import.");
						p_info.setProxyId(new Integer(0));
						p_attrInfo.setValue("Use default forward proxy");
						throw new Exception("No proxy found with proxy Name=" + p_info.getProxyName());
					}
				}
				else
				{
					p_info.setProxyName(p_attrInfo.getValue());
					if (p_info.getProxyName().equalsIgnoreCase("Use no forward proxy"))
						p_info.setProxyId(new Integer(-1));
					else if (p_info.getProxyName().equalsIgnoreCase("Use default forward proxy"))
						p_info.setProxyId(new Integer(0));
				}
			}
		}
	}

	private void processPartnerAddressList(ClientInfo clientInfo, List p_partnerAddressList) {
		if (p_partnerAddressList == null || p_partnerAddressList.isEmpty())
			return;
		try {
			Iterator iter = null;
			NameIdAssoc nameIdAss = null;
			PartnerMgmt partnerMgmt = supplier.getPartnerMgmtInstance();

			List partnerAddressList = partnerMgmt.findPartnerAddressList(clientInfo, null);
			List addressTypeList = partnerMgmt.findAddressTypeList(clientInfo);

			addressHashMap = new HashMap();
			iter = partnerAddressList.iterator();
			PartnerAddressInfo p_info;
			PartnerAddressInfo r_info, partnerAddressInfo;
			while (iter.hasNext()) {
				partnerAddressInfo = (PartnerAddressInfo) iter.next();
				// Target addresses get their partner login through partnerHashMapById before
				// keying. An address whose partner is not in that map is keyed with an empty
				// login.
				partnerAddressInfo.setPartnerLoginName(getParterLoginNameForID(partnerAddressInfo.getPartnerId()));   
				// The key is partner login, address type NLS key and NLS description, with nulls
				// as "".
				addressHashMap.put((partnerAddressInfo.getPartnerLoginName() != null ? partnerAddressInfo.getPartnerLoginName() : "") +
									( partnerAddressInfo.getAddressTypeName_NLSKey() !=null ? partnerAddressInfo.getAddressTypeName_NLSKey() : "") +
									( partnerAddressInfo.getAddressTypeName_NLSDesc() !=null ? partnerAddressInfo.getAddressTypeName_NLSDesc() : ""), partnerAddressInfo);
			}

			addressTypeMap = new HashMap();
			iter = addressTypeList.iterator();
			while (iter.hasNext()) {
				nameIdAss = (NameIdAssoc) iter.next();
				addressTypeMap.put(((nameIdAss.getName_NLSKey() !=null ? nameIdAss.getName_NLSKey() : "") +
									( nameIdAss.getName_NLSDesc() !=null ? nameIdAss.getName_NLSDesc() : "")), nameIdAss);
			}

			iter = p_partnerAddressList.iterator();
			while (iter.hasNext()) {
				p_info = (PartnerAddressInfo) iter.next();
				r_info = (PartnerAddressInfo) addressHashMap.get((p_info.getPartnerLoginName() != null ? p_info.getPartnerLoginName() : "")+
						                                         (p_info.getAddressTypeName_NLSKey() != null ? p_info.getAddressTypeName_NLSKey() :"") +
                                                                 (p_info.getAddressTypeName_NLSDesc() != null ? p_info.getAddressTypeName_NLSDesc() : ""));
				if (r_info == null) {
					nameIdAss =  (NameIdAssoc) addressTypeMap.get((p_info.getAddressTypeName_NLSKey() != null ? p_info.getAddressTypeName_NLSKey() : "")+
                            (p_info.getAddressTypeName_NLSDesc() !=null ? p_info.getAddressTypeName_NLSDesc() : ""));
					// The address type id is set only when the type exists on the target.
					if (nameIdAss != null)
						p_info.setAddressTypeId(String.valueOf(nameIdAss.getId()));

					PartnerInfo partnerInfo = (partnerHashMap != null ? (PartnerInfo) partnerHashMap.get(p_info.getPartnerLoginName()): null);
					// A new address needs its partner in partnerHashMap; otherwise an error is
					// logged and the address is skipped.
					if(partnerInfo != null)
					{
						p_info.setPartnerId(partnerInfo.getPartnerId());
						partnerMgmt.addPartnerAddress(clientInfo, p_info);
						addressHashMap.put((p_info.getPartnerLoginName() != null ? p_info.getPartnerLoginName() : "")+
								           (p_info.getAddressTypeName_NLSKey() != null ? p_info.getAddressTypeName_NLSKey() :"") +
								           (p_info.getAddressTypeName_NLSDesc() !=null ? p_info.getAddressTypeName_NLSDesc() : ""), p_info);
					}
					else
						log(0,"ERROR: partner not found for this address, "+ p_info.getAddress());

				} else {
					nameIdAss =  (NameIdAssoc) addressTypeMap.get((p_info.getAddressTypeName_NLSKey() != null ? p_info.getAddressTypeName_NLSKey() : "")+
                            (p_info.getAddressTypeName_NLSDesc() != null ? p_info.getAddressTypeName_NLSDesc() : ""));
					if (nameIdAss != null) p_info.setAddressTypeId(String.valueOf(nameIdAss.getId()));

					PartnerInfo partnerInfo = (partnerHashMap != null ? (PartnerInfo) partnerHashMap.get(p_info.getPartnerLoginName()): null);
					if(partnerInfo != null)
					{
						p_info.setPartnerId(partnerInfo.getPartnerId());
						// An existing address takes the target timestamp and address id and is
						// updated whatever overwrite says.
						p_info.setTimeStamp(r_info.getTimeStamp());
						p_info.setAddressId(r_info.getAddressId());
						partnerMgmt.updatePartnerAddress(clientInfo, p_info);
						addressHashMap.put((p_info.getPartnerLoginName() != null ? p_info.getPartnerLoginName() : "")+
								           (p_info.getAddressTypeName_NLSKey() != null ? p_info.getAddressTypeName_NLSKey() :"") +
								           (p_info.getAddressTypeName_NLSDesc() != null ? p_info.getAddressTypeName_NLSDesc() : ""), p_info);
					}
					else
						log(5,"No partner found for this address");
				}
			}
			log(1,"processPartnerAddressList done.");

		} catch (Exception e) {
		    exceptionMessages.put("address", e);
			log(0,"Exception: Exception in processPartnerAddressList: " + e);
			log(e);
		}
	}

	private void processContactList(ClientInfo clientInfo, List p_contactList) {
		if (p_contactList == null || p_contactList.isEmpty())
			return;
		try {
			Iterator iter = null;
			NameIdAssoc nameIdAss = null;
			ContactMgmt contactMgmt = supplier.getContactMgmtInstance();
			List contactList = contactMgmt.findPartnerContacts(clientInfo, null,false,false);
			List contactTypeList = contactMgmt.findContactTypeList(clientInfo);
			HashMap contactHashMap = new HashMap();
			// create contact type hash&name list
			iter = contactTypeList.iterator();
			ContactInfo p_info, r_info;
			// Target contacts are added to existingContactsList, so the alert steps can match
			// subscribers without another lookup.
			existingContactsList.addAll(contactList);
			while (iter.hasNext()) {
				nameIdAss = (NameIdAssoc) iter.next();
				contactHashMap.put(((nameIdAss.getName_NLSKey() != null ? nameIdAss.getName_NLSKey() :"") +
									(nameIdAss.getName_NLSDesc() != null ? nameIdAss.getName_NLSDesc() : "")), nameIdAss);
			}

			iter = p_contactList.iterator();
			while (iter.hasNext()) {
				p_info = (ContactInfo) iter.next();
				// Each imported contact is compared with each target contact, and every target
				// contact is re-read in full, which costs one findContact call per pair.
				Iterator iter1 = ( contactList != null ? contactList.iterator() : null );
				boolean flgExist = false;
				while (iter1 != null && iter1.hasNext()) {
					r_info = (ContactInfo) iter1.next();
					// load the full contact details before comparing
					if (r_info != null ) {
						r_info = contactMgmt.findContact(clientInfo, r_info.getContactId());
						// The partner login is set from the target partner id before compareTo
						// runs.
						r_info.setPartnerLogin(this.getParterLoginNameForID(r_info.getPartnerId()));
					}
					// The loop does not stop at a match, so a later equal contact replaces the
					// copied id and timestamp.
					if (r_info !=null && p_info.compareTo(r_info,true) == 0) {
						flgExist = true;
						p_info.setContactId(r_info.getContactId());
						p_info.setTimeStamp(r_info.getTimeStamp());
						log(2,"Existing Contact found on target machine Contact name : "
								+p_info.getName1() + ","+p_info.getName2() +" "+p_info.getName3());
					}
					else
						if( r_info != null)
							log(5," Contact " + p_info.toString() + " is not equal to " + r_info.toString());
						else
							log(5,"existing contact Null for " + p_info.toString());
				}
				// A contact with no equal target contact is created for its partner. One with a
				// match is updated whatever overwrite says.
				if (!flgExist) {
					PartnerInfo partnerInfo = (partnerHashMap != null ? (PartnerInfo) partnerHashMap.get(p_info.getPartnerLogin()): null);
					if(partnerInfo != null)
					{
						p_info.setPartnerId(partnerInfo.getPartnerId());
						ContactTypeInfo p_contTypeInfo = p_info.getContactType();
						NameIdAssoc r_contTypeInfo = (NameIdAssoc) contactHashMap.get((p_contTypeInfo.getContactTypeName_NLSKey() != null ? p_contTypeInfo.getContactTypeName_NLSKey(): "") +
								(p_contTypeInfo.getContactTypeName_NLSDesc() != null ? p_contTypeInfo.getContactTypeName_NLSDesc() :""));
						if( r_contTypeInfo != null)
						{
							// The target contact type id is trimmed and parsed as an Integer. An
							// unknown type clears the contact type instead.
							p_contTypeInfo.setContactTypeId(new Integer(r_contTypeInfo.getId().trim()));
							p_info.setContactType(p_contTypeInfo);
						}
						else
							p_info.setContactType(null);
						p_info = contactMgmt.createContact(clientInfo,p_info);
						// Created contacts join existingContactsList for the alert steps.
						existingContactsList.add(p_info);
						log(2,"Created Contact name : "
								+p_info.getName1() + ","+p_info.getName2() +" "+p_info.getName3());

					}
					else
						log(0,"Parner doesnot exist for this contact list");
				}
				else
				{
					PartnerInfo partnerInfo = (partnerHashMap != null ? (PartnerInfo) partnerHashMap.get(p_info.getPartnerLogin()): null);
					if(partnerInfo != null)
					{
						p_info.setPartnerId(partnerInfo.getPartnerId());
						ContactTypeInfo p_contTypeInfo = p_info.getContactType();
						NameIdAssoc r_contTypeInfo = (NameIdAssoc) contactHashMap.get((p_contTypeInfo.getContactTypeName_NLSKey() != null ? p_contTypeInfo.getContactTypeName_NLSKey(): "") +
								(p_contTypeInfo.getContactTypeName_NLSDesc() != null ? p_contTypeInfo.getContactTypeName_NLSDesc() :""));
						if( r_contTypeInfo != null)
						{
							p_contTypeInfo.setContactTypeId(new Integer(r_contTypeInfo.getId().trim()));
							p_info.setContactType(p_contTypeInfo);
						}
						else
							p_info.setContactType(null);
						p_info = contactMgmt.updateContact(clientInfo,p_info);
						existingContactsList.add(p_info);
						log(2,"Updated Contact name : "
								+p_info.getName1() + ","+p_info.getName2() +" "+p_info.getName3());
					}
					else
						log(0,"Parner doesnot exist for this contact list");
				}
			}
			log(1,"processContactList done.");

		} catch (Exception e) {
		    exceptionMessages.put("contact", e);
			log(0,"Exception: Exception in processContactList: " + e);
			log(e);
		}
	}
	
	private void processConnectionProfileList(ClientInfo clientInfo, List p_conProfileList) {
		if (p_conProfileList == null || p_conProfileList.isEmpty())
			return;
		try {
			Iterator iter = null;
			ConnectionProfileInfo existingInfo, p_info;
			HashMap conProfileAttrMap = new HashMap();
			ConnectionProfileMgmt conProfileMgmt = supplier.getConnectionProfileMgmtInstance();
			conProfileHashMap =  new HashMap();

			List existingConnProfileList = conProfileMgmt.findConnectionProfiles(clientInfo, null);
		
			iter = existingConnProfileList.iterator();
			while (iter.hasNext()) {
				ConnectionProfileInfo conProfileInfo = (ConnectionProfileInfo) iter.next();
				// Each listed profile is re-read in full, so the lookup map holds its attribute
				// list.
				conProfileInfo = conProfileMgmt.findConnectionProfile(clientInfo, new Integer(conProfileInfo.getProfileId()));
				conProfileHashMap.put(conProfileInfo.getProfileName(), conProfileInfo);
			}

			List connectionProfileTypes = conProfileMgmt.findConProfileTypes( clientInfo );
			
			Iterator iterator_conProfile = connectionProfileTypes.iterator();
			HashMap existingConnectionPofileTypes = new HashMap();
			while (iterator_conProfile.hasNext())
			{
			    EnvelopeProfileTypeInfo envTypeInfo = 
			        (EnvelopeProfileTypeInfo) iterator_conProfile.next();
			    // Profile types are keyed by type name. Their attributes all go into one map by
			    // attribute name, so a name shared by two types keeps the last one read.
			    existingConnectionPofileTypes.put(envTypeInfo.getProfileTypeName(), envTypeInfo);
			    
			    List existingConProfileAttrList = conProfileMgmt.getConnectionProfileAttrs(clientInfo, 
			            new Integer(envTypeInfo.getProfileTypeId()));
			
			    ConnectionProfileAttrInfo conProfileAttrInfo = null;
			    iter = existingConProfileAttrList.iterator();
			    while (iter.hasNext()) {
                    conProfileAttrInfo = (ConnectionProfileAttrInfo)iter.next();
                    conProfileAttrMap.put(conProfileAttrInfo.getConnectionProfileAttrName(), conProfileAttrInfo);
                }
			
			}

			iter = p_conProfileList.iterator();
			while (iter.hasNext()) {
				p_info = (ConnectionProfileInfo) iter.next();
				existingInfo = (ConnectionProfileInfo)  conProfileHashMap.get(p_info.getProfileName());
				if(existingInfo == null)
				{					
					List conProfAttrList = p_info.getConnectionProfileAttrList();
					// A new profile needs a target profile type with the same trimmed name;
					// otherwise it is logged and skipped.
					if( existingConnectionPofileTypes.containsKey ( p_info.getProfileTypeName().trim()))
					{
					    EnvelopeProfileTypeInfo envTypeInfo = 
					        (EnvelopeProfileTypeInfo)existingConnectionPofileTypes.get(p_info.getProfileTypeName().trim());

					    // the profile type exists on the target system
					    try {
	                        // The type id string must parse as an int; otherwise the profile is
	                        // logged and skipped.
	                        p_info.setProfileTypeId(Integer.parseInt(envTypeInfo.getProfileTypeId()));
	                    } catch (NumberFormatException nfe) {
	                        log(0, "Number Format Exception in BCGImportUtil::processConnectionProfileList " +
	                                "" + envTypeInfo.getProfileTypeId() + " not an integer.");
	                        continue;
	                    }
	                    Iterator iter1 = conProfAttrList.iterator();
	                    while (iter1.hasNext()) {
	                        ConnectionProfileAttrInfo p_conProfAttrInfo = (ConnectionProfileAttrInfo) iter1.next();
	                        // Attributes take the target attribute id and timestamp by attribute
	                        // name.
	                        ConnectionProfileAttrInfo r_conProfAttrInfo = (ConnectionProfileAttrInfo) conProfileAttrMap.get(p_conProfAttrInfo.getConnectionProfileAttrName());
	                        if(r_conProfAttrInfo != null)
	                        {
	                            p_conProfAttrInfo.setConnectionProfileAttrId(r_conProfAttrInfo.getConnectionProfileAttrId());
	                            p_conProfAttrInfo.setTimeStamp(r_conProfAttrInfo.getTimeStamp());
	                        }
	                    }
	                    ConnectionProfileInfo newInfo = conProfileMgmt.createConnectionProfile(clientInfo, p_info);
	                    p_info.setProfileId(newInfo.getProfileId());
                    conProfileHashMap.put(p_info.getProfileName(), p_info);
                    log(2,"Created Connection Profile with profile name: "+ p_info.getProfileName());
					}
					else
					{
					    log(0, " Connection profile Type Name(" + p_info.getProfileTypeName().trim() +
					            ") not found in the existing system. Not able to proceed furthure. Please fix this problem. Skipping this prfille import.");
					    continue;
					}
				}
				else
				{
					if( overwrite )
					{
						log(4,"comparing two ConnectionProfileInfo objects:  first obj==="+p_info);
						log(4,"comparing two ConnectionProfileInfo objects:  second obj==="+existingInfo);
						// With overwrite, a profile that compareTo finds equal is skipped.
						// Otherwise the profile id, type id and timestamp come from the target.
						if (p_info.compareTo(existingInfo,true) == 0) {
							log(2,"Update not needed for Connection Profile with profile name: "+ p_info.getProfileName());
							continue;
						}
						// we need to update the connection profile.
						p_info.setProfileId(existingInfo.getProfileId());
						p_info.setProfileTypeId(existingInfo.getProfileTypeId());
						p_info.setTimeStamp(existingInfo.getTimeStamp());
						List conProfAttrList = p_info.getConnectionProfileAttrList();

						Iterator iter1 = conProfAttrList.iterator();
						while (iter1.hasNext()) {
							ConnectionProfileAttrInfo p_conProfAttrInfo = (ConnectionProfileAttrInfo) iter1.next();
							ConnectionProfileAttrInfo r_conProfAttrInfo = (ConnectionProfileAttrInfo) conProfileAttrMap.get(p_conProfAttrInfo.getConnectionProfileAttrName());
							if(r_conProfAttrInfo != null)
							{
								p_conProfAttrInfo.setConnectionProfileAttrId(r_conProfAttrInfo.getConnectionProfileAttrId());
								p_conProfAttrInfo.setConnectionProfileId(existingInfo.getProfileId());
							}
							List existingConProfAttrList = existingInfo.getConnectionProfileAttrList();
							Iterator iter2 = existingConProfAttrList.iterator();
							while (iter2.hasNext()) {
								ConnectionProfileAttrInfo e_conProfAttrInfo = (ConnectionProfileAttrInfo) iter2.next();
								// Attribute timestamps come from the existing profile's attribute
								// with the same name, compared trimmed and without regard to case.
								if (e_conProfAttrInfo.getConnectionProfileAttrName().trim().equalsIgnoreCase(p_conProfAttrInfo.getConnectionProfileAttrName().trim()))
									p_conProfAttrInfo.setTimeStamp(e_conProfAttrInfo.getTimeStamp());
							}
						}
						conProfileMgmt.updateConnectionProfile(clientInfo, p_info);

						conProfileHashMap.put(p_info.getProfileName(), p_info);
						log(2,"Updated Connection profile with Profile Name: "+ p_info.getProfileName());
					}
					else
						log(2,"Existing Connection Profile info not updated because user opted not to overwrite. Profile Name: "+ p_info.getProfileName());
				}
			}
			log(1,"processConnectionProfileList done.");

		} catch (Exception e) {
		    exceptionMessages.put("connectionProfile", e);
			log(0,"Exception: Exception in processConnectionProfileList: " + e);
			log(e);
		}
	}

    /**
     * Returns the login name of the partner with this id from partnerHashMapById. Returns null
     * when the map is absent or has no such id.
     */
    private String getParterLoginNameForID(Integer partnerId) {
        if ((partnerHashMapById == null) || ((PartnerInfo) partnerHashMapById
                .get(partnerId) == null)) {
            return null;
        } else {
            return ((PartnerInfo) partnerHashMapById.get(partnerId))
                    .getPartnerLogin();
        }
    }

    private void processControllNbrList(ClientInfo clientInfo,
            List p_controllNbrList) {
        if (p_controllNbrList == null || p_controllNbrList.isEmpty())
            return;

        try {
            Iterator iter = null;
            ControlNumberMgmt controlNbrMgmt = supplier
                    .getControlNumberMgmtInstance();

            List controlNbrList = controlNbrMgmt
                    .findAllParticipantControlNumbers(clientInfo);

            controlNumberHashMap = new HashMap();
            iter = controlNbrList.iterator();
            while (iter != null && iter.hasNext()) {
                ParticipantControlInfo controlNbrInfo = (ParticipantControlInfo) iter
                        .next();
                // Target entries are keyed by the login of their participant. Participants not in
                // partnerHashMapById share the null key.
                controlNbrInfo
                        .setPartnerLoginName(getParterLoginNameForID(controlNbrInfo
                                .getParticipantId()));
                controlNumberHashMap.put(controlNbrInfo.getPartnerLoginName(),
                        controlNbrInfo);
            }

            iter = p_controllNbrList.iterator();
            while (iter != null && iter.hasNext()) {
                ParticipantControlInfo p_info = (ParticipantControlInfo) iter
                        .next();
                ParticipantControlInfo r_info = (ParticipantControlInfo) controlNumberHashMap
                        .get(p_info.getPartnerLoginName());
                // Both branches call updateParticipantControlInfo. A new entry first needs its
                // partner, whose id becomes the participant id.
                if (r_info == null) {
                    PartnerInfo partnerInfo = (partnerHashMap == null) ? null
                            : (PartnerInfo) partnerHashMap.get(p_info
                                    .getPartnerLoginName());
                    if (partnerInfo != null) {
                        p_info.setParticipantId(partnerInfo.getPartnerId());
                        controlNbrMgmt.updateParticipantControlInfo(clientInfo,
                                p_info);
                    } else {
                        log(0, "Error: "
                                + "No partner exists with partnerName="
                                + p_info.getPartnerLoginName());
                    }
                } else {
                    // An existing entry takes the participant id and timestamp from the target and
                    // is written whatever overwrite says.
                    p_info.setParticipantId(r_info.getParticipantId());
                    p_info.setTimeStamp(r_info.getTimeStamp());
                    controlNbrMgmt.updateParticipantControlInfo(clientInfo,
                            p_info);
                }
            }
            log(1, "processControlNbrList done.");
        } catch (Exception e) {
            exceptionMessages.put("controlNumber", e);
            log(0, "Exception: " + "Exception in processControlNbrList: "
                    + e);
            log(e);
        }
    }

    private void processCapabilityList(ClientInfo clientInfo,
            List p_capabilityList) {
        if (p_capabilityList == null || p_capabilityList.size() == 0)
            return;

        log(2, "processCapabilityList start");
        try {
            CapabilityMgmt capabilityMgmt = supplier
                    .getCapabilityMgmtInstance();
            supplier.getPartnerMgmtInstance();
            RoutingObjectMgmt roMgmt = supplier.getRoutingObjectMgmtInstance();

            // Capabilities are tied to partners, so nothing is done without a partner map.
            if (partnerHashMap == null || partnerHashMap.isEmpty()) {
                log(0, "ERROR: "
                        + "Cannot import Capabilities because no Partners were imported.");
                return;
            }

            // get the existing Capabilities For the imported Partners
            HashMap existingCapabilityHashMap = new HashMap();
            // Existing capabilities are loaded only for partners in partnerHashMap, which holds
            // target partners and those created by this import.
            Iterator partnerIterator = (partnerHashMap == null) ? null
                    : partnerHashMap.values().iterator();
            while (partnerIterator != null && partnerIterator.hasNext()) {
                PartnerInfo partnerInfo = (PartnerInfo) partnerIterator.next();
                List existingCapabilityList = capabilityMgmt.findCapabilities(
                        clientInfo, partnerInfo.getPartnerId());

                for (int i = 0; existingCapabilityList != null
                        && i < existingCapabilityList.size(); i++) {
                    CapabilityInfo capInfo = (CapabilityInfo) existingCapabilityList
                            .get(i);
                    capInfo.setPartnerLoginName(partnerInfo.getPartnerLogin());
                    // Keyed by partner login followed by routing object reference id, for example
                    // "p1" and 42 give "p142".
                    existingCapabilityHashMap.put(capInfo.getPartnerLoginName()
                            + capInfo.getRoutingObjRefId(), capInfo);
                }
            }

            // get the existing routing attributes for write with updated ids
            loadRoutingAttrHashMap();

            // we are set up with lookup maps for the environment overwrites
            // so let's start writing stuff
            Iterator p_capabilityListIter = p_capabilityList.iterator();
            while (p_capabilityListIter.hasNext()) {
                CapabilityInfo p_capInfo = (CapabilityInfo) p_capabilityListIter
                        .next();
                // The reference id is looked up by name. A name unknown on the target gives null,
                // which becomes part of the key as "null".
                p_capInfo.setRoutingObjRefId((Integer) roRefIdByNameHashMap
                        .get(p_capInfo.getRoutingRefName()));

                CapabilityInfo existingCapability = (CapabilityInfo) existingCapabilityHashMap
                        .get(p_capInfo.getPartnerLoginName()
                                + p_capInfo.getRoutingObjRefId());
                // A new capability is created, and an existing one is updated only with overwrite.
                // Attributes are written in both cases.
                if (existingCapability == null || overwrite) {
                    PartnerInfo partnerInfo = (partnerHashMap == null) ? null
                            : (PartnerInfo) partnerHashMap.get(p_capInfo
                                    .getPartnerLoginName());
                    p_capInfo
                            .setPartnerId((partnerInfo != null) ? partnerInfo
                                    .getPartnerId() : null);

                    if (partnerInfo != null && existingCapability == null) {
                        CapabilityInfo newInfo = capabilityMgmt.addCapability(
                                clientInfo, p_capInfo);
                        // The new id is stored on the imported object, which
                        // findCapabilityIdByNames later reads for connections.
                        p_capInfo
                                .setCapabilityId(newInfo.getCapabilityId());
                        log(2, "created Capability "
                                + p_capInfo.getRoutingRefName() + " for partner "
                                + p_capInfo.getPartnerLoginName());
                    } else if (partnerInfo != null) {
                        p_capInfo.setCapabilityId(existingCapability
                                .getCapabilityId());
                        capabilityMgmt.updateCapability(clientInfo, p_capInfo);
                        log(2, "updated Capability "
                                + p_capInfo.getRoutingRefName() + " for partner "
                                + p_capInfo.getPartnerLoginName());
                    } else {
                        log(0, "partner(Login Name ="
                                + p_capInfo.getPartnerLoginName()
                                + ") does not exist");
                    }

                    // write the Attributes
                    if (p_capInfo.getRoAttrValueList() != null) {
                        Iterator p_roAttrIter = p_capInfo.getRoAttrValueList()
                                .iterator();
                        while (p_roAttrIter.hasNext()) {
                            ROAttrValueInfo p_attrValueInfo = ((ROAttrInfo) p_roAttrIter
                                    .next()).getROAttrValueInfo();
                            // existing attribute ids won't match, set new one
                            ROAttrDetailInfo existingAttrDetailInfo = (ROAttrDetailInfo) existingRoutingAttrHashMap
                                    .get(p_attrValueInfo.getRoutingAttrName());
                            p_attrValueInfo
                                    .setRoutingAttrId(existingAttrDetailInfo
                                            .getRoutingAttrId());
                            p_attrValueInfo.setRoutingObjRefId(p_capInfo
                                    .getRoutingObjRefId());
                            p_attrValueInfo.setPartnerId(p_capInfo
                                    .getPartnerId());
                            // the value holds the option key;
                            // set the matching option id instead
                            if (p_attrValueInfo.getSelectedOptionId() != null
                                    && p_attrValueInfo.getSelectedOptionId()
                                            .intValue() > 0) {
                                List roAttrOptions = roMgmt
                                        .findROAttrOptions(clientInfo,
                                                p_attrValueInfo
                                                        .getRoutingAttrId());
                                for (int optCounter = 0; optCounter < roAttrOptions
                                        .size(); optCounter++) {
                                    ROAttrOption attrOption = (ROAttrOption) roAttrOptions
                                            .get(optCounter);
                                    if (attrOption
                                            .getAttrValueKey()
                                            .equals(
                                                    p_attrValueInfo.getValue())) {
                                        p_attrValueInfo
                                                .setSelectedOptionId(attrOption
                                                        .getAttrOptId());
                                        p_attrValueInfo.setValue("");
                                        break;
                                    }
                                }
                            }
                            if (p_attrValueInfo.getGuidelineMapId() != null
                                    && p_attrValueInfo.getGuidelineMapId()
                                            .intValue() > 0) {
                                MapInfo valMap = null;
                                // A value without the separator names a map that has no PIP name,
                                // so the separator is appended to form its key, for example "M1"
                                // becomes "M1" plus the separator.
                                if (p_attrValueInfo.getValue().indexOf(
                                        BCGExportUtil.SEPERATOR) == -1) {
                                    valMap = (MapInfo) existingValMapHashMap
                                            .get(p_attrValueInfo.getValue()
                                                    + BCGExportUtil.SEPERATOR);
                                } else {
                                    valMap = (MapInfo) existingValMapHashMap
                                            .get(p_attrValueInfo.getValue());
                                }
                                p_attrValueInfo.setGuidelineMapId(new Integer(
                                        valMap.getId()));
                                p_attrValueInfo.setValue("");
                            }
                            if (p_attrValueInfo.getFaMapId() != null
                                    && p_attrValueInfo.getFaMapId().intValue() > 0) {
                                // FA maps are found by the name in the value, and envelope
                                // profiles by profile name plus type name. The resolved id
                                // replaces the name and the value is cleared.
                                FAMapInfo faMap = (FAMapInfo) existingFAMapHashMap
                                        .get(p_attrValueInfo.getValue());
                                p_attrValueInfo.setFaMapId(faMap.getMapId());
                                p_attrValueInfo.setValue("");
                            }
                            if (p_attrValueInfo.getEnvelopeProfileId() != null
                                    && p_attrValueInfo.getEnvelopeProfileId()
                                            .intValue() > 0) {
                                EnvelopeProfileInfo profile = (EnvelopeProfileInfo) existingEnvProfilesHashMap
                                        .get(p_attrValueInfo.getValue());
                                p_attrValueInfo.setEnvelopeProfileId(profile
                                        .getEnvelopeProfileId());
                                p_attrValueInfo.setValue("");
                            }

                            try {
                                // delete prior value, if any
                                roMgmt.deleteRoutingAttrValue(clientInfo,
                                        p_attrValueInfo.getRoutingAttrId(),
                                        p_attrValueInfo.getRoutingObjRefId(),
                                        p_capInfo.getPartnerId(), null);
                            } catch (Exception e) {
                                // value delete error OK
                            }
                            // Written after the old value is deleted, so the attribute holds the
                            // imported value for this partner and reference.
                            roMgmt.addRoutingProfileAttributeValue(clientInfo,
                                    p_attrValueInfo);

                            log(3,
                                    "Capability Attribute Value written:"
                                            + p_attrValueInfo
                                                    .getRoutingAttrName() + "="
                                            + p_attrValueInfo.getValue());
                        }
                    }
                } else {
                    // The existing id is still copied onto the imported object so connections can
                    // find it.
                    p_capInfo
                            .setCapabilityId(existingCapability.getCapabilityId());
                    log(2,
                            "Capability exists and will not be overwritten "
                                    + "because user opted not to overwrite"
                                    + ". Capabilty: "
                                    + p_capInfo.getRoutingRefName()
                                    + " for partner: "
                                    + p_capInfo.getPartnerLoginName());
                }
            }
            log(2, "processCapabilityList done.");
        } catch (Exception e) {
            exceptionMessages.put("capability", e);
            log(0, "Exception: " + "Exception in processCapabilityList: "
                    + e);
            log(e);
        }
    }


    private void processConnectionList(ClientInfo clientInfo,
            BCGMigrationInfo migrationInfo) {
        List p_connectionList = migrationInfo.getConnectionList();
        if (p_connectionList == null || p_connectionList.size() == 0) {
            // there is no connection to import
            return;
        }

        log(1, "processConnectionList start");
        try {
            // A null routing attribute map means processCapabilityList has not loaded it, so
            // connection attribute values could not be resolved.
            if (this.existingRoutingAttrHashMap == null) {
                log(0,
                        "ERROR: Capability import must be completed before Connections can be imported.");
                return;
            }
            ConnectionProfileMgmt conProfileMgmt = this.supplier.getConnectionProfileMgmtInstance();
            ChannelMgmt channelMgmt = this.supplier.getChannelMgmtInstance();

            ChannelInfo p_channelInfo = null;
            ChannelInfo existingChannelInfo = null;
            Iterator p_connIter = p_connectionList.iterator();
            // Caches the existing connections of each partner pair, keyed by from login plus to
            // login, so the target is queried once per pair.
            HashMap existingPartnerChannelsHashMap = new HashMap();
            while (p_connIter.hasNext()) {
                p_channelInfo = (ChannelInfo) p_connIter.next();
                String fromPartnerName = p_channelInfo.getFromPartnerName();
                String toPartnerName = p_channelInfo.getToPartnerName();

                PartnerInfo fromPartnerInfo = (this.partnerHashMap != null ? (PartnerInfo) this.partnerHashMap.get(fromPartnerName)
                        : null);
                PartnerInfo toPartnerInfo = (this.partnerHashMap != null ? (PartnerInfo) this.partnerHashMap.get(toPartnerName)
                        : null);
                // Both partners must be in partnerHashMap; otherwise the connection is logged and
                // skipped.
                if (fromPartnerInfo == null) {
                    log(0,
                            "ERROR: Connection import is dependent on Partner import. The connection cannot be imported because the following partner was not imported: "
                                    + fromPartnerName);
                    continue;
                } else if (toPartnerInfo == null) {
                    log(0,
                            "ERROR: Connection import is dependent on Partner import. The connection cannot be imported because the following partner was not imported: "
                                    + toPartnerName);
                    continue;
                } else {
                    Integer fromPartnerId = fromPartnerInfo.getPartnerId();
                    Integer toPartnerId = toPartnerInfo.getPartnerId();

                    p_channelInfo.setFromPartnerId(fromPartnerId);
                    p_channelInfo.setToPartnerId(toPartnerId);
                }

                HashMap existingChannelHashMap = new HashMap();
                // retrieve existing connections for the same partner pair, from the source
                // partner.
                // this is to load existing connection data in order to:
                // 1. Avoid creating duplicate connection object
                // 2. Update existing routing attribute value data

                // if we have already access the DB for this partner pair, simply retrieve the
                // information from the hash.
                if (existingPartnerChannelsHashMap.get(fromPartnerName
                        + toPartnerName) == null) {
                    // retrieve existing connections in the production system.
                    List existingChannelList = channelMgmt.findCreatedChannels(
                            clientInfo, p_channelInfo.getFromPartnerId(),
                            p_channelInfo.getToPartnerId());
                    if (existingChannelList != null) {
                        Iterator existingChannelIter = existingChannelList.iterator();

                        while (existingChannelIter.hasNext()) {
                            existingChannelInfo = (ChannelInfo) existingChannelIter.next();
                            // Existing connections are keyed by their capabilities' reference
                            // names and profile name, the same names the export carries.
                            existingChannelInfo.setFromCapabilityKey(this.findCapabilityRORefName(
                                    clientInfo,
                                    existingChannelInfo.getFromCapabilityId()));
                            existingChannelInfo.setToCapabilityKey(this.findCapabilityRORefName(
                                    clientInfo,
                                    existingChannelInfo.getToCapabilityId()));
                            if (existingChannelInfo.getProfileId() != null)
                                existingChannelInfo.setProfileName(this.findConProfileNameById(existingChannelInfo.getProfileId()));
                            else
                                existingChannelInfo.setProfileName("");
                            // The key is from capability key, to capability key and profile name,
                            // for example "A", "B" and "" give "AB".
                            existingChannelHashMap.put(
                                    existingChannelInfo.getFromCapabilityKey()
                                            + existingChannelInfo.getToCapabilityKey()
                                            + existingChannelInfo.getProfileName(),
                                    existingChannelInfo);
                        }
                        // The cache entry is stored only when the lookup returned a list, so a
                        // null result is queried again for the next connection of the pair.
                        existingPartnerChannelsHashMap.put(fromPartnerName
                                + toPartnerName, existingChannelHashMap);
                    }
                } else {
                    existingChannelHashMap = (HashMap) existingPartnerChannelsHashMap.get(fromPartnerName
                            + toPartnerName);
                }

                // check if the imported connection is already in the production system
                // attributes considered: from/to capability keys and profile name
                existingChannelInfo = (ChannelInfo) existingChannelHashMap.get(p_channelInfo.getFromCapabilityKey()
                        + p_channelInfo.getToCapabilityKey() + p_channelInfo.getProfileName());

                if (existingChannelInfo == null) {
                    // if the exported connection is not already part of production, create it.
                    // a). First plug capability and workflow and transformation ID
                    // workflow

                    p_channelInfo.setWorkFlowId(this.findWorkflowIdByName(p_channelInfo.getWorkflowName()));

                    // transformation map
                    p_channelInfo.setTransformMapId(this.findTransformMapIdByName(
                            p_channelInfo.getTransformationMapName(),
                            migrationInfo.getTransformationMapList()));

                    if (p_channelInfo.getProfileName() != null
                            && !(p_channelInfo.getProfileName().trim().equals(""))) {
                        ConnectionProfileInfo connProfileInfo = (ConnectionProfileInfo) this.conProfileHashMap.get(p_channelInfo.getProfileName());
                        if (connProfileInfo != null)
                            p_channelInfo.setProfileId(new Integer(connProfileInfo.getProfileId()));
                    }

                    // capabilities
                    p_channelInfo.setFromCapabilityId(this.findCapabilityIdByNames(
                            p_channelInfo.getFromCapabilityKey(),
                            p_channelInfo.getFromPartnerName(),
                            migrationInfo.getCapabilityList()));
                    p_channelInfo.setToCapabilityId(this.findCapabilityIdByNames(
                            p_channelInfo.getToCapabilityKey(),
                            p_channelInfo.getToPartnerName(),
                            migrationInfo.getCapabilityList()));

                    // b) create channel, reassign the ID
                    ChannelInfo newInfo = channelMgmt.createChannelAsIs(
                            clientInfo, p_channelInfo);

                    p_channelInfo.setChannelId(newInfo.getChannelId());

                    log(2, "Created Connection:"
                            + p_channelInfo);

                    if (p_channelInfo.getProfileId() != null) {
                        conProfileMgmt.assocConnectionProfile(clientInfo,
                                p_channelInfo.getProfileId(),
                                p_channelInfo.getChannelId());
                    }

                    // update from and to routing attribute info.
                    updateChannelROAttrValues(p_channelInfo,
                            p_channelInfo.getFromROAttrList(),
                            p_channelInfo.getFromPartnerId(), null, true);

                    updateChannelROAttrValues(p_channelInfo,
                            p_channelInfo.getToROAttrList(),
                            p_channelInfo.getToPartnerId(), null, true);
                    // e). handle each channel gateway
                    Iterator p_channelGWIter = p_channelInfo.getChannelGatewayList().iterator();
                    while (p_channelGWIter.hasNext()) {
                        ChannelGatewayInfo p_channelGWInfo = (ChannelGatewayInfo) p_channelGWIter.next();

                        p_channelGWInfo.setChannelId(p_channelInfo.getChannelId());
                        // plug the gateway IDs
                        p_channelGWInfo.setFrGatewayId(this.findGatewayId(
                                fromPartnerName,
                                p_channelGWInfo.getFromGatewayName()));
                        p_channelGWInfo.setToGatewayId((this.findGatewayId(
                                toPartnerName, p_channelGWInfo.getToGatewayName())));
                        // A channel gateway whose source or target gateway is not found is logged
                        // and skipped, and the others are still inserted.
                        if (p_channelGWInfo.getFrGatewayId() == null
                                || p_channelGWInfo.getToGatewayId() == null) {
                            log(0,
                                    "Source or Target gateway does not exist");
                            continue;
                        } else {
                            // The destination type id comes from destinationTypeHashMap by the
                            // gateway's destination type name.
                            p_channelGWInfo.setDestTypeId(((DestinationTypeInfo) destinationTypeHashMap.get(p_channelGWInfo.getDestTypeName())).getDestinationTypeId());

                            channelMgmt.insertChannelGateway(clientInfo,
                                    p_channelGWInfo);

                            log(3,
                                    "Inserted Connection Gateway: "
                                            + p_channelGWInfo);

                            // update from and to routing attribute info.
                            updateChannelROAttrValues(p_channelInfo,
                                    p_channelGWInfo.getFromROAttrList(),
                                    p_channelInfo.getFromPartnerId(),
                                    p_channelGWInfo.getDestTypeId(), false);

                            updateChannelROAttrValues(p_channelInfo,
                                    p_channelGWInfo.getToROAttrList(),
                                    p_channelInfo.getToPartnerId(),
                                    p_channelGWInfo.getDestTypeId(), false);
                        }
                    }

                    //
                    // Get the existing channel certificate set infos.
                    //
                    List certSetList = channelMgmt.findChannelSets(clientInfo,
                            p_channelInfo.getChannelId());
                    HashMap certSetMap = new HashMap();
                    Iterator certSetListiter = null;
                    if (certSetList != null) {
                        certSetListiter = certSetList.iterator();
                    }
                    SetDestTypeInfo ex_setDestTypeInfo = null;
                    while (certSetListiter != null && certSetListiter.hasNext()) {
                        ex_setDestTypeInfo = (SetDestTypeInfo) certSetListiter.next();
                        certSetMap.put(ex_setDestTypeInfo.getDestTypeId(),
                                ex_setDestTypeInfo);
                    }

                    // Entries that cannot be imported are removed through the iterator, so the
                    // final insert receives only the resolved ones.
                    Iterator p_certSetListIter = (p_channelInfo != null && p_channelInfo.getCertificateSetList() != null) ? p_channelInfo.getCertificateSetList().iterator()
                            : null;

                    while (p_certSetListIter != null && p_certSetListIter.hasNext()) {
                        SetDestTypeInfo p_setDestTypeInfo = (SetDestTypeInfo) p_certSetListIter.next();

                        // The destination type is found by NLS key, and an unknown key drops the
                        // entry.
                        DestinationTypeInfo ex_destTypeInfo = (DestinationTypeInfo) this.destinationTypeHashMap.get(p_setDestTypeInfo.getDestTypeName_NLSKey());

                        if (ex_destTypeInfo == null) {
                            p_certSetListIter.remove();
                            log(0,
                                    "ERROR: Set management configuration import is dependent on Destination type import. This cannot be imported because the following destination type was not imported: "
                                            + p_setDestTypeInfo.getDestTypeName_NLSKey());
                            continue;
                        }

                        // Digital signature and SSL sets belong to the from partner and the
                        // encryption set to the to partner. All three are looked up by login plus
                        // set name.
                        SetMgmtInfo digSigSetMgmtInfo = this.getSetMgmtInfo(
                                (fromPartnerInfo != null ? fromPartnerInfo.getPartnerLogin()
                                        : null),
                                p_setDestTypeInfo.getDigSigSetName());
                        SetMgmtInfo sslSetMgmtInfo = this.getSetMgmtInfo(
                                (fromPartnerInfo != null ? fromPartnerInfo.getPartnerLogin()
                                        : null),
                                p_setDestTypeInfo.getSslSetName());
                        SetMgmtInfo encryptSetMgmtInfo = this.getSetMgmtInfo(
                                (toPartnerInfo != null ? toPartnerInfo.getPartnerLogin()
                                        : null),
                                p_setDestTypeInfo.getEncryptSetName());

                        // A set name that is given but not found drops the entry.
                        if ((p_setDestTypeInfo.getDigSigSetName() != null
                                && !p_setDestTypeInfo.getDigSigSetName().trim().equals("")
                                && digSigSetMgmtInfo == null)
                                || (p_setDestTypeInfo.getSslSetName() != null
                                        && !p_setDestTypeInfo.getSslSetName().trim().equals("")
                                        && sslSetMgmtInfo == null)
                                || (p_setDestTypeInfo.getEncryptSetName() != null
                                        && !p_setDestTypeInfo.getEncryptSetName().trim().equals("")
                                        && encryptSetMgmtInfo == null)) {

                            String setName = (p_setDestTypeInfo.getDigSigSetName() != null
                                    && !p_setDestTypeInfo.getDigSigSetName().trim().equals("")
                                    && digSigSetMgmtInfo != null) ? p_setDestTypeInfo.getDigSigSetName()
                                            : (p_setDestTypeInfo.getSslSetName() != null
                                                    && !p_setDestTypeInfo.getSslSetName().trim().equals("")
                                                    && sslSetMgmtInfo != null) ? p_setDestTypeInfo.getSslSetName()
                                                            : p_setDestTypeInfo.getEncryptSetName();

                            log(0,
                                    "ERROR: Chanell Set management configuration import is dependent on Certificate Set configuration import. This cannot be imported because the following Certificate Set was not imported: "
                                            + setName);
                            log(2,
                                    "p_setDestTypeInfo.getDigSigSetName()"
                                            + p_setDestTypeInfo.getDigSigSetName()
                                            + "p_setDestTypeInfo.getSslSetName()"
                                            + p_setDestTypeInfo.getSslSetName()
                                            + "p_setDestTypeInfo.getEncryptSetName()="
                                            + p_setDestTypeInfo.getEncryptSetName());
                            p_certSetListIter.remove();
                            continue;
                        }

                        // When overwrite is off, an existing configuration for the same
                        // destination type is kept and the entry dropped.
                        ex_setDestTypeInfo = (SetDestTypeInfo) certSetMap.get(ex_destTypeInfo.getDestinationTypeId());
                        if (ex_setDestTypeInfo != null && !this.overwrite) {

                            // This set info exists and the user chose to not overwrite it.
                            p_certSetListIter.remove();

                            log(2,
                                    "Existing Channel Set Configuration info not updated because user opted not to overwrite. p_setDestTypeInfo xml: "
                                            + p_setDestTypeInfo.toXml());

                            continue;
                        }

                        // Prepare to make the modification to this set info.
                        p_setDestTypeInfo.setDestTypeId(ex_destTypeInfo.getDestinationTypeId());
                        p_setDestTypeInfo.setDigSigSetId((digSigSetMgmtInfo != null ? digSigSetMgmtInfo.getSetId()
                                : null));
                        p_setDestTypeInfo.setSslSetId((sslSetMgmtInfo != null ? sslSetMgmtInfo.getSetId()
                                : null));
                        p_setDestTypeInfo.setEncryptSetId((encryptSetMgmtInfo != null ? encryptSetMgmtInfo.getSetId()
                                : null));
                        p_setDestTypeInfo.setChannelId(p_channelInfo.getChannelId());
                        p_setDestTypeInfo.setTimeStamp((ex_setDestTypeInfo != null ? ex_setDestTypeInfo.getTimeStamp()
                                : 0));
                    }

                    // The insert runs only when entries remain in the list.
                    if (p_channelInfo == null
                            || p_channelInfo.getCertificateSetList() == null
                            || p_channelInfo.getCertificateSetList().size() <= 0) {
                        // No certificate to process
                        log(2,
                                "Insertion channel certificate sets for channel is not needed, certificate set list size 0: From partner = "
                                        + p_channelInfo.getFromPartnerName()
                                        + "; To partner= "
                                        + p_channelInfo.getToPartnerName()
                                        + "; From package="
                                        + p_channelInfo.getFromCapabilityKey()
                                        + "; To pacakge ="
                                        + p_channelInfo.getToCapabilityKey());
                    } else {
                        // There are channel certificate to process.
                        log(2,
                                "Inserting channel certificate sets for channel: From partner = "
                                        + p_channelInfo.getFromPartnerName()
                                        + "; To partner= "
                                        + p_channelInfo.getToPartnerName()
                                        + "; From package="
                                        + p_channelInfo.getFromCapabilityKey()
                                        + "; To pacakge ="
                                        + p_channelInfo.getToCapabilityKey()
                                        + "; Certificate set list size="
                                        + p_channelInfo.getCertificateSetList().size());
                        channelMgmt.insertChannelCertificate(clientInfo,
                                p_channelInfo.getCertificateSetList());
                    }

                    // do we need to disable this connection?
                    if (p_channelInfo.getEnabled() != 1)
                        channelMgmt.deactivateChannel(clientInfo,
                                p_channelInfo.getChannelId());

                } else {
                    // For an existing channel: it is skipped without overwrite. Otherwise its
                    // channel and capability ids are kept, and workflow and transformation map are
                    // set by separate calls.
                    if (!this.overwrite)
                        continue; // don't overwrite existing connection
                    p_channelInfo.setChannelId(existingChannelInfo.getChannelId());
                    // workflow
                    p_channelInfo.setWorkFlowId(this.findWorkflowIdByName(p_channelInfo.getWorkflowName()));

                    // transformation map
                    p_channelInfo.setTransformMapId(this.findTransformMapIdByName(
                            p_channelInfo.getTransformationMapName(),
                            migrationInfo.getTransformationMapList()));

                    if (p_channelInfo.getProfileName() != null
                            && !(p_channelInfo.getProfileName().trim().equals(""))) {
                        ConnectionProfileInfo connProfileInfo = (ConnectionProfileInfo) this.conProfileHashMap.get(p_channelInfo.getProfileName());
                        if (connProfileInfo != null)
                            p_channelInfo.setProfileId(new Integer(connProfileInfo.getProfileId()));
                    }

                    // capabilities
                    p_channelInfo.setFromCapabilityId(existingChannelInfo.getFromCapabilityId());

                    p_channelInfo.setToCapabilityId(existingChannelInfo.getToCapabilityId());

                    channelMgmt.setChannelWorkFlow(clientInfo,
                            p_channelInfo.getChannelId(),
                            p_channelInfo.getWorkFlowId());
                    channelMgmt.addChannelTransformMap(clientInfo,
                            p_channelInfo.getChannelId(),
                            p_channelInfo.getTransformMapId());

                    // cache existing channel gateways
                    Iterator existing_channelGWIter = channelMgmt.findChannelGateways(
                            clientInfo, existingChannelInfo.getChannelId()).iterator();
                    HashMap existingChannelGwHashMap = new HashMap();
                    while (existing_channelGWIter.hasNext()) {
                        ChannelGatewayInfo existing_channelGWInfo = (ChannelGatewayInfo) existing_channelGWIter.next();
                        String key = "" + existing_channelGWInfo.getChannelId()
                                + existing_channelGWInfo.getDestTypeId();
                        existingChannelGwHashMap.put(key, existing_channelGWInfo);
                    }

                    log(3,
                            "Writing Connection scope attributes");
                    // update from and to routing attribute info.
                    updateChannelROAttrValues(p_channelInfo,
                            p_channelInfo.getFromROAttrList(),
                            p_channelInfo.getFromPartnerId(), null, true);

                    updateChannelROAttrValues(p_channelInfo,
                            p_channelInfo.getToROAttrList(),
                            p_channelInfo.getToPartnerId(), null, true);

                    //
                    // Get the existing channel certificate set infos.
                    //
                    List certSetList = channelMgmt.findChannelSets(clientInfo,
                            p_channelInfo.getChannelId());
                    HashMap certSetMap = new HashMap();
                    Iterator certSetListiter = null;
                    if (certSetList != null) {
                        certSetListiter = certSetList.iterator();
                    }
                    SetDestTypeInfo ex_setDestTypeInfo = null;
                    while (certSetListiter != null && certSetListiter.hasNext()) {
                        ex_setDestTypeInfo = (SetDestTypeInfo) certSetListiter.next();
                        certSetMap.put(ex_setDestTypeInfo.getDestTypeId(),
                                ex_setDestTypeInfo);
                    }

                    Iterator p_certSetListIter = (p_channelInfo != null && p_channelInfo.getCertificateSetList() != null) ? p_channelInfo.getCertificateSetList().iterator()
                            : null;

                    while (p_certSetListIter != null && p_certSetListIter.hasNext()) {
                        SetDestTypeInfo p_setDestTypeInfo = (SetDestTypeInfo) p_certSetListIter.next();

                        DestinationTypeInfo ex_destTypeInfo = (DestinationTypeInfo) this.destinationTypeHashMap.get(p_setDestTypeInfo.getDestTypeName_NLSKey());
                        if (ex_destTypeInfo == null) {
                            p_certSetListIter.remove();
                            log(0,
                                    "ERROR: Set management configuration import is dependent on Destination type import. This cannot be imported because the following destination type was not imported: "
                                            + p_setDestTypeInfo.getDestTypeName_NLSKey());
                            continue;
                        }

                        SetMgmtInfo digSigSetMgmtInfo = this.getSetMgmtInfo(
                                (fromPartnerInfo != null ? fromPartnerInfo.getPartnerLogin()
                                        : null),
                                p_setDestTypeInfo.getDigSigSetName());
                        SetMgmtInfo sslSetMgmtInfo = this.getSetMgmtInfo(
                                (fromPartnerInfo != null ? fromPartnerInfo.getPartnerLogin()
                                        : null),
                                p_setDestTypeInfo.getSslSetName());
                        SetMgmtInfo encryptSetMgmtInfo = this.getSetMgmtInfo(
                                (toPartnerInfo != null ? toPartnerInfo.getPartnerLogin()
                                        : null),
                                p_setDestTypeInfo.getEncryptSetName());

                        if ((p_setDestTypeInfo.getDigSigSetName() != null
                                && !p_setDestTypeInfo.getDigSigSetName().trim().equals("")
                                && digSigSetMgmtInfo == null)
                                || (p_setDestTypeInfo.getSslSetName() != null
                                        && !p_setDestTypeInfo.getSslSetName().trim().equals("")
                                        && sslSetMgmtInfo == null)
                                || (p_setDestTypeInfo.getEncryptSetName() != null
                                        && !p_setDestTypeInfo.getEncryptSetName().trim().equals("")
                                        && encryptSetMgmtInfo == null)) {

                            String setName = (p_setDestTypeInfo.getDigSigSetName() != null
                                    && !p_setDestTypeInfo.getDigSigSetName().trim().equals("")
                                    && digSigSetMgmtInfo != null) ? p_setDestTypeInfo.getDigSigSetName()
                                            : (p_setDestTypeInfo.getSslSetName() != null
                                                    && !p_setDestTypeInfo.getSslSetName().trim().equals("")
                                                    && sslSetMgmtInfo != null) ? p_setDestTypeInfo.getSslSetName()
                                                            : p_setDestTypeInfo.getEncryptSetName();

                            log(0,
                                    "ERROR: Chanell Set management configuration import is dependent on Certificate Set configuration import. This cannot be imported because the following Certificate Set was not imported: "
                                            + setName);

                            log(2,
                                    "p_setDestTypeInfo.getDigSigSetName()"
                                            + p_setDestTypeInfo.getDigSigSetName()
                                            + "p_setDestTypeInfo.getSslSetName()"
                                            + p_setDestTypeInfo.getSslSetName()
                                            + "p_setDestTypeInfo.getEncryptSetName()="
                                            + p_setDestTypeInfo.getEncryptSetName());

                            p_certSetListIter.remove();
                            continue;
                        }

                        ex_setDestTypeInfo = (SetDestTypeInfo) certSetMap.get(ex_destTypeInfo.getDestinationTypeId());
                        if (ex_setDestTypeInfo != null && !this.overwrite) {

                            // This set info exists and the user chose to not overwrite it.
                            p_certSetListIter.remove();

                            log(2,
                                    "Existing Channel Set Configuration info not updated because user opted not to overwrite. p_setDestTypeInfo xml: "
                                            + p_setDestTypeInfo.toXml());

                            continue;
                        }

                        p_setDestTypeInfo.setDestTypeId(ex_destTypeInfo.getDestinationTypeId());
                        p_setDestTypeInfo.setDigSigSetId((digSigSetMgmtInfo != null ? digSigSetMgmtInfo.getSetId()
                                : null));
                        p_setDestTypeInfo.setSslSetId((sslSetMgmtInfo != null ? sslSetMgmtInfo.getSetId()
                                : null));
                        p_setDestTypeInfo.setEncryptSetId((encryptSetMgmtInfo != null ? encryptSetMgmtInfo.getSetId()
                                : null));
                        p_setDestTypeInfo.setChannelId(p_channelInfo.getChannelId());
                        p_setDestTypeInfo.setTimeStamp((ex_setDestTypeInfo != null ? ex_setDestTypeInfo.getTimeStamp()
                                : 0));
                    }

                    if (p_channelInfo == null
                            || p_channelInfo.getCertificateSetList() == null
                            || p_channelInfo.getCertificateSetList().size() <= 0) {
                        // No certificate set to import
                        log(2,
                                "Insertion channel certificate sets for channel is not needed, certificate set list size 0: From partner = "
                                        + p_channelInfo.getFromPartnerName()
                                        + "; To partner= "
                                        + p_channelInfo.getToPartnerName()
                                        + "; From package="
                                        + p_channelInfo.getFromCapabilityKey()
                                        + "; To pacakge ="
                                        + p_channelInfo.getToCapabilityKey());
                    } else {
                        // There are channel certificate set to import
                        log(2,
                                "Inserting channel certificate sets for channel: From partner = "
                                        + p_channelInfo.getFromPartnerName()
                                        + "; To partner= "
                                        + p_channelInfo.getToPartnerName()
                                        + "; From package="
                                        + p_channelInfo.getFromCapabilityKey()
                                        + "; To pacakge ="
                                        + p_channelInfo.getToCapabilityKey()
                                        + "; Certificate set list size="
                                        + p_channelInfo.getCertificateSetList().size());
                        channelMgmt.insertChannelCertificate(clientInfo,
                                p_channelInfo.getCertificateSetList());
                    }

                    // do we need to enable or disable this connection?
                    if (p_channelInfo.getEnabled() == 1
                            && existingChannelInfo.getEnabled() != 1)
                        channelMgmt.enableChannel(clientInfo,
                                p_channelInfo.getChannelId());
                    else if (p_channelInfo.getEnabled() != 1
                            && existingChannelInfo.getEnabled() == 1)
                        channelMgmt.deactivateChannel(clientInfo,
                                p_channelInfo.getChannelId());

                    // handle each channel gateway
                    Iterator p_channelGWIter = p_channelInfo.getChannelGatewayList().iterator();
                    while (p_channelGWIter.hasNext()) {
                        ChannelGatewayInfo p_channelGWInfo = (ChannelGatewayInfo) p_channelGWIter.next();

                        p_channelGWInfo.setChannelId(p_channelInfo.getChannelId());
                        // plug the gateway IDs
                        p_channelGWInfo.setFrGatewayId(this.findGatewayId(
                                fromPartnerName,
                                p_channelGWInfo.getFromGatewayName()));
                        p_channelGWInfo.setToGatewayId((this.findGatewayId(
                                toPartnerName, p_channelGWInfo.getToGatewayName())));
                        p_channelGWInfo.setDestTypeId(((DestinationTypeInfo) destinationTypeHashMap.get(p_channelGWInfo.getDestTypeName())).getDestinationTypeId());

                        String key = p_channelGWInfo.getChannelId().toString()
                                + p_channelGWInfo.getDestTypeId();
                        ChannelGatewayInfo existingInfo = (ChannelGatewayInfo) existingChannelGwHashMap.get(key);
                        // Gateways with no existing entry for their destination type are inserted.
                        // The others take that entry's id and row timestamp and are updated.
                        if (existingInfo == null) {
                            channelMgmt.insertChannelGateway(clientInfo,
                                    p_channelGWInfo);
                            log(3,
                                    "Inserted Connection Gateway: "
                                            + p_channelGWInfo);

                        } else {
                            p_channelGWInfo.setChannelGatewayId(existingInfo.getChannelGatewayId());
                            p_channelGWInfo.setRowTS(existingInfo.getRowTS());

                            channelMgmt.updateChannelGateway(clientInfo,
                                    p_channelGWInfo);
                            log(3,
                                    "Updated Connection Gateway: "
                                            + p_channelGWInfo);
                        }

                        // update from and to routing attribute info.
                        updateChannelROAttrValues(p_channelInfo,
                                p_channelGWInfo.getFromROAttrList(),
                                p_channelInfo.getFromPartnerId(),
                                p_channelGWInfo.getDestTypeId(), false);

                        updateChannelROAttrValues(p_channelInfo,
                                p_channelGWInfo.getToROAttrList(),
                                p_channelInfo.getToPartnerId(),
                                p_channelGWInfo.getDestTypeId(), false);
                    }

                }

            }
            log(1,
                    "processConnectionList done.");
        } catch (Exception e) {
            this.exceptionMessages.put("connection", e);
            log(0,
                    "Exception: Exception in processConnectionList: " + e);
            log(e);
        }
    }


    /**
     * Imports event alert definistion into the local database.
     *
     * @param clientInfo    client identification information.
     * @param migrationInfo an object containing the parsed configuration information.
     */
    private void processEventAlertList(ClientInfo clientInfo, BCGMigrationInfo migrationInfo) {
        List p_alertList = migrationInfo.getEventAlertList();
        if (p_alertList == null || p_alertList.size() == 0) {
            return;
        } else {
            log(1, "processEventAlertList start");
        }

        try {
            AlertDefMgmt alertMgmt = this.supplier.getAlertDefMgmtInstance();

            HashMap existingAlertHashMap = new HashMap();
            // The last argument is 1 here and 2 in processVolumeAlertList, and the results are
            // cast to EventAlertDef.
            List existingAlertList = alertMgmt.findAlerts(clientInfo, null, null, new Integer(1));
            Iterator alertIter = (existingAlertList != null) ? existingAlertList.iterator() : null;

            while (alertIter != null && alertIter.hasNext()) {
                EventAlertDef ex_alertInfo = (EventAlertDef) alertIter.next();
                // Alerts returned without a notification have it and its subscriber list loaded,
                // so the subscriber comparison below has data.
                if (ex_alertInfo.getAlertNotification() == null) {
                    ex_alertInfo.setAlertNotification(
                            alertMgmt.findAlertNotification(clientInfo, ex_alertInfo.getAlertDefId()));
                    ex_alertInfo.getAlertNotification().setSubscriberList(
                            alertMgmt.findAlertSubscribers(clientInfo, ex_alertInfo.getAlertDefId()));
                }
                // Existing alerts keyed by alert name.
                existingAlertHashMap.put(ex_alertInfo.getAlertName(), ex_alertInfo);
            }

            Iterator p_alertIter = (p_alertList != null) ? p_alertList.iterator() : null;

            while (p_alertIter != null && p_alertIter.hasNext()) {
                EventAlertDef p_alertInfo = (EventAlertDef) p_alertIter.next();

                // Look up the partner ID of the owner and the trigger partner of the alert
                String ownerPartnerName = p_alertInfo.getAlertOwnerPartnerName();
                String trPartnerName = p_alertInfo.getTriggerPartnerName();

                PartnerInfo ownerPartnerInfo = (partnerHashMap != null) ?
                                               (PartnerInfo) partnerHashMap.get(ownerPartnerName) : null;
                PartnerInfo trPartnerInfo = (partnerHashMap != null) ?
                                            (PartnerInfo) partnerHashMap.get(trPartnerName) : null;

                // The owner and a named trigger partner must have been imported. If either is
                // missing, the alert is skipped and the rest are still processed.
                if (ownerPartnerInfo == null) {
                    log(0,
                        "ERROR: Alert configuration import is dependent on Partner import. This cannot be imported because the following partner was not imported: " +
                        ownerPartnerName);
                    continue;
                }

                // The trigger partner is optional. Only a non-blank name that is missing from
                // partnerHashMap skips the alert.
                if (trPartnerInfo == null && trPartnerName != null && trPartnerName.trim().length() > 0) {
                    log(0,
                        "ERROR: Alert configuration import is dependent on Partner import. This cannot be imported because the following partner was not imported: " +
                        trPartnerName);
                    continue;
                }

                Integer ownerPartnerId = ownerPartnerInfo.getPartnerId();
                Integer trPartnerId = trPartnerInfo == null ? null : trPartnerInfo.getPartnerId();

                p_alertInfo.setAlertOwnerPartnerId(ownerPartnerId);
                p_alertInfo.setTriggerPartnerId(trPartnerId);

                // Subscribers are replaced by target contacts. Each imported contact adds every
                // target contact that compareTo finds equal, and unmatched ones are logged and
                // dropped.
                List newContactList = new Vector();
                List contactList = p_alertInfo.getAlertNotification().getSubscriberList();
                Iterator contactIter = (contactList != null) ? contactList.iterator() : null;
                boolean contactAddedFlag = false;
                while (contactIter != null && contactIter.hasNext()) {
                    ContactInfo contactInfo = (ContactInfo) contactIter.next();
                    contactAddedFlag = false;
                    Iterator contactIter2 = (existingContactsList != null) ? existingContactsList.iterator() : null;
                    while (contactIter2 != null && contactIter2.hasNext()) {
                        ContactInfo contactInfo2 = (ContactInfo) contactIter2.next();
                        if (contactInfo.compareTo(contactInfo2, true) == 0) {
                            newContactList.add(contactInfo2);
                            log(5, "Contact info found in the exported list =" + contactInfo2);
                            contactAddedFlag = true;
                        }
                    }

                    if (existingContactsList == null) {
                        log(0,
                            "contacts not found on the target system existingContactsList=: " + "NULL");
                    } else if (contactIter2 == null) {
                        log(0,
                            "Contacts not found on the target system," +
                            "contact size=" + existingContactsList.size() +
                            " And iterator null");
                    }
                    if (!contactAddedFlag) {
                        log(0,
                            "Contact not found on the target system : " + (contactInfo != null ? contactInfo.toString() : "NULL"));
                    }
                }

                if (contactList == null) {
                    log(0, "Contacts not found for the Alert=" + p_alertInfo.getAlertName() + ": " +
                        "NULL");
                } else if (contactIter == null) {
                    log(0, "Contacts not found for the Alert=" + p_alertInfo.getAlertName() +
                        "contact size=" + p_alertInfo.getAlertNotification().getSubscriberList().size() +
                        " And iterator null");
                }

                p_alertInfo.getAlertNotification().setSubscriberList(newContactList);

                // An alert whose name is new on the target is created.
                if (!existingAlertHashMap.containsKey(p_alertInfo.getAlertName())) {
                    p_alertInfo = alertMgmt.createEventAlert(clientInfo, p_alertInfo);
                    log(2,
                        "Created the Event alert, Alert Name=" + p_alertInfo.getAlertName());
                } else {
                    if (overwrite) {
                        EventAlertDef ex_alertInfo =
                            (EventAlertDef)existingAlertHashMap.get(p_alertInfo.getAlertName());
                        // For overwrite, alert and notification ids and timestamps come from the
                        // existing alert.
                        p_alertInfo.setTimeStamp(ex_alertInfo.getTimeStamp());
                        p_alertInfo.setAlertDefId(ex_alertInfo.getAlertDefId());
                        if (ex_alertInfo.getAlertNotification() != null) {
                            p_alertInfo.getAlertNotification().setAlertDefId(
                                    ex_alertInfo.getAlertNotification().getAlertDefId());
                            p_alertInfo.getAlertNotification().setTimeStamp(
                                    ex_alertInfo.getAlertNotification().getTimeStamp());
                        }
                        List ex_contactList = ex_alertInfo.getAlertNotification().getSubscriberList();
                        List pr_contactList = p_alertInfo.getAlertNotification().getSubscriberList();

                        Iterator ex_contactListIter = (ex_contactList != null) ? ex_contactList.iterator() : null;

                        if (ex_contactList == null) {
                            log(2, "No existing contacts for alert source =" +
                                p_alertInfo.getAlertName() + " target alert=" +
                                ex_alertInfo.getAlertName());
                        }

                        // Contacts already subscribed to the existing alert are removed from the
                        // imported list, leaving only new subscribers for the update.
                        while (ex_contactListIter != null &&
                               pr_contactList != null && ex_contactListIter.hasNext()) {
                            ContactInfo ex_contactInfo = (ContactInfo) ex_contactListIter.next();
                            Iterator pr_contactListIter = (pr_contactList != null) ? pr_contactList.iterator() : null;
                            while (pr_contactListIter != null && pr_contactListIter.hasNext()) {
                                ContactInfo pr_contactInfo = (ContactInfo) pr_contactListIter.next();
                                if (ex_contactInfo.compareTo(pr_contactInfo, true) == 0) {
                                    // Remove through the iterator so the ongoing iteration stays valid
                                    pr_contactListIter.remove();
                                    log(2,
                                        "Existing alert(" + p_alertInfo.getAlertName() +
                                        ") already having the contact=" +
                                        pr_contactInfo.toString());
                                } else {
                                    log(2, "Existing alert(" + p_alertInfo.getAlertName() +
                                        ") not having the contact=" +
                                        pr_contactInfo.toString());
                                }
                            }
                        }
                        if (pr_contactList != null) {
                            p_alertInfo.getAlertNotification().setSubscriberList(pr_contactList);
                        }
                        p_alertInfo = alertMgmt.updateEventAlert(clientInfo, p_alertInfo);
                        log(2, "Updated the Event alert, Alert Name=" + p_alertInfo.getAlertName());
                    } else {
                        log(2,
                            "Existing Alert configuration not updated because user opted not to overwrite. Alert Name: " +
                            p_alertInfo.getAlertName());
                    }
                }
            }
        } catch (Exception e) {
            exceptionMessages.put("connection", e);
            log(0, "Exception: Exception in processEventAlertList: " + e);
            this.log(e);
        }
    }

    /**
     * Resolves the routing attribute values of a channel against the target
     * environment (attribute, routing object, option, map and envelope profile
     * IDs) and writes them, optionally deleting existing values first.
     *
     * @param p_channelInfo       the channel the values belong to.
     * @param p_roAttrList        a list of ROAttrInfo objects.
     * @param partnerId           the partner ID to set on each value.
     * @param destTypeId          the destination type ID to set on each value.
     * @param deleteExistingFlag  whether existing values are deleted before writing.
     */
    private void updateChannelROAttrValues(
            ChannelInfo p_channelInfo, List p_roAttrList, Integer partnerId, Integer destTypeId, boolean deleteExistingFlag) {
        try {
            if (p_roAttrList != null) {
                RoutingObjectMgmt roMgmt =
                        this.supplier.getRoutingObjectMgmtInstance();
                Iterator p_roAttrIter = p_roAttrList.iterator();
                while (p_roAttrIter.hasNext()) {
                    ROAttrInfo rAttrInfo = (ROAttrInfo)p_roAttrIter.next();
                    ROAttrValueInfo p_attrValueInfo = rAttrInfo.getROAttrValueInfo();

                    // The routing attribute id is found by attribute name and the reference id by
                    // reference name, both on the target. A missing attribute name throws and ends
                    // this call.
                    ROAttrDetailInfo existingAttrDetailInfo =
                        (ROAttrDetailInfo) (existingRoutingAttrHashMap.get(
                                p_attrValueInfo.getRoutingAttrName()));
                    p_attrValueInfo.setRoutingAttrId(
                            existingAttrDetailInfo.getRoutingAttrId());

                    p_attrValueInfo.setRoutingObjRefId(
                            (Integer)(roRefIdByNameHashMap.get(p_attrValueInfo.getRoutingRefName())));

                    // An option-backed value holds the option key. The matching option id replaces
                    // it, and the value is cleared.
                    if (p_attrValueInfo.getSelectedOptionId() != null &&
                        p_attrValueInfo.getSelectedOptionId().intValue() > 0) {
                        List roAttrOptions =
                            roMgmt.findROAttrOptions(this.clientInfo,
                                                     p_attrValueInfo.getRoutingAttrId());

                        for (int optCounter = 0; optCounter < roAttrOptions.size(); optCounter++) {
                            ROAttrOption attrOption =
                                (ROAttrOption)roAttrOptions.get(optCounter);
                            if (attrOption.getAttrValueKey().equals(p_attrValueInfo.getValue())) {
                                p_attrValueInfo.setSelectedOptionId(attrOption.getAttrOptId());
                                p_attrValueInfo.setValue("");
                                break;
                            }
                        }
                    }

                    // Guideline maps, FA maps and envelope profiles are resolved by name in the
                    // same way as in processCapabilityList.
                    if (p_attrValueInfo.getGuidelineMapId() != null &&
                        p_attrValueInfo.getGuidelineMapId().intValue() > 0) {
                        MapInfo valMap;
                        if (p_attrValueInfo.getValue().indexOf(BCGExportUtil.SEPERATOR) == -1) {
                            valMap = (MapInfo) existingValMapHashMap.get(p_attrValueInfo.getValue() + BCGExportUtil.SEPERATOR);
                        } else {
                            valMap = (MapInfo) existingValMapHashMap.get(p_attrValueInfo.getValue());
                        }
                        p_attrValueInfo.setGuidelineMapId(new Integer(valMap.getId()));
                        p_attrValueInfo.setValue("");

                    }
                    if (p_attrValueInfo.getFaMapId() != null &&
                        p_attrValueInfo.getFaMapId().intValue() > 0) {
                        FAMapInfo faMap =
                            (FAMapInfo) (existingFAMapHashMap.get(p_attrValueInfo.getValue()));
                        p_attrValueInfo.setFaMapId(faMap.getMapId());
                        p_attrValueInfo.setValue("");
                    }

                    if (p_attrValueInfo.getEnvelopeProfileId() != null &&
                        p_attrValueInfo.getEnvelopeProfileId().intValue() > 0) {
                        EnvelopeProfileInfo profile =
                            (EnvelopeProfileInfo) (existingEnvProfilesHashMap.get(p_attrValueInfo.getValue()));
                        p_attrValueInfo.setEnvelopeProfileId(profile.getEnvelopeProfileId());
                        p_attrValueInfo.setValue("");
                    }

                    // Partner, channel and destination type are set last. The old value is then
                    // deleted when asked, with delete errors ignored.
                    p_attrValueInfo.setPartnerId(partnerId);
                    p_attrValueInfo.setChannelId(p_channelInfo.getChannelId());
                    p_attrValueInfo.setDestTypeId(destTypeId);
                    try {
                        if (deleteExistingFlag) {
                            roMgmt.deleteRoutingAttrValue(clientInfo, p_attrValueInfo.getRoutingAttrId(), p_attrValueInfo.getRoutingObjRefId(), p_attrValueInfo.getPartnerId(), p_attrValueInfo.getChannelId());
                        }
                    } catch (Exception e) {};
                    roMgmt.addRoutingProfileAttributeValue(clientInfo, p_attrValueInfo);
                    log(3, "Connection Attribute Value written:" + p_attrValueInfo.getRoutingAttrName()+"="+p_attrValueInfo.getValue());
                }
            }
        } catch (Exception e) {
            // Errors stop the rest of this list and are recorded, but they do not reach the
            // calling connection loop.
            exceptionMessages.put("ChannelROAttr", e);
            log(0, "Exception: Exception in updateChannelROAttrValues: " + e);
            this.log(e);
        }
    }

    /**
     * Given a partner login name and a gateway name this method retrieves
     * the corresponding gateway ID.
     *
     * @param partnerName  the partner's login name
     * @param gatewayName  the gateway's name
     * @return the identified gateway, if any.
     */
    private Integer findGatewayId(
                                  String partnerName, String gatewayName) {
        // Uses the partner login plus gateway name key of gatewayHashMap. Returns null when no
        // gateways were loaded or none match.
        GatewayInfo info = (gatewayHashMap != null) ?
                           (GatewayInfo) gatewayHashMap.get(partnerName + gatewayName) : null;
        return (info != null) ? info.getGatewayId() : null;
    }

    /**
     * Given a name for a capability, a partner login name, and a list of
     * available capability items this method returns the unique ID of the referenced
     * capability.
     *
     * @param capabilityKey      the name of the capability to look for
     * @param partnerName        the partner's login name
     * @param capabilityList     a list of CapabilityInfo objects
     * @return the identified partner capability, if any.
     */
    private Integer findCapabilityIdByNames(
                                            String capabilityKey, String partnerName, List capabilityList) {
        if (capabilityKey == null || partnerName == null || capabilityList == null) {
            return null;
        }
        // Linear search over the imported capabilities. Their ids were set by
        // processCapabilityList, so a capability that step did not reach yields null.
        Iterator iter = capabilityList.iterator();
        while (iter.hasNext()) {
            CapabilityInfo info = (CapabilityInfo)iter.next();
            if (info.getRoutingRefName().equals(capabilityKey) &&
                info.getPartnerLoginName().equals(partnerName)) {
                return info.getCapabilityId();
            }
        }
        return null;
    }

    /**
     * Given a name for a transformation map and a list of
     * available transform map items this method returns the unique ID of the referenced
     * map.
     *
     * @param transformationMapName  the name of the transformation map
     * @param transformationMapList  list of available TransformMapInfo objects
     * @return the identified transformation map, if any.
     */
    private Integer findTransformMapIdByName(
                                             String transformationMapName, List transformationMapList) {
        if (transformationMapName == null || transformationMapList == null) {
            return null;
        }
        // First match by file name. Its id was set by processTransformationMaps.
        Iterator iter = transformationMapList.iterator();
        while (iter.hasNext()) {
            TransformMapInfo info = (TransformMapInfo)iter.next();
            if (info.getTransformMapFilename().equals(transformationMapName)) {
                return info.getTransformMapId();
            }
        }
        return null;
    }

    /**
     * Converts a name for a workflow template into the workflow template ID
     * (which can have different values on different machines) so it can be
     * used as a reference.
     * @param workflowName the name of the workflow template.
     * @return the workflow template ID associated with the name.
     */
    private Integer findWorkflowIdByName(String workflowName) {
        if (workflowName == null) {
            return null;
        }
        // Reads the map filled by processActionList.
        return (Integer)workflowIdByNameHashMap.get(workflowName);
    }

    /**
     * Given a unique connection ID (connection profiles can have different
     * unique IDs on different machines) this method returns the profile name
     * which can be more safely used as a reference.
     *
     * @param profileId  the unique ID number for the connection profile.
     * @return a string containing the connection profile name.
     */
    private String findConProfileNameById(Integer profileId) {
        if (conProfileHashMap == null || profileId == null) {
            return null;
        }
        int id = profileId.intValue();
        // Linear scan of the conProfileHashMap values, comparing int profile ids.
        Iterator iter = conProfileHashMap.values().iterator();
        while (iter.hasNext()) {
            ConnectionProfileInfo info = (ConnectionProfileInfo)iter.next();
            if (info.getProfileId() == id) {
                return info.getProfileName();
            }
        }
        return null;
    }

    /**
     * Given a unique capability ID the hashmap of typical referenced items
     * is searched for the matching capability returning the capability
     * name for safer reference on other machines.
     *
     * @param clientInfo ObjectEJB client identification information
     * @param capabilityId the unique capability ID
     * @exception Exception
     * @return a string containing the capability name
     */
    private String findCapabilityRORefName(ClientInfo clientInfo,
                                           Integer capabilityId) throws Exception {

        CapabilityMgmt capMgmt = this.supplier.getCapabilityMgmtInstance();
        this.supplier.getRoutingObjectMgmtInstance();
        // One capability lookup per call. The name comes from roRefNameByIdHashMap by the
        // capability's reference id.
        CapabilityInfo capability =
            capMgmt.findCapability(clientInfo, capabilityId);
        return (String)(roRefNameByIdHashMap.get(capability.getRoutingObjRefId()));
    }

    private void loadRoutingObjectRefNameIdHashMaps() throws Exception {
        log(4,"Loading RoutingObject Ref Id and Name hashmaps.");

        RoutingObjectMgmt roMgmt = this.supplier.getRoutingObjectMgmtInstance();
        // Get list of all RO ref names
        List roRefList = roMgmt.getAllRoutingObjectRefNames(this.clientInfo);

        // Both maps are rebuilt from the target's full reference list. A name that appears twice
        // keeps the last id in the by-name map.
        roRefIdByNameHashMap =
                new HashMap((roRefList.size() + 1), 1);
        roRefNameByIdHashMap =
                new HashMap((roRefList.size() + 1), 1);

        for (int i = 0; i < roRefList.size(); i++) {
            RoutingObjectRefInfo refInfo = (RoutingObjectRefInfo)
                                           roRefList.get(i);
            roRefIdByNameHashMap.put(refInfo.getRoutingObjName(),
                                     refInfo.getRoutingObjRefId());
            roRefNameByIdHashMap.put(refInfo.getRoutingObjRefId(),
                                     refInfo.getRoutingObjName());
        }

        log(4,"Done loading RoutingObject Ref Id and Name hashmaps.");
    }


    // ===============================================================================//
    // Processing of Volume Alert Configuration List //
    // ===============================================================================//
    /**
     * Description: This method would process the volume import list after going through the existing list for duplicates.
     */

    private void processVolumeAlertList(ClientInfo clientInfo,
                                        BCGMigrationInfo migrationInfo) {
        List p_alertList = migrationInfo.getVolumeAlertList();
        if (p_alertList == null || p_alertList.size() == 0)
            return;
        else
            log(1, "processAlertList start");
        Iterator alertIter;
        AlertDefMgmt alertMgmt;
        try {
            alertMgmt = supplier.getAlertDefMgmtInstance();

            /* For getting the existing alert list in HashMap. */
            HashMap existingAlertHashMap = new HashMap();
            // Loaded with 2 as the last argument, and the results are cast to VolumeAlertDef.
            List existingAlertList = alertMgmt.findAlerts(clientInfo, null, null, new Integer(2));
            alertIter = (existingAlertList != null) ? existingAlertList.iterator() : null;
            while ((alertIter != null) && alertIter.hasNext()) {
                VolumeAlertDef ex_alertInfo = (VolumeAlertDef) alertIter.next();
                if (ex_alertInfo.getAlertNotification() == null) {
                    ex_alertInfo.setAlertNotification(alertMgmt.findAlertNotification(clientInfo, ex_alertInfo.getAlertDefId()));
                    ex_alertInfo.getAlertNotification().setSubscriberList(alertMgmt.findAlertSubscribers(clientInfo, ex_alertInfo.getAlertDefId()));
                }

                /*
                 * mapping the AlertName to the HashMap that contains all existing volume alert list.
                 */
                existingAlertHashMap.put(ex_alertInfo.getAlertName(), ex_alertInfo);
            }

            Iterator p_alertIter = p_alertList.iterator();
            while (p_alertIter.hasNext()) {
                VolumeAlertDef p_alertInfo = (VolumeAlertDef) p_alertIter.next();
                String ownerPartnerName = p_alertInfo.getAlertOwnerPartnerName();
                String trPartnerName = p_alertInfo.getTriggerPartnerName();
                // The owner and a named trigger partner must have been imported. Otherwise the
                // alert is skipped, and when they exist their target ids replace the exported
                // ones.
                PartnerInfo ownerPartnerInfo = ((partnerHashMap != null) ? (PartnerInfo) partnerHashMap.get(ownerPartnerName) : null);
                PartnerInfo trPartnerInfo = ((partnerHashMap != null) ? (PartnerInfo) partnerHashMap.get(trPartnerName) : null);
                if (ownerPartnerInfo == null) {
                    log(0, "ERROR: Alert configuration import is dependent on Partner import. This cannot be imported because the following partner was not imported: " + ownerPartnerName);
                    continue;
                } else if (trPartnerInfo == null && trPartnerName != null && trPartnerName.trim().length() > 0) {
                    log(0, "ERROR: Alert configuration import is dependent on Partner import. This cannot be imported because the following partner was not imported: " + trPartnerName);
                    continue;
                } else {
                    Integer ownerPartnerId = ownerPartnerInfo.getPartnerId();
                    Integer trPartnerId = trPartnerInfo == null ? null : trPartnerInfo.getPartnerId();
                    p_alertInfo.setAlertOwnerPartnerId(ownerPartnerId);
                    p_alertInfo.setTriggerPartnerId(trPartnerId);
                }

                log(2, "RefId=" + p_alertInfo.getRefId() + ",p_alertInfo.getProcessCd() Id =" + (Integer) roRefIdByNameHashMap.get(p_alertInfo.getProcessCd()));
                // The reference id is resolved from the process code name through
                // roRefIdByNameHashMap.
                p_alertInfo.setRefId((Integer) roRefIdByNameHashMap.get(p_alertInfo.getProcessCd()));

                /*
                 * Go through the Alert_Sub exported list for finding matching contacts in target.
                 */

                List newContactList = new Vector();
                List contactList = p_alertInfo.getAlertNotification().getSubscriberList();
                Iterator contactIter = (contactList != null) ? contactList.iterator() : null;
                // Subscribers are matched to target contacts in the same way as in
                // processEventAlertList.
                while ((contactIter != null) && contactIter.hasNext()) {
                    ContactInfo contactInfo = (ContactInfo) contactIter.next();
                    boolean contactAddedFlag = false;
                    Iterator contactIter2 = (existingContactsList != null) ? existingContactsList.iterator() : null;
                    while ((contactIter2 != null) && contactIter2.hasNext()) {
                        ContactInfo contactInfo2 = (ContactInfo) contactIter2.next();
                        if (contactInfo.compareTo(contactInfo2, true) == 0) {
                            newContactList.add(contactInfo2);

                            log(5, "Contact info found in the exported list =" + contactInfo2);
                            contactAddedFlag = true;
                        }
                    }
                    if (existingContactsList == null) {
                        log(0, "contacts not found on the target system existingContactsList=: NULL");
                    } else if (contactIter2 == null) {
                        log(0, "Contacts not found on the target system,contact size=" + existingContactsList.size() + " And iterator null");
                    }

                    if (!contactAddedFlag) {
                        log(0, "Contact not found on the target system : " + (contactInfo != null ? contactInfo.toString() : "NULL"));
                    }
                }
                if (contactList == null) {
                    log(0, "Contacts not found for the Alert=" + p_alertInfo.getAlertName() + ": NULL");
                } else if (contactIter == null) {
                    log(0, "Contacts not found for the Alert=" + p_alertInfo.getAlertName() + "contact size=" + p_alertInfo.getAlertNotification().getSubscriberList().size() + " And iterator null");

                }

                p_alertInfo.getAlertNotification().setSubscriberList(newContactList);

                // For an existing name: skipped without overwrite, otherwise updated with target
                // ids and only the new subscribers. A new name is created below.
                if (existingAlertHashMap.containsKey(p_alertInfo.getAlertName())) {
                    /* Already exist alert with the exported name. */
                    if (!overwrite) {
                        log(2, "Existing Alert configuration not updated because user opted not to overwrite. Alert Name: " + p_alertInfo.getAlertName());
                        continue;
                    }

                    VolumeAlertDef ex_alertInfo = (VolumeAlertDef) existingAlertHashMap.get(p_alertInfo.getAlertName());

                    /*
                     * Taking the ids and time stamps from the existing alert def and notification.
                     */
                    p_alertInfo.setTimeStamp(ex_alertInfo.getTimeStamp());
                    p_alertInfo.setAlertDefId(ex_alertInfo.getAlertDefId());
                    if (ex_alertInfo.getAlertNotification() != null) {
                        p_alertInfo.getAlertNotification().setAlertDefId(ex_alertInfo.getAlertNotification().getAlertDefId());
                        p_alertInfo.getAlertNotification().setTimeStamp(ex_alertInfo.getAlertNotification().getTimeStamp());
                    }

                    /*
                     * Removing Alert Subscribers, that are added but existing already with alert list in the target system.
                     */

                    List ex_contactList = ex_alertInfo.getAlertNotification().getSubscriberList();
                    List pr_contactList = p_alertInfo.getAlertNotification().getSubscriberList();
                    /* For the existing contact in the Alert. */
                    Iterator ex_contactListIter = (ex_contactList != null) ? ex_contactList.iterator() : null;
                    if (ex_contactList == null) {
                        log(2, "No existing contacts for alert source =" + p_alertInfo.getAlertName() + " target alert=" + ex_alertInfo.getAlertName());
                    }
                    while ((ex_contactListIter != null) && (pr_contactList != null) && (ex_contactListIter.hasNext())) {
                        ContactInfo ex_contactInfo = (ContactInfo) ex_contactListIter.next();
                        /* For the contacts of the imported alert. */
                        Iterator pr_contactListIter = (pr_contactList != null) ? pr_contactList.iterator() : null;
                        while ((pr_contactListIter != null) && pr_contactListIter.hasNext()) {
                            ContactInfo pr_contactInfo = (ContactInfo) pr_contactListIter.next();

                            if (ex_contactInfo.compareTo(pr_contactInfo, true) == 0) {
                                /* Existing alert already have this contact. */
                                pr_contactListIter.remove();
                                log(2, "Existing alert(" + p_alertInfo.getAlertName() + ") already having the contact=" + pr_contactInfo.toString());
                                continue;
                            } else {
                                log(2, "Existing alert(" + p_alertInfo.getAlertName() + ") not having the contact=" + pr_contactInfo.toString());
                            }
                        }

                    }

                    if (pr_contactList != null) {
                        p_alertInfo.getAlertNotification().setSubscriberList(pr_contactList);
                    }
                    p_alertInfo = alertMgmt.updateVolumeAlert(clientInfo, p_alertInfo);
                    log(2, "Updated the volume alert, alert Name=" + p_alertInfo.getAlertName());
                    continue;
                }

                /*
                 * Creating the alert that does not exist in the target system.
                 */
                p_alertInfo = alertMgmt.createVolumeAlert(clientInfo, p_alertInfo);
                log(2, "Created the volume alert, alert Name=" + p_alertInfo.getAlertName());
            }

        } catch (Exception e) {
            // The section stops at the first failing alert.
            exceptionMessages.put("volumeAlert", e);
            log(0, "Exception: Exception in processVolumeAlertList: Reasons may be \n 1. There exist one Event alert with this name.\n" + e);
            log(e);
        }
    }

    // ===============================================================================//
    // Processing of Certificate List //
    // ===============================================================================//
    /**
     * Description: This method would process the certificate import list after going through the existing list for duplicates.
     */
    private void processCertificateList(ClientInfo clientInfo,
                                        List p_certInfoList) {
        if (p_certInfoList == null || p_certInfoList.isEmpty())
            return;
        try {
            Iterator iter = null;
            CertificateInfo certificateInfo;
            CertificateMgmt certificateMgmt = supplier.getCertificateMgmtInstance();
            // Existing certificates are loaded only for partners in partnerHashMap, with one full
            // read per certificate.
            Set keySet = ((partnerHashMap != null) ? partnerHashMap.keySet() : null);
            Iterator keySetIter = (keySet != null) ? keySet.iterator() : null;
            while ((keySetIter != null) && keySetIter.hasNext()) {
                PartnerInfo partnerInfo = (PartnerInfo) partnerHashMap.get(keySetIter.next());
                Integer searchFlg = partnerInfo.getPartnerSearchFlg();
                List certificateList = certificateMgmt.findPartnerCertificates(clientInfo, partnerInfo.getPartnerId(), searchFlg);

                if (certificateList == null)
                    certificateList = new ArrayList();
                iter = certificateList.iterator();
                while (iter.hasNext()) {
                    certificateInfo = (CertificateInfo) iter.next();
                    certificateInfo = certificateMgmt.findCertificate(clientInfo, certificateInfo.getCertId());
                    certificateInfo.setPartnerLoginName(getParterLoginNameForID(partnerInfo.getPartnerId()));
                    // The key is partner login plus alias, with nulls as "". Blank keys are
                    // skipped.
                    String key = (certificateInfo != null) ? (((certificateInfo.getPartnerLoginName() != null) ? certificateInfo.getPartnerLoginName() : "") + ((certificateInfo.getAlias() != null) ? certificateInfo.getAlias() : "")) : null;
                    if ((key != null) && !key.trim().equals("")) {
                        certificateInfoHashMap.put(key, certificateInfo);
                    }
                }
            }

            iter = p_certInfoList.iterator();
            while (iter.hasNext()) {
                CertificateInfo p_info = (CertificateInfo) iter.next();
                // The imported login is trimmed before the lookup, and a certificate whose partner
                // is unknown is skipped.
                PartnerInfo partnerInfo = (PartnerInfo) partnerHashMap.get(p_info.getPartnerLoginName().trim());
                if (partnerInfo == null) {
                    log(0, "Error: Certificates are dependent on partners, Certificate with name=" + p_info.getAlias() + " import failed,\n" + "partner not found with partner login name=" + p_info.getPartnerLoginName());
                    continue;
                }
                /*
                 * Check if this root certificate already exists
                 */
                boolean root_exists = false;
                CertificateInfo certInfoTmp;
                // A root certificate whose fingerprint equals one on the target is not imported at
                // all.
                if (p_info.getRootCertFlg()) {
                    List rootcertList = certificateMgmt.selectRootCertificates(clientInfo, null);
                    certInfoTmp = null;
                    if (rootcertList.size() > 0) {
                        for (int i = 0; i < rootcertList.size(); i++) {
                            certInfoTmp = (CertificateInfo) rootcertList.get(i);
                            if (certInfoTmp.getFingerPrint().compareTo(p_info.getFingerPrint()) == 0) {
                                root_exists = true;
                                break;
                            }
                        }
                    }
                }

                if (!root_exists) {

                    p_info.setPartnerId(partnerInfo.getPartnerId());
                    List p_destTypes = p_info.getDestTypes();
                    // Each destination type is named by NLS key, else NLS description, else plain
                    // name, and turned into a target destination type id string. An unknown name
                    // gives "".
                    String destTypes[] = new String[p_destTypes.size()];
                    for (int idx = 0; idx < p_destTypes.size(); idx++) {
                        String key;
                        CertificateDestTypeInfo certDestTypeInfo = (CertificateDestTypeInfo) p_destTypes.get(idx);
                        key = ((certDestTypeInfo != null) && (certDestTypeInfo.getDestTypeName_NLSKey() != null) && !(certDestTypeInfo.getDestTypeName_NLSKey()).trim().equals("")) ? certDestTypeInfo.getDestTypeName_NLSKey() : ((certDestTypeInfo != null) && (certDestTypeInfo.getDestTypeName_NLSDesc() != null) && !(certDestTypeInfo.getDestTypeName_NLSDesc().trim()).equals("")) ? certDestTypeInfo.getDestTypeName_NLSDesc() : ((certDestTypeInfo != null) && (certDestTypeInfo.getDestTypeName() != null) && !(certDestTypeInfo.getDestTypeName().trim()).equals("")) ? certDestTypeInfo.getDestTypeName() : "";
                        DestinationTypeInfo destTypeInfo = (DestinationTypeInfo) destinationTypeHashMap.get(key.trim());
                        destTypes[idx] = ((destTypeInfo != null) ? ("" + destTypeInfo.getDestinationTypeId()) : "");
                    }
                    p_info.setDestType(destTypes);/* Certificate Destination Types. */

                    log(5, "Information of the certificate getting imported" + p_info.toXml());

                    log(2, "Import Certificate name=" + p_info.getAlias());
                    String key = (p_info != null) ? (((p_info.getPartnerLoginName() != null) ? p_info.getPartnerLoginName() : "") + ((p_info.getAlias() != null) ? p_info.getAlias() : "")) : null;
                    boolean certificate_exists = false;
                    boolean certificate_name_exists = false;
                    CertificateInfo exist_certificateInfo = (CertificateInfo) certificateInfoHashMap.get(key);
                    if (exist_certificateInfo != null) {
                        certificate_name_exists = true;
                        // The same key counts as the same certificate when all seven flags match.
                        // For example, a stored SSL-only certificate and an imported
                        // SSL-plus-encryption one do not match.
                        if ((exist_certificateInfo.getDigSigFlg() == p_info.getDigSigFlg())
                                && (exist_certificateInfo.getSSLFlg() == p_info.getSSLFlg())
                                && (exist_certificateInfo.getEncryptFlg() == p_info.getEncryptFlg())
                                && (exist_certificateInfo.getSSLServerFlg() == p_info.getSSLServerFlg())
                                && (exist_certificateInfo.getRootCertFlg() == p_info.getRootCertFlg())
                                && (exist_certificateInfo.getFTPFlag() == p_info.getFTPFlag())
                                && (exist_certificateInfo.getPriSecFlag().intValue() == p_info.getPriSecFlag().intValue()))
                            certificate_exists = true;

                        // For HubOperator partners, an SSL or signing certificate also needs the
                        // same destination type NLS keys: equal counts, with each stored key found
                        // among the imported ones.
                        if (partnerInfo.getPartnerType_NLSKey().equals("HubOperator")) {
                            if (p_info.getSSLFlg() || p_info.getDigSigFlg()) {
                                certificate_exists = false;
                                if (exist_certificateInfo.getDestTypes().size() == p_info.getDestTypes().size()) {
                                    boolean sameDestTypes = true;
                                    CertificateDestTypeInfo setCertDestTypeInfo;
                                    for (int idy = 0; idy < exist_certificateInfo.getDestTypes().size(); idy++) {
                                        boolean exists = false;
                                        setCertDestTypeInfo = (CertificateDestTypeInfo) exist_certificateInfo.getDestTypes().get(idy);
                                        CertificateDestTypeInfo p_certDestTypeInfo;
                                        for (int idz = 0; idz < p_info.getDestTypes().size(); idz++) {
                                            p_certDestTypeInfo = (CertificateDestTypeInfo) p_info.getDestTypes().get(idz);
                                            if (p_certDestTypeInfo.getDestTypeName_NLSKey().equals(setCertDestTypeInfo.getDestTypeName_NLSKey())) {
                                                exists = true;
                                            }
                                        }
                                        if (!exists) {
                                            sameDestTypes = false;
                                            break;
                                        }
                                    }
                                    if (sameDestTypes)
                                        certificate_exists = true;
                                }
                            }
                        }
                    }

                    log(2, "certificate_exists=" + certificate_exists + " certificate_name_exists=" + certificate_name_exists);
                    // A matching certificate takes the target id and timestamp. Without overwrite
                    // nothing is written.
                    if (certificate_exists) {
                        p_info.setCertId(exist_certificateInfo.getCertId());
                        p_info.setTimeStamp(exist_certificateInfo.getTimeStamp());
                        if (!overwrite)
                            continue;
                        // Certificates of non-operator partners, and operator certificates without
                        // SSL or signing, are updated directly. The rest go through
                        // operatorCertSetsValidation.
                        if (!partnerInfo.getPartnerType_NLSKey().equals("HubOperator")) {
                            p_info = certificateMgmt.updateFullCertificate(clientInfo, p_info, false);
                            certificateInfoHashMap.put((p_info.getPartnerLoginName() + p_info.getAlias()), p_info);
                            log(2, "Updated certificate:" + p_info.getAlias());
                        } else {
                            if (p_info.getSSLFlg() || p_info.getDigSigFlg()) {
                                operatorCertSetsValidation(clientInfo, certificateMgmt, p_info, partnerInfo, overwrite, true);
                            } else {
                                p_info = certificateMgmt.updateFullCertificate(clientInfo, p_info, false);
                                certificateInfoHashMap.put((p_info.getPartnerLoginName() + p_info.getAlias()), p_info);
                                log(2, "Updated certificate:" + p_info.getAlias());
                            }
                        }
                        continue;
                    }

                    if (certificate_name_exists) {
                        try {
                            Vector cert_old_new = new Vector();
                            cert_old_new.add(0, exist_certificateInfo);
                            try {
                                // A name clash with different flags renames the import to the
                                // first free "<alias>_<n>". For login "p1" and alias "c", "p1c_1"
                                // is tried, then "p1c_2", and so on.
                                int cnt = 1;
                                String new_certname = (p_info.getAlias() != null) ? p_info.getAlias() : "";
                                String new_certname_key;
                                while (true) {
                                    new_certname_key = (p_info != null) ? (((p_info.getPartnerLoginName() != null) ? p_info.getPartnerLoginName() : "") + new_certname + "_" + cnt) : null;
                                    CertificateInfo nameexists_certificateInfo = (CertificateInfo) certificateInfoHashMap.get(new_certname_key);
                                    if (nameexists_certificateInfo == null) {
                                        break;
                                    }
                                    cnt++;
                                }
                                p_info.setOldAlias(p_info.getAlias());
                                p_info.setAlias(new_certname + "_" + cnt);
                                if (!partnerInfo.getPartnerType_NLSKey().equals("HubOperator")) {
                                    CertificateInfo newInfo = certificateMgmt.createCertificate(clientInfo, p_info, false);
                                    p_info.setCertId(newInfo.getCertId());
                                    cert_old_new.add(1, p_info);
                                    log(0, "Warning: Certificate name has been updated to" + p_info.getAlias() + " as another certificate with same name exists in the system.");
                                    // The old key then maps to a Vector with the existing
                                    // certificate at index 0 and the renamed one at index 1, which
                                    // generateSetCertIds reads.
                                    certificateInfoHashMap.put((p_info.getPartnerLoginName() + p_info.getOldAlias()), cert_old_new);
                                    log(2, "Inserted Certificate: " + p_info.getAlias());
                                } else {
                                    if (p_info.getSSLFlg() || p_info.getDigSigFlg()) {
                                        operatorCertSetsValidation(clientInfo, certificateMgmt, p_info, partnerInfo, overwrite, false);
                                    } else {
                                        CertificateInfo newInfo = certificateMgmt.createCertificate(clientInfo, p_info, false);
                                        p_info.setCertId(newInfo.getCertId());
                                        cert_old_new.add(1, p_info);
                                        log(0, "Warning: Certificate name has been updated to" + p_info.getAlias() + " as another certificate with same name exists in the system.");
                                        certificateInfoHashMap.put((p_info.getPartnerLoginName() + p_info.getOldAlias()), cert_old_new);
                                        log(2, "Inserted Certificate: " + p_info.getAlias());
                                    }
                                }
                            } catch (Exception exp1) {
                                log(0, "Exception occurred:" + exp1.getMessage());
                                exceptionMessages.put("Certificate", exp1);
                                exp1.printStackTrace();
                            }
                        } catch (Exception exp1) {
                            log(0, "Exception occurred:" + exp1.getMessage());
                            exp1.printStackTrace();
                        }
                    } else {
                        // No certificate with this key exists, so it is created, either directly
                        // or through the operator path.
                        try {
                            if (!partnerInfo.getPartnerType_NLSKey().equals("HubOperator")) {
                                CertificateInfo newInfo = certificateMgmt.createCertificate(clientInfo, p_info, false);
                                p_info.setCertId(newInfo.getCertId());
                                certificateInfoHashMap.put((p_info.getPartnerLoginName() + p_info.getAlias()), p_info);
                                log(2, "Inserted Certificate: " + p_info.getAlias());
                            } else {
                                if (p_info.getSSLFlg() || p_info.getDigSigFlg()) {
                                    operatorCertSetsValidation(clientInfo, certificateMgmt, p_info, partnerInfo, overwrite, false);
                                } else {
                                    CertificateInfo newInfo = certificateMgmt.createCertificate(clientInfo, p_info, false);
                                    p_info.setCertId(newInfo.getCertId());
                                    certificateInfoHashMap.put((p_info.getPartnerLoginName() + p_info.getAlias()), p_info);
                                    log(2, "Inserted Certificate: " + p_info.getAlias());
                                }
                            }
                        } catch (Exception exp1) {
                            log(0, "Exception occurred:" + exp1.getMessage());
                            exceptionMessages.put("Certificate", exp1);
                            exp1.printStackTrace();
                        }

                    }
                }
            }
            log(1, "processCertificateInfoList done.");
        } catch (Exception e) {
            e.printStackTrace();
            exceptionMessages.put("Certificate", e);
            log(0, "Exception: Exception in processCertificateInfoList: " + e);
            log(e);
        }
    }


/**
 * This method will do the validations for Operator certificates and Sets
 * during the migration operation.
 * 
 * 
 * @returns void
 * 
*/
	private void operatorCertSetsValidation(ClientInfo clientInfo,
			CertificateMgmt certificateMgmt, CertificateInfo p_info,
			PartnerInfo partnerInfo, boolean overwrite, boolean updateCert)
			throws Exception {
		// Sorts the operator's target sets into work lists for operatorCertsnSetsTxn: sets to
		// delete, certificates to create with a new set, sets to overwrite, and usage to strip
		// from set certificates or from the imported certificate. Each set is re-read in full
		// before the comparison.
		Integer searchFlg = partnerInfo.getPartnerSearchFlg();
		List operator_setList = certificateMgmt.getPartnerSets(clientInfo,
				partnerInfo.getPartnerId(), searchFlg);
		List deleteSet = new ArrayList();
		List createNewSet = new ArrayList();
		List overwriteSet = new ArrayList();
		List removeCertDestUsageCertType = new ArrayList();
		List removeCertDestUsageCertTypeImpcert = new ArrayList();
		for (int idx = 0; idx < operator_setList.size(); idx++) {
			SetMgmtInfo setMgmtInfo = (SetMgmtInfo) operator_setList.get(idx);
			setMgmtInfo = certificateMgmt.getSetInfo(clientInfo, setMgmtInfo
					.getSetId());
			setMgmtInfo.setPartnerId(partnerInfo.getPartnerId());
			log(2, "checking with Set "
					+ setMgmtInfo.getSetName());
			// Same SSL and signing flags: destination types are compared with the set's primary
			// certificate, or with its secondary when there is no primary. An empty set is
			// overwritten when the import is a primary certificate (flag 1).
			if (setMgmtInfo.getSSLFlg() == p_info.getSSLFlg() && setMgmtInfo.getDigSigFlg() == p_info.getDigSigFlg()) {
				log(2,
						"Certificate Types of the imported certificate matches"
								+ " with the existing Set");
				List p_info_desttypes = p_info.getDestTypes();
				if (setMgmtInfo.getPrimaryCertId() != null) {
					log(2,
									"checking the destination types with the primary certificate");
					chkSetnCertDestTypes(clientInfo, certificateMgmt, p_info,
							setMgmtInfo,
							setMgmtInfo.getPrimaryCertId(), p_info_desttypes,
							deleteSet, createNewSet, overwriteSet,
							removeCertDestUsageCertType,
							removeCertDestUsageCertTypeImpcert, overwrite,
							updateCert);
				} else if (setMgmtInfo.getSecondryCertId() != null) {
					log(2,
									"checking the destination types with the secondry certificate");
					chkSetnCertDestTypes(clientInfo, certificateMgmt, p_info,
							setMgmtInfo,
							setMgmtInfo.getSecondryCertId(),
							p_info_desttypes, deleteSet, createNewSet,
							overwriteSet, removeCertDestUsageCertType,
							removeCertDestUsageCertTypeImpcert, overwrite,
							updateCert);
				} else {
					log(2,
							"The Set is empty");
					if (p_info.getPriSecFlag().intValue() == 1)
						overwriteSet.add(setMgmtInfo);
				}
			} else {
				log(2,
								"Certificate Types of the imported certificate does not matche with the existing Set");
				// Different flags with one shared usage, for a primary import: the overlap of
				// destination types is checked. An empty set is deleted and replaced.
				if (p_info.getPriSecFlag().intValue() == 1
						&& ((setMgmtInfo.getSSLFlg() && p_info.getSSLFlg()) ||
							(setMgmtInfo.getDigSigFlg() && p_info.getDigSigFlg()))) {
					log(2,
									"The imported certificate certificate type is there in the Set");
					if (setMgmtInfo.getPrimaryCertId() != null) {
						log(2,
										"checking the destination types with the primary certificate");
						chkDestTypeExists(clientInfo, certificateMgmt, p_info,
								setMgmtInfo.getPrimaryCertId(),
								setMgmtInfo, deleteSet, createNewSet,
								removeCertDestUsageCertType,
								removeCertDestUsageCertTypeImpcert, overwrite);
					} else if (setMgmtInfo.getSecondryCertId() != null) {
						log(2,
										"checking the destination types with the secondry certificate");
						chkDestTypeExists(clientInfo, certificateMgmt, p_info,
								setMgmtInfo.getSecondryCertId(),
								setMgmtInfo, deleteSet, createNewSet,
								removeCertDestUsageCertType,
								removeCertDestUsageCertTypeImpcert, overwrite);
					} else {
						log(2,
								"The Set is empty");
						deleteSet.add(setMgmtInfo);
						createNewSet.add(p_info);
					}
				}
			}
			// The scan stops at the first set marked for overwrite.
			if (overwriteSet.size() > 0)
				break;
		}
		operatorCertsnSetsTxn(clientInfo, certificateMgmt, p_info, deleteSet,
				createNewSet, overwriteSet, removeCertDestUsageCertType,
				removeCertDestUsageCertTypeImpcert, updateCert);
	}

/**
 * This method do the transactions for Operator certificates and Sets
 * during the migration operation.
 * 
 * 
 * @returns void
 * 
*/
	
	private void operatorCertsnSetsTxn(ClientInfo clientInfo,
			CertificateMgmt certificateMgmt, CertificateInfo p_info,
			List deleteSet, List createNewSet, List overwriteSet,
			List removeCertDestUsageCertType,
			List removeCertDestUsageCertTypeImpcert, boolean updateCert)
			throws Exception {
		// Applies the lists in a fixed order: delete sets, strip usage from certificates of
		// replaced sets, create or update the certificate with a new default set, strip usage from
		// the imported certificate, then overwrite a set. setUpdatedCreated records whether a set
		// was produced. If none was, a primary import gets a new default set and a secondary one
		// is stored without usage.
		log(2,
				"Starting operator certificate and set transaction");
		boolean setUpdatedCreated = false;
		for (int x = 0; x < deleteSet.size(); x++) {
			log(2,
					"Calling... the procedure to deleting the Set");
			SetMgmtInfo deleteSetMgmtInfo = (SetMgmtInfo) deleteSet.get(x);
			certificateMgmt.removeSetWithLnks(clientInfo, deleteSetMgmtInfo
					.getSetId(), deleteSetMgmtInfo.getPartnerId(), "0");
			log(
							0,
							"Warning: Certificate Set with name "
									+ deleteSetMgmtInfo.getSetName()
									+ " has been deleted as the certificate types of this "
									+ "Set conflicts with imported Certificate Set.");
			log(2, "Certificate Set Deleted: "+deleteSetMgmtInfo.getSetName());
		}
		for (int x = 0; x < removeCertDestUsageCertType.size(); x++) {
			log(2,
							"Calling... the procedure to remove cert destination, type and usage");
			SetMgmtInfo removeCertSetMgmtInfo = (SetMgmtInfo) removeCertDestUsageCertType
					.get(x);
			// Flag 1 strips the set's primary certificate and flag 2 its secondary.
			if (p_info.getPriSecFlag().intValue() == 1) {
				CertificateInfo certInfo = certificateMgmt.findCertificate(
						clientInfo, removeCertSetMgmtInfo.getPrimaryCertId());
				certInfo.setPartnerLoginName(p_info.getPartnerLoginName());
				log(2,
								"removing the destination type, certificate type and usage for primary certificate "
										+ certInfo.getAlias());
				removeCertDestUsageType(clientInfo, certificateMgmt, certInfo,
						false);
			} else if (p_info.getPriSecFlag().intValue() == 2) {
				CertificateInfo certInfo = certificateMgmt.findCertificate(
						clientInfo, removeCertSetMgmtInfo.getSecondryCertId());
				certInfo.setPartnerLoginName(p_info.getPartnerLoginName());
				log(2,
								"removing the destination type, certificate type and usage for the secondry certificate "
										+ certInfo.getAlias());
				removeCertDestUsageType(clientInfo, certificateMgmt, certInfo,
						false);
			}
		}
		if (createNewSet.size() > 0) {
			log(2,
							"Calling... the procedure to create/update new certificate and set");
			// Only the first queued certificate is handled, and updateCert chooses between update
			// and insert.
			CertificateInfo certInfo = (CertificateInfo) createNewSet.get(0);
			if (updateCert) {
				log(2,
						"Updating the imported certificate "
								+ certInfo.getAlias() + " and creating a new Set");
				List certInfoSetMgmtInfoList = certificateMgmt
						.updateOperatorDefaultCertSetsFull(clientInfo, certInfo);
				log(2, "Updated Certificate: " + certInfo.getAlias());
				addToHashMapOperatorCerSets(clientInfo, certificateMgmt, p_info, certInfoSetMgmtInfoList,false);
			} else {
				log(2,
						"creating a new certificate " + certInfo.getAlias() + " and creating a new Set");
				List certInfoSetMgmtInfoList = certificateMgmt
						.insertOperatorDefaultCertSets(clientInfo, certInfo, false);
				log(2, "Inserted Certificate: " + certInfo.getAlias());
				addToHashMapOperatorCerSets(clientInfo, certificateMgmt, p_info, certInfoSetMgmtInfoList, true);
			}
			setUpdatedCreated = true;
		}
		if (removeCertDestUsageCertTypeImpcert.size() > 0) {
			log(2,
							"Calling... the procedure to remove cert destination, type and usage of the imported certificate");
			CertificateInfo certInfo = (CertificateInfo) removeCertDestUsageCertTypeImpcert
					.get(0);
			certInfo.setPartnerLoginName(p_info.getPartnerLoginName());
			removeCertDestUsageType(clientInfo, certificateMgmt, certInfo, true);
			setUpdatedCreated = true;
		}
		if (overwriteSet.size() > 0) {
			log(2,
							"Calling... the procedure to overrite the set and certificate");
			// When no earlier step wrote the certificate, it is updated or created here so its id
			// can go into the set.
			if (!setUpdatedCreated) {
				certificateInfoHashMap.put(p_info.getPartnerLoginName()
						+ p_info.getAlias(), p_info);
				if (updateCert) {
					log(2,
									"Before overwriting the Set,Updating the certificate");
					certificateMgmt.updateFullCertificate(clientInfo, p_info,
							false);
					log(2,
							"Updated certificate:" + p_info.getAlias());
					certificateInfoHashMap.put(p_info.getPartnerLoginName()
							+ p_info.getAlias(), p_info);
					log(2,
							"Updated certificate:" + p_info.getAlias());
				} else {
					log(2,
									"Before overwriting the Set,Creating the certificate");
					CertificateInfo certInfo = certificateMgmt
							.createCertificate(clientInfo, p_info, false);
					p_info.setCertId(certInfo.getCertId());
					certificateInfoHashMap.put(p_info.getPartnerLoginName()
							+ p_info.getAlias(), p_info);
					log(2,
							"Inserted Certificate: " + p_info.getAlias());
				}
			}
			SetMgmtInfo overwriteSetMgmtInfo = (SetMgmtInfo) overwriteSet
					.get(0);
			// Flag 1 puts the imported id in the primary slot and keeps the secondary id; flag 2
			// does the reverse. Ids are passed as strings.
			if (p_info.getPriSecFlag().intValue() == 1) {
				overwriteSetMgmtInfo.setPrimaryCert("" + p_info.getCertId());
				overwriteSetMgmtInfo
						.setSecondryCert((overwriteSetMgmtInfo
								.getSecondryCertId() != null) ? ""
								+ overwriteSetMgmtInfo.getSecondryCertId()
								: null);
				log(2, "Updating the Set "
								+ overwriteSetMgmtInfo.getSetName()
								+ " with the imported primary certificate");
				overwriteSetMgmtInfo = certificateMgmt.updateSet(clientInfo,
						overwriteSetMgmtInfo);
				log(2, "Warning: Certificate Set with name "
						+ overwriteSetMgmtInfo
								.getSetName()
						+ " has been updated with new primary certificate.");
				log(2, "Updated Certificate Set: " + overwriteSetMgmtInfo
						.getSetName());
				// The updated set is recorded under partner login plus set name.
				certificateSetInfoHashMap.put(p_info.getPartnerLoginName()
						+ overwriteSetMgmtInfo.getSetName(),
						overwriteSetMgmtInfo);
			} else if (p_info.getPriSecFlag().intValue() == 2) {
				overwriteSetMgmtInfo
						.setPrimaryCert((overwriteSetMgmtInfo
								.getPrimaryCertId() != null) ? ""
								+ overwriteSetMgmtInfo.getPrimaryCertId()
								: null);
				overwriteSetMgmtInfo.setSecondryCert("" + p_info.getCertId());
				log(2, "Updating the Set "
								+ overwriteSetMgmtInfo.getSetName()
								+ " with the imported secondry certificate");
				overwriteSetMgmtInfo = certificateMgmt.updateSet(clientInfo,
						overwriteSetMgmtInfo);
				log(2, "Warning: Certificate Set with name"
						+ overwriteSetMgmtInfo
								.getSetName()
						+ " has been updated with new secondry certificate.");
				log(2, "Updated Certificate Set: " + overwriteSetMgmtInfo
						.getSetName());
				certificateSetInfoHashMap.put(p_info.getPartnerLoginName()
						+ overwriteSetMgmtInfo.getSetName(),
						overwriteSetMgmtInfo);
			}
			setUpdatedCreated = true;
		}
		if (!setUpdatedCreated) {
			if (p_info.getPriSecFlag().intValue() == 1) {
				if (updateCert) {
					log(2,
									"Updating the imported Certificate and creating a new Set ");
					List certInfoSetMgmtInfoList = certificateMgmt
							.updateOperatorDefaultCertSetsFull(clientInfo,
									p_info);
					log(2, "Updated Certificate: " + p_info.getAlias());
					addToHashMapOperatorCerSets(clientInfo, certificateMgmt, p_info, certInfoSetMgmtInfoList,false);
				} else {
					log(2,
									"creating the imported Certificate and creating a new Set ");
					List certInfoSetMgmtInfoList = certificateMgmt
							.insertOperatorDefaultCertSets(clientInfo, p_info,
									false);
					log(2, "Inserted Certificate: " + p_info.getAlias());
					addToHashMapOperatorCerSets(clientInfo, certificateMgmt, p_info, certInfoSetMgmtInfoList, true);
				}
			} else if (p_info.getPriSecFlag().intValue() == 2) {
				log(2,
								"Removng the destination types, certificate usage and certificate types of the imported certificate ");
				removeCertDestUsageType(clientInfo, certificateMgmt, p_info,
						true);
			}
		}
	}
	
/**
 * This method maintains a hashmap of operator certificates and certificate sets.
 * The key will be Partnerlogin Name+Partner Certificate alias name
 * 
 * 
 * @returns void
 * 
*/

	private void addToHashMapOperatorCerSets(ClientInfo clientInfo,
			CertificateMgmt certificateMgmt, CertificateInfo p_info,
			List certInfoSetMgmtInfoList, boolean insert) throws Exception {
		// The manager returns a list whose index 0 is the certificate and index 1 a list of sets.
		// The certificate is stored under login plus alias, and its id is set on p_info.
		CertificateInfo certInfo = (CertificateInfo) certInfoSetMgmtInfoList
				.get(0);
		certificateInfoHashMap.put(certInfo.getPartnerLoginName()
				+ certInfo.getAlias(), certInfo);
		p_info.setCertId(certInfo.getCertId());
		List setMgmtInfoList = (List) certInfoSetMgmtInfoList.get(1);
		// Only the first set is re-read and recorded under login plus set name. The insert flag
		// affects only logging.
		if (setMgmtInfoList.size() > 0) {
			SetMgmtInfo setMgmtInfo = (SetMgmtInfo) setMgmtInfoList.get(0);
			setMgmtInfo = certificateMgmt.getSetInfo(clientInfo, setMgmtInfo
					.getSetId());
			if (insert)
				log(2, "Inserted Certificate Set: "+setMgmtInfo.getSetName());
			certificateSetInfoHashMap.put(p_info.getPartnerLoginName()
					+ setMgmtInfo.getSetName(), setMgmtInfo);
		}
	}
	
/**
 * This method removes the destination types, certificate types and certificate 
 * usage settings from the certificate.
 * 
 * 
 * @returns void
 * 
*/

	private void removeCertDestUsageType(ClientInfo clientInfo,
			CertificateMgmt certificateMgmt, CertificateInfo certInfo,
			boolean insert) throws Exception {
		// Sets the primary/secondary flag to -1, clears the destination types and the SSL and
		// signing flags, and disables the certificate before it is created (insert) or updated.
		certInfo.setPriSecFlag(-1);
		certInfo.setDestType(new String[0]);
		certInfo.setSSLFlg(false);
		certInfo.setDigSigFlg(false);
		certInfo.setEnableFlg(false);
		if (insert) {
			certInfo = certificateMgmt.createCertificate(clientInfo, certInfo,
					false);
			log(0, "Warning: Certificate with name "
							+ certInfo.getAlias()
							+ " has been inserted(Removed Certificate Types,"
							+ " Destination Types and Certificate Usage)");
			log(2, "Inserted Certificate: " + certInfo.getAlias());	
			certificateInfoHashMap.put(certInfo.getPartnerLoginName()
					+ certInfo.getAlias(), certInfo);
		} else {
			certInfo = certificateMgmt.updateCertificate(clientInfo, certInfo);
			log(0, "Warning: Certificate with name"
					+ certInfo.getAlias() + " has been updated(Removed Certificate Types,"
					+ " Destination Types and Certificate Usage)");
			log(2, "Updated certificate:" + certInfo.getAlias());
			certificateInfoHashMap.put(certInfo.getPartnerLoginName()
					+ certInfo.getAlias(), certInfo);
		}
		String cert_key = certInfo.getPartnerLoginName()
				+ certInfo.getAlias();
		Object certObj = certificateInfoHashMap.get(cert_key);
		if (certObj != null) {
			if (certObj instanceof Vector) {
				Vector certs = (Vector) certObj;
				for (int y = 0; y < certs.size(); y++) {
					CertificateInfo cert = (CertificateInfo) certs.get(y);
					if (cert.getAlias().trim().equals(
							certInfo.getAlias().trim())) {
						certs.add(0, certInfo);
						certificateInfoHashMap.put(cert_key, certs);
					} else {
						certs.add(1, certInfo);
						certificateInfoHashMap.put(cert_key, certs);
					}
				}
			} else {
				certificateInfoHashMap.put(cert_key, certInfo);
			}
		} else {
			certificateInfoHashMap.put(cert_key, certInfo);
		}
	}

/**
 * This method identifies the required certificate transactions to be performed 
 * for an operator certificate.
 * 
 * 
 * @returns void
 * 
*/

	private void chkDestTypeExists(ClientInfo clientInfo,
			CertificateMgmt certificateMgmt, CertificateInfo p_info,
			Integer certId, SetMgmtInfo setMgmtInfo, List deleteSet,
			List createNewSet, List removeCertDestUsageCertType,
			List removeCertDestUsageCertTypeImpcert, boolean overwrite)
			throws Exception {
		// A single shared destination type NLS key between the set's certificate and the import is
		// enough. Then overwrite deletes the set and queues the import for a new set, while
		// without overwrite the import's usage is stripped. No overlap queues nothing.
		CertificateInfo setCert = certificateMgmt.findCertificate(clientInfo,
				certId);
		List setcert_destTypes = setCert.getDestTypes();
		List p_info_desttypes = p_info.getDestTypes();
		boolean exists = false;
		for (int idy = 0; idy < setcert_destTypes.size(); idy++) {
			CertificateDestTypeInfo setprimDestTypeInfo = (CertificateDestTypeInfo) setcert_destTypes
					.get(idy);
			for (int idz = 0; idz < p_info_desttypes.size(); idz++) {
				CertificateDestTypeInfo p_certDestTypeInfo = (CertificateDestTypeInfo) p_info_desttypes
						.get(idz);
				if (p_certDestTypeInfo.getDestTypeName_NLSKey().equals(
						setprimDestTypeInfo.getDestTypeName_NLSKey())) {
					exists = true;
					break;
				}
			}
		}
		if (exists) {
			log(2, "Some of the destination types of the certificates"
					+ " in the Set matches with the imported certificate");
			if (overwrite) {
				deleteSet.add(setMgmtInfo);
				createNewSet.add(p_info);
			} else {
				removeCertDestUsageCertTypeImpcert.add(p_info);
			}
		}
	}


     private void chkSetnCertDestTypes(ClientInfo clientInfo, CertificateMgmt certificateMgmt, 
    		 CertificateInfo p_info, SetMgmtInfo setMgmtInfo, Integer certId, List p_info_desttypes,
    		 List deleteSet, List createNewSet, List overwriteSet, List removeCertDestUsageCertType, 
    		 List removeCertDestUsageCertTypeImpcert,
    		 boolean overwrite, boolean updateCert) throws Exception
     {
                // Types count as equal when the counts match and each of the set certificate's
                // keys occurs in the import, for example {A,B} and {B,A}. {A,C} against {A,B}
                // fails and falls through to the overlap check for a primary import.
                CertificateInfo setCert = certificateMgmt.findCertificate(clientInfo,certId);
                List setcert_destTypes = setCert.getDestTypes();
                if(setcert_destTypes.size()==p_info.getDestTypes().size())
                {
                        boolean sameDestTypes = true;
                        for(int idy=0;idy<setcert_destTypes.size();idy++)
                        {
                                boolean exists = false;
                                CertificateDestTypeInfo setCertDestTypeInfo = (CertificateDestTypeInfo)setcert_destTypes.get(idy);
                                for(int idz=0;idz<p_info_desttypes.size();idz++)
                                {
                                        CertificateDestTypeInfo p_certDestTypeInfo = (CertificateDestTypeInfo)p_info_desttypes.get(idz);
                                        if(p_certDestTypeInfo.getDestTypeName_NLSKey().equals(setCertDestTypeInfo.getDestTypeName_NLSKey()))
                                        {
                                                exists = true;
                                        }
                                }
                                if(!exists)
                                {
                                        sameDestTypes =false;
                                        break;
                                }
                        }
                        if(sameDestTypes)
                        {
                                log(2,"Destination types of the certificates in the Set and the imported certiifcate matches");
                                // With overwrite the set is queued for overwrite in either slot
                                // case.
                                if(overwrite)
                                {
                                	// the set's existing usage is only recorded for removal when the certificate is not being updated
                                	if(!updateCert)
                                	{
                                		if(p_info.getPriSecFlag().intValue()==1)
                                		{
                                			if(setMgmtInfo.getPrimaryCertId()!=null)
                                			{
                                			removeCertDestUsageCertType.add(setMgmtInfo);
                                			}
                                		}
                                		else
                                		{
                                			if(p_info.getPriSecFlag().intValue()==2)
                                			{
                                				if(setMgmtInfo.getSecondryCertId()!=null)
                                				{
                                				removeCertDestUsageCertType.add(setMgmtInfo);
                                				}
                                			}
                                		}
                                	}
                                	overwriteSet.add(setMgmtInfo);  
                                }
                                else
                                {
                                	// Without overwrite, an occupied slot strips the import's
                                	// usage, and an empty slot takes the import through a set
                                	// overwrite.
                                	if(p_info.getPriSecFlag().intValue()==1)
                        			{
                        				if(setMgmtInfo.getPrimaryCertId()!=null)
                        				{
                        					removeCertDestUsageCertTypeImpcert.add(p_info);
                        				}
                        				else
                        				{
                        					overwriteSet.add(setMgmtInfo);
                        				}
                        			}
                                	else
                        			{
                        				if(p_info.getPriSecFlag().intValue()==2)
                        				{
                        					if(setMgmtInfo.getSecondryCertId()!=null)
                            				{
                        						removeCertDestUsageCertTypeImpcert.add(p_info);
                            				}
                        					else
                        					{
                        						overwriteSet.add(setMgmtInfo);
                        					}
                        				}
                        			}
                                }
                        }
                        else
                        {
                                log(0,"Destination types of the certificates in the Set and the imported certificate does not match - 1");
                                //check using the destination type key
                                if(p_info.getPriSecFlag().intValue()==1)
                                {
                                        chkDestTypeExists(clientInfo, certificateMgmt, p_info, certId, setMgmtInfo,
                        				deleteSet, createNewSet, removeCertDestUsageCertType, removeCertDestUsageCertTypeImpcert,
                        				overwrite);
                                }
                        }
                }
                else
                {
                        log(0,"Destination types of the certificates in the Set and the imported certificate does not match - 2");
                        //check using the destination type key
                        if(p_info.getPriSecFlag().intValue()==1)
                        {
                        	chkDestTypeExists(clientInfo, certificateMgmt, p_info, certId, setMgmtInfo,
            				deleteSet, createNewSet, removeCertDestUsageCertType, removeCertDestUsageCertTypeImpcert,
            				overwrite);
                        }
                }
                
     }

     /**
      * private method to process the Certificate set list data. It will populate
      * all of the attributes of sets with id.
      * 
      */
     private void processCertificateSetList(ClientInfo clientInfo, List p_certificateSetList) {
        log(0,"processCertificateSetList... starts" );
        if (p_certificateSetList == null || p_certificateSetList.isEmpty())
         {
        	 log(0,"processCertificateSetList... certificate set list null" );
             return;
         }

        try {
             Iterator iter = null;
             CertificateMgmt certificateMgmt = supplier.getCertificateMgmtInstance();
             
             // Existing sets of partners in partnerHashMap are loaded in full and keyed by partner
             // login plus set name.
             Set keySet = (partnerHashMap!=null)?partnerHashMap.keySet():null;
             Iterator keySetIter = (keySet!=null)?keySet.iterator():null;
             
             while(keySetIter!=null && keySetIter.hasNext())
             {
            	 PartnerInfo partnerInfo = (PartnerInfo)partnerHashMap.get(keySetIter.next());
            	 Integer searchFlg = partnerInfo.getPartnerSearchFlg();
                 
            	 // we will be storing the existing certificate sets in a hashmap
                 List certificateSetList = certificateMgmt.getPartnerSets(clientInfo,partnerInfo.getPartnerId(),searchFlg);
                 if (certificateSetList == null)
                 {
                         certificateSetList = new ArrayList();
                 }
                 
                 iter = certificateSetList.iterator();
                 while (iter.hasNext())
                 {
                	 SetMgmtInfo certificateSetInfo = (SetMgmtInfo) iter.next();
                     certificateSetInfo = certificateMgmt.getSetInfo(clientInfo, certificateSetInfo.getSetId());
                     
                     certificateSetInfo.setPartnerLoginName(getParterLoginNameForID(partnerInfo.getPartnerId()));
                     certificateSetInfo.setPartnerId(partnerInfo.getPartnerId());
                     
                     String key = (certificateSetInfo != null) ? (((certificateSetInfo.getPartnerLoginName() != null)?certificateSetInfo.getPartnerLoginName():"") +
                                    ((certificateSetInfo.getSetName() != null)?certificateSetInfo.getSetName():""))
                    		 								: null;
                     
                     if (key != null && !key.trim().equals(""))
                     {
                    	 certificateSetInfoHashMap.put(key, certificateSetInfo);
                     }
                 }
             }
             
             iter = p_certificateSetList.iterator();
             while (iter.hasNext())
             {
            	 SetMgmtInfo p_info = (SetMgmtInfo) iter.next();
            	 
            	 log(1,"processing... Set with name " + p_info.getSetName() );
                 
                 // A set whose partner login is unknown is skipped. One that is found gets the
                 // target partner id.
                 PartnerInfo partnerInfo = (PartnerInfo) partnerHashMap.get(p_info.getPartnerLoginName());
                 if (partnerInfo == null)
                 {
                     log(0,"Error: Certificates Sets are dependent on partners, Certificate set with name=" + p_info.getSetName() + " import failed.\n" +
                                        "Partner not found with partner login name=" + p_info.getPartnerLoginName() + "");
                     continue;
                 }
                 else
                 {
                	 p_info.setPartnerId(partnerInfo.getPartnerId());
                 }
                 
                 // HubOperator sets are not handled here. For those, the certificate step creates
                 // sets through operatorCertSetsValidation.
                 if(!partnerInfo.getPartnerType_NLSKey().equals("HubOperator"))
                 {
                     boolean set_exists = false;
                     boolean set_name_exists = false;
                     
                     String key = (p_info != null) ? (((p_info.getPartnerLoginName() != null)?p_info.getPartnerLoginName():"") +
                    		 	((p_info.getSetName() != null)?p_info.getSetName():""))
                    		 								: null;
                 	 SetMgmtInfo exist_certificateSetInfo =
                 		(SetMgmtInfo)certificateSetInfoHashMap.get(key);
                        	
                         // a set with the same name is the same set only if its usage flags match too
                         if (exist_certificateSetInfo != null)
                         {
                        	 set_name_exists = true;
                        	 
                        	 if( (exist_certificateSetInfo.getDigSigFlg()==p_info.getDigSigFlg())&&
			                        		 (exist_certificateSetInfo.getSSLFlg()==p_info.getSSLFlg())&&
			                        		 (exist_certificateSetInfo.getEncryptFlg()==p_info.getEncryptFlg()))
			                 {
			                    	 set_exists = true;
			                 }
			
                         }

                         log(2,"set_name_exists=" + set_name_exists + " set_exists=" + set_exists);
                         // No set with this key exists: certificate names are turned into ids, the
                         // set is created, and the result is recorded under its key.
                         if (!set_exists && !set_name_exists)
                         {
                                 try
                                 {
                                	 log(2,"Creating a new Set with name " + p_info.getSetName());
                                	 
                                	 generateSetCertIds(certificateMgmt, p_info, certificateInfoHashMap, overwrite);
                                	 
	                                 SetMgmtInfo tempSetMgmtInfo = certificateMgmt.createSet(clientInfo, p_info);
	                                 tempSetMgmtInfo.setPartnerLoginName(p_info.getPartnerLoginName());
	                                 certificateSetInfoHashMap.put(p_info.getPartnerLoginName() + p_info.getSetName(), tempSetMgmtInfo);
	                                 
	                                 log(2,"Inserted Certificate Set: " + p_info.getSetName());
                                 }
                                 catch (Exception exp1)
                                 {
                                	 log(0,"Exception occurred:" + exp1.getMessage());
                                     exp1.printStackTrace();
                                 }
                         }
                         else if (!set_exists && set_name_exists)
                         {
                                 try
                                 {
                                	 // index 0 holds the existing set, index 1 the renamed imported set
                 					Vector set_old_new = new Vector();
                 					set_old_new.add(0, exist_certificateSetInfo);
                 					
                                	 // For login "p1" and set "S", the keys "p1S_1", "p1S_2" and
                                	 // so on are tried until one is free.
                                	 int cnt =1;
                         			 
                                	 String new_setname = ((p_info.getSetName() != null)?p_info.getSetName():"");
                                	 // find the first free "<name>_<n>" suffix
                                	 while(true)
                                	 {
	                                	 String new_setname_key = (p_info != null) ? (((p_info.getPartnerLoginName() != null)?p_info.getPartnerLoginName():"") +
                                     		 	 						new_setname + "_" + cnt )
                                    		 								: null;

	                         			SetMgmtInfo nameexists_certificateSetInfo =
	                 							(SetMgmtInfo)certificateSetInfoHashMap.get(new_setname_key);
	                         			
	                         			 if(nameexists_certificateSetInfo==null) break;
	                         			 cnt++;
                                	 }

                                	 p_info.setOldSetName(p_info.getSetName());
                                	 p_info.setSetName(new_setname + "_" + cnt);
                                	 
                                	 log(2,"Set with the same name already exists.Updating the importing set name to " + p_info.getSetName());
                                	 
                                	 generateSetCertIds(certificateMgmt, p_info, certificateInfoHashMap, overwrite);
                                	 
                                	 SetMgmtInfo tempSetMgmtInfo = certificateMgmt.createSet(clientInfo, p_info);
	                                 tempSetMgmtInfo.setPartnerLoginName(p_info.getPartnerLoginName());
	                                 tempSetMgmtInfo.setOldSetName(p_info.getOldSetName());
	                                 set_old_new.add(1, tempSetMgmtInfo);
                                   	
                 					log(0,"Warning: Certificate Set name has been updated to " + p_info.getSetName() + " as another certificate set with same name exists in the system.");
                 					
                 					// The old name's key now maps to the Vector, which
                 					// getSetMgmtInfo resolves to the renamed set.
                 					certificateSetInfoHashMap.put(tempSetMgmtInfo.getPartnerLoginName() + tempSetMgmtInfo.getOldSetName(), set_old_new);
                 					
	                                 log(2,"Inserted Certificate Set: " + p_info.getSetName());
                                 }
                                 catch (Exception exp1)
                                 {
                                	 log(0,"Exception occurred:" + exp1.getMessage());
                                     exp1.printStackTrace();
                                 }
                         }
                         else
                         {
                        	 // Same set: the target id and timestamp are copied, and it is
                        	 // rewritten only with overwrite.
                        	 p_info.setSetId(exist_certificateSetInfo.getSetId());
                        	 p_info.setTimeStamp(exist_certificateSetInfo.getTimeStamp());
                        	 
                        	 if(overwrite)
                        	 {
                        		 generateSetCertIds(certificateMgmt, p_info, certificateInfoHashMap, overwrite);
                        		 
                        		 SetMgmtInfo tempSetMgmtInfo = certificateMgmt.updateSet(clientInfo, p_info);
                        		 tempSetMgmtInfo.setPartnerLoginName(p_info.getPartnerLoginName());
                        		 certificateSetInfoHashMap.put(p_info.getPartnerLoginName() + p_info.getSetName(), tempSetMgmtInfo);
                        		 
                        		 log(2,"Updated certificate Set:" + p_info.getSetName());
                        	 }
                         }
                 }         
             }
             
             log(1, "processCertificateSetInfoList done.");
        } catch (Exception e)
         {
             e.printStackTrace();
             exceptionMessages.put("CertificateSet", e);
             log(0,  "Exception: " + "Exception in processCertificateSetInfoList: " + e );
             log(e);
         }
     }
     
     private void generateSetCertIds(CertificateMgmt certificateMgmt, SetMgmtInfo p_info, HashMap certificateInfoHashMap, boolean overwrite) throws Exception
     {
    	 // On input the set's primary and secondary fields hold certificate aliases, and the keys
    	 // are partner login plus alias.
    	 String pri_cert_key = (p_info != null) ? (((p_info.getPartnerLoginName() != null)?p_info.getPartnerLoginName():"") + 
 				((p_info.getPrimaryCert() != null)?p_info.getPrimaryCert():"")) : null;
	 	  String sec_cert_key = (p_info != null) ? (((p_info.getPartnerLoginName() != null)?p_info.getPartnerLoginName():"") +
		        		((p_info.getSecondryCert() != null)?p_info.getSecondryCert():"")) : null;
	 		
		  log(2,"Primary certificate key=" + pri_cert_key);
		  log(2,"Secondry certificate key=" + sec_cert_key);
		  
	 	  Object pri_certObj = certificateInfoHashMap.get(pri_cert_key);
	 	  
	 	  CertificateInfo priCert = null;
	 	  
	 	  if(pri_certObj!=null)
	 	  {
	 		  // A Vector means the certificate was renamed on import, so the renamed one at index
	 		  // 1 is used.
	 		  if(pri_certObj instanceof Vector)
	 		  {
	 			  log(2,"Primary certificate Object is a vector as we have changed the name of the certificate");
	 			  Vector pri_certs = (Vector)pri_certObj;
	 			  priCert = (CertificateInfo)pri_certs.get(1);
	 		  }
	 		  else
	 		  {
	 			  log(2,"Primary certificate Object is certificateInfoObject");
	 			  priCert = (CertificateInfo)pri_certObj;
	 			  // A plain entry is checked against known sets. With overwrite it is detached
	 			  // from another set; without overwrite, a certificate already in a set comes back
	 			  // null.
	 			  priCert = chkCertInAnySet(certificateMgmt, p_info, overwrite, priCert, true);
	 		  }
	 	  }
	 	  
	 	  Object sec_certObj = certificateInfoHashMap.get(sec_cert_key);
	 	  
	 	  CertificateInfo secCert = null;
	 	  
	 	  if(sec_certObj!=null)
	 	  {
	 		  if(sec_certObj instanceof Vector)
	 		  {
	 			  log(2,"secondry certificate Object is a vector as we have changed the name of the certificate");
	 			  Vector sec_certs = (Vector)sec_certObj;
	 			  secCert = (CertificateInfo)sec_certs.get(1);
	 		  }
	 		  else
	 		  {
	 			  log(2,"Secondry certificate Object is certificateInfoObject");
	 			  secCert = (CertificateInfo)sec_certObj;
	 			  secCert = chkCertInAnySet(certificateMgmt, p_info, overwrite, secCert, false);
	 		  }
	 	  }
           
	 	  // A resolved certificate that names a set existing on the target leads, under overwrite,
	 	  // to that set being re-saved with its current ids; without overwrite the slot is
	 	  // cleared. With no set name, or a set without an id, the certificate's id string fills
	 	  // the slot. An unresolved alias leaves the slot null.
	 	  if(priCert!=null)
	 	  {
	 		 if(priCert.getSetName()!=null && !priCert.getSetName().equals(""))
	 		 {
	 			SetMgmtInfo setMgmtInfo = certificateMgmt.getSetInfoByName(clientInfo,p_info.getPartnerId(),priCert.getSetName());
	 			if(setMgmtInfo.getSetId()!=null)
	 			{
	 				if(overwrite)
	 				{
		 				setMgmtInfo.setPrimaryCert(setMgmtInfo.getPrimaryCertId()!=null?setMgmtInfo.getPrimaryCertId()+"":null);
		 				setMgmtInfo.setSecondryCert(setMgmtInfo.getSecondryCertId()!=null?setMgmtInfo.getSecondryCertId()+"":null);
		 				
		 				certificateMgmt.updateSet(clientInfo, setMgmtInfo);
	 				}
	 				else
	 				{
	 					p_info.setPrimaryCert(null);
	 				}
	 			}
	 			else
	 			{
	 				p_info.setPrimaryCert(priCert.getCertId()+"");
	 			}
	 		 }
	 		 else
	 		 {
	 			p_info.setPrimaryCert(priCert.getCertId()+"");
	 		 }
	 	  }
	 	  else
	 	  {
	 		  p_info.setPrimaryCert(null);
	 	  }
	 	  
	 	  // The secondary slot follows the same rules.
	 	  if(secCert!=null)
	 	  {
	 		 if(secCert.getSetName()!=null && !secCert.getSetName().equals(""))
	 		 {
	 			SetMgmtInfo setMgmtInfo = certificateMgmt.getSetInfoByName(clientInfo,p_info.getPartnerId(),secCert.getSetName());
	 			if(setMgmtInfo.getSetId()!=null)
	 			{
	 				if(overwrite)
	 				{
		 				setMgmtInfo.setPrimaryCert(setMgmtInfo.getPrimaryCertId()!=null?setMgmtInfo.getPrimaryCertId()+"":null);
		 				setMgmtInfo.setSecondryCert(setMgmtInfo.getSecondryCertId()!=null?setMgmtInfo.getSecondryCertId()+"":null);
	
		 				certificateMgmt.updateSet(clientInfo, setMgmtInfo);
	 				}
	 				else
	 				{
	 					p_info.setSecondryCert(null);
	 				}	
	 			}
	 			else
	 			{
	 				p_info.setSecondryCert(secCert.getCertId()+"");
	 			}
	 		 }
	 		 else
	 		 {
	 			p_info.setSecondryCert(secCert.getCertId()+"");
	 		 }
	 	  }
	 	  else
	 	  {
	 		  p_info.setSecondryCert(null);
	 	  }
     }
     
	private CertificateInfo chkCertInAnySet(CertificateMgmt certificateMgmt, SetMgmtInfo p_info, boolean overwrite,
			CertificateInfo priSecCert, boolean primary) throws VCBaseException, RemoteException {
		// Walks every entry of certificateSetInfoHashMap, checking each element of Vector entries,
		// and stops at the first set that holds the certificate in the given slot. The returned
		// certificate is null when such a set was found without overwrite.
		Set keySet = (certificateSetInfoHashMap!=null)?certificateSetInfoHashMap.keySet():null;
         Iterator keySetIter = (keySet!=null)?keySet.iterator():null;
         
         while(keySetIter!=null && keySetIter.hasNext())
         {
        	 Object key = keySetIter.next();
        	 Object certificateSetObj =  certificateSetInfoHashMap.get(key);
        	 boolean found = false;
        	 if(certificateSetObj instanceof Vector)
        	 {
				Vector certificateSetObjVec = (Vector)certificateSetObj;
				for(int i=0;i<certificateSetObjVec.size();i++)
				{
					SetMgmtInfo certificateSetInfo = (SetMgmtInfo)certificateSetObjVec.get(i);
					List returnList = removeCertFromSet(certificateMgmt, p_info, priSecCert, certificateSetInfo,
							primary, key, true, i, certificateSetObjVec);
					found = ((Boolean)returnList.get(0)).booleanValue();
					priSecCert = (CertificateInfo)returnList.get(1);
					if(found)
					{
						break;
					}
				}
        	 }
        	 else
        	 {
        		SetMgmtInfo certificateSetInfo = (SetMgmtInfo)certificateSetInfoHashMap.get(key);
        		List returnList = removeCertFromSet(certificateMgmt, p_info, priSecCert, certificateSetInfo,
						primary, key, false, 0, null);
				found = ((Boolean)returnList.get(0)).booleanValue();
				priSecCert = (CertificateInfo)returnList.get(1);
        	 }
         	if(found)
         	{
         		break;
         	}
			
        }
		return priSecCert;
	}

	private List removeCertFromSet(CertificateMgmt certificateMgmt, SetMgmtInfo p_info, CertificateInfo priSecCert,
			SetMgmtInfo certificateSetInfo, boolean primary, Object key, boolean isVector, int vectorItemNbr, Vector certificateSetObjVec) throws VCBaseException, RemoteException {
		// Returns a two-element list: index 0 is a Boolean telling whether the set holds the
		// certificate in that slot, and index 1 is the certificate or null.
		List returnlist = new ArrayList();
		boolean found = false;
		if(certificateSetInfo!=null)
		{
			if(primary)
			{
				if(certificateSetInfo.getPrimaryCertId()!=null &&
						certificateSetInfo.getPrimaryCertId().intValue()==priSecCert.getCertId().intValue())
				{
					if(overwrite)
					{
						// With overwrite, the certificate is removed from a set of another name
						// while the other slot keeps its id as a string. The updated set is put
						// back into the map, at its Vector position when it came from one.
						if(!p_info.getSetName().equals(certificateSetInfo.getSetName()))
						{
		    				String oldSetName = certificateSetInfo.getOldSetName();
		    				
		    				certificateSetInfo.setPrimaryCert(null);
		    				certificateSetInfo.setSecondryCert(certificateSetInfo.getSecondryCertId()!=null?certificateSetInfo.getSecondryCertId()+"":null);
		    				
		    				certificateSetInfo = certificateMgmt.updateSet(clientInfo, certificateSetInfo);
		    				
		    				certificateSetInfo.setPartnerId(p_info.getPartnerId());
		    				certificateSetInfo.setPartnerLoginName(p_info.getPartnerLoginName());
		    				
		    				certificateSetInfo.setOldSetName(oldSetName);
		    				
		    				if(isVector)
			    			{
		    					certificateSetObjVec.set(vectorItemNbr, certificateSetInfo);
		    					certificateSetInfoHashMap.put(key, certificateSetObjVec);
		    				}
		    				else
		    				{
		    					certificateSetInfoHashMap.put(key, certificateSetInfo);
		    				}
						}
					}
					else
					{
						// Without overwrite the certificate stays where it is, and null tells the
						// caller not to use it.
						priSecCert = null;
					}
					
					found = true;
				}
			}
			else
			{
				if(certificateSetInfo.getSecondryCertId()!=null &&
						certificateSetInfo.getSecondryCertId().intValue()==priSecCert.getCertId().intValue())
				{
					if(overwrite)
					{
						if(!p_info.getSetName().equals(certificateSetInfo.getSetName()))
						{
		    				String oldSetName = certificateSetInfo.getOldSetName();
		    				
		    				certificateSetInfo.setPrimaryCert(certificateSetInfo.getPrimaryCertId()!=null?certificateSetInfo.getPrimaryCertId()+"":null);
		    				certificateSetInfo.setSecondryCert(null);
		    				
		    				certificateSetInfo = certificateMgmt.updateSet(clientInfo, certificateSetInfo);
		    				
		    				certificateSetInfo.setPartnerId(p_info.getPartnerId());
		    				certificateSetInfo.setPartnerLoginName(p_info.getPartnerLoginName());
		    				
		    				certificateSetInfo.setOldSetName(oldSetName);
		    				
		    				if(isVector)
			    			{
		    					certificateSetObjVec.set(vectorItemNbr, certificateSetInfo);
		    					certificateSetInfoHashMap.put(key, certificateSetObjVec);
		    				}
		    				else
		    				{
		    					certificateSetInfoHashMap.put(key, certificateSetInfo);
		    				}
						}
					}
					else
					{
						priSecCert = null;
					}
					
					found = true;
				}
			}
		}
		returnlist.add(0,Boolean.valueOf(found));
		returnlist.add(1,priSecCert);
		return returnlist;
	}
     

	/**
	 * Procedure for migrating BCG's Set Management configurations.
	 * @param clientInfo
	 * @param p_setMgmtConfigList
	 */
	private void procSetMgmtConfigInfoList(ClientInfo clientInfo, List p_setMgmtConfigList) {
		log(1, "procSetMgmtConfigInfoList ... starts..");
		if (p_setMgmtConfigList == null || p_setMgmtConfigList.size() == 0) {
			log(1, "procSetMgmtConfigInfoList ... No Elements..");
			return;
		}
		try {
			CertificateMgmt certificateMgmt = supplier.getCertificateMgmtInstance();
			DestinationTypeMgmt destTypeMgmt = supplier.getDestinationTypeMgmtInstance();
			PartnerInfo hubOpInfo = null;

			// The first HubOperator partner found in partnerHashMap owns the configurations that
			// name no partners.
			Set keySet = partnerHashMap != null ? partnerHashMap.keySet() : null;
			Iterator keySetIter = keySet != null ? keySet.iterator() : null;
			while (keySetIter != null && keySetIter.hasNext()) {
				PartnerInfo tempHubOpInfo = (PartnerInfo) partnerHashMap.get(keySetIter.next());
				if (tempHubOpInfo != null && tempHubOpInfo.getPartnerType_NLSKey().equals("HubOperator")) {
					hubOpInfo = tempHubOpInfo;
					break;
				}
			}

			List allSetMgmtList = certificateMgmt.getSetConfigInfo(clientInfo, null, null);
			HashMap existingAllSetMgmtHashMap = new HashMap();

			Iterator setMgmtIter = allSetMgmtList != null ? allSetMgmtList.iterator() : null;
			while (setMgmtIter != null && setMgmtIter.hasNext()) {
				SetDestTypeInfo setDestTypeInfo = (SetDestTypeInfo) setMgmtIter.next();
				// Each existing configuration gets its destination type names from one lookup per
				// entry, so its key can use the NLS key.
				DestinationTypeInfo destTypeInfo = destTypeMgmt.findDestinationType(clientInfo, setDestTypeInfo.getDestTypeId());
				setDestTypeInfo.setDestTypeName(destTypeInfo.getDestinationTypeName());
				setDestTypeInfo.setDestTypeName_NLSKey(destTypeInfo.getDestinationTypeName_NLSKey());
				setDestTypeInfo.setDestTypeName_NLSDesc(destTypeInfo.getDestinationTypeName_NLSDesc());

				// Names are concatenated as they are, so a null one becomes "null", matching the
				// substitution in the imported key below. For example, from "p1" with no to
				// partner or packages and destination key "k" gives "p1nullnullnullk".
				String key = setDestTypeInfo.getFromPartnerName() + setDestTypeInfo.getToPartnerName() + setDestTypeInfo.getFromPackageName() + setDestTypeInfo.getToPackageName()
						+ setDestTypeInfo.getDestTypeName_NLSKey();
				log(2, "key list=" + key);
				existingAllSetMgmtHashMap.put(key, setDestTypeInfo);
			}

			Iterator p_setMgmtIter = p_setMgmtConfigList.iterator();
			while (p_setMgmtIter.hasNext()) {
				SetDestTypeInfo p_setDestTypeInfo = (SetDestTypeInfo) p_setMgmtIter.next();
				log(2, "From partner=" + p_setDestTypeInfo.getFromPartnerName() + " To partner=" + p_setDestTypeInfo.getToPartnerName() + " From package="
						+ p_setDestTypeInfo.getFromPackageName() + " To package=" + p_setDestTypeInfo.getToPackageName());
				PartnerInfo fromPartnerInfo = partnerHashMap != null && p_setDestTypeInfo.getFromPartnerName() != null && !p_setDestTypeInfo.getFromPartnerName().trim().equals("") ? (PartnerInfo) partnerHashMap
						.get(p_setDestTypeInfo.getFromPartnerName())
						: null;
				PartnerInfo toPartnerInfo = partnerHashMap != null && p_setDestTypeInfo.getToPartnerName() != null && !p_setDestTypeInfo.getToPartnerName().trim().equals("") ? (PartnerInfo) partnerHashMap
						.get(p_setDestTypeInfo.getToPartnerName())
						: null;

				// A named partner missing from partnerHashMap skips the configuration.
				if (fromPartnerInfo == null && p_setDestTypeInfo.getFromPartnerName() != null && !p_setDestTypeInfo.getFromPartnerName().trim().equals("")) {
					log(0, "ERROR: Set management configuration import is dependent on Partner import. "
							+ "This cannot be imported because the following partner was not imported: " + p_setDestTypeInfo.getFromPartnerName());
					continue;
				}

				if (toPartnerInfo == null && p_setDestTypeInfo.getToPartnerName() != null && !p_setDestTypeInfo.getToPartnerName().trim().equals("")) {
					log(0, "ERROR: Set manangement configuration import is dependent on Partner import. "
							+ "This cannot be imported because the following partner was not imported: " + p_setDestTypeInfo.getToPartnerName());
					continue;
				}

				// Configurations without partners belong to the hub operator
				if (fromPartnerInfo == null && toPartnerInfo == null) {
					fromPartnerInfo = hubOpInfo;
					toPartnerInfo = hubOpInfo;
				}
				Integer frmRefId = null;
				Integer toRefId = null;
				Integer frmRoutingObjId = null;
				Integer toRoutingObjId = null;
				Iterator keySetRoutIter = roRefIdByNameHashMap.keySet().iterator();
				// Package names are matched to reference names that start with the package name
				// and end with "(L1)". The routing object id of the last such reference visited is
				// used.
				if ((p_setDestTypeInfo.getFromPackageName() != null && !p_setDestTypeInfo.getFromPackageName().equals(""))
						|| (p_setDestTypeInfo.getToPackageName() != null && !p_setDestTypeInfo.getToPackageName().equals(""))) {
					while (keySetRoutIter != null && keySetRoutIter.hasNext()) {
						String key = (String) keySetRoutIter.next();
						if (p_setDestTypeInfo.getFromPackageName() != null && key != null && key.trim().endsWith("(L1)")
								&& key.trim().startsWith(p_setDestTypeInfo.getFromPackageName().trim())) {
							frmRefId = (Integer) roRefIdByNameHashMap.get(key);
							RoutingObjectRefInfo fromRoutingObjectRefInfo = supplier.getRoutingObjectMgmtInstance().findRoutingObjectRef(clientInfo, frmRefId);
							frmRoutingObjId = fromRoutingObjectRefInfo.getRoutingObjId();
						}
						if (p_setDestTypeInfo.getToPackageName() != null && key != null && key.trim().endsWith("(L1)")
								&& key.trim().startsWith(p_setDestTypeInfo.getToPackageName().trim())) {
							toRefId = (Integer) roRefIdByNameHashMap.get(key);
							RoutingObjectRefInfo toRoutingObjectRefInfo = supplier.getRoutingObjectMgmtInstance().findRoutingObjectRef(clientInfo, toRefId);
							toRoutingObjId = toRoutingObjectRefInfo.getRoutingObjId();
						}
					}
				}
				// A named package with no matching reference skips the configuration.
				if ((frmRoutingObjId == null && p_setDestTypeInfo.getFromPackageName() != null && !p_setDestTypeInfo.getFromPackageName().trim().equals(""))
						|| (toRoutingObjId == null && p_setDestTypeInfo.getToPackageName() != null && !p_setDestTypeInfo.getToPackageName().trim().equals(""))) {
					log(0, "ERROR: Set management configuration import is dependent on Routing object import. "
							+ "This cannot be imported because the following routing object was not imported: "
							+ (frmRoutingObjId == null ? p_setDestTypeInfo.getFromPackageName() : p_setDestTypeInfo.getToPackageName()));
					continue;
				}

				DestinationTypeInfo ex_destTypeInfo = (DestinationTypeInfo) destinationTypeHashMap.get(p_setDestTypeInfo.getDestTypeName_NLSKey());
				if (ex_destTypeInfo == null) {
					log(0, "ERROR: Set management configuration import is dependent on Destination type import. "
							+ "This cannot be imported because the following destination type was not imported: " + p_setDestTypeInfo.getDestTypeName_NLSKey());
					continue;
				}

				SetMgmtInfo digSigSetMgmtInfo = null;
				SetMgmtInfo sslSetMgmtInfo = null;
				SetMgmtInfo encryptSetMgmtInfo = null;

				// Signing and SSL sets are looked up under the from partner, and encryption sets
				// under the to partner.
				if (fromPartnerInfo != null) {
					digSigSetMgmtInfo = getSetMgmtInfo(fromPartnerInfo.getPartnerLogin(), p_setDestTypeInfo.getDigSigSetName());
					sslSetMgmtInfo = getSetMgmtInfo(fromPartnerInfo.getPartnerLogin(), p_setDestTypeInfo.getSslSetName());
				}
				if (toPartnerInfo != null) {
					encryptSetMgmtInfo = getSetMgmtInfo(toPartnerInfo.getPartnerLogin(), p_setDestTypeInfo.getEncryptSetName());
				}

				if ((p_setDestTypeInfo.getDigSigSetName() != null && !p_setDestTypeInfo.getDigSigSetName().trim().equals("") && digSigSetMgmtInfo == null)
						|| (p_setDestTypeInfo.getSslSetName() != null && !p_setDestTypeInfo.getSslSetName().trim().equals("") && sslSetMgmtInfo == null)
						|| (p_setDestTypeInfo.getEncryptSetName() != null && !p_setDestTypeInfo.getEncryptSetName().trim().equals("") && encryptSetMgmtInfo == null)) {
					String setName = p_setDestTypeInfo.getDigSigSetName() != null && !p_setDestTypeInfo.getDigSigSetName().trim().equals("") && digSigSetMgmtInfo == null ? p_setDestTypeInfo
							.getDigSigSetName()
							: p_setDestTypeInfo.getSslSetName() != null && !p_setDestTypeInfo.getSslSetName().trim().equals("") && sslSetMgmtInfo == null ? p_setDestTypeInfo.getSslSetName()
									: p_setDestTypeInfo.getEncryptSetName();
					log(0, "ERROR: Set management configuration import is dependent on Certificate Set configuration import. "
							+ "This cannot be imported because the following Certificate Set was not imported: " + setName);
					log(1, "p_setDestTypeInfo.getDigSigSetName()" + p_setDestTypeInfo.getDigSigSetName() + "p_setDestTypeInfo.getSslSetName()"
							+ p_setDestTypeInfo.getSslSetName() + "p_setDestTypeInfo.getEncryptSetName()=" + p_setDestTypeInfo.getEncryptSetName());
					continue;
				}

				// The imported key uses "null" for null or empty names, for example from "p1",
				// nothing else and "k" gives "p1nullnullnullk".
				String key = ((p_setDestTypeInfo.getFromPartnerName() != null && !p_setDestTypeInfo.getFromPartnerName().equals("")) ? p_setDestTypeInfo.getFromPartnerName() : "null")
						+ ((p_setDestTypeInfo.getToPartnerName() != null && !p_setDestTypeInfo.getToPartnerName().equals("")) ? p_setDestTypeInfo.getToPartnerName() : "null")
						+ ((p_setDestTypeInfo.getFromPackageName() != null && !p_setDestTypeInfo.getFromPackageName().equals("")) ? p_setDestTypeInfo.getFromPackageName() : "null")
						+ ((p_setDestTypeInfo.getToPackageName() != null && !p_setDestTypeInfo.getToPackageName().equals("")) ? p_setDestTypeInfo.getToPackageName() : "null")
						+ p_setDestTypeInfo.getDestTypeName_NLSKey();
				log(2, " Processing started for the set management configuration, key=" + key);
				SetDestTypeInfo ex_setMgmtInfo = (SetDestTypeInfo) existingAllSetMgmtHashMap.get(key);
				// New or overwrite: updateSetConfig writes one SetDestTypeInfo with the resolved
				// ids in both cases.
				if (ex_setMgmtInfo == null || overwrite) {
					p_setDestTypeInfo.setDestTypeId(ex_destTypeInfo.getDestinationTypeId());
					p_setDestTypeInfo.setDigSigSetId(digSigSetMgmtInfo != null ? digSigSetMgmtInfo.getSetId() : null);
					p_setDestTypeInfo.setSslSetId(sslSetMgmtInfo != null ? sslSetMgmtInfo.getSetId() : null);
					p_setDestTypeInfo.setEncryptSetId(encryptSetMgmtInfo != null ? encryptSetMgmtInfo.getSetId() : null);

					SetMgmtInfo setMgmtInfo = new SetMgmtInfo();
					setMgmtInfo.setFromPartnerId(fromPartnerInfo != null ? fromPartnerInfo.getPartnerId() : null);
					setMgmtInfo.setToPartnerId(toPartnerInfo != null ? toPartnerInfo.getPartnerId() : null);
					setMgmtInfo.setFromPartner(p_setDestTypeInfo.getFromPartnerName());
					setMgmtInfo.setToPartner(p_setDestTypeInfo.getToPartnerName());
					setMgmtInfo.setFromPackage(p_setDestTypeInfo.getFromPackageName());
					setMgmtInfo.setToPackage(p_setDestTypeInfo.getToPackageName());
					setMgmtInfo.setFromPackageId(frmRoutingObjId);
					setMgmtInfo.setToPackageId(toRoutingObjId);
					Vector setDestTypeList = new Vector();
					setDestTypeList.add(p_setDestTypeInfo);
					setMgmtInfo.setSetDestTypeInfo(setDestTypeList);
					certificateMgmt.updateSetConfig(clientInfo, setMgmtInfo);
					log(1, "updated the certificate set configuration management :From partner=" + p_setDestTypeInfo.getFromPartnerName() + "; To partner= "
							+ p_setDestTypeInfo.getToPartnerName() + "; From package =" + p_setDestTypeInfo.getFromPackageName() + "; To package =" + p_setDestTypeInfo.getToPackageName()
							+ "; Destination =" + ex_destTypeInfo.getDestinationTypeKey());
				} else {
					if (ex_setMgmtInfo != null) {
						log(1, " User opted not to overwrite the existing certificate set configuration management:From partner="
								+ p_setDestTypeInfo.getFromPartnerName() + "; To partner= " + p_setDestTypeInfo.getToPartnerName() + "; From package ="
								+ p_setDestTypeInfo.getFromPackageName() + "; To package =" + p_setDestTypeInfo.getToPackageName() + "; Destination ="
								+ ex_destTypeInfo.getDestinationTypeKey());
					}

				}

			}
			log(0, "procSetMgmtConfigInfoList ... done.");

		} catch (Exception exp) {
			exp.printStackTrace();
			exceptionMessages.put("SetMgmtConfig", exp);
			log(0, "Exception: Exception in procSetMgmtConfigInfoList: " + exp.getMessage());
			log(exp);
		}
	}

	/**
	 * Method to get SetMgmtInfo for given partner Name and Set Name from certificateSetInfoHashMap
	 * 
	 * @param partnerName
	 * @param setName
	 * @return SetMgmtInfo
	 */
	private SetMgmtInfo getSetMgmtInfo(String partnerName, String setName) {
		if (setName != null && partnerName != null && certificateSetInfoHashMap != null) {

			// The key is trimmed partner login plus trimmed set name. A Vector entry from a
			// renamed set yields the renamed set at index 1.
			Object setMgmtInfo = certificateSetInfoHashMap.get(partnerName.trim() + setName.trim());
			if (setMgmtInfo instanceof Vector) {
				Vector vectSetMgmtInfo = (Vector) setMgmtInfo;
				log(2, "getSetMgmtInfo::vectSetMgmtInfo size=" + vectSetMgmtInfo.size());
				SetMgmtInfo tempSetMgmtInfo = (SetMgmtInfo) vectSetMgmtInfo.get(1);
				log(2, "getSetMgmtInfo::tempSetMgmtInfo:" + tempSetMgmtInfo);
				return tempSetMgmtInfo;
			} else {
				return (SetMgmtInfo) setMgmtInfo;
			}
		}
		log(1, "getSetMgmtInfo returns null values; setName=" + setName + ";partnerName=" + partnerName + ";certificateSetInfoHashMap=" + certificateSetInfoHashMap);
		return null;
	}

}
