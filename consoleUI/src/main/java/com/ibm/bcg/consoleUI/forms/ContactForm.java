/*
 * Carries one contact's details between the contact pages and the action code: names, title,
 * e-mail, address, four phone numbers, three flag strings, type, locale and time-zone settings,
 * and a display mode. Every field starts as an empty string, except the flags at false, the mode
 * at readonly, and the locale and time-zone fields at null. reset restores the same values but
 * sets those last three to empty strings. The two-argument validate accepts everything, so input
 * is checked only when calling code passes a ClientInfo to the overloaded validate.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.contact.ContactConstants;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ContactForm extends ActionForm 
    implements ContactConstants, FormConstants {

    //
    // SCCS info
    //

    public static final String copyright = 
        "Licensed Material - Property of ExampleSoft " +
        ", 5724-E75, 5724-E87. " +
        "(C) Copyright ExampleSoft Ltd. 2001,2003 - All Rights Reserved. " +
        "US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with ExampleSoft Ltd.";
    public static String SS_NAME="$Workfile: ContactForm.java $";
    public static String SS_AUTHOR="$Author: Jdoe $";
    public static String SS_DATE="$Date: 10/10/03 7:54p $";
    public static String SS_VERSION="$Revision: 7 $";
    
    //
    // Struts form class to view and edit a Contact.
    //

    private String contactId = "";
    private String partnerId = "";
    private String name1 = "";
    private String name2 = "";
    private String name3 = "";
    private String title = "";
    private String email = "";
    private String address = "";
    private String phoneBus = "";
    private String phoneMbl = "";
    private String phonePgr = "";
    private String phoneFax = "";
    /**
     * The flags are held as the strings true or false rather than as booleans, and reset puts each
     * one back to false.
     */
    private String notificationFlg = "false";
    private String globalFlg = "false";
    private String subscriptionFlg = "false";
    private String mode = "readonly";
    private String contactTypeId = "";
    private String contactTypeName = "";
    /**
     * These three start as null, unlike every other field, but reset leaves them as empty strings,
     * so code that reads them must handle both.
     */
    private String languageLocale = null;
    private String formatLocale = null;
    private String timeZone = null;

    // Getters and Setters
    public void setContactTypeId(String in){ contactTypeId = in; }
    public String getContactTypeId(){return contactTypeId;}

    public void setContactTypeName(String in){ contactTypeName = in; }
    public String getContactTypeName(){return contactTypeName;}


    public void setGlobalFlg(String in){ globalFlg = in;}
    public String getGlobalFlg(){ return globalFlg;}

    public void setSubscriptionFlg(String in){ subscriptionFlg = in;}
    public String getSubscriptionFlg(){ return subscriptionFlg;}

    public void setNotificationFlg(String in){ notificationFlg = in;}
    public String getNotificationFlg(){ return notificationFlg;}

    public void setPhoneFax(String in){ phoneFax = in;}
    public String getPhoneFax(){ return phoneFax;}

    public void setPhonePgr(String in){ phonePgr = in;}
    public String getPhonePgr(){ return phonePgr;}

    public void setPhoneMbl(String in){ phoneMbl = in;}
    public String getPhoneMbl(){ return phoneMbl;}

    public void setPhoneBus(String in){ phoneBus = in;}
    public String getPhoneBus(){ return phoneBus;}

    public void setAddress(String in){ address = in;}
    public String getAddress(){ return address;}

    public void setTitle(String in){ title = in; }
    public String gettitle(){ return title; }

    public void setEmail(String in){ email = in;}
    public String getEmail(){ return email; }

    public void setName3(String in){ name3 = in; }
    public String getName3(){ return name3; }

    public void setName2(String in){ name2 = in;}
    public String getName2(){ return name2; }

    public void setName1(String in){ name1 = in;}
    public String getName1(){ return name1; }

    public void setContactId(String in){ contactId = in; }
    public String getContactId(){ return contactId; }

    public void setPartnerId(String in){ partnerId = in; }
    public String getPartnerId(){ return partnerId; }

    public void setMode( String in){ mode = in; }
    public String getMode(){ return mode; }

    public void setLanguageLocale(String in){ languageLocale = in; }
    public String getLanguageLocale(){ return languageLocale; }

    public void setFormatLocale(String in){ formatLocale = in; }
    public String getFormatLocale(){ return formatLocale; }

    public void setTimeZone(String in){ timeZone = in; }
    public String getTimeZone(){ return timeZone; }


    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString()
    {
      // Delegates to the shared ToString helper, passing this form as the object to describe.
      return ToString.generate(this);
    }

    /**
     * Resets all fields to their defaults.
     */

    public void reset(){
        // Takes no arguments, so it is not the reset(ActionMapping, HttpServletRequest) that
        // Struts calls between requests; calling code must invoke it directly.
        contactId = "";
        partnerId = "";
        name1 = "";
        name2 = "";
        name3 = "";
        title = "";
        email = "";
        address = "";
        phoneBus = "";
        phoneMbl = "";
        phonePgr = "";
        phoneFax = "";
        notificationFlg = "false";
        globalFlg = "false";
        subscriptionFlg = "false";
        mode = "readonly";
        contactTypeId = "";
        contactTypeName = "";
        languageLocale = "";
        formatLocale = "";
        timeZone = "";
    }

    /**
     *  Validate method from the ActionForm class. No field is checked here.
     *
     * @param mapping
     * @param req
     * @return ActionErrors
     */
    public ActionErrors validate(ActionMapping mapping,
                                 HttpServletRequest req){
        // Struts calls this form of validate, and it always returns an empty collection, so it
        // never blocks a submission.
        ActionErrors errors = new ActionErrors();
        FormDataValidator fdv = new FormDataValidator();
        return errors;
    }

    /**
     * Validates the values associated with the fields on the form:
     * name1 and name3 are required, and a non-empty e-mail address
     * is checked with the given client info.
     *
     * @return ActionErrors
     */
    // overloaded version that takes the ClientInfo
    public ActionErrors validate(
        ActionMapping mapping,
        HttpServletRequest req ,
        ClientInfo cl) {

        // Errors collect in one collection in the order name1, name3, e-mail, so a page can show
        // every failed field at once. Each missing name is reported under its own field key with
        // the shared contact.error.required message, and an empty result means the form passed.
        ActionErrors errors = new ActionErrors();
        FormDataValidator fdv = new FormDataValidator();
        String error="";


      // the null check skips fields that were never set
      if( name1 != null && name1.equals("") )
        errors.add("contact.error.name1", new ActionError
            ("contact.error.required"));

      // the null check skips fields that were never set
      if( name3 != null && name3.equals("") )
        errors.add("contact.error.name3", new ActionError
            ("contact.error.required"));


        // An empty e-mail is allowed and skips the check. email must not be null here, because
        // equals is called on it; it is null only if setEmail was given null.
        if (!email.equals("")) {
            // The result is treated as an error code, with null or an empty string meaning the
            // address passed; a code such as abc becomes the message key contact.error.email.abc
            // under the contact.error.email property.
            error= fdv.validate(cl,email,"email");
            if(error != null && !error.equals(""))
              errors.add("contact.error.email", new ActionError
                 ("contact.error.email."+error));
        }



        return errors;
    }
}  // ** End of ContactForm **
