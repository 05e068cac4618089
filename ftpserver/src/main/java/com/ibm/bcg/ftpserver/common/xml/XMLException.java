package com.ibm.bcg.ftpserver.common.xml;

/**
 * A failure to turn objects into XML or XML into objects.
 */
public class XMLException extends Exception {

    public XMLException(String message) {
        super(message);
    }

    public XMLException(Throwable cause) {
        super(cause);
    }
}
