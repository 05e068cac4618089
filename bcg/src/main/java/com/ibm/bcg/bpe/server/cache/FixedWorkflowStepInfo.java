/*
 * Holds one workflow step: its id, the class name from the database, a configurable flag and the
 * handlers the cache loads for it. A full reload loads handlers only for configurable steps, so
 * the others keep null handlers, and toString lists handlers only when the flag is set.
 */
package com.ibm.bcg.bpe.server.cache;

public class FixedWorkflowStepInfo {

    static final public String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("\r\n");
        buffer.append("  FixedWorkflowStep Id: ").append(getId()).append("\r\n");
        buffer.append("  FixedWorkflowStep Class name: ").append(getClassName()).append("\r\n");

        if (isConfigurable()) {
            buffer.append("  Handlers:").append("\r\n");

            HandlerInfo[] handlerInfos = getHandlers();
            if (handlerInfos != null) {
                for (int i = 0; i < handlerInfos.length; i++) {
                    buffer.append(handlerInfos[i].toString()).append("\r\n");
                }
            } else {
                buffer.append("    <null>");
            }
        }
        else {
            buffer.append("  Handlers not configurable for this Step");
        }

        return buffer.toString();
    }

    private String id;
    private String className;
    private boolean configurable;
    /**
     * Set by populateHandlers to a possibly empty array; populateHandlerConfigs then reads it back
     * and sets a config on each element, so the elements are shared with the step, not copied.
     */
    private HandlerInfo[] handlers;

    public synchronized String getClassName() {
        return className;
    }

    public synchronized HandlerInfo[] getHandlers() {
        return handlers;
    }

    public synchronized String getId() {
        return id;
    }

    public synchronized boolean isConfigurable() {
        return configurable;
    }

    protected synchronized void setClassName(String className) {
        this.className = className;
    }

    protected synchronized void setHandlers(HandlerInfo[] handlers) {
        this.handlers = handlers;
    }

    protected synchronized void setId(String id) {
        this.id = id;
    }

    protected synchronized void setConfigurable(boolean configurable) {
        this.configurable = configurable;
    }

}
