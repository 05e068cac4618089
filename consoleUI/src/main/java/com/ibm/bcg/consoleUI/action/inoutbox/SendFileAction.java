/*
 * Takes an uploaded file from the InOutBoxForm and submits it as a new outgoing in/out box entry.
 * When the form has file data, it builds an InOutBoxInfo from a fresh timestamp, the form fields
 * and the upload. It passes that to InOutBoxUI.sendFile and marks the request with submitsuccess.
 * When there is no file, or any step throws, an error message is saved instead. Every path
 * forwards to "sendfile", so the same page shows either the success flag or the errors.
 */
package com.ibm.bcg.consoleUI.action.inoutbox;

import com.ibm.bcg.consoleEJB.inoutbox.InOutBoxInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.InOutBoxUI;
import com.ibm.bcg.consoleUI.forms.InOutBoxForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.TimeZone;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.DiskFile;

public class SendFileAction extends VCBaseAction {

   public static final String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";

   @Override
   public ActionForward vcPerform(ActionMapping mapping,
         ActionForm form,
         HttpServletRequest request,
         HttpServletResponse response,
         ClientInfo clientInfo) throws IOException, ServletException {

      InOutBoxForm inoutboxForm      = (InOutBoxForm) form;
      InOutBoxUI inoutBoxUI          = new InOutBoxUI();
      ActionErrors errors      = new ActionErrors();
      try {
         if (inoutboxForm.hasFileData()) {
            DiskFile doc     = inoutboxForm.getDoc();
            // Document timestamp in GMT
            TimeZone tz = TimeZone.getTimeZone("GMT");
            // Locale.US fixes English month names and AM/PM markers, keeping the text in a form
            // the Date(String) parse below can read.
            DateFormat dfGMT = new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US);
            dfGMT.setTimeZone(tz);
            String curtimestr = dfGMT.format(new Date());
            // The deprecated Date(String) constructor reads zone-less text in the JVM default time
            // zone. With a default zone two hours ahead of GMT, a GMT reading of 12:00:00 PM
            // becomes 12:00:00 PM local, which is 10:00 GMT. The stored instant is therefore the
            // GMT clock reading taken as local time, and it matches the current time only when the
            // default zone is GMT.
            Date utilDate = new Date(curtimestr);
            Timestamp docts = new Timestamp(utilDate.getTime());
            
            HttpSession session = request.getSession();
            Integer partnerId;
            // The sender is the delegated partner when one is in the session, otherwise the
            // logged-in client's own partner.
            DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
            if (delegatedClientInfo != null) {
               PartnerInfo partnerInfo = delegatedClientInfo.getPartnerInfo();
               partnerId  = partnerInfo.getPartnerId();
            } else {
               partnerId  = clientInfo.getPartnerId();
            }
            // The resolved partner is written into the form and read back just below. The entry's
            // sender is therefore the value written here rather than any sender value the form was
            // submitted with.
            inoutboxForm.setSentByPartnerId(""+partnerId);

            InOutBoxInfo inoutboxInfo = new InOutBoxInfo();
            // Each submission gets a new random UUID as its message ID.
            inoutboxInfo.setMessageId(UUID.randomUUID().toString());
            inoutboxInfo.setDocumentTypeId(inoutboxForm.getDocumentTypeId());
            inoutboxInfo.setSentByPartnerId(inoutboxForm.getSentByPartnerId());
            inoutboxInfo.setSentToPartnerId(inoutboxForm.getSentToPartnerId());
            inoutboxInfo.setStatus(0);
            inoutboxInfo.setDestinationTypeId(inoutboxForm.getDestinationTypeId());
            inoutboxInfo.setDoccontent(doc.getFileData());
            // The upload's size is boxed as a Long for docsize, which DownloadFileAction later
            // uses as the response length.
            inoutboxInfo.setDocsize(new Long(doc.getFileSize()));
            inoutboxInfo.setDocumentName(doc.getFileName());
           
            inoutboxInfo.setDoctimestamp(docts);

            inoutBoxUI.sendFile(clientInfo, inoutboxInfo);
            // This flag is set only after sendFile returns normally.
            request.setAttribute("submitsuccess", "true");
         } else {
            // With no upload nothing is sent, and only the packageUpload.error.noFile message is
            // saved.
            logger.log(this.getClass(), 4, "No File!");
            errors.add("noFileOnUpload", new ActionError("packageUpload.error.noFile"));
            saveErrors(request, errors);
         }
         
      } catch(Exception e) {
         logger.log(this.getClass(), 4, e);
         // Failures from any step, including sendFile, are reported to the page as a general
         // create error rather than thrown, so the request still forwards to "sendfile".
         errors.add("saveError", new ActionError("common.create.error.general"));
         saveErrors(request, errors);

      }
      return mapping.findForward("sendfile");
   }

}
