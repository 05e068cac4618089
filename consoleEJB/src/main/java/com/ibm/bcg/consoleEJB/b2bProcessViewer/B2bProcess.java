package com.ibm.bcg.consoleEJB.b2bProcessViewer;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One b2b process (B2B process viewer area): the data its screens and the back end pass each other.
 */
public class B2bProcess implements Serializable {
    private String destinationType;
    private String conversationId;

    public String getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
