/*
 * Stand-in for javax.xml.crypto.enc.EncryptedType of IBM's XML encryption API (not served):
 * what XMLEncryptionFactory.unmarshalEncryptedType returns, an EncryptedData or EncryptedKey.
 */
package javax.xml.crypto.enc;

import org.w3c.dom.Element;

public abstract class EncryptedType {

    private final Element element;

    protected EncryptedType(Element element) {
        this.element = element;
    }

    protected Element getElement() {
        return element;
    }
}
