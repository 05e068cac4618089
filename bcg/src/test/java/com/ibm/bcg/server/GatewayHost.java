package com.ibm.bcg.server;

/**
 * Binds the gateway's host facilities (GatewayStart.bindHost) for a test, with its data directory
 * in a new temporary directory; one gateway serves all the tests of the JVM.
 */
public class GatewayHost {

    private static GatewayStart gateway;

    public static synchronized GatewayStart bind() throws Exception {
        if (System.getProperty("bcg.data.dir") == null)
            System.setProperty("bcg.data.dir", java.nio.file.Files.createTempDirectory("bcgdata").toString());
        // the broker's TCP port: any free one for a test
        if (System.getProperty("bcg.jms.broker.port") == null)
            System.setProperty("bcg.jms.broker.port", "0");
        if (gateway == null)
            gateway = new GatewayStart();
        gateway.bindHost();
        return gateway;
    }
}
