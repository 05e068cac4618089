/*
 * Stand-in for javax.xml.crypto.enc.EncryptedData of IBM's XML encryption API (not served):
 * an xenc:EncryptedData element. Decryption is handed on to Apache Santuario's XMLCipher.
 */
package javax.xml.crypto.enc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import javax.xml.crypto.enc.dom.DOMDecryptContext;

import org.apache.xml.security.encryption.XMLCipher;
import org.w3c.dom.Element;

public class EncryptedData extends EncryptedType {

    EncryptedData(Element element) {
        super(element);
    }

    /** Decrypts the cipher data with the context's key and returns the plain octets. */
    public InputStream decrypt(DOMDecryptContext context) throws XMLEncryptionException {
        try {
            XMLCipher cipher = XMLCipher.getInstance();
            cipher.init(XMLCipher.DECRYPT_MODE, context.getKey());
            return new ByteArrayInputStream(cipher.decryptToByteArray(getElement()));
        } catch (org.apache.xml.security.encryption.XMLEncryptionException e) {
            throw new XMLEncryptionException("cannot decrypt the EncryptedData: " + e.getMessage(), e);
        }
    }
}
