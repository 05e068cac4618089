/*
 * A Struts form bean for a hub throughput date range, kept as start and end month, day and time
 * strings on top of VCBaseForm. The two time getters give "0000" when no time was entered, and
 * validate accepts all input.
 */
package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class HubThroughputForm extends VCBaseForm
{
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87."
		+" (C) Copyright IBM Corp. 2001,2003 - "
		+"All Rights Reserved."
		+" US Government Users Restricted Rights - "
		+"Use, duplication or disclosure restricted by GSA ADP Schedule "
		+"Contract with IBM Corp.";

	private String fromMonth;
	private String fromDay;
	private String fromTime;
	private String toMonth;
	private String toDay;
	private String toTime;

	public void setFromMonth(String fromMonth){
		this.fromMonth = fromMonth;
	}

	public String getFromMonth(){
		return this.fromMonth;
	}

	public void setFromDay(String fromDay){
		this.fromDay = fromDay;
	}

	public String getFromDay(){
		return this.fromDay;
	}

	public void setFromTime(String fromTime){
		this.fromTime = fromTime;
	}

	public String getFromTime(){

		// A null or empty fromTime becomes "0000", so callers always get a time string; a blank "
		// " has length 1 and is returned as is.
		if(this.fromTime == null || this.fromTime.length() == 0)
			return "0000";

		return this.fromTime;
	}

	public void setToMonth(String toMonth){
		this.toMonth = toMonth;
	}

	public String getToMonth(){
		return this.toMonth;
	}

	public void setToDay(String toDay){
		this.toDay = toDay;
	}

	public String getToDay(){
		return this.toDay;
	}

	public void setToTime(String toTime){
		this.toTime = toTime;
	}

	public String getToTime(){


		// Same default as the start time: an unset toTime reads as "0000".
		if(this.toTime == null || this.toTime.length() == 0)
			return "0000";

		return this.toTime;
	}

    /**
     * this method used for validating the fields 
     */
    public ActionErrors validate(
       ActionMapping mapping, 
       HttpServletRequest request) {
        // No checks are made here, so Struts passes every range on unchanged.
        return new ActionErrors();
    }
}
