package com.ibm.bcg.consoleEJB.certificate;

/**
 * Constants of the console's certificate area, shared by its data access class and the
 * certificate screens that implement it.
 */
public interface CertificateConstants {
}
