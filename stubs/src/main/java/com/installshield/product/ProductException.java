// Stand-in for InstallShield MultiPlatform's product action failure (com.installshield.product.ProductException).
package com.installshield.product;

public class ProductException extends Exception {

    public ProductException(String message) {
        super(message);
    }
}
