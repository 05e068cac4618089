/*
 * Describes one handler linked to a step: its numeric id, which FixedWorkflowCache uses as the key
 * that matches attribute rows to handlers, its class name and its HandlerConfig.
 */
package com.ibm.bcg.bpe.server.cache;

public class HandlerInfo {
    static final public String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("\r\n");
        buffer.append("    Handler Id: ").append(getId()).append("\r\n");
        buffer.append("    Handler Class name: ").append(getClassName()).append("\r\n");
        buffer.append("    HandlerConfig: ").append(getHandlerConfig());

        return buffer.toString();
    }

    private int id;
    private String className;

    /**
     * Null until populateHandlerConfigs runs for the owning step; before then toString prints the
     * text null in its place.
     */
    private HandlerConfig handlerConfig;

    public synchronized String getClassName() {
        return className;
    }

    public synchronized int getId() {
        return id;
    }

    public synchronized HandlerConfig getHandlerConfig() {
        return handlerConfig;
    }

    protected synchronized void setClassName(String className) {
        this.className = className;
    }

    protected synchronized void setId(int id) {
        this.id = id;
    }

    protected synchronized void setHandlerConfig(HandlerConfig handlerConfig) {
        this.handlerConfig = handlerConfig;
    }

}
