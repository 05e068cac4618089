package com.ibm.bcg.consoleEJB.handler;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * HandlerType: data of the console's handler area, as the screens and the back end hand it on.
 */
public class HandlerType implements Serializable {

    private String handlerType;

    public String getHandlerType() {
        return handlerType;
    }

    public void setHandlerType(String handlerType) {
        this.handlerType = handlerType;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
