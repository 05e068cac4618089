/*
 * Uploads RosettaNet service content through the console's upload pages and checks the files the
 * console writes for the gateway. Before the console starts, the console-level RouterIn property
 * is pointed at a fresh temporary folder. Each upload reports a vuid, and the three files named by
 * it are read back: .vcm holds the content, .vmd the back-end headers, and .vhd the transport
 * headers. After the console stops, the property row, the files and the folder are removed.
 */
package com.ibm.bcg.consoleUI.action.vtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;
import java.io.File;
import java.net.http.HttpClient;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tools > Test partner > upload through HTTP: the hub owner's RosettaNet service content is packaged
 * from the templates beside TokenParser and handed to the gateway's inbound directory
 * (bcg.console.vtp.RouterIn, here a folder of the test's) as a receiver hands on a document.
 */
class VttUploadViewsTest {

    private static ConsoleTestServer console;

    /**
     * Folder the console writes uploads into; it is created in start, and stop deletes it along
     * with everything in it.
     */
    private static File routerIn;

    @BeforeAll
    static void start() throws Exception {
        routerIn = Files.createTempDirectory("vttRouterIn").toFile();
        // the console's own value (component 1) wins over the seeded one
        ConsoleTestServer.sql("DELETE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 1 AND PROPNAME = 'bcg.console.vtp.RouterIn'");
        // The property row must be in place before the console is constructed, so the console
        // reads this folder rather than the seeded one.
        ConsoleTestServer.sql("INSERT INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (1, 'bcg.console.vtp.RouterIn', '"
            + routerIn.getPath() + "')");
        console = new ConsoleTestServer("vttwebadmin", "vttpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        ConsoleTestServer.sql("DELETE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 1 AND PROPNAME = 'bcg.console.vtp.RouterIn'");
        // File.delete does not remove a directory that still has entries, so the files written by
        // uploads go first; this assumes they are plain files, not subfolders.
        for (File f : routerIn.listFiles()) {
            f.delete();
        }
        routerIn.delete();
    }

    /** Uploads the content on the upload page, as the hub owner does, and returns the vuid the page reports. */
    private String send(String content) throws Exception {
        HttpClient browser = console.logOn();
        // Opens the upload page first, as a browser would, before posting the content as the file
        // field "doc".
        console.get(browser, "/vttUploadInit.do");
        String page = console.upload(browser, "/vttUpload.do", "doc", content);
        // Takes the word characters after vuid= in the first link after the confirmation text; for
        // example, "The document was sent: <a href=\"x?vuid=ab12\">" yields ab12. If there is no
        // match, the failure message shows the whole page.
        Matcher sent = Pattern.compile("The document was sent:\\s*<a [^>]*vuid=(\\w+)").matcher(page);
        assertTrue(sent.find(), page);
        return sent.group(1);
    }

    @Test
    void theHubOwnersServiceContentIsHandedToTheGatewayWithItsBackEndHeaders() throws Exception {
        String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE Pip3A4PurchaseOrderRequest SYSTEM \"3A4_MS_V02_02_PurchaseOrderRequest.dtd\">\n"
            + "<Pip3A4PurchaseOrderRequest><fromRole><PartnerRoleDescription><GlobalBusinessIdentifier>111111111"
            + "</GlobalBusinessIdentifier></PartnerRoleDescription></fromRole><toRole><PartnerRoleDescription>"
            + "<GlobalBusinessIdentifier>222222222</GlobalBusinessIdentifier></PartnerRoleDescription></toRole>"
            + "</Pip3A4PurchaseOrderRequest>";
        String vuid = send(content);

        // the content as sent (CRLF lines), the back-end integration headers the channel parse reads
        assertEquals(content.replace("\n", "\r\n"), Files.readString(new File(routerIn, vuid + ".vcm").toPath()));
        String vmd = Files.readString(new File(routerIn, vuid + ".vmd").toPath());
        // The expected ids are the fromRole and toRole GlobalBusinessIdentifier values in the
        // content, type and version match the DTD name 3A4_MS_V02_02, and the vuid is reused as
        // the process instance id.
        for (String value : new String[] { "VUID=" + vuid, "x-aux-sender-id=111111111", "x-aux-receiver-id=222222222",
                "x-aux-protocol=RNSC", "x-aux-process-type=3A4", "x-aux-process-version=V02.02",
                "x-aux-process-instance-id=" + vuid, "ReceiverDestinationType=VtpHubOwner" }) {
            assertTrue(vmd.contains(value), value + " not in " + vmd);
        }
        String vhd = Files.readString(new File(routerIn, vuid + ".vhd").toPath());
        // The root tag header must name the payload's root element, Pip3A4PurchaseOrderRequest,
        // and not the DOCTYPE line in front of it.
        assertTrue(vhd.contains("Content-Type: application/xml") && vhd.contains("x-aux-payload-root-tag: Pip3A4PurchaseOrderRequest"), vhd);
    }

    @Test
    void contentWithoutAnEncodingDeclarationIsSentAsUtf8WithItsByteLength() throws Exception {
        // There is no XML declaration and the lines are already CRLF, so the .vcm must equal the
        // content unchanged; "Grüße" adds non-ASCII characters.
        String content = "<!DOCTYPE Pip3A4PurchaseOrderRequest SYSTEM \"3A4_MS_V02_02_PurchaseOrderRequest.dtd\">\r\n"
            + "<Pip3A4PurchaseOrderRequest><!-- Grüße --><fromRole><PartnerRoleDescription><GlobalBusinessIdentifier>111111111"
            + "</GlobalBusinessIdentifier></PartnerRoleDescription></fromRole><toRole><PartnerRoleDescription>"
            + "<GlobalBusinessIdentifier>222222222</GlobalBusinessIdentifier></PartnerRoleDescription></toRole>"
            + "</Pip3A4PurchaseOrderRequest>";
        String vuid = send(content);
        // Files.readString decodes as UTF-8 and throws on malformed input, so an equal result also
        // shows that the bytes were written in UTF-8.
        assertEquals(content, Files.readString(new File(routerIn, vuid + ".vcm").toPath()));
        String vhd = Files.readString(new File(routerIn, vuid + ".vhd").toPath());
        // ü and ß each take two bytes in UTF-8, so the expected Content-Length is two more than
        // content.length().
        assertTrue(vhd.contains("Content-Length: " + content.getBytes("UTF-8").length), vhd);
    }
}
