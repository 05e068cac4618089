package com.ibm.bcg.ediint.doc;

import javax.mail.internet.MimeMessage;

/**
 * Interface for AS documents
 */
public interface IASDoc {
	
    /**
     * Builds and returns the complete MIME message for this document.
     */
    public MimeMessage generate() throws Exception;


}
