/*
 * Stand-in for WebSphere's com.ibm.websphere.runtime.CustomService (host program, not served):
 * a service that the server starts with its properties and stops on shutdown. Here the
 * gateway's start calls these two methods.
 */
package com.ibm.websphere.runtime;

import java.util.Properties;

public interface CustomService {

    void initialize(Properties properties) throws Exception;

    void shutdown() throws Exception;
}
