/*
 * Lists every event code definition that the event code manager returns, as a serialized XML
 * response, and does not read the request XML. process fetches all codes, makeResponseDoc builds
 * the envelope with one EventDefinition per code, and addEventCodeInfo writes each code's fields.
 * In doing so it splits the visibility bit mask into three boolean elements and turns the severity
 * number into its enumeration name.
 */
package com.ibm.bcg.consoleUI.api.invokers;

import com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo;
import com.ibm.bcg.consoleUI.api.Invoker;
import com.ibm.bcg.consoleUI.api.utility.ApiEnumerations;
import com.ibm.bcg.consoleUI.api.utility.ApiUtility;
import com.ibm.bcg.consoleUI.beans.BaseUI;
import com.ibm.bcg.shared.ClientInfo;

import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ListEventDefinitionsInvoker extends BaseUI implements Invoker {

	private static final boolean debug = false;
	private static final String cn = ListEventDefinitionsInvoker.class.getName();

	/**
	 * Calls initEventCodeMgmt only when the inherited eventCodeMgmt field is null, since process
	 * uses that manager.
	 */
	public ListEventDefinitionsInvoker() throws Exception {
		super();
		if (eventCodeMgmt == null)
			initEventCodeMgmt();
	}

	public String process(ClientInfo clientInfo, String requestXml) throws Exception {

		final String mn = ":process(): ";
		StringBuffer sb = new StringBuffer();
		List eventCodeInfoList = eventCodeMgmt.findAllEventCodes(clientInfo);
		return generateXML(clientInfo, eventCodeInfoList);
	}

	private void displayEventCodes(List codeInfoList) throws Exception {

		EventCodeInfo eci = null;
		Iterator lister = codeInfoList.iterator();
		while (lister.hasNext()) {
			eci = (EventCodeInfo) lister.next();
			System.out.println("***********************");
			
			System.out.println("\nalertable: " + eci.getAlertableFlg());
			System.out.println("event name: " + eci.getEventName());
			System.out.println("event compl: " + eci.getEventCodeCompl());
			System.out.println("event external desc: " + eci.getExternalDesc());
			System.out.println("event internal desc: " + eci.getInternalDesc());
			System.out.println("event severity: " + eci.getSeverity());
			System.out.println("event visibility: " + eci.getVisibility());
			System.out.println("event code: " + eci.getEventCode());
		}
	}

	private String generateXML(ClientInfo clientInfo,
							  List eventCodeInfos)
			throws Exception {
		final String mn = ": generateXML() :";
		Document responseDoc = makeResponseDoc(clientInfo, eventCodeInfos);
		return ApiUtility.generateXML(responseDoc, null, "");
	}

	/**
	 * The nesting is BCGPublicAPI, then ListEventDefinitionsResponse, then EventDefinitions, which
	 * holds one EventDefinition for each code.
	 */
	private Document makeResponseDoc(ClientInfo clientInfo, List eventCodeInfos)
			throws Exception {
		final String mn = ": makeResponseDoc() :";
		DocumentBuilder parser = null;
		DOMImplementation impl = null;

		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			parser = factory.newDocumentBuilder();
			impl = parser.getDOMImplementation();
		}
		Document response = impl.createDocument("", "tns:BCGPublicAPI", null);
		Element methodResponse = response.getDocumentElement();
		methodResponse.setAttribute("xmlns:tns",
				"http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi");
		methodResponse.setAttribute("xmlns:xsi",
				"http://www.w3.org/2001/XMLSchema-instance");
		methodResponse.setAttribute("xsi:schemaLocation",
				"http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi publicapi.xsd ");
		Element responseRoot = response.createElement(
				"tns:ListEventDefinitionsResponse");
		Element eventDefList = response.createElement(
				"tns:EventDefinitions");		
		methodResponse.appendChild(responseRoot);
		responseRoot.appendChild(eventDefList);
		
		// add an event definition element for each event code
		EventCodeInfo ci = null;
		Iterator lister = eventCodeInfos.iterator();

		// An empty code list produces an empty EventDefinitions element.
		while (lister.hasNext()) {
			ci = (EventCodeInfo) lister.next();
			Element nextCapability = response.createElement(
					"tns:EventDefinition");
			eventDefList.appendChild(nextCapability);
			addEventCodeInfo(clientInfo, ci, response, nextCapability);
		}

		return response;
	}

	private void addEventCodeInfo(ClientInfo clientInfo, EventCodeInfo ei,
			Document response, Element nextEventCodeInfo) throws Exception {

		String tempString;
		ApiEnumerations apiEnums = ApiUtility.getEnumerations();
		
		// The complete code string wins over the numeric event code. When both are null the
		// EventCode element is written empty.
		tempString = "";
		if (ei.getEventCodeCompl() != null)
			tempString = ei.getEventCodeCompl();
		else if (ei.getEventCode() != null)
			tempString = ei.getEventCode().toString();
		
		ApiUtility.addElement(nextEventCodeInfo, response, "tns:EventCode",
				tempString);
		
		tempString = "";
		if (ei.getEventName() != null)
			tempString = ei.getEventName();		
		ApiUtility.addElement(nextEventCodeInfo, response, "tns:EventName",
				tempString);
	
		tempString = "";
		if (ei.getInternalDesc() != null)
			tempString = ei.getInternalDesc();		
		ApiUtility.addElement(nextEventCodeInfo, response, "tns:InternalDescription",
				tempString);
	
		Element visibilityElement = response.createElement(
				"tns:Visibility");
		nextEventCodeInfo.appendChild(visibilityElement);

		// Bit 0x01 marks operator visibility, 0x02 manager and 0x04 participant, so a value of 5
		// gives operator true, manager false and participant true.
		int visibilityCode = ei.getVisibility();
		Boolean operatorCode = new Boolean(false);
		Boolean managerCode = new Boolean(false);
		Boolean participantCode = new Boolean(false);
		if ((visibilityCode & 0x01) == 0x01)
			operatorCode = new Boolean(true);
		if ((visibilityCode & 0x02) == 0x02)
			managerCode = new Boolean(true);
		if ((visibilityCode & 0x04) == 0x04)
			participantCode = new Boolean(true);					
		// The elements are written in the order manager, operator, participant, which is not the
		// order of their bits.
		ApiUtility.addElement(visibilityElement, response, "tns:CommunityManager",
				managerCode.toString());		
		ApiUtility.addElement(visibilityElement, response, "tns:CommunityOperator",
				operatorCode.toString());		
		ApiUtility.addElement(visibilityElement, response, "tns:CommunityParticipant",
				participantCode.toString());
	
		int severityCode = ei.getSeverity();
		// The severity number becomes a string key for the event.severity enumeration, and a code
		// with no entry gives an empty Severity element.
		tempString = apiEnums.getEnumerationStringFromValue("event.severity",
				(new Integer(severityCode)).toString());
		if (tempString == null)
			tempString = "";		
		ApiUtility.addElement(nextEventCodeInfo, response, "tns:Severity",
				tempString);
	
		// The alertable flag is written as the text true or false.
		Boolean alertable = new Boolean(ei.getAlertableFlg());
		ApiUtility.addElement(nextEventCodeInfo, response, "tns:Alertable",
				alertable.toString());
	}

}
