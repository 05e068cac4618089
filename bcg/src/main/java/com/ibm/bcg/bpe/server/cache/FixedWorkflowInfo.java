/*
 * Holds one fixed workflow as FixedWorkflowCache loads it: its database id, its name, which the
 * cache matches against Inbound and Outbound, and its step array in query order. Every accessor
 * synchronizes on the instance, the same monitor the cache locks while swapping a step. getSteps
 * returns the array itself, so a step the cache replaces in it is seen by every holder.
 */
package com.ibm.bcg.bpe.server.cache;

public class FixedWorkflowInfo {

    static final public String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("\r\n");
        buffer.append("FixedWorkflow Id: ").append(getId()).append("\r\n");
        buffer.append("FixedWorkflow Name: ").append(getName()).append("\r\n");

        buffer.append("FixedWorkflowSteps:").append("\r\n");
        FixedWorkflowStepInfo[] stepInfo = getSteps();
        if (stepInfo != null) {
            for (int i = 0; i < stepInfo.length; i++) {
                buffer.append(stepInfo[i].toString()).append("\r\n");
            }
        } else {
            buffer.append("  <null>");
        }

        return buffer.toString();
    }

    private int id;
    private String name;
    FixedWorkflowStepInfo[] steps;

    public synchronized int getId() {
        return id;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized FixedWorkflowStepInfo[] getSteps() {
        return steps;
    }

    protected synchronized void setId(int id) {
        this.id = id;
    }

    protected synchronized void setName(String name) {
        this.name = name;
    }

    protected synchronized void setSteps(FixedWorkflowStepInfo[] steps) {
        this.steps = steps;
    }

}
