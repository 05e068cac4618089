package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The gateway's MBean loader loads a BPE MBean, so the gateway is the router: its licence is
 * requested when the MBeans start and released when they stop. No licence toolkit or product
 * ids are installed here, so the request goes no further than its own checks.
 */
class LicenceMeteringTest {

    @Test
    void licenceIsRequestedAtStartAndReleasedAtStop() throws Exception {
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                synchronized (seen) {
                    seen.write(b);
                }
            }
        }, true));
        try {
            GatewayStart gateway = GatewayHost.bind();
            gateway.startServices();
            assertTrue(seen.toString().contains("BCGITLMHelper---->The properties specified in the property file are wrong"),
                    "no licence request at start");
            gateway.stop();
            assertTrue(seen.toString().contains("BCGITLMHelper---->Entering the function release"), "no licence release at stop");
        } finally {
            System.setOut(out);
        }
    }
}
