/*
 * Builds, on each call, a new tree of ElementFieldMap descriptors for a receiver list: a wrapper
 * element named receiverList that holds one repeating ReceiverInfo entry. That entry is tied by
 * class name to a consoleEJB ReceiverInfo class. getReceiverListMap is the entry point and wraps
 * the entry built by getReceiverMapCollection, whose leaves pair each element name with a field
 * name of the same spelling. Handler lists and receiver attribute lists are not spelled out here;
 * their entries come from HandlerInfoElements and TransportTypeInfoElements, which are given the
 * name of the wrapper they sit under.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class ReceiverInfoElements {

	public final String copyright = "Licensed Material - Property of Acme Systems ,"
			+ " 5724-E75, 5724-E87. (C) Copyright Acme Systems 2001,2005"
			+ " - All Rights Reserved." + " US Government Users Restricted"
			+ " Rights - Use, duplication or disclosure restricted"
			+ " by GSA ADP Schedule Contract with Acme Systems.";

	/**
	 * Returns a wrapper that is marked optional and carries only an element name, no field name,
	 * with the repeating ReceiverInfo entry as its only child.
	 */
	protected static ElementFieldMap getReceiverListMap() {

		ElementFieldMap receiverList = new ElementFieldMap();
		receiverList.setElementName("receiverList");
		receiverList.setOptional(true);
		// Inside getReceiverMapCollection the child's collection field name is set to
		// "receiverList", the same string as this wrapper's element name, so renaming one means
		// renaming the other to keep them matching.
		receiverList.addElement(getReceiverMapCollection());

		return receiverList;
	}

	/**
	 * Builds the repeating ReceiverInfo entry: it names the ReceiverInfo class, is flagged both
	 * optional and a collection, and names receiverList as its collection field, then adds one
	 * leaf per scalar value and one wrapper per nested list.
	 */
	private static ElementFieldMap getReceiverMapCollection() {

		ElementFieldMap receiverInfo = new ElementFieldMap();
		// The class name is held as a string, so renaming or moving ReceiverInfo is not caught at
		// compile time.
		receiverInfo.setClassname("com.ibm.bcg.consoleEJB.receiver.ReceiverInfo");
		receiverInfo.setElementName("ReceiverInfo");
		receiverInfo.setOptional(true);
		receiverInfo.setCollection(true);
		receiverInfo.setCollectionFieldName("receiverList");

		// Each scalar leaf from here up to StatusCd and beyond uses identical element and field
		// names, and none of those before MaxSyncSimConn calls setOptional.
		ElementFieldMap FileUnchangedInt = new ElementFieldMap();
		FileUnchangedInt.setElementName("FileUnchangedInt");
		FileUnchangedInt.setFieldName("FileUnchangedInt");
		receiverInfo.addElement(FileUnchangedInt);

		ElementFieldMap PollInt = new ElementFieldMap();
		PollInt.setElementName("PollInt");
		PollInt.setFieldName("PollInt");
		receiverInfo.addElement(PollInt);

		ElementFieldMap ReceiverName = new ElementFieldMap();
		ReceiverName.setElementName("ReceiverName");
		ReceiverName.setFieldName("ReceiverName");
		receiverInfo.addElement(ReceiverName);

		ElementFieldMap ReceiverDesc = new ElementFieldMap();
		ReceiverDesc.setElementName("ReceiverDesc");
		ReceiverDesc.setFieldName("ReceiverDesc");
		receiverInfo.addElement(ReceiverDesc);

		ElementFieldMap TransportTypeName = new ElementFieldMap();
		TransportTypeName.setElementName("TransportTypeName");
		TransportTypeName.setFieldName("TransportTypeName");
		receiverInfo.addElement(TransportTypeName);

		ElementFieldMap TransportTypeKey = new ElementFieldMap();
		TransportTypeKey.setElementName("TransportTypeKey");
		TransportTypeKey.setFieldName("TransportTypeKey");
		receiverInfo.addElement(TransportTypeKey);

		ElementFieldMap DestTypeKey = new ElementFieldMap();
		DestTypeKey.setElementName("DestTypeKey");
		DestTypeKey.setFieldName("DestTypeKey");
		receiverInfo.addElement(DestTypeKey);

		ElementFieldMap ThreadNbr = new ElementFieldMap();
		ThreadNbr.setElementName("ThreadNbr");
		ThreadNbr.setFieldName("ThreadNbr");
		receiverInfo.addElement(ThreadNbr);

		ElementFieldMap TargetURL = new ElementFieldMap();
		TargetURL.setElementName("TargetURL");
		TargetURL.setFieldName("TargetURL");
		receiverInfo.addElement(TargetURL);

		ElementFieldMap UserName = new ElementFieldMap();
		UserName.setElementName("UserName");
		UserName.setFieldName("UserName");
		receiverInfo.addElement(UserName);

		ElementFieldMap Password = new ElementFieldMap();
		Password.setElementName("Password");
		Password.setFieldName("Password");
		receiverInfo.addElement(Password);

		ElementFieldMap StatusCd = new ElementFieldMap();
		StatusCd.setElementName("StatusCd");
		StatusCd.setFieldName("StatusCd");
		receiverInfo.addElement(StatusCd);

		ElementFieldMap JmsQueueName = new ElementFieldMap();
		JmsQueueName.setElementName("JmsQueueName");
		JmsQueueName.setFieldName("JmsQueueName");
		receiverInfo.addElement(JmsQueueName);

		ElementFieldMap JmsFactoryName = new ElementFieldMap();
		JmsFactoryName.setElementName("JmsFactoryName");
		JmsFactoryName.setFieldName("JmsFactoryName");
		receiverInfo.addElement(JmsFactoryName);

		ElementFieldMap JmsProviderUrlPkg = new ElementFieldMap();
		JmsProviderUrlPkg.setElementName("JmsProviderUrlPkg");
		JmsProviderUrlPkg.setFieldName("JmsProviderUrlPkg");
		receiverInfo.addElement(JmsProviderUrlPkg);

		ElementFieldMap JmsJndiFactoryName = new ElementFieldMap();
		JmsJndiFactoryName.setElementName("JmsJndiFactoryName");
		JmsJndiFactoryName.setFieldName("JmsJndiFactoryName");
		receiverInfo.addElement(JmsJndiFactoryName);

		ElementFieldMap FileExt = new ElementFieldMap();
		FileExt.setElementName("FileExt");
		FileExt.setFieldName("FileExt");
		receiverInfo.addElement(FileExt);

		ElementFieldMap PortNbr = new ElementFieldMap();
		PortNbr.setElementName("PortNbr");
		PortNbr.setFieldName("PortNbr");
		receiverInfo.addElement(PortNbr);

		ElementFieldMap TimeOut = new ElementFieldMap();
		TimeOut.setElementName("TimeOut");
		TimeOut.setFieldName("TimeOut");
		receiverInfo.addElement(TimeOut);

		ElementFieldMap DayOfMonth = new ElementFieldMap();
		DayOfMonth.setElementName("DayOfMonth");
		DayOfMonth.setFieldName("DayOfMonth");
		receiverInfo.addElement(DayOfMonth);

		ElementFieldMap DayOfWeek = new ElementFieldMap();
		DayOfWeek.setElementName("DayOfWeek");
		DayOfWeek.setFieldName("DayOfWeek");
		receiverInfo.addElement(DayOfWeek);

		ElementFieldMap HourOpt = new ElementFieldMap();
		HourOpt.setElementName("HourOpt");
		HourOpt.setFieldName("HourOpt");
		receiverInfo.addElement(HourOpt);

		ElementFieldMap MinuteOpt = new ElementFieldMap();
		MinuteOpt.setElementName("MinuteOpt");
		MinuteOpt.setFieldName("MinuteOpt");
		receiverInfo.addElement(MinuteOpt);

		ElementFieldMap DayOfWeekFrequency = new ElementFieldMap();
		DayOfWeekFrequency.setElementName("DayOfWeekFrequency");
		DayOfWeekFrequency.setFieldName("DayOfWeekFrequency");
		receiverInfo.addElement(DayOfWeekFrequency);

		ElementFieldMap DayOfMonthFrequency = new ElementFieldMap();
		DayOfMonthFrequency.setElementName("DayOfMonthFrequency");
		DayOfMonthFrequency.setFieldName("DayOfMonthFrequency");
		receiverInfo.addElement(DayOfMonthFrequency);

		// The NLS key and description leaves follow the plain TransportTypeName leaf and use the
		// same name with an underscore suffix.
		ElementFieldMap TransportTypeName_NLSDesc = new ElementFieldMap();
		TransportTypeName_NLSDesc.setElementName("TransportTypeName_NLSDesc");
		TransportTypeName_NLSDesc.setFieldName("TransportTypeName_NLSDesc");
		receiverInfo.addElement(TransportTypeName_NLSDesc);

		ElementFieldMap TransportTypeName_NLSKey = new ElementFieldMap();
		TransportTypeName_NLSKey.setElementName("TransportTypeName_NLSKey");
		TransportTypeName_NLSKey.setFieldName("TransportTypeName_NLSKey");
		receiverInfo.addElement(TransportTypeName_NLSKey);

		// The handler list wrappers carry only an element name, with no field name. The repeating
		// handler entry inside each is built by HandlerInfoElements, which is passed the wrapper's
		// own name, the same pattern getReceiverListMap uses for receiverList. The post, pre and
		// sync lists differ only in that name.
		ElementFieldMap PostHandlerList = new ElementFieldMap();
		PostHandlerList.setElementName("PostHandlerList");
		PostHandlerList.setOptional(true);
		PostHandlerList
				.addElement(HandlerInfoElements
						.getHandlerInfoMapElement("PostHandlerList"));
		receiverInfo.addElement(PostHandlerList);

		ElementFieldMap PreHandlerList = new ElementFieldMap();
		PreHandlerList.setElementName("PreHandlerList");
		PreHandlerList.setOptional(true);
		PreHandlerList
				.addElement(HandlerInfoElements
						.getHandlerInfoMapElement("PreHandlerList"));
		receiverInfo.addElement(PreHandlerList);

		ElementFieldMap SyncHandlerList = new ElementFieldMap();
		SyncHandlerList.setElementName("SyncHandlerList");
		SyncHandlerList.setOptional(true);
		SyncHandlerList
				.addElement(HandlerInfoElements
						.getHandlerInfoMapElement("SyncHandlerList"));
		receiverInfo.addElement(SyncHandlerList);

		// Receiver attributes reuse the transport attribute entry from TransportTypeInfoElements,
		// which is given ReceiverAttrList as its collection name, so the attribute and handler
		// lists follow the same wrapper-plus-entry shape.
		ElementFieldMap ReceiverAttrList = new ElementFieldMap();
		ReceiverAttrList.setElementName("ReceiverAttrList");
		ReceiverAttrList.setOptional(true);
		ReceiverAttrList
				.addElement(TransportTypeInfoElements
						.getTransportAttrInfoMapCollection("ReceiverAttrList"));
		receiverInfo.addElement(ReceiverAttrList);

		// Unlike the scalar leaves above, each of the last three leaves sets optional on itself.
		ElementFieldMap MaxSyncSimConn = new ElementFieldMap();
		MaxSyncSimConn.setElementName("MaxSyncSimConn");
		MaxSyncSimConn.setFieldName("MaxSyncSimConn");
		MaxSyncSimConn.setOptional(true);
		receiverInfo.addElement(MaxSyncSimConn);

		ElementFieldMap MaxSyncTimeout = new ElementFieldMap();
		MaxSyncTimeout.setElementName("MaxSyncTimeout");
		MaxSyncTimeout.setFieldName("MaxSyncTimeout");
		MaxSyncTimeout.setOptional(true);
		receiverInfo.addElement(MaxSyncTimeout);

		ElementFieldMap BasicAuthFlag = new ElementFieldMap();
		BasicAuthFlag.setElementName("BasicAuthFlag");
		BasicAuthFlag.setFieldName("BasicAuthFlag");
		BasicAuthFlag.setOptional(true);
		receiverInfo.addElement(BasicAuthFlag);

		// Each call returns a newly built entry, so no node is shared between calls of this
		// method.
		return receiverInfo;

	}
}
