/*
 * Handles a locale upload in the admin console: the form's fields are copied into a LocaleInfo,
 * each uploaded bundle file present on the form is read into it, and the locale is created or
 * updated through LocaleMgmtUI. Image, CSS and help uploads are first checked by content type with
 * hasInvalidContent, and a rejected file is left out of the LocaleInfo. After saving, the
 * refreshed locale list goes into the session and the saved LocaleInfo is mapped back onto the
 * form. LocaleResources.update runs whether the save succeeded or failed.
 */
package com.ibm.bcg.consoleUI.action.locale;

import com.ibm.bcg.consoleEJB.locale.LocaleConstants;
import com.ibm.bcg.consoleEJB.locale.LocaleInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.LocaleMgmtUI;
import com.ibm.bcg.consoleUI.forms.LocaleForm;
import com.ibm.bcg.consoleUI.servlet.LocaleResources;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * This class is responsible for adding or updating a locale
 */
public final class LocaleUploadAction
        extends VCBaseAction
		implements LocaleConstants {

    // Copyright
    public static final String copyright = "Licensed Material - Property of Example Corp 5724-E75,5724-E87,5724-L68,5724-L69 (C) Copyright Example Corp. "
        + "2001,2005,2007 - All Rights Reserved. US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";



    public LocaleUploadAction() {
		super();
    }

    /**
     * vcPerform
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The optional ActionForm bean for this request (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @param clientInfo ClientInfo Object created from filter block.
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */

	@Override
	protected ActionForward vcPerform(
	        ActionMapping mapping,
	        ActionForm form,
	        HttpServletRequest request,
	        HttpServletResponse response,
	        ClientInfo clientInfo)
		throws
	        IOException,
	        ServletException {
	    Logger logger = LoggerFactory.getLoggerInstance();
	    logger.log(this.getClass(), 4, "---| LocaleUploadAction |---");
	    logger.log(this.getClass(), 4, "vcPerform() begin......");

	    // getSession() creates a session if none exists, so the later setAttribute calls always
	    // have a target.
	    HttpSession session = request.getSession();

	    LocaleMgmtUI localeMgmtUI = new LocaleMgmtUI();
	    LocaleInfo info = new LocaleInfo();
	    LocaleForm localeForm = (LocaleForm)form;

	    ActionErrors errors = new ActionErrors();

	    // Defaults to the list page; switched to locale-edit when an upload is rejected, or to
	    // locale-edit-action when an exception is thrown.
	    String forward = "locale-list";

	    try {
	        // Copies the plain form fields first; the file contents are added below, and the saved
	        // result is mapped back the other way at the end.
	        DataMapper.object2Object(localeForm, info);

	        if (localeForm.hasConsoleBundleFileData()) {
	            FormFile consoleBundleBin = localeForm.getConsoleBundle();
	            info.setConsoleBundle(consoleBundleBin.getFileData());
	            // The bytes are copied out with getFileData before destroy releases the upload's
	            // temporary storage; reversing the two calls would lose the data.
	            consoleBundleBin.destroy();
	        }

	        if (localeForm.hasEventTextBundleFileData()) {
	            FormFile eventTextBundleBin = localeForm.getEventTextBundle();
	            info.setEventTextBundle(eventTextBundleBin.getFileData());
	            eventTextBundleBin.destroy();
	        }

	        if (localeForm.hasEventNameBundleFileData()) {
	            FormFile eventNameBundleBin = localeForm.getEventNameBundle();
	            info.setEventNameBundle(eventNameBundleBin.getFileData());
	            eventNameBundleBin.destroy();
	        }

	        if (localeForm.hasEdiEventTextBundleFileData()) {
	            FormFile ediEventTextBundleBin = localeForm.getEdiEventTextBundle();
	            info.setEdiEventTextBundle(ediEventTextBundleBin.getFileData());
	            ediEventTextBundleBin.destroy();
	        }

	        if (localeForm.hasEdiEventNameBundleFileData()) {
	            FormFile ediEventNameBundleBin = localeForm.getEdiEventNameBundle();
	            info.setEdiEventNameBundle(ediEventNameBundleBin.getFileData());
	            ediEventNameBundleBin.destroy();
	        }

	        if (localeForm.hasGlobalTextBundleFileData()) {
	            FormFile globalTextBundleBin = localeForm.getGlobalTextBundle();
	            info.setGlobalTextBundle(globalTextBundleBin.getFileData());
	            globalTextBundleBin.destroy();
	        }

	        /* 	Banner Section (either JPEG content type is accepted)		*/
	        if (localeForm.hasBannerFileData()) {
	            FormFile bannerBin = localeForm.getBanner();

	            // A banner is rejected only when its type matches neither JPEG form. For an
	            // "image/jpeg" upload, the pjpeg test gives true and the jpeg test gives false, so
	            // the AND is false and the bytes are kept.
	            if (hasInvalidContent(bannerBin, "image/pjpeg") && hasInvalidContent(bannerBin, "image/jpeg")) {
	                errors.add("localeErrorInvalidContent", new ActionError("locale.error.invalidContentBannerBundle"));
	            } else {
	                info.setBannerBytes(bannerBin.getFileData());
	            }
	            // Destroyed whether or not the file was accepted, so a rejected upload still frees
	            // its storage.
	            bannerBin.destroy();
	        }

	        /* 	Logo Section		*/
	        if (localeForm.hasLogoFileData()) {
	            FormFile logoBin = localeForm.getLogo();

	            // Uses the same two-type JPEG rule as the banner, with its own message key under
	            // the same property.
	            if (hasInvalidContent(logoBin, "image/pjpeg") && hasInvalidContent(logoBin, "image/jpeg")) {
	                errors.add("localeErrorInvalidContent", new ActionError("locale.error.invalidContentLogoBundle"));
	            } else {
	                info.setLogoBytes(logoBin.getFileData());
	            }
	            logoBin.destroy();
	        }

	        /*		 CSS Section 			 */
	        if (localeForm.hasCssFileData()) {
	            FormFile cssBin = localeForm.getCss();

	            // Only an exact "text/css" type is accepted; no alternative type is tried here.
	            if (hasInvalidContent(cssBin, "text/css")) {
	                errors.add("localeErrorInvalidContent", new ActionError("locale.error.invalidContentCssBundle"));
	            } else {
	                info.setCss(cssBin.getFileData());
	            }
	            cssBin.destroy();
	        }

	        /*		 Online Help Section			 */
	        if (localeForm.hasHelpFileData()) {
	            FormFile helpBin = localeForm.getHelp();

	            // Only "application/x-zip-compressed" is accepted, so a zip reported under any
	            // other type string is rejected.
	            if (hasInvalidContent(helpBin, "application/x-zip-compressed")) {
	                errors.add("localeErrorInvalidContent", new ActionError("locale.error.invalidContentHelpBundle"));
	            } else {
	                info.setHelp(helpBin.getFileData());
	            	}
	            helpBin.destroy();
	        }

	        // Errors for rejected files are saved on the request so the edit page can show them.
	        if (!errors.isEmpty()) {
	            saveErrors(request, errors);
	            forward="locale-edit";
	        }

			List localeList = null;
			// If the mode is null, this throws, and the exception is handled by the catch below.
			// Any value other than "new" is treated as an update of an existing locale.
			if ( localeForm.getMode().equals("new") ) {
	            logger.log(this.getClass(), 4, "calling createLocale()...");
				info = localeMgmtUI.createLocale(clientInfo, info);
	        } else {
	            logger.log(this.getClass(), 4, "calling setLocale()...");
				info = localeMgmtUI.setLocale(clientInfo, info);
	        }

			// The list is fetched again after the save so the session copy includes the created or
			// changed locale.
			localeList = localeMgmtUI.getLocales(clientInfo);
			logger.log(this.getClass(), 4, "Records Found:" + localeList.size());

	        session.setAttribute("localeList", localeList);
			// Copies the values returned by the create or set call back onto the form, so the page
			// shows what was stored.
			DataMapper.object2Object(info, localeForm);
	    } catch (Exception e) {
	    	e.printStackTrace();
	        // Any failure in the block, including a bad upload read or a failed save, ends up as
	        // this single generic save error.
	        errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("locale.error.save"));
	        // kept in the session, since the list is reached by a redirect
	        saveErrors(session, errors);
	        localeForm.reset();
	        forward="locale-edit-action";
	    }

        // Runs after both the success and the failure path, before the forward is looked up.
        LocaleResources.update();

		return (mapping.findForward(forward));

    }

	/**
	 *  Method compares file Content Type to correct Content Type.
	 *
	 *  @param bin: FormFile
	 *  @param contentType: String
	 *
	 *  @return boolean
	 */
	private boolean hasInvalidContent(FormFile bin, String contentType) {

		// The comparison is exact and case-sensitive, so "IMAGE/JPEG" counts as invalid. A null
		// content type throws, and the caller's catch handles it.
		if (!(bin.getContentType().equals(contentType)))
			return (true);
		else
			return (false);
	}

} // end LocaleUploadAction
