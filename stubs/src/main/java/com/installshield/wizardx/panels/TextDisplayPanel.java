// Stand-in for InstallShield MultiPlatform's text panel (com.installshield.wizardx.panels.TextDisplayPanel):
// a panel that shows its text, plain (content type 1) or HTML (content type 2).
package com.installshield.wizardx.panels;

public class TextDisplayPanel extends ExtendedWizardPanel {

    private String text = "";
    private int textSource;
    private int contentType = 1;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextSource() {
        return textSource;
    }

    public void setTextSource(int textSource) {
        this.textSource = textSource;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
