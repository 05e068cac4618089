// Stand-in for InstallShield MultiPlatform's product action (com.installshield.product.ProductAction):
// an action the installer runs at install time; it reaches the wizard's services like a wizard bean.
package com.installshield.product;

import com.installshield.wizard.WizardBean;

public abstract class ProductAction extends WizardBean {
}
