package com.ibm.bcg.consoleEJB.document;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One document error (document viewer area): the data its screens and the back end pass each other.
 */
public class DocumentError implements Serializable {
    private String field;
    private String value;
    private String error;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
