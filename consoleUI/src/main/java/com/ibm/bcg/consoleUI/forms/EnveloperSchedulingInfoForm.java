/*
 * Extends the scheduler form with a batch-mode setting and two queue limits for the EDI enveloper.
 * The text setter keeps the batch-mode string and the batchProcess flag in step. reset turns batch
 * mode back on, hands off to the superclass reset, and then forces read-only mode.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * This is the form class for EnveloperSchedulingInfoForm page.
 * 
 */
public class EnveloperSchedulingInfoForm extends SchedulerForm 
  {
  public static final String copyright
	 = "Licensed Material - Property of Acme Software , 5724-E75, 5724-E87. "
	 + "(C) Copyright Acme Software 2001,2004 - All Rights Reserved. "
	 + "US Government Users Restricted Rights - Use, duplication or "
	 + "disclosure restricted by GSA ADP Schedule Contract with Acme Software";

	public boolean batchProcess = true;
	public String bcg_enveloper_edi_schedule_BATCHMODE;
	
	private String bcg_enveloper_edi_maxlockholdtime = null;
	private String bcg_enveloper_edi_maxqueueage = null;

	public String getBcg_enveloper_edi_schedule_BATCHMODE() {
		return bcg_enveloper_edi_schedule_BATCHMODE;
	}

	public void setBcg_enveloper_edi_schedule_BATCHMODE(
		String strBatchMode) {
		this.bcg_enveloper_edi_schedule_BATCHMODE = strBatchMode;
		// Only "true", in any letter case, turns batch processing on: "TRUE" gives true, while
		// "false", "yes" or "" give false. The argument must not be null, because equalsIgnoreCase
		// is called on it.
		if (bcg_enveloper_edi_schedule_BATCHMODE.equalsIgnoreCase("true"))
			batchProcess = true;
		else
			batchProcess = false;
	}
	
	public boolean isBatchProcess() {
		return batchProcess;
	}

	/**
	 * @param strBatchMode
	 */
	public void setBatchProcess(boolean strBatchMode) {
		batchProcess = strBatchMode;
	}

	/**
	 * @return String
	 */
	public String getBcg_enveloper_edi_maxlockholdtime() {
		return bcg_enveloper_edi_maxlockholdtime;
	}

	/**
	 * @return String 
	 */
	public String getBcg_enveloper_edi_maxqueueage() {
		return bcg_enveloper_edi_maxqueueage;
	}

	/**
	 * @param maxlockholdtime
	 */
  
  public void setBcg_enveloper_edi_maxlockholdtime(String maxlockholdtime) {
		 bcg_enveloper_edi_maxlockholdtime = maxlockholdtime;
	}

	/** 
	 * @param maxqueueage
	 */
  
   public void setBcg_enveloper_edi_maxqueueage(String maxqueueage) {
		 bcg_enveloper_edi_maxqueueage = maxqueueage;
	}
	

	public void reset(
		ActionMapping actionMapping,
		HttpServletRequest httpServletRequest)
		{
            bcg_enveloper_edi_schedule_BATCHMODE = "";
            
			// Set directly rather than through the text setter, because the setter would turn the
			// empty string above into false.
			batchProcess = true;
		
			super.reset(actionMapping,httpServletRequest);

            // Runs after super.reset so that read-only mode replaces whatever mode the superclass
            // reset leaves.
            super.setMode("readonly");
		}
		
    public EnveloperSchedulingInfoForm() 
      {
      }


	public String toString()
      {
	   return ToString.generate(this);
      }
}
