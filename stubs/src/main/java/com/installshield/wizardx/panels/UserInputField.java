// Stand-in for InstallShield MultiPlatform's input field of a user input panel (com.installshield.wizardx.panels.UserInputField):
// the entered value, the validator data set at build time, and whether the text is selected.
package com.installshield.wizardx.panels;

public class UserInputField {

    private String value;
    private String validatorData = "";
    private boolean selected;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValidatorData() {
        return validatorData;
    }

    public void setValidatorData(String validatorData) {
        this.validatorData = validatorData;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
