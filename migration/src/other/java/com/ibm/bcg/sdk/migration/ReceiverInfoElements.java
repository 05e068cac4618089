/*
 * Builds the mapping tree for the receiverList element: an optional wrapper around a collection of
 * ReceiverInfo nodes gathered under receiverList. Each ReceiverInfo node gets a long run of scalar
 * children followed by four optional nested lists. Three of those lists wrap handler entries built
 * by HandlerInfoElements, and one wraps TransportAttrInfo entries built by
 * TransportTypeInfoElements. Those helpers are protected static methods in the same package, which
 * is what lets this class call them, and any change to their layouts changes the receiver mapping
 * too.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * <p>
 * This class is resonsible for the receiverlist object mapping.
 * </p>
 */
public class ReceiverInfoElements {

	public final String copyright = "Licensed Material - Property of IBM "
			+ ", " + "5724-E75, 5724-E87. " + "(C) Copyright IBM Corp. "
			+ "2001,2005" + " - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract with "
			+ "IBM Corp.";

	/**
	 * Entry point for the receiver mapping. The wrapper has an element name but no field name, and
	 * its single child carries receiverList as the collection field name.
	 */
	protected static ElementFieldMap getReceiverListMap() {

		ElementFieldMap base = new ElementFieldMap();
		base.setElementName("receiverList");
		base.setOptional(true);
		base.addElement(getReceiverMapCollection());

		return base;
	}

	/**
	 * Builds the ReceiverInfo collection node. None of the scalar children, from FileUnchangedInt
	 * through the two NLS entries, is marked optional; only the collection node itself and the
	 * four list wrappers are. Each scalar child keeps its element and field names identical.
	 */
	private static ElementFieldMap getReceiverMapCollection() {

		ElementFieldMap base = new ElementFieldMap();
		base.setClassname("com.ibm.bcg.consoleEJB.receiver.ReceiverInfo");
		base.setElementName("ReceiverInfo");
		base.setOptional(true);
		base.setCollection(true);
		base.setCollectionFieldName("receiverList");

		// Children are appended in the order written. Adding a field means creating a node,
		// setting both names and calling addElement on base, as each block below does.
		ElementFieldMap FileUnchangedInt = new ElementFieldMap();

		FileUnchangedInt.setElementName("FileUnchangedInt");
		FileUnchangedInt.setFieldName("FileUnchangedInt");

		base.addElement(FileUnchangedInt);

		ElementFieldMap PollInt = new ElementFieldMap();

		PollInt.setElementName("PollInt");
		PollInt.setFieldName("PollInt");

		base.addElement(PollInt);

		ElementFieldMap ReceiverName = new ElementFieldMap();

		ReceiverName.setElementName("ReceiverName");
		ReceiverName.setFieldName("ReceiverName");

		base.addElement(ReceiverName);

		ElementFieldMap ReceiverDesc = new ElementFieldMap();

		ReceiverDesc.setElementName("ReceiverDesc");
		ReceiverDesc.setFieldName("ReceiverDesc");

		base.addElement(ReceiverDesc);

		ElementFieldMap TransportTypeName = new ElementFieldMap();

		TransportTypeName.setElementName("TransportTypeName");
		TransportTypeName.setFieldName("TransportTypeName");

		base.addElement(TransportTypeName);

		ElementFieldMap TransportTypeKey = new ElementFieldMap();

		TransportTypeKey.setElementName("TransportTypeKey");
		TransportTypeKey.setFieldName("TransportTypeKey");

		base.addElement(TransportTypeKey);

		ElementFieldMap DestTypeKey = new ElementFieldMap();

		DestTypeKey.setElementName("DestTypeKey");
		DestTypeKey.setFieldName("DestTypeKey");

		base.addElement(DestTypeKey);

		ElementFieldMap ThreadNbr = new ElementFieldMap();

		ThreadNbr.setElementName("ThreadNbr");
		ThreadNbr.setFieldName("ThreadNbr");

		base.addElement(ThreadNbr);

		ElementFieldMap TargetURL = new ElementFieldMap();

		TargetURL.setElementName("TargetURL");
		TargetURL.setFieldName("TargetURL");

		base.addElement(TargetURL);

		ElementFieldMap UserName = new ElementFieldMap();

		UserName.setElementName("UserName");
		UserName.setFieldName("UserName");

		base.addElement(UserName);

		ElementFieldMap Password = new ElementFieldMap();

		Password.setElementName("Password");
		Password.setFieldName("Password");

		base.addElement(Password);

		ElementFieldMap StatusCd = new ElementFieldMap();

		StatusCd.setElementName("StatusCd");
		StatusCd.setFieldName("StatusCd");

		base.addElement(StatusCd);

		ElementFieldMap JmsQueueName = new ElementFieldMap();

		JmsQueueName.setElementName("JmsQueueName");
		JmsQueueName.setFieldName("JmsQueueName");

		base.addElement(JmsQueueName);

		ElementFieldMap JmsFactoryName = new ElementFieldMap();

		JmsFactoryName.setElementName("JmsFactoryName");
		JmsFactoryName.setFieldName("JmsFactoryName");

		base.addElement(JmsFactoryName);

		ElementFieldMap JmsProviderUrlPkg = new ElementFieldMap();

		JmsProviderUrlPkg.setElementName("JmsProviderUrlPkg");
		JmsProviderUrlPkg.setFieldName("JmsProviderUrlPkg");

		base.addElement(JmsProviderUrlPkg);

		ElementFieldMap JmsJndiFactoryName = new ElementFieldMap();

		JmsJndiFactoryName.setElementName("JmsJndiFactoryName");
		JmsJndiFactoryName.setFieldName("JmsJndiFactoryName");

		base.addElement(JmsJndiFactoryName);

		ElementFieldMap FileExt = new ElementFieldMap();

		FileExt.setElementName("FileExt");
		FileExt.setFieldName("FileExt");

		base.addElement(FileExt);

		ElementFieldMap PortNbr = new ElementFieldMap();

		PortNbr.setElementName("PortNbr");
		PortNbr.setFieldName("PortNbr");

		base.addElement(PortNbr);

		ElementFieldMap TimeOut = new ElementFieldMap();

		TimeOut.setElementName("TimeOut");
		TimeOut.setFieldName("TimeOut");

		base.addElement(TimeOut);

		ElementFieldMap DayOfMonth = new ElementFieldMap();

		DayOfMonth.setElementName("DayOfMonth");
		DayOfMonth.setFieldName("DayOfMonth");

		base.addElement(DayOfMonth);

		ElementFieldMap DayOfWeek = new ElementFieldMap();

		DayOfWeek.setElementName("DayOfWeek");
		DayOfWeek.setFieldName("DayOfWeek");

		base.addElement(DayOfWeek);

		ElementFieldMap HourOpt = new ElementFieldMap();

		HourOpt.setElementName("HourOpt");
		HourOpt.setFieldName("HourOpt");

		base.addElement(HourOpt);

		ElementFieldMap MinuteOpt = new ElementFieldMap();

		MinuteOpt.setElementName("MinuteOpt");
		MinuteOpt.setFieldName("MinuteOpt");

		base.addElement(MinuteOpt);

		ElementFieldMap DayOfWeekFrequency = new ElementFieldMap();

		DayOfWeekFrequency.setElementName("DayOfWeekFrequency");
		DayOfWeekFrequency.setFieldName("DayOfWeekFrequency");

		base.addElement(DayOfWeekFrequency);

		ElementFieldMap DayOfMonthFrequency = new ElementFieldMap();

		DayOfMonthFrequency.setElementName("DayOfMonthFrequency");
		DayOfMonthFrequency.setFieldName("DayOfMonthFrequency");

		base.addElement(DayOfMonthFrequency);

		/********* transport type nls entries ************/

		ElementFieldMap TransportTypeName_NLSDesc = new ElementFieldMap();
		// These NLS entries repeat the ones in the TransportTypeInfo layout, with the same element
		// and field names.
		TransportTypeName_NLSDesc.setElementName("TransportTypeName_NLSDesc");
		TransportTypeName_NLSDesc.setFieldName("TransportTypeName_NLSDesc");
		base.addElement(TransportTypeName_NLSDesc);

		ElementFieldMap TransportTypeName_NLSKey = new ElementFieldMap();
		TransportTypeName_NLSKey.setElementName("TransportTypeName_NLSKey");
		TransportTypeName_NLSKey.setFieldName("TransportTypeName_NLSKey");
		base.addElement(TransportTypeName_NLSKey);

		// Each handler list wrapper passes its own element name to getHandlerInfoMapElement.
		// PostHandlerList, PreHandlerList and SyncHandlerList therefore get the same handler
		// layout under distinct names; the wrappers set no field name.
		ElementFieldMap PostHandlerList = new ElementFieldMap();

		PostHandlerList.setElementName("PostHandlerList");
		PostHandlerList.setOptional(true);

		PostHandlerList.addElement(HandlerInfoElements
				.getHandlerInfoMapElement("PostHandlerList"));

		base.addElement(PostHandlerList);

		ElementFieldMap PreHandlerList = new ElementFieldMap();

		PreHandlerList.setElementName("PreHandlerList");
		PreHandlerList.setOptional(true);

		PreHandlerList.addElement(HandlerInfoElements
				.getHandlerInfoMapElement("PreHandlerList"));

		base.addElement(PreHandlerList);
		ElementFieldMap SyncHandlerList = new ElementFieldMap();

		SyncHandlerList.setElementName("SyncHandlerList");
		SyncHandlerList.setOptional(true);

		SyncHandlerList.addElement(HandlerInfoElements
				.getHandlerInfoMapElement("SyncHandlerList"));

		base.addElement(SyncHandlerList);

		// Receiver attributes reuse the TransportAttrInfo layout, with ReceiverAttrList supplied
		// as the collection field name. In that layout only Value is marked optional.
		ElementFieldMap ReceiverAttrList = new ElementFieldMap();

		ReceiverAttrList.setElementName("ReceiverAttrList");
		ReceiverAttrList.setOptional(true);

		ReceiverAttrList.addElement(TransportTypeInfoElements
				.getTransportAttrInfoMapCollection("ReceiverAttrList"));

		base.addElement(ReceiverAttrList);

		// Every node in this tree is created inside the method, so a new tree is returned on each
		// call.
		return base;
	}

}
