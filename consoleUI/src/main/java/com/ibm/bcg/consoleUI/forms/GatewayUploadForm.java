/*
 * Struts form bean for a file upload: it holds the uploaded DiskFile with a mode string and two
 * integer flags, and hasFileData tells the caller whether a non-empty file arrived. The flags and
 * mode keep their field defaults between requests, since reset does nothing and validate always
 * returns no errors.
 */
package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.DiskFile;

public class GatewayUploadForm extends ActionForm
    implements FormConstants
{
    public static final String copyright =
            "Licensed Material - Property of IBM "
            + ", 5724-E75, 5724-E87. "
            + "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication "
            + "or disclosure restricted by GSA ADP Schedule Contract with "
            + "IBM Corp."
            ;

    /* public */
    public DiskFile doc = null;

    /* constructor */
    public GatewayUploadForm() {
        // do nothing
    }

    /* public business methods */
    public int getCommitFlg() {
        return commitFlg;
    }

    public DiskFile getDoc() {
        return doc;
    }

    public String getMode() {
        return mode;
    }

    public int getUpdateDataFlg() {
        return updateDataFlg;
    }

    public void setCommitFlg(int i) {
        commitFlg = i;
    }

    public void setDoc(DiskFile file) {
        doc = file;
    }

    public void setMode(String string) {
        mode = string;
    }

    public void setUpdateDataFlg(int i) {
        updateDataFlg = i;
    }

    public void reset(ActionMapping mapping, HttpServletRequest request) {
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request ) {

        return new ActionErrors();

    }

    /**
     * @return boolean
     */
    public boolean hasFileData() throws Exception{
    	//  see if a doc was passed, and if so, that it has some data
        if (doc != null && doc.getFileData().length > 0){
            // Reached only when doc is set and holds at least one byte; a missing upload and a
            // zero-length file both give false, and any exception from getFileData goes to the
            // caller.
            return true;
        }
        return false;
    }

    /* private state */
    private int updateDataFlg = 0;
    /**
     * Defaults give commitFlg 1 and updateDataFlg 0 until a request or caller sets them.
     */
    private int commitFlg = 1;
    private String mode="readonly";
}
