/*
 * Form bean for uploading a script: it pairs the uploaded file, as a Struts FormFile, with a
 * script mode string and adds only plain accessors to VCBaseForm.
 */
package com.ibm.bcg.consoleUI.forms;

import org.apache.struts.upload.FormFile;

public class GatewayUploadFTPScriptForm extends VCBaseForm {
    public FormFile getScriptFile() {
        return this.scriptFile;
    }

    public void setScriptFile(FormFile xform) {
        this.scriptFile = xform;
    }

    public String getScriptMode() {
        return this.scriptMode;
    }

    public void setScriptMode(String xform) {
        this.scriptMode = xform;
    }

    private FormFile scriptFile;
    private String scriptMode;
}
