package com.ibm.bcg.consoleEJB.handler;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * HandlerAttributes: data of the console's handler area, as the screens and the back end hand it on.
 */
public class HandlerAttributes implements Serializable, Cloneable {

    private Integer id;
    private String name;
    private Integer rowTs;
    private String value;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRowTs() {
        return rowTs;
    }

    public void setRowTs(Integer rowTs) {
        this.rowTs = rowTs;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A copy of the attribute, which the handler screens edit while the original stays as read.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public String toString() {
        return ToString.generate(this);
    }
}
