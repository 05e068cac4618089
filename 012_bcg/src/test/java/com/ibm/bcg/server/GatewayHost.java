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
        if (gateway == null)
            gateway = new GatewayStart();
        gateway.bindHost();
        return gateway;
    }
}
