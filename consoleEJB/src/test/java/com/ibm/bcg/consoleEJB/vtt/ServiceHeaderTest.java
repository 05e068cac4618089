package com.ibm.bcg.consoleEJB.vtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The receipt acknowledgement of the virtual test partner (Sink) takes the PIP code and version
 * from the RosettaNet DTD name of the service content.
 */
class ServiceHeaderTest {

    @Test
    void pipCodeAndVersionComeFromTheDtdName() {
        ServiceHeader hdr = new ServiceHeader();
        hdr.dtdName = "http://example.org/dtd/3A4_MS_V02_02_PurchaseOrderRequest.dtd";
        hdr.makePipCode();
        hdr.makePipVersion();
        assertEquals("3A4", hdr.pipCode);
        assertEquals("V02.02", hdr.pipVersion);

        ServiceHeader other = new ServiceHeader();
        other.dtdName = "PurchaseOrderRequest.dtd";
        other.makePipCode();
        other.makePipVersion();
        assertNull(other.pipCode);
        assertNull(other.pipVersion);
    }
}
