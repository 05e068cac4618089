/*
 * Struts form that carries an uploaded document, a flag for showing the upload control and a list
 * of open processes; its validate reports no errors, and hasFileData tells whether a non-empty
 * file came with the request.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class VttForm extends ActionForm implements FormConstants {

	public final static String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public FormFile doc = null;
	public boolean showUpload = true;
	public List openProcesses;

	public void setOpenProcesses(List openProcesses) {
		this.openProcesses = openProcesses;
	}

	
	public List getOpenProcesses() {
		return openProcesses;
	}
	public void setDoc(FormFile doc) {
		this.doc = doc;
	}
	public FormFile getDoc() {
		return doc;
	}

	/**
	 * Returns the form to the state a new instance starts in.
	 */
	public void reset() {
		doc = null;
		showUpload = true;
		openProcesses = null;
	}

	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();

		new FormDataValidator();

		return errors;

	}

	public boolean hasFileData() throws Exception {
		// The null check comes first so a request without an upload does not fail on getFileData.
		// A zero-length file counts as no data, and any exception thrown while reading the upload
		// passes to the caller.
		if (doc != null && doc.getFileData().length > 0) {
			return true;
		} else
			return false;
	}

	public String toString() {
		return ToString.generate(this);
	}

}
