package com.ibm.bcg.consoleUI.action.maps;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * The CreateMapAction provides the business logic to create a new
 * map file.
 */
public class CreateMapsAction extends VCBaseAction {
   public static final String copyright = "Licensed Material - Property of IBM 5724-E75,5724-E87,5724-L68,5724-L69(C) Copyright IBM Corp. 2001,2005,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   public CreateMapsAction() {
      super();
   }

   /**
    * Called by the Struts controller servlet.
    */
   public ActionForward vcPerform(
      ActionMapping mapping,
      ActionForm actionForm,
      HttpServletRequest request,
      HttpServletResponse response,
      ClientInfo clientInfo)
      throws IOException, ServletException {
      // Errors are collected here and saved to the request in each failing branch, so the
      // forwarded page can show them.
      ActionErrors errors = new ActionErrors();

      try {
         // Defaults so that any sub-flows don't see bad pass-thru data.
         request.setAttribute("fileCreated", "");
         request.setAttribute("fileCreatedName", "");

         MapsUI mapsUI = new MapsUI();
         MapInfo map = new MapInfo();
         ManageMapsForm manageMapsForm = (ManageMapsForm) actionForm;
         manageMapsForm.showResults = false;
         request.getSession();

         // Starts true, so every path except a completed addMap returns without the success
         // message. This includes a null map and the "_reset_" name.
         boolean bErrors = true;
         String sFileName = null;

         // Was a map object passed in?
         if (manageMapsForm.map != null
            && !manageMapsForm.name.equals("_reset_")) {
            // Validate that the mapfile to save has been filled in.
            if (manageMapsForm.map.getFileName() != null
               && !manageMapsForm.map.getFileName().equals("")) {
               // Convert the name to UTF8 for saving into database
               sFileName =
                  VCBaseForm.convertISO88591ToUTF8(
                     manageMapsForm.map.getFileName());

               // Check for existing file.
               if (mapsUI.getMap(sFileName, clientInfo) == null) {
                  // The UTF-8 converted name is both the name checked for duplicates and the name
                  // stored, so the two always agree.
                  map.name = sFileName;
                  map.doc = manageMapsForm.map.getFileData();
                  // Description and common shared flag
                  map.description = manageMapsForm.description;
                  map.isCommon = manageMapsForm.isCommon;

                  // Add the map file to the database.
                  mapsUI.addMap(clientInfo, map);

                  // Update form with the stored name.
                  manageMapsForm.setName(map.getName());

                  // Cleared only after addMap returns. If addMap throws, the catch below reports
                  // the general error instead.
                  bErrors = false;

               } else {
                  // File with the same name found, error
                  manageMapsForm.setDescription("");
                  // The description is dropped so the duplicate-name page starts with an empty
                  // field.
                  errors.add(
                     "fileAlreadyExists",
                     new ActionError(
                        "maps.create.error.fileAlreadyExists"));
                  saveErrors(request, errors);
               }
            } else {
               // Mapfile not specifed, error
               errors.add(
                  "pleaseSelectAFile",
                  new ActionError("maps.create.error.pleaseSelectAFile"));
               saveErrors(request, errors);
            }
         }

         // The name is blanked on every path before forwarding, including after a successful add.
         manageMapsForm.setName("");

         if (bErrors) {
            // Both outcomes forward to "create-map". Success differs only in the request
            // attributes set below.
            return mapping.findForward("create-map");

         } else {
            // Report the uploaded file and reset the description.
            MessageResources mr =
                        LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
            // The message is looked up for the client's locale, not the server's.
            String xcmessage = mr.getMessage(clientInfo.getLocale(), "manageMaps.message.fileUploaded");

            request.setAttribute("fileCreated", xcmessage);
            request.setAttribute("fileCreatedName", sFileName);
            manageMapsForm.setDescription("");
         }
      } catch (Exception e) {
         // Any exception, including a failed form cast, becomes one general error. The pass-thru
         // attributes keep their empty defaults.
         errors.add("general", new ActionError("maps.create.error.general"));
         saveErrors(request, errors);
      }

      return mapping.findForward("create-map");

   }

}
