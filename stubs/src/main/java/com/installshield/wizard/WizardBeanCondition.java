// Stand-in for InstallShield MultiPlatform's bean condition (com.installshield.wizard.WizardBeanCondition):
// a condition on a wizard bean; evaluate() runs it and keeps its last result (1 true, 0 false).
package com.installshield.wizard;

public abstract class WizardBeanCondition {

    private WizardBean wizardBean;
    private boolean immutable = true;
    private int evaluate = 0;

    public WizardBean getWizardBean() {
        return wizardBean;
    }

    public void setWizardBean(WizardBean wizardBean) {
        this.wizardBean = wizardBean;
    }

    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }

    public int getEvaluate() {
        return evaluate;
    }

    protected abstract boolean evaluateTrueCondition();

    public boolean evaluate() {
        boolean result = evaluateTrueCondition();
        evaluate = result ? 1 : 0;
        return result;
    }

    public void logEvent(Object source, String type, String message) {
        wizardBean.logEvent(source, type, message);
    }
}
