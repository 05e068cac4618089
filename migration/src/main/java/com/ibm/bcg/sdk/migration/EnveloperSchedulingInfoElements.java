/*
 * Builds a single optional node bound to EnveloperSchedulingInfo, with no wrapper element and no
 * collection flag, and sets both its element name and field name to EnveloperSchedulingInfo. Its
 * eight children are leaf nodes that each use one identical string as element and field name, so
 * the scheduling data maps as one object with flat properties. A new tree is created on every
 * call, and nothing is kept between calls.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class EnveloperSchedulingInfoElements {

	public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Unlike the list builders in this package, this node gets a field name but no collection flag
	 * or collection field name, which marks it as one object rather than a repeated one.
	 */
	protected static ElementFieldMap getEnveloperSchedulingMap() {

		ElementFieldMap map = new ElementFieldMap();
		map.setElementName("EnveloperSchedulingInfo");
		map.setFieldName("EnveloperSchedulingInfo");
		map.setOptional(true);
		map.setClassname("com.ibm.bcg.consoleEJB.enveScheduling.EnveloperSchedulingInfo");
		
		// The six schedule leaves share the Bcg_enveloper_edi_schedule_ prefix, while the last two
		// leaves, maxlockholdtime and maxqueueage, drop the schedule_ part, so keep each spelling
		// exactly as written.
		ElementFieldMap Bcg_enveloper_edi_schedule_DAYOFWEEK = new ElementFieldMap();
		Bcg_enveloper_edi_schedule_DAYOFWEEK.setElementName("Bcg_enveloper_edi_schedule_DAYOFWEEK");
		Bcg_enveloper_edi_schedule_DAYOFWEEK.setFieldName("Bcg_enveloper_edi_schedule_DAYOFWEEK");
		map.addElement(Bcg_enveloper_edi_schedule_DAYOFWEEK);
		
		ElementFieldMap Bcg_enveloper_edi_schedule_DAYOFMONTH = new ElementFieldMap();
		Bcg_enveloper_edi_schedule_DAYOFMONTH.setElementName("Bcg_enveloper_edi_schedule_DAYOFMONTH");
		Bcg_enveloper_edi_schedule_DAYOFMONTH.setFieldName("Bcg_enveloper_edi_schedule_DAYOFMONTH");
		map.addElement(Bcg_enveloper_edi_schedule_DAYOFMONTH);
		
		ElementFieldMap Bcg_enveloper_edi_schedule_HOUROPT = new ElementFieldMap();
		Bcg_enveloper_edi_schedule_HOUROPT.setElementName("Bcg_enveloper_edi_schedule_HOUROPT");
		Bcg_enveloper_edi_schedule_HOUROPT.setFieldName("Bcg_enveloper_edi_schedule_HOUROPT");
		map.addElement(Bcg_enveloper_edi_schedule_HOUROPT);
		
		ElementFieldMap Bcg_enveloper_edi_schedule_MINUTEOPT = new ElementFieldMap();
		Bcg_enveloper_edi_schedule_MINUTEOPT.setElementName("Bcg_enveloper_edi_schedule_MINUTEOPT");
		Bcg_enveloper_edi_schedule_MINUTEOPT.setFieldName("Bcg_enveloper_edi_schedule_MINUTEOPT");
		map.addElement(Bcg_enveloper_edi_schedule_MINUTEOPT);
		
		ElementFieldMap Bcg_enveloper_edi_schedule_POLLINTERVAL = new ElementFieldMap();
		Bcg_enveloper_edi_schedule_POLLINTERVAL.setElementName("Bcg_enveloper_edi_schedule_POLLINTERVAL");
		Bcg_enveloper_edi_schedule_POLLINTERVAL.setFieldName("Bcg_enveloper_edi_schedule_POLLINTERVAL");
		map.addElement(Bcg_enveloper_edi_schedule_POLLINTERVAL);

		ElementFieldMap Bcg_enveloper_edi_schedule_BATCHMODE = new ElementFieldMap();
		Bcg_enveloper_edi_schedule_BATCHMODE.setElementName("Bcg_enveloper_edi_schedule_BATCHMODE");
		Bcg_enveloper_edi_schedule_BATCHMODE.setFieldName("Bcg_enveloper_edi_schedule_BATCHMODE");
		map.addElement(Bcg_enveloper_edi_schedule_BATCHMODE);
		
		ElementFieldMap Bcg_enveloper_edi_maxlockholdtime = new ElementFieldMap();
		Bcg_enveloper_edi_maxlockholdtime.setElementName("Bcg_enveloper_edi_maxlockholdtime");
		Bcg_enveloper_edi_maxlockholdtime.setFieldName("Bcg_enveloper_edi_maxlockholdtime");
		map.addElement(Bcg_enveloper_edi_maxlockholdtime);
		
		ElementFieldMap Bcg_enveloper_edi_maxqueueage = new ElementFieldMap();
		Bcg_enveloper_edi_maxqueueage.setElementName("Bcg_enveloper_edi_maxqueueage");
		Bcg_enveloper_edi_maxqueueage.setFieldName("Bcg_enveloper_edi_maxqueueage");
		map.addElement(Bcg_enveloper_edi_maxqueueage);
			
		// Callers receive the fully built node; the class holds no static state between calls.
		return map;
	}
}
