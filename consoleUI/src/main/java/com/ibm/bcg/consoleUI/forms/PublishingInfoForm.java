/*
 * Holds the settings of a JMS event-delivery page as a Struts form bean: queue and factory names,
 * provider URL and packages, message type and character set, two user and password pairs, an
 * on/off text with a matching boolean, and a display mode. Struts fills it through the setters
 * from request parameters with the same property names, and the page reads it back through the
 * getters. The JMS naming setters trim their input, while the credential setters store values as
 * given. Setting the on/off text also recomputes the boolean, so the two stay in step unless
 * setEventDeliveryStatus is called directly.
 */
package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PublishingInfoForm extends ActionForm
{

    public static final String copyright = "Licensed Material - Property of Example , 5724-E75, 5724-E87. " +
    "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure " +
    "restricted by GSA ADP Schedule Contract with Example Corp.";

    public static String SS_AUTHOR = "$Author: Alex Sample $";
    public static String SS_DATE = "$Date: 02/20/04 3:54p $";
    public static String SS_NAME = "$Workfile: PublishingInfoForm.java $";
    public static String SS_VERSION = "$Revision: 1 $";


    /**
     * Until reset runs, these eight fields are null, because the constructor only calls super.
     */
    private String event_delivery_jms_queueName;
    private String event_delivery_jms_jndiFactoryName;
    private String event_delivery_jms_messageType;
    private String event_delivery_jms_providerURLPackages;
    private String event_delivery_jms_queueFactoryName;
    private String event_delivery_on;
    private String event_delivery_jms_providerURL;
    private String event_delivery_jms_messageCharSet;
    
    /**
     * Both credential pairs start as null, and reset turns them into empty strings, so code that
     * reads them must allow for either.
     */
    private String event_delivery_userId = null;
    private String event_delivery_password = null;
    private String event_delivery_jms_userName = null;
    private String event_delivery_jms_password = null;
    
    /**
     * The setter for event_delivery_on derives this flag, but setEventDeliveryStatus can also set
     * it on its own.
     */
    private boolean eventDeliveryStatus;
    
    /**
     * Starts as "readonly", and reset returns it there; setMode stores any string without checking
     * it.
     */
    private String mode = "readonly"; 


    public PublishingInfoForm()
    {
        super();
    }

    public String getEvent_delivery_jms_queueName()
    {
        return event_delivery_jms_queueName;
    }
    
    public String getEvent_delivery_jms_jndiFactoryName()
    {
        return event_delivery_jms_jndiFactoryName;
    }
    
    public String getEvent_delivery_jms_messageType()
    {
        return event_delivery_jms_messageType;
    }    
    
    public String getEvent_delivery_jms_providerURLPackages()
    {
        return event_delivery_jms_providerURLPackages;
    }

    public String getEvent_delivery_jms_queueFactoryName()
    {
        return event_delivery_jms_queueFactoryName;
    }
   
    public String getEvent_delivery_on()
    {
        return event_delivery_on;
    }

    public String getMode()
    {
        return mode;
    } 
    
    /**
     * Puts the form into its blank state: every text field becomes "" rather than null, so the
     * getters return empty strings afterwards, the delivery flag becomes false and the mode goes
     * back to "readonly".
     */
    public void reset()
    {
        mode = "readonly";
        event_delivery_on = "";
    	event_delivery_jms_queueName = "";
    	event_delivery_jms_messageType = "";
    	event_delivery_jms_queueFactoryName = "";
    	event_delivery_jms_jndiFactoryName = "";
        event_delivery_jms_providerURLPackages = "";
        event_delivery_jms_messageCharSet = "";
        event_delivery_jms_providerURL = "";
        
        event_delivery_userId = "";
        event_delivery_password = "";
        event_delivery_jms_userName ="";
        event_delivery_jms_password = "";
        
        eventDeliveryStatus = false; 
    }
    
    public void setEvent_delivery_jms_queueName(String event_delivery_jms_queueName)
    {

        // Expects a non-null value, since trim is called on it directly; an input of "  Q1 " is
        // stored as "Q1".
        this.event_delivery_jms_queueName = event_delivery_jms_queueName.trim();
    }

    public void setEvent_delivery_jms_jndiFactoryName(String event_delivery_jms_jndiFactoryName)
    {
        this.event_delivery_jms_jndiFactoryName = event_delivery_jms_jndiFactoryName.trim();
    }

    public void setEvent_delivery_jms_messageType(String event_delivery_jms_messageType)
    {
        this.event_delivery_jms_messageType = event_delivery_jms_messageType.trim();
    }
    
    public void setEvent_delivery_jms_providerURLPackages(String event_delivery_jms_providerURLPackages)
    {
        // Unlike the queue and factory setters, this one accepts null and stores it unchanged;
        // only a non-null value is trimmed.
        if(event_delivery_jms_providerURLPackages!=null)
        {
            event_delivery_jms_providerURLPackages = event_delivery_jms_providerURLPackages.trim();
        }

        this.event_delivery_jms_providerURLPackages = event_delivery_jms_providerURLPackages;
    }
    
    public void setEvent_delivery_jms_queueFactoryName(String event_delivery_jms_queueFactoryName)
    {
        this.event_delivery_jms_queueFactoryName = event_delivery_jms_queueFactoryName.trim();
    }
    
    
    public void setEvent_delivery_on(String event_delivery_on)
    {
        // Stores the text as given and derives the flag from it: "Yes", "yes" or "YES" give true,
        // and any other text, such as "No" or "", gives false. A null argument would throw on
        // equalsIgnoreCase.
        this.event_delivery_on = event_delivery_on;
        if(event_delivery_on.equalsIgnoreCase("Yes"))
            eventDeliveryStatus = true;
        else
            eventDeliveryStatus = false;
    }
    
    public void setMode(String mode)
    {
        this.mode = mode;
    }    
    
/**
     * Validate property set and return ActionErrors object with any
     * validation errors.
     *
     * @param mapping ActionMapping object for this action
     * @param request Current HttpServletRequest values
     *
     * @return ActionErrors, a collection of all ActionError objects.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)    
    {
        ActionErrors errors = new ActionErrors();

        // Create FormDataValidator object; no validations are performed.
        FormDataValidator formDataValidator = new FormDataValidator();

        return errors;
    }
    
    public boolean isEventDeliveryStatus()
    {
        return eventDeliveryStatus;
    }

    public void setEventDeliveryStatus(boolean status)
    {
    	// Changes only the flag, so event_delivery_on can afterwards disagree with it, for example
    	// text "Yes" with the flag false.
    	this.eventDeliveryStatus = status;
    }
    public String getEvent_delivery_jms_messageCharSet()
    {
        return event_delivery_jms_messageCharSet;
    }
    
    public String getEvent_delivery_jms_providerURL()
    {
        return event_delivery_jms_providerURL;
    }
    
    public void setEvent_delivery_jms_messageCharSet(String event_delivery_messageCharSet)
    {
    	// Trims in the same way as the queue setters, so the argument must be non-null.
    	this.event_delivery_jms_messageCharSet = event_delivery_messageCharSet.trim();
    }
    public void setEvent_delivery_jms_providerURL(String event_delivery_providerURL)
    {
        // Null is kept as null; otherwise the trimmed URL is stored.
        if(event_delivery_providerURL!=null)
        {
            event_delivery_providerURL = event_delivery_providerURL.trim();
        }

        this.event_delivery_jms_providerURL = event_delivery_providerURL;
    }
    
    public String getEvent_delivery_password()
    {
        return this.event_delivery_password;
    }
    public String getEvent_delivery_userId()
    {
        return this.event_delivery_userId;
    }
    
    /**
     * The credential setters store the value exactly as given, without trimming, so any
     * surrounding spaces in a password are kept.
     */
    public void setEvent_delivery_password(String password)
    {
    	this.event_delivery_password = password;
    }
    public void setEvent_delivery_userId(String userId)
    {
    	this.event_delivery_userId = userId;
    }    
    
    public String getEvent_delivery_jms_password()
    {
        return this.event_delivery_jms_password;
    }
    public String getEvent_delivery_jms_userName()
    {
        return this.event_delivery_jms_userName;
    }
    
    public void setEvent_delivery_jms_password(String password)
    {
    	this.event_delivery_jms_password = password;
    }
    public void setEvent_delivery_jms_userName(String userName)
    {
    	this.event_delivery_jms_userName = userName;
    }    
}
