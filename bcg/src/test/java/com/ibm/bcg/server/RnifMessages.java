/*
 * Builds RNIF preamble, delivery header and service header XML in a fresh temporary directory, and
 * writes the service content there as a file named sc. It then hands a BusinessDocument built from
 * that file to RNOPackaging. request and requestWith build RNIF 2.0 (V02.00) with a delivery
 * header. request11 builds RNIF 1.1 with no delivery header and puts the transaction and action
 * fields into its service header instead. packaged attaches the XML as temp objects, sets routing
 * values, applies the caller's name and value pairs after those defaults, runs the packaging and
 * returns the same document.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.rosettanet.RNDeliveryHeader;
import com.ibm.bcg.rosettanet.RNPreamble;
import com.ibm.bcg.rosettanet.RNServiceHeader;
import com.ibm.bcg.rosettanet.data.RNDeliveryHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNPreambleRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNPreambleRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.pkg.RNOPackaging;

import java.io.File;
import java.nio.file.Files;

/**
 * The partner's (222222222) PIP 3A4 request to the hub owner (111111111), packaged as RNIF 2.0 by
 * the gateway's own packaging from the templates of rosettanet.sql, as GatewayStartTest builds it.
 */
final class RnifMessages {

    /**
     * Only static helpers; no instances.
     */
    private RnifMessages() {
    }

    /** the service content of the request with this PIP instance id */
    static String content(String pip) {
        // The fixed timestamp keeps the content identical apart from the id, so a delivered file
        // can be compared with content(pip) exactly.
        return "<Pip3A4PurchaseOrderRequest><thisDocumentIdentifier>" + pip + "</thisDocumentIdentifier><thisDocumentGenerationDateTime>"
                + "<DateTimeStamp>20261214T120000.000Z</DateTimeStamp></thisDocumentGenerationDateTime></Pip3A4PurchaseOrderRequest>";
    }

    /**
     * @param values more document values for the packaging, as name, value (signing, encryption,
     *        synchronous response)
     * @return the packaged document: its file, content type and OutboundTransportHeaders
     */
    static BusinessDocument request(String pip, String... values) throws Exception {
        return requestWith(pip, content(pip), values);
    }

    /** the request around other service content */
    static BusinessDocument requestWith(String pip, String content, String... values) throws Exception {
        // Each call gets its own directory, so the sc file and the headers of two requests never
        // share a place.
        String docs = Files.createTempDirectory("rnDocs").toString();
        RNPreamble preamble = new RNPreamble("V02.00", docs);
        preamble.createPreamble(new RNPreambleRNIF20Data());
        RNDeliveryHeaderRNIF20Data dh = new RNDeliveryHeaderRNIF20Data();
        dh.secTransReqInd = "No";
        dh.msgDateTime = "20261214T120000.000Z";
        dh.msgSnd_gblBusId = "222222222";
        dh.msgRec_glbBusId = "111111111";
        // The tracking id T plus the PIP id is the same value packaged sets as
        // ActSigTrackInstanceId.
        dh.msgTrackingId = "T" + pip;
        RNDeliveryHeader delivery = new RNDeliveryHeader("V02.00", docs);
        delivery.createDeliveryHeader(dh);
        RNServiceHeaderRNIF20Data sh = new RNServiceHeaderRNIF20Data();
        sh.act_busActivityId = "Request Purchase Order";
        sh.act_fromRoleClassCode = "Buyer";
        sh.act_toRoleClassCode = "Seller";
        sh.act_fromServiceBusServiceCode = "Buyer Service";
        sh.act_toServiceBusServiceCode = "Seller Service";
        sh.act_actGBAC = "Purchase Order Request Action";
        sh.globalUsageCode = "Test";
        sh.globalProcessIndicatorCode = "3A4";
        sh.pipInstanceId = pip;
        sh.pipVersionId = "V02.02";
        sh.kip_globalBusId = "222222222";
        RNServiceHeaderRNIFDoc shDoc = new RNServiceHeaderRNIFDoc();
        shDoc.setRNIFVersion("V02.00");
        shDoc.setData(sh);
        RNServiceHeader service = new RNServiceHeader("V02.00", docs);
        service.createServiceHeader(shDoc, 0);
        // The document's VUID is the PIP id, which packaged reads back for ProcessId.
        BusinessDocument out = new BusinessDocument(pip, content(docs, content));
        // Only the 2.0 path sets a delivery header; request11 sets none.
        out.setTempObject("RN_DHString", delivery.getXMLString().getBytes("UTF-8"));
        return packaged(out, preamble, service, "V02.00", values);
    }

    /** the request packaged as RNIF 1.1 */
    static BusinessDocument request11(String pip) throws Exception {
        String docs = Files.createTempDirectory("rnDocs").toString();
        RNPreamble preamble = new RNPreamble("1.1", docs);
        preamble.createPreamble(new RNPreambleRNIF11Data());
        RNServiceHeaderRNIF11Data sh = new RNServiceHeaderRNIF11Data();
        sh.proc_globalProcCode = "Request Purchase Order";
        sh.proc_globalProcIndicatorCode = "3A4";
        sh.proc_versionId = "V01.02";
        sh.proc_initGlobalBusId = "222222222";
        sh.proc_instanceId = pip;
        sh.svc_fromGlobalBusCode = "Buyer Service";
        sh.svc_toGlobalBusCode = "Seller Service";
        sh.tran_attemptCount = 1;
        sh.tran_fromRoleClassCode = "Buyer";
        sh.tran_toRoleClassCode = "Seller";
        sh.tran_tranCode = "Request Purchase Order";
        sh.tran_tranInstanceIdentifier = pip;
        sh.tran_actGBAC = "Purchase Order Request Action";
        // The same T plus PIP id form as the 2.0 delivery header's tracking id.
        sh.tran_actInstanceId = "T" + pip;
        sh.tran_actGlobalDocFuncCode = "Request";
        sh.tran_actFromPartGlobalBusId = "222222222";
        sh.tran_actToPartGlobalBusId = "111111111";
        RNServiceHeaderRNIFDoc shDoc = new RNServiceHeaderRNIFDoc();
        shDoc.setRNIFVersion("1.1");
        shDoc.setActionCode(1);
        shDoc.setData(sh);
        RNServiceHeader service = new RNServiceHeader("1.1", docs);
        service.createServiceHeader(shDoc, 1);
        // The 1.1 request always carries the standard content and passes no extra values.
        return packaged(new BusinessDocument(pip, content(docs, content(pip))), preamble, service, "1.1");
    }

    /**
     * Writes the content as UTF-8 to a file named sc in docs, creating it or replacing an earlier
     * one there.
     */
    private static File content(String docs, String content) throws Exception {
        File sc = new File(docs, "sc");
        Files.write(sc.toPath(), content.getBytes("UTF-8"));
        return sc;
    }

    /** the document packaged by the gateway's RNIF packaging of that version */
    private static BusinessDocument packaged(BusinessDocument out, RNPreamble preamble, RNServiceHeader service, String version,
            String... values) throws Exception {
        // The VUID that callers set is the PIP id, and it is reused below for ProcessId and
        // ActSigTrackInstanceId.
        String pip = out.getVUID();
        out.setTempObject("RN_PRString", preamble.getXMLString().getBytes("UTF-8"));
        out.setTempObject("RN_SHString", service.getXMLString().getBytes("UTF-8"));
        out.setValue("ToProtocolVersion", version);
        out.setValue("FromProtocolVersion", "1.0");
        out.setValue("FromPackagingName", "Backend Integration");
        out.setValue("TObcg.ro.RNIF20.Compression", "bcg.ro.attropt.value.NONE");
        out.setValue("TObcg.ro.RNIF20.CompressContentType", "ALL");
        // the packaging of a signed message keeps its digest (BP_RNMSGDIGEST) as the partner's
        out.setValue("InitiatingPartnerBusinessId", "partner-222222222");
        out.setValue("ProcessId", pip);
        out.setValue("ActSigTrackInstanceId", "T" + pip);
        // Values are read two at a time. A trailing name without a value is ignored, and an empty
        // array adds nothing.
        for (int i = 0; i + 1 < values.length; i += 2)
            out.setValue(values[i], values[i + 1]);
        // The packaging works on out itself, so callers read its content type, location and
        // OutboundTransportHeaders from the returned document.
        new RNOPackaging().process(out, null);
        return out;
    }
}
