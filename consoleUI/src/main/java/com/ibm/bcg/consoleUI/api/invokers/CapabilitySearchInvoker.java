/*
 * Answers a request that lists one participant's capabilities. The participant id is read from the
 * request XML, that participant's root capabilities are fetched from the capability manager, and
 * each one becomes an element in a DOM response that is serialized to a string. Each capability
 * element carries its ids, participant name, role, enabled flag and, when the routing object
 * manager returns a reference, that reference's details. Child capabilities are fetched one
 * capability at a time and nested by recursion in addCapabilityInfo, so the response follows the
 * shape of the capability tree. The constructor obtains both inherited manager fields, and process
 * and addCapabilityInfo use both of them.
 */
package com.ibm.bcg.consoleUI.api.invokers;

import com.ibm.bcg.consoleEJB.capability.CapabilityDInfo;
import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.api.Invoker;
import com.ibm.bcg.consoleUI.api.utility.ApiEnumerations;
import com.ibm.bcg.consoleUI.api.utility.ApiUtility;
import com.ibm.bcg.consoleUI.beans.BaseUI;
import com.ibm.bcg.shared.ClientInfo;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Beyond the inherited manager references it keeps no per-request state, and each process call
 * builds a new response document.
 */
public class CapabilitySearchInvoker extends BaseUI implements Invoker {

	private static final boolean debug = false;

	private static final String cn = CapabilitySearchInvoker.class.getName();

	/**
	 * Calls the inherited getters only when the capabilityMgmt or routingObjectMgmt field is still
	 * null, so a BaseUI that already holds a manager keeps it.
	 */
	public CapabilitySearchInvoker() throws Exception {
		super();
		if (capabilityMgmt == null)
			getCapabilityMgmt();
		if (routingObjectMgmt == null)
			getRoutingObjectMgmt();
	}

	public String process(ClientInfo clientInfo, String requestXml)
			throws Exception {

		final String mn = ":process(): ";
		StringBuffer sb = new StringBuffer();
		// A missing or non-numeric participant id ends the call with an exception before any
		// capability lookup takes place.
		Integer participantId = getParticipantId(requestXml);
		// Only the root capabilities are fetched here, and their children are looked up later, one
		// capability at a time, in addCapabilityInfo.
		List rootCapabilityList = capabilityMgmt.findPartnerRootCapabilities(
				clientInfo, participantId);
		return generateXML(clientInfo, rootCapabilityList);
	}

	private void displayCapabilities(ClientInfo clientInfo,
			List rootCapabilityList, int level) throws Exception {

		CapabilityDInfo cdi = null;
		Iterator lister = rootCapabilityList.iterator();
		while (lister.hasNext()) {
			CapabilityInfo ci = (CapabilityInfo) lister.next();
			Integer capabilityId = ci.getCapabilityId();
			cdi = capabilityMgmt.findCapabilityChain(clientInfo, capabilityId);
			System.out.println("================= Level = " + level
					+ " =======================");
			System.out.println("CapabilityId: "
					+ cdi.getCapabilityId().toString());

			List children = capabilityMgmt.findCapabilityChildren(clientInfo,
					capabilityId);
			System.out.println("number of children: " + children.size());
			if (children == null || children.size() == 0)
				continue;
			this.displayCapabilities(clientInfo, children, level + 1);

		}
	}

	/**
	 * Parses the whole request into a DOM and returns the text of the ParticipantId element under
	 * ListParticipantCapabilities, with both elements expected under the tns prefix.
	 */
	private Integer getParticipantId(String requestXml) throws Exception {
		final String PARTICIPANT_ID = "*//tns:ListParticipantCapabilities/tns:ParticipantId/text()";
		DOMParser parser;

		parser = new DOMParser();

		// Stops the parser from loading a DTD that a DOCTYPE declaration refers to, so parsing
		// needs only the request string.
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
						  false);
		// do not resolve external entities in the request
		parser.setFeature("http://xml.org/sax/features/external-general-entities",
						  false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities",
						  false);
		// The request is handed to the parser as characters, so no charset conversion applies.
		parser.parse(new InputSource(new StringReader(requestXml)));
		Document request = parser.getDocument();

		String participantId = ApiUtility.getNode(request, PARTICIPANT_ID);
		// Text such as "42" gives 42, while text such as "abc" or a null value makes the Integer
		// constructor throw NumberFormatException.
		return new Integer(participantId);

	}

	private String generateXML(ClientInfo clientInfo, List capabilityInfos)
			throws Exception {
		final String mn = ": generateXML() :";
		Document responseDoc = makeResponseDoc(clientInfo, capabilityInfos);
		return ApiUtility.generateXML(responseDoc, null, "");
	}

	private Document makeResponseDoc(ClientInfo clientInfo, List capabilityInfos)
			throws Exception {
		final String mn = ": makeResponseDoc() :";
		DocumentBuilder parser = null;
		DOMImplementation impl = null;

		{
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			parser = factory.newDocumentBuilder();
			impl = parser.getDOMImplementation();
		}
		// The namespace declarations are set as ordinary attributes on the root, so the serialized
		// text declares the tns and xsi prefixes that every element below uses.
		Document response = impl.createDocument("", "tns:BCGPublicAPI", null);
		Element methodResponse = response.getDocumentElement();
		methodResponse.setAttribute("xmlns:tns",
				"http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi");
		methodResponse.setAttribute("xmlns:xsi",
				"http://www.w3.org/2001/XMLSchema-instance");
		methodResponse
				.setAttribute("xsi:schemaLocation",
						"http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi publicapi.xsd ");
		// The nesting is BCGPublicAPI, then ListParticipantCapabilitiesResponse, then
		// ParticipantCapabilities, which holds one ParticipantCapability for each root capability.
		Element responseRoot = response
				.createElement("tns:ListParticipantCapabilitiesResponse");
		Element participantCaps = response
				.createElement("tns:ParticipantCapabilities");
		methodResponse.appendChild(responseRoot);
		responseRoot.appendChild(participantCaps);

		// loop thru the capabilities, populating the xml as we go. recursive
		// call through the children elements
		Iterator lister = capabilityInfos.iterator();

		// An empty list still produces the envelope, with an empty ParticipantCapabilities
		// element.
		while (lister.hasNext()) {
			CapabilityInfo ci = (CapabilityInfo) lister.next();
			Element nextCapability = response
					.createElement("tns:ParticipantCapability");
			participantCaps.appendChild(nextCapability);
			addCapabilityInfo(clientInfo, ci, response, nextCapability);
		}

		return response;
	}

	/**
	 * Writes the capability's fields as child elements in a fixed order, then recurses into its
	 * children. A null id becomes empty text rather than a missing element, so each field element
	 * appears for every capability.
	 */
	private void addCapabilityInfo(ClientInfo clientInfo, CapabilityInfo ci,
			Document response, Element nextCapability) throws Exception {
		String tempString;
		ApiEnumerations apiEnums = ApiUtility.getEnumerations();

		// add capabilityId
		tempString = "";
		if (ci.getCapabilityId() != null) {
			tempString = ci.getCapabilityId().toString();
		}
		Element capabilityId = response.createElement("tns:CapabilityId");
		Text capabilityIdText = response.createTextNode(tempString);
		capabilityId.appendChild(capabilityIdText);
		nextCapability.appendChild(capabilityId);

		// add participant id
		tempString = "";
		if (ci.getPartnerId() != null) {
			tempString = ci.getPartnerId().toString();
		}
		Element participantId = response.createElement("tns:ParticipantId");
		Text participantIdText = response.createTextNode(tempString);
		participantId.appendChild(participantIdText);
		nextCapability.appendChild(participantId);

		// add participant name
		Element participantName = response
				.createElement("tns:ParticipantName");
		Text participantNameText = response.createTextNode(ci.getPartnerName());
		participantName.appendChild(participantNameText);
		nextCapability.appendChild(participantName);

		// add capability role
		String role = apiEnums.getEnumerationStringFromValue("capability.roleType",
				  (new Integer(ci.getRoleTypeCd())).toString());
		Element capRole = response.createElement("tns:CapabilityRole");
		Text capRoleText = response.createTextNode(role);
		capRole.appendChild(capRoleText);
		nextCapability.appendChild(capRole);

		// add capability enabled
		String enabled = new 
								Boolean(ci.getEnabledFlg()).toString();
		Element capabilityEnabled = response
				.createElement("tns:CapabilityEnabled");
		Text capabilityEnabledText = response.createTextNode(enabled);
		capabilityEnabled.appendChild(capabilityEnabledText);
		nextCapability.appendChild(capabilityEnabled);

		// add routing object ref id
		Element routingObjectRefId = response
				.createElement("tns:RoutingObjectRefId");
		tempString = "";
		if (ci.getRoutingObjRefId() != null) {
			tempString = ci.getRoutingObjRefId().toString();
		}
		Text routingObjectRefIdText = response.createTextNode(tempString);
		routingObjectRefId.appendChild(routingObjectRefIdText);
		nextCapability.appendChild(routingObjectRefId);

		// add routing object ref info
		RoutingObjectRefInfo rori = routingObjectMgmt.findRoutingObjectRef(
				clientInfo, ci.getRoutingObjRefId());
		Element routingObjectRefInfo = response
				.createElement("tns:RoutingObjectRefInfo");
		nextCapability.appendChild(routingObjectRefInfo);
		if (rori != null) {
			// append the routingObjectRefId
			tempString = "";
			if (rori.getRoutingObjRefId() != null) {
				tempString = rori.getRoutingObjRefId().toString();
			}
			Element routingObjectRefId2 = response
					.createElement("tns:RoutingObjectRefId");
			Text routingObjectRefId2Text = response.createTextNode(tempString);
			routingObjectRefId2.appendChild(routingObjectRefId2Text);
			routingObjectRefInfo.appendChild(routingObjectRefId2);
			// append the routingObjectId
			tempString = "";
			if (rori.getRoutingObjId() != null) {
				tempString = rori.getRoutingObjId().toString();
			}

			Element routingObjectId = response
					.createElement("tns:RoutingObjectId");
			Text routingObjectIdText = response.createTextNode(tempString);
			routingObjectId.appendChild(routingObjectIdText);
			routingObjectRefInfo.appendChild(routingObjectId);
			// append the routing object name
			Element routingObjectName = response
					.createElement("tns:RoutingObjectName");
			Text routingObjectNameText = response.createTextNode(rori
					.getRoutingObjName());
			routingObjectName.appendChild(routingObjectNameText);
			routingObjectRefInfo.appendChild(routingObjectName);
			// append the routingObjectVersion
			Element routingObjectVersion = response
					.createElement("tns:RoutingObjectVersion");
			Text routingObjectVersionText = response.createTextNode(rori
					.getRoutingObjVer());
			routingObjectVersion.appendChild(routingObjectVersionText);
			routingObjectRefInfo.appendChild(routingObjectVersion);
			// append routingObjectType
			Element routingObjectType = response
					.createElement("tns:RoutingObjectType");
			// The type text is the NLS key when there is one, otherwise the NLS description,
			// otherwise an empty string.
			String rotCode = rori.getRoutingObjTypeCd_NLSKey();
			if (rotCode == null)
				rotCode = rori.getRoutingObjTypeCd_NLSDesc();
			if (rotCode == null)
				rotCode = "";
			Text routingObjectTypeText = response.createTextNode(rotCode);
			routingObjectType.appendChild(routingObjectTypeText);
			routingObjectRefInfo.appendChild(routingObjectType);
			// append routingObjectTypeKey
			Element routingObjectTypeKey = response
					.createElement("tns:RoutingObjectTypeKey");
			Text routingObjectTypeKeyText = response.createTextNode(rori
					.getRoutingObjTypeKey());
			routingObjectTypeKey.appendChild(routingObjectTypeKeyText);
			routingObjectRefInfo.appendChild(routingObjectTypeKey);
			// append routingObjectEnabled
			enabled = new Boolean(rori.getEnabledFlg())
					.toString();
			Element routingObjectEnabled = response
					.createElement("tns:RoutingObjectEnabled");
			Text routingObjectEnabledText = response.createTextNode(enabled);
			routingObjectEnabled.appendChild(routingObjectEnabledText);
			routingObjectRefInfo.appendChild(routingObjectEnabled);
			// append routingObjRefParentId
			tempString = "";
			if (rori.getRoutingObjRefParentId() != null) {
				tempString = rori.getRoutingObjRefParentId().toString();
			}
			// only include parent id if value exists
			if (tempString != null && tempString.length() != 0) {
				Element routingObjectParentRefId = response
						.createElement("tns:RoutingObjectParentRefId");
				Text routingObjectParentRefIdText = response
						.createTextNode(tempString);
				routingObjectParentRefId.appendChild(routingObjectParentRefIdText);
				routingObjectRefInfo.appendChild(routingObjectParentRefId);
			}
		}
		// recursive call to addCapabilityInfo to add the child capabilities

		List children = capabilityMgmt.findCapabilityChildren(clientInfo, ci
				.getCapabilityId());

		Iterator lister = children.iterator();
		Element capabilityChildren = response
				.createElement("tns:CapabilityChildren");
		nextCapability.appendChild(capabilityChildren);
		while (lister.hasNext()) {
			// ci is reused as the loop variable, which works because nothing after this loop reads
			// the parent capability.
			ci = (CapabilityInfo) lister.next();
			Element newChild = response
					.createElement("tns:CapabilityChild");
			capabilityChildren.appendChild(newChild);
			// Each child gets the same full set of elements as a root, and the recursion goes as
			// deep as the capability tree.
			this.addCapabilityInfo(clientInfo, ci, response, newChild);
		}
	}
}
