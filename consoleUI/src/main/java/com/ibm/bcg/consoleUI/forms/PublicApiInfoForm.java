/*
 * Holds two on/off settings for the public API page, one for the XML-based API and one for the
 * SOAP-based API, each stored as a value string and a status string. Every setter writes the same
 * string into both fields of its pair, so the value and status of one API match after any setter
 * call. validate adds no errors, so Struts always lets the submission through.
 */
package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PublicApiInfoForm  extends ActionForm {
    public static final String copyright = "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. (C) Copyright Acme Systems 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
    /**
     * Null until reset or a setter runs.
     */
    private String publicapi_xmlBasedApi; 
    private String publicapi_xmlBasedApi_status;
    private String publicapi_soapBasedApi;
    private String publicapi_soapBasedApi_status;        
    private static final boolean debug = false;
    /**
     * Starts as readonly; reset returns it there.
     */
    private String mode = "readonly";
    
    public String getMode() {
        return mode;
    }
    
    /**
     * An overload, not the Struts reset(ActionMapping, HttpServletRequest) hook, so it runs only
     * when called directly. It sets the SOAP pair to "true" and the XML pair to "false".
     */
    public void reset() {
        mode = "readonly";
        publicapi_soapBasedApi = "true";                                        
        publicapi_xmlBasedApi = "false"; 
        publicapi_xmlBasedApi_status = "false"; 
        publicapi_soapBasedApi_status = "true"; 
    }
    
    public void setMode(String mode) {
        this.mode = mode;
    }
    
    /**
     * Returns an empty ActionErrors in every case, since nothing is added between its creation and
     * the return.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();
        new FormDataValidator();
      
        return errors;
    }
    
    public String getPublicapi_soapBasedApi() {
        return this.publicapi_soapBasedApi;
    }
    
    public String getPublicapi_soapBasedApi_status() {
        return this.publicapi_soapBasedApi_status;
    }
    
    public String getPublicapi_xmlBasedApi() {
        return this.publicapi_xmlBasedApi;
    }
    
    public String getPublicapi_xmlBasedApi_status() {
        return this.publicapi_xmlBasedApi_status;
    }
    
    /**
     * Setting either field of a pair sets both. For example,
     * setPublicapi_xmlBasedApi_status("true") also makes getPublicapi_xmlBasedApi() return "true".
     * When Struts calls both setters of a pair, the last one decides the final value.
     */
    public void setPublicapi_soapBasedApi(String publicapi_soapBasedApi) {
        this.publicapi_soapBasedApi = publicapi_soapBasedApi;
        this.publicapi_soapBasedApi_status = publicapi_soapBasedApi; 
    }
    
    public void setPublicapi_soapBasedApi_status(String publicapi_soapBasedApi_status) {
        this.publicapi_soapBasedApi = publicapi_soapBasedApi_status;
        this.publicapi_soapBasedApi_status = publicapi_soapBasedApi_status;
    }
    
    public void setPublicapi_xmlBasedApi(String publicapi_xmlBasedApi) {
        this.publicapi_xmlBasedApi = publicapi_xmlBasedApi; 
        this.publicapi_xmlBasedApi_status = publicapi_xmlBasedApi;        
    }
    
    public void setPublicapi_xmlBasedApi_status(String publicapi_xmlBasedApi_status) {
        this.publicapi_xmlBasedApi = publicapi_xmlBasedApi_status; 
        this.publicapi_xmlBasedApi_status = publicapi_xmlBasedApi_status;  
    }
}
