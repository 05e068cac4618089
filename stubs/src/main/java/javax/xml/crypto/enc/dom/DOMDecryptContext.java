/*
 * Stand-in for javax.xml.crypto.enc.dom.DOMDecryptContext of IBM's XML encryption API (not
 * served): the decryption key and the element to decrypt.
 */
package javax.xml.crypto.enc.dom;

import java.security.Key;

import org.w3c.dom.Node;

public class DOMDecryptContext {

    private final Key key;

    private final Node node;

    public DOMDecryptContext(Key key, Node node) {
        this.key = key;
        this.node = node;
    }

    public Key getKey() {
        return key;
    }

    public Node getNode() {
        return node;
    }
}
