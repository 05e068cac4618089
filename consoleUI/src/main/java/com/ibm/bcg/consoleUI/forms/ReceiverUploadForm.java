/*
 * Struts form holding one uploaded disk file plus a mode and two integer flags. validate always
 * returns an empty error set and reset does nothing, so values stay until set again. hasFileData
 * reports whether a file with at least one byte is present.
 */
package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.DiskFile;

public class ReceiverUploadForm extends ActionForm implements FormConstants{
  public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
      + "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public DiskFile doc = null;
  private int updateDataFlg = 0;
  private int commitFlg = 1;  
  /**
   * Starts as "readonly", with commitFlg at 1 and updateDataFlg at 0.
   */
  private String mode="readonly";

  public ReceiverUploadForm() {
    super();
  }

  public void reset(ActionMapping mapping, HttpServletRequest request) {
  }

  public ActionErrors validate(ActionMapping mapping,
                               HttpServletRequest request) {
    return new ActionErrors();
  }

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

  /**
   * Returns false both when no file is set and when its data is empty. Any exception thrown while
   * reading the data is passed to the caller.
   */
  public boolean hasFileData() throws Exception{
    if (doc != null){
      if (doc.getFileData().length > 0){
        return true;
      }else{
        return false;
      }
    }else{
      return false;
    }
  }
}
