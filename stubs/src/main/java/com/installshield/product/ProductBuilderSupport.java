// Stand-in for InstallShield MultiPlatform's build-time support for product actions (com.installshield.product.ProductBuilderSupport).
package com.installshield.product;

public class ProductBuilderSupport {
}
