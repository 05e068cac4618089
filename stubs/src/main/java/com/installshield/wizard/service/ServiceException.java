// Stand-in for InstallShield MultiPlatform's service failure (com.installshield.wizard.service.ServiceException).
// Unchecked here: the wizard beans catch it around calls that declare nothing.
package com.installshield.wizard.service;

public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }
}
