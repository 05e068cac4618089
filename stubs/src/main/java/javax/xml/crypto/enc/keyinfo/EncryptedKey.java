/*
 * Stand-in for javax.xml.crypto.enc.keyinfo.EncryptedKey of IBM's XML encryption API (not
 * served): an xenc:EncryptedKey element. Unwrapping is handed on to Apache Santuario's
 * XMLCipher.
 */
package javax.xml.crypto.enc.keyinfo;

import java.security.Key;
import javax.xml.crypto.enc.EncryptedType;
import javax.xml.crypto.enc.EncryptionMethod;
import javax.xml.crypto.enc.XMLEncryptionException;
import javax.xml.crypto.enc.dom.DOMDecryptContext;

import org.apache.xml.security.encryption.XMLCipher;
import org.w3c.dom.Element;

public class EncryptedKey extends EncryptedType {

    public EncryptedKey(Element element) {
        super(element);
    }

    /**
     * Unwraps the key with the context's (private) key and returns it as a key for the data
     * algorithm of the encryption method.
     */
    public Key decryptKey(DOMDecryptContext context, EncryptionMethod dataMethod) throws XMLEncryptionException {
        try {
            XMLCipher cipher = XMLCipher.getInstance();
            cipher.init(XMLCipher.UNWRAP_MODE, context.getKey());
            org.apache.xml.security.encryption.EncryptedKey key =
                    cipher.loadEncryptedKey(getElement().getOwnerDocument(), getElement());
            return cipher.decryptKey(key, dataMethod.getAlgorithm());
        } catch (org.apache.xml.security.encryption.XMLEncryptionException e) {
            throw new XMLEncryptionException("cannot decrypt the EncryptedKey: " + e.getMessage(), e);
        }
    }
}
