/*
 * Stand-in for IBM's com.ibm.security.pkcs7.SignerInfo (IBM JDK security classes, not served):
 * one signer of a SignedData. Verification is handed on to BouncyCastle's SignerInformation.
 */
package com.ibm.security.pkcs7;

import com.ibm.security.pkcsutil.PKCSException;
import com.ibm.security.x509.AlgorithmId;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;

public class SignerInfo {

    private final SignedData parent;

    private final SignerInformation signer;

    SignerInfo(SignedData parent, SignerInformation signer) {
        this.parent = parent;
        this.signer = signer;
    }

    /** The value of the signed message-digest attribute, or null when the signer has none. */
    public byte[] getMessageDigest() throws IOException {
        AttributeTable attributes = signer.getSignedAttributes();
        Attribute digest = attributes == null ? null : attributes.get(CMSAttributes.messageDigest);
        if (digest == null) {
            return null;
        }
        try {
            return ASN1OctetString.getInstance(digest.getAttrValues().getObjectAt(0)).getOctets();
        } catch (RuntimeException e) {
            throw new IOException("bad message-digest attribute", e);
        }
    }

    public AlgorithmId getDigestAlgorithm() throws IOException {
        return new AlgorithmId(signer.getDigestAlgorithmID());
    }

    /**
     * Verifies this signer's signature with the certificate's public key over the given content
     * (or over the encapsulated content when content is null). A signature or digest that does
     * not match gives false.
     */
    public boolean verify(Certificate certificate, byte[] content) throws PKCSException {
        try {
            CMSSignedData signed = parent.toBC();
            if (content != null) {
                signed = new CMSSignedData(new CMSProcessableByteArray(content), signed.toASN1Structure());
            }
            SignerInformation withContent = signed.getSignerInfos().get(signer.getSID());
            return withContent.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC.PROVIDER).build((X509Certificate) certificate));
        } catch (CMSSignerDigestMismatchException e) {
            return false;
        } catch (CMSException | OperatorCreationException e) {
            throw new PKCSException("signature verification failed: " + e.getMessage(), e);
        }
    }
}
