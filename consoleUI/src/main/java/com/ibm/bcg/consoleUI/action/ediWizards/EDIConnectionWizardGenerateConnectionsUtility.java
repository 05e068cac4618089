/*
 * Builds the EDIWizardConnectionInfo objects that the EDI connection wizard proposes between two
 * participants, using the choices held in an EDIConnectionWizardForm and lists cached in the HTTP
 * session. The constructor runs first and derives what every builder shares: interchange ids split
 * out of the selected business ids, the inbound and EDI-syntax flags, the resolved gateway list of
 * each participant, and the Package routing object named N/A. Each get...Connection method then
 * assembles one connection: its participants, source and target routing objects, action,
 * transformation map, gateway lists and attribute lists. Each builder calls setRefIds so that
 * every routing object carries its package, protocol and doc type reference ids. The deenvelope,
 * envelope and transformation connections run from participant 1 to participant 2, while the
 * reverse, TA1 and FA connections swap the participants and the gateway lists.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIMapInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardActionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardConnectionAttributeInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardConnectionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardGatewayInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardRoutingObjectInfo;
import com.ibm.bcg.consoleEJB.faMap.FAMapInfo;
import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.beans.FAMapMgmtUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.EDIConnectionWizardForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.apache.struts.util.MessageResources;

/**
 * Holds one wizard submission's form, session and client, and produces connection descriptions on
 * demand; an instance is built per submission because the constructor reads and rewrites the form,
 * and every builder method depends on the state it sets up.
 */
public class EDIConnectionWizardGenerateConnectionsUtility 
implements EDIWizardsUIConstants {

    public final String copyright = "Licensed Material - Property of Example Corp" + 
    		" , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005" +
    		" - All Rights Reserved. US Government Users Restricted Rights -" +
    		" Use, duplication or disclosure restricted by GSA ADP Schedule" +
    		" Contract with Example Corp."; 

    /**
     * True only when the form's inbound radio holds exactly "true"; it decides whether TA1,
     * duplicate and FA map attributes are added by the deenvelope and transformation builders.
     */
    public boolean inbound;
    /**
     * Set when the selected target syntax equals EDI_SYNTAX; the transformation builder then uses
     * the N/A package for the target side and adds envelope and EDI attributes.
     */
    public boolean p2IsEDI;
    /**
     * Set when the selected source syntax equals EDI_SYNTAX; the transformation builder then gives
     * the source side the N/A package instead of participant 1's packaging.
     */
    public boolean p1IsEDI;
    
    /**
     * Filled once by the constructor with one EDIWizardGatewayInfo per gateway selected for
     * participant 1; the same list objects are handed to every connection, as source gateways for
     * forward connections and as target gateways for reverse ones.
     */
    List p1GatewayList = new Vector();
    List p2GatewayList = new Vector();

    /**
     * Carries only the id and name of the Package routing object named N/A; builders copy these
     * into any routing object side that takes no real package.
     */
    EDIWizardRoutingObjectInfo naPackageInfo;
    
    /**
     * Service beans reused by all builders for routing object, action, attribute, FA map and map
     * lookups.
     */
    EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
    RoutingObjectMgmtUI roUI = new RoutingObjectMgmtUI();
    FAMapMgmtUI faMgmtUI = new FAMapMgmtUI();
    MapsUI mapsUI = new MapsUI();
    /**
     * Localized text source for attribute names, descriptions and yes/no/level display values,
     * always read with the client's locale.
     */
    MessageResources mr = LocaleUtils.getMessageResources("");
    Logger logger = LoggerFactory.getLoggerInstance();
    
    /**
     * Supplies the locale for messages and is passed to every service lookup.
     */
    ClientInfo clientInfo;

    /**
     * Read by every builder; also written to, since the constructor stores the split interchange
     * ids on it and getReverseEnvelopeConnection stores the TA1 routing object on it.
     */
    EDIConnectionWizardForm conForm;
    /**
     * Source of lists cached by earlier wizard steps: destination types, and the source and target
     * envelope profile lists.
     */
    HttpSession session;
    
    /**
     * Everything here must succeed before any builder is called; it needs non-null inbound radio
     * and syntax selections, gateway ids that GatewayUI can resolve, and an existing Package
     * routing object named N/A, because its lookup result is dereferenced directly.
     */
    public EDIConnectionWizardGenerateConnectionsUtility(
            ClientInfo clientInfo, EDIConnectionWizardForm conForm, HttpSession session) throws Exception {
        
        this.clientInfo = clientInfo;
        this.conForm =  conForm;
        this.session = session;

        // participant 1 interchange id 
        String idQual = conForm.getParticipant1SelectedBizId();        
        // A business id longer than 11 characters is split by position: characters 0-1 become the
        // qualifier and characters 3-11 the interchange id, skipping index 2. For example
        // "ZZ-ABCDEFGHI" gives qualifier "ZZ" and id "ABCDEFGHI"; anything past index 11 is
        // dropped, and shorter or null values leave the form's current id and qualifier untouched.
        if (idQual != null && idQual.length() > 11) {
            conForm.setParticipant1InterchangeId(idQual.substring(3, 12));
            conForm.setParticipant1InterchangeQualifier(idQual.substring(0, 2));
        }
        
        // participant 2 interchange id 
        String idQual2 = conForm.getParticipant2SelectedBizId();        
        // Same positional split for participant 2; setEDIConnectionAttrs later reads these form
        // values for the INTERCHANGEID and INTERCHANGEQUAL attributes.
        if (idQual2 != null && idQual2.length() > 11) {
            conForm.setParticipant2InterchangeId(idQual2.substring(3, 12));
            conForm.setParticipant2InterchangeQualifier(idQual2.substring(0, 2));
        }

        // invoked for inbound or outbound 
        if (conForm.getInboundRadio().equals("true")) {
            // The comparison is exact and case-sensitive, so any other value, including "TRUE",
            // yields outbound.
            inbound = true;
        }
        else {
            inbound = false;
        }

        // if participant 1 is EDI 
        if (conForm.getSelectedSourceSyntaxId().equals(EDI_SYNTAX)) {
            // Both syntax flags compare the selected syntax id to the same EDI_SYNTAX constant, so
            // each side is judged independently.
            p1IsEDI = true;
        }
        else {
            p1IsEDI = false;
        }

        // if participant 2 is EDI 
        if (conForm.getSelectedTargetSyntaxId().equals(EDI_SYNTAX)) {
            p2IsEDI = true;
        }
        else {
            p2IsEDI = false;
        }

        // Each selected gateway costs one GatewayUI lookup to get its display name; the
        // association's name field is matched against destination type ids in the session list to
        // find the destination type name, which is empty when the session list is absent or has no
        // match.
        GatewayUI gatewayUI = new GatewayUI();
        List filteredDestTypesList = (List) session.getAttribute(
        		"EDIWIZARD_SESSION_GW_DEST_TYPES");
        
        for (int i=0; i < conForm.getParticipant1SelectedGatewayIdList().size(); i++) {
            NameIdAssoc nid = (NameIdAssoc)
            	conForm.getParticipant1SelectedGatewayIdList().get(i);
            String destTypeName = getDestTypeNameById(nid.getName(), filteredDestTypesList);
            String gwName = gatewayUI.getGateway(clientInfo,
            		new Integer(nid.getId())).getGatewayName();
            p1GatewayList.add(new EDIWizardGatewayInfo(gwName, nid.getId(), destTypeName, nid.getName()));
        }

        // Participant 2's gateways are resolved the same way into p2GatewayList.
        for (int i=0; i < conForm.getParticipant2SelectedGatewayIdList().size(); i++) {
            NameIdAssoc nid = (NameIdAssoc)
            	conForm.getParticipant2SelectedGatewayIdList().get(i);
            String destTypeName = getDestTypeNameById(nid.getName(), filteredDestTypesList);
            String gwName = gatewayUI.getGateway(clientInfo, 
            		new Integer(nid.getId())).getGatewayName();
            p2GatewayList.add(new EDIWizardGatewayInfo(gwName, nid.getId(), destTypeName, nid.getName()));
        }
        
        // The N/A package is resolved once here so every builder can reuse its id without further
        // lookups.
        RoutingObjectInfo temp = selectRoutingObjectByName(
        		"N/A", "Package");

        naPackageInfo = new EDIWizardRoutingObjectInfo();
        naPackageInfo.setPackageId(temp.getRoutingObjId());
        naPackageInfo.setPackageName("N/A");
    }

    /**
     * Builds the forward deenvelope connection: the source routing object comes from participant
     * 1's EDI standard with participant 1's packaging, the target keeps the same protocol and doc
     * type under the N/A package, and the action is the one named EDIDeenvelope.
     */
    public EDIWizardConnectionInfo getDeEnvelopeConnection() throws Exception {
        EDIWizardConnectionInfo connection = new EDIWizardConnectionInfo();

        // participant ids and names
        connection.setSourceParticipantId(conForm.getParticipant1Id());
        // Participant 1 is the source and participant 2 the target, matching the gateway lists set
        // below.
        connection.setSourceParticipantName(conForm.getParticipant1Name());
        connection.setTargetParticipantId(conForm.getParticipant2Id());
        connection.setTargetParticipantName(conForm.getParticipant2Name());

        // source routing object 
        EDIWizardRoutingObjectInfo sourceROInfo = 
            ediWizardsUI.selectEDIRoutingObjectByStandard(clientInfo, 
            		new Integer(conForm.getParticipant1EdiStandard()));
        
        // The standard-based routing object supplies protocol and doc type; its package is
        // replaced with participant 1's packaging and the name and version are fetched so the
        // reference lookup can match the full package/protocol/doc type chain.
        sourceROInfo.setPackageId(
        		new Integer(conForm.getParticipant1Packaging()));
        RoutingObjectInfo packageInfo = 
        	roUI.findRoutingObject(clientInfo, sourceROInfo.getPackageId());
        
        sourceROInfo.setPackageName(packageInfo.getRoutingObjName());
        sourceROInfo.setPackageVersion(packageInfo.getRoutingObjVer());
        
        // setRefIds needs package, protocol and doc type ids all set, so it runs only after the
        // package is replaced.
        EDIConnectionWizardGenerateConnectionsUtility.setRefIds(sourceROInfo, clientInfo);
        
        connection.setSourceRoutingObject(sourceROInfo);
        
        // target routing object
        EDIWizardRoutingObjectInfo targetROInfo = 
        	new EDIWizardRoutingObjectInfo();

        // The target differs from the source only in its package, so only the protocol and doc
        // type fields are copied from the source after setting N/A.
        targetROInfo.setPackageId(naPackageInfo.getPackageId());
        targetROInfo.setPackageName(naPackageInfo.getPackageName());
        targetROInfo.setPackageVersion(naPackageInfo.getPackageVersion());
        
        targetROInfo.setProtocolId(sourceROInfo.getProtocolId());
        targetROInfo.setProtocolName(sourceROInfo.getProtocolName());
        targetROInfo.setProtocolVersion(sourceROInfo.getProtocolVersion());
        
        targetROInfo.setDocTypeId(sourceROInfo.getDocTypeId());
        targetROInfo.setDocTypeName(sourceROInfo.getDocTypeName());
        targetROInfo.setDocTypeVersion(sourceROInfo.getDocTypeVersion());
        
        EDIConnectionWizardGenerateConnectionsUtility.setRefIds(targetROInfo, clientInfo);
        
        connection.setTargetRoutingObject(targetROInfo);
        
        // action
        connection.setAction(
            ediWizardsUI.selectActionByName(clientInfo, "EDIDeenvelope"));

        // An empty map object stands for no transformation map.
        connection.setTransformationMap(new EDIMapInfo());

        connection.setSourceGatewayList(p1GatewayList);
        connection.setTargetGatewayList(p2GatewayList);

        // allow TA1 overrides
        String attrValue;
        // Both attributes below are added only for inbound connections, and both go on the source
        // side.
        String attrValueName;
        if (inbound) {
            if (conForm.isAllowTA1()) {
                attrValue = "Y";
                attrValueName = mr.getMessage(clientInfo.getLocale(),
                "ediConnectionWizard.properties.option.yes");
            }
            else {
                attrValue = "N";
                attrValueName = mr.getMessage(clientInfo.getLocale(),
                "ediConnectionWizard.properties.option.no");
            }
            connection.getSourceAttributeList().add(
            		createAttribute(
            				"bcg.ro.edi.TA1OVERRIDE",
            				"ediWizard.attribute.allowTA1",
            				"ediWizard.attribute.allowTA1",
            				attrValue,
            				attrValueName));
            
            // set allow duplicates
            if (conForm.getParticipant2AllowDupDocs().equals("Y")) { // P2
                // The duplicate setting for this forward connection is taken from participant 2's
                // form value; only "Y" counts as yes, anything else is stored as "N".
                attrValue = "Y";
                attrValueName = mr.getMessage(clientInfo.getLocale(),
                "ediConnectionWizard.properties.option.yes");
            }
            else {
                attrValue = "N";
                attrValueName = mr.getMessage(clientInfo.getLocale(),
                "ediConnectionWizard.properties.option.no");
            }
            // The stored value is "Y" or "N" while the value name is the localized yes or no text
            // shown to the user.
            connection.getSourceAttributeList().add(
            		createAttribute(
            				"bcg.ro.edi.ALLOWDUPLICATES",
							"ediConnectionWizard.properties.allowDup",
							"ediConnectionWizard.properties.allowDup",
							attrValue,
							attrValueName));
        }
        return connection;
    }
    
    /**
     * Builds the connection that carries the user's chosen action and transformation map between
     * the selected source and target protocols and doc types. Each side takes the N/A package when
     * that side is EDI and the participant's packaging otherwise, and EDI, FA and validation-map
     * attributes are added according to the direction and syntax flags.
     */
    public EDIWizardConnectionInfo getTransformationConnection()
    throws Exception {
        new EDIWizardsUI();

        EDIWizardConnectionInfo connection = new EDIWizardConnectionInfo();
        
        // participant ids and names
        connection.setSourceParticipantId(conForm.getParticipant1Id());
        connection.setSourceParticipantName(conForm.getParticipant1Name());
        connection.setTargetParticipantId(conForm.getParticipant2Id());
        connection.setTargetParticipantName(conForm.getParticipant2Name());

        // source routing object 
        EDIWizardRoutingObjectInfo sourceROInfo = 
        	new EDIWizardRoutingObjectInfo();
        
        // An EDI side's packaging is handled by the envelope connections, so here it takes the N/A
        // package.
        if (p1IsEDI) {
            sourceROInfo.setPackageId(naPackageInfo.getPackageId());
            sourceROInfo.setPackageName(naPackageInfo.getPackageName());
            sourceROInfo.setPackageVersion(naPackageInfo.getPackageVersion());
        }
        else {
            sourceROInfo.setPackageId(
            		new Integer(conForm.getParticipant1Packaging()));
            RoutingObjectInfo packageInfo = 
            	roUI.findRoutingObject(clientInfo, sourceROInfo.getPackageId());
            
            sourceROInfo.setPackageName(packageInfo.getRoutingObjName());
            sourceROInfo.setPackageVersion(packageInfo.getRoutingObjVer());
        }
        
        // Protocol and doc type ids, names and versions come straight from the wizard's source
        // selections rather than from a lookup.
        sourceROInfo.setProtocolId(
        		new Integer(conForm.getSelectedSourceProtocolId()));
        sourceROInfo.setProtocolName(conForm.getSelectedSourceProtocolName());
        sourceROInfo.setProtocolVersion(
        		conForm.getSelectedSourceProtocolVersion());
        
        sourceROInfo.setDocTypeId(
        		new Integer(conForm.getSelectedSourceDocTypeId()));
        sourceROInfo.setDocTypeName(conForm.getSelectedSourceDocTypeName());
        sourceROInfo.setDocTypeVersion(
        		conForm.getSelectedSourceDocTypeVersion());

        EDIConnectionWizardGenerateConnectionsUtility.setRefIds(sourceROInfo, clientInfo);
        
        connection.setSourceRoutingObject(sourceROInfo);
        
        // target routing object
        EDIWizardRoutingObjectInfo targetROInfo = 
        	new EDIWizardRoutingObjectInfo();
        
        // The target side mirrors the source logic, keyed on p2IsEDI and the target selections.
        if (p2IsEDI) {
            targetROInfo.setPackageId(naPackageInfo.getPackageId());
            targetROInfo.setPackageName(naPackageInfo.getPackageName());
            targetROInfo.setPackageVersion(naPackageInfo.getPackageVersion());
        }
        else {
            targetROInfo.setPackageId(
            		new Integer(conForm.getParticipant2Packaging()));
            RoutingObjectInfo packageInfo = 
            	roUI.findRoutingObject(clientInfo, targetROInfo.getPackageId());
            
            targetROInfo.setPackageName(packageInfo.getRoutingObjName());
            targetROInfo.setPackageVersion(packageInfo.getRoutingObjVer());
        }
        
        targetROInfo.setProtocolId(
        		new Integer(conForm.getSelectedTargetProtocolId()));
        targetROInfo.setProtocolName(conForm.getSelectedTargetProtocolName());
        targetROInfo.setProtocolVersion(
        		conForm.getSelectedTargetProtocolVersion());
        
        targetROInfo.setDocTypeId(
        		new Integer(conForm.getSelectedTargetDocTypeId()));
        targetROInfo.setDocTypeName(conForm.getSelectedTargetDocTypeName());
        targetROInfo.setDocTypeVersion(
        		conForm.getSelectedTargetDocTypeVersion());

        EDIConnectionWizardGenerateConnectionsUtility.setRefIds(targetROInfo, clientInfo);

        connection.setTargetRoutingObject(targetROInfo);
        
        // action
        EDIWizardActionInfo action = new EDIWizardActionInfo();

        // The selected action is matched by comparing each action's id as a string with the form's
        // selection; the first match wins, and with no match the connection gets a blank
        // EDIWizardActionInfo.
        for (int i=0; i < conForm.getActionList().size(); i++) {
            EDIWizardActionInfo a = (EDIWizardActionInfo) 
            	conForm.getActionList().get(i);
            if (a.getActionId().toString().equals(conForm.getSelectedAction())) {
                action = a;
                break;
            }
        }
        
        connection.setAction(action);
        
        // map
        EDIMapInfo trMap = new EDIMapInfo();

        // if a transformation map is selected set corresponding map info
        if (conForm.getSelectedTransformationMap() != null &&
            !conForm.getSelectedTransformationMap().equals("-1")) {
          
            // A null selection or "-1" means no map; otherwise the list is scanned for the id, and
            // if no entry matches the map stays empty.
            List trMapList = conForm.getTransformationMapList();
            
            for (int i=0; i < trMapList.size(); i++) {
                EDIMapInfo map = (EDIMapInfo) trMapList.get(i);
                if (map.getMapId().equals(
                		conForm.getSelectedTransformationMap())) {
                    trMap.setMapName(map.getMapName());
                    trMap.setMapId(conForm.getSelectedTransformationMap());
                    break;
                }
            }
        }
        
        connection.setTransformationMap(trMap);

        connection.setSourceGatewayList(p1GatewayList);
        connection.setTargetGatewayList(p2GatewayList);

        // build target attributes
        if (p2IsEDI) {
            // Only an EDI target gets envelope attributes; the display name stays empty when the
            // selected profile id is not in the session's target envelope profile list, which must
            // be present in the session.
            String attrValueName = "";
            String attrValue = conForm.getParticipant2SelectedEnvelopeProfile();

            List targetEnvProfList = 
            	(List) session.getAttribute(
            			"EDIWIZARD_TARGET_ENVELOPE_PROFILE_LIST");
            
            for (int i=0; i < targetEnvProfList.size(); i++) {
                NameIdAssoc prof = (NameIdAssoc) targetEnvProfList.get(i);
                if (prof.getId().equals(
                		conForm.getParticipant2SelectedEnvelopeProfile())) {
                    attrValueName = prof.getName();
                    break;
                }
            }
            
            connection.getTargetAttributeList().add(
            		createAttribute(
            				"bcg.ro.edi.EnvelopeProfile", 
							"ediWizard.attribute.envelopeProfile", 
							"ediWizard.attribute.envelopeProfile", 
							attrValue, 
							attrValueName));
            // add edi connection attributes for partner2 (target)
            setEDIConnectionAttrs(connection, 2);

            // For outbound EDI targets, participant 1's FA time setting is added on the source
            // side, with the raw form value used as both value and display name.
            if (!inbound) {
                // set participant 1 is fa time required
                    connection.getSourceAttributeList().add(
                    		createAttribute(
                    				"bcg.ro.edi.farequired", 
									"ediWizard.attribute.faTimeRequired", 
									"ediWizard.attribute.faTimeRequired", 
									conForm.getParticipant1FATimeRequired(), 
									conForm.getParticipant1FATimeRequired()));
            }
        }

        // For inbound flows with an FA selected, the FA map's id becomes the attribute value and
        // its looked-up name the display name.
        if (inbound) {
			// set faMapName if selected
			if (conForm.isSendFA()) {
				// The selected FA is expected to convert with new Integer and to identify an
				// existing FA map, since the result's name is read directly.
				String mapId = conForm.getSelectedFA();
				FAMapInfo faMap =
					faMgmtUI.findFAMap(clientInfo, new Integer(mapId));
				String mapName = faMap.getMapName();

				connection.getSourceAttributeList().add(
						createAttribute(
								"bcg.ro.edi.FAMAPNAME",
								"ediWizard.attribute.faMapName",
								"ediWizard.attribute.faMapName",
								mapId, // attr value is map id
								mapName));
			}
        }

        // add source validation guideline map
		if (!conForm.getSelectedSourceValidationMap().equals("") &&
			!conForm.getSelectedSourceValidationMap().equals("-1")) {
			// A selection of "" or "-1" means no validation map; the selection must be non-null
			// because equals is called on it. Otherwise the map is fetched to supply the display
			// name of the GuidelineMap source attribute.
			String mapId =  conForm.getSelectedSourceValidationMap();
			MapsUI mapsUI = new MapsUI();
			MapInfo map = mapsUI.getMap(clientInfo, new Integer(mapId));
			connection.getSourceAttributeList().add(
					createAttribute(
							"GuidelineMap",
							"ediWizard.attribute.validationMap",
							"ediWizard.attribute.validationMap",
							mapId,
							map.getName()));
		}

        // add target validation guideline map
		if (!conForm.getSelectedTargetValidationMap().equals("") &&
			!conForm.getSelectedTargetValidationMap().equals("-1")) {
			// The target validation map follows the same rules and adds a GuidelineMap attribute
			// on the target side, so source and target can each carry their own guideline map.
			String mapId =  conForm.getSelectedTargetValidationMap();
			MapsUI mapsUI = new MapsUI();
			MapInfo map = mapsUI.getMap(clientInfo, new Integer(mapId));
			connection.getTargetAttributeList().add(
					createAttribute(
							"GuidelineMap",
							"ediWizard.attribute.validationMap",
							"ediWizard.attribute.validationMap",
							mapId,
							map.getName()));
		}

        return connection;
    }

    /**
     * Builds the forward envelope connection: a pass-through from participant 2's EDI standard
     * under the N/A package to the same protocol and doc type under participant 2's packaging,
     * still running from participant 1 to participant 2.
     */
    public EDIWizardConnectionInfo getEnvelopeConnection() throws Exception {
        EDIWizardConnectionInfo connection = new EDIWizardConnectionInfo();
        
        // participant ids and names
        connection.setSourceParticipantId(conForm.getParticipant1Id());
        connection.setSourceParticipantName(conForm.getParticipant1Name());
        connection.setTargetParticipantId(conForm.getParticipant2Id());
        connection.setTargetParticipantName(conForm.getParticipant2Name());

        // source routing object 
        EDIWizardRoutingObjectInfo sourceROInfo = 
            ediWizardsUI.selectEDIRoutingObjectByStandard(clientInfo, 
            		new Integer(conForm.getParticipant2EdiStandard()));
        // The source routing object is keyed on participant 2's standard, not participant 1's,
        // because this connection prepares documents in the target participant's format.
        sourceROInfo.setPackageId(naPackageInfo.getPackageId());
        sourceROInfo.setPackageName(naPackageInfo.getPackageName());
        sourceROInfo.setPackageVersion(naPackageInfo.getPackageVersion());
        
        EDIConnectionWizardGenerateConnectionsUtility.setRefIds(sourceROInfo, clientInfo);
        
        connection.setSourceRoutingObject(sourceROInfo);
        
        // target routing object
        EDIWizardRoutingObjectInfo targetROInfo = 
        	new EDIWizardRoutingObjectInfo();
        
        // Only the target side carries a real package here, fetched so its name and version are
        // filled before setRefIds runs.
        targetROInfo.setPackageId(
        		new Integer(conForm.getParticipant2Packaging()));
        RoutingObjectInfo packageInfo = 
        	roUI.findRoutingObject(clientInfo, targetROInfo.getPackageId());
        
        targetROInfo.setPackageName(packageInfo.getRoutingObjName());
        targetROInfo.setPackageVersion(packageInfo.getRoutingObjVer());
        
        targetROInfo.setProtocolId(sourceROInfo.getProtocolId());
        targetROInfo.setProtocolName(
        		sourceROInfo.getProtocolName());
        targetROInfo.setProtocolVersion(
        		sourceROInfo.getProtocolVersion());

        targetROInfo.setDocTypeId(sourceROInfo.getDocTypeId());
        targetROInfo.setDocTypeName(
        		sourceROInfo.getDocTypeName());
        targetROInfo.setDocTypeVersion(
        		sourceROInfo.getDocTypeVersion());

        EDIConnectionWizardGenerateConnectionsUtility.setRefIds(targetROInfo, clientInfo);

        connection.setTargetRoutingObject(targetROInfo);

        // action
        connection.setAction(
        		ediWizardsUI.selectActionByName(clientInfo, "PassThru"));

        // No transformation map and no attributes are attached to this connection.
        connection.setTransformationMap(new EDIMapInfo());
        
        connection.setSourceGatewayList(p1GatewayList);
        connection.setTargetGatewayList(p2GatewayList);

        return connection;
    }

    /**
     * Builds the connection that returns TA1 documents from participant 2 to participant 1, with
     * the N/A package, the protocol named "&X44TA1" and the Process named "TA1" on both sides, a
     * pass-through action, and participant 1's EDI attributes on the target.
     */
    public EDIWizardConnectionInfo getTA1Connection() throws Exception {
        EDIWizardConnectionInfo connection = new EDIWizardConnectionInfo();
        
        // participant ids and names
        connection.setSourceParticipantId(conForm.getParticipant2Id());
        // Participants are reversed relative to the forward connections, and the gateway lists
        // below are swapped to match.
        connection.setSourceParticipantName(conForm.getParticipant2Name());
        connection.setTargetParticipantId(conForm.getParticipant1Id());
        connection.setTargetParticipantName(conForm.getParticipant1Name());
        
        // source routing object 
        EDIWizardRoutingObjectInfo sourceROInfo = 
        	new EDIWizardRoutingObjectInfo();
        // The protocol and process lookups return null when the name is absent, and their fields
        // are read directly, so both routing objects must exist for this connection to build.
        sourceROInfo.setPackageId(naPackageInfo.getPackageId());
        sourceROInfo.setPackageName(naPackageInfo.getPackageName());
        sourceROInfo.setPackageVersion(naPackageInfo.getPackageVersion());
        
        RoutingObjectInfo sourceProtROInfo = 
        	selectRoutingObjectByName("&X44TA1", "Protocol");
        sourceROInfo.setProtocolId(sourceProtROInfo.getRoutingObjId());
        sourceROInfo.setProtocolName(sourceProtROInfo.getRoutingObjName());
        sourceROInfo.setProtocolVersion(sourceProtROInfo.getRoutingObjVer());
        
        RoutingObjectInfo sourceDocTypeROInfo = 
        	selectRoutingObjectByName("TA1", "Process");
        sourceROInfo.setDocTypeId(sourceDocTypeROInfo.getRoutingObjId());
        sourceROInfo.setDocTypeName(sourceDocTypeROInfo.getRoutingObjName());
        sourceROInfo.setDocTypeVersion(sourceDocTypeROInfo.getRoutingObjVer());
        
        EDIConnectionWizardGenerateConnectionsUtility.setRefIds(sourceROInfo, clientInfo);
        
        connection.setSourceRoutingObject(sourceROInfo);
        // The same routing object instance serves as both source and target, so a later change to
        // either side changes both.
        connection.setTargetRoutingObject(sourceROInfo);
        
        // action
        connection.setAction(
        		ediWizardsUI.selectActionByName(clientInfo, "PassThru"));
        
        // map
        connection.setTransformationMap(new EDIMapInfo());
        
        connection.setSourceGatewayList(p2GatewayList);
        connection.setTargetGatewayList(p1GatewayList);
        
        // target attribute
        String attrValueName = "";
        // The envelope profile for TA1 is resolved against the session's source envelope profile
        // list; an unmatched id leaves an empty display name, and the list must be present in the
        // session.
        String attrValue = conForm.getSelectedTA1EnvelopeProfile();

        List targetEnvProfList = 
        	(List) session.getAttribute(
        			"EDIWIZARD_SOURCE_ENVELOPE_PROFILE_LIST");
        
        for (int i=0; i < targetEnvProfList.size(); i++) {
            NameIdAssoc prof = (NameIdAssoc) targetEnvProfList.get(i);
            if (prof.getId().equals(attrValue)) {
                attrValueName = prof.getName();
                break;
            }
        }
        
        connection.getTargetAttributeList().add(
        		createAttribute(
        				"bcg.ro.edi.EnvelopeProfile", 
						"ediWizard.attribute.envelopeProfile", 
						"ediWizard.attribute.envelopeProfile", 
						attrValue, 
						attrValueName));

		// add edi connection attributes for partner1
        setEDIConnectionAttrs(connection, 1);

        // setEDIConnectionAttrs was called with 1, so participant 1's interchange ids and EDI
        // settings go on the target side and participant 2's ids on the source side.
        return connection;
    }
    
    /**
     * Builds the functional acknowledgement connection from participant 2 back to participant 1,
     * deriving protocol and doc type from the selected FA map's name, with a pass-through action,
     * the FA envelope profile and participant 1's EDI attributes on the target.
     */
    public EDIWizardConnectionInfo getFAConnection() throws Exception {
        EDIWizardConnectionInfo connection = new EDIWizardConnectionInfo();
        
        // participant ids and names
        connection.setSourceParticipantId(conForm.getParticipant2Id());
        connection.setSourceParticipantName(conForm.getParticipant2Name());
        connection.setTargetParticipantId(conForm.getParticipant1Id());
        connection.setTargetParticipantName(conForm.getParticipant1Name());
        
        // source routing object 
        EDIWizardRoutingObjectInfo sourceROInfo = 
        	new EDIWizardRoutingObjectInfo();
        sourceROInfo.setPackageId(naPackageInfo.getPackageId());
        sourceROInfo.setPackageName(naPackageInfo.getPackageName());
        sourceROInfo.setPackageVersion(naPackageInfo.getPackageVersion());
        
        // The FA map name drives the protocol and doc type; a name of the form "&DT_FA997V4R1"
        // gives protocol "&DT99741" and doc type "997" through the two helpers below.
        FAMapInfo faMap = faMgmtUI.findFAMap(clientInfo, 
        		new Integer(conForm.getSelectedFA()));
        String mapName = faMap.getMapName();
        String protocolName = getProtocolByFAMapName(mapName);
        String docTypeName = getDocTypeByFAMapName(mapName);
        // The two helpers accept exactly the same names, so both results are empty together or set
        // together.
        if (protocolName.equals("") || docTypeName.equals("")) {
            // if no protocol/doctype can be obtained from the fa map name,
            //  choose them from the participant 1 edi standard:
            //  &DT99737 / 997 for X12 or standard "3",
            //  &DTCTL / CONTROL for standard "4"
            if (conForm.getParticipant1EdiStandard().equals(EDI_X12_STRING) ||
            		conForm.getParticipant1EdiStandard().equals(EDI_CONSENT_STRING)) {
                // When the standard matches neither the X12/consent branch nor the FACT branch,
                // both names remain empty and go to the lookups unchanged.
                protocolName = "&DT99737";
                docTypeName = "997";
            }
            if (conForm.getParticipant1EdiStandard().equals(EDI_FACT_STRING)) {
                protocolName = "&DTCTL";
                docTypeName = "CONTROL";
            }
        }
        
        // The lookup returns null when no protocol has that name, and its fields are read straight
        // afterwards, so the derived or fallback name must exist.
        RoutingObjectInfo sourceProtROInfo = 
        	selectRoutingObjectByName(protocolName, "Protocol");
        if (sourceProtROInfo != null && sourceProtROInfo.getRoutingObjId() == null) {
            // mapName is invalid
        }
        sourceROInfo.setProtocolId(sourceProtROInfo.getRoutingObjId());
        sourceROInfo.setProtocolName(sourceProtROInfo.getRoutingObjName());
        sourceROInfo.setProtocolVersion(sourceProtROInfo.getRoutingObjVer());
        
        RoutingObjectInfo sourceDocTypeROInfo = 
        	selectRoutingObjectByName(docTypeName, "Process");
        if (sourceDocTypeROInfo != null && sourceDocTypeROInfo.getRoutingObjId() == null) {
            // mapName is invalid
        }
        // The doc type is looked up among routing objects of type Process, the same type used for
        // the TA1 doc type.
        sourceROInfo.setDocTypeId(sourceDocTypeROInfo.getRoutingObjId());
        sourceROInfo.setDocTypeName(sourceDocTypeROInfo.getRoutingObjName());
        sourceROInfo.setDocTypeVersion(sourceDocTypeROInfo.getRoutingObjVer());
        
        EDIConnectionWizardGenerateConnectionsUtility.setRefIds(sourceROInfo, clientInfo);
        
        connection.setSourceRoutingObject(sourceROInfo);
        // Source and target share one routing object instance, as in the TA1 connection.
        connection.setTargetRoutingObject(sourceROInfo);
        
        // action
        connection.setAction(
        		ediWizardsUI.selectActionByName(clientInfo, "PassThru"));
        
        // map
        connection.setTransformationMap(new EDIMapInfo());
        
        connection.setSourceGatewayList(p2GatewayList);
        connection.setTargetGatewayList(p1GatewayList);
        
        // target attribute
        String attrValueName = "";
        // The FA envelope profile is resolved against the same source envelope profile list used
        // for TA1.
        String attrValue = conForm.getSelectedFAEnvelopeProfile();

        List targetEnvProfList = 
        	(List) session.getAttribute(
        			"EDIWIZARD_SOURCE_ENVELOPE_PROFILE_LIST");
        
        for (int i=0; i < targetEnvProfList.size(); i++) {
            NameIdAssoc prof = (NameIdAssoc) targetEnvProfList.get(i);
            if (prof.getId().equals(attrValue)) {
                attrValueName = prof.getName();
                break;
            }
        }
        
        connection.getTargetAttributeList().add(
        		createAttribute(
        				"bcg.ro.edi.EnvelopeProfile", 
						"ediWizard.attribute.envelopeProfile", 
						"ediWizard.attribute.envelopeProfile", 
						attrValue, 
						attrValueName));

		// add edi connection attributes for partner1
        setEDIConnectionAttrs(connection, 1);
        
        return connection;
   }

    /**
	 *  Returns the doc type if the faMapName specified is of the correct
	 *  form.  If the faMapName is not of the correct form, a blank string
	 *  will be returned.
	 *
	 * @param	mapName     name of fa map
	 * @return  			doc type or "" if not a FA doc type	
	 */
	private String getDocTypeByFAMapName(String mapName) {
		// Two fixed names map to the doc type "CONTROL". Any other name must be 13 characters
		// long, start with "&DT_FA", and have 'V' at index 9 and 'R' at index 11, e.g.
		// "&DT_FA997V4R1"; the three characters at indexes 6-8 then form the doc type.
		if (mapName.equals("&DT_FACONTRL")) {
			// special case
			return "CONTROL";
		}
		else if (mapName.equals("&DT_FACONTRL94B")) {
			// special case
			return "CONTROL";
		 }
		else if (mapName.length() == 13 &&
			mapName.startsWith("&DT_FA") &&
			mapName.charAt(9) == 'V' &&
			mapName.charAt(11) == 'R') {
			// correct length, starts with correct data, has correct
			// delimiter characters.  Now ensure that ints are enclosed
			// in these characters
			try {
				// These parses only check that the three segments are numeric; the parsed values
				// are discarded, and any failure yields "".
				Integer.parseInt(mapName.substring(6,9));
				Integer.parseInt(mapName.substring(10,11));
				Integer.parseInt(mapName.substring(12,13));
			}
			catch (Exception e) {
				// mapName is not a valid fa mapname
				return "";
			}
			// there are three parts, separated by correct separators
			// first part is a three digit number, second and third one digit
			return mapName.substring(6,9);
		}
		else {
			// does not contain FA in string or is not long enough
            // mapName is invalid
            return "";
		}
	}

	/**
	 *  Returns the protocol based on the specified fa map name.  If
	 *  the faMapName is not in the correct form, a blank string will
	 *	be returned.
	 *
	 * @param	mapName     name of fa map
	 * @return  			protocol name or "" if invalid
	 */
	private String getProtocolByFAMapName(String mapName) {
		// The same name rules as the doc type helper, but the fixed names map to different
		// protocols: "&DT_FACONTRL" gives "&DTCTL" and "&DT_FACONTRL94B" gives "&DTCTL21".
		if (mapName.equals("&DT_FACONTRL")) {
			// special case
			return "&DTCTL";
		}
		else if (mapName.equals("&DT_FACONTRL94B")) {
			// special case
			return "&DTCTL21";
		}
		else if (mapName.length() == 13 &&
			mapName.startsWith("&DT_FA") &&
			mapName.charAt(9) == 'V' &&
			mapName.charAt(11) == 'R') {
			// correct length, starts with correct data, has correct
			// delimeter characters.  Now ensure that ints are enclosed
			// in these characters
			try {
				// For a pattern name the protocol is "&DT" followed by the three-digit part and
				// the two single digits after 'V' and 'R', so "&DT_FA997V4R1" becomes "&DT99741".
				Integer.parseInt(mapName.substring(6,9));
				Integer.parseInt(mapName.substring(10,11));
				Integer.parseInt(mapName.substring(12,13));
			}
			catch (Exception e) {
				// mapName can not be parsed into ints
				return "";
			}
			// there are three parts, separated by correct separators
			// first part is a three digit number, second and third one digit
			return "&DT" + mapName.substring(6,9) + 
				mapName.substring(10,11) + mapName.substring(12,13);
		}
		else {
			// file name is wrong length for pattern
			return "";
		}
	}

    /**
     * Builds the reverse envelope connection from participant 2 to participant 1: a pass-through
     * from participant 1's EDI standard under the N/A package to the same protocol and doc type
     * under participant 1's packaging.
     */
    public EDIWizardConnectionInfo getReverseEnvelopeConnection()
    throws Exception {
        EDIWizardConnectionInfo connection = new EDIWizardConnectionInfo();

        // participant ids and names
        connection.setSourceParticipantId(conForm.getParticipant2Id());
        connection.setSourceParticipantName(conForm.getParticipant2Name());
        connection.setTargetParticipantId(conForm.getParticipant1Id());
        connection.setTargetParticipantName(conForm.getParticipant1Name());

        // source routing object 
        EDIWizardRoutingObjectInfo sourceROInfo = 
            ediWizardsUI.selectEDIRoutingObjectByStandard(clientInfo, 
            		new Integer(conForm.getParticipant1EdiStandard()));
        // The source is keyed on participant 1's standard because documents travelling back are
        // enveloped for participant 1.
        sourceROInfo.setPackageId(naPackageInfo.getPackageId());
        sourceROInfo.setPackageName(naPackageInfo.getPackageName());
        sourceROInfo.setPackageVersion(naPackageInfo.getPackageVersion());
        
        EDIConnectionWizardGenerateConnectionsUtility.setRefIds(sourceROInfo, clientInfo);
        
        connection.setSourceRoutingObject(sourceROInfo);
        
        // target routing object
        EDIWizardRoutingObjectInfo targetROInfo = 
        	new EDIWizardRoutingObjectInfo();
        
        // Participant 1's packaging is fetched so the target routing object has a real package
        // name and version before its reference ids are resolved.
        targetROInfo.setPackageId(
        		new Integer(conForm.getParticipant1Packaging()));
        RoutingObjectInfo packageInfo = 
        	roUI.findRoutingObject(clientInfo, targetROInfo.getPackageId());
        
        targetROInfo.setPackageName(packageInfo.getRoutingObjName());
        targetROInfo.setPackageVersion(packageInfo.getRoutingObjVer());
        
        targetROInfo.setProtocolId(sourceROInfo.getProtocolId());
        targetROInfo.setProtocolName(
        		sourceROInfo.getProtocolName());
        targetROInfo.setProtocolVersion(
        		sourceROInfo.getProtocolVersion());
        
        targetROInfo.setDocTypeId(sourceROInfo.getDocTypeId());
        targetROInfo.setDocTypeName(
        		sourceROInfo.getDocTypeName());
        targetROInfo.setDocTypeVersion(
        		sourceROInfo.getDocTypeVersion());

        EDIConnectionWizardGenerateConnectionsUtility.setRefIds(targetROInfo, clientInfo);

        // keep the target routing object for the ta1 connection
        conForm.setTa1AssociatedRO(targetROInfo);
        
        // The target routing object is set only after it has been stored on the form, so both hold
        // the same fully resolved object.
        connection.setTargetRoutingObject(targetROInfo);
        
        // action
		connection.setAction(
				ediWizardsUI.selectActionByName(clientInfo, "PassThru"));

		// map
		connection.setTransformationMap(new EDIMapInfo());

        // Gateways are swapped: participant 2's gateways feed in and participant 1's receive.
        connection.setSourceGatewayList(p2GatewayList);
        connection.setTargetGatewayList(p1GatewayList);

        return connection;
    }

    /**
     * Builds the reverse deenvelope connection from participant 2 to participant 1: from
     * participant 2's EDI standard and packaging to the same protocol and doc type under the N/A
     * package, with the EDIDeenvelope action and a duplicate-document attribute on the source.
     */
    public EDIWizardConnectionInfo getReverseDeEnvelopeConnection()
    throws Exception {
        EDIWizardConnectionInfo connection = new EDIWizardConnectionInfo();

        // participant ids and names
        connection.setSourceParticipantId(conForm.getParticipant2Id());
        connection.setSourceParticipantName(conForm.getParticipant2Name());
        connection.setTargetParticipantId(conForm.getParticipant1Id());
        connection.setTargetParticipantName(conForm.getParticipant1Name());

        // source routing object 
        EDIWizardRoutingObjectInfo sourceROInfo = 
            ediWizardsUI.selectEDIRoutingObjectByStandard(clientInfo, 
            		new Integer(conForm.getParticipant2EdiStandard()));
        // Participant 2's packaging replaces the standard-derived package before its name and
        // version are fetched.
        sourceROInfo.setPackageId(
        		new Integer(conForm.getParticipant2Packaging()));
        RoutingObjectInfo packageInfo = 
        	roUI.findRoutingObject(clientInfo, sourceROInfo.getPackageId());
        
        sourceROInfo.setPackageName(packageInfo.getRoutingObjName());
        sourceROInfo.setPackageVersion(packageInfo.getRoutingObjVer());
        
        EDIConnectionWizardGenerateConnectionsUtility.setRefIds(sourceROInfo, clientInfo);
        
        connection.setSourceRoutingObject(sourceROInfo);
        
        // target routing object
        EDIWizardRoutingObjectInfo targetROInfo = 
        	new EDIWizardRoutingObjectInfo();

        // The target keeps the deenveloped protocol and doc type but drops the package, as in the
        // forward deenvelope connection.
        targetROInfo.setPackageId(naPackageInfo.getPackageId());
        targetROInfo.setPackageName(naPackageInfo.getPackageName());
        targetROInfo.setPackageVersion(naPackageInfo.getPackageVersion());
        
        targetROInfo.setProtocolId(sourceROInfo.getProtocolId());
        targetROInfo.setProtocolName(
        		sourceROInfo.getProtocolName());
        targetROInfo.setProtocolVersion(
        		sourceROInfo.getProtocolVersion());

        targetROInfo.setDocTypeId(sourceROInfo.getDocTypeId());
        targetROInfo.setDocTypeName(
        		sourceROInfo.getDocTypeName());
        targetROInfo.setDocTypeVersion(
        		sourceROInfo.getDocTypeVersion());

        EDIConnectionWizardGenerateConnectionsUtility.setRefIds(targetROInfo, clientInfo);
        
        connection.setTargetRoutingObject(targetROInfo);

        // action
        connection.setAction(ediWizardsUI.selectActionByName(clientInfo,
            "EDIDeenvelope"));

        // map
        connection.setTransformationMap(new EDIMapInfo());

        connection.setSourceGatewayList(p2GatewayList);
        connection.setTargetGatewayList(p1GatewayList);

        // source attribute
        // set allow duplicates
        String attrValue;
        String attrValueName;
        // Unlike the forward deenvelope connection, which reads participant 2's setting, this one
        // reads participant 1's, and it adds the attribute regardless of direction.
        if (conForm.getParticipant1AllowDupDocs().equals("Y")) { // P1
            attrValue = "Y";
            attrValueName = mr.getMessage(clientInfo.getLocale(),
			"ediConnectionWizard.properties.option.yes");
        }
        else {
           attrValue = "N";
            attrValueName = mr.getMessage(clientInfo.getLocale(),
        	"ediConnectionWizard.properties.option.no");
        }
        connection.getSourceAttributeList().add(
        		createAttribute(
        				"bcg.ro.edi.ALLOWDUPLICATES",
        				"ediConnectionWizard.properties.allowDup",
        				"ediConnectionWizard.properties.allowDup",
						attrValue,
						attrValueName));
        return connection;
    }

    /**
     * Appends EDI settings to a connection: partnerNumber 1 takes participant 1's delimiters,
     * levels and flags and any other number takes participant 2's. The interchange id and
     * qualifier of partner 2 go on the target when partnerNumber is 2 and partner 1's otherwise,
     * with the other participant's pair on the source; builders in this class pass only 1 or 2.
     */
    private void setEDIConnectionAttrs(EDIWizardConnectionInfo connection, 
    int partnerNumber) throws Exception {
        String intId, usageInd, segDelim, ded, sed, 
                rc, so, ad, mtel, mvel, vl;
        
        // Both participants' interchange ids and qualifiers are read whatever the partner, since
        // one pair goes to the target list and the other to the source list.
        String p2intId = intId = conForm.getParticipant2InterchangeId();
        String p2intQual = conForm.getParticipant2InterchangeQualifier();
        String p1intId = intId = conForm.getParticipant1InterchangeId();
        String p1intQual = conForm.getParticipant1InterchangeQualifier();

        // for partner 1, set the proper values for the edi attributes
        if (partnerNumber == 1) {
            // For partner 1 every setting is read from the participant 1 form fields.
            usageInd = conForm.getParticipant1UsageIndicator();
            segDelim = conForm.getParticipant1SegmentDelimiter();
            ded = conForm.getParticipant1DataDelimiter();
            sed = conForm.getParticipant1SubelementDelimiter();
            rc = conForm.getParticipant1RepeatingCharacter();
            so = conForm.getParticipant1SegmentOutput();
            ad = conForm.getParticipant1AllowDupDocs();
            mtel = conForm.getParticipant1MaxTransErrorLevel();
            mvel = conForm.getParticipant1MaxValErrorLevel();
            vl = conForm.getParticipant1ValLevel();
        }
        // for partner 2, set the proper values for the edi attributes
        else {
            // Any partnerNumber other than 1 reads the participant 2 fields.
            usageInd = conForm.getParticipant2UsageIndicator();
            segDelim = conForm.getParticipant2SegmentDelimiter();
            ded = conForm.getParticipant2DataDelimiter();
            sed = conForm.getParticipant2SubelementDelimiter();
            rc = conForm.getParticipant2RepeatingCharacter();
            so = conForm.getParticipant2SegmentOutput();
            ad = conForm.getParticipant2AllowDupDocs();
            mtel = conForm.getParticipant2MaxTransErrorLevel();
            mvel = conForm.getParticipant2MaxValErrorLevel();
            vl = conForm.getParticipant2ValLevel();
        }

        // used to display user friendly messages (like "yes" "no" "2")
        // instead of the stored values (like "Y" "N" "2")
        String displayYes = mr.getMessage(clientInfo.getLocale(),
		"ediConnectionWizard.properties.option.yes");
        // Display texts are fetched once and reused for all attributes below; "Y"/"N" map to
        // localized yes/no and "0", "1", "2" to localized level texts.
        String displayNo = mr.getMessage(clientInfo.getLocale(),
    	"ediConnectionWizard.properties.option.no");
        String display0 = mr.getMessage(clientInfo.getLocale(),
    	"ediConnectionWizard.properties.option.0");
        String display1 = mr.getMessage(clientInfo.getLocale(),
        "ediConnectionWizard.properties.option.1");
        String display2 = mr.getMessage(clientInfo.getLocale(),
        "ediConnectionWizard.properties.option.2");
        
        // Only the three level values have entries, so a transformation error, validation error or
        // validation level outside "0", "1", "2" gets a null display name.
        HashMap displayHash = new HashMap();
        displayHash.put("0", display0);
        displayHash.put("1", display1);
        displayHash.put("2", display2);
        
        String soValue, soDisplay, adValue, adDisplay;
        
        // Segment output and allow duplicates are normalized: only an exact "Y" stays "Y", and
        // every other value, including lowercase or empty, becomes "N" with the localized no text.
        if (so.equals("Y")) {
            soValue = "Y";
            soDisplay = displayYes;
        }
        else {
            soValue = "N";
            soDisplay = displayNo;
        }
        
        // The allow-duplicates value must be non-null, as must the segment output value, because
        // equals is called on each.
        if (ad.equals("Y")) {
            adValue = "Y";
            adDisplay = displayYes;
        }
        else {
            adValue = "N";
            adDisplay = displayNo;
        }
        
        // The partner being configured is the connection's target, so its interchange pair goes on
        // the target list and the other participant's pair on the source list.
        if (partnerNumber == 2) {
            // set participant 2 interchange id
            connection.getTargetAttributeList().add(
            		createAttribute(
            				"bcg.ro.edi.INTERCHANGEID", 
							"ediWizard.attribute.interchangeId", 
							"ediWizard.attribute.interchangeId", 
							p2intId, p2intId));

            // set participant 2 interchange qualifier
            connection.getTargetAttributeList().add(
            		createAttribute(
            				"bcg.ro.edi.INTERCHANGEQUAL", 
							"ediWizard.attribute.interchangeQualifier",
							"ediWizard.attribute.interchangeQualifier",
							p2intQual, 
							p2intQual));
            
            // set source side interchange attributes
            // set participant 1 interchange id for source side
            connection.getSourceAttributeList().add(
            		createAttribute(
            				"bcg.ro.edi.INTERCHANGEID", 
							"ediWizard.attribute.interchangeId", 
							"ediWizard.attribute.interchangeId", 	
							p1intId, p1intId));

            // participant 1 interchange qualifier
            connection.getSourceAttributeList().add(
            		createAttribute(
            				"bcg.ro.edi.INTERCHANGEQUAL", 
							"ediWizard.attribute.interchangeQualifier", 
							"ediWizard.attribute.interchangeQualifier", 
							p1intQual, p1intQual));
        }
        else {
            // set participant 1 interchange id
            connection.getTargetAttributeList().add(
            		createAttribute(
            				"bcg.ro.edi.INTERCHANGEID", 
							"ediWizard.attribute.interchangeId", 
							"ediWizard.attribute.interchangeId", 
							p1intId, p1intId));

            // set participant 1 interchange qualifier
            connection.getTargetAttributeList().add(
            		createAttribute(
            				"bcg.ro.edi.INTERCHANGEQUAL", 
							"ediWizard.attribute.interchangeQualifier", 
							"ediWizard.attribute.interchangeQualifier", 
							p1intQual, p1intQual));
                    
            // set source side interchange attributes
            // set participant 2 interchange id for source side
            connection.getSourceAttributeList().add(
            		createAttribute(
            				"bcg.ro.edi.INTERCHANGEID", 
							"ediWizard.attribute.interchangeId", 
							"ediWizard.attribute.interchangeId", 
							p2intId, p2intId));
            
            // set participant 2 interchange qualifier for source side
            connection.getSourceAttributeList().add(
            		createAttribute(
            				"bcg.ro.edi.INTERCHANGEQUAL", 
							"ediWizard.attribute.interchangeQualifier", 
							"ediWizard.attribute.interchangeQualifier", 
							p2intQual, p2intQual));
        }

        // get user friendly edi-related attribute values
        // where required
        String mtelDisplay = (String) displayHash.get(mtel);
        // For example a maximum validation error level of "2" gets the localized level-2 text as
        // its display name, while its stored value stays "2".
        String mvelDisplay = (String) displayHash.get(mvel);
        // After the interchange pairs, ten more target attributes follow in a fixed order: usage
        // indicator, the segment, data and subelement delimiters, repeat character, segment
        // output, allow duplicates, the two error levels and the validation level.
        String vlDisplay = (String) displayHash.get(vl);

        // set all target edi attributes
        // set participants usage indicator
        connection.getTargetAttributeList().add(
        		createAttribute(
        				"bcg.ro.edi.ICHGUSAGEINDICATOR",
						"ediConnectionWizard.properties.ediUsageIndicator",
						"ediConnectionWizard.properties.ediUsageIndicator", 
						usageInd, usageInd));

        // set segment delimiter
        connection.getTargetAttributeList().add(
        		createAttribute(
        				"bcg.ro.edi.EDISEGDLM", 
						"ediConnectionWizard.properties.segmentDelimiter", 
						"ediConnectionWizard.properties.segmentDelimiter", 
						segDelim, segDelim));
        
        // set data delimiter
        connection.getTargetAttributeList().add(
        		createAttribute(
        				"bcg.ro.edi.EDIDEDLM",
						"ediConnectionWizard.properties.dataDelimiter", 
						"ediConnectionWizard.properties.dataDelimiter", 
						ded, ded));
        
        // set subelement delimiter
        connection.getTargetAttributeList().add(
        		createAttribute(
        				"bcg.ro.edi.EDISEDLM", 
						"ediConnectionWizard.properties.subDelimiter", 
						"ediConnectionWizard.properties.subDelimiter", 
						sed, sed));
        
        // set repeat character
        connection.getTargetAttributeList().add(
        		createAttribute(
        				"bcg.ro.edi.EDIRLSCHAR", 
						"ediConnectionWizard.properties.repChar", 
						"ediConnectionWizard.properties.repChar", 
						rc, rc));
        
        // set segment output
        connection.getTargetAttributeList().add(
        		createAttribute(
        				"bcg.ro.SEGOUTPUT", 
						"ediConnectionWizard.properties.segOutput", 
						"ediConnectionWizard.properties.segOutput", 
						soValue, soDisplay));
        
        // set allow duplicates
        connection.getTargetAttributeList().add(
        		createAttribute(
        				"bcg.ro.edi.ALLOWDUPLICATES",
						"ediConnectionWizard.properties.allowDup", 
						"ediConnectionWizard.properties.allowDup", 
						adValue, adDisplay));
        
        // set max transformation error allowed
        connection.getTargetAttributeList().add(
        		createAttribute(
        				"bcg.ro.TRANSFORMATIONERRLEVEL", 
						"ediConnectionWizard.properties.maxTrErr", 
						"ediConnectionWizard.properties.maxTrErr", 
						mtel, mtelDisplay));
        
        // set max validation error allowed
        connection.getTargetAttributeList().add(
        		createAttribute(
        				"bcg.ro.edi.VALERRLEVEL", 
						"ediConnectionWizard.properties.maxValErr", 
						"ediConnectionWizard.properties.maxValErr", 
						mvel, mvelDisplay));
        
        // validation level
        connection.getTargetAttributeList().add(
        		createAttribute(
        				"bcg.ro.edi.VALLEVEL", 
						"ediConnectionWizard.properties.validationLevel", 
						"ediConnectionWizard.properties.validationLevel", 
						vl, vlDisplay));
    }
    
    /**
     * Creates and returns an EDIWizardConnectionAttributeInfo object for
     * the attribute named attrKey (string value), with the appropriate
     * displayKey, displayDescKey, value and valueName.
     * @param attrKey the internal attribute name (for example, 
     * bcg.ro.edi.EnvelopeProfile)
     * @param displayKey the message resource key of the display name
     * @param displayDescKey the message resource key of the description
     * @param value the value that the attribute should be assigned
     * @param valueName the value display name of this attribute
     * @return the generated EDIWizardConnectionAttributeInfo object
     * @throws Exception
     */
	private EDIWizardConnectionAttributeInfo createAttribute(
		String attrKey, String displayKey, String displayDescKey,
		String value, String valueName)
		throws Exception {
        // The attribute object comes from selectROAttributeByName for the key and then has its
        // name, description, value and value name overwritten; every caller in this class passes
        // the same message key for the name and the description, so both show the same localized
        // text.
        try {
        	// A lookup failure, or any failure while setting the fields, is logged with the key,
        	// display key and values and then rethrown, so the calling builder fails too and no
        	// partial attribute is added.
        	EDIWizardConnectionAttributeInfo attr = 
                ediWizardsUI.selectROAttributeByName(clientInfo, attrKey);
			attr.setAttrName(
					mr.getMessage(
							clientInfo.getLocale(), displayKey));
			attr.setAttrDesc(
					mr.getMessage(
							clientInfo.getLocale(), displayDescKey));
			attr.setAttrValue(value);
			attr.setAttrValueName(valueName);
			return attr;
		} catch (Exception e) {
			logger.log(getClass(), 1,
					"ERROR in createAttribute("
							+ attrKey + ", "
							+ displayKey + ", "
							+ value + ", "
							+ valueName + "):" + e);
			throw e;
		}
	}	

	/**
	 * Returns the routing object info object for the specified
	 *  routing object type and name combination.  Performs an
	 *  in-memory query, so if possible this should be cached.
	 *
	 * @param	routingObjectKey 	name of actual routing object
	 * @param	type          		routing object type
	 * @return						routing object info object, or null if none matches
	 * @throws Exception 	general exceptions thrown
	 */
	private RoutingObjectInfo selectRoutingObjectByName(
			String routingObjectKey, String type)
			throws Exception {
		// Each call reloads every routing object of the given type; the constructor, the TA1
		// builder and the FA builder each call it separately.
		try {
            List infoList = roUI.findRoutingObjectsByType(clientInfo, type);
            
            for (int i=0; i<infoList.size(); i++) {
                RoutingObjectInfo info = (RoutingObjectInfo) infoList.get(i);
                // The match is an exact, case-sensitive comparison of names, and the first match
                // in list order is returned.
                if (info.getRoutingObjName().equals(routingObjectKey)) {
                    return info;
                }
            }
            // No match returns null rather than throwing; callers in this class read fields of the
            // result without a null check.
            return null;
            
        } catch (Exception e) {
            logger.log(getClass(), 1, "ERROR in " + 
            		getClass() + ".selectRoutingObjectByName(" +  
					routingObjectKey  + "):" + e.toString());
            throw e;
        }
	}

    /**
     * Looks up and sets the package, protocol and doc type ref ids
     * of the routing object, and its new flag.
     */
    public static void setRefIds(EDIWizardRoutingObjectInfo p_info, ClientInfo clientInfo) throws Exception {

      // Resolves reference ids by walking each doc type reference up to its protocol parent and
      // package grandparent, and marks the routing object as new when no existing chain matches
      // all three ids.
      try {
        RoutingObjectMgmtUI roUI = new RoutingObjectMgmtUI();
        
        // Unboxing the package, protocol and doc type ids up front means a null id fails before
        // any lookup; the failure is logged and rethrown by the outer catch.
        int pkgId = p_info.getPackageId().intValue();
        int protId = p_info.getProtocolId().intValue();
        p_info.getDocTypeId().intValue();
        List infoList;
        
        List pkgInfoList = 
            roUI.findRoutingObjectRefs(clientInfo, p_info.getPackageId());
        
        // The first reference of the package becomes the package ref id used when no matching
        // chain is found; a package with no references throws here and the error is rethrown.
        RoutingObjectRefDInfo pkgRoinfo = (RoutingObjectRefDInfo) pkgInfoList.get(0);
        p_info.setPackageRefId(pkgRoinfo.getRoutingObjRefId());
        
        // All references of the doc type are fetched, one for each place the doc type appears in
        // the tree.
        infoList = roUI.findRoutingObjectRefs(clientInfo, p_info.getDocTypeId());    
        
        for (int i=0; i<infoList.size(); i++) {
            RoutingObjectRefDInfo roinfo = (RoutingObjectRefDInfo) infoList.get(i);
            try {
                // Walking the parents throws for references without a protocol or package above
                // them; the inner catch skips such entries and moves on to the next one.
                int foundProtId = roinfo.getRoutingObjRefParent().getRoutingObjId().intValue(); // protocol
                int foundPkgId =  roinfo.getRoutingObjRefParent().getRoutingObjRefParent().getRoutingObjId().intValue(); // package
                // For example, if a doc type appears under protocol 5 in package 2 and under
                // protocol 7 in package 3, a routing object with package 3 and protocol 7 takes
                // the refs of the second chain and is marked not new.
                if (foundProtId == protId && foundPkgId == pkgId) {   
                    p_info.setNewFlag(false);
                    p_info.setDocTypeRefId(roinfo.getRoutingObjRefId());
                    p_info.setProtocolRefId(roinfo.getRoutingObjRefParent().getRoutingObjRefId());
                    p_info.setPackageRefId(roinfo.getRoutingObjRefParent().getRoutingObjRefParent().getRoutingObjRefId());
                    return;
                }                        
            } catch (Exception e) {
            } // can happen if root entity is returned
        }    
       // Reaching here means no reference chain matched, so the object keeps the first package ref
       // and is marked new.
       p_info.setNewFlag(true);
    
      } catch (Exception e) {
          // A static method has no instance logger, so a fresh logger instance is fetched for the
          // error.
          Logger logger = LoggerFactory.getLoggerInstance();
          logger.log("EDIConnectionWizardGenerateConnectionsUtility", 1, 
                    "ERROR in findRefIds():" + e.toString());
          throw e;
      }
    }

	/**
	 * Returns the 'name' value of the destination type that has an id
	 *  of passed in destIdString.
	 *
	 * @param destIdString 		string of id
	 * @param filteredDestTypesList filtered destination type list
	 * @return name of destination type, or "" if not found
	 */
	private String getDestTypeNameById(
			String destIdString, List filteredDestTypesList) {
		// A null id or missing session list gives an empty destination type name instead of
		// failing, so the gateway is still added.
		if (destIdString == null || filteredDestTypesList == null) {
			return "";
		}
		for (int i = 0; i < filteredDestTypesList.size(); i++) {
			DestinationTypeInfo dtInfo =
					(DestinationTypeInfo) filteredDestTypesList.get(i);
			// Destination type ids are compared as strings, so the id text must match the id's
			// toString form exactly; the first match wins.
			if (destIdString.equals(dtInfo.getDestinationTypeId().toString())) {
				return dtInfo.getDestinationTypeName();
			}
		}
		return "";
	}

}
