/*
 * Builds the optional ControlNumberList section: a wrapper map holding one collection item map for
 * participant control records. The item has five scalar entries: interchange, group and
 * transaction control numbers, plus the participant and partner login names.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class ParticipantControlInfoElements {
    public final String copyright = "Licensed Material - Property of Example " +
								", 5724-E75, 5724-E87. " +
								"(C) Copyright Example Corp. " +
								"2001,2005 - All Rights " +
								"Reserved. US Government " +
								"Users Restricted Rights " +
								"- Use, duplication or " +
								"disclosure restricted by " +
								"GSA ADP Schedule Contract " +
								"with Example Corp.";

	/**
	 * Passes ControlNumberList as the collection field name, so it matches the wrapper element
	 * name as in the other list sections.
	 */
	public static ElementFieldMap getParticipantControlInfoList() {
		ElementFieldMap map = new ElementFieldMap();
		map.setElementName("ControlNumberList");
		map.setOptional(true);
		map.addElement(getParticipantControlInfoMapElement("ControlNumberList"));
		return map;
	}

	/**
	 * Public and parameterised by collectionFieldName, so the same item layout can be placed under
	 * any list field. Each call returns a new map, and the element name, class name and collection
	 * and optional flags are fixed here.
	 */
	public static ElementFieldMap getParticipantControlInfoMapElement(String collectionFieldName) {
		ElementFieldMap controlNbr = new ElementFieldMap();
		controlNbr.setElementName("ParticipantControlInfo");
		controlNbr.setClassname("com.ibm.bcg.consoleEJB.controlNumber.ParticipantControlInfo");
		controlNbr.setCollectionFieldName(collectionFieldName);
		controlNbr.setCollection(true);
		controlNbr.setOptional(true);

		ElementFieldMap interchangeControlNbr = new ElementFieldMap();
		interchangeControlNbr.setElementName("InterchangeControlNbr");
		interchangeControlNbr.setFieldName("InterchangeControlNbr");
		controlNbr.addElement(interchangeControlNbr);

		ElementFieldMap groupControlNbr = new ElementFieldMap();
		groupControlNbr.setElementName("GroupControlNbr");
		groupControlNbr.setFieldName("GroupControlNbr");
		controlNbr.addElement(groupControlNbr);

		ElementFieldMap transactionControlNbr = new ElementFieldMap();
		transactionControlNbr.setElementName("TransactionControlNbr");
		transactionControlNbr.setFieldName("TransactionControlNbr");
		controlNbr.addElement(transactionControlNbr);

		ElementFieldMap participantName = new ElementFieldMap();
		participantName.setElementName("ParticipantName");
		participantName.setFieldName("ParticipantName");
		controlNbr.addElement(participantName);

		ElementFieldMap partnerLoginName = new ElementFieldMap();
		partnerLoginName.setElementName("PartnerLoginName");
		partnerLoginName.setFieldName("PartnerLoginName");
		controlNbr.addElement(partnerLoginName);

		return controlNbr;
	}
}
