/*
 * Tests the AS2 packagers end to end with the gateway as both sides. Setup maps the two AS2 ids to
 * the hub and to partner 90031, disables the partners' other certificates and inserts this test's
 * two, which teardown removes. One test packs a payload with every option on, unpacks it as if
 * received from the partner, compares bytes and MIC, then builds an MDN, reads it back from the
 * synchronous directory and verifies it. The other two check that an encrypted but unsigned MDN is
 * not flagged signed, and that a signed message with altered content is rejected.
 */
package com.ibm.bcg.ediint;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.ediint.doc.ASDocBean;
import com.ibm.bcg.ediint.doc.ASDocument;
import com.ibm.bcg.ediint.exception.ASDocException;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.GatewayHost;
import com.ibm.bcg.server.stateeng.StateHdrData;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.TestCertificates;
import com.ibm.bcg.util.WBICSecurityManager;
import com.ibm.bcg.validation.ediint.db.ASDetData;
import com.ibm.bcg.validation.ediint.db.ASHdrData;
import com.ibm.bcg.validation.ediint.db.ASMsgDBLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An AS2 message made by the outbound packager (compressed, signed, encrypted, MDN requested) is
 * unpackaged by the inbound one, which decrypts, verifies, decompresses and computes the MIC; the
 * MDN made for it is signed and carries that MIC. The hub's key pair signs and decrypts; the
 * partner holds the hub's certificate, so the gateway can talk to itself.
 */
class ASRoundTripTest {

    /**
     * The partner id receives an insert that is ignored if the row exists, and its business-id and
     * certificate rows are added in setup and removed in teardown.
     */
    private static final int PARTNER = 90031;
    private static final String HUB_AS2 = "HUBAS2TEST";
    private static final String PARTNER_AS2 = "PARTNERAS2TEST";
    /**
     * The payload uses CRLF line ends and US-ASCII, and must come back byte for byte after the
     * round trip.
     */
    private static final byte[] PAYLOAD = ("ISA*00*          *00*          *ZZ*HUB            *ZZ*PARTNER        *"
            + "261214*1650*U*00401*000000001*0*T*>~\r\nGS*PO*HUB*PARTNER*20261214*1650*1*X*004010~\r\n")
            .getBytes(StandardCharsets.US_ASCII);

    /**
     * The hub id is read from the database in setup; the two certificate ids are kept so teardown
     * deletes only what this test inserted.
     */
    private static int hub;
    private static int hubCertId;
    private static int partnerCertId;
    private static File dir;

    @BeforeAll
    static void partnersAndKeys() throws Exception {
        dir = Files.createTempDirectory("as2").toFile();
        // This property is set before the gateway binds, so synchronous output lands under the
        // temp directory, where the MDN is looked for later.
        System.setProperty("bcg.vms_inbound_directory.synchronous", new File(dir, "sync").getPath());
        GatewayHost.bind();
        TestCertificates keys = new TestCertificates("ASRoundTripTest");
        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            hub = TestCertificates.hubOperator(st);
            // INSERT IGNORE keeps an existing partner row, while REPLACE below rewrites the
            // business-id rows whatever a prior run left.
            st.executeUpdate("INSERT IGNORE INTO PR_PARTNER (PARTNERID, PARTNERNAME) VALUES (" + PARTNER + ", 'AS2 partner')");
            st.executeUpdate("REPLACE INTO PR_BUSIDENTIFIER (BUSINESSID, PARTNERID) VALUES ('" + HUB_AS2 + "', " + hub
                    + "), ('" + PARTNER_AS2 + "', " + PARTNER + ")");
            // only this test's certificates are in use for the two partners
            st.executeUpdate("UPDATE PR_CERT SET ENABLEDFLG = 0 WHERE PARTNERID IN (" + hub + ", " + PARTNER + ")");
            // The hub's certificate is inserted with the flag true and the partner's with false;
            // the ids returned are used for the signer check and for teardown.
            hubCertId = keys.insert(conn, hub, true);
            partnerCertId = keys.insert(conn, PARTNER, false);
        }
        // The security manager is notified for each partner after the certificate rows are
        // written.
        WBICSecurityManager.getInstance().securityInfoChanged(String.valueOf(hub));
        WBICSecurityManager.getInstance().securityInfoChanged(String.valueOf(PARTNER));
    }

    @AfterAll
    static void removePartnersAndKeys() throws Exception {
        try (Connection conn = DBManager.getConnection(); Statement st = conn.createStatement()) {
            st.executeUpdate("DELETE FROM PR_CERT WHERE CERTID IN (" + hubCertId + ", " + partnerCertId + ")");
            // Teardown re-enables every certificate of both partners, undoing the disable done in
            // setup.
            st.executeUpdate("UPDATE PR_CERT SET ENABLEDFLG = 1 WHERE PARTNERID IN (" + hub + ", " + PARTNER + ")");
            st.executeUpdate("DELETE FROM PR_BUSIDENTIFIER WHERE BUSINESSID IN ('" + HUB_AS2 + "', '" + PARTNER_AS2 + "')");
        }
        WBICSecurityManager.getInstance().securityInfoChanged(String.valueOf(hub));
    }

    /** The outbound document as the channel hands it to the packager: AS2 over HTTP, all options on. */
    private static BusinessDocument outbound(File payload) {
        // All five options are set to Y, so the packager compresses, signs and encrypts and asks
        // for a signed MDN at the HTTP address.
        BusinessDocument doc = new BusinessDocument(new VUID().getMessageID(), payload);
        doc.setAttribute("InProcessDirectory", dir);
        doc.setContentType("application/edi-x12");
        doc.setValue("ToProtocolName", "EDI-X12");
        doc.setValue("OutboundURI", "http://localhost:8080/bcgreceiver/AS2");
        for (String option : new String[] { "ASSigned", "ASEncrypted", "ASCompressed", "ASMDNRequested", "ASMDNSigned" })
            doc.setValue("TO" + option, "Y");
        doc.setValue("TOASMdnHttpUrl", "http://localhost:8080/bcgreceiver/AS2");
        doc.setValue("TOASMdnEmailAddress", "mailto:as2@hub.example");
        doc.setValue("FromPartnerBusinessId", HUB_AS2);
        doc.setValue("ToPartnerBusinessId", PARTNER_AS2);
        doc.setValue("FromPartnerId", String.valueOf(hub));
        doc.setValue("ToPartnerId", String.valueOf(PARTNER));
        return doc;
    }

    /** Packages the file as the outbound packager does, and returns the AS document it filled. */
    private static ASDocument pack(BusinessDocument out, File file) throws Exception {
        ASDocument asDoc = new ASDocument();
        // Trading-partner values are set first, then the document properties, both from the same
        // business document, before packaging fills in the MIC.
        asDoc.setTpaValues(out);
        asDoc.initializeDocProperties(out);
        Data data = new Data();
        data.setFile(file);
        ASPackagingUtil.doASPackaging(data, out, asDoc);
        return asDoc;
    }

    /** What the inbound packager reads off the message's headers before it unpackages it. */
    private static ASDocBean inboundBean(MimeMessage message) throws Exception {
        ASDocBean bean = new ASDocBean();
        // The inbound side takes the partner as the sender, and an MDN counts as requested exactly
        // when the Disposition-Notification-To header is present.
        bean.m_asFrom = ASUtil.parseIdentifier(message.getHeader("AS2-From", null));
        bean.m_asTo = ASUtil.parseIdentifier(message.getHeader("AS2-To", null));
        bean.m_fromPartnerId = String.valueOf(PARTNER);
        bean.m_dispositionNotificationTo = message.getHeader("Disposition-Notification-To", null);
        bean.m_dispositionNotificationOptions = message.getHeader("Disposition-Notification-Options", null);
        bean.m_isMdnRequested = bean.m_dispositionNotificationTo != null;
        return bean;
    }

    @Test
    void signedEncryptedAs2IsUnpackagedVerifiedAndAnsweredWithASignedMdn() throws Exception {
        File payload = new File(dir, "po.edi");
        Files.write(payload.toPath(), PAYLOAD);
        BusinessDocument out = outbound(payload);
        ASDocument asDoc = pack(out, payload);
        // After packaging, the business document's location is the packaged wire message, not the
        // payload.
        File wire = out.getLocation();
        assertNotNull(asDoc.getMic());

        MimeMessage message = new MimeMessage(null, new FileInputStream(wire));
        assertEquals(HUB_AS2, ASUtil.parseIdentifier(message.getHeader("AS2-From", null)));
        // Encryption is the outermost layer, so the parsed message's content type names
        // enveloped-data.
        assertTrue(message.getContentType().contains("enveloped-data"), message.getContentType());

        BusinessDocument in = new BusinessDocument(new VUID().getMessageID(), wire);
        in.setAttribute("InProcessDirectory", dir);
        ASDocBean bean = inboundBean(message);
        // Unpackaging returns the clear MIME message and sets the bean's flags, signer certificate
        // id and MIC; mimeUnWrap then writes the content to a file.
        MimeMessage clear = ASUnpackagingUtil.doASUnpackaging(message, in, bean);
        File content = ASUnpackagingUtil.mimeUnWrap(clear, in, bean);
        assertArrayEquals(PAYLOAD, Files.readAllBytes(content.toPath()));
        assertTrue(bean.isEncrypted && bean.isSigned && bean.isCompressed);
        // The signature is verified with the partner's certificate entry, as the hub's certificate
        // is stored under the partner.
        assertEquals(partnerCertId, bean.m_signaturePublicCertId);
        // The MICs are compared with micEquiv rather than string equality; the message shows both
        // values on failure.
        assertTrue(ASUtil.micEquiv(asDoc.getMic(), bean.m_mic), asDoc.getMic() + " / " + bean.m_mic);

        // the MDN the logger asks for: signed, synchronous, with the MIC computed on receipt
        StateHdrData stHdr = new StateHdrData();
        // The state header, AS header and AS detail give the MDN its original message id, signing
        // choice, packaging, business ids, the receipt MIC and the disposition.
        stHdr.setProcInstanceId(ASUtil.parseMessageId(message.getMessageID()));
        stHdr.setInitBusId(bean.m_asFrom);
        ASHdrData asHdr = new ASHdrData();
        asHdr.m_isMdnSigned = true;
        asHdr.m_mdnSigAlgorithm = "sha1";
        ASDetData asDet = new ASDetData();
        asDet.m_packagingName = "AS2";
        asDet.m_packagingVersion = "1.1";
        asDet.m_frBusinessId = bean.m_asFrom;
        asDet.m_toBusinessId = bean.m_asTo;
        asDet.m_msgDigest = bean.m_mic;
        asDet.m_disposition = "automatic-action/MDN-sent-automatically; processed";
        ASMsgDBLog log = new ASMsgDBLog(0);
        log.setStateHdrData(stHdr);
        log.setASHdrData(asHdr);
        log.setASDetData(asDet);
        assertTrue(new ASMDNUtility(log, in).generateMDN());

        // The MDN is sent synchronously, so it is found as a .vcm file in the sync directory;
        // exactly one is expected.
        File[] made = new File(dir, "sync").listFiles((d, n) -> n.endsWith(".vcm"));
        assertEquals(1, made.length);
        MimeMessage mdn = new MimeMessage(null, new FileInputStream(made[0]));
        assertTrue(mdn.getContentType().startsWith("multipart/signed"), mdn.getContentType());
        ASDocBean mdnBean = new ASDocBean();
        mdnBean.m_fromPartnerId = String.valueOf(PARTNER);
        // The MDN is read back through the same unpackaging path, again as from the partner, which
        // must find it signed.
        MimeMessage report = ASUnpackagingUtil.doASUnpackaging(mdn, in, mdnBean);
        assertTrue(mdnBean.isSigned);
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        report.writeTo(text);
        String reportText = text.toString("US-ASCII");
        // The report must carry the MIC computed on receipt, linking the MDN to the message it
        // answers.
        assertTrue(reportText.contains("Received-Content-MIC: " + bean.m_mic), reportText);
        assertTrue(reportText.contains("processed"), reportText);
    }

    /** A partner's MDN that is encrypted but not signed is not taken for a signed one. */
    @Test
    void anEncryptedUnsignedMdnIsNotTakenAsSigned() throws Exception {
        File report = new File(dir, "mdn.txt");
        // The boundary b1 in this body matches the content type set on the document below, so the
        // parts parse as a disposition report.
        Files.write(report.toPath(), ("--b1\r\nContent-Type: text/plain\r\n\r\nMDN\r\n--b1\r\n"
                + "Content-Type: message/disposition-notification\r\n\r\nOriginal-Message-ID: <po@hub>\r\n"
                + "Disposition: automatic-action/MDN-sent-automatically; processed\r\n\r\n--b1--\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        BusinessDocument out = outbound(report);
        out.setValue("TObcg.ro.OUTPUTCONTENTTYPE", "multipart/report; report-type=disposition-notification; boundary=b1");
        // Signing and compression are off while encryption stays on, giving an MDN that is
        // encrypted only.
        out.setValue("TOASSigned", "N");
        out.setValue("TOASCompressed", "N");
        pack(out, report);
        MimeMessage mdn = new MimeMessage(null, new FileInputStream(out.getLocation()));
        BusinessDocument in = new BusinessDocument(new VUID().getMessageID(), out.getLocation());
        in.setAttribute("InProcessDirectory", dir);
        ASDocBean bean = inboundBean(mdn);
        ASUnpackagingUtil.doASUnpackaging(mdn, in, bean);
        assertTrue(bean.isMDN && bean.isEncrypted, bean.m_disposition);
        // Being encrypted must not make the bean report a signed MDN.
        assertFalse(bean.m_isMdnSigned);
    }

    @Test
    void aTamperedMessageFailsVerification() throws Exception {
        File payload = new File(dir, "po2.edi");
        Files.write(payload.toPath(), PAYLOAD);
        BusinessDocument out = outbound(payload);
        // Only signing stays on, so the signed content is plain text in the wire image and can be
        // altered before parsing.
        out.setValue("TOASEncrypted", "N");
        out.setValue("TOASCompressed", "N");
        pack(out, payload);
        // ISO-8859-1 maps each byte to one character, so the replacement of HUB with BAD, the same
        // length, changes only those three bytes.
        String wire = new String(Files.readAllBytes(out.getLocation().toPath()), StandardCharsets.ISO_8859_1);
        String tampered = wire.replace("GS*PO*HUB", "GS*PO*BAD");
        MimeMessage message = new MimeMessage(null, new ByteArrayInputStream(tampered.getBytes(StandardCharsets.ISO_8859_1)));
        // The business document still points at the untouched file, but the message passed in is
        // the altered one, whose signature check must throw ASDocException.
        BusinessDocument in = new BusinessDocument(new VUID().getMessageID(), out.getLocation());
        in.setAttribute("InProcessDirectory", dir);
        assertThrows(ASDocException.class, () -> ASUnpackagingUtil.doASUnpackaging(message, in, inboundBean(message)));
    }
}
