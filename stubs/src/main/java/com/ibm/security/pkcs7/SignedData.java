/*
 * Stand-in for IBM's com.ibm.security.pkcs7.SignedData (IBM JDK security classes, not served):
 * a PKCS#7/CMS SignedData. Signing, the signer look-up and the certificates are handed on to
 * BouncyCastle's CMSSignedData.
 */
package com.ibm.security.pkcs7;

import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.pkcsutil.PKCSException;
import com.ibm.security.x509.AlgorithmId;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CRLHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerId;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Wraps one BouncyCastle CMSSignedData, held in the signed field, which is built from DER bytes,
 * handed in by ContentInfo's decoder, or generated by the signing constructor from a ContentInfo's
 * type and content bytes. The getters turn the signers, digest algorithm identifiers and
 * certificates of that structure into SignerInfo, AlgorithmId and JCA Certificate objects on each
 * call. removeContent swaps the field for a rebuilt copy without the encapsulated content, so
 * signers fetched later see the detached form. toBC and toASN1 let SignerInfo and ContentInfo
 * reach the current structure.
 */
public class SignedData {

    private CMSSignedData signed;

    SignedData(CMSSignedData signed) {
        this.signed = signed;
    }

    /** Decodes a DER encoded SignedData, as a ContentInfo (what encode() of a ContentInfo gives). */
    public SignedData(byte[] der) throws IOException {
        try {
            signed = new CMSSignedData(der);
        } catch (CMSException | RuntimeException e) {
            throw new IOException("not a PKCS#7 SignedData: " + e.getMessage(), e);
        }
    }

    /**
     * Signs the content once per private key; keys[i] belongs to certificates[i]. The
     * certificates and CRLs go into the structure. Unless signatureOnly is set, each signer
     * signs BouncyCastle's standard signed attributes (content type, message digest, signing
     * time, algorithm protection) and the given ones; with signatureOnly it signs the content
     * alone.
     */
    public SignedData(Certificate[] certificates, CRL[] crls, ContentInfo content, String algorithm,
                      PrivateKey[] keys, PKCSAttributes signedAttributes, PKCSAttributes unsignedAttributes,
                      boolean signatureOnly) throws NoSuchAlgorithmException, PKCSException, IOException {
        try {
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            for (int i = 0; i < keys.length; i++) {
                JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder(
                        new JcaDigestCalculatorProviderBuilder().setProvider(BC.PROVIDER).build());
                builder.setDirectSignature(signatureOnly);
                if (signedAttributes != null) {
                    builder.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(signedAttributes.toAttributeTable()));
                }
                if (unsignedAttributes != null) {
                    builder.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(unsignedAttributes.toAttributeTable()));
                }
                JcaContentSignerBuilder signer;
                try {
                    signer = new JcaContentSignerBuilder(algorithm).setProvider(BC.PROVIDER);
                } catch (IllegalArgumentException e) {
                    throw new NoSuchAlgorithmException(algorithm);
                }
                generator.addSignerInfoGenerator(builder.build(signer.build(keys[i]), (X509Certificate) certificates[i]));
            }
            if (certificates != null && certificates.length > 0) {
                generator.addCertificates(new JcaCertStore(Arrays.asList(certificates)));
            }
            if (crls != null) {
                for (CRL crl : crls) {
                    generator.addCRL(new JcaX509CRLHolder((X509CRL) crl));
                }
            }
            signed = generator.generate(new CMSProcessableByteArray(content.contentType(), content.contentBytes()), true);
        } catch (OperatorCreationException | CMSException | java.security.cert.CRLException
                 | java.security.cert.CertificateEncodingException e) {
            throw new PKCSException("signing failed: " + e.getMessage(), e);
        }
    }

    /** Drops the encapsulated content, leaving a detached signature. */
    public void removeContent() throws PKCSException {
        org.bouncycastle.asn1.cms.SignedData sd = org.bouncycastle.asn1.cms.SignedData.getInstance(signed.toASN1Structure().getContent());
        org.bouncycastle.asn1.cms.SignedData detached = new org.bouncycastle.asn1.cms.SignedData(sd.getDigestAlgorithms(),
                new org.bouncycastle.asn1.cms.ContentInfo(sd.getEncapContentInfo().getContentType(), null),
                sd.getCertificates(), sd.getCRLs(), sd.getSignerInfos());
        try {
            signed = new CMSSignedData(new org.bouncycastle.asn1.cms.ContentInfo(CMSObjectIdentifiers.signedData, detached));
        } catch (CMSException e) {
            throw new PKCSException(e.getMessage(), e);
        }
    }

    /** The signer whose issuer and serial number (or key identifier) match the certificate, or null. */
    public SignerInfo getSignerInfo(Certificate certificate) throws IOException {
        SignerInformation signer;
        try {
            signer = signed.getSignerInfos().get(new JcaSignerId((X509Certificate) certificate));
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
        return signer == null ? null : new SignerInfo(this, signer);
    }

    /** All signers, in the order they are stored. */
    public SignerInfo[] getSignerInfos() {
        List<SignerInfo> result = new ArrayList<>();
        for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
            result.add(new SignerInfo(this, signer));
        }
        return result.toArray(new SignerInfo[0]);
    }

    /** The digest algorithms the signers use. */
    public AlgorithmId[] getDigestAlgorithms() {
        List<AlgorithmId> result = new ArrayList<>();
        for (org.bouncycastle.asn1.x509.AlgorithmIdentifier id : signed.getDigestAlgorithmIDs()) {
            result.add(new AlgorithmId(id));
        }
        return result.toArray(new AlgorithmId[0]);
    }

    /** The certificates carried in the structure. */
    public Certificate[] getCertificates() {
        List<Certificate> result = new ArrayList<>();
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (X509CertificateHolder holder : signed.getCertificates().getMatches(null)) {
                result.add(factory.generateCertificate(new ByteArrayInputStream(holder.getEncoded())));
            }
        } catch (CertificateException | IOException e) {
            throw new IllegalStateException("bad certificate in SignedData: " + e.getMessage(), e);
        }
        return result.toArray(new Certificate[0]);
    }

    CMSSignedData toBC() {
        return signed;
    }

    org.bouncycastle.asn1.cms.ContentInfo toASN1() {
        return signed.toASN1Structure();
    }
}
