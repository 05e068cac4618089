package com.ibm.bcg.server;

/**
 * Binds the gateway's host facilities (GatewayStart.bindHost) for a test; one gateway serves all
 * the tests of the JVM.
 */
public class GatewayHost {

    private static GatewayStart gateway;

    public static synchronized GatewayStart bind() throws Exception {
        if (gateway == null)
            gateway = new GatewayStart();
        gateway.bindHost();
        return gateway;
    }
}
