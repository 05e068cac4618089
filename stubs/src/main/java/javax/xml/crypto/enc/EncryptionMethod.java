/*
 * Stand-in for javax.xml.crypto.enc.EncryptionMethod of IBM's XML encryption API (not served):
 * an XML encryption algorithm URI with its optional key size.
 */
package javax.xml.crypto.enc;

public class EncryptionMethod {

    private final String algorithm;

    private final Integer keySize;

    EncryptionMethod(String algorithm, Integer keySize) {
        this.algorithm = algorithm;
        this.keySize = keySize;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public Integer getKeySize() {
        return keySize;
    }
}
