/*
 * Describes how one ArchiverInfo element in XML maps onto an ArchiverInfo object, with one child
 * mapping for each setting: retention period, copy flag, file and database destinations, and the
 * schedule fields. The single static method builds a fresh tree on each call, so callers share no
 * state. Unlike the criteria and error flow maps, this root is not marked as a collection, and it
 * carries a field name of its own alongside the class name.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class ArchiverInfoElements {

	public static ElementFieldMap getArchiverInfoMapElement() 
	{
		// Create mapping object to map elements in resultant xml
   		ElementFieldMap mapElement = new ElementFieldMap();
		mapElement.setElementName("ArchiverInfo");
		mapElement.setFieldName("ArchiverInfo");
		mapElement.setClassname("com.ibm.bcg.consoleEJB.archiver.ArchiverInfo");
		mapElement.setOptional(true);
		
		// Each child below uses one string as both its element name and its field name and sets no
		// optional flag; if a tag is renamed, its paired field name stays as written unless it is
		// changed too.
		ElementFieldMap rpElement = new ElementFieldMap();
		rpElement.setElementName("RetentionPeriod");
		rpElement.setFieldName("RetentionPeriod");
		mapElement.addElement(rpElement);
	
		ElementFieldMap cfElement = new ElementFieldMap();
		cfElement.setElementName("CopyFlag");
		cfElement.setFieldName("CopyFlag");
		mapElement.addElement(cfElement);
		
		ElementFieldMap fileDestElement = new ElementFieldMap();
		fileDestElement.setElementName("FileDest");
		fileDestElement.setFieldName("FileDest");
		mapElement.addElement(fileDestElement);
		
		ElementFieldMap dbDestElement = new ElementFieldMap();
		dbDestElement.setElementName("DbDest");
		dbDestElement.setFieldName("DbDest");
		mapElement.addElement(dbDestElement);
		
		// The scheduling leaves, from SchedulerType through DayOfMonthFrequency, are added after
		// the destination leaves, in the order listed.
		ElementFieldMap schedulerTypeElement = new ElementFieldMap();
		schedulerTypeElement.setElementName("SchedulerType");
		schedulerTypeElement.setFieldName("SchedulerType");
		mapElement.addElement(schedulerTypeElement);
		
		ElementFieldMap dayOfMonthElement = new ElementFieldMap();
		dayOfMonthElement.setElementName("DayOfMonth");
		dayOfMonthElement.setFieldName("DayOfMonth");
		mapElement.addElement(dayOfMonthElement);
				
		ElementFieldMap dayOfWeekElement = new ElementFieldMap();
		dayOfWeekElement.setElementName("DayOfWeek");
		dayOfWeekElement.setFieldName("DayOfWeek");
		mapElement.addElement(dayOfWeekElement);
				
		ElementFieldMap hourOptElement = new ElementFieldMap();
		hourOptElement.setElementName("HourOpt");
		hourOptElement.setFieldName("HourOpt");
		mapElement.addElement(hourOptElement);
		
		ElementFieldMap minuteOptElement = new ElementFieldMap();
		minuteOptElement.setElementName("MinuteOpt");
		minuteOptElement.setFieldName("MinuteOpt");
		mapElement.addElement(minuteOptElement);
				
		ElementFieldMap dayOfWeekFreqElement = new ElementFieldMap();
		dayOfWeekFreqElement.setElementName("DayOfWeekFrequency");
		dayOfWeekFreqElement.setFieldName("DayOfWeekFrequency");
		mapElement.addElement(dayOfWeekFreqElement);
				
		ElementFieldMap dayOfMonthFreqElement = new ElementFieldMap();
		dayOfMonthFreqElement.setElementName("DayOfMonthFrequency");
		dayOfMonthFreqElement.setFieldName("DayOfMonthFrequency");
		mapElement.addElement(dayOfMonthFreqElement);
						
		return mapElement;
	}
}
