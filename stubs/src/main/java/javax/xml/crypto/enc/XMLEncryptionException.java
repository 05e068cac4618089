/*
 * Stand-in for javax.xml.crypto.enc.XMLEncryptionException of IBM's XML encryption API (not
 * served): an XML decryption error.
 */
package javax.xml.crypto.enc;

public class XMLEncryptionException extends Exception {

    public XMLEncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
