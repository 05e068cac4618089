/*
 * Holds a partner's business IDs as a Vector of BusinessIdInfo objects, together with three
 * string-flag arrays whose positions match the list indexes. setExclusionList fills the arrays
 * with "true" or "false" from each entry, and the indexed setters let the page change single
 * positions. getExclusionList then copies the no-0A1 and no-backend flags back into the same
 * BusinessIdInfo objects. setExclusionList or reset must run before the indexed accessors, because
 * they create the arrays those accessors read and write.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.shared.ToString;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form holding the business ID exclusion flags of a partner.
 */
public class BusinessIdExclusiveForm extends ActionForm implements FormConstants {
   public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. " +
   "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights " +
   "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

   public static String SS_NAME = "$Workfile: BusinessIdExclusiveForm.java $";
   public static String SS_AUTHOR = "$Author: Jdoe $";
   public static String SS_DATE = "$Date: 10/10/03 7:54p $";
   public static String SS_VERSION = "$Revision: 3 $";

   /**
    * setPartnerId turns null into an empty string, so this field does not become null through the
    * setter.
    */
   private String partnerId = "";

   /**
    * BusinessID exclusive details...
    */
   private String [] noBackendEventFlg = null;
   /**
    * After setExclusionList each array has one element per list entry; after reset or an empty
    * list each holds a single empty string.
    */
   private String [] no0A1Flg = null;
   private String [] noExclusionFlg = null;
   /**
    * setExclusionList casts its incoming List to this type, so callers must pass a Vector.
    */
   private Vector exclusionList = new Vector();


   /**
    * mode is used to display readonly information or update/edit information
    */
   private String mode = "";

   public BusinessIdExclusiveForm() {
   }

   public void setMode(String in) {
      mode = in;
   }

   public String getMode() {
      return(mode);
   }
   

   public void setPartnerId(String in) {
      if (in == null) {
         in = "";
      }
      partnerId = in;
   }

   public String getPartnerId() {
      return(partnerId);
   }

   public void setNoBackEndNotificationFlg(String [] in) {
      noBackendEventFlg = in;
   }

   public void setNoBackEndNotificationFlg(String in, int index) {
      // Writes one position; the index must be below the array length fixed by setExclusionList or
      // reset.
      noBackendEventFlg[index] = in;
   }

   public String [] getNoBackEndNotificationFlg() {
      return(noBackendEventFlg);
   }
   
   public String getNoBackEndNotificationFlg(int index) {
      // Positions past the end read as "false"; a negative index still throws.
      if (index < noBackendEventFlg.length) {
         return (noBackendEventFlg[index]);
      }
      else {
         return ("false");
      }
   }

   public void setNo0A1NotificationFlg(String [] in) {
      no0A1Flg = in;
   }

   public void setNo0A1NotificationFlg(String in, int index) {
      no0A1Flg[index] = in;
   }

   public String [] getNo0A1NotificationFlg() {
      return(no0A1Flg);
   }

   public String getNo0A1NotificationFlg(int index) {
      if (index < no0A1Flg.length) {
         return (no0A1Flg[index]);
      }
      else {
         return ("false");
      }
   }
   

   public void setNoExclusionFlg(String [] in) {
      noExclusionFlg = in;
   }

   public void setNoExclusionFlg(String in, int index) {
      noExclusionFlg[index] = in;
   }

   public String [] getNoExclusionFlg() {
      return(noExclusionFlg);
   }

   public String getNoExclusionFlg(int index) {
      if (index < noExclusionFlg.length) {
         return (noExclusionFlg[index]);
      }
      else {
         return ("false");
      }
   }

   

   public void setExclusionList(List in) {
	   // A List that is not a Vector makes this cast throw ClassCastException.
	   exclusionList = (Vector) in;
	   
	   if (exclusionList.size() > 0){
		   // All three arrays are reallocated to the list size, discarding any earlier flags.
		   noExclusionFlg = new String[exclusionList.size()];
		   no0A1Flg = new String[exclusionList.size()];
		   noBackendEventFlg = new String[exclusionList.size()];
		   BusinessIdInfo info = new BusinessIdInfo();
		   for (int idx = 0; idx < exclusionList.size(); idx++) {
			   info = (BusinessIdInfo) exclusionList.get(idx);
			   // noExclusionFlg is "true" only when both other flags are false; for example,
			   // no-0A1 false and no-backend true gives "false".
			   if ((!info.getNo0A1NotificationFlg())
					   && (!info.getNoBackEndNotificationFlg())) {
				   noExclusionFlg[idx] = "true";
			   } else {
				   noExclusionFlg[idx] = "false";
			   }
			   if (info.getNo0A1NotificationFlg()) {
				   no0A1Flg[idx] = "true";
			   } else {
				   no0A1Flg[idx] = "false";
			   }
			   if (info.getNoBackEndNotificationFlg()) {
				   noBackendEventFlg[idx] = "true";
			   } else {
				   noBackendEventFlg[idx] = "false";
			   }
		   }
	   }
	   else{
		   // An empty list still leaves one-element arrays holding an empty string, as reset does,
		   // so index 0 stays readable.
		   noExclusionFlg = new String[1];
		   no0A1Flg = new String[1];
		   noBackendEventFlg = new String[1];
		   noExclusionFlg[0] = "";
		   no0A1Flg[0] = "";
		   noBackendEventFlg[0] = "";
	   }
   }

   public List getExclusionList() {
      // Flags are written back only for a non-empty list. A position counts as true only for the
      // exact string "true", so an empty string or "on" becomes false, and noExclusionFlg is not
      // copied back.
      if (exclusionList.size() > 0) {
         BusinessIdInfo info = new BusinessIdInfo();

         for (int idx = 0; idx < exclusionList.size(); idx++) {
            info = (BusinessIdInfo) exclusionList.get(idx);
            // The flag arrays must be at least as long as the list, which holds after
            // setExclusionList as long as the arrays are not replaced afterwards.
            if (no0A1Flg[idx].equals("true")) {
               info.setNo0A1NotificationFlg(true);
            }
            else {
               info.setNo0A1NotificationFlg(false);
            }
            if (noBackendEventFlg[idx].equals("true")) {
               info.setNoBackEndNotificationFlg(true);
            }
            else {
               info.setNoBackEndNotificationFlg(false);
            }
         }
      }
      // Returns the same Vector the form holds, with its entries updated in place.
      return(exclusionList);
   }
   /**
    * Resets all the ActionForm fields.
    */
   public void reset() {
      partnerId = "";
      
      // One-element arrays holding an empty string keep indexed access at position 0 working after
      // a reset.
      noBackendEventFlg = new String[1];
      no0A1Flg = new String[1];
      noExclusionFlg = new String[1];

      exclusionList = new Vector();
      
      noExclusionFlg[0] = "";
      no0A1Flg[0] = "";
      noBackendEventFlg[0] = "";
      
      // Reset sets mode to "readonly", unlike the empty string the field starts with.
      mode = "readonly";

   }

   /**
    * Validates all the fields in the form.
    */
   public ActionErrors validate(ActionMapping mapping,
                                HttpServletRequest request) {
      // No field checks are made, so the returned errors are always empty.
      ActionErrors errors = new ActionErrors();
      FormDataValidator validator = new FormDataValidator();

      return errors;

   }

   /**
    * Returns the string representation of this object.
    *
    * @return String Representation of the object.
    */
   public String toString() {
      return ToString.generate(this);
   }

}
