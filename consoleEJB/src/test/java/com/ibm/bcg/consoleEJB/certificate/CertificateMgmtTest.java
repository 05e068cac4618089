/*
 * Tests the certificate management interface from MgmtFactory for test partner 97301, which
 * startHost creates and removePartner deletes. Results are checked through the interface and also
 * through the gateway's database security data interface. Every certificate is generated with
 * Bouncy Castle from the one RSA key pair made in startHost, and loaded passes it through
 * parseCertificate as the console form would. Before each test the partner's set configurations,
 * set links, sets, certificate destination types and certificates are deleted in that order, so
 * each test starts with none; sql binds the partner id to the single parameter of each statement.
 */
package com.ibm.bcg.consoleEJB.certificate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB.CertificateMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.TripleDES;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.util.ParticipantSecurityInfo;
import com.ibm.bcg.util.WBICCertificateUtilities;
import com.ibm.bcg.util.WBICSecurityDataInterface;
import com.ibm.bcg.util.WBICSecurityDataInterfaceFactory;

import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The certificate screens' back end as the console reaches it: MgmtFactory -> CertificateMgmtBean
 * -> CertificateMgmtService -> CertificateDB -> PR_CERT (console-cert.sql), the table the
 * gateway's security manager reads through WBICSecurityDataInterfaceDBImpl.
 */
class CertificateMgmtTest {

    private static final int PARTNER = 97301;
    /**
     * startHost sets partner, user 1 and role Hub Admin on this context before any test uses it.
     */
    private static final ClientInfo ci = new ClientInfo();
    /**
     * Shared by every certificate, keystore and private key made here, so a certificate from
     * issued is signed by the same key that its issuer's certificate holds.
     */
    private static KeyPair keys;

    @BeforeAll
    static void startHost() throws Exception {
        ConsoleTestHost.bindDataSource();
        ci.setPartnerId(Integer.valueOf(PARTNER));
        ci.setUserId(Integer.valueOf(1));
        ci.setRole("Hub Admin");
        // Clears rows left by an earlier run before the partner is inserted, with partner type 2.
        sql("DELETE FROM PR_CERT WHERE PARTNERID = ?");
        sql("DELETE FROM PR_PARTNER WHERE PARTNERID = ?");
        sql("INSERT INTO PR_PARTNER (PARTNERID, PARTNERNAME, PARTNERLOGIN, PARTNERTYPEID) VALUES (?, 'Cert test partner', 'certtest', 2)");
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        keys = kpg.generateKeyPair();
    }

    @BeforeEach
    void removeCertificates() throws Exception {
        // Dependent rows are deleted first: set configurations through their link ids, links
        // naming the partner on either side, sets, destination types, then certificates.
        sql("DELETE FROM PR_CERTSETCFG WHERE PARTNERRTOBJLNKID IN (SELECT PARTNERRTOBJLNKID FROM PR_CERTSETLNK WHERE ? IN (FRPARTNERID, TOPARTNERID))");
        sql("DELETE FROM PR_CERTSETLNK WHERE ? IN (FRPARTNERID, TOPARTNERID)");
        sql("DELETE FROM PR_CERTSET WHERE PARTNERID = ?");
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
            // Each statement must have exactly one parameter: "? IN (FRPARTNERID, TOPARTNERID)"
            // matches the partner on either side.
            ps.setInt(1, PARTNER);
            ps.executeUpdate();
        }
    }

    private static X509Certificate selfSigned(String cn) throws Exception {
        // Subject and issuer are the same name.
        return issued(cn, cn);
    }

    /** A certificate of cn issued by issuer (both with the test key). */
    private static X509Certificate issued(String cn, String issuer) throws Exception {
        // The nanoTime serial makes each certificate distinct; validity runs from a minute ago to
        // one day ahead.
        long now = System.nanoTime();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                new X500Name("CN=" + issuer + ",O=Test Org,C=US"), BigInteger.valueOf(now), new Date(System.currentTimeMillis() - 60000),
                new Date(System.currentTimeMillis() + 86400000L), new X500Name("CN=" + cn + ",O=Test Org,C=US"), keys.getPublic())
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
        // Returns the parsed info with subject fields and fingerprint filled in from the bytes;
        // the priority flag 1 set above is the primary, as the default-set test's 2 puts a
        // certificate second.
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
        // The gateway finds the stored row by the certificate's fingerprint.
        assertEquals(1, gateway.getCertificateInfo(cert).size());
        ParticipantSecurityInfo psi = gateway.getParticipantSecurityInfo(String.valueOf(PARTNER));
        assertEquals(1, psi.getSignatureVerificationCertInfo().size());

        CertificateInfo found = mgmt().findCertificate(ci, created.getCertId());
        // Disabling is saved with an empty destination type array; afterwards the gateway lists no
        // signature certificate for the partner.
        found.setEnableFlg(false);
        found.setDestType(new String[0]);
        mgmt().updateCertificate(ci, found);
        assertFalse(mgmt().findCertificate(ci, created.getCertId()).getEnableFlg());
        psi = gateway.getParticipantSecurityInfo(String.valueOf(PARTNER));
        assertTrue(psi.getSignatureVerificationCertInfo() == null || psi.getSignatureVerificationCertInfo().isEmpty());

        mgmt().removeCertificate(ci, created.getCertId());
        assertTrue(mgmt().findPartnerCertificates(ci, Integer.valueOf(PARTNER)).isEmpty());
        // After removal, neither the console nor the gateway finds it.
        assertTrue(gateway.getCertificateInfo(cert).isEmpty());
    }

    @Test
    void oneRowPerUseAndSSLDestinationTypesForTheGateway() throws Exception {
        X509Certificate cert = selfSigned("multi");
        CertificateInfo info = loaded(cert, "multi");
        // A signing certificate that is also marked for SSL is stored as two rows. The second row
        // is the SSL one, with destination type 2, and the gateway lists it as an SSL client
        // certificate for "Test".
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
        // A second enabled signing certificate conflicts with the first until the first is
        // disabled.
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
        // Both reads have the same version; after the first update is saved, the second is stale,
        // is refused, and leaves the alias as renamed.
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
        // Refused both with no bytes at all and with bytes that are not a certificate.
        assertThrows(VCBaseException.class, () -> mgmt().parseCertificate(ci, none));
        CertificateInfo junk = new CertificateInfo();
        junk.setPartnerId(Integer.valueOf(PARTNER));
        junk.setCert("not a certificate".getBytes());
        assertThrows(VCBaseException.class, () -> mgmt().parseCertificate(ci, junk));
    }

    @Test
    void operatorKeyIsTheOneTheGatewaySignsWith() throws Exception {
        CertificateInfo info = loaded(selfSigned("operator"), "operator");
        // The key is wrapped as encrypted PKCS#8 under "secret", and the matching password lets
        // parseCertificate read it.
        info.setPrivateKey(WBICCertificateUtilities.createPKCS8PrivateKey(keys.getPrivate(), "secret".toCharArray()));
        info.setPassword("secret");
        info = mgmt().parseCertificate(ci, info);
        // in a transaction of its own, as the migration tool creates it
        CertificateInfo created = mgmt().createCertificate(ci, info, false);
        CertificateInfo stored = mgmt().findCertificate(ci, created.getCertId());
        assertNotNull(stored.getPrivateKey());
        assertNotNull(stored.getPassCipher());
        // An unknown name gives null rather than an exception.
        assertNull(mgmt().findCertificateByName(ci, Integer.valueOf(PARTNER), "nothing"));
    }

    @Test
    void pbes2KeyAsOpensslWritesItIsReadAndAWrongPasswordRefused() throws Exception {
        // Builds an encrypted private key with PBES2 (HMAC-SHA256, AES-256, 2048 iterations, fixed
        // salt and IV) using only the JCE, as an external tool would write one.
        String pbes2 = "PBEWithHmacSHA256AndAES_256";
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(pbes2);
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance(pbes2)
            .generateSecret(new javax.crypto.spec.PBEKeySpec("secret".toCharArray())),
            new javax.crypto.spec.PBEParameterSpec(new byte[8], 2048, new javax.crypto.spec.IvParameterSpec(new byte[16])));
        java.security.AlgorithmParameters params = java.security.AlgorithmParameters.getInstance("PBES2");
        // The cipher's own PBES2 parameters are copied into the EncryptedPrivateKeyInfo so the
        // reader can derive the same key.
        params.init(c.getParameters().getEncoded());
        byte[] key = new javax.crypto.EncryptedPrivateKeyInfo(params, c.doFinal(keys.getPrivate().getEncoded())).getEncoded();
        CertificateInfo info = loaded(selfSigned("pbes2"), "pbes2");
        info.setPrivateKey(key);
        info.setPassword("secret");
        assertNotNull(mgmt().parseCertificate(ci, info).getPrivateKey());
        info.setPassword("wrong");
        assertThrows(VCBaseException.class, () -> mgmt().parseCertificate(ci, info));
    }

    @Test
    void sftpKeyIsStoredReplacedAndRemoved() throws Exception {
        // Removes any SFTP key left from an earlier run so the test starts with none.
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
        // The password is kept only as a cipher, which TripleDES.decrypt turns back into "pw".
        assertEquals("pw", TripleDES.decrypt(stored.getPassCipher()));
        // Read at the same version as stored; once stored is saved, this copy is stale and its
        // save is refused.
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

    /**
     * primaryCert carries a certificate id as text on input, while the set read back shows the
     * alias, so "set first" comes back where its id went in.
     */
    private static SetMgmtInfo set(String name, CertificateInfo primary) {
        SetMgmtInfo set = new SetMgmtInfo();
        set.setPartnerId(Integer.valueOf(PARTNER));
        set.setSetName(name);
        set.setEnableFlg(true);
        set.setDigSigFlg(true);
        set.setPrimaryCert(primary == null ? null : primary.getCertId().toString());
        return set;
    }

    /**
     * A null toPartnerId addresses the partner's own default configuration rather than one for a
     * partner pair.
     */
    private static SetMgmtInfo link(Integer from, Integer to) {
        SetMgmtInfo link = new SetMgmtInfo();
        link.setFromPartnerId(from);
        link.setToPartnerId(to);
        return link;
    }

    private static SetDestTypeInfo destType(int destTypeId, Integer digSigSetId) {
        SetDestTypeInfo row = new SetDestTypeInfo();
        row.setDestTypeId(Integer.valueOf(destTypeId));
        row.setDigSigSetId(digSigSetId);
        return row;
    }

    private static PagingInfo paging(Integer setId) {
        // The where-used query is filtered by set id with search flag "0" and sorted by partner
        // pair.
        PagingInfo paging = new PagingInfo(1, 2);
        paging.searchCols[0] = new SearchColInfo("P_CERTSETID", setId);
        paging.searchCols[1] = new SearchColInfo("p_searchflg", "0");
        paging.sortCols[0] = new SortColInfo("FRPARTNERID,TOPARTNERID", "ASC");
        return paging;
    }

    @Test
    void setsListedEditedUsedAndRemoved() throws Exception {
        CertificateInfo first = mgmt().createCertificate(ci, loaded(selfSigned("set first"), "set first"));
        CertificateInfo second = mgmt().createCertificate(ci, loaded(selfSigned("set second"), "set second"));
        // The created set reports its primary both by alias and by certificate id.
        SetMgmtInfo created = mgmt().createSet(ci, set("signing", first));
        assertEquals("set first", created.getPrimaryCert());
        assertEquals(first.getCertId(), created.getPrimaryCertId());
        assertEquals(1, mgmt().getPartnerSets(ci, Integer.valueOf(PARTNER), Integer.valueOf(0)).size());
        assertEquals(1, mgmt().findPartnerCertSets(ci, Integer.valueOf(PARTNER), Integer.valueOf(2)).size());
        assertTrue(mgmt().findPartnerCertSets(ci, Integer.valueOf(PARTNER), Integer.valueOf(3)).isEmpty());
        assertEquals(created.getSetId(), mgmt().getSetInfoByName(ci, Integer.valueOf(PARTNER), "signing").getSetId());
        // An unknown name gives a set object with a null id, not null.
        assertNull(mgmt().getSetInfoByName(ci, Integer.valueOf(PARTNER), "none").getSetId());

        SetMgmtInfo edit = mgmt().getSetInfo(ci, created.getSetId());
        edit.setSetName("signing 2");
        edit.setPrimaryCert(first.getCertId().toString());
        edit.setSecondryCert(second.getCertId().toString());
        mgmt().updateSet(ci, edit);
        SetMgmtInfo stored = mgmt().getSetInfo(ci, created.getSetId());
        assertEquals("signing 2", stored.getSetName());
        assertEquals("set second", stored.getSecondryCert());

        // used as the partner's default signing set for destination type 1
        SetMgmtInfo defaults = link(Integer.valueOf(PARTNER), null);
        defaults.setSetDestTypeInfo(List.of(destType(1, created.getSetId())));
        mgmt().updateSetConfig(ci, defaults);
        // Element 0 is the page of links using the set, and element 1 lists the destination type
        // rows, here one for signing and not for SSL.
        List used = mgmt().getWhereusedSetMgmt(ci, paging(created.getSetId()));
        assertEquals(1, ((ResultsList) used.get(0)).getResults().size());
        SetDestTypeInfo usedFor = (SetDestTypeInfo) ((List) used.get(1)).get(0);
        assertTrue(usedFor.isDigSigFlg() && !usedFor.isSslFlg());
        // The primary certificate name comes back padded, hence the trim.
        assertEquals("set first", ((SetMgmtInfo) mgmt().getWhereusedCert(ci, first.getCertId()).get(0)).getPrimaryCert().trim());

        // a removed certificate leaves the set; a removed set leaves the configuration
        mgmt().removeCertificate(ci, second.getCertId());
        assertNull(mgmt().getSetInfo(ci, created.getSetId()).getSecondryCertId());
        mgmt().removeSetWithLnks(ci, created.getSetId(), Integer.valueOf(PARTNER), "0");
        assertNull(mgmt().getSetInfo(ci, created.getSetId()).getSetId());
        assertTrue(mgmt().getSetConfigInfo(ci, link(Integer.valueOf(PARTNER), null)).getSetDestTypeInfo().isEmpty());
        assertTrue(((ResultsList) mgmt().getWhereusedSetMgmt(ci, paging(created.getSetId())).get(0)).getResults().isEmpty());
    }

    @Test
    void setConfigurationIsKeptPerPartnersAndDestinationType() throws Exception {
        CertificateInfo cert = mgmt().createCertificate(ci, loaded(selfSigned("config"), "config"));
        // valid has a primary certificate and empty has none, so only the first destination type
        // row is marked valid for signing.
        Integer valid = mgmt().createSet(ci, set("valid", cert)).getSetId();
        Integer empty = mgmt().createSet(ci, set("empty", null)).getSetId();
        SetMgmtInfo pair = link(Integer.valueOf(PARTNER), Integer.valueOf(1));
        pair.setSetDestTypeInfo(List.of(destType(1, valid), destType(2, empty)));
        List rows = mgmt().updateSetConfig(ci, pair).getSetDestTypeInfo();
        assertEquals(2, rows.size());
        assertTrue(((SetDestTypeInfo) rows.get(0)).getValidFlgSigning());
        assertFalse(((SetDestTypeInfo) rows.get(1)).getValidFlgSigning());
        // the partner's defaults are another configuration
        assertTrue(mgmt().getSetConfigInfo(ci, link(Integer.valueOf(PARTNER), null)).getSetDestTypeInfo().isEmpty());
        assertEquals(2, mgmt().getSetConfigInfo(ci, Integer.valueOf(PARTNER), Integer.valueOf(1)).size());
        // a destination type left without sets goes
        pair.setSetDestTypeInfo(List.of(destType(2, null)));
        assertEquals(1, mgmt().updateSetConfig(ci, pair).getSetDestTypeInfo().size());
    }

    @Test
    void setNamesAreUniqueAndStaleSetChangesRefused() throws Exception {
        // Set names must be unique for the partner, both on create and on rename; a second change
        // from a stale read is refused and the first one stays.
        SetMgmtInfo a = mgmt().createSet(ci, set("a", null));
        mgmt().createSet(ci, set("b", null));
        assertThrows(VCBaseException.class, () -> mgmt().createSet(ci, set("a", null)));
        SetMgmtInfo toB = mgmt().getSetInfo(ci, a.getSetId());
        toB.setSetName("b");
        assertThrows(VCBaseException.class, () -> mgmt().updateSet(ci, toB));
        SetMgmtInfo read = mgmt().getSetInfo(ci, a.getSetId());
        SetMgmtInfo stale = mgmt().getSetInfo(ci, a.getSetId());
        read.setSetDesc("changed");
        mgmt().updateSet(ci, read);
        stale.setSetDesc("stale");
        assertThrows(VCBaseException.class, () -> mgmt().updateSet(ci, stale));
        assertEquals("changed", mgmt().getSetInfo(ci, a.getSetId()).getSetDesc());
    }

    /** A PKCS#12 keystore with the key of "leaf" (issued by "ca") and "ca" as a trusted entry. */
    private static CertificateInfo keystore(String password) throws Exception {
        // The keystore holds leaf's key with the chain leaf, ca and a trusted entry for ca, stored
        // and keyed with "ks". The password argument is only what the info claims, so "wrong"
        // cannot open it.
        X509Certificate ca = selfSigned("wizard ca");
        X509Certificate leaf = issued("wizard leaf", "wizard ca");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("leaf", keys.getPrivate(), "ks".toCharArray(), new Certificate[] { leaf, ca });
        ks.setCertificateEntry("ca", ca);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, "ks".toCharArray());
        CertificateInfo info = new CertificateInfo();
        info.setPartnerId(Integer.valueOf(PARTNER));
        info.setKeyStore(out.toByteArray());
        info.setKeystoreType("PKCS12");
        info.setKeystorePassword(password);
        return info;
    }

    @Test
    void wizardUploadsAKeystoreEntryWithItsCAAndANewSet() throws Exception {
        CertificateInfo info = keystore("ks");
        // Element 0 lists key entries and element 1 lists trusted certificate entries.
        List aliases = mgmt().loadAliasesFromKeyStore(ci, info);
        assertEquals(List.of("leaf"), aliases.get(0));
        assertEquals(List.of("ca"), aliases.get(1));
        info.setEndEntityCert("leaf");
        info.setEndEntityPassword("ks");
        info.setCaCertAliasList(new String[] { "ca" });
        // Reads the chosen entry and the listed CA certificates; the private key comes back
        // re-encrypted as PBES2.
        info = mgmt().parseKeystore(ci, info);
        assertEquals("wizard leaf", info.getCN());
        assertNotNull(info.getPrivateKey());
        assertEquals("PBES2", new javax.crypto.EncryptedPrivateKeyInfo(info.getPrivateKey()).getAlgName());
        assertEquals(1, info.getCaCertificateList().size());
        info.setAlias("from keystore");
        info.setDigSigFlg(true);
        info.setEnableFlg(true);
        info.setPriSecFlag(Integer.valueOf(1));
        // The wizard takes its steps by key: "certificates" stores the certificate, "createset"
        // makes a set whose primary is that certificate. The CA is stored under its alias "ca" as
        // a root certificate.
        HashMap tx = new HashMap();
        tx.put("certificates", info);
        tx.put("createset", set("wizard set", null));
        HashMap result = mgmt().finishTransWizard(ci, tx);
        assertFalse(result.containsKey("errors"));
        assertEquals(2, ((CertificateInfo) result.get("certificates")).getMsgLog().size());
        SetMgmtInfo created = (SetMgmtInfo) result.get("createset");
        assertEquals("from keystore", created.getPrimaryCert());
        CertificateInfo stored = mgmt().findCertificateByName(ci, Integer.valueOf(PARTNER), "from keystore");
        assertNotNull(stored.getPrivateKey());
        assertTrue(mgmt().findCertificateByName(ci, Integer.valueOf(PARTNER), "ca").getRootCertFlg());
    }

    @Test
    void wizardFailuresAreReportedAndUndone() throws Exception {
        // The wrong keystore password surfaces as an IOException cause, the error KeyStore.load
        // gives for it.
        VCBaseException wrong = assertThrows(VCBaseException.class, () -> mgmt().loadAliasesFromKeyStore(ci, keystore("wrong")));
        assertTrue(wrong.getOriginalException() instanceof java.io.IOException);
        CertificateInfo noEntry = keystore("ks");
        noEntry.setEndEntityCert("");
        // the wizard page reports a failure by its cause
        assertNotNull(assertThrows(VCBaseException.class, () -> mgmt().parseKeystore(ci, noEntry)).getOriginalException());
        // The set name is already taken, so the wizard's set step fails; the error is reported
        // under "createset" and the certificate from the same wizard run is not kept.
        mgmt().createSet(ci, set("taken", null));
        HashMap tx = new HashMap();
        tx.put("certificates", loaded(selfSigned("undone"), "undone"));
        tx.put("createset", set("taken", null));
        HashMap result = mgmt().finishTransWizard(ci, tx);
        assertTrue(((HashMap) result.get("errors")).containsKey("createset"));
        assertNull(mgmt().findCertificateByName(ci, Integer.valueOf(PARTNER), "undone"));
    }

    @Test
    void operatorCertificateGoesIntoItsDefaultSet() throws Exception {
        CertificateInfo info = loaded(selfSigned("default signer"), "default signer");
        // Element 1 of the result lists sets; the first is the default set, holding this
        // certificate as primary.
        List result = mgmt().insertOperatorDefaultCertSets(ci, info, false);
        SetMgmtInfo made = (SetMgmtInfo) ((List) result.get(1)).get(0);
        assertTrue(made.isDefaultFlg());
        assertEquals("default signer", made.getPrimaryCert());
        // the next signing certificate goes into the same default set, here as its secondary
        CertificateInfo next = loaded(selfSigned("next signer"), "next signer");
        next.setPriSecFlag(Integer.valueOf(2));
        result = mgmt().insertOperatorDefaultCertSets(ci, next, false);
        assertEquals(made.getSetId(), ((SetMgmtInfo) ((List) result.get(1)).get(0)).getSetId());
        assertEquals("next signer", mgmt().getSetInfo(ci, made.getSetId()).getSecondryCert());
    }
}
