// Stand-in for InstallShield MultiPlatform's wizard bean (com.installshield.wizard.WizardBean):
// a named bean of a wizard that holds plain property values and reaches the wizard's services.
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.util.HashMap;
import java.util.Map;

public class WizardBean {

    private String beanId;
    private Wizard wizard;
    private final Map<String, String> properties = new HashMap<>();

    public WizardBean() {
    }

    public WizardBean(String beanId) {
        this.beanId = beanId;
    }

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    /** The value that $W(beanId.name) resolves to. */
    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public WizardServices getServices() {
        return wizard.getServices();
    }

    public WizardTree getWizardTree() {
        return wizard.getWizardTree();
    }

    public Object getService(String name) throws ServiceException {
        return getServices().getService(name);
    }

    public String resolveString(String s) {
        return getServices().resolveString(s);
    }

    public void logEvent(Object source, String type, String message) {
        if (wizard == null) {
            System.out.println(type + " " + source.getClass().getSimpleName() + ": " + message);
        } else {
            getServices().getWizardLog().logEvent(source, type, message);
        }
    }
}
