package com.ibm.bcg.consoleEJB.certificate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB.CertificateMgmt;
import com.ibm.bcg.server.GatewayContextFactory;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.TripleDES;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.util.ParticipantSecurityInfo;
import com.ibm.bcg.util.WBICCertificateUtilities;
import com.ibm.bcg.util.WBICSecurityDataInterface;
import com.ibm.bcg.util.WBICSecurityDataInterfaceFactory;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * The certificate screens' back end as the console reaches it: MgmtFactory -> CertificateMgmtBean
 * -> CertificateMgmtService -> CertificateDB -> PR_CERT (console-cert.sql), the table the
 * gateway's security manager reads through WBICSecurityDataInterfaceDBImpl.
 */
class CertificateMgmtTest {

    private static final int PARTNER = 97301;
    private static final ClientInfo ci = new ClientInfo();
    private static KeyPair keys;

    @BeforeAll
    static void startHost() throws Exception {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, GatewayContextFactory.class.getName());
        MariaDbDataSource ds = new MariaDbDataSource("jdbc:mariadb://127.0.0.1:3306/bcg");
        ds.setUser("bcg");
        ds.setPassword("bcg");
        new InitialContext().bind(DBManager.DATASOURCE_JNDI_NAME, ds);
        ci.setPartnerId(Integer.valueOf(PARTNER));
        ci.setUserId(Integer.valueOf(1));
        ci.setRole("Hub Admin");
        sql("DELETE FROM PR_CERT WHERE PARTNERID = ?");
        sql("DELETE FROM PR_PARTNER WHERE PARTNERID = ?");
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN, PARTNERTYPEID) VALUES (?, 'Cert test partner', 'certtest', 3)");
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        keys = kpg.generateKeyPair();
    }

    @BeforeEach
    void removeCertificates() throws Exception {
        sql("DELETE FROM PR_CERTDESTTYPE WHERE CERTID IN (SELECT CERTID FROM PR_CERT WHERE PARTNERID = ?)");
        sql("DELETE FROM PR_CERT WHERE PARTNERID = ?");
    }

    @AfterAll
    static void removePartner() throws Exception {
        sql("DELETE FROM PR_CERTDESTTYPE WHERE CERTID IN (SELECT CERTID FROM PR_CERT WHERE PARTNERID = ?)");
        sql("DELETE FROM PR_CERT WHERE PARTNERID = ?");
        sql("DELETE FROM PR_PARTNER WHERE PARTNERID = ?");
    }

    private static void sql(String statement) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(statement)) {
            ps.setInt(1, PARTNER);
            ps.executeUpdate();
        }
    }

    private static X509Certificate selfSigned(String cn) throws Exception {
        X500Name name = new X500Name("CN=" + cn + ",O=Test Org,C=US");
        long now = System.currentTimeMillis();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 86400000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    private static CertificateMgmt mgmt() throws Exception {
        return (CertificateMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.CERTIFICATE_MGMT);
    }

    /** A certificate as the console's form hands it over: file bytes, name, uses, enabled. */
    private static CertificateInfo loaded(X509Certificate cert, String alias) throws Exception {
        CertificateInfo info = new CertificateInfo();
        info.setPartnerId(Integer.valueOf(PARTNER));
        info.setAlias(alias);
        info.setCert(cert.getEncoded());
        info.setDigSigFlg(true);
        info.setEnableFlg(true);
        info.setPriSecFlag(Integer.valueOf(1));
        return mgmt().parseCertificate(ci, info);
    }

    @Test
    void loadListFindByGatewayDisableDelete() throws Exception {
        X509Certificate cert = selfSigned("signer");
        CertificateInfo parsed = loaded(cert, "signer");
        assertEquals("signer", parsed.getCN());
        assertEquals("Test Org", parsed.getO());
        CertificateInfo created = mgmt().createCertificate(ci, parsed);
        assertNotNull(created.getCertId());

        List list = mgmt().findPartnerCertificates(ci, Integer.valueOf(PARTNER));
        assertEquals(1, list.size());
        CertificateInfo listed = (CertificateInfo) list.get(0);
        assertEquals("signer", listed.getAlias());
        assertTrue(listed.getDigSigFlg());
        assertEquals(parsed.getFingerPrint(), listed.getFingerPrint());
        assertEquals("signer", mgmt().findCertificateByName(ci, Integer.valueOf(PARTNER), "signer").getCN());

        // the gateway finds it by its fingerprint and as the partner's signature certificate
        WBICSecurityDataInterface gateway = WBICSecurityDataInterfaceFactory.getDataInterfaceImpl(WBICSecurityDataInterfaceFactory.IMPL_DB);
        assertEquals(1, gateway.getCertificateInfo(cert).size());
        ParticipantSecurityInfo psi = gateway.getParticipantSecurityInfo(String.valueOf(PARTNER));
        assertEquals(1, psi.getSignatureVerificationCertInfo().size());

        CertificateInfo found = mgmt().findCertificate(ci, created.getCertId());
        found.setEnableFlg(false);
        found.setDestType(new String[0]);
        mgmt().updateCertificate(ci, found);
        assertFalse(mgmt().findCertificate(ci, created.getCertId()).getEnableFlg());
        psi = gateway.getParticipantSecurityInfo(String.valueOf(PARTNER));
        assertTrue(psi.getSignatureVerificationCertInfo() == null || psi.getSignatureVerificationCertInfo().isEmpty());

        mgmt().removeCertificate(ci, created.getCertId());
        assertTrue(mgmt().findPartnerCertificates(ci, Integer.valueOf(PARTNER)).isEmpty());
        assertTrue(gateway.getCertificateInfo(cert).isEmpty());
    }

    @Test
    void oneRowPerUseAndSSLDestinationTypesForTheGateway() throws Exception {
        X509Certificate cert = selfSigned("multi");
        CertificateInfo info = loaded(cert, "multi");
        info.setSSLFlg(true);
        info.setDestType(new String[] { "2" });
        mgmt().createCertificate(ci, info);
        List list = mgmt().findPartnerCertificates(ci, Integer.valueOf(PARTNER));
        assertEquals(2, list.size());
        CertificateInfo ssl = (CertificateInfo) list.get(1);
        assertTrue(ssl.getSSLFlg());
        assertEquals(1, ssl.getDestTypes().size());
        assertEquals(Integer.valueOf(2), ((CertificateDestTypeInfo) ssl.getDestTypes().get(0)).getDestTypeId());
        ParticipantSecurityInfo psi = WBICSecurityDataInterfaceFactory.getDataInterfaceImpl(WBICSecurityDataInterfaceFactory.IMPL_DB).getParticipantSecurityInfo(String.valueOf(PARTNER));
        assertEquals(1, psi.getSSLClientCertInfo("Test").size());
    }

    @Test
    void anotherEnabledSignatureCertificateConflicts() throws Exception {
        CertificateInfo first = mgmt().createCertificate(ci, loaded(selfSigned("first"), "first"));
        CertificateInfo second = loaded(selfSigned("second"), "second");
        assertTrue(mgmt().activeCertificateAlreadyExists(ci, second, Integer.valueOf(PARTNER)));
        CertificateInfo stored = mgmt().findCertificate(ci, first.getCertId());
        stored.setEnableFlg(false);
        stored.setDestType(new String[0]);
        mgmt().updateCertificate(ci, stored);
        assertFalse(mgmt().activeCertificateAlreadyExists(ci, second, Integer.valueOf(PARTNER)));
    }

    @Test
    void staleUpdateIsRefused() throws Exception {
        CertificateInfo created = mgmt().createCertificate(ci, loaded(selfSigned("stale"), "stale"));
        CertificateInfo read = mgmt().findCertificate(ci, created.getCertId());
        CertificateInfo readByOther = mgmt().findCertificate(ci, created.getCertId());
        read.setDestType(new String[0]);
        read.setAlias("renamed");
        mgmt().updateCertificate(ci, read);
        assertEquals("renamed", mgmt().findCertificate(ci, created.getCertId()).getAlias());
        readByOther.setDestType(new String[0]);
        readByOther.setAlias("again");
        assertThrows(VCBaseException.class, () -> mgmt().updateCertificate(ci, readByOther));
        assertEquals("renamed", mgmt().findCertificate(ci, created.getCertId()).getAlias());
    }

    @Test
    void badFilesAreRefused() throws Exception {
        CertificateInfo none = new CertificateInfo();
        none.setPartnerId(Integer.valueOf(PARTNER));
        assertThrows(VCBaseException.class, () -> mgmt().parseCertificate(ci, none));
        CertificateInfo junk = new CertificateInfo();
        junk.setPartnerId(Integer.valueOf(PARTNER));
        junk.setCert("not a certificate".getBytes());
        assertThrows(VCBaseException.class, () -> mgmt().parseCertificate(ci, junk));
    }

    @Test
    void operatorKeyIsTheOneTheGatewaySignsWith() throws Exception {
        CertificateInfo info = loaded(selfSigned("operator"), "operator");
        info.setPrivateKey(WBICCertificateUtilities.createPKCS8PrivateKey(keys.getPrivate(), "secret".toCharArray()));
        info.setPassword("secret");
        info = mgmt().parseCertificate(ci, info);
        // in a transaction of its own, as the migration tool creates it
        CertificateInfo created = mgmt().createCertificate(ci, info, false);
        CertificateInfo stored = mgmt().findCertificate(ci, created.getCertId());
        assertNotNull(stored.getPrivateKey());
        assertNotNull(stored.getPassCipher());
        assertNull(mgmt().findCertificateByName(ci, Integer.valueOf(PARTNER), "nothing"));
    }

    @Test
    void sftpKeyIsStoredReplacedAndRemoved() throws Exception {
        CertificateInfo none = mgmt().getSFTPKey(ci);
        if (none.getSFTPKeyId() != null) {
            none.setRemoveSFTPKey(true);
            mgmt().createUpdateSFTPKey(ci, none);
        }
        assertNull(mgmt().getSFTPKey(ci).getSFTPKeyId());
        CertificateInfo key = new CertificateInfo();
        key.setPrivateKey("first key".getBytes());
        key.setPassword("pw");
        key = mgmt().createUpdateSFTPKey(ci, key);
        assertNotNull(key.getSFTPKeyId());

        CertificateInfo stored = mgmt().getSFTPKey(ci);
        assertEquals("first key", new String(stored.getPrivateKey()));
        assertEquals("pw", TripleDES.decrypt(stored.getPassCipher()));
        CertificateInfo stale = mgmt().getSFTPKey(ci);
        stored.setPrivateKey("second key".getBytes());
        stored.setPassword("pw2");
        mgmt().createUpdateSFTPKey(ci, stored);
        assertEquals("second key", new String(mgmt().getSFTPKey(ci).getPrivateKey()));
        stale.setPrivateKey("stale key".getBytes());
        assertThrows(VCBaseException.class, () -> mgmt().createUpdateSFTPKey(ci, stale));

        stored.setRemoveSFTPKey(true);
        mgmt().createUpdateSFTPKey(ci, stored);
        assertNull(mgmt().getSFTPKey(ci).getSFTPKeyId());
    }
}
