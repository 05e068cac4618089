/*
 * Stand-in for IBM's com.ibm.xml.enc.IBMXMLEncProvider (not served): the JCA provider named
 * "IBMXMLEnc" that offers the DOM XMLEncryptionFactory of the javax.xml.crypto.enc stand-in.
 */
package com.ibm.xml.enc;

import java.security.Provider;

public class IBMXMLEncProvider extends Provider {

    public IBMXMLEncProvider() {
        super("IBMXMLEnc", "1.0", "XML encryption (stand-in handing on to Apache Santuario)");
        put("XMLEncryptionFactory.DOM", "javax.xml.crypto.enc.XMLEncryptionFactory");
    }
}
