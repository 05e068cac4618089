package com.ibm.bcg.consoleEJB.handler;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * HandlerType: data of the console's handler area, as the screens and the back end hand it on.
 */
public class HandlerType implements Serializable {

    private String handlerType;
    private String description;
    private String description_NLSDesc;
    private String description_NLSKey;

    public String getHandlerType() {
        return handlerType;
    }

    public void setHandlerType(String handlerType) {
        this.handlerType = handlerType;
    }

    public String toString() {
        return ToString.generate(this);
    }

    /** Two stand for the same configuration point when their handler types are equal. */
    public boolean equals(Object other) {
        return other instanceof HandlerType && handlerType != null && handlerType.equals(((HandlerType) other).handlerType);
    }

    public int hashCode() {
        return handlerType == null ? 0 : handlerType.hashCode();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription_NLSDesc() {
        return description_NLSDesc;
    }

    public void setDescription_NLSDesc(String description_NLSDesc) {
        this.description_NLSDesc = description_NLSDesc;
    }

    public String getDescription_NLSKey() {
        return description_NLSKey;
    }

    public void setDescription_NLSKey(String description_NLSKey) {
        this.description_NLSKey = description_NLSKey;
    }
}
