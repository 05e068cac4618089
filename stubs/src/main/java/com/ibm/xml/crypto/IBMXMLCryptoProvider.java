/*
 * Stand-in for IBM's com.ibm.xml.crypto.IBMXMLCryptoProvider (not served): a JSR-105 XML
 * digital signature provider named "IBMXMLCrypto", offering Apache Santuario's DOM
 * XMLSignatureFactory and KeyInfoFactory.
 */
package com.ibm.xml.crypto;

import java.security.Provider;

public class IBMXMLCryptoProvider extends Provider {

    public IBMXMLCryptoProvider() {
        super("IBMXMLCrypto", "1.0", "XML digital signature (stand-in handing on to Apache Santuario)");
        put("XMLSignatureFactory.DOM", "org.apache.jcp.xml.dsig.internal.dom.DOMXMLSignatureFactory");
        put("KeyInfoFactory.DOM", "org.apache.jcp.xml.dsig.internal.dom.DOMKeyInfoFactory");
    }
}
