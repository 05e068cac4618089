/*
 * Names a handler and maps its attribute names to values, exposing the inherited Config accessors
 * under handler-specific names. FixedWorkflowCache fills the map through getConfigs, then wraps a
 * read-only view of it in a new instance for each handler.
 */
package com.ibm.bcg.bpe.server.cache;

import com.ibm.bcg.bcgdk.common.Config;

import java.util.Map;

public class HandlerConfig extends Config {
    static final public String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

    public HandlerConfig(String handlerName, Map configs) {
        super(handlerName, configs);
    }

    public String getHandlerName() {
        return getName();
    }

    public Object getConfig(String name) {
        return getAttribute(name);
    }

    protected void setConfig(String name, Object value) {
        setAttribute(name, value);
    }

    public Map getConfigs() {
        return getAttributes();
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("    HandlerConfig HandlerName: ").append(getHandlerName()).append('\n');
        buffer.append("    HandlerConfig Config:").append(getConfigs()).append('\n');

        return buffer.toString();
    }
}
