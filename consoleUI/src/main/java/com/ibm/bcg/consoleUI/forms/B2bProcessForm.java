/*
 * Holds ten text values that describe one process conversation, for display through Struts. The
 * setters store values as given, and reset() blanks all ten. validate() reports nothing, and
 * toString() passes the bean to a shared formatter.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class B2bProcessForm extends ActionForm implements FormConstants {
    public static final String copyright="Licensed Material - Property of IBM , 5724-L68, 5724-L69.  (C) Copyright IBM Corp. 2006,2007 - All " +
    		"Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
    		"Contract with IBM Corp.";
    
    
    /**
     * No field has an initializer, so each is null on a new instance but "" after reset(); code
     * that reads them must accept both.
     */
    private String conversationId;
    private String initPartnerName ;
    private String tradingPartnerName;
    private String processStatus;
    /**
     * Timestamps are kept as the text given; nothing here parses or formats them.
     */
    private String initTimestamp;
    private String closedTimestamp;
    private String protocolName;
    private String processCd;
    private String processName;
    private String chorId;
  
    public void setConversationId(String value) {
        conversationId=value;
    }
    public String getConversationId(){
        return conversationId;
    }
	public void setChorId( String value) {
		chorId = value;
	}
	/**
	 * @return Returns the chorId.
	 */
	public String getChorId() {
		return chorId;
	}
    public void setProcessName(String value) {
        processName=value;
    }
    public String getProcessName(){
        return processName;
    }
    public void setProcessCd(String value) {
        processCd=value;
    }
    public String getProcessCd(){
        return processCd;
    }

    public void setProtocolName(String value) {
        protocolName=value;
    }
    public String getProtocolName(){
        return protocolName;
    }
    public void setClosedTimestamp(String value) {
        closedTimestamp=value;
    }
    public String getClosedTimestamp(){
        return closedTimestamp;
    }
    public void setInitTimestamp(String value) {
        initTimestamp=value;
    }
    public String getInitTimestamp(){
        return initTimestamp;
    }
    public void setProcessStatus(String value) {
        processStatus=value;
    }
    public String getProcessStatus(){
        return processStatus;
    }
    public void setTradingPartnerName(String value) {
        tradingPartnerName=value;
    }
    public String getTradingPartnerName(){
        return tradingPartnerName ;
    }
    public void setInitPartnerName(String value) {
        initPartnerName=value;
    }
    public String getInitPartnerName(){
        return initPartnerName ;
    }
	/**
	 * method         : Resets all properties to their default values.
	 */
	public void reset() {
	    closedTimestamp ="";
	    initPartnerName="" ;
	    initTimestamp="";
	    processCd="";
	    conversationId="";
	    processName="";
	    processStatus="";
        protocolName="";
	    chorId ="";
	    tradingPartnerName ="";  
	    
	}
	 

	/**
	 * method         : Overriding of the validate method; no errors are reported.
	 */
	public ActionErrors validate (ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		new FormDataValidator();

		return errors;
	}
	
	@Override
	public String toString(){
		return ToString.generate(this);
	}
	

}
