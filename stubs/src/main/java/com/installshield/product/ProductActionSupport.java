// Stand-in for InstallShield MultiPlatform's install-time support (com.installshield.product.ProductActionSupport):
// what the installer hands ProductAction.install.
package com.installshield.product;

public class ProductActionSupport {
}
