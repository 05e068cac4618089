// Stand-in for InstallShield MultiPlatform's wizard bean tree (com.installshield.wizard.WizardTree):
// the wizard's beans by id.
package com.installshield.wizard;

import java.util.HashMap;
import java.util.Map;

public class WizardTree {

    private final Wizard wizard;
    private final Map<String, WizardBean> beans = new HashMap<>();

    public WizardTree(Wizard wizard) {
        this.wizard = wizard;
    }

    /** Adds the bean under its id and joins it to this tree's wizard. */
    public void add(WizardBean bean) {
        bean.setWizard(wizard);
        beans.put(bean.getBeanId(), bean);
    }

    public WizardBean findWizardBean(String beanId) {
        return beans.get(beanId);
    }
}
