/*
 * Stand-in for IBM's com.ibm.security.pkcs12.PKCS12PFX (IBM JDK security classes, not served):
 * a PKCS#12 PFX. The MAC check and the reading of the certificate bags are handed on to
 * BouncyCastle's PKCS12PfxPdu.
 */
package com.ibm.security.pkcs12;


import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pkcs.PKCS12PfxPdu;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagFactory;
import org.bouncycastle.pkcs.PKCSException;
import org.bouncycastle.pkcs.jcajce.JcePKCS12MacCalculatorBuilderProvider;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;

/**
 * The constructor parses the PFX once into a BouncyCastle PKCS12PfxPdu, and verifyMac and
 * getCertificates both read it through this class's own BouncyCastleProvider. verifyMac gives
 * false for a PFX without a MAC rather than throwing. getCertificates walks every ContentInfo,
 * decrypting encrypted ones with the password, and keeps only those certificate bags that pass
 * every filter given. The first value of an attribute is the one compared.
 */
public class PKCS12PFX {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final PKCS12PfxPdu pfx;

    /** Decodes a DER encoded PFX. */
    public PKCS12PFX(byte[] encoded) throws IOException {
        try {
            pfx = new PKCS12PfxPdu(encoded);
        } catch (RuntimeException e) {
            throw new IOException("not a PKCS#12 PFX: " + e.getMessage(), e);
        }
    }

    /** True when the PFX carries a MAC and it is valid for the password. */
    public boolean verifyMac(char[] password) throws com.ibm.security.pkcsutil.PKCSException {
        if (!pfx.hasMac()) {
            return false;
        }
        try {
            return pfx.isMacValid(new JcePKCS12MacCalculatorBuilderProvider().setProvider(BC), password);
        } catch (PKCSException e) {
            throw new com.ibm.security.pkcsutil.PKCSException("cannot check the PFX MAC: " + e.getMessage(), e);
        }
    }

    /**
     * The certificates of the PFX, decrypting encrypted safe contents with the password. When
     * friendlyName or localKeyId is given, only the certificates whose bag has that attribute
     * value are returned.
     */
    public Certificate[] getCertificates(char[] password, String friendlyName, byte[] localKeyId)
            throws com.ibm.security.pkcsutil.PKCSException {
        List<Certificate> certificates = new ArrayList<>();
        try {
            JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
            for (ContentInfo info : pfx.getContentInfos()) {
                PKCS12SafeBagFactory factory;
                if (info.getContentType().equals(PKCSObjectIdentifiers.encryptedData)) {
                    factory = new PKCS12SafeBagFactory(info,
                            new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(BC).build(password));
                } else {
                    factory = new PKCS12SafeBagFactory(info);
                }
                for (PKCS12SafeBag bag : factory.getSafeBags()) {
                    if (bag.getType().equals(PKCSObjectIdentifiers.certBag) && matches(bag, friendlyName, localKeyId)) {
                        certificates.add(converter.getCertificate((X509CertificateHolder) bag.getBagValue()));
                    }
                }
            }
        } catch (PKCSException | CertificateException | RuntimeException e) {
            throw new com.ibm.security.pkcsutil.PKCSException("cannot read the PFX certificates: " + e.getMessage(), e);
        }
        return certificates.toArray(new Certificate[0]);
    }

    private static boolean matches(PKCS12SafeBag bag, String friendlyName, byte[] localKeyId) {
        if (friendlyName != null) {
            ASN1Encodable name = attribute(bag, PKCSObjectIdentifiers.pkcs_9_at_friendlyName);
            if (name == null || !friendlyName.equals(DERBMPString.getInstance(name).getString())) {
                return false;
            }
        }
        if (localKeyId != null) {
            ASN1Encodable id = attribute(bag, PKCSObjectIdentifiers.pkcs_9_at_localKeyId);
            return id != null && Arrays.equals(localKeyId, ASN1OctetString.getInstance(id).getOctets());
        }
        return true;
    }

    private static ASN1Encodable attribute(PKCS12SafeBag bag, org.bouncycastle.asn1.ASN1ObjectIdentifier type) {
        for (org.bouncycastle.asn1.pkcs.Attribute attribute : bag.getAttributes() == null
                ? new org.bouncycastle.asn1.pkcs.Attribute[0] : bag.getAttributes()) {
            if (attribute.getAttrType().equals(type)) {
                return attribute.getAttrValues().getObjectAt(0);
            }
        }
        return null;
    }
}
