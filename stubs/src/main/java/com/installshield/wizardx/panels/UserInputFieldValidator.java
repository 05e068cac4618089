// Stand-in for InstallShield MultiPlatform's field validator (com.installshield.wizardx.panels.UserInputFieldValidator):
// checks one input field of a wizard panel and talks to the user through the wizard's interface.
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.ServiceException;

public abstract class UserInputFieldValidator extends WizardBean {

    private UserInputField field;

    public abstract boolean validate();

    public UserInputField getField() {
        return field;
    }

    public void setField(UserInputField field) {
        this.field = field;
    }

    /** The wizard's interface; a silent wizard has none to show a message on. */
    public WizardUI getUserInterface() throws ServiceException {
        WizardUI ui = getWizard().getUI();
        if (ui == null) {
            throw new ServiceException("no user interface in silent mode");
        }
        return ui;
    }

    public void selectField() {
        field.setSelected(true);
    }
}
