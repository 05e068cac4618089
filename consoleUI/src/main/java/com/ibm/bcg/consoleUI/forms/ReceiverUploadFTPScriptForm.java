/*
 * Holds an uploaded script file and a script mode string for a Struts form, only storing and
 * returning the two values without checks.
 */
package com.ibm.bcg.consoleUI.forms;

import org.apache.struts.upload.FormFile;

public class ReceiverUploadFTPScriptForm extends VCBaseForm {
    private FormFile scriptFile;
    private String scriptMode;

    public ReceiverUploadFTPScriptForm() {
    }

    public FormFile getScriptFile() {
        return scriptFile;
    }

    public void setScriptFile(FormFile file) {
        this.scriptFile = file;
    }

    public String getScriptMode() {
        return scriptMode;
    }

    public void setScriptMode(String string) {
        this.scriptMode = string;
    }
}
