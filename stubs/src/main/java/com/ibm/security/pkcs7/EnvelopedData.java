/*
 * Stand-in for IBM's com.ibm.security.pkcs7.EnvelopedData (IBM JDK security classes, not
 * served): a PKCS#7/CMS EnvelopedData with RSA key transport. Encryption and decryption are
 * handed on to BouncyCastle's CMSEnvelopedData.
 */
package com.ibm.security.pkcs7;

import com.ibm.security.pkcsutil.PKCSException;
import com.ibm.security.x509.AlgorithmId;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

/**
 * The package-private constructor wraps CMSEnvelopedData parsed by ContentInfo. The public one
 * picks an encryptor: RC2 with its keyLength, otherwise contentEncryptionOID, where AES with a
 * keyLength other than 256 or 192 gives AES-128. It then adds one key-transport recipient per
 * certificate. decrypt looks up the recipient by issuer and serial number and unwraps the content
 * with the private key. It returns Data for the data type, otherwise the decrypted DER re-wrapped
 * under its recorded type and parsed again.
 */
public class EnvelopedData {

    private final CMSEnvelopedData enveloped;

    EnvelopedData(CMSEnvelopedData enveloped) {
        this.enveloped = enveloped;
    }

    /**
     * Encrypts the content for each recipient certificate with a fresh content key.
     * algorithm is DES, DESede (always three keys), RC2 (keyLength bits) or AES (keyLength
     * 128, 192 or 256).
     * random, when given, is the source for the content key.
     */
    public EnvelopedData(X509Certificate[] recipients, ContentInfo content, String algorithm, int keyLength,
                         SecureRandom random) throws NoSuchAlgorithmException, PKCSException, IOException {
        JceCMSContentEncryptorBuilder encryptor;
        if ("RC2".equalsIgnoreCase(algorithm)) {
            encryptor = new JceCMSContentEncryptorBuilder(CMSAlgorithm.RC2_CBC, keyLength);
        } else {
            encryptor = new JceCMSContentEncryptorBuilder(contentEncryptionOID(algorithm, keyLength));
        }
        encryptor.setProvider(BC.PROVIDER);
        if (random != null) {
            encryptor.setSecureRandom(random);
        }
        try {
            CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
            for (X509Certificate recipient : recipients) {
                generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(recipient).setProvider(BC.PROVIDER));
            }
            enveloped = generator.generate(new CMSProcessableByteArray(content.contentType(), content.contentBytes()), encryptor.build());
        } catch (CMSException | CertificateEncodingException e) {
            throw new PKCSException("encryption failed: " + e.getMessage(), e);
        }
    }

    private static ASN1ObjectIdentifier contentEncryptionOID(String algorithm, int keyLength) throws NoSuchAlgorithmException {
        if ("DES".equalsIgnoreCase(algorithm)) {
            return CMSAlgorithm.DES_CBC;
        }
        if ("DESede".equalsIgnoreCase(algorithm) || "3DES".equalsIgnoreCase(algorithm)) {
            return CMSAlgorithm.DES_EDE3_CBC;
        }
        if ("AES".equalsIgnoreCase(algorithm)) {
            if (keyLength == 256) {
                return CMSAlgorithm.AES256_CBC;
            }
            return keyLength == 192 ? CMSAlgorithm.AES192_CBC : CMSAlgorithm.AES128_CBC;
        }
        throw new NoSuchAlgorithmException(algorithm);
    }

    /** The recipient entry for the certificate's issuer and serial number, or null. */
    public RecipientInfo getRecipientInfo(X509Certificate certificate) {
        RecipientInformation recipient = enveloped.getRecipientInfos().get(new JceKeyTransRecipientId(certificate));
        return recipient == null ? null : new RecipientInfo(recipient);
    }

    /** Decrypts the content with the private key of the recipient's certificate. */
    public ContentInfo decrypt(PrivateKey key, X509Certificate certificate) throws PKCSException, IOException {
        RecipientInformation recipient = enveloped.getRecipientInfos().get(new JceKeyTransRecipientId(certificate));
        if (recipient == null) {
            throw new PKCSException("the certificate is not a recipient of the enveloped data");
        }
        byte[] content;
        try {
            content = recipient.getContent(new JceKeyTransEnvelopedRecipient(key).setProvider(BC.PROVIDER));
        } catch (CMSException e) {
            throw new PKCSException("decryption failed: " + e.getMessage(), e);
        }
        ASN1ObjectIdentifier type = org.bouncycastle.asn1.cms.EnvelopedData.getInstance(enveloped.toASN1Structure().getContent())
                .getEncryptedContentInfo().getContentType();
        if (CMSObjectIdentifiers.data.equals(type)) {
            return new ContentInfo(new Data(content));
        }
        return new ContentInfo(new org.bouncycastle.asn1.cms.ContentInfo(type, ASN1Primitive.fromByteArray(content)).getEncoded());
    }

    public EncryptedContentInfo getEncryptedContentInfo() {
        return new EncryptedContentInfo(new AlgorithmId(enveloped.getContentEncryptionAlgorithm()));
    }

    org.bouncycastle.asn1.cms.ContentInfo toASN1() {
        return enveloped.toASN1Structure();
    }
}
