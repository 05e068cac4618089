/*
 * Stand-in for javax.xml.crypto.enc.XMLEncryptionFactory of IBM's XML encryption API (not
 * served): reads xenc:EncryptedData and xenc:EncryptedKey elements of a DOM. The XML
 * encryption itself is handed on to Apache Santuario.
 */
package javax.xml.crypto.enc;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.NoSuchMechanismException;
import javax.xml.crypto.enc.dom.DOMDecryptContext;
import javax.xml.crypto.enc.keyinfo.EncryptedKey;

import org.apache.xml.security.algorithms.JCEMapper;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLEncryptionFactory {

    private static final String XMLENC_NS = "http://www.w3.org/2001/04/xmlenc#";

    static {
        org.apache.xml.security.Init.init();
    }

    private XMLEncryptionFactory() {
    }

    /** The factory of the given mechanism ("DOM") from the named, installed provider. */
    public static XMLEncryptionFactory getInstance(String mechanismType, String provider) throws NoSuchProviderException {
        Provider p = Security.getProvider(provider);
        if (p == null) {
            throw new NoSuchProviderException(provider);
        }
        if (p.getService("XMLEncryptionFactory", mechanismType) == null) {
            throw new NoSuchMechanismException(mechanismType + " is not offered by " + provider);
        }
        return new XMLEncryptionFactory();
    }

    /** Reads the EncryptedData or EncryptedKey element of the context. */
    public EncryptedType unmarshalEncryptedType(DOMDecryptContext context) throws MarshalException {
        Node node = context.getNode();
        if (node instanceof Element && XMLENC_NS.equals(node.getNamespaceURI())) {
            if ("EncryptedData".equals(node.getLocalName())) {
                return new EncryptedData((Element) node);
            }
            if ("EncryptedKey".equals(node.getLocalName())) {
                return new EncryptedKey((Element) node);
            }
        }
        throw new MarshalException("not an xenc:EncryptedData or xenc:EncryptedKey element: " + node);
    }

    public EncryptionMethod newEncryptionMethod(String algorithm, Integer keySize, AlgorithmParameterSpec params)
            throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        if (JCEMapper.translateURItoJCEID(algorithm) == null) {
            throw new NoSuchAlgorithmException(algorithm);
        }
        if (params != null) {
            throw new InvalidAlgorithmParameterException("no parameters are taken for " + algorithm);
        }
        return new EncryptionMethod(algorithm, keySize);
    }
}
